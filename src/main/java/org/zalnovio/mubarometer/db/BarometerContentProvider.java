/*
 * Exposes the pressure and alert tables of PressureDBHelper through a content provider with two
 * collection URIs, which each operation matches to a table name. Queries attach a notification URI
 * to the cursor. Insert, update, bulkInsert and delete call notifyChange on the same URI, so
 * cursors and observers registered on it refresh after writes. The helper is created in onCreate,
 * and each operation opens the database through it.
 */
package org.zalnovio.mubarometer.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class BarometerContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI_PRESSURE =
			Uri.parse("content://org.zalnovio.mubarometer.pro.db.BarometerContentProvider/pressure");

	public static final Uri CONTENT_URI_ALERTS =
           Uri.parse("content://org.zalnovio.mubarometer.pro.db.BarometerContentProvider/alerts");

	/**
	 * Maps the pressure and alerts paths under the provider authority to the collection codes; any
	 * other URI gives NO_MATCH.
	 */
	public static final UriMatcher sUriMatcher;

    public PressureDBHelper mDBHelper;

    private static final int PRESSURE_COLLECTION = 1;
    private static final int ALERT_COLLECTION = 2;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("org.zalnovio.mubarometer.pro.db.BarometerContentProvider",
        		"pressure", PRESSURE_COLLECTION);
        sUriMatcher.addURI("org.zalnovio.mubarometer.pro.db.BarometerContentProvider",
        		"alerts", ALERT_COLLECTION);
    }

	public BarometerContentProvider() {
	}

	@Override
	public boolean onCreate() {
        mDBHelper = new PressureDBHelper(getContext());
        return true;
	}

	@Override
	public String getType(Uri uri) {
        String mimeType;
        // Both tables report directory MIME types; no single-row URIs are matched.
        switch (sUriMatcher.match(uri)) {
            case PRESSURE_COLLECTION:
                mimeType = "vnd.android.cursor.dir/vnd.org.zalnovio.mubarometer.pro.db.BarometerContentProvider.pressure";
                break;
            case ALERT_COLLECTION:
                mimeType = "vnd.android.cursor.dir/vnd.org.zalnovio.mubarometer.pro.db.BarometerContentProvider.alerts";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return mimeType;
    }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		switch (sUriMatcher.match(uri)) {
		case PRESSURE_COLLECTION:
			qBuilder.setTables(PressureDBHelper.TABLE_PRESSURE);
			break;
		case ALERT_COLLECTION:
			qBuilder.setTables(PressureDBHelper.TABLE_ALERT);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Rows come back oldest first by timestamp when the caller gives no order.
		if (sortOrder == null) {
			sortOrder = PressureDBHelper.COLUMN_TIMESTAMP + " ASC";
		}
		Cursor c = qBuilder.query(db, projection, selection, selectionArgs, null, null,
								  sortOrder);

		// Lets the notifyChange calls in the write methods tell this cursor's observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        boolean replaceOnConflict = false;
        String tableName;
        switch (sUriMatcher.match(uri)){
        case PRESSURE_COLLECTION:
            tableName = PressureDBHelper.TABLE_PRESSURE;
            break;
        case ALERT_COLLECTION:
            tableName = PressureDBHelper.TABLE_ALERT;
            // Alert rows go through replace, which deletes a conflicting row and then inserts the
            // new one; pressure rows use a plain insert.
            replaceOnConflict = true;
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		long rowid;
		if (replaceOnConflict)
			rowid = db.replace(tableName, null, values);
        else
			rowid = db.insert(tableName, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The returned URI is built on the pressure URI with the row id from SQLiteDatabase, which
		// is -1 if the row was not written.
		return Uri.parse(BarometerContentProvider.CONTENT_URI_PRESSURE + "/" + rowid);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		boolean updated;
        switch (sUriMatcher.match(uri)){
        case PRESSURE_COLLECTION:
            // selection and selectionArgs are not used. A row with the same _ID as in values is
            // replaced, otherwise a new row is added, and 1 is reported without checking the
            // result.
            mDBHelper.getWritableDatabase().replace(PressureDBHelper.TABLE_PRESSURE, null, values);
            updated = true;
            break;
        default:
            updated = false;
            break;
        }
        // Observers are notified even when nothing was updated.
        getContext().getContentResolver().notifyChange(uri, null);
        return updated ? 1 : 0;
	}

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName;
        switch (sUriMatcher.match(uri)){
        case PRESSURE_COLLECTION:
            tableName = PressureDBHelper.TABLE_PRESSURE;
            break;
        default:
            // Alert URIs and unknown URIs return 0 instead of throwing.
            return 0;
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // All rows go into one transaction, so a thrown error rolls back every insert and
        // observers get one notification. The count returned is values.length even if single
        // inserts fail, since insert reports failure as -1 rather than throwing.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                db.insert(tableName, null, value);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return values.length;
    }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName;
        switch (sUriMatcher.match(uri)) {
        case PRESSURE_COLLECTION:
            tableName = PressureDBHelper.TABLE_PRESSURE;
            break;
        case ALERT_COLLECTION:
            tableName = PressureDBHelper.TABLE_ALERT;
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // A null selection deletes every row in the table.
        int affected = db.delete(tableName, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
	}
}
