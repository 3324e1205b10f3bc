/*
 * Gives UI code access to sale note data through an AndroidViewModel, so the repository and its
 * LiveData last as long as the ViewModel rather than one screen. Insert, update and delete go
 * straight to the repository, and getAllItems returns the list captured at construction.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.ViewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.DatabaseOps.Repository.SaleNoteRepository;

import java.util.List;

public class SaleNoteViewModel extends AndroidViewModel {
    private SaleNoteRepository repository;
    private LiveData<List<SaleNote>> allNotes;

    public SaleNoteViewModel(@NonNull Application application) {
        super(application);
        repository = new SaleNoteRepository(application);
        // Stored once, so every observer of getAllItems watches the same LiveData object.
        allNotes = repository.getAllSaleNote();
    }

    public void insert(SaleNote notes) {
        repository.insert(notes);
    }

    public void update(SaleNote notes) {
        repository.update(notes);
    }

    public void delete(SaleNote notes) {
        repository.delete(notes);
    }

    public LiveData<List<SaleNote>> getAllItems() {
        return allNotes;
    }
}
