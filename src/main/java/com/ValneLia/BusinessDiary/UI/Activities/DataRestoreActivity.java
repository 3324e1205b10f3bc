/*
 * Lists backup files from a fixed backup folder and restores or shares the one the user picks,
 * either from that list or from a file browser dialog. A restore runs as a chain of AsyncTasks:
 * the file is read whole as text, checked to be a JSON object holding note, diary and sales
 * entries, and then each array is parsed and inserted through its own DAO. The raw text passes
 * between steps through the shared mResponse field. The validFile field carries the check result
 * to a dialog that polls it. The activity also shows a banner ad and reacts to in-app purchase
 * results by clearing a stored ad flag.
 */
package com.ValneLia.BusinessDiary.UI.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.DiaryDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.NotesDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.SaleNoteDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.MainActivity;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Adapter.BackupFilesAdapter;
import com.ValneLia.BusinessDiary.UI.FileExploreDialogFragment;
import com.ValneLia.BusinessDiary.UI.MyDividerItemDecoration;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRestoreActivity extends AppCompatActivity implements BackupFilesAdapter.FileClicked, FileExploreDialogFragment.OnCompleteListener, PurchasesUpdatedListener {
    /**
     * Absolute backup folder path ending in a slash, set once in onCreate according to the Android
     * version.
     */
    String path;
    /**
     * Raw backup text stored by RestoreDataTask and read when ValidateJsonTask hands it to the
     * three parse tasks; it holds only the most recent file read.
     */
    String mResponse;
    /**
     * Has three states for the restore dialog: null while the file is still being read and
     * checked, then true or false from ValidateJsonTask. showResetDialog resets it to null before
     * each restore.
     */
    Boolean validFile;
    File directory;
    /**
     * Loaded from the payment preferences with a default of true. While true, showAds loads the
     * banner; the purchase callbacks set both this field and the stored value to false.
     */
    Boolean check;
    RecyclerView recyclerView;
    BackupFilesAdapter backupFilesAdapter;
    TextView tvRecycler;
    AdView mAdView1;
    /**
     * Ad setting read from ADS_PREF, 0 when unset; only the value 2 makes onCreate call showAds.
     */
    public int adVal;
    private ProgressBar progressBar;
    /**
     * sharedPreferencesStopAd is the payment preference file holding the check flag that gates the
     * banner.
     */
    SharedPreferences pref,sharedPreferencesStopAd;
    public SharedPreferences adpref;
    public SharedPreferences.Editor adEditor;
    /**
     * Built only by setupBillingClient; handlePurchase calls consumeAsync on it, so that client
     * must be set up before a purchase is handled.
     */
    BillingClient mBillingClient;
    /**
     * Reads the ad flags, picks the backup folder, creates it if absent, and fills the list with
     * every entry listFiles returns, folders included. The empty view is shown only when that list
     * is empty, and the same list instance goes to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_restore);
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check=sharedPreferencesStopAd.getBoolean("check",true);
        adpref = getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
        // A banner needs both conditions: adVal must be 2 here, and check must still be true
        // inside showAds.
        if(adVal == 2) {
            showAds();
        }
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        // On API 30 and above the folder lies in the app's own external files area under
        // Documents, which needs no storage permission; older versions use the root of shared
        // external storage. Both paths end in the same hidden .Business Diary/Backup subfolder.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
             path = getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/.Business Diary/Backup/";
        }else {
            path = Environment.getExternalStorageDirectory() + "/.Business Diary/Backup/";
        }
        File rootDir = new File(path);
        // The folder is created before it is listed, so a first launch lists an existing empty
        // folder; mkdirs also creates any missing parent folders.
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        directory=new  File (path);
        File[]  filesToBeDisplayed = directory.listFiles();
        // Copied into an ArrayList, which, unlike the fixed-size list from Arrays.asList, supports
        // adding and removing.
        List<File> fileList = new ArrayList<File>(Arrays.asList(filesToBeDisplayed));

        tvRecycler=findViewById(R.id.emptyImage);
        recyclerView= findViewById(R.id.recyclerViewBackupFile);
        if (fileList.isEmpty()) {
            tvRecycler.setVisibility(View.VISIBLE);
        } else {
            tvRecycler.setVisibility(View.INVISIBLE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this,LinearLayoutManager.VERTICAL,5));
        backupFilesAdapter = new BackupFilesAdapter(this,fileList,this);
        recyclerView.setAdapter(backupFilesAdapter);

        // The activity implements the dialog's OnCompleteListener, whose onComplete starts a
        // restore from the chosen path.
        findViewById(R.id.browseFromDevice).setOnClickListener(view -> {
            browseFile();
        });

    }


    /**
     * Shows the browser as a non-cancelable dialog under the tag "dialog", so the back key and
     * outside touches do not dismiss it.
     */
    private void browseFile() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FileExploreDialogFragment fileExploreDialogFragment = new FileExploreDialogFragment();
        fileExploreDialogFragment.setCancelable(false);
        fileExploreDialogFragment.show(fragmentManager,"dialog");
    }

    /**
     * Callback from the list adapter with a file path and an operation name; only "Restore" and
     * "Share" are acted on, and any other string is ignored. Starting the read task before the
     * dialog does no harm: the task's results are posted back to this main thread only after this
     * method returns, so the dialog has already reset validFile to null.
     */
    @Override
    public void fileOperationPerformed(String path,String operation) {
        if(operation.equals("Restore")){
            new RestoreDataTask().execute(path);
            showResetDialog();
        }else if(operation.equals("Share")){
            // The file is shared as a content URI from the FileProvider under the given authority,
            // which must match a provider declared for the app. The subject line is the file name,
            // and a chooser lets the user pick the target app.
            File newFile = new File(path);
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,newFile.getName());
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please find Backup File as attachment");
            emailIntent.setType("file/*");
            Uri uri = FileProvider.getUriForFile(this, "com.ValneLia.BusinessDiary.provider", new File(path));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(emailIntent, "Share File By:"));
        }

    }

    /**
     * Restore from a path chosen in the file browser; here the dialog comes first and sets
     * validFile to null before the read task starts.
     */
    @Override
    public void onComplete(String path) {
        showResetDialog();
        new RestoreDataTask().execute(path);
    }

    /**
     * First step of the restore chain: reads the whole file into a String off the main thread,
     * then hands it to ValidateJsonTask.
     */
    private class RestoreDataTask extends AsyncTask<String, Void, String> {

        /**
         * Maps the full file read-only and decodes it with the platform default charset. Any
         * IOException from opening, mapping or closing is printed and yields null, which
         * ValidateJsonTask treats as an invalid file. Because finally runs before the return
         * completes, an IOException from close replaces even a successful read with null. An empty
         * file maps to an empty buffer and returns an empty string.
         */
        @Override
        protected String doInBackground(String... strings) {
            File file = new File(strings[0]);
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                try {
                    FileChannel channel = fileInputStream.getChannel();
                    MappedByteBuffer mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                    return Charset.defaultCharset().decode(mappedByteBuffer).toString();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fileInputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread; stores the text, null included, in mResponse for the parse
         * tasks and validates the same text.
         */
        @Override
        protected void onPostExecute(String fileContent) {
            mResponse = fileContent;
            ValidateJsonTask validateJsonTask = new ValidateJsonTask();
            validateJsonTask.execute(fileContent);
        }
    }

    /**
     * Shows a progress dialog for the restore and polls validFile: the first check runs 2.5
     * seconds after the dialog is shown, then every 500 ms while validFile is null. If validation
     * finishes at 3.2 seconds, checks run at 2.5 and 3.0 seconds and the result appears at the
     * 3.5-second check. Once the result is in, the spinner is hidden and the image, message and OK
     * button are shown.
     */
    public void showResetDialog() {
        final Dialog dialog = new Dialog(DataRestoreActivity.this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_restore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        final Button ok = dialog.findViewById(R.id.ok);
        ok.setVisibility(View.INVISIBLE);
        final ProgressBar progressDialog = dialog.findViewById(R.id.progressDialog);
        final TextView textDialog = dialog.findViewById(R.id.text_dialog);
        final ImageView imageDialog = dialog.findViewById(R.id.imageDialog);
        imageDialog.setVisibility(View.INVISIBLE);
        // Created on the main thread, so the Runnable runs there too and reads validFile on the
        // same thread that ValidateJsonTask.onPostExecute writes it.
        Handler handler = new Handler();
        // Cleared so the poll waits for this restore's result instead of showing one left over
        // from an earlier restore.
        validFile = null;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (validFile == null) { // the file is still being read and checked
                    // Re-posts this same Runnable; the loop ends only once validFile is set.
                    handler.postDelayed(this, 500);
                    return;
                }
                progressDialog.setVisibility(View.INVISIBLE);
                imageDialog.setVisibility(View.VISIBLE);
                ok.setVisibility(View.VISIBLE);
                // The message reflects only the structure check; the parse and insert tasks
                // started by ValidateJsonTask run on after it and are not awaited here.
                if (validFile) {
                    textDialog.setText("Data Restore Completed.");
                } else {
                    textDialog.setText("Invalid backup file. Can't restore.");
                }
            }
        }, 2500);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays hidden until validFile is set, so it is non-null here. After a
                // valid restore, OK restarts MainActivity in a new task with the old task cleared,
                // which removes the screens opened before; otherwise it just closes the dialog.
                if (validFile) {
                    startActivity(new Intent(DataRestoreActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Second step: accepts the text only if it parses as a JSON object containing all three keys
     * note, diary and sales; the values under those keys are not checked here.
     */
    class ValidateJsonTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            if (strings[0] == null) { // the file could not be read
                return false;
            }
            try {
                // Text that is not a JSON object, such as an empty file or a top-level array,
                // throws JSONException and ends as false; an object missing any of the three keys
                // also returns false.
                JSONObject jsonObject = new JSONObject(strings[0]);
                if (jsonObject.has("note") && jsonObject.has("diary") && jsonObject.has("sales")) {
                    return true;
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return false;
        }

        /**
         * Publishes the result for the dialog's poll, then on success starts the three parse tasks
         * on the raw text in mResponse. Started with execute, they queue on AsyncTask's serial
         * executor and run one after another, and each insert task joins that queue when its parse
         * task finishes.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            validFile = aBoolean;
            Log.e("valid", aBoolean + "");
            if (aBoolean) {
                ParseNoteTask parseJsonTask = new ParseNoteTask();
                parseJsonTask.execute(mResponse);

                ParseNotepadTask parseNotepadTask = new ParseNotepadTask();
                parseNotepadTask.execute(mResponse);

                ParseToDoTask parseToDoTask = new ParseToDoTask();
                parseToDoTask.execute(mResponse);
            }
        }
    }

    /**
     * Turns each element of the note array into a Notes object. The id in the file is parsed, but
     * 0L is passed in its place, and the date is set to the time of the restore rather than taken
     * from the file. Numeric fields are read with getString and then parsed, so the file may hold
     * them as JSON strings or numbers.
     */
    class ParseNoteTask extends AsyncTask<String, Void, List<Notes>> {

        @Override
        protected List<Notes> doInBackground(String... strings) {
            JSONArray jsonArray = null;
            try {
                // ValidateJsonTask has already required the note key, so this task runs only when
                // that key is present.
                JSONObject jsonObject = new JSONObject(strings[0]);
                jsonArray = jsonObject.getJSONArray("note");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            List<Notes> noteList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A JSONException for one element is printed and drops only that element; the
                    // rest are still restored.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Long id = Long.parseLong(jsonObject.getString("id"));
                    String title = jsonObject.getString("title");
                    String description = jsonObject.getString("description");
                    int color = Integer.parseInt(jsonObject.getString("colorNote"));
                    int font = Integer.parseInt(jsonObject.getString("font"));
                    float textSize = Float.parseFloat(jsonObject.getString("textsize"));
                    Notes notes = new Notes(0L,title,description,color,font,textSize,new Date());
                    noteList.add(notes);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }
            return noteList;
        }

        @Override
        protected void onPostExecute(List<Notes> notesList) {
            super.onPostExecute(notesList);
            // Inserting is handed to a separate AsyncTask, so the DAO calls run off the main
            // thread.
            NoteInsertAsyncTask noteTask = new NoteInsertAsyncTask(AppDatabase.getInstance(DataRestoreActivity.this).getNotesDao());
            noteTask.execute(notesList);
        }
    }

    /**
     * Inserts the parsed notes one at a time in list order; an empty list inserts nothing.
     * Restored rows are added next to any existing rows, since nothing here deletes first.
     */
    private class NoteInsertAsyncTask extends AsyncTask<List<Notes>, Void, Void> {

        private NotesDao noteDao;

        private NoteInsertAsyncTask(NotesDao noteDao) {
            this.noteDao = noteDao;
        }

        @Override
        protected Void doInBackground(List<Notes>... lists) {
            List<Notes> noteList = lists[0];
            for (Notes notes : noteList) {
                noteDao.insertNotes(notes);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Builds Diary entries from the diary array. The from and to dates and times and the location
     * stay as the strings in the file. Only date is parsed, with a US English pattern of weekday,
     * month, day, time, numeric zone offset and year. alarmOn is true only for the text true, in
     * any letter case.
     */
    class ParseNotepadTask extends AsyncTask<String, Void, List<Diary>> {
        @Override
        protected List<Diary> doInBackground(String... strings) {
            JSONArray jsonArray = null;
            try {
                JSONObject jsonObject = new JSONObject(strings[0]);
                jsonArray = jsonObject.getJSONArray("diary");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            List<Diary> diaryList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Long id = Long.parseLong(jsonObject.getString("id"));
                    String title = jsonObject.getString("title");
                    String description = jsonObject.getString("description");
                    String dateFrom = jsonObject.getString("dateFrom");
                    String timeFrom = jsonObject.getString("timeFrom");
                    String dateTo = jsonObject.getString("dateTo");
                    String timeTo = jsonObject.getString("timeTo");
                    String location = jsonObject.getString("location");
                    String dateString = jsonObject.getString("date");
                    // A date that does not match the pattern throws ParseException, which drops
                    // only that entry.
                    Date date = new SimpleDateFormat("EEE LLL dd HH:mm:ss Z yyyy", Locale.US).parse(dateString);
                    boolean alarmOn = Boolean.parseBoolean(jsonObject.getString("alarmOn"));
                    Diary diary = new Diary(0L,title,description,dateFrom,timeFrom,dateTo,timeTo,location,date,alarmOn);
                    diaryList.add(diary);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            return diaryList;
        }

        @Override
        protected void onPostExecute(List<Diary> diaryList) {
            super.onPostExecute(diaryList);
            NotepadInsertAsyncTask notepadTask = new NotepadInsertAsyncTask(AppDatabase.getInstance(DataRestoreActivity.this).getDiaryDao());
            notepadTask.execute(diaryList);
        }
    }

    /**
     * Inserts each diary entry through insertDiary in the order it was parsed; like the note
     * insert, it adds rows and removes none.
     */
    private class NotepadInsertAsyncTask extends AsyncTask<List<Diary>, Void, Void> {

        private DiaryDao diaryDao;

        private NotepadInsertAsyncTask(DiaryDao diaryDao) {
            this.diaryDao = diaryDao;
        }

        @Override
        protected Void doInBackground(List<Diary>... lists) {
            List<Diary> diaryList = lists[0];
            for (Diary diary : diaryList) {
                diaryDao.insertDiary(diary);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Builds SaleNote records from the sales array, reading saleDetails as the description and
     * specifiedcurrency as the currency value. The two currency flags use getBoolean, which
     * accepts a JSON boolean or the strings true and false. Any other value throws JSONException
     * and drops that entry.
     */
    class ParseToDoTask extends AsyncTask<String, Void, List<SaleNote>> {

        @Override
        protected List<SaleNote> doInBackground(String... strings) {
            JSONArray jsonArray = null;
            try {
                JSONObject jsonObject = new JSONObject(strings[0]);
                jsonArray = jsonObject.getJSONArray("sales");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            List<SaleNote> saleNoteList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Long id = Long.parseLong(jsonObject.getString("id"));
                    String customerName = jsonObject.getString("customerName");
                    String saleDescription = jsonObject.getString("saleDetails");
                    String billNumber = jsonObject.getString("billNumber");
                    String amount = jsonObject.getString("amount");
                    String remark = jsonObject.getString("remark");
                    String currency = jsonObject.getString("currency");
                    String currencyValue = jsonObject.getString("specifiedcurrency");
                    boolean currencyOn = jsonObject.getBoolean("currencyon");
                    boolean specifiedCurrencyOn = jsonObject.getBoolean("specifiedcurrencyon");
                    String dateString = jsonObject.getString("date");
                    Date date = new SimpleDateFormat("EEE LLL dd HH:mm:ss Z yyyy", Locale.US).parse(dateString);
                    // The constructor takes the fields in a different order from the reads above:
                    // date follows remark, and the currency fields come last.
                    SaleNote saleNote = new SaleNote(0L,customerName,saleDescription,billNumber,amount,remark,date,currency,currencyOn,currencyValue,specifiedCurrencyOn);
                    saleNoteList.add(saleNote);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return saleNoteList;
        }

        @Override
        protected void onPostExecute(List<SaleNote> saleNotes) {
            super.onPostExecute(saleNotes);
            ToDoInsertAsyncTask todoTask = new ToDoInsertAsyncTask(AppDatabase.getInstance(DataRestoreActivity.this).getSaleDao());
            todoTask.execute(saleNotes);
        }
    }

    /**
     * Inserts each sale note through insertSaleNotes; like the other insert tasks, it ends without
     * signalling the dialog.
     */
    private class ToDoInsertAsyncTask extends AsyncTask<List<SaleNote>, Void, Void> {

        private SaleNoteDao saleNoteDao;

        private ToDoInsertAsyncTask(SaleNoteDao saleNoteDao) {
            this.saleNoteDao = saleNoteDao;
        }

        @Override
        protected Void doInBackground(List<SaleNote>... lists) {
            List<SaleNote> saleNoteList = lists[0];
            for (SaleNote saleNote : saleNoteList) {
                saleNoteDao.insertSaleNotes(saleNote);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Loads a banner only while check is true; the view is made visible only in onAdLoaded, so a
     * load that never succeeds leaves the view as the layout set it.
     */
    private void showAds() {
        if(check) {
            mAdView1 = (AdView) findViewById(R.id.adViewbanner1);

            AdRequest adRequestBanner1 = new AdRequest.Builder().build();
            mAdView1.loadAd(adRequestBanner1);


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
     * Connects a billing client that reports purchases to this activity. Once setup finishes, it
     * queries details for the single in-app product ID and launches the purchase flow with the
     * first result. The flow starts only when the query response is OK and its list is not null.
     */
    private void setupBillingClient(final String skuID){
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                //here we can query for SKU details and launch purchase flows
                List<String> skuList = new ArrayList<>();
                skuList.add(skuID);
                //setting sku type with it's value
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                //query async sku details
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                //response code is okay
                                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
                                    //set params
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                    //launch billing flow
                                    mBillingClient.launchBillingFlow(DataRestoreActivity.this,flowParams);
                                }                        }
                        });

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * On OK, if any purchase in the list is PURCHASED, check is cleared in memory and in
     * preferences, and the activity finishes and opens MainActivity; every purchase is then passed
     * to handlePurchase. A cancel changes nothing, and ITEM_ALREADY_OWNED clears check without a
     * restart.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {

            if (list != null) {
                boolean purchased = false;
                // Scans the whole list; one PURCHASED record is enough, and pending purchases do
                // not count.
                for (Purchase record : list) {
                    if (record.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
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
                // finish only schedules the activity to close, so consumption still starts here
                // after it.
                for (Purchase record : list) {
                    handlePurchase(record);
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
            editor.putBoolean("check", false);
            editor.apply();
            check = false;


        }
    }
    /* Grant entitlement to the user */
    void handlePurchase(final Purchase purchase) {
        // Only PURCHASED purchases are consumed, which leaves pending ones untouched; consuming
        // lets the same in-app product be bought again. On an OK consume response, the check flag
        // is cleared once more in memory and in preferences.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    Log.i("ContentValues", billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        check = false;

                    }
                }
            };

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }
}
