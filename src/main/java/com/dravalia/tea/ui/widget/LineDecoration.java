/*
 * RecyclerView calls getItemOffsets for each item to reserve size pixels after it, then calls
 * onDraw to paint a rectangle into that gap for each attached child. Both methods branch on the
 * same orientation value and use the same size, which keeps each line inside its gap.
 */
package com.dravalia.tea.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of size pixels in color after each item of a list (below it in a vertical list, right of
 * it in a horizontal one), inset by margin pixels at both ends.
 */
public class LineDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared only against LinearLayoutManager.VERTICAL; any other value is treated as
     * horizontal.
     */
    private final int orientation;
    private final int size;
    private final int margin;
    private final Paint paint = new Paint();

    /**
     * With margin 0 the lines run the full width or height inside the list's padding.
     */
    public LineDecoration(Context context, int orientation, int size, int color) {
        this(context, orientation, size, color, 0);
    }

    public LineDecoration(Context context, int orientation, int size, int color, int margin) {
        this.orientation = orientation;
        this.size = size;
        this.margin = margin;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets the gap, the last one included, so a line also follows the final item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so items scrolled off screen cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts at the child's bottom edge. For example, a child bottom of 200
                // with size 2 fills rows 200 to 202, running from left padding plus margin to the
                // width minus right padding minus margin.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + margin, top, parent.getWidth() - parent.getPaddingRight() - margin, top + size, paint);
            } else {
                // The mirror case of the vertical one: the line starts at the child's right edge
                // and is inset from the top and bottom padding by margin.
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop() + margin, left + size, parent.getHeight() - parent.getPaddingBottom() - margin, paint);
            }
        }
    }
}
