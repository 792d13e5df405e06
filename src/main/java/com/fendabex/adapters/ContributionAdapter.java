/*
 * Binds a list of string maps to contribution rows in a RecyclerView, with screen_type choosing
 * one of two layouts inside the same inflated row. Mode 0 shows a selectable transaction row; mode
 * 1 shows an acknowledgement row with a view-file icon. onBindViewHolder toggles which fields are
 * visible and fills them from the map keys for that mode. User actions go to
 * ItemSelected.sendAction with the whole list, the row position, an empty string and screen_type
 * as text. Each bind also gives the holder a ListItemClickListener whose body does nothing, so
 * tapping the row itself has no effect.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;

import java.util.HashMap;
import java.util.List;

public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.ContributionHolder> {

    public Context context;
    /**
     * Fixed at construction. Its text form ("0" or "1") is the last argument of every sendAction
     * call. Any other value skips both branches, so a row keeps the visibility and text of the
     * inflated layout, or of whatever row the recycled holder last showed.
     */
    public final int screen_type;
    /**
     * Receives the row events: a radio button becoming checked in mode 0, and a tap on the
     * view-file icon in mode 1.
     */
    public final ItemSelected itemSelected;
    /**
     * Kept by reference, so the caller's later changes show on the next bind. Keys are read by
     * name, and a missing key gives null text.
     */
    private final List<HashMap<String, String>> list;

    public ContributionAdapter(Context context, List<HashMap<String, String>> list, ItemSelected itemSelected, int screen_type) {
        this.list = list;
        this.context = context;
        this.itemSelected = itemSelected;
        this.screen_type = screen_type;
    }

    @NonNull
    @Override
    public ContributionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the RecyclerView's layout params while
        // RecyclerView itself does the attaching.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contribution, parent, false);
        return new ContributionHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ContributionHolder holder, int position) {

        // Every toggled view gets an explicit visibility because one row layout carries the fields
        // of both modes, and only one mode's set may show.
        if (screen_type == 0) {

            holder.cbItemSelect.setVisibility(View.VISIBLE);
            holder.ivViewFile.setVisibility(View.GONE);

            holder.tvTransactionNumerHeadding.setVisibility(View.VISIBLE);
            holder.tvTransactionNumber.setVisibility(View.VISIBLE);

            holder.llAccountType.setVisibility(View.VISIBLE);
            holder.llTrasactionAmount.setVisibility(View.VISIBLE);
            holder.llTransactionDate.setVisibility(View.VISIBLE);
            holder.llRequestType.setVisibility(View.VISIBLE);

            holder.llAckNumber.setVisibility(View.GONE);
            holder.llContributionAmount.setVisibility(View.GONE);
            holder.llRequestAmount.setVisibility(View.GONE);
            holder.llRequestDate.setVisibility(View.GONE);

            holder.tvAckNumber.setVisibility(View.GONE);
            holder.tvContributionAmount.setVisibility(View.GONE);
            holder.tvRequestAmount.setVisibility(View.GONE);
            holder.tvRequestDate.setVisibility(View.GONE);

            holder.tvAccountTpe.setText(list.get(position).get("AccountType"));
            holder.tvRequestType.setText(list.get(position).get("ContributionType"));
            holder.tvTransactionDate.setText(list.get(position).get("TransactionDate"));
            holder.tvTransactionNumber.setText(list.get(position).get("TransactionID"));
            holder.tvAmount.setText(list.get(position).get("Amount"));

            // parseBoolean is true only for "true" in any letter case. A missing "isCheck" key
            // gives null and so false, as do "yes" and "1".
            boolean checkedItem = Boolean.parseBoolean(list.get(position).get("isCheck"));

            // The old listener is removed before setChecked. Otherwise, restoring the stored state
            // on a recycled holder would fire the previous row's callback and report a selection
            // the user never made.
            holder.cbItemSelect.setOnCheckedChangeListener(null);
            holder.cbItemSelect.setChecked(checkedItem);

            holder.cbItemSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean cb) {
                    // Only a change to checked is reported; unchecking sends nothing. The position
                    // is the one captured when this row was bound.
                    if (cb)
                        itemSelected.sendAction(list, position, "", String.valueOf(screen_type));
                }
            });
        } else if (screen_type == 1) {
            holder.cbItemSelect.setVisibility(View.GONE);
            holder.ivViewFile.setVisibility(View.VISIBLE);

            holder.tvTransactionNumerHeadding.setVisibility(View.GONE);
            holder.tvTransactionNumber.setVisibility(View.GONE);

            holder.llAccountType.setVisibility(View.GONE);
            holder.llTrasactionAmount.setVisibility(View.GONE);
            holder.llTransactionDate.setVisibility(View.GONE);
            holder.llRequestType.setVisibility(View.GONE);

            holder.llAckNumber.setVisibility(View.VISIBLE);
            holder.llContributionAmount.setVisibility(View.VISIBLE);
            holder.llRequestAmount.setVisibility(View.VISIBLE);
            holder.llRequestDate.setVisibility(View.VISIBLE);

            holder.tvAckNumber.setVisibility(View.VISIBLE);
            holder.tvContributionAmount.setVisibility(View.VISIBLE);
            holder.tvRequestAmount.setVisibility(View.VISIBLE);
            holder.tvRequestDate.setVisibility(View.VISIBLE);

            // The icon tap goes through sendItemAction with the same argument shape as a mode 0
            // selection, e.g. (list, 3, "", "1") for the fourth row.
            holder.ivViewFile.setOnClickListener(view -> sendItemAction(position, view));

            holder.tvAckNumber.setText(list.get(position).get("AckID"));
            holder.tvContributionAmount.setText(list.get(position).get("Amount"));
            holder.tvRequestAmount.setText(list.get(position).get("ERMAmount"));
            // The request date reuses the TransactionDate key, the same key mode 0 shows as the
            // transaction date.
            holder.tvRequestDate.setText(list.get(position).get("TransactionDate"));
        }
        // Set on every bind to a listener that does nothing. After binding,
        // ContributionHolder.onClick has a non-null target, and row taps are ignored.
        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

            }
        });
    }

    private void sendItemAction(int pos, View view) {
        itemSelected.sendAction(list, pos, "", String.valueOf(screen_type));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every row view once in the constructor so that binds only toggle and fill them. It
     * also acts as the click listener for the whole row.
     */
    public class ContributionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ListItemClickListener listItemClickListener;
        public final AppCompatRadioButton cbItemSelect;
        public final LinearLayout llRequestType;
        public final LinearLayout llTransactionDate;
        public final LinearLayout llTrasactionAmount;
        public final LinearLayout llAccountType;
        public final LinearLayout llRequestDate;
        public final LinearLayout llRequestAmount;
        public final LinearLayout llContributionAmount;
        public final LinearLayout llAckNumber;
        public final TextView tvAccountTpe;
        public final TextView tvRequestType;
        public final TextView tvTransactionNumber;
        public final TextView tvTransactionNumerHeadding;
        public final TextView tvTransactionDate;
        public final TextView tvAmount;
        public final TextView tvAckNumber;
        public final TextView tvContributionAmount;
        public final TextView tvRequestAmount;
        public final TextView tvRequestDate;
        public final ImageView ivViewFile;


        public ContributionHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            tvAccountTpe = itemView.findViewById(R.id.tvAccountTpe);
            tvRequestType = itemView.findViewById(R.id.tvRequestType);
            tvTransactionNumber = itemView.findViewById(R.id.tvTransactionNumber);
            tvTransactionDate = itemView.findViewById(R.id.tvTransactionDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            ivViewFile = itemView.findViewById(R.id.ivViewFile);
            cbItemSelect = itemView.findViewById(R.id.cbItemSelect);
            tvTransactionNumerHeadding = itemView.findViewById(R.id.tvTransactionNumerHeadding);
            llAccountType = itemView.findViewById(R.id.llAccountType);
            llTrasactionAmount = itemView.findViewById(R.id.llTrasactionAmount);
            llTransactionDate = itemView.findViewById(R.id.llTransactionDate);
            llRequestType = itemView.findViewById(R.id.llRequestType);
            llAckNumber = itemView.findViewById(R.id.llAckNumber);
            llContributionAmount = itemView.findViewById(R.id.llContributionAmount);
            llRequestAmount = itemView.findViewById(R.id.llRequestAmount);
            llRequestDate = itemView.findViewById(R.id.llRequestDate);
            tvAckNumber = itemView.findViewById(R.id.tvAckNumber);
            tvContributionAmount = itemView.findViewById(R.id.tvContributionAmount);
            tvRequestAmount = itemView.findViewById(R.id.tvRequestAmount);
            tvRequestDate = itemView.findViewById(R.id.tvRequestDate);

        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position as currently laid out. The call relies on
            // setListItemClickListener having run in onBindViewHolder, since the field starts
            // null.
            listItemClickListener.onItemClick(v, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }
    }
}
