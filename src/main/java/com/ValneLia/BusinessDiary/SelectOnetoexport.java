/*
 * A menu screen with a back arrow and two buttons. Each button starts a separate activity with an
 * intent that carries no extras, and this screen stays on the back stack beneath the one it
 * starts.
 */
package com.ValneLia.BusinessDiary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ValneLia.BusinessDiary.UI.Activities.DataRestoreActivity;

/**
 * Lets the user choose how to export: as a text file (TXTViewer) or as a backup to restore later
 * (DataRestoreActivity).
 */
public class SelectOnetoexport extends AppCompatActivity {
    Button buttonTxt, buttonBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_onetoexport);
        // The on-screen back arrow follows the same path as the system back button.
        findViewById(R.id.BackHomeImg).setOnClickListener(v -> {
            onBackPressed();
        });
        buttonTxt = findViewById(R.id.exportTxt);
        buttonBackup = findViewById(R.id.backupRestore);
        buttonTxt.setOnClickListener(v -> {
            startActivity(new Intent(SelectOnetoexport.this, TXTViewer.class));
        });
        buttonBackup.setOnClickListener(v -> {
            startActivity(new Intent(SelectOnetoexport.this, DataRestoreActivity.class));
        });
    }
}
