/*
 * Helpers for the order tests. They send addAddress and submitOrder requests through
 * TestSupport.call with the same fields the app posts, read the user's stored data back through
 * the cloudstub APIs, and find started screens and row texts in Robolectric views. buy calls
 * address first, which adds a default address only when CartApi reports none at index 0, so
 * repeated calls reuse one address.
 */
package com.dravalia.tea.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.TestSupport;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;

import java.util.Map;

import cloudstub.CartApi;
import cloudstub.CloudServer;

/** Test plumbing of the order tests: requests as the app sends them, screens, waits. */
final class Orders {
    private Orders() {
    }

    /** The user's default address (added through addAddress if there is none). */
    static int address(CloudServer.User u) {
        if (CartApi.address(u, 0) == null) {
            TestSupport.call(WebUrl.addAddress, "consignee", "林清", "mobile", "13912345678", "province", "33",
                    "city", "3301", "district", "330106", "address", "文三路8号", "is_default", 1);
        }
        // The lookup runs again after the add, so the id comes from the stored address rather than
        // from the request.
        return (int) CartApi.address(u, 0).get("address_id");
    }

    /** Places a buy-now order of the goods as OrderActivity does. */
    static AfterOrderResultBean.DataBean buy(CloudServer.User u, int goodsId, int num, String note, String invoice) {
        String body = TestSupport.call(WebUrl.submitOrder, "address_id", String.valueOf(address(u)), "invoice_title", invoice,
                "taxpayer", "", "user_note", note, "action", "buy_now", "cart_ids", "",
                "goods_id", String.valueOf(goodsId), "goods_num", String.valueOf(num));
        // Only the data part of the parsed reply goes back to the caller.
        return new Gson().fromJson(body, AfterOrderResultBean.class).getData();
    }

    static Map<String, Object> order(CloudServer.User u, int orderId) {
        for (Map<String, Object> o : cloudstub.OrderApi.orders(u)) {
            // order_id is compared through Number.intValue, so an Integer, Long or Double id all
            // match; null comes back when none of the user's orders has that id.
            if (((Number) o.get("order_id")).intValue() == orderId) return o;
        }
        return null;
    }

    /** Waits for the next screen the activity starts. */
    static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // removes that intent from the shadow's queue, so a second call waits for a later start.
        TestSupport.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static View row(RecyclerView rv, int i) {
        // The row must already be laid out, because findViewHolderForAdapterPosition returns null
        // for a position with no bound holder.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
