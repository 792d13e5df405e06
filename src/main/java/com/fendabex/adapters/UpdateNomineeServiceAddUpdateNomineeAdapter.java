/*
 * Shows nominee rows with a numbered title, name, date of birth, relationship and share
 * percentage. An age-based Major or Minor label is shown, plus a guardian row for minors only. The
 * edit and delete icons follow the static flag Constants.CanWeUpdateNomineeEditDelete, and their
 * taps call ItemSelected.sendAction with the list, the position, "edit" or "delete", and the
 * account_type the caller gave the constructor. On each bind the age, the label and the guardian
 * row are cleared before being filled, so a recycled holder cannot show another nominee's values.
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
import com.fendabex.reuse.Constants;

import java.util.HashMap;
import java.util.List;

public class UpdateNomineeServiceAddUpdateNomineeAdapter extends
        RecyclerView.Adapter<UpdateNomineeServiceAddUpdateNomineeAdapter.NomineeViewHolder> {

    public Context context;

    private final List<HashMap<String, String>> list;
    public final ItemSelected itemSelected;
    /**
     * Passed unchanged as the fourth argument of every sendAction call this adapter makes.
     */
    public final String account_type;

    public UpdateNomineeServiceAddUpdateNomineeAdapter(Context context,
                                                       List<HashMap<String, String>> list,
                                                       ItemSelected itemSelected, String account_type) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
        this.account_type = account_type;
    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_subscriber_reg_nominee_list, parent, false);
        return new NomineeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NomineeViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.tvName.setText(list.get(position).get("name"));
        // The title counts from 1, so position 0 is titled "Nominee 1" and position 2 is titled
        // "Nominee 3".
        holder.tvTitle.setText(context.getResources().getString(R.string.nominee) + " " + (position + 1));
        // The static flag is read again on each bind, so a change to it appears only in rows bound
        // after the change.
        if (Constants.CanWeUpdateNomineeEditDelete) {
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivEdit.setVisibility(View.INVISIBLE);
            holder.ivDelete.setVisibility(View.INVISIBLE);
        }
        // The literal text "null" in "dob" shows a blank date. A missing "dob" entry makes
        // equalsIgnoreCase throw NullPointerException.
        if (!list.get(position).get("dob").equalsIgnoreCase("null")) {
            holder.tvDOB.setText(list.get(position).get("dob"));
        } else
            holder.tvDOB.setText("");

        holder.tvRelationShip.setText(list.get(position).get("relationName"));
        // A stored "50" shows as "50 %".
        holder.tvPercentageShare.setText(list.get(position).get("sharePercentage") + " " + "%");
        // This holds for every bound row, since positions come from getItemCount, which is
        // list.size().
        if (list.size() > 0) {
            // age is used only when it is present and not the literal text "null". An empty age
            // skips the major/minor block entirely, so the row shows no label and no guardian
            // row.
            holder.tvAge.setText("");
            // These resets have to come before the checks below. Otherwise a row with no usable
            // age would keep the previous nominee's label and guardian row.
            holder.tvMajorMinor.setText("");
            holder.llGuardianName.setVisibility(View.GONE);
            if (list.get(position).get("age") != null && !list.get(position).get("age").equalsIgnoreCase("null")) {
                holder.tvAge.setText(list.get(position).get("age"));
                // The length check keeps an empty string out of parseInt. Text that is not a
                // number, such as "12y", would still throw NumberFormatException.
                if (list.get(position).get("age").length() > 0) {
                    int age = Integer.parseInt(list.get(position).get("age"));
                    LinearLayout llGuardianName = holder.llGuardianName;
                    // An age of "17" shows the minor label and the guardian row filled from
                    // "guardianName". An age of "18" counts as major and keeps the guardian row
                    // hidden.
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

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position captured here is the one from this bind. After the list changes,
                // rows need a rebind so delete and edit report the current index.
                itemSelected.sendAction(list, position, "delete", account_type);
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelected.sendAction(list, position, "edit", account_type);
            }
        });
        // An empty listener keeps the holder's onClick from reaching a null field. Tapping the row
        // body has no effect.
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
     * Sends row taps to listItemClickListener, which onBindViewHolder sets on every bind.
     */
    public class NomineeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ListItemClickListener listItemClickListener;
        public TextView tvTitle, tvName, tvMajorMinor, tvDOB, tvRelationShip, tvPercentageShare, tvAge, tvGuardianName;
        public final LinearLayout llGuardianName;
        public ImageView ivEdit, ivDelete;


        public NomineeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvName = itemView.findViewById(R.id.tvName);
            tvMajorMinor = itemView.findViewById(R.id.tvMajorMinor);
            tvDOB = itemView.findViewById(R.id.tvDOB);
            tvRelationShip = itemView.findViewById(R.id.tvRelationShip);
            tvPercentageShare = itemView.findViewById(R.id.tvPercentageShare);
            tvAge = itemView.findViewById(R.id.tvAge);
            tvGuardianName = itemView.findViewById(R.id.tvGuardianName);
            llGuardianName = itemView.findViewById(R.id.llGuardianName);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }


        @Override
        public void onClick(View v) {
            listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }
    }

}
