/*
 * Lets the user choose whether an order needs an invoice and, if it does, whether it is personal
 * or for a unit with a taxpayer number. On opening, getInvoiceInfo is fetched and any saved title
 * preselects the form. The two radio group listeners keep the hasInvoice and isUnit flags and the
 * section visibility in step, and the confirm button reads those flags to pick its branch. An
 * invoice choice is saved to the server first and only then returned to the caller; choosing no
 * invoice returns at once.
 */
package com.dravalia.tea.ui.cart;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.InvoiceResultBean;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class InvoiceActivity extends BaseActivity{
    private RadioGroup rg_invoice_type,rg_invoice_title;
    private LinearLayout llt_invice_info,llt_unit_info;
    private EditText et_unit_name,et_unit_code;
    private Button btn_ok;

    /**
     * Both flags start true and change only when a radio group listener fires.
     */
    private boolean hasInvoice = true,
            isUnit = true;

    /**
     * The values last sent to saveInvoice.
     */
    private String taxpayer,invoice_title,invoice_desc;
    @Override
    protected void initValue() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.invoice));
        rg_invoice_type = $(R.id.rg_invoice_type);
        llt_invice_info = $(R.id.llt_invice_info);
        rg_invoice_title = $(R.id.rg_invoice_title);
        llt_unit_info = $(R.id.llt_unit_info);
        et_unit_name = $(R.id.et_unit_name);
        et_unit_code = $(R.id.et_unit_code);
        btn_ok = $(R.id.btn_ok);

        // Listeners are registered before the fetch starts, so the setChecked calls in setData,
        // which run when the response arrives, also update isUnit.
        addListener();
        getInvoice();
    }

    /**
     * 显示用户开票信息
     * @param invoiceInfoBean
     */
    private void setData(InvoiceResultBean.DataBean.InvoiceInfoBean invoiceInfoBean){
        // A saved title equal to the personal string means a personal invoice; any other title is
        // taken as a unit name. The child index assumes personal first and unit second. Checking a
        // button fires the group listener, which updates isUnit and visibility. A missing title is
        // taken as a unit name too.
        if(getString(R.string.personal_txt).equals(invoiceInfoBean.getInvoice_title())){
            ((RadioButton)rg_invoice_title.getChildAt(0)).setChecked(true);
            llt_unit_info.setVisibility(View.GONE);
        }else{
            ((RadioButton)rg_invoice_title.getChildAt(1)).setChecked(true);
            llt_unit_info.setVisibility(View.VISIBLE);
            et_unit_name.setText(invoiceInfoBean.getInvoice_title());
            et_unit_code.setText(invoiceInfoBean.getTaxpayer());
        }
    }

    private void addListener() {
        rg_invoice_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id not listed here leaves the flag and the visibility unchanged.
                switch (checkedId){
                    case R.id.rb_invoice_none:
                        hasInvoice = false;
                        llt_invice_info.setVisibility(View.GONE);
                        break;
                    case R.id.rb_invoice_paper:
                        hasInvoice = true;
                        llt_invice_info.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        rg_invoice_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_person:
                        llt_unit_info.setVisibility(View.GONE);
                        isUnit = false;
                        break;
                    case R.id.rb_unit:
                        llt_unit_info.setVisibility(View.VISIBLE);
                        isUnit = true;
                        break;
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes. With no invoice, only hasInvoice=false is returned and
                // no request is made. A unit invoice requires a name and a taxpayer number. A
                // personal invoice uses a fixed title and an empty taxpayer number.
                if(hasInvoice){
                    if(isUnit){
                        // These values are not trimmed, so text made only of spaces passes the
                        // empty checks below.
                        invoice_title = et_unit_name.getText().toString();
                        taxpayer = et_unit_code.getText().toString();
                        invoice_desc = "明细";
                        if(invoice_title ==null || invoice_title.equals("")){
                            showToast("请输入单位名称");
                            return;
                        }if(taxpayer ==null || taxpayer.equals("")){
                            showToast("请输入纳税人识别号");
                            return;
                        }
                    }else{
                        invoice_title = "个人";
                        taxpayer = "";
                        invoice_desc = "明细";
                    }
                    // The result is delivered from saveInvoice's success callback, so a failed
                    // save keeps the user on this screen.
                    saveInvoice(invoice_title,taxpayer,invoice_desc);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("hasInvoice",hasInvoice);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    private void getInvoice(){
        LoadDialog.showLoad(mContext);
        // The loading dialog is dismissed in both callbacks.
        HttpUtils.getInsance().get(mContext,WebUrl.getInvoiceInfo).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG,"getInvoice-body：" + response.body());
                InvoiceResultBean bean = new Gson().fromJson(response.body(),InvoiceResultBean.class);
                if(WebUrl.SUCCESS == bean.getResult()){
                    // When the data or the invoice info is missing, the form keeps its layout
                    // defaults.
                    if(bean.getData()!=null && bean.getData().getInvoiceInfo()!=null){
                        setData(bean.getData().getInvoiceInfo());
                    }
                }else{
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed fetch shows a toast but leaves the form usable, so the user can still
                // enter details and save.
                showToast(R.string.net_error);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG,"onError");
            }
        });
    }

    private void saveInvoice(final String invoice_title, final String taxpayer, final String invoice_desc){
        LoadDialog.showLoad(mContext);
        // The save is also sent as a GET request, with the three values as parameters.
        HttpUtils.getInsance().get(mContext,WebUrl.saveInvoice)
                .addParam("invoice_title",invoice_title)
                .addParam("taxpayer",taxpayer)
                .addParam("invoice_desc",invoice_desc)
                .excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG,"saveInvoice-body：" + response.body());
                GeneralResultBean bean = new Gson().fromJson(response.body(),GeneralResultBean.class);
                // The returned title and taxpayer are the values that were sent, captured as final
                // parameters. hasInvoice is true here, because this method is called only from the
                // invoice branch.
                if(WebUrl.SUCCESS == bean.getResult()){
                    Intent intent = new Intent();
                    intent.putExtra("hasInvoice",hasInvoice);
                    intent.putExtra("invoice_title",invoice_title);
                    intent.putExtra("taxpayer",taxpayer);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showToast(R.string.net_error);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG,"onError");
            }
        });
    }

}
