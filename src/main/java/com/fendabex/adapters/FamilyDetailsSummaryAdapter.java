/*
 * Shows family members read from a Gson JsonArray in the display-only row_item_family_display_only
 * layout, with the same alternating row colours as the editable family list. Each element is
 * treated as a JSON object, and onBindViewHolder reads five string fields from it by key. No edit
 * or delete icon is wired in this row.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.utility.TextViewRegular;

public class FamilyDetailsSummaryAdapter extends RecyclerView.Adapter<FamilyDetailsSummaryAdapter.FamilyViewHolder> {

    /**
     * The row count is the array size, and entries are read by index on every bind, so changes to
     * the array appear only after the adapter rebinds.
     */
    public final JsonArray list;
    public Context context;
    public final ItemSelected itemSelected;

    public FamilyDetailsSummaryAdapter(Context context, JsonArray list, ItemSelected itemSelected) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public FamilyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_family_display_only, parent, false);
        return new FamilyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyViewHolder holder, int position) {

        // Gson's getAsJsonObject throws when an element is not a JSON object, so every entry must
        // be one; each field is then read as a string.
        holder.tvrRelationType.setText(list.get(position).getAsJsonObject().get("family_type").getAsString());
        holder.tvrRelationName.setText(list.get(position).getAsJsonObject().get("Name").getAsString());
        holder.tvrAadhaar.setText(list.get(position).getAsJsonObject().get("AadhaarNumber").getAsString());
        holder.tvrPan.setText(list.get(position).getAsJsonObject().get("PAN").getAsString());
        holder.tvrDob.setText(list.get(position).getAsJsonObject().get("DOB").getAsString());

        // Parity picks the stripe: even positions such as 0 get new_ui_bg_color, and odd ones such
        // as 1 get new_text_white; both branches set a colour, so recycled rows never keep an old
        // one.
        if (position % 2 == 0) {
            holder.llForBg.setBackgroundColor(context.getResources().getColor(R.color.new_ui_bg_color));
        } else {
            holder.llForBg.setBackgroundColor(context.getResources().getColor(R.color.new_text_white));
        }

        // The holder's row listener is replaced on each bind; this one has an empty body.
        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class FamilyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ListItemClickListener listItemClickListener;
        public TextViewRegular tvrRelationType;
        public TextViewRegular tvrRelationName;
        public TextViewRegular tvrAadhaar;
        public TextViewRegular tvrPan;
        public TextViewRegular tvrDob;
        public LinearLayout llForBg;

        public FamilyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Taps on the whole row are forwarded to listItemClickListener with the current layout
            // position.
            itemView.setOnClickListener(this);
            tvrRelationType = itemView.findViewById(R.id.tvrRelationType);
            tvrRelationName = itemView.findViewById(R.id.tvrRelationName);
            tvrAadhaar = itemView.findViewById(R.id.tvrAadhaar);
            tvrPan = itemView.findViewById(R.id.tvrPan);
            tvrDob = itemView.findViewById(R.id.tvrDob);
            llForBg = itemView.findViewById(R.id.llForBg);

        }

        @Override
        public void onClick(View view) {

            this.listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener ic) {
            this.listItemClickListener = ic;
        }
    }
}
