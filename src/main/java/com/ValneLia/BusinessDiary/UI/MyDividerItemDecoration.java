package com.ValneLia.BusinessDiary.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.R;

/**
 * Draws a thin light grey line between list rows, inset at both ends by margin (in dp).
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int orientation;
    private int margin;
    private int size = 1;

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        this.orientation = orientation;
        this.margin = Math.round(margin * context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.lightcolour));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft() + margin, top,
                        parent.getWidth() - parent.getPaddingRight() - margin, top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop() + margin,
                        left + size, parent.getHeight() - parent.getPaddingBottom() - margin, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
