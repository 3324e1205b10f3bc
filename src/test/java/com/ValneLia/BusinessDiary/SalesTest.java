/*
 * Exercises the sales screens under Robolectric. Each test starts the main activity through the
 * shared AppRule, switches to the sales tab, and drives AddSalesNote or the buttons on a list row.
 * It then checks both the RecyclerView rows and the stored sales. Stored sales are read through
 * storedSales, which waits for earlier queued writes, so a save made just before is seen by the
 * assertion. choose and frames advance the main looper so spinner selections and layout are
 * processed before the next step. Steps that save right after picking a currency rely on that
 * ordering.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.afterQueuedWrites;
import static com.ValneLia.BusinessDiary.AppRule.db;
import static com.ValneLia.BusinessDiary.AppRule.fragment;
import static com.ValneLia.BusinessDiary.AppRule.insert;
import static com.ValneLia.BusinessDiary.AppRule.longPress;
import static com.ValneLia.BusinessDiary.AppRule.message;
import static com.ValneLia.BusinessDiary.AppRule.optionsMenu;
import static com.ValneLia.BusinessDiary.AppRule.row;
import static com.ValneLia.BusinessDiary.AppRule.text;
import static com.ValneLia.BusinessDiary.AppRule.texts;
import static com.ValneLia.BusinessDiary.AppRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.UI.Activities.AddSalesNote;
import com.ValneLia.BusinessDiary.UI.Fragments.SalesNoteFragment;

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
import java.util.Date;
import java.util.List;

/** Sales added (chosen or added currency), edited, deleted, multi-deleted, searched and shared from the Sales tab. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    /**
     * JUnit builds a fresh test instance for every test method, so each test gets its own AppRule
     * and whatever it sets up.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void addSaleWithChosenCurrencyFromSalesTab() throws Exception {
        // Every sales flow starts here; salesTab opens a fresh MainActivity on tab index 2.
        MainActivity main = salesTab();
        AddSalesNote add = app.openAdd(main, AddSalesNote.class);
        type(add, R.id.etCustomerName, "Rita Shah");
        type(add, R.id.etSaleDetails, "20 boxes of tea");
        type(add, R.id.etBillNum, "B-17");
        type(add, R.id.etAmount, "250.50");
        // The currency is picked before saving; the row later shows the euro sign in front of the
        // amount, so the sign comes from this choice.
        choose(add, "Euro (EUR)");
        add.findViewById(R.id.saveSaleNote).performClick();
        // Save finishes the add screen only when validation passes; the empty-customer test covers
        // the refused path.
        assertTrue(add.isFinishing());

        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        // The list fills asynchronously after the save, so the row count is polled rather than
        // asserted straight after the click.
        AppRule.waitUntil("the sale listed", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Rita Shah", text(row, R.id.tvName));
        assertEquals("B-17", text(row, R.id.tvBillNo));
        // The amount column is the currency sign, one space, then the amount exactly as typed:
        // "250.50" stays "250.50" and is not reformatted.
        assertEquals("€ 250.50", text(row, R.id.tvAmount));
        // With one row listed, the empty-state image is hidden.
        assertEquals(View.GONE, fragment(main, SalesNoteFragment.class).getView().findViewById(R.id.ivNoItem).getVisibility());
    }

    @Test
    public void addedCurrencyIsOfferedAndSavedWithItsSign() throws Exception {
        MainActivity main = salesTab();
        AddSalesNote add = app.openAdd(main, AddSalesNote.class);
        // Tapping the add-currency area opens a dialog, taken here as the latest dialog shown.
        add.findViewById(R.id.AddCurrencyRL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittextSymbol)).setText("₿");
        ((EditText) dialog.findViewById(R.id.edittextCode)).setText("BTC");
        // OK closes the dialog and, as the next assert shows, adds the entry symbol + "(" + code +
        // ")", here "₿(BTC)", and selects it.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        Spinner spinner = add.findViewById(R.id.edt_spinner);
        assertEquals("₿(BTC)", spinner.getSelectedItem());
        // Lets the spinner's selection callback run before typing, so the new sign is in place
        // when save reads it.
        frames();
        type(add, R.id.etCustomerName, "Omar Ali");
        type(add, R.id.etAmount, "0.05");
        add.findViewById(R.id.saveSaleNote).performClick();

        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("the sale listed", () -> list.getAdapter().getItemCount() == 1);
        // The row uses the symbol typed in the dialog, not the code.
        assertEquals("₿ 0.05", text(row(list, 0), R.id.tvAmount));

        // the next sale offers the added currency first, and the others keep their own signs
        AddSalesNote next = app.openAdd(main, AddSalesNote.class);
        Spinner nextSpinner = next.findViewById(R.id.edt_spinner);
        // The added entry sits at position 0 of the next add screen's spinner, pushing the
        // built-in entries down; US Dollar is at index 2.
        assertEquals("₿(BTC)", nextSpinner.getItemAtPosition(0));
        assertEquals("US Dollar (USD)", nextSpinner.getItemAtPosition(2));
        type(next, R.id.etCustomerName, "Lena Berg");
        type(next, R.id.etAmount, "12");
        choose(next, "US Dollar (USD)");
        next.findViewById(R.id.saveSaleNote).performClick();
        AppRule.waitUntil("two sales listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("$ 12", text(row(list, 0), R.id.tvAmount));
        // The earlier sale keeps its ₿ sign after a dollar sale is added, so each row shows the
        // sign saved with it rather than the spinner's current entry.
        assertEquals("₿ 0.05", text(row(list, 1), R.id.tvAmount));
    }

    @Test
    public void aStoredCurrencyCanBeDeleted() {
        // Currency names and signs live in two separate stores built on the application context;
        // the test writes to each and checks each read-back list on its own.
        CurrencyDataBase names = new CurrencyDataBase(RuntimeEnvironment.getApplication());
        CurrencysignDataBase signs = new CurrencysignDataBase(RuntimeEnvironment.getApplication());
        names.insertFavourite("Kenyan Shilling");
        signs.insertFavourite("KSh");

        // Deletion is by the stored value itself, not by an id.
        names.delete("Kenyan Shilling");
        signs.delete("KSh");
        assertFalse(names.getAllFavourite().contains("Kenyan Shilling"));
        assertFalse(signs.getAllSignCurrency().contains("KSh"));
    }

    @Test
    public void emptyCustomerIsRefusedAndAmountKeepsTwoDecimals() throws Exception {
        MainActivity main = salesTab();
        AddSalesNote add = app.openAdd(main, AddSalesNote.class);
        type(add, R.id.etAmount, "40");
        // An amount is filled but the customer is blank, so the save must raise the alert, keep
        // the screen open and write nothing.
        add.findViewById(R.id.saveSaleNote).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Name can't be Empty", shadowOf(alert).getMessage().toString());
        assertFalse(add.isFinishing());
        assertEquals(Collections.emptyList(), storedSales());
        // Dismisses through the positive button, then idles so the dismissal is processed before
        // isShowing is checked.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        assertFalse(alert.isShowing());

        EditText amount = add.findViewById(R.id.etAmount);
        amount.setText("");
        // Characters go in one at a time at the cursor, as a keyboard would type them, so whatever
        // judges each new character sees them in order.
        for (char c : "12.3.45".toCharArray()) {
            amount.getText().insert(amount.getSelectionEnd(), String.valueOf(c));
        }
        // Trace: "1", "2", "." and "3" give "12.3"; the second "." is refused; "4" gives "12.34";
        // "5" is refused as a third decimal.
        assertEquals("12.34", amount.getText().toString());
        type(add, R.id.etCustomerName, "Ken Ito");
        add.findViewById(R.id.saveSaleNote).performClick();
        assertTrue(add.isFinishing());
        // The stored amount is the filtered "12.34", saved with the spinner's default currency.
        assertEquals(Collections.singletonList("Ken Ito 12.34"), storedSales());
    }

    @Test
    public void searchViewFiltersSalesByCustomer() {
        MainActivity main = salesTab();
        // Three sales are saved through the add screen; only the customer names matter to the
        // filter.
        addSale(main, "Rita Shah", "B-1", "10");
        addSale(main, "Omar Ali", "B-2", "20");
        addSale(main, "Margarita Diaz", "B-3", "30");
        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("three sales listed", () -> list.getAdapter().getItemCount() == 3);

        SearchView search = (SearchView) optionsMenu(main, SalesNoteFragment.class).findItem(R.id.search).getActionView();
        // "RITA" matches both a name starting with "Rita" and "Margarita Diaz", so the filter is a
        // case-insensitive substring match on the customer name, not a prefix match.
        search.setQuery("RITA", false);
        AppRule.waitUntil("customers with 'rita'", () -> texts(list, R.id.tvName).equals(Arrays.asList("Margarita Diaz", "Rita Shah")));
        search.setQuery("omar", false);
        AppRule.waitUntil("customers with 'omar'", () -> texts(list, R.id.tvName).equals(Collections.singletonList("Omar Ali")));
        // An empty query brings back all three rows.
        search.setQuery("", false);
        AppRule.waitUntil("every sale again", () -> texts(list, R.id.tvName).size() == 3);
    }

    @Test
    public void tapEditsSaleAndBinDeletesIt() throws Exception {
        MainActivity main = salesTab();
        AddSalesNote add = app.openAdd(main, AddSalesNote.class);
        type(add, R.id.etCustomerName, "Rita Shah");
        type(add, R.id.etAmount, "99.90");
        choose(add, "British Pound (GBP)");
        add.findViewById(R.id.saveSaleNote).performClick();
        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("the sale listed", () -> list.getAdapter().getItemCount() == 1);

        // Tapping a row launches another AddSalesNote, brought up by startNext; it must arrive
        // filled in with the saved sale.
        row(list, 0).performClick();
        AddSalesNote edit = app.startNext(main, AddSalesNote.class);
        assertEquals("Rita Shah", text(edit, R.id.etCustomerName));
        assertEquals("99.90", text(edit, R.id.etAmount));
        // The spinner comes back set to the currency the sale was saved with.
        assertEquals("British Pound (GBP)", ((Spinner) edit.findViewById(R.id.edt_spinner)).getSelectedItem());
        type(edit, R.id.etCustomerName, "Rita Shah-Patel");
        // Lets the restored selection and the retyped name settle before the save reads them.
        frames();
        edit.findViewById(R.id.saveSaleNote).performClick();
        AppRule.waitUntil("the new name listed", () -> texts(list, R.id.tvName).equals(Collections.singletonList("Rita Shah-Patel")));
        assertEquals("£ 99.90", text(row(list, 0), R.id.tvAmount));
        // The edit updated the same record: one stored sale carrying the new name, not a second
        // one.
        assertEquals(Collections.singletonList("Rita Shah-Patel 99.90"), storedSales());

        row(list, 0).findViewById(R.id.ibDelete).performClick();
        // The bin button opens a confirmation dialog; only its positive button removes both the
        // row and the record.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil("the list emptied", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(Collections.emptyList(), storedSales());
    }

    @Test
    public void longPressStartsMultiSelectAndItsDeleteRemovesSelectedSales() throws Exception {
        // Rows are inserted straight into the database, bypassing the add screen; each sale built
        // by sale() has the amount "10".
        insert(sale("Rita Shah"), sale("Omar Ali"), sale("Lena Berg"));
        MainActivity main = salesTab();
        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        // The rows must appear in this order, because positions 0 and 2 are chosen from it below.
        AppRule.waitUntil("three sales listed", () -> texts(list, R.id.tvName).equals(Arrays.asList("Lena Berg", "Omar Ali", "Rita Shah")));

        // A long press selects row 0 and starts the action mode, held in a static field of the
        // fragment.
        longPress(list, 0);
        assertNotNull("a long press starts the action mode", SalesNoteFragment.mActionMode);
        // While the action mode is on, a plain tap toggles selection instead of opening the
        // editor, so two rows are selected and the title reads "2 item selected".
        row(list, 2).performClick();
        assertEquals("2 item selected", SalesNoteFragment.mActionMode.getTitle().toString());

        // Fires the action mode's delete item as a tap on the menu entry would.
        SalesNoteFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Want to delete selected items?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Only the unselected middle row remains.
        AppRule.waitUntil("only the unselected sale left", () -> texts(list, R.id.tvName).equals(Collections.singletonList("Omar Ali")));
        assertEquals(Collections.singletonList("Omar Ali 10"), storedSales());
        // Confirming the delete also ends the action mode and clears the static multi-select flag.
        assertNull(SalesNoteFragment.mActionMode);
        assertFalse(SalesNoteFragment.isMultiSelect);
    }

    @Test
    public void shareSendsSaleAsText() {
        MainActivity main = salesTab();
        AddSalesNote add = app.openAdd(main, AddSalesNote.class);
        type(add, R.id.etCustomerName, "Omar Ali");
        type(add, R.id.etBillNum, "B-42");
        type(add, R.id.etAmount, "75.25");
        choose(add, "US Dollar (USD)");
        add.findViewById(R.id.saveSaleNote).performClick();
        RecyclerView list = main.findViewById(R.id.recyclerViewSalesNote);
        AppRule.waitUntil("the sale listed", () -> list.getAdapter().getItemCount() == 1);

        // The share button starts a chooser wrapping an ACTION_SEND; Robolectric records the start
        // instead of showing it, and the chooser is the next started activity.
        row(list, 0).findViewById(R.id.ibShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Customer : Omar Ali"));
        assertTrue(text, text.contains("Bill No. : B-42"));
        // The shared text labels each field, and the amount uses the same "sign space amount" form
        // as the row.
        assertTrue(text, text.contains("Amount : $ 75.25"));
    }

    // --- helpers ---

    private MainActivity salesTab() {
        // The sales tab sits at index 2 of the main activity's tabs.
        return AppRule.selectTab(app.startMain(), 2);
    }

    /**
     * Saves with the spinner's default currency and asserts the screen closed, so a refused save
     * fails here rather than later at a list check.
     */
    private void addSale(MainActivity main, String customer, String bill, String amount) {
        AddSalesNote add = app.openAdd(main, AddSalesNote.class);
        type(add, R.id.etCustomerName, customer);
        type(add, R.id.etBillNum, bill);
        type(add, R.id.etAmount, amount);
        add.findViewById(R.id.saveSaleNote).performClick();
        assertTrue(add.isFinishing());
    }

    /** Picks an entry of the currency spinner as its drop-down does, and lets the screen lay out. */
    private static void choose(AddSalesNote add, String entry) {
        Spinner spinner = add.findViewById(R.id.edt_spinner);
        // Entries are matched by their displayed text with equals, so the spinner's items must be
        // Strings for a match.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                // setSelection only posts the selection callback; frames runs the looper so the
                // activity sees the choice before the caller continues.
                spinner.setSelection(i);
                frames();
                return;
            }
        }
        // An unknown entry fails the test with its name, instead of saving with whatever currency
        // is selected.
        throw new AssertionError("no " + entry + " in the currency spinner");
    }

    private static void frames() {
        // Advances the paused main looper by 100 ms of virtual time, running posted and delayed
        // work that falls due in that span, such as spinner callbacks and layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static SaleNote sale(String customer) {
        // Builds a sale for direct insert; its fifth argument is the amount, read back as "10" by
        // storedSales in the multi-select test, and the other arguments are fixed values.
        return new SaleNote(0, customer, "", "B-1", "10", "", new Date(), "$", true, "", false);
    }

    /** "customer amount" of every stored sale, read after any write queued before. */
    private static List<String> storedSales() throws Exception {
        return afterQueuedWrites(() -> {
            List<String> sales = new ArrayList<>();
            // Each stored sale becomes "customer amount", so a whole table compares as one list,
            // e.g. ["Omar Ali 10"].
            for (SaleNote sale : db().getSaleDao().getAllForWorkManager()) {
                sales.add(sale.getCustomerName() + " " + sale.getAmount());
            }
            return sales;
        });
    }
}
