/*
 * Shows a device's tea-brewing records as a paged, pull-to-refresh list that can be narrowed to
 * one month picked in a year-and-month dialog. initValue reads the device id and creates the list
 * that the adapter shares. initView attaches that adapter, registers the refresh, load-more and
 * title-button listeners, then starts an automatic refresh. Every refresh or load-more goes
 * through getTeaLogList, which sends device_id, month, page and limit, appends the returned
 * records to the shared list and notifies the adapter. pageNum and hasMore carry paging state
 * between these calls, and picking a new month resets them through another refresh.
 */
package com.dravalia.tea.ui.device;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.adapter.TeaLogAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.TeaLogListBean;
import com.dravalia.tea.ui.widget.LineDecoration;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备泡茶记录
 *
 */
public class DeviceTeaLogActivity extends BaseActivity {
    protected RecyclerView rv_device_tea_log_list;
    protected SmartRefreshLayout srl_device_tea_log_list;
    protected TeaLogAdapter teaLogAdapter;
    /**
     * Same instance the adapter renders, so it is only changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    protected List<TeaLogListBean.DataBean.TeaLogBean> teaLogBeanList;
    /**
     * Set to false when a successful reply lacks data or its record list; an empty but present
     * list leaves it true. Each refresh sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Page number sent as "page"; raised before a load-more request and lowered again when that
     * request fails, so the next try asks for the same page.
     */
    private int pageNum = Config.START_PAGE;
    private int pageSize = 20;
    protected String deviceId;
    /**
     * yyyyMM of the last picked month, sent as "month"; it keeps its initial value until the first
     * pick.
     */
    private String month="";
    protected Date selDate=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValue() {
        deviceId=getIntent().getStringExtra("device_id");
        teaLogBeanList = new ArrayList<>();
        // The adapter keeps this list reference, which getTeaLogList later fills.
        teaLogAdapter = new TeaLogAdapter(mContext, teaLogBeanList);
    }

    @Override
    protected void initView() {
        initTitle("泡茶记录",R.drawable.calendar,true);

        srl_device_tea_log_list = $(R.id.srl_device_tea_log_list);
        rv_device_tea_log_list = $(R.id.rv_device_tea_log_list);
        rv_device_tea_log_list.addItemDecoration(new LineDecoration
                (mContext, LinearLayoutManager.VERTICAL,1, ContextCompat.getColor(mContext, R.color.line), BaseUtils.dp2px(15)));
        rv_device_tea_log_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_device_tea_log_list.setAdapter(teaLogAdapter);

        // Listeners must be registered before the autoRefresh below, or the automatic refresh
        // would fire with no handler and nothing would load.
        addListener();

        srl_device_tea_log_list.autoRefresh();
    }

    protected void addListener() {
        srl_device_tea_log_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                pageNum = Config.START_PAGE;
                // Turns paging back on after an earlier reply without records, or a previous
                // month, turned it off.
                hasMore = true;
                getTeaLogList();
            }
        });
        srl_device_tea_log_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                if (hasMore) {
                    pageNum++;
                    getTeaLogList();
                } else {
                    // No more pages: just close the load-more footer after a 1000 ms delay without
                    // sending a request.
                    srl_device_tea_log_list.finishLoadMore(1000);
                }
            }
        });

        setOnTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerBuilder builder=new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selDate=date;
                        // Gives six digits, the four-digit year followed by the zero-padded month.
                        String str=new SimpleDateFormat("yyyyMM").format(date);

                        // Picking the month already shown does nothing; a new month refreshes from
                        // the first page with the new filter.
                        if(!str.equals(month)){
                            month=str;
                            srl_device_tea_log_list.autoRefresh();
                        }


                    }
                });
                        // The flags enable only the year and month columns, so only those two
                        // parts of the picked date are used.
                        builder.setType(new boolean[]{true,true,false,false,false,false}).isDialog(true).build().show();
            }
        });
    }

    /**
     * 获取泡茶记录
     */
    protected void getTeaLogList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getTeaPackLog)
                .addParam("device_id", deviceId)
                .addParam("month", month)
                .addParam("page", pageNum)
                .addParam("limit", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both are finished because this callback serves refresh and load-more
                        // alike.
                        srl_device_tea_log_list.finishRefresh();
                        srl_device_tea_log_list.finishLoadMore();
                        LoadDialog.dismissLoad();
                        // Clearing happens before parsing, so a first-page reply that fails to
                        // parse leaves an empty list rather than old records.
                        if (pageNum == Config.START_PAGE) {
                            teaLogBeanList.clear();
                        }

                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            TeaLogListBean json = new Gson().fromJson(response.body(), TeaLogListBean.class);
                            if (WebUrl.SUCCESS == json.getResult()) {
                                if (json.getData() != null && json.getData().getTeaLogList() != null) {
                                    teaLogBeanList.addAll(json.getData().getTeaLogList());
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                // A non-success result leaves hasMore unchanged and shows the
                                // server message.
                                showToast(json.getMsg());
                                // A failed load-more asks for the same page next time.
                                if (pageNum > Config.START_PAGE) pageNum--;
                            }
                            teaLogAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Still notifies because the list may already have been cleared above.
                            teaLogAdapter.notifyDataSetChanged();
                            showToast(e.getMessage());
                            LogUtils.e(TAG, e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        srl_device_tea_log_list.finishRefresh();
                        srl_device_tea_log_list.finishLoadMore();
                        super.onError(response);
                        // Same rollback as for a non-success reply, so a failed load-more does not
                        // skip a page.
                        if (pageNum > Config.START_PAGE) pageNum--;
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_tea_log;
    }
}
