/*
 * Exercises Room's three DAOs on the AppDatabase singleton, and opens a hand-built version-1 file
 * through the 1 to 2 migration. For each table the test inserts, reads back synchronously through
 * getAllForWorkManager, updates and deletes. After every step it also waits for the DAO's
 * LiveData, observed forever, to emit the same state. DAO calls run inside AppRule.background, and
 * waits use AppRule.waitUntil because LiveData results arrive asynchronously.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.DiaryDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.NotesDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.SaleNoteDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Room data layer (three DAOs over AppDatabase) and the 1 -> 2 migration. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Rule
    public AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTableInsertsUpdatesListsAndDeletes() throws Exception {
        AppDatabase db = AppDatabase.getInstance(context);
        // A fixed instant lets the stored Date be compared exactly after its round trip through
        // the date column.
        Date when = new Date(1700000000000L);

        DiaryDao diaryDao = db.getDiaryDao();
        // Observation starts before the insert, so every emission caused by the writes below is
        // recorded.
        List<List<Diary>> seenDiaries = observe(diaryDao.getAll());
        background(() -> diaryDao.insertDiary(new Diary(0, "Call bank", "about the loan", "01/02/2024", "09:00", "01/02/2024", "10:00", "Office", when, true)));
        Diary diary = background(diaryDao::getAllForWorkManager).get(0);
        assertEquals("Call bank", diary.getTitle());
        assertEquals("about the loan", diary.getDescription());
        assertEquals("01/02/2024", diary.getDateFrom());
        assertEquals("09:00", diary.getTimeFrom());
        assertEquals("01/02/2024", diary.getDateTo());
        assertEquals("10:00", diary.getTimeTo());
        assertEquals("Office", diary.getLocation());
        assertEquals(when, diary.getDate());
        assertTrue(diary.isAlarmOn());
        AppRule.waitUntil("my_diary LiveData", () -> last(seenDiaries).size() == 1);
        // The update keeps the stored id but passes null for every text field except the title and
        // false for the alarm; location reading back null shows the whole row is replaced, not
        // merged.
        background(() -> diaryDao.updateDiary(new Diary(diary.getId(), "Call bank again", null, null, null, null, null, null, when, false)));
        Diary updated = background(diaryDao::getAllForWorkManager).get(0);
        assertEquals(diary.getId(), updated.getId());
        assertEquals("Call bank again", updated.getTitle());
        assertNull(updated.getLocation());
        assertFalse(updated.isAlarmOn());
        // LiveData is refreshed asynchronously after the write, so the check waits for the new
        // title instead of reading once.
        AppRule.waitUntil("updated my_diary LiveData", () -> "Call bank again".equals(last(seenDiaries).get(0).getTitle()));
        background(() -> diaryDao.deleteAll(updated));
        assertTrue(background(diaryDao::getAllForWorkManager).isEmpty());
        AppRule.waitUntil("emptied my_diary LiveData", () -> last(seenDiaries).isEmpty());

        NotesDao notesDao = db.getNotesDao();
        List<List<Notes>> seenNotes = observe(notesDao.getAll());
        // Color, font and text size are stored as int, int and float and compared exactly, the
        // float with zero delta.
        background(() -> notesDao.insertNotes(new Notes(0, "Stock", "ten boxes", 0xFF2E7D32, 3, 18.5f, when)));
        Notes note = background(notesDao::getAllForWorkManager).get(0);
        assertEquals("Stock", note.getTitle());
        assertEquals("ten boxes", note.getDescription());
        assertEquals(0xFF2E7D32, note.getColorNote());
        assertEquals(3, note.getFont());
        assertEquals(18.5f, note.getTextsize(), 0f);
        assertEquals(when, note.getDate());
        AppRule.waitUntil("my_notes LiveData", () -> last(seenNotes).size() == 1);
        background(() -> notesDao.updateNotes(new Notes(note.getId(), "Stock", "twelve boxes", 0, 1, 12f, when)));
        Notes updatedNote = background(notesDao::getAllForWorkManager).get(0);
        assertEquals("twelve boxes", updatedNote.getDescription());
        assertEquals(12f, updatedNote.getTextsize(), 0f);
        AppRule.waitUntil("updated my_notes LiveData", () -> "twelve boxes".equals(last(seenNotes).get(0).getDescription()));
        background(() -> notesDao.deleteAll(updatedNote));
        assertTrue(background(notesDao::getAllForWorkManager).isEmpty());
        AppRule.waitUntil("emptied my_notes LiveData", () -> last(seenNotes).isEmpty());

        SaleNoteDao saleDao = db.getSaleDao();
        List<List<SaleNote>> seenSales = observe(saleDao.getAll());
        // The eleven constructor values map to id, customer, details, bill number, amount (kept as
        // a string), remark, date, currency, its flag, specified currency and its flag.
        background(() -> saleDao.insertSaleNotes(new SaleNote(0, "Ann", "2 chairs", "B-7", "150.50", "paid", when, "Euro", true, "€", true)));
        SaleNote sale = background(saleDao::getAllForWorkManager).get(0);
        assertEquals("Ann", sale.getCustomerName());
        assertEquals("2 chairs", sale.getSaleDetails());
        assertEquals("B-7", sale.getBillNumber());
        assertEquals("150.50", sale.getAmount());
        assertEquals("paid", sale.getRemark());
        assertEquals(when, sale.getDate());
        assertEquals("Euro", sale.getCurrency());
        assertTrue(sale.isCurrencyon());
        assertEquals("€", sale.getSpecifiedCurrency());
        assertTrue(sale.isSpecifiedCurrencyon());
        AppRule.waitUntil("sale_notes LiveData", () -> last(seenSales).size() == 1);
        // The update clears the specified currency to null and both flags to false, the same state
        // a migrated version-1 row ends up in.
        background(() -> saleDao.updateSaleNotes(new SaleNote(sale.getId(), "Ann", "3 chairs", "B-7", "225", "", when, "Dollar", false, null, false)));
        SaleNote updatedSale = background(saleDao::getAllForWorkManager).get(0);
        assertEquals("225", updatedSale.getAmount());
        assertEquals("Dollar", updatedSale.getCurrency());
        assertFalse(updatedSale.isCurrencyon());
        assertNull(updatedSale.getSpecifiedCurrency());
        assertFalse(updatedSale.isSpecifiedCurrencyon());
        AppRule.waitUntil("updated sale_notes LiveData", () -> "225".equals(last(seenSales).get(0).getAmount()));
        background(() -> saleDao.deleteAll(updatedSale));
        assertTrue(background(saleDao::getAllForWorkManager).isEmpty());
        AppRule.waitUntil("emptied sale_notes LiveData", () -> last(seenSales).isEmpty());
    }

    @Test
    public void versionOneFileMigratesKeepingItsSales() throws Exception {
        // The file is created at the path Room uses for DB_NAME before Room opens it; its parent
        // directory may not exist yet, hence mkdirs.
        File file = context.getDatabasePath(AppDatabase.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The tables get the version-1 columns; sale_notes has no currency columns, so the
        // migration must add them.
        old.execSQL("CREATE TABLE IF NOT EXISTS `my_diary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `dateFrom` TEXT, `timeFrom` TEXT, `dateTo` TEXT, `timeTo` TEXT, `location` TEXT, `date` INTEGER, `alarmOn` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `my_notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `colorNote` INTEGER NOT NULL, `font` INTEGER NOT NULL, `textsize` REAL NOT NULL, `date` INTEGER)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `sale_notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerName` TEXT, `saleDetails` TEXT, `billNumber` TEXT, `amount` TEXT, `remark` TEXT, `date` INTEGER)");
        // Room reads its schema identity from room_master_table; the table and its row make the
        // hand-built file look like one Room created.
        old.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c8455fc18ca0847a5c656600da74d59b\")");
        ContentValues row = new ContentValues();
        row.put("customerName", "Old customer");
        row.put("saleDetails", "desk");
        row.put("billNumber", "17");
        row.put("amount", "99");
        row.put("remark", "from version 1");
        row.put("date", 1600000000000L);
        old.insert("sale_notes", null, row);
        // user_version 1 against Room's schema version 2 makes Room run the migration on open; the
        // connection is closed so Room opens the file alone.
        old.setVersion(1);
        old.close();

        // This first query through Room opens the file and so runs the migration.
        List<SaleNote> sales = background(() -> AppDatabase.getInstance(context).getSaleDao().getAllForWorkManager());

        // Every version-1 value must survive, while the columns the migration added come back null
        // or false for the old row.
        assertEquals(1, sales.size());
        SaleNote sale = sales.get(0);
        assertEquals("Old customer", sale.getCustomerName());
        assertEquals("desk", sale.getSaleDetails());
        assertEquals("17", sale.getBillNumber());
        assertEquals("99", sale.getAmount());
        assertEquals("from version 1", sale.getRemark());
        assertEquals(new Date(1600000000000L), sale.getDate());
        assertNull(sale.getCurrency());
        assertNull(sale.getSpecifiedCurrency());
        assertFalse(sale.isCurrencyon());
        assertFalse(sale.isSpecifiedCurrencyon());
        // intValue turns the Integer from background into an int, so assertEquals resolves to its
        // long overload instead of being ambiguous between long and Object.
        assertEquals(2, background(() -> AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase().getVersion()).intValue());
    }

    /**
     * Registers an observer with no lifecycle that appends every emitted list, so the most recent
     * emission is the last element.
     */
    private static <T> List<List<T>> observe(LiveData<List<T>> liveData) {
        List<List<T>> seen = new ArrayList<>();
        Observer<List<T>> observer = seen::add;
        liveData.observeForever(observer);
        return seen;
    }

    /**
     * Returns an empty list before the first emission, so size checks inside waitUntil simply fail
     * until data arrives instead of throwing.
     */
    private static <T> List<T> last(List<List<T>> seen) {
        return seen.isEmpty() ? new ArrayList<>() : seen.get(seen.size() - 1);
    }
}
