/*
 * Shows a support screen with one button. The button builds an ACTION_SENDTO intent with
 * recipient, subject and body filled in, and the subject and body include the app's name. The
 * intent goes through a chooser. If no activity can take it, a toast is shown instead of letting
 * the exception end the activity.
 */
package com.ValneLia.BusinessDiary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user how to reach technical support and opens an email to the support address.
 */
public class TechnicianActivity extends AppCompatActivity {
    Button buttonEmail;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician);
        buttonEmail = findViewById(R.id.emailTechSupport);
        buttonEmail.setOnClickListener(v -> {
            intent = new Intent(Intent.ACTION_SENDTO);
            // EXTRA_EMAIL takes an array of addresses, even when there is only one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@examplesoft.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Technical Support Request from App " + getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "Dear examplesoft.example Technical Support\nI am using your App " + getResources().getString(R.string.app_name) + " and have the following problem:");
            // The bare "mailto:" data limits the matching activities to email apps. The recipient
            // comes from EXTRA_EMAIL, not from the URI.
            intent.setData(Uri.parse("mailto:"));
            try {
                startActivity(Intent.createChooser(intent, "Perform action using..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(TechnicianActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
