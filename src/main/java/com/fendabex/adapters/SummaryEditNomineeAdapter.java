/*
 * Shows a read-only summary of nominees, one row per HashMap of string fields, with no edit or
 * delete icons in the row. onBindViewHolder sets the 1-based nominee title, the name, the
 * relation, the share, the date of birth and the age. It uses the IsMajor entry to choose between
 * the minor and major labels and to decide whether the guardian line appears.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;

import java.util.HashMap;
import java.util.List;

public class SummaryEditNomineeAdapter extends RecyclerView.Adapter<SummaryEditNomineeAdapter.NomineeViewHolder> {


    public Context context;
    private final List<HashMap<String, String>> list;

    public final ItemSelected itemSelected;

    public SummaryEditNomineeAdapter(Context context, List<HashMap<String, String>> list, ItemSelected itemSelected, String account_type) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    @SuppressLint({"SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull NomineeViewHolder holder, final int position) {

        holder.tvName.setText(list.get(position).get("name"));
        // Position 0 is titled with the nominee label followed by 1.
        holder.tvTitle.setText(context.getResources().getString(R.string.nominee) + " " + (position + 1));
        holder.tvRelationShip.setText(list.get(position).get("relationName"));
        // No percent sign is appended here, unlike the add/update nominee list; the value shows
        // exactly as stored.
        holder.tvPercentageShare.setText(list.get(position).get("sharePercentage") );


        // Any exception thrown in this block is caught and ignored, and binding still goes on to
        // the date of birth and the age.
        try {
            // A null IsMajor hides the guardian and clears the major/minor label.
            if (list.get(position).get("IsMajor") != null) {
                // Only the text Minor, in any case, counts as a minor; it shows the guardian line
                // with GuardianFirstName. Any other non-null value, such as Major or Yes, gives
                // the Major label.
                if (list.get(position).get("IsMajor").equalsIgnoreCase("Minor")) {
                    holder.llGuardian.setVisibility(View.VISIBLE);
                    holder.tvGuardianName.setText(list.get(position).get("GuardianFirstName"));
                    holder.tvMajorMinor.setText("Minor");
                } else {
                    // Every branch sets all three views because holders are recycled and may still
                    // hold another nominee's guardian.
                    holder.llGuardian.setVisibility(View.GONE);
                    holder.tvGuardianName.setText("");
                    holder.tvMajorMinor.setText("Major");
                }
            } else {
                holder.llGuardian.setVisibility(View.GONE);
                holder.tvGuardianName.setText("");
                holder.tvMajorMinor.setText("");
            }

        } catch (Exception ignored) {
        }


        // Reads the DateOfBirth and Age keys, which differ from the dob and age keys used by the
        // add/update nominee list.
        holder.tvDateOfBirth.setText(list.get(position).get("DateOfBirth"));
        holder.tvAge.setText(list.get(position).get("Age"));

    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_summay_edit_nominee, parent, false);
        return new NomineeViewHolder(view);
    }


    public class NomineeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvTitle, tvName, tvMajorMinor, tvDateOfBirth, tvRelationShip,
                tvPercentageShare,  tvGuardianName,tvAge;

        public LinearLayout llGuardian;


        public NomineeViewHolder(@NonNull View view) {

            super(view);
            view.setOnClickListener(this);

            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvRelationShip = view.findViewById(R.id.tvRelationShip);
            this.tvPercentageShare = view.findViewById(R.id.tvPercentageShare);
            this.tvDateOfBirth = view.findViewById(R.id.tvDateOfBirth);
            this.llGuardian = view.findViewById(R.id.llGuardian);
            this.tvGuardianName = view.findViewById(R.id.tvGuardianName);
            this.tvAge = view.findViewById(R.id.tvAge);
            this.tvMajorMinor = view.findViewById(R.id.tvMajorMinor);

        }

        public ListItemClickListener listItemClickListener;

        @Override
        public void onClick(View view) {
            // No listener is set during binding, so a row tap does nothing until
            // setListItemClickListener is called.
            if (listItemClickListener != null) {
                listItemClickListener.onItemClick(itemView, getLayoutPosition());
            }

        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }

    }
}
