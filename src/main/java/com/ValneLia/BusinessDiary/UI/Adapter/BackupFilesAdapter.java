/*
 * Binds a list of files to rows that each show a file name and two buttons. Each button reports
 * the file's absolute path and a fixed operation string, "Restore" or "Share", to FileClicked, so
 * the receiver must compare those exact strings. The adapter keeps the caller's list object, so
 * after that list changes the caller has to notify the adapter itself.
 */
package com.ValneLia.BusinessDiary.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.R;

import java.io.File;
import java.util.List;

/**
 * Lists backup files by name, each with Restore and Share buttons that are handed to FileClicked.
 */
public class BackupFilesAdapter extends RecyclerView.Adapter<BackupFilesAdapter.MyViewHolder> {

    public interface FileClicked {
        /**
         * operation is either "Restore" or "Share", matching the button that was pressed.
         */
        void fileOperationPerformed(String path, String operation);
    }

    private Context context;
    private List<File> fileList;
    private FileClicked fileClicked;

    public BackupFilesAdapter(Context context, List<File> fileList, FileClicked fileClicked) {
        this.context = context;
        this.fileList = fileList;
        this.fileClicked = fileClicked;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.backup_files_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The listeners are set again on every bind, so a recycled row always acts on the file at
        // its current position.
        final File file = fileList.get(position);
        holder.fileName.setText(file.getName());
        holder.restore.setOnClickListener(v -> fileClicked.fileOperationPerformed(file.getAbsolutePath(), "Restore"));
        holder.share.setOnClickListener(v -> fileClicked.fileOperationPerformed(file.getAbsolutePath(), "Share"));
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Looks up the row's three views once, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        Button restore, share;

        public MyViewHolder(View view) {
            super(view);
            fileName = view.findViewById(R.id.backupFileName);
            restore = view.findViewById(R.id.restoreFile);
            share = view.findViewById(R.id.shareFile);
        }
    }
}
