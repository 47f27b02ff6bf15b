/*
 * Lists the user's saved addresses, fetched in one request, and lets each one be edited, deleted
 * by swiping, or handed back to the caller when the screen was opened with from equal to 1.
 * initValue builds the backing list and its adapter before initView wires the views, so setData
 * and addListener can bind the adapter that getAddrs later fills. Adding and editing both go
 * through AddrAddActivity for a result, and an OK result reloads the whole list. Deletion changes
 * the local list only after the server confirms it, and a successful fetch that leaves the list
 * empty opens the add screen straight away.
 */
package com.dravalia.tea.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.AddrAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AddrResultBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.ui.widget.LineDecoration;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.RemainDialog;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddrListActivity extends BaseActivity {
    private SmartRefreshLayout srl_list;
    private SwipeMenuRecyclerView rv_list;
    private Button btn_to_add;

    /**
     * Read from the intent extra "from", defaulting to 0; only the value 1 makes a row tap return
     * that address as the screen's result.
     */
    private int from = 0;
    /**
     * Backing list shared by reference with addrAdapter, so it is cleared and filled in place and
     * never replaced; positions reported by the adapter index straight into it.
     */
    private List<AddrResultBean.DataBean.AddressListBean> addrBeen;
    private AddrAdapter addrAdapter;


    private boolean hasMore = true;
    private int pageNum = 1;
    private int pageSize = 10;

    //跳转标识
    private final int TO_ADD_ADDR = 0x1001;
    /**
     * Request codes for AddrAddActivity, told apart in onActivityResult, although both reload the
     * list on an OK result.
     */
    private final int TO_EDIT_ADDR = 0x1002;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addr_list;
    }

    @Override
    protected void initValue() {
        from = getIntent().getIntExtra("from",0);
        addrBeen = new ArrayList<>();
        addrAdapter = new AddrAdapter(mContext,addrBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.addr_manage));
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        btn_to_add = $(R.id.btn_to_add);

        // setData attaches the layout manager, swipe menu and adapter before getAddrs runs, so the
        // first response has a bound adapter to notify.
        setData();

        addListener();

        getAddrs();
    }

    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
        // The title bar's right text opens the add screen with the same request code as the bottom
        // button, so both paths reload the list the same way.
        tv_title_right.setText("新增地址");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAdd(TO_ADD_ADDR);
            }
        });
    }

    private void setData(){
        rv_list.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // The delete item fills the row height and is 80dp wide; only the right menu gets
                // an item, so rows swipe one way to reveal delete.
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                int itemWidth = BaseUtils.dp2px(80);


                //右侧删除
                SwipeMenuItem item = new SwipeMenuItem(mContext)
                        .setBackground(R.color.red)
                        .setWidth(itemWidth)
                        .setHeight(height)
                        .setTextColor(ContextCompat.getColor(mContext,R.color.white_txt))
                        .setText(R.string.delete);
                rightMenu.addMenuItem(item);
            }
        });

        // Tapping delete first asks for confirmation; the adapter position is captured now, and
        // the menu is closed and the delete sent only if the user confirms.
        rv_list.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(final SwipeMenuBridge menuBridge, int adapterPosition) {
                final int position = adapterPosition;
                RemainDialog remainDialog = new RemainDialog(mContext,getString(R.string.delete_addr_remain));
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        menuBridge.closeMenu();
                        delete(position);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                remainDialog.show();
            }
        });

        // Rows are separated by a 10dp gray divider in a vertical list.
        rv_list.addItemDecoration(new LineDecoration(mContext,LinearLayoutManager.VERTICAL, BaseUtils.dp2px(10), ContextCompat.getColor(mContext,R.color.gray_bg)));
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(addrAdapter);
    }

    private void addListener(){
        addrAdapter.setOnOptionListener(new AddrAdapter.OnOptionListener() {
            @Override
            public void onItemClick(int position) {
                // Only when opened for picking does a tap put the tapped address under "data" with
                // RESULT_OK and close the screen; with any other from value the tap does nothing.
                if (from == 1){
                    Intent intent = new Intent();
                    intent.putExtra("data",addrBeen.get(position));
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onEdit(int position) {
                // Editing passes the existing address to AddrAddActivity under "data" and uses
                // TO_EDIT_ADDR, so the list reloads when that screen returns OK.
                Intent intent = new Intent(mContext, AddrAddActivity.class);
                intent.putExtra("data",addrBeen.get(position));
                startActivityForResult(intent,TO_EDIT_ADDR);
            }
        });

        btn_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAdd(TO_ADD_ADDR);
            }
        });
    }

    /**
     * Fetches the full address list in one request with no paging parameters and replaces the
     * current rows; it is also the reload path after add, edit and set-default.
     */
    private void getAddrs(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getAddressList)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"getAddrs-body："+response.body());

                        // Both the refresh and load-more indicators are stopped on success and on
                        // error, so the layout does not keep spinning after a request ends.
                        srl_list.finishLoadMore();
                        srl_list.finishRefresh();

                        // The list is emptied before the result code is checked, so a successful
                        // response fully replaces earlier rows rather than appending to them.
                        addrBeen.clear();

                        AddrResultBean resultBean = new Gson().fromJson(response.body(),AddrResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()){
                            if (resultBean.getData() != null && resultBean.getData().getAddressList() != null){
                                addrBeen.addAll(resultBean.getData().getAddressList());
                                addrAdapter.notifyDataSetChanged();
                            }

                            // An empty list after a successful fetch sends the user straight to
                            // the add screen; returning from it with OK triggers another fetch.
                            if (addrBeen.size() == 0){
                                //新增地址
                                toAdd(TO_ADD_ADDR);
                            }

                        }else {
                            showToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();

                        srl_list.finishLoadMore();
                        srl_list.finishRefresh();

                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    /**
     * Sends the address_id of the row at position to the server and touches the local list only
     * after a success result, so a failed delete leaves the row in place.
     */
    private void delete(final int position){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.delAddress)
                .addParam("address_id", String.valueOf(addrBeen.get(position).getAddress_id()))
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"delete-body："+response.body());

                        GeneralResultBean resultBean = new Gson().fromJson(response.body(),GeneralResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()){
                            addrBeen.remove(position);
                            addrAdapter.notifyItemRemoved(position);

                            // Rows after the removed one have shifted up by one, so they are
                            // rebound to update the positions they hold; with 5 rows and position
                            // 2 the list drops to 4 and the rebound range is (2, 2). When the last
                            // row is removed, position equals the new size and nothing follows it.
                            if (position != addrBeen.size()) {

                                addrAdapter.notifyItemRangeChanged(position, (addrBeen.size() - position));
                            }

                            showToast(R.string.delete_success);

                        }else {
                            showToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    /**
     * Marks the address at position as default on the server, then refetches the whole list
     * instead of editing rows locally.
     */
    private void setDefault(final int position){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.setDefault)
                .addParam("address_id", String.valueOf(addrBeen.get(position).getAddress_id()))
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"delete-body："+response.body());

                        GeneralResultBean resultBean = new Gson().fromJson(response.body(),GeneralResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()){
                            //重新获取地址列表，刷新默认地址
                            getAddrs();

                            showToast(R.string.set_success);

                        }else {
                            showToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    /**
     * Opens AddrAddActivity without the "data" extra that onEdit passes, and waits for a result
     * under requestCode.
     */
    private void toAdd(int requestCode){
        Intent intent = new Intent(mContext, AddrAddActivity.class);
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, and any non-OK result such as leaving with back, leaves the list
        // as it was.
        switch (requestCode){
            case TO_ADD_ADDR:
                //添加地址
                if (Activity.RESULT_OK == resultCode){
                    getAddrs();

                }

                break;
            case TO_EDIT_ADDR:
                //修改地址
                if (Activity.RESULT_OK == resultCode){
                    getAddrs();

                }
                break;
        }
    }
}
