/*
 * Bottom-sheet popup for choosing a product quantity and, when the product has specs, a spec
 * variant, then confirming as add-to-cart or buy-now. The constructor inflates the view and wires
 * every click once. setData fills the image, price and spec tags from a ProductDetailBean, and
 * show places the popup at the bottom and dims the host window to half alpha until dismissal
 * restores it. The count lives in num, starts at 1, and is reported to the OnItemClickListener
 * with the chosen action, while tapping an unselected spec tag reports only its goods id. The
 * Context must be an Activity, because showing and dismissing cast it to reach the window.
 */
package com.dravalia.tea.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.TagAdapter;
import com.dravalia.tea.bean.ProductDetailBean;
import com.dravalia.tea.widget.flowtag.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class PopGoodsInfo {
    /**
     * Action codes passed to onConfirm: the add-to-cart button sends TYPE_CART and the buy-now
     * button sends TYPE_ORDER.
     */
    public static final int TYPE_ORDER = 2;
    public static final int TYPE_CART = 1;
    TextView tv_format_name, tv_num;
    LinearLayout llt_format;
    ImageView img_goods;
    TextView tv_price;
    FlowTagLayout flt_tag;
    /**
     * Spec options for the tag row. This same list instance is given to TagAdapter, so it is only
     * cleared and refilled, never reassigned.
     */
    private List<ProductDetailBean.DataBean.SpecInfoBean.GroupBean> formatBeen;
    private Context context;
    private PopupWindow pop;
    private TagAdapter tagAdapter;
    private int opType = TYPE_CART;// 1 加入购物车 2 立即购买
    /**
     * Chosen quantity. The minus button keeps it at least 1, the plus button has no limit, and the
     * number dialog sets it directly.
     */
    private int num = 1;
    private OnItemClickListener onItemClickListener;

    public PopGoodsInfo(Context context) {
        this.context = context;
        formatBeen = new ArrayList<>();
        tagAdapter = new TagAdapter(context, formatBeen);
        init();
    }

    private void init() {
        // Full width, with height taken from the content; show anchors it to the bottom of the
        // parent.
        pop = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_goods_info, null);
        ImageView imgClose = view.findViewById(R.id.img_close);
        img_goods = view.findViewById(R.id.img_goods);
        tv_price = view.findViewById(R.id.tv_price);
        tv_num = view.findViewById(R.id.tv_num);
        llt_format = view.findViewById(R.id.llt_format);
        tv_format_name = view.findViewById(R.id.tv_format_name);
        flt_tag = view.findViewById(R.id.flt_tag);

        TextView tvDecrease = view.findViewById(R.id.tv_decrease);
        TextView tv_goods_num = view.findViewById(R.id.tv_goods_num);
        TextView tvIncrease = view.findViewById(R.id.tv_increase);
        TextView tvAddCart = view.findViewById(R.id.tv_add_cart);
        TextView tvBuyNow = view.findViewById(R.id.tv_buy_now);

        flt_tag.setAdapter(tagAdapter);
        // Seeds the summary label with the starting count of 1 before any data arrives.
        tv_num.setText(formatNum());

        tvAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Sends the current count with TYPE_CART whatever type was given to show.
                    // Dismissing then fires the dismiss listener that restores window alpha.
                    onItemClickListener.onConfirm(num, TYPE_CART);
                }
                pop.dismiss();
            }
        });

        tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onConfirm(num, TYPE_ORDER);
                }
                pop.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        tv_goods_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is made on each tap, preloaded with the current count. On
                // confirm, its value replaces num and both the number field and the summary label
                // are refreshed.
                SetNumDialog setNumDialog = new SetNumDialog(context);
                setNumDialog.setNum(num);
                setNumDialog.setOnEventListener(new SetNumDialog.OnEventListener() {
                    @Override
                    public void onCertain(int num) {
                        // Qualified with PopGoodsInfo.this because the callback parameter shadows
                        // the field.
                        PopGoodsInfo.this.num = num;
                        tv_goods_num.setText(String.valueOf(PopGoodsInfo.this.num));
                        tv_num.setText(formatNum());
                    }
                });
                setNumDialog.show();

            }
        });
        tvDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrease stops at 1. Increase has no upper bound.
                if (num > 1) {
                    --num;
                    tv_goods_num.setText(String.valueOf(num));
                    tv_num.setText(formatNum());
                }

            }
        });
        tvIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from 1, two taps give 2 then 3, and the summary label then shows the
                // count 3.
                ++num;
                tv_goods_num.setText(String.valueOf(num));
                tv_num.setText(formatNum());
            }
        });

        tagAdapter.setOnItemClickListsner(new TagAdapter.OnItemClickListsner() {
            @Override
            public void onItemClick(int position) {
                // Tapping an already selected tag (selected == 1) does nothing. Otherwise the host
                // gets that option's goods id; the popup changes no selection state itself.
                if (formatBeen.get(position).getSelected() != 1) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemCheck(formatBeen.get(position).getGoods_id());
                    }
                }

            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on the host Activity window, undoing the 0.5 alpha set in
                // show. This runs for every dismissal path, including outside taps and Back.
                WindowManager.LayoutParams localLayoutParams = ((Activity) context).getWindow().getAttributes();
                localLayoutParams.alpha = 1f;
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(localLayoutParams);
            }
        });
        pop.setAnimationStyle(R.style.pop);
        pop.setOutsideTouchable(true);
        // Focusable and outside-touchable with a transparent background, so taps outside the popup
        // and the Back key close it.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setContentView(view);
    }


    /**
     * Call after construction and before show. The image and price are always set, while the spec
     * block is shown only when the spec info has a non-empty group list. Nulls in the bean's data
     * or goods info are not checked.
     */
    public void setData(ProductDetailBean productDetailBean) {
        ImgLoadUtils.loadAssessImg(context, productDetailBean.getData().getGoodsInfo().getThum_image(), img_goods);
        tv_price.setText(NumFormatUtils.formatPrice(productDetailBean.getData().getGoodsInfo().getShop_price()));
        //先展示规格
        if (productDetailBean.getData().getSpecInfo() != null && productDetailBean.getData().getSpecInfo().getGroup() != null && productDetailBean.getData().getSpecInfo().getGroup().size() > 0) {
            llt_format.setVisibility(View.VISIBLE);
            tv_format_name.setText(productDetailBean.getData().getSpecInfo().getGroup_name());
            // Refills in place so the adapter, built with this list, sees the new options;
            // notifyDataSetChanged then redraws the tags.
            formatBeen.clear();
            formatBeen.addAll(productDetailBean.getData().getSpecInfo().getGroup());
            tagAdapter.notifyDataSetChanged();
        } else {
            // Without specs the whole spec block is hidden, and any earlier options stay in the
            // list untouched.
            llt_format.setVisibility(View.GONE);
        }

    }

    private String formatNum() {
        // Inserts num into the summary template; for example, num 3 puts 3 where %d stands.
        return String.format("已选：%d件", num);
    }

    /**
     * Stores type in opType, then shows only if the popup is not already visible. A second call
     * while showing neither re-shows nor dims again.
     */
    public void show(View parent, int type) {
        opType = type;
        if (pop != null && !pop.isShowing()) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams localLayoutParams = ((Activity) context).getWindow().getAttributes();
            localLayoutParams.alpha = 0.5f;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(localLayoutParams);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onConfirm(int num, int opType);

        /**
         * Receives the goods id of a tapped spec option that is not yet selected.
         */
        void onItemCheck(int goods_id);
    }
}
