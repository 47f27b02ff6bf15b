/*
 * Collects an after-sale request for one purchased item, passed in as the serializable "data"
 * extra, and submits it. The screen shows the item's image, name, price and count. Radio groups, a
 * quantity stepper, a problem description and up to three picked photos fill the fields that post
 * sends as form parameters, with the photos as files. Both the title-bar text and the button go
 * through postPre. It refuses an empty description and otherwise submits. On success it posts
 * OnAfterSaleApplyEvent, shows a toast and closes; otherwise it shows the server message and stays
 * open.
 */
package com.dravalia.tea.ui.aftersale;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.ApplyImgAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AfterSaleBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.ImgBean;
import com.dravalia.tea.event.OnAfterSaleApplyEvent;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AfterSaleApplyActivity extends BaseActivity {

	/**
	 * Supplies the display fields, the upper limit for the quantity stepper and the rec_id sent
	 * with the request.
	 */
	private AfterSaleBean.DataBean.OrderListBean.GoodsListBean dataBean;

	/* 图片选择 */
	private final int PICK_IMG = 0x1001;

	/* 图片列表 */
	private RecyclerView rv_img;

	/* 提交按钮 */
	private Button btn_ok;

	/* 商品信息 */
	private ImageView img_cover;

	private TextView tv_intro;

	private TextView tv_price;

	private TextView tv_num;

	/* 单选组装载Group */
	private RadioGroup rg_service_type;

	private RadioGroup rg_has_invoice;

	private RadioGroup rg_has_check_report;

	private RadioGroup rg_package;

	/* 数量 */
	private TextView tv_decrease;

	private TextView tv_service_num;

	private TextView tv_increase;

	private TextView tv_service_num_txt;

	/* 问题描述 */
	private EditText et_problem;

	private TextView tv_char_count;

	/* 图片数据 */
	private List<ImgBean> imgBeen;

	private ApplyImgAdapter applyImgAdapter;

	/* 上传数据 */
	private int return_type = 0;

	/**
	 * Sent as-is: 1 means an invoice is included and 0 means none; it stays 0 unless
	 * rb_has_invoice is checked.
	 */
	private int is_invoice = 0;

	/**
	 * Starts as 1, the same code the intact-package option sets.
	 */
	private int is_pack = 1;

	/**
	 * Requested quantity, kept between 1 and the item's purchased count by the stepper listeners.
	 */
	private int goods_num = 1;

	@Override
	protected void initValue() {
		dataBean = (AfterSaleBean.DataBean.OrderListBean.GoodsListBean) getIntent().getSerializableExtra("data");
		imgBeen = new ArrayList<>();
		// The adapter is given imgBeen itself, so adding to that list and notifying the adapter
		// shows new photos.
		applyImgAdapter = new ApplyImgAdapter(mContext, imgBeen);
	}

	@Override
	protected void initView() {
		initTitle(getString(R.string.apply_after_sale_service_txt));
		rv_img = $(R.id.rv_img);
		btn_ok = $(R.id.btn_ok);
		img_cover = $(R.id.img_cover);
		tv_intro = $(R.id.tv_intro);
		tv_price = $(R.id.tv_price);
		tv_num = $(R.id.tv_num);
		rg_service_type = $(R.id.rg_service_type);
		tv_decrease = $(R.id.tv_decrease);
		tv_service_num = $(R.id.tv_service_num);
		tv_increase = $(R.id.tv_increase);
		tv_service_num_txt = $(R.id.tv_service_num_txt);
		rg_has_invoice = $(R.id.rg_has_invoice);
		rg_has_check_report = $(R.id.rg_has_check_report);
		rg_package = $(R.id.rg_package);
		et_problem = $(R.id.et_problem);
		tv_char_count = $(R.id.tv_char_count);
		setData();
		addListener();
	}

	@Override
	protected void initTitle(String title) {
		super.initTitle(title);
		// Makes the title-bar action a second submit entry that runs the same checks as btn_ok.
		tv_title_right.setText("提交");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				postPre();
			}
		});
	}

	private void setData() {
		rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		rv_img.setAdapter(applyImgAdapter);
		ImgLoadUtils.loadIcon(mContext, dataBean.getThum_image(), img_cover);
		tv_intro.setText(dataBean.getGoods_name());
		tv_price.setText(NumFormatUtils.formatPrice(dataBean.getGoods_price()));
		tv_num.setText(String.format(getString(R.string.num_signal), NumFormatUtils.formatNum(dataBean.getGoods_num())));
		// Shows the purchased count as the most that can be requested.
		tv_service_num_txt.setText(String.format(getString(R.string.after_sale_num_remain), dataBean.getGoods_num()));
	}

	/* 事件监听 */
	private void addListener() {
		et_problem.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Shows the current length against 50; for example, 12 typed characters shows
				// "12/50".
				tv_char_count.setText(String.format("%d/50", editable.toString().length()));
			}
		});

		rg_service_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Maps the checked option to the code sent as return_type: 1 for rb_return_goods,
				// 0 for tv_return_balance, 2 for rb_change_goods.
				switch (i) {
				case R.id.rb_return_goods: {
					return_type = 1;
					break;
				}
				case R.id.tv_return_balance: {
					return_type = 0;
					break;
				}
				case R.id.rb_change_goods: {
					return_type = 2;
					break;
				}
				}
			}
		});

		rg_has_invoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
				case R.id.rb_has_invoice: {
					is_invoice = 1;
					break;
				}
				case R.id.rb_no_invoice: {
					is_invoice = 0;
					break;
				}
				}
			}
		});

		rg_package.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// is_pack codes: 2 for a worn package, 0 for no package, 1 for an intact package.
				switch (i) {
				case R.id.rb_package_worn: {
					is_pack = 2;
					break;
				}
				case R.id.rb_no_package: {
					is_pack = 0;
					break;
				}
				case R.id.rb_package_intact: {
					is_pack = 1;
					break;
				}
				}
			}
		});

		applyImgAdapter.setOnItemClickListener(new ApplyImgAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Only a tap at position equal to the current count opens the picker, and only
				// while fewer than three photos are held. For example, with 2 photos a tap at
				// position 2 picks a photo and taps at 0 or 1 do nothing.
				if (position == imgBeen.size() && imgBeen.size() < 3) {
					pickImg();
				}
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				postPre();
			}
		});

		tv_decrease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops at 1, so at least one unit is always requested.
				if (goods_num > 1) {
					goods_num--;
					tv_service_num.setText(String.valueOf(goods_num));
				}
			}
		});

		tv_increase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops at the purchased count; for example, with 3 bought, goods_num cannot go
				// past 3.
				if (goods_num < dataBean.getGoods_num()) {
					goods_num++;
					tv_service_num.setText(String.valueOf(goods_num));
				}
			}
		});
	}


	/* 图片挑选-跳转系统 */
	private void pickImg() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMG);
	}

	/* 回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel is treated as a pick and read from data.
		if (requestCode == PICK_IMG && resultCode != RESULT_CANCELED) {
			Uri dataUri = data.getData();
			// The picked content URI is turned into a file path, because the upload takes paths.
			ImgBean imgBean = new ImgBean(BaseUtils.getRealFilePath(mContext, dataUri));
			imgBeen.add(imgBean);
			applyImgAdapter.notifyDataSetChanged();
		}
	}

	/* 校验后提交 */
	private void postPre() {
		String problem = et_problem.getText().toString();
		// An empty description blocks the submit with a prompt and sends nothing.
		if (problem == null || problem.equals("")) {
			showToast(R.string.please_express_you_problem);
		} else {
			// Paths are sent in the same order the photos were added.
			List<String> filePath = new ArrayList<>();
			for (int i = 0; i < imgBeen.size(); i++) {
				filePath.add(imgBeen.get(i).getImgPath());
			}
			post(dataBean.getRec_id(), return_type, goods_num, is_invoice, is_pack, problem, filePath);
		}

	}

	/* 提交申请 */
	private void post(int rec_id, int return_type, int goods_num, int is_invoice, int is_pack, String describe,
			List<String> filePath) {
		// Both onSuccess and onError dismiss this loading dialog.
		LoadDialog.showLoad(mContext);
		HttpUtils httpUtils = HttpUtils.getInsance().post(mContext, WebUrl.returnGoods).addParam("rec_id", rec_id)
				.addParam("return_type", return_type).addParam("goods_num", goods_num)
				.addParam("is_invoice", is_invoice).addParam("is_pack", is_pack).addParam("describe", describe);
		// The file part is added only when at least one photo exists, under the array-style key
		// "return_imgs[]".
		if (filePath.size() > 0)
			httpUtils.addFiles("return_imgs[]", filePath);
		httpUtils.excute(new StringCallback() {

			@Override
			public void onSuccess(Response<String> response) {
				LoadDialog.dismissLoad();
				GeneralResultBean generalResultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
				if (WebUrl.SUCCESS == generalResultBean.getResult()) {
					// Posted on the default EventBus before finishing, so subscribers learn a new
					// request was submitted.
					EventBus.getDefault().post(new OnAfterSaleApplyEvent());
					showToast(R.string.submit_success);
					finish();
				} else {
					// A server rejection shows its message and keeps the form open for another
					// try.
					showToast(generalResultBean.getMsg());
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				LoadDialog.dismissLoad();
				// A network error closes the dialog and only logs, so the user sees no message.
				LogUtils.e(TAG, "onError");
			}
		});
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_after_sale_apply;
	}
}
