/*
 * Operations a list adapter calls back on a Diary item: update, delete, start action mode.
 */
package com.ValneLia.BusinessDiary.UI.Adapter.CallBack;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;

public interface DiaryAdapterCallback {

	void updateDiaryItem(Diary diary);
	void deleteDiaryItem(Diary diary);
	void startActionModeNotesItem(Diary diary);

}
