/*
 * Adapter for received calls. Each row shows the call time and a formatted number, or an unknown
 * label when isUnknown is "Y". The host activity supplies the context and, if it implements
 * ReportJunkCallBack, the callback. A row tap either starts the black-list add screen for a
 * result, with the number and the unknown flag, or opens a ReportJunk pop-up whose confirm passes
 * the row's position to that callback.
 */
package com.pelterel.callguard.ui.home;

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
import com.pelterel.callguard.model.home.ReceivedPhone;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.PopUp;
import com.pelterel.callguard.ui.block.BlackBarLastAnsweredCallerActivity;

import java.util.List;

/**
 * Shows one row per received call. A tap reports the call through ReportJunkCallBack, or, when
 * opened to bar the last caller, opens the black-list add screen for that number.
 */
public class ReportJunkRecyclerAdapter
        extends RecyclerView.Adapter<ReportJunkRecyclerAdapter.ReportJunkViewHolder> {

    /**
     * Held by reference, so changes to the caller's list need a notify call on this adapter.
     */
    private List<ReceivedPhone> receivedPhoneList;
    private BaseActivity context;
    /**
     * Fixed at construction; it picks which of the two tap actions every row uses.
     */
    private boolean isFromBarLastCaller;
    private ReportJunkCallBack callBack;

    public ReportJunkRecyclerAdapter(List<ReceivedPhone> receivedPhoneList, boolean isFromBarLastCaller){
        this.receivedPhoneList = receivedPhoneList;
        this.isFromBarLastCaller = isFromBarLastCaller;
    }

    @Override
    public ReportJunkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context must be a BaseActivity or this cast throws. callBack is only set when it
        // also implements ReportJunkCallBack.
        context = (BaseActivity) viewGroup.getContext();
        if(context instanceof ReportJunkCallBack) callBack = (ReportJunkCallBack) context;
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_report_junk_row, viewGroup, false);
        return new ReportJunkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReportJunkViewHolder holder, final int position) {
        final String phone = receivedPhoneList.get(position).msisdn;
        // Only the exact string "Y" counts as unknown, and isUnknown must not be null.
        final boolean isUnknown = receivedPhoneList.get(position).isUnknown.equals("Y");

        holder.phoneDate.setText(receivedPhoneList.get(position).time);
        if (isUnknown) {
            holder.phoneNumber.setText(context.getStringByApp(R.array.report_junk_unknown));
        } else {
            holder.phoneNumber.setText(CommonUtil.changePhoneFormatInReportJunk(phone));
        }

        holder.bgLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (isFromBarLastCaller) {
                    Intent intent = new Intent(context, BlackBarLastAnsweredCallerActivity.class);
                    Bundle mBundle = new Bundle();
                    // The flag is sent back in the same "Y"/"N" string form it was read from.
                    mBundle.putString("phone", phone);
                    mBundle.putString("isUnknown", isUnknown ? "Y" : "N");
                    intent.putExtras(mBundle);
                    // Request code 1: ReportJunkCallActivity finishes when this returns RESULT_OK.
                    context.startActivityForResult(intent, 1);
                } else {
                    // The pop-up's confirm dismisses it and reports the position this row was
                    // bound at. callBack must be set, so the host has to implement
                    // ReportJunkCallBack.
                    PopUp.show(context, view, PopUp.Type.ReportJunk, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopUp.dismiss();
                            callBack.onReportJunk(position);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return receivedPhoneList.size();
    }

    public class ReportJunkViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout bgLayout;
        TextView phoneNumber;
        TextView phoneDate;

        /**
         * Looks up the row views once per holder, so later binds do not search for them again.
         */
        public ReportJunkViewHolder(View itemView){
            super(itemView);
            bgLayout = (RelativeLayout)itemView.findViewById(R.id.bgLayout);
            phoneNumber = (TextView)itemView.findViewById(R.id.phoneNumber);
            phoneDate = (TextView)itemView.findViewById(R.id.phoneDate);
        }
    }

    /**
     * Implemented by the host activity; onCreateViewHolder picks it up with a type check.
     */
    public interface ReportJunkCallBack {
        void onReportJunk(int position);
    }
}
