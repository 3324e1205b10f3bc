/*
 * A file picker that starts at the external storage root. onCreateView makes the adapter over the
 * shared paths list and then calls showDirectory. showDirectory refills that same list in place
 * and notifies the adapter. A tap on a folder opens it; a tap on a file casts the host activity to
 * OnCompleteListener, passes it the path and closes the dialog. The host activity therefore has to
 * implement that interface. The Up button never leaves the starting root.
 */
package com.ValneLia.BusinessDiary.UI;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Adapter.FileExplorerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Browses device storage from the external storage root, showing folders and .json files; picking
 * a .json file hands its path to the activity's OnCompleteListener.
 */
public class FileExploreDialogFragment extends DialogFragment {

    public interface OnCompleteListener {
        void onComplete(String path);
    }

    /**
     * currentDir tracks the folder being shown, so that Up knows where to go.
     */
    File rootDir, currentDir;
    // shared with the adapter, which keeps this same list object
    List<String> paths = new ArrayList<>();
    FileExplorerAdapter adapter;
    TextView tvPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_file_explore, container, false);
        tvPath = view.findViewById(R.id.currentPath);
        ListView listView = view.findViewById(R.id.fileListView);
        adapter = new FileExplorerAdapter(getActivity(), paths);
        listView.setAdapter(adapter);
        // The adapter and tvPath must exist before the first showDirectory, because it writes to
        // both.
        rootDir = Environment.getExternalStorageDirectory();
        showDirectory(rootDir);

        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Positions line up with paths, because the adapter shows that same list.
            File file = new File(paths.get(position));
            if (file.isDirectory()) {
                showDirectory(file);
            } else {
                ((OnCompleteListener) getActivity()).onComplete(file.getAbsolutePath());
                dismiss();
            }
        });
        view.findViewById(R.id.buttonUp).setOnClickListener(v -> {
            // At the root the tap is ignored, so the user can never browse above the external
            // storage directory.
            if (!currentDir.equals(rootDir)) {
                showDirectory(currentDir.getParentFile());
            }
        });
        view.findViewById(R.id.buttonCancel).setOnClickListener(v -> dismiss());
        return view;
    }

    private void showDirectory(File dir) {
        currentDir = dir;
        tvPath.setText(dir.getAbsolutePath());
        List<File> folders = new ArrayList<>();
        List<File> jsonFiles = new ArrayList<>();
        // listFiles returns null when the folder cannot be read
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (file.getName().endsWith(".json")) {
                    jsonFiles.add(file);
                }
            }
        }
        // Sorting ignores case, so "apple" comes before "Banana".
        Comparator<File> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        Collections.sort(folders, byName);
        Collections.sort(jsonFiles, byName);
        // The list is cleared and refilled rather than replaced, so the adapter's reference stays
        // valid. Folders come first, then .json files.
        paths.clear();
        for (File file : folders) {
            paths.add(file.getAbsolutePath());
        }
        for (File file : jsonFiles) {
            paths.add(file.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
    }
}
