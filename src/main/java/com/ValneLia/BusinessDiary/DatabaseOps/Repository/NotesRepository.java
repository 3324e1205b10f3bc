/*
 * Does for Notes rows what the diary repository does for Diary rows: the constructor gets the
 * notes DAO from the shared database and fetches the full list once as LiveData, and getAllNotes
 * returns that same instance. Insert, update and delete each start a fresh AsyncTask that calls
 * the matching DAO method on a background thread. The nested task classes keep Diary in their
 * names, but each one carries a NotesDao and works on Notes.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.NotesDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;

import java.util.List;

public class NotesRepository {
    private NotesDao notesDao;
    private LiveData<List<Notes>> allNotes;

    public NotesRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        notesDao = database.getNotesDao();
        // Captured once, so every call to getAllNotes returns the same LiveData object.
        allNotes = notesDao.getAll();
    }

    public void insert(Notes note) {
        // Fire-and-forget: nothing tells the caller when the insert finishes or whether it failed.
        new InsertDiaryAsyncTask(notesDao).execute(note);
    }

    public void update(Notes note) {
        new UpdateDiaryAsyncTask(notesDao).execute(note);
    }

    public void delete(Notes note) {
        new DeleteDiaryAsyncTask(notesDao).execute(note);
    }

    public LiveData<List<Notes>> getAllNotes() {
        return allNotes;
    }

    private static class InsertDiaryAsyncTask extends AsyncTask<Notes, Void, Void> {
        private NotesDao notesDao;

        private InsertDiaryAsyncTask(NotesDao notesDao) {
            this.notesDao = notesDao;
        }

        @Override
        protected Void doInBackground(Notes... notes) {
            // notes[0] is the single entity handed to execute by insert.
            notesDao.insertNotes(notes[0]);
            return null;
        }
    }

    private static class UpdateDiaryAsyncTask extends AsyncTask<Notes, Void, Void> {
        private NotesDao notesDao;

        private UpdateDiaryAsyncTask(NotesDao notesDao) {
            this.notesDao = notesDao;
        }

        @Override
        protected Void doInBackground(Notes... notes) {
            // Runs on a background thread, so update returns before this change is written.
            notesDao.updateNotes(notes[0]);
            return null;
        }
    }

    private static class DeleteDiaryAsyncTask extends AsyncTask<Notes, Void, Void> {
        private NotesDao notesDao;

        private DeleteDiaryAsyncTask(NotesDao notesDao) {
            this.notesDao = notesDao;
        }

        @Override
        protected Void doInBackground(Notes... notes) {
            // deleteAll is given only the one Notes entity passed to delete.
            notesDao.deleteAll(notes[0]);
            return null;
        }
    }

}
