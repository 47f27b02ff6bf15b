package com.dravalia.tea.shop;

import static com.dravalia.tea.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.shop.CommodityActivity;
import com.dravalia.tea.ui.shop.ShopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 job 1: the shop home (carousel with dots and pictures, picks, categories) and where each entry leads. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    private MainActivity main;

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void clickPage(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        TestSupport.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
    }

    @Test
    public void shopHomeAndItsEntries() {
        Config.isLogin = false;
        main = TestSupport.open(MainActivity.class, new Intent());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.clt_menu)).getChildAt(0)).getChildAt(1).performClick();
        TestSupport.idle(100);
        View shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) shop = f.getView();
        }
        RadioGroup dots = shop.findViewById(R.id.rg_dot);
        RecyclerView picks = shop.findViewById(R.id.rv_list);
        ViewGroup sort = shop.findViewById(R.id.ll_sort);
        waitUntil(() -> dots.getChildCount() == 3 && picks.getAdapter() != null && sort.getChildCount() == 3);
        assertEquals(4, Ui.count(picks));
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());

        ViewPager pager = shop.findViewById(R.id.vp_ban);
        ImageView page = (ImageView) pager.getChildAt(0);
        waitUntil(() -> page.getDrawable() != null);
        clickPage(pager, 1);
        assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
        Intent byIds = next();
        assertEquals("1,2,3", byIds.getStringExtra("goods_ids"));
        CommodityActivity list = TestSupport.open(CommodityActivity.class, byIds);
        waitUntil(() -> Ui.count(list.findViewById(R.id.rv_list)) == 3);
        clickPage(pager, 0);
        Intent web = next();
        assertTrue(web.getComponent().getClassName().endsWith("GeneralWebActivity"));
        assertEquals("http://cloud.example:6652/doc/new-tea.html", web.getStringExtra("url"));
        assertEquals("新茶上市", web.getStringExtra("title"));
        clickPage(pager, 2);
        assertEquals(9, next().getIntExtra("goods_id", 0));

        Ui.row(picks, 1).performClick();
        Intent product = next();
        assertTrue(product.getComponent().getClassName().endsWith("ProductDetailActivity"));
        assertEquals(5, product.getIntExtra("goods_id", 0));
        sort.getChildAt(1).findViewById(R.id.img_logo).performClick();
        Intent byCat = next();
        assertEquals(2, byCat.getIntExtra("cat_id", 0));
        CommodityActivity cat = TestSupport.open(CommodityActivity.class, byCat);
        waitUntil(() -> Ui.count(cat.findViewById(R.id.rv_list)) == 4);

        shop.findViewById(R.id.tv_search).performClick();
        assertEquals(".ui.shop.CommodityActivity", next().getComponent().getShortClassName());
        shop.findViewById(R.id.tv_to_cart).performClick();
        assertEquals(".ui.cart.CartActivity", next().getComponent().getShortClassName());
    }
}
