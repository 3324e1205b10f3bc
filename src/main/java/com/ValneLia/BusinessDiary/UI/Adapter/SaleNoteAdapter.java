/*
 * Shows SaleNote records as cards in a RecyclerView, with selection highlighting, share and delete
 * buttons on each card, and a customer-name search filter. onBindViewHolder fills each card from
 * notesList and hands taps, long presses and confirmed deletes to the SaleNoteAdapterCallback,
 * which makes every change to data and selection. aListSelected is only read here to pick the card
 * colour, so a change to it shows only after the rows are bound again. The filter searches
 * filteredList and publishes its matches by swapping notesList, so notesList is the shown subset
 * and filteredList the full set.
 */
package com.ValneLia.BusinessDiary.UI.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Adapter.CallBack.SaleNoteAdapterCallback;
import com.ValneLia.BusinessDiary.UI.Fragments.SalesNoteFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaleNoteAdapter extends RecyclerView.Adapter<SaleNoteAdapter.MyViewHolder> implements
		Filterable {

	/**
	 * Rows now displayed; getItemCount and every bind read it, and publishResults replaces it with
	 * the filter's matches.
	 */
	public List<SaleNote> notesList;
	/**
	 * Selected items supplied by the caller; matched with contains, so it relies on SaleNote
	 * equality.
	 */
	public List<SaleNote> aListSelected;
	// full, unfiltered list that the filter searches
	List<SaleNote> filteredList;
	SaleNoteAdapterCallback notesAdapterCallback;
	private Context context;

	public SaleNoteAdapter(Context context, List<SaleNote> notesList, List<SaleNote> aListSelected,
			SaleNoteAdapterCallback notesAdapterCallback) {
		this.context = context;
		this.notesList = notesList;
		this.aListSelected = aListSelected;
		this.notesAdapterCallback = notesAdapterCallback;
		// Both fields start as the same list object, so until a filter publishes, the shown and
		// searched lists are one.
		this.filteredList =notesList;

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.view_sale_note, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// Selected cards get their own background; the else branch resets recycled views that were
		// highlighted before.
		if (aListSelected.contains(notesList.get(position))) {
			holder.cardViewRoot.setBackgroundResource(R.color.selected_item_color);
		} else {
			holder.cardViewRoot.setBackgroundResource(R.color.not_selected_item_color);
		}
		holder.name.setText(notesList.get(position).getCustomerName());
		holder.billNo.setText(notesList.get(position).getBillNumber());

		// With currency on, the text is currency then amount, e.g. currency "$" and amount "250"
		// give "$ 250"; with currency off, the amount alone. The specified-currency branch differs
		// only by a trailing space.
		if(notesList.get(position).isCurrencyon()){
			if(notesList.get(position).isSpecifiedCurrencyon()){
				holder.amount.setText(notesList.get(position).getCurrency() + " " +notesList.get(position).getAmount() + " " );
			}
			else{
				holder.amount.setText(notesList.get(position).getCurrency() + " " + notesList.get(position).getAmount());

			}
		}else{
			holder.amount.setText(notesList.get(position).getAmount());
		}
		holder.date.setText(convertDateTime(notesList.get(position).getDate()));

		// Each listener looks up notesList at click time with the position bound here.
		holder.cardViewRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notesAdapterCallback.updateNotesItem(notesList.get(position));
			}
		});
		holder.cardViewRoot.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				notesAdapterCallback.startActionModeNotesItem(notesList.get(position));
				// Consumed, so the ordinary click does not follow it.
				return true;
			}
		});
		holder.ibDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Static flag from the fragment; while multi-select is active, a tap on delete or
				// share does nothing.
				if (!SalesNoteFragment.isMultiSelect) {
					showConfirmationDialog(position);
				}
			}
		});
		holder.ibShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SalesNoteFragment.isMultiSelect) {
					shareNotepad(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return notesList.size();
	}

	/**
	 * The item is passed to the callback only after Delete is pressed; the adapter never removes
	 * it from notesList itself, and No just closes the dialog.
	 */
	private void showConfirmationDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do you want to delete?")
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						notesAdapterCallback.deleteNotesItem(notesList.get(position));
					}

				})
				.setNegativeButton("No", null).show();
	}

	/**
	 * Holds the card's views, looked up once per inflated layout so binds avoid repeated
	 * findViewById calls.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {

		TextView name,date,amount,billNo;
		ImageView ibShare, ibDelete;
		CardView cardViewRoot;

		MyViewHolder(View view) {
			super(view);
			cardViewRoot = view.findViewById(R.id.sale_view_root);
			name = view.findViewById(R.id.tvName);
			billNo = view.findViewById(R.id.tvBillNo);
			date = view.findViewById(R.id.tvDate);
			amount = view.findViewById(R.id.tvAmount);
			ibShare = view.findViewById(R.id.ibShare);
			ibDelete = view.findViewById(R.id.ibDelete);
		}
	}

	/**
	 * Builds a plain-text summary with Customer, Bill No., Amount and Date lines and opens the
	 * system chooser; when both currency flags are on, the specified currency follows in brackets,
	 * e.g. "Amount : $ 250 (X)".
	 */
	private void shareNotepad(int position) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Sale Details");
		intent.setType("text/plain");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(notesList.get(position).isCurrencyon()){
			if(notesList.get(position).isSpecifiedCurrencyon()) {
				intent.putExtra(Intent.EXTRA_TEXT, "Customer : " + notesList.get(position).getCustomerName() + "\n"
						+ "Bill No. : " + notesList.get(position).getBillNumber() + "\n"
						+ "Amount : " + notesList.get(position).getCurrency() + " " + notesList.get(position).getAmount()
						+ " (" + notesList.get(position).getSpecifiedCurrency() + ")\n"
						+ "Date : " + convertDateTime(notesList.get(position).getDate()));
			}else{
				intent.putExtra(Intent.EXTRA_TEXT, "Customer : " + notesList.get(position).getCustomerName() + "\n"
						+ "Bill No. : " + notesList.get(position).getBillNumber() + "\n"
						+ "Amount : " + notesList.get(position).getCurrency() + " " + notesList.get(position).getAmount()  + "\n"
						+ "Date : " + convertDateTime(notesList.get(position).getDate()));
			}
		}
		else{
			intent.putExtra(Intent.EXTRA_TEXT,"Customer : " + notesList.get(position).getCustomerName() + "\n"
					+ "Bill No. : " + notesList.get(position).getBillNumber() + "\n"
					+ "Amount : " + notesList.get(position).getAmount() +  "\n"
					+ "Date : " + convertDateTime(notesList.get(position).getDate()));
		}
		context.startActivity(Intent.createChooser(intent, "Select App to Share..."));
	}

	/**
	 * Formats as a two-digit day, short month name and four-digit year in the default locale; a
	 * new formatter per call means no SimpleDateFormat instance is shared.
	 */
	public String convertDateTime(Date date) {
		DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
		return outputFormat.format(date).toString();
	}
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String charString = constraint.toString();
				List<SaleNote> result;
				// An empty query gives back the full list.
				if (charString.isEmpty()) {
					// This runs on the filter's worker thread, so the shown notesList changes
					// only in publishResults.
					result = filteredList;
				} else {
					List<SaleNote> filteredList = new ArrayList<>();
					// SaleNoteAdapter.this is needed because the local list shadows the field of
					// the same name; the match is a case-insensitive substring test on customer
					// name, so "ann" keeps "Joanne".
					for (SaleNote row : SaleNoteAdapter.this.filteredList) {

						if (row.getCustomerName().toLowerCase().contains(charString.toLowerCase())) {
							filteredList.add(row);
						}
					}

					result = filteredList;
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = result;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swaps the displayed list and redraws all rows; aListSelected is not touched, so
				// selections stay through filtering.
				notesList = (List<SaleNote>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
