/*
 * Renders life cycle fund options as a single-choice RecyclerView list. Each row shows a formatted
 * fund name, a radio-style check and the maximum share for each asset category. One of four host
 * screens is handed to a matching constructor, and its simple class name is stored. Every later
 * branch compares that name to choose which host reference to style rows with and which host to
 * report selections to. A tap marks that model selected and all others unselected, requests a full
 * rebind and calls the host's lifeCycleOnclickItem. Binding a selected row can also report to the
 * host, depending on the host type and on Constants.needToFilldetails.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.TabFragments.InvestmentSchemeDetails;
import com.fendabex.TabFragments.TierIISchemeDetails;
import com.fendabex.exit_and_withdrawal.DefferredWithdrawalAndContinuousOfPran;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.ListItemClickListener;
import com.fendabex.model.LifeCycleFundModel;
import com.fendabex.reuse.Constants;
import com.fendabex.tier_two_activation.NewUITierIIActivation;
import com.fendabex.utility.TextViewRegular;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the host field set by the constructor that was used is non-null, and className decides
 * which one is read. A host whose simple name matches none of the four literals, a subclass for
 * instance, gets no drawable, no colours and no callbacks.
 */
public class LifeCycleFundAdapter extends RecyclerView.Adapter<LifeCycleFundAdapter.ViewHolder> {
    /**
     * Each constructor stores the caller's list itself rather than a copy. Selection flags written
     * here are therefore seen by the caller, and changes the caller makes appear on the next
     * notify.
     */
    public List<LifeCycleFundModel> fundModelArrayList = new ArrayList<>();
    /**
     * Holds the host's simple class name, for example "InvestmentSchemeDetails". Branches compare
     * it case-insensitively against fixed names.
     */
    public String className="";
    /**
     * Holds the position last reported while binding with Constants.needToFilldetails set. The
     * start value of -1 lets the first selected row bound under that flag be reported. Rebinding
     * that same row does not repeat this particular report. It is written only in
     * onBindViewHolder.
     */
    private int lastSelectedPosition = -1;
    private InvestmentSchemeDetails context;
    private TierIISchemeDetails context1;
    private DefferredWithdrawalAndContinuousOfPran context2;
    private NewUITierIIActivation context3;
    public final ItemSelected itemSelected;
    /**
     * Passed unchanged as the third argument of every lifeCycleOnclickItem call.
     */
    public String requestType;

    /**
     * Builds the adapter for the InvestmentSchemeDetails host, the only host whose callback also
     * gets a flag that tells a tap (1) from a bind-time call (0). Like every constructor here, it
     * dereferences the host at once, so a null host fails at construction.
     */
    public LifeCycleFundAdapter(List<LifeCycleFundModel> fundModelArrayList, InvestmentSchemeDetails context, ItemSelected itemSelected, String requestType) {
        this.fundModelArrayList = fundModelArrayList;
        this.context = context;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        className = context.getClass().getSimpleName();

    }

    /**
     * Builds the adapter for the TierIISchemeDetails host. Its callback takes model, position,
     * requestType and PK_ID, with no flag.
     */
    public LifeCycleFundAdapter(List<LifeCycleFundModel> fundModelArrayList, TierIISchemeDetails context1, ItemSelected itemSelected, String requestType) {
        this.fundModelArrayList = fundModelArrayList;
        this.context1 = context1;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        className = context1.getClass().getSimpleName();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, RecyclerView attaches the row itself while the parent
        // still supplies its layout params.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_life_cycle_fund,parent,false);
        return new ViewHolder(listItem);
    }

    /**
     * Binding runs in this order: name text, click handlers, selected or unselected styling (which
     * may notify the host), the checked state, then the asset values. The styling reads the
     * model's selection flag, so whatever updateUIAndClickActions wrote before the rebind is what
     * decides the look.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        fundModelArrayList.get(position).getIsSelected();


        fundModelArrayList.get(position).getName();
        // A name of the form "prefix:suffix" is shown as "suffix(prefix)"
        String str [] = fundModelArrayList.get(position).getName().split(":");
        if(str.length == 2){
            // The prefix is split on an en dash, not a hyphen. For example, "Moderate–LC50:Auto
            // Choice" becomes "Auto Choice(Moderate LC50)". A prefix with two or more en dashes,
            // such as "A–B–C:X", goes through replaceAll and gives "X(A B C)".
            String name1 [] = str[0].split("–");
            String name = "";
            if(name1.length == 2){
                name = str[1]+"("+name1[0]+" "+name1[1]+")";
            }else{
                name = str[1]+"("+str[0].replaceAll("–"," ")+")";
            }
            holder.ctvSingleItem.setText(name);

        }else{
            holder.ctvSingleItem.setText(fundModelArrayList.get(position).getName());
        }

        // The text view and the whole row (through the holder listener) both run the same
        // selection with flag 1. Both use the position captured at this bind rather than the
        // itemPosition argument.
        holder.ctvSingleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUIAndClickActions(position,1);
            }
        });

        holder.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(View view, final int itemPosition) {
                updateUIAndClickActions(position,1);

            }
        });

        // Selected rows get the check drawable, colorPrimary top and bottom bands, and white
        // headings and values. The first two hosts supply a Context through getContext(), while
        // the other two are passed to ContextCompat as the Context themselves.
        if (fundModelArrayList.get(position).isSelected()) {

            if(className.equalsIgnoreCase("InvestmentSchemeDetails")){
                holder.ctvSingleItem.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_radio_check), null, null, null);

                holder.llTopLineLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                holder.llBouttomLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                holder.tvEquityHeading.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_white));
                holder.tvEquity.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_white));

                holder.tvGovtSecHeading.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_white));
                holder.tvGovtSec.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_white));

                holder.tvCorpBondsHeading.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_white));
                holder.tvCorpBonds.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_white));

                holder.tvAlternateAssetsHeading.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_white));
                holder.tvAlternateAssets.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_white));
                // For InvestmentSchemeDetails only, binding a selected row runs the selection
                // again with flag 0. This rewrites the flags so only this row stays selected,
                // requests notifyDataSetChanged and calls the host on every bind of this row,
                // independent of lastSelectedPosition.
                updateUIAndClickActions(position,0);
            } else if(className.equalsIgnoreCase("TierIISchemeDetails")){
                holder.ctvSingleItem.setCompoundDrawablesWithIntrinsicBounds(context1.getResources().getDrawable(R.drawable.ic_radio_check), null, null, null);

                holder.llTopLineLayout.setBackgroundColor(context1.getResources().getColor(R.color.colorPrimary));
                holder.llBouttomLayout.setBackgroundColor(context1.getResources().getColor(R.color.colorPrimary));
                holder.tvEquityHeading.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_white));
                holder.tvEquity.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_white));

                holder.tvGovtSecHeading.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_white));
                holder.tvGovtSec.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_white));

                holder.tvCorpBondsHeading.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_white));
                holder.tvCorpBonds.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_white));

                holder.tvAlternateAssetsHeading.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_white));
                holder.tvAlternateAssets.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_white));

            } else if(className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran")){
                holder.ctvSingleItem.setCompoundDrawablesWithIntrinsicBounds(context2.getResources().getDrawable(R.drawable.ic_radio_check), null, null, null);

                holder.llTopLineLayout.setBackgroundColor(context2.getResources().getColor(R.color.colorPrimary));
                holder.llBouttomLayout.setBackgroundColor(context2.getResources().getColor(R.color.colorPrimary));
                holder.tvEquityHeading.setTextColor(ContextCompat.getColor(context2,R.color.new_text_white));
                holder.tvEquity.setTextColor(ContextCompat.getColor(context2,R.color.new_text_white));

                holder.tvGovtSecHeading.setTextColor(ContextCompat.getColor(context2,R.color.new_text_white));
                holder.tvGovtSec.setTextColor(ContextCompat.getColor(context2,R.color.new_text_white));

                holder.tvCorpBondsHeading.setTextColor(ContextCompat.getColor(context2,R.color.new_text_white));
                holder.tvCorpBonds.setTextColor(ContextCompat.getColor(context2,R.color.new_text_white));

                holder.tvAlternateAssetsHeading.setTextColor(ContextCompat.getColor(context2,R.color.new_text_white));
                holder.tvAlternateAssets.setTextColor(ContextCompat.getColor(context2,R.color.new_text_white));

            }else if(className.equalsIgnoreCase("NewUITierIIActivation")){
                holder.ctvSingleItem.setCompoundDrawablesWithIntrinsicBounds(context3.getResources().getDrawable(R.drawable.ic_radio_check), null, null, null);
                holder.llTopLineLayout.setBackgroundColor(context3.getResources().getColor(R.color.colorPrimary));
                holder.llBouttomLayout.setBackgroundColor(context3.getResources().getColor(R.color.colorPrimary));
                holder.tvEquityHeading.setTextColor(ContextCompat.getColor(context3,R.color.new_text_white));
                holder.tvEquity.setTextColor(ContextCompat.getColor(context3,R.color.new_text_white));

                holder.tvGovtSecHeading.setTextColor(ContextCompat.getColor(context3,R.color.new_text_white));
                holder.tvGovtSec.setTextColor(ContextCompat.getColor(context3,R.color.new_text_white));

                holder.tvCorpBondsHeading.setTextColor(ContextCompat.getColor(context3,R.color.new_text_white));
                holder.tvCorpBonds.setTextColor(ContextCompat.getColor(context3,R.color.new_text_white));

                holder.tvAlternateAssetsHeading.setTextColor(ContextCompat.getColor(context3,R.color.new_text_white));
                holder.tvAlternateAssets.setTextColor(ContextCompat.getColor(context3,R.color.new_text_white));

            }

            // With Constants.needToFilldetails set, the host also hears once about each newly
            // selected row when it is bound. For InvestmentSchemeDetails this is a second call, now
            // with flag 1, after the flag-0 call above.
            if(Constants.needToFilldetails && lastSelectedPosition != position){
                // This is updated before the host branch, so the position counts as reported even
                // when className matches no host.
                lastSelectedPosition = position;
                if(className.equalsIgnoreCase("InvestmentSchemeDetails")){
                    context.lifeCycleOnclickItem(fundModelArrayList.get(position),position,requestType,fundModelArrayList.get(position).getPK_ID(),1);
                }else if(className.equalsIgnoreCase("TierIISchemeDetails")){
                    context1.lifeCycleOnclickItem(fundModelArrayList.get(position),position,requestType,fundModelArrayList.get(position).getPK_ID());
                }
                else if(className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran")){
                    context2.lifeCycleOnclickItem(fundModelArrayList.get(position),position,requestType,fundModelArrayList.get(position).getPK_ID());
                }
                else if(className.equalsIgnoreCase("NewUITierIIActivation")){
                    context3.lifeCycleOnclickItem(fundModelArrayList.get(position),position,requestType,fundModelArrayList.get(position).getPK_ID());
                }
            }

        } else {
            // Unselected rows get the uncheck drawable, a white top band, a new_ui_bg_color bottom
            // band, black headings and mid-ash values. This branch makes no host call, so only
            // selected rows can report during binding.
            if(className.equalsIgnoreCase("InvestmentSchemeDetails")){
                holder.ctvSingleItem.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_radio_uncheck), null, null, null);
                holder.llTopLineLayout.setBackgroundColor(context.getResources().getColor(R.color.new_text_white));
                holder.llBouttomLayout.setBackgroundColor(context.getResources().getColor(R.color.new_ui_bg_color));
                holder.tvEquityHeading.setTextColor(ContextCompat.getColor(context.getContext(),R.color.black));
                holder.tvEquity.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_mid_ash));

                holder.tvGovtSecHeading.setTextColor(ContextCompat.getColor(context.getContext(),R.color.black));
                holder.tvGovtSec.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_mid_ash));

                holder.tvCorpBondsHeading.setTextColor(ContextCompat.getColor(context.getContext(),R.color.black));
                holder.tvCorpBonds.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_mid_ash));

                holder.tvAlternateAssetsHeading.setTextColor(ContextCompat.getColor(context.getContext(),R.color.black));
                holder.tvAlternateAssets.setTextColor(ContextCompat.getColor(context.getContext(),R.color.new_text_mid_ash));
            }else if(className.equalsIgnoreCase("TierIISchemeDetails")){
                holder.ctvSingleItem.setCompoundDrawablesWithIntrinsicBounds(context1.getResources().getDrawable(R.drawable.ic_radio_uncheck), null, null, null);
                holder.llTopLineLayout.setBackgroundColor(context1.getResources().getColor(R.color.new_text_white));
                holder.llBouttomLayout.setBackgroundColor(context1.getResources().getColor(R.color.new_ui_bg_color));
                holder.tvEquityHeading.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.black));
                holder.tvEquity.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_mid_ash));

                holder.tvGovtSecHeading.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.black));
                holder.tvGovtSec.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_mid_ash));

                holder.tvCorpBondsHeading.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.black));
                holder.tvCorpBonds.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_mid_ash));

                holder.tvAlternateAssetsHeading.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.black));
                holder.tvAlternateAssets.setTextColor(ContextCompat.getColor(context1.getContext(),R.color.new_text_mid_ash));

            }else if(className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran")){
                holder.ctvSingleItem.setCompoundDrawablesWithIntrinsicBounds(context2.getResources().getDrawable(R.drawable.ic_radio_uncheck), null, null, null);
                holder.llTopLineLayout.setBackgroundColor(context2.getResources().getColor(R.color.new_text_white));
                holder.llBouttomLayout.setBackgroundColor(context2.getResources().getColor(R.color.new_ui_bg_color));
                holder.tvEquityHeading.setTextColor(ContextCompat.getColor(context2,R.color.black));
                holder.tvEquity.setTextColor(ContextCompat.getColor(context2,R.color.new_text_mid_ash));
                holder.tvGovtSecHeading.setTextColor(ContextCompat.getColor(context2,R.color.black));
                holder.tvGovtSec.setTextColor(ContextCompat.getColor(context2,R.color.new_text_mid_ash));
                holder.tvCorpBondsHeading.setTextColor(ContextCompat.getColor(context2,R.color.black));
                holder.tvCorpBonds.setTextColor(ContextCompat.getColor(context2,R.color.new_text_mid_ash));
                holder.tvAlternateAssetsHeading.setTextColor(ContextCompat.getColor(context2,R.color.black));
                holder.tvAlternateAssets.setTextColor(ContextCompat.getColor(context2,R.color.new_text_mid_ash));
            }else if(className.equalsIgnoreCase("NewUITierIIActivation")){
                holder.ctvSingleItem.setCompoundDrawablesWithIntrinsicBounds(context3.getResources().getDrawable(R.drawable.ic_radio_uncheck), null, null, null);
                holder.llTopLineLayout.setBackgroundColor(context3.getResources().getColor(R.color.new_text_white));
                holder.llBouttomLayout.setBackgroundColor(context3.getResources().getColor(R.color.new_ui_bg_color));
                holder.tvEquityHeading.setTextColor(ContextCompat.getColor(context3,R.color.black));
                holder.tvEquity.setTextColor(ContextCompat.getColor(context3,R.color.new_text_mid_ash));
                holder.tvGovtSecHeading.setTextColor(ContextCompat.getColor(context3,R.color.black));
                holder.tvGovtSec.setTextColor(ContextCompat.getColor(context3,R.color.new_text_mid_ash));
                holder.tvCorpBondsHeading.setTextColor(ContextCompat.getColor(context3,R.color.black));
                holder.tvCorpBonds.setTextColor(ContextCompat.getColor(context3,R.color.new_text_mid_ash));
                holder.tvAlternateAssetsHeading.setTextColor(ContextCompat.getColor(context3,R.color.black));
                holder.tvAlternateAssets.setTextColor(ContextCompat.getColor(context3,R.color.new_text_mid_ash));
            }
        }

        // Mirrors the model flag into the CheckedTextView's own checked state, so a recycled
        // holder does not keep the previous row's state.
        holder.ctvSingleItem.setChecked(fundModelArrayList.get(position).isSelected());



        // The alternate-assets row is hidden, then shown again only when the list has exactly 4
        // entries. With other sizes an "A" entry is never written. Texts and visibility are reset
        // first, so an empty list shows an empty row rather than the recycled holder's values.
        holder.llAlternateAssets.setVisibility(View.GONE);
        holder.tvEquity.setText("");
        holder.tvCorpBonds.setText("");
        holder.tvGovtSec.setText("");
        holder.tvAlternateAssets.setText("");
        for(int j=0;j<fundModelArrayList.get(position).getList().size();j++){
            holder.llAlternateAssets.setVisibility(View.GONE);

            // Category codes are matched ignoring case. A category missing from the list leaves its
            // text empty.
            if(fundModelArrayList.get(position).getList().get(j).getAssetCategory().equalsIgnoreCase("E")){
                // If two entries share a category, the later entry's max value overwrites the
                // earlier text.
                holder.tvEquity.setText(fundModelArrayList.get(position).getList().get(j).getMaxValue());
            }
            if(fundModelArrayList.get(position).getList().get(j).getAssetCategory().equalsIgnoreCase("C")){
                holder.tvCorpBonds.setText(fundModelArrayList.get(position).getList().get(j).getMaxValue());
            }
            if(fundModelArrayList.get(position).getList().get(j).getAssetCategory().equalsIgnoreCase("G")){
                holder.tvGovtSec.setText(fundModelArrayList.get(position).getList().get(j).getMaxValue());
            }

            // The list size is fixed during the loop, so every pass first hides the alternate row
            // and then shows it again only at size 4. For example, entries E, C, G, A fill all
            // four values. E, C, G plus a second E shows the alternate row with empty text and the
            // later E value.
            if(fundModelArrayList.get(position).getList().size() == 4){
                holder.llAlternateAssets.setVisibility(View.VISIBLE);
                if(fundModelArrayList.get(position).getList().get(j).getAssetCategory().equalsIgnoreCase("A")){
                    holder.tvAlternateAssets.setText(fundModelArrayList.get(position).getList().get(j).getMaxValue());
                }
            }
        }


    }

    /**
     * Holds the selection logic shared by taps (fromwhere 1) and by a selected
     * InvestmentSchemeDetails row during binding (fromwhere 0). An out-of-range position throws
     * from the first get, before any flag changes. The loop then clears every other flag, so
     * exactly one row ends selected even if several were selected before.
     */
    private void updateUIAndClickActions(int position, int fromwhere) {
        fundModelArrayList.get(position).setIsSelected(true);
        for (int i = 0; i < fundModelArrayList.size(); i++) {
            if (i != position) {
                fundModelArrayList.get(i).setIsSelected(false);
            }
        }
        try {
            // Requests a rebind of all rows so the previously selected row gets unselected
            // styling. An exception from this call is caught and dropped, so the host below is
            // still told of the selection.
            notifyDataSetChanged();
        }catch (Exception e){
            e.getMessage();
        }
        // The host is called after the flags are rewritten, so a host reading the shared list sees
        // only this row selected. The fromwhere value is forwarded only to
        // InvestmentSchemeDetails.
        if (className.equalsIgnoreCase("InvestmentSchemeDetails")) {
            context.lifeCycleOnclickItem(fundModelArrayList.get(position), position, requestType, fundModelArrayList.get(position).getPK_ID(), fromwhere);
        } else if (className.equalsIgnoreCase("TierIISchemeDetails")) {
            context1.lifeCycleOnclickItem(fundModelArrayList.get(position), position, requestType, fundModelArrayList.get(position).getPK_ID());
        } else if (className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran")) {
            context2.lifeCycleOnclickItem(fundModelArrayList.get(position), position, requestType, fundModelArrayList.get(position).getPK_ID());
        } else if (className.equalsIgnoreCase("NewUITierIIActivation")) {
            context3.lifeCycleOnclickItem(fundModelArrayList.get(position), position, requestType, fundModelArrayList.get(position).getPK_ID());
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so a null list passed to a constructor makes this
        // throw.
        return fundModelArrayList.size();
    }

    /**
     * Looks up the row's views once per holder. The item view uses the holder as its click
     * listener and forwards to the ListItemClickListener that onBindViewHolder installs.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckedTextView ctvSingleItem;
        public TextViewRegular tvEquityHeading, tvGovtSecHeading, tvCorpBondsHeading, tvAlternateAssetsHeading;
        public TextViewRegular tvEquity, tvGovtSec, tvCorpBonds, tvAlternateAssets;
        public AppCompatRadioButton rbSingleItem;
        public ListItemClickListener listItemClickListener;
        public LinearLayout llAlternateAssets, llTopLineLayout, llBouttomLayout;

        public ViewHolder(View itemView) {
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
            // getLayoutPosition gives the row's position in the current layout. The listener set
            // in onBindViewHolder selects its own captured position instead.
            this.listItemClickListener.onItemClick(this.itemView, getLayoutPosition());
        }

        /**
         * Replaced on every bind, so a recycled holder forwards clicks to the listener for the row
         * it now shows.
         */
        public void setListItemClickListener(ListItemClickListener itemClickListener) {
            this.listItemClickListener = itemClickListener;
        }
    }

    /**
     * Builds the adapter for the DefferredWithdrawalAndContinuousOfPran host. That host is also
     * passed directly to ContextCompat as the Context for colours.
     */
    public LifeCycleFundAdapter(List<LifeCycleFundModel> fundModelArrayList, DefferredWithdrawalAndContinuousOfPran context, ItemSelected itemSelected, String requestType) {
        this.fundModelArrayList = fundModelArrayList;
        this.context2 = context;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        className = context2.getClass().getSimpleName();
    }

    /**
     * Builds the adapter for the NewUITierIIActivation host, which is used as a Context for
     * colours in the same way as the previous host.
     */
    public LifeCycleFundAdapter(List<LifeCycleFundModel> fundModelArrayList, NewUITierIIActivation context, ItemSelected itemSelected, String requestType) {
        this.fundModelArrayList = fundModelArrayList;
        this.context3 = context;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        className = context3.getClass().getSimpleName();
    }
}
