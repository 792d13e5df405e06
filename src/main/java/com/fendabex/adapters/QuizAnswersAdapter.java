/*
 * Lists quiz answer rows from a list of string maps, inflating the fund row layout with the Quiz
 * host as context. Binding writes no text into the row; it only wires taps on the checked text
 * view and on the row itself to updateUIAndClickActions. That method asks RecyclerView to rebind
 * every row, so each tap leads to a full rebind of the visible rows.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.quize.Quiz;
import com.fendabex.utility.TextViewRegular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuizAnswersAdapter extends RecyclerView.Adapter<QuizAnswersAdapter.ViewHolder> {
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, so the row
     * count follows the caller's data.
     */
    public List<HashMap<String, String>> fundModelArrayList = new ArrayList<>();
    private Quiz context;
    public String className = "";
    public String requestType;
    public final ItemSelected itemSelected;
    private int lastSelectedPosition = -1;


    public QuizAnswersAdapter(List<HashMap<String, String>> fundModelArrayList, Quiz context, ItemSelected itemSelected, String requestType) {
        this.fundModelArrayList = fundModelArrayList;
        this.context = context;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        className = context.getClass().getSimpleName();
    }


    @NonNull
    @Override
    public QuizAnswersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the Quiz host's context rather than the parent view's.
        View view = LayoutInflater.from(context).inflate(R.layout.row_life_cycle_fund, parent, false);
        return new  QuizAnswersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuizAnswersAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Both tap paths use the position captured at bind time, not the position the holder
        // reports.
        holder.ctvSingleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUIAndClickActions(position, 1);
            }
        });
        // Set on every bind because the holder's onClick calls this listener directly; position1
        // from the holder is ignored in favour of the captured position.
        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View v, int position1) {
                updateUIAndClickActions(position, 1);
            }
        });
    }

    /**
     * Calls notifyDataSetChanged so RecyclerView rebinds all rows; any exception thrown from it is
     * caught and discarded, so a failed refresh leaves the rows as they were.
     */
    private void updateUIAndClickActions(int position, int action) {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.getMessage();
        }
        className.equalsIgnoreCase("InvestmentSchemeDetails");
    }

    @Override
    public int getItemCount() {
        return this.fundModelArrayList.size();
    }

    /**
     * Looks up the row views once per inflated layout and registers the whole row as its own click
     * listener, which forwards to listItemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout llAlternateAssets, llTopLineLayout, llBouttomLayout;
        public TextViewRegular tvEquity, tvCorpBonds, tvGovtSec, tvAlternateAssets,
                tvEquityHeading, tvCorpBondsHeading, tvGovtSecHeading, tvAlternateAssetsHeading;
        public AppCompatRadioButton rbSingleItem;
        public CheckedTextView ctvSingleItem;
        public ListItemClickListener listItemClickListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            rbSingleItem = itemView.findViewById(R.id.rbSingleItem);

            tvEquity = itemView.findViewById(R.id.tvEquity);
            tvCorpBonds = itemView.findViewById(R.id.tvCorpBonds);
            tvGovtSec = itemView.findViewById(R.id.tvGovtSec);
            tvAlternateAssets = itemView.findViewById(R.id.tvAlternateAssets);

            tvEquityHeading = itemView.findViewById(R.id.tvEquityHeading);
            tvCorpBondsHeading = itemView.findViewById(R.id.tvCorpBondsHeading);
            tvGovtSecHeading = itemView.findViewById(R.id.tvGovtSecHeading);
            tvAlternateAssetsHeading = itemView.findViewById(R.id.tvAlternateAssetsHeading);

            ctvSingleItem = itemView.findViewById(R.id.ctvSingleItem);
            llAlternateAssets = itemView.findViewById(R.id.llAlternateAssets);
            llTopLineLayout = itemView.findViewById(R.id.llTopLineLayout);
            llBouttomLayout = itemView.findViewById(R.id.llBouttomLayout);

        }

        @Override
        public void onClick(View v) {
            // Passes the row view and its current layout position; the listener set in
            // onBindViewHolder must exist before the first tap.
            this.listItemClickListener.onItemClick(itemView, getLayoutPosition());
        }

        public void setListItemClickListener(ListItemClickListener itemSelected) {
            this.listItemClickListener = itemSelected;
        }
    }
}
