/*
 * Shows file-system paths as rows of a name and an icon, where names ending in ".json" get the
 * file icon and every other name gets the folder icon.
 */
package com.ValneLia.BusinessDiary.UI.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValneLia.BusinessDiary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileExplorerAdapter extends ArrayAdapter<String> {
    private List<String> paths;
    private Activity context;
    private Integer [] imageid;
    public FileExplorerAdapter(Activity context, List<String> paths) {
        super(context, R.layout.backup_files_row, paths);
        this.context = context;
        this.paths = paths;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on each call, with no parent passed.
        View rowView = inflater.inflate(R.layout.file_explorer_row, null, true);
        TextView textView = rowView.findViewById(R.id.nameFol);
        ImageView imageView = rowView.findViewById(R.id.imgFol);
        // Each name is the last path segment from File.getName, so "/sdcard/backup/notes.json"
        // shows as "notes.json".
        List<String> fileNames = new ArrayList<>();
        for (String path : paths) {
            fileNames.add(new File(path).getName());
        }

        textView.setText(fileNames.get(position));
        // The suffix test is case-sensitive, so "NOTES.JSON" gets the folder icon.
        if (fileNames.get(position).endsWith(".json")) {
            imageView.setImageResource(R.drawable.ic_file);
        } else {
            imageView.setImageResource(R.drawable.folder);
        }
        return rowView;
    }
}
