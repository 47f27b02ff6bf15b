/*
 * Drives the address screens under Robolectric against the cloudstub server, from the list through
 * the add/edit form and back. An empty list launches the add form, whose checks fire one at a time
 * before a saved address reaches the server. The list reloads once it is handed a RESULT_OK
 * result. Helpers build each activity from a real Intent, type into its EditTexts, press the
 * title-bar save view and poll with until while server calls run. The region picker is driven by
 * walking its dialog's view tree, so pick relies on the wheels being found in province, city,
 * district order.
 */
package com.dravalia.tea.cart;

import static com.dravalia.tea.TestSupport.confirmDialog;
import static com.dravalia.tea.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Constants;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.bean.AddrResultBean;
import com.dravalia.tea.ui.cart.AddrAddActivity;
import com.dravalia.tea.ui.cart.AddrListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloudstub.CartApi;
import cloudstub.CloudServer;

/** Issue 7 job 6: address list, add/edit form with the region picker, swipe delete, picking one for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddrTest {
    /**
     * The logged-in stub user for the running test; CartApi lookups read what the app saved on the
     * server under this user.
     */
    private CloudServer.User user;

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void save(Activity a) {
        // The title bar's right view acts as the form's save action; the short idle lets its toast
        // or server call run before the caller asserts.
        a.findViewById(R.id.tv_title_right).performClick();
        TestSupport.idle(50);
    }

    /** Fills and saves the add form through its real views; picks province p, city c, district d. */
    private AddrAddActivity add(Intent intent, String name, int p, int c, int d, String detail, boolean isDefault) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // anything is typed.
        AddrAddActivity f = Robolectric.buildActivity(AddrAddActivity.class, intent).setup().get();
        type(f, R.id.et_receiver, name);
        type(f, R.id.et_phone, "13912345678");
        // The region must be chosen before saving, because the form refuses a save without an
        // area.
        pick(f, p, c, d);
        type(f, R.id.et_detail_addr, detail);
        ((CheckBox) f.findViewById(R.id.cb_default)).setChecked(isDefault);
        save(f);
        // The form finishes only after a successful save, so once it is finishing the address is
        // on the server.
        until(f::isFinishing);
        return f;
    }

    /** Opens the region picker from tv_area and chooses the given row of each column. */
    private void pick(AddrAddActivity f, int p, int c, int d) {
        // The picker shows regions from Constants.areaBean, which is loaded asynchronously;
        // clicking tv_area before it is set would open an empty picker.
        until(() -> Constants.areaBean != null);
        f.findViewById(R.id.tv_area).performClick();
        // The click on tv_area has just shown the picker, so the latest dialog is that picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        List<TextView> texts = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels, texts);
        int[] picks = {p, c, d};
        // setValue does not fire the change listener, so the listener is called by hand; otherwise
        // later wheels are not refilled, e.g. choosing province 1 must reload the city wheel
        // before city row 1 is set.
        for (int i = 0; i < 3; i++) {
            NumberPicker w = wheels.get(i);
            int old = w.getValue();
            w.setValue(picks[i]);
            NumberPicker.OnValueChangeListener l = shadowOf(w).getOnValueChangeListener();
            if (l != null) l.onValueChange(w, old, picks[i]);
        }
        // Clicks every text view labelled 确定, which is the picker's confirm control.
        for (TextView t : texts) if (t.getText().toString().equals("确定")) t.performClick();
        TestSupport.idle(50);
    }

    /**
     * Depth-first walk: NumberPicker is itself a ViewGroup, so testing it first keeps its inner
     * views out of texts; TextView subclasses such as buttons also land in texts.
     */
    private static void collect(View v, List<NumberPicker> wheels, List<TextView> texts) {
        if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        else if (v instanceof TextView) texts.add((TextView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), wheels, texts);
        }
    }

    /**
     * Opens the list with the "from" extra; these tests pass 0 to manage addresses and 1 to pick
     * one for an order.
     */
    private AddrListActivity list(int from) {
        Intent i = new Intent().putExtra("from", from);
        AddrListActivity l = Robolectric.buildActivity(AddrListActivity.class, i).setup().get();
        RecyclerView rv = l.findViewById(R.id.rv_list);
        // Waits for both data and a laid-out first row, since row() dereferences a view holder
        // that stays null until layout.
        until(() -> rv.getAdapter().getItemCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null);
        return l;
    }

    /**
     * Returns the laid-out item view at adapter position i; a row not yet laid out makes this
     * throw a NullPointerException.
     */
    private static View row(AddrListActivity l, int i) {
        return ((RecyclerView) l.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void noneOpensAddForm_formChecksAndSaves() {
        // A fresh mobile number gives a user with no saved addresses, so the list starts empty.
        user = TestSupport.login("13870000201");
        AddrListActivity l = Robolectric.buildActivity(AddrListActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // With no addresses the list starts the add form on its own; the one-slot array lets the
        // lambda hand the started Intent back out.
        until(() -> (next[0] = shadowOf(l).getNextStartedActivity()) != null);
        assertEquals(AddrAddActivity.class.getName(), next[0].getComponent().getClassName());

        // Building the form from the captured Intent keeps the request routing used when the
        // result is fed back to the list.
        AddrAddActivity f = Robolectric.buildActivity(AddrAddActivity.class, next[0]).setup().get();
        save(f);
        // An empty receiver and a six-digit phone both get the same receiver-info toast.
        assertEquals(f.getString(R.string.please_correct_receiver_info), ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_receiver, "陈茗");
        type(f, R.id.et_phone, "139123");
        save(f);
        assertEquals(f.getString(R.string.please_correct_receiver_info), ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_phone, "13912345678");
        save(f);
        // Once receiver and phone pass, the area is checked next, and the detail address only
        // after that.
        assertEquals(f.getString(R.string.please_check_area), ShadowToast.getTextOfLatestToast());
        pick(f, 1, 1, 1);
        // tv_area shows province, city and district names joined with no separator.
        assertEquals("福建省南平市武夷山市", ((TextView) f.findViewById(R.id.tv_area)).getText().toString());
        save(f);
        assertEquals(f.getString(R.string.please_input_addr_detail), ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_detail_addr, "星村镇茶园路8号");
        save(f);
        until(f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Map<String, Object> a = CartApi.address(user, 0);
        assertEquals("陈茗", a.get("consignee"));
        // The district stored on the server comes from the picked third wheel.
        assertEquals(350782, a.get("district"));

        // Feeding RESULT_OK back to the list makes it reload; seeing one row proves the refresh
        // happened.
        shadowOf(l).receiveResult(next[0], Activity.RESULT_OK, null);
        until(() -> ((RecyclerView) l.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 1);
        String t = TestSupport.texts(l);
        // Each row shows the area text, a space, then the detail address.
        assertTrue(t, t.contains("福建省南平市武夷山市 星村镇茶园路8号"));
    }

    @Test
    public void editSwipeDeleteAndPick() {
        user = TestSupport.login("13870000202");
        // Three addresses, only the first marked default; the third is the only one picked under
        // province row 1.
        add(new Intent(), "甲", 0, 0, 1, "一号", true);
        add(new Intent(), "乙", 0, 1, 0, "二号", false);
        add(new Intent(), "丙", 1, 0, 0, "三号", false);
        int id1 = (int) CartApi.address(user, 0).get("address_id");

        AddrListActivity l = list(0);
        // Row 2 is the third address added, as its prefilled area asserted below confirms.
        row(l, 2).findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(l).getNextStartedActivity();
        // The edit Intent carries the address bean under "data"; its id is kept to read the server
        // copy after saving.
        int id3 = ((AddrResultBean.DataBean.AddressListBean) edit.getSerializableExtra("data")).getAddress_id();
        AddrAddActivity f = Robolectric.buildActivity(AddrAddActivity.class, edit).setup().get();
        assertEquals("福建省福州市鼓楼区", ((TextView) f.findViewById(R.id.tv_area)).getText().toString());
        type(f, R.id.et_receiver, "丙二");
        // Only the receiver changes, so the saved district must still equal the prefilled one.
        save(f);
        until(f::isFinishing);
        Map<String, Object> a3 = CartApi.address(user, id3);
        assertEquals("丙二", a3.get("consignee"));
        assertEquals(350102, a3.get("district"));
        shadowOf(l).receiveResult(edit, Activity.RESULT_OK, null);
        // The list reloads after the edit result, and the new name appears in its text.
        until(() -> TestSupport.texts(l).contains("丙二"));

        // swipe menu of the second row: its delete item, then confirm
        View menu = ((ViewGroup) row(l, 1)).getChildAt(1);
        ((ViewGroup) menu).getChildAt(0).performClick();
        // The delete asks for confirmation; the row goes only after confirmDialog accepts it.
        confirmDialog();
        until(() -> ((RecyclerView) l.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 2);
        String t = TestSupport.texts(l);
        assertTrue(t, t.contains("甲") && t.contains("丙二") && !t.contains("乙"));
        // The other two addresses must survive the delete on the server.
        assertNotNull(CartApi.address(user, id1));
        assertNotNull(CartApi.address(user, id3));

        // With from set to 1 the list is in pick mode: tapping a row returns that address instead
        // of editing it.
        AddrListActivity pickList = list(1);
        row(pickList, 1).performClick();
        // Picking finishes the list at once, so no wait is needed before checking the result.
        assertTrue(pickList.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pickList).getResultCode());
        AddrResultBean.DataBean.AddressListBean picked = (AddrResultBean.DataBean.AddressListBean) shadowOf(pickList).getResultIntent().getSerializableExtra("data");
        // After the delete, row 1 holds the edited third address, so its id is the one returned.
        assertEquals(id3, picked.getAddress_id());
    }
}
