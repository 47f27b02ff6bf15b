/*
 * Drives the after-sale screens end to end under Robolectric, with each test logging in under its
 * own mobile number. Orders are made through the same requests the app sends, and OrderApi then
 * pays and ships them on the server side. Each next screen is built from the intent the previous
 * one started, and answer replays a finished screen's result to the screen that started it. The
 * tests cover the hub's two tabs, applying with validation and a picked image, a failed page being
 * asked for again, and entering a return shipment.
 */
package com.dravalia.tea.aftersale;

import static com.dravalia.tea.TestSupport.click;
import static com.dravalia.tea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.aftersale.AfterSaleActivity;
import com.dravalia.tea.ui.aftersale.AfterSaleApplyActivity;
import com.dravalia.tea.ui.aftersale.AfterSaleFragment;
import com.dravalia.tea.ui.aftersale.AfterSaleProgressDetailActivity;
import com.dravalia.tea.ui.aftersale.AfterSaleProgressFragment;
import com.dravalia.tea.ui.aftersale.ExpressActivity;
import com.dravalia.tea.ui.cart.AddrListActivity;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cloudstub.AfterSaleApi;
import cloudstub.CloudServer;
import cloudstub.OrderApi;
import cloudstub.ShopApi;

/** Issue 8 jobs 9-11: the after-sale hub, applying for after-sale, and the detail with the return shipment. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
    CloudServer.User u;
    /**
     * Kept so close can tear the hub down after each test; it stays null when a test never opens
     * the hub.
     */
    ActivityController<AfterSaleActivity> hub;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void close() {
        if (hub != null) hub.pause().stop().destroy();
    }

    /** A request as the app sends it; returns the reply's data. */
    static Map<?, ?> call(String url, Object... kv) {
        String body = TestSupport.call(url, kv);
        Map<?, ?> reply = new Gson().fromJson(body, Map.class);
        // Fails with the raw body as the message unless result is 1.0, which is how Gson reads the
        // integer SUCCESS in an untyped Map.
        assertEquals(body, 1.0, reply.get("result"));
        return (Map<?, ?>) reply.get("data");
    }

    /** The user buys the goods with one order (app requests); the shop ships it; if received, the user confirms receipt. */
    void order(boolean received, int goodsId, int num) {
        // Adds an address only when the list is empty, so repeated orders for one user reuse the
        // first address instead of piling new ones up.
        if (call(WebUrl.getAddressList).get("addressList").toString().equals("[]")) {
            call(WebUrl.addAddress, "consignee", "陈茶", "mobile", u.mobile, "province", "33", "city", "3301",
                    "district", "330106", "address", "龙井路1号");
        }
        Object addressId = ((Map<?, ?>) ((List<?>) call(WebUrl.getAddressList).get("addressList")).get(0)).get("address_id");
        // Orders goods_id at quantity num through the buy_now action, and the reply's order_sn and
        // order_id identify the order for the steps below.
        Map<?, ?> o = call(WebUrl.submitOrder, "address_id", addressId, "invoice_title", "", "taxpayer", "",
                "user_note", "", "action", "buy_now", "cart_ids", "", "goods_id", goodsId, "goods_num", num);
        OrderApi.pay(u, (String) o.get("order_sn"));
        OrderApi.ship(u, (String) o.get("order_sn"), "顺丰速运", "SF0001");
        // Only received orders are confirmed, and the hub test relies on an unconfirmed order
        // staying out of the returnable list.
        if (received) call(WebUrl.confirmOrder, "order_id", o.get("order_id"));
    }

    /** rec_id of the user's order line for the goods. */
    int recId(int goodsId) {
        // Returns the first line whose goods_id matches. When several orders hold the same goods,
        // that is whichever line OrderApi lists first.
        for (Map<String, Object> o : OrderApi.orders(u))
            for (Map<?, ?> g : (List<Map<?, ?>>) o.get("goods_list"))
                if (((Number) g.get("goods_id")).intValue() == goodsId) return ((Number) g.get("rec_id")).intValue();
        throw new AssertionError("no line for goods " + goodsId);
    }

    /** Opens the hub as the My tab's after-sale row does (no extras). */
    AfterSaleActivity openHub() {
        hub = Robolectric.buildActivity(AfterSaleActivity.class).setup();
        return hub.get();
    }

    RecyclerView list(Class<?> fragment) {
        // Finds only fragments already added to the hub, so the tab must have been shown first;
        // otherwise the AssertionError below fires.
        for (Fragment f : hub.get().getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f)) return f.getView().findViewById(R.id.rv_list);
        throw new AssertionError();
    }

    static View holder(RecyclerView rv, int i) {
        // Waits until the data has arrived and row i has been laid out with a view holder, and
        // fails after 10 s.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() > i && rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The goods row of the first returnable order. */
    TextView applyButton() {
        // Looks two levels deep: row 0 of the hub's order list, then row 0 of that order's own
        // goods list.
        return holder(holder(list(AfterSaleFragment.class), 0).findViewById(R.id.rv_list), 0).findViewById(R.id.tv_to_apply);
    }

    void progressTab() {
        // The tab strip's first child holds the tab views. click also runs frames, so the tab
        // switch completes before the method returns.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) hub.get().findViewById(R.id.ctl_sort)).getChildAt(0);
        click(tabs.getChildAt(1));
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeks rather than pops, so the intent stays queued for answer, which later takes it with
        // getNextStartedActivityForResult.
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Returns the result a finished screen set to the screen that started it. */
    static void answer(Activity from, Activity started) {
        // The result is read only once the started screen is finishing, and is then delivered to
        // from as if the system had returned it.
        TestSupport.waitUntil(started::isFinishing);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        TestSupport.idle(50);
    }

    @Test
    public void hub_listsReceivedGoodsAndProgress() {
        u = TestSupport.login("13880000001");
        order(true, 1, 2);
        order(false, 3, 1);
        AfterSaleActivity a = openHub();
        // applyButton waits for the row, so the item count on the next line is read only after the
        // data has arrived.
        TextView apply = applyButton();
        assertEquals(1, list(AfterSaleFragment.class).getAdapter().getItemCount());
        String t = TestSupport.texts(a);
        assertTrue(t, t.contains((String) ShopApi.goods(1).get("goods_name")));
        assertFalse(t, t.contains((String) ShopApi.goods(3).get("goods_name")));
        assertTrue(apply.isEnabled());
        assertEquals(a.getString(R.string.apply_after_sale), apply.getText().toString());
        progressTab();
        assertEquals(0, list(AfterSaleProgressFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void apply_emptyDescriptionRefused_thenAppliedAndInProgress() throws Exception {
        u = TestSupport.login("13880000002");
        order(true, 1, 2);
        AfterSaleActivity hubA = openHub();
        click(applyButton());
        AfterSaleApplyActivity a = next(hubA, AfterSaleApplyActivity.class);
        int price = ((Number) ShopApi.goods(1).get("shop_price")).intValue();
        assertEquals(NumFormatUtils.formatPrice(price), text(a, R.id.tv_price));

        // Submitting before a description is entered must be refused with the please-express
        // toast.
        click(a.findViewById(R.id.btn_ok));
        assertEquals(a.getString(R.string.please_express_you_problem), ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.rb_return_goods));
        click(a.findViewById(R.id.rb_has_invoice));
        click(a.findViewById(R.id.rb_package_worn));
        click(a.findViewById(R.id.tv_increase));
        click(a.findViewById(R.id.tv_increase));
        assertEquals("2", text(a, R.id.tv_service_num));
        ((EditText) a.findViewById(R.id.et_problem)).setText("茶叶受潮");
        RecyclerView imgs = a.findViewById(R.id.rv_img);
        click(holder(imgs, 0).findViewById(R.id.img));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a real 40x40 PNG so the screen has a decodable file. receiveResult then hands
        // over its Uri as a picker would.
        File f = new File(a.getCacheDir(), "damp.png");
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(2, imgs.getAdapter().getItemCount());

        click(a.findViewById(R.id.btn_ok));
        TestSupport.waitUntil(a::isFinishing);
        // The server's record must reflect each choice: type 1, goods_num 2, is_invoice 1, is_pack
        // 2 and one image. This pins how the radio buttons and the counter map to request codes.
        Map<String, Object> r = AfterSaleApi.returns(u).get(0);
        assertEquals(1, r.get("type"));
        assertEquals(2, r.get("goods_num"));
        assertEquals(1, r.get("is_invoice"));
        assertEquals(2, r.get("is_pack"));
        assertEquals(1, ((List<?>) r.get("imgs")).size());
        // Polls until the hub's row shows the disabled applied state, without the test itself
        // triggering a reload.
        TestSupport.waitUntil(() -> !applyButton().isEnabled() && "已申请".contentEquals(applyButton().getText()));
        progressTab();
        View row = holder(list(AfterSaleProgressFragment.class), 0);
        assertEquals("待寄回", ((TextView) row.findViewById(R.id.tv_service_name)).getText().toString());
    }

    @Test
    public void progress_failedPageAskedAgain() {
        u = TestSupport.login("13880000004");
        // Eleven orders and eleven returns, one more than the first page shows: the list must stop
        // at 10 and needs a load-more for the last one.
        for (int i = 0; i < 11; i++) order(true, 1, 1);
        for (Map<String, Object> o : OrderApi.orders(u))
            call(WebUrl.returnGoods, "rec_id", ((Map<?, ?>) ((List<?>) o.get("goods_list")).get(0)).get("rec_id"),
                    "return_type", 0, "goods_num", 1, "is_invoice", 0, "is_pack", 1, "describe", "不想要了");
        openHub();
        progressTab();
        RecyclerView rv = list(AfterSaleProgressFragment.class);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        // The next page fails once (the handler puts the stand-in's own routes back).
        TestSupport.server().on("getReturnGoodsList", r -> {
            AfterSaleApi.register(TestSupport.server());
            throw new IllegalStateException("network down");
        });
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        // Waits until the failed load has ended and the layout is idle again; the second
        // autoLoadMore must then bring in the 11th item.
        TestSupport.until(() -> ((SmartRefreshLayout) rv.getParent()).getState() == RefreshState.None);
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        TestSupport.until(() -> rv.getAdapter().getItemCount() == 11);
    }

    @Test
    public void detail_notLoaded_submitRefused() {
        u = TestSupport.login("13880000005");
        // rec_id 999999 matches no return, so loading the detail shows the server's error message
        // as a toast.
        AfterSaleProgressDetailActivity d = Robolectric.buildActivity(AfterSaleProgressDetailActivity.class,
                new Intent().putExtra("rec_id", 999999)).setup().get();
        TestSupport.waitUntil(() -> "售后单不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(d.findViewById(R.id.tv_logistics_company_name));
        ExpressActivity e = next(d, ExpressActivity.class);
        click(holder(e.findViewById(R.id.rv_List), 0));
        answer(d, e);
        ((EditText) d.findViewById(R.id.et_logistics_code)).setText("SF1234567890");
        click(d.findViewById(R.id.tv_submit));
        // With a company and a number filled in but no detail loaded, submit must be refused with
        // the network-error toast while the screen stays open.
        assertEquals(d.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
    }

    @Test
    public void detail_returnShipmentChecksThenSent() {
        u = TestSupport.login("13880000003");
        order(true, 1, 1);
        call(WebUrl.returnGoods, "rec_id", recId(1), "return_type", 1, "goods_num", 1, "is_invoice", 0, "is_pack", 1, "describe", "不想要了");
        AfterSaleActivity hubA = openHub();
        progressTab();
        click(holder(list(AfterSaleProgressFragment.class), 0).findViewById(R.id.tv_to_detail));
        Intent i = shadowOf(hubA).getNextStartedActivity();
        AfterSaleProgressDetailActivity d = Robolectric.buildActivity(AfterSaleProgressDetailActivity.class, i).setup().get();
        TestSupport.waitUntil(() -> text(d, R.id.tv_state_des).length() > 0);
        assertEquals("请将商品寄回并填写物流单号", text(d, R.id.tv_state_des));
        assertEquals(View.VISIBLE, d.findViewById(R.id.llt_set_logistics).getVisibility());

        // Submit checks the carrier first and the tracking number second, and each refusal leaves
        // a toast.
        click(d.findViewById(R.id.tv_submit));
        assertEquals(d.getString(R.string.please_select_logistics_company), ShadowToast.getTextOfLatestToast());
        click(d.findViewById(R.id.tv_logistics_company_name));
        ExpressActivity e = next(d, ExpressActivity.class);
        RecyclerView companies = e.findViewById(R.id.rv_List);
        click(holder(companies, 0));
        answer(d, e);
        assertEquals("顺丰速运", text(d, R.id.tv_logistics_company_name));
        click(d.findViewById(R.id.tv_submit));
        assertEquals(d.getString(R.string.please_input_logistics_order_no), ShadowToast.getTextOfLatestToast());

        // The chosen address fills the product-address field, and the copy button must put exactly
        // that text on the clipboard.
        click(d.findViewById(R.id.tv_product_addr));
        AddrListActivity l = next(d, AddrListActivity.class);
        click(holder(l.findViewById(R.id.rv_list), 0));
        answer(d, l);
        String place = text(d, R.id.tv_product_addr);
        assertTrue(place, place.length() > 0);
        click(d.findViewById(R.id.tv_copy_addr));
        ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(place, cm.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) d.findViewById(R.id.et_logistics_code)).setText("SF1234567890");
        click(d.findViewById(R.id.tv_submit));
        // A successful submit finishes the detail. The hub's progress row then switches to the
        // sent-back state and shows the carrier and the tracking number joined by a space.
        TestSupport.waitUntil(d::isFinishing);
        TestSupport.waitUntil(() -> ((TextView) holder(list(AfterSaleProgressFragment.class), 0)
                .findViewById(R.id.tv_service_name)).getText().toString().equals("已寄回"));
        String t = TestSupport.texts(hubA);
        assertTrue(t, t.contains("顺丰速运 SF1234567890"));
    }
}
