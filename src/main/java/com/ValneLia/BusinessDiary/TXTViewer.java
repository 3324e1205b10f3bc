/*
 * Loads every note, diary task and sale note from the app database, renders them as styled text in
 * three sections, and lets the user share that text or save it as a .txt file. Three AsyncTasks
 * run in a chain (notes, then diary entries, then sales), each storing its result in a field and
 * starting the next, and the last one calls the three display methods and sets which views and
 * buttons are visible. Sharing and saving read the text back out of the TextViews, so the styling
 * is dropped. The field saveNo decides whether pressing back asks the user to save first.
 */
package com.ValneLia.BusinessDiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.DiaryDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.NotesDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.SaleNoteDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Activity that works as a plain-text viewer and exporter. Its view fields are bound in onCreate,
 * and the record lists are filled later by the async task chain.
 */
public class TXTViewer extends Activity {

    /**
     * Section headings; their text comes from the layout, and every export writes them before each
     * section.
     */
    TextView heading1, heading2, heading3;
    TextView allnotes, alltask, allsales;
    /**
     * Hold the separator row set in onCreate; the exports write it under each heading.
     */
    TextView text_notes, text_task, text_sales;
    /**
     * Scratch strings, reused for each record while a builder is filled; afterwards they hold only
     * the last record's pieces.
     */
    String title, date, underline, discription;
    String title_name, event_from, datefrom, event_to, dateto, location, location_name, reminder, reminder_date, discription_name;
    String customer, customer_name, sales_detail, detail, bill, bill_no, amount, currency, getamount, specified_currency, getdate, remark, remark_description;


    /**
     * Stay null until the matching AsyncTask's onPostExecute sets them. The display methods
     * iterate over them, so they may only run after the whole chain has finished.
     */
    List<Notes> list;
    List<Diary> task;
    List<SaleNote> sales;

    SpannableString spannable;
    /**
     * One builder for each section: builder1 for notes, builder2 for tasks, builder3 for sales.
     * The display methods only append, so calling one a second time would add a second copy of
     * every record.
     */
    SpannableStringBuilder builder1, builder2, builder3;

    String space;
    String appname;
    /**
     * Section containers plus the empty-state view; onCreate hides all of them until the data has
     * loaded.
     */
    LinearLayout Notes, Task, Sales, NoRecord;
    ImageView share, save;
    /**
     * 2 means back closes the screen at once; any other value shows the save prompt first. A save
     * click sets it, and so does loading with no data.
     */
    int saveNo = 0;
    RelativeLayout save_relative;
    /**
     * Path and File used only by the "Share as .TXT File" option.
     */
    String FILENAME;
    File file;
    ProgressDialog mProgressBar;

    /**
     * Ties the document-picker result in onActivityResult back to saveFile.
     */
    private static final int SAVE_REQUEST_CODE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txtviewer);

        appname = getString(R.string.app_name);
        allnotes = findViewById(R.id.allnotes);
        alltask = findViewById(R.id.alltask);
        allsales = findViewById(R.id.allsales);

        save_relative = findViewById(R.id.SaveRelative);

        Notes = findViewById(R.id.Notes);
        Task = findViewById(R.id.Task);
        Sales = findViewById(R.id.Sales);

        // Hidden so no empty sections flash on screen before SalesBackupAsyncTask decides which
        // ones to show.
        Notes.setVisibility(View.GONE);
        Task.setVisibility(View.GONE);
        Sales.setVisibility(View.GONE);

        heading1 = findViewById(R.id.heading1);
        heading2 = findViewById(R.id.heading2);
        heading3 = findViewById(R.id.heading3);

        text_notes = findViewById(R.id.text_notes);
        // Each separator is set once here and never changed, so it appears in every export.
        text_notes.setText("====================================");

        text_task = findViewById(R.id.text_task);
        text_task.setText("====================================");

        text_sales = findViewById(R.id.text_sales);
        text_sales.setText("====================================");
        
        share = findViewById(R.id.share);
        save = findViewById(R.id.save);

        builder1 = new SpannableStringBuilder();
        builder2 = new SpannableStringBuilder();
        builder3 = new SpannableStringBuilder();

        NoRecord = findViewById(R.id.NoRecord);
        NoRecord.setVisibility(View.GONE);

        save.setEnabled(true);
        share.setEnabled(true);

        // Routes the on-screen back icon through onBackPressed, so it gets the same save prompt as
        // the system back key.
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());

        share.setOnClickListener(v -> {

            // Item index 0 sends the text inline and index 1 attaches a file; the onClick below
            // branches on that index.
            String[] items = {"Share as Text", "Share as .TXT File"};

            AlertDialog.Builder dialog = new AlertDialog.Builder(TXTViewer.this);
            dialog.setTitle("Select Share Option:");

            dialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appname);
                        // Builds the same heading, separator and body order that the file writers
                        // use, as one plain string with the spans dropped.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, heading1.getText().toString() + "\n" + text_notes.getText().toString() + "\n\n\n" + allnotes.getText().toString() + "\n\n\n" + heading2.getText().toString() + "\n" + text_task.getText().toString() + "\n\n\n" + alltask.getText().toString() + "\n\n\n" + heading3.getText().toString() + "\n" + text_sales.getText().toString() + "\n\n\n" + allsales.getText().toString());
                        startActivity(Intent.createChooser(sendIntent, "Share Data"));
                    } else if (which == 1) {
                        // Fixed file name inside the app's own external documents folder, so each
                        // share overwrites the previous export.
                        FILENAME = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/Business Diary Sales Notes/data.txt";

                        // Create a folder if not available
                        File file = new File(FILENAME);
                        // mkdirs here also creates a directory named data.txt at the full path,
                        // which is why the isDirectory check below deletes it before creating the
                        // file.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        try {
                            TXTViewer.this.file = new File(FILENAME);
                            if (TXTViewer.this.file.isDirectory())
                                TXTViewer.this.file.delete();
                            if (!TXTViewer.this.file.exists())
                                TXTViewer.this.file.createNewFile();
                            // FileWriter without the append flag truncates the file, so only the
                            // current content is written.
                            BufferedWriter bw = new BufferedWriter(new FileWriter(TXTViewer.this.file));
                            bw.write(heading1.getText().toString() + "\n");
                            bw.write(text_notes.getText().toString() + "\n\n\n");

                            bw.write(allnotes.getText().toString() + "\n\n\n");

                            bw.write(heading2.getText().toString() + "\n");
                            bw.write(text_task.getText().toString() + "\n\n\n");

                            bw.write(alltask.getText().toString() + "\n\n\n");

                            bw.write(heading3.getText().toString() + "\n");
                            bw.write(text_sales.getText().toString() + "\n\n\n");

                            bw.write(allsales.getText().toString());
                            bw.close();

                        } catch (Exception ignored) {
                        }
                        // The authority must match a FileProvider declared for this package with
                        // the ".provider" suffix, or getUriForFile throws. The field file is used
                        // here even if writing failed inside the try above.
                        Uri uri = FileProvider.getUriForFile(TXTViewer.this, getApplicationContext().getPackageName() + ".provider", TXTViewer.this.file);
                        Intent sendintent = new Intent(Intent.ACTION_SEND);
                        sendintent.setType("text/plain");
                        sendintent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(sendintent, "share file with"));

                    }
                }
            });
            dialog.show();
        });

        save.setOnClickListener(v -> {
            // Set before the picker opens, so a later back press exits without the prompt even if
            // the user cancels the picker.
            saveNo = 2;
            saveFile();
        });

        save_relative.setOnClickListener(v -> {
            saveNo = 2;
            saveFile();
        });

        // Starts the progress dialog and, through it, the note, diary and sales loading chain.
        new MyTask().execute();
    }

    /**
     * Opens the system document picker for a new text/plain document with a suggested name. The
     * chosen Uri comes back in onActivityResult, which writes to it.
     */
    public void saveFile() {
        // Ask the user where the file needs to be saved.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "Data.txt");
        startActivityForResult(intent, SAVE_REQUEST_CODE);
    }

    /**
     * Writes the same nine pieces, in the same order, as the shared .txt file to the Uri the user
     * picked. It opens the Uri through the content resolver, since a picked document may not be a
     * plain file path. Failures are only printed.
     */
    private void writeFileContent(Uri uri) {
        try {
            // Mode "w" opens the document for writing only.
            ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "w");
            FileOutputStream fileOutputStream =
                    new FileOutputStream(pfd.getFileDescriptor());
            // These locals shadow the view fields of the same names, so the this. prefix is needed
            // to read from the views.
            String heading1 = this.heading1.getText().toString() + "\n";
            String text_notes = this.text_notes.getText().toString() + "\n\n\n";
            String allnotes = this.allnotes.getText().toString() + "\n\n\n";
            String heading2 = this.heading2.getText().toString() + "\n";
            String text_task = this.text_task.getText().toString() + "\n\n\n";
            String alltask = this.alltask.getText().toString() + "\n\n\n";
            String heading3 = this.heading3.getText().toString() + "\n";
            String text_sales = this.text_sales.getText().toString() + "\n\n\n";
            String allsales = this.allsales.getText().toString();
            // getBytes uses the platform default charset, which on Android is UTF-8.
            fileOutputStream.write(heading1.getBytes());
            fileOutputStream.write(text_notes.getBytes());
            fileOutputStream.write(allnotes.getBytes());
            fileOutputStream.write(heading2.getBytes());
            fileOutputStream.write(text_task.getBytes());
            fileOutputStream.write(alltask.getBytes());
            fileOutputStream.write(heading3.getBytes());
            fileOutputStream.write(text_sales.getBytes());
            fileOutputStream.write(allsales.getBytes());
            fileOutputStream.close();
            pfd.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Acts only on a confirmed result from this activity's own save request, so other results
        // and cancelled pickers are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == SAVE_REQUEST_CODE) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                int takeFlags = resultData.getFlags();
                // Keeps only the read and write grant bits from the result flags, because
                // takePersistableUriPermission accepts only those.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                this.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                writeFileContent(uri);
            }
        }
    }

    /**
     * Appends, for each note, a bold enlarged black title, the date aligned to the opposite side,
     * a centred line, the grey description and a faint dashed divider. It then shows the Notes
     * section if anything was added.
     */
    public void display_notes() {

        for (Notes n : list) {
            // Every piece ends in a newline, so each alignment span covers a whole paragraph;
            // AlignmentSpan takes effect only on whole paragraphs.
            title = n.getTitle() + "\n";
            spannable = new SpannableString(title);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
            spannable.setSpan(new RelativeSizeSpan(1.2f), 0, title.length(), 0);
            spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
            builder1.append(spannable);

            date = convertDateTime(n.getDate()) + "\n";
            spannable = new SpannableString(date);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, date.length(), 0);
            // ALIGN_OPPOSITE puts the date at the end of the line, which is the right edge in
            // left-to-right text.
            spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.append(spannable);

            underline = "─────────────────\n";
            spannable = new SpannableString(underline);
            spannable.setSpan(new RelativeSizeSpan(1.4f), 0, underline.length(), 0);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, underline.length(), 0);
            spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, underline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.append(spannable);

            discription = n.getDescription() + "\n";
            spannable = new SpannableString(discription);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, discription.length(), 0);
            builder1.append(spannable);

            space = "--------------------------------------------------\n\n";
            spannable = new SpannableString(space);
            spannable.setSpan(new RelativeSizeSpan(1.5f), 0, space.length(), 0);
            // getColor(int) on Resources reads the colour from the app's resources, making the
            // divider lighter than the body text.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightcolour)), 0, space.length(), 0);
            spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, space.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.append(spannable);
        }

        allnotes.setText(builder1);

        // An empty string here means the list was empty. NoRecord is set again by the next display
        // method and finally by SalesBackupAsyncTask, so only the last setting counts.
        if (allnotes.getText().toString().equals("")) {
            NoRecord.setVisibility(View.VISIBLE);
        } else {
            NoRecord.setVisibility(View.GONE);
            Notes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends, for each diary entry, bold black labels followed by grey values for the title,
     * start, end, location, reminder and description, with a dashed line between records.
     */
    public void display_task() {
        for (Diary d : task) {

            // The labels are padded with spaces so that, in a proportional font, the colons
            // roughly line up.
            title = "Title                :    ";
            spannable = new SpannableString(title);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
            builder2.append(spannable);

            title_name = d.getTitle() + "\n\n";
            spannable = new SpannableString(title_name);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, title_name.length(), 0);
            builder2.append(spannable);

            event_from = "From               :    ";
            spannable = new SpannableString(event_from);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, event_from.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, event_from.length(), 0);
            builder2.append(spannable);

            // Date and time come out as separate values joined by spaces, for example "<dateFrom>
            // <timeFrom>".
            datefrom = d.getDateFrom() + "          " + d.getTimeFrom() + "\n\n";
            spannable = new SpannableString(datefrom);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, datefrom.length(), 0);
            builder2.append(spannable);

            event_to = "To                    :    ";
            spannable = new SpannableString(event_to);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, event_to.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, event_to.length(), 0);
            builder2.append(spannable);

            dateto = d.getDateTo() + "          " + d.getTimeTo() + "\n\n";
            spannable = new SpannableString(dateto);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, dateto.length(), 0);
            builder2.append(spannable);

            location = "Location         :    ";
            spannable = new SpannableString(location);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, location.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, location.length(), 0);
            builder2.append(spannable);

            location_name = d.getLocation() + "\n\n";
            spannable = new SpannableString(location_name);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, location_name.length(), 0);
            builder2.append(spannable);

            reminder = "Reminder        :    ";
            spannable = new SpannableString(reminder);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, reminder.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, reminder.length(), 0);
            builder2.append(spannable);

            // The reminder comes from the entry's Date field, using the same date-and-time format
            // as the notes.
            reminder_date = convertDateTime(d.getDate()) + "\n\n";
            spannable = new SpannableString(reminder_date);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, reminder_date.length(), 0);
            builder2.append(spannable);

            discription = "Description    :    ";
            spannable = new SpannableString(discription);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, discription.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, discription.length(), 0);
            builder2.append(spannable);

            // The description and the record divider share one grey span.
            discription_name = d.getDescription() + "\n\n----------------------------------------------------------------------\n\n";
            spannable = new SpannableString(discription_name);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, discription_name.length(), 0);
            builder2.append(spannable);


        }
        alltask.setText(builder2);

        // Shows the Task section when at least one entry was appended.
        if (alltask.getText().toString().equals("")) {
            NoRecord.setVisibility(View.VISIBLE);
        } else {
            NoRecord.setVisibility(View.GONE);
            Task.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends, for each sale, labelled grey values for customer, details, bill number, amount,
     * date and remark, with a dashed line between records. The amount format depends on two flags
     * on the sale.
     */
    public void display_sales() {
        for (SaleNote s : sales) {
            customer = "Customer Name    :    ";
            spannable = new SpannableString(customer);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, customer.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, customer.length(), 0);
            builder3.append(spannable);

            customer_name = s.getCustomerName() + "\n\n";
            spannable = new SpannableString(customer_name);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, customer_name.length(), 0);
            builder3.append(spannable);

            sales_detail = "Sales Detail           :    ";
            spannable = new SpannableString(sales_detail);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sales_detail.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, sales_detail.length(), 0);
            builder3.append(spannable);

            detail = s.getSaleDetails() + "\n\n";
            spannable = new SpannableString(detail);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, detail.length(), 0);
            builder3.append(spannable);

            bill = "Bill Number           :    ";
            spannable = new SpannableString(bill);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, bill.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, bill.length(), 0);
            builder3.append(spannable);

            bill_no = s.getBillNumber() + "\n\n";
            spannable = new SpannableString(bill_no);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, bill_no.length(), 0);
            builder3.append(spannable);

            amount = "Amount                  :    ";
            spannable = new SpannableString(amount);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, amount.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, amount.length(), 0);
            builder3.append(spannable);

            // With both flags set, currency "$", amount 50 and specified currency "USD" give "$ 50
            // (USD )". With only isCurrencyon set they give "$ 50 ". With neither set they give
            // "50 ".
            if (s.isCurrencyon()) {

                if (s.isSpecifiedCurrencyon()) {

                    currency = s.getCurrency()+ " ";
                    spannable = new SpannableString(currency);
                    spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, currency.length(), 0);
                    builder3.append(spannable);

                    getamount = s.getAmount() + " ";
                    spannable = new SpannableString(getamount);
                    spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, getamount.length(), 0);
                    builder3.append(spannable);

                    // Closes the amount line with the two newlines that the other branches add in
                    // their last piece.
                    specified_currency = "(" + s.getSpecifiedCurrency() + " )\n\n";
                    spannable = new SpannableString(specified_currency);
                    spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, specified_currency.length(), 0);
                    builder3.append(spannable);

                } else {

                    currency = s.getCurrency()+ " ";
                    spannable = new SpannableString(currency);
                    spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, currency.length(), 0);
                    builder3.append(spannable);

                    getamount = s.getAmount() + " \n\n";
                    spannable = new SpannableString(getamount);
                    spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, getamount.length(), 0);
                    builder3.append(spannable);

                }
            } else {

                getamount = s.getAmount() + " ";
                spannable = new SpannableString(getamount);
                spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, getamount.length(), 0);
                builder3.append(spannable);

                // The currency variable holds only the line break here, so every branch ends the
                // amount line the same way.
                currency = "\n\n";
                spannable = new SpannableString(currency);
                spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, currency.length(), 0);
                builder3.append(spannable);
            }

            date = "Date                        :    ";
            spannable = new SpannableString(date);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, date.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, date.length(), 0);
            builder3.append(spannable);

            // Sales show the date without the time, unlike notes and tasks.
            getdate = convertDateTime1(s.getDate()) + "\n\n";
            spannable = new SpannableString(getdate);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, getdate.length(), 0);
            builder3.append(spannable);

            remark = "Remark                  :    ";
            spannable = new SpannableString(remark);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, remark.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, remark.length(), 0);
            builder3.append(spannable);

            // The remark and the record divider share one grey span.
            remark_description = s.getRemark() + "\n\n----------------------------------------------------------------------\n\n";
            spannable = new SpannableString(remark_description);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, remark_description.length(), 0);
            builder3.append(spannable);

        }
        allsales.setText(builder3);

        // Shows the Sales section when at least one sale was appended.
        if (allsales.getText().toString().equals("")) {
            NoRecord.setVisibility(View.VISIBLE);
        } else {
            NoRecord.setVisibility(View.GONE);
            Sales.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats as two-digit day, short month name in the default locale, four-digit year, a comma
     * with no space, then 24-hour hours and minutes. A new formatter is made on each call.
     */
    public String convertDateTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy,HH:mm");
        return simpleDateFormat.format(date);
    }
    /**
     * Same as convertDateTime but without the time part.
     */
    public String convertDateTime1(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        return simpleDateFormat.format(date);
    }

    @Override
    public void onBackPressed() {
        // When saveNo is 2, the user has already saved or there is nothing to save, so the screen
        // closes at once.
        if (saveNo == 2)
            finish();
        else {
            // The dialog is shown before setContentView, so the custom layout replaces the alert
            // content installed while showing. It cannot be cancelled, which forces a choice
            // between the two buttons.
            final Dialog dialogW = new AlertDialog.Builder(this).create();
            dialogW.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogW.show();
            dialogW.setContentView(R.layout.save_changes_dialog);
            dialogW.setCancelable(false);
            TextView edittext = dialogW.findViewById(R.id.edittext);
            Button done = dialogW.findViewById(R.id.ok);
            Button cancel = dialogW.findViewById(R.id.cancel);
            edittext.setCursorVisible(true);
            edittext.setFocusable(true);

            // Cancel leaves without saving.
            cancel.setOnClickListener(v -> {
                dialogW.dismiss();
                finish();
            });
            // Done opens the save picker but does not finish the activity. Because saveNo is now
            // 2, the next back press exits at once.
            done.setOnClickListener(v -> {
                saveNo = 2;
                saveFile();
                dialogW.dismiss();
            });
        }
    }

    /**
     * Shows a progress dialog that runs on its own timer rather than on the loading work.
     * doInBackground starts the note loading chain and a thread that counts 0 to 100.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

        /**
         * Written by the counter thread and read in the Runnables posted to the handler.
         */
        private int progressStatus = 0;
        /**
         * The Handler is created when MyTask is constructed in onCreate on the main thread, so the
         * posted Runnables run on the UI thread and can touch the dialog.
         */
        private Handler handler = new Handler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancellable and fixed at 0 to 100, matching the counter below.
            mProgressBar = new ProgressDialog(TXTViewer.this);
            mProgressBar.setCancelable(false);
            mProgressBar.setTitle("Please Wait.....");
            mProgressBar.setMessage("Exporting your data to Notepad(.TXT)");
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressBar.setProgress(0);
            mProgressBar.setMax(100);
            mProgressBar.show();
        }

        @Override
        protected String doInBackground(String... args) {
            progressStatus = 0;
            // Starts the first link of the chain; each later link is started from the previous
            // one's onPostExecute.
            NoteBackupAsyncTask notetask = new NoteBackupAsyncTask(AppDatabase.getInstance(TXTViewer.this).getNotesDao());
            notetask.execute();
            new Thread(new Runnable() {
                public void run() {
                    // 100 steps of about 20 ms each take about two seconds, and the dialog closes
                    // when the count reaches 100.
                    while (progressStatus < 100) {
                        progressStatus += 1;

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                mProgressBar.setProgress(progressStatus);
                                if (progressStatus == 100) {
                                    mProgressBar.dismiss();
                                }
                            }
                        });
                    }
                }
            }).start();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // doInBackground returns as soon as it has started its work, so this call dismisses
            // the dialog early, while the counter keeps posting updates.
            mProgressBar.dismiss();
        }
    }

    /**
     * First link: reads all notes off the main thread, stores them in list, then starts the diary
     * task.
     */
    private class NoteBackupAsyncTask extends AsyncTask<Void, Void, List<Notes>> {

        private NotesDao noteDao;

        private NoteBackupAsyncTask(NotesDao noteDao) {
            this.noteDao = noteDao;
        }

        @Override
        protected List<Notes> doInBackground(Void... voids) {
            return noteDao.getAllForWorkManager();

        }

        @Override
        protected void onPostExecute(List<Notes> notes) {
            // list has to be set here, before the sales task triggers display_notes.
            list = notes;
            // Chaining the tasks in onPostExecute makes the three queries run one after another,
            // so all three fields are set before anything is displayed.
            DiaryBackupAsyncTask diarytask = new DiaryBackupAsyncTask(AppDatabase.getInstance(TXTViewer.this).getDiaryDao());
            diarytask.execute();
        }
    }

    /**
     * Second link: reads all diary entries, stores them in task, then starts the sales task.
     */
    private class DiaryBackupAsyncTask extends AsyncTask<Void, Void, List<Diary>> {

        private DiaryDao diaryDao;

        public DiaryBackupAsyncTask(DiaryDao diaryDao) {
            this.diaryDao = diaryDao;
        }

        @Override
        protected List<Diary> doInBackground(Void... voids) {
            return diaryDao.getAllForWorkManager();
        }

        @Override
        protected void onPostExecute(List<Diary> diary) {
            task = diary;
            SalesBackupAsyncTask sales = new SalesBackupAsyncTask(AppDatabase.getInstance(TXTViewer.this).getSaleDao());
            sales.execute();
        }
    }

    /**
     * Last link: reads all sale notes, then builds all three sections and sets the final
     * visibility of views and buttons.
     */
    private class SalesBackupAsyncTask extends AsyncTask<Void, Void, List<SaleNote>> {

        private SaleNoteDao salesDao;

        public SalesBackupAsyncTask(SaleNoteDao salesDao) {
            this.salesDao = salesDao;
        }

        @Override
        protected List<SaleNote> doInBackground(Void... voids) {
            return salesDao.getAllForWorkManager();
        }

        @Override
        protected void onPostExecute(List<SaleNote> salesnotes) {
            sales = salesnotes;
            // These run in this order because each one sets NoRecord; the combined check below
            // overrides whatever they set.
            display_notes();
            display_task();
            display_sales();

            // Only when all three sections are empty is the empty state shown and the save
            // controls hidden.
            if (allnotes.getText().toString().equals("")
                    && alltask.getText().toString().equals("")
                    && allsales.getText().toString().equals("")) {

                NoRecord.setVisibility(View.VISIBLE);
                Notes.setVisibility(View.GONE);
                Task.setVisibility(View.GONE);
                Sales.setVisibility(View.GONE);
                save.setVisibility(View.GONE);
                // With no data, the share button is given a new image, and its click listener is
                // replaced below with one that shares an invitation to the app.
                share.setVisibility(View.VISIBLE);
                share.setBackgroundResource(R.drawable.share_app);
                save_relative.setVisibility(View.GONE);
                // There is nothing to save, so back exits without the prompt.
                saveNo = 2;
                share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View shareView) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        // The message text is put together from the app name and the applink
                        // string resource.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I found this cool app \"" + getResources().getString(R.string.app_name) + "\" on play store.\nDownload this FREE app here:\n\n " + getResources().getString(R.string.applink));
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share By:"));

                    }

                });
            } else {
                // At least one section has data, so all three containers are shown, even an empty
                // one. saveNo is set to 0, so leaving asks about saving.
                NoRecord.setVisibility(View.GONE);
                Notes.setVisibility(View.VISIBLE);
                Task.setVisibility(View.VISIBLE);
                Sales.setVisibility(View.VISIBLE);
                save_relative.setVisibility(View.VISIBLE);
                saveNo = 0;
                save.setVisibility(View.VISIBLE);
                share.setVisibility(View.VISIBLE);
            }

        }

    }

}
