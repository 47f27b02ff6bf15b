/*
 * Shows the cart grouped by supplier. Each outer row holds a shop's check state, name and logo,
 * plus a nested swipeable list of that shop's goods driven by CartGoodsAdapter. Events from the
 * nested list arrive with only a child index, so this adapter pairs them with the outer position
 * before passing them to one OnItemInClickListener; the adapter changes no data itself. The type
 * field selects which check flag both levels display, and the swipe delete menu built in each
 * holder reports deletes through the same listener.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.CartResultBean;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.ImgLoadUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.Holder> {

    private Context context;
    private List<CartResultBean.DataBean.SupplierListBean> been;
    private CartAdapter.OnItemInClickListener onItemInClickListener;

    //选中状态来源 0-isCheck；其他-isCheckToDel；
    private int type = 0;

    public CartAdapter(Context context, List<CartResultBean.DataBean.SupplierListBean> been) {
        this.context = context;
        this.been = been;
    }

    /**
     * A new type reaches rows only when they are next bound. Nothing here notifies the
     * RecyclerView, so visible rows keep their old check state until the owner refreshes them.
     */
    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public CartAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartAdapter.Holder holder, int position) {

        if(type == 0){
            holder.img_check_state.setSelected(been.get(position).isCheck());
        }else{
            holder.img_check_state.setSelected(been.get(position).isCheckToDel());
        }

        holder.tv_shop_name.setText(been.get(position).getShop_name());
        ImgLoadUtils.loadSmallLogo(context, been.get(position).getShop_logo(), holder.img_logo);

        // A fresh layout manager and child adapter are made on every bind, so a recycled row never
        // keeps the previous shop's goods. The child gets the same type, so shop and goods checks
        // read the same flag.
        holder.rv_order_goods.setLayoutManager(new LinearLayoutManager(context));
        CartGoodsAdapter adapter = new CartGoodsAdapter(context, been.get(position).getCart(), type);
        // Each child callback forwards the bind-time outer position with the child's index. For
        // example, tapping plus on the third good of the second shop calls onChildAdd(1, 2).
        adapter.setOnItemInClickListener(new CartGoodsAdapter.OnItemInClickListener() {
            @Override
            public void onCheck(int childPosition) {
                if (onItemInClickListener != null) {
                    onItemInClickListener.onChildCheck(position, childPosition);
                }
            }

            @Override
            public void onAdd(int childPosition) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onChildAdd(position, childPosition);
                }
            }

            @Override
            public void onDec(int childPosition) {
                if (onItemInClickListener != null) {
                    onItemInClickListener.onChildDec(position, childPosition);
                }
            }

            @Override
            public void onDel(int childPosition) {
                if (onItemInClickListener != null){
                    onItemInClickListener.onChildDel(position, childPosition);
                }
            }

            @Override
            public void onSetNum(int childPosition) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onSetNum(position, childPosition);
                }
            }
        });
        holder.rv_order_goods.setAdapter(adapter);

        // The shop's check icon reports only the outer position; the listener decides how that
        // shop-level check affects its goods.
        holder.img_check_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onALlCheck(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    public void setOnItemInClickListener(OnItemInClickListener onItemInClickListener) {
        this.onItemInClickListener = onItemInClickListener;
    }

    public interface OnItemInClickListener {
        void onALlCheck(int position);

        void onChildCheck(int position, int childPosition);

        void onChildAdd(int position, int childPosition);

        void onChildDec(int position, int childPosition);

        void onChildDel(int position, int childPosition);

        void onSetNum(int position, int childPosition);
    }

    /**
     * The swipe menu and divider are attached in the constructor, so they are set once per holder
     * and survive rebinding; only the adapter and layout manager change on bind.
     */
    class Holder extends BaseRvHolder {

        ImageView img_check_state = $(R.id.img_check_state);
        ImageView img_logo = $(R.id.img_logo);
        TextView tv_shop_name = $(R.id.tv_shop_name);
        SwipeMenuRecyclerView rv_order_goods;

        public Holder(@NonNull View itemView) {
            super(itemView);
            rv_order_goods = $(R.id.rv_order_goods);
            // 1. 先设置创建Item的侧滑菜单，比如是一个删除按钮。
            SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                    // 80 dp is converted to pixels so the delete button keeps the same physical
                    // width on every screen density.
                    int width = BaseUtils.dp2px(80f);

                    // MATCH_PARENT 自适应高度，保持和Item一样高;
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                            .setBackground(R.color.red)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setTextColor(ContextCompat.getColor(context, R.color.white_txt))
                            .setText(R.string.delete);

                    rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。

                }
            };
            rv_order_goods.setSwipeMenuCreator(swipeMenuCreator);
            // 2. 再监听侧滑菜单被点击的事件。
            SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                    int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
                    int menuPosition = menuBridge.getPosition();// 菜单在RecyclerView的Item中的Position。

                    // Only the first item of the right menu is acted on, which is the single
                    // delete button added above. Other directions or positions do nothing.
                    if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                        if (menuPosition == 0) {// 删除操作。
                            if (onItemInClickListener != null){
                                // getPosition() gives this outer holder's position, read at click
                                // time, while adapterPosition is the swiped good's index in the
                                // nested list. So a swipe delete on the first good of shop 0 calls
                                // onChildDel(0, 0).
                                onItemInClickListener.onChildDel(getPosition(), adapterPosition);
                            }
                        }
                    }

                }
            };
            rv_order_goods.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
            // The divider is added once here; adding it in onBindViewHolder instead would stack
            // another decoration on every rebind.
            rv_order_goods.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.gray_bg)));// 添加分割线。
        }
    }
}
