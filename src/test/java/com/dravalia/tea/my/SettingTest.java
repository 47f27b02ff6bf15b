/*
 * Drives the settings screen end to end: a test user logs in, the My tab's settings row is tapped
 * and SettingActivity is built from the intent that tap started. Each row is then tapped in turn,
 * and the test checks the toast or the started activity that row yields. openMy, my, main and
 * started are inherited from MyScreens.
 */
package com.dravalia.tea.my;

import static com.dravalia.tea.TestSupport.confirmDialog;
import static com.dravalia.tea.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.GeneralWebActivity;
import com.dravalia.tea.ui.login.ChangePasswordActivity;
import com.dravalia.tea.ui.my.AboutActivity;
import com.dravalia.tea.ui.my.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 9 job 6: the settings rows, opened from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends MyScreens {

    @Test
    public void settings_rowsDoWhatTheCodeDoes() {
        TestSupport.login("13890000021");
        openMy();
        click(my.getView().findViewById(R.id.rl_my_setting));
        // Building the screen from the main activity's next started intent, instead of opening it
        // directly, also proves that the My row launches it. setup() runs the activity through
        // create, start and resume.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Clearing the cache runs on the spot and reports through the latest toast, not a new
        // screen.
        click(a.findViewById(R.id.rl_clear));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.rl_change_password));
        assertEquals(ChangePasswordActivity.class.getName(), started(a));
        click(a.findViewById(R.id.rl_about));
        assertEquals(AboutActivity.class.getName(), started(a));
        click(a.findViewById(R.id.rl_privacy));
        // Robolectric hands out started intents from a queue, so this one is the intent fired by
        // the privacy row.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://docs.company.example/doc/privacy.html", web.getStringExtra("url"));
        // The default is true, so this passes only if the intent explicitly carries isNeedToken as
        // false.
        assertFalse(web.getBooleanExtra("isNeedToken", true));
        click(a.findViewById(R.id.rl_cancel));
        // The cancel-account row asks for confirmation first, so the toast is checked only after
        // confirmDialog accepts it.
        confirmDialog();
        assertEquals("提交注销申请成功", ShadowToast.getTextOfLatestToast());
    }
}
