/*
 * Shows the user's sale notes in a list, newest first, with search filtering, tap to edit, and a
 * long-press action mode that deletes chosen notes after a confirmation dialog. The ViewModel
 * observer refills the static notesList in place. SaleNoteAdapter holds that same list and
 * notesListSelected, and refreshAdapter hands both lists back to it. A banner ad is gated on two
 * stored values: the "ads" int in ADS_PREF must equal 2 and the "check" flag from "payment" prefs
 * must be true; that gate is tested at view creation, start, resume, when the page becomes visible
 * and, after the observer may set "ads" to 2, inside the observer. A Play Billing client connects
 * on view creation, wires MainActivity.StopAds to launch the purchase of one in-app item, and on a
 * completed purchase clears "check" so ads stop showing.
 */
package com.ValneLia.BusinessDiary.UI.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.DatabaseOps.ViewModel.SaleNoteViewModel;
import com.ValneLia.BusinessDiary.MainActivity;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Activities.AddSalesNote;
import com.ValneLia.BusinessDiary.UI.Activities.GenerateSaleReportActivity;
import com.ValneLia.BusinessDiary.UI.Adapter.CallBack.SaleNoteAdapterCallback;
import com.ValneLia.BusinessDiary.UI.Adapter.SaleNoteAdapter;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SalesNoteFragment extends Fragment  implements SaleNoteAdapterCallback, PurchasesUpdatedListener {

    public static final String TITLE = "Sales";
    RecyclerView recyclerView;
    ImageView ivNoItem;
    /**
     * Static, so it is shared by every instance; true from the first long press until the action
     * mode is destroyed, and it decides whether a tap toggles selection or opens the editor.
     */
    public static boolean isMultiSelect = false;
    /**
     * Notes picked in action mode; it is replaced rather than cleared when a session starts or
     * ends, which is why refreshAdapter must pass the current instance to the adapter again.
     */
    List<SaleNote> notesListSelected;
    /**
     * The same instance is given to the adapter, and the observer clears and refills it in place,
     * so the adapter sees new data without being rebuilt.
     */
    public static List<SaleNote> notesList;
    SaleNoteAdapter saleAdapter;
    SaleNoteViewModel saleNoteViewModel;
    View view;
    public SearchView searchView;
    /**
     * Non-null only while the action mode is showing; multi_select does nothing while it is null.
     */
    public static ActionMode mActionMode;
    SharedPreferences pref;
    int rate=0;

    ViewGroup decorView;
    Menu context_menu;
    BillingClient mBillingClient;
    SharedPreferences sharedPreferencesStopAd;
    /**
     * True means ads may be shown; read from "payment" prefs with default true and set false once
     * a purchase is recorded, and every ad gate unboxes it, so it relies on initPref having run.
     */
    static Boolean check;

    AdView mAdView1;
    public SharedPreferences adpref;
    public SharedPreferences.Editor adEditor;
    /**
     * Value 2 enables the banner; read from the "ads" key of ADS_PREF with default 0.
     */
    public int adVal;

    @Override
    public void onStart() {
        super.onStart();
        ////// LoadAds///////////////////////////////////////
        adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        if (adVal == 2 && check) {
            showAds();
        }
    }

    public static SalesNoteFragment newInstance() {
        return new SalesNoteFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sales_note, container, false);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Must run before the ad check below, which unboxes check.
        initPref();
        // ADS
        adpref = getContext().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
        if(adVal==2 && check)
        {
            showAds();
        }

        setupBillingClient();

        ivNoItem = view.findViewById(R.id.ivNoItem);

        // Both lists exist before the adapter is built so the adapter holds these same instances.
        notesListSelected = new ArrayList<>();
        notesList = new ArrayList<>();
        // Kept for onPrepareActionMode, which searches the window for the action mode close
        // button.
        decorView = (ViewGroup) getActivity().getWindow().getDecorView();

        recyclerView = view.findViewById(R.id.recyclerViewSalesNote);
        saleAdapter = new SaleNoteAdapter(getActivity(), notesList, notesListSelected, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(saleAdapter);


        // The observer is bound to the view lifecycle, so it stops delivering once this view is
        // destroyed.
        saleNoteViewModel = ViewModelProviders.of(this).get(SaleNoteViewModel.class);
        saleNoteViewModel.getAllItems().observe(getViewLifecycleOwner(), new Observer<List<SaleNote>>() {
            @Override
            public void onChanged(List<SaleNote> notes) {
                notesList.clear();
                notesList.addAll(notes);
                // Reverses the ViewModel order for display, e.g. [A, B, C] is shown as [C, B, A].
                Collections.reverse(notesList);
                saleAdapter.notifyDataSetChanged();
                toggleRecyclerView(notes.size());
                // SalesNo becomes 1 only when there is exactly one note; with zero or two or more
                // it is 0.
                if (notesList.size() == 1) {
                MainActivity.SalesNo=1;
                } else {
                    MainActivity.SalesNo=0;
                }

                // Any two of NoteNo, TaskNo and SalesNo equal to 1 persist ads=2; e.g. NoteNo=1
                // and SalesNo=1 skips the first branch and takes the second.
                if(MainActivity.NoteNo==1 && MainActivity.TaskNo==1){
                    adVal=2;
                    adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
                    adEditor = adpref.edit();
                    adEditor.putInt("ads", adVal);
                    adEditor.apply();
                }
                else if(MainActivity.NoteNo==1 && MainActivity.SalesNo==1){
                    adVal=2;
                    adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
                    adEditor = adpref.edit();
                    adEditor.putInt("ads", adVal);
                    adEditor.apply();
                }else if(MainActivity.TaskNo==1 && MainActivity.SalesNo==1){
                    adVal=2;
                    adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
                    adEditor = adpref.edit();
                    adEditor.putInt("ads", adVal);
                    adEditor.apply();
                }
                // Shows the banner when daycount is positive, there are two or more notes, or
                // adVal is already at least 2, which includes any branch above having just set it;
                // e.g. three notes with check true stores 2 and loads an ad.
                if(MainActivity.daycount>0 || notesList.size()>=2 || adVal>=2) {
                    adVal = 2;
                    adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
                    adEditor = adpref.edit();
                    adEditor.putInt("ads", adVal);
                    adEditor.apply();
                    if (check) {
                        showAds();
                    }
                    Log.e("adshow", " on start Show Ads");
                }
            }
        });

        return view;
    }

    /**
     * The placeholder image shows only when size is 0.
     */
    public void toggleRecyclerView(int size) {
        if (size > 0) {
            ivNoItem.setVisibility(View.GONE);
        } else {
            ivNoItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateNotesItem(SaleNote saleNote) {
        singleClickActionMode(saleNote);
    }

    @Override
    public void startActionModeNotesItem(SaleNote saleNote) {
        longClickActionMode(saleNote);
    }

    @Override
    public void deleteNotesItem(SaleNote saleNote) {
        saleNoteViewModel.delete(saleNote);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Collapses an open search box on return, for instance from the editor activity.
        if(searchView!=null) {
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
            }
        }
        ////// LoadAds///////////////////////////////////////
        adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);

        if (adVal == 2 && check) {
            showAds();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // getActivity() can be null, check can be unset, or view can be null if this runs
            // before the fragment is attached or its view is created; the catch only logs that.
            try{
                adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
                adVal = adpref.getInt("ads", 0);
                if (adVal == 2 && check) {
                    showAds();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so only this fragment's search menu is shown.
        menu.clear();
        inflater.inflate(R.menu.search_menu_sales, menu);
        MenuItem item = menu.findItem(R.id.search);
        MenuItem item1 = menu.findItem(R.id.stopAds);
        searchView = (SearchView) item.getActionView();
        search(searchView);
        // The stop-ads item stays hidden and its listener does nothing.
        item1.setVisible(false);
        item1.setOnMenuItemClickListener(item4 -> {

            return false;
        });

        MenuItem id_PDF = menu.findItem(R.id.id_PDF);
        // Opens the sales report screen.
        id_PDF.setOnMenuItemClickListener(item5 -> {
            startActivity(new Intent(getActivity(), GenerateSaleReportActivity.class));
            return false;
        });
    }


    /**
     * Each keystroke filters the adapter; submit returns false so the SearchView keeps its default
     * handling.
     */
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                saleAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    /**
     * In selection mode a tap toggles the note; otherwise it opens AddSalesNote with the note
     * under the "SALE_NOTE_FOR_UPDATE" extra.
     */
    private void singleClickActionMode(SaleNote saleNote) {
        if (isMultiSelect) {
            multi_select(saleNote);
        } else {
            startActivity(new Intent(getActivity(), AddSalesNote.class).putExtra("SALE_NOTE_FOR_UPDATE",saleNote));
        }
    }

    /**
     * The first long press starts a fresh selection and the action mode; a long press during
     * selection only toggles the note.
     */
    private void longClickActionMode(SaleNote saleNote) {
        if (!isMultiSelect) {
            notesListSelected = new ArrayList<>();
            isMultiSelect = true;
            if (mActionMode == null) {
                mActionMode = (getActivity().startActionMode(mActionModeCallback));

            }
        }
        multi_select(saleNote);
    }

    /**
     * Membership is toggled with contains/remove, so it depends on SaleNote equality; with two
     * notes chosen the title reads "2 item selected".
     */
    public void multi_select(SaleNote saleNote) {
        if (mActionMode != null) {
            if (notesListSelected.contains(saleNote))
                notesListSelected.remove(saleNote);
            else
                notesListSelected.add(saleNote);
            if (notesListSelected.size() > 0)
                mActionMode.setTitle("" + notesListSelected.size() + " item selected"); //show selected item count on action mode.
            else {
                mActionMode.setTitle(""); //remove item count from action mode.
                // Deselecting the last note ends the mode, and onDestroyActionMode then resets the
                // selection state.
                mActionMode.finish(); //hide action mode.
            }
            refreshAdapter();
        }
    }

    /**
     * Reassigns the adapter's fields because notesListSelected may be a new list since the adapter
     * last saw it.
     */
    public void refreshAdapter() {
        saleAdapter.aListSelected = notesListSelected;
        saleAdapter.notesList = notesList;
        saleAdapter.notifyDataSetChanged();
    }


    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_actionmode_multi_select, menu); //Inflate the menu over action mode
            context_menu = menu;

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Tint the action mode bar once its close button is laid out
            decorView.postDelayed(() -> {
                int closeButtonId = getResources().getIdentifier("action_mode_close_button", "id", "android");
                View v = decorView.findViewById(closeButtonId);
                if (v == null) {
                    v = decorView.findViewById(R.id.action_mode_close_button);
                }
                if (v != null) {
                    ((View) v.getParent()).setBackgroundColor(getResources().getColor(R.color.colorPrimary3));
                }
            }, 0);



            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Confirming deletes each selected note through the ViewModel and also removes
                    // it from notesList right away, then finishes the mode; with an empty
                    // selection nothing is removed and the mode stays open.
                    new AlertDialog.Builder(getContext())
                            .setMessage("Want to delete selected items?")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    for (SaleNote note : notesListSelected) {
                                        saleNoteViewModel.delete(note);
                                    }
                                    if (notesListSelected.size() > 0) {
                                        for (int i = 0; i < notesListSelected.size(); i++) {
                                            notesList.remove(notesListSelected.get(i));
                                        }
                                        saleAdapter.notifyDataSetChanged();
                                        if (mActionMode != null)
                                            mActionMode.finish();
                                    }
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                    return true;
            }
            // Other menu items are not handled here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs when the mode is finished in code or closed by the user; it resets the static
            // flags and gives the adapter an empty selection.
            mActionMode = null;
            isMultiSelect = false;
            notesListSelected = new ArrayList<>();
            refreshAdapter();
        }
    };

    //////////////////////////////////////////////

    private void initPref() {
        // "check" defaults to true, so ads are allowed until a purchase has been stored.
        sharedPreferencesStopAd = getActivity().getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);
    }

    /**
     * Each call issues a new ad request; the banner is made visible only once an ad has loaded.
     */
    private void showAds() {
        mAdView1= (AdView) view.findViewById(R.id.adViewbanner1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        mAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                mAdView1.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupBillingClient() {
        // Purchase results arrive in onPurchasesUpdated because this fragment is the listener.
        mBillingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The item query runs only after a successful connection.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    public void loadAllSKUs() {

        List<String> skuList = new ArrayList<>();
        // One in-app item is queried, so the click listener below buys the first returned entry.
        skuList.add("stop.ads");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {


                        // A click launches the purchase flow; an empty details list makes get(0)
                        // throw, and the catch only logs it.
                        MainActivity.StopAds.setOnClickListener(v -> {
                            try {
                                BillingFlowParams purchaseParams =
                                        BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                BillingResult responseCode = mBillingClient.launchBillingFlow(getActivity(), purchaseParams);
                                responseCode.getResponseCode();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });


    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On OK, any purchase in PURCHASED state clears check both in prefs and in the static
        // field and restarts MainActivity; then each purchase goes to handlePurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            boolean purchased = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased = true;
                }
            }
            if (purchased) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancelled the purchase flow; nothing to do.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
            editor.putBoolean("check", false);
            editor.apply();
            check = false;

        }
    }

    void handlePurchase(Purchase purchase) {
        // Only completed purchases are consumed; pending ones are skipped.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = (billingResult, outToken) -> {
                Log.i("ContentValues", billingResult.getDebugMessage());

                // Code 0 is the OK response; on success the flag is cleared again, while a failure
                // only logs, so a flag already cleared in onPurchasesUpdated stays false.
                if (billingResult.getResponseCode() == 0) {
                    SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                    editor.putBoolean("check", false);
                    editor.apply();
                    check = false;

                } else {

                    Log.e("Purchase", "Failed");

                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

}
