/*
 * Lists id/name models in a dialog row and supports two modes chosen by selection_type: 0 shows a
 * plain title, and any other value shows a checkbox on each row. Checkbox state is stored in the
 * static Constants.MULTI_SELECTION_NAME_IDS map, keyed by name and holding the model's PK_ID.
 * Ticks therefore survive rebinding, and any code that reads that map can see them. In both modes,
 * row taps call ItemSelected.sendData with the list, the position and request_type.
 */
package com.fendabex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;

import java.util.List;

public class IdNameSelectedAdapter extends RecyclerView.Adapter<IdNameSelectedAdapter.IdNameSelectedHolder> {

    /**
     * Passed back unchanged in every sendData call, so the caller can tell which list produced the
     * choice.
     */
    public final String request_type;
    public List<IdNameSelectedModel> listData;
    public final ItemSelected itemSelected;
    public Activity context;
    /**
     * 0 means single choice by tapping a title; any other value switches rows to checkboxes.
     */
    public int selection_type = 0;

    public class IdNameSelectedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ListItemClickListener listItemClickListener;
        public TextView tv_title;
        public CheckBox cbTitle;

        public IdNameSelectedHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.cbTitle = (CheckBox) view.findViewById(R.id.cbTitle);
        }

        @Override
        public void onClick(View view) {
            // The tapped view and its current layout position go to the listener set in
            // onBindViewHolder.
            this.listItemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ListItemClickListener ic) {
            this.listItemClickListener = ic;
        }
    }

    @Override
    public IdNameSelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_row_item_for_spinner, parent, false);
        return new IdNameSelectedHolder(view);
    }

    @Override
    public void onBindViewHolder(IdNameSelectedHolder holder, final int position) {
        if (selection_type == 0) {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.cbTitle.setVisibility(View.GONE);
            holder.tv_title.setText(listData.get(position).getName());
        } else {
            holder.tv_title.setVisibility(View.GONE);
            holder.cbTitle.setVisibility(View.VISIBLE);
            holder.cbTitle.setText(listData.get(position).getName());
            // The old listener is removed first because it captured another row's position;
            // without this, setChecked on a recycled row would add or remove the wrong entry in
            // the shared map.
            holder.cbTitle.setOnCheckedChangeListener(null);
            // A row is ticked when its name is a key in the map, so two models with the same name
            // share one tick.
            holder.cbTitle.setChecked(Constants.MULTI_SELECTION_NAME_IDS.get(listData.get(position).getName()) != null);
        }
        holder.setItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                itemSelected.sendData(listData, position, request_type);
            }
        });
        // Set in both modes; in mode 0 the checkbox is hidden, so only user ticks in checkbox mode
        // change the map.
        holder.cbTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton p1, boolean p2) {

                if (p2) {

                    // The null checks make repeated ticks and unticks idempotent: for example,
                    // ticking "A" twice stores its PK_ID once, and unticking a name that is not in
                    // the map does nothing.
                    if (Constants.MULTI_SELECTION_NAME_IDS.get(listData.get(position).getName()) == null) {

                        Constants.MULTI_SELECTION_NAME_IDS.put(listData.get(position).getName(), listData.get(position).getPK_ID());

                    }
                } else {

                    if (Constants.MULTI_SELECTION_NAME_IDS.get(listData.get(position).getName()) != null) {

                        Constants.MULTI_SELECTION_NAME_IDS.remove(listData.get(position).getName());

                    }
                }
            }


        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Only the reference to listData is stored, so later changes to the same list appear after the
     * adapter is notified.
     */
    public IdNameSelectedAdapter(List<IdNameSelectedModel> listData, Activity context, String request_type, ItemSelected itemSelected, int selection_type) {
        this.listData = listData;
        this.context = context;
        this.request_type = request_type;
        this.itemSelected = itemSelected;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selection_type = selection_type;
    }
}
