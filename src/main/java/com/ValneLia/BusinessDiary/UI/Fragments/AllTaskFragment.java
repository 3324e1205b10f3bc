/*
 * Lists the user's diary tasks, schedules their alarms, and manages ads and the "stop.ads"
 * purchase. Each emission from DiaryViewModel is copied into the static diaryList, sorted by date
 * and shown by DiaryAdapter; every task dated in the future has its alarm re-set, and the
 * empty-state image is toggled. Taps and long presses come back through DiaryAdapterCallback, and
 * a long press opens a contextual ActionMode that gathers items in notesListSelected for bulk
 * deletion along with their alarms. A banner ad is shown only while the "ads" preference is 2 and
 * the static check flag is true; a completed purchase clears that flag. A minute-tick receiver,
 * registered in onStart and unregistered in onStop, redraws the list.
 */
package com.ValneLia.BusinessDiary.UI.Fragments;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.ViewModel.DiaryViewModel;
import com.ValneLia.BusinessDiary.MainActivity;
import com.ValneLia.BusinessDiary.Notifications.MinuteElapseReceiver;
import com.ValneLia.BusinessDiary.Notifications.MyAlarmReceiver;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Activities.AddTaskActivity;
import com.ValneLia.BusinessDiary.UI.Adapter.CallBack.DiaryAdapterCallback;
import com.ValneLia.BusinessDiary.UI.Adapter.DiaryAdapter;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Static fields below are shared by every instance of this fragment, so selection state and the
 * task list outlive any single view.
 */
public class AllTaskFragment extends Fragment implements DiaryAdapterCallback, PurchasesUpdatedListener {

    public static final String TITLE = "Task";
    /**
     * True only while the contextual action mode is open; taps then toggle selection instead of
     * opening the editor.
     */
    public static boolean isMultiSelect = false;
    /**
     * Non-null while the contextual bar is shown; longClickActionMode checks it so a second mode
     * is never started on top of the first.
     */
    public static ActionMode mActionMode;
    /**
     * The adapter is given this same list object, and the observer refills it in place so the
     * adapter's reference stays valid.
     */
    public static List<Diary> diaryList;
    /**
     * Boxed flag loaded by initPref from the "payment" preferences and true by default; it is null
     * until then, so every `if (check)` must run after initPref or unboxing throws.
     */
    static Boolean check;
    View view;
    ViewGroup decorView;
    RecyclerView recyclerView;
    BroadcastReceiver receiver;
    ImageView ivNoItem;
    AdView mAdView1;
    /**
     * Read from "MyPref2" under "Noti"; onStart overwrites it with 3 on API 33+ when notifications
     * are enabled and permitted.
     */
    int allowNoti;
    /**
     * Items picked in multi-select mode; it is replaced by a new list when a selection starts and
     * when the mode ends, so refreshAdapter must hand the new object to the adapter.
     */
    List<Diary> notesListSelected;
    SharedPreferences.Editor editor;
    BillingClient mBillingClient;
    DiaryViewModel diaryViewModel;
    DiaryAdapter diaryAdapter;
    SharedPreferences notification;
    SharedPreferences pref;
    SharedPreferences sharedPreferencesStopAd;
    Menu context_menu;
    int rate = 0;
    public SharedPreferences.Editor adEditor;
    public SharedPreferences adpref;
    /**
     * Mirrors the "ads" preference; only the value 2 lets showAds run.
     */
    public int adVal;

    public SearchView searchView;

    public static AllTaskFragment newInstance() {
        return new AllTaskFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        diaryAdapter.notifyDataSetChanged();
        notification = getActivity().getSharedPreferences("MyPref2", Context.MODE_PRIVATE);
        allowNoti = notification.getInt("Noti", 0);
        // A new receiver is built on each start, and onStop unregisters this same instance, so the
        // two calls must stay paired.
        receiver = new MinuteElapseReceiver(new Function1<Intent, Unit>() {
            @Override
            public Unit invoke(Intent intent) {
                diaryAdapter.notifyDataSetChanged();
                return null;
            }
        });
        // On API 33 and later, notifications must be both enabled and granted POST_NOTIFICATIONS
        // before 3 is persisted under "Noti".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    allowNoti = 3;
                    editor = notification.edit();
                    editor.putInt("Noti", allowNoti);
                    editor.apply();
                }

            }
        }
        // ACTION_TIME_TICK is sent once a minute and is delivered only to receivers registered at
        // runtime like this one.
        getActivity().registerReceiver(receiver, new IntentFilter(android.content.Intent.ACTION_TIME_TICK));
        adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
        if (adVal == 2) {
            if (check) {
                showAds();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver from onStart; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the start/stop order matters.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_task, container, false);
        setHasOptionsMenu(true);
        // Must come before the ad check below, which unboxes check.
        initPref();
        adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
        if (adVal == 2) {
            if (check) {
                showAds();
            }
        }
        ivNoItem = view.findViewById(R.id.ivNoItem);
        notesListSelected = new ArrayList<>();
        // A fresh list per view creation; it is passed to the adapter on the next lines and
        // refilled by the observer.
        diaryList = new ArrayList<>();
        setupBillingClient();
        decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        recyclerView = view.findViewById(R.id.recyclerView);
        diaryAdapter = new DiaryAdapter(getActivity(), diaryList, notesListSelected, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(diaryAdapter);
        // The ViewModel is scoped to this fragment, and observing with the view lifecycle owner
        // stops updates once the view is destroyed.
        diaryViewModel = ViewModelProviders.of(this).get(DiaryViewModel.class);
        diaryViewModel.getAllItems().observe(getViewLifecycleOwner(), new Observer<List<Diary>>() {
            @Override
            public void onChanged(@Nullable final List<Diary> diaryList2) {
                // Clearing and refilling keeps the adapter's list object, then sorts ascending by
                // date, so a task at 09:00 comes before one at 14:00.
                diaryList.clear();
                diaryList.addAll(diaryList2);
                Collections.sort(diaryList, (lhs, rhs) -> lhs.getDate().compareTo(rhs.getDate()));
                diaryAdapter.notifyDataSetChanged();
                // TaskNo is 1 only when there is exactly one task; zero or two or more tasks both
                // give 0.
                if (diaryList2.size() == 1) {
                    MainActivity.TaskNo = 1;
                } else {
                    MainActivity.TaskNo = 0;
                }
                // If any two of the three per-section counters equal 1, for example TaskNo 1 and
                // NoteNo 1, ads are switched on and persisted.
                if ((MainActivity.TaskNo == 1 && MainActivity.NoteNo == 1) || (MainActivity.NoteNo == 1 && MainActivity.SalesNo == 1) || (MainActivity.TaskNo == 1 && MainActivity.SalesNo == 1)) {
                    adVal = 2;
                    adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
                    adEditor = adpref.edit();
                    adEditor.putInt("ads", adVal);
                    adEditor.apply();
                }
                // A second gate: any elapsed day count, two or more tasks, or an adVal already at
                // 2 (including one just set above) persists 2 and shows the banner when check is
                // true.
                if ((MainActivity.daycount > 0) || (diaryList.size() >= 2) || (adVal >= 2)) {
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

                // Runs on every emission, so each change re-schedules all future tasks; tasks
                // whose time has passed are skipped.
                for (Diary tempDiary : diaryList2) {
                    if (tempDiary.getDate().getTime() > new Date().getTime()) {
                        setResetAlarm(tempDiary);
                    }
                }
                // Uses the unfiltered emitted size, so the placeholder reflects stored tasks, not
                // search results.
                toggleRecyclerView(diaryList2.size());
            }
        });
        return view;
    }


    /**
     * The placeholder image is visible only when size is 0.
     */
    public void toggleRecyclerView(int size) {
        if (size > 0) {
            ivNoItem.setVisibility(View.GONE);
        } else {
            ivNoItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request code is the diary id cut to its low 32 bits, e.g. id 4294967301 gives 5;
     * scheduling and cancelling both derive it this way so they match the same PendingIntent.
     */
    private void setResetAlarm(Diary diary) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(diary.getDate());
        int rCode = Long.valueOf(diary.getId()).intValue();
        Log.e("Req alarm", "" + rCode);
        try {
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // With the alarm on, the diary is serialized into a bundle and set as an RTC_WAKEUP
            // alarm at the task time; repeating this replaces the earlier alarm because the
            // intent's component and request code are unchanged.
            if (diary.isAlarmOn()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Task", diary);
                Intent intent = new Intent(getActivity(), MyAlarmReceiver.class).putExtra("reqCode", rCode).putExtra("DATA", bundle);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), rCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                // This intent carries no extras, but it still matches the scheduled one because
                // extras are not part of Intent.filterEquals.
                Intent intent = new Intent(getActivity(), MyAlarmReceiver.class);
                PendingIntent sender = PendingIntent.getBroadcast(getActivity(), rCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(sender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the same request code as setResetAlarm, so it cancels the alarm that method set for
     * this id.
     */
    public void cancelAlarm(long id) {
        int rCode = Long.valueOf(id).intValue();
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), MyAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), rCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(sender);
    }

    @Override
    public void updateDiaryItem(Diary diary) {
        singleClickActionMode(diary);
    }

    @Override
    public void startActionModeNotesItem(Diary diaryItem) {
        longClickActionMode(diaryItem);
    }

    /**
     * Deleting through the ViewModel triggers a new emission that refreshes the list; the alarm is
     * cancelled so a removed task never fires.
     */
    @Override
    public void deleteDiaryItem(Diary diaryItem) {
        diaryViewModel.delete(diaryItem);
        cancelAlarm(diaryItem.getId());
    }


    @Override
    public void onResume() {
        super.onResume();
        adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
        adVal = adpref.getInt("ads", 0);
        if (adVal == 2) {
            if (check) {
                showAds();
            }
        }
    }


    /**
     * This can be called before the fragment is attached or before check is loaded; the try/catch
     * absorbs the resulting exceptions.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                adpref = getActivity().getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE);
                adVal = adpref.getInt("ads", 0);
                if (adVal == 2) {
                    if (check) {
                        showAds();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from other fragments' menus piling up in the shared toolbar.
        menu.clear();
        inflater.inflate(R.menu.search_menu_task, menu);
        MenuItem item = menu.findItem(R.id.search);
        MenuItem stopAds = menu.findItem(R.id.stopAds);
        searchView = (SearchView) item.getActionView();
        search(searchView);
        // Returning false leaves the click unconsumed, and the item is hidden in any case.
        stopAds.setOnMenuItemClickListener(menuItem -> {
            return false;
        });
        stopAds.setVisible(false);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Filters the adapter on every keystroke; submit returns false so SearchView keeps
                // its default handling.
                diaryAdapter.getFilter().filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    /**
     * In multi-select a tap toggles the item; otherwise the editor opens with the diary passed
     * under "DIARY_FOR_UPDATE".
     */
    private void singleClickActionMode(Diary diaryItem) {
        if (isMultiSelect) {
            multi_select(diaryItem);
        } else {
            startActivity(new Intent(getActivity(), AddTaskActivity.class).putExtra("DIARY_FOR_UPDATE", diaryItem));
        }
    }

    /**
     * Only the first long press starts a new selection and the action mode; later long presses
     * just toggle items.
     */
    private void longClickActionMode(Diary diaryItem) {
        if (!isMultiSelect) {
            notesListSelected = new ArrayList<>();
            isMultiSelect = true;
            if (mActionMode == null) {
                mActionMode = getActivity().startActionMode(mActionModeCallback); //show ActionMode.
            }
        }
        multi_select(diaryItem);
    }

    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_actionmode_multi_select, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, final Menu menu) {
            // Posted so the lookup runs after the mode bar is laid out; it tries the platform
            // close-button id first, then the app's own, and tints the button's parent.
            decorView.postDelayed(() -> {
                int id = getResources().getIdentifier("action_mode_close_button", "id", "android");
                View closeButton = decorView.findViewById(id);

                if (closeButton == null) {
                    closeButton = decorView.findViewById(R.id.action_mode_close_button);
                }
                if (closeButton != null) {
                    ((View) closeButton.getParent()).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }, 0);
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setMessage("Want to delete selected items?")
                        .setPositiveButton("Delete", (dialog, id) -> {
                            // Each selected item is deleted and its alarm cancelled, then removed
                            // from diaryList at once so the list updates before the observer
                            // delivers.
                            for (Diary note : notesListSelected) {
                                diaryViewModel.delete(note);
                                cancelAlarm(note.getId());
                            }
                            if (notesListSelected.size() > 0) {
                                for (int i = 0; i < notesListSelected.size(); i++) {
                                    diaryList.remove(notesListSelected.get(i));
                                }
                                diaryAdapter.notifyDataSetChanged();
                                if (mActionMode != null) {
                                    // Finishing the mode runs onDestroyActionMode, which resets
                                    // the selection state.
                                    mActionMode.finish();
                                }
                            }
                        })
                        .setNegativeButton("No", null);
                builder.show();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resetting the statics means the next tap opens the editor again instead of
            // selecting.
            mActionMode = null;
            isMultiSelect = false;
            notesListSelected = new ArrayList<>();
            refreshAdapter();
        }
    };

    /**
     * Acts only while the mode is open; the title shows the count, e.g. "2 item selected", and
     * deselecting the last item finishes the mode.
     */
    public void multi_select(Diary diaryItem) {
        if (mActionMode != null) {
//This is to add selected items into notesListSelected list
            if (notesListSelected.contains(diaryItem)) {
                notesListSelected.remove(diaryItem);
            } else {
                notesListSelected.add(diaryItem);
            }
            if (notesListSelected.size() > 0) {
                mActionMode.setTitle(notesListSelected.size() + " item selected");
            } else {
                mActionMode.setTitle("");
                mActionMode.finish();
            }
            refreshAdapter();

        }
    }

    public void refreshAdapter() {
        // Reassigns the adapter's fields because notesListSelected may now be a different list
        // object.
        diaryAdapter.aListSelected = notesListSelected;
        diaryAdapter.diaryList = diaryList;
        diaryAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the purchase flag, defaulting to true so ads stay allowed until a purchase clears it,
     * and the stored rate value.
     */
    private void initPref() {
        sharedPreferencesStopAd = getActivity().getSharedPreferences("payment", Context.MODE_PRIVATE);
        Boolean defaultValue = true;
        check = sharedPreferencesStopAd.getBoolean("check", defaultValue);
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);
    }

    private void showAds() {
        // The banner is made visible only once an ad has loaded.
        mAdView1 = view.findViewById(R.id.adViewbanner1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
        mAdView1.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView1.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupBillingClient() {
        // enablePendingPurchases must be set before build; this fragment receives purchase results
        // through onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(getActivity()).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are queried only after a successful connection, because querying
                // requires a connected client.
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
        // Queries the single in-app product "stop.ads".
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null) {
                    // The MainActivity StopAds button launches the purchase flow with the first
                    // detail; an empty list makes get(0) throw, which is caught here.
                    MainActivity.StopAds.setOnClickListener(view -> {
                        try {
                            BillingFlowParams params1 = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                            mBillingClient.launchBillingFlow(getActivity(), params1).getResponseCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Any item in the PURCHASED state persists check as false and restarts MainActivity;
        // USER_CANCELED is ignored, and ITEM_ALREADY_OWNED also clears check but without a
        // restart.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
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
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
            // Each purchase is then passed on to be consumed.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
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

    /**
     * Consuming a purchased item makes it purchasable again; a successful consume also clears
     * check.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener listener = (billingResult, s) -> {
                Log.i(ContentValues.TAG, billingResult.getDebugMessage());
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
}
