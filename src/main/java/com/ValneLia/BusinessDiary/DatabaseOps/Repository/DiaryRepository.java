/*
 * Wraps the diary DAO from the app's shared database so callers can write Diary rows off the main
 * thread and read the full list as LiveData. The constructor gets the DAO and asks it once for all
 * rows, and getAllDiary hands back that same object on every call. Each write method builds a new
 * single-use AsyncTask that holds the DAO and runs the matching DAO call in the background with
 * the one entity passed to execute.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.DiaryDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;

import java.util.List;

public class DiaryRepository {
    private DiaryDao diaryDao;
    private LiveData<List<Diary>> allNotes;

    public DiaryRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        diaryDao = database.getDiaryDao();
        // Queried only once here, so every caller of getAllDiary shares this one LiveData
        // instance.
        allNotes = diaryDao.getAll();
    }

    public void insert(Diary note) {
        // execute returns at once and the insert runs later on a background thread, so the row may
        // not be stored yet when this method returns.
        new InsertDiaryAsyncTask(diaryDao).execute(note);
    }

    public void update(Diary note) {
        new UpdateDiaryAsyncTask(diaryDao).execute(note);
    }

    public void delete(Diary note) {
        new DeleteDiaryAsyncTask(diaryDao).execute(note);
    }

    public LiveData<List<Diary>> getAllDiary() {
        return allNotes;
    }

    /**
     * Static so the task holds no reference to the repository, only to the DAO it was given.
     */
    private static class InsertDiaryAsyncTask extends AsyncTask<Diary, Void, Void> {
        private DiaryDao diaryDao;

        private InsertDiaryAsyncTask(DiaryDao diaryDao) {
            this.diaryDao = diaryDao;
        }

        @Override
        protected Void doInBackground(Diary... notes) {
            // Only the first argument is read; each execute call in this class passes exactly one
            // entity.
            diaryDao.insertDiary(notes[0]);
            return null;
        }
    }

    private static class UpdateDiaryAsyncTask extends AsyncTask<Diary, Void, Void> {
        private DiaryDao diaryDao;

        private UpdateDiaryAsyncTask(DiaryDao diaryDao) {
            this.diaryDao = diaryDao;
        }

        @Override
        protected Void doInBackground(Diary... notes) {
            diaryDao.updateDiary(notes[0]);
            return null;
        }
    }

    private static class DeleteDiaryAsyncTask extends AsyncTask<Diary, Void, Void> {
        private DiaryDao diaryDao;

        private DeleteDiaryAsyncTask(DiaryDao diaryDao) {
            this.diaryDao = diaryDao;
        }

        @Override
        protected Void doInBackground(Diary... notes) {
            // deleteAll receives the single entity that was passed to delete.
            diaryDao.deleteAll(notes[0]);
            return null;
        }
    }

}
