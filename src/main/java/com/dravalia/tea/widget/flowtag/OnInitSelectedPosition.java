/*
 * Lets a tag adapter report, position by position, whether that tag starts out selected.
 */
package com.dravalia.tea.widget.flowtag;

/**
 * 标签适配器告知初始选中的位置
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
