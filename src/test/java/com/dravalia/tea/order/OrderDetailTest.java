/*
 * Checks the order detail screen against orders created through the stub server. One unpaid order
 * tests its fields and its pay and cancel buttons. One order, paid and then shipped, tests the
 * progress and logistics screens. One shipped order tests confirming receipt. detail opens the
 * screen by order id and waits for the first load; shown reads a view's visibility. The
 * server-side record from Orders.order is the reference for each check.
 */
package com.dravalia.tea.order;

import static com.dravalia.tea.TestSupport.confirmDialog;
import static com.dravalia.tea.TestSupport.click;
import static com.dravalia.tea.order.Orders.next;
import static com.dravalia.tea.TestSupport.open;
import static com.dravalia.tea.TestSupport.text;
import static com.dravalia.tea.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.bean.OrderListBean;
import com.dravalia.tea.ui.order.LogisticsActivity;
import com.dravalia.tea.ui.order.OrderLogDetailActivity;
import com.dravalia.tea.ui.order.OrderPayActivity;
import com.dravalia.tea.ui.order.OrderProgressActivity;
import com.dravalia.tea.ui.order.ToAssessActivity;
import com.dravalia.tea.util.NumFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;
import cloudstub.OrderApi;
import cloudstub.ShopApi;

/** Issue 8 jobs 3, 5, 6, 7: order detail, its buttons, progress and logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * Detail data arrives asynchronously. A non-empty order number is taken as the sign the order
     * has been bound, so later reads of other fields do not race the load.
     */
    private static OrderLogDetailActivity detail(int orderId) {
        OrderLogDetailActivity a = open(OrderLogDetailActivity.class, new Intent().putExtra("order_id", orderId));
        until(() -> text(a, R.id.tv_order_no).length() > 0);
        return a;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(OrderLogDetailActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsOrder_payAndCancelFromDetail() {
        CloudServer.User u = TestSupport.login("13960000201");
        // Buys two of goods 1 with a buyer note and an invoice title. The note and the quantity 2
        // are checked on screen below.
        AfterOrderResultBean.DataBean o = Orders.buy(u, 1, 2, "下午送", "杭州茶事有限公司");
        OrderLogDetailActivity a = detail(o.getOrder_id());
        String t = TestSupport.texts(a);
        // Each expected value is wrapped in '|', so it must match a whole field of the joined
        // screen text, not part of a longer one.
        assertTrue(t, t.contains("|订单已提交，等待付款|") && t.contains("|林清|") && t.contains("|浙江省杭州市西湖区文三路8号|"));
        assertTrue(t, t.contains("|" + ShopApi.goods(1).get("goods_name") + "|") && t.contains("|2|"));
        assertEquals(o.getOrder_sn(), text(a, R.id.tv_order_no));
        // The expected time is built from the server's add_time with the app's own formatter. The
        // check therefore compares the bound value, not a fixed display format.
        assertEquals(NumFormatUtils.formatTime(((Number) Orders.order(u, o.getOrder_id()).get("add_time")).longValue()), text(a, R.id.tv_order_time));
        // An order not yet paid shows the no-payment label as its pay type.
        assertEquals(a.getString(R.string.no_pay), text(a, R.id.tv_pay_type));
        assertEquals("下午送", text(a, R.id.tv_msg));
        assertEquals("个人发票", text(a, R.id.tv_has_invoice));
        // Goods cost is quantity times the catalog shop_price; for example, a price of 5800 gives
        // 11600. The fact-paid line uses the amount the server charged instead.
        int goods = 2 * ((Number) ShopApi.goods(1).get("shop_price")).intValue();
        assertEquals(NumFormatUtils.formatPrice(goods), text(a, R.id.tv_goods_cost));
        assertEquals(NumFormatUtils.formatPrice(o.getOrder_amount()), text(a, R.id.tv_fact_pay));
        // In the unpaid state, pay and cancel are visible and receive is not.
        assertTrue(shown(a, R.id.tv_operate_pay) && shown(a, R.id.tv_cancel) && !shown(a, R.id.tv_receive));

        click(a.findViewById(R.id.tv_operate_pay));
        // The pay button passes the order to OrderPayActivity as the serializable "data" extra.
        Intent pay = next(a);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(o.getOrder_sn(), ((AfterOrderResultBean.DataBean) pay.getSerializableExtra("data")).getOrder_sn());

        // Cancel needs confirmation. The cancel button disappearing marks the refresh, after which
        // the server holds order_status 2.
        click(a.findViewById(R.id.tv_cancel));
        confirmDialog();
        until(() -> !shown(a, R.id.tv_cancel));
        assertEquals(2, Orders.order(u, o.getOrder_id()).get("order_status"));
    }

    @Test
    public void progressAndLogistics_noneShowsEmptyText() {
        CloudServer.User u = TestSupport.login("13960000202");
        AfterOrderResultBean.DataBean o = Orders.buy(u, 2, 1, "", "");
        OrderApi.pay(u, o.getOrder_sn());
        // The order is paid but not yet shipped, so its logistics screen must show the empty-text
        // view tv_remain.
        LogisticsActivity none = open(LogisticsActivity.class, new Intent().putExtra("order_id", o.getOrder_id()));
        until(() -> none.findViewById(R.id.tv_remain).getVisibility() == View.VISIBLE);

        // Shipping changes the order's state, so a fresh detail screen is opened to read it.
        OrderApi.ship(u, o.getOrder_sn(), "顺丰速运", "SF20261217");
        OrderLogDetailActivity a = detail(o.getOrder_id());
        assertEquals("商家已发货", text(a, R.id.tv_state));
        // The rlt_action row opens the progress screen.
        click(a.findViewById(R.id.rlt_action));
        OrderProgressActivity p = open(OrderProgressActivity.class, next(a));
        TestSupport.frames();
        assertEquals("微信支付", text(p, R.id.tv_pay_type));
        assertEquals(o.getOrder_sn(), text(p, R.id.tv_order_code));
        // The test expects 3 progress entries once the order has been placed, paid and shipped.
        assertEquals(3, ((RecyclerView) p.findViewById(R.id.rv_progress)).getAdapter().getItemCount());
        assertTrue(TestSupport.texts(p).contains("|商家已发货|"));

        // From the detail screen, logistics fills company and code asynchronously. tv_remain is
        // then GONE, the opposite of the unshipped case above.
        click(a.findViewById(R.id.tv_to_check_logistics));
        LogisticsActivity l = open(LogisticsActivity.class, next(a));
        until(() -> text(l, R.id.tv_logistics_company).length() > 0);
        assertEquals("顺丰速运", text(l, R.id.tv_logistics_company));
        assertEquals("SF20261217", text(l, R.id.tv_logistics_code));
        assertEquals(View.GONE, l.findViewById(R.id.tv_remain).getVisibility());
        // The tracking line arrives on its own, after the header fields, so the test waits for it
        // separately.
        until(() -> TestSupport.texts(l).contains("顺丰速运已揽收，运单号 SF20261217|"));
    }

    @Test
    public void receiptFromDetail_opensReviewOfThisOrder() {
        CloudServer.User u = TestSupport.login("13960000203");
        AfterOrderResultBean.DataBean o = Orders.buy(u, 2, 1, "", "");
        OrderApi.pay(u, o.getOrder_sn());
        OrderApi.ship(u, o.getOrder_sn(), "中通快递", "ZT1");
        OrderLogDetailActivity a = detail(o.getOrder_id());
        // Before receipt, only the receive button shows; the review button does not.
        assertTrue(shown(a, R.id.tv_receive) && !shown(a, R.id.tv_to_assess));
        // Confirming receipt needs no dialog here. It starts ToAssessActivity directly, the server
        // records shipping_status 2, and the receive button is hidden.
        click(a.findViewById(R.id.tv_receive));
        Intent review = next(a);
        assertEquals(ToAssessActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(2, Orders.order(u, o.getOrder_id()).get("shipping_status"));
        assertTrue(!shown(a, R.id.tv_receive));
        // The review screen gets the order as an OrderListBean, not the AfterOrderResultBean used
        // for payment.
        assertEquals(o.getOrder_id(), ((OrderListBean) review.getSerializableExtra("data")).getOrder_id());
        ToAssessActivity t = open(ToAssessActivity.class, review);
        TestSupport.frames();
        // The review screen puts the order number in its tv_shop_name field.
        assertEquals(o.getOrder_sn(), text(t, R.id.tv_shop_name));
        assertTrue(TestSupport.texts(t).contains("|" + ShopApi.goods(2).get("goods_name") + "|"));
    }
}
