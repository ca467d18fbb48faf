/*
 * Robolectric tests of the data table screen: listing, sorting, checking and deleting readings,
 * trimming old ones, exporting a shared CSV, and importing CSV files through SimpleFileDialog.
 * Before each test, three mbar readings are stored, aged ten days, one day and zero. Every button
 * press or dialog confirm is followed by settle, which runs the main looper until the
 * CursorLoader's query ends. The list checked afterwards then shows the changed data.
 */
package org.zalnovio.mubarometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.zalnovio.mubarometer.db.BarometerContentProvider;
import org.zalnovio.mubarometer.pro.R;

@RunWith(RobolectricTestRunner.class)
public class DataTableActivityTest {
    /**
     * One day in milliseconds, 86400000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityController<DataTableActivity> controller;
    private DataTableActivity activity;

    @Before
    public void storeReadings() {
        FileProviderRoots.forget();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pressureUnits", "2").apply();
        // Stored the way PressureDataManager.saveValue stores a reading.
        long now = System.currentTimeMillis();
        // Ages of ten days, one day and zero, so keeping five days removes only the 1000 reading.
        store(1000f, now - 10 * DAY);
        store(1010f, now - DAY);
        store(1020f, now);
        controller = Robolectric.buildActivity(DataTableActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @Test
    public void rowsNewestFirstSortAndDeleteCheckedRows() {
        assertEquals("Pressure, mbar", ((TextView) activity.findViewById(R.id.tvValueHeader)).getText().toString());
        // Rows are listed newest first, in mbar with one decimal.
        assertEquals(Arrays.asList("1020.0", "1010.0", "1000.0"), values());

        click(R.id.butSort);
        assertEquals(Arrays.asList("1000.0", "1010.0", "1020.0"), values());

        View delete = activity.findViewById(R.id.butDelRecords);
        // Checking one row shows the delete button, and unchecking it hides the button again.
        View check = row(0).findViewById(R.id.cbRow);
        check.performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        check.performClick();
        assertEquals(View.INVISIBLE, delete.getVisibility());

        // After the ascending sort, rows 0 and 2 hold 1000 and 1020, so 1010 is left.
        row(0).findViewById(R.id.cbRow).performClick();
        row(2).findViewById(R.id.cbRow).performClick();
        click(R.id.butDelRecords);
        assertEquals(Arrays.asList("1010.0"), values());
    }

    @Test
    public void deleteOldKeepsTheGivenDaysAndIgnoresEmptyInput() {
        click(R.id.butDelOld);
        // An empty days field deletes nothing, and all three rows remain.
        confirm("");
        assertEquals(3, values().size());

        click(R.id.butDelOld);
        confirm("5");
        assertEquals(Arrays.asList("1020.0", "1010.0"), values());
        assertEquals("Kept the last 5 days", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportSharesCsvThatImportsBackAndBadHeaderIsRefused() throws Exception {
        click(R.id.butShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/csv", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("org.zalnovio.mubarometer.pro.fileprovider", stream.getAuthority());
        // Left open: closing the provider's descriptor needs java.io opened to Robolectric.
        InputStream in = activity.getContentResolver().openInputStream(stream);
        String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String[] lines = csv.split("\n");
        // The header names pressure twice. The file has the header plus one line per reading, 4
        // lines in all. The first data line is the oldest reading: the raw value to six decimals,
        // ending with the value to two.
        assertEquals("Timestamp,Pressure (mbar),Date,Pressure (mbar)", lines[0]);
        assertEquals(4, lines.length);
        assertTrue(lines[1], lines[1].contains("\"1000.000000\"") && lines[1].endsWith("\"1000.00\""));

        File folder = Environment.getExternalStorageDirectory();
        folder.mkdirs();
        // Saves the export under the name the import dialog suggests, next to a file whose
        // three-column header differs from the export's.
        Files.write(new File(folder, "mBData.csv").toPath(), csv.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "bad.csv").toPath(), "Timestamp,Pressure,Date\n\"1\", \"990.0\", \"x\"\n".getBytes(StandardCharsets.UTF_8));

        // First import asks for the storage permission; the granted request runs on resume.
        click(R.id.butImport);
        // The first press only asks for permission. Granting it and then pausing and resuming lets
        // the activity open the file dialog.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        chooseFile("bad.csv");
        // The file with the wrong header is refused, so the table still has three rows.
        assertEquals(3, values().size());

        click(R.id.butImport);
        chooseFile(null); // the suggested name, mBData.csv
        // Importing the export adds each reading again, so every value appears twice, newest
        // first.
        assertEquals(Arrays.asList("1020.0", "1020.0", "1010.0", "1010.0", "1000.0", "1000.0"), values());
    }

    private static void store(float mbar, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("pressure", mbar);
        values.put("timestamp", timestamp);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(BarometerContentProvider.CONTENT_URI_PRESSURE, values);
    }

    /** Lets the CursorLoader finish its background query and the list lay out its rows. */
    private void settle() {
        // Up to 500 rounds of 20 ms looper time and 10 ms real sleep, because the query runs on
        // another thread. The final 100 ms idle lets the list lay out.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!activity.getSupportLoaderManager().hasRunningLoaders())
                break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private View row(int index) {
        // getChildAt counts laid-out rows from the top of the list.
        return ((ListView) activity.findViewById(R.id.lvDataTable)).getChildAt(index);
    }

    private List<String> values() {
        ListView list = activity.findViewById(R.id.lvDataTable);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            values.add(((TextView) list.getChildAt(i).findViewById(R.id.tvValue)).getText().toString());
        return values;
    }

    /** Types into the latest dialog's field (the days field) and presses OK. */
    private void confirm(String days) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(days);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** In the file dialog, types the name (null keeps the suggested one) and presses OK. */
    private void chooseFile(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        // Child 1 of SimpleFileDialog's layout is the name field, below the list at child 0.
        EditText nameField = (EditText) layout.getChildAt(1);
        if (name != null)
            nameField.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
