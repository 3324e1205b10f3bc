/*
 * Screen for creating, editing or read-only viewing of one diary entry (title, description,
 * location, a From/To date and time range, and an alarm time with an on/off flag), saved through
 * DiaryViewModel. onCreate reads preferences, sets up ads and billing, wires the views and
 * date/time pickers, fills in a default alarm of tomorrow at 09:00, then loads an entry passed in
 * the Intent, either one to edit or one opened from a notification (read only). Picker callbacks
 * share the date_dialog/time_dialog markers and two Calendar fields to know which text box and
 * Date to update. saveItem turns the alarm text back into a Date, checks it, and inserts or
 * updates the entry. The billing callbacks and the notification permission flow store their
 * results in SharedPreferences, which gate ads and the settings dialog.
 */
package com.ValneLia.BusinessDiary.UI.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.ValneLia.BusinessDiary.AdMethod;
import com.ValneLia.BusinessDiary.CallDialog;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.ViewModel.DiaryViewModel;
import com.ValneLia.BusinessDiary.MainActivity;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.SharedPreferenceManager.SharedPrefManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is itself the listener for all four pickers and for purchase updates, so onDateSet,
 * onTimeSet and onPurchasesUpdated must tell callers apart by the date_dialog/time_dialog markers
 * set in the click handlers.
 */
public class AddTaskActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, PurchasesUpdatedListener {



    /**
     * The unsuffixed pickers serve both the From and To fields; the "1" pickers serve only the
     * alarm date and time.
     */
    private DatePickerDialog datePickerDialog,datePickerDialog1;
    private TimePickerDialog timePickerDialog,timePickerDialog1;
    Diary diary;
    EditText etTitle,etDescription,etDate,etTime, etLocation;
    TextView textViewAlarm;
    /**
     * calendar builds the From/To dates and is shared by both; calendar1 builds only the alarm
     * Date, so alarm picks never disturb the range.
     */
    private Calendar calendar,calendar1;
    String date_dialog, time_dialog;
    public Date dateAlarm,dateFrom,dateTo ;
    EditText etDateFrom,etTimeFrom,etDateTo,etTimeTo;
    CheckBox chaeckBoxAlarm;
    LinearLayout linearAlarmTime;

    Button buttonSave, buttonCancel;
    DiaryViewModel diaryViewModel;

    /**
     * year1/month1/day1 hold the default alarm day from setPredefinedDate; year2/month2/day2 hold
     * the last alarm day chosen; dateNotChange becomes 1 once an alarm date or time has been
     * picked, after which onTimeSet builds on year2/month2/day2.
     */
    int year1,year2,month1,month2,day1,day2,dateNotChange=0;
    String TAG="slok";
    boolean alarmOn=true;
    /**
     * Marker values stored in date_dialog and time_dialog; anything other than ALARM or FROM is
     * handled as TO by the picker callbacks.
     */
    final String ALARM="ALARM", FROM="FROM", TO="TO";
    /**
     * Stays 0 for a new entry; set from the loaded entry so saveItem can choose update (id > 0)
     * over insert.
     */
    long  diaryID=0;
    public static SharedPreferences pref;
    int rate = 0;
    public SharedPreferences adpref;
    public SharedPreferences notification;
    public SharedPreferences.Editor adEditor;
    public SharedPreferences.Editor editor;
    public int adVal;
    public int allowNoti;


    AdView mAdView1;
    public InterstitialAd mInterstitialAd;

    /**
     * Non-null only when the Intent carries a "Task" extra; that switches the screen to read-only
     * and changes how back and save behave.
     */
    Diary taskFromNotification;
    public static SharedPreferences sharedPreferencesStopAd;
    /**
     * Loaded from the "payment" preferences key "check" with a default of true; true lets ads
     * show, and each purchase path sets it to false. It must be set by initPref before onCreate
     * reads it, because unboxing a null Boolean would throw.
     */
    static Boolean check;
    /**
     * Static so the purchase click handler and handlePurchase use the same connected client that
     * setupBillingClient built.
     */
    public static BillingClient mBillingClient;
    Button stopAd;
    LinearLayout linearads3;
    FrameLayout frameLayout;
    Activity activity;
    ScrollView scrollView;


    /**
     * Re-reads the ad counter and the notification-denial counter each time the screen becomes
     * visible, so values written elsewhere while it was hidden are picked up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        adpref = this.getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
        notification = this.getSharedPreferences("MyPref2", Context.MODE_PRIVATE);
        allowNoti = notification.getInt("Noti", 0);

    }

    /**
     * Order matters here: initPref must set check before the ad block reads it, and initViews must
     * run before setPredefinedDate and setDiaryProperties, which write into the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);

        activity=this;

        initPref();

        adpref = this.getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
        notification = this.getSharedPreferences("MyPref2", Context.MODE_PRIVATE);
        allowNoti = notification.getInt("Noti", 0);



        stopAd = findViewById(R.id.StopAds);
        stopAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The stop-ads button stays hidden and does nothing until ads are active and loadAllSKUs
        // replaces its listener with a purchase flow.
        stopAd.setVisibility(View.GONE);

        findViewById(R.id.BackHomeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // adVal counts saves (0, then 1, then 2, raised in saveItem), so ads and the stop-ads
        // button appear only from the third visit after two saves, and only while check is still
        // true.
        if (adVal==2)
        {
            stopAd.setVisibility(View.VISIBLE);

            if(check)
            {
                MobileAds.initialize(this,
                        new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });
                showAds();
                loadAd();

            }
        }


        // Billing starts regardless of the ad state; the button it wires up is only reachable when
        // the branch above made it visible.
        setupBillingClient();

        diaryViewModel = ViewModelProviders.of(this).get(DiaryViewModel.class);

        initViews();
        setPredefinedDate();

        // A "Task" extra wins over "DIARY_FOR_UPDATE": when both are present the entry is shown
        // read-only rather than opened for editing.
        taskFromNotification = (Diary) getIntent().getSerializableExtra("Task");

        // Hiding Save/Cancel and disabling every input leaves back navigation as the only way out,
        // and onBackPressed sends it to MainActivity instead of saving.
        if (taskFromNotification != null) {
            diary = taskFromNotification;
            buttonSave.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            etTitle.setEnabled(false);
            etDescription.setEnabled(false);
            etLocation.setEnabled(false);
            etDate.setEnabled(false);
            etTime.setEnabled(false);
            etDateFrom.setEnabled(false);
            etTimeFrom.setEnabled(false);
            etDateTo.setEnabled(false);
            etTimeTo.setEnabled(false);
            chaeckBoxAlarm.setEnabled(false);

        }
        else {
            diary = (Diary) getIntent().getSerializableExtra("DIARY_FOR_UPDATE");
            Log.d("ss", "item click");

        }

        // With no entry in the Intent, the defaults from setPredefinedDate stay in place and
        // diaryID stays 0, so a later save inserts.
        if (diary != null) {

            Log.d("sj", "activity"+diary.getTitle());
            diaryID = diary.getId();
            // alarmOn is copied before setDiaryProperties because that method sets the checkbox
            // from the field, not from the entry.
            dateAlarm = diary.getDate();
            alarmOn = diary.isAlarmOn();
            setDiaryProperties(diary);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("sj","activity_null_resume");

    }

    /**
     * Back acts as an implicit save when the title is not blank, so it passes through the same
     * alarm-time check as the Save button and may show a dialog instead of closing.
     */
    @Override
    public void onBackPressed() {
        MainActivity.rate_val_check=1;

        // For a notification-opened entry the back stack is cleared and MainActivity is started
        // fresh with "from_spalsh" false.
        if (taskFromNotification != null)
        {

            Intent intent = new Intent(AddTaskActivity.this, MainActivity.class).putExtra("from_spalsh", false).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (!etTitle.getText().toString().trim().equals("")) {
            saveItem();
        }
        else finish();
    }

    /**
     * Loads the purchase flag and the rate counter from "MyPref"; a stored rate of 2 sets
     * MainActivity.opendialog to true.
     */
    private void initPref() {

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check=sharedPreferencesStopAd.getBoolean("check", true);


    pref = this.getSharedPreferences("MyPref",
                    Context.MODE_PRIVATE);
            rate = pref.getInt("key", 0);
            if(rate == 2)
            {
                MainActivity.opendialog=true;
            }

    }

    /**
     * The banner container linearads3 is hidden first and passed with the placeholder frame to
     * AdMethod.ShowAds, which decides what fills them.
     */
    private void showAds() {




        mAdView1 = findViewById(R.id.adViewbanner1);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        frameLayout = findViewById(R.id.fl_adplaceholder);

        AdMethod.ShowAds(this,frameLayout,linearads3);

    }

    /**
     * Requests a full-screen ad with the unit id from resources; mInterstitialAd is set only
     * inside onAdLoaded, so showInterstitial is a no-op until loading has finished.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad has loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the reference after dismissal or a failed show means
                                // each loaded ad is shown at most once; nothing here loads a
                                // replacement.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("MainActivity", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Routes the picked date by the date_dialog marker set in the click handler that opened the
     * picker. Month is zero-based, so it is shown as month+1 (a picked month of 0 is written
     * "01").
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Setting dateNotChange here makes a later alarm time pick keep this chosen day instead of
        // the default one.
        if(date_dialog.equals(ALARM)){
            dateNotChange = 1;
            calendar1.set(Calendar.YEAR, year);
            calendar1.set(Calendar.MONTH, month);
            calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateAlarm = calendar1.getTime();
            etDate.setText(convertDate(dayOfMonth) + "/" + convertDate(month+1) + "/" + year);

            year2 = year;
            month2 = month;
            day2 = dayOfMonth;
        }else if( date_dialog.equals(FROM) ){
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateFrom = calendar.getTime();
            etDateFrom.setText(convertDate(dayOfMonth) + "/" + convertDate(month+1) + "/" + year);


        }else {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateTo = calendar.getTime();
            etDateTo.setText(convertDate(dayOfMonth) + "/" + convertDate(month+1) + "/" + year);

            // After a To date is taken, the shared calendar is reset to the default day, so a From
            // time picked later is built on that default day rather than on the To date.
            calendar.set(Calendar.YEAR, year1);
            calendar.set(Calendar.MONTH, month1);
            calendar.set(Calendar.DAY_OF_MONTH, day1);
        }
    }

    /**
     * Routes the picked time by the time_dialog marker. An alarm time is combined with the chosen
     * alarm day if one was picked, otherwise with the default day from setPredefinedDate. From and
     * To times use whatever day the shared calendar holds at that moment.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        if(time_dialog.equals(ALARM)){

            if (dateNotChange == 1)
            {
                calendar1.set(Calendar.YEAR, year2);
                calendar1.set(Calendar.MONTH, month2);
                calendar1.set(Calendar.DAY_OF_MONTH, day2);
                calendar1.set(Calendar.HOUR_OF_DAY, hour);
                calendar1.set(Calendar.MINUTE, minute);
                dateAlarm = calendar1.getTime();
                etTime.setText(convertDate(hour) + ":" + convertDate(minute));
            }
            else {
                // The first alarm time pick without a prior date pick adopts the default day as
                // the chosen one, so later time picks reuse it.
                dateNotChange = 1;
                calendar1.set(Calendar.YEAR, year1);
                calendar1.set(Calendar.MONTH, month1);
                calendar1.set(Calendar.DAY_OF_MONTH, day1);
                calendar1.set(Calendar.HOUR_OF_DAY, hour);
                calendar1.set(Calendar.MINUTE, minute);
                dateAlarm = calendar1.getTime();
                etTime.setText(convertDate(hour) + ":" + convertDate(minute));

                year2 = year1;
                month2 = month1;
                day2 = day1;
            }
        }else if( time_dialog.equals(FROM) ) {
            // dateFrom and dateTo are only kept in fields; saveItem stores the From/To text boxes,
            // not these Dates.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            dateFrom = calendar.getTime();
            etTimeFrom.setText(convertDate(hour) + ":" + convertDate(minute));

        }else{
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            dateTo = calendar.getTime();
            etTimeTo.setText(convertDate(hour)+":"+convertDate(minute));
        }
    }

    /**
     * Pads values under 10 with one leading zero for the dd/MM and HH:mm text, for example 7 gives
     * "07" and 12 stays "12".
     */
    public String convertDate(int input) {
        return input >= 10 ? String.valueOf(input) : "0" + input;
    }

    /**
     * Saving does four things in order: it raises the ads counter, re-parses the alarm text,
     * checks the alarm time, then writes the entry and closes. For a notification-opened entry it
     * only closes.
     */
    public void saveItem()
    {

        // The counter is raised on every call, even when the save is later refused because the
        // reminder time has passed; it stops rising at 2.
        if (adVal==0)
        {
            adVal=1;
            adpref = this.getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
            adEditor = adpref.edit();
            adEditor.putInt("ads", adVal);
            adEditor.apply();
        }
        else if (adVal==1)
        {
            adVal=2;
            adpref = this.getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
            adEditor = adpref.edit();
            adEditor.putInt("ads", adVal);
            adEditor.apply();
        }



        // The alarm Date is rebuilt from the visible text, not from the picker fields. If parsing
        // fails, the exception is printed and dateAlarm keeps its earlier value (the default, the
        // picked value or the loaded one).
        String val_date=etDate.getText().toString()+" "+etTime.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            dateAlarm = sdf.parse(val_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(chaeckBoxAlarm.isChecked()){
            alarmOn= true;
        }else{
            alarmOn=false;
        }
        Log.d("dt",dateAlarm.getTime()+"\n"+new Date().getTime());
        if(taskFromNotification == null ){

            // A save goes through when the alarm is in the future or the alarm is switched off; a
            // past alarm time with the alarm on leaves the screen open and shows "Reminder time
            // has passed".
            if(dateAlarm.getTime() > new Date().getTime()||alarmOn == false){
                // The interstitial shows only when ads are active, the rate counter stored in
                // "MyPref" is 3, and stop-ads has not been bought.
                if (adVal==2 && rate == 3 && check==true)
                {
                    showInterstitial();
                }
                // A first successful save moves the stored rate counter from 0 to 1; other values
                // are left for other screens to change.
                if (rate == 0) {
                    {
                        pref = this.getSharedPreferences("MyPref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        rate = 1;
                        editor.putInt("key", rate);
                        editor.apply();

                    }
                }
                hideKeyBoard();
                // This local Diary shadows the field; the From/To values are saved as the raw text
                // in their boxes.
                alarmOn=chaeckBoxAlarm.isChecked();
                Diary diary = new Diary(diaryID, etTitle.getText().toString(),etDescription.getText().toString(),etDateFrom.getText().toString(),etTimeFrom.getText().toString(),etDateTo.getText().toString(),etTimeTo.getText().toString(),etLocation.getText().toString(), dateAlarm, alarmOn);
                // An id above zero comes only from an entry passed in for editing, so new entries
                // are inserted and flagged through SharedPrefManager.setItemInserted(true).
                if (diary.getId() > 0) {
                    diaryViewModel.update(diary);
                } else  {
                    diaryViewModel.insert(diary);
                    SharedPrefManager.getInstance(AddTaskActivity.this).setItemInserted(true);
                }
                finish();
                Log.e("n","not null");
            }else {


                CallDialog.showDialog(this, "", "Reminder time has passed", "");

            }
        } else{finish(); Log.e("n","null");}
    }

    /**
     * Builds the pickers and looks up every view; the pickers open at the current date and time,
     * not at the defaults or the loaded entry, and all use 24-hour time.
     */
    private void initViews() {
        calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, AddTaskActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) );
        timePickerDialog = new TimePickerDialog(this, AddTaskActivity.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        calendar1 = Calendar.getInstance();
        datePickerDialog1 = new DatePickerDialog(this, AddTaskActivity.this, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH) );
        timePickerDialog1 = new TimePickerDialog(this, AddTaskActivity.this, calendar1.get(Calendar.HOUR_OF_DAY), calendar1.get(Calendar.MINUTE), true);

        etTitle = findViewById(R.id.etTitle);
        etDescription=findViewById(R.id.etDescription);
        etDate=findViewById(R.id.etDate);
        etTime=findViewById(R.id.etTime);
        etLocation=findViewById(R.id.etLocation);
        etDateFrom=findViewById(R.id.etFromDate);
        etTimeFrom=findViewById(R.id.etFromTime);
        etDateTo=findViewById(R.id.etToDate);
        etTimeTo=findViewById(R.id.etToTime);
        textViewAlarm = findViewById(R.id.tvAlarm);

        chaeckBoxAlarm = findViewById(R.id.checkboxAlarm);
        chaeckBoxAlarm.setChecked(true);
        linearAlarmTime = findViewById(R.id.linearAlarmTime);

        scrollView = findViewById(R.id.scrollViewRoot);

        buttonSave = findViewById(R.id.saveDiary);
        buttonCancel = findViewById(R.id.cancelDiary);


        // Each field click sets its marker before showing the picker, because the shared callbacks
        // read the marker when the user confirms.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                date_dialog = ALARM;
                datePickerDialog1.show();
            }
        });

        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time_dialog = ALARM;
                timePickerDialog1.show();
            }
        });

        etDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_dialog = FROM;
                datePickerDialog.show();
            }
        });

        etTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time_dialog = FROM;
                timePickerDialog.show();
            }
        });

        etDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_dialog = TO;
                datePickerDialog.show();
            }
        });

        etTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time_dialog = TO;
                timePickerDialog.show();
            }
        });

        // The alarm defaults to off on Android 13 and above, where posting notifications needs a
        // runtime permission, and to on below that. Setting it before the listener is attached
        // keeps this from starting a permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13 and above
            chaeckBoxAlarm.setChecked(false);
        }else{
            //Android 12 and below
            chaeckBoxAlarm.setChecked(true);
        }


        // Checking the box on Android 13 and above either asks for POST_NOTIFICATIONS (the result
        // is handled in onRequestPermissionsResult) or, if already granted, turns the alarm and
        // its icon on. Unchecking always turns them off.
        chaeckBoxAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    //Android 13 and above
                    if (isChecked){

                        if (ContextCompat.checkSelfPermission(AddTaskActivity.this,
                                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                            // Request code 105 is what onRequestPermissionsResult matches on;
                            // while the request is pending, the box stays checked but alarmOn and
                            // the icon are not updated.
                            ActivityCompat.requestPermissions(AddTaskActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS},105);
                        }else{
                            alarmOn=isChecked;
                            chaeckBoxAlarm.setChecked(true);
                            textViewAlarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_on,0,0,0);
                        }
                    }else{
                        alarmOn = isChecked;
                        textViewAlarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_off, 0, 0, 0);
                    }
                }else {
                    //Android 12 and below
                    if (isChecked){
                        alarmOn=isChecked;
                        textViewAlarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_on,0,0,0);
                    }else{
                        alarmOn = isChecked;
                        textViewAlarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_off, 0, 0, 0);
                    }
                }
            }
        });

        // Save refuses a blank or whitespace-only title with a dialog; back navigation applies the
        // same test and simply closes on a blank title.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etTitle.getText().toString().trim().equals("")) {
                    CallDialog.showDialog(AddTaskActivity.this, "", "Title can't be Empty", "");
                }  else {
                    MainActivity.rate_val_check = 1;
                    saveItem();
                }
            }
        });
        // Cancel closes without saving, after hiding the keyboard.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {MainActivity.rate_val_check=1;hideKeyBoard(); finish();}
        });
    }

    /**
     * Fills the fields from a loaded entry; the From/To parts are plain stored text and are copied
     * as-is, while the alarm Date is formatted and split.
     */
    private void setDiaryProperties(Diary diary) {
        etTitle.setText(diary.getTitle());
        etDescription.setText(diary.getDescription());
        // "dd/MM/yyyy" is exactly 10 characters, so the first 10 are the date and the rest starts
        // with the space before HH:mm.
        etDate.setText(convertDateTime(diary.getDate()).substring(0, 10));
        etTime.setText(convertDateTime(diary.getDate()).substring(10));
        etDateFrom.setText(diary.getDateFrom());
        etTimeFrom.setText(diary.getTimeFrom());
        etDateTo.setText(diary.getDateTo());
        etTimeTo.setText(diary.getTimeTo());
        etLocation.setText(diary.getLocation());
        // Setting the checkbox here fires its listener, so on Android 13 and above loading an
        // entry with the alarm on can trigger the notification permission request.
        chaeckBoxAlarm.setChecked(alarmOn);

    }

    /**
     * Uses the same "dd/MM/yyyy HH:mm" pattern that saveItem parses, so the text written here
     * parses back to a Date.
     */
    public String convertDateTime(Date date){
        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return format1.format(date);
    }
    /**
     * Proposes tomorrow at 09:00:00 as the alarm for a new entry, writes it into both alarm text
     * boxes, and records the default day in year1/month1/day1 for the picker callbacks.
     */
    public void setPredefinedDate(){
        Calendar c =  Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH));
        // Calendar is lenient by default, so a day past the end of the month rolls into the next
        // month when the fields are read again.
        int day=c.get(Calendar.DATE)+1;
        c.set(Calendar.DATE, day);//add new day
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateAlarm = c.getTime();
        etDate.setText(convertDate(c.get(Calendar.DATE)) +"/"+convertDate(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR));
        etTime.setText(convertDate(c.get(Calendar.HOUR_OF_DAY))+":"+convertDate(c.get(Calendar.MINUTE)));

        year1 = year;
        month1 = c.get(Calendar.MONTH);
        day1 = day;
    }

    /**
     * Hides the soft keyboard for the focused view. Any exception, such as having no focused view,
     * is caught and ignored so closing the screen is not interrupted.
     */
    public void hideKeyBoard(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){

        }
    }

    /**
     * Builds the billing client with this activity as purchase listener and connects. Only a
     * successful setup leads to loadAllSKUs, so without it the stop-ads button keeps its empty
     * click handler.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Queries details for the single in-app product "stop.ads". Only an OK result with a non-null
     * list gives the stop-ads button a click handler that starts a purchase of the first returned
     * product.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads"); //inapp
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        // The list is captured by the click handler; an empty list makes get(0)
                        // throw inside the try, where the exception is only printed.
                        stopAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {

                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    int responseCode = mBillingClient.launchBillingFlow(AddTaskActivity.this, billingFlowParams).getResponseCode();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }
                });
    }


    /**
     * Purchase results arrive here from the flow started by the stop-ads button. OK with a
     * purchased item turns ads off permanently, then restarts MainActivity and consumes the
     * purchases; a cancel is only logged; an already-owned product turns ads off without
     * restarting.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
        {

            // One purchased entry in the list is enough; pending or other states do not turn ads
            // off.
            boolean purchased = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }

            if (purchased) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();

                check = false;
            }

            // The screen closes and MainActivity restarts on any OK result, even one with no
            // completed purchase.
            finish();

            startActivity(new Intent(getApplicationContext(), MainActivity.class));

            // Consuming runs after the screen has already been asked to finish; consumeAsync
            // reports back asynchronously through the listener in handlePurchase.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }

        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            Log.e("ABC", "Payment Cancel");
        }
        else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            // An already-owned product is treated the same as a completed purchase for the ad
            // flag, but it is not consumed here.
            SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
            editor.putBoolean("check", false);
            editor.apply();

            check = false;
        }

    }

    /**
     * Consumes only purchases in the PURCHASED state, using the purchase token. A successful
     * consume writes the same check=false flag again, so ads stay off even if onPurchasesUpdated
     * did not write it.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {

                    Log.i(TAG,billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                        editor.putBoolean("check", false);
                        editor.apply();

                        check = false;
                    }
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        }


    }


    /**
     * Shows the interstitial only if loadAd has finished and it has not been shown or failed yet;
     * otherwise nothing is shown.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    /**
     * Handles the POST_NOTIFICATIONS request from the alarm checkbox. Each denial moves the stored
     * "Noti" counter in "MyPref2" up toward 2; from 2, or when notifications are disabled for the
     * app, a dialog points the user to the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean flag=false;

        if (requestCode == 105){
            // Checking the box again while it is already checked does not fire its listener, so
            // the alarm icon and alarmOn are not updated by this call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chaeckBoxAlarm.setChecked(true);

            } else {

                // A denial for which the system still offers a rationale unchecks the alarm and
                // raises the counter: 0 becomes 1, 1 becomes 2, and 2 stays 2.
                if (ActivityCompat.shouldShowRequestPermissionRationale(AddTaskActivity.this,
                        Manifest.permission.POST_NOTIFICATIONS)) {
                    chaeckBoxAlarm.setChecked(false);

                    if(allowNoti==0){
                        allowNoti=1;
                    } else if (allowNoti==1) {
                        allowNoti=2;
                    }
                    editor = notification.edit();
                    editor.putInt("Noti", allowNoti);
                    editor.apply();

                } else {

                    // A denial with no rationale moves 1 to 2 but leaves 0 at 0, so on that path
                    // the settings dialog depends on the notification check below.
                    if(allowNoti==1){
                        allowNoti=2;
                    }
                    editor = notification.edit();
                    editor.putInt("Noti", allowNoti);
                    editor.apply();

                    // flag records that the dialog has been shown, so the notifications-disabled
                    // check below does not open a second one.
                    if (allowNoti>=2){
                        showPermissionDialog();
                        flag=true;
                    }
                    boolean areNotificationEnabled = NotificationManagerCompat.from(AddTaskActivity.this).areNotificationsEnabled();
                    if(!areNotificationEnabled){
                        if(!flag){
                            showPermissionDialog();
                        }
                    }
                    chaeckBoxAlarm.setChecked(false);


                }
            }
        }
    }

    /**
     * The dialog is shown before setContentView because a custom layout set on an AlertDialog
     * needs its window to exist. The text view and button are then looked up inside it.
     */
    public void showPermissionDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(AddTaskActivity.this).create();

        alertDialog.show();
        alertDialog.setContentView(R.layout.permissiondialog);

        TextView textView = alertDialog.findViewById(R.id.permissiontextview);
        Button button = alertDialog.findViewById(R.id.permissionButton);
        textView.setText(Html.fromHtml(getString(R.string.msg1)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's details page in system settings, where notifications can be
                // allowed, then closes the dialog.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.ValneLia.BusinessDiary"));
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

    }

}
