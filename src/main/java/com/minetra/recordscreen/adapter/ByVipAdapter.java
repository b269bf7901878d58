/*
 * Shows VIP price offers in a RecyclerView, one item_tab row per offer, and tracks which row is
 * selected. Each bind fills the row from the offer at that position: the old price with
 * strike-through, the current price, the goods name and the discount text. It then styles the row
 * as selected or not by comparing the position with lastClickPosition. A tap stores the new
 * position and passes the holder and position to the registered listener. Rows show the new
 * selection only when they are next bound.
 */
package com.minetra.recordscreen.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.bean.VipPrices;

import java.util.ArrayList;
import java.util.List;

public class ByVipAdapter extends RecyclerView.Adapter<ByVipAdapter.ViewHolder> {


    /**
     * Starts as an empty list, so a null list passed to the constructor still gives an item count
     * of zero.
     */
    private List<VipPrices.Prices> vipPrices_list =new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds one flag per offer, built in the constructor; only index 0 starts true, so three
     * offers give true, false, false.
     */
    private List<Boolean> isClicks;


    /**
     * Defaults to 0, so the first offer is drawn as selected until a row is tapped.
     */
    private  int lastClickPosition;
    public ByVipAdapter(Context context, List<VipPrices.Prices> data) {
        super();
        mContext=context;
        if(data!=null)
        this.vipPrices_list = data;
        isClicks=new ArrayList<>();
        for (int i=0;i<vipPrices_list.size();i++){
            if(i==0){
                isClicks.add(true);
            }else {
                isClicks.add(false);
            }
        }
    }


    public interface OnItemClickListener {
        void onClick(ViewHolder holder, int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The first row always shows the recommend label; the row whose goods name equals the
        // fixed name checked below also shows it, with its own text.
        if (position==0) holder.recommend.setVisibility(View.VISIBLE);
        holder.oldPrice.setText("¥"+vipPrices_list.get(position).getPrice());
        // Strike-through is added to the paint flags already set.
        holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.newPrice.setText("¥"+vipPrices_list.get(position).getPriceNow());
        holder.type.setText(vipPrices_list.get(position).getGoodsName());
        holder.rateLimit.setText(vipPrices_list.get(position).getDiscountDescription());
        // The null check runs first, so an offer without a goods name skips equals.
        if (vipPrices_list.get(position).getGoodsName()!=null&&vipPrices_list.get(position).getGoodsName().equals("终身VIP")){
            holder.recommend.setText("热销");
            holder.recommend.setVisibility(View.VISIBLE);
        }
        // The selected row gets the selected background and color_delete_bg price text; every
        // other row gets the gray pair.
        if (lastClickPosition==position){
            holder.newPrice.setTextColor(mContext.getResources().getColor(R.color.color_delete_bg));
            holder.itemView.findViewById(R.id.item).setBackground(mContext.getResources().getDrawable(R.drawable.drawable_vip_selected_bg));
        }else {
            holder.newPrice.setTextColor(mContext.getResources().getColor(R.color.color_grays));
            holder.itemView.findViewById(R.id.item).setBackground(mContext.getResources().getDrawable(R.drawable.gradient_gray_bg));
        }
        // The click handler is attached only if a listener was set before this bind; rows bound
        // earlier get it on their next bind.
        if(onItemClickListener!=null){
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound.
                    lastClickPosition=position;

                    onItemClickListener.onClick(holder,position);
                }
            });
        }

    }



    @Override
    public int getItemCount() {
        return vipPrices_list.size();
    }


    /**
     * Replaces the whole list and redraws every row; lastClickPosition keeps its old value.
     */
    public void setData(List<VipPrices.Prices> data){
        vipPrices_list=data;
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once at creation, so binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView recommend;
        TextView type;
        TextView newPrice;
        TextView oldPrice;
        TextView rateLimit;
        LinearLayout item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            recommend=itemView.findViewById(R.id.recommend);
            type=itemView.findViewById(R.id.type);
            newPrice=itemView.findViewById(R.id.newPrice);
            oldPrice=itemView.findViewById(R.id.oldPrice);
            rateLimit=itemView.findViewById(R.id.rateLimit);
            item=itemView.findViewById(R.id.item);



        }
    }


    public void refreshBackground(int position){
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
