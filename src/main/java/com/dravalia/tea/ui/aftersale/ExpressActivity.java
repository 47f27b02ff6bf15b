/*
 * Loads the list of shipping companies from the server, shows it as a vertical list, and returns
 * the one the user taps to the calling screen. The adapter and the request callback share one list
 * instance: the callback appends to it and then refreshes the adapter. Tapping a row puts that
 * entry in the result Intent under "data", sets RESULT_OK and closes the screen. A failed or
 * unsuccessful request leaves the list empty.
 */
package com.dravalia.tea.ui.aftersale;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.ExpressAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.ShipBean;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpressActivity extends BaseActivity {
    private RecyclerView rv_List;
    /**
     * This is the same list instance the adapter holds, so adding to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<ShipBean.DataBean.ShippingListBean> shippingListBeen;
    private ExpressAdapter expressAdapter;

    @Override
    protected void initValue() {
        shippingListBeen = new ArrayList<>();
        // setData and addListener both use expressAdapter, so it has to exist before initView
        // runs.
        expressAdapter = new ExpressAdapter(mContext, shippingListBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.select_logistics_company));
        rv_List = $(R.id.rv_List);
        setData();
        addListener();
        // The request is sent last, after the adapter is attached, so the refresh in the callback
        // reaches a bound RecyclerView.
        getList();
    }

    private void setData() {
        rv_List.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_List.setLayoutManager(new LinearLayoutManager(mContext));
        rv_List.setAdapter(expressAdapter);
    }

    private void addListener() {
        expressAdapter.setOnItemClickListener(new ExpressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Positions from the adapter index straight into shippingListBeen because both use
                // the same list. The caller reads the entry back under the "data" key.
                intent.putExtra("data", (Serializable) shippingListBeen.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    //获取物流列表
    private void getList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getShippingList).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getList-body：" + response.body());
                Gson gson = new Gson();
                ShipBean shipBean = gson.fromJson(response.body(), ShipBean.class);
                // The entries are added only when the result code equals WebUrl.SUCCESS and both
                // data and its shipping list are non-null. Otherwise the server message is shown
                // and the list is left as it was.
                if (WebUrl.SUCCESS == shipBean.getResult()) {
                    if (shipBean.getData() != null && shipBean.getData().getShippingList() != null) {
                        shippingListBeen.addAll(shipBean.getData().getShippingList());
                    }
                } else {
                    showToast(shipBean.getMsg());
                }
                // This runs on both branches, so the list is redrawn even when nothing was added.
                expressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a network error only the dialog is closed, so the list stays empty and the
                // user can only back out.
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_express;
    }
}
