/*
 * Shows one row per fund allocation entry: an asset-category label, a "(Max n%)" note and a seek
 * bar bounded by the entry's min and max. It serves four host screens; each constructor stores one
 * host in its own field and records the host's simple class name, and every later host call
 * chooses the field by comparing that name, so only the matching field is read. Each bind and each
 * seek step updates the shared model list and then passes the whole list with requestType to the
 * host's percentageAllocationValue, so the host receives current values after every bind and every
 * drag step.
 */
package com.fendabex.adapters;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.TabFragments.InvestmentSchemeDetails;
import com.fendabex.TabFragments.TierIISchemeDetails;
import com.fendabex.exit_and_withdrawal.DefferredWithdrawalAndContinuousOfPran;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.PercentageAllocationModel;
import com.fendabex.tier_two_activation.NewUITierIIActivation;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.custom_seekbar.IndicatorSeekBar;
import com.fendabex.utility.custom_seekbar.OnSeekChangeListener;
import com.fendabex.utility.custom_seekbar.SeekParams;

import java.util.List;

public class PercentageAllocationAdapter extends RecyclerView.Adapter<PercentageAllocationAdapter.ViewHolder> {
    /**
     * Owned by the caller and changed in place: binding may fill a null percentage and dragging
     * writes new ones, so the host sees these changes in its own list.
     */
    private List<PercentageAllocationModel> list;
    /**
     * Only the field matching the constructor used is set; the others stay null, which is why
     * every host call goes through the className checks.
     */
    private InvestmentSchemeDetails context;
    private DefferredWithdrawalAndContinuousOfPran context2;
    private NewUITierIIActivation context3;
    private TierIISchemeDetails context1;
    private int lastSelectedPosition = -1;
    /**
     * Passed back unchanged with each percentageAllocationValue call, so the host can tell which
     * allocation the list belongs to.
     */
    public String requestType;
    public final ItemSelected itemSelected;
    public String className = "";


    public PercentageAllocationAdapter(List<PercentageAllocationModel> list, InvestmentSchemeDetails context, ItemSelected itemSelected, String requestType) {
        this.list = list;
        this.context = context;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        // The simple name of the runtime class picks the host branch later; a subclass of a host
        // would have a different simple name and match no branch.
        className = context.getClass().getSimpleName();
    }

    public PercentageAllocationAdapter(List<PercentageAllocationModel> list, TierIISchemeDetails context1, ItemSelected itemSelected, String requestType) {
        this.list = list;
        this.context1 = context1;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        className = context1.getClass().getSimpleName();
    }

    public PercentageAllocationAdapter(List<PercentageAllocationModel> list, DefferredWithdrawalAndContinuousOfPran context2, ItemSelected itemSelected, String requestType) {
        this.list = list;
        this.context2 = context2;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        className = context2.getClass().getSimpleName();
    }

    public PercentageAllocationAdapter(List<PercentageAllocationModel> list, NewUITierIIActivation context3, ItemSelected itemSelected, String requestType) {
        this.list = list;
        this.context3 = context3;
        this.itemSelected = itemSelected;
        this.requestType = requestType;
        className = context3.getClass().getSimpleName();
    }

    @NonNull
    @Override
    public PercentageAllocationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_percentage_allocation_fund, parent, false);
        return new PercentageAllocationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PercentageAllocationAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        String assetCategory = this.list.get(position).getAssetCategory();

        // With a max value of "50" the note reads "(Max 50%)".
        holder.tvFundMaxPercentage.setText("(Max " + this.list.get(position).getMaxValue() + "%)");

        // Min and max are strings parsed with Float.parseFloat, so both must be numeric, e.g. "0"
        // and "50"; anything else throws when the row is bound.
        holder.isbPercentage.setMin(Float.parseFloat(list.get(position).getMinValue()));
        holder.isbPercentage.setMax(Float.parseFloat(list.get(position).getMaxValue()));
        // There are three cases. A null percentage is replaced in the model by the min value, and
        // the seek bar is moved to the min. The literal "null" (any case) moves the bar to the min
        // and leaves the model as it is. Any other value sets the bar's progress.
        if (list.get(position).getPercentage() != null) {
            if (!list.get(position).getPercentage().equalsIgnoreCase("null")) {
                holder.isbPercentage.setProgress(Float.parseFloat(list.get(position).getPercentage()));
            } else {
                holder.isbPercentage.setProgress(Float.parseFloat(list.get(position).getMinValue()));
            }
        } else {
            // Writing the min back means the host's list holds a numeric string for this entry
            // from the first bind on.
            list.get(position).setPercentage(list.get(position).getMinValue());
            holder.isbPercentage.setProgress(Float.parseFloat(list.get(position).getMinValue()));
        }
        // Sends the list to the host on every bind, not only on drags, so values filled in above
        // reach the host as soon as a row appears.
        if (className.equalsIgnoreCase("InvestmentSchemeDetails"))
            this.context.percentageAllocationValue(list, requestType);
        else if (className.equalsIgnoreCase("TierIISchemeDetails"))
            context1.percentageAllocationValue(list, requestType);
        else if (className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran"))
            context2.percentageAllocationValue(list, requestType);
        else if (className.equalsIgnoreCase("NewUITierIIActivation"))
            context3.percentageAllocationValue(list, requestType);

        // Maps the one-letter asset code to a label from the matched host's resources; any other
        // code sets no text, so a recycled row keeps its previous label, and a null code throws in
        // the String switch.
        switch (assetCategory) {
            case "A":
                if (className.equalsIgnoreCase("InvestmentSchemeDetails"))
                    holder.tvFundType.setText(context.getResources().getString(R.string.alternate_assets_a));
                else if (className.equalsIgnoreCase("TierIISchemeDetails"))
                    holder.tvFundType.setText(context1.getResources().getString(R.string.alternate_assets_a));
                else if (className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran"))
                    holder.tvFundType.setText(context2.getResources().getString(R.string.alternate_assets_a));
                else if (className.equalsIgnoreCase("NewUITierIIActivation"))
                    holder.tvFundType.setText(context3.getResources().getString(R.string.alternate_assets_a));
                break;
            case "G":
                if (className.equalsIgnoreCase("InvestmentSchemeDetails"))
                    holder.tvFundType.setText(context.getResources().getString(R.string.government_securities_g));
                else if (className.equalsIgnoreCase("TierIISchemeDetails"))
                    holder.tvFundType.setText(context1.getResources().getString(R.string.government_securities_g));
                else if (className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran"))
                    holder.tvFundType.setText(context2.getResources().getString(R.string.government_securities_g));
                else if (className.equalsIgnoreCase("NewUITierIIActivation"))
                    holder.tvFundType.setText(context3.getResources().getString(R.string.government_securities_g));
                break;
            case "E":
                if (className.equalsIgnoreCase("InvestmentSchemeDetails"))
                    holder.tvFundType.setText(context.getResources().getString(R.string.equity_e));
                else if (className.equalsIgnoreCase("TierIISchemeDetails"))
                    holder.tvFundType.setText(context1.getResources().getString(R.string.equity_e));
                else if (className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran"))
                    holder.tvFundType.setText(context2.getResources().getString(R.string.equity_e));
                else if (className.equalsIgnoreCase("NewUITierIIActivation"))
                    holder.tvFundType.setText(context3.getResources().getString(R.string.equity_e));
                break;
            case "C":
                if (className.equalsIgnoreCase("InvestmentSchemeDetails"))
                    holder.tvFundType.setText(context.getResources().getString(R.string.corporate_bonds_c));
                else if (className.equalsIgnoreCase("TierIISchemeDetails"))
                    holder.tvFundType.setText(context1.getResources().getString(R.string.corporate_bonds_c));
                else if (className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran"))
                    holder.tvFundType.setText(context2.getResources().getString(R.string.corporate_bonds_c));
                else if (className.equalsIgnoreCase("NewUITierIIActivation"))
                    holder.tvFundType.setText(context3.getResources().getString(R.string.corporate_bonds_c));
                break;
        }
        // A new listener replaces the old one on each bind, so drags on a recycled row update the
        // entry at the position bound last.
        holder.isbPercentage.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Stores the bar's progress as a string in the model before notifying the host, so
                // the host reads the new value.
                list.get(position).setPercentage(String.valueOf(seekParams.progress));
                // Debug output of each seek event field under the tag "ISBCHECK".
                Log.i("ISBCHECK", "" + seekParams.seekBar);
                Log.i("ISBCHECK", "" + seekParams.progress);
                Log.i("ISBCHECK", "" + seekParams.progressFloat);
                Log.i("ISBCHECK", "" + seekParams.fromUser);
                Log.i("ISBCHECK", "" + seekParams.thumbPosition);
                Log.i("ISBCHECK", "" + seekParams.tickText);

                if (className.equalsIgnoreCase("InvestmentSchemeDetails"))
                    context.percentageAllocationValue(list, requestType);
                else if (className.equalsIgnoreCase("TierIISchemeDetails"))
                    context1.percentageAllocationValue(list, requestType);
                else if (className.equalsIgnoreCase("DefferredWithdrawalAndContinuousOfPran"))
                    context2.percentageAllocationValue(list, requestType);
                else if (className.equalsIgnoreCase("NewUITierIIActivation"))
                    context3.percentageAllocationValue(list, requestType);
            }

            // Only onSeeking carries data; the start and end of a touch need no handling.
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Holds the label, max note and seek bar, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewRegular tvFundType, tvFundMaxPercentage;
        public IndicatorSeekBar isbPercentage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFundType = itemView.findViewById(R.id.tvFundType);
            tvFundMaxPercentage = itemView.findViewById(R.id.tvFundMaxPercentage);
            isbPercentage = itemView.findViewById(R.id.isbPercentage);

        }
    }
}
