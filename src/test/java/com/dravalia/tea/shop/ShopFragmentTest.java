/*
 * Checks the shop tab of MainActivity. Once the carousel, its dots, the picks and the categories
 * have loaded, each entry must start the right screen with the right extras. The carousel must
 * turn by itself and wrap from its last page back to the first, and a video entry must show the
 * frame the shadow media retriever gives for its URL. shop opens a fresh MainActivity each time
 * and stores it in main, from which next reads the started intents.
 */
package com.dravalia.tea.shop;

import static com.dravalia.tea.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.VideoView;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloudstub.CloudServer;

/** Issue 6 job 1: the shop home (carousel with dots and pictures, picks, categories) and where each entry leads; issue 15: the carousel turns by itself, a video page shows its first frame. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    private MainActivity main;

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Shows the page and clicks it, found by where it lies, as the carousel's timer may be turning pages. */
    private void clickPage(ViewPager pager, int position) {
        // Jumping without animation puts the page at position times the pager width; matching that
        // left edge finds the page's view whatever order the children are in.
        pager.setCurrentItem(position, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) pager.getChildAt(i).performClick();
        }
    }

    /** The Shop tab as MainActivity shows it. */
    private View shop() {
        Config.isLogin = false;
        main = TestSupport.open(MainActivity.class, new Intent());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.clt_menu)).getChildAt(0)).getChildAt(1).performClick();
        TestSupport.idle(100);
        View shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) shop = f.getView();
        }
        // Null if no ShopFragment is attached yet.
        return shop;
    }

    /** The dot of the page shown is the checked one. */
    private void dotFollows(ViewPager pager, RadioGroup dots) {
        // The dot index must equal the page index, so there is one dot per carousel page.
        assertTrue(((RadioButton) dots.getChildAt(pager.getCurrentItem())).isChecked());
    }

    @Test
    public void shopHomeAndItsEntries() {
        View shop = shop();
        RadioGroup dots = shop.findViewById(R.id.rg_dot);
        RecyclerView picks = shop.findViewById(R.id.rv_list);
        ViewGroup sort = shop.findViewById(R.id.ll_sort);
        // Three pages, the picks ready and three categories.
        waitUntil(() -> dots.getChildCount() == 3 && picks.getAdapter() != null && sort.getChildCount() == 3);
        assertEquals(4, Ui.count(picks));
        ViewPager pager = shop.findViewById(R.id.vp_ban);
        dotFollows(pager, dots);
        // No test code turns the pager here, so reaching page 1 shows the carousel moved by
        // itself.
        waitUntil(() -> pager.getCurrentItem() == 1);
        dotFollows(pager, dots);
        pager.setCurrentItem(0);
        // From page 0 it turns to page 1 again.
        waitUntil(() -> pager.getCurrentItem() != 0);
        assertEquals(1, pager.getCurrentItem());

        ImageView page = (ImageView) pager.getChildAt(0);
        // The first page's picture is loaded before any click.
        waitUntil(() -> page.getDrawable() != null);
        clickPage(pager, 1);
        dotFollows(pager, dots);
        Intent byIds = next();
        // This entry carries goods ids joined by commas; the list screen opened with the same
        // intent shows just those three.
        assertEquals("1,2,3", byIds.getStringExtra("goods_ids"));
        CommodityActivity list = TestSupport.open(CommodityActivity.class, byIds);
        waitUntil(() -> Ui.count(list.findViewById(R.id.rv_list)) == 3);
        clickPage(pager, 0);
        Intent web = next();
        // This entry opens a web page with its own url and title extras.
        assertTrue(web.getComponent().getClassName().endsWith("GeneralWebActivity"));
        assertEquals("https://cloud.example:6652/doc/new-tea.html", web.getStringExtra("url"));
        assertEquals("新茶上市", web.getStringExtra("title"));
        clickPage(pager, 2);
        assertEquals(9, next().getIntExtra("goods_id", 0));
        waitUntil(() -> pager.getCurrentItem() != 2);
        // From the last page the carousel wraps to page 0.
        assertEquals(0, pager.getCurrentItem());
        dotFollows(pager, dots);

        Ui.row(picks, 1).performClick();
        Intent product = next();
        assertTrue(product.getComponent().getClassName().endsWith("ProductDetailActivity"));
        assertEquals(5, product.getIntExtra("goods_id", 0));
        sort.getChildAt(1).findViewById(R.id.img_logo).performClick();
        Intent byCat = next();
        // Category index 1 carries cat_id 2, and the list for it holds four goods.
        assertEquals(2, byCat.getIntExtra("cat_id", 0));
        CommodityActivity cat = TestSupport.open(CommodityActivity.class, byCat);
        waitUntil(() -> Ui.count(cat.findViewById(R.id.rv_list)) == 4);

        shop.findViewById(R.id.tv_search).performClick();
        assertEquals(".ui.shop.CommodityActivity", next().getComponent().getShortClassName());
        shop.findViewById(R.id.tv_to_cart).performClick();
        assertEquals(".ui.cart.CartActivity", next().getComponent().getShortClassName());
    }

    @Test
    public void videoPageShowsItsFirstFrame() {
        String url = "https://cloud.example:6652/video/brew.mp4";
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 120, 60));
        // The shadow retriever returns this 8 by 8 bitmap for the url at time 0, so the page's
        // background can be compared pixel for pixel.
        ShadowMediaMetadataRetriever.addFrame(url, 0, frame);
        CloudServer.Endpoint indexBlock = TestSupport.server().endpoint("getIndexBlock");
        TestSupport.server().on("getIndexBlock", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> d = (Map<String, Object>) indexBlock.handle(r);
            // A new list takes the carousel entries, so appending the video entry leaves the list
            // the original handler returned unchanged.
            List<Object> ban = new ArrayList<>((List<?>) d.get("carouselList"));
            Map<String, Object> video = new HashMap<>();
            video.put("name", "冲泡演示");
            video.put("ctype", 7);
            video.put("extend", url);
            ban.add(video);
            d.put("carouselList", ban);
            return d;
        });
        try {
            View shop = shop();
            RadioGroup dots = shop.findViewById(R.id.rg_dot);
            // Four dots: the three stock pages plus the added entry.
            waitUntil(() -> dots.getChildCount() == 4);
            ViewGroup pager = shop.findViewById(R.id.vp_ban);
            VideoView video = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof VideoView) video = (VideoView) pager.getChildAt(i);
            }
            // sameAs compares size, config and pixels, so the background must be the registered
            // frame.
            assertTrue(((BitmapDrawable) video.getBackground()).getBitmap().sameAs(frame));
        } finally {
            // The stock handler goes back even when an assertion fails.
            TestSupport.server().on("getIndexBlock", indexBlock);
        }
    }
}
