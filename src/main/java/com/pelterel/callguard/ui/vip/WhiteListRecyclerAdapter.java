/*
 * Shows whitelist entries as rows with a formatted name and number. The adapter keeps the list
 * reference passed to its constructor, so the row count and contents follow that list. Tapping a
 * row opens the edit screen with that entry's name and number. A long press shows a popup whose
 * two actions open WhiteListRemoveAll, one passing the row's position and the other -1. The
 * activity is taken from the parent view when rows are created, and the click handlers use it.
 */
package com.pelterel.callguard.ui.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.PopUp;
import com.priretec.vakalibrary.LogManager;

import java.util.ArrayList;

public class WhiteListRecyclerAdapter extends RecyclerView.Adapter<WhiteListRecyclerAdapter.WhiteListViewHolder>{
    private ArrayList<PhoneData> whiteList;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first row is created. The
     * cast throws if the parent's context is not a BaseActivity.
     */
    private BaseActivity context;
    /**
     * Assigned only when the activity implements RemoveWhiteListCallBack.
     */
    private RemoveWhiteListCallBack callBack;

    @Override
    public WhiteListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = (BaseActivity) parent.getContext();
        if (context instanceof RemoveWhiteListCallBack){
            callBack = (RemoveWhiteListCallBack) context;
        }
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_white_list_row, parent, false);
        return new WhiteListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WhiteListViewHolder holder, final int position) {
        LogManager.d("VIP Adap",whiteList.get(position).display);
        // The row shows the display field as its name, while the edit screen is given the name
        // field.
        holder.phoneName.setText(CommonUtil.changePhoneFormat(whiteList.get(position).display));
        holder.phoneNumber.setText(CommonUtil.changePhoneFormat(whiteList.get(position).phone));

        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startTracking("96");
                editPhoneNumber(position);
            }
        });

        holder.bgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Both actions close the popup before starting WhiteListRemoveAll. The first
                // passes this row's position, and the second passes -1 instead of a position.
                PopUp.show(context, view, PopUp.Type.OtherList, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startTracking("98");
                        PopUp.dismiss();
                        Intent intent = new Intent(context, WhiteListRemoveAll.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("EXTRA_REMOVE_POSITION", position);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startTracking("99");
                        PopUp.dismiss();
                        Intent intent = new Intent(context, WhiteListRemoveAll.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("EXTRA_REMOVE_POSITION", -1);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return whiteList.size();
    }

    public WhiteListRecyclerAdapter(ArrayList<PhoneData> whiteList){
        this.whiteList = whiteList;
    }

    private void editPhoneNumber(int position) {
        String name = whiteList.get(position).name;
        String phone = whiteList.get(position).phone;
        // phone and originalPhone start equal; the edit screen compares the typed number with
        // originalPhone to tell a name-only edit from a number change.
        String originalPhone = whiteList.get(position).phone;
        final Intent mIntent = new Intent(context, WhiteListEditNumberActivity.class);
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("phone", phone);
        b.putString("originalPhone", originalPhone);
        mIntent.putExtras(b);
        context.startActivity(mIntent);
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets text and
     * listeners.
     */
    public class WhiteListViewHolder extends RecyclerView.ViewHolder{
        TextView phoneName, phoneNumber;
        RelativeLayout bgLayout;

        public WhiteListViewHolder(View view) {
            super(view);
            phoneName = (TextView) view.findViewById(R.id.phoneName);
            bgLayout = (RelativeLayout) view.findViewById(R.id.bgLayout);
            phoneNumber = (TextView) view.findViewById(R.id.phoneNumber);
        }
    }

    /**
     * Implemented by an activity that wants a callback with a removed row's position.
     */
    public interface RemoveWhiteListCallBack {
        void onWhiteListRemove(int position);
    }
}
