/*
 * Contact entry screen offering business, support and feedback rows. Each row stores its category
 * code under "Choosekey" in the "Choose" preferences (1 business, 2 support, 3 feedback) and then
 * starts the matching screen: Business_Enquiry, Support_Enquiry or FeedBack. The other preference
 * files ("Support", "Business", "payment", "ADS_PREF") are read into fields on create and again in
 * onStart. An ad block is added when the payment flag is true and the ads value is 2.
 */
package com.ValneLia.BusinessDiary.contactus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ValneLia.BusinessDiary.AboutUs;
import com.ValneLia.BusinessDiary.AdMethod;
import com.ValneLia.BusinessDiary.R;

public class Choose_Bussiness_support extends AppCompatActivity {

    LinearLayout supportRB, businessRB, feedbackRB;
    /**
     * Static, so the value is shared by every instance of this activity and overwritten by
     * whichever one last ran onCreate or onStart.
     */
    static Boolean check;
    LinearLayout linearads3;
    SharedPreferences sharedPreferencesStopAd;
    int intentNo,chooseNo,businessIntentNo;
    SharedPreferences supportEnquiry,chooseCategories,businessEnquiry;
    FrameLayout frameLayout;
    SharedPreferences adpref;
    int adVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bussiness_support);

        businessRB = findViewById(R.id.BusinessRadioButton);
        supportRB = findViewById(R.id.SupportRadioButton);
        feedbackRB = findViewById(R.id.FeedBackRadioButton);

        findViewById(R.id.AboutUsImg).setOnClickListener(v -> startActivity(new Intent(this, AboutUs.class)));

        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());

        //Stored data for choosing between support and Business
        chooseCategories=getSharedPreferences("Choose",MODE_PRIVATE);
        // Defaults to 0 when no category has been chosen yet. 0 matches none of the codes 1 to 3
        // written by the rows below.
        chooseNo=chooseCategories.getInt("Choosekey",0);

        //shared Preference for valuesFile

        supportEnquiry=getSharedPreferences("Support",MODE_PRIVATE);
        intentNo=supportEnquiry.getInt("Supportkey",0);

        businessEnquiry=getSharedPreferences("Business",MODE_PRIVATE);
        businessIntentNo=businessEnquiry.getInt("Businesskey",0);

        //stored Data for Remove ads
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        // Default true means a missing "check" key counts as ads enabled.
        check = sharedPreferencesStopAd.getBoolean("check", true);

        adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        // Support row: stores 2 before launching, so later screens reading "Choosekey" can tell
        // the support path from business (1) and feedback (3).
        supportRB.setOnClickListener(v -> {
            chooseNo = 2;
            chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
            SharedPreferences.Editor editor = chooseCategories.edit();
            editor.putInt("Choosekey", chooseNo);
            editor.apply();
            startActivity(new Intent(Choose_Bussiness_support.this, Support_Enquiry.class));
        });

        // Business row: stores 1 and opens Business_Enquiry, which then adds its own "Businesskey"
        // value for FeedBack.
        businessRB.setOnClickListener(v -> {
            chooseNo = 1;
            chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
            SharedPreferences.Editor editor = chooseCategories.edit();
            editor.putInt("Choosekey", chooseNo);
            editor.apply();
            startActivity(new Intent(Choose_Bussiness_support.this, Business_Enquiry.class));
        });

        // Feedback row: stores 3 and goes straight to FeedBack, with no "Businesskey" written on
        // this path.
        feedbackRB.setOnClickListener(v -> {
            chooseNo = 3;
            chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
            SharedPreferences.Editor editor = chooseCategories.edit();
            editor.putInt("Choosekey", chooseNo);
            editor.apply();
            startActivity(new Intent(Choose_Bussiness_support.this, FeedBack.class));
        });

        // Evaluated once per creation. When adVal is 0, 1 or any other value besides 2, or when
        // check is false, linearads3 is never looked up and keeps its layout visibility.
        if (check && adVal == 2) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);
            AdMethod.ShowAds(this, frameLayout, linearads3);
        }

    }


    /**
     * Refreshes the fields before super.onStart each time the screen returns to the foreground.
     * The rows write constants, so these reloaded values do not change what any row stores.
     */
    @Override
    protected void onStart() {
        //stored Data for Remove ads
        sharedPreferencesStopAd=getSharedPreferences("payment",MODE_PRIVATE);
        check =sharedPreferencesStopAd.getBoolean("check",true);

        //Stored data for choosing between support and Business and Feedback
        chooseCategories=getSharedPreferences("Choose",MODE_PRIVATE);
        chooseNo=chooseCategories.getInt("Choosekey",0);

        //shared Preference for valuesFile

        supportEnquiry=getSharedPreferences("Support",MODE_PRIVATE);
        intentNo=supportEnquiry.getInt("Supportkey",0);

        businessEnquiry=getSharedPreferences("Business",MODE_PRIVATE);
        businessIntentNo=businessEnquiry.getInt("Businesskey",0);

        adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        super.onStart();
    }
}
