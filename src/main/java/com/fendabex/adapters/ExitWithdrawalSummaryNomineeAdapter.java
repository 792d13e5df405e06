/*
 * Displays nominees read-only in the row_item_nominee_display_only layout: name, date of birth,
 * relation, share followed by a percent sign, and a major or minor label. onBindViewHolder
 * computes the age from dob through ageCaluculation, stores it in the map under "age", and then
 * reads that stored value back to choose the label, with under 18 marked minor. The rows have no
 * edit or delete actions, and the row-tap listener set on each bind does nothing.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExitWithdrawalSummaryNomineeAdapter extends RecyclerView.Adapter<ExitWithdrawalSummaryNomineeAdapter.NomineeViewHolder> {

    public Context context;
    private final List<HashMap<String, String>> list;
    public final ItemSelected itemSelected;

    public ExitWithdrawalSummaryNomineeAdapter(Context context, List<HashMap<String, String>> list,
                                               ItemSelected itemSelected, String account_type) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_nominee_display_only, parent, false);
        return new NomineeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final NomineeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvName.setText(list.get(position).get("name"));



        // A dob holding the literal text "null" is shown as an empty field.
        if (!list.get(position).get("dob").equalsIgnoreCase("null")) {
            holder.tvDOB.setText(list.get(position).get("dob"));
        } else {
            holder.tvDOB.setText("");
        }

        holder.tvRelationShip.setText(list.get(position).get("relationName"));
        holder.tvPercentageShare.setText(list.get(position).get("sharePercentage") + " %");


        // A computed age overwrites any stored one on each bind; when dob is absent or "null", an
        // age already in the map decides the label.
        if (list.get(position).get("dob") != null && !list.get(position).get("dob").equalsIgnoreCase("null")) {
            int age = ageCaluculation(list.get(position).get("dob"));
            list.get(position).put("age", String.valueOf(age));
        }


        // The age must be a decimal integer, since it is parsed directly. Without one,
        // tvMajorMinor is cleared.
        if (list.size() > 0 && (list.get(position).get("age") != null && !list.get(position).get("age").equalsIgnoreCase("null"))) {

            int age = Integer.parseInt(list.get(position).get("age"));

            // An age of 17 gives the minor string and 18 gives the major string.
            if(age < 18){
                holder.tvMajorMinor.setText(context.getResources().getString(R.string.minor));
            } else {
                holder.tvMajorMinor.setText(context.getResources().getString(R.string.major));
            }
        } else {
            holder.tvMajorMinor.setText("");
        }




        // A no-op listener is set so that the holder's onClick, which calls it directly, has a
        // target when the row is tapped.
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
        // Starts at 0 so that an unparseable date or a future date, both caught below, returns an
        // age of 0.
        int age = 0;
        try {
            String dob = date;
            // Day, month and two-digit year; SimpleDateFormat puts a two-digit year within 80
            // years before and 20 years after now.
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
            // The year difference drops by one before this year's birthday: a difference of 40
            // with a later birth month gives 39, and the same month with a later birth day also
            // gives 39.
            age = year1 - year2;
            int month1 = now.get(Calendar.MONTH);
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
        public TextView tvName, tvMajorMinor, tvDOB,
                tvRelationShip, tvPercentageShare;

        public NomineeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Taps on the whole row reach onClick below, which forwards them to the listener set
            // during binding.
            itemView.setOnClickListener(this);

            tvName = itemView.findViewById(R.id.tvName);
            tvMajorMinor = itemView.findViewById(R.id.tvMajorMinor);
            tvDOB = itemView.findViewById(R.id.tvDOB);
            tvRelationShip = itemView.findViewById(R.id.tvRelationShip);
            tvPercentageShare = itemView.findViewById(R.id.tvPercentageShare);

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
