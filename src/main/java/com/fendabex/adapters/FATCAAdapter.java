/*
 * Shows one row per FATCA record, where each record is a string map, and sends edit and delete
 * taps back to the caller. onBindViewHolder turns the UsPerson flag into Yes or No, builds a
 * single address line, copies the TIN, country and validity fields, and shows or hides the edit
 * and delete icons according to screen_type. The icon taps call ItemSelected.sendAction with the
 * shared list, the bound position, an action word and the tag "fatca_detail_adapter", so the
 * caller works on the same list object the adapter reads. screen_type is read on each bind, so
 * updateFlag only affects rows bound after it is called.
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

public class FATCAAdapter extends RecyclerView.Adapter<FATCAAdapter.FATCAViewHolder>{

    /**
     * Held by reference and passed back in every sendAction call; its size is the row count.
     */
    private final List<HashMap<String, String>> list;
    public Context context;
    public final ItemSelected itemSelected;
    /**
     * 1 hides the edit and delete icons; any other value shows them.
     */
    public int screen_type;





    public FATCAAdapter(Context context, List<HashMap<String, String>> list, ItemSelected itemSelected, int screen_type) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
        this.screen_type = screen_type;
    }



    @NonNull
    @Override
    public FATCAViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fatca, parent, false);
        return new FATCAViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull FATCAViewHolder holder, int position) {


        // Matching ignores case, so "true", "T", "yes" and "y" all show Yes, and their false forms
        // show No; any other value leaves the text the recycled view already had.
        if(list.get(position).get("UsPerson").equalsIgnoreCase("True")||list.get(position).get("UsPerson").equalsIgnoreCase("T")||list.get(position).get("UsPerson").equalsIgnoreCase("Yes")||list.get(position).get("UsPerson").equalsIgnoreCase("Y")){
            holder.tvUSPersion.setText("Yes");
        }else if(list.get(position).get("UsPerson").equalsIgnoreCase("False")||list.get(position).get("UsPerson").equalsIgnoreCase("F")||list.get(position).get("UsPerson").equalsIgnoreCase("No")||list.get(position).get("UsPerson").equalsIgnoreCase("N")){
            holder.tvUSPersion.setText("No");
        }

        // The country of tax and the country of issue below are both filled from
        // IssuingCountryName.
        holder.tvCountryOfTax.setText(list.get(position).get("IssuingCountryName"));

        // Only the first non-empty part is shown
        String address = "";
        if (!list.get(position).get("Address").isEmpty()) {
            // Example: Address empty and City "Pune" gives ", Pune"; if all four fields are empty,
            // the text is "".
            address = "" + list.get(position).get("Address");
        } else if (list.get(position).get("City").length() != 0) {
            address = ", " + list.get(position).get("City");
        } else if (list.get(position).get("State").length() != 0) {
            address = ", " + list.get(position).get("State");
        } else if (list.get(position).get("PinCode").length() != 0) {
            address = ", " + list.get(position).get("PinCode");
        }

        holder.tvAddress.setText(address);



        holder.tvPanTinFen.setText(list.get(position).get("TIN1"));
        holder.tvCountryOfIssue.setText(list.get(position).get("IssuingCountryName"));
        holder.tvValidityOfDocument.setText(list.get(position).get("ValidityDocument"));




        // Example: screen_type 1 gives GONE, so both icons vanish and take no layout space; 0 or 2
        // gives VISIBLE.
        int visibility = screen_type==1? View.GONE: View.VISIBLE;

        holder.ivEdit.setVisibility(visibility);
        holder.ivDelete.setVisibility(visibility);








        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller tells this adapter's actions apart by the fourth argument.
                itemSelected.sendAction(list, position, "delete", "fatca_detail_adapter");
            }
        });

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelected.sendAction(list, position, "edit", "fatca_detail_adapter");
            }
        });


        // Row taps go through the holder's listener, which is replaced on every bind; this one
        // takes no action.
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

    public class FATCAViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ListItemClickListener listItemClickListener;
        public TextView tvUSPersion;
        public TextView tvCountryOfTax;
        public TextView tvAddress;
        public TextView tvPanTinFen;
        public TextView tvCountryOfIssue;
        public TextView tvValidityOfDocument;
        public ImageView ivEdit;
        public ImageView ivDelete;

        public FATCAViewHolder(@NonNull View itemView) {
            super(itemView);
            // A tap anywhere on the row is forwarded to listItemClickListener, which
            // onBindViewHolder sets before the row is shown.
            itemView.setOnClickListener(this);

            tvUSPersion = itemView.findViewById(R.id.tvUSPersion);
            tvCountryOfTax = itemView.findViewById(R.id.tvCountryOfTax);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvPanTinFen = itemView.findViewById(R.id.tvPanTinFen);
            tvCountryOfIssue = itemView.findViewById(R.id.tvCountryOfIssue);
            tvValidityOfDocument = itemView.findViewById(R.id.tvValidityOfDocument);

            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }

        @Override
        public void onClick(View view) {

            // getLayoutPosition gives the row's current laid-out position, which can differ from
            // the bind-time position while updates are pending.
            this.listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener ic) {
            this.listItemClickListener = ic;
        }
    }

    /**
     * The adapter is not notified, so visible rows keep their icons until they are rebound.
     */
    public void updateFlag(int screen_type){
        this.screen_type= screen_type;
    }
}
