/*
 * Checks the invoice screen: validation toasts on the company form, the result Intent returned on
 * save, what the stub server stores, and the prefill shown when the screen is reopened. open idles
 * after setup so the request that loads saved invoice info can finish before the test asserts.
 */
package com.dravalia.tea.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.cart.InvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cloudstub.CartApi;
import cloudstub.CloudServer;

/** Issue 7 job 7: the invoice screen, prefilled from and saved to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    private InvoiceActivity a;

    private void open() {
        a = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        // The longer idle covers the load of saved invoice info that runs after setup.
        TestSupport.idle(300);
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void ok() {
        // btn_ok saves the form; the short idle lets its toast or server call happen.
        a.findViewById(R.id.btn_ok).performClick();
        TestSupport.idle(50);
    }

    @Test
    public void companyNeedsNameAndNumber_savedAndPrefilled() {
        CloudServer.User u = TestSupport.login("13870000101");
        open();
        // The form starts with the company type, and the company name is checked before the
        // taxpayer number.
        ok();
        assertEquals("请输入单位名称", ShadowToast.getTextOfLatestToast());
        type(R.id.et_unit_name, "杭州茶事有限公司");
        ok();
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
        // While validation fails nothing is sent, so the server still has no invoice for this
        // user.
        assertNull(CartApi.invoice(u));
        type(R.id.et_unit_code, "91330100MA27XXXX1K");
        ok();
        // Saving goes through the server, so the screen finishes only later.
        TestSupport.waitUntil(() -> a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(r.getBooleanExtra("hasInvoice", false));
        assertEquals("杭州茶事有限公司", r.getStringExtra("invoice_title"));
        assertEquals("91330100MA27XXXX1K", CartApi.invoice(u).get("taxpayer"));

        // Reopening must prefill the company name, radio choice and number from the info saved
        // above.
        open();
        TestSupport.waitUntil(() -> ((EditText) a.findViewById(R.id.et_unit_name)).getText().toString().equals("杭州茶事有限公司"));
        assertTrue(((RadioButton) a.findViewById(R.id.rb_unit)).isChecked());
        assertEquals("91330100MA27XXXX1K", ((EditText) a.findViewById(R.id.et_unit_code)).getText().toString());
    }

    @Test
    public void personalAndNone() {
        CloudServer.User u = TestSupport.login("13870000102");
        open();
        // Choosing personal hides the company fields, and the saved title is the fixed text 个人.
        a.findViewById(R.id.rb_person).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.llt_unit_info).getVisibility());
        ok();
        TestSupport.waitUntil(() -> a.isFinishing());
        assertEquals("个人", shadowOf(a).getResultIntent().getStringExtra("invoice_title"));
        assertEquals("个人", CartApi.invoice(u).get("invoice_title"));

        open();
        TestSupport.waitUntil(() -> ((RadioButton) a.findViewById(R.id.rb_person)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.llt_unit_info).getVisibility());
        // Choosing no invoice hides the whole invoice section.
        a.findViewById(R.id.rb_invoice_none).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.llt_invice_info).getVisibility());
        ok();
        // With no invoice nothing is saved, so the screen finishes at once without waiting.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default true makes this fail unless the screen sets hasInvoice to false.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("hasInvoice", true));
    }

    @Test
    public void savedInfoWithoutTitleOpens() {
        TestSupport.login("13870000103");
        // Replaces the getInvoiceInfo handler with info that has a taxpayer number but no title;
        // the screen must still open and fill the number.
        TestSupport.server().on("getInvoiceInfo", r -> Collections.singletonMap("invoiceInfo", Collections.singletonMap("taxpayer", "91330100MA27XXXX1K")));
        try {
            open();
            TestSupport.waitUntil(() -> ((EditText) a.findViewById(R.id.et_unit_code)).getText().toString().equals("91330100MA27XXXX1K"));
        } finally {
            // Re-registering CartApi restores the normal handlers so later tests are not served
            // the replaced one.
            CartApi.register(TestSupport.server());
        }
    }
}
