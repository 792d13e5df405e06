/*
 * Fills the nested list inside one annuity quote row. For each
 * CheckAnnuityQuotesModel.SchemeLstDTO it shows the scheme id as a heading and the scheme value as
 * the content text. CheckAnnuityQuotesDetailsAdapter creates one instance per bound outer row and
 * hands it that row's scheme list. This adapter only displays the data and sends no callbacks.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.model.CheckAnnuityQuotesModel;

import java.util.List;

public class CheckAnnuityQuotesDetailsInnerAdapter extends RecyclerView.Adapter<CheckAnnuityQuotesDetailsInnerAdapter.CheckAnnuityQuotesDetailsHolder> {


    /**
     * Held by reference from the outer model. getItemCount reads its size, so it must not be null
     * when the nested RecyclerView lays out.
     */
    private List<CheckAnnuityQuotesModel.SchemeLstDTO> list;
    public Context context;


    public CheckAnnuityQuotesDetailsInnerAdapter(Context context, List<CheckAnnuityQuotesModel.SchemeLstDTO> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CheckAnnuityQuotesDetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_inner_item_check_annuity, parent, false);
        return new CheckAnnuityQuotesDetailsHolder(v);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull  CheckAnnuityQuotesDetailsHolder holder, final int position) {


        // A no-op listener is set on every bind, so taps on a scheme row do nothing.
        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        list.get(position).getSchemeID();
        String schemeID1=list.get(position).getSchemeID();
        // setText with a null scheme id or value leaves the text view empty rather than throwing.
        holder.tvHeading.setText(schemeID1);
        String schemeValue=list.get(position).getSchemeValue();
        holder.tvContent.setText(schemeValue);
    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    public class CheckAnnuityQuotesDetailsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ListItemClickListener listItemClickListener;

        public final TextView tvHeading,tvContent;
        public CheckAnnuityQuotesDetailsHolder(@NonNull View itemView) {
            super(itemView);

            // The holder handles row taps itself and forwards them with getLayoutPosition to the
            // listener set in onBindViewHolder.
            itemView.setOnClickListener(this);

            tvHeading= itemView.findViewById(R.id.tvHeading);
            tvContent= itemView.findViewById(R.id.tvContent);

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
