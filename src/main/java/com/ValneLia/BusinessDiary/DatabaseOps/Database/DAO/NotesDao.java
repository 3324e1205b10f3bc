/*
 * Lists the operations Room carries out on my_notes: adding or overwriting one note, deleting any
 * number by primary key, and reading every row either as LiveData that follows changes or as a
 * one-time list.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;

import java.util.List;

/**
 * Room DAO for the my_notes table; NotesDao_Impl is its implementation.
 */
@Dao
public interface NotesDao {

    @Insert
    void insertNotes(Notes notes);

    @Update
    void updateNotes(Notes notes);

    @Delete
    void deleteAll(Notes... notes);

    @Query("SELECT * FROM my_notes")
    LiveData<List<Notes>> getAll();

    @Query("SELECT * FROM my_notes")
    List<Notes> getAllForWorkManager();
}
