package com.ValneLia.BusinessDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.UI.Activities.AddSalesNote;
import com.ValneLia.BusinessDiary.UI.Fragments.SalesNoteFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Job 5: sales added (chosen or added currency), edited, deleted, searched and shared from the Sales tab. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void addSaleWithChosenCurrencyFromSalesTab() throws Exception {
        MainActivity main = salesTab();
        AddSalesNote add = openAdd(main);
        type(add, R.id.etCustomerName, "Rita Shah");
        type(add, R.id.etSaleDetails, "20 boxes of tea");
        type(add, R.id.etBillNum, "B-17");
        type(add, R.id.etAmount, "250.50");
        choose(add, "Euro (EUR)");
        add.findViewById(R.id.saveSaleNote).performClick();
        assertTrue(add.isFinishing());

        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("the sale listed", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Rita Shah", text(row, R.id.tvName));
        assertEquals("B-17", text(row, R.id.tvBillNo));
        assertEquals("€ 250.50", text(row, R.id.tvAmount));
        assertEquals(View.GONE, salesFragment(main).getView().findViewById(R.id.ivNoItem).getVisibility());
    }

    @Test
    public void addedCurrencyIsOfferedAndSavedWithItsSign() throws Exception {
        MainActivity main = salesTab();
        AddSalesNote add = openAdd(main);
        add.findViewById(R.id.AddCurrencyRL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittextSymbol)).setText("₿");
        ((EditText) dialog.findViewById(R.id.edittextCode)).setText("BTC");
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        Spinner spinner = add.findViewById(R.id.edt_spinner);
        assertEquals("₿(BTC)", spinner.getSelectedItem());
        frames();
        type(add, R.id.etCustomerName, "Omar Ali");
        type(add, R.id.etAmount, "0.05");
        add.findViewById(R.id.saveSaleNote).performClick();

        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("the sale listed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("₿ 0.05", text(row(list, 0), R.id.tvAmount));

        // the next sale offers the added currency first, and the others keep their own signs
        AddSalesNote next = openAdd(main);
        Spinner nextSpinner = next.findViewById(R.id.edt_spinner);
        assertEquals("₿(BTC)", nextSpinner.getItemAtPosition(0));
        assertEquals("US Dollar (USD)", nextSpinner.getItemAtPosition(2));
        type(next, R.id.etCustomerName, "Lena Berg");
        type(next, R.id.etAmount, "12");
        choose(next, "US Dollar (USD)");
        next.findViewById(R.id.saveSaleNote).performClick();
        AppRule.waitUntil("two sales listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("$ 12", text(row(list, 0), R.id.tvAmount));
        assertEquals("₿ 0.05", text(row(list, 1), R.id.tvAmount));
    }

    @Test
    public void emptyCustomerIsRefusedAndAmountKeepsTwoDecimals() throws Exception {
        MainActivity main = salesTab();
        AddSalesNote add = openAdd(main);
        type(add, R.id.etAmount, "40");
        add.findViewById(R.id.saveSaleNote).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Name can't be Empty", shadowOf(alert).getMessage().toString());
        assertFalse(add.isFinishing());
        assertEquals(Collections.emptyList(), storedSales());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        assertFalse(alert.isShowing());

        EditText amount = add.findViewById(R.id.etAmount);
        amount.setText("");
        for (char c : "12.3.45".toCharArray()) {
            amount.getText().insert(amount.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals("12.34", amount.getText().toString());
        type(add, R.id.etCustomerName, "Ken Ito");
        add.findViewById(R.id.saveSaleNote).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Collections.singletonList("Ken Ito 12.34"), storedSales());
    }

    @Test
    public void searchViewFiltersSalesByCustomer() {
        MainActivity main = salesTab();
        addSale(main, "Rita Shah", "B-1", "10");
        addSale(main, "Omar Ali", "B-2", "20");
        addSale(main, "Margarita Diaz", "B-3", "30");
        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("three sales listed", () -> list.getAdapter().getItemCount() == 3);

        MenuBuilder menu = new MenuBuilder(main);
        salesFragment(main).onCreateOptionsMenu(menu, main.getMenuInflater());
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        search.setQuery("RITA", false);
        AppRule.waitUntil("customers with 'rita'", () -> customers(list).equals(Arrays.asList("Margarita Diaz", "Rita Shah")));
        search.setQuery("omar", false);
        AppRule.waitUntil("customers with 'omar'", () -> customers(list).equals(Collections.singletonList("Omar Ali")));
        search.setQuery("", false);
        AppRule.waitUntil("every sale again", () -> customers(list).size() == 3);
    }

    @Test
    public void tapEditsSaleAndBinDeletesIt() throws Exception {
        MainActivity main = salesTab();
        AddSalesNote add = openAdd(main);
        type(add, R.id.etCustomerName, "Rita Shah");
        type(add, R.id.etAmount, "99.90");
        choose(add, "British Pound (GBP)");
        add.findViewById(R.id.saveSaleNote).performClick();
        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("the sale listed", () -> list.getAdapter().getItemCount() == 1);

        row(list, 0).performClick();
        AddSalesNote edit = app.startNext(main, AddSalesNote.class);
        assertEquals("Rita Shah", text(edit.getWindow().getDecorView(), R.id.etCustomerName));
        assertEquals("99.90", text(edit.getWindow().getDecorView(), R.id.etAmount));
        assertEquals("British Pound (GBP)", ((Spinner) edit.findViewById(R.id.edt_spinner)).getSelectedItem());
        type(edit, R.id.etCustomerName, "Rita Shah-Patel");
        frames();
        edit.findViewById(R.id.saveSaleNote).performClick();
        AppRule.waitUntil("the new name listed", () -> customers(list).equals(Collections.singletonList("Rita Shah-Patel")));
        assertEquals("£ 99.90", text(row(list, 0), R.id.tvAmount));
        assertEquals(Collections.singletonList("Rita Shah-Patel 99.90"), storedSales());

        row(list, 0).findViewById(R.id.ibDelete).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil("the list emptied", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(Collections.emptyList(), storedSales());
    }

    @Test
    public void shareSendsSaleAsText() {
        MainActivity main = salesTab();
        AddSalesNote add = openAdd(main);
        type(add, R.id.etCustomerName, "Omar Ali");
        type(add, R.id.etBillNum, "B-42");
        type(add, R.id.etAmount, "75.25");
        choose(add, "US Dollar (USD)");
        add.findViewById(R.id.saveSaleNote).performClick();
        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("the sale listed", () -> list.getAdapter().getItemCount() == 1);

        row(list, 0).findViewById(R.id.ibShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Customer : Omar Ali"));
        assertTrue(text, text.contains("Bill No. : B-42"));
        assertTrue(text, text.contains("Amount : $ 75.25"));
    }

    // --- helpers ---

    private MainActivity salesTab() {
        MainActivity main = app.startMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppRule.idle();
        return main;
    }

    private static SalesNoteFragment salesFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SalesNoteFragment) {
                return (SalesNoteFragment) f;
            }
        }
        throw new AssertionError("no SalesNoteFragment");
    }

    private AddSalesNote openAdd(MainActivity main) {
        main.findViewById(R.id.buttonAdd).performClick();
        return app.startNext(main, AddSalesNote.class);
    }

    private void addSale(MainActivity main, String customer, String bill, String amount) {
        AddSalesNote add = openAdd(main);
        type(add, R.id.etCustomerName, customer);
        type(add, R.id.etBillNum, bill);
        type(add, R.id.etAmount, amount);
        add.findViewById(R.id.saveSaleNote).performClick();
        assertTrue(add.isFinishing());
    }

    /** Picks an entry of the currency spinner as its drop-down does, and lets the screen lay out. */
    private static void choose(AddSalesNote add, String entry) {
        Spinner spinner = add.findViewById(R.id.edt_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                frames();
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the currency spinner");
    }

    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> customers(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.tvName));
        }
        return names;
    }

    /** "customer amount" of every stored sale, read after any write queued before. */
    private static List<String> storedSales() throws Exception {
        FutureTask<List<String>> query = new FutureTask<>(() -> {
            List<String> sales = new ArrayList<>();
            for (SaleNote sale : AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getSaleDao().getAllForWorkManager()) {
                sales.add(sale.getCustomerName() + " " + sale.getAmount());
            }
            return sales;
        });
        AsyncTask.SERIAL_EXECUTOR.execute(query);
        return query.get(10, TimeUnit.SECONDS);
    }
}
