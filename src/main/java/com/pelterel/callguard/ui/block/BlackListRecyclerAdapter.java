package com.pelterel.callguard.ui.block;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Shows personal black-list entries in the exceptional-list row layout. It keeps the caller's
 * list, so any change to that list needs a notify call on this adapter.
 */
public class BlackListRecyclerAdapter extends RecyclerView.Adapter<BlackListRecyclerAdapter.BlackListViewHolder>{

    /**
     * Caches the row views of list_exceptional_list_row. Each id must exist in that layout or its
     * field is null.
     */
    public class BlackListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout removeBtnArea;
        TextView phoneName;
        TextView phoneNumber;
        RelativeLayout bgLayout;

        public BlackListViewHolder(View v) {
            super(v);
            phoneName = (TextView) v.findViewById(R.id.phoneName);
            bgLayout = (RelativeLayout) v.findViewById(R.id.bgLayout);
            phoneNumber = (TextView) v.findViewById(R.id.phoneNumber);
            removeBtnArea = (LinearLayout) v.findViewById(R.id.removeBtnArea);
        }
    }

    /**
     * The caller's list. This adapter reads it and never changes it.
     */
    private ArrayList<PhoneData> blackList;

    /**
     * Set in onCreateViewHolder. Binding relies on it, which works because a holder is always
     * created before it is bound.
     */
    private BaseActivity context;
    public interface RemoveBlackListCallBack {
        void onBlackListRemove(int position);
        void onBlackListDirectRemove(int position);
    }
    /**
     * Stays null when the activity does not implement RemoveBlackListCallBack.
     */
    private RemoveBlackListCallBack callBack;

    public BlackListRecyclerAdapter(ArrayList<PhoneData> blackList){
        this.blackList = blackList;
    }

    @Override
    public BlackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be a BaseActivity or the cast throws. callBack is only set when that
        // activity also implements RemoveBlackListCallBack.
        context = (BaseActivity) parent.getContext();
        if (context instanceof RemoveBlackListCallBack)
            callBack = (RemoveBlackListCallBack)context;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_exceptional_list_row, parent, false);
        return new BlackListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BlackListViewHolder holder, final int position) {
        holder.phoneName.setText(CommonUtil.changePhoneFormat(blackList.get(position).display));
        // An unknown number is shown by the unknown label instead of its number.
        if (blackList.get(position).is_unknown) {
            holder.phoneNumber.setText(context.getStringByApp(R.array.unknown_number));
        } else {
            holder.phoneNumber.setText(CommonUtil.changePhoneFormat(blackList.get(position).phone));
        }
        // The remove area is shown: its tap asks BlackListActivity to confirm a direct remove.
        holder.removeBtnArea.setVisibility(View.VISIBLE);

        holder.removeBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so a row that moved after an earlier removal reports its
                // current index. It is RecyclerView.NO_POSITION while the row is pending removal
                // or layout.
                int position = holder.getBindingAdapterPosition();
                callBack.onBlackListDirectRemove(position);
            }
        });

        holder.bgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Uses the position captured at bind time, not the one read at tap time.
                Intent intent = new Intent(context, BlackListRemoveAll.class);
                Bundle b = new Bundle();
                // BlackListRemoveAll is given the index of the long-pressed entry.
                b.putInt("EXTRA_REMOVE_POSITION", position);
                intent.putExtras(b);
                // BlackListRemoveAll reads the index in getBundleValues and preselects that row.
                context.startActivity(intent);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return blackList.size();
    }
}
