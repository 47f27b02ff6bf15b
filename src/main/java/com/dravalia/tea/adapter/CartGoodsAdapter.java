/*
 * Binds one shop's goods inside a cart row: cover image, name, formatted price, quantity, and a
 * check icon whose flag is chosen by the type passed in by the parent. Taps on the check icon, the
 * quantity text, plus and minus become callbacks that carry only this list's position. The adapter
 * changes no data itself, so quantities and checks change only when the listener updates the beans
 * and the rows are rebound.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.CartResultBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

public class CartGoodsAdapter extends RecyclerView.Adapter<CartGoodsAdapter.Holder> {

    private Context context;
    private List<CartResultBean.DataBean.SupplierListBean.CartBean> been;
    private CartGoodsAdapter.OnItemInClickListener onItemInClickListener;
    //选中状态来源 0-isCheck；其他-isCheckToDel；
    private int type = 0;

    /**
     * type is fixed for each instance; CartAdapter builds a new instance on every bind, so a type
     * change reaches the goods at that point.
     */
    public CartGoodsAdapter(Context context, List<CartResultBean.DataBean.SupplierListBean.CartBean> been, int type) {
        this.context = context;
        this.been = been;
        this.type = type;
    }

    @NonNull
    @Override
    public CartGoodsAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_goods_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartGoodsAdapter.Holder holder, int position) {

        if(type == 0){
            holder.img_check_state.setSelected(been.get(position).isCheck());
        }else{
            holder.img_check_state.setSelected(been.get(position).isCheckToDel());
        }

        ImgLoadUtils.loadGoodsCover(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()));
        // The quantity goes through String.valueOf because setText with a bare int would be read
        // as a string resource id.
        holder.tv_num.setText(String.valueOf(been.get(position).getGoods_num()));

        // Tapping the quantity itself asks the listener to set a number directly, as an
        // alternative to the step buttons.
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onSetNum(position);
                }
            }
        });

        holder.img_check_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemInClickListener != null)
                    onItemInClickListener.onCheck(position);
            }
        });

        holder.tv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus is ignored at quantity 1, so a count of 1 stays 1 here, while a count of 3
                // triggers onDec. The check reads the bean's value at click time, not the shown
                // text.
                if (onItemInClickListener != null)
                    if(been.get(position).getGoods_num() > 1)
                        onItemInClickListener.onDec(position);
            }
        });

        // Plus has no upper bound here; any limit is left to the listener.
        holder.tv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemInClickListener != null)
                    onItemInClickListener.onAdd(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    public void setOnItemInClickListener(CartGoodsAdapter.OnItemInClickListener onItemInClickListener) {
        this.onItemInClickListener = onItemInClickListener;
    }

    public interface OnItemInClickListener {
        void onCheck(int position);

        void onAdd(int position);

        void onDec(int position);

        void onDel(int position);

        void onSetNum(int position);
    }

    class Holder extends BaseRvHolder {

        ImageView img_check_state = $(R.id.img_check_state);
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_decrease = $(R.id.tv_decrease);
        TextView tv_num = $(R.id.tv_num);
        TextView tv_increase = $(R.id.tv_increase);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
