/*
 * Shows a list of nominee records, each a map of string fields, as rows with name, major/minor,
 * date of birth, relationship, share and a one-line address. Edit and delete taps do not change
 * the list here; they hand the whole list, the row position, an action word and the tag
 * "nominee_adapter" to the ItemSelected callback, which decides what happens. The adapter keeps
 * the caller's list object itself, so the row count is whatever that list holds when RecyclerView
 * asks, and the caller must notify the adapter after changing it.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;

import java.util.HashMap;
import java.util.List;

public class NomineeAdapter extends RecyclerView.Adapter<NomineeAdapter.NomineeViewHolder> {
    /**
     * Caller-owned list of nominee maps; each map is read by fixed "send_..." keys during binding.
     */
    private final List<HashMap<String, String>> list;
    public final ItemSelected itemSelected;
    public Context context;

    public NomineeAdapter(Context context, List<HashMap<String, String>> list, ItemSelected itemSelected) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_nominee_list, parent, false);
        return new NomineeAdapter.NomineeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NomineeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Joins first, middle and last name with single spaces; a missing key becomes the text
        // "null" through string concatenation, e.g. first "A", no middle, last "B" shows "A null
        // B".
        holder.tvName.setText(list.get(position).get("send_first_name") + " " + list.get(position).get("send_middle_name") + " " + list.get(position).get("send_last_name"));
        holder.tvMajorMinor.setText(list.get(position).get("send_major_minor_name"));
        holder.tvDOB.setText(list.get(position).get("send_dob"));
        holder.tvRelationShip.setText(list.get(position).get("send_relationship_name"));
        holder.tvPercentageShare.setText(list.get(position).get("send_percentage_share"));
        // The address is built in the order premises, locality, city, state, country, pincode,
        // each part joined by ", ".
        String address = list.get(position).get("send_premises_village") + ", "+ list.get(position).get("send_area_locality_taluka") + ", " + list.get(position).get("send_city")+
                ", "+list.get(position).get("send_state_ut_name")+", "+list.get(position).get("send_country_name")+", "+list.get(position).get("send_pincode");
        holder.tvAddress.setText(address);
        String pincode = list.get(position).get("send_pincode");

        // The position is captured at bind time, so a tap reports the index from this holder's
        // last bind.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelected.sendAction(list, position, "delete","nominee_adapter");
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelected.sendAction(list, position, "edit","nominee_adapter");
            }
        });
        // The holder's row click handler calls this listener directly, so one is set on every
        // bind; this one takes no action.
        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Caches the row's views once per inflated layout and registers the whole row as its own click
     * listener.
     */
    public class NomineeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName, tvMajorMinor, tvDOB, tvRelationShip, tvPercentageShare, tvAddress;
        public ImageView ivEdit, ivDelete;
        public ListItemClickListener listItemClickListener;

        public NomineeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvName = itemView.findViewById(R.id.tvName);
            tvMajorMinor = itemView.findViewById(R.id.tvMajorMinor);
            tvDOB = itemView.findViewById(R.id.tvDOB);
            tvRelationShip = itemView.findViewById(R.id.tvRelationShip);
            tvPercentageShare = itemView.findViewById(R.id.tvPercentageShare);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivDelete = itemView.findViewById(R.id.ivDelete);

        }

        @Override
        public void onClick(View v) {
            // Relies on setListItemClickListener having been called, which onBindViewHolder does
            // before the row is shown.
            this.listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener itemClickListener) {
            this.listItemClickListener = itemClickListener;
        }
    }
}
