// Stands in for vlayout (com.alibaba.android.vlayout): the layout manager; here a vertical linear layout,
// the sections of a DelegateAdapter following one another.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class VirtualLayoutManager extends LinearLayoutManager {
    public VirtualLayoutManager(Context context) {
        super(context);
    }
}
