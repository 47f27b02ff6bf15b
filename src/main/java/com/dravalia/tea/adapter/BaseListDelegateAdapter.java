/*
 * Feeds one vlayout DelegateAdapter section. The supplied LayoutHelper decides how the section is
 * laid out, and the list only sets how many rows there are. Every row is inflated from the same
 * layout id under one view type, and binding leaves rows untouched, so what they show comes from
 * the layout resource alone.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

public class BaseListDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    private Context mContext;
    private List<?> been;
    private LayoutHelper mLayoutHelper;

    private int mLayoutId = -1;

    private int mViewTypeItem = -1;

    public BaseListDelegateAdapter(Context context, LayoutHelper layoutHelper,
                                 int layoutId, List<?> beanList, int viewType) {
        this.mContext = context;
        this.been = beanList;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutId = layoutId;
        this.mViewTypeItem = viewType;
    }



    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // getItemViewType reports mViewTypeItem for every position, so for rows of this adapter
        // this check always matches and a holder is inflated.
        if (viewType == mViewTypeItem){
            holder = new BaseViewHolder(LayoutInflater.from(mContext)
                    .inflate(mLayoutId, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeItem;
    }

    @Override
    public int getItemCount() {
        // The caller's list is kept by reference, so the row count follows its current size once
        // the owner notifies the adapter.
        return been.size();
    }
}
