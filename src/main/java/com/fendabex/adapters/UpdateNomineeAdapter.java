/*
 * Lists nominee records, each a map of string fields, as rows showing name, major or minor status,
 * date of birth, relationship, share and a joined address. The edit and delete icons are shown or
 * hidden according to the static UpdateNomineeDetails.displayType, read again on every bind.
 * Tapping an icon passes the whole list, the row position, the action word "edit" or "delete" and
 * the tag "nominee_adapter" to ItemSelected.sendAction, which does the actual change. The adapter
 * keeps the caller's list by reference, so that list sets the row count.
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
import com.fendabex.UpdateNomineeDetails;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;

import java.util.HashMap;
import java.util.List;

public class UpdateNomineeAdapter extends RecyclerView.Adapter<UpdateNomineeAdapter.NomineeViewHolder> {

    public Context context;

    private final List<HashMap<String, String>> list;
    public final ItemSelected itemSelected;

    public UpdateNomineeAdapter(Context context,
                                List<HashMap<String, String>> list,
                                ItemSelected itemSelected) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public NomineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_nominee_list, parent, false);
        return new NomineeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NomineeViewHolder holder, final int position) {

        // Missing name parts appear as the text "null", so a map with no "MiddleName" produces
        // something like "A null B".
        holder.tvName.setText(list.get(position).get("FirstName") + " "
                + list.get(position).get("MiddleName") + " "
                + list.get(position).get("LastName"));
        // Only the value "display", in any letter case, hides the icons. Both branches set
        // visibility because holders are recycled between rows.
        if (UpdateNomineeDetails.displayType.equalsIgnoreCase("display")) {
            holder.ivEdit.setVisibility(View.INVISIBLE);
            holder.ivDelete.setVisibility(View.INVISIBLE);
        } else {
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        // Only "1" counts as Major, and every other value, including "0", shows Minor. A missing
        // "IsMajor" entry makes equalsIgnoreCase throw NullPointerException.
        if (list.get(position).get("IsMajor").equalsIgnoreCase("1")) {
            holder.tvMajorMinor.setText("Major");
        } else {
            holder.tvMajorMinor.setText("Minor");
        }
        holder.tvDOB.setText(list.get(position).get("DateOfBirth"));
        holder.tvRelationShip.setText(list.get(position).get("RelationTypeName"));
        // The share is shown exactly as stored, without a percent sign added.
        holder.tvPercentageShare.setText(list.get(position).get("Nompercentage"));
        // The six parts are always joined with ", ", so empty fields still leave their separators
        // behind, for example ", , City, State, Country, 123456".
        holder.tvAddress.setText(list.get(position).get("DoorNo") + ", "
               +  list.get(position).get("Village") +", "
                + list.get(position).get("City") + ", "
                + list.get(position).get("StateName") + ", "
                + list.get(position).get("CountryName") + ", "
                + list.get(position).get("PinCode"));

        String dsf = list.get(position).get("PinCode");

        // position is captured when the row is bound. After rows are added or removed, this row
        // must be bound again before delete or edit will name the right index in list.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelected.sendAction(list, position, "delete", "nominee_adapter");
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelected.sendAction(list, position, "edit", "nominee_adapter");
            }
        });
        // An empty listener is installed so the row's onClick has a non-null target. Tapping the
        // row body does nothing.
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
     * Connects a whole-row click to listItemClickListener, which is null until onBindViewHolder
     * sets it.
     */
    public class NomineeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ListItemClickListener listItemClickListener;
        public TextView tvName, tvMajorMinor, tvDOB, tvRelationShip, tvPercentageShare, tvAddress;
        public ImageView ivEdit, ivDelete;

        public NomineeViewHolder(@NonNull View itemView) {
            super(itemView);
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
            listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }
    }

}
