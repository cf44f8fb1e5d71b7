/*
 * Binds each GrayListObject to a row showing its display name, its phone number and a tick.
 * Tapping a row flips isChecked on the item in the shared list, updates the tick and tells the
 * hosting activity through RemoveAllCallBack. Because the adapter keeps the caller's list rather
 * than a copy, the activity sees selection changes directly. The callback and context are both
 * taken from the parent's context when a row view is created.
 */
package com.pelterel.callguard.ui.block;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.GrayListObject;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.RemoveAllCallBack;

import java.util.ArrayList;

public class ExceptionalListRemoveAllAdapter extends RecyclerView.Adapter<ExceptionalListRemoveAllAdapter.RemoveAllViewHolder> {
    private BaseActivity context;
    private RemoveAllCallBack callBack;
    private ArrayList<GrayListObject> exceptionalList;

    /**
     * Keeps a reference to the caller's list, so later changes to it show up after
     * notifyDataSetChanged.
     */
    public ExceptionalListRemoveAllAdapter(ArrayList<GrayListObject> exceptionalList) {
        this.exceptionalList = exceptionalList;
    }

    public class RemoveAllViewHolder extends RecyclerView.ViewHolder {
        TextView phoneName;
        TextView phoneNumber;
        TextView removeAllBtnText;
        RelativeLayout bgLayout;
        RelativeLayout itemRemove;
        RelativeLayout itemData;
        ImageView tick;
        ImageView removeAllBtn;
        View divider;

        public RemoveAllViewHolder(View itemView) {
            super(itemView);
            this.phoneName = ((TextView) itemView.findViewById(R.id.phoneName));
            this.phoneNumber = ((TextView) itemView.findViewById(R.id.phoneNumber));
            this.removeAllBtnText = ((TextView) itemView.findViewById(R.id.removeAllBtnText));
            this.bgLayout = ((RelativeLayout) itemView.findViewById(R.id.bgLayout));
            this.itemRemove = ((RelativeLayout) itemView.findViewById(R.id.itemRemove));
            this.itemData = ((RelativeLayout) itemView.findViewById(R.id.itemData));
            this.tick = ((ImageView) itemView.findViewById(R.id.tick));
            this.removeAllBtn = ((ImageView) itemView.findViewById(R.id.removeAllBtn));
            this.divider = itemView.findViewById(R.id.divider);
        }
    }


    @Override
    public ExceptionalListRemoveAllAdapter.RemoveAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast assumes the host is a BaseActivity. callBack is set only when that activity
        // implements RemoveAllCallBack.
        this.context = (BaseActivity) parent.getContext();
        if ((this.context instanceof RemoveAllCallBack)) {
            this.callBack = ((RemoveAllCallBack) this.context);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_remove_all_row, parent, false);
        return new RemoveAllViewHolder(view);

    }



    @Override
    public void onBindViewHolder(ExceptionalListRemoveAllAdapter.RemoveAllViewHolder holder, int position) {
        // Every row shows its data section with a divider; the remove section of the row layout
        // stays hidden.
        holder.itemData.setVisibility(View.VISIBLE);
        holder.itemRemove.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE) ;

        holder.phoneName.setText(this.exceptionalList.get(position).display);
        holder.phoneNumber.setText(this.exceptionalList.get(position).phone);

        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the shared item first, so the activity already sees the new
                // state when onChecked runs.
                exceptionalList.get(position).isChecked = !exceptionalList.get(position).isChecked;
                if(exceptionalList.get(position).isChecked) {
                    holder.tick.setImageResource(R.drawable.icn_tick);
                } else {
                    holder.tick.setImageResource(R.drawable.icn_untick);
                }

                callBack.onChecked(position);
            }

        });

        // Set on every bind because a recycled holder still shows the tick from the row it showed
        // before.
        if(this.exceptionalList.get(position).isChecked) {
            holder.tick.setImageResource(R.drawable.icn_tick);
        } else {
            holder.tick.setImageResource(R.drawable.icn_untick);
        }
    }

    @Override
    public int getItemCount() {
        return this.exceptionalList.size();
    }

}
