/*
 * Exercises NewspapersDbAdapter and the content provider behind NewspapersDbAdapter.dbUri under
 * Robolectric, through both resolver calls and adapter methods. Most tests start from the 53
 * default rows, numbered 1 to 53 by newspaper_order, and check how inserts, moves, drags, deletes,
 * restores and syncs renumber the rows around them. Helpers read one column by key, collect keys
 * from a cursor and build ContentValues from name-value pairs. The upgrade tests write an older
 * database file before opening an adapter. Newspaper.sortMode is static, so it is reset after
 * every test.
 */
package com.fenvonex.koreanewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewspapersDbAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Without this reset, the "usage" or "az" mode set in listsFollowTheSortMode would stay in the
     * static field and reorder lists in later tests.
     */
    @After
    public void resetSortMode() {
        Newspaper.sortMode = "order";
    }

    /**
     * Returns the named column of the row with this key as text, or null when no row matches;
     * deleted-flagged rows still match, since the selection only tests the key.
     */
    private String column(String key, String column) {
        try (Cursor c = resolver.query(NewspapersDbAdapter.dbUri, new String[]{column}, "newspaper_key=?", new String[]{key}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * A missing key makes column return null, so parseInt throws NumberFormatException rather than
     * returning a default.
     */
    private int order(String key) {
        return Integer.parseInt(column(key, "newspaper_order"));
    }

    /**
     * Joins the newspaper_key of each row in cursor order with single spaces and closes the cursor
     * itself, so callers pass a fresh cursor and must not reuse it; an empty cursor gives "".
     */
    private static String keys(Cursor c) {
        StringBuilder keys = new StringBuilder();
        while (c.moveToNext()) {
            keys.append(c.getString(c.getColumnIndexOrThrow("newspaper_key"))).append(' ');
        }
        c.close();
        return keys.toString().trim();
    }

    /**
     * Takes alternating name and value arguments; Integer values are stored as ints and every
     * other value is cast to String, so a Long would throw ClassCastException, which is why
     * ordersPastIntAreRefused builds its ContentValues by hand.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                values.put((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                values.put((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return values;
    }

    /**
     * The tests use what reopen() returns as the ready adapter; each call makes a new one on the
     * same application context.
     */
    private NewspapersDbAdapter adapter() {
        return new NewspapersDbAdapter(context).reopen();
    }

    @Test
    public void firstQueryCreatesDefaultsNumberedByName() {
        // Counting each row's position from 1 and comparing it with newspaper_order proves the
        // defaults are numbered 1 to 53 with no gaps or repeats.
        try (Cursor c = resolver.query(NewspapersDbAdapter.dbUri, null, null, null, "newspaper_order")) {
            assertEquals(53, c.getCount());
            for (int i = 1; c.moveToNext(); i++) {
                assertEquals(i, c.getInt(c.getColumnIndexOrThrow("newspaper_order")));
            }
        }
        // Descending order puts the highest number first, so this reads the last default.
        try (Cursor c = resolver.query(NewspapersDbAdapter.dbUri, new String[]{"newspaper_key"}, null, null, "newspaper_order DESC")) {
            c.moveToFirst();
            assertEquals("huffingtonpostkr", c.getString(0));
        }
        assertEquals(1, order("googlenews"));
        assertEquals(2, order("koreatimes"));
    }

    /**
     * deleteNewspaper only flags an app row as deleted, yet the "tech" list leaves inven out; the
     * other three keep their relative order.
     */
    @Test
    public void listOfOneTypeInOwnOrderLeavesDeletedOut() {
        NewspapersDbAdapter adapter = adapter();
        adapter.deleteNewspaper("inven");
        assertEquals("zdnet cnetkr etnews", keys(adapter.fetchAllNewspapersWithType("tech")));
    }

    /**
     * etnews sits at position 39, so shifting 39 to 1 puts it first in user order; inven's counter
     * of 1 then puts it first under "usage".
     */
    @Test
    public void listsFollowTheSortMode() {
        NewspapersDbAdapter adapter = adapter();
        adapter.incrementCounter("inven");
        adapter.setFavorite("etnews", true);
        adapter.setFavorite("inven", true);
        adapter.shiftOrder(null, 39, 1);
        assertEquals("etnews inven", keys(adapter.fetchAllNewspapersWithType("favorites")));
        assertEquals("etnews", keys(adapter.fetchAllNewspapersWithType("all")).split(" ")[0]);
        Newspaper.sortMode = "usage";
        assertEquals("inven etnews", keys(adapter.fetchAllNewspapersWithType("favorites")));
        assertEquals("inven", keys(adapter.fetchAllNewspapersWithType("all")).split(" ")[0]);
        // Under "usage", the three rows with a counter of 0 keep zdnet, cnetkr, etnews even though
        // etnews now holds position 1.
        assertEquals("inven zdnet cnetkr etnews", keys(adapter.fetchAllNewspapersWithType("tech")));
        Newspaper.sortMode = "az";
        assertEquals("zdnet cnetkr etnews inven", keys(adapter.fetchAllNewspapersWithType("tech")));
        assertEquals("etnews inven", keys(adapter.fetchAllNewspapersWithType("favorites")));
        assertEquals("googlenews", keys(adapter.fetchAllNewspapersWithType("all")).split(" ")[0]);
    }

    @Test
    public void insertPutsTheNewRowOnTop() {
        // Inserting with newspaper_order 1 pushes every existing row down by one: googlenews goes
        // from 1 to 2 and the last row from 53 to 54.
        resolver.insert(NewspapersDbAdapter.dbUri, values("newspaper_key", "mine", "newspaper_name", "Mine",
                "newspaper_url", "https://mine.example", "newspaper_web_url", "https://mine.example",
                "newspaper_type", "news", "newspaper_addedby", "user", "newspaper_order", 1));
        assertEquals(1, order("mine"));
        assertEquals(2, order("googlenews"));
        assertEquals(54, order("huffingtonpostkr"));
    }

    @Test
    public void failedInsertThrows() {
        // Only the key is given, so the insert fails, and the provider reports it as an
        // SQLException instead of returning a null Uri.
        assertThrows(SQLException.class, () -> resolver.insert(NewspapersDbAdapter.dbUri, values("newspaper_key", "mine")));
    }

    @Test
    public void moveTowardTheEndAsFirstProviderCall() {
        // Action 2 carries the key in "_id" and the current position in newspaper_order, and swaps
        // the row with the one below it: googlenews 1 to 2, koreatimes 2 to 1. The call reports
        // one row, and it works even though nothing queried the provider first.
        assertEquals(1, resolver.update(NewspapersDbAdapter.dbUri, values("action", 2, "_id", "googlenews", "newspaper_order", 1), null, null));
        assertEquals(2, order("googlenews"));
        assertEquals(1, order("koreatimes"));
    }

    @Test
    public void moveTowardTheTopAndNothingAtEitherEnd() {
        // Action 1 is the upward swap: koreatimes 2 to 1, googlenews 1 to 2.
        resolver.update(NewspapersDbAdapter.dbUri, values("action", 1, "_id", "koreatimes", "newspaper_order", 2), null, null);
        assertEquals(1, order("koreatimes"));
        assertEquals(2, order("googlenews"));
        NewspapersDbAdapter adapter = adapter();
        // Moving up (1) from position 1 and down (2) from position 53 both leave the orders
        // unchanged.
        adapter.moveNewspaper("koreatimes", 1, 1);
        adapter.moveNewspaper("huffingtonpostkr", 53, 2);
        assertEquals(1, order("koreatimes"));
        assertEquals(53, order("huffingtonpostkr"));
    }

    @Test
    public void dragTowardTheTopLandsAndNotifies() {
        // Dragging the row at 5 (khan) to 2 moves rows 2 to 4 down by one, so koreatimes goes from
        // 2 to 3; kmib at 6 lies outside the range and stays put. Passing a context produces
        // exactly one change notification, on dbUri.
        assertTrue(adapter().shiftOrder(context, 5, 2));
        assertEquals(2, order("khan"));
        assertEquals(3, order("koreatimes"));
        assertEquals(6, order("kmib"));
        assertEquals(Arrays.asList(NewspapersDbAdapter.dbUri), shadowOf(resolver).getNotifiedUris().stream().map(n -> n.uri).toList());
    }

    @Test
    public void dragOfTheLastRowToTheTopReportsSuccess() {
        // Dragging 53 to 1 moves every other row down by one: googlenews 1 to 2, hankooki 52 to
        // 53.
        assertTrue(adapter().shiftOrder(context, 53, 1));
        assertEquals(1, order("huffingtonpostkr"));
        assertEquals(2, order("googlenews"));
        assertEquals(53, order("hankooki"));
        assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
    }

    @Test
    public void dragTowardTheEnd() {
        NewspapersDbAdapter adapter = adapter();
        // Dragging 2 to 5 moves rows 3 to 5 up by one: khan 5 to 4, while kmib at 6 stays.
        // Dragging 1 to 53 then moves huffingtonpostkr from 53 to 52.
        assertTrue(adapter.shiftOrder(null, 2, 5));
        assertEquals(5, order("koreatimes"));
        assertEquals(4, order("khan"));
        assertEquals(6, order("kmib"));
        assertTrue(adapter.shiftOrder(null, 1, 53));
        assertEquals(53, order("googlenews"));
        assertEquals(52, order("huffingtonpostkr"));
        // With a null context, shiftOrder still changes the rows but sends no notification.
        assertTrue(shadowOf(resolver).getNotifiedUris().isEmpty());
    }

    @Test
    public void editChangesTheFields() {
        // Action 3 writes the given values to every row the selection matches.
        resolver.update(NewspapersDbAdapter.dbUri, values("action", 3, "newspaper_name", "Donga"), "newspaper_key=?", new String[]{"donga"});
        assertEquals("Donga", column("donga", "newspaper_name"));
    }

    @Test
    public void restorePutsTheRowOnTop() {
        // For delete, the selection argument carries the bare key, not an SQL clause.
        resolver.delete(NewspapersDbAdapter.dbUri, "donga", null);
        // Action 4 clears the deleted flag and reinserts donga at position 1. Deleting donga had
        // moved dailian from 16 to 15, and putting donga back on top moves it to 16 again.
        resolver.update(NewspapersDbAdapter.dbUri, values("action", 4, "newspaper_is_deleted", 0, "newspaper_order", 1), "newspaper_key=?", new String[]{"donga"});
        assertEquals(1, order("donga"));
        assertEquals("0", column("donga", "newspaper_is_deleted"));
        assertEquals(2, order("googlenews"));
        assertEquals(16, order("dailian"));
    }

    @Test
    public void deleteFlagsAnAppRowAsFirstProviderCall() {
        // An app-added row is only flagged, but rows below it still close the gap: dailian 16 to
        // 15, hallailbo 17 to 16. The call reports one row and works without an earlier query.
        assertEquals(1, resolver.delete(NewspapersDbAdapter.dbUri, "donga", null));
        assertEquals("1", column("donga", "newspaper_is_deleted"));
        assertEquals(15, order("dailian"));
        assertEquals(16, order("hallailbo"));
    }

    @Test
    public void deleteRemovesUserRows() {
        // Marking two defaults as user-added through action 3 makes their deletes remove the rows
        // instead of flagging them.
        resolver.update(NewspapersDbAdapter.dbUri, values("action", 3, "newspaper_addedby", "user"), "newspaper_key IN (?,?)", new String[]{"googlenews", "huffingtonpostkr"});
        NewspapersDbAdapter adapter = adapter();
        adapter.deleteNewspaper("googlenews");
        resolver.delete(NewspapersDbAdapter.dbUri, "huffingtonpostkr", null);
        assertFalse(adapter.exists("googlenews"));
        assertFalse(adapter.exists("huffingtonpostkr"));
        // Removing googlenews at 1 moves every later row up by one: koreatimes 2 to 1, hankooki 52
        // to 51. huffingtonpostkr was last, so removing it shifts nothing.
        assertEquals(1, order("koreatimes"));
        assertEquals(51, order("hankooki"));
    }

    @Test
    public void deleteOfAnUnknownKeyThrowsAndChangesNothing() {
        // An unknown key throws through both the provider and the adapter, and huffingtonpostkr
        // still at 53 shows that no rows were renumbered.
        assertThrows(RuntimeException.class, () -> resolver.delete(NewspapersDbAdapter.dbUri, "nosuchkey", null));
        NewspapersDbAdapter adapter = adapter();
        assertThrows(RuntimeException.class, () -> adapter.deleteNewspaper("nosuchkey"));
        assertEquals(53, order("huffingtonpostkr"));
    }

    @Test
    public void ordersPastIntAreRefused() {
        ContentValues huge = new ContentValues();
        huge.put("action", 3);
        // 2147483648 is one more than Integer.MAX_VALUE.
        huge.put("newspaper_order", 2147483648L);
        resolver.update(NewspapersDbAdapter.dbUri, huge, "newspaper_key=?", new String[]{"hankooki"});
        NewspapersDbAdapter adapter = adapter();
        // Once any order exceeds the int range, a delete that renumbers rows, a drag between 5 and
        // 2, and a delete of that row all throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> adapter.deleteNewspaper("donga"));
        assertThrows(IllegalArgumentException.class, () -> adapter.shiftOrder(null, 5, 2));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(NewspapersDbAdapter.dbUri, "hankooki", null));
    }

    @Test
    public void favouritesMarkAndUnmark() {
        NewspapersDbAdapter adapter = adapter();
        // No default row starts as a favourite, so the flag on donga alone decides the result.
        assertFalse(adapter.hasFavorites());
        adapter.setFavorite("donga", true);
        assertTrue(adapter.hasFavorites());
        adapter.setFavorite("donga", false);
        assertFalse(adapter.hasFavorites());
    }

    @Test
    public void countersAddUp() {
        NewspapersDbAdapter adapter = adapter();
        adapter.incrementCounter("donga");
        adapter.incrementCounter("donga");
        adapter.incrementCounter("hani");
        // The sum of 3 (2 for donga, 1 for hani) shows that every other default counter starts at
        // 0; the counter column reads back as text through column().
        assertEquals(3, adapter.sumCounters());
        assertEquals("2", column("donga", "counter"));
    }

    @Test
    public void keyLookups() {
        NewspapersDbAdapter adapter = adapter();
        adapter.deleteNewspaper("donga");
        // A flagged row still counts for exists, and only existsDeleted tells it apart; hani being
        // a default makes isUserAdded false.
        assertTrue(adapter.exists("donga"));
        assertTrue(adapter.existsDeleted("donga"));
        assertFalse(adapter.existsDeleted("hani"));
        assertFalse(adapter.exists("nosuchkey"));
        assertFalse(adapter.isUserAdded("hani"));
    }

    @Test
    public void syncUpdatesRestoresAndAdds() {
        NewspapersDbAdapter adapter = adapter();
        adapter.deleteNewspaper("donga");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Each entry is a comma-separated list of name=value pairs matched on newspaper_key. hani
        // exists, so it is only updated. donga is restored and fresh is added, and the returned
        // names list just those two, joined with ", ".
        String names = adapter.syncNewspapers(activity, new ArrayList<>(Arrays.asList(
                "newspaper_key=hani,newspaper_name=Hani",
                "newspaper_key=donga,newspaper_name=Donga",
                "newspaper_key=fresh,newspaper_name=Fresh,newspaper_url=https://f.example/?a=b,newspaper_web_url=https://f.example,newspaper_type=news")));
        assertEquals("Donga, Fresh", names);
        assertEquals("Hani", column("hani", "newspaper_name"));
        assertEquals("0", column("donga", "newspaper_is_deleted"));
        // donga is restored on top and then fresh is added above it, so fresh is at 1, donga at 2
        // and googlenews is pushed from 1 to 3.
        assertEquals(2, order("donga"));
        assertEquals(1, order("fresh"));
        // The "=" inside the URL survives, so a value keeps everything after the first "=" of its
        // pair.
        assertEquals("https://f.example/?a=b", column("fresh", "newspaper_url"));
        assertEquals("app", column("fresh", "newspaper_addedby"));
        assertEquals("1", column("fresh", "newspaper_is_favorite"));
        assertEquals(3, order("googlenews"));
    }

    /**
     * Writes a database file under the name the adapter opens, with the given schema and rows, and
     * stamps it with an older schema version for the adapter to upgrade from. mkdirs is needed
     * because the database directory may not exist before any database has been opened.
     */
    private void writeOldDatabase(int version, String createSql, String... rows) {
        context.getDatabasePath("newspapersdata.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("newspapersdata.db"), null);
        db.execSQL(createSql);
        for (String row : rows) {
            db.execSQL(row);
        }
        db.setVersion(version);
        db.close();
    }

    @Test
    public void upgradeFromVersion7() {
        // This version 7 schema has no web URL, favourite, deleted or order columns.
        writeOldDatabase(7, "create table newspapers (_id integer primary key autoincrement, newspaper_key text not null, newspaper_name text not null, newspaper_url text not null, newspaper_type text not null, newspaper_addedby text not null, counter INTEGER)",
                "INSERT INTO newspapers (newspaper_key, newspaper_name, newspaper_url, newspaper_type, newspaper_addedby, counter) VALUES ('donga', 'old', 'u', 'news', 'app', 5)",
                "INSERT INTO newspapers (newspaper_key, newspaper_name, newspaper_url, newspaper_type, newspaper_addedby, counter) VALUES ('gone', 'Gone', 'u', 'news', 'app', 1)",
                "INSERT INTO newspapers (newspaper_key, newspaper_name, newspaper_url, newspaper_type, newspaper_addedby, counter) VALUES ('my''paper', 'My''paper', 'https://m.example', 'news', 'user', 2)");
        NewspapersDbAdapter adapter = adapter();
        // The upgrade turns the apostrophe in the user key into a backtick, keeps the row as
        // user-added and fills newspaper_web_url from newspaper_url.
        assertTrue(adapter.exists("my`paper"));
        assertTrue(adapter.isUserAdded("my`paper"));
        assertEquals("https://m.example", column("my`paper", "newspaper_web_url"));
        // "gone" is an app row that matches no default and is dropped, along with its counter. The
        // sum is therefore donga's 5 plus the user row's 2, which gives 7. donga's old name is
        // replaced by the default name, and the extra user row pushes huffingtonpostkr to 54.
        assertFalse(adapter.exists("gone"));
        assertEquals("동아일보", column("donga", "newspaper_name"));
        assertEquals(7, adapter.sumCounters());
        assertEquals(54, order("huffingtonpostkr"));
    }

    @Test
    public void upgradeKeepsFlagsAndOrderAndResetsOldFavourites() {
        String create = "create table newspapers (_id integer primary key autoincrement, newspaper_key text not null, newspaper_name text not null, newspaper_url text not null, newspaper_web_url text not null, newspaper_type text not null, newspaper_is_favorite integer, newspaper_is_deleted integer, newspaper_order integer, newspaper_addedby text not null, counter INTEGER)";
        String donga = "INSERT INTO newspapers (newspaper_key, newspaper_name, newspaper_url, newspaper_web_url, newspaper_type, newspaper_is_favorite, newspaper_is_deleted, newspaper_order, newspaper_addedby, counter) VALUES ('donga', 'old', 'u', 'u', 'news', 1, 1, 1, 'app', 4)";
        String hani = "INSERT INTO newspapers (newspaper_key, newspaper_name, newspaper_url, newspaper_web_url, newspaper_type, newspaper_is_favorite, newspaper_is_deleted, newspaper_order, newspaper_addedby, counter) VALUES ('hani', 'old', 'u', 'u', 'news', 1, 0, 2, 'app', 0)";
        writeOldDatabase(20, create, donga, hani);
        NewspapersDbAdapter adapter = adapter();
        // From version 20, the old orders, deleted flag, favourite and counter are kept, and the
        // defaults follow after them from 3.
        assertEquals(1, order("donga"));
        assertEquals(2, order("hani"));
        assertEquals(3, order("googlenews"));
        assertTrue(adapter.existsDeleted("donga"));
        assertEquals("1", column("hani", "newspaper_is_favorite"));
        assertEquals(4, adapter.sumCounters());
        // Removing the upgraded file first lets the create statement run on an empty database
        // instead of failing on the existing table.
        context.deleteDatabase("newspapersdata.db");
        writeOldDatabase(19, create, donga, hani);
        // The same rows at version 19 come out with no favourites at all, hani included.
        assertFalse(adapter().hasFavorites());
    }
}
