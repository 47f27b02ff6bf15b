/*
 * Shows the user's shopping cart, grouped into supplier entries that each hold cart items, and
 * lets the user check items for checkout or deletion, change quantities and send the chosen cart
 * ids to the server. The `type` field switches between pay mode, which uses each item's check
 * flag, and edit mode, which uses a separate check-to-delete flag; the title's right button
 * toggles between them. Checkout totals are kept as running sums that the check and quantity
 * handlers adjust by delta instead of recomputing, and getData zeroes them after each reload.
 * Every server call goes through HttpUtils behind a loading dialog. Successful deletes, returning
 * from the order screen, and EventBus events for cart additions or login changes all reload the
 * list.
 */
package com.dravalia.tea.ui.cart;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.adapter.CartAdapter;
import com.dravalia.tea.base.BaseFragment;
import com.dravalia.tea.bean.CartResultBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.OrderResultBean;
import com.dravalia.tea.event.OnAddCartEvent;
import com.dravalia.tea.event.OnCartNumEvent;
import com.dravalia.tea.event.OnLoginStateChangeEvent;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.ui.order.OrderActivity;
import com.dravalia.tea.ui.shop.CommodityActivity;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.RemainDialog;
import com.dravalia.tea.util.SetNumDialog;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CartFragment extends BaseFragment {
    private SmartRefreshLayout srl_list;
    private LinearLayout llt_null;
    private Button btn_to_communitry;
    private RecyclerView rv_list;
    /**
     * Supplier groups shown by the adapter. The same instance is handed to CartAdapter in
     * initValue and is only cleared and refilled, never reassigned.
     */
    private List<CartResultBean.DataBean.SupplierListBean> cartBeen;
    private CartAdapter cartAdapter;
    private SetNumDialog setNumDialog;
    private RelativeLayout rlt_pay, rlt_delete;
    private TextView tv_check_all_pay, tv_check_all_delete, tv_total_price, tv_region_total_price, tv_to_pay, tv_offer_price, tv_delete;
    /**
     * Running sums over items whose pay check flag is set, in the same integer units as
     * goods_price and market_price. For example, checking an item priced 1200 with quantity 3 adds
     * 3600 to totalPrice and 3 to totalCount.
     */
    private int totalPrice = 0, totalRegionPrice = 0, totalCount = 0;
    /**
     * Mirror the selected state of the two select-all buttons; unchecking any single item or group
     * clears the matching flag.
     */
    private boolean isCheckAllPay = false, isCheckAllDel = false;
    /**
     * Group and item index saved when the quantity dialog opens, because the dialog's onCertain
     * callback receives only the number. Both stay -1 until the dialog is first opened.
     */
    private int pos = -1, childPos = -1;
    /**
     * Request code for the order screen, matched in onActivityResult to trigger a reload.
     */
    private final int TO_ORDER = 4097;
    //0 结算  1编辑
    private int type = 0;


    /**
     * initView and addListener dereference the list, adapter and dialog created here, so they must
     * exist before those run.
     */
    @Override
    protected void initValue() {
        cartBeen = new ArrayList<>();
        cartAdapter = new CartAdapter(mContext, cartBeen);
        setNumDialog = new SetNumDialog(mContext);
    }

    @Override
    protected void initView() {
        // Assigns tv_right, which the empty-cart branch of getData and the logged-out branch of
        // onLoginStateChange later write to.
        initTitle();
        srl_list = $(R.id.srl_list);
        llt_null = $(R.id.llt_null);
        btn_to_communitry = $(R.id.btn_to_communitry);
        rv_list = $(R.id.rv_list);
        rlt_pay = $(R.id.rlt_pay);
        rlt_delete = $(R.id.rlt_delete);
        tv_check_all_pay = $(R.id.tv_check_all_pay);
        tv_check_all_delete = $(R.id.tv_check_all_delete);
        tv_total_price = $(R.id.tv_total_price);
        tv_region_total_price = $(R.id.tv_region_total_price);
        tv_offer_price = $(R.id.tv_offer_price);
        tv_to_pay = $(R.id.tv_to_pay);
        tv_delete = $(R.id.tv_delete);

        // Attaches the adapter and shows zero totals before any data arrives.
        setData();
        addListener();

        // Nothing is fetched while logged out; onLoginStateChange loads the cart once login
        // happens.
        if (Config.isLogin) getData();
    }

    /**
     * Loading is done eagerly in initView and by the event handlers, so nothing happens here.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    /**
     * Wires the RecyclerView to the shared adapter and renders the initial totals.
     */
    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(cartAdapter);

        setPrice();
    }

    /**
     * 设置价格
     */
    private void setPrice() {
        // All four labels are derived from the running totals, so each handler that changes them
        // calls this afterwards.
        tv_total_price.setText(NumFormatUtils.formatPrice(totalPrice));
        tv_region_total_price.setText(NumFormatUtils.formatPrice(totalRegionPrice));
        tv_to_pay.setText(String.format(getString(R.string.to_pay_with_num),totalCount));
        // The relief label shows market total minus actual total; with totalRegionPrice 5000 and
        // totalPrice 4200 it formats 800.
        tv_offer_price.setText(String.format(getString(R.string.relief_signal), NumFormatUtils.formatPrice(totalRegionPrice - totalPrice)));
    }

    private void addListener() {
        setNumDialog.setOnEventListener(new SetNumDialog.OnEventListener() {
            @Override
            public void onCertain(int number) {
                LogUtils.e(TAG, "NUm:" + number);
                // Ignores zero and an unchanged quantity, so no request is sent in those cases.
                // The indices come from the last onSetNum call.
                if (number != 0 && number != cartBeen.get(pos).getCart().get(childPos).getGoods_num()) {
                    changeNum(pos, childPos, number);
                }
            }
        });

        btn_to_communitry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, CommodityActivity.class));
            }
        });

        cartAdapter.setOnItemInClickListener(new CartAdapter.OnItemInClickListener() {
            @Override
            public void onALlCheck(int position) {
                // Inverts the group's current flag; in pay mode that is the check flag, in edit
                // mode the delete flag.
                if (type == 0) checkPay(position, !cartBeen.get(position).isCheck());
                else checkDel(position, !cartBeen.get(position).isCheckToDel());
            }

            @Override
            public void onChildCheck(int position, int childPosition) {
                if (type == 0)
                    checkChildPay(position, childPosition, !cartBeen.get(position).getCart().get(childPosition).isCheck());
                else
                    checkChildDel(position, childPosition, !cartBeen.get(position).getCart().get(childPosition).isCheckToDel());
            }

            @Override
            public void onChildAdd(int position, int childPosition) {
                // Sends the incremented quantity. The local count and totals change only after the
                // server accepts it, in changeNum.
                changeNum(position, childPosition, cartBeen.get(position).getCart().get(childPosition).getGoods_num() + 1);
            }

            @Override
            public void onSetNum(int position, int childPosition) {
                pos = position;
                childPos = childPosition;
                // Prefills the dialog with the current quantity before showing it.
                setNumDialog.setNum(cartBeen.get(position).getCart().get(childPosition).getGoods_num());
                setNumDialog.show();
            }

            @Override
            public void onChildDec(int position, int childPosition) {
                // The decremented value is sent as is; the local state is updated only on a
                // successful response.
                changeNum(position, childPosition, cartBeen.get(position).getCart().get(childPosition).getGoods_num() - 1);
            }

            @Override
            public void onChildDel(int position, int childPosition) {
                // A single-element id list lets the one-item delete reuse the same delCart request
                // as the batch delete.
                List<Integer> ids = new ArrayList<>();
                ids.add(cartBeen.get(position).getCart().get(childPosition).getId());
                RemainDialog remainDialog = new RemainDialog(mContext, "确定删除该商品？");
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        delCart(ids);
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

        tv_check_all_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the pay select-all flag, then applies it to every group through checkAll.
                if (isCheckAllPay) isCheckAllPay = false;
                else isCheckAllPay = true;
                tv_check_all_pay.setSelected(isCheckAllPay);
                checkAll(isCheckAllPay);
            }
        });

        tv_check_all_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheckAllDel) isCheckAllDel = false;
                else isCheckAllDel = true;
                tv_check_all_delete.setSelected(isCheckAllDel);
                // checkAll chooses pay or delete flags from `type`, not from which button was
                // pressed.
                checkAll(isCheckAllDel);
            }
        });

        tv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to the login screen instead of checking out.
                if (Config.isLogin) toPay();
                else startActivity(new Intent(mContext, LoginActivity.class));
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
    }

    /**
     * Collects the ids of items whose delete flag is set, across all groups. With none selected it
     * shows a toast; otherwise it asks for confirmation before calling delCart.
     */
    private void delete() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < cartBeen.size(); i++) {
            for (int j = 0; j < cartBeen.get(i).getCart().size(); j++) {
                if (cartBeen.get(i).getCart().get(j).isCheckToDel()) {
                    ids.add(cartBeen.get(i).getCart().get(j).getId());
                }
            }
        }
        if (ids.size() == 0) showToast(R.string.at_least_check_one);
        else {
            RemainDialog remainDialog = new RemainDialog(mContext, "确定删除这些宝贝？");
            remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                @Override
                public void onCertain() {
                    delCart(ids);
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
    }

    /**
     * Toggles one item's pay flag and moves its subtotal in or out of the totals. Unchecking also
     * clears the group flag and the select-all flag; checking leaves the group flag as it was. For
     * an item priced 1500 with quantity 2, totalPrice changes by 3000 and totalCount by 2.
     */
    private void checkChildPay(int position, int childPosition, boolean isCheck) {
        if (!isCheck) {
            isCheckAllPay = false;
            tv_check_all_pay.setSelected(isCheckAllPay);
            cartBeen.get(position).getCart().get(childPosition).setCheck(false);
            cartBeen.get(position).setCheck(false);
            totalPrice -= cartBeen.get(position).getCart().get(childPosition).getGoods_price()
                    * cartBeen.get(position).getCart().get(childPosition).getGoods_num();
            totalRegionPrice -= cartBeen.get(position).getCart().get(childPosition).getMarket_price()
                    * cartBeen.get(position).getCart().get(childPosition).getGoods_num();
            totalCount -= cartBeen.get(position).getCart().get(childPosition).getGoods_num();
        } else {

            cartBeen.get(position).getCart().get(childPosition).setCheck(true);

            totalPrice += cartBeen.get(position).getCart().get(childPosition).getGoods_price()
                    * cartBeen.get(position).getCart().get(childPosition).getGoods_num();
            totalRegionPrice += cartBeen.get(position).getCart().get(childPosition).getMarket_price()
                    * cartBeen.get(position).getCart().get(childPosition).getGoods_num();
            totalCount += cartBeen.get(position).getCart().get(childPosition).getGoods_num();
        }
        // Items are drawn inside their group's row, so the whole group position is refreshed.
        cartAdapter.notifyItemChanged(position);
        setPrice();
    }

    /**
     * Same toggle as checkChildPay but on the delete flag, which never touches the totals.
     */
    private void checkChildDel(int position, int childPosition, boolean isCheckToDel) {
        if (!isCheckToDel) {
            isCheckAllDel = false;
            tv_check_all_delete.setSelected(isCheckAllDel);
            cartBeen.get(position).getCart().get(childPosition).setCheckToDel(false);
            cartBeen.get(position).setCheckToDel(false);
        } else {

            cartBeen.get(position).getCart().get(childPosition).setCheckToDel(true);
        }
        cartAdapter.notifyItemChanged(position);
    }

    /**
     * Sets every item in a group to the given pay state, adjusting totals only for items whose
     * flag actually changes so nothing is counted twice. For example, with item A checked (price
     * 100, quantity 1) and item B unchecked (price 50, quantity 2), checking the group adds only
     * B: 100 to totalPrice and 2 to totalCount.
     */
    private void checkPay(int position, boolean isCheckAll) {
        if (!isCheckAll) {
            isCheckAllPay = false;
            tv_check_all_pay.setSelected(isCheckAllPay);

            for (int i = 0; i < cartBeen.get(position).getCart().size(); i++) {
                if (cartBeen.get(position).getCart().get(i).isCheck()) {
                    totalPrice -= cartBeen.get(position).getCart().get(i).getGoods_price()
                            * cartBeen.get(position).getCart().get(i).getGoods_num();
                    totalRegionPrice -= cartBeen.get(position).getCart().get(i).getMarket_price()
                            * cartBeen.get(position).getCart().get(i).getGoods_num();
                    totalCount -= cartBeen.get(position).getCart().get(i).getGoods_num();
                    cartBeen.get(position).getCart().get(i).setCheck(isCheckAll);
                }
            }
            cartBeen.get(position).setCheck(isCheckAll);
        } else {

            cartBeen.get(position).setCheck(isCheckAll);
            for (int i = 0; i < cartBeen.get(position).getCart().size(); i++) {
                if (!cartBeen.get(position).getCart().get(i).isCheck()) {
                    cartBeen.get(position).getCart().get(i).setCheck(isCheckAll);

                    totalPrice += cartBeen.get(position).getCart().get(i).getGoods_price()
                            * cartBeen.get(position).getCart().get(i).getGoods_num();
                    totalRegionPrice += cartBeen.get(position).getCart().get(i).getMarket_price()
                            * cartBeen.get(position).getCart().get(i).getGoods_num();
                    totalCount += cartBeen.get(position).getCart().get(i).getGoods_num();
                }
            }
        }
        cartAdapter.notifyItemChanged(position);
        setPrice();
    }

    /**
     * Sets the group's delete flag and every item's delete flag to the same value. Only unchecking
     * clears the delete select-all button.
     */
    private void checkDel(int position, boolean isCheckAll) {
        if (!isCheckAll) {
            isCheckAllDel = false;
            tv_check_all_delete.setSelected(isCheckAllDel);
        }
        cartBeen.get(position).setCheckToDel(isCheckAll);
        for (int i = 0; i < cartBeen.get(position).getCart().size(); i++) {
            cartBeen.get(position).getCart().get(i).setCheckToDel(isCheckAll);
        }
        cartAdapter.notifyItemChanged(position);
    }

    /**
     * Applies the same state to every group. Because checkPay skips items that already match,
     * repeated select-all presses keep the totals consistent.
     */
    private void checkAll(boolean isCheckAll) {
        for (int i = 0; i < cartBeen.size(); i++) {
            if (type == 0) checkPay(i, isCheckAll);
            else checkDel(i, isCheckAll);
        }
    }


    /**
     * Fetches the cart, replaces the list contents, shows either the list with the current mode's
     * bottom bar or the empty view, and resets select-all state and totals.
     */
    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cart).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG, "getData-body：" + response.body());
                LoadDialog.dismissLoad();
                Gson gson = new Gson();
                // The list is cleared before the result code is checked, so a response with a
                // failure code also leaves the cart empty.
                cartBeen.clear();
                CartResultBean cartResultBean = gson.fromJson(response.body(), CartResultBean.class);
                if (WebUrl.SUCCESS == cartResultBean.getResult()) {
                    if (cartResultBean.getData() != null) {
                        if (cartResultBean.getData().getSupplierList() != null && cartResultBean.getData().getSupplierList().size() > 0) {
                            srl_list.setVisibility(View.VISIBLE);
                            llt_null.setVisibility(View.GONE);
                            tv_check_all_delete.setSelected(false);
                            tv_check_all_pay.setSelected(false);
                            isCheckAllDel = false;
                            isCheckAllPay = false;
                            // Keeps the current mode across reloads when items remain; only the
                            // empty branch forces pay mode.
                            if (type == 0) {
                                rlt_pay.setVisibility(View.VISIBLE);
                                rlt_delete.setVisibility(View.GONE);
                            } else {
                                rlt_pay.setVisibility(View.GONE);
                                rlt_delete.setVisibility(View.VISIBLE);
                            }
                            cartBeen.addAll(cartResultBean.getData().getSupplierList());
                            cartAdapter.notifyDataSetChanged();
                        } else {
                            tv_check_all_delete.setSelected(false);
                            tv_check_all_pay.setSelected(false);
                            isCheckAllDel = false;
                            isCheckAllPay = false;
                            // An empty cart forces pay mode and restores the edit label, so edit
                            // mode cannot persist with nothing to edit.
                            type = 0;
                            cartAdapter.setType(type);
                            tv_right.setText(R.string.edit);
                            srl_list.setVisibility(View.GONE);
                            llt_null.setVisibility(View.VISIBLE);
                            rlt_pay.setVisibility(View.GONE);
                            rlt_delete.setVisibility(View.GONE);
                        }
                        // Broadcasts the cart's goods-type count whenever data is present,
                        // including zero for an empty supplier list.
                        EventBus.getDefault().post(new OnCartNumEvent(cartResultBean.getData().getUserCartGoodsTypeNum()));
                    }
                } else {
                    LoadDialog.dismissLoad();
                    showToast(cartResultBean.getMsg());
                }

                // Runs for every successful HTTP response, whatever the result code, so totals are
                // zeroed along with the cleared selections.
                totalCount = totalPrice = totalRegionPrice = 0;
                setPrice();
                cartAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
                // On a network error the list, selections and totals are left as they were.
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Sends the new quantity for one cart id. After a successful response it updates the totals if
     * the item is checked, then stores the quantity locally and redraws the group.
     */
    private void changeNum(int position, int childPosition, int num) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.changeNum)
                .addParam("cart_id", String.valueOf(cartBeen.get(position).getCart().get(childPosition).getId()))
                .addParam("goods_num", String.valueOf(num))
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "changeNum-body：" + response.body());
                        LoadDialog.dismissLoad();
                        Gson gson = new Gson();
                        GeneralResultBean generalResultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()) {
                            if (cartBeen.get(position).getCart().get(childPosition).isCheck()) {
                                // Must run before setGoods_num below, because it reads the old
                                // quantity from the bean to compute the delta.
                                setPrice(cartBeen.get(position).getCart().get(childPosition).getGoods_num(),
                                        num,
                                        cartBeen.get(position).getCart().get(childPosition).getMarket_price(),
                                        cartBeen.get(position).getCart().get(childPosition).getGoods_price());
                            }
                            cartBeen.get(position).getCart().get(childPosition).setGoods_num(num);
                            cartAdapter.notifyItemChanged(position);
                        } else showToast(generalResultBean.getMsg());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Adjusts the totals after a checked item's quantity changes from oldNum to newNum.
     */
    private void setPrice(int oldNum, int newNum, int regionPrice, int price) {
        // With oldNum 2, newNum 5 and price 300, totalPrice grows by 900 and totalCount by 3; a
        // decrease gives a negative delta of the same form.
        totalPrice += (newNum - oldNum) * price;
        totalRegionPrice += (newNum - oldNum) * regionPrice;
        totalCount = totalCount - oldNum + newNum;
        setPrice();
    }

    /**
     * Sends the ids under the cart_ids key. On success the cart is reloaded, which also zeroes the
     * totals.
     */
    private void delCart(List<Integer> list) {
        LoadDialog.showLoad(mContext);
        Map<String, List<Integer>> params = new HashMap<>();
        params.put("cart_ids", list);
        HttpUtils.getInsance().get(mContext, WebUrl.delCart).param(params).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG, "delCart-body：" + response.body());
                LoadDialog.dismissLoad();
                Gson gson = new Gson();
                GeneralResultBean generalResultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == generalResultBean.getResult()) {
                    // getData is asynchronous, so the two lines below run before the reload
                    // finishes.
                    getData();
                    isCheckAllDel = false;
                    tv_check_all_delete.setSelected(isCheckAllDel);
                } else showToast(generalResultBean.getMsg());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Gathers the ids of items with the pay flag set. With none it shows a toast instead of
     * calling pay.
     */
    private void toPay() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < cartBeen.size(); i++) {
            for (int j = 0; j < cartBeen.get(i).getCart().size(); j++) {
                if (cartBeen.get(i).getCart().get(j).isCheck()) list.add(cartBeen.get(i).getCart().get(j).getId());
            }
        }
        if (list.size() == 0) showToast(R.string.at_least_check_one);
        else pay(list);
    }

    /**
     * Requests an order preview for the chosen cart ids. On success it opens OrderActivity with
     * from set to 1 and the parsed bean as an extra, started for result so the cart reloads on
     * return.
     */
    private void pay(List<Integer> list) {
        LoadDialog.showLoad(mContext);
        Map<String, List<Integer>> params = new HashMap<>();
        params.put("cart_ids", list);
        HttpUtils.getInsance().get(mContext, WebUrl.cart2).param(params).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG, "pay-body：" + response.body());
                LoadDialog.dismissLoad();
                Gson gson = new Gson();
                OrderResultBean orderResultBean = gson.fromJson(response.body(), OrderResultBean.class);
                if (WebUrl.SUCCESS == orderResultBean.getResult()) {
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("data", orderResultBean);
                    startActivityForResult(intent, TO_ORDER);
                } else showToast(orderResultBean.getMsg());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancelled order screen.
        if (requestCode == TO_ORDER) {
            getData();
            totalPrice = totalRegionPrice = totalCount = 0;
            setPrice();
        }
    }

    /**
     * Title bar views are found in initTitle; tv_right doubles as the mode toggle.
     */
    protected TextView tv_left, tv_title, tv_right;

    protected void initTitle() {
        tv_left = $(R.id.tv_left);
        tv_title = $(R.id.tv_title);
        tv_right = $(R.id.tv_right);
        tv_title.setText(R.string.cart);
        tv_right.setText(R.string.edit);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle does nothing while logged out or when the cart is empty.
                if (Config.isLogin && cartBeen.size() > 0) {
                    // The current mode is read from the button's label, so the label must always
                    // be set in step with `type`, as getData and onLoginStateChange also do.
                    if (tv_right.getText().equals(getString(R.string.edit))) {
                        type = 1;
                        tv_right.setText(R.string.complete);
                        rlt_delete.setVisibility(View.VISIBLE);
                        rlt_pay.setVisibility(View.GONE);
                        cartAdapter.setType(type);
                        cartAdapter.notifyDataSetChanged();
                    } else {
                        type = 0;
                        tv_right.setText(R.string.edit);
                        rlt_delete.setVisibility(View.GONE);
                        rlt_pay.setVisibility(View.VISIBLE);
                        cartAdapter.setType(type);
                        cartAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Reloads on every OnAddCartEvent, without checking the login flag.
     */
    @Subscribe
    public void onAddCart(OnAddCartEvent event) {
        LogUtils.e(TAG, "onAddCart");
        getData();
    }

    /**
     * Logging in reloads the cart. Logging out empties the list, shows the empty view, hides both
     * bottom bars, forces pay mode and broadcasts a cart count of zero.
     */
    @Subscribe
    public void onLoginStateChange(OnLoginStateChangeEvent event) {
        LogUtils.e(TAG, "onAddCart");
        if (Config.isLogin) getData();
        else {
            cartBeen.clear();
            cartAdapter.notifyDataSetChanged();

            srl_list.setVisibility(View.GONE);
            llt_null.setVisibility(View.VISIBLE);
            rlt_pay.setVisibility(View.GONE);
            rlt_delete.setVisibility(View.GONE);
            type = 0;
            cartAdapter.setType(type);
            tv_right.setText(R.string.edit);
            EventBus.getDefault().post(new OnCartNumEvent(0));
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
