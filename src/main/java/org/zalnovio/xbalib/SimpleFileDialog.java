/*
 * Builds an AlertDialog with a folder listing above a single-line name field. Tapping ".." or a
 * folder entry lists that folder, and tapping a file copies its name into the field. showDir
 * refills the shared name list and sets the adapter and dialog title, so chooseFile_or_Dir must
 * create both the adapter and the dialog before its first showDir call. On OK the typed name is
 * joined to the current folder and passed to the listener as an absolute path. File_Name_Ext both
 * filters the listed files and is appended to names outside "FileOpen" mode.
 */
package org.zalnovio.xbalib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// File chooser dialog: browses folders, lists the files of the current folder and hands the
// chosen path to the listener.
public class SimpleFileDialog {
    public interface SimpleFileDialogListener {
        void onChosenDir(String chosenDir);
    }

    // Suggested name shown in the name field.
    public String Default_File_Name = "";
    // When set, only files with this extension are listed, and it is added to a typed name without it.
    public String File_Name_Ext = "";

    private final Context mContext;
    private final String mMode;
    private final SimpleFileDialogListener mListener;
    /**
     * Current folder; both list entries and the typed name are resolved against it.
     */
    private File mDir;
    /**
     * Backing list of the adapter; showDir clears and refills this same list, then notifies the
     * adapter.
     */
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private AlertDialog mDialog;

    public SimpleFileDialog(Context context, String mode, SimpleFileDialogListener listener) {
        mContext = context;
        mMode = mode;
        mListener = listener;
    }

    public void chooseFile_or_Dir() {
        File start = Environment.getExternalStorageDirectory();
        // Falls back to the file-system root when external storage is absent or unreadable.
        mDir = (start != null && start.canRead()) ? start : new File("/");

        final EditText nameEdit = new EditText(mContext);
        nameEdit.setSingleLine();
        nameEdit.setText(Default_File_Name);

        ListView list = new ListView(mContext);
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mNames);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mNames.get(position);
                // Entries are told apart by their text: ".." goes up, a trailing "/" marks a
                // folder, and anything else is a file.
                if (name.equals("..")) {
                    // getParentFile is null at the root, and showDir then returns with nothing
                    // changed.
                    showDir(mDir.getParentFile());
                } else if (name.endsWith("/")) {
                    // Strips the "/" that showDir appended, so "Download/" opens the folder
                    // "Download".
                    showDir(new File(mDir, name.substring(0, name.length() - 1)));
                } else {
                    nameEdit.setText(name);
                }
            }
        });

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(nameEdit);

        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mDir.getAbsolutePath())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        // A blank name, or no listener, closes the dialog without a result.
                        if (name.length() == 0 || mListener == null)
                            return;
                        // In any mode but "FileOpen" with File_Name_Ext ".csv", typed "data"
                        // becomes "data.csv", while "data.csv" is left as is.
                        if (!"FileOpen".equals(mMode) && hasExt() && !name.endsWith(File_Name_Ext))
                            name += File_Name_Ext;
                        mListener.onChosenDir(new File(mDir, name).getAbsolutePath());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Runs after create(), because showDir sets the dialog's title.
        showDir(mDir);
        mDialog.show();
    }

    private boolean hasExt() {
        return File_Name_Ext != null && File_Name_Ext.length() > 0;
    }

    // Lists ".." (when there is a parent), then the folders with a trailing "/", then the files.
    private void showDir(File dir) {
        if (dir == null)
            return;
        mDir = dir;
        List<String> dirs = new ArrayList<>();
        List<String> files = new ArrayList<>();
        // listFiles gives null for an unreadable folder, and the list then holds only "..", if the
        // folder has a parent.
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (File f : entries) {
                if (f.isDirectory())
                    dirs.add(f.getName() + "/");
                else if (!hasExt() || f.getName().endsWith(File_Name_Ext))
                    files.add(f.getName());
            }
        }
        Collections.sort(dirs, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        mNames.clear();
        // The root has no parent, so it gets no ".." entry.
        if (dir.getParentFile() != null)
            mNames.add("..");
        mNames.addAll(dirs);
        mNames.addAll(files);
        mAdapter.notifyDataSetChanged();
        mDialog.setTitle(dir.getAbsolutePath());
    }
}
