/*
 * Shows id/name models as radio buttons from which one row can be chosen, and reports each choice
 * to the caller. A row looks checked when its index equals lastSelectedPosition or its model's
 * isSelected flag is true. A tap records the new index, clears isSelected on every other model,
 * redraws all rows, and then calls ItemSelected.sendData with the list, that index and
 * requestType.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;

import java.util.List;

public class IdNameSingleSelectionAdapter extends RecyclerView.Adapter<IdNameSingleSelectionAdapter.ViewHolder> {
    private List<IdNameSelectedModel> list;
    private Context context;

    /**
     * -1 means no tap yet, so before the first tap only models flagged isSelected appear checked.
     */
    private int lastSelectedPosition = -1;

    public final ItemSelected itemSelected;
    public String requestType;

    public IdNameSingleSelectionAdapter(List<IdNameSelectedModel> list, Context context, ItemSelected itemSelected, String requestType) {
        this.list = list;
        this.context = context;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
    }

    @NonNull
    @Override
    public IdNameSingleSelectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_single_selection, parent, false);
        return new IdNameSingleSelectionAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull IdNameSingleSelectionAdapter.ViewHolder holder, final int position) {
        IdNameSelectedModel idNameSelectedModel = list.get(position);
        String name = list.get(position).getName();
        holder.rbSingleItem.setText(list.get(position).getName());
        // Set on every bind, not only when true, so a recycled button does not keep an old tick.
        holder.rbSingleItem.setChecked(lastSelectedPosition == position);

        // Lets a preselected model show as checked; example: model 2 is flagged and nothing has
        // been tapped, so only row 2 is checked.
        if (list.get(position).getIsSelected()) {
            holder.rbSingleItem.setChecked(true);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatRadioButton rbSingleItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rbSingleItem = itemView.findViewById(R.id.rbSingleItem);

            rbSingleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: model 2 is flagged and the user taps row 0; lastSelectedPosition
                    // becomes 0, model 2's flag is cleared, and after the full redraw only row 0
                    // is checked; row 0's own flag is not changed here.
                    getOuterAdapter().lastSelectedPosition = getAdapterPosition();
                    for (int i = 0; i < getOuterAdapter().list.size(); i++) {
                        if (i != getOuterAdapter().lastSelectedPosition) {
                            getOuterAdapter().list.get(i).setIsSelected(false);
                        }
                    }
                    // A full redraw is needed because the previously checked row can be anywhere
                    // in the list, not just at the tapped position.
                    getOuterAdapter().notifyDataSetChanged();
                    getOuterAdapter().itemSelected.sendData(getOuterAdapter().list, getOuterAdapter().lastSelectedPosition, getOuterAdapter().requestType);
                }
            });
        }

        /**
         * Gives the click listener access to the enclosing adapter's private fields.
         */
        final IdNameSingleSelectionAdapter getOuterAdapter() {
            return IdNameSingleSelectionAdapter.this;
        }
    }
}
