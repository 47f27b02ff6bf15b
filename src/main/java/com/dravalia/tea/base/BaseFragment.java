/*
 * Base for the app's fragments. It inflates the subclass layout once and reuses it when the view
 * is recreated. It runs initValue and initView on every view creation. It triggers lazyLoad only
 * when the view exists and the fragment is marked visible to the user. Because setUserVisibleHint
 * can arrive before or after the view is created, both paths call the same check, and whichever
 * comes second fires the load. Toasts reuse a single Toast.
 */
package com.dravalia.tea.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * @description fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Kept after onDestroyView, so a later onCreateView returns the same view tree with its state.
     */
    protected View rootView;
    protected Context mContext;
    protected Toast toast;

    //标志位，标志已经初始化完成
    private boolean isViewPrepared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            mContext = context;
        } else {
            mContext = this.getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //初始化的时候去掉根部局
        if (rootView == null) {
            // initEvent runs only on this first inflation, while initValue and initView below run
            // on every call.
            rootView = inflater.inflate(getLayoutId(), container, false);
            initEvent();

        }

        // rootView是否有父布局
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused view may still be attached to its old container. A View can have only one
        // parent, so it must be detached before the framework adds it again.
        if (parent != null) {
            //把当前的rootView从父布局中移除
            parent.removeView(rootView);
        }

        initValue();

        initView();

        return rootView;
    }

    protected void initEvent() {
    }

    protected <T extends View> T $(int resId) {
        // Works only once rootView exists, that is from onCreateView onwards.
        return this.rootView.findViewById(resId);
    }

    /**
     * 由于是否进行懒加载取决于2个条件（1、视图是否已经初始化；2、当前Fragment是否可见），这2个条件的先后顺序
     * 会影响真正的触发点，所以这边进一步进行封装
     */
    private void lazyLoadPre() {
        // Example: the hint becomes true while no view exists, so nothing happens. onViewCreated
        // then sets the flag and calls here, and the load runs. Each later true hint with the view
        // present loads again.
        if (getUserVisibleHint() && isViewPrepared) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    protected abstract void initView();

    protected abstract void initValue();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 由于Fragment生命周期的顺序问题，
    // onCreateView()可能在setUserVisibleHint()之前被调用，也可能在之后被调用
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //由于onViewCreated和onCreateView确保创建视图完成了，但是数据没有加载完。
        //所以可以依靠一个boolean变量来判断
        isViewPrepared = true;
        lazyLoadPre();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a visibility change while the view is gone does not trigger a load.
        // onViewCreated sets it again when the cached rootView is shown.
        isViewPrepared = false;
    }

    protected abstract int getLayoutId();

    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logged at verbose level with the full class name, to trace the order of visibility
        // changes.
        Log.v(TAG, getClass().getName() + "------>isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadPre();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shows directly on the calling thread, unlike the activity's handler-based version, and uses
     * the mContext stored in onAttach.
     */
    protected void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    protected void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
}
