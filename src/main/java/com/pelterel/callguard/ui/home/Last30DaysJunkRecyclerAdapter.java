/*
 * Binds BlockedPhoneData rows into list_junk_block_row views. The context, the application and the
 * JunkCallback listener are taken from the parent view when a holder is created. Every bind tells
 * the host whether to hide its to-top button and, on a page's last row, asks it to load the next
 * page. What a tap does depends on the row's type and on isFromExceptionalList: it may do nothing,
 * open the exception-list add screen, or confirm and then place a call. The list is held by
 * reference, so getItemCount follows rows the activity appends.
 */
package com.pelterel.callguard.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.model.home.BlockedPhoneData;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.block.ExceptionListAddManuallyActivity;

import java.util.List;

public class Last30DaysJunkRecyclerAdapter
        extends RecyclerView.Adapter<Last30DaysJunkRecyclerAdapter.Last30DaysJunkViewHolder> {

    /**
     * The caller's own list, read on every bind and count.
     */
    private List<BlockedPhoneData> blockedList;
    private BaseActivity context;
    private boolean isFromExceptionalList;
    private CallGuardApplication app;
    private JunkCallback listener;


    public Last30DaysJunkRecyclerAdapter(List<BlockedPhoneData> blockedList){
        this.blockedList = blockedList;
        this.isFromExceptionalList = false;
    }

    public Last30DaysJunkRecyclerAdapter(List<BlockedPhoneData> blockedList, boolean isFromExceptionalList){
        this.blockedList = blockedList;
        this.isFromExceptionalList = isFromExceptionalList;
    }

    @Override
    public Last30DaysJunkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent's context must be a BaseActivity. The listener is set only when it implements
        // JunkCallback, yet every bind calls it, so the host must implement that interface.
        context = (BaseActivity) viewGroup.getContext();
        app = (CallGuardApplication) context.getApplication();
        if(context instanceof JunkCallback) listener = (JunkCallback) context;
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_junk_block_row, viewGroup, false);
        return new Last30DaysJunkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Last30DaysJunkViewHolder holder, int position) {
        // The first ten rows hide the to-top button; any row from position 10 onward shows it.
        if(position < 10) {
            listener.shouldHideToTop(true);
        }else {
            listener.shouldHideToTop(false);
        }

        String blockedDateTime = blockedList.get(position).time;
        holder.phoneDate.setText(blockedDateTime);

        // Lite mode hides the unlock icon but keeps its space with INVISIBLE; the dim view is gone
        // in both cases.
        if(app.isLiteVersion()){
            holder.unlockImgDimView.setVisibility(View.GONE);
            holder.unlockImg.setVisibility(View.INVISIBLE);
        }else{
            holder.unlockImgDimView.setVisibility(View.GONE);
            holder.unlockImg.setVisibility(View.VISIBLE);
        }

        // Holders are reused, so UNKNOWN rows replace all three click listeners with no-ops to
        // drop handlers left from a number row.
        if(blockedList.get(position).type.equals("UNKNOWN")) {
            holder.phoneNumber.setText(context.getStringByApp(R.array.unknown_number));
            holder.bgLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // do nothing
                }
            });

            holder.unlockImg.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // do nothing
                }
            });

            holder.phoneNumber.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // do nothing
                }
            });
        }
        else {
            holder.phoneNumber.setText(CommonUtil.changePhoneFormatInHome(blockedList.get(position).msisdn));

            // In exceptional-list mode, tapping anywhere on the row goes straight to the add
            // screen without a dialog.
            if(isFromExceptionalList){
                holder.bgLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        context.startTracking("80");
                        Intent intent = new Intent(context, ExceptionListAddManuallyActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("EXTRA_IS_FROM_JUNK_BLOCK", true);
                        mBundle.putString("EXTRA_JUNK_BLOCK_PHONE", blockedList.get(position).msisdn);
                        mBundle.putString("EXTRA_JUNK_BLOCK_PHONE_ISUNKNOWN", blockedList.get(position).type);
                        intent.putExtras(mBundle);
                        context.startActivity(intent);
                    }
                });
            }
            else{
                holder.unlockImg.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        context.startTracking("54");

                        String dialogMsg = context.getStringByApp(R.array.unlock_junk_dialog_message);
                        // The message's "##1" placeholder is replaced by the formatted number.
                        dialogMsg = dialogMsg.replace("##1", CommonUtil.changePhoneFormatInHome(blockedList.get(position).msisdn));
                        MessageDialog.show(context, dialogMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MessageDialog.dismiss();
                                Intent intent = new Intent(context, ExceptionListAddManuallyActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putBoolean("EXTRA_IS_FROM_JUNK_BLOCK", true);
                                mBundle.putString("EXTRA_JUNK_BLOCK_PHONE", blockedList.get(position).msisdn);
                                mBundle.putString("EXTRA_JUNK_BLOCK_PHONE_ISUNKNOWN", blockedList.get(position).type);
                                intent.putExtras(mBundle);
                                context.startActivity(intent);

                            }
                        });
                    }
                });

                holder.phoneNumber.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        context.startTracking("114");

                        String dialogMsg = context.getStringByApp(R.array.call_junk_dialog_message);
                        dialogMsg = dialogMsg.replace("##1", CommonUtil.changePhoneFormatInHome(blockedList.get(position).msisdn));
                        MessageDialog.show(context, dialogMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MessageDialog.dismiss();

                                // ACTION_CALL dials at once rather than opening the dialer, so it
                                // needs the CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + blockedList.get(position).msisdn));
                                context.startActivity(intent);
                            }
                        });
                    }
                });
            }
        }

        // Only "Y" selects the roaming icon; any other value shows the HK icon.
        if(blockedList.get(position).isRoaming.equals("Y")) {
            holder.junkBlockImg.setImageResource(R.drawable.icn_block_roaming);
        }
        else {
            holder.junkBlockImg.setImageResource(R.drawable.icn_block_hk);
        }

        // Fires on each page's last row: position 499 gives 500 and asks for page 2, and position
        // 999 asks for page 3.
        int nextPosition = position + 1;
        if( (nextPosition % Last30DaysJunkBlocked.ITEMS_PER_PAGE_INT == 0) ) {
            listener.loadPaging((nextPosition / Last30DaysJunkBlocked.ITEMS_PER_PAGE_INT) + 1);
        }
    }

    @Override
    public int getItemCount() {
        return blockedList.size();
    }

    /**
     * Looks its child views up once, so binds reuse them.
     */
    public class Last30DaysJunkViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout bgLayout;
        TextView phoneNumber;
        TextView phoneDate;
        ImageView junkBlockImg;
        ImageView unlockImg;
        View unlockImgDimView;

        public Last30DaysJunkViewHolder(View itemView){
            super(itemView);
            bgLayout = (RelativeLayout)itemView.findViewById(R.id.bgLayout);
            phoneNumber = (TextView)itemView.findViewById(R.id.phoneNumber);
            phoneDate = (TextView)itemView.findViewById(R.id.phoneDate);
            junkBlockImg = (ImageView)itemView.findViewById(R.id.junkBlockImg);
            unlockImg = (ImageView)itemView.findViewById(R.id.unlockImg);
            unlockImgDimView = itemView.findViewById(R.id.unlockImgDimView);
        }
    }

    /**
     * Implemented by the hosting activity; both methods are called from onBindViewHolder.
     */
    public interface JunkCallback {
        void shouldHideToTop(boolean hide);
        void loadPaging(int pages);
    }
}
