/*
 * Robolectric tests of the barometer content provider, reached through the application's
 * ContentResolver. They cover inserts, bulk inserts, queries and deletes on the pressure table,
 * the single-row alert table, and the pruning of old rows when PressureDataManager saves a
 * reading. The helpers build rows with timestamp and pressure columns and print the pressure
 * column space-separated in cursor order, so the expected strings also fix the order in which rows
 * come back.
 */
package org.zalnovio.mubarometer.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalnovio.mubarometer.PressureDataManager;

@RunWith(RobolectricTestRunner.class)
public class BarometerContentProviderTest {
    /**
     * The L makes the product long, so 31 * DAY = 2,678,400,000 ms does not overflow int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void insertsBulkInsertsQueriesAndDeletes() {
        Uri pressure = BarometerContentProvider.CONTENT_URI_PRESSURE;
        resolver.insert(pressure, row(3000, 1010f));
        // The first notification after the insert must be for the pressure URI, so that observers
        // refresh.
        assertEquals(pressure, shadowOf(resolver).getNotifiedUris().get(0).uri); // observers refresh
        // bulkInsert returns the number of rows written, here 2.
        assertEquals(2, resolver.bulkInsert(pressure, new ContentValues[] {row(1000, 1000f), row(2000, 1005f)}));
        // Rows went in at timestamps 3000, 1000 and 2000 but come back as 1000, 2000, 3000
        // although no sort order is passed, so the query must order by timestamp.
        assertEquals("1000.0 1005.0 1010.0", pressures(pressure));

        // The comparison is strict, so only the row at 1000 goes and the row at 2000 stays; delete
        // returns 1.
        assertEquals(1, resolver.delete(pressure, "timestamp < ?", new String[] {"2000"}));
        assertEquals("1005.0 1010.0", pressures(pressure));

        // The alert table keeps one row (id 1): a new alert reading replaces the last one.
        Uri alerts = BarometerContentProvider.CONTENT_URI_ALERTS;
        PressureDataManager.saveAlertValue(RuntimeEnvironment.getApplication(), 1013f);
        PressureDataManager.saveAlertValue(RuntimeEnvironment.getApplication(), 1010f);
        assertEquals("1010.0", pressures(alerts));
    }

    @Test
    public void savingAReadingPrunesByHistoryLengthOnceADay() {
        // Stored as a string. The checks below only pass if 30 is taken as days: a row 31 days old
        // is removed and one 29 days old is kept.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("historyLength", "30").apply();
        Uri pressure = BarometerContentProvider.CONTENT_URI_PRESSURE;
        long now = System.currentTimeMillis();
        resolver.bulkInsert(pressure, new ContentValues[] {row(now - 31 * DAY, 990f), row(now - 29 * DAY, 995f)});

        PressureDataManager.saveValue(RuntimeEnvironment.getApplication(), 1000f);
        // The save pruned the 31-day-old 990 row and added 1000.
        assertEquals("995.0 1000.0", pressures(pressure));

        resolver.insert(pressure, row(now - 31 * DAY, 990f));
        PressureDataManager.saveValue(RuntimeEnvironment.getApplication(), 1005f);
        // The second old row survives the next save: 995, 1000, 990 and 1005 give 4 rows, because
        // pruning is done at most once a day.
        assertEquals(4, count(pressure));
    }

    private static ContentValues row(long timestamp, float value) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("pressure", value);
        return values;
    }

    private String pressures(Uri uri) {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Looks up the column for each row and fails if the provider has no pressure
                // column. Floats print in Java's form, so 1000f gives "1000.0".
                text.append(text.length() > 0 ? " " : "").append(cursor.getFloat(cursor.getColumnIndexOrThrow("pressure")));
            }
        }
        return text.toString();
    }

    private int count(Uri uri) {
        // This is the four-argument query, with a null Bundle, so no selection or sort is applied;
        // try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(uri, null, null, null)) {
            return cursor.getCount();
        }
    }
}
