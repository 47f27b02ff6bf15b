/*
 * Collects a review for one purchased item (three star ratings, a required text, an anonymity flag
 * and up to three photos) and posts it to the comment endpoint. initValue reads the order, goods
 * and purchase-record ids from the launching intent and creates the image list that the adapter
 * shares. initView binds the views and then registers the listeners. Photos come from the camera
 * or the gallery through onActivityResult, which appends their file paths to the shared list.
 * Submitting checks the text in postPre and then uploads everything in one request.
 */
package com.dravalia.tea.ui.cart;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Constants;
import com.dravalia.tea.R;
import com.dravalia.tea.adapter.ApplyImgAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.ImgBean;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.PopSelectImg;
import com.dravalia.tea.util.WebUrl;
import com.dravalia.tea.widget.StarIndicator;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssessActivity extends BaseActivity{
    private RecyclerView rv_img;
    private TextView tv_submit;
    private StarIndicator si_star_quality,si_star_service,si_star_logistics;
    private EditText et_leave_msg;
    private CheckBox cb_anonymous;

    private ApplyImgAdapter applyImgAdapter;

    private List<ImgBean> imgBeen;

    private PopSelectImg popSelectImg;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick from a camera capture.
     */
    private final int PICK_IMG = 0x1001,CAMERA_IMG = 0x1002;

    /**
     * Path the camera was told to write to; it is kept in a field because the CAMERA_IMG branch of
     * onActivityResult reads the photo from here, not from the result intent.
     */
    private String imgPath;

    /**
     * The three ranks start at 0 and change only through the star listeners, so a dimension the
     * user never rates is posted as 0; hide_username is posted as 1 when anonymous and 0
     * otherwise.
     */
    private int
            order_id = 1645,//	订单id
    goods_id = 1934,//	商品id
    rec_id = 144,//	购买记录id
    goods_rank = 0,//	综合评价
    service_rank = 0,//	送货服务态度
    deliver_rank = 0,//物流配送
    hide_username = 0;//是否匿名评价

    @Override
    protected void initValue() {
        // getIntExtra returns 0 when the extra is absent, so these reads replace the initial field
        // values in every case.
        order_id = getIntent().getIntExtra("order_id",0);
        goods_id = getIntent().getIntExtra("goods_id",0);
        rec_id = getIntent().getIntExtra("rec_id",0);
        imgBeen = new ArrayList<>();
        // The adapter receives this same list instance, so entries appended in onActivityResult
        // appear once notifyDataSetChanged is called.
        applyImgAdapter = new ApplyImgAdapter(mContext,imgBeen);
        popSelectImg = new PopSelectImg(mContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assess;
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.assess_title));
        si_star_quality = $(R.id.si_star_quality);
        si_star_service = $(R.id.si_star_service);
        si_star_logistics = $(R.id.si_star_logistics);
        et_leave_msg = $(R.id.et_leave_msg);
        rv_img = $(R.id.rv_img);
        cb_anonymous = $(R.id.cb_anonymous);
        tv_submit = $(R.id.tv_submit);
        setData();
        addListener();
    }

    private void setData() {
        rv_img.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        rv_img.setAdapter(applyImgAdapter);
    }

    private void addListener() {
        popSelectImg.setOnItemClickListener(new PopSelectImg.OnItemClickListener() {
            @Override
            public void onItem0Click() {
                cameraPic();
            }

            @Override
            public void onItem1Click() {
                pickImg();
            }

            @Override
            public void onCancelClick() {

            }
        });
        applyImgAdapter.setOnItemClickListener(new ApplyImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only a tap at the index one past the last image opens the picker, and only while
                // fewer than three images are held. For example, with two images a tap at position
                // 2 opens it, taps at 0 or 1 do nothing, and with three images no tap opens it.
                if(position == imgBeen.size() && imgBeen.size()<3){
                    popSelectImg.show(getWindow().getDecorView());
                }
            }
        });

        si_star_quality.setStarChoseListener(new StarIndicator.StarChoseListener() {
            @Override
            public void choseNumber(int number) {
                goods_rank = number;
            }
        });

        si_star_service.setStarChoseListener(new StarIndicator.StarChoseListener() {
            @Override
            public void choseNumber(int number) {
                service_rank = number;
            }
        });

        si_star_logistics.setStarChoseListener(new StarIndicator.StarChoseListener() {
            @Override
            public void choseNumber(int number) {
                deliver_rank = number;
            }
        });

        cb_anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hide_username = isChecked?1:0;
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postPre();
            }
        });
    }

    private void postPre(){
        // Trimming makes a whitespace-only message count as empty.
        String content = et_leave_msg.getText().toString().trim();
        List<String> files = new ArrayList<>();
        // Paths are collected in list order, which is the order they are uploaded in.
        for(int i = 0;i <imgBeen.size();i++){
            files.add(imgBeen.get(i).getImgPath());
        }
        // Only the text is required; with empty text a toast is shown and nothing is sent, while
        // photos and ratings are optional.
        if(content==null || content.equals("")){
            showToast(R.string.please_input_assess);
        }else{
            post(content,files);
        }
    }

    private void cameraPic(){
        String dir = Constants.imgPath;
        File file = new File(dir);
        // mkdir creates only the last directory of the path, so its parent must already exist.
        if(!file.exists()){
            file.mkdir();
        }
        // The current time in milliseconds names the file, so each capture gets a new file instead
        // of overwriting an earlier one.
        imgPath = dir + File.separator + System.currentTimeMillis() + ".png";
        File imgFile = new File(imgPath);
        Uri uri;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(mContext,"com.dravalia.tea.fileprovider",imgFile);
        }else{
            uri = Uri.fromFile(imgFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Read and write access to the output URI is granted to every activity that can handle the
        // capture intent, so whichever camera app runs can write the photo.
        List<ResolveInfo> ris = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resolveInfo : ris){
            grantUriPermission(resolveInfo.activityInfo.packageName,uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent,CAMERA_IMG);
    }
    private void pickImg(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,PICK_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PICK_IMG){
            // Any result other than RESULT_CANCELED is treated as success.
            if(resultCode != RESULT_CANCELED){
                Uri uri = data.getData();
                // The gallery returns a content URI, which BaseUtils turns into a file path
                // because the upload takes file paths.
                String imgPath = BaseUtils.getRealFilePath(mContext, uri);
                imgBeen.add(new ImgBean(imgPath));
                applyImgAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == CAMERA_IMG){
            if(resultCode != RESULT_CANCELED){
                imgBeen.add(new ImgBean(imgPath));
                applyImgAdapter.notifyDataSetChanged();
            }
        }
    }

    private void post(String content,List<String> files){
        // The loading dialog is dismissed in both the success and the error callback.
        LoadDialog.showLoad(mContext);
        HttpUtils httpUtils = HttpUtils.getInsance()
                .post(mContext, WebUrl.addComment)
                .addParam("order_id",order_id)
                .addParam("goods_id",goods_id)
                .addParam("rec_id",rec_id)
                .addParam("goods_rank",goods_rank)
                .addParam("service_rank",service_rank)
                .addParam("deliver_rank",deliver_rank)
                .addParam("content",content)
                .addParam("hide_username",hide_username);
        // The file part is added only when there are images; the "[]" suffix sends them under one
        // array-style field name.
        if(files.size()>0){
            httpUtils.addFiles("comment_img_file[]",files);
        }
        httpUtils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                GeneralResultBean bean = new Gson().fromJson(response.body(),GeneralResultBean.class);
                // On success the caller receives RESULT_OK and this screen closes; otherwise the
                // server's message is shown and the form stays open for another try.
                if(WebUrl.SUCCESS == bean.getResult()){
                    showToast(R.string.assess_success);
                    setResult(RESULT_OK);
                    finish();
                }else{
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure is only logged and the screen stays open, so the user can
                // submit again.
                LoadDialog.dismissLoad();
                LogUtils.e(TAG,"onError");
            }
        });
    }

}
