/*
 * Stores SaleNote objects in the `sale_notes` table through Room and reads them back. The
 * constructor builds three statement adapters: one for insert, one for delete by id and one for
 * update by id. Each write method runs its adapter inside a transaction. Both readers issue the
 * same SELECT and convert rows back into SaleNote objects by the same rules: NULL text stays null,
 * 0/1 integers become booleans, and dates pass through DateConverter. getAll returns LiveData that
 * requeries on Room's query executor whenever the table is invalidated, while getAllForWorkManager
 * queries once on the calling thread.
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
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The adapter fields are declared with raw types, so calling insert, handle and handleMultiple on
 * them produces unchecked warnings, which this annotation silences.
 */
@SuppressWarnings("unchecked")
public final class SaleNoteDao_Impl implements SaleNoteDao {
  /**
   * Every adapter, transaction, query and invalidation observer below goes through this one
   * database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSaleNote;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSaleNote;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSaleNote;

  /**
   * The adapters only define SQL text and how a SaleNote fills its placeholders. Preparing and
   * running the statements is left to Room's adapter classes.
   */
  public SaleNoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSaleNote = new EntityInsertionAdapter<SaleNote>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate id, fail the statement and
        // throw. nullif(?, 0) turns an id of 0 into NULL so the database can assign the key; a
        // note with id 5 is inserted with id 5.
        return "INSERT OR ABORT INTO `sale_notes`(`id`,`customerName`,`saleDetails`,`billNumber`,`amount`,`remark`,`currency`,`specifiedcurrency`,`currencycheckbox`,`specifiedcurrency_boolean`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaleNote value) {
        // Bind positions 1 to 11 must follow the column list above exactly. If the columns are
        // reordered without reordering the binds, values land in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Each nullable text field is checked first, because bindString does not accept null. A
        // null field is stored as SQL NULL.
        if (value.getCustomerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCustomerName());
        }
        if (value.getSaleDetails() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSaleDetails());
        }
        if (value.getBillNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBillNumber());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(5);
        } else {
          // Amount is stored as text, exactly as the string held in the note, and is not parsed as
          // a number.
          stmt.bindString(5, value.getAmount());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemark());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCurrency());
        }
        // The public field is read directly here; the getter is not used.
        if (value.specifiedcurrency == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.specifiedcurrency);
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers turn
        // any nonzero value back into true.
        _tmp = value.currencycheckbox ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.specifiedcurrency_boolean ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final Long _tmp_2;
        // The Date is turned into a Long timestamp. A null result is bound as NULL instead of
        // being unboxed, which would throw a NullPointerException.
        _tmp_2 = DateConverter.toTimestamp(value.getDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
      }
    };
    // Deletion matches on id alone, so the other fields of the passed note are ignored. A note
    // whose id has no row deletes nothing.
    this.__deletionAdapterOfSaleNote = new EntityDeletionOrUpdateAdapter<SaleNote>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sale_notes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaleNote value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSaleNote = new EntityDeletionOrUpdateAdapter<SaleNote>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites every column, including id. The row to change is found by the
        // WHERE id, so a note whose id has no row changes nothing.
        return "UPDATE OR ABORT `sale_notes` SET `id` = ?,`customerName` = ?,`saleDetails` = ?,`billNumber` = ?,`amount` = ?,`remark` = ?,`currency` = ?,`specifiedcurrency` = ?,`currencycheckbox` = ?,`specifiedcurrency_boolean` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaleNote value) {
        // Positions 1 to 11 repeat the insert binding order. The id is bound both here and at 12,
        // so the key is written back unchanged.
        stmt.bindLong(1, value.getId());
        if (value.getCustomerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCustomerName());
        }
        if (value.getSaleDetails() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSaleDetails());
        }
        if (value.getBillNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBillNumber());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAmount());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemark());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCurrency());
        }
        if (value.specifiedcurrency == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.specifiedcurrency);
        }
        final int _tmp;
        _tmp = value.currencycheckbox ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.specifiedcurrency_boolean ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final Long _tmp_2;
        _tmp_2 = DateConverter.toTimestamp(value.getDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        // Index 12 is the WHERE id, after the eleven SET values.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  @Override
  public void insertSaleNotes(SaleNote saleNote) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the change back. Marking success must stay after the insert and before
    // endTransaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSaleNote.insert(saleNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(SaleNote... saleNote) {
    __db.beginTransaction();
    try {
      // handleMultiple deletes each note in turn, all within this one transaction, so a failure
      // part way rolls back the earlier deletions. Empty varargs deletes nothing and commits an
      // empty transaction.
      __deletionAdapterOfSaleNote.handleMultiple(saleNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSaleNotes(SaleNote saleNote) {
    __db.beginTransaction();
    try {
      // The row count that handle returns is discarded, so updating a note with no matching id
      // passes silently.
      __updateAdapterOfSaleNote.handle(saleNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SaleNote>> getAll() {
    final String _sql = "SELECT * FROM sale_notes";
    // The query has no placeholders, hence 0 arguments. The acquired statement is kept for the
    // life of the LiveData so each recompute can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the query executor, first when the LiveData becomes
    // active and again after each invalidate. Each run emits a fresh list.
    return new ComputableLiveData<List<SaleNote>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SaleNote> compute() {
        // The observer is created and registered only on the first compute. It is registered as a
        // weak observer, so the tracker does not keep it alive; holding it in this field ties its
        // lifetime to the LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("sale_notes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change reported on `sale_notes` marks the data stale, which schedules another
              // compute and a new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query runs outside a transaction. Rows written after this point are picked up
        // through the next invalidation.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query rather than once per row.
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
          // table.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customerName");
          final int _cursorIndexOfSaleDetails = _cursor.getColumnIndexOrThrow("saleDetails");
          final int _cursorIndexOfBillNumber = _cursor.getColumnIndexOrThrow("billNumber");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfSpecifiedcurrency = _cursor.getColumnIndexOrThrow("specifiedcurrency");
          final int _cursorIndexOfCurrencycheckbox = _cursor.getColumnIndexOrThrow("currencycheckbox");
          final int _cursorIndexOfSpecifiedcurrencyBoolean = _cursor.getColumnIndexOrThrow("specifiedcurrency_boolean");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          // The list is presized to the row count; an empty table yields an empty list, not null.
          final List<SaleNote> _result = new ArrayList<SaleNote>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SaleNote _item;
            final long _tmpId;
            // The id is read with no NULL check, unlike the text columns that follow.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCustomerName;
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _tmpCustomerName = null;
            } else {
              _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
            final String _tmpSaleDetails;
            if (_cursor.isNull(_cursorIndexOfSaleDetails)) {
              _tmpSaleDetails = null;
            } else {
              _tmpSaleDetails = _cursor.getString(_cursorIndexOfSaleDetails);
            }
            final String _tmpBillNumber;
            if (_cursor.isNull(_cursorIndexOfBillNumber)) {
              _tmpBillNumber = null;
            } else {
              _tmpBillNumber = _cursor.getString(_cursorIndexOfBillNumber);
            }
            final String _tmpAmount;
            if (_cursor.isNull(_cursorIndexOfAmount)) {
              _tmpAmount = null;
            } else {
              _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
            }
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpSpecifiedcurrency;
            if (_cursor.isNull(_cursorIndexOfSpecifiedcurrency)) {
              _tmpSpecifiedcurrency = null;
            } else {
              _tmpSpecifiedcurrency = _cursor.getString(_cursorIndexOfSpecifiedcurrency);
            }
            final boolean _tmpCurrencycheckbox;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCurrencycheckbox);
            // Any nonzero stored value counts as true: a stored 1 gives true and a stored 0 gives
            // false.
            _tmpCurrencycheckbox = _tmp != 0;
            final boolean _tmpSpecifiedcurrency_boolean;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSpecifiedcurrencyBoolean);
            _tmpSpecifiedcurrency_boolean = _tmp_1 != 0;
            final Date _tmpDate;
            final Long _tmp_2;
            // A NULL date column becomes a null Long, which is passed to DateConverter.toDate as
            // is.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = DateConverter.toDate(_tmp_2);
            // The constructor order differs from the column order: date comes seventh and currency
            // eighth. Arguments are matched to SaleNote's parameters, not to the table layout.
            _item = new SaleNote(_tmpId,_tmpCustomerName,_tmpSaleDetails,_tmpBillNumber,_tmpAmount,_tmpRemark,_tmpDate,_tmpCurrency,_tmpCurrencycheckbox,_tmpSpecifiedcurrency,_tmpSpecifiedcurrency_boolean);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including exceptions. The statement is not
          // released here because later recomputes reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this object is finalized, so the timing
        // depends on garbage collection.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<SaleNote> getAllForWorkManager() {
    final String _sql = "SELECT * FROM sale_notes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customerName");
      final int _cursorIndexOfSaleDetails = _cursor.getColumnIndexOrThrow("saleDetails");
      final int _cursorIndexOfBillNumber = _cursor.getColumnIndexOrThrow("billNumber");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
      final int _cursorIndexOfSpecifiedcurrency = _cursor.getColumnIndexOrThrow("specifiedcurrency");
      final int _cursorIndexOfCurrencycheckbox = _cursor.getColumnIndexOrThrow("currencycheckbox");
      final int _cursorIndexOfSpecifiedcurrencyBoolean = _cursor.getColumnIndexOrThrow("specifiedcurrency_boolean");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // An empty table gives an empty list here as well.
      final List<SaleNote> _result = new ArrayList<SaleNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SaleNote _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCustomerName;
        if (_cursor.isNull(_cursorIndexOfCustomerName)) {
          _tmpCustomerName = null;
        } else {
          _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
        }
        final String _tmpSaleDetails;
        if (_cursor.isNull(_cursorIndexOfSaleDetails)) {
          _tmpSaleDetails = null;
        } else {
          _tmpSaleDetails = _cursor.getString(_cursorIndexOfSaleDetails);
        }
        final String _tmpBillNumber;
        if (_cursor.isNull(_cursorIndexOfBillNumber)) {
          _tmpBillNumber = null;
        } else {
          _tmpBillNumber = _cursor.getString(_cursorIndexOfBillNumber);
        }
        final String _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        }
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpSpecifiedcurrency;
        if (_cursor.isNull(_cursorIndexOfSpecifiedcurrency)) {
          _tmpSpecifiedcurrency = null;
        } else {
          _tmpSpecifiedcurrency = _cursor.getString(_cursorIndexOfSpecifiedcurrency);
        }
        final boolean _tmpCurrencycheckbox;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCurrencycheckbox);
        _tmpCurrencycheckbox = _tmp != 0;
        final boolean _tmpSpecifiedcurrency_boolean;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSpecifiedcurrencyBoolean);
        _tmpSpecifiedcurrency_boolean = _tmp_1 != 0;
        final Date _tmpDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.toDate(_tmp_2);
        _item = new SaleNote(_tmpId,_tmpCustomerName,_tmpSaleDetails,_tmpBillNumber,_tmpAmount,_tmpRemark,_tmpDate,_tmpCurrency,_tmpCurrencycheckbox,_tmpSpecifiedcurrency,_tmpSpecifiedcurrency_boolean);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query is used once, so the statement is released right after the cursor closes.
      _statement.release();
    }
  }
}
