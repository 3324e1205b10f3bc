/*
 * Gives UI code access to diary data through an AndroidViewModel, so the repository and its
 * LiveData last as long as the ViewModel rather than one Activity instance. Writes pass straight
 * to the repository, and getAllItems returns the list captured in the constructor.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.ViewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Repository.DiaryRepository;

import java.util.List;

public class DiaryViewModel extends AndroidViewModel {
    private DiaryRepository repository;
    private LiveData<List<Diary>> allDiaries;

    public DiaryViewModel(@NonNull Application application) {
        super(application);
        repository = new DiaryRepository(application);
        // Kept so that repeated getAllItems calls return the repository's single LiveData instead
        // of asking again.
        allDiaries = repository.getAllDiary();
    }

    public void insert(Diary diary) {
        repository.insert(diary);
    }

    public void update(Diary diary) {
        repository.update(diary);
    }

    public void delete(Diary diary) {
        repository.delete(diary);
    }

    public LiveData<List<Diary>> getAllItems() {
        return allDiaries;
    }
}
