/*
 * Checks the favourites screen end to end. The test favourites goods 1 to 12, opens the screen
 * from the My tab, waits for a first page of 10 rows and loads more to reach 12. The first row is
 * goods 12, so the list is newest first, and tapping it must open the product detail with that id.
 * Deleting with nothing ticked is refused; ticking the last and first rows and confirming removes
 * goods 1 and 12 on the server and leaves 10 rows.
 */
package com.dravalia.tea.my;

import static com.dravalia.tea.TestSupport.confirmDialog;
import static com.dravalia.tea.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.home.ProductDetailActivity;
import com.dravalia.tea.ui.my.CollectionActivity;
import com.dravalia.tea.util.WebUrl;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudServer;
import cloudstub.MyApi;
import cloudstub.ShopApi;

/** Issue 9 job 8: favourites listed page by page, opened, ticked and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends MyScreens {
    CollectionActivity a;

    RecyclerView rows() {
        return a.findViewById(R.id.rv_collections);
    }

    /**
     * Scrolls and then waits, because a RecyclerView has holders only for positions that are laid
     * out; otherwise a far row would give null.
     */
    View row(int i) {
        rows().scrollToPosition(i);
        TestSupport.waitUntil(() -> rows().findViewHolderForAdapterPosition(i) != null);
        return rows().findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void favourites_pagesOpenTickAndCancel() {
        CloudServer.User u = TestSupport.login("13890000031");
        openMy();
        for (int g = 1; g <= 12; g++) TestSupport.call(WebUrl.collectGoods, "goods_id", g);
        click(my.getView().findViewById(R.id.rl_my_fav));
        // Builds the screen from the intent that the My row started.
        a = Robolectric.buildActivity(CollectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> rows().getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) a.findViewById(R.id.srl_list)).autoLoadMore();
        TestSupport.waitUntil(() -> rows().getAdapter().getItemCount() == 12);

        click(row(0));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("goods_id", 0));

        click(a.findViewById(R.id.tv_title_right));
        assertEquals("至少选择一个商品", ShadowToast.getTextOfLatestToast());
        // Row 11 is goods 1 and row 0 is goods 12, matching the collect ids checked below.
        click(row(11).findViewById(R.id.cb_check));
        click(row(0).findViewById(R.id.cb_check));
        click(a.findViewById(R.id.tv_title_right));
        confirmDialog();
        TestSupport.waitUntil(() -> MyApi.collectId(u, 1) == 0 && MyApi.collectId(u, 12) == 0);
        TestSupport.waitUntil(() -> rows().getAdapter().getItemCount() == 10);
        String t = TestSupport.texts(a);
        assertFalse(t, t.contains((String) ShopApi.goods(12).get("goods_name")));
        assertTrue(t, t.contains((String) ShopApi.goods(11).get("goods_name")));
    }
}
