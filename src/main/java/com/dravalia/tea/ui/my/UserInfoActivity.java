/*
 * A profile screen that shows the head picture, nickname and phone of the user cached in SpUtils.
 * To change the head, the user picks from a popup either a camera capture into a new file or a
 * gallery pick. Both results come back in onActivityResult and go to crop, which writes a square
 * PNG whose path is kept in head_pic. The crop result shows that file and uploads it with the
 * cached nickname through post. Nickname changes arrive as OnNicknameChangeEvent on EventBus,
 * which is registered in initEvent and unregistered in onDestroy.
 */
package com.dravalia.tea.ui.my;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dravalia.tea.Constants;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.event.OnNicknameChangeEvent;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImageLoadUtils;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.PopSelectImg;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity {

    protected RoundedImageView riv_head;
    protected TextView tv_username, tv_phone;
    protected RelativeLayout rl_head, rl_nickname;
    /**
     * This is created in initValue and dereferenced in addListener, so initValue must have run
     * before initView.
     */
    private PopSelectImg popSelectImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initValue() {
        popSelectImg = new PopSelectImg(mContext);
    }

    @Override
    protected void initView() {
        initTitle("个人信息");
        riv_head = $(R.id.riv_head);
        tv_username = $(R.id.tv_username);
        tv_phone = $(R.id.tv_phone);
        rl_head = $(R.id.rl_head);
        rl_nickname = $(R.id.rl_nickname);
        // All three views read from SpUtils' cached user, so getUser() must return a non-null user
        // by the time this screen opens.
        ImageLoadUtils.loadHead(mContext, SpUtils.getInstance().getUser().getHead_pic(), riv_head);
        tv_username.setText(SpUtils.getInstance().getUser().getNickname());
        tv_phone.setText(SpUtils.getInstance().getUser().getMobile());
        addListener();
    }

    private void addListener() {
        popSelectImg.setOnItemClickListener(new PopSelectImg.OnItemClickListener() {
            @Override
            public void onItem0Click() {
                cameraPic();
            }

            @Override
            public void onItem1Click() {
                pickImg(TO_PICK_HEADER);
            }

            @Override
            public void onCancelClick() {

            }
        });
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectImg.show(getWindow().getDecorView());
            }
        });
        rl_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyNicknameActivity.class);
                intent.putExtra("nickname", SpUtils.getInstance().getUser().getNickname());
                startActivity(intent);
            }
        });
    }

    /**
     * cameraPic sets this before the camera starts, and onActivityResult reads it back to rebuild
     * the URI of the same file.
     */
    private String imgPath;

    private void cameraPic() {
        String pathDir = Constants.imgPath;
        File pathFile = new File(pathDir);
        if (!pathFile.exists()) {
            // mkdir creates only the last directory, so the parent of Constants.imgPath must
            // already exist.
            pathFile.mkdir();
        }
        // The name is the current millisecond count, so a count of 1234 gives Constants.imgPath +
        // "/1234.png", and a later capture gets a new file.
        imgPath = pathDir + File.separator + System.currentTimeMillis() + ".png";
        File imgFile = new File(imgPath);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.dravalia.tea.fileprovider", imgFile);
        } else {
            uri = Uri.fromFile(imgFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The camera has to write into this app's file, so read and write access on the URI is
        // granted to every package that can handle the capture intent.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, TO_CAMERA_HEADER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three request codes of this class are handled, and any other code passes
        // through with nothing done.
        switch (requestCode) {
            case TO_CAMERA_HEADER:
                // Any result other than RESULT_CANCELED counts as success, for example RESULT_OK
                // (-1).
                if (resultCode != RESULT_CANCELED) {
                    Uri photoUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The URI built in cameraPic was a local variable, so it is rebuilt from
                        // imgPath for the same file.
                        photoUri = FileProvider.getUriForFile(mContext, "com.dravalia.tea.fileprovider", new File(imgPath));
                    } else {
                        photoUri = Uri.fromFile(new File(imgPath));
                    }
                    crop(photoUri);
                }
                break;
            case TO_PICK_HEADER:
                if (resultCode != RESULT_CANCELED) {
                    // The gallery returns the chosen image's URI in data, and crop uses it as its
                    // input.
                    crop(data.getData());
                }
                break;
            case TO_CROP:
                if (resultCode != RESULT_CANCELED) {
                    // head_pic now names the file the crop step wrote, which was set in crop
                    // before launch.
                    ImgLoadUtils.loadHeader(mContext, head_pic, riv_head);
                    // The cached nickname is sent unchanged, so this request updates only the head
                    // picture.
                    post(SpUtils.getInstance().getUser().getNickname(), head_pic);
                }
                break;
        }
    }

    private void pickImg(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    private String head_pic;
    /**
     * Each code must be distinct so onActivityResult can tell the three flows apart.
     */
    private final int TO_CAMERA_HEADER = 0x1001;
    private final int TO_PICK_HEADER = 0x1002;
    private final int TO_CROP = 0x1003;

    private void crop(Uri imgUri) {
        String pathDir = Constants.imgPath;
        File pathFile = new File(pathDir);
        if (!pathFile.exists()) {
            pathFile.mkdir();
        }
        // A fresh timestamp name keeps the crop output apart from the camera file it reads from.
        head_pic = pathDir + File.separator + System.currentTimeMillis() + ".png";
        File imgFile = new File(head_pic);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.dravalia.tea.fileprovider", imgFile);
        } else {
            uri = Uri.fromFile(imgFile);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", "true");
        // The 1:1 aspect with 120 by 120 output asks for a square 120-pixel PNG written to uri.
        // Setting return-data to false means the image comes back only through that file, not as a
        // bitmap extra.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", false);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The crop handler writes its output into this app's file, so every matching package is
        // granted read and write on the output URI.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, TO_CROP);
    }

    /**
     * Nickname is always sent. The head_pic file is attached only for a non-null, non-empty path.
     * On success the returned values are cached and the screen finishes with RESULT_OK. On failure
     * the server message is shown and the screen stays open; a network failure shows net_error and
     * puts the stored head back on screen.
     */
    private void post(String nickname, String filePath) {
        LoadDialog.showLoad(mContext);
        HttpUtils httpUtils = HttpUtils.getInsance().post(mContext, WebUrl.updateUserInfo)
                .addParam("nickname", nickname);
        if (filePath != null && !filePath.equals("")) {
            httpUtils.addFile("head_pic", filePath);
        }
        httpUtils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                GeneralResultBean result = new Gson().fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == result.getResult()) {
                    // The new head and nickname are stored before the event is posted, because
                    // subscribers re-read them from SpUtils.
                    SpUtils.getInstance().saveStr("head_pic", result.getData().getUserInfo().getHead_pic());
                    SpUtils.getInstance().saveStr("nickname", result.getData().getUserInfo().getNickname());
                    // The Home header re-reads the stored head and name on this event.
                    EventBus.getDefault().post(new OnNicknameChangeEvent(result.getData().getUserInfo().getNickname()));
                    showToast(R.string.operate_success);
                    // A caller that started this screen for a result receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                // The new head was not saved: show the stored one again.
                ImageLoadUtils.loadHead(mContext, SpUtils.getInstance().getUser().getHead_pic(), riv_head);
                showToast(R.string.net_error);
                LogUtils.e(TAG, "onError");
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // EventBus throws on register if the class has no @Subscribe method, so onNicknameChange
        // has to stay.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching views that are being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With the default posting thread mode this runs on the caller's thread, so the event must be
     * posted from the main thread for setText to work. The label is read from SpUtils and not from
     * the event, so the cache must be updated before posting.
     */
    @Subscribe
    public void onNicknameChange(OnNicknameChangeEvent event) {
        LogUtils.e(TAG, "onNicknameChange");
        tv_username.setText(SpUtils.getInstance().getUser().getNickname());
    }
}
