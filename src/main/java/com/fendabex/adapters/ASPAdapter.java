/*
 * Shows a list of string maps as RecyclerView rows, one per map, and passes edit and delete taps
 * to an ItemSelected callback. onCreateViewHolder inflates row_item_asp_list, and the holder looks
 * up its views once. onBindViewHolder then fills those views from the map at that position: the
 * literal text "null" becomes a blank, and an empty or "null" DOB becomes a date placeholder. The
 * adapter keeps the caller's list reference and never changes it, so the callback decides what
 * edit and delete do to the data.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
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

public class ASPAdapter extends RecyclerView.Adapter<ASPAdapter.ASPViewHolder> {

    /**
     * Held by reference from the constructor. Each map must hold non-null values for isDelete,
     * Name, DOB, Relation, PAN and AadhaarNumber, because onBindViewHolder calls equalsIgnoreCase
     * on each of them.
     */
    private final List<HashMap<String,String>> list ;
    /**
     * Receives edit and delete taps together with the whole list and the tapped row's position.
     */
    public final ItemSelected itemSelected;
    public Context context;

    public ASPAdapter(Context context, List<HashMap<String,String>> list, ItemSelected itemSelected) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public ASPViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_asp_list, parent, false);

        return new ASPViewHolder(v);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ASPViewHolder holder, final int position) {

        // The serial number is 1-based: position 0 shows "1" and position 4 shows "5".
        holder.tvSno.setText(String.valueOf(position+1));
        // Only the text "false", in any case, hides the delete icon; any other value shows it.
        // INVISIBLE keeps the icon's space so the row layout does not shift, and both branches set
        // visibility because a recycled holder keeps the previous row's state.
        if (list.get(position).get("isDelete").equalsIgnoreCase("false")) {
            holder.ivDelete.setVisibility(View.INVISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        if (list.get(position).get("Name").equalsIgnoreCase("null")) {
            holder.tvName.setText("");
        } else {
            holder.tvName.setText(list.get(position).get("Name"));
        }
        // An empty or "null" DOB shows the dd_mm_yyyy string resource instead of a blank.
        if (list.get(position).get("DOB").equalsIgnoreCase("null") || list.get(position).get("DOB").length()==0 ) {
            holder.tvSelectorDateOfBirth.setText(context.getResources().getString(R.string.dd_mm_yyyy));
        } else {
            holder.tvSelectorDateOfBirth.setText(list.get(position).get("DOB"));
        }
        if (list.get(position).get("Relation").equalsIgnoreCase("null")) {
            holder.tvRelationName.setText("");
        } else {
            holder.tvRelationName.setText(list.get(position).get("Relation"));
        }
        if (list.get(position).get("PAN").equalsIgnoreCase("null") ) {
            holder.tvPan.setText("");
        } else {
            holder.tvPan.setText(list.get(position).get("PAN"));
        }

        if (list.get(position).get("AadhaarNumber").equalsIgnoreCase("null") ) {
            holder.tvAadharNumber.setText("");
        } else {
            holder.tvAadharNumber.setText(list.get(position).get("AadhaarNumber"));
        }


        // A fresh no-op listener is set on every bind, so row taps reach ASPViewHolder.onClick but
        // have no effect.
        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });

        // The lambdas capture the position passed to this bind. The action strings "delete" and
        // "edit" tell the callback which icon was tapped, and the last argument is an empty
        // string.
        holder.ivDelete.setOnClickListener(view -> {
            itemSelected.sendAction(list, position, "delete","");
        });

        holder.ivEdit.setOnClickListener(view -> {
            itemSelected.sendAction(list, position, "edit","");
        });


    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ASPViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ListItemClickListener listItemClickListener;

        public TextView tvName  , tvAadharNumber  , tvPan , tvSelectorDateOfBirth , tvRelationName
                ,  tvSno;
        public ImageView ivEdit, ivDelete;

        public ASPViewHolder(@NonNull View itemView) {
            super(itemView);

            // The holder handles taps on the whole row itself and forwards them through
            // listItemClickListener.
            itemView.setOnClickListener(this);

            tvName = itemView.findViewById(R.id.tvName);
            tvAadharNumber = itemView.findViewById(R.id.tvAadharNumber);
            tvPan = itemView.findViewById(R.id.tvPan);
            tvSelectorDateOfBirth = itemView.findViewById(R.id.tvSelectorDateOfBirth);
            tvRelationName = itemView.findViewById(R.id.tvRelationName);
            tvSno = itemView.findViewById(R.id.tvSno);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivDelete = itemView.findViewById(R.id.ivDelete);


        }

        @Override
        public void onClick(View v) {

            // getLayoutPosition gives the position as currently laid out, which can differ from
            // the bind-time position after the data changes.
            listItemClickListener.onItemClick(itemView, getLayoutPosition());

        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener)
        {
            this.listItemClickListener = listItemClickListener;
        }


    }


}
