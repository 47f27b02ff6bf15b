package com.dravalia.tea.aftersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravalia.tea.Config;
import com.dravalia.tea.Constants;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.aftersale.AfterSaleActivity;
import com.dravalia.tea.ui.aftersale.AfterSaleApplyActivity;
import com.dravalia.tea.ui.aftersale.AfterSaleProgressDetailActivity;
import com.dravalia.tea.ui.aftersale.ExpressActivity;
import com.dravalia.tea.ui.cart.AddrListActivity;
import com.dravalia.tea.util.NumFormatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cloudstub.AfterSaleApi;
import cloudstub.CloudServer;
import cloudstub.ShopApi;

/** Issue 8 jobs 9-11: the after-sale hub, applying for after-sale, and the detail with the return shipment. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
    CloudServer.User u;
    ActivityController<AfterSaleActivity> hub;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void close() {
        if (hub != null) hub.pause().stop().destroy();
    }

    /** Opens the hub as the My tab's after-sale row does (no extras). */
    AfterSaleActivity openHub() {
        hub = Robolectric.buildActivity(AfterSaleActivity.class).setup();
        return hub.get();
    }

    RecyclerView list(int tab) {
        Fragment f = hub.get().getSupportFragmentManager().getFragments().get(tab);
        return f.getView().findViewById(R.id.rv_list);
    }

    static View holder(RecyclerView rv, int i) {
        TestSupport.waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    View goods(int order, int line) {
        return holder(holder(list(0), order).findViewById(R.id.rv_list), line);
    }

    static void click(View v) {
        v.performClick();
        TestSupport.idle(50);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hub_listsReceivedGoodsAndProgress() {
        // TODO: received order with goods 1 x2, a paid but not received order with goods 3
        AfterSaleActivity a = openHub();
        TestSupport.waitUntil(() -> list(0).getAdapter().getItemCount() == 1);
        String t = TestSupport.texts(a);
        assertTrue(t, t.contains((String) ShopApi.goods(1).get("goods_name")));
        assertFalse(t, t.contains((String) ShopApi.goods(3).get("goods_name")));
        TextView apply = goods(0, 0).findViewById(R.id.tv_to_apply);
        assertTrue(apply.isEnabled());
        assertEquals(a.getString(R.string.apply_after_sale), apply.getText().toString());
        ((ViewPager) a.findViewById(R.id.vp_container)).setCurrentItem(1);
        TestSupport.idle(100);
        assertEquals(0, list(1).getAdapter().getItemCount());
    }
}
