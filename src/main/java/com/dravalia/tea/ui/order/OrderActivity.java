/*
 * Confirms an order before payment. It receives a prepared OrderResultBean through the "data"
 * extra and shows its goods, prices and any default address, and the user can pick another address
 * or invoice details on child screens. Submitting builds either a single-item "buy_now" request or
 * a "cart_now" request listing every cart line id, sends it to the submitOrder endpoint and, on
 * success, opens OrderPayActivity. The fields addrBean, invoice_title and taxpayer hold the user's
 * choices between these screens and are read only at submission. A successful payment result is
 * passed back to this activity's caller before it finishes.
 */
package com.dravalia.tea.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.OrderGoodsAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AddrResultBean;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.bean.OrderResultBean;
import com.dravalia.tea.ui.cart.AddrListActivity;
import com.dravalia.tea.ui.cart.InvoiceActivity;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseActivity {

    private RelativeLayout rlt_addr;
    private RecyclerView rv_list;
    private TextView tv_receiver;
    private TextView tv_receiver_tel;
    private TextView tv_addr;
    private EditText et_leave_msg;
    private TextView tv_amount;
    private TextView tv_freight;
    private TextView tv_total_price;
    private TextView tv_total_amount;
    private TextView tv_apply_order;

    private OrderGoodsAdapter orderGoodsAdapter;
    /**
     * Filled from the intent's cart list and shared with orderGoodsAdapter; postPre reads the cart
     * list from orderResultBean directly, not from this copy.
     */
    private List<OrderResultBean.DataBean.CartListBean> goodsBeen;
    /**
     * Null until the intent supplies a default address or the user picks one, and postPre refuses
     * to submit while it is null. When built from the default address, only address_id is set.
     */
    private AddrResultBean.DataBean.AddressListBean addrBean;

    private int from = 0; //0是立即购买，1是购物车
    /**
     * Request codes that onActivityResult uses to tell the address, invoice and payment screens
     * apart.
     */
    private final int TO_ADDR = 0x1001;
    private final int TO_INVOICE = 0x1002;
    private final int TO_PAY = 0x1003;

    private OrderResultBean orderResultBean;
    private LinearLayout llt_invoice;
    private TextView tv_invoice;

    /**
     * Empty strings mean no invoice, and they are sent to the server as empty in that case.
     */
    private String invoice_title = "";
    private String taxpayer = "";

    @Override
    protected void initValue() {
        goodsBeen = new ArrayList<>();
        from = getIntent().getIntExtra("from", 0);
        // The intent must carry an OrderResultBean with data and a cart list, because they are
        // dereferenced here without checks.
        orderResultBean = (OrderResultBean) getIntent().getSerializableExtra("data");
        goodsBeen.addAll(orderResultBean.getData().getCartList());
        orderGoodsAdapter = new OrderGoodsAdapter(mContext, goodsBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.fill_order_title));
        tv_apply_order = $(R.id.tv_apply_order);
        rlt_addr = $(R.id.rlt_addr);
        rv_list = $(R.id.rv_list);

        tv_receiver = $(R.id.tv_receiver);
        tv_receiver_tel = $(R.id.tv_receiver_tel);
        tv_addr = $(R.id.tv_addr);

        et_leave_msg = $(R.id.et_leave_msg);

        llt_invoice = $(R.id.llt_invoice);
        tv_invoice = $(R.id.tv_invoice);

        tv_amount = $(R.id.tv_amount);
        tv_freight = $(R.id.tv_freight);

        tv_total_price = $(R.id.tv_total_price);
        tv_total_amount = $(R.id.tv_total_amount);
        setData();
        addListener();
    }

    private void setData() {
        if (orderResultBean.getData().getAddressInfo() != null) {
            OrderResultBean.DataBean.AddressInfoBean addressInfoBean = orderResultBean.getData().getAddressInfo();
            // Only the id is copied into the new bean because submission needs nothing else; the
            // visible name, phone and address are taken from addressInfoBean itself.
            addrBean = new AddrResultBean.DataBean.AddressListBean();
            addrBean.setAddress_id(addressInfoBean.getAddress_id());
            setAddr(addressInfoBean.getConsignee(),
                    addressInfoBean.getMobile(),
                    addressInfoBean.getProvince_name() +
                            addressInfoBean.getCity_name() +
                            addressInfoBean.getDistrict_name() +
                            addressInfoBean.getAddress());
        }
        tv_freight.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getShipping_price()));
        tv_amount.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getGoods_price()));
        // Both total fields show the server's order_amount; no total is computed here.
        tv_total_price.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getOrder_amount()));
        tv_total_amount.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getOrder_amount()));

        rv_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(orderGoodsAdapter);
    }

    private void addListener() {
        rlt_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddrListActivity.class);
                // Passes "from" = 1 to the address list, whose chosen address comes back under
                // TO_ADDR.
                intent.putExtra("from", 1);
                startActivityForResult(intent, TO_ADDR);
            }
        });
        tv_apply_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postPre();
            }
        });
        llt_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, InvoiceActivity.class);
                startActivityForResult(intent, TO_INVOICE);
            }
        });
    }

    private void postPre() {
        if (addrBean == null) {
            showToast(getString(R.string.please_select_receive_addr));
            return;
        }
        String leave_message = et_leave_msg.getText().toString();
        StringBuilder cart_ids = new StringBuilder();
        String action = "";
        String goods_id = "";
        String goods_num = "";
        // Buy-now sends only the first cart line's goods id and quantity and leaves cart_ids
        // empty. Cart orders leave goods_id and goods_num empty and send the cart line ids
        // instead.
        if (from == 0) {//从商品内直接点立即购买
            action = "buy_now";
            goods_id = String.valueOf(orderResultBean.getData().getCartList().get(0).getGoods_id());
            goods_num = String.valueOf(orderResultBean.getData().getCartList().get(0).getGoods_num());
        } else {
            action = "cart_now";
            // Joins ids with commas and no trailing comma. Lines with ids 12, 15 and 20 give
            // "12,15,20", a single line gives "12" and an empty list gives "".
            for (int i = 0; i < orderResultBean.getData().getCartList().size(); i++) {
                cart_ids.append(orderResultBean.getData().getCartList().get(i).getId());
                if (i != orderResultBean.getData().getCartList().size() - 1)
                    cart_ids.append(",");
            }
        }

        postOrder(addrBean.getAddress_id(),
                invoice_title,
                taxpayer,
                leave_message,
                action,
                cart_ids.toString(),
                goods_id,
                goods_num);
    }

    /**
     * The phone goes through NumFormatUtils.formatPhone; name and address are shown unchanged.
     */
    private void setAddr(String receiver, String receiver_tel, String addr) {
        tv_receiver.setText(receiver);
        tv_receiver_tel.setText(NumFormatUtils.formatPhone(receiver_tel));
        tv_addr.setText(addr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_ADDR: {
                if (RESULT_OK == resultCode) {
                    // Replaces the whole address bean, so the id submitted later is the picked
                    // one; data is read without a null check on RESULT_OK.
                    addrBean = (AddrResultBean.DataBean.AddressListBean) data.getSerializableExtra("data");
                    setAddr(addrBean.getConsignee(),
                            addrBean.getMobile(),
                            addrBean.getProvince_name() +
                                    addrBean.getCity_name() +
                                    addrBean.getDistrict_name() +
                                    addrBean.getAddress());
                }
                break;
            }
            case TO_INVOICE: {
                if (RESULT_OK == resultCode) {
                    // Choosing no invoice clears both strings, so a title entered earlier is not
                    // submitted.
                    if (data.getBooleanExtra("hasInvoice", false)) {
                        tv_invoice.setText(R.string.pager_invoice);
                        invoice_title = data.getStringExtra("invoice_title");
                        taxpayer = data.getStringExtra("taxpayer");
                    } else {
                        tv_invoice.setText(R.string.no_need__invoice);
                        invoice_title = "";
                        taxpayer = "";
                    }
                }
                break;
            }
            // A successful payment closes this screen too and reports RESULT_OK to the screen that
            // opened it. Any other payment result leaves the user here to submit again.
            case TO_PAY: {
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
        }
    }

    private void postOrder(int address_id,
                           String invoice_title,
                           String taxpayer,
                           String user_note,
                           String action,
                           String cart_ids,
                           String goods_id,
                           String goods_num) {
        LoadDialog.showLoad(mContext);
        // Every value is passed as a string, with empty strings for fields that do not apply to
        // the chosen action.
        Map<String, String> params = new HashMap<>();
        params.put("address_id", String.valueOf(address_id));
        params.put("invoice_title", invoice_title);
        params.put("taxpayer", taxpayer);
        params.put("user_note", user_note);

        params.put("action", action);
        params.put("cart_ids", cart_ids);
        params.put("goods_id", goods_id);
        params.put("goods_num", goods_num);

        HttpUtils.getInsance().get(mContext, WebUrl.submitOrder)
                .param(params)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "postOrder-body：" + response.body());
                        Gson gson = new Gson();
                        AfterOrderResultBean afterOrderResultBean = gson.fromJson(response.body(), AfterOrderResultBean.class);
                        // Payment opens only when result equals WebUrl.SUCCESS and data is
                        // present. Otherwise the server's msg is shown and the user stays on this
                        // screen.
                        if (WebUrl.SUCCESS == afterOrderResultBean.getResult() && afterOrderResultBean.getData() != null) {
                            Intent i = new Intent(mContext, OrderPayActivity.class);
                            i.putExtra("data", afterOrderResultBean.getData());
                            startActivityForResult(i, TO_PAY);
                        } else {
                            showToast(afterOrderResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Unlike a rejected order, a transport failure shows the generic net_error
                        // string instead of a server message.
                        showToast(R.string.net_error);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }
}
