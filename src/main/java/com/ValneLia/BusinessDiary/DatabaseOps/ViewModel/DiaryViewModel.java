package com.ValneLia.BusinessDiary.DatabaseOps.ViewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Repository.DiaryRepository;

import java.util.List;

/**
 * Passes Diary operations through to DiaryRepository; the list LiveData is kept for the
 * ViewModel's lifetime.
 */
public class DiaryViewModel extends AndroidViewModel {
    private DiaryRepository repository;
    private LiveData<List<Diary>> allBirthday;

    public DiaryViewModel(@NonNull Application application) {
        super(application);
        repository = new DiaryRepository(application);
        // Taken once at construction, so getAllItems always returns the same observable.
        allBirthday = repository.getAllDiary();
    }

    public void insert(Diary birthday) {
        repository.insert(birthday);
    }

    public void update(Diary birthday) {
        repository.update(birthday);
    }

    public void delete(Diary birthday) {
        repository.delete(birthday);
    }

    public LiveData<List<Diary>> getAllItems() {
        return allBirthday;
    }
}
