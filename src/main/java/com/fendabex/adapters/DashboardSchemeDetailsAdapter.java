/*
 * Shows a dashboard's scheme holdings as a RecyclerView in which each row's role depends on its
 * position. The first row is blank, the last carries totals, and every row between shows one
 * scheme. Values come from the string maps in eSchemes, and amounts pass through
 * Globals.getRupeeFormat. The total units are computed here by summing BalanceUnits across the
 * whole list. Each bind sets a holder click listener that does nothing.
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
import com.fendabex.reuse.Globals;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardSchemeDetailsAdapter extends RecyclerView.Adapter<DashboardSchemeDetailsAdapter.DashboardSchemeDetailsHolder> {
    public Context context;
    /**
     * Replaced by the constructor argument without copying, so the caller's list decides both the
     * row count and which map becomes the totals row.
     */
    private ArrayList<HashMap<String, String>> eSchemes = new ArrayList<>();

    public DashboardSchemeDetailsAdapter(Context context, ArrayList<HashMap<String, String>> eSchemes) {
        this.context = context;
        this.eSchemes = eSchemes;
    }

    @NonNull
    @Override
    public DashboardSchemeDetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_new_list_dashboard_scheme_details, parent, false);
        return new DashboardSchemeDetailsHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardSchemeDetailsHolder holder, int position) {

        // First row shows nothing, last row shows the totals, the rest show one scheme each
        if (position == 0) {
            holder.llSchemeMainContent.setVisibility(View.GONE);
            holder.llTotalDisplay.setVisibility(View.GONE);
        } else if (position == eSchemes.size() - 1) {
            holder.llSchemeMainContent.setVisibility(View.GONE);
            holder.llTotalDisplay.setVisibility(View.VISIBLE);

            String totalInvestAmount = "";

            // The invested and current totals are not added up from the rows; they are read
            // directly from the last map.
            totalInvestAmount = totalInvestAmount + Globals.getRupeeFormat(eSchemes.get(position).get("InvestedAmount"));

            holder.tvTotalInvestAmount.setText(totalInvestAmount);

            String totalCurrentAmount = "";

            totalCurrentAmount = totalCurrentAmount + Globals.getRupeeFormat(eSchemes.get(position).get("CurrentAmount"));

            holder.tvTotalValue.setText(totalCurrentAmount);

            double totalUnitValue = 0;
            // Units are the one total computed here. Every map is scanned, including the first and
            // the last. Null, empty or literal "null" values are skipped, as is any value that
            // fails to parse. For example, "10.5", "null", "abc" and "2" give 12.5.
            for (int i = 0; i < eSchemes.size(); i++) {
                if (eSchemes.get(i).get("BalanceUnits") != null) {
                    try {
                        if (eSchemes.get(i).get("BalanceUnits").length() > 0 && !eSchemes.get(i).get("BalanceUnits").equals("null") ) {
                            totalUnitValue = totalUnitValue + Double.parseDouble(eSchemes.get(i).get("BalanceUnits"));
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }

            // The double is shown through string concatenation with no rounding, so a whole total
            // appears as, e.g., "12.0".
            holder.tvTotalUnits.setText(totalUnitValue + "");

        } else {
            holder.llSchemeMainContent.setVisibility(View.VISIBLE);
            holder.llTotalDisplay.setVisibility(View.GONE);

            // Concatenating with "" turns a missing key into the text "null" instead of passing
            // null to setText.
            holder.tvSchemeType.setText(eSchemes.get(position).get("SchemeName") + "");
            String investmentString = "";
            investmentString = investmentString + "" + Globals.getRupeeFormat(eSchemes.get(position).get("InvestedAmount"));

            holder.tvInvestmentAmount.setText(investmentString);

            String unitString = "";
            unitString = unitString + "" + eSchemes.get(position).get("BalanceUnits");

            holder.tvUnits.setText(unitString);

            String navString = "NAV: ";
            // The NAV gets a "NAV: " prefix, so a missing CurrentNav shows as "NAV: null".
            navString = navString + eSchemes.get(position).get("CurrentNav");
            holder.tvNavValue.setText(navString);

            String valueString = "";
            valueString = valueString + "" + Globals.getRupeeFormat(eSchemes.get(position).get("CurrentAmount"));

            holder.tvValue.setText(valueString);

        }

        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return eSchemes.size();
    }

    public class DashboardSchemeDetailsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ListItemClickListener listItemClickListener;
        public final TextView tvSchemeType;
        public final TextView tvNavValue;
        public final TextView tvInvestmentAmount;
        public final TextView tvValue;
        public final TextView tvUnits;
        public final TextView tvTotalInvestAmount;
        public final TextView tvTotalValue;
        public final TextView tvTotalUnits;
        public final LinearLayout llTotalDisplay;
        public final LinearLayout llSchemeMainContent;

        public DashboardSchemeDetailsHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvSchemeType = itemView.findViewById(R.id.tvSchemeType);
            tvNavValue = itemView.findViewById(R.id.tvNavValue);
            tvInvestmentAmount = itemView.findViewById(R.id.tvInvestmentAmount);
            tvValue = itemView.findViewById(R.id.tvValue);
            tvUnits = itemView.findViewById(R.id.tvUnits);
            tvTotalInvestAmount = itemView.findViewById(R.id.tvTotalInvestAmount);
            tvTotalValue = itemView.findViewById(R.id.tvTotalValue);
            tvTotalUnits = itemView.findViewById(R.id.tvTotalUnits);
            llTotalDisplay = itemView.findViewById(R.id.llTotalDisplay);
            llSchemeMainContent = itemView.findViewById(R.id.llSchemeMainContent);

        }

        @Override
        public void onClick(View v) {
            // Reports itemView rather than the clicked view v. The listener field is filled by
            // onBindViewHolder before any tap can reach here.
            listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }
    }
}
