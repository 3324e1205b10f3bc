/*
 * Carries out the DiaryDao operations on the my_diary table through the RoomDatabase passed in.
 * The constructor prepares three reusable statement adapters, one each for insert, delete and
 * update. Each write method wraps its adapter call in a transaction that commits only if the call
 * returns normally. Both reads run the same SELECT and map each cursor row to a Diary field by
 * field: getAll wraps that mapping in a LiveData that runs it again whenever Room reports a change
 * to my_diary, while getAllForWorkManager runs it once on the calling thread.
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
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Room DAO implementation for the my_diary table.
 */
@SuppressWarnings("unchecked")
public final class DiaryDao_Impl implements DiaryDao {
  /**
   * Shared by every adapter and query here; all transactions and cursors come from it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Diary as a new row; the one prepared statement is reused for every insert, with
   * its parameters bound again each time.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDiary;

  /**
   * Deletes by id only, so every other field of the Diary passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDiary;

  /**
   * Overwrites every column of the row whose id matches the Diary's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDiary;

  /**
   * Only builds the adapters; no SQL runs until one of the DAO methods is called.
   */
  public DiaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiary = new EntityInsertionAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        // Columns and placeholders match by position, so the bind order below must follow this
        // list. nullif turns an id of 0 into NULL, which for an INTEGER PRIMARY KEY column lets
        // SQLite pick the next key. OR ABORT makes a constraint clash throw and undo this
        // statement.
        return "INSERT OR ABORT INTO `my_diary`(`id`,`title`,`description`,`dateFrom`,`timeFrom`,`dateTo`,`timeTo`,`location`,`date`,`alarmOn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Diary value) {
        stmt.bindLong(1, value.getId());
        // Each nullable text field takes the bindNull branch when it is null, so the column stores
        // SQL NULL and the reads turn it back into null.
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
        if (value.getDateFrom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDateFrom());
        }
        if (value.getTimeFrom() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTimeFrom());
        }
        if (value.getDateTo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateTo());
        }
        if (value.getTimeTo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeTo());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocation());
        }
        // The Date is stored as the Long that DateConverter.toTimestamp returns; a null result is
        // stored as SQL NULL.
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final int _tmp_1;
        // The boolean is stored as an integer, true as 1 and false as 0, which the reads turn back
        // with a != 0 test.
        _tmp_1 = value.isAlarmOn() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
      }
    };
    this.__deletionAdapterOfDiary = new EntityDeletionOrUpdateAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        // Only the id placeholder is bound, by the bind method below.
        return "DELETE FROM `my_diary` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Diary value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDiary = new EntityDeletionOrUpdateAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: the ten SET values in insert order, then the id again for the WHERE
        // clause. A Diary whose id matches no row changes nothing and raises no error; OR ABORT
        // undoes the statement on a constraint clash.
        return "UPDATE OR ABORT `my_diary` SET `id` = ?,`title` = ?,`description` = ?,`dateFrom` = ?,`timeFrom` = ?,`dateTo` = ?,`timeTo` = ?,`location` = ?,`date` = ?,`alarmOn` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Diary value) {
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
        if (value.getDateFrom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDateFrom());
        }
        if (value.getTimeFrom() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTimeFrom());
        }
        if (value.getDateTo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateTo());
        }
        if (value.getTimeTo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeTo());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocation());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.isAlarmOn() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // Slot 11 is the WHERE id; since slot 1 sets id to that same value, the key itself is left
        // unchanged by this update.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public void insertDiary(Diary diary) {
    // Begin, mark successful, end: if the insert throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the row back, while the exception still reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDiary.insert(diary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(Diary... diary) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element inside this one transaction, so either
      // every listed row goes or, on an exception, none do. A call with no arguments deletes
      // nothing, and elements whose id is not in the table change nothing.
      __deletionAdapterOfDiary.handleMultiple(diary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDiary(Diary diary) {
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is not passed back, so the caller can't tell
      // a missing row from an updated one.
      __updateAdapterOfDiary.handle(diary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Diary>> getAll() {
    final String _sql = "SELECT * FROM my_diary";
    // The statement has no arguments; it is acquired once, reused by every recompute of this
    // LiveData and released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Diary>>(__db.getQueryExecutor()) {
      // Kept in a field because the tracker holds it only weakly; the field keeps the observer
      // alive as long as this ComputableLiveData lives.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Diary> compute() {
        // Registered on the first compute, which runs on the query executor; the null check keeps
        // it to one registration.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("my_diary") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to my_diary marks the data stale, so compute runs again and observers
              // receive a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Closed in finally so the cursor is freed even if a column lookup or the mapping throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up by name once per query; getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfDateFrom = _cursor.getColumnIndexOrThrow("dateFrom");
          final int _cursorIndexOfTimeFrom = _cursor.getColumnIndexOrThrow("timeFrom");
          final int _cursorIndexOfDateTo = _cursor.getColumnIndexOrThrow("dateTo");
          final int _cursorIndexOfTimeTo = _cursor.getColumnIndexOrThrow("timeTo");
          final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfAlarmOn = _cursor.getColumnIndexOrThrow("alarmOn");
          // Presized with the row count; an empty table gives an empty list, not null.
          final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Diary _item;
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
            final String _tmpDateFrom;
            if (_cursor.isNull(_cursorIndexOfDateFrom)) {
              _tmpDateFrom = null;
            } else {
              _tmpDateFrom = _cursor.getString(_cursorIndexOfDateFrom);
            }
            final String _tmpTimeFrom;
            if (_cursor.isNull(_cursorIndexOfTimeFrom)) {
              _tmpTimeFrom = null;
            } else {
              _tmpTimeFrom = _cursor.getString(_cursorIndexOfTimeFrom);
            }
            final String _tmpDateTo;
            if (_cursor.isNull(_cursorIndexOfDateTo)) {
              _tmpDateTo = null;
            } else {
              _tmpDateTo = _cursor.getString(_cursorIndexOfDateTo);
            }
            final String _tmpTimeTo;
            if (_cursor.isNull(_cursorIndexOfTimeTo)) {
              _tmpTimeTo = null;
            } else {
              _tmpTimeTo = _cursor.getString(_cursorIndexOfTimeTo);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            // date may be NULL: the column becomes a Long that is null in that case, and
            // DateConverter.toDate turns it into the Date field.
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = DateConverter.toDate(_tmp);
            final boolean _tmpAlarmOn;
            final int _tmp_1;
            // Any nonzero integer reads as true: 1 gives true, 0 gives false.
            _tmp_1 = _cursor.getInt(_cursorIndexOfAlarmOn);
            _tmpAlarmOn = _tmp_1 != 0;
            // Arguments follow the Diary constructor's parameter order, so this list must change
            // with it.
            _item = new Diary(_tmpId,_tmpTitle,_tmpDescription,_tmpDateFrom,_tmpTimeFrom,_tmpDateTo,_tmpTimeTo,_tmpLocation,_tmpDate,_tmpAlarmOn);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement shared by every compute goes back to Room's pool only when this object is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Diary> getAllForWorkManager() {
    final String _sql = "SELECT * FROM my_diary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query straight away and blocks the calling thread until every row is mapped; the
    // list is a one-time snapshot that does not follow later changes.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDateFrom = _cursor.getColumnIndexOrThrow("dateFrom");
      final int _cursorIndexOfTimeFrom = _cursor.getColumnIndexOrThrow("timeFrom");
      final int _cursorIndexOfDateTo = _cursor.getColumnIndexOrThrow("dateTo");
      final int _cursorIndexOfTimeTo = _cursor.getColumnIndexOrThrow("timeTo");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfAlarmOn = _cursor.getColumnIndexOrThrow("alarmOn");
      // Same row mapping as getAll; an empty table yields an empty list.
      final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Diary _item;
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
        final String _tmpDateFrom;
        if (_cursor.isNull(_cursorIndexOfDateFrom)) {
          _tmpDateFrom = null;
        } else {
          _tmpDateFrom = _cursor.getString(_cursorIndexOfDateFrom);
        }
        final String _tmpTimeFrom;
        if (_cursor.isNull(_cursorIndexOfTimeFrom)) {
          _tmpTimeFrom = null;
        } else {
          _tmpTimeFrom = _cursor.getString(_cursorIndexOfTimeFrom);
        }
        final String _tmpDateTo;
        if (_cursor.isNull(_cursorIndexOfDateTo)) {
          _tmpDateTo = null;
        } else {
          _tmpDateTo = _cursor.getString(_cursorIndexOfDateTo);
        }
        final String _tmpTimeTo;
        if (_cursor.isNull(_cursorIndexOfTimeTo)) {
          _tmpTimeTo = null;
        } else {
          _tmpTimeTo = _cursor.getString(_cursorIndexOfTimeTo);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.toDate(_tmp);
        final boolean _tmpAlarmOn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAlarmOn);
        _tmpAlarmOn = _tmp_1 != 0;
        _item = new Diary(_tmpId,_tmpTitle,_tmpDescription,_tmpDateFrom,_tmpTimeFrom,_tmpDateTo,_tmpTimeTo,_tmpLocation,_tmpDate,_tmpAlarmOn);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement here frees both on every exit path,
      // including an exception during mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
