/*
 * Shows the user's notes in a two-column grid fed by a LiveData stream from NotesViewModel. A tap
 * opens a note for editing, and a long press starts a multi-select action mode for bulk deletion.
 * A single note can be exported to a PDF and then opened or shared. Whether a banner ad appears
 * depends on a counter in "ADS_PREF", static counters on MainActivity and the static check flag
 * read from "payment" preferences. A Play Billing client sells the "stop.ads" item, and a
 * completed purchase clears that flag. The PDF path runs generatePDF, then a permission check on
 * Android 10 and below, then showPdfDialog, then openPdf or sharePdf, all sharing the fileName
 * field.
 */
package com.ValneLia.BusinessDiary.UI.Fragments;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.AboutUs;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.ViewModel.NotesViewModel;
import com.ValneLia.BusinessDiary.MainActivity;
import com.ValneLia.BusinessDiary.PdfGenerator.NotepadPdfGenerator;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.SelectOnetoexport;
import com.ValneLia.BusinessDiary.SharedPreferenceManager.SharedPrefManager;
import com.ValneLia.BusinessDiary.TechnicianActivity;
import com.ValneLia.BusinessDiary.UI.Activities.AddBusinessNoteActivity;
import com.ValneLia.BusinessDiary.UI.Adapter.CallBack.NotesAdapterCallback;
import com.ValneLia.BusinessDiary.UI.Adapter.NotesAdapter;
import com.ValneLia.BusinessDiary.contactus.Choose_Bussiness_support;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BusinessNotesFragment extends Fragment implements NotesAdapterCallback,PurchasesUpdatedListener {

    public static final String TITLE = "Notes";
    /**
     * Loaded from the "key" entry of "MyPref" preferences in initPref, defaulting to 0.
     */
    int rate = 0;
    /**
     * The note most recently passed to generatePDF. It is kept in a field because the permission
     * request completes later in onRequestPermissionsResult, which needs the note to build the
     * PDF.
     */
    public Notes notes;
    NotesAdapter notesAdapter;
    NotesViewModel notesViewModel;
    /**
     * The same list instance is handed to the adapter in onCreateView, so the observer refills it
     * in place rather than replacing it.
     */
    public static List<Notes> notesList;
    /**
     * True from the first long press until the action mode is destroyed. While it is true,
     * singleClickActionMode turns taps into selection toggles instead of opening the editor.
     */
    public static boolean isMultiSelect = false;
    /**
     * Non-null only while the multi-select bar is showing. multi_select ignores taps while it is
     * null, and onDestroyActionMode resets it.
     */
    public static ActionMode mActionMode;
    /**
     * A new instance is created for each selection session and when the action mode ends, so
     * refreshAdapter must pass the current instance to the adapter each time.
     */
    List<Notes> notesListSelected;
    Menu context_menu;
    RecyclerView recyclerView;
    View view;
    TextView tvNoItem;
    ImageView ivNoItem;
    File pdfFile;
    /**
     * Base name without the ".pdf" extension, set by showPdfDialog. openPdf and sharePdf rebuild
     * the file path from it, so both always refer to the most recently started export.
     */
    String fileName;
    SharedPreferences pref;
    ViewGroup decorView;
    SharedPreferences sharedPreferencesStopAd;
    BillingClient mBillingClient;
    /**
     * True means ads may be shown. It is assigned in initPref before the observer in onCreateView
     * reads it, and it is set to false by any of the three purchase paths below.
     */
    static Boolean check;
    AdView mAdView1;
    public SharedPreferences adpref;
    /**
     * The value 2 means ads are switched on; it is mirrored to "ADS_PREF" under the key "ads".
     */
    public int adVal;
    public SharedPreferences.Editor adEditor;


    public static BusinessNotesFragment newInstance() {
        return new BusinessNotesFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the write permission is granted, for example after the user returns from the
        // settings screen opened by showPermissionDialogForSettings, the stored "permanently
        // denied" flag is cleared.
        Log.d("note","onresume");
        // permission
        if(ContextCompat.checkSelfPermission(getActivity(),WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
        {
            SharedPrefManager.getInstance(getActivity()).setPermissionPermanentlyDenied(false);
        }
        // Re-read on each resume so adVal reflects the value the LiveData observer may have
        // written since the last read.
        adpref = getActivity().getSharedPreferences("ADS_PREF", 0);
        adVal = adpref.getInt("ads",0);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Shows the banner only when the stored counter has reached 2 and no ad-removal purchase
        // has cleared check.
        adpref = getActivity().getSharedPreferences("ADS_PREF", 0);
        adVal = adpref.getInt("ads",0);
        if (adVal==2){
            Log.e("adshow"," on start Show Ads");
            if(check) {
                showAds();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            Log.d("note","visible");
        }
        // A pager can call this before the fragment has an activity or a view. The catch absorbs
        // the exception raised when getActivity() or the view is not yet available.
        try {
            adpref = getActivity().getSharedPreferences("ADS_PREF", 0);
            adVal = adpref.getInt("ads",0);
            if (adVal==2){
                Log.e("adshow"," Show Ads");
                if (check) {
                    showAds();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_business_notes, container, false);
        // initPref must run before the observer below is registered, because that observer unboxes
        // the static check flag.
        setHasOptionsMenu(true);
        initPref();
        adpref = getActivity().getSharedPreferences("ADS_PREF", 0);
        adVal = adpref.getInt("ads",0);
        // Starts the billing connection; the Stop Ads button only becomes active once its product
        // details come back.
        setupBillingClient();

        ivNoItem = view.findViewById(R.id.ivNoItem);
        tvNoItem = view.findViewById(R.id.tvAdd);
        notesListSelected = new ArrayList<>();
        notesList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerViewBusinessNotes);
        // The adapter holds references to both lists. Later code mutates notesList in place and
        // reassigns the selection list through refreshAdapter.
        notesAdapter = new NotesAdapter(getActivity(), notesList, notesListSelected, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(notesAdapter);

        //LiveData observer
        notesViewModel = ViewModelProviders.of(this).get(NotesViewModel.class);
        // Each emission replaces the whole contents of notesList and reverses it, so the last item
        // the view model emits appears first in the grid.
        notesViewModel.getAllItems().observe(getViewLifecycleOwner(), notes1 -> {

            notesList.clear();
            notesList.addAll(notes1);
            Collections.reverse(notesList);//display the list in reverse order
            notesAdapter.notifyDataSetChanged();

            toggleRecyclerView(notes1.size());

            // NoteNo is 1 only when exactly one note exists. It is 0 for zero notes and for two or
            // more notes.
            if(notesList.size()==1){
                MainActivity.NoteNo = 1;
            }else {
                MainActivity.NoteNo = 0;
            }
            // Because && binds tighter than ||, this holds when any two of the three MainActivity
            // counters equal 1. For example, one note and one task give NoteNo=1 and TaskNo=1,
            // which stores 2.
            if (MainActivity.NoteNo==1 &&MainActivity.TaskNo==1 ||MainActivity.NoteNo==1 &&MainActivity.SalesNo==1 || MainActivity.TaskNo==1 &&MainActivity.SalesNo==1){
                adVal = 2;
                adpref = getActivity().getSharedPreferences("ADS_PREF", 0);
                adEditor = adpref.edit();
                adEditor.putInt("ads",adVal);
                adEditor.apply();
            }

            // Ads are also switched on when daycount is positive, when two or more notes exist, or
            // when adVal is already at least 2. Once written, the value 2 keeps this branch true
            // on every later emission, so the banner request repeats whenever check is still true.
            if (MainActivity.daycount>0||notesList.size()>=2|| adVal>=2){
                    adVal = 2;
                    adpref = getActivity().getSharedPreferences("ADS_PREF", 0);
                    adEditor = adpref.edit();
                    adEditor.putInt("ads",adVal);
                    adEditor.apply();
                if(check) {
                    showAds();
                }
                Log.e("adshow"," on start Show Ads");
            }
            Log.e("note", String.valueOf(notesList.size()));
        });
        // Cached so onPrepareActionMode can search the window for the action-mode close button.
        decorView = (ViewGroup) getActivity().getWindow().getDecorView();


        return view;
    }

    //while there are no notes available
    public void toggleRecyclerView(int itemCount) {
        // Only the image follows the item count. The text view is hidden in both branches.
        if (itemCount > 0) {
            ivNoItem.setVisibility(View.GONE);
            tvNoItem.setVisibility(View.GONE);
        } else {
            ivNoItem.setVisibility(View.VISIBLE);
            tvNoItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateNotesItem(Notes notes) {
        // Adapter tap callback. It either toggles selection or opens the editor, depending on
        // isMultiSelect.
        singleClickActionMode(notes);
    }

    @Override
    public void startActionModeNotesItem(Notes notes) {
        longClickActionMode(notes);
    }

    @Override
    public void deleteNotesItem(Notes notes) {
        // The grid is not edited here. It changes when getAllItems() next emits.
        notesViewModel.delete(notes);
    }

    //Pdf
    @Override
    public void generatePDF(Notes notes) {
        // Stored before the permission check because the granted path reaches showPdfDialog
        // asynchronously through onRequestPermissionsResult.
        this.notes = notes;
        //we need to handle permission here

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // Up to Android 10 the write-storage permission is checked or requested first. Newer
            // versions go straight to the dialog.
            checkAndRequestPermission();
        } else {
            showPdfDialog(notes);
        }
    }

    /**
     * Shown whenever the permission request is not granted. The button closes the dialog and opens
     * this app's details page in system settings, where the user can allow the permission.
     */
    private void showPermissionDialogForSettings() {

        Dialog dialog;
        dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_settings);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnGotit;
        btnGotit = dialog.findViewById(R.id.gotit);
        TextView textView;
        textView = dialog.findViewById(R.id.textPermission);
        SpannableString span = new SpannableString("It seems like you have NOT ALLOWED Permissions Previously. You need to Allow permission to continue. " +
                "\n\n" + "Your Data is NOT shared with us. The information is Saved in YOUR device only");
        textView.setText(span);
        btnGotit.setOnClickListener(view -> {
            dialog.dismiss();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ValneLia.BusinessDiary"));
            startActivity(intent);

        });

        dialog.getWindow().setSoftInputMode(SOFT_INPUT_STATE_HIDDEN);
        dialog.getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
        dialog.show();

    }


    //SingleClickActionMode
    private void singleClickActionMode(Notes notes) {
        if (isMultiSelect) //if multiselect enabled
            multi_select(notes);
        else {
            // Resets MainActivity.newNotes before opening the editor with the tapped note under
            // "NOTE_FOR_UPDATE" and request code 1.
            MainActivity.newNotes = 0;
            Intent intentUpdate = new Intent(getActivity(), AddBusinessNoteActivity.class).putExtra("NOTE_FOR_UPDATE", notes);
            startActivityForResult(intentUpdate, 1);
        }
    }

    private void longClickActionMode(Notes notes) {
        // Only the first long press of a session creates a fresh selection list and starts the
        // action mode. The null check keeps a second action mode from being started while one is
        // already showing.
        if (!isMultiSelect) { //if multiselect not enabled
            notesListSelected = new ArrayList<>();
            isMultiSelect = true;
            if (mActionMode == null) {
                mActionMode = getActivity().startActionMode(mActionModeCallback); //show ActionMode.
            }
        }
        // The pressed note is always toggled, so the long press that starts the session also
        // selects that note.
        multi_select(notes);
    }

    //Multi select
    public void multi_select(Notes data) {
        // Toggles the note in or out of the selection using contains and remove, which rely on
        // Notes equality. Deselecting the last item finishes the action mode, and
        // onDestroyActionMode then clears the multi-select state.
        if (mActionMode != null) {
            if (notesListSelected.contains(data))
                notesListSelected.remove(data);
            else
                notesListSelected.add(data);

            if (notesListSelected.size() > 0)
                mActionMode.setTitle("" + notesListSelected.size() + " item selected"); //show selected item count on action mode.
            else {
                mActionMode.setTitle(""); //remove item count from action mode.
                mActionMode.finish(); //hide action mode.
            }

            //refresh adapter to noitfy the items
            refreshAdapter();

        }
    }

    //refresh adapter to reflect the doselection on ui
    public void refreshAdapter() {
        // Reassigned on every refresh because notesListSelected may now be a different instance
        // from the one the adapter was built with.
        notesAdapter.aListSelected = notesListSelected;
        notesAdapter.notesList = notesList;
        notesAdapter.notifyDataSetChanged();
    }

    //action mode(multiselect) call back
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_actionmode_multi_select, menu);
            // Kept in context_menu for later access to the action-mode menu items.
            context_menu = menu;
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onPrepareActionMode(ActionMode mode, final Menu menu) {

            // Posted to the decor view so the lookup runs after the action bar has been laid out.
            // It first tries the platform id "action_mode_close_button", then the app's own id,
            // and colours the button's parent when either is found.
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int resId1 = getResources().getIdentifier("action_mode_close_button", "id",
                            "android");
                    View v = decorView.findViewById(resId1);
                    if (v == null) {
                        v = decorView.findViewById(R.id.action_mode_close_button);
                    }
                    // Check if v is not null just in case you are using this code in non-ABS activity
                    if (v != null) {
                        View parent = (View) v.getParent();
                        parent.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            }, 0);

            // Returning false tells the framework the menu was not changed by this call.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // The delete button asks for confirmation first. On "Delete", each selected note is
            // deleted through the view model and also removed from the local list, so the grid
            // updates at once. Finishing the action mode then triggers onDestroyActionMode, which
            // clears the selection.
            if (item.getItemId() == R.id.action_delete) {
                new androidx.appcompat.app.AlertDialog.Builder(getContext())
                        .setMessage("Want to delete selected items?")
                        .setPositiveButton("Delete", (di, i) -> {
                            for (Notes notes : notesListSelected)
                                notesViewModel.delete(notes);


                            if (notesListSelected.size() > 0) {
                                for (int i1 = 0; i1 < notesListSelected.size(); i1++) {
                                    notesList.remove(notesListSelected.get(i1));
                                }

                                notesAdapter.notifyDataSetChanged();

                                if (mActionMode != null)
                                    mActionMode.finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();

                // Returns true as soon as the dialog is shown, so the click counts as handled
                // before the user answers.
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Restores normal tap behaviour so the next tap opens the editor, and redraws items
            // without selection marks.
            mActionMode = null;
            isMultiSelect = false;
            notesListSelected = new ArrayList<>();
            refreshAdapter();
        }
    };

    /**
     * Builds a dialog that cannot be cancelled, with the Open, Share and Dismiss buttons disabled
     * until background generation finishes. The dialog's own layout text then reports the file
     * name and location.
     */
    private void showPdfDialog(Notes notes) {

        final Dialog dialog;
        dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pdf);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);


        ProgressBar progressBar;
        ImageView imageViewPDF;
        Button btnDismiss,btnOpen,btnSahre;
        progressBar = dialog.findViewById(R.id.progressBar);
        imageViewPDF = dialog.findViewById(R.id.ivPDF);
        btnOpen = dialog.findViewById(R.id.btnOpenPdf);
        btnSahre = dialog.findViewById(R.id.btnSharePdf);
        btnDismiss = dialog.findViewById(R.id.dismiss);
        TextView textView;
        textView = dialog.findViewById(R.id.tvFileInfo);

        btnOpen.setOnClickListener(view -> openPdf());
        btnSahre.setOnClickListener(view -> sharePdf());
        btnDismiss.setOnClickListener(view -> dialog.dismiss());
        String timestamp;
        // The d pattern field is not zero-padded, so the name grows by one character for two-digit
        // days. Exports started within the same second get the same name.
        timestamp = new SimpleDateFormat("dMMyyyyHHmmss").format(Calendar.getInstance().getTime());
        fileName = "NotePdf_" + timestamp;
         // The text shown after generation uses this captured timestamp rather than re-reading the
         // fileName field.
         final String finalTimeStamp = timestamp;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Disabling the buttons blocks opening or sharing a file that is still being
                // written.
                btnOpen.setClickable(false);
                btnDismiss.setClickable(false);
                btnSahre.setClickable(false);
            }

                @Override
                protected Void doInBackground(Void... voids) {

                    //we need to wait some time.,
                    try {
                        // This fixed 1.5-second pause keeps the progress bar visible before
                        // generation. The generator then runs on the background thread with the
                        // dialog's context, the note's title and description, the formatted date
                        // and fileName.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    //generate pdf here
                    new NotepadPdfGenerator(dialog.getContext())
                            .generatePdf(dialog.getContext(), notes.getTitle(), notes.getDescription(), convertDateTime(notes.getDate()), fileName);

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the main thread, which makes it safe to hide the progress bar and
                    // re-enable the buttons here.
                    super.onPostExecute(aVoid);
                    //it is called when pdf generation has finished.
                    progressBar.setVisibility(View.GONE);
                    btnOpen.setClickable(true);
                    btnDismiss.setClickable(true);
                    btnSahre.setClickable(true);
                    imageViewPDF.setBackgroundResource(R.drawable.pdf);
                    //and show the file details here.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The displayed folder matches the one openPdf and sharePdf rebuild. On
                        // Android 11 and up it is Documents/<app name>/; below that it is the
                        // external storage root/<app name>/.
                        textView.setText("File Name :  " + "NotePdf_" + finalTimeStamp + ".pdf" + "\nFile Location :  " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + dialog.getContext().getString(R.string.app_name) + "/");
                    } else {
                        textView.setText("File Name :  " + "NotePdf_" + finalTimeStamp + ".pdf" + "\nFile Location :  " + Environment.getExternalStorageDirectory() + "/" + dialog.getContext().getString(R.string.app_name) + "/");
                    }

                }
            }.execute();

            // These lines run right after execute(), so the dialog appears while generation is
            // still in progress.
            dialog.getWindow().setSoftInputMode(SOFT_INPUT_STATE_HIDDEN);
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);

            dialog.show();
        }

    public String convertDateTime(Date date) {
        // The format gives a zero-padded day, a month name abbreviated in the device's default
        // locale, and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        return sdf.format(date);
    }

    //open Pdf
    public void openPdf() {

        // The file path is rebuilt from fileName using the same version split as showPdfDialog.
        // FileProvider.getUriForFile throws IllegalArgumentException if the file is outside the
        // paths configured for that authority.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/", fileName + ".pdf");
        }else{
            pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/", fileName + ".pdf");
        }
        Uri path = FileProvider.getUriForFile(getActivity(),"com.ValneLia.BusinessDiary.provider", pdfFile);
        Log.e("create pdf uri path==>",path+"");

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The read grant lets the receiving viewer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app can handle PDFs, the exception is only logged and the user sees nothing.
            e.printStackTrace();
        }
    }

    //sahre pdf
    public void sharePdf() {

        // Uses the same folder rule as openPdf. The content URI goes in EXTRA_STREAM, and a
        // chooser lets the user pick the target app.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getResources().getString(R.string.app_name) + "/", fileName + ".pdf");
        }else{
            pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/", fileName + ".pdf" );
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),"com.ValneLia.BusinessDiary.provider", pdfFile));
        Intent intent = Intent.createChooser(share, "Share PDF By:");

        startActivity(intent);
    }

    private void initPref() {

        sharedPreferencesStopAd = this.getActivity().getSharedPreferences("payment", Context.MODE_PRIVATE);
        // Defaults to true, so ads stay allowed until a purchase writes false.
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);

    }

    private void showAds() {
        // Each call sends a new load request and replaces the listener. The banner becomes visible
        // only after an ad actually loads.
        mAdView1 = view.findViewById(R.id.adViewbanner1);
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

    //Handling OptionMenu Clickevents
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing the menu first stops items inflated by the activity or other fragments from
        // appearing twice.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem stopads = menu.findItem(R.id.id_stopAd);
        MenuItem about = menu.findItem(R.id.id_about);
        MenuItem share = menu.findItem(R.id.id_sahre);
        MenuItem rate = menu.findItem(R.id.id_rate);
        MenuItem tech_support = menu.findItem(R.id.id_tech_support);
        MenuItem cons_support = menu.findItem(R.id.id_Contact_us);
        MenuItem export = menu.findItem(R.id.export);

        // The menu's stop-ads item is hidden; purchases start from MainActivity.StopAds, which
        // loadAllSKUs wires up.
        stopads.setVisible(false);
        stopads.setOnMenuItemClickListener(menuItem -> {
            // Each listener in this menu returns false, which leaves the click unconsumed, so
            // normal option-item handling still runs after the listener.
            return false;
        });


        about.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent a = new Intent(getContext(), AboutUs.class);
                startActivity(a);
                return false;
            }
        });

        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The shared text carries the store link from the applink string; the rate item
                // below opens that same link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I found this cool app \"" + getResources().getString(R.string.app_name) + "\" on play store.\nDownload this FREE app here:\n\n " + getResources().getString(R.string.applink));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                return false;
            }
        });
        rate.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Uri uri = Uri.parse(getResources().getString(R.string.applink));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return false;
            }
        });

        tech_support.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent techSupport = new Intent(getContext(),TechnicianActivity.class);
                startActivity(techSupport);
                return false;
            }
        });
        cons_support.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent si = new Intent(getActivity(), Choose_Bussiness_support.class);
                startActivity(si);
                return false;
            }
        });
        export.setOnMenuItemClickListener(menuItem -> {
            Intent exportIntent = new Intent(getContext(), SelectOnetoexport.class);
            startActivity(exportIntent);
            return false;
        });
    }

    //Billingclient To stop ads
    private void setupBillingClient(){
        // Pending purchases are enabled, and this fragment receives purchase updates through
        // onPurchasesUpdated. Product details are only requested after setup reports OK.
        mBillingClient = BillingClient.newBuilder(getActivity()).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    loadAllSKUs();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void loadAllSKUs() {
        // Asks for details of the single in-app product "stop.ads". On success, a click listener
        // is attached to MainActivity.StopAds that starts the purchase flow with the first
        // returned detail.
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                MainActivity.StopAds.setOnClickListener(v -> {
                                    try {
                                        // If the returned list is empty, get(0) throws. The catch
                                        // only logs the exception, so the click has no effect.
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                        // The returned result is not used; the outcome of the
                                        // purchase arrives through onPurchasesUpdated.
                                        BillingResult responseCode = mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }
                    }
                }
        );

    }

    //onPurchasesupdated
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        //When Puchased OK

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

            // Every purchase is passed to handlePurchase, which consumes the purchased ones. If
            // any purchase is PURCHASED, the flag is cleared, saved, and MainActivity is started
            // again. A purchase that is only PENDING leaves ads on.
            if (purchases != null){

                boolean purchased = false;
                for (Purchase purchase: purchases){
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                    handlePurchase(purchase);
                }

                // For example, one PURCHASED purchase together with one PENDING purchase still
                // sets purchased to true.
                if (purchased) {
                    check = false;
                    SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                    editor.putBoolean("check",false);
                    editor.apply();

                    Intent i = new Intent(getActivity(),MainActivity.class);
                    startActivity(i);
                }
            }

        }
        //when user Cancelled
        else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
            // A cancellation is only logged; the ad flag is left unchanged.
            Log.e("Payment","Cancel");
        }

        //when already purchased

        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
             // An already-owned item clears and saves the flag without restarting the activity, so
             // the change takes effect wherever check is read next.
             check = false;
            SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
            editor.putBoolean("check", false);
            editor.apply();

        }

    }
    //Handle Purchases
    void  handlePurchase(Purchase purchases) {

        // Only completed purchases are consumed; consuming makes the item available to buy again.
        // A successful consume writes the same "check" = false flag a second time.
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchases.getPurchaseToken())
                    .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult,
                                              @NonNull String purchaseToken) {

                    Log.i("ContentValues", billingResult.getDebugMessage());

                    // Note: '0' ->'BillingResponseCode.OK'
                    if (billingResult.getResponseCode()==0){//OK

                        SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                        editor.putBoolean("check",false);
                        editor.apply();
                        check=false;

                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    //checkandRequestPermission

    private void checkAndRequestPermission() {
        // Uses request code 1, which onRequestPermissionsResult checks before showing the PDF
        // dialog.
        if (ContextCompat.checkSelfPermission(requireContext(), WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //Only request for permission here
            //Then override onRequestPermissionsResult() method here
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            showPdfDialog(notes);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other outcome shows the settings dialog. That includes a denial, an empty
        // grantResults from a cancelled request, or a different request code.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //it is called when user grants the permission to write file in storage.

            //showPdfDialog here
            showPdfDialog(notes);
        } else {
            //it is called when user denies the permission.
            showPermissionDialogForSettings();
        }
    }

}
