/*
 * Exercises the cart screen under Robolectric against the cloudstub servers. Each test logs a
 * fresh user in, seeds cart lines through CartApi, opens CartActivity and clicks views found in
 * two levels of RecyclerView: an outer row per shop and an inner row per goods. Expected totals
 * come from ShopApi prices, the same stub data the app reads. Assertions check both the on-screen
 * text and the server's cart lines, polling with until or waitUntil while the app's server calls
 * complete.
 */
package com.dravalia.tea.cart;

import static com.dravalia.tea.TestSupport.confirmDialog;
import static com.dravalia.tea.TestSupport.click;
import static com.dravalia.tea.TestSupport.text;
import static com.dravalia.tea.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.bean.OrderResultBean;
import com.dravalia.tea.event.OnAddCartEvent;
import com.dravalia.tea.ui.cart.CartActivity;
import com.dravalia.tea.ui.order.OrderActivity;
import com.dravalia.tea.ui.shop.CommodityActivity;
import com.dravalia.tea.util.NumFormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import cloudstub.CartApi;
import cloudstub.CloudServer;
import cloudstub.ShopApi;

/** Issue 7 jobs 1-5: the cart screen against the server stand-in. Goods 1 and 5 are shop 1's, goods 3 shop 2's. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private CloudServer.User user;
    private CartActivity a;
    /**
     * Cart line ids returned by CartApi.add, in the order the goods were passed to open, used to
     * check each line on the server.
     */
    private int[] cartIds;

    /** Logs a new user in, puts the goods into the server's cart (one each) and opens the cart as the app does. */
    private void open(String mobile, int... goods) {
        // Each mobile number gives a new user with an empty cart, so a test may call open twice to
        // get an empty-cart screen.
        user = TestSupport.login(mobile);
        cartIds = new int[goods.length];
        for (int i = 0; i < goods.length; i++) cartIds[i] = CartApi.add(user, goods[i], 1);
        a = Robolectric.buildActivity(CartActivity.class).setup().get();
        // With no goods there is no row to wait for; the caller checks the empty view instead.
        if (goods.length > 0) until(() -> rows().getAdapter().getItemCount() > 0 && rows().findViewHolderForAdapterPosition(0) != null);
    }

    private String numText() {
        // Reads the quantity shown on the first goods row of the first shop.
        return ((TextView) goods(0, 0).findViewById(R.id.tv_num)).getText().toString();
    }

    private RecyclerView rows() {
        return a.findViewById(R.id.rv_list);
    }

    private View shop(int i) {
        return rows().findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The j-th goods inside shop row i's own inner list; both levels must already be laid out.
     */
    private View goods(int i, int j) {
        RecyclerView inner = shop(i).findViewById(R.id.rv_order_goods);
        return inner.findViewHolderForAdapterPosition(j).itemView;
    }

    private int price(int goodsId, String key) {
        // Going through Number accepts whatever numeric type the stub map holds for a price.
        return ((Number) ShopApi.goods(goodsId).get(key)).intValue();
    }

    private int num(int cartId) {
        // Reads one line's goods_num from the server; the line must still exist or get(0) throws.
        return (int) CartApi.lines(user, Arrays.asList(cartId)).get(0).get("goods_num");
    }

    @Test
    public void listsGoodsByShop_emptyOffersGoodsList() {
        open("13870000001", 1, 3, 5);
        // Three lines from two shops give two outer rows, and shop row 0 holds two inner rows.
        assertEquals(2, rows().getAdapter().getItemCount());
        String t = TestSupport.texts(a);
        for (int g : new int[]{1, 3, 5}) assertTrue(t, t.contains((String) ShopApi.goods(g).get("goods_name")));
        assertTrue(t, t.contains((String) ShopApi.shop(1).get("shop_name")) && t.contains((String) ShopApi.shop(2).get("shop_name")));
        RecyclerView inner = shop(0).findViewById(R.id.rv_order_goods);
        assertEquals(2, inner.getAdapter().getItemCount());

        open("13870000002");
        // The second open replaces a with an empty-cart user's screen, which shows llt_null.
        until(() -> a.findViewById(R.id.llt_null).getVisibility() == View.VISIBLE);
        click(a.findViewById(R.id.btn_to_communitry));
        assertEquals(CommodityActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ticksGoodsShopAndAll_totalsFollow() {
        open("13870000003", 1, 3);
        int p1 = price(1, "shop_price"), m1 = price(1, "market_price"), p3 = price(3, "shop_price"), m3 = price(3, "market_price");
        // Ticking one goods fills all four totals: shop-price sum, market-price sum, their
        // difference as relief, and the pay count, e.g. shop price 100 and market price 150 give
        // relief 50 and a count of 1.
        click(goods(0, 0).findViewById(R.id.img_check_state));
        assertTrue(goods(0, 0).findViewById(R.id.img_check_state).isSelected());
        assertEquals(NumFormatUtils.formatPrice(p1), text(a, R.id.tv_total_price));
        assertEquals(NumFormatUtils.formatPrice(m1), text(a, R.id.tv_region_total_price));
        assertEquals(a.getString(R.string.relief_signal, NumFormatUtils.formatPrice(m1 - p1)), text(a, R.id.tv_offer_price));
        assertEquals(a.getString(R.string.to_pay_with_num, 1), text(a, R.id.tv_to_pay));

        // Ticking a shop's box ticks every goods in it, so the totals add goods 3's prices to
        // goods 1's.
        click(shop(1).findViewById(R.id.img_check_state));
        assertTrue(goods(1, 0).findViewById(R.id.img_check_state).isSelected());
        assertEquals(NumFormatUtils.formatPrice(p1 + p3), text(a, R.id.tv_total_price));
        assertEquals(a.getString(R.string.relief_signal, NumFormatUtils.formatPrice(m1 + m3 - p1 - p3)), text(a, R.id.tv_offer_price));

        // The first press of tv_check_all_pay ticks everything (count 2); the second clears every
        // tick and the totals return to zero.
        click(a.findViewById(R.id.tv_check_all_pay));
        assertEquals(NumFormatUtils.formatPrice(p1 + p3), text(a, R.id.tv_total_price));
        assertEquals(a.getString(R.string.to_pay_with_num, 2), text(a, R.id.tv_to_pay));
        click(a.findViewById(R.id.tv_check_all_pay));
        assertFalse(goods(0, 0).findViewById(R.id.img_check_state).isSelected());
        assertEquals(NumFormatUtils.formatPrice(0), text(a, R.id.tv_total_price));
        assertEquals(a.getString(R.string.to_pay_with_num, 0), text(a, R.id.tv_to_pay));
    }

    @Test
    public void changesQuantity_byButtonsAndDialog() {
        open("13870000004", 1);
        int cartId = cartIds[0], p1 = price(1, "shop_price");
        click(goods(0, 0).findViewById(R.id.img_check_state));
        // The increase is sent to the server; the wait covers the reply, then num confirms the
        // server quantity.
        click(goods(0, 0).findViewById(R.id.tv_increase));
        until(() -> numText().equals("2"));
        assertEquals(2, num(cartId));
        assertEquals(NumFormatUtils.formatPrice(2 * p1), text(a, R.id.tv_total_price));

        click(goods(0, 0).findViewById(R.id.tv_decrease));
        until(() -> numText().equals("1"));
        assertEquals(1, num(cartId));

        // Tapping the quantity opens a dialog; confirming its et_num value sets the line to that
        // number.
        click(goods(0, 0).findViewById(R.id.tv_num));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_num)).setText("5");
        d.findViewById(R.id.tv_confirm).performClick();
        until(() -> numText().equals("5"));
        assertEquals(5, num(cartId));
        assertEquals(NumFormatUtils.formatPrice(5 * p1), text(a, R.id.tv_total_price));
        assertEquals(a.getString(R.string.to_pay_with_num, 5), text(a, R.id.tv_to_pay));
    }

    @Test
    public void deletesTickedInEditMode_nothingTickedIsRefused() {
        open("13870000005", 1, 3, 5);
        // tv_right switches the screen into edit mode, which shows the delete bar.
        click(a.findViewById(R.id.tv_right));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlt_delete).getVisibility());
        // Deleting with nothing ticked only toasts and opens no dialog.
        click(a.findViewById(R.id.tv_delete));
        assertEquals(a.getString(R.string.at_least_check_one), ShadowToast.getTextOfLatestToast());

        // Ticks the second goods of shop row 0 and all of shop row 1; after the delete only goods
        // 1 is left.
        click(goods(0, 1).findViewById(R.id.img_check_state));
        click(shop(1).findViewById(R.id.img_check_state));
        click(a.findViewById(R.id.tv_delete));
        confirmDialog();
        until(() -> rows().getAdapter().getItemCount() == 1);
        String t = TestSupport.texts(a);
        assertTrue(t, t.contains((String) ShopApi.goods(1).get("goods_name")));
        assertFalse(t, t.contains((String) ShopApi.goods(3).get("goods_name")) || t.contains((String) ShopApi.goods(5).get("goods_name")));
        // Of the three seeded lines, exactly one is still on the server.
        assertEquals(1, CartApi.lines(user, Arrays.stream(cartIds).boxed().collect(Collectors.toList())).size());

        // deleting the last one ends edit mode; goods added again are ticked for paying
        click(goods(0, 0).findViewById(R.id.img_check_state));
        click(a.findViewById(R.id.tv_delete));
        confirmDialog();
        until(() -> a.findViewById(R.id.llt_null).getVisibility() == View.VISIBLE);
        // A cart line added on the server alone does not show; posting OnAddCartEvent makes the
        // screen reload.
        CartApi.add(user, 3, 1);
        EventBus.getDefault().post(new OnAddCartEvent());
        until(() -> rows().getAdapter().getItemCount() == 1 && rows().findViewHolderForAdapterPosition(0) != null);
        click(goods(0, 0).findViewById(R.id.img_check_state));
        // Edit mode ended with the last delete, so this tick counts toward paying.
        assertTrue(goods(0, 0).findViewById(R.id.img_check_state).isSelected());
        assertEquals(a.getString(R.string.to_pay_with_num, 1), text(a, R.id.tv_to_pay));
    }

    @Test
    public void swipeDeletesThatRow() {
        open("13870000007", 1, 5);
        // the second goods row's swipe menu: its delete item, then confirm
        ((ViewGroup) ((ViewGroup) goods(0, 1)).getChildAt(1)).getChildAt(0).performClick();
        confirmDialog();
        // The swipe delete removes only that goods row, leaving one inner row.
        until(() -> ((RecyclerView) shop(0).findViewById(R.id.rv_order_goods)).getAdapter().getItemCount() == 1);
        assertEquals(1, CartApi.lines(user, Arrays.asList(cartIds[0])).size());
        assertEquals(0, CartApi.lines(user, Arrays.asList(cartIds[1])).size());
    }

    @Test
    public void settlesTickedGoods_nothingTickedIsRefused() {
        open("13870000006", 1, 3);
        // Paying with nothing ticked is refused with the same toast as deleting.
        click(a.findViewById(R.id.tv_to_pay));
        assertEquals(a.getString(R.string.at_least_check_one), ShadowToast.getTextOfLatestToast());

        // Ticks only goods 3, the single goods in shop row 1.
        click(goods(1, 0).findViewById(R.id.img_check_state));
        click(a.findViewById(R.id.tv_to_pay));
        Intent[] next = new Intent[1];
        // Settling calls the server before OrderActivity starts, so the test waits for the started
        // Intent.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(OrderActivity.class.getName(), next[0].getComponent().getClassName());
        // The order screen is opened with from set to 1, and the settled lines travel under
        // "data".
        assertEquals(1, next[0].getIntExtra("from", 0));
        OrderResultBean order = (OrderResultBean) next[0].getSerializableExtra("data");
        assertEquals(1, order.getData().getCartList().size());
        assertEquals(3, order.getData().getCartList().get(0).getGoods_id());
    }
}
