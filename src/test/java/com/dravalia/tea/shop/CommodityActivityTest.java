/*
 * Exercises the goods list screen against the cloudstub server, logged out unless a test logs in.
 * Each test starts from open, which waits for the first page of ten rows. The tests then drive
 * paging, keyword search, sorting, the filter drawer, adding to the cart and opening a product,
 * and check the effect through row titles, counts, toasts and started intents. Events counts
 * OnAddCartEvent posts on the default EventBus and is also used by ProductDetailActivityTest.
 */
package com.dravalia.tea.shop;

import static com.dravalia.tea.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.event.OnAddCartEvent;
import com.dravalia.tea.ui.shop.CommodityActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cloudstub.ShopApi;

/** Issue 6 job 2: the goods list (paging, search, sort, filter drawer, add to cart, open a product). */
@RunWith(RobolectricTestRunner.class)
public class CommodityActivityTest {
    private CommodityActivity a;
    private RecyclerView list;

    @Before
    public void open() {
        Config.isLogin = false;
        a = TestSupport.open(CommodityActivity.class, new Intent());
        list = a.findViewById(R.id.rv_list);
        // Ten rows is the first page, and every test starts from this baseline.
        waitUntil(() -> Ui.count(list) == 10);
    }

    private String name(int pos) {
        return ((TextView) Ui.row(list, pos).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * A sort keeps ten rows, so the count alone can't show a reload; the first title is what
     * changes.
     */
    private void reloaded(String firstName) {
        waitUntil(() -> Ui.count(list) > 0 && name(0).equals(firstName));
    }

    @Test
    public void pagedLoadMoreStopsAndRefreshRestarts() {
        List<Integer> pages = new ArrayList<>();
        // The hook is set after the first page has loaded, so only later page numbers are
        // recorded, and each request is still answered by ShopApi.goodsList.
        TestSupport.server().on("getGoodsList", r -> {
            pages.add(r.num("pageNum"));
            return ShopApi.goodsList(r);
        });
        SmartRefreshLayout srl = a.findViewById(R.id.srl_list);
        srl.autoLoadMore();
        Ui.advance(1500);
        // Page 2 adds the last two of the twelve goods.
        waitUntil(() -> Ui.count(list) == 12);
        // The next load-more starts only once the previous one has finished.
        TestSupport.until(() -> srl.getState() == RefreshState.None);
        srl.autoLoadMore();
        Ui.advance(1500);
        // The second load-more sent no request, so pages still holds only 2 and the list stays at
        // twelve.
        assertEquals("[2]", pages.toString());
        assertEquals(12, Ui.count(list));
        TestSupport.until(() -> srl.getState() == RefreshState.None);
        srl.autoRefresh();
        Ui.advance(1500);
        waitUntil(() -> Ui.count(list) == 10);
        // Refresh asks for page 1 again and replaces the list with its ten rows.
        assertEquals("[2, 1]", pages.toString());
    }

    @Test
    public void searchByKeyword() {
        EditText search = a.findViewById(R.id.et_search);
        search.setText("龙井");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> Ui.count(list) == 2);
        assertEquals("西湖龙井 250g", name(0));
        assertEquals("西湖龙井 500g", name(1));
    }

    @Test
    public void emptySearchIsRefused() {
        EditText search = a.findViewById(R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A short idle lets the toast show; the list keeps its ten rows because nothing was
        // searched.
        TestSupport.idle(300);
        assertEquals(a.getString(R.string.please_input_search_key), ShadowToast.getTextOfLatestToast());
        assertEquals(10, Ui.count(list));
    }

    @Test
    public void sorts() {
        // Each price click reorders the list, and the two clicks give different first rows; each
        // check waits for the expected first title.
        a.findViewById(R.id.tv_price).performClick();
        reloaded("大红袍 250g");
        a.findViewById(R.id.tv_price).performClick();
        reloaded("祁门红茶 100g");
        a.findViewById(R.id.tv_sale_volume).performClick();
        reloaded("西湖龙井 250g");
        assertEquals("安溪铁观音 250g", name(1));
        a.findViewById(R.id.tv_complex).performClick();
        ListView rows = Ui.popup().getContentView().findViewById(R.id.lv_groups);
        // performItemClick with a null view picks a row by position and id alone; choosing
        // position 2 also relabels the complex button.
        rows.performItemClick(null, 2, 2);
        reloaded("凤凰单丛 200g");
        assertEquals("最新", ((TextView) a.findViewById(R.id.tv_complex)).getText().toString());
        rows.performItemClick(null, 1, 1);
        reloaded("西湖龙井 250g");
        assertEquals("祁门红茶 100g", name(1));
        a.findViewById(R.id.cb_self_sale).performClick();
        waitUntil(() -> Ui.count(list) == 6);
    }

    @Test
    public void filterDrawer() {
        a.findViewById(R.id.tv_filter).performClick();
        // Time is advanced so the drawer's opening animation ends before isDrawerOpen is read.
        Ui.animate(a, 1000);
        assertTrue(((DrawerLayout) a.findViewById(R.id.dlt_root)).isDrawerOpen(Gravity.RIGHT));
        RecyclerView cats = a.findViewById(R.id.rv_category), brands = a.findViewById(R.id.rv_brands);
        RecyclerView origins = a.findViewById(R.id.rv_list_from), prices = a.findViewById(R.id.rv_list_price);
        waitUntil(() -> Ui.count(cats) == 3 && Ui.count(brands) == 5 && Ui.count(origins) == 4 && Ui.count(prices) == 3);
        Ui.row(cats, 1).performClick();
        Ui.row(prices, 1).performClick();
        assertTrue(Ui.row(prices, 1).isSelected());
        // Category row 1 together with price row 1 yields two goods.
        a.findViewById(R.id.tv_confirm_filter).performClick();
        reloaded("祁门红茶 250g");
        assertEquals(2, Ui.count(list));
        assertEquals("滇红金芽 200g", name(1));
        a.findViewById(R.id.tv_reset).performClick();
        assertFalse(Ui.row(cats, 1).isSelected());
        // After the reset, one origin plus a typed price range of 70 to 100 gives a different
        // pair.
        Ui.row(origins, 2).performClick();
        ((EditText) a.findViewById(R.id.et_low_price)).setText("70");
        ((EditText) a.findViewById(R.id.et_high_price)).setText("100");
        a.findViewById(R.id.tv_confirm_filter).performClick();
        reloaded("正山小种 250g");
        assertEquals(2, Ui.count(list));
        assertEquals("安溪铁观音 250g", name(1));
        a.findViewById(R.id.tv_reset).performClick();
        // Confirming with nothing chosen brings back the unfiltered first page.
        a.findViewById(R.id.tv_confirm_filter).performClick();
        waitUntil(() -> Ui.count(list) == 10);
    }

    @Test
    public void addToCartFromARow() {
        TestSupport.login("13800000621");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            Ui.row(list, 0).findViewById(R.id.img_add_cart).performClick();
            waitUntil(() -> events.added == 1);
            TestSupport.idle(200);
            assertEquals(a.getString(R.string.add_suc), ShadowToast.getTextOfLatestToast());
        } finally {
            // Unregistering in finally keeps the subscriber off the process-wide default bus for
            // the tests that follow.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void loggedOutGoesToLogin() {
        Ui.row(list, 0).findViewById(R.id.img_add_cart).performClick();
        assertEquals(".ui.login.LoginActivity", Ui.nextStarted(a));
        a.findViewById(R.id.img_to_cart).performClick();
        assertEquals(".ui.login.LoginActivity", Ui.nextStarted(a));
    }

    @Test
    public void opensAProduct() {
        Ui.row(list, 3).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The fourth row opens goods id 4; the default of 0 makes a missing extra fail.
        assertEquals(4, next.getIntExtra("goods_id", 0));
        assertTrue(next.getComponent().getClassName().endsWith("ProductDetailActivity"));
    }

    public static class Events {
        int added;

        @Subscribe
        public void onAdd(OnAddCartEvent e) {
            added++;
        }
    }
}
