/*
 * Draws its text struck through and antialiased by adding both flags to the paint once, at
 * construction, while keeping the flags the paint already had.
 */
package com.dravalia.tea.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带删除线的文字（原价）
 */
public class LineTextView extends AppCompatTextView {

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
