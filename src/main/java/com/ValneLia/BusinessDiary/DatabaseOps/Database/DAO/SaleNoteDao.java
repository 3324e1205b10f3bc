/*
 * Declares the sale note operations Room carries out on sale_notes: adding or overwriting a single
 * note, deleting any number of notes matched by primary key in one call, and reading the whole
 * table either as observable LiveData or as a list returned at once.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;

import java.util.List;

/**
 * Room DAO for the sale_notes table; SaleNoteDao_Impl is its implementation.
 */
@Dao
public interface SaleNoteDao {

    @Insert
    void insertSaleNotes(SaleNote saleNote);

    @Update
    void updateSaleNotes(SaleNote saleNote);

    @Delete
    void deleteAll(SaleNote... saleNote);

    @Query("SELECT * FROM sale_notes")
    LiveData<List<SaleNote>> getAll();

    @Query("SELECT * FROM sale_notes")
    List<SaleNote> getAllForWorkManager();
}
