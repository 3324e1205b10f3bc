/*
 * EditText that paints a light gray rule under each text line, like ruled paper. onDraw draws the
 * rules first and then lets the normal text drawing run on top, and onMeasure forces a redraw so
 * the rules follow size changes.
 */
package com.ValneLia.BusinessDiary.UI.LinedEditTextUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

// EditText that draws a horizontal rule under every line, like ruled paper

public class LineTextView extends AppCompatEditText {
        private Rect mRect;
        private Paint mPaint;

        // we need this constructor for LayoutInflater
        public LineTextView(Context context, AttributeSet attrs) {
            super(context,attrs);

            mRect = new Rect();
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(Color.LTGRAY);
            mPaint.setStrokeWidth(1);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Rule count is the larger of what fits in the view and the real line count. For
            // example, a height of 400 with a line height of 40 gives 10 rules, but 12 text lines
            // raise it to 12 so every line stays underlined.
            int ruleCount = (this.getHeight() / getLineHeight());
            int count = getLineCount();
            if(count > ruleCount) ruleCount=count;

            Rect r = mRect;
            Paint paint = mPaint;
            // getLineBounds fills r with the first line's left and right edges and returns its
            // baseline, which is where the first rule goes.
            int baseline = getLineBounds(0, r);

            for (int i = 0; i < ruleCount; i++) {
                // Drawn 1 pixel below the baseline so the rule sits just under the glyphs instead
                // of through them.
                canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
                baseline += getLineHeight();
            }

            // Called after the loop so the text is painted over the rules.
            super.onDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            // Forces onDraw to run again after each measure, so the rule count is recomputed from
            // the new height.
            invalidate();
        }
}
