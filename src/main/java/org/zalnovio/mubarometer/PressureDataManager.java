/*
 * Persists barometer readings through the app's content provider and reads them back for plotting,
 * CSV export and import. saveValue stamps each reading, stores the timestamp in shared preferences
 * and then calls truncateOldData. truncateOldData prunes rows through truncateData at most once a
 * day, and only when the history length setting is below 366 days. loadDataForPeriod and
 * exportPressureData read the same pressure rows and convert each value with UnitsManager divided
 * by its pressureFixCoeff, and importPressureData reads back the first two columns that
 * exportPressureData writes. A separate alerts table holds an alert value written by
 * saveAlertValue and read by previousAlertValue.
 */
package org.zalnovio.mubarometer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.zalnovio.mubarometer.datafilters.WeightedFilter;
import org.zalnovio.mubarometer.db.BarometerContentProvider;
import org.zalnovio.mubarometer.db.PressureDBHelper;
import org.zalnovio.xbalib.XBAUtility;

public class PressureDataManager {

    static public void saveValue(Context context, float value){
        // Values of 10 or less are dropped before any write, so neither the timestamp preference
        // nor the truncation step is touched for them.
        if(value <= 10.0){
            return; // skip implausibly low readings
        }

        try {
            long now = System.currentTimeMillis();
            long updateInterval = ServicesUtils.getTrackingInterval(context, "trackingInterval");
            // round the date by update interval to leave one entry for one
            // time interval
            if (now % updateInterval < 4 * 60 * 1000 + 2) {
                // A reading in the first four minutes (plus 2 ms) of an interval is snapped to the
                // interval start, so readings near the scheduled time share one timestamp. Example
                // with a 30-minute interval of 1,800,000 ms: a reading 120,000 ms past a boundary
                // leaves a remainder below 240,002 and moves to the boundary, while one 5 minutes
                // past keeps its own time. A zero interval makes the modulo throw
                // ArithmeticException, which the catch below logs.
                now = (now / updateInterval) * updateInterval; // round it!
            }

            ContentValues values = new ContentValues();
            values.put("pressure", value);
            values.put("timestamp", now);

            ContentResolver resolver = context.getContentResolver();
            resolver.insert(BarometerContentProvider.CONTENT_URI_PRESSURE, values);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // The saved timestamp is the possibly rounded one, so it matches the inserted row.
            editor.putLong("lastRecordTimestamp", now).apply(); // save timestamp

            truncateOldData(context);
        } catch(Exception ex){
            XBAUtility.logException(context, ex);
        }
    }

    static public void truncateOldData(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        long historyLength = 366;
        try {
            // An unparsable historyLength keeps the 366-day default, which leaves pruning switched
            // off.
            historyLength = XBAUtility.parseLong(preferences.getString("historyLength", "366"), 366);
        }catch(NumberFormatException ex){}

        if(historyLength < 366) {
            long now = System.currentTimeMillis();
            long lastCheckTimeStamp = preferences.getLong("truncateTimestamp", 0);
            // truncateTimestamp defaults to 0, so the first call with a short history prunes at
            // once, and later calls prune only after more than 24 hours.
            if (now - lastCheckTimeStamp > 1000 * 60 * 60 * 24) { // <-- once a day check old data
                truncateData(context, historyLength);
                preferences.edit().putLong("truncateTimestamp", now).apply(); // mark last check
            }
        }
    }

    static public void saveAlertValue(Context context, float value){
        try {
            ContentValues values = new ContentValues();
            // Every alert is written with id 1, so the alerts table is addressed as a single
            // record, and previousAlertValue reads whichever row comes first.
            values.put("_id", 1);
            values.put("pressure", value);
            values.put("timestamp", System.currentTimeMillis());

            ContentResolver resolver = context.getContentResolver();
            resolver.insert(BarometerContentProvider.CONTENT_URI_ALERTS, values);
        }catch(Exception ex){
            if(Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }
        }
    }

    static public float previousAlertValue(Context context){
        // Stays 0 when the query returns null or no rows, so callers get 0 when no alert is
        // stored.
        float val = 0;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BarometerContentProvider.CONTENT_URI_ALERTS, PressureDBHelper.ALERT_PROJECTION, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndexPressure = cursor.getColumnIndexOrThrow("pressure");
                val = cursor.getFloat(columnIndexPressure);
            }
            cursor.close();
        }

        return val;
    }

    /**
     * Returns timestamps and converted pressures as two parallel arrays of the same length, or
     * null when the query returns null or no rows.
     */
    static public Pair<long[],float[]> loadDataForPeriod(Context context, long periodMillis, UnitsManager unitsManager){

        long start = System.currentTimeMillis() - periodMillis;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                BarometerContentProvider.CONTENT_URI_PRESSURE,
                PressureDBHelper.PRESSURE_PROJECTION,
                "timestamp > ?",
                new String[] {Long.toString(start)}, null);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A new smoothing filter is built on each call and fed rows in cursor order, and no sort
        // order is passed to the query, so its output follows the provider's default order.
        boolean tryToSmooth = preferences.getBoolean("smoothingFilter", false);

        WeightedFilter dataFilter = null;
        if(tryToSmooth){
            dataFilter = new WeightedFilter();
            dataFilter.setupFilter(preferences);
        }

        Pair<long[],float[]> whereToPut = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int size = cursor.getCount();
                whereToPut = new Pair<long[], float[]>(new long[size], new float[size]);

                int index = 0;
                int columnIndexTime = cursor.getColumnIndexOrThrow("timestamp");
                int columnIndexPressure = cursor.getColumnIndexOrThrow("pressure");
                do {
                    // elaborate the value
                    float preparedVal = cursor.getFloat(columnIndexPressure);
                    // Smoothing runs on the raw stored value, before unit conversion.
                    if(dataFilter != null){
                        preparedVal = dataFilter.processValue(preparedVal);
                    }

                    whereToPut.first[index] = cursor.getLong(columnIndexTime);
                    whereToPut.second[index] = unitsManager.convertPressure(preparedVal)/unitsManager.pressureFixCoeff;
                    index++;
                }while (cursor.moveToNext());

            }
            cursor.close();
        }

        return whereToPut;
    }

    static public File exportPressureData(Context context, UnitsManager unitsManager, String header) throws IOException {
        // prepare file
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // The file name carries the time to the minute, and the stream opens without append, so a
        // second export in the same minute overwrites the first.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
        String timeStr = dateFormat.format(cal.getTime());

        File baseFolder = context.getCacheDir();
        File exportFolder = new File(baseFolder, "ExportedData");
        exportFolder.mkdirs();

        File exportedFile = new File(exportFolder, "mBData"+timeStr+".csv");
        FileOutputStream output = new FileOutputStream(exportedFile, false);
        // The header is written verbatim, and importPressureData accepts a file only if this first
        // line splits into exactly four comma-separated parts.
        output.write((header+"\n").getBytes());

        // prepare db
        SimpleDateFormat displayFormater = new SimpleDateFormat();

        // The readable date uses the default locale's pattern, with one Calendar reused for every
        // row.
        Calendar calendar = Calendar.getInstance();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BarometerContentProvider.CONTENT_URI_PRESSURE, PressureDBHelper.PRESSURE_PROJECTION, null, null, null);
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndexTime = cursor.getColumnIndexOrThrow("timestamp");
                int columnIndexPressure = cursor.getColumnIndexOrThrow("pressure");
                do {
                    float pRaw = cursor.getFloat(columnIndexPressure);
                    long timestamp = cursor.getLong(columnIndexTime);
                    float pConverted = unitsManager.convertPressure(pRaw)/unitsManager.pressureFixCoeff;

                    String displayDate;
                    try {
                        calendar.setTimeInMillis(timestamp);
                        displayDate = displayFormater.format(calendar.getTime());
                    } catch (NumberFormatException ex) {
                        if (Fabric.isInitialized()) {
                            Crashlytics.logException(ex);
                        }
                        displayDate = "???";
                    }

                    // Each quoted row holds the stored timestamp, the raw pressure, the readable
                    // date and the converted pressure to two decimals. Locale.ROOT keeps a dot as
                    // the decimal separator, so the first two fields parse back in
                    // importPressureData.
                    String str = String.format(Locale.ROOT, "\"%d\", \"%f\", \"%s\", \"%.2f\"\n", timestamp, pRaw, displayDate, pConverted);
                    output.write(str.getBytes());
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        output.flush();
        output.close();

        return exportedFile;
    }

    static public boolean importPressureData(Context context, String fileName) throws IOException {
        boolean success = false;

        File file = new File(fileName);
        BufferedReader reader = new BufferedReader(new FileReader(file));

        String firstLine = reader.readLine();

        // An empty file has no header line and is refused like a wrong header.
        String[] columns = firstLine == null ? new String[0] : firstLine.split(",");

        // Any other column count closes the reader and returns false without reading data lines.
        if(columns.length == 4){
            try {
                ArrayList<ContentValues> records = new ArrayList<ContentValues>();

                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        String[] parts = line.split(",");
                        // Example: an exported line starting "1500000000000", "1013.250000" splits
                        // into a first part that becomes 1500000000000 once quotes are removed and
                        // a second part " 1013.250000". Float.parseFloat accepts that second part
                        // because it trims surrounding whitespace. Columns after the second are
                        // never read, so commas inside the date field do not matter.
                        Long time = Long.parseLong(parts[0].replace("\"",""));
                        float pressure = Float.parseFloat(parts[1].replace("\"", ""));
                        ContentValues values = new ContentValues();
                        values.put("pressure", pressure);
                        values.put("timestamp", time);

                        records.add(values);
                    }catch(Exception ex){
                        XBAUtility.logException(context, ex);
                    }
                }

                ContentResolver resolver = context.getContentResolver();
                // All parsed rows go into one bulkInsert, and success becomes true whenever it
                // returns without throwing, even if no row parsed.
                resolver.bulkInsert(BarometerContentProvider.CONTENT_URI_PRESSURE, records.toArray(new ContentValues[records.size()]));

                success = true;
            }catch(Exception ex){
                XBAUtility.logException(context, ex);
            }finally {
                reader.close();
            }
        } else {
            reader.close();
        }

        return success;
    }

    static public void truncateData(Context context, long olderThanDays){
        // olderThanDays is a long, so the product uses long arithmetic; 30 days puts the border
        // 2,592,000,000 ms before now.
        long border = System.currentTimeMillis() - olderThanDays * 24 * 60 * 60 * 1000;

        ContentResolver resolver = context.getContentResolver();
        resolver.delete(
                BarometerContentProvider.CONTENT_URI_PRESSURE,
                "timestamp < ?",
                new String[]{Long.toString(border)});
    }

    static public void removeRecords(Context context, ArrayList<Long> ids){
        // Example: ids [3, 7] give "_id IN (3,7)".
        String where = "_id IN ("+ TextUtils.join(",", ids)+")";

        ContentResolver resolver = context.getContentResolver();
        resolver.delete(BarometerContentProvider.CONTENT_URI_PRESSURE, where, null);
    }
}
