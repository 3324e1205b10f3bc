/*
 * Tests the sales report screen reached from the Sales tab's menu. An all-time report and a
 * monthly one are written as PDFs into the documents folder and can be opened and shared. An empty
 * selection gives a "No item found" message and no file. A report whose folder cannot be made is
 * reported as not generated, with the open and share buttons hidden. openReport waits for the
 * sales to arrive, openPicker opens the period dialog, and waitForMessage waits for a new alert to
 * replace the picker and checks its text.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.assertProviderUri;
import static com.ValneLia.BusinessDiary.AppRule.documentsFolder;
import static com.ValneLia.BusinessDiary.AppRule.insert;
import static com.ValneLia.BusinessDiary.AppRule.message;
import static com.ValneLia.BusinessDiary.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.DatabaseOps.ViewModel.SaleNoteViewModel;
import com.ValneLia.BusinessDiary.UI.Activities.GenerateSaleReportActivity;
import com.ValneLia.BusinessDiary.UI.Fragments.SalesNoteFragment;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The sales report (GenerateSaleReportActivity), from the Sales tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class SaleReportTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void allTimeAndMonthlyReports() throws Exception {
        // The two sales fall in different months and currencies: the rupee sale lies in the month
        // picked later and the dollar sale outside it, so the monthly report must hold only the
        // first.
        insert(sale("Asha Traders", "1500", "₹", date(2023, Calendar.MARCH, 15)));
        insert(sale("Blue Mart", "250", "$", date(2023, Calendar.JULY, 2)));
        GenerateSaleReportActivity report = openReport();

        AlertDialog picker = openPicker(report);
        // rbAll selects the all-time period and tvGenerateAll starts the report.
        picker.findViewById(R.id.rbAll).performClick();
        picker.findViewById(R.id.tvGenerateAll).performClick();
        waitForMessage(picker, "PDF Generated");
        File all = onlyReport("Sale_Record_All_");
        String text = textOf(all);
        assertTrue(text, text.contains("Asha Traders"));
        // Amounts are printed as sign, space, amount; for example, sign "₹" and amount "1500" give
        // "₹ 1500".
        assertTrue(text, text.contains("₹ 1500"));
        assertTrue(text, text.contains("Blue Mart"));
        assertTrue(text, text.contains("$ 250"));
        // The report screen's file info must name the file just written.
        assertTrue(text(report, R.id.tvFileInfo).contains(all.getName()));

        report.findViewById(R.id.tvOpenPdf).performClick();
        Intent open = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertProviderUri(open.getData(), all);
        report.findViewById(R.id.tvSharePdf).performClick();
        // The chooser wraps the share intent in EXTRA_INTENT; its stream URI must point to the
        // same file.
        Intent send = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM), all);

        picker = openPicker(report);
        // pickMonth takes a 1-based month, so 3 selects March, which the file name and the heading
        // spell in capitals.
        pickMonth(picker, 3, 2023);
        waitForMessage(picker, "PDF Generated");
        File march = onlyReport("Sale_Record_MARCH_2023");
        text = textOf(march);
        assertTrue(text, text.contains("Asha Traders"));
        assertTrue(text, text.contains("₹ 1500"));
        assertFalse(text, text.contains("Blue Mart"));
        assertTrue(text, text.contains("Month and Year: MARCH 2023"));
    }

    @Test
    public void nothingToReportSaysSo() throws Exception {
        GenerateSaleReportActivity report = openReport();
        AlertDialog picker = openPicker(report);
        // tvGenerateAll is clicked without choosing a period; with no sales stored the message is
        // "No item found".
        picker.findViewById(R.id.tvGenerateAll).performClick();
        waitForMessage(picker, "No item found");

        insert(sale("Asha Traders", "1500", "₹", date(2023, Calendar.MARCH, 15)));
        // The new row reaches the screen through the ViewModel's LiveData. Waiting for it makes
        // sure the empty result for month 4 comes from the filter, not from an empty list.
        LiveData<List<SaleNote>> sales = ViewModelProviders.of(report).get(SaleNoteViewModel.class).getAllItems();
        AppRule.waitUntil("the new sale", () -> sales.getValue().size() == 1);
        picker = openPicker(report);
        pickMonth(picker, 4, 2023);
        waitForMessage(picker, "No item found for selected Month and Year");
        // list returns null when the folder does not exist, so both null and an empty array mean
        // no report was written.
        String[] written = documentsFolder().list((dir, name) -> name.startsWith("Sale_Record_"));
        assertTrue(written == null || written.length == 0);
    }

    @Test
    public void aReportThatCannotBeWrittenIsNotShownAsGenerated() throws Exception {
        insert(sale("Asha Traders", "1500", "₹", date(2023, Calendar.MARCH, 15)));
        // A plain file is created where the documents folder should be, after its parent
        // directories, so the report folder cannot be created there.
        documentsFolder().getParentFile().mkdirs();
        assertTrue(documentsFolder().createNewFile()); // no report folder can be made there
        GenerateSaleReportActivity report = openReport();

        AlertDialog picker = openPicker(report);
        picker.findViewById(R.id.tvGenerateAll).performClick();
        waitForMessage(picker, "PDF not generated");
        // After a failed write, neither the open nor the share button may be offered.
        assertEquals(View.GONE, report.findViewById(R.id.tvOpenPdf).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.tvSharePdf).getVisibility());
    }

    private GenerateSaleReportActivity openReport() {
        MainActivity main = AppRule.selectTab(app.startMain(), 2);
        // clickMenu triggers the id_PDF entry of SalesNoteFragment's menu, which starts the report
        // screen.
        AppRule.clickMenu(main, SalesNoteFragment.class, R.id.id_PDF);
        GenerateSaleReportActivity report = app.startNext(main, GenerateSaleReportActivity.class);
        // the report reads the sales once they arrive from the database
        LiveData<List<SaleNote>> stored = ViewModelProviders.of(report).get(SaleNoteViewModel.class).getAllItems();
        AppRule.waitUntil("the sales", () -> stored.getValue() != null);
        return report;
    }

    private static AlertDialog openPicker(GenerateSaleReportActivity report) {
        // The click opens the period dialog; after idle, the latest AlertDialog is that picker.
        report.findViewById(R.id.tvGeneratePdf).performClick();
        AppRule.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void pickMonth(AlertDialog picker, int month, int year) {
        picker.findViewById(R.id.rbMonthly).performClick();
        ((NumberPicker) picker.findViewById(R.id.numberPickerMonth)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(year);
        picker.findViewById(R.id.button1).performClick();
    }

    private static void waitForMessage(AlertDialog picker, String message) {
        // The wait ends once the latest alert dialog is no longer the picker. The new dialog must
        // then carry exactly the expected message, and the picker must be closed.
        AppRule.waitUntil("\"" + message + "\"", () -> ShadowAlertDialog.getLatestAlertDialog() != picker);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(picker, shown);
        assertEquals(message, message(shown));
        assertFalse(picker.isShowing());
    }

    private static File onlyReport(String prefix) {
        File[] found = documentsFolder().listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".pdf"));
        // A null array counts as zero, so a missing folder fails with the prefix as the message
        // instead of a NullPointerException.
        assertEquals(prefix, 1, found == null ? 0 : found.length);
        return found[0];
    }

    private static String textOf(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        try {
            StringBuilder text = new StringBuilder();
            // PdfReader numbers pages from 1; each page's text is appended with a newline, and
            // finally closes the reader even if extraction throws.
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }

    private static SaleNote sale(String customer, String amount, String sign, Date date) {
        // Only the customer, amount, date and currency sign vary; the other fields are the same
        // for every sale.
        return new SaleNote(0, customer, "goods", "B-1", amount, "", date, sign, true, "", false);
    }

    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, including seconds and milliseconds, so the date is exactly
        // 10:00 local time on that day. The month uses Calendar's 0-based constants.
        calendar.clear();
        calendar.set(year, month, day, 10, 0);
        return calendar.getTime();
    }
}
