/*
 * Shows one RecyclerView row per CheckAnnuityQuotesModel with its ASP name. Below the name, a row
 * shows either a nested list of scheme id/value pairs or the model's error message. An error code
 * of "0" selects the nested list, which CheckAnnuityQuotesDetailsInnerAdapter draws from the
 * model's scheme list; any other code hides the nested list and shows the error text instead. Rows
 * alternate between two background colours by position, and row taps are wired to an empty
 * listener.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.model.CheckAnnuityQuotesModel;

import java.util.List;

public class CheckAnnuityQuotesDetailsAdapter extends RecyclerView.Adapter<CheckAnnuityQuotesDetailsAdapter.CheckAnnuityQuotesDetailsHolder> {


    /**
     * Held by reference. Each model must return a non-null error code, because onBindViewHolder
     * calls equalsIgnoreCase on it.
     */
    private final List<CheckAnnuityQuotesModel> list;
    public final ItemSelected itemSelected;
    public Context context;




    public CheckAnnuityQuotesDetailsAdapter(Context context, List<CheckAnnuityQuotesModel> list, ItemSelected itemSelected) {
        this.context = context;
        this.list = list;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public CheckAnnuityQuotesDetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_check_annuity, parent, false);
        return new CheckAnnuityQuotesDetailsHolder(v);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull  CheckAnnuityQuotesDetailsHolder holder, final int position) {



        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });

        // Even positions get new_ui_bg_color and odd ones new_text_white, so position 3 gets
        // new_text_white. The colour is set on every bind so a recycled holder does not keep its
        // old row's shade.
        holder.rlForBackground.setBackgroundColor(position % 2 == 0 ? context.getResources().getColor(R.color.new_ui_bg_color) : context.getResources().getColor(R.color.new_text_white));

        list.get(position).getErrorMessage();

        String aspName = list.get(position).getASPName();
        holder.tvASPName.setText(aspName);

         // The code is compared as text, so "0" is the only value that shows the scheme list. Both
         // branches set the visibility of both views because a recycled holder may come from a row
         // of the other kind.
         if(list.get(position).getErrorCode().equalsIgnoreCase("0")){
            holder.tvDefaultText.setVisibility(View.GONE);
            holder.rcvData.setVisibility(View.VISIBLE);
            // A new LinearLayoutManager and inner adapter are created on each bind, so the nested
            // list shows this position's scheme list and not that of the row the holder last
            // displayed.
            holder.rcvData.setLayoutManager(new LinearLayoutManager(context));
             CheckAnnuityQuotesDetailsInnerAdapter checkAnnuityQuotesDetailsInnerAdapter = new CheckAnnuityQuotesDetailsInnerAdapter(context,list.get(position).getSchemeLst());
             holder.rcvData.setAdapter(checkAnnuityQuotesDetailsInnerAdapter);
        }else{
             holder.tvDefaultText.setVisibility(View.VISIBLE);
             holder.rcvData.setVisibility(View.GONE);
             holder.tvDefaultText.setVisibility(View.VISIBLE);
             holder.tvDefaultText.setText(list.get(position).getErrorMessage());
        }
    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    public class CheckAnnuityQuotesDetailsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ListItemClickListener listItemClickListener;

        public final TextView tvASPName,tvDefaultText;
        public final RecyclerView rcvData;
        public final RelativeLayout rlForBackground;
        public CheckAnnuityQuotesDetailsHolder(@NonNull View itemView) {
            super(itemView);

            // Row taps go to onClick, which forwards them with the current layout position to
            // whichever listener the last bind set.
            itemView.setOnClickListener(this);

            rcvData= itemView.findViewById(R.id.rcvData);
            tvDefaultText= itemView.findViewById(R.id.tvDefaultText);
            tvASPName = itemView.findViewById(R.id.tvASPName);
            rlForBackground = itemView.findViewById(R.id.rlForBackground);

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
