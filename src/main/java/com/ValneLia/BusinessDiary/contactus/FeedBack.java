/*
 * Collects a free-text business enquiry or feedback message, stores it in shared preferences and
 * hands off to SendAllDetails, which reads it back to build an email. The heading depends on two
 * stored integers written by earlier screens, "Choosekey" and "Businesskey": only Choosekey 1 with
 * Businesskey 1 to 3 gives a business heading, and every other combination shows the feedback
 * heading. onCreate and onStart both load the same preference values into fields. The send click
 * must write the typed text under "TextKEY" before it starts the next screen, because that screen
 * reads it from there. An ad is requested only when the payment flag and the ad setting allow it.
 */
package com.ValneLia.BusinessDiary.contactus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.ValneLia.BusinessDiary.AdMethod;
import com.ValneLia.BusinessDiary.R;

public class FeedBack extends AppCompatActivity {

    EditText feedbackedit;
    TextView textView;
    TextView headerText;
    RelativeLayout back;
    RelativeLayout sendFeedBack;
    /**
     * Holds the last typed message. It is loaded from "TextKEY" (an empty string when nothing was
     * saved) and overwritten with the edit box text on send.
     */
    String gettextString;
    SharedPreferences getTextPref;
    SharedPreferences supportEnquiry;

    SharedPreferences chooseCategories;
    int chooseNo, intentNo;
    int businessIntentNo;
    SharedPreferences businessEnquiry;
    NestedScrollView nestedScrollView;
    SharedPreferences getIssueStringPref;
    String getIssueString, getOrderIdString;
    RelativeLayout feedBackEditTextLayout;

    LinearLayout linearads3;
    FrameLayout frameLayout;
    SharedPreferences sharedPreferencesStopAd;
    boolean check;
    SharedPreferences adpref;
    int adVal;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        sendFeedBack = findViewById(R.id.FeedBackNextLayout);
        feedbackedit = findViewById(R.id.ExtraTextEdit);
        textView = findViewById(R.id.TextView);
        headerText = findViewById(R.id.HeaderText);
        back = findViewById(R.id.BackLayout);
        feedBackEditTextLayout = findViewById(R.id.FeedBackEditTextLayout);
        nestedScrollView = findViewById(R.id.NestedScroll);

        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // Defaults to true when the "check" key is absent, so a fresh install passes this half of
        // the ad condition.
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

        // Choosekey 1 with Businesskey 2, for example, shows the reseller line. Choosekey 2 with
        // any Businesskey, or missing keys read as 0, falls to the feedback heading. These labels
        // are set only here, not in onStart.
        if (businessIntentNo == 1 && chooseNo == 1) {
            headerText.setText("Business Enquiry ");
            textView.setText("I want to sell your products and want to earn commission");
        } else if (businessIntentNo == 2 && chooseNo == 1) {
            headerText.setText("Business Enquiry ");
            textView.setText("I am interested in Reseller partnership opportunities");
        } else if (businessIntentNo == 3 && chooseNo == 1) {
            headerText.setText("Business Enquiry ");
            textView.setText("Enquiry details");
        } else {
            headerText.setText("Feedback or suggestion");
            textView.setText("Feedback or suggestion");
        }

        sendFeedBack.setOnClickListener(v -> {
            // Only an exactly empty field opens the prompt dialog. Text made only of spaces counts
            // as content and is saved and sent.
            if (feedbackedit.getText().toString().equals("")) {
                textDialog();
            } else {
                gettextString = feedbackedit.getText().toString();
                getTextPref = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
                SharedPreferences.Editor textEdit = getTextPref.edit();
                textEdit.putString("TextKEY", gettextString);
                // apply() updates the in-memory preferences at once, so SendAllDetails, started on
                // the next line, reads this text even though the disk write finishes later.
                textEdit.apply();

                Intent intent = new Intent(FeedBack.this, SendAllDetails.class);
                startActivity(intent);
            }
        });

        back.setOnClickListener(v -> onBackPressed());

        //AdsShow
        if (check && adVal == 2) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);
            AdMethod.ShowAds(FeedBack.this, frameLayout, linearads3);
        }

        //Keyboard manage
        nestedScrollView.setOnTouchListener((v, event) -> {
            // The first touch on the scroll area moves focus to the edit box and asks for the soft
            // keyboard. Returning true consumes that down event so the scroll view's own handling
            // does not receive it, while every other event type returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                feedbackedit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(feedbackedit, InputMethodManager.SHOW_IMPLICIT);
                return true;
            }
            return false;
        });

    }

    /**
     * Modal prompt shown when send is tapped with an empty field. It reads the category fields to
     * choose its message, and tapping OK dismisses it without changing the typed text.
     */
    private void textDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Fill your Details");
        if (businessIntentNo == 1 && chooseNo == 1) {
            builder.setMessage("Please type your message");
        } else if (businessIntentNo == 2 && chooseNo == 1) {
            builder.setMessage("Please type your message");
        } else if (businessIntentNo == 3 && chooseNo == 1) {
            builder.setMessage("Please type your message");
        } else {
            builder.setMessage("Please type your message");
        }

        builder.setPositiveButton("OK", (dialog, which) -> {
            feedbackedit.getText();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onStart() {
        // Reloads every stored value each time the screen becomes visible, so a category or text
        // changed on another screen is seen by later clicks and by the dialog. The header labels
        // stay as onCreate set them.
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

        super.onStart();
        adpref = getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
    }
}
