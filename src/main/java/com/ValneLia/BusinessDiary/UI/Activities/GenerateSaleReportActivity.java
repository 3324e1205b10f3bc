/*
 * Lets the user export sale notes to a PDF report covering either every note or one chosen month
 * and year, then open or share the file. Notes from the view model are mirrored into notesList;
 * the year dialog filters them and hands a non-empty list to an AsyncTask that writes the PDF off
 * the main thread and then reveals the open and share actions. The fields PDFName and f carry the
 * last generated file between the background step, the result handler, openPdf and sharePdf, so
 * those two actions only rebuild a valid path after a successful run. Play Billing runs alongside
 * to record an ad-free purchase in the "payment" preferences, which gates the banner ad.
 */
package com.ValneLia.BusinessDiary.UI.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.ValneLia.BusinessDiary.CallDialog;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.DatabaseOps.ViewModel.SaleNoteViewModel;
import com.ValneLia.BusinessDiary.MainActivity;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.SharedPreferenceManager.SharedPrefManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Listens for billing purchase updates itself; the BillingClient built in setupBillingClient
 * passes this activity as its listener.
 */
public class GenerateSaleReportActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public static final String ALL = "ALL";
    public static final String MONTHLY = "MONTHLY";
    /**
     * Live copy of all sale notes, replaced in place on each LiveData emission; the dialog filters
     * it and generation reads it.
     */
    List<SaleNote> notesList;
    public SharedPreferences.Editor adEditor;
    public SharedPreferences adpref;
    public int adVal;
    /**
     * True means ads may be shown; read from the "payment" preferences with default true and set
     * to false once a purchase is recorded.
     */
    Boolean check;
    /**
     * Current year and 0-based month captured at construction; they seed the pickers and the
     * labels in the year dialog.
     */
    int year = Calendar.getInstance().get(Calendar.YEAR);
    int month = Calendar.getInstance().get(Calendar.MONTH);
    SaleNoteViewModel saleNoteViewModel;
    ImageView imageViewPDF;
    TextView textViewGeneratePdf, textViewOpenPdf, textViewSharePdf;
    AdView mAdView1;
    Dialog mOverlayDialog;
    ProgressBar progressBar;
    String mTempDir;
    String FONT1 = "assets/fonts/PlayfairDisplay-Regular.ttf";
    String FONT2 = "assets/fonts/timesroman.ttf";
    String FONT3 = "assets/fonts/Mangal.ttf";
    String FONT4 = "assets/fonts/tahoma.ttf";
    String FONT5 = "assets/fonts/Latha.ttf";
    String FONT6 = "assets/fonts/KozMinPro-Regular.otf";
    /**
     * Fonts loaded from the six FONT paths in generatePdf; normalSelector12 tries them in this
     * order for each character of the amount text.
     */
    BaseFont bf1, bf2, bf3, bf4, bf5, bf6;
    FontSelector normalSelector12 = null;
    BillingClient mBillingClient;
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    TextView textViewInfo;
    String PDFName;
    SharedPreferences sharedPreferencesStopAd;
    /**
     * f is the file last written by generatePdf and is null after a failed write; pdfFile is
     * rebuilt by openPdf and sharePdf from PDFName.
     */
    File f, pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_sale_report);

        // Both the ad flag and the ad counter are read before showAds, which depends on check
        // already being set.
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        adpref = getSharedPreferences("ADS_PREF", 0); // 0 - for private mode
        adVal = adpref.getInt("ads", 0);

        findViewById(R.id.BackHomeImg).setOnClickListener(v -> GenerateSaleReportActivity.this.onBackPressed());

        // The banner is requested only when the stored counter is exactly 2, and showAds adds the
        // purchase check on top.
        if (adVal == 2) {
            showAds();
        }

        setupBillingClient();

        notesList = new ArrayList<>();

        imageViewPDF = findViewById(R.id.ivPDF);
        textViewGeneratePdf = findViewById(R.id.tvGeneratePdf);
        textViewOpenPdf = findViewById(R.id.tvOpenPdf);
        textViewSharePdf = findViewById(R.id.tvSharePdf);
        textViewInfo = findViewById(R.id.tvFileInfo);

        textViewOpenPdf.setVisibility(View.GONE);
        textViewSharePdf.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        saleNoteViewModel = ViewModelProviders.of(this).get(SaleNoteViewModel.class);
        // Clears and refills the same list instance so the dialog and the task always see the
        // latest notes without swapping references.
        saleNoteViewModel.getAllItems().observe(this, notes -> {
            notesList.clear();
            notesList.addAll(notes);
        });

        textViewGeneratePdf.setOnClickListener(v -> {
            // Storage permission is only requested up to API 29; from API 30 the report goes to
            // the public Documents folder and the dialog opens directly.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    textViewOpenPdf.setVisibility(View.GONE);
                    textViewSharePdf.setVisibility(View.GONE);
                    // Resets the view to its pre-generation state so the open and share actions
                    // stay hidden until the new file is written.
                    textViewInfo.setVisibility(View.INVISIBLE);
                    imageViewPDF.setBackgroundResource(R.drawable.pdf_black);
                    showYearDialog();
                } else{
                    // The grant result arrives in onRequestPermissionsResult, which opens the year
                    // dialog on success.
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                }
            } else {
                textViewOpenPdf.setVisibility(View.GONE);
                textViewSharePdf.setVisibility(View.GONE);
                textViewInfo.setVisibility(View.INVISIBLE);
                imageViewPDF.setBackgroundResource(R.drawable.pdf_black);
                showYearDialog();
            }
        });

        textViewOpenPdf.setOnClickListener(v -> {
            openPdf();
        });

        textViewSharePdf.setOnClickListener(v -> {
            sharePdf();
        });
    }

    /**
     * Shown when the permission was refused with no rationale allowed, so the user can only grant
     * it from the system app details screen opened by the button.
     */
    private void showPermissionDialogForSettings(){

        Dialog dialog = new Dialog(this,android.R.style.Theme_Dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_settings);
        getWindow().getDecorView();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button button = dialog.findViewById(R.id.gotit);
        TextView textView = dialog.findViewById(R.id.textPermission);
        SpannableString ss = new SpannableString("It seems like you have NOT ALLOWED Permissions Previously. You need to Allow permission to continue. \n\n" +
                "Your Data is NOT shared with us. The information is Saved in YOUR device only");
        textView.setText(ss);

        button.setOnClickListener(v1 -> {
            dialog.dismiss();
            // Opens the settings page for this package by its fixed package name.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ValneLia.BusinessDiary"));
            startActivity(intent);
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }
    /**
     * Loads the banner only while no purchase is recorded, keeping the view hidden until
     * onAdLoaded makes it visible.
     */
    private void showAds() {
        if (check) {
            mAdView1 = (AdView) findViewById(R.id.adViewbanner1);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView1.loadAd(adRequest);
            mAdView1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView1.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Rebuilds the path with the same API split and name pattern as generatePdf, so it finds the
     * file only after PDFName was set by a successful run.
     */
    public void openPdf() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/", "Sale_Record_" + PDFName + ".pdf");

        } else {
            pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/", "Sale_Record_" + PDFName + ".pdf");
        }

        Uri apkURI = FileProvider.getUriForFile(
                this,
                "com.ValneLia.BusinessDiary.provider", pdfFile);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkURI, "application/pdf");
            // The read grant lets the external viewer open the content URI; a missing PDF viewer
            // is caught and only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the last generated report through a chooser, attaching it as a content URI from the
     * same FileProvider authority used by openPdf.
     */
    public void sharePdf() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/", "Sale_Record_" + PDFName + ".pdf");

        } else {
            pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/", "Sale_Record_" + PDFName + ".pdf");
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Please find PDF as attachment");
        intent.setType("application/pdf");

        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                        GenerateSaleReportActivity.this,
                        "com.ValneLia.BusinessDiary.provider",
                        pdfFile));
        startActivity(Intent.createChooser(intent, "Share PDF By:"));
    }

    /**
     * Offers two routes: the all-notes button passes the whole notesList, and OK passes only the
     * notes matching the picked month and year; each route checks for an empty list first.
     */
    public void showYearDialog() {
        String all = "ALL";
        String monthly = "MONTHLY";

        AlertDialog builder = new AlertDialog.Builder(this).create();
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown; the findViewById calls below rely on the replacement layout.
        builder.show();
        builder.setContentView(R.layout.month_year_picker_dialog);
        builder.setCancelable(true);
        Button tvGenerateAll, ok, cancel;
        TextView selectedYear, selectedMonth;
        NumberPicker numberPickerYear, numberPickerMonth;
        LinearLayout linearMonthly;

        linearMonthly = builder.findViewById(R.id.linearMonthly);
        tvGenerateAll = builder.findViewById(R.id.tvGenerateAll);

        // Starts in the "all" state, so the month and year pickers stay hidden until the monthly
        // radio button is checked.
        linearMonthly.setVisibility(View.GONE);

        RadioGroup rg = builder.findViewById(R.id.radioGroup);
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbAll:
                    linearMonthly.setVisibility(View.GONE);
                    tvGenerateAll.setVisibility(View.VISIBLE);
                    break;
                case R.id.rbMonthly:
                    linearMonthly.setVisibility(View.VISIBLE);
                    tvGenerateAll.setVisibility(View.GONE);
                    break;
            }
        });

        tvGenerateAll.setOnClickListener(v -> {
            if (notesList.size() != 0) {
                builder.dismiss();
                // The list must be non-empty because generatePdf reads the date of its first
                // element.
                generatePdfTask(notesList, all);
            } else {
                builder.dismiss();
                CallDialog.showDialog(this, "", "No item found", "OK");
            }
        });

        ok = builder.findViewById(R.id.button1);
        cancel = builder.findViewById(R.id.button2);
        selectedYear = builder.findViewById(R.id.year_text);
        selectedYear.setText(""+year);
        selectedMonth = builder.findViewById(R.id.month_text);
        // month is 0-based, so the label is shifted to the 1-based numbering monthInText expects;
        // a 0 for January becomes 1 and "JANUARY".
        selectedMonth.setText(monthInText(month + 1));

        numberPickerYear = builder.findViewById(R.id.numberPicker1);
        // Allows fifty years either side of the current year, without wrapping past the ends.
        numberPickerYear.setMaxValue(year + 50);
        numberPickerYear.setMinValue(year - 50);
        numberPickerYear.setWrapSelectorWheel(false);
        numberPickerYear.setValue(year);
        numberPickerYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerYear.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedYear.setText(String.valueOf(picker.getValue()));
        });

        String[] displayedValues = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
                "NOV", "DEC"};

        numberPickerMonth = builder.findViewById(R.id.numberPickerMonth);
        numberPickerMonth.setWrapSelectorWheel(false);
        // The picker values run 1 to 12 and the twelve labels map onto them in order, so getValue
        // returns a 1-based month.
        numberPickerMonth.setMaxValue(12);
        numberPickerMonth.setMinValue(1);
        numberPickerMonth.setValue(month + 1);
        numberPickerMonth.setDisplayedValues(displayedValues);
        numberPickerMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedMonth.setText(monthInText(picker.getValue()));
        });

        ok.setOnClickListener(v -> {
            // Filters by the picker values at the moment OK is pressed, not by the text labels.
            List<SaleNote> list = getSelectedMonthList(notesList, numberPickerMonth.getValue(), numberPickerYear.getValue());

            if (list.size() != 0) {
                builder.dismiss();
                generatePdfTask(list, monthly);
            } else {
                builder.dismiss();
                CallDialog.showDialog(this, "", "No item found for selected Month and Year", "OK");
            }
        });

        cancel.setOnClickListener(v -> {
            builder.dismiss();
        });
    }

    /**
     * Runs generatePdf on a background thread; the non-cancelable overlay dialog blocks touches
     * while the progress bar is visible.
     */
    private void generatePdfTask(List<SaleNote> selectedList, String type) {

        new AsyncTask<List<SaleNote>, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mOverlayDialog = new Dialog(GenerateSaleReportActivity.this, android.R.style.Theme_Panel);
                mOverlayDialog.setCancelable(false);
                mOverlayDialog.show();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(List<SaleNote>... lists) {
                generatePdf(lists[0], type);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressBar.setVisibility(View.INVISIBLE);
                mOverlayDialog.cancel();
                // f is set to null by generatePdf when writing fails, which this check turns into
                // an error message instead of revealing the actions.
                if (f == null) {
                    CallDialog.showDialog(GenerateSaleReportActivity.this, "", "PDF not generated", "OK");
                    return;
                }
                imageViewPDF.setBackgroundResource(R.drawable.pdf);
                textViewOpenPdf.setVisibility(View.VISIBLE);
                textViewSharePdf.setVisibility(View.VISIBLE);
                textViewInfo.setVisibility(View.VISIBLE);
                // Shows the same directory and name that generatePdf wrote to, split on API 30 the
                // same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    textViewInfo.setText("File Name :  "+"Sale_Record_" + PDFName +".pdf"+
                            "\nFile Location :  "+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
                } else {
                    textViewInfo.setText("File Name :  "+"Sale_Record_" + PDFName +".pdf"+
                            "\nFile Location :  "+Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
                }
                CallDialog.showDialog(GenerateSaleReportActivity.this, "", "PDF Generated", "OK");
            }
        }.execute(selectedList);
    }

    /**
     * Returns a new list of notes whose date falls in the given 1-based month and year, keeping
     * the input order; an empty input gives an empty result.
     */
    public List<SaleNote> getSelectedMonthList(List<SaleNote> notesList, int month, int year) {
        Log.e("selected", "year= " + year + "  month=" + month);

        List<SaleNote> orders = new ArrayList<>();
        for (SaleNote noteItem : notesList) {
            Date itemDate = noteItem.getDate();
            if (isSameMonthYear(itemDate, month, year)) {
                Log.e("saved", "year= " + noteItem.getDate());
                orders.add(noteItem);
            }
        }
        return orders;
    }

    public boolean isSameMonthYear(Date formDate, int month, int year) {
        Calendar calTrans = Calendar.getInstance();
        calTrans.setTime(formDate);

        // Calendar.MONTH is 0-based, so one is added before comparing with the 1-based picker
        // value; a March date gives 2 + 1 = 3.
        return (calTrans.get(Calendar.YEAR) == year) && ((calTrans.get(Calendar.MONTH) + 1) == month);
    }

    /**
     * Sorts the given list in place by ascending note date.
     */
    public static void orderByDateAndTime(List<SaleNote> notesList) {
        Collections.sort(notesList, (d1, d2) -> d1.getDate().compareTo(d2.getDate()));
    }

    public String convertDateTime(Date date) {
        // Formats as two-digit day, short month name and four-digit year in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        return dateFormat.format(date);
    }

    /**
     * Maps 1 to 12 to upper-case month names; any other value falls through and comes back as its
     * own digits, so 13 returns "13".
     */
    public String monthInText(int selectedMonth) {
        String month = String.valueOf(selectedMonth);
        if (month.equals("1"))
            month = "JANUARY";
        else if (month.equals("2"))
            month = "FEBRUARY";
        else if (month.equals("3"))
            month = "MARCH";
        else if (month.equals("4"))
            month = "APRIL";
        else if (month.equals("5"))
            month = "MAY";
        else if (month.equals("6"))
            month = "JUNE";
        else if (month.equals("7"))
            month = "JULY";
        else if (month.equals("8"))
            month = "AUGUST";
        else if (month.equals("9"))
            month = "SEPTEMBER";
        else if (month.equals("10"))
            month = "OCTOBER";
        else if (month.equals("11"))
            month = "NOVEMBER";
        else if (month.equals("12"))
            month = "DECEMBER";
        return month;
    }

    /**
     * Writes the report for a non-empty list and leaves PDFName naming the file and f pointing at
     * it, or f null if the write throws.
     */
    private void generatePdf(List<SaleNote> selectedList, String type) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The folder is the app name under public Documents from API 30, else under the
            // external storage root; mkdirs creates any missing parents.
            mTempDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        } else {
            mTempDir = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        }

        File dir = new File(mTempDir);
        if (!dir.exists())
            dir.mkdirs();

        // For monthly reports every note shares the same month, so the first note's date supplies
        // the month and year in the title and file name.
        Date date = selectedList.get(0).getDate();

        Calendar calInstance = Calendar.getInstance();
        calInstance.setTime(date);

        Document doc = new Document();
        String monthly = "MONTHLY";

        try {
            // Identity-H with embedding set writes glyphs by Unicode and embeds the font in the
            // PDF, so symbols from any of these fonts show on any viewer.
            bf1 = BaseFont.createFont(FONT1, "Identity-H", true);
            bf2 = BaseFont.createFont(FONT2, "Identity-H", true);
            bf3 = BaseFont.createFont(FONT3, "Identity-H", true);
            bf4 = BaseFont.createFont(FONT4, "Identity-H", true);
            bf5 = BaseFont.createFont(FONT5, "Identity-H", true);
            bf6 = BaseFont.createFont(FONT6, "Identity-H", true);
            normalSelector12 = new FontSelector();
            normalSelector12.addFont(new Font(bf1, 12, Font.NORMAL));
            normalSelector12.addFont(new Font(bf2, 12, Font.NORMAL));
            normalSelector12.addFont(new Font(bf3, 12, Font.NORMAL));
            normalSelector12.addFont(new Font(bf4, 12, Font.NORMAL));
            normalSelector12.addFont(new Font(bf5, 12, Font.NORMAL));
            normalSelector12.addFont(new Font(bf6, 12, Font.NORMAL));
        } catch (Exception e) {
        }
        Paragraph p1, p2;
        // Only the exact "MONTHLY" string selects the monthly layout; any other type gets the
        // all-notes title and name.
        if (type.equals(monthly)) {

            // Month name, underscore, the four-digit year and then the current milliseconds with
            // no separator, so month 3 gives MARCH_ followed by the year digits and the time
            // digits.
            PDFName = monthInText(calInstance.get(Calendar.MONTH) + 1) + "_" + calInstance.get(Calendar.YEAR) + System.currentTimeMillis();

            Font paraFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 26, Font.BOLD, BaseColor.BLACK);
            Chunk chunk1 = new Chunk("Monthly Sale Details", paraFont1);
            p1 = new Paragraph(chunk1);
            p1.setAlignment(Paragraph.ALIGN_CENTER);

            Font paraFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD, BaseColor.BLACK);
            Chunk chunk2 = new Chunk("Month and Year: " + monthInText(calInstance.get(Calendar.MONTH) + 1) + " " + calInstance.get(Calendar.YEAR));
            p2 = new Paragraph(chunk2);
            p2.setSpacingBefore(10);
            p2.setSpacingAfter(10);
            p2.setAlignment(Paragraph.ALIGN_CENTER);

        } else {

            // Pattern dMMyyyyHHmmss joins day without padding, two-digit month, year and time into
            // one digit run after All_.
            PDFName = "All_" + new SimpleDateFormat("dMMyyyyHHmmss").format(Calendar.getInstance().getTime());

            Font paraFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 26, Font.BOLD, BaseColor.BLACK);
            Chunk chunk1 = new Chunk("Sale Details", paraFont1);
            p1 = new Paragraph(chunk1);
            p1.setAlignment(Paragraph.ALIGN_CENTER);

            Font paraFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD, BaseColor.BLACK);
            // An empty chunk keeps the same paragraph spacing as the monthly subtitle so both
            // layouts start the table at the same height.
            Chunk chunk2 = new Chunk("");
            p2 = new Paragraph(chunk2);
            p2.setSpacingBefore(10);
            p2.setSpacingAfter(10);
            p2.setAlignment(Paragraph.ALIGN_CENTER);
        }
        // Relative widths 1:2:2:2:2 give the number column 1/9 of the table width and each other
        // column 2/9.
        PdfPTable pdfTable = new PdfPTable(new float[]{1, 2, 2, 2, 2});
        pdfTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

        pdfTable.addCell("No.");
        pdfTable.addCell("Customer Name");
        pdfTable.addCell("Bill No.");
        pdfTable.addCell("Amount");
        pdfTable.addCell("Date");
        // The first row is marked as a header so iText repeats it at the top of every page the
        // table spans.
        pdfTable.setHeaderRows(1);

        PdfPCell[] cells = pdfTable.getRow(0).getCells();

        // Takes red from black (0), green from green (255) and blue from magenta (255), so the
        // header colour is rgb(0, 255, 255), fully opaque.
        int color = Color.rgb(Color.red(Color.BLACK), Color.green(Color.GREEN), Color.blue(Color.MAGENTA));
        for (int j = 0; j < cells.length; j++) {
            cells[j].setBackgroundColor(new BaseColor(color));
        }

        // Row numbers count from 1 in list order, independent of any id on the note.
        int k = 1;
        for (SaleNote item : selectedList) {
            pdfTable.addCell(k + "");
            // Concatenation with an empty string turns a null field into the text "null" rather
            // than throwing.
            pdfTable.addCell(item.getCustomerName() + "");
            pdfTable.addCell(item.getBillNumber() + "");

            if (item.isCurrencyon()) {
                if (item.isSpecifiedCurrencyon()) {
                    // FontSelector splits the text into chunks, each set in the first listed font
                    // that has the glyph, so currency symbols from several scripts can render.
                    pdfTable.addCell(new Phrase(normalSelector12.process(item.getCurrency() + " " + item.getAmount())));
                } else {
                    pdfTable.addCell(new Phrase(normalSelector12.process(item.getCurrency() + " " + item.getAmount())));
                }
            } else {
                pdfTable.addCell(new Phrase(normalSelector12.process(item.getAmount() + "")));
            }
            pdfTable.addCell(convertDateTime(item.getDate()) + "");
            k++;
        }
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/", "Sale_Record_" + PDFName + ".pdf");

            } else {
                f = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/", "Sale_Record_" + PDFName + ".pdf");
            }

            // The writer is attached before open so page size and margins, five points on each
            // side, apply from the first page.
            PdfWriter.getInstance(doc, new FileOutputStream(f));
            doc.setPageSize(PageSize.A4);
            doc.setMargins(5f, 5f, 5f, 5f);
            doc.open();
            doc.add(p1);
            doc.add(p2);
            doc.add(pdfTable);

            // Closing the document flushes and finishes the PDF file.
            doc.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Marks the failure for onPostExecute, which then shows an error instead of the open
            // and share actions.
            f = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode

            , String[] permissions,

                                           int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to the first entry in
        // PERMISSIONS_STORAGE; the request code is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showYearDialog();
            SharedPrefManager.getInstance(GenerateSaleReportActivity.this).setPermissionPermanentlyDenied(false);
        } else {
            // When no rationale may be shown, the user has refused for good, so the flag is stored
            // and only the settings route is offered.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                SharedPrefManager.getInstance(GenerateSaleReportActivity.this).setPermissionPermanentlyDenied(true);
                showPermissionDialogForSettings();
            }
        }
    }

    /**
     * Connects to Play Billing with this activity as purchase listener; on a successful setup it
     * queries the ad-removal product.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(GenerateSaleReportActivity.this).
                enablePendingPurchases().setListener(this).build();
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
     * Queries details for the single in-app product "stop.ads"; the response code is read but its
     * details are not used here.
     */
    public void loadAllSKUs() {

        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     final List<SkuDetails> skuDetailsList) {
                        billingResult.getResponseCode();
                    }
                });

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();

        if (responseCode == BillingClient.BillingResponseCode.OK) {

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
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            if (purchases != null) {
                for (Purchase purchase : purchases) {

                    handlePurchase(purchase);
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
            editor.putBoolean("check", false);
            editor.apply();
            check = false;
        }


    }

    /**
     * Consumes a completed purchase and, when the consume reports OK, stores the ad-free flag
     * again.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                Log.i("ContentValues", billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                    editor.putBoolean("check", false);
                    editor.apply();
                    check = false;

                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
