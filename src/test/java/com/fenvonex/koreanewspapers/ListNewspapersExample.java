/*
 * Prints every newspaper the provider returns as order, key, name and type, one line each, sorted
 * by position; it asserts nothing and only shows the data.
 */
package com.fenvonex.koreanewspapers;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start: Robolectric stands in for Android, creates the provider from the manifest, and this
// asks it for every newspaper as an app would. Run it with the README's start command.
@RunWith(RobolectricTestRunner.class)
public class ListNewspapersExample {
    @Test
    public void listNewspapers() {
        String[] projection = {"newspaper_order", "newspaper_key", "newspaper_name", "newspaper_type"};
        // The resolver hands dbUri to the provider, which sorts by newspaper_order;
        // try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NewspapersDbAdapter.dbUri, projection, null, null, "newspaper_order")) {
            while (c.moveToNext()) {
                // Column indexes follow the projection array.
                System.out.println(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            }
        }
    }
}
