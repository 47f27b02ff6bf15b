/*
 * Shows a list of delivery addresses, one row per address, with receiver, formatted phone, full
 * address and a default tag. Taps on a row or on its edit icon go to one optional listener as the
 * row position, and the caller looks the address up in its own list.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.AddrResultBean;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

public class AddrAdapter extends RecyclerView.Adapter<AddrAdapter.Holder> {
    private Context context;
    private OnOptionListener onOptionListener;

    private List<AddrResultBean.DataBean.AddressListBean> been;

    /**
     * Keeps the caller's list as given, so after the caller changes that list it must tell the
     * adapter about the change.
     */
    public AddrAdapter(Context context, List<AddrResultBean.DataBean.AddressListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder  onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.addr_item, parent, false);
        return new Holder(view);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Shows the tag only when is_default equals 1. Every bind sets visibility both ways, so a
        // recycled row never keeps an old tag.
        holder.tv_default.setVisibility(been.get(position).getIs_default()==1?View.VISIBLE:View.GONE);
        holder.tv_receiver.setText(been.get(position).getConsignee());
        holder.tv_receiver_mobile.setText(NumFormatUtils.formatPhone(been.get(position).getMobile()));
        // Joins province, city and district with no separator, then adds a space and the street
        // line, giving for example "ProvCityDist 12 Road".
        holder.tv_addr.setText(been.get(position).getProvince_name()+been.get(position).getCity_name()+been.get(position).getDistrict_name()+" "+been.get(position).getAddress());
        // Captures the position from bind time. Taps do nothing until a listener is set, because
        // each handler checks for null first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionListener!=null){
                    onOptionListener.onItemClick(position);
                }
            }
        });
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionListener!=null){
                    onOptionListener.onEdit(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder {
        TextView tv_receiver=$(R.id.tv_receiver);
        TextView tv_receiver_mobile=$(R.id.tv_receiver_mobile);
        TextView tv_addr=$(R.id.tv_addr);
        TextView tv_default=$(R.id.tv_default);
        ImageView img_edit=$(R.id.img_edit);
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public void setOnOptionListener(OnOptionListener onOptionListener){
        this.onOptionListener=onOptionListener;
    }
    /**
     * Both callbacks get the adapter position. The caller reads the address from its own list.
     */
    public interface OnOptionListener{
        void onEdit(int position);
        void onItemClick(int position);
    }

}
