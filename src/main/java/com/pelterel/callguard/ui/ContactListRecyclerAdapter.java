/*
 * Shows a flat list of contacts in which some rows are section headers and the rest are contacts
 * that can be ticked. Tapping a contact row flips the isChecked flag on the caller's own item
 * objects. Each row binding tells the host activity whether an early position is on screen. Each
 * tap rebuilds the list of every checked item and hands it to the activity through
 * onItemClickReturn. The activity is taken from the parent's context in onCreateViewHolder, so it
 * must be a CustomActivity that implements the callback before any row is bound.
 */
package com.pelterel.callguard.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CustomActivity;

import java.util.ArrayList;

public class ContactListRecyclerAdapter extends RecyclerView.Adapter<ContactListRecyclerAdapter.ContactListViewHolder> {

    /**
     * The caller's list is stored by reference, so tick state lives on the shared items and
     * survives scrolling and view recycling.
     */
    private ArrayList<AddFromContactActivity.SubListItem> contactList;

    private CustomActivity context;

    /**
     * Set in onCreateViewHolder rather than the constructor; onBindViewHolder and the click
     * handler call it without a null check.
     */
    private onItemClickReturn listener;

    /**
     * A single reused buffer that is cleared and refilled on every tap, so resultList receives the
     * same list instance each time.
     */
    private ArrayList<AddFromContactActivity.SubListItem> tickedList = new ArrayList<>();

    public ContactListRecyclerAdapter(ArrayList<AddFromContactActivity.SubListItem> list) {
        contactList = list;
    }

    @Override
    public ContactListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the RecyclerView to live inside a CustomActivity; any other context
        // throws ClassCastException here.
        context = (CustomActivity) parent.getContext();

        if (context instanceof onItemClickReturn) {
            listener = (onItemClickReturn) context;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_contact_list_row, parent, false);
        return new ContactListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactListViewHolder holder, final int position) {
        // Positions 0 to 9 report true and 10 onward report false; for example, binding row 12
        // calls shouldHideToTop(false).
        if (position < 10)
            listener.shouldHideToTop(true);
        else
            listener.shouldHideToTop(false);

        // Every row layout holds both a header section and a data section, and visibility picks
        // which one shows.
        if (contactList.get(position).isHeader) {
            holder.itemHeader.setVisibility(View.VISIBLE);
            holder.itemData.setVisibility(View.GONE);
            holder.header.setText(contactList.get(position).name);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.itemHeader.setVisibility(View.GONE);
            holder.itemData.setVisibility(View.VISIBLE);
            holder.phoneName.setText(contactList.get(position).name);
            holder.phoneNumber.setText(contactList.get(position).phone);

            // Checks that a next row exists before peeking at it: with size 5 and position 3, 5 -
            // 3 = 2 > 1, so row 4 is examined, while for the last row the check is skipped.
            if (contactList.size() - position > 1) {
                // The divider is hidden when the next row starts a new section, so separators
                // appear only between contacts of the same section.
                if (contactList.get(position + 1).isHeader)
                    holder.divider.setVisibility(View.GONE);
                else
                    holder.divider.setVisibility(View.VISIBLE);
            }

            // The tick image is set from the stored flag, so a recycled view shows this item's
            // state and not the previous item's.
            if (contactList.get(position).isChecked) {
                holder.tick.setImageResource(R.drawable.icn_tick);
            } else {
                holder.tick.setImageResource(R.drawable.icn_untick);
            }
        }

        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps do not toggle anything, but they still fall through to the rebuild
                // and callback below.
                if (!contactList.get(position).isHeader) {
                    contactList.get(position).isChecked = !contactList.get(position).isChecked;
                    if (contactList.get(position).isChecked)
                        holder.tick.setImageResource(R.drawable.icn_tick);
                    else
                        holder.tick.setImageResource(R.drawable.icn_untick);
                }

                // The list is rebuilt from the full data instead of tracking changes, so the
                // result always holds all checked items in list order.
                tickedList.clear();
                for (AddFromContactActivity.SubListItem i : contactList) {
                    if (i.isChecked)
                        tickedList.add(i);
                }

                listener.resultList(tickedList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Caches the child views of a row once, so binding needs no repeated lookups.
     */
    public class ContactListViewHolder extends RecyclerView.ViewHolder {
        TextView phoneName;
        RelativeLayout bgLayout;
        RelativeLayout itemHeader;
        RelativeLayout itemData;
        TextView phoneNumber;
        TextView header;
        ImageView tick;
        View divider;

        public ContactListViewHolder(View itemView) {
            super(itemView);
            phoneName = (TextView) itemView.findViewById(R.id.phoneName);
            bgLayout = (RelativeLayout) itemView.findViewById(R.id.bgLayout);
            itemHeader = (RelativeLayout) itemView.findViewById(R.id.itemHeader);
            itemData = (RelativeLayout) itemView.findViewById(R.id.itemData);
            phoneNumber = (TextView) itemView.findViewById(R.id.phoneNumber);
            header = (TextView) itemView.findViewById(R.id.headerText);
            tick = (ImageView) itemView.findViewById(R.id.tick);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Implemented by the host activity: resultList receives the current selection after each tap,
     * and shouldHideToTop receives the position test made on each bind.
     */
    public interface onItemClickReturn {
        void resultList(ArrayList<AddFromContactActivity.SubListItem> list);

        void shouldHideToTop(boolean hide);
    }
}
