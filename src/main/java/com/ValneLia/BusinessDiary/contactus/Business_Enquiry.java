/*
 * Business enquiry screen reached from the contact chooser, with three rows: affiliated, reseller
 * and other. Each row stores its code (1, 2 or 3) under "Businesskey" in the "Business"
 * preferences and then opens FeedBack, so FeedBack learns the kind of enquiry from preferences
 * rather than from Intent extras. On creation it also resets any stored "Supportkey" to 0. An ad
 * is shown only when the "payment" flag is true and the "ADS_PREF" value equals 2. onStart reloads
 * the same preference values each time the screen becomes visible.
 */
package com.ValneLia.BusinessDiary.contactus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ValneLia.BusinessDiary.AdMethod;
import com.ValneLia.BusinessDiary.R;

public class Business_Enquiry extends AppCompatActivity {

    LinearLayout affiliatedLayout,resellerLayout,otherLayout;
    LinearLayout linearads3;
    /**
     * Read from "payment"/"check" with a default of true, so ads stay enabled unless something has
     * stored false.
     */
    Boolean check;
    SharedPreferences sharedPreferencesStopAd;
    int intentNo,businessIntentNo,chooseNo;
    SharedPreferences supportEnquiry,businessEnquiry,chooseCategories;
    FrameLayout frameLayout;
    SharedPreferences adpref;
    int adVal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_enquiry);

        affiliatedLayout=findViewById(R.id.AffiliatedLayout);
        resellerLayout=findViewById(R.id.ResellerLayout);
        otherLayout=findViewById(R.id.OtherLayout);

//stored Data for Remove ads
        sharedPreferencesStopAd=getSharedPreferences("payment",MODE_PRIVATE);
        // With no stored value the default true applies, and the ad decision then depends only on
        // adVal.
        check =sharedPreferencesStopAd.getBoolean("check",true);

        //Stored data for choosing between support and Business and Feedback
        chooseCategories=getSharedPreferences("Choose",MODE_PRIVATE);
        chooseNo=chooseCategories.getInt("Choosekey",0);

        //shared Preference for valuesFile

        supportEnquiry=getSharedPreferences("Support",MODE_PRIVATE);
        intentNo=supportEnquiry.getInt("Supportkey",0);

        businessEnquiry=getSharedPreferences("Business",MODE_PRIVATE);
        businessIntentNo=businessEnquiry.getInt("Businesskey",0);

        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());
        adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        // Clears a support choice left from an earlier visit. Any reader of "Supportkey", such as
        // Enquiry_message, then sees 0 and takes its path for that value.
        if(intentNo !=0){
            intentNo = 0;
            supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor = supportEnquiry.edit();
            editor.putInt("Supportkey", intentNo);
            editor.apply();
        }

        // The code is written before startActivity. SharedPreferences.apply updates the in-memory
        // map at once, so FeedBack reading "Business" sees the new value even before the disk
        // write finishes.
        affiliatedLayout.setOnClickListener(v -> {
            businessIntentNo = 1;
            businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
            SharedPreferences.Editor editor = businessEnquiry.edit();
            editor.putInt("Businesskey", businessIntentNo);
            editor.apply();
            startActivity(new Intent(Business_Enquiry.this, FeedBack.class));
        });

        resellerLayout.setOnClickListener(v -> {
            businessIntentNo = 2;
            businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
            SharedPreferences.Editor editor = businessEnquiry.edit();
            editor.putInt("Businesskey", businessIntentNo);
            editor.apply();
            startActivity(new Intent(Business_Enquiry.this, FeedBack.class));
        });

        otherLayout.setOnClickListener(v -> {
            businessIntentNo = 3;
            businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
            SharedPreferences.Editor editor = businessEnquiry.edit();
            editor.putInt("Businesskey", businessIntentNo);
            editor.apply();
            startActivity(new Intent(Business_Enquiry.this, FeedBack.class));
        });

        // Ads are set up only here in onCreate, using the check and adVal read above. linearads3
        // is hidden first and then handed to AdMethod.ShowAds together with the placeholder frame.
        if (check && adVal == 2) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);
            AdMethod.ShowAds(this, frameLayout, linearads3);
        }

    }
    /**
     * Re-reads every preference into the fields on each start. The ad block is not rerun here, so
     * a changed flag affects ads only the next time the activity is created.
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
