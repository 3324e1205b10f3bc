package com.ValneLia.BusinessDiary;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A plain alert with one message and one button that closes it.
 */
public class CallDialog {

    public static void showDialog(Activity activity, String title, String message, String button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button.isEmpty() ? "OK" : button, (dialog, which) -> dialog.dismiss());
        // The title is set only when non-empty, so an empty title gives a dialog with no title
        // bar.
        if (!title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
