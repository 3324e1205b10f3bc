/*
 * Shows a summary of the user's enquiry and sends it as an email through whichever mail app the
 * user picks. Every input comes from shared preferences written by earlier screens. "Choosekey"
 * picks the category (business, support or feedback, as the labels here show), "Businesskey" or
 * "Supportkey" picks the subtype, "TextKEY" or "IssueTextKEY" holds the message, and
 * "OrderTextKEY" with "yesNokey" supplies the order line. onCreate loads these values, fills the
 * summary TextViews and wires the send button. The send handler builds the body from the fields
 * and from text already placed in the summary views, so those views must be filled before the
 * click. onStart reloads the same values each time the screen is shown.
 */
package com.ValneLia.BusinessDiary.contactus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ValneLia.BusinessDiary.AdMethod;
import com.ValneLia.BusinessDiary.R;

public class SendAllDetails extends AppCompatActivity {
    RelativeLayout back;
    TextView swname, swOrder, swIssue, swIssue1, swname1, swOrder1;
    RelativeLayout send;
    String gettextString, getIssueString, getOrderIdString;
    SharedPreferences getTextPref, chooseCategories, supportEnquiry, getIssueStringPref;
    SharedPreferences businessEnquiry;
    /**
     * A value of 1 means an order ID was given. Any other value, including the default 0, shows
     * the not-purchased sentence on purchase-related support requests.
     */
    int yesNo;
    int chooseNo, intentNo, businessIntentNo;
    SharedPreferences yesPref;

    LinearLayout linearads3;
    FrameLayout frameLayout;
    SharedPreferences sharedPreferencesStopAd;
    boolean check;
    SharedPreferences adpref;
    int adVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_all_details);

        back = findViewById(R.id.BackLayout);
        swname = findViewById(R.id.SWName);
        swOrder = findViewById(R.id.SWOrder);
        swIssue = findViewById(R.id.SWIssue);

        swname1 = findViewById(R.id.SWName1);
        swOrder1 = findViewById(R.id.SWOrder1);
        swIssue1 = findViewById(R.id.SWIssue1);

        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());
        send = findViewById(R.id.SendLayout);

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);

        supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);

        businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);

        getTextPref = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        gettextString = getTextPref.getString("TextKEY", "");

        adpref = getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");

        yesPref = getSharedPreferences("yesNo", MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);

        // Any Choosekey outside 1 to 3, such as the default 0, skips all branches and leaves the
        // summary views as the layout defines them.
        if (chooseNo == 1) {
            //Show the details of a Business Enquiry
            if (businessIntentNo == 1) {
                swname1.setText("Enquiry  For :");
                swname.setText(" Affiliated sign up Request");
            } else if (businessIntentNo == 2) {
                swname1.setText("Enquiry  For :");
                swname.setText(" Reseller Partner Request");
            } else if (businessIntentNo == 3) {
                // Option 3 hides both name rows but still sets their text. The email branch for
                // this option does not include the name line.
                swname1.setVisibility(View.GONE);
                swname.setVisibility(View.GONE);
                swname1.setText("Other enquiry :");
                swname.setText(" Other enquiry");
            }
            swIssue1.setText("Enquiry details: ");
            swIssue.setText(gettextString);

            // Business enquiries carry no order number, so both order rows are hidden.
            swOrder1.setVisibility(View.GONE);
            swOrder.setVisibility(View.GONE);

        } else if (chooseNo == 2) {
            // A Supportkey outside 1 to 4 leaves the name row as the layout defines it, while the
            // issue text below is still shown.
            if (intentNo == 1) {
                swname1.setText("Enquiry for:");
                swname.setText("Unable to use a Feature");
            } else if (intentNo == 2) {
                swname1.setText("Enquiry for:");
                swname.setText("Query related to Purchase");
            } else if (intentNo == 3) {
                swname1.setText(" Enquiry for");
                swname.setText("Reporting a Bug");
            } else if (intentNo == 4) {
                swname1.setText("Enquiry for");
                swname.setText("Technical Support");
            }

            swIssue1.setText("Issue Details: ");
            swIssue.setText(getIssueString);

            // Example: Supportkey 2 with yesNokey 1 and a stored order "A12" shows "Order ID: "
            // and "A12". With yesNokey 0 the value row reads the not-purchased sentence instead.
            // Options 1 and 3 hide both order rows.
            if (intentNo == 1 || intentNo == 3) {
                swOrder1.setVisibility(View.GONE);
                swOrder.setVisibility(View.GONE);
            } else if (intentNo == 2 || intentNo == 4) {
                if (yesNo == 1) {
                    swOrder1.setText("Order ID: ");
                    swOrder.setText(getOrderIdString);
                } else {
                    swOrder1.setText("Order ID: ");
                    swOrder.setText("No, I have not purchased yet.");
                }
            }

        } else if (chooseNo == 3) {
            swname1.setVisibility(View.GONE);
            swname.setVisibility(View.GONE);

            swIssue1.setText("Feedback or Suggestion: ");
            swIssue.setText(gettextString);
        }

        back.setOnClickListener(v -> onBackPressed());

        //Let the user pick an email client
        send.setOnClickListener(v -> {
            // ACTION_SENDTO with a bare mailto: URI limits the matching apps to email handlers.
            // Recipient, subject and body are added as extras.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));

            // Enter the Recipient Email Address
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});

            // Enter the Subject for your Email
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry From App:" + getString(R.string.app_name));

            // Email Body depends on the chosen category
            if (chooseNo == 1 && businessIntentNo == 1) {
                // Business options 1 and 2 build the same body. The request label is copied from
                // swname, so it carries the text onCreate set for that option.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "
                        + getString(R.string.app_name) + " and I have following query:" + "\n\nSupport Request for:" +
                        swname.getText().toString() + "\n\nEnquiry details:\n" + gettextString);
            } else if (chooseNo == 1 && businessIntentNo == 2) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "
                        + getString(R.string.app_name) + " and I have following query:" + "\n\nSupport Request for:" +
                        swname.getText().toString() + "\n\nEnquiry details:\n" + gettextString);
            } else if (chooseNo == 2) {
                // Support options 2 and 4 add the order line as shown: the order ID, or "not
                // purchased" when "yesNokey" is not 1.
                if (intentNo == 2 || intentNo == 4) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "
                            + getString(R.string.app_name) + " and I have following query:" + "\n\nSupport Request for:" +
                            swname.getText().toString() + "\n\n Issue Details:\n" + getIssueString +
                            "\n\nOrder Id:" + swOrder.getText().toString());
                } else {
                    // Email Body
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "
                            + getString(R.string.app_name) + " and I have following query:" + "\n\nSupport Request for:" +
                            swname.getText().toString() + "\n\n Issue Details:\n" + getIssueString + "\n\n");

                }
            } else if (chooseNo == 3) {
                // Email Body
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App " + getString(R.string.app_name) +
                        " and I have following query:" + "\n\nFeedback or suggestion:\n" + gettextString);
            } else if (chooseNo == 1 && businessIntentNo == 3) {
                // This business option is tested after the feedback branch, but the conditions do
                // not overlap, so the order does not change the result. When no branch matches,
                // such as Choosekey 1 with Businesskey 0, the intent is sent with no body extra.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "
                        + getString(R.string.app_name) + " and I have following query:" + "\n\n Enquiry details:\n" + gettextString);
            }

            // createChooser makes the user pick a mail app each time. If no activity can handle
            // it, the exception is caught and a short toast is shown instead of the app crashing.
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
            // Writes the current category, subtype and yes/no values to the error log on every
            // send tap.
            Log.e("Abc", "Choose" + chooseNo + "Yes No:-" + yesNo + "intentNo" + intentNo + "businessIntentNo" + businessIntentNo);
        });

        // Uses the same ad rule as the other contact screens: the stored "check" must be true (the
        // default) and "ads" must equal 2.
        if (check && adVal == 2) {
            //AdsShow
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);
            AdMethod.ShowAds(SendAllDetails.this, frameLayout, linearads3);
        }

    }

    @Override
    protected void onStart() {
        // Reloads all stored values each time the screen becomes visible. The send handler reads
        // these fields at click time, while the summary views keep what onCreate wrote.
        super.onStart();

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);

        supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);

        businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);

        getTextPref = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        gettextString = getTextPref.getString("TextKEY", "");

        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");

        yesPref = getSharedPreferences("yesNo", MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);

        adpref = getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        Log.e("Abc", "Choose" + chooseNo + "yes no:-" + yesNo + "intentNo" + intentNo + "businessIntentNo" + businessIntentNo);
    }

}
