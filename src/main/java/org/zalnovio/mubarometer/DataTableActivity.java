/*
 * Shows stored pressure readings in a list that a cursor loader fills from the barometer content
 * provider, sorted by timestamp. It lets the user tick rows, delete them, drop old data, share the
 * data as CSV or import a CSV file. Each row's checkbox reports to this activity through the
 * RecordSelectionListener callbacks, which keep mSelectedRecords and the delete button's
 * visibility in step. Importing needs storage read permission on newer Android, so a granted
 * request is stored in a static field and acted on in the next onResume.
 */
package org.zalnovio.mubarometer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.zalnovio.mubarometer.db.BarometerContentProvider;
import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.SimpleFileDialog;
import org.zalnovio.xbalib.XBAUtility;

public class DataTableActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, RecordSelectionListener {
    /**
     * Request code of a permission grant waiting to be acted on, or -1 if none; only code 0
     * (import) is handled in onResume.
     */
    public static int PENDING_PERMISSION_REQUEST = -1;
    /**
     * Ids of ticked rows; DataAdapter reads it to restore checkbox state as rows are rebound.
     */
    public ArrayList<Long> mSelectedRecords = new ArrayList<>();
    /**
     * mSortOrderIndex picks one of these two entries, so it must stay 0 or 1.
     */
    public String[] mSortOrder = new String[]{"timestamp DESC", "timestamp ASC"};
    public int mSortOrderIndex = 0;
    public DataAdapter mAdapter;
    public UnitsManager mUnitsManager;

    /**
     * Shown only while at least one record is selected.
     */
    public ImageView mButDelRecords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setTheme(ThemeManager.themeId(this, prefs));
        setContentView(R.layout.data_table_layout);

        mUnitsManager = new UnitsManager(prefs);

        mAdapter = new DataAdapter(this, null, mUnitsManager, this);
        ListView lv = findViewById(R.id.lvDataTable);
        lv.setAdapter(mAdapter);

        TextView tv = findViewById(R.id.tvValueHeader);
        String caption = getString(R.string.dt_pressure, getString(mUnitsManager.pressureSuffixId()));
        tv.setText(caption);

        getSupportLoaderManager().initLoader(1, null, this);
        mButDelRecords = findViewById(R.id.butDelRecords);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A grant recorded by onRequestPermissionsResult for code 0 restarts the import once the
        // activity is back in front.
        switch (PENDING_PERMISSION_REQUEST) {
            case 0:
                importData();
                break;
        }
        // Cleared after each resume so a past grant does not trigger another import.
        PENDING_PERMISSION_REQUEST = -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The granted request is handled in onResume
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Denials, and results with more than one permission, leave the field unchanged.
            PENDING_PERMISSION_REQUEST = requestCode;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The sort order is read here, so changing mSortOrderIndex only takes effect once the
        // loader is recreated.
        return new CursorLoader(this, BarometerContentProvider.CONTENT_URI_PRESSURE, null, null, null, mSortOrder[mSortOrderIndex]);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter takes the new cursor and redraws; the loader keeps ownership of the cursor.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor before the loader releases it.
        mAdapter.swapCursor(null);
    }

    @Override
    public void addRecord(long id) {
        // A tick adds the id, so the delete button becomes visible.
        mSelectedRecords.add(id);
        mButDelRecords.setVisibility(mSelectedRecords.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void removeRecord(long id) {
        // The long id is boxed to Long, so this removes the matching value, not an element at that
        // index.
        mSelectedRecords.remove(id);
        mButDelRecords.setVisibility(mSelectedRecords.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isRecordSelected(long id) {
        return mSelectedRecords.contains(id);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butDelOld:
                truncateOldData();
                break;
            case R.id.butSort:
                // Toggles 0 to 1 and back, keeping the index inside mSortOrder.
                mSortOrderIndex = 1 - mSortOrderIndex;
                // Restarting builds a new loader, so onCreateLoader reads the new sort order.
                getSupportLoaderManager().restartLoader(1, null, this);
                break;
            case R.id.butShare:
                exportPressureData();
                break;
            case R.id.butImport:
                importCommand();
                break;
            case R.id.butDelRecords:
                // With nothing selected, no delete call is made, but the selection and button are
                // still reset.
                if (mSelectedRecords.size() > 0)
                    PressureDataManager.removeRecords(this, mSelectedRecords);
                // The deleted rows leave the selection, and the button hides with it.
                mSelectedRecords.clear();
                mButDelRecords.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public final void exportPressureData() {
        try {
            File f = PressureDataManager.exportPressureData(this, mUnitsManager,
                    getString(R.string.export_header, getString(mUnitsManager.pressureSuffixId())));
            // A null file means there was nothing to export.
            if (f == null) {
                Toast.makeText(this, R.string.export_no_data, Toast.LENGTH_SHORT).show();
                return;
            }

            // FileProvider turns the file into a content URI that other apps can read.
            Uri contentUri = FileProvider.getUriForFile(this, "org.zalnovio.mubarometer.pro.fileprovider", f);
            Intent intentShareFile = ShareCompat.IntentBuilder.from(this).setType("text/csv")
                    .addStream(contentUri)
                    .createChooserIntent();

            startActivity(intentShareFile);

        } catch (Exception e) {
            // The exception goes to Crashlytics only when Fabric is running; the user always sees
            // the failure toast.
            if (Fabric.isInitialized())
                Crashlytics.logException(e);
            Toast.makeText(this, getString(R.string.export_failed_format, e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    public final void truncateOldData() {
        // The text field takes digits only; its value is the number of days to keep.
        final EditText daysEditText = new EditText(this);
        daysEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle(R.string.truncate_title)
                .setMessage(R.string.truncate_days_to_save)
                .setView(daysEditText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = String.valueOf(daysEditText.getText());
                        // An empty field closes the dialog without truncating.
                        if (value.length() > 0)
                            truncateOldData(value);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * Parses the day count and truncates; for "30", days is 30 and the toast reports 30.
     */
    public final void truncateOldData(String value) {
        try {
            // A number too large for a long throws here and is logged by the catch below.
            long days = Long.valueOf(value);

            PressureDataManager.truncateData(this, days);
            Toast.makeText(this, getString(R.string.truncate_message, days), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            XBAUtility.logException(this, e);
        }
    }

    public final void importCommand() {
        // Below Android M, storage permission is granted at install, so import starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importData();
            return;
        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            importData();
        else
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
    }

    public final void importData() {
        SimpleFileDialog fileOpenDialog = new SimpleFileDialog(this, "FileOpen",
                new SimpleFileDialog.SimpleFileDialogListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        try {
                            // Called with the path the user picked in the file dialog; read
                            // failures are logged, not shown.
                            PressureDataManager.importPressureData(DataTableActivity.this, chosenDir);
                        } catch (IOException e) {
                            XBAUtility.logException(DataTableActivity.this, e);
                        }
                    }
                });
        // File name the dialog suggests by default.
        fileOpenDialog.Default_File_Name = "mBData.csv";
        fileOpenDialog.chooseFile_or_Dir();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void requestPermission(String permission, int requestCode) {
        // Both branches make the same single-permission request with the caller's request code.
        if (shouldShowRequestPermissionRationale(permission)) {
            requestPermissions(new String[]{permission}, requestCode);
            return;
        }
        requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Binds each provider row to a date, a pressure value and a checkbox whose state comes from
     * the listener.
     */
    public class DataAdapter extends ResourceCursorAdapter {
        public RecordSelectionListener mListener;
        public UnitsManager mUnitsManager;

        public DataAdapter(Context context, Cursor c, UnitsManager unitsManager, RecordSelectionListener listener) {
            super(context, R.layout.data_table_row, c);
            mUnitsManager = unitsManager;
            mListener = listener;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Column indexes are looked up for each row; a missing column throws.
            int idCol = cursor.getColumnIndexOrThrow("_id");
            int timestampCol = cursor.getColumnIndexOrThrow("timestamp");
            int pressureCol = cursor.getColumnIndexOrThrow("pressure");

            TextView tv = view.findViewById(R.id.tvDate);
            long timestamp = cursor.getLong(timestampCol);
            String ts = mUnitsManager.timeStampToStr(context, timestamp);
            tv.setText(ts);

            tv = view.findViewById(R.id.tvValue);
            float pressure = cursor.getFloat(pressureCol);
            // The stored pressure goes through the units manager's conversion and is then divided
            // by pressureFixCoeff before it is shown.
            tv.setText(String.valueOf(mUnitsManager.convertPressure(pressure) / mUnitsManager.pressureFixCoeff));

            final long recordId = cursor.getLong(idCol);

            CheckBox cb = view.findViewById(R.id.cbRow);
            // Rows are recycled views, so the checkbox state is restored from the selection and
            // the listener is replaced on every bind.
            cb.setChecked(mListener.isRecordSelected(recordId));
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked())
                        mListener.addRecord(recordId);
                    else
                        mListener.removeRecord(recordId);
                }
            });
        }
    }
}
