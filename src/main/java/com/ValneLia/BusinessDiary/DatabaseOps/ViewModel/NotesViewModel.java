/*
 * Serves the notes data to screens through one NotesRepository built from the Application, so it
 * survives activity recreation as an AndroidViewModel does. The LiveData list is fetched once in
 * the constructor, so every getAllItems call returns that same observable object, while insert,
 * update and delete go straight to the repository.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.ViewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.Repository.NotesRepository;

import java.util.List;

/**
 * Passes Notes operations through to NotesRepository.
 */
public class NotesViewModel extends AndroidViewModel {
    private NotesRepository repository;
    private LiveData<List<Notes>> allNotes;

    public NotesViewModel(@NonNull Application application) {
        super(application);
        repository = new NotesRepository(application);
        allNotes = repository.getAllNotes();
    }

    public void insert(Notes notes) {
        repository.insert(notes);
    }

    public void update(Notes notes) {
        repository.update(notes);
    }

    public void delete(Notes notes) {
        repository.delete(notes);
    }

    public LiveData<List<Notes>> getAllItems() {
        return allNotes;
    }
}
