/*
 * Exercises business notes from MainActivity's Notes tab. The tests create a note with colour,
 * font and text size and then edit it, refuse a blank title, and write a note to PDF that is then
 * opened and shared. They also share a note as text, delete one note from its options popup, and
 * delete several in multi-select mode. Screen checks are paired with database reads through
 * storedNotes, so the stored rows reflect each save or delete made before. The helpers choose and
 * findList locate the ListView inside Robolectric's latest PopupWindow and click the entry whose
 * title matches.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.afterQueuedWrites;
import static com.ValneLia.BusinessDiary.AppRule.assertProviderUri;
import static com.ValneLia.BusinessDiary.AppRule.db;
import static com.ValneLia.BusinessDiary.AppRule.insert;
import static com.ValneLia.BusinessDiary.AppRule.longPress;
import static com.ValneLia.BusinessDiary.AppRule.message;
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

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.UI.Activities.AddBusinessNoteActivity;
import com.ValneLia.BusinessDiary.UI.Fragments.BusinessNotesFragment;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Business notes, from the Notes tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * The colour the green button is expected to produce, compared as an ARGB int against the
     * card's and the editor's ColorDrawable backgrounds and against the stored row.
     */
    private static final int GREEN = 0xFF2E7D32;

    @Test
    public void addNoteWithColourFontAndSizeThenEditIt() throws Exception {
        MainActivity main = openNotesTab();
        AddBusinessNoteActivity editor = app.openAdd(main, AddBusinessNoteActivity.class);

        type(editor, R.id.etTitle, "Supplier meeting");
        type(editor, R.id.etDescription, "Order 40 boxes");
        editor.findViewById(R.id.btnGreen).performClick();
        // The font list's third row; its position is what the note stores, checked below as
        // getFont() == 2.
        row(editor.findViewById(R.id.recyclerViewFont), 2).performClick();  // Typeface.MONOSPACE
        ((SeekBar) editor.findViewById(R.id.seekBarTextSize)).setProgress(10);  // 12 + 10
        editor.findViewById(R.id.saveNote).performClick();
        // The editor finishes as soon as save is clicked; the new row reaches MainActivity's list
        // later, hence the wait below.
        assertTrue(editor.isFinishing());

        RecyclerView list = main.findViewById(R.id.recyclerViewBusinessNotes);
        AppRule.waitUntil("the note in the list", () -> list.getAdapter().getItemCount() == 1);
        View card = row(list, 0);
        assertEquals("Supplier meeting", text(card, R.id.title));
        assertEquals(GREEN, ((ColorDrawable) card.findViewById(R.id.tvColor).getBackground()).getColor());
        Notes stored = storedNotes().get(0);
        assertEquals(2, stored.getFont());
        // The stored size is the seek bar's base of 12 plus progress 10, giving 22 as a float.
        assertEquals(22f, stored.getTextsize(), 0f);

        card.performClick();
        // Clicking the card opens the same editor for editing, so every field below must be filled
        // from the stored note, including the seek bar back at progress 10 (22 minus 12).
        editor = app.startNext(main, AddBusinessNoteActivity.class);
        EditText title = editor.findViewById(R.id.etTitle);
        TextView description = editor.findViewById(R.id.etDescription);
        assertEquals("Supplier meeting", title.getText().toString());
        assertEquals("Order 40 boxes", description.getText().toString());
        assertEquals(GREEN, ((ColorDrawable) editor.findViewById(R.id.viewColor).getBackground()).getColor());
        assertEquals(Typeface.MONOSPACE, description.getTypeface());
        // The size is compared in pixels: 22 sp is converted with the editor's display metrics,
        // with a 0.01 tolerance for float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                editor.getResources().getDisplayMetrics()), description.getTextSize(), 0.01f);
        assertEquals(10, ((SeekBar) editor.findViewById(R.id.seekBarTextSize)).getProgress());

        title.setText("Supplier meeting moved");
        editor.findViewById(R.id.saveNote).performClick();
        // Both conditions must hold together: a second row instead of an update fails, and so does
        // a stale title.
        AppRule.waitUntil("the new title in the list", () -> list.getAdapter().getItemCount() == 1
                && "Supplier meeting moved".equals(text(row(list, 0), R.id.title)));
        List<Notes> rows = storedNotes();
        // A single row after editing shows the save updated the existing note; the colour chosen
        // at creation is kept.
        assertEquals(1, rows.size());
        assertEquals("Supplier meeting moved", rows.get(0).getTitle());
        assertEquals(GREEN, rows.get(0).getColorNote());
    }

    @Test
    public void emptyTitleIsRefusedAndNothingStored() throws Exception {
        MainActivity main = openNotesTab();
        AddBusinessNoteActivity editor = app.openAdd(main, AddBusinessNoteActivity.class);
        // A title of spaces only must be refused just as an empty one is.
        type(editor, R.id.etTitle, "   ");
        type(editor, R.id.etDescription, "no title");

        editor.findViewById(R.id.saveNote).performClick();
        AppRule.idle();
        assertEquals("Title can't be Empty", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(editor.isFinishing());

        editor.onBackPressed();  // back with no title leaves without saving
        assertTrue(editor.isFinishing());
        // No rows afterwards shows that neither the refused save nor leaving with back wrote the
        // note.
        assertEquals(0, storedNotes().size());
    }

    @Test
    public void notePdfFromOptionsMenuIsWrittenOpenedAndShared() throws Exception {
        // Inserted straight into the database with font 0 and size 18; the description holds the
        // rupee sign, so the PDF text check below also covers non-ASCII text.
        insert(new Notes(0, "Quarterly stock", "Advance ₹ 500 paid", GREEN, 0, 18, new Date()));
        MainActivity main = openNotesTab();
        RecyclerView list = main.findViewById(R.id.recyclerViewBusinessNotes);
        AppRule.waitUntil("the note in the list", () -> list.getAdapter().getItemCount() == 1);

        choose(row(list, 0).findViewById(R.id.ibOptions), "PDF");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog.findViewById(R.id.tvFileInfo);
        // The dialog's file info only names the file once the PDF is written, so waiting on it
        // avoids listing the folder too early.
        AppRule.waitUntil("the PDF to be generated", () -> info.getText().toString().contains("NotePdf_"));

        File folder = AppRule.documentsFolder();
        // listFiles returns null when the folder is absent, which the next assertion turns into a
        // message naming the folder.
        File[] pdfs = folder.listFiles((dir, name) -> name.startsWith("NotePdf_") && name.endsWith(".pdf"));
        assertNotNull("no folder " + folder, pdfs);
        assertEquals(1, pdfs.length);
        assertTrue(info.getText().toString().contains(pdfs[0].getName()));
        // The first four bytes, read as ISO-8859-1, must be the "%PDF" header that every PDF
        // starts with.
        assertEquals("%PDF", new String(Files.readAllBytes(pdfs[0].toPath()), 0, 4, "ISO-8859-1"));
        PdfReader reader = new PdfReader(pdfs[0].getAbsolutePath());
        // Only page 1 is read, so the title and the description must both appear on it.
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains("Quarterly stock"));
        assertTrue(text, text.contains("Advance ₹ 500 paid"));

        dialog.findViewById(R.id.btnOpenPdf).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The viewer gets a URI for the same file, the PDF type and the read-grant flag it needs
        // to open it.
        assertProviderUri(open.getData(), pdfs[0]);
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        dialog.findViewById(R.id.btnSharePdf).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT; the
        // file itself travels as EXTRA_STREAM.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM), pdfs[0]);
    }

    @Test
    public void notePdfIsStillWrittenWhenTheUserLeavesWhileItIsMade() throws Exception {
        insert(note("Rent"));
        // The activity is built with its own ActivityController rather than app.startMain, so the
        // test can drive it down to destroy while the PDF is being made.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = AppRule.selectTab(controller.get(), 1).findViewById(R.id.recyclerViewBusinessNotes);
        AppRule.waitUntil("the note in the list", () -> list.getAdapter().getItemCount() == 1);

        choose(row(list, 0).findViewById(R.id.ibOptions), "PDF");
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tvFileInfo);
        // The dialog's TextView is still held by this test, so the wait below shows the generation
        // finishes and reports the file even after the activity is destroyed.
        controller.pause().stop().destroy();  // back to the home screen during the 1.5 s wait

        AppRule.waitUntil("the PDF to be generated", () -> info.getText().toString().contains("NotePdf_"));
        // The file must exist even though its activity is gone; only the prefix is matched here.
        File[] pdfs = AppRule.documentsFolder().listFiles((dir, name) -> name.startsWith("NotePdf_"));
        assertEquals(1, pdfs.length);
    }

    @Test
    public void shareAsTextAndDeleteFromOptionsMenu() throws Exception {
        insert(new Notes(0, "Price list", "Tea 120, Coffee 300", GREEN, 0, 18, new Date()));
        MainActivity main = openNotesTab();
        RecyclerView list = main.findViewById(R.id.recyclerViewBusinessNotes);
        AppRule.waitUntil("the note in the list", () -> list.getAdapter().getItemCount() == 1);

        // "Share" sends the note as plain text: the subject is the title and the text is the
        // description.
        choose(row(list, 0).findViewById(R.id.ibOptions), "Share");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Price list", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tea 120, Coffee 300", send.getStringExtra(Intent.EXTRA_TEXT));

        choose(row(list, 0).findViewById(R.id.ibOptions), "Delete");
        // The confirmation is an AndroidX AlertDialog, so it is fetched with
        // ShadowDialog.getLatestDialog and cast.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil("the list to empty", () -> list.getAdapter().getItemCount() == 0);
        // Once the last note is gone, the empty-state image must show again and the table must be
        // empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivNoItem).getVisibility());
        assertEquals(0, storedNotes().size());
    }

    @Test
    public void longPressStartsMultiSelectAndItsDeleteRemovesSelectedNotes() throws Exception {
        // Inserted as Rent, Stock, Wages; the wait expects the list newest first, so row 0 is
        // Wages and row 2 is Rent.
        insert(note("Rent"), note("Stock"), note("Wages"));
        MainActivity main = openNotesTab();
        RecyclerView list = main.findViewById(R.id.recyclerViewBusinessNotes);
        AppRule.waitUntil("three notes listed", () -> texts(list, R.id.title).equals(Arrays.asList("Wages", "Stock", "Rent")));

        // The long press on row 0 selects Wages and starts the action mode. The click on row 2
        // adds Rent, so the title counts 2 and only Stock stays unselected.
        longPress(list, 0);
        // mActionMode and isMultiSelect are static fields of BusinessNotesFragment, read directly.
        // After the delete they must be back to null and false.
        assertNotNull("a long press starts the action mode", BusinessNotesFragment.mActionMode);
        row(list, 2).performClick();
        assertEquals("2 item selected", BusinessNotesFragment.mActionMode.getTitle().toString());

        // performIdentifierAction runs the action mode's delete entry as a tap on it would.
        BusinessNotesFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Want to delete selected items?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppRule.waitUntil("only the unselected note left", () -> texts(list, R.id.title).equals(Collections.singletonList("Stock")));
        // The stored titles are collected in DAO order and must be exactly the one unselected
        // note.
        List<String> stored = new ArrayList<>();
        for (Notes note : storedNotes()) {
            stored.add(note.getTitle());
        }
        assertEquals(Collections.singletonList("Stock"), stored);
        assertNull(BusinessNotesFragment.mActionMode);
        assertFalse(BusinessNotesFragment.isMultiSelect);
    }

    private MainActivity openNotesTab() {
        // Starts MainActivity and selects tab index 1, the Notes tab.
        return AppRule.selectTab(app.startMain(), 1);
    }

    private static Notes note(String title) {
        // Builds a note with the given title, an empty description, the green colour, font 0, size
        // 18 and the current time.
        return new Notes(0, title, "", GREEN, 0, 18, new Date());
    }

    /** Opens the popup menu behind the anchor and picks the entry with that title. */
    private static void choose(View anchor, String title) {
        // The click shows the popup, and idle lets it appear before the latest popup window is
        // read.
        anchor.performClick();
        AppRule.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        // Each adapter item is a MenuItem. The first entry whose title matches is clicked by
        // position with its item id, and idle lets its action run. If none matches, an
        // AssertionError names the missing title.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                AppRule.idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private static ListView findList(View view) {
        // Depth-first: the view itself if it is a ListView, otherwise the first ListView found
        // among the children in order, or null if there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stored rows, once the app's queued writes (AsyncTask's serial executor) are done. */
    private static List<Notes> storedNotes() throws Exception {
        // The DAO call hands back a plain List that afterQueuedWrites returns, so callers need no
        // LiveData observer.
        return afterQueuedWrites(() -> db().getNotesDao().getAllForWorkManager());
    }
}
