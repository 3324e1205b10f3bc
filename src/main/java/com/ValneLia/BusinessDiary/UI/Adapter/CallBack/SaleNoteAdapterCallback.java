/*
 * Callbacks SaleNoteAdapter invokes on a SaleNote: tap to update, long press for action mode,
 * confirmed delete.
 */
package com.ValneLia.BusinessDiary.UI.Adapter.CallBack;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;

public interface SaleNoteAdapterCallback {

	void updateNotesItem(SaleNote saleNote);
	void deleteNotesItem(SaleNote saleNote);
	void startActionModeNotesItem(SaleNote saleNote);
}
