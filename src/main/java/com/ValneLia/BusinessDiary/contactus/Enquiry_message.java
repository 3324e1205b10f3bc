/*
 * Support message form with two steps in one activity. First the user writes an issue text, which
 * is saved under "IssueTextKEY" in "SHARED_PREFS1". If "Supportkey" is 2 or 4, the issue layout is
 * swapped for an order step. That step saves either the typed order ID or a fixed "not purchased"
 * sentence under "OrderTextKEY" and a yes/no code in "yesNo", then opens SendAllDetails. Any other
 * "Supportkey" value goes straight to SendAllDetails after the issue step. backNo records whether
 * the order step is showing, so Back returns to the issue step instead of closing the activity.
 */
package com.ValneLia.BusinessDiary.contactus;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.ValneLia.BusinessDiary.AdMethod;
import com.ValneLia.BusinessDiary.R;

public class Enquiry_message extends AppCompatActivity {

    RelativeLayout issueLayout,orderLayout,issuesNextLayout,orderNextLayout,back,back1,orderEditLayout;
    RelativeLayout issuesEditTextLayout;
    EditText issueET,orderET;
    NestedScrollView nestedScrollView,nestedScrollVieworder;
    LinearLayout linearads3;
    RadioButton yesRB,noRB;
    /**
     * 2 means the order step is showing, 1 means Back has just returned from it, and 0 means a
     * SendAllDetails launch came straight from the issue step. onBackPressed only checks for 2;
     * any other value finishes the activity.
     */
    int backNo=0;
    /**
     * The initial 1 is replaced in onCreate by the stored "yesNokey" value, which defaults to 0.
     */
    int yesNo=1;
    int intentNo;
    /**
     * Stored as the order text when the No option is selected, so "OrderTextKEY" is never empty on
     * that path.
     */
    String noOrderId="No, I have not purchased yet.";
    SharedPreferences getIssueStringPref,yesPref,supportEnquiry;
    String getIssueString,getOrderIdString;
    boolean check;
    SharedPreferences sharedPreferencesStopAd;
    FrameLayout frameLayout;
    SharedPreferences adpref;
    int adVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_message);


        //shared Preference for valuesFile
        supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
        // Read once in onCreate. It decides whether the issue step's Next shows the order step,
        // and onStart does not refresh it.
        intentNo = supportEnquiry.getInt("Supportkey", 0);
        //stored Data for Remove ads
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());

        issueLayout=findViewById(R.id.IssueLayout);
        orderLayout=findViewById(R.id.OrderLayout);
        issuesNextLayout=findViewById(R.id.IssuesNextLayout);
        orderNextLayout=findViewById(R.id.OrderNextLayout);
        issueET=findViewById(R.id.ExtraTextEdit);
        orderET=findViewById(R.id.OrderExtraTextEdit);
        orderEditLayout=findViewById(R.id.OrderEditTextLayout);
        issuesEditTextLayout=findViewById(R.id.IssuesEditTextLayout);
        nestedScrollView=findViewById(R.id.NestedScroll);
        nestedScrollVieworder=findViewById(R.id.NestedScrollOrder);
        yesRB=findViewById(R.id.YesRB);
        noRB=findViewById(R.id.NoRB);
        back=findViewById(R.id.BackLayout);
        back1=findViewById(R.id.BackLayout1);

        //shared Preference for valuesFile
        getIssueStringPref=getSharedPreferences("SHARED_PREFS1",MODE_PRIVATE);
        getIssueString=getIssueStringPref.getString("IssueTextKEY","");
        getOrderIdString=getIssueStringPref.getString("OrderTextKEY","");

        yesPref=getSharedPreferences("yesNo",MODE_PRIVATE);
        yesNo=yesPref.getInt("yesNokey",0);

        // Touching anywhere in the scroll area focuses the issue field and asks for the soft
        // keyboard. Returning true consumes only ACTION_DOWN; other actions return false and reach
        // the scroll view.
        nestedScrollView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                issueET.requestFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(issueET, InputMethodManager.SHOW_IMPLICIT);
                return true;
            }
            return false;
        });

        // Same behavior for the order scroll area, aimed at the order ID field.
        nestedScrollVieworder.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                orderET.requestFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(orderET,InputMethodManager.SHOW_IMPLICIT);
                return true;
            }
            return false;
        });

        back.setOnClickListener(v -> onBackPressed());

        // Order step's back control: clears the typed order ID and hides the keyboard, then uses
        // onBackPressed. With backNo at 2 this switches back to the issue layout.
        back1.setOnClickListener(v -> {
            orderET.setText("");
            orderET.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(orderET.getWindowToken(), 0);
            onBackPressed();
        });

        // The keyboard is hidden before validation so the dialog or the next layout is not
        // covered. Only an exactly empty string triggers the dialog, so text made only of spaces
        // is accepted and saved.
        issuesNextLayout.setOnClickListener(v -> {
            issueET.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(issueET.getWindowToken(), 0);
            if (issueET.getText().toString().equals("")) {
                textDialog();

            } else {
                getIssueString = issueET.getText().toString();
                getIssueStringPref = getSharedPreferences("SHARED_PREFS1", MODE_PRIVATE);
                SharedPreferences.Editor editor = getIssueStringPref.edit();
                editor.putString("IssueTextKEY", getIssueString);
                editor.apply();

                // Example: a "Supportkey" of 2 hides the issue layout, shows the order layout and
                // sets backNo to 2. A value of 0, 1 or 3 saves the text and opens SendAllDetails
                // directly with backNo 0.
                if (intentNo == 2 || intentNo == 4) {
                    issueLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.VISIBLE);
                    backNo = 2;
                } else {
                    startActivity(new Intent(Enquiry_message.this, SendAllDetails.class));
                    backNo = 0;
                }
            }

        });

        orderNextLayout.setOnClickListener(v -> {
            // An empty order ID is rejected only while Yes is checked. With No checked, the
            // field's content is ignored.
            if (yesRB.isChecked() && orderET.getText().toString().equals("")) {
                textDialog1();

            } else {
                // Yes stores code 1 and the typed ID. Otherwise the code is 2 and the fixed
                // noOrderId sentence replaces any typed text.
                if (yesRB.isChecked()) {
                    yesNo = 1;
                    getOrderIdString = orderET.getText().toString();
                } else {
                    yesNo = 2;
                    getOrderIdString = noOrderId.toString();
                }
                yesPref = getSharedPreferences("yesNo", MODE_PRIVATE);
                SharedPreferences.Editor editor = yesPref.edit();
                editor.putInt("yesNokey", yesNo);
                editor.apply();
                // Kept at 2 so that Back, after returning from SendAllDetails, still goes from the
                // order step to the issue step.
                backNo = 2;
                getIssueStringPref = getSharedPreferences("SHARED_PREFS1", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = getIssueStringPref.edit();
                editor1.putString("OrderTextKEY", getOrderIdString);
                editor1.apply();
                startActivity(new Intent(Enquiry_message.this, SendAllDetails.class));
            }
        });

        // Sets the order field's starting visibility from the radio button's checked state in the
        // layout. The click handlers below then keep it in step with the selection.
        if(yesRB.isChecked()){
            orderEditLayout.setVisibility(View.VISIBLE);
            issuesNextLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            orderEditLayout.setVisibility(View.GONE);
        }
        yesRB.setOnClickListener(v -> {
            yesRB.setChecked(true);
            orderEditLayout.setVisibility(View.VISIBLE);
        });
        noRB.setOnClickListener(v -> {
            noRB.setChecked(true);
            orderEditLayout.setVisibility(View.GONE);
        });

        if (check && adVal == 2) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);
            AdMethod.ShowAds(this, frameLayout, linearads3);
        }

    }

    /**
     * Shown when Yes is checked but the order ID is empty. The user stays on the order step, and
     * pressing OK closes the dialog.
     */
    private void textDialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Enquiry_message.this);
        builder.setTitle("Fill your Details");
        builder.setMessage("Please enter your Order ID");
        builder.setPositiveButton("OK", (dialog, which) -> issueET.getText());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown when the issue text is empty. The issue layout stays in place, so nothing is saved and
     * no screen is opened.
     */
    private void textDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Enquiry_message.this);
        builder.setTitle("Fill your Details");
        builder.setMessage("Please enter your message");
        builder.setPositiveButton("OK", (dialog, which) -> issueET.getText());
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * In the order step, Back swaps the layouts back instead of finishing and sets backNo to 1. A
     * second Back then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(backNo==2){
            backNo=1;
            issueLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);

        }
        else
        {
            finish();
        }
    }
    /**
     * Reloads the saved texts, the yes/no code and the ad flags on every start. The fields' text
     * and visibility are not updated from them here.
     */
    @Override
    protected void onStart() {
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        //shared Preference for valuesFile
        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");

        yesPref = getSharedPreferences("yesNo", MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);
        adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        super.onStart();
    }
}
