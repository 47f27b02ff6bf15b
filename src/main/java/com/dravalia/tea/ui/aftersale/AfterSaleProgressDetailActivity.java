/*
 * Shows one after-sale return, looked up by the rec_id extra, and lets the user send the return
 * shipment's courier, tracking number and an address. getData stores the detail in
 * progressDetailBean, and setLoadData fills the views and decides which sections are shown. The
 * courier and address are picked on ExpressActivity and AddrListActivity; their results arrive in
 * onActivityResult, which sets express_code and addrId. Submitting checks the inputs and calls
 * setDeliver. On success, setDeliver posts OnAfterSaleApplyEvent and closes the screen.
 */
package com.dravalia.tea.ui.aftersale;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AddrResultBean;
import com.dravalia.tea.bean.AfterSaleProgressDetailBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.ShipBean;
import com.dravalia.tea.event.OnAfterSaleApplyEvent;
import com.dravalia.tea.ui.cart.AddrListActivity;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 售后进度详情
 */
public class AfterSaleProgressDetailActivity extends BaseActivity {

    private LinearLayout llt_set_logistics,llt_addr;
    private TextView tv_state_des,tv_time,tv_goods_name,
            tv_price,tv_num,tv_return_reason,
            tv_return_balance,tv_return_time,tv_return_no,tv_copy_addr,tv_product_addr,
            tv_logistics_company_name,tv_submit;
    private EditText et_logistics_code;
    private ImageView img_cover;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale_progress_detail;
    }

    private int rec_id;
    @Override
    protected void initValue() {
        // Defaults to 0 when the extra is absent, and is sent unchanged as the rec_id query
        // parameter.
        rec_id=getIntent().getIntExtra("rec_id",0);
    }
    @Override
    protected void initView() {
        initTitle(getString(R.string.progress_detail));
        tv_state_des=$(R.id.tv_state_des);
        tv_time=$(R.id.tv_time);
        img_cover=$(R.id.img_cover);
        tv_goods_name=$(R.id.tv_goods_name);
        tv_price=$(R.id.tv_price);
        tv_num=$(R.id.tv_num);
        tv_return_reason=$(R.id.tv_return_reason);
        tv_return_balance=$(R.id.tv_return_balance);
        tv_return_time=$(R.id.tv_return_time);
        tv_return_no=$(R.id.tv_return_no);
        tv_copy_addr=$(R.id.tv_copy_addr);
        tv_product_addr=$(R.id.tv_product_addr);
        llt_set_logistics=$(R.id.llt_set_logistics);
        tv_logistics_company_name=$(R.id.tv_logistics_company_name);
        et_logistics_code=$(R.id.et_logistics_code);
        llt_addr=$(R.id.llt_addr);
        tv_submit=$(R.id.tv_submit);

        // Listeners are set before the request, so submit can be tapped before the detail arrives;
        // the submit handler's null check covers that case.
        addListener();
        getData();
    }

    private void addListener(){
        tv_logistics_company_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ExpressActivity.class);
                startActivityForResult(intent,TO_SELECT_LOGISTICS);
            }
        });
        tv_product_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, AddrListActivity.class);
                // Passes "from" = 1 to AddrListActivity. onActivityResult expects the chosen
                // address back under the "data" extra.
                intent.putExtra("from",1);
                startActivityForResult(intent,TO_SELECT_ADDR);
            }
        });
        tv_copy_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the displayed address as plain text with no clip label. An empty address
                // only shows a prompt to pick one first.
                String addr=tv_product_addr.getText().toString().trim();
                if(addr==null||addr.equals("")){
                    showToast("请先选择地址");
                }else{
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,addr));

                    showToast("复制成功");
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the courier name and the tracking number must be non-empty. The name shown
                // here is sent together with express_code, which was taken from the same courier
                // pick.
                String companyName=tv_logistics_company_name.getText().toString();
                if(companyName==null||companyName.equals("")){
                    showToast(getString(R.string.please_select_logistics_company));
                    return;
                }
                String code=et_logistics_code.getText().toString();
                if(code==null||code.equals("")){
                    showToast(getString(R.string.please_input_logistics_order_no));
                    return;
                }
                // Without a loaded detail there is no return id to send.
                if(progressDetailBean==null||progressDetailBean.getData()==null){
                    showToast(R.string.net_error);
                    return;
                }
                // addrId is still -1 when no address was picked, and that value is sent as
                // address_id.
                setDeliver(progressDetailBean.getData().getReturn_goods_info().getId(),express_code,companyName,code,addrId);
            }
        });
    }
    private final int TO_SELECT_LOGISTICS=0x1001;
    private final int TO_SELECT_ADDR=0x1002;
    /**
     * Shipping code from the last courier picked; null until a pick returns.
     */
    private String express_code;
    /**
     * -1 means no address has been picked yet.
     */
    private int addrId=-1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch reads the Serializable "data" extra only on RESULT_OK. A canceled pick keeps
        // the previous selection and the text shown for it.
        switch (requestCode){
            case TO_SELECT_LOGISTICS:
                if(RESULT_OK==resultCode){
                    ShipBean.DataBean.ShippingListBean shippingBean=(ShipBean.DataBean.ShippingListBean) data.getSerializableExtra("data");
                    express_code=shippingBean.getShipping_code();
                    tv_logistics_company_name.setText(shippingBean.getShipping_name());
                }
                break;
            case TO_SELECT_ADDR:
                if(RESULT_OK==resultCode){
                    AddrResultBean.DataBean.AddressListBean dataBean=(AddrResultBean.DataBean.AddressListBean)data.getSerializableExtra("data");
                    addrId=dataBean.getAddress_id();
                    // The displayed address is province, city, district and street joined
                    // directly, with no separator.
                    tv_product_addr.setText(dataBean.getProvince_name()+dataBean.getCity_name()+dataBean.getDistrict_name()+dataBean.getAddress());
                }
                break;
        }
    }

    /**
     * Fills every view from the return info and the ordered goods, then sets which sections are
     * visible. Both the header time and the return time show the same addtime field.
     */
    private void setLoadData(AfterSaleProgressDetailBean.DataBean dataBean){
        tv_state_des.setText(dataBean.getReturn_goods_info().getStatus_desc());
        tv_time.setText("时间 "+ NumFormatUtils.formatTime(dataBean.getReturn_goods_info().getAddtime()));
        ImgLoadUtils.loadIcon(mContext,dataBean.getOrder_goods().getThum_image(),img_cover);
        tv_goods_name.setText(dataBean.getOrder_goods().getGoods_name());
        tv_price.setText(NumFormatUtils.formatPrice(dataBean.getOrder_goods().getGoods_price()));
        tv_num.setText(String.format(getString(R.string.num_signal), NumFormatUtils.formatNum(dataBean.getOrder_goods().getGoods_num())));
        tv_return_reason.setText(dataBean.getReturn_goods_info().getDescribe());
        tv_return_balance.setText(NumFormatUtils.formatPrice(dataBean.getReturn_goods_info().getRefund_money()));
        tv_return_time.setText(NumFormatUtils.formatTime(dataBean.getReturn_goods_info().getAddtime()));
        tv_return_no.setText(dataBean.getReturn_goods_info().getReturn_sn());

        // Type 1 shows the address and logistics sections only while status is 0 or below; any
        // status above 0 hides both. Other types hide both sections and the submit button. For
        // type 1, the submit button keeps its layout visibility.
        if(dataBean.getReturn_goods_info().getType()==1){
            llt_addr.setVisibility(View.VISIBLE);
            if(dataBean.getReturn_goods_info().getStatus()>0){
                llt_set_logistics.setVisibility(View.GONE);
                llt_addr.setVisibility(View.GONE);
            }else{
                llt_set_logistics.setVisibility(View.VISIBLE);
                llt_addr.setVisibility(View.VISIBLE);
            }
        }else{
            llt_addr.setVisibility(View.GONE);
            llt_set_logistics.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
        }


    }

    /**
     * Kept so the submit handler can read the return id. It stays null until a response is parsed,
     * and any later parse replaces it, including a failed one.
     */
    AfterSaleProgressDetailBean progressDetailBean;
    private void getData(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getReturnGoodsInfo)
                .addParam("rec_id",rec_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"getData-body："+response.body());
                        Gson gson=new Gson();
                        progressDetailBean=gson.fromJson(response.body(),AfterSaleProgressDetailBean.class);
                        // A failed result shows the server message and leaves the views at their
                        // layout defaults.
                        if(WebUrl.SUCCESS==progressDetailBean.getResult()&&progressDetailBean.getData()!=null){
                            setLoadData(progressDetailBean.getData());
                        }else{
                            showToast(progressDetailBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    /**
     * Sends the shipment details as query parameters of a GET request, keyed return_id,
     * express_code, express_name, express_sn and address_id.
     */
    private void setDeliver(int return_id,String express_code,String express_name,String express_sn,int addrId){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.setDelivery)
                .addParam("return_id",return_id)
                .addParam("express_code",express_code)
                .addParam("express_name",express_name)
                .addParam("express_sn",express_sn)
                .addParam("address_id",addrId)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"setDeliver-body："+response.body());
                        GeneralResultBean bean= new Gson().fromJson(response.body(),GeneralResultBean.class);
                        // On success the screen closes without setting a result for the caller;
                        // the event makes the progress list reload.
                        if(WebUrl.SUCCESS==bean.getResult()){
                            EventBus.getDefault().post(new OnAfterSaleApplyEvent());
                            showToast(R.string.submit_success);
                            finish();
                        }else{
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network error the screen stays open with its inputs intact, so the
                        // user can submit again.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"onError");
                    }
                });
    }
}
