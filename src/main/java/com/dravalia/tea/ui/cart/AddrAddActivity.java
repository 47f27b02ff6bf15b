/*
 * Form for adding a new shipping address or editing an existing one. When the Intent carries an
 * address bean under "data", the screen is in edit mode: the fields are prefilled, address_id is
 * sent, and the edit URL is used instead of the add URL. The area is picked from a three-level
 * province, city and district picker. That picker is built from a region tree taken from the
 * Constants.areaBean cache or fetched once and then cached. The Save button in the title bar runs
 * postPre validation and then postAddr. On success the screen returns RESULT_OK and closes. A
 * TO_CONTACT result fills the receiver name and phone from a picked contact.
 */
package com.dravalia.tea.ui.cart;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dravalia.tea.Constants;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AddrResultBean;
import com.dravalia.tea.bean.AreaBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddrAddActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches before it reads the contact data.
     */
    private final int TO_CONTACT = 4105;
    private EditText et_receiver;
    private EditText et_detail_addr;
    private EditText et_phone;
    private TextView tv_area;
    private CheckBox cb_default;
    /**
     * Kept as a string because it is sent to the server unchanged. It is set by setData in edit
     * mode and by the checkbox listener after that.
     */
    private String is_default = "0";//默认地址 1默认 0不默认
    /**
     * province, city and district are sent as area codes. In edit mode they come from the bean's
     * numeric ids. After a picker choice they hold the chosen short codes. In add mode they stay
     * null until the picker is used.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Null means add mode. Non-null selects the edit title, the prefill, the address_id parameter
     * and the edit URL.
     */
    private AddrResultBean.DataBean.AddressListBean addrBean;
    /**
     * Region tree used by the picker. It stays null until the cache is copied in or the fetch
     * returns.
     */
    private AreaBean areaBean;

    @Override
    protected void initValue() {
        addrBean = (AddrResultBean.DataBean.AddressListBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initView() {
        if (addrBean == null) {
            initTitle(getString(R.string.add_addr));
        } else {
            initTitle(getString(R.string.edit_addr));
        }
        et_receiver = $(R.id.et_receiver);
        et_phone = $(R.id.et_phone);
        tv_area = $(R.id.tv_area);
        et_detail_addr = $(R.id.et_detail_addr);
        cb_default = $(R.id.cb_default);
        setData();
        addListener();
        // The cache is used only when it holds a non-empty address list. Otherwise the tree is
        // fetched, and a successful fetch also fills the cache.
        if (Constants.areaBean == null || Constants.areaBean.getData() == null || Constants.areaBean.getData().getAddressList() == null || Constants.areaBean.getData().getAddressList().size() == 0) {
            getArea();
        } else {
            areaBean = Constants.areaBean;
        }
    }

    private void setData() {
        if (addrBean != null) {
            et_receiver.setText(addrBean.getConsignee());
            et_phone.setText(addrBean.getMobile());
            tv_area.setText(addrBean.getProvince_name() + addrBean.getCity_name() + addrBean.getDistrict_name());
            et_detail_addr.setText(addrBean.getAddress());
            // setData runs before addListener, so this setChecked does not fire the change
            // listener. That is why is_default is assigned directly a few lines below.
            cb_default.setChecked(addrBean.getIs_default() == 1);

            province = String.valueOf(addrBean.getProvince());
            city = String.valueOf(addrBean.getCity());
            district = String.valueOf(addrBean.getDistrict());
            is_default = String.valueOf(addrBean.getIs_default());
        }
    }

    private void addListener() {
        tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is_default = isChecked ? "1" : "0";
            }
        });
    }

    private void postPre() {
        // Every space is removed, including spaces inside the text. For example, "Li Ming" is sent
        // as "LiMing" and "138 0013 8000" as "13800138000".
        String receiver = et_receiver.getText().toString().replaceAll(" ", "");
        String phone = et_phone.getText().toString().trim().replaceAll(" ", "");
        String sendArea = province;
        String detailAddr = et_detail_addr.getText().toString().trim().replaceAll(" ", "");
        // The phone must be non-empty and at least 7 characters long after the spaces are removed.
        // For example, "138 0013" becomes "1380013", which is 7 characters and passes.
        if (receiver == null || receiver.equals("") || phone == null || phone.equals("") || phone.length() < 7) {
            showToast(getString(R.string.please_correct_receiver_info));
        } else if (sendArea == null || sendArea.equals("")) {
            showToast(getString(R.string.please_check_area));
        } else if (detailAddr == null || detailAddr.equals("")) {
            showToast(getString(R.string.please_input_addr_detail));
        } else {
            postAddr(receiver, phone, province, city, district, detailAddr, is_default);
        }
    }

    private void postAddr(String receiver, String phone, String province, String city, String district, String addr, String is_default) {
        LoadDialog.showLoad(mContext);
        Map<String, String> params = new HashMap<>();
        if (addrBean != null) {
            // address_id is added only in edit mode, together with the edit URL chosen below, so
            // the server updates that address instead of creating a new one.
            params.put("address_id", addrBean.getAddress_id() + "");
        }
        params.put("consignee", receiver);
        params.put("mobile", phone);
        // The "phone" field is always sent empty. The number the user entered goes in "mobile".
        params.put("phone", "");
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address", addr);
        params.put("is_default", is_default);
        String url = WebUrl.addAddress;
        if (addrBean != null) {
            url = WebUrl.editAddress;
        }

        // The whole form is sent as query parameters of a GET request.
        HttpUtils.getInsance().get(mContext, url).param(params).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "addAddress-body：" + response.body());
                Gson gson = new Gson();
                GeneralResultBean resultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == resultBean.getResult()) {
                    // The result is set before finish so that the calling screen sees RESULT_OK.
                    // The toast text depends on whether the screen was in add or edit mode.
                    setResult(RESULT_OK);
                    finish();
                    if (addrBean != null) {
                        showToast(R.string.edit_success);
                    } else
                        showToast(R.string.add_suc);
                } else {
                    showToast(resultBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showToast(R.string.net_error);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    @Override
    protected void initTitle(String center) {
        super.initTitle(center);
        // The right-hand title button is relabelled as Save, and its click runs validation before
        // any request is sent.
        tv_title_right.setText("保存");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postPre();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addr_add;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a TO_CONTACT result with RESULT_OK is handled. Name and number then overwrite
        // whatever was typed.
        if (requestCode == TO_CONTACT && resultCode == Activity.RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));


            String num = "";
            //根据联系人的ID号得到联系人的电话号码
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null);
            while (phone.moveToNext()) {
                num = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                LogUtils.e(TAG, " (" + num + ")");
                // The loop keeps the last number it reads unless one is exactly 11 characters
                // long, which stops it. For example, rows "6543210" then "13800138000" give the
                // second one. With no rows, num stays "".
                if (num.length() == 11) {
                    break;
                }
            }

            et_receiver.setText(name);
            et_phone.setText(num.trim());
        }
    }

    //选择省市
    private void showPop() {
        // The keyboard is closed first so that it does not cover the picker.
        BaseUtils.closeSoftInput(mContext);
        // The picker cannot be built until the region tree has loaded. If the fetch failed or has
        // not finished, the user is told to go back and try again.
        if (areaBean == null || areaBean.getData() == null || areaBean.getData().getAddressList() == null || areaBean.getData().getAddressList().size() == 0) {
            showToast(R.string.please_return_and_reoperate_again);
            return;
        }
        List<AreaBean.DataBean.AddressListBean> provinceBeen = areaBean.getData().getAddressList();
        List<List<AreaBean.DataBean.AddressListBean.SubBeanX>> cityBeen = new ArrayList<>();
        List<List<List<AreaBean.DataBean.AddressListBean.SubBeanX.SubBean>>> districtBeen = new ArrayList<>();
        // Builds the nested lists that setPicker takes for linked wheels. cityBeen[i] is province
        // i's city list, and districtBeen[i][m] is the district list of city m in province i.
        for (int i = 0; i < provinceBeen.size(); i++) {
            cityBeen.add(provinceBeen.get(i).getSub());
            List<List<AreaBean.DataBean.AddressListBean.SubBeanX.SubBean>> provinceDistricts = new ArrayList<>();
            for (int m = 0; m < provinceBeen.get(i).getSub().size(); m++) {
                provinceDistricts.add(provinceBeen.get(i).getSub().get(m).getSub());
            }
            districtBeen.add(provinceDistricts);
        }

        //条件选择器
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = provinceBeen.get(options1).getShort_code();
                city = cityBeen.get(options1).get(options2).getShort_code();
                district = districtBeen.get(options1).get(options2).get(options3).getShort_code();
                LogUtils.e(TAG, province + ":" + city + ":" + district);
                tv_area.setText(areaBean.getData().getAddressList().get(options1).getSub().get(options2).getSub().get(options3).getFull_name());
            }
        }).setTitleText(getString(R.string.send_to_txt))
                .setDividerColor(Color.GRAY)
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.black_txt_1))
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.purple_txt))
                .setContentTextSize(16)
                .build();
        pickerView.setPicker(provinceBeen, cityBeen, districtBeen);
        pickerView.show();
    }

    //获取地址
    private void getArea() {
        LoadDialog.showLoad(mContext);

        HttpUtils.getInsance().get(mContext, WebUrl.getReginData).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getArea-body：" + response.body());
                Gson gson = new Gson();
                // areaBean is replaced even when the result is not SUCCESS. Only a successful
                // result is cached, so the next opening fetches again.
                areaBean = gson.fromJson(response.body(), AreaBean.class);
                if (WebUrl.SUCCESS == areaBean.getResult()) {
                    Constants.areaBean = areaBean;
                } else {
                    showToast(areaBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // After an error areaBean keeps its previous value, usually null, so showPop shows
                // the retry message.
                showToast(R.string.net_error);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }
}
