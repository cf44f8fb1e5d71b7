/*
 * Binds the white list to rows for the removal screen, with one extra row at the end that holds
 * the remove button. Data rows show name, number and a tick. Tapping a row flips the entry's
 * isChecked flag in the shared list, swaps the tick icon and reports the position to the hosting
 * activity. The button row shows the label for removing all entries when every entry is checked,
 * and the label for removing some otherwise. Tapping it hands the deletion to the activity through
 * the callback.
 */
package com.pelterel.callguard.ui.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.RemoveAllCallBack;

import java.util.ArrayList;

public class WhiteListRemoveAllAdapter extends RecyclerView.Adapter<WhiteListRemoveAllAdapter.RemoveAllViewHolder> {

    private ArrayList<PhoneData> whiteList;

    private BaseActivity context;

    private RemoveAllCallBack callBack;

    public WhiteListRemoveAllAdapter(ArrayList<PhoneData> whiteList) {
        this.whiteList = whiteList;
    }

    @Override
    public RemoveAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The hosting activity is taken from the parent's context; callBack is set only when that
        // activity implements RemoveAllCallBack.
        context = (BaseActivity) parent.getContext();

        if (context instanceof RemoveAllCallBack) {
            callBack = (RemoveAllCallBack) context;
        }

        //Inflate view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_remove_all_row, parent, false);
        return new RemoveAllViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RemoveAllViewHolder holder, final int position) {

        // The final position is always the button row, because getItemCount adds one past the
        // data.
        if (position == getItemCount()-1) {
            //The last btn
            holder.itemData.setVisibility(View.GONE);
            holder.itemRemove.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);

            //Check for Select All
            int isSelectAll = 1;

            // The loop stops at the first unchecked entry. An empty list counts as all selected,
            // so the button then shows the remove-all label.
            for (PhoneData p : whiteList) {

                if (!p.isChecked) {
                    isSelectAll = 0;
                    break;
                }

            }

            if (isSelectAll == 1) {
                holder.removeAllBtnText.setText(context.getStringByApp(R.array.component_remove_all));
            } else {
                holder.removeAllBtnText.setText(context.getStringByApp(R.array.component_remove));
            }

            holder.removeAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is recorded under tracking code "100", and the activity then decides
                    // what to delete.
                    context.startTracking("100");
                    callBack.onRemoveBtnClick();
                }
            });
        } else {
            //Normal
            holder.itemData.setVisibility(View.VISIBLE);
            holder.itemRemove.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);

            holder.phoneName.setText(whiteList.get(position).display);

            // A withheld caller (a black-list entry) is shown by the unknown label, as on the list.
            holder.phoneNumber.setText(whiteList.get(position).is_unknown ? context.getStringByApp(R.array.unknown_number) : whiteList.get(position).phone);

            // The listener keeps the position it was bound with and edits that entry in place, so
            // the activity sees the change in its own list.
            holder.bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whiteList.get(position).isChecked = !whiteList.get(position).isChecked;

                    if (whiteList.get(position).isChecked) {
                        holder.tick.setImageResource(R.drawable.icn_tick);
                    } else {
                        holder.tick.setImageResource(R.drawable.icn_untick);
                    }

                    callBack.onChecked(position);
                }
            });

            if (whiteList.get(position).isChecked) {
                holder.tick.setImageResource(R.drawable.icn_tick);
            } else {
                holder.tick.setImageResource(R.drawable.icn_untick);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Five entries give six rows: positions 0 to 4 are data and position 5 is the button.
        return (whiteList.size() + 1);
    }

    /**
     * Holds the views for both row forms; onBindViewHolder shows either itemData or itemRemove.
     */
    public class RemoveAllViewHolder extends RecyclerView.ViewHolder {

        TextView phoneName;

        TextView phoneNumber;

        ImageView removeAllBtn;

        TextView removeAllBtnText;

        RelativeLayout bgLayout;

        RelativeLayout itemRemove;

        RelativeLayout itemData;

        ImageView tick;

        View divider;

        public RemoveAllViewHolder(View itemView) {
            super(itemView);

            phoneName = (TextView) itemView.findViewById(R.id.phoneName);

            phoneNumber = (TextView) itemView.findViewById(R.id.phoneNumber);

            removeAllBtnText = (TextView) itemView.findViewById(R.id.removeAllBtnText);

            bgLayout = (RelativeLayout) itemView.findViewById(R.id.bgLayout);

            itemRemove = (RelativeLayout) itemView.findViewById(R.id.itemRemove);

            itemData = (RelativeLayout) itemView.findViewById(R.id.itemData);

            tick = (ImageView) itemView.findViewById(R.id.tick);

            removeAllBtn = (ImageView) itemView.findViewById(R.id.removeAllBtn);

            divider = itemView.findViewById(R.id.divider);
        }
    }
}
