/*
 * Shows nominees in the row_item_subscriber_reg_nominee_list layout, numbering each card and
 * deriving the age and major or minor status from the date of birth. onBindViewHolder reads the
 * map at the position, computes the age with ageCaluculation when a dob is present, writes it back
 * into the same map under "age", and then chooses between the minor view with guardian name and
 * the major view from that age. Edit and delete icons send the list, position, action and
 * account_type to ItemSelected. Because the age is stored in the shared maps, anything reading the
 * list later sees the computed values.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExitWithdrawalAddUpdateNomineeAdapter extends RecyclerView.Adapter<ExitWithdrawalAddUpdateNomineeAdapter.NomineeViewHolder> {

    public Context context;
    private final List<HashMap<String, String>> list;
    public final ItemSelected itemSelected;
    public final String account_type;

    public ExitWithdrawalAddUpdateNomineeAdapter(Context context, List<HashMap<String, String>> list,
                                                 ItemSelected itemSelected, String account_type) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
        this.account_type = account_type;
    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_subscriber_reg_nominee_list, parent, false);
        return new NomineeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final NomineeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvName.setText(list.get(position).get("name"));
        // Titles count from one: position 0 shows the nominee string followed by " 1", position 1
        // by " 2".
        holder.tvTitle.setText(context.getResources().getString(R.string.nominee) + " " + (position + 1));
        holder.ivEdit.setVisibility(View.VISIBLE);
        holder.ivDelete.setVisibility(View.VISIBLE);

        // The dob may hold the literal text "null", which is shown as an empty field rather than
        // the word.
        if (!list.get(position).get("dob").equalsIgnoreCase("null")) {
            holder.tvDOB.setText(list.get(position).get("dob"));
        } else {
            holder.tvDOB.setText("");
        }

        holder.tvRelationShip.setText(list.get(position).get("relationName"));
        holder.tvPercentageShare.setText(list.get(position).get("sharePercentage") + " %");


        // The age is recomputed from dob on every bind and overwrites any stored age; when dob is
        // absent or "null", an age already present in the map is used instead.
        if (list.get(position).get("dob") != null && !list.get(position).get("dob").equalsIgnoreCase("null")) {
            int age = ageCaluculation(list.get(position).get("dob"));
            list.get(position).put("age", String.valueOf(age));
        }


        // The age must be a decimal integer here, since it is parsed directly. Without an age, the
        // age and major/minor views are cleared and the guardian layout is hidden.
        if (list.size() > 0 && (list.get(position).get("age") != null && !list.get(position).get("age").equalsIgnoreCase("null"))) {
            holder.tvAge.setText(list.get(position).get("age"));
            int age = Integer.parseInt(list.get(position).get("age"));

            final View guardianNameLayout = holder.llGuardianName;

            // Under 18 counts as minor: an age of 17 shows the minor string and the guardian name,
            // while 18 shows major and hides the guardian layout.
            if (age < 18) {
                holder.tvMajorMinor.setText(context.getResources().getString(R.string.minor));
                guardianNameLayout.setVisibility(View.VISIBLE);
                holder.tvGuardianName.setText(list.get(position).get("guardianName"));
            } else {
                holder.tvMajorMinor.setText(context.getResources().getString(R.string.major));
                guardianNameLayout.setVisibility(View.GONE);
            }
        } else {
            // Holders are recycled, so these resets stop a reused row from keeping the previous
            // nominee's age, status or guardian section.
            holder.tvAge.setText("");
            holder.tvMajorMinor.setText("");
            holder.llGuardianName.setVisibility(View.GONE);
        }


        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelected.sendAction(list, position, "delete", account_type);
            }
        });

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelected.sendAction(list, position, "edit", account_type);
            }
        });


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


    /**
     ** show calculation age for date of birth
     **/
    public int ageCaluculation(String date) {
        // Starts at 0 so that a date that fails to parse or lies in the future, both of which end
        // in the catch, yields an age of 0.
        int age = 0;
        try {
            String dob = date;
            // The pattern is day, month, two-digit year; SimpleDateFormat places a two-digit year
            // within 80 years before and 20 years after the current date.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Date d = sdf.parse(dob);
            Calendar now = Calendar.getInstance();
            Calendar dob2 = Calendar.getInstance();
            dob2.setTime(d);
            if (dob2.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            int year1 = now.get(Calendar.YEAR);
            int year2 = dob2.get(Calendar.YEAR);
            // The raw year difference drops by one when this year's birthday has not come yet: a
            // difference of 30 with a birth month later than the current month gives 29, and in
            // the same month a later birth day also gives 29.
            age = year1 - year2;
            int month1 = now.get(Calendar.MONTH);
            // Calendar months are zero-based, but both values use the same scale, so the
            // comparison is unaffected.
            int month2 = dob2.get(Calendar.MONTH);
            if (month2 > month1) {
                age--;
            } else if (month1 == month2) {
                int day1 = now.get(Calendar.DAY_OF_MONTH);
                int day2 = dob2.get(Calendar.DAY_OF_MONTH);
                if (day2 > day1) {
                    age--;
                }
            }
            return age;
        } catch (Exception e) {
            return age;
        }
    }


    public class NomineeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ListItemClickListener listItemClickListener;
        public TextView tvTitle, tvName, tvMajorMinor, tvDOB,
                tvRelationShip, tvPercentageShare, tvAge, tvGuardianName;
        public final LinearLayout llGuardianName;
        public ImageView ivEdit, ivDelete;

        public NomineeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Row taps go to the holder's onClick, which calls the listener that onBindViewHolder
            // sets on each bind.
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
            this.listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener itemClickListener) {
            this.listItemClickListener = itemClickListener;
        }
    }
}
