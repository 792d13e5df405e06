/*
 * Draws a horizontal row of numbered step circles from a list of StepViewModel, with one
 * RecyclerView row per step. onCreateViewHolder inflates row_stepview, and the holder caches its
 * circle button, its title and its two connector lines. onBindViewHolder colors each row by the
 * model's state and hides the outer connectors of the first and last steps. The font asset is
 * loaded once in the constructor and shared by every bind. Row taps reach a holder listener that
 * binding sets to one that does nothing.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.intefaces.StepViewListeners;
import com.fendabex.model.StepViewModel;

import java.util.List;

public class StepViewAdapter extends RecyclerView.Adapter<StepViewAdapter.StepViewAdapterHolder> {


    public Context context;
    private final List<StepViewModel> list;
    public Typeface tf;

    public final StepViewListeners stepViewListeners;


    public StepViewAdapter(Context context, List<StepViewModel> list, StepViewListeners stepViewListeners) {
        this.context = context;
        this.list = list;
        // Loaded from assets once per adapter rather than on each bind. The circle's number, and
        // the tick string for completed steps, are drawn in it.
        this.tf = Typeface.createFromAsset(context.getAssets(), "font_awesome_solid.ttf");
        this.stepViewListeners = stepViewListeners;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever rebound to the position it
        // was created for. With three steps there are three types, 0 to 2.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(@NonNull StepViewAdapterHolder holder, final int position) {
        holder.tvTitle.setText(list.get(position).getTitle());
        holder.btnCircle.setText(String.valueOf(position + 1));
        holder.btnCircle.setTypeface(tf);
        holder.btnCircle.setText(String.valueOf(position + 1));

        // State 2 means done: the number is swapped for the tick string and the title turns green.
        // State 1 marks the current step and 0 a pending one. Any other value matches no case and
        // leaves the background and title color unchanged.
        switch (list.get(position).getState()) {
            case 2: {
                holder.btnCircle.setBackgroundResource(R.drawable.button_bg_round_completed);
                holder.btnCircle.setText(context.getResources().getString(R.string.tick_mark));
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.green));
                break;
            }

            case 1: {
                holder.btnCircle.setBackgroundResource(R.drawable.button_bg_round_current);
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            }

            case 0: {
                holder.btnCircle.setBackgroundResource(R.drawable.button_bg_round_not_completed);
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            }
        }

        // The first and last rows hide their outer connector, so the line starts and ends at a
        // circle. With one step, position 0 is both first and last, so both lines are hidden.
        if (position == list.size() - 1)
            holder.vRightLine.setVisibility(View.INVISIBLE);
        if (position == 0)
            holder.vLeftLine.setVisibility(View.INVISIBLE);

        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View caller, int position) {
            }
        });

    }

    @NonNull
    @Override
    public StepViewAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stepview, parent, false);
        return new StepViewAdapterHolder(view);
    }


    public class StepViewAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Button btnCircle;
        public View vLeftLine, vRightLine;
        public TextView tvTitle;

        public StepViewAdapterHolder(@NonNull View view) {

            super(view);
            view.setOnClickListener(this);

            this.btnCircle = view.findViewById(R.id.btnCircle);
            this.vLeftLine = view.findViewById(R.id.vLeftLine);
            this.vRightLine = view.findViewById(R.id.vRightLine);
            this.tvTitle = view.findViewById(R.id.tvTitle);
        }

        public ListItemClickListener listItemClickListener;

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's place in the current layout, not the position
            // captured at bind time.
            listItemClickListener.onItemClick(itemView, getLayoutPosition());

        }

        public void setListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
        }

    }
}
