/*
 * Drives the order list screen, a ViewPager with one fragment per tab, against orders set up on
 * the stub server. Every helper works on the tab now shown. list finds that fragment's
 * RecyclerView, and tab switches page and runs frames. rows waits for an exact row count with the
 * first row bound. loadMore calls the refresh layout's load-more listener as a pull-up would. The
 * field a must be set before any helper is used.
 */
package com.dravalia.tea.order;

import static com.dravalia.tea.TestSupport.confirmDialog;
import static com.dravalia.tea.TestSupport.click;
import static com.dravalia.tea.order.Orders.next;
import static com.dravalia.tea.TestSupport.open;
import static com.dravalia.tea.order.Orders.row;
import static com.dravalia.tea.TestSupport.text;
import static com.dravalia.tea.order.Orders.text;
import static com.dravalia.tea.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.ui.order.LogisticsActivity;
import com.dravalia.tea.ui.order.OrderLogActivity;
import com.dravalia.tea.ui.order.OrderLogDetailActivity;
import com.dravalia.tea.ui.order.OrderPayActivity;
import com.dravalia.tea.ui.order.ToAssessActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudServer;
import cloudstub.OrderApi;

/** Issue 8 jobs 1, 2, 4, 5, 6 from the order list (OrderLogActivity, one OrderLogFragment per tab). */
@RunWith(RobolectricTestRunner.class)
public class OrderLogTest {
    /**
     * Each test sets this field, and recreate replaces it, so the helpers reach the live activity.
     */
    private OrderLogActivity a;

    /** The list of the tab now shown. */
    private RecyclerView list() {
        ViewPager vp = a.findViewById(R.id.vp_container);
        // This assumes the fragment manager lists the tab fragments in page order, so the fragment
        // at the current item's index is the one on screen.
        return a.getSupportFragmentManager().getFragments().get(vp.getCurrentItem()).getView().findViewById(R.id.rv_order);
    }

    private void tab(int i) {
        ((ViewPager) a.findViewById(R.id.vp_container)).setCurrentItem(i);
        TestSupport.frames();
    }

    private void rows(int n) {
        // Once rows exist, the count alone is not enough. The first view holder must also be
        // bound, so row(list(), 0) can be read straight after. For n of 0, the count suffices.
        until(() -> list().getAdapter().getItemCount() == n && (n == 0 || list().findViewHolderForAdapterPosition(0) != null));
    }

    /** The pull-up gesture's call: the list's load-more listener. */
    private void loadMore() throws Exception {
        // The listener sits in a private SmartRefreshLayout field, so it is read by reflection and
        // called directly without any gesture. The list's parent must be that layout, or the cast
        // fails.
        java.lang.reflect.Field f = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        SmartRefreshLayout srl = (SmartRefreshLayout) list().getParent();
        ((OnLoadMoreListener) f.get(srl)).onLoadMore(srl);
    }

    private boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsByType_paged_buttonsFollowFlags() throws Exception {
        CloudServer.User u = TestSupport.login("13960000101");
        // Eleven unpaid orders plus one shipped order make 12 orders. The first page then shows
        // 10, and a second page holds the remaining 2.
        for (int i = 0; i < 11; i++) Orders.buy(u, 1, 1, "", "");
        AfterOrderResultBean.DataBean sent = Orders.buy(u, 2, 1, "", "");
        OrderApi.pay(u, sent.getOrder_sn());
        OrderApi.ship(u, sent.getOrder_sn(), "顺丰速运", "SF1001");
        ActivityController<OrderLogActivity> c = Robolectric.buildActivity(OrderLogActivity.class, new Intent()).setup();
        a = c.get();
        // The shipped order was bought last and is listed first, ahead of the unpaid ones.
        rows(10);
        View first = row(list(), 0);
        assertEquals(a.getString(R.string.under_receive), text(first, R.id.tv_state));
        assertTrue(shown(first, R.id.tv_receive) && shown(first, R.id.tv_to_check_logistics) && !shown(first, R.id.tv_operate_pay));
        View unpaid = row(list(), 1);
        assertTrue(shown(unpaid, R.id.tv_operate_pay) && shown(unpaid, R.id.tv_cancel) && !shown(unpaid, R.id.tv_receive));
        assertEquals("共1件", text(unpaid, R.id.tv_total_num));

        java.util.List<Integer> later = new java.util.ArrayList<>();
        // Replaces the server's getOrderList handler to record each request for a page above 1.
        // The first such request throws, so that load fails; every other request gets the normal
        // answer.
        TestSupport.server().on("getOrderList", r -> {
            if (r.num("pageNum") > 1) later.add(r.num("pageNum"));
            if (r.num("pageNum") > 1 && later.size() == 1) throw new IllegalStateException("network down"); // the first later page fails
            return OrderApi.orderList(r);
        });
        // The first load-more fails, and the idle wait lets that failure settle. The second asks
        // for page 2 again and brings the list to 12. The third makes no further later-page
        // request, so exactly two page-2 requests are recorded.
        loadMore();
        TestSupport.idle(1000);
        loadMore();
        rows(12);
        loadMore();
        TestSupport.idle(1000);
        assertEquals("[2, 2]", later.toString());

        // Recreating the activity restarts the lists. Tab 1 then holds the 10 unpaid orders of its
        // first page, tab 3 only the shipped order, and tab 2 none.
        a = c.recreate().get();
        tab(1);
        rows(10);
        tab(3);
        rows(1);
        click(row(list(), 0).findViewById(R.id.tv_to_check_logistics));
        Intent logistics = next(a);
        assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics intent carries the shipped order's id.
        assertEquals(sent.getOrder_id(), logistics.getIntExtra("order_id", 0));
        tab(2);
        rows(0);
    }

    @Test
    public void search_emptyRefused_keywordFiltersShownTab() {
        CloudServer.User u = TestSupport.login("13960000102");
        Orders.buy(u, 1, 1, "", "");
        AfterOrderResultBean.DataBean second = Orders.buy(u, 3, 1, "", "");
        a = open(OrderLogActivity.class, new Intent());
        rows(2);
        EditText et = a.findViewById(R.id.et_search);
        // Searching with an empty field must be refused with a toast.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.frames();
        assertEquals(a.getString(R.string.please_input_search_key), ShadowToast.getTextOfLatestToast());

        tab(1);
        rows(2);
        // The keyword is the second order's number, so searching on tab 1 narrows that tab to the
        // one order holding goods 3.
        et.setText(second.getOrder_sn());
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(1);
        assertTrue(TestSupport.texts(a).contains(cloudstub.ShopApi.goods(3).get("goods_name") + "|"));
        // Back on tab 0, both orders show, so the filter applied only to the tab it was made on.
        tab(0);
        rows(2);
    }

    @Test
    public void cancelUnpaid_listsFollow() {
        CloudServer.User u = TestSupport.login("13960000103");
        AfterOrderResultBean.DataBean unpaid = Orders.buy(u, 1, 2, "", "");
        a = open(OrderLogActivity.class, new Intent());
        tab(1);
        rows(1);
        // Cancelling on the unpaid tab needs confirmation. The order then leaves that tab, and the
        // server holds order_status 2.
        click(row(list(), 0).findViewById(R.id.tv_cancel));
        confirmDialog();
        rows(0);
        assertEquals(2, Orders.order(u, unpaid.getOrder_id()).get("order_status"));
        tab(0);
        // Tab 0 reloads on its own, so the test waits for the cancelled state text. That row then
        // offers neither cancel nor pay.
        until(() -> "已取消".equals(text(row(list(), 0), R.id.tv_state)));
        assertTrue(!shown(row(list(), 0), R.id.tv_cancel) && !shown(row(list(), 0), R.id.tv_operate_pay));
    }

    @Test
    public void payFromList() {
        CloudServer.User u = TestSupport.login("13960000104");
        AfterOrderResultBean.DataBean unpaid = Orders.buy(u, 1, 2, "", "");
        a = open(OrderLogActivity.class, new Intent());
        rows(1);
        // Paying from a row passes the same number, id and amount that the buy returned.
        click(row(list(), 0).findViewById(R.id.tv_operate_pay));
        Intent pay = next(a);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        AfterOrderResultBean.DataBean d = (AfterOrderResultBean.DataBean) pay.getSerializableExtra("data");
        assertEquals(unpaid.getOrder_sn(), d.getOrder_sn());
        assertEquals(unpaid.getOrder_id(), d.getOrder_id());
        assertEquals(unpaid.getOrder_amount(), d.getOrder_amount());
    }

    @Test
    public void confirmReceipt_movesToReview() {
        CloudServer.User u = TestSupport.login("13960000105");
        AfterOrderResultBean.DataBean sent = Orders.buy(u, 2, 1, "", "");
        OrderApi.pay(u, sent.getOrder_sn());
        OrderApi.ship(u, sent.getOrder_sn(), "中通快递", "ZT77");
        a = open(OrderLogActivity.class, new Intent());
        rows(1);
        // Receipt is confirmed straight from the row, without a dialog. The row changes in place
        // to the to-review state, with the review button instead of receive.
        click(row(list(), 0).findViewById(R.id.tv_receive));
        until(() -> a.getString(R.string.under_assess).equals(text(row(list(), 0), R.id.tv_state)));
        assertEquals(2, Orders.order(u, sent.getOrder_id()).get("shipping_status"));
        assertTrue(shown(row(list(), 0), R.id.tv_to_assess) && !shown(row(list(), 0), R.id.tv_receive));
        // Tab 4 lists the order awaiting review. Its review button opens ToAssessActivity, and
        // tapping the row body opens the detail screen with the order's id.
        tab(4);
        rows(1);
        click(row(list(), 0).findViewById(R.id.tv_to_assess));
        assertEquals(ToAssessActivity.class.getName(), next(a).getComponent().getClassName());
        click(row(list(), 0));
        Intent detail = next(a);
        assertEquals(OrderLogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sent.getOrder_id(), detail.getIntExtra("order_id", 0));
    }
}
