/*
 * Declares the diary entry operations Room carries out: adding or overwriting one entry, deleting
 * any number of entries matched by primary key, and reading every row either as observable
 * LiveData or as a list returned at once.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;

import java.util.List;

/**
 * Room DAO for the my_diary table; DiaryDao_Impl is its implementation.
 */
@Dao
public interface DiaryDao {

    @Insert
    void insertDiary(Diary diary);

    @Update
    void updateDiary(Diary diary);

    @Delete
    void deleteAll(Diary... diary);

    @Query("SELECT * FROM my_diary")
    LiveData<List<Diary>> getAll();

    @Query("SELECT * FROM my_diary")
    List<Diary> getAllForWorkManager();
}
