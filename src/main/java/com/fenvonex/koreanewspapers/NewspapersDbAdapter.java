/*
 * Keeps a list of news sites in one SQLite table and offers it both as a ContentProvider and
 * through public methods called directly. Each row holds a key, name, two URLs, a type, a usage
 * counter, favorite and soft-delete flags, who added it ("app" or "user") and a 1-based display
 * order. Provider calls and the direct methods share the database field, so direct callers must
 * call reopen() first. syncNewspapers sends its changes back through the content resolver into
 * insert and update, where an "action" value picks the kind of update. The inner helper creates,
 * seeds and upgrades the table and renumbers the order column.
 */
package com.fenvonex.koreanewspapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressLint("ParserError")
public class NewspapersDbAdapter extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Projection for every list query, built in the static block. Cursor column indexes follow
     * this array, so "_id" is 0 and the order column is last.
     */
    public static final String[] columns;
    /**
     * Set only by the Context constructor, and read by reopen() to build its own helper.
     */
    private Context context;
    /**
     * Built by onCreate() when Android starts the provider, or by reopen() for direct use.
     */
    private NewspaperDbHelper helper;
    public static final Uri authorityUri;
    /**
     * Content URI for the table: the authority URI with "newspapersdata.db" appended. Every change
     * notification and every resolver call in syncNewspapers uses it.
     */
    public static final Uri dbUri;
    /**
     * Shared handle that every direct method reads. Each provider query, insert, update and delete
     * overwrites it with the helper's current database, and reopen() sets it for direct use.
     */
    private SQLiteDatabase database;

    /**
     * Highest order value in the table, soft-deleted rows included. Goes through longToInt, so a
     * value outside int range throws instead of wrapping.
     */
    private int maxOrder() {
        SQLiteStatement stmt = database.compileStatement("SELECT max(newspaper_order) FROM newspapers");
        return longToInt(stmt.simpleQueryForLong());
    }

    /**
     * Swaps the keyed row with its neighbour: direction 1 moves it one place up and direction 2
     * one place down. Any other direction, or a move past order 1 or maxOrder, changes nothing. It
     * sends no change notification; update() does that.
     */
    public void moveNewspaper(String key, int orderNum, int direction) {
        int maxOrder = maxOrder();
        String safeKey = escapeQuotes(key);
        int tempOrderNum;
        if (direction == 1 && orderNum > 1) {
            tempOrderNum = orderNum - 1;
            // The neighbour is moved first. For a move up from 3, the row at 2 becomes 3 and then
            // the keyed row becomes 2. For a moment two rows hold order 3, so the second statement
            // has to find the source by key, not by order.
            database.execSQL("UPDATE newspapers SET newspaper_order=" + orderNum + " WHERE newspaper_order=" + tempOrderNum + " ");
            database.execSQL("UPDATE newspapers SET newspaper_order=" + tempOrderNum + " WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? ", new Object[]{safeKey});
        } else if (direction == 2 && orderNum < maxOrder) {
            tempOrderNum = orderNum + 1;
            database.execSQL("UPDATE newspapers SET newspaper_order=" + orderNum + " WHERE newspaper_order=" + tempOrderNum + " ");
            database.execSQL("UPDATE newspapers SET newspaper_order=" + tempOrderNum + " WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? ", new Object[]{safeKey});
        }
    }

    // Moves the row at sourceOrder so it ends at targetOrder and closes the gap it leaves. Every
    // step shifts rows by their order value, so orders are assumed to run 1..max with no repeats.
    // Returns false as soon as a step changes no rows, but for the last step of a drag from
    // maxOrder toward order 1, which has no row left above the source. Steps already run stay
    // applied, and no change is notified.
    public boolean shiftOrder(Context context, int sourceOrder, int targetOrder) {
        int maxOrder = maxOrder();
        SQLiteStatement stmt;
        int tempOrderNum;
        // Drag upward. Example with rows A1 B2 C3 D4 E5, source 4 and target 2: shifting every
        // order of 2 or more gives A1 B3 C4 D5 E6. The source, now at 5, goes to 2. Then every
        // order of 5 or more drops by one, which gives A1 D2 B3 C4 E5.
        if (sourceOrder > targetOrder) {
            stmt = database.compileStatement("UPDATE newspapers SET newspaper_order=(newspaper_order+1) WHERE newspaper_order>=" + targetOrder);
            if (stmt.executeUpdateDelete() < 1) {
                return false;
            } else {
                tempOrderNum = sourceOrder + 1;
                stmt = database.compileStatement("UPDATE newspapers SET newspaper_order=" + targetOrder + " WHERE newspaper_order=" + tempOrderNum + " ");
                if (stmt.executeUpdateDelete() < 1) {
                    return false;
                } else {
                    stmt = database.compileStatement("UPDATE newspapers SET newspaper_order=newspaper_order-1 WHERE newspaper_order>=" + tempOrderNum);
                    // When the source was the last row, nothing is left above its shifted slot, so
                    // zero changed rows is not a failure here. With source 5 in the example, E
                    // becomes 6, then 2, and the final step matches no row.
                    if (stmt.executeUpdateDelete() < 1 && sourceOrder < maxOrder) {
                        return false;
                    }
                }
            }
        } else if (maxOrder == targetOrder) {
            stmt = database.compileStatement("UPDATE newspapers SET newspaper_order=" + (targetOrder + 1) + " WHERE newspaper_order=" + sourceOrder);
            if (stmt.executeUpdateDelete() < 1) {
                return false;
            } else {
                stmt = database.compileStatement("UPDATE newspapers SET newspaper_order=newspaper_order-1 WHERE newspaper_order>=" + sourceOrder + " ");
                if (stmt.executeUpdateDelete() < 1) {
                    return false;
                }
            }
        } else {
            stmt = database.compileStatement("UPDATE newspapers SET newspaper_order=newspaper_order+1 WHERE newspaper_order>" + targetOrder);
            if (stmt.executeUpdateDelete() < 1) {
                return false;
            } else {
                stmt = database.compileStatement("UPDATE newspapers SET newspaper_order=" + (targetOrder + 1) + " WHERE newspaper_order=" + sourceOrder + " ");
                if (stmt.executeUpdateDelete() < 1) {
                    return false;
                } else {
                    stmt = database.compileStatement("UPDATE newspapers SET newspaper_order=newspaper_order-1 WHERE newspaper_order>=" + sourceOrder);
                    if (stmt.executeUpdateDelete() < 1) {
                        return false;
                    }
                }
            }
        }
        // Uses the context parameter, not the field, so a caller can pass null to skip the
        // notification.
        if (context != null) {
            context.getContentResolver().notifyChange(dbUri, null);
        }
        return true;
    }

    /**
     * Totals the counter column over every row, soft-deleted ones included.
     */
    public int sumCounters() {
        SQLiteStatement stmt = database.compileStatement("select sum(counter) from newspapers");
        return (int) stmt.simpleQueryForLong();
    }

    /**
     * User-added rows are removed for good. App rows are only flagged as deleted, so onUpgrade can
     * still read their flag and the default list does not bring them back. The key must exist,
     * since isUserAdded reads the first matching row.
     */
    public void deleteNewspaper(String key) {
        key = escapeQuotes(key);
        boolean isUserAdded = isUserAdded(key);
        if (isUserAdded) {
            // Has to run before the delete, because compactOrderAfterRemoval reads the row's own
            // order and would find no row once it is gone.
            compactOrderAfterRemoval(key);
            database.delete(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? ", new String[]{key});
        } else {
            // For app rows the flag is set first. That is harmless here, because the row still
            // exists and compactOrderAfterRemoval can read its order.
            database.execSQL("UPDATE newspapers SET " + NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "=1 WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? ", new Object[]{key});
            compactOrderAfterRemoval(key);
        }
    }

    /**
     * Shifts every row after the given key's order up by one and leaves the key's own order as it
     * is. With orders 1..5 and the key at 3, rows 4 and 5 become 3 and 4. For the last row nothing
     * moves. A key with no row makes simpleQueryForLong throw.
     */
    public void compactOrderAfterRemoval(String key) {
        int maxOrder = maxOrder();
        String sql = "SELECT " + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + " FROM newspapers WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=?";
        SQLiteStatement stmt = database.compileStatement(sql);
        stmt.bindString(1, key);
        long orderNum = stmt.simpleQueryForLong();
        // maxOrder is read before any change, so a row that already holds the highest order skips
        // the update.
        if (orderNum < maxOrder) {
            database.execSQL("UPDATE newspapers SET " + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + "=" + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + "-1 WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + ">" + orderNum + " ");
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Refreshes the shared field so that isUserAdded, which reads it, works on the same
        // handle.
        SQLiteDatabase db = database = helper.getWritableDatabase();
        // the selection carries the newspaper key
        String safeSelection = escapeQuotes(selection);
        String where = NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=?";
        String[] whereArgs = new String[]{safeSelection};
        // Closes the gap while the row still exists, because decrementOrderAfter looks up the
        // row's order by key.
        helper.decrementOrderAfter(db, safeSelection);
        boolean isUserAdded = isUserAdded(safeSelection);
        if (isUserAdded) {
            db.delete(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, where, whereArgs);
        } else {
            db.execSQL("UPDATE newspapers SET " + NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "=1 WHERE " + where, whereArgs);
        }
        // Returns 1 whatever number of rows were affected.
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Before the insert, every row with an order above 0 moves down by one. A caller that
        // gives the new row order 1, as syncNewspapers does, puts it at the top.
        database = helper.getWritableDatabase();
        helper.incrementOrderFrom(database, 0);
        long rowId = database.insert(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure. On success the same collection URI is
        // returned, not one for the new row.
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only the helper is made here. The database opens lazily on the first query, insert,
        // update or delete.
        helper = new NewspaperDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection and sort order are passed straight through. The cursor watches the
        // requested URI, so notifyChange on dbUri from the write methods refreshes it.
        database = helper.getReadableDatabase();
        Cursor crs = database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        crs.setNotificationUri(getContext().getContentResolver(), uri);
        return crs;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // values must carry an Integer under "action". Without it the unboxing throws. Actions 1
        // and 2 move a row up or down, 3 is a plain update, and 4 revives a row at the top.
        int action = (Integer) values.get("action");
        if (action == 1) {
            database = helper.getWritableDatabase();
            Integer orderNum = (Integer) values.get(NewspaperDbHelper.KEY_NEWSPAPER_ORDER);
            // The row is found by the "_id" entry of values, which moveNewspaper matches against
            // the key column, and by the order given in values.
            moveNewspaper((String) values.get(NewspaperDbHelper.KEY_ROW_ID), orderNum, 1);
        } else if (action == 2) {
            database = helper.getWritableDatabase();
            Integer orderNum = (Integer) values.get(NewspaperDbHelper.KEY_NEWSPAPER_ORDER);
            moveNewspaper((String) values.get(NewspaperDbHelper.KEY_ROW_ID), orderNum, 2);
        } else if (action == 3) {
            database = helper.getReadableDatabase();
            // "action" is not a table column, so it is taken out before values reach
            // database.update.
            values.remove("action");
            database.update(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, values, selection, selectionArgs);
        } else if (action == 4) {
            database = helper.getReadableDatabase();
            values.remove("action");
            // Frees order 1 before the update writes the values. syncNewspapers sets the order to
            // 1 in those values for a revived row.
            helper.incrementOrderFrom(database, 0);
            database.update(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, values, selection, selectionArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    /**
     * Works on the shared database field, so reopen() or a provider call must come first. It sends
     * no change notification.
     */
    public final void setFavorite(String key, boolean isFavorite) {
        key = escapeQuotes(key);
        int isFavoriteInt = isFavorite ? 1 : 0;
        database.execSQL("UPDATE newspapers SET " + NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE + "=" + isFavoriteInt + " WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? ", new Object[]{key});
    }

    /**
     * Adds one to the usage counter of every row with this key. An unknown key changes nothing.
     */
    public final void incrementCounter(String key) {
        key = escapeQuotes(key);
        database.execSQL("UPDATE newspapers SET " + NewspaperDbHelper.KEY_NEWSPAPER_COUNTER + "=" + NewspaperDbHelper.KEY_NEWSPAPER_COUNTER + "+1 WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? ", new Object[]{key});
    }

    /**
     * Narrows with a check. For example, 2147483648 casts to -2147483648, the two differ, and so
     * it throws instead of returning a wrong order.
     */
    public static int longToInt(long l) {
        int i = (int) l;
        if (i != l) {
            throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
        } else {
            return i;
        }
    }

    /**
     * A null input throws NullPointerException from replace.
     */
    public String escapeQuotes(String input) {
        input = input.replace("'", "'");
        return input;
    }

    // "all" and "favorites" go to fixed queries. Any other value is matched against
    // newspaper_type, and deleted rows are skipped. Sorting follows Newspaper.sortMode: "az" sorts
    // by name, "usage" by counter then name, and anything else by order then name.
    public Cursor fetchAllNewspapersWithType(String type) {
        Log.d("GAZETELER_DEBUG", "fetchAllNewspapersWithType: " + type);
        if (type.equals("all")) {
            if (Newspaper.sortMode.equals("az")) {
                return queryAllByName();
            } else if (Newspaper.sortMode.equals("usage")) {
                return queryAllByUsage();
            } else {
                return queryAllByOrder();
            }
        } else if (type.equals("favorites")) {
            if (Newspaper.sortMode.equals("az")) {
                return queryFavoritesByName();
            } else if (Newspaper.sortMode.equals("usage")) {
                return queryFavoritesByUsage();
            } else {
                return queryFavoritesByOrder();
            }
        }
        String sortMode = "";
        if (Newspaper.sortMode.equals("az")) {
            sortMode = NewspaperDbHelper.KEY_NEWSPAPER_NAME + " COLLATE NOCASE";
        } else if (Newspaper.sortMode.equals("usage")) {
            sortMode = NewspaperDbHelper.KEY_NEWSPAPER_COUNTER + " DESC, " + NewspaperDbHelper.KEY_NEWSPAPER_NAME + " COLLATE NOCASE";
        } else {
            sortMode = NewspaperDbHelper.KEY_NEWSPAPER_ORDER + ", " + NewspaperDbHelper.KEY_NEWSPAPER_NAME + " COLLATE NOCASE";
        }
        // The soft-delete test uses !=, so a row whose flag is NULL gives a NULL comparison and is
        // left out along with the deleted ones.
        return database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "!=? AND " + NewspaperDbHelper.KEY_NEWSPAPER_TYPE + "=?", new String[]{"1", type}, null, null, sortMode);
    }

    /**
     * Reads only the first matching row. The key must exist, because moveToFirst's result is not
     * checked and the read on an empty cursor throws. A NULL addedby value would also throw on
     * equals.
     */
    public boolean isUserAdded(String key) {
        Cursor cursor = database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, new String[]{NewspaperDbHelper.KEY_NEWSPAPER_CODE, NewspaperDbHelper.KEY_NEWSPAPER_ADDEDBY}, NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=?", new String[]{key}, null, null, null);
        cursor.moveToFirst();
        boolean isUserAdded = cursor.getString(cursor.getColumnIndex(NewspaperDbHelper.KEY_NEWSPAPER_ADDEDBY)).equals("user");
        cursor.close();
        return isUserAdded;
    }

    /**
     * Counts favorite rows whether or not they are soft-deleted.
     */
    public boolean hasFavorites() {
        String[] columns = new String[]{NewspaperDbHelper.KEY_NEWSPAPER_CODE};
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE + " = 1";
        Cursor cursor = database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, null, null, null, null);
        int favoritesCount = cursor.getCount();
        cursor.close();
        return favoritesCount >= 1;
    }

    /**
     * True only when a row with this key carries the deleted flag 1.
     */
    public boolean existsDeleted(String key) {
        String[] columns = new String[]{NewspaperDbHelper.KEY_NEWSPAPER_CODE, NewspaperDbHelper.KEY_NEWSPAPER_NAME};
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? AND " + NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "=?";
        Cursor cursor = database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, new String[]{key, "1"}, null, null, null);
        boolean isDeleted = cursor.getCount() > 0;
        cursor.close();
        return isDeleted;
    }

    /**
     * Matches the key whatever the deleted flag, so soft-deleted rows count as existing.
     */
    public boolean exists(String key) {
        String[] columns = new String[]{NewspaperDbHelper.KEY_NEWSPAPER_CODE, NewspaperDbHelper.KEY_NEWSPAPER_NAME};
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=?";
        Cursor cursor = database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, new String[]{key}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * The six list queries below share one pattern. They skip flagged rows, the favorites variants
     * also require the favorite flag 1, and each sorts by name, by counter then name, or by order.
     * The name and usage sorts ignore case only in the by-name variants.
     */
    public Cursor queryFavoritesByName() {
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE + "=? AND " + NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "!=?";
        String orderby = NewspaperDbHelper.KEY_NEWSPAPER_NAME + " COLLATE NOCASE";
        return database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, new String[]{"1", "1"}, null, null, orderby);
    }

    public Cursor queryFavoritesByUsage() {
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE + "=? AND " + NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "!=?";
        String orderby = NewspaperDbHelper.KEY_NEWSPAPER_COUNTER + " DESC, " + NewspaperDbHelper.KEY_NEWSPAPER_NAME;
        return database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, new String[]{"1", "1"}, null, null, orderby);
    }

    public Cursor queryFavoritesByOrder() {
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE + "=? AND " + NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "!=?";
        String orderby = NewspaperDbHelper.KEY_NEWSPAPER_ORDER + " COLLATE NOCASE";
        return database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, new String[]{"1", "1"}, null, null, orderby);
    }

    public Cursor queryAllByName() {
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "!=?";
        String orderby = NewspaperDbHelper.KEY_NEWSPAPER_NAME + " COLLATE NOCASE";
        return database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, new String[]{"1"}, null, null, orderby);
    }

    public Cursor queryAllByUsage() {
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "!=?";
        String orderby = NewspaperDbHelper.KEY_NEWSPAPER_COUNTER + " DESC, " + NewspaperDbHelper.KEY_NEWSPAPER_NAME;
        return database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, new String[]{"1"}, null, null, orderby);
    }

    public Cursor queryAllByOrder() {
        String selection = NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + "!=?";
        String orderby = NewspaperDbHelper.KEY_NEWSPAPER_ORDER + " COLLATE NOCASE";
        return database.query(NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE, columns, selection, new String[]{"1"}, null, null, orderby);
    }

    /**
     * Each entry of rows is one site given as comma-separated key=value pairs, and each entry ends
     * in one resolver call back into this provider. A live row gets action 3, a soft-deleted row
     * gets action 4 and is revived at order 1, and an unknown key is inserted as an app row at
     * order 1. Returns the names gathered from new or revived entries as one comma-separated
     * string.
     */
    public final String syncNewspapers(Activity parentActivity, ArrayList<String> rows) {
        int totalRows = rows.size();
        String updatedNames = "";
        String whereID = "";
        String[] whereArgs = null;
        for (int i = 0; i < totalRows; i++) {
            ContentValues values = new ContentValues();
            String newsPaperCSV = rows.get(i);
            // Commas always split pairs, so a value cannot contain a comma.
            StringTokenizer st = new StringTokenizer(newsPaperCSV, ",");
            String sql = "UPDATE newspapers SET ";
            String columns = "";
            String valuesStr = "";
            boolean exists = false;
            boolean existsDeleted = false;
            while (st.hasMoreTokens()) {
                // The split keeps everything after the first "=", so a value may contain "=". A
                // pair with no "=" makes keyval[1] throw.
                String[] keyval = st.nextToken().split("=", 2);
                String key = keyval[0];
                String value = keyval[1];
                values.put(key, value);
                // The two existence flags are only known once the key pair has been read. Pairs
                // that come before it take the else branch below even for a live row.
                if (key.equals(NewspaperDbHelper.KEY_NEWSPAPER_CODE)) {
                    exists = exists(value);
                    existsDeleted = existsDeleted(value);
                    whereID = key + "=?";
                    whereArgs = new String[]{value};
                }
                // A name is recorded only when, at the moment its pair is read, the row is not
                // known to be live. So names of new and revived sites are collected, and names of
                // live ones are not.
                if (!existsDeleted & exists) {
                    sql += key + "='" + value + "',";
                } else {
                    columns += key + ",";
                    valuesStr += "'" + value + "',";
                    if (key.equals(NewspaperDbHelper.KEY_NEWSPAPER_NAME)) {
                        updatedNames += value + ", ";
                    }
                }
            }
            int updateAction;
            // A live row is updated as it is, with the deleted flag forced to 0.
            if (!existsDeleted & exists) {
                values.put(NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED, 0);
                updateAction = 3;
            } else if (exists & existsDeleted) {
                values.put(NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED, 0);
                values.put(NewspaperDbHelper.KEY_NEWSPAPER_ORDER, 1);
                updateAction = 4;
            } else {
                columns += NewspaperDbHelper.KEY_NEWSPAPER_ADDEDBY + "," + NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE + "," + NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED;
                valuesStr += "'app',1,0";
                values.put(NewspaperDbHelper.KEY_NEWSPAPER_ADDEDBY, "app");
                values.put(NewspaperDbHelper.KEY_NEWSPAPER_COUNTER, 0);
                values.put(NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE, 1);
                values.put(NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED, 0);
                values.put(NewspaperDbHelper.KEY_NEWSPAPER_ORDER, 1);
                // Sets up an unused key as an app row, marked favorite, with counter 0 and order
                // 1. The provider's insert moves the rest down, so it lands on top. It skips the
                // update call below.
                parentActivity.getContentResolver().insert(NewspapersDbAdapter.dbUri, values);
                continue;
            }
            values.put("action", updateAction);
            // The filter is the key pair seen last, matched by value.
            parentActivity.getContentResolver().update(NewspapersDbAdapter.dbUri, values, whereID, whereArgs);
        }
        // Drops the trailing ", ". For example, "A, B, " trims to "A, B," and cutting the last
        // character gives "A, B".
        updatedNames = updatedNames.trim();
        if (updatedNames.length() > 0) {
            updatedNames = updatedNames.substring(0, updatedNames.length() - 1);
        }
        return updatedNames;
    }

    /**
     * Used when Android creates the provider. The fields stay unset until onCreate runs.
     */
    public NewspapersDbAdapter() {

    }

    // For direct use. Call reopen() before any method that uses the database field. That field
    // stays null until reopen, or a provider query, insert, update or delete, sets it.
    public NewspapersDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new helper from the stored context each time and keeps a writable handle in the
     * shared field. Returns this so calls can be chained.
     */
    public NewspapersDbAdapter reopen() {
        helper = new NewspaperDbHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    static {
        uriMatcher.addURI("com.fenvonex.koreanewspapers.NewspaperProvider", "newspapersdata.db", 1);
        uriMatcher.addURI("com.fenvonex.koreanewspapers.NewspaperProvider", "newspapersdata.db", 2);
        uriMatcher.addURI("com.fenvonex.koreanewspapers.NewspaperProvider", "newspapersdata.db", 3);
        // The order matters, because cursor readers index the columns by position.
        columns = new String[]{"_id", NewspaperDbHelper.KEY_NEWSPAPER_CODE, NewspaperDbHelper.KEY_NEWSPAPER_NAME, NewspaperDbHelper.KEY_NEWSPAPER_URL, NewspaperDbHelper.KEY_NEWSPAPER_WEB_URL, NewspaperDbHelper.KEY_NEWSPAPER_TYPE, NewspaperDbHelper.KEY_NEWSPAPER_COUNTER, NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE, NewspaperDbHelper.KEY_NEWSPAPER_ORDER};
        authorityUri = Uri.parse("content://com.fenvonex.koreanewspapers.NewspaperProvider");
        dbUri = Uri.withAppendedPath(authorityUri, "newspapersdata.db");
    }

    /**
     * Owns the schema, the built-in list and the routines that renumber the order column. Its
     * statements take the database as a parameter, so they also run inside onCreate and onUpgrade.
     */
    private static class NewspaperDbHelper extends SQLiteOpenHelper {
        /**
         * Each entry is five strings in this order: key, display name, URL, web URL and type. The
         * type is what fetchAllNewspapersWithType matches against.
         */
        public final String[][] defaultNewspapers = new String[][]{{"chosun", "조선일보", "https://www.chosun.com", "https://www.chosun.com", "news"}, {"cwd", "청와대", "https://www.president.go.kr", "https://www.president.go.kr", "news"}, {"donga", "동아일보", "https://www.donga.com", "https://www.donga.com", "news"}, {"hallailbo", "디지털 한라일보", "https://www.ihalla.com", "https://www.ihalla.com", "news"}, {"hani", "한겨레", "https://m.hani.co.kr", "https://www.hani.co.kr", "news"}, {"hankooki", "한국일보", "https://m.hankooki.com", "https://www.hankooki.com", "news"}, {"hankyung", "한국경제", "https://www.hankyung.com", "https://www.hankyung.com", "news"}, {"joongdo", "중도일보", "http://m.joongdo.co.kr", "http://www.joongdo.co.kr", "news"}, {"khan", "경향신문", "https://m.khan.co.kr", "https://www.khan.co.kr", "news"}, {"kmib", "국민일보", "http://m.kmib.co.kr", "http://www.kmib.co.kr", "news"}, {"huffingtonpostkr", "허핑턴포스트코리아", "https://www.huffingtonpost.kr", "https://www.huffingtonpost.kr", "news"}, {"inven", "인벤", "https://m.inven.co.kr", "https://www.inven.co.kr", "tech"}, {"etnews", "이티뉴스", "https://m.etnews.com", "https://www.etnews.com", "tech"}, {"cnetkr", "씨넷코리아", "https://www.cnet.co.kr", "https://www.cnet.co.kr", "tech"}, {"soccerline", "싸커라인", "https://soccerline.kr", "https://soccerline.kr", "sport"}, {"kookje", "국제신문", "https://www.kookje.co.kr", "https://www.kookje.co.kr", "news"}, {"mcst", "문화체육관광부뉴스", "https://www.mcst.go.kr", "https://www.mcst.go.kr", "news"}, {"daum", "다음", "https://m.media.daum.net", "https://media.daum.net", "news"}, {"mk", "매일경제신문", "https://m.mk.co.kr", "https://www.mk.co.kr", "news"}, {"mt", "머니투데이", "https://m.mt.co.kr", "https://www.mt.co.kr", "news"}, {"koreajoongangdaily", "중앙일보", "https://joongang.joins.com", "https://joongang.joins.com/", "news"}, {"nate", "네이트", "https://m.news.nate.com", "https://news.nate.com", "news"}, {"naver", "네이버", "https://m.news.naver.com", "https://news.naver.com", "news"}, {"nyjtoday", "남양주투데이모바일", "https://www.nyjtoday.com", "https://www.nyjtoday.com", "news"}, {"sportsseoul", "스포츠서울", "http://m.sportsseoul.com", "http://www.sportsseoul.com", "sport"}, {"ohmynews", "오마이뉴스", "http://m.ohmynews.com", "http://www.ohmynews.com", "news"}, {"pressian", "프레시안", "https://m.pressian.com", "https://www.pressian.com", "news"}, {"segye", "세계일보", "https://m.segye.com", "https://www.segye.com", "news"}, {"seoul", "서울신문", "https://m.seoul.co.kr", "https://www.seoul.co.kr", "news"}, {"vop", "민중의소리", "https://www.vop.co.kr", "https://www.vop.co.kr", "news"}, {"kbs", "한국 방송 공사", "https://m.kbs.co.kr", "https://www.kbs.co.kr", "news"}, {"yonhapnews", "연합 뉴스", "https://m.yna.co.kr", "https://www.yna.co.kr", "news"}, {"asiae", "아시아경제", "https://m.asiae.co.kr", "https://www.asiae.co.kr/news/", "news"}, {"koreatimes", "Korea Times", "https://m.koreatimes.co.kr", "https://www.koreatimes.co.kr", "news"}, {"koreaherald", "The Korea Herald", "https://m.koreaherald.com", "https://www.koreaherald.com", "news"}, {"joongboo", "중부일보", "http://www.joongboo.com", "http://www.joongboo.com", "news"}, {"googlenews", "Google 뉴스", "https://news.google.co.kr", "https://news.google.co.kr", "news"}, {"nocutnews", "노컷뉴스", "http://m.nocutnews.co.kr", "https://www.nocutnews.co.kr", "news"}, {"newsis", "네이버 뉴스", "https://mobile.newsis.com", "https://www.newsis.com", "news"}, {"kdpress", "데일리경제", "http://www.kdpress.co.kr", "http://www.kdpress.co.kr", "news"}, {"mediatoday", "미디어오늘", "https://www.mediatoday.co.kr", "https://www.mediatoday.co.kr", "news"}, {"munhwa", "문화일보", "http://m.munhwa.com", "http://www.munhwa.com", "news"}, {"sportschosun", "스포츠조선", "https://m.sportschosun.com", "https://www.sportschosun.com", "sport"}, {"ajunews", "아주경제", "https://m.ajunews.com", "https://www.ajunews.com", "news"}, {"edaily", "이데일리", "https://m.edaily.co.kr", "https://www.edaily.co.kr", "news"}, {"e2news", "이투뉴스", "http://www.e2news.com", "http://www.e2news.com", "news"}, {"etoday", "이투데이", "https://m.etoday.co.kr", "https://www.etoday.co.kr", "news"}, {"fnnews", "파이낸셜뉴스", "https://www.fnnews.com", "https://www.fnnews.com", "news"}, {"viewsnnews", "뷰스앤뉴스", "https://www.viewsnnews.com", "https://www.viewsnnews.com", "news"}, {"jejusori", "제주의소리", "http://www.jejusori.net", "http://www.jejusori.net", "news"}, {"sedaily", "서울경제", "https://www.sedaily.com", "https://www.sedaily.com", "news"}, {"dailian", "데일리안", "https://www.dailian.co.kr", "https://www.dailian.co.kr", "news"}, {"zdnet", "ZDNet Korea", "https://m.zdnet.co.kr", "https://www.zdnet.co.kr", "tech"}};
        /**
         * Counter, order and both flags are nullable integers. The text columns are all NOT NULL,
         * so an insert that leaves one of them out fails.
         */
        private static final String DATABASE_CREATE_NEWSPAPERS = "create table newspapers (_id integer primary key autoincrement, " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + " text not null, " + NewspaperDbHelper.KEY_NEWSPAPER_NAME + " text not null, " + NewspaperDbHelper.KEY_NEWSPAPER_URL + " text not null, " + NewspaperDbHelper.KEY_NEWSPAPER_WEB_URL + " text not null, " + NewspaperDbHelper.KEY_NEWSPAPER_TYPE + " text not null, " + NewspaperDbHelper.KEY_NEWSPAPER_IS_FAVORITE + " integer, " + NewspaperDbHelper.KEY_NEWSPAPER_IS_DELETED + " integer, " + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + " integer, " + NewspaperDbHelper.KEY_NEWSPAPER_ADDEDBY + " text not null, " + NewspaperDbHelper.KEY_NEWSPAPER_COUNTER + " INTEGER);";
        public static final String DATABASE_NAME = "newspapersdata.db";
        public static final String KEY_NEWSPAPER_TYPE = "newspaper_type";
        public static final String KEY_NEWSPAPER_COUNTER = "counter";
        public static final String KEY_NEWSPAPER_ORDER = "newspaper_order";
        public static final String KEY_NEWSPAPER_URL = "newspaper_url";
        public static final String KEY_ROW_ID = "_id";
        public static final String KEY_NEWSPAPER_CODE = "newspaper_key";
        public static final String KEY_NEWSPAPER_IS_FAVORITE = "newspaper_is_favorite";
        public static final String KEY_NEWSPAPER_NAME = "newspaper_name";
        public static final String NEWSPAPERS_DATABASE_TABLE = "newspapers";
        public static final String KEY_NEWSPAPER_WEB_URL = "newspaper_web_url";
        public static final String KEY_NEWSPAPER_IS_DELETED = "newspaper_is_deleted";
        public static final String KEY_NEWSPAPER_ADDEDBY = "newspaper_addedby";

        NewspaperDbHelper(Context context) {
            // Schema version 65. Raising it makes SQLiteOpenHelper run onUpgrade with the stored
            // version as oldVersion.
            super(context, DATABASE_NAME, null, 65);
        }

        /**
         * Writes one row with every column set and returns SQLiteDatabase.insert's result, which
         * is the new row id or -1 on failure.
         */
        public static long insertNewspaper(SQLiteDatabase database, String key, String name, String url, String webUrl, String type, String addedBy, int counter, int orderNum, int isFavorite, int isDeleted) {
            key = escapeQuotes(key);
            ContentValues values = new ContentValues();
            values.put(KEY_NEWSPAPER_CODE, key);
            values.put(KEY_NEWSPAPER_NAME, name);
            values.put(KEY_NEWSPAPER_URL, url);
            values.put(KEY_NEWSPAPER_WEB_URL, webUrl);
            values.put(KEY_NEWSPAPER_TYPE, type);
            values.put(KEY_NEWSPAPER_ADDEDBY, addedBy);
            values.put(KEY_NEWSPAPER_COUNTER, counter);
            values.put(KEY_NEWSPAPER_ORDER, orderNum);
            values.put(KEY_NEWSPAPER_IS_FAVORITE, isFavorite);
            values.put(KEY_NEWSPAPER_IS_DELETED, isDeleted);
            return database.insert(NEWSPAPERS_DATABASE_TABLE, null, values);
        }

        /**
         * Reads one order by key. With no match, simpleQueryForLong throws SQLiteDoneException.
         */
        private int getOrder(SQLiteDatabase db, String key) {
            SQLiteStatement stmt = db.compileStatement("SELECT " + KEY_NEWSPAPER_ORDER + " FROM " + NEWSPAPERS_DATABASE_TABLE + " WHERE " + KEY_NEWSPAPER_CODE + " = ?");
            stmt.bindString(1, key);
            return longToInt(stmt.simpleQueryForLong());
        }

        public static String escapeQuotes(String str) {
            str = str.replace("'", "'");
            return str;
        }

        /**
         * Moves every row with a higher order up by one. The key's own row keeps its order. It
         * throws if the key is missing, because getOrder throws.
         */
        public void decrementOrderAfter(SQLiteDatabase database, String key) {
            int order = getOrder(database, key);
            String sql = "UPDATE " + NEWSPAPERS_DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + KEY_NEWSPAPER_ORDER + "-1 WHERE " + KEY_NEWSPAPER_ORDER + ">" + order;
            database.execSQL(sql);
        }

        /**
         * Inserts the built-in entries. When the maps are given, an entry found in oldCounters
         * takes its counter, order, favorite and deleted values from all four maps, so the four
         * maps must hold the same keys.
         */
        public void insertDefaultNewspapers(SQLiteDatabase database, Map<String, Integer> oldCounters, Map<String, Integer> oldOrders, Map<String, Integer> oldDeleted, Map<String, Integer> oldFavorites) {
            int counter;
            int orderNum;
            int isFavorite;
            int isDeleted;
            try {
                for (int i = 0; i < defaultNewspapers.length; i++) {
                    String key = defaultNewspapers[i][0];
                    String name = defaultNewspapers[i][1];
                    String url = defaultNewspapers[i][2];
                    String webUrl = defaultNewspapers[i][3];
                    String type = defaultNewspapers[i][4];
                    String addedBy = "app";
                    counter = 0;
                    // New entries get a high order, so renumberByOrder puts them after every kept
                    // row.
                    orderNum = 9999;
                    isFavorite = 0;
                    isDeleted = 0;
                    if (oldCounters != null && oldCounters.get(key) != null) {
                        counter = oldCounters.get(key);
                        orderNum = oldOrders.get(key);
                        isFavorite = oldFavorites.get(key);
                        isDeleted = oldDeleted.get(key);
                    }
                    Log.d("NewspapersDbAdapter", "bulkInsert: " + key + "|" + name + "|" + url + "|" + webUrl + "|" + type + "|" + addedBy + "|" + counter + "|" + isFavorite + "|" + isDeleted);
                    boolean isAndroid421 = Build.VERSION.RELEASE.equals("4.2.1");
                    boolean isSondakika = key.equals("sondakika");
                    if (!isAndroid421 || !isSondakika) {
                        insertNewspaper(database, key, name, url, webUrl, type, addedBy, counter, orderNum, isFavorite, isDeleted);
                    }
                }
            } catch (Exception e) {
                // An exception is only printed. It stops the loop, so the entries already inserted
                // stay and the later ones are never added.
                e.printStackTrace();
            }
        }

        /**
         * Gives orders 1..n in case-insensitive name order over all rows, deleted ones included.
         * It updates by key, so rows that share a key all end with the number given last.
         */
        public void renumberByName(SQLiteDatabase database) {
            String orderby = KEY_NEWSPAPER_NAME + " COLLATE NOCASE";
            Cursor cursor = database.query(NEWSPAPERS_DATABASE_TABLE, new String[]{KEY_ROW_ID, KEY_NEWSPAPER_CODE, KEY_NEWSPAPER_ORDER}, null, null, null, null, orderby);
            int newOrder = 1;
            if (cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(1);
                    database.execSQL("UPDATE newspapers SET " + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + "=" + newOrder + " WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? ", new Object[]{key});
                    newOrder += 1;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        /**
         * Compacts the current orders into 1..n and keeps their sequence, breaking ties by name.
         * For example, kept orders 1, 3 and 7 plus two new rows at 9999 become 1 to 5.
         */
        public void renumberByOrder(SQLiteDatabase database) {
            String orderby = KEY_NEWSPAPER_ORDER + ", " + KEY_NEWSPAPER_NAME + " COLLATE NOCASE";
            Cursor cursor = database.query(NEWSPAPERS_DATABASE_TABLE, new String[]{KEY_ROW_ID, KEY_NEWSPAPER_CODE, KEY_NEWSPAPER_ORDER}, null, null, null, null, orderby);
            int newOrder = 1;
            if (cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(1);
                    database.execSQL("UPDATE newspapers SET " + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + "=" + newOrder + " WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_CODE + "=? ", new Object[]{key});
                    newOrder += 1;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        /**
         * A new install builds the table, seeds the built-in list with order 9999 each, and then
         * numbers it alphabetically.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
            Log.d("NewspapersDbAdapter", "onCreate: " + DATABASE_CREATE_NEWSPAPERS + ", version:" + database.getVersion());
            database.execSQL(DATABASE_CREATE_NEWSPAPERS);
            insertDefaultNewspapers(database, null, null, null, null);
            renumberByName(database);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        /**
         * Upgrades in three stages. Columns are added or patched by the stored version, app rows
         * are snapshotted and rebuilt from the current built-in list, and the order is compacted.
         * User rows keep all their values.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("NewspapersDbAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // upgrade from <=7 changes
            if (oldVersion <= 7) {
                db.execSQL("ALTER TABLE newspapers ADD newspaper_is_favorite integer");
                db.execSQL("ALTER TABLE newspapers ADD newspaper_web_url text");
                db.execSQL("ALTER TABLE newspapers ADD newspaper_is_deleted integer");
                db.execSQL("UPDATE newspapers SET " + KEY_NEWSPAPER_WEB_URL + " = " + KEY_NEWSPAPER_URL);
                db.execSQL("UPDATE newspapers SET " + KEY_NEWSPAPER_IS_FAVORITE + "=1, " + KEY_NEWSPAPER_IS_DELETED + "=0 WHERE " + KEY_NEWSPAPER_ADDEDBY + "='" + "user" + "'");
            }
            // single upgrade from <=8 changes
            if (oldVersion <= 8) {
                db.execSQL("ALTER TABLE newspapers ADD " + KEY_NEWSPAPER_ORDER + " integer");
            }
            // Turns single quotes in keys and names into backticks.
            if (oldVersion <= 9) {
                db.execSQL("UPDATE newspapers SET " + KEY_NEWSPAPER_CODE + " = REPLACE(" + KEY_NEWSPAPER_CODE + ",\"'\",'`')");
                db.execSQL("UPDATE newspapers SET " + KEY_NEWSPAPER_NAME + " = REPLACE(" + KEY_NEWSPAPER_NAME + ",\"'\",'`')");
            }
            // Snapshot by key of the app rows' counter, order, deleted flag and favorite flag.
            // Reads below use the indexes of the projection that follows: 1 is the key, 5
            // favorite, 7 counter, 8 deleted and 9 order.
            Map<String, Integer> tmpCounters = new HashMap<String, Integer>();
            Map<String, Integer> tmpOrders = new HashMap<String, Integer>();
            Map<String, Integer> tmpDeleted = new HashMap<String, Integer>();
            Map<String, Integer> tmpFavorites = new HashMap<String, Integer>();
            String[] columns = new String[]{KEY_ROW_ID, KEY_NEWSPAPER_CODE, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL, KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_IS_FAVORITE, KEY_NEWSPAPER_ADDEDBY, KEY_NEWSPAPER_COUNTER, KEY_NEWSPAPER_IS_DELETED, KEY_NEWSPAPER_ORDER};
            String selection = KEY_NEWSPAPER_ADDEDBY + "='" + "app" + "'";
            Cursor cursor = db.query(NEWSPAPERS_DATABASE_TABLE, columns, selection, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String code = cursor.getString(1);
                    int counter = cursor.getInt(7);
                    int orderNum = cursor.getInt(9);
                    int isDeleted = cursor.getInt(8);
                    int isFavorite = cursor.getInt(5);
                    // A stored version of 19 or less clears the app rows' favorite flags.
                    if (oldVersion <= 19) {
                        isFavorite = 0;
                    }
                    tmpCounters.put(code, counter);
                    tmpOrders.put(code, orderNum);
                    tmpDeleted.put(code, isDeleted);
                    tmpFavorites.put(code, isFavorite);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // App rows are removed and then rebuilt from the built-in list. An app key that is
            // missing from that list is gone after the upgrade.
            db.execSQL("DELETE FROM newspapers WHERE " + KEY_NEWSPAPER_ADDEDBY + "='" + "app" + "'");
            insertDefaultNewspapers(db, tmpCounters, tmpOrders, tmpDeleted, tmpFavorites);
            // Rebuilt rows keep their saved orders and new built-in entries sit at 9999, so
            // compacting puts the new entries last.
            renumberByOrder(db);
        }

        /**
         * Moves every row whose order is above orderNum down by one. With 0 this shifts every
         * numbered row and leaves order 1 free. Rows with a NULL order are not touched.
         */
        public void incrementOrderFrom(SQLiteDatabase database, int orderNum) {
            String sql = "UPDATE " + NewspaperDbHelper.NEWSPAPERS_DATABASE_TABLE + " SET " + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + "=" + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + "+1 WHERE " + NewspaperDbHelper.KEY_NEWSPAPER_ORDER + ">" + orderNum;
            database.execSQL(sql);
        }
    }
}
