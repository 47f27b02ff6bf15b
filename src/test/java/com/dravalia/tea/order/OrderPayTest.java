/*
 * Covers confirming and paying orders. confirm asks the stub server for a cart-settle or buy-now
 * preview, parses it with Gson into the bean the app expects and opens OrderActivity with it. The
 * tests then drive the address and invoice screens, submit, and follow the payment screen. The
 * WeChat and Alipay attempts end in failure or cancel, so those orders stay unpaid. The last test
 * marks its order paid on the server and feeds WXPayEntryActivity a success response.
 */
package com.dravalia.tea.order;

import static com.dravalia.tea.TestSupport.click;
import static com.dravalia.tea.order.Orders.next;
import static com.dravalia.tea.TestSupport.open;
import static com.dravalia.tea.TestSupport.text;
import static com.dravalia.tea.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.bean.OrderResultBean;
import com.dravalia.tea.ui.cart.AddrListActivity;
import com.dravalia.tea.ui.cart.InvoiceActivity;
import com.dravalia.tea.ui.order.OrderActivity;
import com.dravalia.tea.ui.order.OrderLogActivity;
import com.dravalia.tea.ui.order.OrderPayActivity;
import com.dravalia.tea.ui.order.PaySuccessActivity;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.WebUrl;
import com.dravalia.tea.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import cloudstub.CartApi;
import cloudstub.CloudServer;
import cloudstub.OrderApi;
import cloudstub.ShopApi;

/** Issue 7 jobs 8-9: confirm the order (OrderActivity) and pay it (OrderPayActivity, WXPayEntryActivity, PaySuccessActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    private static int price(int goodsId) {
        return ((Number) ShopApi.goods(goodsId).get("shop_price")).intValue();
    }

    /** OrderActivity as the cart's settle (from=1) or the product's buy-now opens it, with the server's preview. */
    private static OrderActivity confirm(String url, int from, Object... kv) {
        // The preview comes from the server, not a hand-built bean, so the screen shows what the
        // backend computes. kv is passed to the call as alternating keys and values.
        OrderResultBean bean = new Gson().fromJson(TestSupport.call(url, kv), OrderResultBean.class);
        Intent i = new Intent().putExtra("data", bean);
        // from is set only for the cart path; buy-now leaves it absent.
        if (from == 1) i.putExtra("from", 1);
        OrderActivity a = open(OrderActivity.class, i);
        TestSupport.frames();
        return a;
    }

    @Test
    public void confirmFromCart_addressInvoiceNote_noAddressRefused() {
        CloudServer.User u = TestSupport.login("13960000001");
        int c1 = CartApi.add(u, 1, 1), c2 = CartApi.add(u, 5, 2);
        // One of goods 1 plus two of goods 5.
        int goods = price(1) + 2 * price(5);
        OrderActivity a = confirm(WebUrl.cart2, 1, "cart_ids", Arrays.asList(c1, c2));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertTrue(TestSupport.texts(a).contains((String) ShopApi.goods(5).get("goods_name")));
        // Expected freight: goods totals of 9900 or more ship free, lower totals add 1000. For
        // example, 9000 gives freight 1000 and a total of 10000.
        int freight = goods >= 9900 ? 0 : 1000;
        assertEquals(NumFormatUtils.formatPrice(goods), text(a, R.id.tv_amount));
        assertEquals(NumFormatUtils.formatPrice(freight), text(a, R.id.tv_freight));
        assertEquals(NumFormatUtils.formatPrice(goods + freight), text(a, R.id.tv_total_amount));

        click(a.findViewById(R.id.tv_apply_order));
        // With no address chosen, submitting is refused with a toast.
        assertEquals(a.getString(R.string.please_select_receive_addr), ShadowToast.getTextOfLatestToast());

        // An address is added only now, so the list screen opened next has one to pick.
        Orders.address(u);
        click(a.findViewById(R.id.rlt_addr));
        Intent toAddr = next(a);
        AddrListActivity l = open(AddrListActivity.class, toAddr);
        RecyclerView rv = l.findViewById(R.id.rv_list);
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        click(Orders.row(rv, 0));
        // Results do not travel between separately opened activities, so the list's result code
        // and intent are handed back to the order screen by hand. The receiver and address fields
        // then fill from that result.
        shadowOf(a).receiveResult(toAddr, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        assertEquals("林清", text(a, R.id.tv_receiver));
        assertTrue(text(a, R.id.tv_addr).endsWith("西湖区文三路8号"));

        click(a.findViewById(R.id.llt_invoice));
        Intent toInvoice = next(a);
        InvoiceActivity inv = open(InvoiceActivity.class, toInvoice);
        TestSupport.frames();
        click(inv.findViewById(R.id.rb_person));
        click(inv.findViewById(R.id.btn_ok));
        // The invoice screen finishes asynchronously, so its result is read only once it is
        // finishing.
        until(inv::isFinishing);
        shadowOf(a).receiveResult(toInvoice, shadowOf(inv).getResultCode(), shadowOf(inv).getResultIntent());
        // The personal choice shows the pager_invoice label, and the server stores it below as
        // invoice_title.
        assertEquals(a.getString(R.string.pager_invoice), text(a, R.id.tv_invoice));

        ((EditText) a.findViewById(R.id.et_leave_msg)).setText("周末送货");
        click(a.findViewById(R.id.tv_apply_order));
        Intent pay = next(a);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        AfterOrderResultBean.DataBean d = (AfterOrderResultBean.DataBean) pay.getSerializableExtra("data");
        Map<String, Object> o = Orders.order(u, d.getOrder_id());
        // The server order holds the full total, the note, the invoice title and both goods lines.
        // The cart lines used for it are gone.
        assertEquals(goods + freight, d.getOrder_amount());
        assertEquals("周末送货", o.get("user_note"));
        assertEquals("个人", o.get("invoice_title"));
        assertEquals(2, ((java.util.List<?>) o.get("goods_list")).size());
        assertTrue(CartApi.lines(u, Arrays.asList(c1, c2)).isEmpty());
    }

    @Test
    public void buyNow_payWechatOrAlipay_staysUnpaid() {
        CloudServer.User u = TestSupport.login("13960000002");
        Orders.address(u);
        // Buy-now with an address already stored fills the receiver without visiting the address
        // list.
        OrderActivity a = confirm(WebUrl.buynow, 0, "goods_id", 6, "goods_num", 2);
        assertEquals("林清", text(a, R.id.tv_receiver));
        click(a.findViewById(R.id.tv_apply_order));
        Intent toPay = next(a);
        AfterOrderResultBean.DataBean d = (AfterOrderResultBean.DataBean) toPay.getSerializableExtra("data");
        Map<String, Object> o = Orders.order(u, d.getOrder_id());
        // The single goods line carries the quantity 2 that was asked for.
        assertEquals(2, ((Map<?, ?>) ((java.util.List<?>) o.get("goods_list")).get(0)).get("goods_num"));

        OrderPayActivity p = open(OrderPayActivity.class, toPay);
        String amount = NumFormatUtils.formatPrice(d.getOrder_amount());
        assertEquals(amount, text(p, R.id.tv_order_amount));
        // WeChat cannot be invoked in the test, so a failure toast appears, and the order's
        // payment_id is 10 afterwards.
        click(p.findViewById(R.id.btn_pay));
        until(() -> "调用微信失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, o.get("payment_id"));

        click(p.findViewById(R.id.rb_alipay));
        // Choosing Alipay relabels the pay button with the same formatted amount.
        assertEquals("支付宝支付 " + amount, text(p, R.id.btn_pay));
        click(p.findViewById(R.id.btn_pay));
        // Alipay ends with the cancel toast. payment_id becomes 20, pay_status stays 0, and the
        // pay screen stays open.
        until(() -> p.getString(R.string.cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, o.get("payment_id"));
        assertEquals(0, o.get("pay_status"));
        assertTrue(!p.isFinishing());
    }

    /** Only this test makes a payment succeed: the server is told it completed, WeChat answers success. */
    @Test
    public void paidPath_successScreenClosesOrder_listShowsPaid() {
        CloudServer.User u = TestSupport.login("13960000003");
        Orders.address(u);
        OrderActivity a = confirm(WebUrl.buynow, 0, "goods_id", 1, "goods_num", 1);
        click(a.findViewById(R.id.tv_apply_order));
        Intent toPay = next(a);
        OrderPayActivity p = open(OrderPayActivity.class, toPay);
        click(p.findViewById(R.id.btn_pay));
        // Waiting for the WeChat failure toast confirms the pay attempt has run before responses
        // are delivered.
        until(() -> "调用微信失败".equals(ShadowToast.getTextOfLatestToast()));

        // A response with errCode -2, delivered through a fresh WXPayEntryActivity, shows the
        // cancel toast. The pay screen stays open.
        PayResp cancel = new PayResp();
        cancel.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(cancel);
        TestSupport.frames();
        assertEquals(p.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(!p.isFinishing());

        // The order is paid on the server first, then errCode 0 is delivered. The entry activity
        // then starts PaySuccessActivity.
        OrderApi.pay(u, ((AfterOrderResultBean.DataBean) toPay.getSerializableExtra("data")).getOrder_sn());
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp ok = new PayResp();
        ok.errCode = 0;
        wx.onResp(ok);
        Intent success = shadowOf(wx).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity s = open(PaySuccessActivity.class, success);
        // Tapping OK closes both the success screen and the pay screen, and the pay screen
        // finishes with RESULT_OK.
        click(s.findViewById(R.id.tv_ok));
        assertTrue(s.isFinishing() && p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // That result is handed to OrderActivity by hand, and it finishes with RESULT_OK as well.
        shadowOf(a).receiveResult(toPay, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        OrderLogActivity log = open(OrderLogActivity.class, new Intent());
        // A new order list shows the paid order under the to-ship label.
        until(() -> TestSupport.texts(log).contains(a.getString(R.string.under_send) + "|"));
    }
}
