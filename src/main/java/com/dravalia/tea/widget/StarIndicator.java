/*
 * Builds a horizontal row of five star ImageViews and turns a tap on the n-th star into a rating
 * of n. A tap first repaints the row through setChoseNumber and only then tells the listener, if
 * one is set. Calling setChoseNumber directly shows a rating without notifying anyone.
 */
package com.dravalia.tea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravalia.tea.R;

/**
 * 五星评分：点击第 n 颗星选中 n 颗
 */
public class StarIndicator extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private StarChoseListener starChoseListener;

    public StarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.ic_star_uncheck);
            // Copied into a final local, so each click listener keeps its own 1-based number
            // rather than the loop variable.
            final int number = i + 1;
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChoseNumber(number);
                    if (starChoseListener != null) {
                        starChoseListener.choseNumber(number);
                    }
                }
            });
            addView(star);
        }
    }

    public void setChoseNumber(int number) {
        // Stars whose index is below number are checked. For example, 3 checks indexes 0 to 2, 0
        // or less clears all five, and 5 or more checks all five.
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < number ? R.drawable.ic_star_check : R.drawable.ic_star_uncheck);
        }
    }

    public void setStarChoseListener(StarChoseListener starChoseListener) {
        this.starChoseListener = starChoseListener;
    }

    public interface StarChoseListener {
        void choseNumber(int number);
    }
}
