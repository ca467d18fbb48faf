/*
 * Creates and upgrades the SQLite database pressure_data, which holds a pressure table and an
 * alert table of timestamped readings. Table names, column names and projections are shared as
 * constants so the content provider and its callers use the same schema. Version 2 adds a
 * timestamp index when a version 1 database is upgraded.
 */
package org.zalnovio.mubarometer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.zalnovio.xbalib.XBAUtility;

public class PressureDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_PRESSURE = "pressure";
    public static final String TABLE_ALERT = "alert";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_PRESSURE = "pressure";

    public static final String[] PRESSURE_PROJECTION = new String[] {COLUMN_TIMESTAMP, COLUMN_PRESSURE};
    /**
     * Both projections select the timestamp and pressure columns only.
     */
    public static final String[] ALERT_PROJECTION = new String[] {COLUMN_TIMESTAMP, COLUMN_PRESSURE};

    /**
     * The temperature column is left out of the projections and takes -273 when an insert does not
     * supply it.
     */
    private static final String CREATE_TABLE_PRESSURE =
            "CREATE TABLE if not exists " + TABLE_PRESSURE + " (" +
                    BaseColumns._ID + " integer PRIMARY KEY autoincrement," +
                    COLUMN_TIMESTAMP + " integer NOT NULL," +
                    COLUMN_PRESSURE + " real NOT NULL," +
                    "temperature" + " integer NOT NULL DEFAULT -273)";

    private static final String CREATE_TABLE_ALERT =
            "CREATE TABLE if not exists " + TABLE_ALERT + " (" +
                    BaseColumns._ID + " integer PRIMARY KEY autoincrement," +
                    COLUMN_TIMESTAMP + " integer NOT NULL," +
                    COLUMN_PRESSURE + " real NOT NULL" +
                    ")";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, passing their old
     * number.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "pressure_data";

    public PressureDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets these statements run without error where the tables are already
        // present.
        db.execSQL(CREATE_TABLE_PRESSURE);
        db.execSQL(CREATE_TABLE_ALERT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The index supports the provider's default ordering by timestamp. A failure is logged and
        // reported to Crashlytics when Fabric is initialized, and the upgrade still completes.
        if (oldVersion < 2) {
            try {
                db.execSQL("CREATE INDEX if not exists timestamp_idx ON pressure("+COLUMN_TIMESTAMP+")");
            }
            catch (Exception ex){
                XBAUtility.L(ex.getMessage());
                if (Fabric.isInitialized()) {
                    Crashlytics.logException(ex);
                }
            }
        }
    }
}
