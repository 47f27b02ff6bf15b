/*
 * Gives RecyclerView holders a typed shortcut for finding views inside the item view, with the
 * View subtype inferred from the assignment.
 */
package com.dravalia.tea.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRvHolder extends RecyclerView.ViewHolder {

    public BaseRvHolder(View itemView) {
        super(itemView);

    }

    protected <T extends View> T $(int viewId) {
        return itemView.findViewById(viewId);
    }

}
