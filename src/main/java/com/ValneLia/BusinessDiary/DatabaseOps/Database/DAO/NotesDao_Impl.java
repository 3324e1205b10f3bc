/*
 * Carries out the NotesDao operations on my_notes through the given RoomDatabase. Three statement
 * adapters built in the constructor handle insert, delete by id and full-row update, and each
 * write runs inside a transaction that rolls back if the adapter throws. Both reads select every
 * column and rebuild each row as a Notes object: getAll does so on Room's query executor and again
 * after every change Room reports for my_notes, while getAllForWorkManager does so once on the
 * caller's thread.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.DateConverter;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Room DAO implementation for the my_notes table.
 */
@SuppressWarnings("unchecked")
public final class NotesDao_Impl implements NotesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotes;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotes;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotes;

  public NotesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotes = new EntityInsertionAdapter<Notes>(__db) {
      @Override
      public String createQuery() {
        // Seven columns bound by position; nullif maps an id of 0 to NULL so SQLite can choose an
        // INTEGER PRIMARY KEY id, and OR ABORT throws on a constraint clash.
        return "INSERT OR ABORT INTO `my_notes`(`id`,`title`,`description`,`colorNote`,`font`,`textsize`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notes value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // colorNote and font are plain ints and are always bound; they have no null branch.
        stmt.bindLong(4, value.getColorNote());
        stmt.bindLong(5, value.getFont());
        // textsize is a float widened to double for binding; the reads narrow it back with
        // getFloat, so 14.5f is stored and read back as 14.5f.
        stmt.bindDouble(6, value.getTextsize());
        final Long _tmp;
        // A null timestamp from DateConverter is stored as SQL NULL.
        _tmp = DateConverter.toTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNotes = new EntityDeletionOrUpdateAdapter<Notes>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the Notes passed in play no part in the
        // delete.
        return "DELETE FROM `my_notes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notes value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNotes = new EntityDeletionOrUpdateAdapter<Notes>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders: the seven SET values, then the id for WHERE; with the same id in
        // slots 1 and 8 the key is left unchanged.
        return "UPDATE OR ABORT `my_notes` SET `id` = ?,`title` = ?,`description` = ?,`colorNote` = ?,`font` = ?,`textsize` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notes value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getColorNote());
        stmt.bindLong(5, value.getFont());
        stmt.bindDouble(6, value.getTextsize());
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public void insertNotes(Notes notes) {
    // Commits only after the insert returns; an exception skips setTransactionSuccessful, so
    // endTransaction rolls back and the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotes.insert(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(Notes... notes) {
    __db.beginTransaction();
    try {
      // Every listed note is deleted by id in one transaction; a call with no arguments deletes
      // nothing.
      __deletionAdapterOfNotes.handleMultiple(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNotes(Notes notes) {
    __db.beginTransaction();
    try {
      // The number of updated rows is not reported; a note whose id is absent leaves the table
      // unchanged.
      __updateAdapterOfNotes.handle(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Notes>> getAll() {
    final String _sql = "SELECT * FROM my_notes";
    // One argument-free statement serves every recompute and is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Notes>>(__db.getQueryExecutor()) {
      // Held in a field because the invalidation tracker keeps observers only weakly.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Notes> compute() {
        // The first compute registers for changes to my_notes; the null check skips this on later
        // runs.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("my_notes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the list stale so compute runs again and active observers receive the new
              // rows.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the query executor; the cursor is closed in finally even if the mapping throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfColorNote = _cursor.getColumnIndexOrThrow("colorNote");
          final int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
          final int _cursorIndexOfTextsize = _cursor.getColumnIndexOrThrow("textsize");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          // Presized with the row count; no rows gives an empty list.
          final List<Notes> _result = new ArrayList<Notes>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Notes _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpColorNote;
            // colorNote, font and textsize are read directly, matching the writes, which always
            // bind them.
            _tmpColorNote = _cursor.getInt(_cursorIndexOfColorNote);
            final int _tmpFont;
            _tmpFont = _cursor.getInt(_cursorIndexOfFont);
            final float _tmpTextsize;
            _tmpTextsize = _cursor.getFloat(_cursorIndexOfTextsize);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            // A NULL date column becomes a null Long before DateConverter.toDate turns it into the
            // Date field.
            _tmpDate = DateConverter.toDate(_tmp);
            // Argument order must match the Notes constructor.
            _item = new Notes(_tmpId,_tmpTitle,_tmpDescription,_tmpColorNote,_tmpFont,_tmpTextsize,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the shared statement to Room's pool when this object is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Notes> getAllForWorkManager() {
    final String _sql = "SELECT * FROM my_notes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Synchronous query on the caller's thread; the returned list is a snapshot and does not
    // update.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfColorNote = _cursor.getColumnIndexOrThrow("colorNote");
      final int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
      final int _cursorIndexOfTextsize = _cursor.getColumnIndexOrThrow("textsize");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // Same row mapping as getAll; an empty table gives an empty list.
      final List<Notes> _result = new ArrayList<Notes>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Notes _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpColorNote;
        _tmpColorNote = _cursor.getInt(_cursorIndexOfColorNote);
        final int _tmpFont;
        _tmpFont = _cursor.getInt(_cursorIndexOfFont);
        final float _tmpTextsize;
        _tmpTextsize = _cursor.getFloat(_cursorIndexOfTextsize);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.toDate(_tmp);
        _item = new Notes(_tmpId,_tmpTitle,_tmpDescription,_tmpColorNote,_tmpFont,_tmpTextsize,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed, then statement released, on every exit path.
      _cursor.close();
      _statement.release();
    }
  }
}
