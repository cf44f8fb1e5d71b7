/*
 * Shows the exception list as rows, each with the entry's display text and its number passed
 * through CommonUtil.changePhoneFormat. Tapping a row opens ExceptionalListEditNumberActivity with
 * the entry's name and number. A long press opens ExceptionalListRemoveAll with the row position.
 * The remove area is hidden on every bind. The hosting activity, taken from the parent view, is
 * used to start those screens and, if it implements RemoveExceptionalListCallBack, to receive
 * remove calls.
 */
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
import com.pelterel.callguard.comm.GrayListObject;
import com.pelterel.callguard.ui.BaseActivity;

import java.util.ArrayList;

public class ExceptionalListRecyclerAdapter extends RecyclerView.Adapter<ExceptionalListRecyclerAdapter.ExceptionalListViewHolder>{

    public class ExceptionalListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout removeBtnArea;
        TextView phoneName;
        TextView phoneNumber;
        RelativeLayout bgLayout;

        public ExceptionalListViewHolder(View v) {
            super(v);
            phoneName = (TextView) v.findViewById(R.id.phoneName);
            bgLayout = (RelativeLayout) v.findViewById(R.id.bgLayout);
            phoneNumber = (TextView) v.findViewById(R.id.phoneNumber);
            removeBtnArea = (LinearLayout) v.findViewById(R.id.removeBtnArea);
        }
    }

    /**
     * The caller's list object is kept as given, so item count and binding read whatever it
     * currently holds.
     */
    private ArrayList<GrayListObject> exceptionalList;

    private BaseActivity context;
    public interface RemoveExceptionalListCallBack {
        void onExceptionalListRemove(int position);
        void onExceptionalListDirectRemove(int position);
    }
    private RemoveExceptionalListCallBack callBack;

    public ExceptionalListRecyclerAdapter(ArrayList<GrayListObject> exceptionalList){
        this.exceptionalList = exceptionalList;
    }

    @Override
    public ExceptionalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context must be a BaseActivity, or this cast throws. callBack is set only
        // when that activity also implements RemoveExceptionalListCallBack.
        context = (BaseActivity) parent.getContext();
        if (context instanceof RemoveExceptionalListCallBack)
            callBack = (RemoveExceptionalListCallBack)context;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_exceptional_list_row, parent, false);
        return new ExceptionalListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExceptionalListViewHolder holder, final int position) {
        holder.phoneName.setText(CommonUtil.changePhoneFormat(exceptionalList.get(position).display));
        holder.phoneNumber.setText(CommonUtil.changePhoneFormat(exceptionalList.get(position).phone));
        // Set to hidden on every bind, so a recycled row starts with the remove area hidden.
        holder.removeBtnArea.setVisibility(View.GONE);

        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startTracking("74");
                // The tap and long-press listeners use the position captured at bind time. The
                // remove listener asks the holder for its current adapter position instead.
                editExceptionalListNumber(position);
            }
        });

        holder.removeBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                callBack.onExceptionalListDirectRemove(position);

            }
        });

        holder.bgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                context.startTracking("82");

                Intent intent = new Intent(context,ExceptionalListRemoveAll.class);
                Bundle b = new Bundle();
                b.putInt("EXTRA_REMOVE_POSITION",position);
                intent.putExtras(b);
                context.startActivity(intent);
                // Returning true consumes the long press, so the row's tap listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return exceptionalList.size();
    }


    private void editExceptionalListNumber(int position){
        // The edit screen gets the entry's name field, while the row shows its display field.
        String name = exceptionalList.get(position).name;
        String phone = exceptionalList.get(position).phone;

        Intent intent = new Intent(context, ExceptionalListEditNumberActivity.class);
        Bundle b = new Bundle();
        b.putString("name",name);
        b.putString("originalPhone",phone);
        intent.putExtras(b);
        context.startActivity(intent);
    }



}
