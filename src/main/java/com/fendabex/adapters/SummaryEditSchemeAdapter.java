/*
 * Shows a read-only list of asset-category allocations, one row per map in the list. Each row
 * turns the one-letter "AssetCategory" value into a localized label and shows "Percentage" with a
 * percent sign after it. A divider appears under every row except the last. The adapter keeps the
 * caller's list by reference, so the row count and contents follow that list whenever the view
 * rebinds, and tapping a row does nothing because its click listener has an empty body.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;

import java.util.HashMap;
import java.util.List;

public class SummaryEditSchemeAdapter extends RecyclerView.Adapter<SummaryEditSchemeAdapter.NomineeViewHolder> {

    public Context context;
    private final List<HashMap<String, String>> list;
    public final ItemSelected itemSelected;

    public SummaryEditSchemeAdapter(Context context,
                                    List<HashMap<String, String>> list,
                                    ItemSelected itemSelected, String fromClass) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_summay_edit_scheme, parent, false);
        return new NomineeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NomineeViewHolder holder, final int position) {

        // Switching on a String throws NullPointerException if the map has no "AssetCategory"
        // entry. Any letter other than A, G, C or E sets no text, so a recycled holder keeps the
        // label from the row it showed before.
        switch (list.get(position).get("AssetCategory")) {
            case "A":
                holder.tvFundType.setText(context.getString(R.string.alternate_assets_a));
                break;
            case "G":
                holder.tvFundType.setText(context.getString(R.string.government_securities_g));
                break;
            case "C":
                holder.tvFundType.setText(context.getString(R.string.corporate_bonds_c));
                break;
            case "E":
                holder.tvFundType.setText(context.getString(R.string.equity_e));
                break;
        }
        // A value of "25" shows as "25 %", and a missing key shows as "null %" because string
        // concatenation turns null into "null".
        holder.tvFundPercentage.setText(list.get(position).get("Percentage") + " " + "%");

        // With three rows last_position is 2, so rows 0 and 1 show a divider and row 2 does not.
        // Both branches set the visibility because holders are reused for other positions.
        int last_position = list.size() - 1;
        if (position < last_position) {
            holder.vDivider.setVisibility(View.VISIBLE);
        } else {
            holder.vDivider.setVisibility(View.GONE);
        }


        // A new listener replaces the old one on each bind, which keeps onClick from hitting a
        // null field once the holder has been bound.
        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Listens for taps on the whole row and sends them to the listener that onBindViewHolder
     * installs.
     */
    public class NomineeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ListItemClickListener listItemClickListener;
        public TextView tvFundType,tvFundPercentage;
        public final View vDivider;

        public NomineeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvFundType = itemView.findViewById(R.id.tvFundType);
            tvFundPercentage = itemView.findViewById(R.id.tvFundPercentage);
            vDivider = itemView.findViewById(R.id.vDivider);
        }


        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's index in the current layout, which can differ from
            // the position the row was bound with while updates are pending.
            listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }
    }

}
