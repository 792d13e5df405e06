/*
 * Shows FATCA tax residency entries, each a HashMap of string fields, in alternating row colors.
 * onBindViewHolder copies the country, address, city, state, pin code, TIN1 and validity fields
 * into the row. It shows or hides the edit and delete icons according to screen_type. Icon taps go
 * to the ItemSelected callback with the list, the row position, the action and the fixed tag
 * fatca_detail_adapter. updateFlag changes screen_type for rows bound after the call.
 */
package com.fendabex.adapters;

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

public class SubscriberRegistrationFATCAAdapter extends RecyclerView.Adapter<SubscriberRegistrationFATCAAdapter.FATCAViewHolder> {

    public Context context;
    private final List<HashMap<String, String>> list;
    public final ItemSelected itemSelected;
    /**
     * A value of 1 hides the edit and delete icons; any other value shows them.
     */
    public int screen_type;


    public SubscriberRegistrationFATCAAdapter(Context context, List<HashMap<String, String>> list, ItemSelected itemSelected, int screen_type) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
        this.screen_type = screen_type;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(@NonNull FATCAViewHolder holder, final int position) {
        String address = list.get(position).get("Address");


        // The same IssuingCountryName entry also fills tvCountryOfIssue below.
        holder.tvCountryOfTaxResidency.setText(list.get(position).get("IssuingCountryName"));

        // Even positions get new_ui_bg_color and odd ones get new_text_white, so rows 0, 2 and 4
        // share one shade. Both branches set a color because holders are recycled across
        // positions.
        if (position % 2 == 0) {
            holder.llForBg.setBackgroundColor(context.getResources().getColor(R.color.new_ui_bg_color));
        } else {
            holder.llForBg.setBackgroundColor(context.getResources().getColor(R.color.new_text_white));
        }

        holder.tvAddressJurisdictionTaxResident.setText(list.get(position).get("Address"));
        holder.tvCityTownVillage.setText(list.get(position).get("City"));
        holder.tvState.setText(list.get(position).get("State"));
        holder.tvPinCode.setText(list.get(position).get("PinCode"));
        // The PAN/TIN field shows only the TIN1 entry of the map.
        holder.tvPanTinFen.setText(list.get(position).get("TIN1"));
        holder.tvCountryOfIssue.setText(list.get(position).get("IssuingCountryName"));
        holder.tvValidityOfDocument.setText(list.get(position).get("ValidityDocument"));


        // Visibility is set on each bind in both directions, so a recycled holder does not keep
        // the icon state from a screen_type it was bound under earlier.
        if (screen_type == 1) {
            holder.ivEdit.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }


        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed tag lets a shared ItemSelected receiver tell these actions apart from
                // other adapters' calls. The position is the value captured at this bind.
                itemSelected.sendAction(list, position, "delete", "fatca_detail_adapter");
            }
        });


        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelected.sendAction(list, position, "edit", "fatca_detail_adapter");
            }
        });

        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View caller, int position) {
            }
        });
    }

    @NonNull
    @Override
    public FATCAViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_new_ui_fatca, parent, false);
        return new FATCAViewHolder(view);
    }


    /**
     * Only stores the flag. Rows already on screen keep their icons until they are bound again,
     * for example after notifyDataSetChanged on this adapter.
     */
    public void updateFlag(int flag) {
        this.screen_type = flag;
    }

    public class FATCAViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvCountryOfTaxResidency,tvAddressJurisdictionTaxResident,tvPanTinFen,tvCountryOfIssue,
        tvValidityOfDocument,tvPinCode,tvState,tvCityTownVillage;

        public final LinearLayout llForBg;
        public ImageView ivEdit,ivDelete;

        public FATCAViewHolder(@NonNull View view) {

            super(view);
            view.setOnClickListener(this);

            this.tvCountryOfTaxResidency = view.findViewById(R.id.tvCountryOfTaxResidency);
            this.tvAddressJurisdictionTaxResident = view.findViewById(R.id.tvAddressJurisdictionTaxResident);
            this.tvPanTinFen = view.findViewById(R.id.tvPanTinFen);
            this.tvCountryOfIssue = view.findViewById(R.id.tvCountryOfIssue);
            this.tvValidityOfDocument = view.findViewById(R.id.tvValidityOfDocument);
            this.tvPinCode = view.findViewById(R.id.tvPinCode);
            this.tvState = view.findViewById(R.id.tvState);
            this.llForBg = view.findViewById(R.id.llForBg);
            this.tvCityTownVillage = view.findViewById(R.id.tvCityTownVillage);
            this.ivEdit = view.findViewById(R.id.ivEdit);
            this.ivDelete = view.findViewById(R.id.ivDelete);

        }

        public ListItemClickListener listItemClickListener;

        @Override
        public void onClick(View view) {
            // Calls the listener installed in onBindViewHolder, which does nothing, so tapping the
            // row body has no effect.
            listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }
    }
}
