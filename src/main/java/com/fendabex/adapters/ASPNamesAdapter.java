/*
 * Lists IdNameSelectedModel items as check-box rows in a RecyclerView and draws each box as ticked
 * or blank from the item's id. A tap on a box goes to an ItemSelected callback, which receives the
 * list, the position and the state the tap asks for. The adapter never changes the items itself,
 * so it is the callback's job to update the data and refresh the rows.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.model.IdNameSelectedModel;

import java.util.List;

public class ASPNamesAdapter extends RecyclerView.Adapter<ASPNamesAdapter.ASPViewHolder> {

    private final List<IdNameSelectedModel> list ;
    public final ItemSelected itemSelected;
    public Context context;
    private boolean isSelectedAll;

    public ASPNamesAdapter(Context context, List<IdNameSelectedModel> list, ItemSelected itemSelected) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public ASPViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_only_check_box, parent, false);

        return new ASPViewHolder(v);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull  ASPViewHolder holder,final int position) {
        holder.ctvItem.setText(list.get(position).getName());
        // An id of 0 draws the blank outline drawable and any other id draws the marked one.
        // Start-relative placement follows the layout direction, so the box sits on the right in
        // right-to-left locales.
        holder.ctvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(
                (list.get(position).getId()==0)?R.drawable.ic_checkbox_blank_outline:R.drawable.ic_checkbox_marked
                ,0,0,0);

        holder.ctvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is the opposite of the drawn one: an item with id 0 sends
                // "checked" and any other sends "unChecked". The drawable here does not change
                // until the item is bound again.
                itemSelected.sendData(list, position,
                        (list.get(position).getId()==0)?"checked":"unChecked");
            }
        });

        // A no-op listener is set on each bind, so taps on the row outside ctvItem have no effect.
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
     * Both methods set isSelectedAll and then redraw every row with notifyDataSetChanged; the
     * check state each row shows still comes from its item's id in onBindViewHolder.
     */
    public void selectAll() {
        isSelectedAll = true;
        notifyDataSetChanged();
    }
    public void unSelectAll() {
        isSelectedAll = false;
        notifyDataSetChanged();
    }


    public class ASPViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ListItemClickListener listItemClickListener;

        public CheckedTextView ctvItem;
        public ASPViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);



            ctvItem = itemView.findViewById(R.id.ctvItem);


        }

        @Override
        public void onClick(View v) {

            listItemClickListener.onItemClick(itemView, getLayoutPosition());

        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener)
        {
            this.listItemClickListener = listItemClickListener;
        }


    }


}
