/*
 * Lists fonts as rows, each drawn in its own Typeface, and lets one be picked. A tap reports the
 * font through FontSelected, records the row as chosen and rebinds every row, so only that row
 * shows the highlight colour.
 */
package com.ValneLia.BusinessDiary.UI.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {

    Context context;
    FontSelected fontSelected;
    public List<Typeface> fontList;
    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    int row_index = -1;
    public FontAdapter(Context context, List<Typeface> fontList, FontSelected fontSelected) {
        this.context = context;
        this.fontList = fontList;
        this.fontSelected = fontSelected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_font, viewGroup, false);
        FontAdapter.MyViewHolder holder = new FontAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FontAdapter.MyViewHolder myViewHolder, final int position) {
        myViewHolder.textView.setTypeface(fontList.get(position));

        myViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is told first, then the index is stored and all rows rebound so the
                // previously chosen row loses its highlight.
                fontSelected.fontSelected(fontList.get(position));
                row_index = position;
                notifyDataSetChanged();

            }
        });
        // Both branches set the background, so a recycled view never keeps the highlight of the
        // row it last showed.
        if (row_index == position) {
            myViewHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.colorChckOnClick));
        } else {
            myViewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.button_check));
        }

    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    /**
     * Implemented by the screen that opens the list, to receive the tapped font.
     */
    public interface FontSelected {
        void fontSelected(Typeface typeface);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.font_item);
        }
    }
}
