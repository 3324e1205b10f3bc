/*
 * Separates list rows with a 1-pixel line. getItemOffsets reserves 1 pixel below every row. onDraw
 * paints a rectangle into that gap for each visible child except the adapter's last item. The line
 * is inset by the converted margin on both sides, inside the list's padding.
 */
package com.ValneLia.BusinessDiary.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.R;

/**
 * Draws a thin light grey line between the rows of a vertical list, inset at both ends by margin
 * (in dp); its only caller, DataRestoreActivity, passes the vertical orientation.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int margin;
    private int size = 1;

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        // Converts the margin from dp to pixels. For example, 16 dp at a density of 2.0 gives 32
        // px.
        this.margin = Math.round(margin * context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.lightcolour));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Skips the last item so that no line shows under the end of the list. Its 1-pixel gap
            // is still reserved by getItemOffsets.
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation keeps the line attached to rows that are moving in an
            // animation.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            // The line spans the list's width minus its padding and minus the margin on each side.
            c.drawRect(parent.getPaddingLeft() + margin, top,
                    parent.getWidth() - parent.getPaddingRight() - margin, top + size, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }
}
