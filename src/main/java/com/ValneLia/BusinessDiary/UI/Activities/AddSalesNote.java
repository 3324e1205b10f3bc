/*
 * Android screen for creating or editing one sale note: it fills text fields, a date and a
 * currency spinner, then writes a SaleNote through SaleNoteViewModel on save or back. Currency
 * codes and signs are kept as two parallel lists by CurrencyDataBase and CurrencysignDataBase,
 * where entries at the same index belong together and adding a currency prepends one entry to
 * each. SharedPreferences integers act as stage flags (0 or 2) that decide whether those lists are
 * seeded, rebuilt or offset. A save counter and a purchase flag decide whether ads appear, and
 * Play Billing purchases clear that flag.
 */
package com.ValneLia.BusinessDiary.UI.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ValneLia.BusinessDiary.AdMethod;
import com.ValneLia.BusinessDiary.CallDialog;
import com.ValneLia.BusinessDiary.CurrencyDataBase;
import com.ValneLia.BusinessDiary.CurrencysignDataBase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.DatabaseOps.ViewModel.SaleNoteViewModel;
import com.ValneLia.BusinessDiary.MainActivity;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.SharedPreferenceManager.SharedPrefManager;
import com.ValneLia.BusinessDiary.UI.MoneyValueFilter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own date-picker callback and as the Play Billing purchase listener, so both results
 * land back in this activity's fields.
 */
public class AddSalesNote extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, PurchasesUpdatedListener {

    FrameLayout frameLayout;
    LinearLayout linearads3;
    AdView mAdView1;
    /**
     * Input fields read by saveItem when the SaleNote is built; etName is the only field that must
     * be non-blank.
     */
    EditText etName, etSaleDetails, etBillNum, etAmount, etDate, etRemark;
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    /**
     * Date stored in the note; it starts at today's midnight and is replaced by the picker or by
     * an edited note's date.
     */
    Date date;
    SaleNoteViewModel saleNoteViewModel;
    Button btnCancel, btnSave, stopAd;
    SaleNote note;
    /**
     * Zero means a new note, so saveItem inserts; a positive id copied from an edited note makes
     * saveItem update instead.
     */
    long noteID = 0;
    /**
     * Static, so every instance shares the ads-enabled state; true means ads may show, and it is
     * loaded in initPref before onCreate reads it.
     */
    static Boolean check;
    Dialog dialog5;


    SharedPreferences sharedPreferencesStopAd, pref;

    public SharedPreferences adpref, afterAddCurrencyPref, afterAddCurrencysignPref, oneTimeAddSpinnerPref;
    public SharedPreferences.Editor adEditor;
    /**
     * adVal counts saves from 0 to 2 under ADS_PREF/ads; the other three mirror the MyPref4/key4,
     * MyPref6/key6 and MyPref5/key5 stage flags, each 0 or 2.
     */
    public int adVal, afterAddCurrencyNo,afterAddCurrencysignNo,
            oneTimeAddSpinner;


    public InterstitialAd mInterstitialAd;


    Spinner edt_spinner;
    /**
     * Allcurrency and Allcurrencysign hold snapshots of the two database lists; the
     * newCurrencyArray fields are those snapshots with one extra entry at index 0.
     */
    String[] currency, currency1, Allcurrency,Allcurrencysign, newCurrencyArray, newCurrencyArray1, newCurrencyArraysign;
    ArrayAdapter<String> adapter1, adapter;

    /**
     * selectcurrency is the text saved as the note's currency, and spinnerPosition is the index
     * last picked in the code list, reused to pick the matching sign.
     */
    String selectcurrency;
    /**
     * rate mirrors MyPref/key; saveItem moves it from 0 to 1, and the interstitial path needs a
     * stored value of 3, which this activity does not write itself.
     */
    int rate = 0, spinnerPosition;


    BillingClient mBillingClient;
    CurrencyDataBase currencydbhelper;
    CurrencysignDataBase currencySighdbhelper;

    RelativeLayout AddCurrencyRl;
    EditText specified_currency;
    CheckBox checkboxCurrency;

    /**
     * additionalText is the display entry for a newly added currency, such as "€(EUR)", and
     * additionalTextSign is its entry for the sign list.
     */
    String additionalText, additionalTextSign, additionalTextCode;

    /**
     * currencyOn follows the checkbox and is saved with the note; specifiedcurrencyOn is set true
     * when a currency is added and false when the user picks from the spinner.
     */
    boolean currencyOn = true, specifiedcurrencyOn = true;


    /**
     * Runs after onCreate and again on every return to the screen, reloading the counters so a
     * value changed elsewhere is seen; the values onCreate relies on are loaded inside onCreate
     * itself.
     */
    @Override
    protected void onStart() {
        super.onStart();
        adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        afterAddCurrencyPref = getSharedPreferences("MyPref4", MODE_PRIVATE);
        afterAddCurrencyNo = afterAddCurrencyPref.getInt("key4", 0);

        afterAddCurrencysignPref = getSharedPreferences("MyPref6", MODE_PRIVATE);
        afterAddCurrencysignNo = afterAddCurrencysignPref.getInt("key6", 0);

        oneTimeAddSpinnerPref = getSharedPreferences("MyPref5", MODE_PRIVATE);
        oneTimeAddSpinner = oneTimeAddSpinnerPref.getInt("key5", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sales_note);
        // currency1 seeds the code list and currency seeds the sign list; each code entry must sit
        // at the same index as its sign.
        currency1 = getResources().getStringArray(R.array.currency1);
        currency = getResources().getStringArray(R.array.currency);

        stopAd = findViewById(R.id.StopAds);
        // Clicks do nothing until loadAllSKUs replaces this listener after a successful product
        // query.
        stopAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Goes through onBackPressed, so leaving by this image saves a note whose name is filled
        // in.
        findViewById(R.id.BackHomeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        AddCurrencyRl = findViewById(R.id.AddCurrencyRL);
        AddCurrencyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCurrency();
            }
        });
        // onStart has not run yet at this point, so the flags needed below are read here directly.
        afterAddCurrencysignPref = getSharedPreferences("MyPref6", MODE_PRIVATE);
        afterAddCurrencysignNo = afterAddCurrencysignPref.getInt("key6", 0);

        adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        oneTimeAddSpinnerPref = getSharedPreferences("MyPref5", MODE_PRIVATE);
        oneTimeAddSpinner = oneTimeAddSpinnerPref.getInt("key5", 0);

        edt_spinner = findViewById(R.id.edt_spinner);
        checkboxCurrency = findViewById(R.id.checkboxCurrency);

        checkboxCurrency.setChecked(true);

        edt_spinner.setVisibility(View.VISIBLE);

        // Hiding the spinner and the add-currency row only changes the view; currencyOn is what
        // saveItem stores with the note.
        checkboxCurrency.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    currencyOn = true;
                    edt_spinner.setVisibility(View.VISIBLE);
                    AddCurrencyRl.setVisibility(View.VISIBLE);

                } else {
                    currencyOn = false;
                    edt_spinner.setVisibility(View.GONE);
                    AddCurrencyRl.setVisibility(View.GONE);
                }
            }
        });
        // Must run before the ads check below, because it loads check and rate; check is a Boolean
        // field, so testing it before it is loaded would fail on unboxing null.
        initPref();
        stopAd.setVisibility(View.GONE);
        // Ads show only after two saves have moved adVal to 2; with check still true, the banner
        // is placed and an interstitial starts loading for use at exit.
        if (adVal == 2) {
            stopAd.setVisibility(View.VISIBLE);
            if (check) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                showAds();
                loadAd();
            }
        }

        // Billing connects on every visit so the stop-ads button can be armed once product details
        // arrive.
        setupBillingClient();
        saleNoteViewModel = ViewModelProviders.of(this).get(SaleNoteViewModel.class);
        // A note passed under this key switches the screen into edit mode; without it note is null
        // and a new note is created.
        note = (SaleNote) getIntent().getSerializableExtra("SALE_NOTE_FOR_UPDATE");


        // initViews must come before setPredefinedDate and setSaleNoteProperties, which write into
        // the views it finds.
        initViews();
        setPredefinedDate();


        // Key4 is 0 only before any currency list exists; this branch seeds both databases from
        // the resource arrays and then marks key4 and key5 as 2 so later visits read from the
        // databases.
        if (afterAddCurrencyNo == 0) {


            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, currency1);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            edt_spinner.setAdapter(adapter);
            // Records the picked code and its index so saveItem can pick the sign at that same
            // index.
            edt_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    selectcurrency = edt_spinner.getSelectedItem().toString();
                    spinnerPosition = adapter.getPosition(selectcurrency);
                    if (specifiedcurrencyOn) {
                        specifiedcurrencyOn = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            currencydbhelper = new CurrencyDataBase(this);
            currencySighdbhelper = new CurrencysignDataBase(this);

            // Codes and signs are inserted in array order, so their indexes stay aligned only
            // while the two resource arrays list currencies in the same order.
            for (String currencyItem : currency1) {
                currencydbhelper.insertFavourite(currencyItem);
            }

            for (String currencyItems : currency) {
                currencySighdbhelper.insertFavourite(currencyItems);
            }

            // Any failure from either createDatabase call becomes an Error, which is not caught
            // here and ends the activity.
            try {
                currencydbhelper.createDatabase();
                currencySighdbhelper.createDatabase();
            } catch (Exception e) {
                throw new Error("Unable to create database");
            }

            Log.e("Currency sign", "add currency:-" + currencySighdbhelper.getAllSignCurrency());

            Log.e("Currency code", "add currency:-" + currencydbhelper.getAllFavourite());

            afterAddCurrencyPref = getSharedPreferences("MyPref4", MODE_PRIVATE);

            SharedPreferences.Editor editor56 = afterAddCurrencyPref.edit();
            afterAddCurrencyNo = 2;
            editor56.putInt("key4", 2);
            editor56.apply();

            oneTimeAddSpinnerPref = getSharedPreferences("MyPref5", MODE_PRIVATE);
            SharedPreferences.Editor editor576 = oneTimeAddSpinnerPref.edit();
            oneTimeAddSpinner = 2;
            editor576.putInt("key5", 2);
            editor576.apply();


            // Filling fields from the edited note comes after the spinner is built so the stored
            // currency can be located and selected.
            if (note != null) {
                currencyOn = note.isCurrencyon();
                setSaleNoteProperties(note);
            }
        } else {
            // Later visits build the spinner from the stored code list, which includes any
            // currency the user added at index 0.
            currencydbhelper = new CurrencyDataBase(this);
            currencySighdbhelper = new CurrencysignDataBase(this);

            ArrayList<String> currencySymbol = currencySighdbhelper.getAllSignCurrency();

            ArrayList<String> currencycode = currencydbhelper.getAllFavourite();
            final ArrayAdapter<String> newAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, currencycode);
            newAdapter.setDropDownViewResource(R.layout.spinner_item);
            edt_spinner.setAdapter(newAdapter);
            edt_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                    // A failure while reading the selection is only printed, leaving
                    // selectcurrency and spinnerPosition at their previous values.
                    try {
                        selectcurrency = edt_spinner.getSelectedItem().toString();
                        spinnerPosition = newAdapter.getPosition(selectcurrency);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (specifiedcurrencyOn) {
                        specifiedcurrencyOn = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            if (note != null) {
                currencyOn = note.isCurrencyon();
                setSaleNoteProperties(note);
            }


            // Key5 other than 2 means the stored lists have not been written back yet; they are
            // re-inserted into their own databases once and key5 is then set to 2 so this runs no
            // more.
            if (oneTimeAddSpinner != 2) {


                for (String temp : currencycode) {
                    currencydbhelper.insertFavourite(temp);

                }

                try {

                    currencydbhelper.createDatabase();

                } catch (Exception e) {

                    throw new Error("Unable to create database");

                }

                for (String tempSign : currencySymbol) {
                    currencySighdbhelper.insertFavourite(tempSign);
                }

                try {
                    currencySighdbhelper.createDatabase();
                } catch (Exception e) {
                    throw new Error("Unable to create database");
                }
                Log.e("Currency sign", "add currency:-sign1:--" + currencySighdbhelper.getAllSignCurrency());

                Log.e("Currency code", "add currency:-code1:--" + currencydbhelper.getAllFavourite());

                oneTimeAddSpinnerPref = getSharedPreferences("MyPref5", MODE_PRIVATE);
                SharedPreferences.Editor editor57 = oneTimeAddSpinnerPref.edit();
                oneTimeAddSpinner = 2;
                editor57.putInt("key5", 2);
                editor57.apply();


            }
        }

        // Logs the code list after either branch; currencydbhelper is assigned on both paths, so
        // it is never null here.
        Log.e("Currency", "add currency: " + currencydbhelper.getAllFavourite());

    }


    /**
     * Shows a non-cancellable dialog that takes a currency sign and code, prepends the new
     * currency to both stored lists and points the spinner at it.
     */
    private void addCurrency() {

        dialog5 = new AlertDialog.Builder(this).create();
        dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView follows show because an AlertDialog installs its own content when first
        // shown, which would otherwise replace the custom layout.
        dialog5.show();
        dialog5.setContentView(R.layout.add_currency_dialog);
        dialog5.setCancelable(false);

        EditText editTextSign = dialog5.findViewById(R.id.edittextSymbol);
        EditText editTextCode = dialog5.findViewById(R.id.edittextCode);

        Button btnOk = dialog5.findViewById(R.id.ok);
        Button btnCancel = dialog5.findViewById(R.id.cancel);

        editTextSign.setCursorVisible(true);
        editTextSign.setFocusable(true);
        editTextCode.setCursorVisible(true);
        editTextCode.setFocusable(true);
        // Clearing these window flags lets the soft keyboard open for the EditTexts inside the
        // AlertDialog.
        dialog5.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog5.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both fields empty closes the dialog without changing either list.
                if (editTextSign.getText().toString().isEmpty() && editTextCode.getText().toString().isEmpty()) {
                    dialog5.dismiss();
                } else {
                    specifiedcurrencyOn = true;
                    if (editTextSign.getText().toString().equals("") && editTextCode.getText().toString().equals("")) {
                        specifiedcurrencyOn = false;
                        Log.e("Currency", "add currency1:- " + currencydbhelper.getAllFavourite());
                    } else {

                        specifiedcurrencyOn = true;
                        selectcurrency = editTextSign.getText().toString();
                        additionalTextSign = editTextSign.getText().toString();
                        additionalTextCode = editTextCode.getText().toString();
                        // Builds the code-list entry from what was typed: "€" and "EUR" give
                        // "€(EUR)", only "EUR" gives "(EUR)", only "€" gives "€".
                        if (!editTextSign.getText().toString().isEmpty() && !editTextCode.getText().toString().isEmpty()) {
                            additionalText = editTextSign.getText().toString() + "(" + editTextCode.getText().toString() + ")";
                        } else if (editTextSign.getText().toString().isEmpty()) {
                            additionalText = "(" + editTextCode.getText().toString() + ")";
                        } else if (editTextCode.getText().toString().isEmpty()) {
                            additionalText = editTextSign.getText().toString();
                        }
                        // Snapshots of both lists are taken before they are cleared, since the
                        // rebuilt lists are the old contents shifted one place down.
                        Allcurrency = currencydbhelper.getAllFavourite().toArray(new String[0]);
                        Allcurrencysign = currencySighdbhelper.getAllSignCurrency().toArray(new String[0]);
                        Log.e("Currency", "add currencyA:- " + currencySighdbhelper.getAllSignCurrency());
                        Log.e("Currency", "add currencyB:- " + Allcurrencysign.length);
                        currencydbhelper.deleteAllFavourites();
                        currencySighdbhelper.deleteAllSignCurrency();

                        newCurrencyArray = new String[Allcurrency.length + 1];

                        newCurrencyArray[0] = additionalText;
                        // The sign list always gets a non-empty entry: with no sign typed the code
                        // stands in, so "EUR" alone puts "EUR" in the sign list.
                        if(editTextSign.getText().toString().isEmpty()){
                            additionalTextSign = editTextCode.getText().toString();
                        }else if(editTextCode.getText().toString().isEmpty()){
                            additionalTextCode = editTextSign.getText().toString();
                        }
                        newCurrencyArraysign = new String[Allcurrencysign.length + 1];
                        newCurrencyArraysign[0] = additionalTextSign;

                        // Copying to offset 1 keeps the lists aligned: codes ["USD","INR"] become
                        // ["€(EUR)","USD","INR"] and signs ["$","₹"] become ["€","$","₹"].
                        System.arraycopy(Allcurrency, 0, newCurrencyArray, 1, Allcurrency.length);
                        System.arraycopy(Allcurrencysign, 0, newCurrencyArraysign, 1, Allcurrencysign.length);

                        currencydbhelper.deleteAllFavourites();

                        for (String temp : newCurrencyArray) {
                            currencydbhelper.insertFavourite(temp);
                        }

                        try {
                            currencydbhelper.createDatabase();
                        } catch (Exception e) {
                            throw new Error("Unable to create database");
                        }
                        currencySighdbhelper.deleteAllSignCurrency();
                        for (String tempSign : newCurrencyArraysign) {
                            currencySighdbhelper.insertFavourite(tempSign);
                        }

                        try {
                            currencySighdbhelper.createDatabase();
                        } catch (Exception e) {
                            throw new Error("Unable to create database");
                        }

                        // The spinner is rebuilt from the stored code list so the new entry
                        // appears at the top.
                        adapter = new ArrayAdapter<String>(AddSalesNote.this, android.R.layout.simple_spinner_dropdown_item, currencydbhelper.getAllFavourite());
                        adapter.setDropDownViewResource(R.layout.spinner_item);
                        edt_spinner.setAdapter(adapter);

                        Log.e("Currency sign", "add currency:-symbol:--" + currencySighdbhelper.getAllSignCurrency());

                        Log.e("Currency code", "add currency:-code:--" + currencydbhelper.getAllFavourite());

                        // All three flags become 2: key4 marks a stored list, key6 tells saveItem
                        // a sign was just prepended, and key5 stops the one-time re-insert in
                        // onCreate.
                        afterAddCurrencyPref = getSharedPreferences("MyPref4", MODE_PRIVATE);

                        SharedPreferences.Editor editor58 = afterAddCurrencyPref.edit();
                        afterAddCurrencyNo = 2;
                        editor58.putInt("key4", 2);
                        editor58.apply();

                        afterAddCurrencysignPref = getSharedPreferences("MyPref6", MODE_PRIVATE);

                        SharedPreferences.Editor editor7 = afterAddCurrencysignPref.edit();
                        afterAddCurrencysignNo = 2;
                        editor7.putInt("key6", 2);
                        editor7.apply();

                        oneTimeAddSpinnerPref = getSharedPreferences("MyPref5", MODE_PRIVATE);

                        SharedPreferences.Editor editor6 = oneTimeAddSpinnerPref.edit();
                        oneTimeAddSpinner = 2;
                        editor6.putInt("key5", 2);
                        editor6.apply();

                        // This listener also empties the specified-currency field, so picking any
                        // spinner entry after an add leaves saveItem on its spinner path.
                        edt_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                selectcurrency = edt_spinner.getSelectedItem().toString();
                                spinnerPosition = adapter.getPosition(selectcurrency);
                                specifiedcurrencyOn = false;
                                specified_currency.setText("");
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // Selects the entry just added at index 0.
                        edt_spinner.setSelection(0);
                        Log.e("Currency", "add currency2:- " + currencydbhelper.getAllFavourite());
                        Log.e("Currency", "add currencyTomas:- " + currencySighdbhelper.getAllSignCurrency());

                    }
                    // Reached whenever at least one field had text, closing the dialog after the
                    // lists have been rebuilt.
                    dialog5.dismiss();

                }
            }
        });
    }

    /**
     * Leaving with a non-blank name saves the note; a blank name just closes the screen with
     * nothing stored.
     */
    @Override
    public void onBackPressed() {

        // Written as 1 on every exit path except a blank-name back press, so MainActivity can see
        // this screen was used.
        MainActivity.rate_val_check = 1;
        boolean itemNotNull = !etName.getText().toString().trim().equals("");

        if (itemNotNull) {
            if (adVal == 2) {
                if (rate == 3) {
                    if (check) {
                        // The ad's dismiss or fail callbacks call finish, and showInterstitial
                        // finishes at once when no ad is loaded, so every branch ends the
                        // activity.
                        showInterstitial();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
            // finish only schedules the end of the activity, so saveItem still runs and reads the
            // views after it.
            saveItem();

        } else {
            finish();
        }

    }


    /**
     * Loads the purchase flag and rate counter that onCreate needs before onStart has run.
     */
    private void initPref() {
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        // Defaults to true, so ads stay allowed until a purchase writes false.
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        rate = pref.getInt("key", 0);

        afterAddCurrencyPref = getSharedPreferences("MyPref4", MODE_PRIVATE);
        afterAddCurrencyNo = afterAddCurrencyPref.getInt("key4", 0);



        // A stored rate of 2 raises MainActivity's static opendialog flag.
        if (rate == 2) {
            MainActivity.opendialog = true;
        }


    }


    /**
     * Steps the ads counter, resolves the currency text to store, and then inserts or updates the
     * note through the view model.
     */
    public void saveItem() {

        // The counter goes 0 to 1 to 2 and stays at 2, so a first and a second save enable ads on
        // later visits.
        if (adVal == 0) {
            adVal = 1;
            adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
            adEditor = adpref.edit();
            adEditor.putInt("ads", adVal);
            adEditor.apply();
        } else if (adVal == 1) {
            adVal = 2;
            adpref = getSharedPreferences("ADS_PREF", MODE_PRIVATE);
            adEditor = adpref.edit();
            adEditor.putInt("ads", adVal);
            adEditor.apply();
        }


        // The counter above moves before this name check, so a rejected save still advances it.
        if (etName.getText().toString().trim().equals("")) {
            CallDialog.showDialog(AddSalesNote.this, "", "Name can't be Empty", "Ok");
            return;
        }

        if (rate == 0) {

            pref = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            rate = 1;
            editor.putInt("key", 1);
            editor.apply();
        }

        // An empty specified-currency field means the spinner's index is used to swap the selected
        // code for the sign at the same index, and that sign becomes the stored currency.
        if (specified_currency.getText().toString().equals("")) {
            if (afterAddCurrencyNo == 2) {

                // Key6 at 2 means a currency was just prepended and additionalTextSign holds its
                // sign.
                if(afterAddCurrencysignNo == 2){

                    Allcurrencysign = currencySighdbhelper.getAllSignCurrency().toArray(new String[0]);
                    Log.e("abc", "add currencysave time:-" + currencySighdbhelper.getAllSignCurrency());

                    // The sign is prepended once more, so code index p lines up with index p+1
                    // here: picking the new code at 0 selects index 1, the sign the add stored.
                    newCurrencyArray1 = new String[Allcurrencysign.length + 1];

                    newCurrencyArray1[0] = additionalTextSign;

                    System.arraycopy(Allcurrencysign, 0, newCurrencyArray1, 1, Allcurrencysign.length);
                    adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, newCurrencyArray1);
                    adapter1.setDropDownViewResource(R.layout.spinner_item);
                    Log.e("abc", "add currency" + newCurrencyArray1[0]);

                    edt_spinner.setAdapter(adapter1);
                    edt_spinner.setSelection(spinnerPosition+1);
                    try {
                        selectcurrency = edt_spinner.getSelectedItem().toString();

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Resetting key6 to 0 makes the next save use the plain sign list without the
                    // extra entry.
                    afterAddCurrencysignPref = getSharedPreferences("MyPref6", MODE_PRIVATE);

                    SharedPreferences.Editor editor7 = afterAddCurrencysignPref.edit();
                    afterAddCurrencysignNo = 0;
                    editor7.putInt("key6", 0);
                    editor7.apply();

                }else {
                    // With no recent add, code index p maps straight to sign index p, so picking
                    // code 3 stores sign 3.
                    Log.e("a","Tomas"+Arrays.toString(Allcurrencysign));
                    Allcurrencysign = currencySighdbhelper.getAllSignCurrency().toArray(new String[0]);
                    adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Allcurrencysign);
                    adapter1.setDropDownViewResource(R.layout.spinner_item);

                    edt_spinner.setAdapter(adapter1);
                    edt_spinner.setSelection(spinnerPosition);
                    selectcurrency = edt_spinner.getSelectedItem().toString();

                }

            } else {
                // Before any list is stored, the sign resource array is indexed the same way as
                // the code resource array.
                adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, currency);
                adapter1.setDropDownViewResource(R.layout.spinner_item);

                edt_spinner.setAdapter(adapter1);
                edt_spinner.setSelection(spinnerPosition);
                selectcurrency = edt_spinner.getSelectedItem().toString();

            }
            Log.e("Currency", "tomas1:- " + currencydbhelper.getAllFavourite());
        } else {

            // A typed specified currency is stored as a new entry at index 0 of both lists, using
            // the current selection as its text in each.
            specifiedcurrencyOn = true;
            additionalTextSign = selectcurrency;
            additionalTextCode = specified_currency.getText().toString();
            additionalText = selectcurrency;
            Allcurrency = currencydbhelper.getAllFavourite().toArray(new String[0]);
            Allcurrencysign = currencySighdbhelper.getAllSignCurrency().toArray(new String[0]);
            Log.e("Currency", "add currencyA:- " + currencySighdbhelper.getAllSignCurrency());
            Log.e("Currency", "add currencyB:- " + Allcurrencysign.length);
            currencydbhelper.deleteAllFavourites();
            currencySighdbhelper.deleteAllSignCurrency();

            newCurrencyArray = new String[Allcurrency.length + 1];
            newCurrencyArray[0] = additionalText;

            newCurrencyArraysign = new String[Allcurrencysign.length + 1];
            newCurrencyArraysign[0] = additionalTextSign;


            System.arraycopy(Allcurrency, 0, newCurrencyArray, 1, Allcurrency.length);
            System.arraycopy(Allcurrencysign, 0, newCurrencyArraysign, 1, Allcurrencysign.length);


            // The lists are rebuilt as in addCurrency: cleared, refilled with the new entry first,
            // and then createDatabase is called.
            currencydbhelper.deleteAllFavourites();

            for (String temp : newCurrencyArray) {
                currencydbhelper.insertFavourite(temp);
            }

            try {
                currencydbhelper.createDatabase();
            } catch (Exception e) {
                throw new Error("Unable to create database");
            }
            currencySighdbhelper.deleteAllSignCurrency();
            for (String tempSign : newCurrencyArraysign) {
                currencySighdbhelper.insertFavourite(tempSign);
            }

            try {
                currencySighdbhelper.createDatabase();
            } catch (Exception e) {
                throw new Error("Unable to create database");
            }

            // Here the spinner shows the sign list rather than the code list until it is next
            // rebuilt.
            adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, currencySighdbhelper.getAllSignCurrency());
            adapter1.setDropDownViewResource(R.layout.spinner_item);
            edt_spinner.setAdapter(adapter1);

            Log.e("Currency sign", "add currency:-symbol:--" + currencySighdbhelper.getAllSignCurrency());

            Log.e("Currency code", "add currency:-code:--" + currencydbhelper.getAllFavourite());

            afterAddCurrencyPref = getSharedPreferences("MyPref4", MODE_PRIVATE);

            SharedPreferences.Editor editor5 = afterAddCurrencyPref.edit();
            afterAddCurrencyNo = 2;
            editor5.putInt("key4", 2);
            editor5.apply();

            afterAddCurrencysignPref = getSharedPreferences("MyPref6", MODE_PRIVATE);

            SharedPreferences.Editor editor77 = afterAddCurrencysignPref.edit();
            afterAddCurrencysignNo = 2;
            editor77.putInt("key6", 2);
            editor77.apply();

            oneTimeAddSpinnerPref = getSharedPreferences("MyPref5", MODE_PRIVATE);

            SharedPreferences.Editor editor6 = oneTimeAddSpinnerPref.edit();
            oneTimeAddSpinner = 2;
            editor6.putInt("key5", 2);
            editor6.apply();

            // Picking from this spinner takes the index from adapter1 and empties the
            // specified-currency field.
            edt_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    selectcurrency = edt_spinner.getSelectedItem().toString();
                    spinnerPosition = adapter1.getPosition(selectcurrency);
                    specifiedcurrencyOn = false;
                    specified_currency.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            edt_spinner.setSelection(0);
            Log.e("Currency", "add currency2:- " + currencydbhelper.getAllFavourite());
            Log.e("Currency", "add currencyTomas:- " + currencySighdbhelper.getAllSignCurrency());

        }

        // The note takes selectcurrency as it stands when this line runs, together with the
        // checkbox state and the specified-currency text.
        SaleNote note = new SaleNote(noteID, etName.getText().toString(), etSaleDetails.getText().toString(),
                etBillNum.getText().toString(), etAmount.getText().toString(), etRemark.getText().toString(), date, selectcurrency, currencyOn, specified_currency.getText().toString(), specifiedcurrencyOn);

        // Ids come from noteID, so only a note opened for editing has a positive id and is
        // updated.
        if (note.getId() > 0) {
            saleNoteViewModel.update(note);
            Log.e("Show", "Tomas saleNoteViewModel:-"  + specified_currency.getText().toString() + selectcurrency + specifiedcurrencyOn + note.getId());

        } else {
            Log.e("Show", "tomassaleNoteViewModel1" + specified_currency.getText().toString() + selectcurrency + specifiedcurrencyOn + note.getId());
            saleNoteViewModel.insert(note);
            // Raises a shared flag so other screens can tell a new note was inserted; updates
            // leave it unchanged.
            SharedPrefManager.getInstance(this).setItemInserted(true);
        }

        hideKeyBoard();

    }

    /**
     * Any failure, such as no view holding focus, is ignored so saving never stops for the
     * keyboard.
     */
    public void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception e) {
        }
    }

    /**
     * Copies an existing note into the form, including its id, so a later save updates that row
     * instead of adding one.
     */
    private void setSaleNoteProperties(SaleNote note) {
        date = note.getDate();
        noteID = note.getId();
        etName.setText(note.getCustomerName());
        etSaleDetails.setText(note.getSaleDetails());
        etBillNum.setText(note.getBillNumber());
        etAmount.setText(note.getAmount());
        etRemark.setText(note.getRemark());
        etDate.setText(convertDateTime(note.getDate()));
        selectcurrency = note.getCurrency();

        // Only fires the checkbox listener when the value differs from the default true, which
        // then hides the spinner for notes saved without a currency.
        checkboxCurrency.setChecked(currencyOn);
        specified_currency.setText(note.getSpecifiedCurrency());


        // The specified-currency text is loaded and then cleared, so an edit always starts on the
        // spinner path in saveItem.
        if (!specified_currency.getText().toString().equals("")) {
            specified_currency.setText("");
        }
        adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, currencySighdbhelper.getAllSignCurrency());
        adapter1.setDropDownViewResource(R.layout.spinner_item);

        // The stored currency is a sign, so its index in the sign list is also the index of its
        // code in the spinner.
        spinnerPosition = adapter1.getPosition(selectcurrency);

        edt_spinner.setSelection(spinnerPosition);
    }

    /**
     * Finds the form views and wires the date field and the save and cancel buttons.
     */
    private void initViews() {


        calendar = Calendar.getInstance();
        // The picker opens on today's date, and its calendar is the one onDateSet updates.
        datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        etName = findViewById(R.id.etCustomerName);
        etSaleDetails = findViewById(R.id.etSaleDetails);
        etBillNum = findViewById(R.id.etBillNum);
        etAmount = findViewById(R.id.etAmount);
        // Amount input is restricted by MoneyValueFilter and starts as "0".
        etAmount.setFilters(new InputFilter[]{new MoneyValueFilter()});
        etAmount.setText("0");
        etDate = findViewById(R.id.etDate);
        etRemark = findViewById(R.id.etRemark);
        specified_currency = findViewById(R.id.specified_currency);

        btnSave = findViewById(R.id.saveSaleNote);
        btnCancel = findViewById(R.id.cancelSaleNote);

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // on below line we are calling show
                // to display our date picker dialog.
                datePickerDialog.show();
            }
        });

        // Takes the same exit path as onBackPressed, with a dialog in place of a silent close when
        // the name is blank.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (etName.getText().toString().trim().equals("")) {
                    CallDialog.showDialog(AddSalesNote.this, "", "Name can't be Empty", "Ok");

                } else {

                    MainActivity.rate_val_check = 1;
                    if (adVal == 2) {
                        if (rate == 3) {
                            if (check) {
                                showInterstitial();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    // finish only schedules the end, so the save still runs while the views are
                    // readable.
                    saveItem();
                }
            }
        });


        // Leaves without saving anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.rate_val_check = 1;
                hideKeyBoard();
                finish();
            }
        });
    }


    /**
     * Loads one interstitial; showInterstitial uses it on exit only if it has finished loading by
     * then.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(AddSalesNote.this, getString(R.string.interstitial_full_screen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;

                // Both the dismiss and the failed-show callbacks finish the activity, because the
                // exit waits for the ad.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        finish();
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        finish();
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
                // Left null after a failed load, so showInterstitial falls back to finishing
                // straight away.
                mInterstitialAd = null;
            }
        });
    }


    /**
     * Sets date to today with hour, minute and second zeroed and shows it in the date field.
     */
    public void setPredefinedDate() {
        Calendar c = Calendar.getInstance();
        // These three set calls write back the values just read, so only the time fields below
        // change anything.
        c.set(Calendar.YEAR, c.get(Calendar.YEAR));
        c.set(Calendar.MONTH, c.get(Calendar.MONTH));
        c.set(Calendar.DATE, c.get(Calendar.DATE));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        date = c.getTime();
        etDate.setText(convertDateTime(date));
    }

    /**
     * Writes the picked day into the picker's calendar, so the time part is whatever that calendar
     * held from when the screen opened.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, dayOfMonth);

        date = calendar.getTime();

        etDate.setText(convertDateTime(date));
    }

    /**
     * Formats as day, abbreviated month and four-digit year in the default locale, the text shown
     * in the date field.
     */
    public String convertDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        return dateFormat.format(date);
    }

    /**
     * Connects to Play Billing with pending purchases enabled and this activity as listener; the
     * stop-ads product is queried only after a successful setup.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Queries the single in-app product "stop.ads"; on success the stop-ads button starts a
     * purchase of the first returned item.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null) {
                    stopAd.setOnClickListener(view -> {
                        // An empty detail list makes get(0) throw, which is caught and printed, so
                        // the click then does nothing.
                        try {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                            BillingResult responseCode = mBillingClient.launchBillingFlow(AddSalesNote.this, flowParams);
                            responseCode.getResponseCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }
            }
        });
    }

    /**
     * A completed purchase turns ads off by storing check as false in the payment preference, then
     * restarts MainActivity and consumes each purchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // True when any purchase in the list has reached the purchased state; pending ones are
            // ignored.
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
                // The activity is finished and MainActivity restarted so the next screen reads
                // check as false.
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }

            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e("ABC", "Payment Cancel");
        } else if (billingResult.getResponseCode() == 7) {
            SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
            editor.putBoolean("check", false);
            editor.apply();
            check = false;
        }
    }

    /**
     * Consumes a completed purchase so it can be bought again; the ad-free state is kept in the
     * payment preference instead.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        // A successful consume writes check as false again, in case the purchase-update path did
        // not.
        ConsumeResponseListener responseListener = (billingResult, purchaseToken) -> {
            Log.i("ContentValues", billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
        };
        mBillingClient.consumeAsync(consumeParams, responseListener);
    }

    /**
     * Shows the loaded interstitial, whose callbacks finish the screen; otherwise finishes
     * straight away.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise just close the screen.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            finish();
        }
    }

    /**
     * Hides linearads3 first and then hands both containers to AdMethod.ShowAds.
     */
    private void showAds() {
        mAdView1 = findViewById(R.id.adViewbanner1);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder);
        AdMethod.ShowAds(AddSalesNote.this, frameLayout, linearads3);
    }
}
