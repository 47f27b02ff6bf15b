/*
 * Checks the product detail screen against the cloudstub server: its fields, the banner and
 * tab-linked scrolling, favouriting, the spec and quantity popup, adding to the cart, buying now,
 * the login redirects when logged out, and the full-screen picture viewer. open is shared with
 * AllCommentActivityTest and returns only once the product name and its review section have
 * loaded. The @Before step marks the app logged out, so tests that need a user log in themselves.
 * Tests that replace the server's getGoodsInfo handler put the original back in finally.
 */
package com.dravalia.tea.shop;

import static com.dravalia.tea.TestSupport.text;
import static com.dravalia.tea.TestSupport.texts;
import static com.dravalia.tea.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.cart.CartActivity;
import com.dravalia.tea.ui.home.ProductDetailActivity;
import com.dravalia.tea.ui.my.CollectionActivity;
import com.dravalia.tea.util.BaseUtils;
import com.flyco.tablayout.CommonTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cloudstub.CloudServer;

/** Issue 6 jobs 3-8: product detail, favourite, spec and quantity, add to cart, buy now, pictures. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Before
    public void loggedOut() {
        Config.isLogin = false;
    }

    static ProductDetailActivity open(int goodsId) {
        ProductDetailActivity a = TestSupport.open(ProductDetailActivity.class,
                new Intent().putExtra("goods_id", goodsId));
        TextView name = a.findViewById(R.id.tv_name);
        // && binds tighter than ||, so the wait ends once the name is filled and either the review
        // block or the no-review note is visible.
        waitUntil(() -> name.getText().length() > 0 && a.findViewById(R.id.llt_assess).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.tv_no_assess_remain).getVisibility() == View.VISIBLE && name.getText().length() > 0);
        TestSupport.idle(200);
        return a;
    }

    private static View popupView(int id) {
        // Looks the view up in the popup currently shown, so a popup must be open.
        return Ui.popup().getContentView().findViewById(id);
    }

    @Test
    public void showsTheProductAndItsSections() {
        ProductDetailActivity a = open(1);
        String t = texts(a);
        assertTrue(t, t.contains("|西湖龙井 250g|明前头采，豆香馥郁|满99元包邮，48小时内发货|"));
        assertEquals("¥128.00", text(a, R.id.tv_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_region_price).getVisibility());
        // This product shows a second, higher price; goods 2 below has none and hides it.
        assertEquals("¥158.00", text(a, R.id.tv_region_price));
        assertEquals("1/3", text(a, R.id.tv_banner_img_no));
        assertEquals("(12)", text(a, R.id.tv_assess_num));
        // 75% matches 9 good reviews out of 12, the counts the full review list shows.
        assertEquals("75%", text(a, R.id.tv_good_assess_rate));
        assertEquals("东篱", text(a, R.id.tv_assess_name));
        assertEquals("与描述不符", text(a, R.id.tv_assess_content));
        assertTrue(text(a, R.id.tv_buy_goods).startsWith("2023-11-"));
        assertEquals("茗源自营旗舰店", text(a, R.id.tv_shop_name));
        ((ViewPager) a.findViewById(R.id.vp_ban)).setCurrentItem(2);
        // The counter follows the pager: item 2 reads 3/3.
        assertEquals("3/3", text(a, R.id.tv_banner_img_no));

        View assess = a.findViewById(R.id.v_line_assess), detail = a.findViewById(R.id.v_line_detail);
        CommonTabLayout tabs = a.findViewById(R.id.ctl_title);
        // Scrolling to each section's divider line moves the title tab: detail is tab 2, reviews
        // tab 1 and the top tab 0.
        a.findViewById(R.id.sl_root).scrollTo(0, detail.getTop());
        assertEquals(2, tabs.getCurrentTab());
        a.findViewById(R.id.sl_root).scrollTo(0, assess.getTop());
        assertEquals(1, tabs.getCurrentTab());
        a.findViewById(R.id.sl_root).scrollTo(0, 0);
        assertEquals(0, tabs.getCurrentTab());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        Ui.advance(2000);
        // Tapping tab 2 scrolls until the detail line sits 50 dp below the top; two seconds of
        // time let the scroll finish.
        assertEquals(detail.getTop() - BaseUtils.dp2px(50), a.findViewById(R.id.sl_root).getScrollY());

        ProductDetailActivity same = open(2);
        assertEquals("¥238.00", text(same, R.id.tv_price));
        // Without a second price the view is GONE, not merely empty.
        assertEquals(View.GONE, same.findViewById(R.id.tv_region_price).getVisibility());
    }

    @Test
    public void favouriteFlips() {
        TestSupport.login("13800000631");
        ProductDetailActivity a = open(5);
        TextView collect = a.findViewById(R.id.tv_collect);
        assertFalse(collect.isSelected());
        collect.performClick();
        waitUntil(collect::isSelected);
        assertEquals(a.getString(R.string.cancel_collection), collect.getText().toString());
        Activity favourites = TestSupport.open(CollectionActivity.class, new Intent());
        // The favourites screen fetches from the same server, so the product appears there.
        waitUntil(() -> texts(favourites).contains("|祁门红茶 100g|"));

        ProductDetailActivity again = open(5);
        // A fresh screen reads the favourite state back, so it starts selected.
        assertTrue(((TextView) again.findViewById(R.id.tv_collect)).isSelected());
        again.findViewById(R.id.tv_collect).performClick();
        waitUntil(() -> !again.findViewById(R.id.tv_collect).isSelected());
        assertEquals(a.getString(R.string.collection_txt), text(again, R.id.tv_collect));
        Activity after = TestSupport.open(CollectionActivity.class, new Intent());
        // Absence can't be waited for, so a fixed idle gives the list time to load before the name
        // is checked as missing.
        TestSupport.idle(1500);
        assertFalse(texts(after).contains("祁门红茶 100g"));
    }

    @Test
    public void specAndQuantity() {
        TestSupport.login("13800000632");
        ProductDetailActivity a = open(1);
        a.findViewById(R.id.tv_add_to_cart).performClick();
        assertTrue(Ui.popup().isShowing());
        TextView num = (TextView) popupView(R.id.tv_goods_num);
        popupView(R.id.tv_increase).performClick();
        popupView(R.id.tv_increase).performClick();
        // Two increments from the start value of 1 make 3.
        assertEquals("3", num.getText().toString());
        assertEquals("已选：3件", ((TextView) popupView(R.id.tv_num)).getText().toString());
        for (int i = 0; i < 4; i++) {
            popupView(R.id.tv_decrease).performClick();
        }
        // Four decrements from 3 stop at 1; the count never goes below one.
        assertEquals("1", num.getText().toString());
        num.performClick();
        // Tapping the number opens a dialog where a quantity can be typed directly.
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.et_num)).setText("5");
        typed.findViewById(R.id.tv_confirm).performClick();
        assertEquals("5", num.getText().toString());

        ViewGroup tags = (ViewGroup) popupView(R.id.flt_tag);
        assertEquals(2, tags.getChildCount());
        TextView tag500 = tags.getChildAt(1).findViewById(R.id.tv_tag);
        assertEquals("500g", tag500.getText().toString());
        assertFalse(tag500.isSelected());
        // Choosing the other spec loads that goods into the page: the name, the price, the popup
        // price and the selected tag all switch.
        tag500.performClick();
        waitUntil(() -> "西湖龙井 500g".equals(text(a, R.id.tv_name)));
        assertEquals("¥238.00", text(a, R.id.tv_price));
        assertEquals("¥238.00", ((TextView) popupView(R.id.tv_price)).getText().toString());
        assertTrue(((ViewGroup) popupView(R.id.flt_tag)).getChildAt(1).findViewById(R.id.tv_tag).isSelected());
        waitUntil(() -> a.findViewById(R.id.tv_no_assess_remain).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.llt_assess).getVisibility());
        // That spec has no reviews, so the no-review note shows and the count reads (0).
        assertEquals("(0)", text(a, R.id.tv_assess_num));
    }

    @Test
    public void addToCart() {
        TestSupport.login("13800000633");
        ProductDetailActivity a = open(9);
        CommodityActivityTest.Events events = new CommodityActivityTest.Events();
        EventBus.getDefault().register(events);
        try {
            a.findViewById(R.id.tv_add_to_cart).performClick();
            popupView(R.id.tv_increase).performClick();
            // Confirming closes the popup at once, before the add event arrives.
            popupView(R.id.tv_add_cart).performClick();
            assertFalse(Ui.popup().isShowing());
            waitUntil(() -> events.added == 1);
            TestSupport.idle(200);
            assertEquals(a.getString(R.string.add_suc), ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        Activity cart = TestSupport.open(CartActivity.class, new Intent());
        // The cart screen lists the added goods.
        waitUntil(() -> texts(cart).contains("|大红袍 125g|"));
    }

    @Test
    public void buyNow() {
        TestSupport.login("13800000634");
        ProductDetailActivity a = open(6);
        a.findViewById(R.id.tv_buy_now).performClick();
        popupView(R.id.tv_buy_now).performClick();
        // peekNextStartedActivity leaves the intent in the queue, unlike getNextStartedActivity.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shadowOf(a).peekNextStartedActivity().getComponent().getClassName().endsWith(".ui.order.OrderActivity"));
        Activity order = Ui.follow(a);
        waitUntil(() -> texts(order).contains("|祁门红茶 250g|"));
    }

    @Test
    public void failedOrShoplessLoadKeepsTheButtonsSafe() {
        TestSupport.login("13800000635");
        ProductDetailActivity a = TestSupport.open(ProductDetailActivity.class, new Intent().putExtra("goods_id", 9999));
        // Id 9999 has no goods; the wait ends when the failure dialog with a confirm button shows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().cancel();
        // With nothing loaded, the collect button, the web tab and the shop link must not crash;
        // the shop link gives a toast asking the user to check the network.
        a.findViewById(R.id.tv_collect).performClick();
        ((ViewGroup) ((CommonTabLayout) a.findViewById(R.id.clt_web)).getChildAt(0)).getChildAt(1).performClick();
        TestSupport.click(a.findViewById(R.id.llt_bottom_to_shop));
        assertEquals("请检查网络后，重新打开页面", ShadowToast.getTextOfLatestToast());

        CloudServer.Endpoint goodsInfo = TestSupport.server().endpoint("getGoodsInfo");
        TestSupport.server().on("getGoodsInfo", r -> {
            // The original handler builds the reply and shopInfo is removed from it, so the page
            // loads without shop data.
            Map<?, ?> d = (Map<?, ?>) goodsInfo.handle(r);
            d.remove("shopInfo");
            return d;
        });
        try {
            // The review count still loads when the shop data is absent.
            assertEquals("(12)", text(open(1), R.id.tv_assess_num));
        } finally {
            // The original handler goes back even if open or the assertion fails.
            TestSupport.server().on("getGoodsInfo", goodsInfo);
        }
    }

    @Test
    public void loggedOutGoesToLogin() {
        ProductDetailActivity a = open(1);
        a.findViewById(R.id.tv_collect).performClick();
        // Each of the three actions sends a logged-out user to the login screen instead.
        assertEquals(".ui.login.LoginActivity", Ui.nextStarted(a));
        a.findViewById(R.id.tv_add_to_cart).performClick();
        assertEquals(".ui.login.LoginActivity", Ui.nextStarted(a));
        a.findViewById(R.id.tv_buy_now).performClick();
        assertEquals(".ui.login.LoginActivity", Ui.nextStarted(a));
    }

    @Test
    public void picturesFullScreen() {
        ProductDetailActivity a = open(1);
        ViewPager pager = a.findViewById(R.id.vp_ban);
        pager.setCurrentItem(1, false);
        TestSupport.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager children are not kept in page order, so the child whose left edge equals
            // the scroll offset is the page on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Activity scan = Ui.follow(a);
        assertEquals("2/3", text(scan, R.id.tv_title));
        // Opened from the banner rather than from a review, the viewer hides the review block.
        assertEquals(View.GONE, scan.findViewById(R.id.llt_assess).getVisibility());
        ((ViewPager) scan.findViewById(R.id.vp_container)).setCurrentItem(2);
        assertEquals("3/3", text(scan, R.id.tv_title));
    }
}
