/*
 * Shows each nominee map in the list as a row of the row_item_nominee_list layout, with name,
 * major or minor status, date of birth, relation, share and a comma-joined address.
 * onCreateViewHolder inflates a row, NomineeViewHolder caches its views, and onBindViewHolder
 * fills them from the map at that position. Tapping edit or delete passes the whole list, the
 * position, an action string and account_type to the ItemSelected callback, which decides what
 * happens next. The adapter keeps the list reference it was given, so the caller's changes show
 * once the adapter is notified.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;

import java.util.HashMap;
import java.util.List;

public class ExitWithdrawUpdateNomineeAdapter extends RecyclerView.Adapter<ExitWithdrawUpdateNomineeAdapter.NomineeViewHolder> {

    public Context context;
    /**
     * Each map holds one nominee under keys such as NomineeName, IsMajor, NomineeDOB and PinCode,
     * read directly in onBindViewHolder.
     */
    private final List<HashMap<String, String>> list;
    public final ItemSelected itemSelected;
    public final String account_type;

    public ExitWithdrawUpdateNomineeAdapter(Context context, List<HashMap<String, String>> list,
                                            ItemSelected itemSelected, String account_type) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
        this.account_type = account_type;
    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_nominee_list, parent, false);
        return new NomineeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NomineeViewHolder holder, final int position) {
        holder.tvName.setText(list.get(position).get("NomineeName"));
        holder.ivEdit.setVisibility(View.VISIBLE);
        holder.ivDelete.setVisibility(View.VISIBLE);

        // IsMajor is compared case-insensitively with "1"; any other text, such as "0", shows
        // Minor.
        if (list.get(position).get("IsMajor").equalsIgnoreCase("1")) holder.tvMajorMinor.setText("Major");
        else holder.tvMajorMinor.setText("Minor");

        holder.tvDOB.setText(list.get(position).get("NomineeDOB"));
        holder.tvRelationShip.setText(list.get(position).get("RelationTypeName"));
        holder.tvPercentageShare.setText(list.get(position).get("NomineePercent"));

        // Six fields are joined with ", " in a fixed order, and a missing key appears as the text
        // "null" through string concatenation.
        holder.tvAddress.setText(list.get(position).get("DoorNo") + ", " + list.get(position).get("Village") + ", "
                + list.get(position).get("City") + ", " + list.get(position).get("StateName") + ", "
                + list.get(position).get("CountryName") + ", " + list.get(position).get("PinCode"));

        final String pinCode = list.get(position).get("PinCode");

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the same list object the adapter displays, so it can
                // change or remove the entry and then notify the adapter.
                itemSelected.sendAction(list, position, "delete", account_type);
            }
        });

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelected.sendAction(list, position, "edit", account_type);
            }
        });


        // A no-op listener is set on every bind so that NomineeViewHolder.onClick, which calls it
        // directly, has a target when the row itself is tapped.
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

    public class NomineeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ListItemClickListener listItemClickListener;
        public TextView tvName, tvMajorMinor, tvDOB, tvRelationShip, tvPercentageShare, tvAddress;
        public ImageView ivEdit, ivDelete;

        public NomineeViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder receives taps on the whole row and forwards them to
            // listItemClickListener, which must be set before the first tap.
            itemView.setOnClickListener(this);

            tvName = itemView.findViewById(R.id.tvName);
            tvMajorMinor = itemView.findViewById(R.id.tvMajorMinor);
            tvDOB = itemView.findViewById(R.id.tvDOB);
            tvRelationShip = itemView.findViewById(R.id.tvRelationShip);
            tvPercentageShare = itemView.findViewById(R.id.tvPercentageShare);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read at tap time, so it reflects the row's position in the
            // current layout.
            this.listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener itemClickListener) {
            this.listItemClickListener = itemClickListener;
        }
    }
}
