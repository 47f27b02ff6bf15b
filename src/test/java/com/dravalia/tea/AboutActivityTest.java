/*
 * Opens AboutActivity under Robolectric and checks three things. The version name App reports must
 * be the expected one, the version view must show it after the "Version:" prefix, and some visible
 * text must end with the expected title.
 */
package com.dravalia.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dravalia.tea.ui.my.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionInAppTheme() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = App.getInstance().getVersionName();
        assertEquals("1.0", version);
        assertEquals("Version:" + version, ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(TestSupport.texts(a).contains("关于|"));
    }
}
