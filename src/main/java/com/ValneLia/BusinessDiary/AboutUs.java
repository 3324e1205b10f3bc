/*
 * Shows an about screen that reads stored preferences when it is created and sets click handlers
 * that open a web page, compose an email through a chooser, open a video channel or start the
 * support and technician screens. It also starts the Mobile Ads SDK. The ad area is handed to
 * AdMethod.ShowAds only when "ads" in ADS_PREF equals 2 and "check" in "payment" is true. The
 * handlers share and overwrite the intent field.
 */
package com.ValneLia.BusinessDiary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValneLia.BusinessDiary.contactus.Choose_Bussiness_support;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AboutUs extends Activity {
    Button  buttonYouTube, buttonTech;
    TextView textViewOk;
    Intent intent;
    SharedPreferences pref;
    int rate;
   LinearLayout linearads3;
   FrameLayout frameLayout;
    SharedPreferences sharedPreferencesStopAd;
    Boolean check;

    AdView mAdView1;
    public SharedPreferences adpref;
    public SharedPreferences.Editor adEditor;
    public int adVal;
    TextView tvWeb,tvMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Reads the int stored under "key", which is 0 when nothing was saved.
        rate = pref.getInt("key", 0);

        adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        // When "payment" has no "check" entry this defaults to true, so showAds goes ahead unless
        // false was stored.
        check = sharedPreferencesStopAd.getBoolean("check", true);
        findViewById(R.id.ContactSupport).setOnClickListener(v -> {
            startActivity(new Intent(AboutUs.this, Choose_Bussiness_support.class));
        });
        findViewById(R.id.BackHomeImg).setOnClickListener(v -> {
            // The back image works like the system back action, which finishes this screen.
            onBackPressed();
        });
        textViewOk = findViewById(R.id.textViewOk);
        tvWeb = findViewById(R.id.website);
        tvMail = findViewById(R.id.mail);
        buttonYouTube = findViewById(R.id.youTube);
        // The video button is hidden as soon as it is found, so its click handler only runs if the
        // button is made visible again.
        buttonYouTube.setVisibility(View.GONE);
        buttonTech = findViewById(R.id.techSupport);
        tvWeb.setOnClickListener(v -> {
            Uri webpage = Uri.parse("https://www.examplesoft.example");
            intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        });
        tvMail.setOnClickListener(v -> {
            intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@examplesoft.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry from App " + getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "Dear examplesoft.example Technical Support\nI downloaded your App " + getResources().getString(R.string.app_name) + " and have following Query:");
            // With ACTION_SENDTO and mailto data, the chooser offers only apps that handle the
            // mailto scheme. The recipient, subject and body are passed as extras.
            intent.setData(Uri.parse("mailto:"));
            try {
                startActivity(Intent.createChooser(intent, "Perform action using..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(AboutUs.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        });

        buttonYouTube.setOnClickListener(v -> {

            // This opens the same "MyPref" file that onCreate reads.
            SharedPreferences myPref = getSharedPreferences("MyPref", MODE_PRIVATE);

            SharedPreferences.Editor editor = myPref.edit();

            editor.putBoolean("subscribed", true); //Storing boolean - Use respective functions putInt and putLong
            // apply updates the in-memory preferences at once and writes "subscribed" to disk in
            // the background before the channel opens.
            editor.apply();

            Uri webpage = Uri.parse("https://www.youtube.com/ExampleChannel");
            intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        });
        buttonTech.setOnClickListener(v -> {
            startActivity(new Intent(AboutUs.this, TechnicianActivity.class));
        });

        // The completion callback is empty, so nothing waits for initialisation and the ad check
        // below runs straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Only the exact value 2 shows ads. The default 0 or any other value leaves the ad views
        // as the layout defines them.
        if (adVal == 2) {
            showAds();
        }


    }

    /**
     * Does nothing when check is false. Otherwise it hides linearads3 and gives that view and the
     * frame placeholder to AdMethod.ShowAds.
     */
    private void showAds() {
        if (check) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this,frameLayout,linearads3);
        }
    }

}
