/*
 * Gives the app's sale notes the same repository shape as the other entities. The constructor gets
 * the DAO through getSaleDao on the shared database and fetches the full list once as LiveData,
 * which getAllSaleNote returns unchanged. Writes go through three single-use AsyncTasks, named
 * after Diary but typed for SaleNote, and each calls one DAO method on a background thread.
 * Callers get no callback, so a write may still be pending after the method returns.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.SaleNoteDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;

import java.util.List;

public class SaleNoteRepository {
    private SaleNoteDao saleNoteDao;
    private LiveData<List<SaleNote>> allNotes;

    public SaleNoteRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        saleNoteDao = database.getSaleDao();
        // Fetched once at construction and shared by every caller of getAllSaleNote.
        allNotes = saleNoteDao.getAll();
    }

    public void insert(SaleNote note) {
        // A new task is needed on every call because an AsyncTask instance can only be executed
        // once.
        new InsertDiaryAsyncTask(saleNoteDao).execute(note);
    }

    public void update(SaleNote note) {
        new UpdateDiaryAsyncTask(saleNoteDao).execute(note);
    }

    public void delete(SaleNote note) {
        new DeleteDiaryAsyncTask(saleNoteDao).execute(note);
    }

    public LiveData<List<SaleNote>> getAllSaleNote() {
        return allNotes;
    }

    private static class InsertDiaryAsyncTask extends AsyncTask<SaleNote, Void, Void> {
        private SaleNoteDao saleNoteDao;

        private InsertDiaryAsyncTask(SaleNoteDao saleNoteDao) {
            this.saleNoteDao = saleNoteDao;
        }

        @Override
        protected Void doInBackground(SaleNote... notes) {
            // Only the first vararg is used; insert always passes exactly one entity.
            saleNoteDao.insertSaleNotes(notes[0]);
            return null;
        }
    }

    private static class UpdateDiaryAsyncTask extends AsyncTask<SaleNote, Void, Void> {
        private SaleNoteDao saleNoteDao;

        private UpdateDiaryAsyncTask(SaleNoteDao saleNoteDao) {
            this.saleNoteDao = saleNoteDao;
        }

        @Override
        protected Void doInBackground(SaleNote... notes) {
            // Reached only through update, which passes its single SaleNote here.
            saleNoteDao.updateSaleNotes(notes[0]);
            return null;
        }
    }

    private static class DeleteDiaryAsyncTask extends AsyncTask<SaleNote, Void, Void> {
        private SaleNoteDao saleNoteDao;

        private DeleteDiaryAsyncTask(SaleNoteDao saleNoteDao) {
            this.saleNoteDao = saleNoteDao;
        }

        @Override
        protected Void doInBackground(SaleNote... notes) {
            // Receives the one SaleNote passed to delete.
            saleNoteDao.deleteAll(notes[0]);
            return null;
        }
    }

}
