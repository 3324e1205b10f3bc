/*
 * Builds an A4 PDF from plain strings. generatePdf picks an output folder named after the app's
 * name string and creates it if needed. It then adds three paragraphs: a centred bold title, a
 * right-aligned italic date and a plain description, each styled by text(). text() gives iText a
 * FontSelector that tries Times Roman first and then each embedded font in FONTS, so each run of
 * characters is set in the first font that has glyphs for it. Any exception, such as a font file
 * that cannot be read or a folder that cannot be written, is only printed, so the caller gets no
 * signal that it happened.
 */
package com.ValneLia.BusinessDiary.PdfGenerator;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ValneLia.BusinessDiary.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

// Writes one note (title, date, description) as <fileName>.pdf into the app's documents folder

public class NotepadPdfGenerator {

    // the sale report's fonts, for the signs and scripts Times Roman lacks (e.g. the rupee sign)
    static final String[] FONTS = {"assets/fonts/timesroman.ttf", "assets/fonts/Mangal.ttf", "assets/fonts/Latha.ttf",
            "assets/fonts/KozMinPro-Regular.otf"};

    Context context;

    public NotepadPdfGenerator(Context context) {
        this.context = context;
    }

    public void generatePdf(Context context, String title, String description, String date, String fileName) {

        // On Android 11 (R) and later the file goes to Documents/<app name>/ in public storage. On
        // earlier versions it goes to <app name>/ at the storage root.
        String mTempDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTempDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name) + "/";
        } else {
            mTempDir = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name) + "/";
        }

        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below throws and the catch handles it.
        File dir = new File(mTempDir);
        if (!dir.exists())
            dir.mkdirs();

        Document doc = new Document();
        try {
            // The writer has to be bound to the document before open(). FileOutputStream replaces
            // any existing file with the same name.
            PdfWriter.getInstance(doc, new FileOutputStream(new File(mTempDir, fileName + ".pdf")));
            // The page size is set before open() so that the first page is already A4.
            doc.setPageSize(PageSize.A4);
            doc.open();

            Paragraph p1 = new Paragraph(text(title, 24, Font.BOLD, BaseColor.BLACK));
            p1.setAlignment(Paragraph.ALIGN_CENTER);

            Paragraph p2 = new Paragraph(text(date, 12, Font.ITALIC, BaseColor.DARK_GRAY));
            p2.setAlignment(Paragraph.ALIGN_RIGHT);
            // Adds 10 points of space above and below the date line.
            p2.setSpacingBefore(10);
            p2.setSpacingAfter(10);

            Paragraph p3 = new Paragraph(text(description, 14, Font.NORMAL, BaseColor.BLACK));

            doc.add(p1);
            doc.add(p2);
            doc.add(p3);
            doc.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Phrase text(String text, float size, int style, BaseColor color) throws Exception {
        FontSelector selector = new FontSelector();
        // FontSelector tries fonts in the order they were added, so Latin text uses Times Roman
        // and only characters it lacks fall through to the fonts in FONTS.
        selector.addFont(new Font(Font.FontFamily.TIMES_ROMAN, size, style, color));
        for (String font : FONTS) {
            // IDENTITY_H maps Unicode text for horizontal writing, and EMBEDDED puts the font data
            // into the PDF so readers without the font show the same glyphs.
            selector.addFont(new Font(BaseFont.createFont(font, BaseFont.IDENTITY_H, BaseFont.EMBEDDED), size, style, color));
        }
        // process splits the text into chunks, each set in the font that covers it, and returns
        // them as one Phrase.
        return selector.process(text);
    }
}
