/*
 * Binds diary entries to cards in a RecyclerView, colouring each card by whether it is in the
 * caller's selection list, whether it falls in the current minute and whether its alarm can still
 * ring. Taps, long presses and confirmed deletes are passed to a DiaryAdapterCallback, which
 * decides what happens to the entry; the adapter only reads the selection list. The filter
 * searches titles in the list given at construction and replaces diaryList with the matches, so
 * item count, binding and click lookups all follow the latest published result.
 */
package com.ValneLia.BusinessDiary.UI.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Adapter.CallBack.DiaryAdapterCallback;
import com.ValneLia.BusinessDiary.UI.Fragments.AllTaskFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.MyViewHolder> implements Filterable {

    public Context context;
    DiaryAdapterCallback diaryAdapterCallback;
    public List<Diary> diaryList;
    /**
     * Entries picked in multi-select mode; card colours pick up changes to it only when rows are
     * rebound.
     */
    public List<Diary> aListSelected;
    /**
     * Every search runs against this construction-time list, so a new query does not narrow the
     * previous result: typing "ab" after "a" still searches all entries.
     */
    List<Diary> filteredList;
    SharedPreferences notification;
    /**
     * Read from the "MyPref2" preferences under "Noti", falling back to 0 when the key is absent.
     */
    int allowNoti;
    public DiaryAdapter(Context context, List<Diary> diaryList, List<Diary> aListSelected,  DiaryAdapterCallback diaryAdapterCallback) {
        this.context = context;
        this.diaryList = diaryList;
        this.aListSelected = aListSelected;
        this.diaryAdapterCallback = diaryAdapterCallback;
        // Both fields start as the same list object, so until a filter publishes, a change made
        // through one is seen through the other.
        this.filteredList = diaryList;
        // If the preferences lookup throws, construction still finishes and allowNoti keeps its
        // default of 0.
        try {
            notification = context.getSharedPreferences("MyPref2", Context.MODE_PRIVATE);
            allowNoti = notification.getInt("Noti",  0 );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_diary, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Minute precision makes this usable as an equality test: 14:05:10 and 14:05:59 on the same
     * day both format to the same "…14:05" string.
     */
    public String convertDate(Date currDate) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return dateFormat.format(currDate);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int pos) {

        if(aListSelected.contains(diaryList.get(pos))) {
            myViewHolder.cardViewRoot.setBackgroundResource(R.color.selected_item_color);
        } else {
            myViewHolder.cardViewRoot.setBackgroundResource(R.color.not_selected_item_color);
        }

        // The highlight holds only while the entry and the bind time share a minute; it is not
        // refreshed as time passes, only when the row is rebound.
        String currentTask = convertDate(new Date());
        String taskForDate = convertDate(diaryList.get(pos).getDate());

        if (currentTask.equals(taskForDate)) {
            myViewHolder.linearLayoutRoot.setBackgroundResource(R.color.currentTaskColor);
        } else {
            myViewHolder.linearLayoutRoot.setBackgroundResource(R.color.transparentColor);
        }

        myViewHolder.title.setText(diaryList.get(pos).getTitle());
        myViewHolder.description.setText(diaryList.get(pos).getDescription());
        myViewHolder.date.setText(convertDateTime(diaryList.get(pos).getDate()));
        // An entry already in the past always shows the alarm-off icon, whatever its alarm flag
        // says.
        if (diaryList.get(pos).getDate().getTime() < new Date().getTime()){
            myViewHolder.imageButtonAlarm.setBackgroundResource(R.drawable.icon_alarm_off);
        } else {
            // On API 33 and above the user can turn notifications off, and then the icon is off
            // even for entries with the alarm flag set; below that, the flag alone decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    if(diaryList.get(pos).isAlarmOn()) {
                        myViewHolder.imageButtonAlarm.setBackgroundResource(R.drawable.ic_alarm_on);
                    } else {
                        myViewHolder.imageButtonAlarm.setBackgroundResource(R.drawable.icon_alarm_off);
                    }
                } else {
                    myViewHolder.imageButtonAlarm.setBackgroundResource(R.drawable.icon_alarm_off);
                }
            } else {
                if(diaryList.get(pos).isAlarmOn()) {
                    myViewHolder.imageButtonAlarm.setBackgroundResource(R.drawable.ic_alarm_on);
                } else {
                    myViewHolder.imageButtonAlarm.setBackgroundResource(R.drawable.icon_alarm_off);
                }
            }
        }

        // The listeners capture the bind-time position but look the entry up in diaryList at click
        // time, so they read whichever list the last filter published.
        myViewHolder.cardViewRoot.setOnClickListener(view -> diaryAdapterCallback.updateDiaryItem(diaryList.get(pos)));
        myViewHolder.cardViewRoot.setOnLongClickListener(view -> {
            diaryAdapterCallback.startActionModeNotesItem(diaryList.get(pos));
            // Consumed, so the press is not also handled as a normal click.
            return true;
        });
        myViewHolder.imageButtonDelete.setOnClickListener(v -> {
            // Delete is ignored while the static multi-select flag is set, so a tap on the icon
            // cannot delete a single entry during selection.
            if(!AllTaskFragment.isMultiSelect)
                showConfirmationDialog(pos);
        });
    }


    @Override
    public int getItemCount() {
        // Counts the list currently shown, which after a search is the filtered result.
        return diaryList.size();
    }

    /**
     * The entry is removed only through the callback on the positive button; the negative button
     * has no listener, so it just closes the dialog.
     */
    private void showConfirmationDialog(final int position) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to delete?")
                .setPositiveButton("Delete", (dialog, which) -> diaryAdapterCallback.deleteDiaryItem(diaryList.get(position)))
                .setNegativeButton("No", null)
                .show();
    }

    public String convertDateTime(Date currDate) {
        // Day, full month name, year and 24-hour time, for display only; the comparison in binding
        // uses convertDate.
        DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy, HH:mm");
        return dateFormat.format(currDate);
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values on stored
     * references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, date;
        ImageButton imageButtonAlarm;
        ImageView imageButtonDelete;
        CardView cardViewRoot;
        LinearLayout linearLayoutRoot;

        MyViewHolder(View itemView) {
            super(itemView);
            linearLayoutRoot = itemView.findViewById(R.id.diary_linear_root);
            cardViewRoot = itemView.findViewById(R.id.diary_view_root);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            date = itemView.findViewById(R.id.date);
            imageButtonAlarm = itemView.findViewById(R.id.imgAlarm);
            imageButtonDelete = itemView.findViewById(R.id.imgDelete);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread. An empty query returns the full list; otherwise the
                // match is a case-insensitive substring of the title, so "MEET" matches "team
                // meeting".
                String query = charSequence.toString();
                List<Diary> result;
                if (query.isEmpty()) {
                    result = filteredList;
                } else {
                    List<Diary> filterdList = new ArrayList<>();
                    for (Diary diary : filteredList) {
                        if (diary.getTitle().toLowerCase().contains(query.toLowerCase())) {
                            filterdList.add(diary);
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
                // publishResults runs on the main thread, and the full redraw is needed because
                // the list object itself was swapped.
                diaryList = (List<Diary>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
