/*
 * Lists family members from string maps in row_item_family_details, stripes the rows with two
 * alternating background colours, and reports edit taps to the caller. Each bind copies five map
 * values into TextViewRegular fields, picks the stripe colour from the position parity, and wires
 * the edit icon to onEditClicked. That method calls ItemSelected.sendAction with the shared list
 * and the tag "family". The holder forwards whole-row taps to a listener that onBindViewHolder
 * replaces on every bind.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.utility.TextViewRegular;

import java.util.HashMap;
import java.util.List;

public class FamilyDetailsAdapter extends RecyclerView.Adapter<FamilyDetailsAdapter.FamilyViewHolder> {

    /**
     * Shared with the caller by reference; the caller gets this same object back from sendAction.
     */
    public final List<HashMap<String, String>> list;
    public Context context;
    public final ItemSelected itemSelected;

    public FamilyDetailsAdapter(Context context, List<HashMap<String, String>> list, ItemSelected itemSelected) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public FamilyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_family_details, parent, false);
        return new FamilyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyViewHolder holder, int position) {

        // Values are shown as stored, with no formatting of the Aadhaar number, PAN or date.
        holder.tvrRelationType.setText(list.get(position).get("family_type"));
        holder.tvrRelationName.setText(list.get(position).get("Name"));
        holder.tvrAadhaar.setText(list.get(position).get("AadhaarNumber"));
        holder.tvrPan.setText(list.get(position).get("PAN"));
        holder.tvrDob.setText(list.get(position).get("DOB"));

        // Both branches set a colour, because a recycled row would otherwise keep the stripe of
        // its earlier position; example: positions 0 and 2 get new_ui_bg_color, and 1 and 3 get
        // new_text_white.
        if (position % 2 == 0) {
            holder.llForBg.setBackgroundColor(context.getResources().getColor(R.color.new_ui_bg_color));
        } else {
            holder.llForBg.setBackgroundColor(context.getResources().getColor(R.color.new_text_white));
        }

        // The lambda captures position at bind time and passes it, with the view, to
        // onEditClicked.
        holder.ivEdit.setOnClickListener(view -> onEditClicked(position, view));

        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
    }

    /**
     * Only the position and the "edit" action reach the caller; the view argument is not
     * forwarded.
     */
    private void onEditClicked(int position, View view) {
        itemSelected.sendAction(list, position, "edit", "family");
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
        public ImageView ivEdit;
        public ImageView ivDelete;
        public LinearLayout llForBg;

        public FamilyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Whole-row taps go to listItemClickListener, so it must be set before the row is
            // tapped; onBindViewHolder does this.
            itemView.setOnClickListener(this);
            tvrRelationType = itemView.findViewById(R.id.tvrRelationType);
            tvrRelationName = itemView.findViewById(R.id.tvrRelationName);
            tvrAadhaar = itemView.findViewById(R.id.tvrAadhaar);
            tvrPan = itemView.findViewById(R.id.tvrPan);
            tvrDob = itemView.findViewById(R.id.tvrDob);
            llForBg = itemView.findViewById(R.id.llForBg);
            ivEdit = itemView.findViewById(R.id.ivEdit);

        }

        @Override
        public void onClick(View view) {

            // getLayoutPosition is the row's current laid-out position rather than the bind-time
            // one.
            this.listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener ic) {
            this.listItemClickListener = ic;
        }
    }
}
