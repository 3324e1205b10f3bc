/*
 * Opens the text export from the notes menu through SelectOnetoexport into TXTViewer and checks
 * what it shows, shares and saves. With one stored note, task and sale, every section is shown,
 * and the file the document picker returns must hold exactly the shared text when read as UTF-8.
 * With nothing stored, only the no-record state appears.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ValneLia.BusinessDiary.UI.Fragments.BusinessNotesFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Text export: notes menu "export" -> SelectOnetoexport -> TXTViewer, its share and save. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Each screen is taken with startNext from the activity that opened it; the exportTxt button
     * leads to TXTViewer.
     */
    private TXTViewer openTextExport() {
        MainActivity main = app.startMain();
        AppRule.clickMenu(main, BusinessNotesFragment.class, R.id.export);
        SelectOnetoexport select = app.startNext(main, SelectOnetoexport.class);
        select.findViewById(R.id.exportTxt).performClick();
        return app.startNext(select, TXTViewer.class);
    }

    @Test
    public void exportShowsAllSectionsAndSharesAndSavesTheSameText() throws Exception {
        AppRule.storeNoteTaskAndSale();
        TXTViewer viewer = openTextExport();
        // The test waits until the sales section is visible before checking the others.
        AppRule.waitUntil("the export", () -> viewer.findViewById(R.id.Sales).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, viewer.findViewById(R.id.NoRecord).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.Notes).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.Task).getVisibility());
        assertTrue(text(viewer, R.id.allnotes).contains("Supplier meeting"));
        assertTrue(text(viewer, R.id.allnotes).contains("Bring the price list"));
        assertTrue(text(viewer, R.id.alltask).contains("Visit warehouse"));
        assertTrue(text(viewer, R.id.alltask).contains("Dock 4"));
        assertTrue(text(viewer, R.id.allsales).contains("Acme Traders"));
        // The sale line is built from the currency symbol, the amount and the specified currency
        // name in parentheses: $, 250.00 and US Dollar from the stored sale.
        assertTrue(text(viewer, R.id.allsales).contains("$ 250.00 (US Dollar )"));

        // share as text: the dialog's first item
        viewer.findViewById(R.id.share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRule.idle();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("Supplier meeting"));
        assertTrue(shared.contains("Visit warehouse"));
        assertTrue(shared.contains("Acme Traders"));

        // save: the document picker, whose chosen file receives the export
        viewer.findViewById(R.id.save).performClick();
        // The save button asks for a document to create; the test answers with a temporary file's
        // Uri, and the viewer writes the export into it.
        ShadowActivity.IntentForResult picker = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        File chosen = File.createTempFile("export", ".txt");
        chosen.deleteOnExit();
        shadowOf(viewer).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(chosen)));
        // The saved file, decoded as UTF-8, must equal the shared text exactly, so share and save
        // produce the same export.
        assertEquals(shared, new String(Files.readAllBytes(chosen.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void exportWithNothingStoredShowsNoRecord() {
        TXTViewer viewer = openTextExport();
        // The wait needs both NoRecord shown and the save button hidden before the remaining
        // sections are checked.
        AppRule.waitUntil("the no-record state",
                () -> viewer.findViewById(R.id.NoRecord).getVisibility() == View.VISIBLE
                        && viewer.findViewById(R.id.save).getVisibility() == View.GONE);

        assertEquals(View.GONE, viewer.findViewById(R.id.Notes).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.Task).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.Sales).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.SaveRelative).getVisibility());
    }
}
