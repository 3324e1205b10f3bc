/*
 * Concrete Room implementation of AppDatabase: it builds the SQLite open helper whose callbacks
 * create, drop and check the three tables, registers those tables for change tracking, empties
 * them on request and creates each DAO lazily. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. The table definitions and the hash
 * strings must agree with the entity classes and with AppDatabase's version 2, otherwise opening
 * an existing file fails validation.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.DiaryDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.DiaryDao_Impl;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.NotesDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.NotesDao_Impl;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.SaleNoteDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.SaleNoteDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a DAO published by one thread is seen fully built by others in the
  // double-checked getters below; each field stays null until its getter is first called.
  private volatile DiaryDao _diaryDao;

  private volatile NotesDao _notesDao;

  private volatile SaleNoteDao _saleNoteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 2 given to the delegate must equal the @Database version; RoomOpenHelper
    // compares it with the file's version to choose between create, migrate and plain open, and
    // compares the identity hash passed at the end with the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // createAllTables runs only for a new database file and writes the tables in their
        // version-2 shape, so a fresh install never goes through MIGRATION_1_2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_diary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `dateFrom` TEXT, `timeFrom` TEXT, `dateTo` TEXT, `timeTo` TEXT, `location` TEXT, `date` INTEGER, `alarmOn` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `colorNote` INTEGER NOT NULL, `font` INTEGER NOT NULL, `textsize` REAL NOT NULL, `date` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sale_notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerName` TEXT, `saleDetails` TEXT, `billNumber` TEXT, `amount` TEXT, `remark` TEXT, `currency` TEXT, `specifiedcurrency` TEXT, `currencycheckbox` INTEGER NOT NULL, `specifiedcurrency_boolean` INTEGER NOT NULL, `date` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Later opens compare against this stored hash, so it must stay equal to the hash passed
        // to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c8455fc18ca0847a5c656600da74d59b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when the schema is rebuilt from scratch; room_master_table is left in place and
        // rewritten by createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `my_diary`");
        _db.execSQL("DROP TABLE IF EXISTS `my_notes`");
        _db.execSQL("DROP TABLE IF EXISTS `sale_notes`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and the invalidation tracker are set up before user callbacks run, so a
        // callback can already query the database and trigger change notifications.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMyDiary = new HashMap<String, TableInfo.Column>(10);
        // The last argument is the primary key position: 1 for id, 0 for ordinary columns.
        _columnsMyDiary.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMyDiary.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsMyDiary.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsMyDiary.put("dateFrom", new TableInfo.Column("dateFrom", "TEXT", false, 0));
        _columnsMyDiary.put("timeFrom", new TableInfo.Column("timeFrom", "TEXT", false, 0));
        _columnsMyDiary.put("dateTo", new TableInfo.Column("dateTo", "TEXT", false, 0));
        _columnsMyDiary.put("timeTo", new TableInfo.Column("timeTo", "TEXT", false, 0));
        _columnsMyDiary.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsMyDiary.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        _columnsMyDiary.put("alarmOn", new TableInfo.Column("alarmOn", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyDiary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyDiary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyDiary = new TableInfo("my_diary", _columnsMyDiary, _foreignKeysMyDiary, _indicesMyDiary);
        final TableInfo _existingMyDiary = TableInfo.read(_db, "my_diary");
        if (!_infoMyDiary.equals(_existingMyDiary)) {
          throw new IllegalStateException("Migration didn't properly handle my_diary(com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary).\n"
                  + " Expected:\n" + _infoMyDiary + "\n"
                  + " Found:\n" + _existingMyDiary);
        }
        final HashMap<String, TableInfo.Column> _columnsMyNotes = new HashMap<String, TableInfo.Column>(7);
        _columnsMyNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMyNotes.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsMyNotes.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsMyNotes.put("colorNote", new TableInfo.Column("colorNote", "INTEGER", true, 0));
        _columnsMyNotes.put("font", new TableInfo.Column("font", "INTEGER", true, 0));
        _columnsMyNotes.put("textsize", new TableInfo.Column("textsize", "REAL", true, 0));
        _columnsMyNotes.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyNotes = new TableInfo("my_notes", _columnsMyNotes, _foreignKeysMyNotes, _indicesMyNotes);
        final TableInfo _existingMyNotes = TableInfo.read(_db, "my_notes");
        if (!_infoMyNotes.equals(_existingMyNotes)) {
          throw new IllegalStateException("Migration didn't properly handle my_notes(com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes).\n"
                  + " Expected:\n" + _infoMyNotes + "\n"
                  + " Found:\n" + _existingMyNotes);
        }
        final HashMap<String, TableInfo.Column> _columnsSaleNotes = new HashMap<String, TableInfo.Column>(11);
        _columnsSaleNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSaleNotes.put("customerName", new TableInfo.Column("customerName", "TEXT", false, 0));
        _columnsSaleNotes.put("saleDetails", new TableInfo.Column("saleDetails", "TEXT", false, 0));
        _columnsSaleNotes.put("billNumber", new TableInfo.Column("billNumber", "TEXT", false, 0));
        _columnsSaleNotes.put("amount", new TableInfo.Column("amount", "TEXT", false, 0));
        _columnsSaleNotes.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsSaleNotes.put("currency", new TableInfo.Column("currency", "TEXT", false, 0));
        _columnsSaleNotes.put("specifiedcurrency", new TableInfo.Column("specifiedcurrency", "TEXT", false, 0));
        // Example: had MIGRATION_1_2 added currencycheckbox without NOT NULL, the file's column
        // would read notNull false against true here, the TableInfo objects would differ and the
        // open would throw.
        _columnsSaleNotes.put("currencycheckbox", new TableInfo.Column("currencycheckbox", "INTEGER", true, 0));
        _columnsSaleNotes.put("specifiedcurrency_boolean", new TableInfo.Column("specifiedcurrency_boolean", "INTEGER", true, 0));
        _columnsSaleNotes.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaleNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaleNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaleNotes = new TableInfo("sale_notes", _columnsSaleNotes, _foreignKeysSaleNotes, _indicesSaleNotes);
        final TableInfo _existingSaleNotes = TableInfo.read(_db, "sale_notes");
        if (!_infoSaleNotes.equals(_existingSaleNotes)) {
          throw new IllegalStateException("Migration didn't properly handle sale_notes(com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote).\n"
                  + " Expected:\n" + _infoSaleNotes + "\n"
                  + " Found:\n" + _existingSaleNotes);
        }
      }
    }, "c8455fc18ca0847a5c656600da74d59b", "fef6a168eb2d1198346e3d126b5e6047");
    // The helper opens the file named in the builder configuration, app_db for AppDatabase, with
    // the callback above driving creation, migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to any of these three tables notify observers registered with this tracker.
    return new InvalidationTracker(this, "my_diary","my_notes","sale_notes");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `my_diary`");
      _db.execSQL("DELETE FROM `my_notes`");
      // DELETE does not reset AUTOINCREMENT counters, so after clearing, a table whose last id was
      // 57 gives the next inserted row 58.
      _db.execSQL("DELETE FROM `sale_notes`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint copies the write-ahead log into the main file before VACUUM, and the
      // query's cursor is closed at once since its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DiaryDao getDiaryDao() {
    // Lock-free fast path once the DAO exists; the second null check inside the lock stops two
    // threads that both saw null from creating two DAO objects.
    if (_diaryDao != null) {
      return _diaryDao;
    } else {
      synchronized(this) {
        if(_diaryDao == null) {
          _diaryDao = new DiaryDao_Impl(this);
        }
        return _diaryDao;
      }
    }
  }

  @Override
  public NotesDao getNotesDao() {
    // Same double-checked creation as getDiaryDao, for the notes DAO.
    if (_notesDao != null) {
      return _notesDao;
    } else {
      synchronized(this) {
        if(_notesDao == null) {
          _notesDao = new NotesDao_Impl(this);
        }
        return _notesDao;
      }
    }
  }

  @Override
  public SaleNoteDao getSaleDao() {
    if (_saleNoteDao != null) {
      return _saleNoteDao;
    } else {
      synchronized(this) {
        if(_saleNoteDao == null) {
          _saleNoteDao = new SaleNoteDao_Impl(this);
        }
        return _saleNoteDao;
      }
    }
  }
}
