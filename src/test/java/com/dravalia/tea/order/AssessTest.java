/*
 * Walks one received order through the review flow. A test user buys goods 11, and the stub server
 * pays, ships and confirms it. The detail screen then leads to ToAssessActivity and on to
 * AssessActivity. The form is first submitted empty, then filled with ratings, anonymity, text and
 * a picked picture. The stored review is read back from the server, and the form's result is
 * passed up to the goods list.
 */
package com.dravalia.tea.order;

import static com.dravalia.tea.TestSupport.click;
import static com.dravalia.tea.order.Orders.next;
import static com.dravalia.tea.TestSupport.open;
import static com.dravalia.tea.order.Orders.row;
import static com.dravalia.tea.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.ui.cart.AssessActivity;
import com.dravalia.tea.ui.order.OrderLogDetailActivity;
import com.dravalia.tea.ui.order.ToAssessActivity;
import com.dravalia.tea.util.WebUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import cloudstub.CloudServer;
import cloudstub.OrderApi;

/** Issue 8 job 8: review the goods of a received order (ToAssessActivity, AssessActivity). */
@RunWith(RobolectricTestRunner.class)
public class AssessTest {

    /** A 1x1 PNG in the app's files, as a picked picture. */
    private static Uri picture() throws Exception {
        // Writing into the app's own files directory gives the Uri a real file the form can read.
        // The file name is fixed, so each call overwrites the same file.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tea.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        return Uri.fromFile(f);
    }

    @Test
    public void starsTextPhotoAnonymous_emptyTextRefused_reviewShowsOnProduct() throws Exception {
        CloudServer.User u = TestSupport.login("13960000301");
        // Goods 11 ties with the seed's one-review goods and sorts after them: the shop tests' review-count order stays.
        AfterOrderResultBean.DataBean o = Orders.buy(u, 11, 1, "", "");
        // The order is paid, shipped and confirmed as received on the server, not through the UI,
        // before the detail screen is opened to offer the review button.
        OrderApi.pay(u, o.getOrder_sn());
        OrderApi.ship(u, o.getOrder_sn(), "顺丰速运", "SF9");
        TestSupport.call(WebUrl.confirmOrder, "order_id", o.getOrder_id());
        OrderLogDetailActivity d = open(OrderLogDetailActivity.class, new Intent().putExtra("order_id", o.getOrder_id()));
        // Detail data loads asynchronously, so the test waits until the review button is actually
        // shown.
        until(() -> d.findViewById(R.id.tv_to_assess).isShown());
        click(d.findViewById(R.id.tv_to_assess));
        Intent toAssess = next(d);
        ToAssessActivity t = open(ToAssessActivity.class, toAssess);
        RecyclerView goods = t.findViewById(R.id.rv_List);
        // Rows exist only once the adapter has bound them, so the test waits for the view holder
        // at position 0 before reaching into it.
        until(() -> goods.findViewHolderForAdapterPosition(0) != null);
        click(row(goods, 0).findViewById(R.id.tv_to_apply));
        Intent toForm = next(t);
        AssessActivity a = open(AssessActivity.class, toForm);

        // Submitting before any text is entered must be refused with the please-input toast.
        click(a.findViewById(R.id.tv_submit));
        assertEquals(a.getString(R.string.please_input_assess), ShadowToast.getTextOfLatestToast());

        // Each star bar is a ViewGroup whose children are the stars. Tapping child 4, 3 and 2
        // gives ranks 5, 4 and 3, which the server check below expects as goods_rank, service_rank
        // and deliver_rank.
        click(((ViewGroup) a.findViewById(R.id.si_star_quality)).getChildAt(4));
        click(((ViewGroup) a.findViewById(R.id.si_star_service)).getChildAt(3));
        click(((ViewGroup) a.findViewById(R.id.si_star_logistics)).getChildAt(2));
        // Ticking anonymous is why the stored review below has the anonymous username and an empty
        // head_pic.
        click(a.findViewById(R.id.cb_anonymous));
        ((EditText) a.findViewById(R.id.et_leave_msg)).setText("汤色清亮，回甘好");

        // Storage permissions are granted on the application shadow before the picture slot is
        // tapped, so the album path can proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView imgs = a.findViewById(R.id.rv_img);
        until(() -> imgs.findViewHolderForAdapterPosition(0) != null);
        click(row(imgs, 0).findViewById(R.id.img));
        // Tapping the slot shows a popup window. Its album entry fires the ACTION_PICK intent
        // checked next.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album));
        Intent pick = next(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is fed back by hand, with the file Uri as its data. The image list must
        // then hold 2 items.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        assertEquals(2, imgs.getAdapter().getItemCount());

        click(a.findViewById(R.id.tv_submit));
        // Submission is asynchronous; the form finishing itself marks its end.
        until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The review is read straight from the server: goods 11, first page, up to 50 entries.
        String comments = TestSupport.call(WebUrl.getCommentList, "goods_id", 11, "pageNum", 1, "pageSize", 50);
        // This is one contiguous JSON fragment, so field order and values must match exactly. The
        // raw response is used as the failure message.
        assertTrue(comments, comments.contains("\"username\":\"匿名用户\",\"head_pic\":\"\",\"content\":\"汤色清亮，回甘好\",\"goods_rank\":5,\"service_rank\":4,\"deliver_rank\":3"));
        // Any "/files/" path in the response is taken as the uploaded picture stored with the
        // review.
        assertTrue(comments, comments.contains("/files/"));

        // The form's OK result is handed to ToAssessActivity by hand. It must then finish with
        // RESULT_OK itself, passing the outcome up.
        shadowOf(t).receiveResult(toForm, Activity.RESULT_OK, null);
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
    }
}
