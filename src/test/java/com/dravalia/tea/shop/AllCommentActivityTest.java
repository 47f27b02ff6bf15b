/*
 * Drives the full review list opened from a product page while logged out. It checks the per-type
 * counts in the header and radio buttons, pages from ten to all twelve reviews, and switches
 * between the type filters. It then opens one review's picture in the viewer, and the review
 * itself in its detail screen, whose picture click starts another screen with an index and a flag.
 */
package com.dravalia.tea.shop;

import static com.dravalia.tea.TestSupport.text;
import static com.dravalia.tea.TestSupport.texts;
import static com.dravalia.tea.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.ui.home.ProductDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 job 9: all reviews by type with counts, paged; a review opens its detail, a picture the viewer. */
@RunWith(RobolectricTestRunner.class)
public class AllCommentActivityTest {

    @Test
    public void reviewsByTypePagedWithDetailAndPictures() {
        Config.isLogin = false;
        ProductDetailActivity detail = ProductDetailActivityTest.open(1);
        detail.findViewById(R.id.llt_assess).performClick();
        Activity a = Ui.follow(detail);
        assertEquals("用户评价（12）", text(a, R.id.tv_user_comment_num));
        RecyclerView list = a.findViewById(R.id.rv_comment);
        // Only the first ten of the twelve reviews arrive before more are loaded.
        waitUntil(() -> Ui.count(list) == 10);
        assertEquals("全部（12）", text(a, R.id.rb_all));
        assertEquals("好评（9）", text(a, R.id.rb_good));
        assertEquals("中评（2）", text(a, R.id.rb_middle));
        assertEquals("差评（1）", text(a, R.id.rb_bad));
        ((SmartRefreshLayout) a.findViewById(R.id.srl_list)).autoLoadMore();
        // Time is advanced so the load-more request can fire; the list then holds all twelve.
        Ui.advance(1500);
        waitUntil(() -> Ui.count(list) == 12);

        a.findViewById(R.id.rb_middle).performClick();
        waitUntil(() -> Ui.count(list) == 2);
        a.findViewById(R.id.rb_bad).performClick();
        waitUntil(() -> Ui.count(list) == 1);
        assertEquals("与描述不符", ((TextView) Ui.row(list, 0).findViewById(R.id.tv_comment_content)).getText().toString());
        a.findViewById(R.id.rb_all).performClick();
        // Back on all reviews, the list starts again from its first page of ten.
        waitUntil(() -> Ui.count(list) == 10);

        RecyclerView imgs = Ui.row(list, 3).findViewById(R.id.rv_goods_cut);
        Ui.row(imgs, 1).performClick();
        Activity scan = Ui.follow(a);
        // The viewer title counts pictures: this is the second of the review's two.
        assertEquals("2/2", text(scan, R.id.tv_title));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.llt_assess).getVisibility());
        assertEquals("南山：不错，包装精致", text(scan, R.id.tv_comment));

        Ui.row(list, 3).performClick();
        Activity comment = Ui.follow(a);
        String t = texts(comment);
        assertTrue(t, t.contains("|南山|") && t.contains("|不错，包装精致|"));
        Ui.row((RecyclerView) comment.findViewById(R.id.rv_goods_cut), 0).performClick();
        // The intent is only read, not followed; the defaults of 0 and false make a missing extra
        // fail both checks.
        Intent next = org.robolectric.Shadows.shadowOf(comment).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("index", 0));
        assertTrue(next.getBooleanExtra("isFromAssess", false));
    }
}
