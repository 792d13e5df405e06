/*
 * Lists the nominees of a subscriber registration, each given as a HashMap of string fields such
 * as name, dob, relationName, sharePercentage, age and guardianName. onBindViewHolder fills one
 * row per map and titles it with the nominee label plus its 1-based index. It then calls getAge to
 * set the age, the major or minor label and the guardian line. Edit and delete taps go to the
 * ItemSelected callback with the whole list, the row position, an action string and the account
 * type given to the constructor, so the owner decides what changes.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;

import java.util.HashMap;
import java.util.List;

public class SubRegistrationAddUpdateNomineeAdapter extends RecyclerView.Adapter<SubRegistrationAddUpdateNomineeAdapter.NomineeViewHolder> {


    public Context context;
    private final List<HashMap<String, String>> list;

    public final ItemSelected itemSelected;
    /**
     * Passed unchanged as the last argument of every sendAction call, so the receiver can tell
     * which account's nominee list raised the action.
     */
    public final String account_type;

    public SubRegistrationAddUpdateNomineeAdapter(Context context, List<HashMap<String, String>> list, ItemSelected itemSelected, String account_type) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
        this.account_type = account_type;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull NomineeViewHolder holder, final int position) {

        holder.tvName.setText(list.get(position).get("name"));
        // For the first row this gives the nominee label, a space and 1. The number follows the
        // position, not any field of the map.
        holder.tvTitle.setText(context.getResources().getString(R.string.nominee) + " " + (position + 1));


        holder.ivEdit.setVisibility(View.VISIBLE);
        holder.ivDelete.setVisibility(View.VISIBLE);

        // A missing "dob" entry or the text "null", in any case, shows as an empty date.
        holder.tvDOB.setText(list.get(position).get("dob") != null && !list.get(position).get("dob").equalsIgnoreCase("null") ? list.get(position).get("dob") :
                "");

        holder.tvRelationShip.setText(list.get(position).get("relationName"));
        // A stored value of 50 shows as "50 %".
        holder.tvPercentageShare.setText(list.get(position).get("sharePercentage") + " %");

        getAge(holder,position);



        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was last bound, so the callback
                // gets the row index as it was at that bind.
                itemSelected.sendAction(list, position, "delete", account_type);
            }
        });


        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelected.sendAction(list, position, "edit", account_type);
            }

        });


        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View caller, int position) {
            }
        });
    }


    // Shows the age and, for minors, the guardian name
    private void getAge(@NonNull NomineeViewHolder holder, final int position){

        // Cleared first, so a recycled holder never keeps the previous nominee's age, label or
        // guardian when this row has no age.
        holder.tvAge.setText("");
        holder.tvMajorMinor.setText("");
        holder.llGuardianName.setVisibility(View.GONE);

        // The age must be present and must not be the text null in any case. An empty string
        // passes this check and shows as empty, and the length test below then skips parsing.
        if (list.size() > 0 && (list.get(position).get("age") != null && !list.get(position).get("age").equalsIgnoreCase("null"))) {
            holder.tvAge.setText(list.get(position).get("age"));
            if (list.get(position).get("age").length() > 0) {
                // Only decimal digits are accepted here; any other text makes Integer.parseInt
                // throw NumberFormatException.
                int age = Integer.parseInt(list.get(position).get("age"));
                View llGuardianName = holder.llGuardianName;
                // An age of 17 gives the minor label and shows the guardian name row. An age of 18
                // or more gives the major label and keeps that row hidden.
                if (age < 18) {
                    holder.tvMajorMinor.setText(context.getResources().getString(R.string.minor));
                    llGuardianName.setVisibility(View.VISIBLE);
                    holder.tvGuardianName.setText(list.get(position).get("guardianName"));

                } else {
                    holder.tvMajorMinor.setText(context.getResources().getString(R.string.major));
                    llGuardianName.setVisibility(View.GONE);

                }
            }
        }
    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_subscriber_reg_nominee_list, parent, false);
        return new NomineeViewHolder(view);
    }


    public class NomineeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvTitle, tvName, tvMajorMinor, tvDOB, tvRelationShip,
                tvPercentageShare, tvAge, tvGuardianName;

        public final LinearLayout llGuardianName;
        public ImageView ivEdit, ivDelete;

        public NomineeViewHolder(@NonNull View view) {

            super(view);
            view.setOnClickListener(this);

            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvMajorMinor = view.findViewById(R.id.tvMajorMinor);
            this.tvDOB = view.findViewById(R.id.tvDOB);
            this.tvRelationShip = view.findViewById(R.id.tvRelationShip);
            this.tvPercentageShare = view.findViewById(R.id.tvPercentageShare);
            this.tvAge = view.findViewById(R.id.tvAge);
            this.tvGuardianName = view.findViewById(R.id.tvGuardianName);

            this.llGuardianName = view.findViewById(R.id.llGuardianName);

            this.ivEdit = view.findViewById(R.id.ivEdit);
            this.ivDelete = view.findViewById(R.id.ivDelete);
        }

        public ListItemClickListener listItemClickListener;

        @Override
        public void onClick(View view) {
            // Tapping the row itself calls the listener set during binding, which does nothing.
            listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }
    }
}
