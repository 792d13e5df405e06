/*
 * Fragment screen that loads, edits and saves the tier II pension scheme choice. When its view is
 * created it requests the PFM list and the investment choices. Once the choices arrive it requests
 * the stored tier II details, which preselect Active or Auto and restore the fund and percentages.
 * Active fills a per-asset percentage list whose totals percentageAllocationValue keeps. Auto
 * loads the life cycles and then sends one scheme-share request per life cycle. Every reply writes
 * into shared fields and lists that sendData, validation and saveSchemeDetails read later, and
 * saving posts one JSON request.
 */
package com.fendabex.TabFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.adapters.IdNameSingleSelectionAdapter;
import com.fendabex.adapters.LifeCycleFundAdapter;
import com.fendabex.adapters.PercentageAllocationAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.model.LifeCycleFundModel;
import com.fendabex.model.LifeCycleFundShareModel;
import com.fendabex.model.PercentageAllocationModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the ItemSelected receiver for its own pickers and option grid, so choices made in them
 * come back through sendData with the tag the view was created with. The percentage and life cycle
 * adapters also receive this instance.
 */
public class TierIISchemeDetails extends Fragment implements ItemSelected {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys: newInstance stores its two strings under ARG_PARAM1 and ARG_PARAM2, and
     * onCreate reads them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Points back at this fragment once onViewCreated runs. It is the ItemSelected handed to every
     * adapter and picker built here, so it must be set before any of them is built.
     */
    public TierIISchemeDetails itemSelected;
    /**
     * Holds the most recent picker dialog. sendData cancels it when a choice comes back, and it
     * stays null until createAlertDialogForSpinnerItem first runs.
     */
    public AlertDialog alertDialog;
    /**
     * While checked, tapping the fund field opens no picker, and saveSchemeDetails sends
     * chkschemeSameasTire1 as Y instead of N.
     */
    public AppCompatCheckBox cbSameAsTierI;
    public TextInputEditText tieTierIIContributionAmount, tieTierIIPFMSelect;
    public Button btnBack, btnAction;
    public LinearLayout llTierIINotes, llTierIIPercentageAllocation, llTierIILifecycleFund, llTierIILifeCycleFundAmount, llTierIIAlternateAssets;
    public TextViewRegular tvTierIIEquity, tvTierIICorpBonds, tvTierIIGovtSec, tvTierIIAlternateAssets, tvTierIITotalPercentage, tvTierIIBalancePercentage;
    public ImageView ivTierIILifecycleFundOne, ivTierIILifecycleFundTwo, ivTierIILifecycleFundThree, ivTierIILifecycleFundFour;
    public RecyclerView rcvTierIIPercentageAllocation, rcvTierIIInvestmentOptions, rcvTierIILifeCycleFund;
    public static List<IdNameSelectedModel> lifeCyclesBySchemePreferenceTypeList = new ArrayList<>();
    /**
     * Static, so every instance of this fragment shares these lists. getRegSchemeNamesForAuto
     * empties the one for the tier named by its financialYear argument on each non-empty reply.
     */
    public static List<HashMap<String, String>> tierIFundShare = new ArrayList<>();
    public static List<HashMap<String, String>> tierIIFundShare = new ArrayList<>();
    /**
     * Raw list of IdNameSelectedModel entries for the fund picker. The final reference stays the
     * same while getPfmNames clears and refills its contents.
     */
    public final ArrayList pfmList = new ArrayList<>();
    /**
     * Same list object the investment option adapter is built over, so refills made by
     * getFundChoices appear once that adapter is notified.
     */
    public final ArrayList fundChoicesList = new ArrayList<>();
    public List<LifeCycleFundModel> tierIFundModelArrayList = new ArrayList<>();
    /**
     * Tier II life cycles shown by the life cycle adapter. Each entry is appended by its own
     * scheme reply, so the order follows the arrival of those replies rather than the order of the
     * LifeCycles array.
     */
    public List<LifeCycleFundModel> tierIIFundModelArrayList = new ArrayList<>();
    public List<PercentageAllocationModel> tierIPercentageAllocationModelArrayList = new ArrayList<>();
    /**
     * Tier II rows shown by the percentage allocation adapter, cleared and rebuilt by
     * getRegSchemeNamesForActive when its accountType is 2.
     */
    public List<PercentageAllocationModel> tierIIPercentageAllocationModelArrayList = new ArrayList<>();
    final public String selectedTierIPFMId = "";
    /**
     * Tier II fund code. It is set from the picker in sendData or from InvestmentFundCode in the
     * stored details, then sent as plfId in scheme requests and as TierTwoFundCodeOpted on save.
     * It stays empty until one of those happens.
     */
    public String selectedTierIIPFMId = "";
    public String selectedTierIIPFMName = "";
    /**
     * Choice id and name, taken from the option grid or the stored details. The name is matched
     * ignoring case against Active and Auto to pick every branch below, and the id is what Active
     * saves send.
     */
    public String selectedTierIIFundChoiceId = "";
    public String selectedTierIIFundChoiceName = "";
    final public String tierIActiveE = "0";
    final public String tierIActiveC = "0";
    final public String tierIActiveG = "0";
    final public String tierIActiveA = "0";
    /**
     * Stored tier II percentages for asset categories E, C, G and A. getTierIISchemeDetails fills
     * them and they are copied into new allocation rows; a JSON null becomes 0.
     */
    public String tierIIActiveE = "0";
    public String tierIIActiveC = "0";
    public String tierIIActiveG = "0";
    public String tierIIActiveA = "0";
    /**
     * Set when an investment option is picked or restored from the stored details. Validation
     * stops the save while it is false.
     */
    public boolean isTierIIInvestmentOptionSelected = false;
    /**
     * Set when a life cycle row is tapped and reset to false each time a tier II life cycle is
     * appended to the list, so a reload asks for a new tap.
     */
    public boolean isTierIIFundChoiceSelected = false;
    public IdNameSingleSelectionAdapter tierIIFuncdChoiceadapter;
    public LifeCycleFundAdapter tierIILifeCycleFundAdapter;
    public PercentageAllocationAdapter tierIIPercentageAllocationAdapter;
    /**
     * Whole-number sum kept by percentageAllocationValue. The int target of += drops the fraction
     * at each step, so 33.5, 33.5 and 33 give 33, then 66, then 99.
     */
    public int totalTierIIPercentage = 0;
    /**
     * Copy of the latest allocation list passed to percentageAllocationValue. Active saves build
     * their scheme rows from it, casting each element to PercentageAllocationModel.
     */
    public final ArrayList selectedTierIIPercentageAllocation = new ArrayList<>();
    /**
     * Contribution amount text captured at the moment a life cycle row is tapped. The shown asset
     * amounts are computed from this copy, not from later edits.
     */
    public String enteredTierIIFundLifeCycleAmount = "";
    /**
     * Customer facing title of the tapped life cycle. Auto saves send it as
     * TierTwoInvestmentChoice in place of the choice id.
     */
    public String Lifecyclefundtiertwo = "";
    /**
     * Final holder whose share list is swapped on each life cycle tap. Auto saves read that list;
     * before any tap it has none, so no scheme rows are sent.
     */
    final public LifeCycleFundModel selectedTierIILifeCycleFund = new LifeCycleFundModel();
    /**
     * Host activity captured in onViewCreated. Dialogs, resources and adapters all use it, so
     * nothing here that needs it may run earlier.
     */
    public FragmentActivity ctx;
    /**
     * Rebuilt from scratch on each save, so no values carry over between save attempts.
     */
    private JsonObject saveSchemeDetailsReqObject;
    /**
     * Whether a life cycle counts as chosen. It is set by a tap or by restoring stored Auto
     * details, cleared when a new life cycle list loads, and checked by validation for Auto.
     */
    public boolean isTypeOfLifeCycleFundSelected = false;

    public TierIISchemeDetails() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with both strings stored in its argument bundle, which Android keeps
     * across recreation and onCreate reads back.
     */
    public static TierIISchemeDetails newInstance(String param1, String param2) {
        TierIISchemeDetails fragment = new TierIISchemeDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Computes amount times percentage over 100 and formats it to two decimals, so percentage 50
     * and amount 1000 give 500.00. If either argument is null the result is 0.0. A non-numeric
     * string makes parseDouble throw NumberFormatException. String.format uses the default locale,
     * so the decimal separator follows the device.
     */
    private String percentageToAmountCaluclation(String percentage, String amount) {
        if (percentage != null && amount != null) {
            double originalAmount = Double.parseDouble(amount);
            double percentageToApply = Double.parseDouble(percentage);
            double resultantAmount = (originalAmount * percentageToApply) / 100;

            String formattedValue = String.format("%.2f", resultantAmount);

            return formattedValue;
        } else {
            return "0.0";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created through the empty constructor instead
        // of newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Only inflates the layout. Every view lookup waits for onViewCreated, where the inflated tree
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tier_i_i_bank_scheme_details, container, false);
    }

    /**
     * Binds the views, builds the three adapters over this fragment's lists, wires the Back,
     * Action and fund field listeners, and starts the first two requests. The adapters must exist
     * before any reply arrives, because the reply handlers notify them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both fields are set first, since adapter construction and every request method below
        // read them.
        ctx = getActivity();
        itemSelected = this;

        btnBack = view.findViewById(R.id.btnBack);
        btnAction = view.findViewById(R.id.btnAction);

        cbSameAsTierI = view.findViewById(R.id.cbSameAsTierI);

        TextInputLayout tilTierIIContributionAmount = view.findViewById(R.id.tilTierIIContributionAmount);
        TextInputLayout tilTierIIPFMSelect = view.findViewById(R.id.tilTierIIPFMSelect);

        tieTierIIContributionAmount = view.findViewById(R.id.tieTierIIContributionAmount);
        tieTierIIPFMSelect = view.findViewById(R.id.tieTierIIPFMSelect);

        LinearLayout llSameAsTierIStaticData = view.findViewById(R.id.llSameAsTierIStaticData);
        LinearLayout llTierIIDetails = view.findViewById(R.id.llTierIIDetails);
        llTierIINotes = view.findViewById(R.id.llTierIINotes);
        llTierIILifecycleFund = view.findViewById(R.id.llTierIILifecycleFund);
        llTierIILifeCycleFundAmount = view.findViewById(R.id.llTierIILifeCycleFundAmount);
        llTierIIAlternateAssets = view.findViewById(R.id.llTierIIAlternateAssets);
        llTierIIPercentageAllocation = view.findViewById(R.id.llTierIIPercentageAllocation);

        TextViewRegular tvSameAsTierIInvestmentOption = view.findViewById(R.id.tvSameAsTierIInvestmentOption);
        TextViewRegular tvSameAsTierIPercentage = view.findViewById(R.id.tvSameAsTierIPercentage);
        tvTierIIEquity = view.findViewById(R.id.tvTierIIEquity);
        tvTierIICorpBonds = view.findViewById(R.id.tvTierIICorpBonds);
        tvTierIIGovtSec = view.findViewById(R.id.tvTierIIGovtSec);
        tvTierIIAlternateAssets = view.findViewById(R.id.tvTierIIAlternateAssets);
        tvTierIITotalPercentage = view.findViewById(R.id.tvTierIITotalPercentage);
        tvTierIIBalancePercentage = view.findViewById(R.id.tvTierIIBalancePercentage);

        rcvTierIIInvestmentOptions = view.findViewById(R.id.rcvTierIIInvestmentOptions);
        rcvTierIILifeCycleFund = view.findViewById(R.id.rcvTierIILifeCycleFund);
        rcvTierIIPercentageAllocation = view.findViewById(R.id.rcvTierIIPercentageAllocation);

        ivTierIILifecycleFundOne = view.findViewById(R.id.ivTierIILifecycleFundOne);
        ivTierIILifecycleFundTwo = view.findViewById(R.id.ivTierIILifecycleFundTwo);
        ivTierIILifecycleFundThree = view.findViewById(R.id.ivTierIILifecycleFundThree);
        ivTierIILifecycleFundFour = view.findViewById(R.id.ivTierIILifecycleFundFour);

        // Investment options sit in a two-column grid. The grid starts empty and fills when
        // getFundChoices refills fundChoicesList.
        rcvTierIIInvestmentOptions.setLayoutManager(new GridLayoutManager(ctx, 2));
        tierIIFuncdChoiceadapter = new IdNameSingleSelectionAdapter(fundChoicesList, ctx, itemSelected, "rcvTierIIInvestmentOptions");
        rcvTierIIInvestmentOptions.setAdapter(tierIIFuncdChoiceadapter);

        rcvTierIIPercentageAllocation.setLayoutManager(new LinearLayoutManager(ctx));
        // The tag rcvTierIIPercentageAllocation given here is the one percentageAllocationValue
        // checks before it updates the totals.
        tierIIPercentageAllocationAdapter = new PercentageAllocationAdapter(tierIIPercentageAllocationModelArrayList, this, itemSelected, "rcvTierIIPercentageAllocation");
        rcvTierIIPercentageAllocation.setAdapter(tierIIPercentageAllocationAdapter);
        // Nested scrolling is turned off for this list and for the life cycle list, so both scroll
        // with the surrounding layout.
        rcvTierIIPercentageAllocation.setNestedScrollingEnabled(false);

        rcvTierIILifeCycleFund.setLayoutManager(new LinearLayoutManager(ctx));
        // The tag rcvTierIILifeCycleFund given here is the one lifeCycleOnclickItem checks before
        // it acts on a tap.
        tierIILifeCycleFundAdapter = new LifeCycleFundAdapter(tierIIFundModelArrayList, this, itemSelected, "rcvTierIILifeCycleFund");
        rcvTierIILifeCycleFund.setAdapter(tierIILifeCycleFundAdapter);
        rcvTierIILifeCycleFund.setNestedScrollingEnabled(false);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Broadcasts the action data_one with extra data set to 0. A successful save uses
                // the same action with 2.
                Intent intent = new Intent("data_one");
                intent.putExtra("data", "0");
                getActivity().sendBroadcast(intent);
            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tierIIValidation shows its own alert for the first failing check, so a false
                // result needs no further message here.
                if (tierIIValidation()) {
                    saveSchemeDetails();
                }
            }
        });

        // Both requests are queued at once with no order between them. Only the investment choice
        // reply starts getTierIISchemeDetails.
        getPfmNames();
        // The response handler of getTierIISchemeDetails indexes fundChoicesList at 0 for Active
        // and 1 for Auto, so getFundChoices starts it once that list is filled.
        getFundChoices();

        tieTierIIPFMSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModules.hideKeyboard(ctx, view);
                // With the same-as-tier-I box checked the fund field opens nothing. The picker
                // also stays hidden while pfmList is still empty, because
                // createAlertDialogForSpinnerItem only shows a non-empty list.
                if (!cbSameAsTierI.isChecked()) {
                    createAlertDialogForSpinnerItem(pfmList, "tieTierIIPFMSelect", ctx.getResources().getString(R.string.pension_funds_pfm));
                }
            }
        });
    }

    /**
     * Acts only for the tag rcvTierIIPercentageAllocation and ignores other tags. It copies the
     * reported list, sums each row's percentage, and shows the total and what is left of 100, so
     * rows 40, 35 and 25 give 100 and 0% remaining. A null or the text null counts as 0; any other
     * non-numeric text throws NumberFormatException.
     */
    public void percentageAllocationValue(List<PercentageAllocationModel> percentageAllocationModelArrayList, String tagOfView) {
        if (tagOfView.equalsIgnoreCase("rcvTierIIPercentageAllocation")) {
            // clear followed by addAll keeps the final list object while its contents follow the
            // reported list, which saveSchemeDetails reads later.
            selectedTierIIPercentageAllocation.clear();
            selectedTierIIPercentageAllocation.addAll(percentageAllocationModelArrayList);
            // The total restarts at zero on each call, so it reflects the whole list passed in
            // rather than a running count across calls.
            totalTierIIPercentage = 0;
            for (int i = 0; i < percentageAllocationModelArrayList.size(); i++) {
                double percentage = 0.0;
                if (percentageAllocationModelArrayList.get(i).getPercentage() != null && !percentageAllocationModelArrayList.get(i).getPercentage().equalsIgnoreCase("null")) {
                    percentage = Double.parseDouble(percentageAllocationModelArrayList.get(i).getPercentage());
                }
                totalTierIIPercentage += percentage;
            }
            tvTierIITotalPercentage.setText(String.valueOf(totalTierIIPercentage));
            // 100 - totalTierIIPercentage is evaluated before the string is appended, so a total
            // of 60 shows 40% remaining. A total over 100 shows a negative number.
            tvTierIIBalancePercentage.setText(100 - totalTierIIPercentage + "% remaining");
        }
    }

    /**
     * Reacts only to the tag rcvTierIILifeCycleFund. It records the tapped life cycle's title and
     * share list for saving, marks the life cycle and fund choice as chosen, and moves the check
     * icon to the tapped position. It then shows each asset's share of the contribution amount.
     */
    @SuppressLint("SetTextI18n")
    public void lifeCycleOnclickItem(LifeCycleFundModel lifeCycleFundModel, int adapterPosition, String tagOfView, String typeOfLifeCycleFundModelCustomerFacingTitle) {
        if (tagOfView.equalsIgnoreCase("rcvTierIILifeCycleFund")) {
            Lifecyclefundtiertwo = typeOfLifeCycleFundModelCustomerFacingTitle;

            List<LifeCycleFundShareModel> list = lifeCycleFundModel.getList();

            selectedTierIILifeCycleFund.setList(list);
            isTypeOfLifeCycleFundSelected = true;
            // The amount is read once here. Changing it afterwards leaves the shown values as they
            // are until another tap.
            enteredTierIIFundLifeCycleAmount = tieTierIIContributionAmount.getText().toString().trim();

            // Positions 0 to 3 map to the four check icons. The fourth icon goes GONE rather than
            // INVISIBLE when not chosen, so it takes no space. A position above 3 leaves every
            // icon as it was.
            switch (adapterPosition) {
                case 0:
                    ivTierIILifecycleFundOne.setVisibility(View.VISIBLE);
                    ivTierIILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 1:
                    ivTierIILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundTwo.setVisibility(View.VISIBLE);
                    ivTierIILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 2:
                    ivTierIILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundThree.setVisibility(View.VISIBLE);
                    ivTierIILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 3:
                    ivTierIILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundFour.setVisibility(View.VISIBLE);
                    break;
            }

            isTierIIFundChoiceSelected = true;

            // The alternate assets row appears only when the life cycle has exactly four share
            // entries; with three entries it is hidden.
            if (lifeCycleFundModel.getList().size() == 4) {
                llTierIIAlternateAssets.setVisibility(View.VISIBLE);
            } else {
                llTierIIAlternateAssets.setVisibility(View.GONE);
            }

            // Each share's MaxValue is treated as a percentage of the entered amount. Category E
            // with MaxValue 75 and an amount of 2000 shows the rupee symbol then 1500.00. A blank
            // amount shows 0.0, and categories other than E, C, G and A are skipped.
            for (int j = 0; j < lifeCycleFundModel.getList().size(); j++) {
                switch (lifeCycleFundModel.getList().get(j).getAssetCategory()) {
                    case "E":
                        if (enteredTierIIFundLifeCycleAmount.length() == 0) {//If amount is blank then show 0.0
                            tvTierIIEquity.setText(ctx.getResources().getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIIEquity.setText(ctx.getResources().getString(R.string.rupee_symbol) + percentageToAmountCaluclation(lifeCycleFundModel.getList().get(j).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                    case "C":
                        if (enteredTierIIFundLifeCycleAmount.length() == 0) {//If amount is blank then show 0.0
                            tvTierIICorpBonds.setText(ctx.getResources().getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIICorpBonds.setText(ctx.getResources().getString(R.string.rupee_symbol) + percentageToAmountCaluclation(lifeCycleFundModel.getList().get(j).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                    case "G":
                        if (enteredTierIIFundLifeCycleAmount.length() == 0) {//If amount is blank then show 0.0
                            tvTierIIGovtSec.setText(ctx.getResources().getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIIGovtSec.setText(ctx.getResources().getString(R.string.rupee_symbol) + percentageToAmountCaluclation(lifeCycleFundModel.getList().get(j).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                    case "A":
                        if (enteredTierIIFundLifeCycleAmount.length() == 0) {//If amount is blank then show 0.0
                            tvTierIIAlternateAssets.setText(ctx.getResources().getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIIAlternateAssets.setText(ctx.getResources().getString(R.string.rupee_symbol) + percentageToAmountCaluclation(lifeCycleFundModel.getList().get(j).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Receives a choice from a picker or the option grid; adapterPosition indexes the list passed
     * in. The open dialog is cancelled first, then the tag decides which state changes.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> selectedOption, int adapterPosition, String tagOfView) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (tagOfView) {
            case "tieTierIIPFMSelect":
                // Fund picked: the id and name are stored and shown, then the list tied to the
                // current choice is reloaded for the new fund. With no choice made yet, neither
                // reload runs.
                selectedTierIIPFMId = String.valueOf(selectedOption.get(adapterPosition).getPK_ID());
                selectedTierIIPFMName = selectedOption.get(adapterPosition).getName();
                tieTierIIPFMSelect.setText(selectedTierIIPFMName);
                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                    // The 2 selects the tier II lists, and new clears any earlier life cycle
                    // selection, so the user must tap a life cycle again.
                    getLifeCyclesBySchemePreferenceType("2", "new");
                }
                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                    // Here 1 travels as the request's third value and 2 as accountType, which
                    // selects the tier II allocation list and adapter.
                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack, Constants.accountType);
                }
                break;
            case "rcvTierIIInvestmentOptions":
                // Option picked in the grid: the notes panel is hidden and the choice counts as
                // made.
                selectedTierIIFundChoiceId = String.valueOf(selectedOption.get(adapterPosition).getPK_ID());
                selectedTierIIFundChoiceName = selectedOption.get(adapterPosition).getName();

                llTierIINotes.setVisibility(View.GONE);

                isTierIIInvestmentOptionSelected = true;
                // Auto shows the life cycle panel and loads the life cycles. Any other name shows
                // the allocation panel and loads schemes for the current fund id, which is empty
                // if no fund has been picked or restored yet.
                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                    getLifeCyclesBySchemePreferenceType("2", "new");
                    llTierIILifecycleFund.setVisibility(View.VISIBLE);
                    llTierIIPercentageAllocation.setVisibility(View.GONE);
                } else {
                    llTierIILifecycleFund.setVisibility(View.GONE);
                    llTierIIPercentageAllocation.setVisibility(View.VISIBLE);
                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack, Constants.accountType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a list dialog titled headerName whose rows report back through itemSelected with
     * tagOfView, so sendData knows which field the pick belongs to. The dialog is stored in
     * alertDialog even when it is not shown, which happens when arrayList is empty.
     */
    private void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> arrayList, String tagOfView, String headerName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);
        TextView tvMainMessage = dialogView.findViewById(R.id.tv_title_alert);
        tvMainMessage.setText(headerName);
        RecyclerView rcvAlertDialog = dialogView.findViewById(R.id.rcv_alert);
        rcvAlertDialog.setLayoutManager(new LinearLayoutManager(ctx));
        rcvAlertDialog.setAdapter(new IdNameSelectedAdapter(arrayList, getActivity(), tagOfView, itemSelected, 0));
        // The negative button has an empty label and only dismisses the dialog.
        dialogBuilder
                .setView(dialogView)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog = dialogBuilder.create();
        if (arrayList.size() > 0) alertDialog.show();
    }

    /**
     * Requests the PFM list and replaces pfmList with its Id, Name and IsSelected values. An empty
     * reply keeps the previous list. A row missing a key stops the loop at that row and leaves the
     * rows read so far.
     */
    private void getPfmNames() {
        if (Globals.iO(ctx)) {
            final Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();

            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPfmNames();
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                        try {
                            // The Gson body is turned into text and parsed again with org.json, so
                            // the reading below uses the JSONArray API.
                            String responseOfPfmNames = response.body().toString();
                            JSONArray pfmArray = new JSONArray(responseOfPfmNames);
                            if (pfmArray.length() > 0) {
                                pfmList.clear();
                                for (int i = 0; i < pfmArray.length(); i++) {
                                    JSONObject pfmObject = pfmArray.getJSONObject(i);
                                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                    idNameSelectedModel.setPK_ID(pfmObject.getString("Id"));
                                    idNameSelectedModel.setName(pfmObject.getString("Name"));
                                    idNameSelectedModel.setIsSelected(pfmObject.getBoolean("IsSelected"));
                                    // After the clear, adding at index i puts rows in reply order,
                                    // the same as appending.
                                    pfmList.add(i, idNameSelectedModel);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            // Reached when Globals.iO(ctx) is false. The request is not sent and pfmList keeps its
            // contents.
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Requests the investment choices, refills fundChoicesList, notifies the grid, and then
     * requests the stored tier II details. An empty reply keeps the old list and starts no details
     * request, so nothing is restored.
     */
    private void getFundChoices() {
        if (Globals.iO(ctx)) {
            final Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();

            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getFundChoices();
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                        try {
                            String responseOfFundChoices = response.body().toString();
                            JSONArray fundChoicesArray = new JSONArray(responseOfFundChoices);
                            if (fundChoicesArray.length() > 0) {
                                fundChoicesList.clear();
                                for (int i = 0; i < fundChoicesArray.length(); i++) {
                                    JSONObject pfmObject = fundChoicesArray.getJSONObject(i);
                                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                    idNameSelectedModel.setPK_ID(pfmObject.getString("Id"));
                                    idNameSelectedModel.setName(pfmObject.getString("Name"));
                                    idNameSelectedModel.setIsSelected(pfmObject.getBoolean("IsSelected"));
                                    fundChoicesList.add(i, idNameSelectedModel);
                                }
                                tierIIFuncdChoiceadapter.notifyDataSetChanged();
                                // The details request is started only here, after the list it
                                // indexes has been filled and the grid notified.
                                getTierIISchemeDetails();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            // Without the network the choices are not requested, so the stored details are never
            // restored either.
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the life cycle list for the tier given by financialYear, 1 or 2, and starts one
     * getRegSchemeNamesForAuto request per life cycle. Those replies append the models, so the
     * list fills gradually. typeofData alreadyFiled marks the life cycle whose Id equals
     * selectedTierIIFundChoiceId, and any other value clears the selections. financialYear is not
     * sent to the service.
     */
    private void getLifeCyclesBySchemePreferenceType(String financialYear, String typeofData) {
        if (Globals.iO(ctx)) {
            final Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();

            try {
                // The stored access token is sent with a bearer prefix.
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getLifeCyclesBySchemePreferenceType("bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        // Runs on every reply, before parsing, with the stored user name.
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            String responseListOfLifeCycles = response.body().toString();
                            JSONObject object = new JSONObject(responseListOfLifeCycles);
                            int len = object.getJSONArray("LifeCycles").length();

                            JSONArray jsonArrayLifeCycles = object.getJSONArray("LifeCycles");
                            if (jsonArrayLifeCycles.length() > 0) {

                                // The tier's list is emptied once here, before the per-life-cycle
                                // requests start, so their replies append to an empty list. An
                                // empty LifeCycles array leaves the old list in place.
                                if (financialYear.equalsIgnoreCase("1")) {
                                    tierIFundModelArrayList.clear();
                                } else if (financialYear.equalsIgnoreCase("2")) {
                                    tierIIFundModelArrayList.clear();
                                }


                                for (int p = 0; p < jsonArrayLifeCycles.length(); p++) {
                                    JSONObject objectLifeCycles = jsonArrayLifeCycles.getJSONObject(p);
                                    LifeCycleFundModel lifeCycleFundModel = new LifeCycleFundModel();
                                    lifeCycleFundModel.setPK_ID(objectLifeCycles.getString("Id"));
                                    lifeCycleFundModel.setName(objectLifeCycles.getString("Name"));

                                    if (typeofData.equalsIgnoreCase("alreadyFiled")) {
                                        // Constants.needToFilldetails is set on each row, true for
                                        // alreadyFiled and false otherwise, so after the loop it
                                        // reflects typeofData.
                                        Constants.needToFilldetails = true;
                                        //Mark the previously chosen life cycle as selected
                                        if (objectLifeCycles.getString("Id").equalsIgnoreCase(selectedTierIIFundChoiceId)) {
                                            lifeCycleFundModel.setIsSelected(true);
                                        } else {
                                            lifeCycleFundModel.setIsSelected(false);
                                        }
                                    } else {
                                        // Any other typeofData starts with nothing chosen: every
                                        // row is unselected and the life cycle flag is cleared, so
                                        // validation of an Auto save waits for a tap.
                                        Constants.needToFilldetails = false;
                                        lifeCycleFundModel.setIsSelected(false);
                                        isTypeOfLifeCycleFundSelected = false;
                                    }

                                    String lifeCycleFundModelCustomerFacingTitle = objectLifeCycles.getString("Name");

                                    // Each life cycle gets its own scheme request, keyed by its Id
                                    // and the tier's fund id. The model is added to the tier list
                                    // only when that reply arrives.
                                    if (financialYear.equalsIgnoreCase("1")) {
                                        getRegSchemeNamesForAuto(lifeCycleFundModel, selectedTierIPFMId, objectLifeCycles.getString("Id"), financialYear, Constants.ack, Constants.accountType);
                                    } else if (financialYear.equalsIgnoreCase("2")) {
                                        getRegSchemeNamesForAuto(lifeCycleFundModel, selectedTierIIPFMId, objectLifeCycles.getString("Id"), financialYear, Constants.ack, Constants.accountType);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches the stored tier II details for Constants.ack and restores the fund name and code,
     * the choice name and id, and either the Active percentages or the Auto life cycle selection.
     * It indexes fundChoicesList at 0 and 1, so it runs only from the investment choice reply.
     */
    private void getTierIISchemeDetails() {
        if (Globals.iO(ctx)) {
            final Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();

            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTierIISchemeDetails(Constants.ack);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                        try {
                            // An error reply has no body. The catch below takes it, and the dialog
                            // still closes.
                            String responseOfgetRegSchemeNamesForActive = response.body().toString();
                            JSONArray schemesArray = new JSONArray(responseOfgetRegSchemeNamesForActive);
                            if (schemesArray.length() > 0) {
                                // Fund and choice fields come from the first row only. Later rows
                                // are read just for their AssetCategory and Percentage.
                                selectedTierIIPFMName = schemesArray.getJSONObject(0).getString("FundName");
                                selectedTierIIPFMId = schemesArray.getJSONObject(0).getString("InvestmentFundCode");
                                // An empty name leaves the field unchanged. The text null shows
                                // the Select text, which tierIIValidation treats as no fund
                                // chosen.
                                if (selectedTierIIPFMName.length() > 0) {
                                    if (!selectedTierIIPFMName.equalsIgnoreCase("null")) {
                                        tieTierIIPFMSelect.setText(selectedTierIIPFMName);
                                    } else {
                                        tieTierIIPFMSelect.setText(ctx.getResources().getString(R.string.select));
                                    }
                                }

                                selectedTierIIFundChoiceName = schemesArray.getJSONObject(0).getString("SelectedInvestmentChoiceType");
                                // InvestmentChoiceType becomes the choice id. For Auto it is later
                                // compared with each life cycle Id to mark the stored one.
                                selectedTierIIFundChoiceId = schemesArray.getJSONObject(0).getString("InvestmentChoiceType");

                                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                                    ((IdNameSelectedModel) fundChoicesList.get(0)).setIsSelected(true);
                                    isTierIIInvestmentOptionSelected = true;
                                    // The allocation rows are requested here, and their
                                    // percentages come from the tierIIActive fields that the loop
                                    // below sets.
                                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack, Constants.accountType);
                                    if (schemesArray.length() > 0) {//If percentage not null during resume
                                        // Each row carries one asset category. Rows E 50, C 30 and
                                        // G 20 set tierIIActiveE, C and G to those values and
                                        // leave tierIIActiveA as it was; a Percentage of null sets
                                        // 0.
                                        for (int i = 0; i < schemesArray.length(); i++) {
                                            JSONObject object = schemesArray.getJSONObject(i);
                                            switch (schemesArray.getJSONObject(i).getString("AssetCategory")) {
                                                case "E":
                                                    if (!object.getString("Percentage").equalsIgnoreCase("null")) {
                                                        tierIIActiveE = object.getString("Percentage");
                                                    } else {
                                                        tierIIActiveE = "0";
                                                    }
                                                    break;
                                                case "C":
                                                    if (!object.getString("Percentage").equalsIgnoreCase("null")) {
                                                        tierIIActiveC = object.getString("Percentage");
                                                    } else {
                                                        tierIIActiveC = "0";
                                                    }
                                                    break;
                                                case "G":
                                                    if (!object.getString("Percentage").equalsIgnoreCase("null")) {
                                                        tierIIActiveG = object.getString("Percentage");
                                                    } else {
                                                        tierIIActiveG = "0";
                                                    }
                                                    break;
                                                case "A":
                                                    if (!object.getString("Percentage").equalsIgnoreCase("null")) {
                                                        tierIIActiveA = object.getString("Percentage");
                                                    } else {
                                                        tierIIActiveA = "0";
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                } else if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                                    ((IdNameSelectedModel) fundChoicesList.get(1)).setIsSelected(true);
                                    // Restored Auto details count as a chosen life cycle and
                                    // option without a tap, and alreadyFiled keeps that flag.
                                    // selectedTierIILifeCycleFund still has no share list until a
                                    // row is tapped.
                                    isTypeOfLifeCycleFundSelected = true;
                                    isTierIIInvestmentOptionSelected = true;
                                    getLifeCyclesBySchemePreferenceType("2", "alreadyFiled");

                                }

                                // Redraws the grid so the option marked selected above shows.
                                tierIIFuncdChoiceadapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog closes after parsing whether it succeeded or threw, since
                        // every exception is caught above.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches the share rows for one life cycle, attaches them to lifeCycleFundModel, and appends
     * it to the tier's list. The request always sends Constants.t2Pran and 2, with plfId,
     * lifeCycleOptionId and ackNO varying. financialYear only chooses which keys are read and
     * which list grows.
     */
    private void getRegSchemeNamesForAuto(LifeCycleFundModel lifeCycleFundModel, String plfId, String lifeCycleOptionId, String financialYear, String ackNO, String acParam) {
        if (Globals.iO(ctx)) {
            final Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();

            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNames(Constants.t2Pran, plfId, lifeCycleOptionId, ackNO, "2");
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                        try {
                            String responseOfgetRegSchemeNamesForActive = response.body().toString();
                            JSONArray schemesForEquityArray = new JSONArray(responseOfgetRegSchemeNamesForActive);
                            ArrayList<LifeCycleFundShareModel> list = new ArrayList<>();
                            if (schemesForEquityArray.length() > 0) {
                                if (financialYear.equalsIgnoreCase("1")) {
                                    tierIFundShare.clear();
                                } else if (financialYear.equalsIgnoreCase("2")) {
                                    tierIIFundShare.clear();
                                }

                                if (financialYear.equalsIgnoreCase("1")) {//If financialYear is First
                                    for (int i = 0; i < schemesForEquityArray.length(); i++) {
                                        JSONObject objectSchemesForEquity = schemesForEquityArray.getJSONObject(i);
                                        LifeCycleFundShareModel lifeCycleFundShareModel = new LifeCycleFundShareModel();
                                        lifeCycleFundShareModel.setAssetCategory(objectSchemesForEquity.getString("AssetCategory"));
                                        lifeCycleFundShareModel.setMinValue(objectSchemesForEquity.getString("MinValue"));
                                        lifeCycleFundShareModel.setMaxValue(objectSchemesForEquity.getString("MaxValue"));
                                        lifeCycleFundShareModel.setSchemeDescription(objectSchemesForEquity.getString("SchemeDescription"));
                                        lifeCycleFundShareModel.setSchemeCode(objectSchemesForEquity.getString("SchemeCode"));
                                        list.add(lifeCycleFundShareModel);
                                    }
                                    lifeCycleFundModel.setList(list);
                                    tierIFundModelArrayList.add(lifeCycleFundModel);
                                    lifeCycleFundModel.getPK_ID();
                                } else if (financialYear.equalsIgnoreCase("2")) {//If financialYear is Second
                                    for (int i = 0; i < schemesForEquityArray.length(); i++) {
                                        JSONObject objectSchemesForEquity = schemesForEquityArray.getJSONObject(i);
                                        LifeCycleFundShareModel lifeCycleFundShareModel = new LifeCycleFundShareModel();
                                        lifeCycleFundShareModel.setAssetCategory(objectSchemesForEquity.getString("AssetCategory"));
                                        lifeCycleFundShareModel.setMinValue(objectSchemesForEquity.getString("MinValue"));
                                        lifeCycleFundShareModel.setMaxValue(objectSchemesForEquity.getString("MaxValue"));
                                        lifeCycleFundShareModel.setSchemeDescription(objectSchemesForEquity.getString("Description"));
                                        lifeCycleFundShareModel.setSchemeCode(objectSchemesForEquity.getString("InvestmentSchemeCode"));
                                        list.add(lifeCycleFundShareModel);
                                    }
                                    lifeCycleFundModel.setList(list);
                                    // Appending, clearing the fund choice flag and notifying the
                                    // adapter happen per reply, so the list grows by one row per
                                    // life cycle.
                                    tierIIFundModelArrayList.add(lifeCycleFundModel);
                                    isTierIIFundChoiceSelected = false;
                                    tierIILifeCycleFundAdapter.notifyDataSetChanged();

                                    // The panels are set again from the current choice name. A
                                    // name other than Active or Auto leaves them as they are.
                                    if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                                        llTierIILifecycleFund.setVisibility(View.VISIBLE);
                                        llTierIIPercentageAllocation.setVisibility(View.GONE);
                                    } else if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                                        llTierIIPercentageAllocation.setVisibility(View.VISIBLE);
                                        llTierIILifecycleFund.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // The dialog closes on success, on a parse error and on any other
                            // exception. An empty reply appends nothing.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches the scheme rows for one fund and rebuilds the allocation list for the tier chosen by
     * accountType, 1 or 2, giving each row the stored percentage of its asset category.
     * financialYear is sent as the request's third value. Constants.ack is sent whatever ackNO
     * holds.
     */
    private void getRegSchemeNamesForActive(String plfId, String financialYear, String accountType, String ackNO, String acParam) {
        if (Globals.iO(ctx)) {
            final Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();

            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNames(Constants.t2Pran, plfId, financialYear, Constants.ack, "2");
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                        try {
                            String responseOfgetRegSchemeNamesForActive = response.body().toString();
                            JSONArray schemesForEquityArray = new JSONArray(responseOfgetRegSchemeNamesForActive);
                            ArrayList<PercentageAllocationModel> list = new ArrayList<>();
                            if (schemesForEquityArray.length() > 0) {
                                // The list is cleared only when the reply has rows; an empty reply
                                // keeps the old rows.
                                if (accountType.equalsIgnoreCase("1")) {
                                    tierIPercentageAllocationModelArrayList.clear();
                                } else if (accountType.equalsIgnoreCase("2")) {
                                    tierIIPercentageAllocationModelArrayList.clear();
                                }

                                for (int i = 0; i < schemesForEquityArray.length(); i++) {
                                    JSONObject objectSchemesForEquity = schemesForEquityArray.getJSONObject(i);
                                    PercentageAllocationModel percentageAllocationModel = new PercentageAllocationModel();
                                    percentageAllocationModel.setAssetCategory(objectSchemesForEquity.getString("AssetCategory"));
                                    percentageAllocationModel.setMinValue(objectSchemesForEquity.getString("MinValue"));
                                    percentageAllocationModel.setMaxValue(objectSchemesForEquity.getString("MaxValue"));
                                    percentageAllocationModel.setSchemeDescription(objectSchemesForEquity.getString("Description"));
                                    percentageAllocationModel.setSchemeCode(objectSchemesForEquity.getString("InvestmentSchemeCode"));
                                    // For accountType 2, a row of category C gets tierIIActiveC,
                                    // for example 30. A category other than E, C, G or A gets no
                                    // percentage.
                                    switch (schemesForEquityArray.getJSONObject(i).getString("AssetCategory")) {
                                        case "E":
                                            if (accountType.equalsIgnoreCase("1")) {
                                                percentageAllocationModel.setPercentage(tierIActiveE);
                                            } else if (accountType.equalsIgnoreCase("2")) {
                                                percentageAllocationModel.setPercentage(tierIIActiveE);
                                            }
                                            break;
                                        case "C":
                                            if (accountType.equalsIgnoreCase("1")) {
                                                percentageAllocationModel.setPercentage(tierIActiveC);
                                            } else if (accountType.equalsIgnoreCase("2")) {
                                                percentageAllocationModel.setPercentage(tierIIActiveC);
                                            }
                                            break;
                                        case "G":
                                            if (accountType.equalsIgnoreCase("1")) {
                                                percentageAllocationModel.setPercentage(tierIActiveG);
                                            } else if (accountType.equalsIgnoreCase("2")) {
                                                percentageAllocationModel.setPercentage(tierIIActiveG);
                                            }
                                            break;
                                        case "A":
                                            if (accountType.equalsIgnoreCase("1")) {
                                                percentageAllocationModel.setPercentage(tierIActiveA);
                                            } else if (accountType.equalsIgnoreCase("2")) {
                                                percentageAllocationModel.setPercentage(tierIIActiveA);
                                            }
                                            break;
                                    }

                                    if (accountType.equalsIgnoreCase("1")) {
                                        tierIPercentageAllocationModelArrayList.add(percentageAllocationModel);
                                    } else if (accountType.equalsIgnoreCase("2")) {
                                        tierIIPercentageAllocationModelArrayList.add(percentageAllocationModel);
                                    }
                                }

                                if (accountType.equalsIgnoreCase("2")) {
                                    tierIIPercentageAllocationAdapter.notifyDataSetChanged();
                                }

                                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                                    llTierIILifecycleFund.setVisibility(View.VISIBLE);
                                    llTierIIPercentageAllocation.setVisibility(View.GONE);
                                } else if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                                    llTierIIPercentageAllocation.setVisibility(View.VISIBLE);
                                    llTierIILifecycleFund.setVisibility(View.GONE);
                                }
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Checks run in order, and only the first failure is shown. The fund check matches the Select
     * placeholder text, the life cycle check applies only to Auto, an investment option must be
     * chosen, and an allocation panel that is showing needs a whole-number total of exactly 100.
     */
    private boolean tierIIValidation() {
        // Compares the trimmed field text with R.string.select, ignoring case. Any other text,
        // including an empty field, passes this check.
        if (tieTierIIPFMSelect.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.select))) {
            UIModules.showAlert(ctx, "Please Select Fund");
            return false;
        } else if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto") && !isTypeOfLifeCycleFundSelected) {
            // Reached only when the choice name is Auto and no life cycle is chosen; Active skips
            // this check.
            UIModules.showAlert(ctx, "Please Select Type of Life Cycle Fund");
            return false;
        } else if (!isTierIIInvestmentOptionSelected) {
            UIModules.showAlert(ctx, "Please Select Investment Option ");
            return false;
        } else if (llTierIILifeCycleFundAmount.getVisibility() == View.VISIBLE && !isTierIIFundChoiceSelected) {
            // Needs a tapped life cycle only while llTierIILifeCycleFundAmount is visible.
            UIModules.showAlert(ctx, "Please Select Fund Choice Option");
            return false;
        } else if (llTierIIPercentageAllocation.getVisibility() == View.VISIBLE && totalTierIIPercentage != 100) {
            // Checked only while the allocation panel is visible. Because the total is an int,
            // rows of 50 and 49.9 give 99 and fail.
            UIModules.showAlert(ctx, "Total Percentage should be 100");
            return false;
        }
        return true;
    }

    /**
     * Builds the save request from the fields gathered so far and posts it. Auto saves send one
     * scheme row per share of the tapped life cycle, with MaxValue as SchemeValue. Active saves
     * send one row per allocation row with its entered percentage. A reply whose first part
     * matches the success token broadcasts data_one with 2.
     */
    private void saveSchemeDetails() {
        LifeCycleFundModel lifeCycleFundModel = selectedTierIILifeCycleFund;

        if (Globals.iO(ctx)) {

            final Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            saveSchemeDetailsReqObject = new JsonObject();

            try {
                saveSchemeDetailsReqObject.addProperty("PRAN", Constants.t2Pran);
                saveSchemeDetailsReqObject.addProperty("AckNumber", Constants.ack);
                saveSchemeDetailsReqObject.addProperty("AccountType", "2");
                saveSchemeDetailsReqObject.addProperty("TierTwoFundCodeOpted", selectedTierIIPFMId);
                // Auto sends the tapped life cycle's title and Active sends the choice id. An Auto
                // save therefore sends the tapped title, not the id restored from the stored
                // details.
                saveSchemeDetailsReqObject.addProperty("TierTwoInvestmentChoice", selectedTierIIFundChoiceName.equalsIgnoreCase("Auto") ? Lifecyclefundtiertwo : selectedTierIIFundChoiceId);
                saveSchemeDetailsReqObject.addProperty("contribution_amount", tieTierIIContributionAmount.getText().toString().trim());

                // Y or N follows the same-as-tier-I box at the moment of saving.
                if (cbSameAsTierI.isChecked()) {
                    saveSchemeDetailsReqObject.addProperty("chkschemeSameasTire1", "Y");
                } else {
                    saveSchemeDetailsReqObject.addProperty("chkschemeSameasTire1", "N");
                }

                JsonArray schemeDetailsListTwoArray = new JsonArray();

                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                    // Without a tapped life cycle the list is null, and SchemeDetailsList2 goes
                    // out empty.
                    if (lifeCycleFundModel.getList() != null) {
                        for (int i = 0; i < lifeCycleFundModel.getList().size(); i++) {
                            JsonObject active = new JsonObject();
                            active.addProperty("AccountType", "2");
                            active.addProperty("InvestmentSchemeCode", lifeCycleFundModel.getList().get(i).getSchemeCode());
                            active.addProperty("SchemeValue", lifeCycleFundModel.getList().get(i).getMaxValue());
                            active.addProperty("MinValue", lifeCycleFundModel.getList().get(i).getMinValue());
                            active.addProperty("MaxValue", lifeCycleFundModel.getList().get(i).getMaxValue());

                            schemeDetailsListTwoArray.add(active);
                        }
                    }
                } else {
                    for (int i = 0; i < selectedTierIIPercentageAllocation.size(); i++) {
                        PercentageAllocationModel allocation = (PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i);
                        JsonObject active = new JsonObject();
                        active.addProperty("AccountType", "2");
                        active.addProperty("InvestmentSchemeCode", allocation.getSchemeCode());
                        // The text null becomes 0, and a row entered as 60 sends SchemeValue 60.
                        active.addProperty("SchemeValue", allocation.getPercentage().equalsIgnoreCase("null") ? "0" : allocation.getPercentage());
                        active.addProperty("MinValue", allocation.getMinValue());
                        active.addProperty("MaxValue", allocation.getMaxValue());

                        schemeDetailsListTwoArray.add(active);
                    }
                }

                saveSchemeDetailsReqObject.add("SchemeDetailsList2", schemeDetailsListTwoArray);
                // objKCPLLog is whatever Globals.KCPLLogRetrofit builds for this activity.
                saveSchemeDetailsReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                String strSaveSchemeDetails = saveSchemeDetailsReqObject.toString();

                // The JsonObject itself is passed to the service call; the string form above is
                // not sent.
                Call<String> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveTierIISchemeDetails(saveSchemeDetailsReqObject);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, @NonNull Response<String> response) {
                        // An empty body, or one without the delimiter, shows nothing, and the
                        // progress dialog still closes below.
                        if (response.body() != null && response.body().contains(Constants.GENERAL_DELIMITER_FORMATTER)) {
                            String responseOfSave = response.body();
                            // The success token is the text before
                            // Constants.GENERAL_DELIMITER_FORMATTER, with double quotes removed
                            // and compared ignoring case.
                            boolean isSavedSuccessfully = responseOfSave.substring(0, responseOfSave.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).replaceAll("\"", "").equalsIgnoreCase(Constants.SUCCESS_RESP);
                            // On success, the data_one broadcast with data 2 is sent. On failure
                            // the user stays on this screen and sees an alert.
                            if (isSavedSuccessfully) {//If record is saved successfully
                                Intent intent = new Intent("data_one");
                                intent.putExtra("data", "2");
                                getActivity().sendBroadcast(intent);
                            } else {
                                UIModules.showAlert(ctx, "Saving error");
                            }
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // A network failure only closes the dialog; no alert is shown.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException ex) {
            }

        } else {
            // Without the network nothing is sent, and the form keeps its state.
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
}
