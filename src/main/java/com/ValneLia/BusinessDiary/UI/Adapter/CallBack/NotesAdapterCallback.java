/*
 * Callbacks for a Notes item: update, delete, start action mode, and generate a PDF.
 */
package com.ValneLia.BusinessDiary.UI.Adapter.CallBack;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;

public interface NotesAdapterCallback {

	void updateNotesItem(Notes note);
	void deleteNotesItem(Notes note);
	void startActionModeNotesItem(Notes note);
	void generatePDF(Notes note);
}
