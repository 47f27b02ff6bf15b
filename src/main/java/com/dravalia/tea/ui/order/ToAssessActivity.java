/*
 * Shows one order's goods so each can be rated. The order in the "data" extra is copied into a
 * list for the goods adapter, and its number and add time fill the header. Tapping an item's
 * operation button opens AssessActivity for that goods line and waits for its result. A successful
 * rating closes this screen with RESULT_OK after posting an order state change event.
 */
package com.dravalia.tea.ui.order;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.ToAssessGoodsAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.OrderListBean;
import com.dravalia.tea.event.OnOrderStateChangeEvent;
import com.dravalia.tea.ui.cart.AssessActivity;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ToAssessActivity extends BaseActivity {
    private OrderListBean dataBean;
    private List<OrderListBean.GoodsListBean> goodsListBeen;
    private TextView tv_shop_name;
    private TextView tv_time;
    private RecyclerView rv_List;
    private ToAssessGoodsAdapter toAssessGoodsAdapter;
    /**
     * Request code that ties the rating screen's result back to onActivityResult.
     */
    private final int TO_ASSESS=0x1001;
    @Override
    protected void initValue() {
        dataBean= (OrderListBean) getIntent().getSerializableExtra("data");
        goodsListBeen =new ArrayList<>();
        // A missing order or goods list leaves the adapter with an empty list rather than a null
        // one.
        if(dataBean!=null&&dataBean.getGoods_list()!=null){
            goodsListBeen.addAll(dataBean.getGoods_list());
        }
        toAssessGoodsAdapter=new ToAssessGoodsAdapter(mContext,goodsListBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.assess_title));
        rv_List= $(R.id.rv_List);
        tv_shop_name=$(R.id.tv_shop_name);
        tv_time=$(R.id.tv_time);
        setData();
        addListener();
    }

    private void setData() {
        // setData reads dataBean with no null check, so it needs the "data" extra to be present;
        // this header view shows the order number.
        tv_shop_name.setText(dataBean.getOrder_sn());
        tv_time.setText(NumFormatUtils.formatTime(dataBean.getAdd_time()));
        rv_List.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_List.setLayoutManager(new LinearLayoutManager(mContext));
        rv_List.setAdapter(toAssessGoodsAdapter);
    }

    private void addListener() {
        toAssessGoodsAdapter.setOnItemOpListener(new ToAssessGoodsAdapter.OnItemOpListener() {
            @Override
            public void onItemOperateClick(int position) {
                Intent intent =new Intent(mContext,AssessActivity.class);
                intent.putExtra("order_id",dataBean.getOrder_id());
                // The position indexes the order's own goods list, which holds the same entries in
                // the same order as the copy the adapter shows.
                intent.putExtra("goods_id",dataBean.getGoods_list().get(position).getGoods_id());
                intent.putExtra("rec_id",dataBean.getGoods_list().get(position).getRec_id());
                startActivityForResult(intent,TO_ASSESS);
            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for another request code, or a cancelled rating, leaves this screen open.
        if (requestCode==TO_ASSESS&&RESULT_OK==resultCode){
            //返回评价标记，设定回退标志并关闭
            setResult(RESULT_OK);
            // The event is posted before finish, so subscribers learn that the order changed.
            EventBus.getDefault().post(new OnOrderStateChangeEvent());
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_assess;
    }
}
