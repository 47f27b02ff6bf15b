/*
 * A shared one-method callback that reports the position of a tapped item.
 */
package com.dravalia.tea.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
