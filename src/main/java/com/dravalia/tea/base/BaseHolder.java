/*
 * Gives RecyclerView holders a typed $ lookup that searches the item view for a child id.
 */
package com.dravalia.tea.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.ViewHolder
 */

public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }
    protected <T extends View> T $(int resId){
        return itemView.findViewById(resId);
    }
}
