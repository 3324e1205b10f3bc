/*
 * Declares the Room database with the notes, diary and sale tables at schema version 2 and hands
 * out one shared instance per process, from which callers get a DAO per table; MIGRATION_1_2
 * brings a version-1 file up to date.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.DiaryDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.NotesDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.SaleNoteDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;

@Database(entities = {Notes.class , Diary.class , SaleNote.class} , version = 2 , exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public static final String DB_NAME = "app_db";

    public abstract NotesDao getNotesDao();
    public abstract DiaryDao getDiaryDao();
    public abstract SaleNoteDao getSaleDao();

    private static AppDatabase instance;

    // synchronized so that concurrent first calls build only one instance; the application context
    // avoids holding an activity, and later calls ignore their context argument.
    public static synchronized AppDatabase getInstance(Context context){
        if ( instance == null ){
            instance = Room.databaseBuilder(
                    context.getApplicationContext(),
                    AppDatabase.class,
                    DB_NAME)
                    .addMigrations(MIGRATION_1_2)
                    .build();
        }
        return instance;
    }

    // Existing sale rows end up with NULL in both currency texts and 0 in both flags; the NOT NULL
    // columns need the DEFAULT because SQLite cannot add a NOT NULL column to a table without one.
    static final Migration MIGRATION_1_2 = new Migration(1 , 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE sale_notes ADD COLUMN 'currency' TEXT");
            database.execSQL("ALTER TABLE sale_notes ADD COLUMN 'specifiedcurrency' TEXT");
            database.execSQL("ALTER TABLE sale_notes ADD COLUMN 'currencycheckbox' INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE sale_notes ADD COLUMN 'specifiedcurrency_boolean' INTEGER NOT NULL DEFAULT(0)");
        }
    };

}
