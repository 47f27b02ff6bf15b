/*
 * Tests the profile screen opened from the My header. openProfile logs in, opens the My tab,
 * clicks the avatar and returns the intent started for a result; each test builds UserInfoActivity
 * from that intent. The avatar test answers the album pick and the crop with PNG files written
 * into the app's image directory. It then checks the upload in the server user, the stored session
 * and, once the result is passed back, the Glide requests of both headers. The nickname test
 * checks that a blank name is refused and that a new one reaches the server, the profile and both
 * headers.
 */
package com.dravalia.tea.my;

import static com.dravalia.tea.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravalia.tea.Constants;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.my.ModifyNicknameActivity;
import com.dravalia.tea.ui.my.UserInfoActivity;
import com.dravalia.tea.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

import cloudstub.CloudServer;

/** Issue 9 jobs 3-5: the profile screen, a new avatar and a new nickname, opened from the My header. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MyScreens {

    /** Opens the profile from the My header as the app does; returns its intent. */
    Intent openProfile(String mobile) {
        TestSupport.login(mobile);
        openMy();
        click(my.getView().findViewById(R.id.riv_head));
        // The header starts the profile for a result, so that result can later be handed back to
        // main.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /**
     * Writes a solid 120 by 120 PNG in the given colour, creating its folder first.
     */
    static File png(File f, int rgb) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The picture the header's Glide request loads. */
    static Object headLoaded(Fragment f) throws Exception {
        // Glide stores its request as a tag on the target view; the request's private model field
        // holds what it was asked to load, read here by reflection.
        Object request = f.getView().findViewById(R.id.riv_head).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void profile_showsSessionUser() {
        Intent i = openProfile("13890000011");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, i).setup().get();
        assertEquals(SpUtils.getInstance().getUser().getNickname(), ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("13890000011", ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void avatar_pickCropUpload_reachesHeader() throws Exception {
        Intent i = openProfile("13890000012");
        CloudServer.User u = TestSupport.server().usersByMobile.get("13890000012");
        // The camera and storage permissions are granted up front so the album choice can go ahead
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's external storage, where the app keeps Constants.imgPath (fixed once per JVM)
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.imgPath).getParentFile().toPath());
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, i).setup().get();
        click(a.findViewById(R.id.rl_head));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.tv_album));
        ShadowActivity sa = shadowOf(a);
        TestSupport.waitUntil(() -> sa.peekNextStartedActivityForResult() != null);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = png(new File(Constants.imgPath, "picked.png"), 0x2E7D32);
        // The picked file is returned as the result's data URI, as a gallery would return it.
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for its output at this URI; the crop never runs here, so the test writes
        // the cropped image under that name itself.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(Constants.imgPath, out.getLastPathSegment()), 0x1565C0);
        // An OK crop result with no data starts the upload, and the screen finishes once it
        // completes.
        sa.receiveResult(crop, Activity.RESULT_OK, null);
        TestSupport.waitUntil(a::isFinishing);
        assertTrue(u.head_pic, u.head_pic.startsWith("https://cloud.example:6652/"));
        assertEquals(u.head_pic, SpUtils.getInstance().getUser().getHead_pic());
        // The uploaded file must be readable at the address the server returned.
        assertTrue(new URL(u.head_pic).openStream().read() >= 0);
        // Main receives the profile's OK result by hand, after which both headers must load the
        // new picture.
        shadowOf(main).receiveResult(i, Activity.RESULT_OK, null);
        TestSupport.idle(50);
        assertEquals(u.head_pic, headLoaded(my));
        assertEquals(u.head_pic, headLoaded(home));
    }

    @Test
    public void nickname_emptyRefused_newNameShowsEverywhere() {
        Intent i = openProfile("13890000013");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, i).setup().get();
        click(info.findViewById(R.id.rl_nickname));
        Intent edit = shadowOf(info).getNextStartedActivity();
        ModifyNicknameActivity a = Robolectric.buildActivity(ModifyNicknameActivity.class, edit).setup().get();
        EditText et = a.findViewById(R.id.et_name);
        assertEquals(SpUtils.getInstance().getUser().getNickname(), et.getText().toString());
        // A name of only spaces counts as empty.
        et.setText("  ");
        click(a.findViewById(R.id.btn_save));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        et.setText("品茶人");
        click(a.findViewById(R.id.btn_save));
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("品茶人", TestSupport.server().usersByMobile.get("13890000013").nickname);
        // The profile screen, still open, shows the new name as well.
        assertEquals("品茶人", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("品茶人", text(my, R.id.tv_username));
        assertEquals("品茶人", text(home, R.id.tv_username));
    }
}
