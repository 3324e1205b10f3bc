/*
 * Binds notes to cards showing a colour strip, title, description and date, marking cards found in
 * the caller's selection list. Taps and long presses on the card or the description go to a
 * NotesAdapterCallback, and the options button opens a popup to share, export to PDF, edit or
 * delete a note. The filter matches titles against the list given at construction and replaces
 * notesList with the matches, and getItemCount, binding, the menu actions and getItems all read
 * notesList.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Adapter.CallBack.NotesAdapterCallback;
import com.ValneLia.BusinessDiary.UI.Fragments.BusinessNotesFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.MyViewHolder> implements Filterable {

    Context context;
    NotesAdapterCallback notesAdapterCallback;
    public List<Notes> notesList;
    public List<Notes> aListSelected;
    /**
     * Every search runs against this construction-time list, so each query starts from all notes,
     * not from the last result.
     */
    List<Notes> filteredList;

    public NotesAdapter(Context context, List<Notes> notesList, List<Notes> aListSelected, NotesAdapterCallback notesAdapterCallback) {
        this.context = context;
        this.notesList = notesList;
        this.aListSelected = aListSelected;
        this.notesAdapterCallback = notesAdapterCallback;
        // Both fields start as the same list object until a filter publishes a new one.
        this.filteredList = notesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_notes, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int pos) {

        if(aListSelected.contains(notesList.get(pos)))
            myViewHolder.linearLayoutSelected.setBackgroundResource(R.color.selected_item_color);
        else
            myViewHolder.linearLayoutSelected.setBackgroundResource(R.color.not_selected_item_color);
        // The stored colour value is used directly as the strip's background colour.
        myViewHolder.tvColor.setBackgroundColor(notesList.get(pos).getColorNote());
        myViewHolder.title.setText(notesList.get(pos).getTitle());
        myViewHolder.description.setText(notesList.get(pos).getDescription());
        myViewHolder.date.setText(convertDateTime(notesList.get(pos).getDate()));
        myViewHolder.cardViewRoot.setOnClickListener(view -> notesAdapterCallback.updateNotesItem(notesList.get(pos)));
        // The card's listeners are repeated on the description, so a tap or long press there opens
        // or selects the note just as on the rest of the card.
        myViewHolder.description.setOnClickListener(view -> notesAdapterCallback.updateNotesItem(notesList.get(pos)));
        myViewHolder.cardViewRoot.setOnLongClickListener(view -> {
            notesAdapterCallback.startActionModeNotesItem(notesList.get(pos));
            // Consumed, so the press is not also handled as a normal click.
            return true;
        });
        myViewHolder.description.setOnLongClickListener(view -> {
            notesAdapterCallback.startActionModeNotesItem(notesList.get(pos));
            // Consumed for the same reason as the card's long press.
            return true;
        });

        myViewHolder.ibOptions.setOnClickListener(v -> {
            // The options menu stays closed during multi-select.
            if(!BusinessNotesFragment.isMultiSelect) {
                showOptionMenu(pos, myViewHolder.ibOptions);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    /**
     * Returns the list currently shown, which after a search is the filtered result, not every
     * note.
     */
    public List<Notes> getItems() {
        return this.notesList;
    }

    private void showOptionMenu(final int position, View view) {
        PopupMenu menu = new PopupMenu(context, view);
        menu.inflate(R.menu.options_menu_note_items);
        menu.setOnMenuItemClickListener(item -> {
            // There is no default branch, so an unknown item id does nothing. The listener returns
            // false for every item.
            switch (item.getItemId()) {
                case R.id.share:
                    shareNotepad(position);
                    break;
                case R.id.pdf:
                    notesAdapterCallback.generatePDF(notesList.get(position));
                    break;
                case R.id.edit:
                    notesAdapterCallback.updateNotesItem(notesList.get(position));
                    break;
                case R.id.delete:
                    showConfirmationDialog(position);
                    break;
            }
            return false;
        });
        menu.show();
    }

    private void showConfirmationDialog(final int position) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to delete?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The note is looked up when Delete is pressed, using the position
                        // captured when the row was bound.
                        notesAdapterCallback.deleteNotesItem(notesList.get(position));
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Both EXTRA_TEXT puts use the same key, so the later one replaces the earlier, and receiving
     * apps get the note's description as the text, with the title as the subject.
     */
    private void shareNotepad(int position) {
        Intent intentShare = new Intent();
        intentShare.setAction(Intent.ACTION_SEND);
        intentShare.putExtra(Intent.EXTRA_SUBJECT, notesList.get(position).getTitle());
        intentShare.putExtra(Intent.EXTRA_TEXT, "Please find PDF as attachment");
        intentShare.setType("text/plain");
        // The new-task flag is set on the shared intent only; createChooser does not copy it to the chooser.
        intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentShare.putExtra(Intent.EXTRA_TEXT, notesList.get(position).getDescription());
        // The chooser makes the user pick a target app each time, even when a default exists.
        context.startActivity(Intent.createChooser(intentShare, "Select App to Share..."));
    }

    public String convertDateTime(Date currDate) {
        // Uses the abbreviated month name, for example "Mar", to keep the card's date line short.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm");
        return dateFormat.format(currDate);
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values on stored
     * references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, date, tvColor;
        CardView cardViewRoot;
        LinearLayout linearLayoutSelected;
        ImageButton ibOptions;

        MyViewHolder(View itemView) {
            super(itemView);
            cardViewRoot = itemView.findViewById(R.id.diary_view_root);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            date = itemView.findViewById(R.id.date);
            linearLayoutSelected = itemView.findViewById(R.id.linearSelected);
            tvColor = itemView.findViewById(R.id.tvColor);
            ibOptions = itemView.findViewById(R.id.ibOptions);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread. An empty query restores the full list; otherwise the
                // match is a case-insensitive substring of the title, so "idea" matches "Ideas for
                // launch".
                String query = charSequence.toString();
                List<Notes> result;
                if (query.isEmpty()) {
                    result = filteredList;
                } else {
                    List<Notes> filterdList = new ArrayList<>();
                    for (Notes notes : filteredList) {
                        if (notes.getTitle().toLowerCase().contains(query.toLowerCase())) {
                            filterdList.add(notes);
                        }
                    }
                    result = filterdList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list changes only here, on the main thread, with the redraw.
                notesList = (List<Notes>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
