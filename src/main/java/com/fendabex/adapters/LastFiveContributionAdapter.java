/*
 * Displays contribution records, each a map of string fields, in a RecyclerView list.
 * onCreateViewHolder inflates the same row layout for every position. onBindViewHolder then
 * chooses which section of that row is visible by position: the last item shows only a total
 * amount, the first shows nothing, and every other item shows account type, date and amount with a
 * divider. The holder looks up its views once and forwards taps on the row to a listener that
 * binding attaches.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ListItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class LastFiveContributionAdapter extends RecyclerView.Adapter<LastFiveContributionAdapter.LastFiveContributionHolder>{
    public Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so the
     * item count and row contents always come from that list's current state.
     */
    private ArrayList<HashMap<String, String>> eLast5Contributions = new ArrayList<>();

    /**
     * Constructor
     *
     * @param context context
     * @param eLast5Contributions  contribution rows to display
     */
    public LastFiveContributionAdapter(Context context,
                                       ArrayList<HashMap<String, String>> eLast5Contributions) {

        this.context = context;
        this.eLast5Contributions = eLast5Contributions;
    }

    @NonNull
    @Override
    public LastFiveContributionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_new_list_last5contributions, parent, false);
        return new LastFiveContributionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LastFiveContributionHolder holder, int position) {
        // The last-item check runs before the position-0 check, so a single-item list shows its
        // total rather than a blank row. With six items, position 5 shows the total, position 0 is
        // blank, and positions 1 to 4 show details.
        if (position == eLast5Contributions.size()-1) {
            holder.lltoatalContributionAmount.setVisibility(View.VISIBLE);
            holder.llOrginalData.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);

            // A missing key yields null from HashMap.get, and that null is passed straight to the
            // TextView.
            String ContributionAmount = eLast5Contributions.get(position).get("ContributionAmount");
            holder.tvTotalContributionAmount.setText(ContributionAmount);
        }else if (position==0){
            holder.llOrginalData.setVisibility(View.GONE);
            holder.lltoatalContributionAmount.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.llOrginalData.setVisibility(View.VISIBLE);
            holder.lltoatalContributionAmount.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);

            String contributionType = eLast5Contributions.get(position).get("AccountType");
            holder.tv_account_type.setText(contributionType);
            // The same variable is reused to hold the labelled date, so the stored date value is
            // shown after the "Date: " prefix.
            contributionType = "Date: " + eLast5Contributions.get(position).get("ContributionDate");
            holder.tv_contribution_date.setText(contributionType);
            String contributionAmount = eLast5Contributions.get(position).get("ContributionAmount");
            holder.tv_contribution_amount.setText(contributionAmount);
        }


        // Assigned on every bind because the holder's onClick dereferences this listener, so taps
        // depend on the holder having been bound first.
        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return eLast5Contributions.size();
    }

    /**
     * Every holder carries both the total section and the detail section, and binding toggles
     * their visibility instead of using separate view types. Because holders are recycled, each
     * branch of onBindViewHolder must set all three visibilities, which each one does.
     */
    public class LastFiveContributionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tvTotalContributionAmount,tv_account_type,tv_contribution_date,tv_contribution_amount;
        public ListItemClickListener listItemClickListener;
        public final LinearLayout lltoatalContributionAmount,llOrginalData;
        public final View divider;

        public LastFiveContributionHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            lltoatalContributionAmount=(LinearLayout) itemView.findViewById(R.id.lltoatalContributionAmount);
            llOrginalData=(LinearLayout) itemView.findViewById(R.id.llOrginalData);

            TextView tvTotalContributionHeading = itemView.findViewById(R.id.tvTotalContributionHeading);
            tvTotalContributionAmount = itemView.findViewById(R.id.tvTotalContributionAmount);
            tv_account_type = itemView.findViewById(R.id.tv_account_type);
            tv_contribution_date = itemView.findViewById(R.id.tv_contribution_date);
            tv_contribution_amount = itemView.findViewById(R.id.tv_contribution_amount);
            TextView tv_remarks = itemView.findViewById(R.id.tv_remarks);
            divider = (View)itemView.findViewById(R.id.divider);
        }
        /**
         * Reports the holder's current layout position, which can differ from its adapter position
         * while an update is still being laid out.
         */
        @Override
        public void onClick(View v) {
            listItemClickListener.onItemClick(itemView,getLayoutPosition());

        }
        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }
    }
}
