/*
 * Menu of four support request types. Each row saves its number, 1 to 4, under "Supportkey" and
 * opens Enquiry_message. Opening the screen first clears "Businesskey" to 0, so the business
 * branches keyed on it in FeedBack and SendAllDetails stop matching a value left by an earlier
 * business flow. The other stored values are loaded into fields in onCreate and again in onStart.
 * An ad is requested under the same payment and ad-setting rule as the other contact screens.
 */
package com.ValneLia.BusinessDiary.contactus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ValneLia.BusinessDiary.AdMethod;
import com.ValneLia.BusinessDiary.R;

public class Support_Enquiry extends AppCompatActivity {
    LinearLayout data, business, password, file;
    int intentNo;
    SharedPreferences supportEnquiry;
    SharedPreferences chooseCategories;
    int chooseNo, businessIntentNo;
    SharedPreferences businessEnquiry;

    LinearLayout linearads3;
    FrameLayout frameLayout;
    SharedPreferences sharedPreferencesStopAd;
    boolean check;
    SharedPreferences adpref;
    int adVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_enquiry);

        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());

        data = findViewById(R.id.DataLayout);
        business = findViewById(R.id.BusinessLayout);
        password = findViewById(R.id.PasswordLayout);
        file = findViewById(R.id.FileLayout);

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);

        supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);

        businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);

        adpref = getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        // Reset any previously chosen business enquiry type
        if (businessIntentNo != 0) {
            businessIntentNo = 0;
            businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
            SharedPreferences.Editor editor = businessEnquiry.edit();
            editor.putInt("Businesskey", businessIntentNo);
            editor.apply();
        }

        // Row numbers match the summary labels in SendAllDetails: 1 is unable to use a feature, 2
        // a purchase query, 3 a bug report and 4 technical support. Numbers 2 and 4 also get an
        // order line there.
        data.setOnClickListener(v -> {
            intentNo = 1;
            supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor = supportEnquiry.edit();
            editor.putInt("Supportkey", intentNo);
            // apply() updates the in-memory value at once, so the next screen sees the new number
            // before the disk write completes.
            editor.apply();

            Intent intent = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent);
        });

        business.setOnClickListener(v -> {
            intentNo = 2;
            supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor = supportEnquiry.edit();
            editor.putInt("Supportkey", intentNo);
            editor.apply();

            Intent intent = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent);
        });

        password.setOnClickListener(v -> {
            intentNo = 3;
            supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor = supportEnquiry.edit();
            editor.putInt("Supportkey", intentNo);
            editor.apply();

            Intent intent = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent);
        });

        file.setOnClickListener(v -> {
            intentNo = 4;
            supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor = supportEnquiry.edit();
            editor.putInt("Supportkey", intentNo);
            editor.apply();

            Intent intent = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent);
        });

        //AdsShow
        if (check && adVal == 2) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);
            AdMethod.ShowAds(Support_Enquiry.this, frameLayout, linearads3);
        }
    }

    @Override
    protected void onStart() {
        // Refreshes the fields on each return to this screen; for example, Supportkey then holds
        // whichever row was tapped last. The Businesskey reset runs only in onCreate, so a value
        // written elsewhere while this screen stays in the back stack is loaded here but not
        // cleared.
        adpref = getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);

        supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);

        businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        super.onStart();
    }

}
