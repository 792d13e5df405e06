package com.fendabex.TabFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import com.fendabex.subscriber_registration.SubscriberRegistration;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvestmentSchemeDetails extends Fragment implements ItemSelected {

    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //-----------------------------------------------------------------------------------------------------------------------------------

    public static List<IdNameSelectedModel> lifeCyclesBySchemePreferenceTypeList = new ArrayList<>();
    /**
     * Static, so one list per process is shared by every instance of this fragment.
     * getRegSchemeNamesForAuto clears the list of the tier it is loading: tierIFundShare for tier
     * "1" and tierIIFundShare for tier "2".
     */
    public static List<HashMap<String, String>> tierIFundShare = new ArrayList<>();
    public static List<HashMap<String, String>> tierIIFundShare = new ArrayList<>();
    //-----------------------------------------------------------------------------------------------------------------------------------

    public final ArrayList pfmList = new ArrayList();
    /**
     * fundChoicesList keeps the server's own IsSelected flags. The two tier lists are separate
     * model objects built from the same response, so each grid can mark its own option, and
     * getSchemeDetails later rewrites the tier flags in place and notifies the matching adapter.
     */
    public final ArrayList fundChoicesList = new ArrayList();
    public final ArrayList tierIFundChoicesList = new ArrayList();
    public final ArrayList tierIIFundChoicesList = new ArrayList();
    public final HashMap sameAsTierSchemeCodes = new HashMap();
    public final HashMap sameAsTierSchemeCodesAuto = new HashMap();
    /**
     * Backing lists of the two LifeCycleFundAdapter instances. Each LifeCycleFundModel is appended
     * only when its own scheme request answers, so the displayed order follows the order in which
     * those responses arrive, not the order of the LifeCycles array.
     */
    public List<LifeCycleFundModel> tierIFundModelArrayList = new ArrayList();
    public List<LifeCycleFundModel> tierIIFundModelArrayList = new ArrayList();
    /**
     * Backing lists of the two PercentageAllocationAdapter instances. getRegSchemeNamesForActive
     * clears and rebuilds them with one row per scheme in its response.
     */
    public List<PercentageAllocationModel> tierIPercentageAllocationModelArrayList = new ArrayList();
    public List<PercentageAllocationModel> tierIIPercentageAllocationModelArrayList = new ArrayList();
    public LifeCycleFundAdapter tierILifeCycleFundAdapter;
    public LifeCycleFundAdapter tierIILifeCycleFundAdapter;
    public PercentageAllocationAdapter tierIPercentageAllocationAdapter;
    public PercentageAllocationAdapter tierIIPercentageAllocationAdapter;
    public TextViewRegular tvSameAsTierIInvestmentOption;
    public TextViewRegular tvSameAsTierIPercentage;
    /**
     * The PFM dialog most recently built, kept so sendData can cancel it once a row is picked.
     * Each call to createAlertDialogForSpinnerItem replaces it, even when the new dialog is not
     * shown.
     */
    public AlertDialog alertDialog;
    public IdNameSingleSelectionAdapter tierIFuncdChoiceadapter;
    public IdNameSingleSelectionAdapter tierIIFuncdChoiceadapter;
    public TextInputEditText tieTierIPFMSelect;
    public TextInputEditText tieTierIContributionAmount;
    public TextInputEditText tieTierIIContributionAmount;
    public TextInputEditText tieTierIIPFMSelect;
    public RecyclerView rcvTierIInvestmentOptions;
    public RecyclerView rcvTierILifeCycleFund;
    public RecyclerView rcvTierIIInvestmentOptions;
    public RecyclerView rcvTierIPercentageAllocation;
    public RecyclerView rcvTierIIPercentageAllocation;
    public RecyclerView rcvTierIILifeCycleFund;
    public TextViewRegular tvAccountType;
    public CardView cdvTierI;
    public CardView cdvTierII;
    public LinearLayout llTierINotes;
    public LinearLayout llSameAsTierIStaticData;
    public LinearLayout llTierILifecycleFund;
    public LinearLayout llTierIPercentageAllocation;
    public LinearLayout llTierILifeCycleFundAmount;
    public LinearLayout llTierIAlternateAssets;
    public LinearLayout llTierIINotes;
    public LinearLayout llTierIILifecycleFund;
    public LinearLayout llTierIIPercentageAllocation;
    public LinearLayout llTierIILifeCycleFundAmount;
    public LinearLayout llTierIIAlternateAssets;
    public LinearLayout llTierIIDetails;
    public TextViewRegular tvTierIEquity;
    public TextViewRegular tvTierICorpBonds;
    public TextViewRegular tvTierIGovtSec;
    public TextViewRegular tvTierIAlternateAssets;
    public TextViewRegular tvTierITotalPercentage;
    public TextViewRegular tvTierIBalancePercentage;
    public TextViewRegular tvTierIIEquity;
    public TextViewRegular tvTierIICorpBonds;
    public TextViewRegular tvTierIIGovtSec;
    public TextViewRegular tvTierIIAlternateAssets;
    public TextViewRegular tvTierIITotalPercentage;
    public TextViewRegular tvTierIIBalancePercentage;
    public AppCompatCheckedTextView ctvSameAsTierI;
    public TextInputLayout tilTierIContributionAmount;
    public TextInputLayout tilTierIIContributionAmount;
    public ImageView ivTierILifecycleFundOne;
    public ImageView ivTierILifecycleFundTwo;
    public ImageView ivTierILifecycleFundThree;
    public ImageView ivTierILifecycleFundFour;
    public ImageView ivTierIILifecycleFundOne;
    public ImageView ivTierIILifecycleFundTwo;
    public ImageView ivTierIILifecycleFundThree;
    public ImageView ivTierIILifecycleFundFour;
    /**
     * Ids and names of the current picks, where the empty string means nothing has been picked
     * yet. getFundChoices tests the fund choice ids for length before trusting them. The names are
     * compared with "Auto" and "Active" to choose which panel and which request apply.
     */
    public String selectedTierIPFMId = "";
    public String selectedTierIPFMName = "";
    public String selectedTierIFundChoiceId = "";
    public String selectedTierIFundChoiceName = "";
    public String selectedTierIIPFMId = "";
    public String selectedTierIIPFMName = "";
    public String selectedTierIIFundChoiceId = "";
    public String selectedTierIIFundChoiceName = "";
    /**
     * Whole-number totals of the Active percentage rows, written by percentageAllocationValue.
     * Validation accepts a tier only when its total is exactly 100.
     */
    public int totalTierIPercentage = 0;
    public int totalTierIIPercentage = 0;
    /**
     * Trimmed contribution text as last read from the amount fields. tierIValidation,
     * tierIIValidation and lifeCycleOnclickItem refresh these values. saveSchemeDetails sends them
     * as contribution_amount and contribution_amountT2 without reading the fields again.
     */
    public String enteredTierIFundLifeCycleAmount = "";
    public String enteredTierIIFundLifeCycleAmount = "";
    /**
     * Set when the user taps an option in a grid or when getSchemeDetails restores a saved choice.
     * The validation methods refuse to continue while the flag for a tier that needs checking is
     * false.
     */
    public boolean isTierIInvestmentOptionSelected = false;
    public boolean isTierIIInvestmentOptionSelected = false;
    /**
     * lifeCycleOnclickItem sets these to true when a life cycle fund is tapped. getSchemeDetails
     * resets them to false when it reloads an Auto choice, because no fund has been tapped yet in
     * that case.
     */
    public boolean isTierIFundChoiceSelected = false;
    public boolean isTierIIFundChoiceSelected = false;
    //-----------------------------------------------------------------------------------------------------------------------------------
    public final LifeCycleFundModel selectedTierILifeCycleFund = new LifeCycleFundModel();
    public final LifeCycleFundModel selectedTierIILifeCycleFund = new LifeCycleFundModel();
    public final ArrayList selectedTierIPercentageAllocation = new ArrayList();
    public final ArrayList selectedTierIIPercentageAllocation = new ArrayList();
    //-----------------------------------------------------------------------------------------------------------------------------------
    public String Lifecyclefundtierone = "";
    /**
     * Life cycle id passed in by the last fund tapped in each tier, and changed only in
     * lifeCycleOnclickItem. saveSchemeDetails sends it as Lifecyclefundtierone or
     * Lifecyclefundtiertwo for Auto; for Active the fixed value "1" is sent instead.
     */
    public String Lifecyclefundtiertwo = "";
    /**
     * Saved per-category percentages from getSchemeDetails, "0" when the server sends empty text
     * or "null". getRegSchemeNamesForActive copies them into new rows as starting percentages, so
     * a restored Active tier shows its earlier split. tierIIActiveA is final, so the Tier II A row
     * always starts at "0".
     */
    public String tierIActiveE = "0";
    public String tierIActiveC = "0";
    public String tierIActiveG = "0";
    public String tierIActiveA = "0";
    public String tierIIActiveE = "0";
    public String tierIIActiveC = "0";
    public String tierIIActiveG = "0";
    public final String tierIIActiveA = "0";
    /**
     * Controls whether onResume reloads saved details. The constructor, onBackClick and a
     * successful save set it to true. onPause and a restore that finds a saved contribution set it
     * to false, so resuming after an ordinary pause keeps what the user is editing.
     */
    public boolean shouldExecuteOnResume;
    public boolean proceedToForward = false;
    /**
     * Life cycle ids saved on the server. They are passed to
     * getLifeCyclesBySchemePreferenceTypeGetSchemeDetails so that the matching fund in each list
     * comes back marked as selected.
     */
    public String getLifecyclefundtierone = "";
    public String getLifecyclefundtiertwo = "";
    /**
     * Set to this in onViewCreated and handed to every adapter and dialog as the ItemSelected
     * callback.
     */
    public InvestmentSchemeDetails itemSelected;
    @SuppressWarnings("unused")
    private String mParam1;
    @SuppressWarnings("unused")
    private String mParam2;
    private Button btnAction;
    private Button btnBack;
    private Context ctx;
    /**
     * Rebuilt from scratch on every save, so no property carries over from an earlier attempt.
     */
    private JsonObject saveSchemeDetailsReqObject;


    /**
     * Starts with shouldExecuteOnResume true, so the first onResume after creation loads the saved
     * scheme details.
     */
    public InvestmentSchemeDetails() {
        shouldExecuteOnResume = true;
    }

    private void onTierIPfmClick(final View v) {
        UIModules.hideKeyboard(ctx, v);
        createAlertDialogForSpinnerItem(pfmList, "tieTierIPFMSelect", ctx.getResources()
                .getString(R.string.pension_funds_pfm));
    }

    private void onTierIIPfmClick(View v) {

        UIModules.hideKeyboard(ctx, v);
        if (!ctvSameAsTierI.isChecked()) {

            createAlertDialogForSpinnerItem(pfmList, "tieTierIIPFMSelect", ctx.getResources()
                    .getString(R.string.pension_funds_pfm));

        }

    }

    /**
     * Sets shouldExecuteOnResume before leaving, so that if this fragment is resumed again later,
     * onResume reloads the saved details. The cast requires the host activity to be
     * SubscriberRegistration; any other host throws ClassCastException.
     */
    private void onBackClick(View v) {
        shouldExecuteOnResume = true;
        ((SubscriberRegistration) getActivity()).callFragment(2, 1);
    }

    /**
     * Clears the reload flag, so that coming back after a pause keeps the values on screen instead
     * of refetching them.
     */
    @Override
    public void onPause() {
        super.onPause();
        shouldExecuteOnResume = false;
    }

    /**
     * Reloads saved scheme details only while shouldExecuteOnResume is true. getSchemeDetails
     * clears the flag after it restores a saved contribution.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shouldExecuteOnResume) {
            getSchemeDetails();

        }
    }

    /**
     * ctx is assigned first because every helper below reads it. All adapters are created before
     * getPfmNames and getFundChoices run, because the getFundChoices response calls
     * notifyDataSetChanged on both fund choice adapters. Both requests are asynchronous, so the
     * lists stay empty until their callbacks run.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() is read only once, here. Resources, dialogs and alerts elsewhere all go
        // through ctx, so none of those helpers may run before this line.
        ctx = getActivity();
        itemSelected = this;
        btnAction = view.findViewById(R.id.btnAction);
        btnBack = view.findViewById(R.id.btnBack);
        rcvTierIInvestmentOptions = view.findViewById(R.id.rcvTierIInvestmentOptions);
        rcvTierILifeCycleFund = view.findViewById(R.id.rcvTierILifeCycleFund);
        rcvTierIPercentageAllocation = view.findViewById(R.id.rcvTierIPercentageAllocation);
        rcvTierIIInvestmentOptions = view.findViewById(R.id.rcvTierIIInvestmentOptions);
        rcvTierIILifeCycleFund = view.findViewById(R.id.rcvTierIILifeCycleFund);
        rcvTierIIPercentageAllocation = view.findViewById(R.id.rcvTierIIPercentageAllocation);
        ctvSameAsTierI = view.findViewById(R.id.ctvSameAsTierI);
        TextInputLayout tilTierIPFMSelect = view.findViewById(R.id.tilTierIPFMSelect);
        tilTierIContributionAmount = view.findViewById(R.id.tilTierIContributionAmount);
        tilTierIIContributionAmount = view.findViewById(R.id.tilTierIIContributionAmount);
        TextInputLayout tilTierIIPFMSelect = view.findViewById(R.id.tilTierIIPFMSelect);
        tieTierIPFMSelect = view.findViewById(R.id.tieTierIPFMSelect);
        tieTierIContributionAmount = view.findViewById(R.id.tieTierIContributionAmount);
        tieTierIIContributionAmount = view.findViewById(R.id.tieTierIIContributionAmount);
        tieTierIIPFMSelect = view.findViewById(R.id.tieTierIIPFMSelect);
        llTierINotes = view.findViewById(R.id.llTierINotes);
        llTierILifecycleFund = view.findViewById(R.id.llTierILifecycleFund);
        llTierIPercentageAllocation = view.findViewById(R.id.llTierIPercentageAllocation);
        llTierILifeCycleFundAmount = view.findViewById(R.id.llTierILifeCycleFundAmount);
        llTierIAlternateAssets = view.findViewById(R.id.llTierIAlternateAssets);
        llTierIINotes = view.findViewById(R.id.llTierIINotes);
        llTierIILifecycleFund = view.findViewById(R.id.llTierIILifecycleFund);
        llTierIIPercentageAllocation = view.findViewById(R.id.llTierIIPercentageAllocation);
        llTierIILifeCycleFundAmount = view.findViewById(R.id.llTierIILifeCycleFundAmount);
        llTierIIAlternateAssets = view.findViewById(R.id.llTierIIAlternateAssets);
        llTierIIDetails = view.findViewById(R.id.llTierIIDetails);
        llSameAsTierIStaticData = view.findViewById(R.id.llSameAsTierIStaticData);
        ivTierILifecycleFundOne = view.findViewById(R.id.ivTierILifecycleFundOne);
        ivTierILifecycleFundTwo = view.findViewById(R.id.ivTierILifecycleFundTwo);
        ivTierILifecycleFundThree = view.findViewById(R.id.ivTierILifecycleFundThree);
        ivTierILifecycleFundFour = view.findViewById(R.id.ivTierILifecycleFundFour);
        ivTierIILifecycleFundOne = view.findViewById(R.id.ivTierIILifecycleFundOne);
        ivTierIILifecycleFundTwo = view.findViewById(R.id.ivTierIILifecycleFundTwo);
        ivTierIILifecycleFundThree = view.findViewById(R.id.ivTierIILifecycleFundThree);
        ivTierIILifecycleFundFour = view.findViewById(R.id.ivTierIILifecycleFundFour);
        tvTierIEquity = view.findViewById(R.id.tvTierIEquity);
        tvTierICorpBonds = view.findViewById(R.id.tvTierICorpBonds);
        tvTierIGovtSec = view.findViewById(R.id.tvTierIGovtSec);
        tvTierIAlternateAssets = view.findViewById(R.id.tvTierIAlternateAssets);
        tvTierITotalPercentage = view.findViewById(R.id.tvTierITotalPercentage);
        tvTierIBalancePercentage = view.findViewById(R.id.tvTierIBalancePercentage);
        tvTierIIEquity = view.findViewById(R.id.tvTierIIEquity);
        tvTierIICorpBonds = view.findViewById(R.id.tvTierIICorpBonds);
        tvTierIIGovtSec = view.findViewById(R.id.tvTierIIGovtSec);
        tvTierIIAlternateAssets = view.findViewById(R.id.tvTierIIAlternateAssets);
        tvTierIITotalPercentage = view.findViewById(R.id.tvTierIITotalPercentage);
        tvTierIIBalancePercentage = view.findViewById(R.id.tvTierIIBalancePercentage);
        tvAccountType = view.findViewById(R.id.tvAccountType);
        tvSameAsTierIInvestmentOption = view.findViewById(R.id.tvSameAsTierIInvestmentOption);
        tvSameAsTierIPercentage = view.findViewById(R.id.tvSameAsTierIPercentage);
        cdvTierI = view.findViewById(R.id.cdvTierI);
        cdvTierII = view.findViewById(R.id.cdvTierII);
        //Init
        llTierINotes.setVisibility(View.VISIBLE);

        // AccountType "2" shows both tiers. At this point the checkbox holds only its layout
        // state; getSchemeDetails may change it later and set the same two panels again.
        if (Constants.AccountType.equalsIgnoreCase("2")) {
            tvAccountType.setText("(Tier I & II)");

            if (!ctvSameAsTierI.isChecked()) {
                llTierIIDetails.setVisibility(View.VISIBLE);
                llSameAsTierIStaticData.setVisibility(View.GONE);
            } else {
                llTierIIDetails.setVisibility(View.GONE);
                llSameAsTierIStaticData.setVisibility(View.VISIBLE);
            }

        } else {
            // Any other AccountType is a single-tier account: the Tier II card is hidden, and
            // tierIIValidation skips all Tier II checks for it.
            tvAccountType.setText("(Tier I)");
            cdvTierII.setVisibility(View.GONE);
            llTierIINotes.setVisibility(View.VISIBLE);
            cdvTierI.setVisibility(View.VISIBLE);
        }
        //------------------------------------------------------------------------------------------------------------------------------------
        //RecyclerView
        rcvTierIInvestmentOptions.setLayoutManager(new GridLayoutManager(ctx, 2));
        // Two-column grids of fund choices. Each grid gets its own list and its own tag, so a
        // selection in one tier does not change the other.
        tierIFuncdChoiceadapter = new IdNameSingleSelectionAdapter(tierIFundChoicesList,
                ctx, itemSelected, "rcvTierIInvestmentOptions");
        rcvTierIInvestmentOptions.setAdapter(tierIFuncdChoiceadapter);

        rcvTierIIInvestmentOptions.setLayoutManager(new GridLayoutManager(ctx, 2));
        tierIIFuncdChoiceadapter = new IdNameSingleSelectionAdapter(tierIIFundChoicesList,
                ctx, itemSelected, "rcvTierIIInvestmentOptions");
        rcvTierIIInvestmentOptions.setAdapter(tierIIFuncdChoiceadapter);
        //------------------------------------------------------------------------------------------------------------------------------------
        rcvTierILifeCycleFund.setLayoutManager(new LinearLayoutManager(ctx));
        // The fragment is passed twice, once as this and once as the ItemSelected callback. Nested
        // scrolling is turned off, so the list scrolls with the surrounding page instead of on its
        // own.
        tierILifeCycleFundAdapter = new LifeCycleFundAdapter(tierIFundModelArrayList, this, itemSelected, "rcvTierILifeCycleFund");
        rcvTierILifeCycleFund.setAdapter(tierILifeCycleFundAdapter);
        rcvTierILifeCycleFund.setNestedScrollingEnabled(false);
        //------------------------------------------------------------------------------------------------------------------------------------
        rcvTierIILifeCycleFund.setLayoutManager(new LinearLayoutManager(ctx));
        tierIILifeCycleFundAdapter = new LifeCycleFundAdapter(tierIIFundModelArrayList, this, itemSelected, "rcvTierIILifeCycleFund");
        rcvTierIILifeCycleFund.setAdapter(tierIILifeCycleFundAdapter);
        rcvTierIILifeCycleFund.setNestedScrollingEnabled(false);
        //------------------------------------------------------------------------------------------------------------------------------------
        rcvTierIPercentageAllocation.setLayoutManager(new LinearLayoutManager(ctx));
        // percentageAllocationValue recognises a tier by this same tag string, so the tag here and
        // the one compared there must match.
        tierIPercentageAllocationAdapter = new PercentageAllocationAdapter(tierIPercentageAllocationModelArrayList, this, itemSelected, "rcvTierIPercentageAllocation");
        rcvTierIPercentageAllocation.setAdapter(tierIPercentageAllocationAdapter);
        rcvTierIPercentageAllocation.setNestedScrollingEnabled(false);
        //------------------------------------------------------------------------------------------------------------------------------------
        rcvTierIIPercentageAllocation.setLayoutManager(new LinearLayoutManager(ctx));
        tierIIPercentageAllocationAdapter = new PercentageAllocationAdapter(tierIIPercentageAllocationModelArrayList, this, itemSelected, "rcvTierIIPercentageAllocation");
        rcvTierIIPercentageAllocation.setAdapter(tierIIPercentageAllocationAdapter);
        rcvTierIIPercentageAllocation.setNestedScrollingEnabled(false);
        //------------------------------------------------------------------------------------------------------------------------------------
        getPfmNames();
        getFundChoices();
        //------------------------------------------------------------------------------------------------------------------------------------
        tieTierIPFMSelect.setOnClickListener(this::onTierIPfmClick);
        tieTierIIPFMSelect.setOnClickListener(this::onTierIIPfmClick);
        //------------------------------------------------------------------------------------------------------------------------------------
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tierIValidation()) {
                    if (tierIIValidation()) {
                        saveSchemeDetails();
                    }
                }
            }
        });

        btnBack.setOnClickListener(this::onBackClick);
        //------------------------------------------------------------------------------------------------------------------------------------
        ctvSameAsTierI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctvSameAsTierI.isChecked()) {
                    uncheckedCheckedTextview();
                    llTierIIDetails.setVisibility(View.VISIBLE);
                    llSameAsTierIStaticData.setVisibility(View.GONE);
                } else {
                    // The box is checked before validation, so that if validation fails,
                    // uncheckedCheckedTextview restores both the state and the icon.
                    checkedCheckedTextview();

                    if (tierIValidation()) {
                        llTierIIDetails.setVisibility(View.GONE);
                        llSameAsTierIStaticData.setVisibility(View.VISIBLE);

                        tieTierIIContributionAmount.setText(enteredTierIFundLifeCycleAmount);
                        selectedTierIIPFMName = selectedTierIPFMName;
                        selectedTierIIPFMId = selectedTierIPFMId;
                        tieTierIIPFMSelect.setText(selectedTierIIPFMName);
                        selectedTierIIFundChoiceId = selectedTierIFundChoiceId;
                        selectedTierIIFundChoiceName = selectedTierIFundChoiceName;
                        tvSameAsTierIInvestmentOption.setText(selectedTierIIFundChoiceName);

                        // Auto mirroring builds the summary from each share row's maximum, as one
                        // "category - value%" entry followed by a tab; rows E 50, C 30 and G 20
                        // read "E - 50%\tC - 30%\tG - 20%\t". It then asks for Tier II scheme
                        // codes for the Tier I PFM and life cycle id, which saveSchemeDetails
                        // needs.
                        if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                            // Tier II takes over the life cycle fund chosen for Tier I
                            if (selectedTierILifeCycleFund != null) {
                                selectedTierIILifeCycleFund.setList(selectedTierILifeCycleFund.getList());
                            }
                            final StringBuilder sb = new StringBuilder();
                            if (selectedTierIILifeCycleFund.getList() != null) {
                                for (int i = 0; i < selectedTierIILifeCycleFund.getList().size(); i++) {
                                    sb.append(selectedTierIILifeCycleFund.getList().get(i)
                                            .getAssetCategory() + " - " + selectedTierIILifeCycleFund.getList().get(i)
                                            .getMaxValue() + "%" + "\t");
                                    if (i == selectedTierIILifeCycleFund.getList().size()) {
                                        sb.append(selectedTierIILifeCycleFund.getList().get(i)
                                                .getAssetCategory() + " - " + selectedTierIILifeCycleFund.getList().get(i)
                                                .getMaxValue() + "%");
                                    }
                                }
                            }
                            tvSameAsTierIPercentage.setText(sb);
                            // The results land in sameAsTierSchemeCodesAuto. Until this response
                            // arrives, a save finds no codes and sends no Tier II rows.
                            getRegSchemeNamesForAutoSingleItem(selectedTierIPFMId,
                                    Lifecyclefundtierone, "2", Constants.ack,
                                    Constants.accountType);
                        } else if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                            if (selectedTierIPercentageAllocation != null) {
                                proceedToForward = true;
                                for (int i = 0; i < selectedTierIPercentageAllocation.size(); i++) {
                                    // Both a Java null and the text "null" become "0" here, so the
                                    // category check below never sees a null percentage.
                                    if (((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getPercentage() == null
                                            || ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i))
                                            .getPercentage().equalsIgnoreCase("null")) {
                                        ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).setPercentage("0");
                                    }
                                    if (((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getPercentage()
                                            != null) {
                                        // proceedToForward starts true before the rows. A category
                                        // "A" row whose percentage is anything other than "0",
                                        // "0.0" or "0.00" sets it to false.
                                        if (((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i))
                                                .getAssetCategory().equalsIgnoreCase("A") && !((PercentageAllocationModel)
                                                selectedTierIPercentageAllocation.get(i)).getPercentage()
                                                .equalsIgnoreCase("0.00") && !((PercentageAllocationModel)
                                                selectedTierIPercentageAllocation.get(i)).getPercentage()
                                                .equalsIgnoreCase("0.0") && !((PercentageAllocationModel)
                                                selectedTierIPercentageAllocation.get(i)).getPercentage()
                                                .equalsIgnoreCase("0")) {
                                            proceedToForward = false;
                                        }
                                    }
                                }
                                if (proceedToForward) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The Tier II list is cleared first, so checking the
                                            // box again does not append a second set of rows.
                                            selectedTierIIPercentageAllocation.clear();
                                            for (int i = 0; i < selectedTierIPercentageAllocation.size(); i++) {
                                                PercentageAllocationModel percentageAllocationModel =
                                                        new PercentageAllocationModel();
                                                percentageAllocationModel.setPercentage(
                                                        ((PercentageAllocationModel)
                                                                selectedTierIPercentageAllocation.get(i)).getPercentage() == null
                                                                || ((PercentageAllocationModel)
                                                                selectedTierIPercentageAllocation.get(i))
                                                                .getPercentage().equalsIgnoreCase("null") ?
                                                                "0" : ((PercentageAllocationModel)
                                                                selectedTierIPercentageAllocation.get(i)).getPercentage());
                                                percentageAllocationModel.setAssetCategory(
                                                        ((PercentageAllocationModel)
                                                                selectedTierIPercentageAllocation.get(i)).getAssetCategory());
                                                percentageAllocationModel.setMaxValue(
                                                        ((PercentageAllocationModel)
                                                                selectedTierIPercentageAllocation.get(i)).getMaxValue());
                                                percentageAllocationModel.setMinValue(
                                                        ((PercentageAllocationModel)
                                                                selectedTierIPercentageAllocation.get(i)).getMinValue());
                                                percentageAllocationModel.setSchemeDescription(
                                                        ((PercentageAllocationModel)
                                                                selectedTierIPercentageAllocation.get(i)).getSchemeDescription());
                                                percentageAllocationModel.setSchemeCode(
                                                        ((PercentageAllocationModel)
                                                                selectedTierIPercentageAllocation.get(i)).getSchemeCode());
                                                selectedTierIIPercentageAllocation.add(percentageAllocationModel);
                                            }
                                            final StringBuilder sb = new StringBuilder();
                                            for (int i = 0;i<selectedTierIIPercentageAllocation.size();i++){
                                                // Category A is left out of the summary; at this
                                                // point the copy was only allowed with A at zero.
                                                if (!((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i))
                                                        .getAssetCategory().equalsIgnoreCase("A")) {
                                                    sb.append("\t" + ((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i))
                                                            .getAssetCategory() + " - "
                                                            + ((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i))
                                                            .getPercentage() + "%" + "\t");
                                                    if (i == selectedTierIIPercentageAllocation.size()) {
                                                        sb.append(((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i))
                                                                .getAssetCategory() + " - "
                                                                + ((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i))
                                                                .getPercentage() + "%");
                                                    }
                                                }
                                            }
                                            tvSameAsTierIPercentage.setText(sb);
                                        }
                                    });
                                    // run() executes the Runnable on the calling thread, which is
                                    // the UI thread of this click handler. The copy and the text
                                    // update therefore finish before the request below is sent.
                                    thread.run();
                                } else {
                                    UIModules.showAlert(ctx, "As Alternate Assets (A) Scheme in not " +
                                            "available in Tier II, please uncheck \u2018Same as Tier I " +
                                            "investment details\u2019 option and select the Pension Fund" +
                                            " Scheme Details for Tier II.");
                                    uncheckedCheckedTextview();
                                }
                            }
                            // Called whether or not the copy went ahead. lifeCycleId "1" is the
                            // same value saveSchemeDetails sends for Active. The codes fill
                            // sameAsTierSchemeCodes for the Tier II rows of a mirrored save.
                            getRegSchemeNamesForActiveSameAsTierIISchemes(selectedTierIPFMId,
                                    "1", "2", Constants.ack,
                                    Constants.accountType);
                        }
                    } else {
                        // tierIValidation has already shown its alert, so only the box needs
                        // reverting.
                        uncheckedCheckedTextview();
                    }
                }
            }
        });
        //------------------------------------------------------------------------------------------------------------------------------------
    }

    private boolean tierIValidation() {

        enteredTierIFundLifeCycleAmount = tieTierIContributionAmount.getText().toString().trim();

        if (enteredTierIFundLifeCycleAmount.length() == 0) {
            // An empty amount is flagged on the field itself through TextInputLayout.setError
            // instead of an alert.
            tilTierIContributionAmount.setError("Please Enter Amount");
            return false;
        } else {
            if (Double.parseDouble(enteredTierIFundLifeCycleAmount) < 500) {
                UIModules.showAlert(ctx, "Please Enter amount 500 or above in Tier I");
                return false;
            }
        }

        // The check treats the R.string.select text, compared ignoring case, as meaning no PFM was
        // chosen. getSchemeDetails writes that text when the saved name is "null".
        String tierIPfmText = tieTierIPFMSelect.getText().toString().trim();
        if (ctx.getResources().getString(R.string.select).equalsIgnoreCase(tierIPfmText)) {
            UIModules.showAlert(ctx, "Please Select Fund in Tier I");
            return false;
        }

        if (!isTierIInvestmentOptionSelected) {
            UIModules.showAlert(ctx, "Please Select Investment Option in Tier I");
            return false;
        }

        // The fund choice check applies only once the amount panel is visible, which
        // lifeCycleOnclickItem makes happen, and only when the life cycle list is hidden. While
        // the list is visible, an Auto tier passes without a tapped fund.
        if (llTierILifeCycleFundAmount.getVisibility() == View.VISIBLE) {
            if (!isTierIFundChoiceSelected) {
                if (llTierILifecycleFund.getVisibility() == View.VISIBLE) {
                    //do nothing....!
                } else {
                    UIModules.showAlert(ctx, "Please Select Fund Choice Option in Tier I");
                    return false;
                }
            }
        }

        // The total is re-read from the on-screen text. If that text does not parse as an int, the
        // catch keeps the value percentageAllocationValue last stored. "100" passes; "99" or "101"
        // shows the alert.
        if (llTierIPercentageAllocation.getVisibility() == View.VISIBLE) {
            try {
                totalTierIPercentage = Integer.parseInt(tvTierITotalPercentage.getText().toString()
                        .trim());
            } catch (Exception e) {
            }
            if (totalTierIPercentage != 100) {
                UIModules.showAlert(ctx, "Total Percentage should be 100");
                return false;
            }
        }
        return true;
    }

    /**
     * Only AccountType "2" is checked; any other account returns true at once. The minimum here is
     * 1000, against 500 for Tier I. When the same-as summary is visible, the option, fund choice
     * and total checks are skipped because those values come from Tier I. The Tier II total comes
     * from totalTierIIPercentage and is not re-read from the screen.
     */
    private boolean tierIIValidation() {

        enteredTierIIFundLifeCycleAmount = tieTierIIContributionAmount.getText().toString().trim();

        if (Constants.AccountType.equalsIgnoreCase("2")) {

            if (enteredTierIIFundLifeCycleAmount.length() == 0) {
                tilTierIIContributionAmount.setError("Please Enter Amount");
                return false;
            } else {
                // Tier II minimum: "999" is refused and "1000" is accepted.
                if (Double.parseDouble(enteredTierIIFundLifeCycleAmount) < 1000) {
                    UIModules.showAlert(ctx, "Please Enter amount 1000 or above in Tier II");
                    return false;
                }
            }

            String tierIIPfmText = tieTierIIPFMSelect.getText().toString().trim();
            if (ctx.getResources().getString(R.string.select).equalsIgnoreCase(tierIIPfmText)) {
                UIModules.showAlert(ctx, "Please Select Fund in Tier II");
                return false;
            }

            // The same-as summary panel is made visible by the checkbox listener or by
            // getSchemeDetails when Tier II mirrors Tier I, so its Tier II choices are not checked
            // separately.
            if (llSameAsTierIStaticData.getVisibility() == View.VISIBLE) {
                //Do Nothing.....!
            } else {

                if (!isTierIIInvestmentOptionSelected) {
                    UIModules.showAlert(ctx, "Please Select Investment Option in Tier II");
                    return false;
                }

                if (llTierIILifeCycleFundAmount.getVisibility() == View.VISIBLE) {
                    // Unlike Tier I, Tier II requires a tapped fund whenever its amount panel is
                    // visible, whether or not its life cycle list is showing.
                    if (!isTierIIFundChoiceSelected) {
                        UIModules.showAlert(ctx, "Please Select Fund Choice Option in Tier II");
                        return false;
                    }
                }

                if (llTierIIPercentageAllocation.getVisibility() == View.VISIBLE) {
                    if (totalTierIIPercentage != 100) {
                        UIModules.showAlert(ctx, "Total Percentage should be 100");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds a list dialog whose adapter reports the picked row through sendData, with fromwhere
     * as the tag. The dialog is stored in alertDialog before the size check so sendData can cancel
     * it. An empty list, for example before getPfmNames has answered, means the tap shows nothing.
     * The negative button has an empty label and no action.
     */
    private void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> lifeCycleFundModelList,
                                                 String fromwhere, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        // Inflated with a null parent because the view is handed to the dialog builder, which
        // supplies its own container.
        View convertView = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTitle = convertView.findViewById(R.id.tv_title_alert);
        tvTitle.setText(title);
        RecyclerView alertLv = convertView.findViewById(R.id.rcv_alert);
        alertLv.setLayoutManager(new LinearLayoutManager(ctx));
        IdNameSelectedAdapter adapter = new IdNameSelectedAdapter(lifeCycleFundModelList,
                getActivity(), fromwhere, itemSelected, 0);
        alertLv.setAdapter(adapter);
        builder.setView(convertView)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialog = builder.create();
        if (lifeCycleFundModelList.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Receives picks from the PFM dialogs and the option grids, told apart by forFrag; an unknown
     * tag matches no case and does nothing. The open dialog is cancelled first, whichever tag
     * arrives.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> lifeCycleFundModelList, int pos, String forFrag) {

        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (forFrag) {
            // A new PFM changes the scheme codes, so rows for the tier's current option are
            // refetched: life cycle funds for Auto, percentage rows for Active. If no option has
            // been chosen yet, the name is empty and neither request runs.
            case "tieTierIPFMSelect":
                selectedTierIPFMId = String.valueOf(lifeCycleFundModelList.get(pos).getPK_ID());
                selectedTierIPFMName = lifeCycleFundModelList.get(pos).getName();
                tieTierIPFMSelect.setText(selectedTierIPFMName);

                //------------------------------------------------------------------------------------------------------------------------------------
                if (selectedTierIFundChoiceName.equalsIgnoreCase("Auto")) {
                    getLifeCyclesBySchemePreferenceType("1");
                }

                if (selectedTierIFundChoiceName.equalsIgnoreCase("Active")) {
                    // Arguments are the PFM id, life cycle id "1", tier "1", then Constants.ack
                    // and Constants.accountType, in the order getRegSchemeNamesForActive passes
                    // them to getRegSchemeNames.
                    getRegSchemeNamesForActive(selectedTierIPFMId, "1", "1", Constants.ack,
                            Constants.accountType);
                }
                break;

            case "tieTierIIPFMSelect":
                selectedTierIIPFMId = String.valueOf(lifeCycleFundModelList.get(pos).getPK_ID());
                selectedTierIIPFMName = lifeCycleFundModelList.get(pos).getName();
                tieTierIIPFMSelect.setText(selectedTierIIPFMName);

                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                    getLifeCyclesBySchemePreferenceType("2");
                }

                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack,
                            Constants.accountType);
                }
                break;

            // Picking an option hides the notes panel, marks the option as chosen and switches
            // panels. Any name other than "Auto" takes the Active path and requests percentage
            // rows with the current PFM id.
            case "rcvTierIInvestmentOptions":
                selectedTierIFundChoiceId = String.valueOf(lifeCycleFundModelList.get(pos).getPK_ID());
                selectedTierIFundChoiceName = lifeCycleFundModelList.get(pos).getName();
                llTierINotes.setVisibility(View.GONE);

                isTierIInvestmentOptionSelected = true;

                if (selectedTierIFundChoiceName.equalsIgnoreCase("Auto")) {
                    getLifeCyclesBySchemePreferenceType("1");
                    llTierILifecycleFund.setVisibility(View.VISIBLE);
                    llTierIPercentageAllocation.setVisibility(View.GONE);
                } else {
                    llTierILifecycleFund.setVisibility(View.GONE);
                    llTierIPercentageAllocation.setVisibility(View.VISIBLE);
                    getRegSchemeNamesForActive(selectedTierIPFMId, "1", "1", Constants.ack,
                            Constants.accountType);
                }
                break;

            case "rcvTierIIInvestmentOptions":
                selectedTierIIFundChoiceId = String.valueOf(lifeCycleFundModelList.get(pos).getPK_ID());
                selectedTierIIFundChoiceName = lifeCycleFundModelList.get(pos).getName();
                llTierIINotes.setVisibility(View.GONE);

                isTierIIInvestmentOptionSelected = true;

                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                    getLifeCyclesBySchemePreferenceType("2");
                    llTierIILifecycleFund.setVisibility(View.VISIBLE);
                    llTierIIPercentageAllocation.setVisibility(View.GONE);
                } else {
                    llTierIILifecycleFund.setVisibility(View.GONE);
                    llTierIIPercentageAllocation.setVisibility(View.VISIBLE);
                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack,
                            Constants.accountType);
                }
                break;
        }
    }

    /**
     * Called by a LifeCycleFundAdapter when a fund is tapped, with tagname naming the tier. It
     * stores the fund's share rows and id, shows the amount panel and moves the check icon to the
     * tapped position. It then fills each category's amount from the fund's maximum percentage.
     * Positions above 3 leave the icons as they were.
     */
    @SuppressLint("SetTextI18n")
    public void lifeCycleOnclickItem(LifeCycleFundModel lifeCycleFundModelList, int position, String tagname,
                                     String tiperslifecycleid, int TFrom) {

        // tagname decides the tier; a tag that matches neither branch changes nothing.
        if (tagname.equalsIgnoreCase("rcvTierILifeCycleFund")) {

            selectedTierILifeCycleFund.setList(lifeCycleFundModelList.getList());

            Lifecyclefundtierone = tiperslifecycleid;

            llTierILifeCycleFundAmount.setVisibility(View.VISIBLE);
            // The amount is re-read from the field here, so the per-category amounts match what is
            // currently typed even before validation has run.
            enteredTierIFundLifeCycleAmount = tieTierIContributionAmount.getText().toString().trim();

            // Only positions 0 to 3 have an icon. The fourth icon is hidden with GONE rather than
            // INVISIBLE when another position is chosen, so it gives up its space.
            switch (position) {
                case 0:
                    ivTierILifecycleFundOne.setVisibility(View.VISIBLE);
                    ivTierILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 1:
                    ivTierILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundTwo.setVisibility(View.VISIBLE);
                    ivTierILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 2:
                    ivTierILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundThree.setVisibility(View.VISIBLE);
                    ivTierILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 3:
                    ivTierILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundFour.setVisibility(View.VISIBLE);
                    break;
            }

            // Set here so tierIValidation accepts the tier once a fund has been tapped.
            isTierIFundChoiceSelected = true;

            // The alternate assets row is shown only when the fund has exactly four share rows;
            // with three rows, the A amount view stays hidden.
            if (lifeCycleFundModelList.getList().size() == 4) {
                llTierIAlternateAssets.setVisibility(View.VISIBLE);
            } else {
                llTierIAlternateAssets.setVisibility(View.GONE);
            }

            // Each share row fills the view for its category, and a category outside E, C, G and A
            // is ignored. With an amount of 1000 and an E maximum of 50, the equity view shows the
            // rupee_symbol string followed by "500.00". With no amount entered, it shows the
            // symbol and " 0.0".
            for (int i = 0; i < lifeCycleFundModelList.getList().size(); i++) {
                switch (lifeCycleFundModelList.getList().get(i).getAssetCategory()) {
                    case "E":
                        if (enteredTierIFundLifeCycleAmount.length() == 0) {
                            tvTierIEquity.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIEquity.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) +
                                    percentageToAmountCaluclation(lifeCycleFundModelList.getList()
                                            .get(i).getMaxValue(), enteredTierIFundLifeCycleAmount));
                        }
                        break;

                    case "C":
                        if (enteredTierIFundLifeCycleAmount.length() == 0) {
                            tvTierICorpBonds.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierICorpBonds.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) +
                                    percentageToAmountCaluclation(lifeCycleFundModelList.getList()
                                            .get(i).getMaxValue(), enteredTierIFundLifeCycleAmount));
                        }
                        break;

                    case "G":
                        if (enteredTierIFundLifeCycleAmount.length() == 0) {
                            tvTierIGovtSec.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIGovtSec.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) +
                                    percentageToAmountCaluclation(lifeCycleFundModelList.getList()
                                            .get(i).getMaxValue(), enteredTierIFundLifeCycleAmount));
                        }
                        break;

                    case "A":
                        if (enteredTierIFundLifeCycleAmount.length() == 0) {
                            tvTierIAlternateAssets.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIAlternateAssets.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) +
                                    percentageToAmountCaluclation(lifeCycleFundModelList.getList()
                                            .get(i).getMaxValue(), enteredTierIFundLifeCycleAmount));
                        }
                        break;
                }
            }

            if (TFrom == 0) {
                if (selectedTierILifeCycleFund != null) {
                    selectedTierIILifeCycleFund.setList(selectedTierILifeCycleFund.getList());
                }
                final StringBuilder sb = new StringBuilder();
                if (selectedTierIILifeCycleFund.getList() != null) {

                    for (int i = 0; i < selectedTierIILifeCycleFund.getList().size(); i++) {
                        sb.append(selectedTierIILifeCycleFund.getList().get(i).getAssetCategory()
                                + " - " + selectedTierIILifeCycleFund.getList().get(i)
                                .getMaxValue() + "%" + "\t");
                        if (i == selectedTierIILifeCycleFund.getList().size()) {
                            sb.append(selectedTierIILifeCycleFund.getList().get(i)
                                    .getAssetCategory() + " - "
                                    + selectedTierIILifeCycleFund.getList().get(i).getMaxValue() + "%");
                        }
                    }
                }
                tvSameAsTierIPercentage.setText(sb);
            }
        }

        //--------------------------------------------------------------------------------------------------------------------
        if (tagname.equalsIgnoreCase("rcvTierIILifeCycleFund")) {

            Lifecyclefundtiertwo = tiperslifecycleid;
            selectedTierIILifeCycleFund.setList(lifeCycleFundModelList.getList());
            llTierIILifeCycleFundAmount.setVisibility(View.VISIBLE);
            enteredTierIIFundLifeCycleAmount = tieTierIIContributionAmount.getText().toString().trim();

            switch (position) {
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

            // Same four-row rule as Tier I.
            if (lifeCycleFundModelList.getList().size() == 4) {
                llTierIIAlternateAssets.setVisibility(View.VISIBLE);
            } else {
                llTierIIAlternateAssets.setVisibility(View.GONE);
            }

            for (int i = 0; i < lifeCycleFundModelList.getList().size(); i++) {
                switch (lifeCycleFundModelList.getList().get(i).getAssetCategory()) {
                    case "E":
                        if (enteredTierIIFundLifeCycleAmount.length() == 0) {
                            tvTierIIEquity.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIIEquity.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) +
                                    percentageToAmountCaluclation(lifeCycleFundModelList.getList()
                                            .get(i).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;

                    case "C":
                        if (enteredTierIIFundLifeCycleAmount.length() == 0) {
                            tvTierIICorpBonds.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIICorpBonds.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) +
                                    percentageToAmountCaluclation(lifeCycleFundModelList.getList()
                                            .get(i).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;

                    case "G":
                        if (enteredTierIIFundLifeCycleAmount.length() == 0) {
                            tvTierIIGovtSec.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIIGovtSec.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) +
                                    percentageToAmountCaluclation(lifeCycleFundModelList.getList()
                                            .get(i).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;

                    case "A":
                        if (enteredTierIIFundLifeCycleAmount.length() == 0) {
                            tvTierIIAlternateAssets.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) + " 0.0");
                        } else {
                            tvTierIIAlternateAssets.setText("" + ctx.getResources()
                                    .getString(R.string.rupee_symbol) +
                                    percentageToAmountCaluclation(lifeCycleFundModelList.getList()
                                            .get(i).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                }
            }
        }

    }

    /**
     * Part of ItemSelected; this fragment takes no action on it.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> list, int i, String s, String s1) {
    }

    /**
     * Called with the full row list of one tier's percentage adapter, tagged by fromWhere. The
     * selected list is replaced with the same row objects, not copies. A null or "null" percentage
     * counts as 0; any other text that does not parse makes Double.parseDouble throw. intValue
     * drops the fraction, so rows summing to 99.9 give 99 and fail validation.
     */
    public void percentageAllocationValue(List<PercentageAllocationModel> percentageAllocationModelList, String fromWhere) {

        if (fromWhere.equalsIgnoreCase("rcvTierIPercentageAllocation")) {
            selectedTierIPercentageAllocation.clear();
            selectedTierIPercentageAllocation.addAll(percentageAllocationModelList);
            totalTierIPercentage = 0;
            BigDecimal runningTierITotal = BigDecimal.ZERO;
            for (int i = 0; i < percentageAllocationModelList.size(); i++) {
                double percentage = percentageAllocationModelList.get(i).getPercentage() == null
                        || percentageAllocationModelList.get(i).getPercentage()
                        .equalsIgnoreCase("null") ? 0 : Double.parseDouble(percentageAllocationModelList.get(i).getPercentage());

                // The running total is summed exactly and cast to int once after the loop, so
                // 33.5, 33.5 and 33 give 100.
                runningTierITotal = runningTierITotal.add(BigDecimal.valueOf(percentage));
            }
            totalTierIPercentage = runningTierITotal.intValue();
            // tierIValidation parses the total back from this view, so the view text and
            // totalTierIPercentage must stay in step.
            tvTierITotalPercentage.setText(String.valueOf(totalTierIPercentage));
            // The balance can go negative: a total of 60 shows "40% remaining", and a total of 120
            // shows "-20% remaining".
            tvTierIBalancePercentage.setText((100 - totalTierIPercentage) + "% remaining");

        } else if (fromWhere.equalsIgnoreCase("rcvTierIIPercentageAllocation")) {
            selectedTierIIPercentageAllocation.clear();
            selectedTierIIPercentageAllocation.addAll(percentageAllocationModelList);
            totalTierIIPercentage = 0;
            BigDecimal runningTierIITotal = BigDecimal.ZERO;
            for (int i = 0; i < percentageAllocationModelList.size(); i++) {
                double percentage = percentageAllocationModelList.get(i).getPercentage() == null
                        || percentageAllocationModelList.get(i).getPercentage()
                        .equalsIgnoreCase("null") ? 0 : Double.parseDouble(percentageAllocationModelList.get(i).getPercentage());

                runningTierIITotal = runningTierIITotal.add(BigDecimal.valueOf(percentage));
            }
            totalTierIIPercentage = runningTierIITotal.intValue();
            tvTierIITotalPercentage.setText(String.valueOf(totalTierIIPercentage));
            tvTierIIBalancePercentage.setText((100 - totalTierIIPercentage) + "% remaining");
        }
    }

    /**
     * Factory that stores the two strings in the arguments Bundle, which the framework keeps
     * across recreation. The no-argument constructor still runs.
     */
    public static InvestmentSchemeDetails newInstance(String param1, String param2) {
        InvestmentSchemeDetails fragment = new InvestmentSchemeDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads back the strings newInstance stored. When the fragment was created without arguments,
     * they stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Only inflates the layout; all view lookups and wiring happen in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_investment_scheme_details, container, false);
    }

    /**
     * Loads the investment options and builds three lists from the same array: one with the
     * server's IsSelected flags and one per tier. A tier list marks the item whose Id equals that
     * tier's already known choice id, or falls back to IsSelected when no id is known. A choice
     * that getSchemeDetails restored before this answer is therefore kept.
     */
    private void getFundChoices() {
        if (Globals.iO(ctx)) {
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                // enqueue returns immediately, so the dismiss below runs before onResponse. The
                // lists change later, when Retrofit delivers the callback on the Android main
                // thread.
                Call<JsonArray> callPfmNames = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getFundChoices();
                callPfmNames.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            // The Gson body is turned back into text and re-parsed with org.json.
                            // A null body throws inside the try, and the exception is only
                            // printed.
                            JSONArray jsonArray = new JSONArray(response.body().toString());

                            if (jsonArray.length() > 0) {
                                // Lists are cleared only when the response has items, so an empty
                                // response keeps whatever was shown.
                                fundChoicesList.clear();
                                tierIFundChoicesList.clear();
                                tierIIFundChoicesList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                    // Id and Name are read with getString, so a missing key throws
                                    // JSONException and stops the loop; items already added stay
                                    // in the list.
                                    idNameSelectedModel.setPK_ID(jsonObject.getString("Id"));
                                    idNameSelectedModel.setName(jsonObject.getString("Name"));
                                    idNameSelectedModel.setIsSelected(jsonObject.getBoolean("IsSelected"));
                                    fundChoicesList.add(idNameSelectedModel);
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                    idNameSelectedModel.setPK_ID(jsonObject.getString("Id"));
                                    idNameSelectedModel.setName(jsonObject.getString("Name"));
                                    // Example: with selectedTierIFundChoiceId "2", only the item
                                    // whose Id is "2" is marked, whatever the server's IsSelected
                                    // says.
                                    idNameSelectedModel.setIsSelected(selectedTierIFundChoiceId.length() > 0
                                            ? jsonObject.getString("Id").equalsIgnoreCase(selectedTierIFundChoiceId)
                                            : jsonObject.getBoolean("IsSelected"));
                                    tierIFundChoicesList.add(idNameSelectedModel);
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                    idNameSelectedModel.setPK_ID(jsonObject.getString("Id"));
                                    idNameSelectedModel.setName(jsonObject.getString("Name"));
                                    idNameSelectedModel.setIsSelected(selectedTierIIFundChoiceId.length() > 0
                                            ? jsonObject.getString("Id").equalsIgnoreCase(selectedTierIIFundChoiceId)
                                            : jsonObject.getBoolean("IsSelected"));
                                    tierIIFundChoicesList.add(idNameSelectedModel);
                                }

                                // Both grids are refreshed together because both tier lists were
                                // rebuilt from this response.
                                tierIFuncdChoiceadapter.notifyDataSetChanged();
                                tierIIFuncdChoiceadapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });

                if (pd.isShowing()) pd.dismiss();
                callPfmNames.request().toString();

            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the PFM list used by both PFM dialogs. After clearing, items are inserted by index in
     * response order, so pfmList follows the array. An empty array leaves the earlier list in
     * place, and a parse error is printed and stops the filling.
     */
    private void getPfmNames() {
        if (Globals.iO(ctx)) {
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                Call<JsonArray> callPfmNames = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPfmNames();
                callPfmNames.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());

                            if (jsonArray.length() > 0) {
                                pfmList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                    idNameSelectedModel.setPK_ID(jsonObject.getString("Id"));
                                    idNameSelectedModel.setName(jsonObject.getString("Name"));
                                    idNameSelectedModel.setIsSelected(jsonObject.getBoolean("IsSelected"));
                                    pfmList.add(i, idNameSelectedModel);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });
                if (pd.isShowing()) pd.dismiss();
                callPfmNames.request().toString();

            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches the life cycle fund names and then, for each one, starts a getRegSchemeNamesForAuto
     * request for its share rows with the tier's PFM id. AccountType1 is the tier, "1" or "2", and
     * picks both the list to clear and the id to send. Three life cycles mean three more requests,
     * and a fund appears in the list only when its own request succeeds.
     */
    private void getLifeCyclesBySchemePreferenceType(String AccountType1) {

        if (Globals.iO(ctx)) {
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                // The header value is "bearer " followed by the stored access token.
                String authToken = "bearer " + Constants.Login_Constants_access_token;
                Call<JsonObject> callGetLifeCycles = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class)
                        .getLifeCyclesBySchemePreferenceType(authToken);
                callGetLifeCycles.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        //---------------------------------------------------------------------------------------------------
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Only the LifeCycles array of the response object is used.
                            JSONArray jsonArray1 = jsonObject.getJSONArray("LifeCycles");
                            int totalLifeCycles = jsonArray1.length();
                            JSONArray jsonArray = jsonObject.getJSONArray("LifeCycles");
                            if (jsonArray.length() > 0) {
                                if (AccountType1.equalsIgnoreCase("1")) {
                                    tierIFundModelArrayList.clear();
                                } else if (AccountType1.equalsIgnoreCase("2")) {
                                    tierIIFundModelArrayList.clear();
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    LifeCycleFundModel lifeCycleFundModel = new LifeCycleFundModel();
                                    lifeCycleFundModel.setPK_ID(jsonObject1.getString("Id"));
                                    lifeCycleFundModel.setName(jsonObject1.getString("Name"));
                                    String LifeCyclescheme = jsonObject1.getString("Name");
                                    if (AccountType1.equalsIgnoreCase("1")) {
                                        // Each fund model is handed to its own request and is
                                        // added to the tier list only inside that request's
                                        // response.
                                        getRegSchemeNamesForAuto(lifeCycleFundModel, selectedTierIPFMId,
                                                jsonObject1.getString("Id"), AccountType1,
                                                Constants.ack, Constants.accountType);
                                    } else if (AccountType1.equalsIgnoreCase("2")) {
                                        getRegSchemeNamesForAuto(lifeCycleFundModel, selectedTierIIPFMId,
                                                jsonObject1.getString("Id"), AccountType1,
                                                Constants.ack, Constants.accountType);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });

                if (pd.isShowing()) pd.dismiss();
                callGetLifeCycles.request().toString();

            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Same flow as getLifeCyclesBySchemePreferenceType, except that each fund is marked selected
     * when its Id equals the saved life cycle id passed in, so the restored choice shows as
     * checked. If no Id matches, every fund is unmarked.
     */
    private void getLifeCyclesBySchemePreferenceTypeGetSchemeDetails(String AccountType1, String getLifecyclefundtierone) {

        if (Globals.iO(ctx)) {
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                String authToken = "bearer " + Constants.Login_Constants_access_token;
                Call<JsonObject> callGetLifeCycles = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class)
                        .getLifeCyclesBySchemePreferenceType(authToken);
                callGetLifeCycles.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            JSONArray jsonArray1 = jsonObject.getJSONArray("LifeCycles");
                            int totalLifeCycles = jsonArray1.length();
                            JSONArray jsonArray = jsonObject.getJSONArray("LifeCycles");
                            if (jsonArray.length() > 0) {
                                if (AccountType1.equalsIgnoreCase("1")) {
                                    tierIFundModelArrayList.clear();
                                } else if (AccountType1.equalsIgnoreCase("2")) {
                                    tierIIFundModelArrayList.clear();
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    LifeCycleFundModel lifeCycleFundModel = new LifeCycleFundModel();
                                    lifeCycleFundModel.setPK_ID(jsonObject1.getString("Id"));
                                    lifeCycleFundModel.setName(jsonObject1.getString("Name"));

                                    // The comparison ignores case, and every fund gets an explicit
                                    // true or false.
                                    if (getLifecyclefundtierone.equalsIgnoreCase(jsonObject1.getString("Id"))){
                                        lifeCycleFundModel.setIsSelected(true);
                                    }else{
                                        lifeCycleFundModel.setIsSelected(false);
                                    }

                                    String LifeCyclescheme = jsonObject1.getString("Name");

                                    if (AccountType1.equalsIgnoreCase("1")) {
                                        getRegSchemeNamesForAuto(lifeCycleFundModel, selectedTierIPFMId,
                                                jsonObject1.getString("Id"), AccountType1,
                                                Constants.ack, Constants.accountType);
                                    } else if (AccountType1.equalsIgnoreCase("2")) {
                                        getRegSchemeNamesForAuto(lifeCycleFundModel, selectedTierIIPFMId,
                                                jsonObject1.getString("Id"), AccountType1,
                                                Constants.ack, Constants.accountType);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });

                if (pd.isShowing()) pd.dismiss();
                callGetLifeCycles.request().toString();

            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Fetches the share rows of one life cycle fund, sets them on the model passed in, appends
     * that model to the tier's list and refreshes the tier's adapter. An empty array adds nothing,
     * so that fund is missing from the list. Each call shows its own progress dialog and dismisses
     * it on success, on a parse failure and on a request failure.
     */
    private void getRegSchemeNamesForAuto(LifeCycleFundModel lifeCycleFundModel, String PfmId,
                                          String lifeCycleId, String accountType1, String ack,
                                          String AccountType) {
        if (Globals.iO(ctx)) {
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                Call<JsonArray> callGetRegPRANForActive = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getRegSchemeNames(PfmId, lifeCycleId, accountType1, ack, AccountType);
                callGetRegPRANForActive.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            ArrayList<LifeCycleFundShareModel> lifeCycleFundShareModels = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                // tierIFundShare or tierIIFundShare is cleared for the tier. The
                                // share rows themselves go only into the model's own list.
                                if (accountType1.equalsIgnoreCase("1")) {
                                    tierIFundShare.clear();
                                } else if (accountType1.equalsIgnoreCase("2")) {
                                    tierIIFundShare.clear();
                                }
                                if (accountType1.equalsIgnoreCase("1")) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        LifeCycleFundShareModel lifeCycleFundShareModel = new LifeCycleFundShareModel();
                                        lifeCycleFundShareModel.setAssetCategory(jsonObject.getString("AssetCategory"));
                                        lifeCycleFundShareModel.setMinValue(jsonObject.getString("MinValue"));
                                        lifeCycleFundShareModel.setMaxValue(jsonObject.getString("MaxValue"));
                                        lifeCycleFundShareModel.setSchemeDescription(jsonObject.getString("SchemeDescription"));
                                        lifeCycleFundShareModel.setSchemeCode(jsonObject.getString("SchemeCode"));
                                        lifeCycleFundShareModels.add(lifeCycleFundShareModel);
                                    }
                                    // The model is added after its rows are set, so the adapter
                                    // never sees a fund without share rows.
                                    lifeCycleFundModel.setList(lifeCycleFundShareModels);
                                    tierIFundModelArrayList.add(lifeCycleFundModel);
                                    lifeCycleFundModel.getPK_ID();
                                    // notifyDataSetChanged runs once per fund as each response
                                    // arrives, and redraws the whole list each time.
                                    tierILifeCycleFundAdapter.notifyDataSetChanged();
                                } else if (accountType1.equalsIgnoreCase("2")) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        LifeCycleFundShareModel lifeCycleFundShareModel = new LifeCycleFundShareModel();
                                        lifeCycleFundShareModel.setAssetCategory(jsonObject.getString("AssetCategory"));
                                        lifeCycleFundShareModel.setMinValue(jsonObject.getString("MinValue"));
                                        lifeCycleFundShareModel.setMaxValue(jsonObject.getString("MaxValue"));
                                        lifeCycleFundShareModel.setSchemeDescription(jsonObject.getString("SchemeDescription"));
                                        lifeCycleFundShareModel.setSchemeCode(jsonObject.getString("SchemeCode"));
                                        lifeCycleFundShareModels.add(lifeCycleFundShareModel);
                                    }
                                    lifeCycleFundModel.setList(lifeCycleFundShareModels);
                                    tierIIFundModelArrayList.add(lifeCycleFundModel);
                                    tierIILifeCycleFundAdapter.notifyDataSetChanged();
                                }
                            }
                            if (pd.isShowing()) pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) pd.dismiss();
                        } catch (Exception e) {
                            if (pd.isShowing()) pd.dismiss();
                            e.getMessage();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });

                callGetRegPRANForActive.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Builds the category-to-scheme-code map for a Tier II that mirrors an Auto Tier I. The map is
     * cleared only when the response has rows, so an empty answer keeps the codes from the
     * previous request.
     */
    private void getRegSchemeNamesForAutoSingleItem(String PfmId, String lifeCycleId, String accountType1, String ack, String AccountType) {
        if (Globals.iO(ctx)) {
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                Call<JsonArray> callGetRegPRANForActive = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getRegSchemeNames(PfmId, lifeCycleId, accountType1, ack, AccountType);
                callGetRegPRANForActive.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());

                            if (jsonArray.length() > 0) {
                                sameAsTierSchemeCodesAuto.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Only the category and the scheme code are kept; that is all
                                    // saveSchemeDetails looks up when it builds Scheme2.
                                    sameAsTierSchemeCodesAuto.put(jsonObject.getString("AssetCategory"),
                                            jsonObject.getString("SchemeCode"));
                                }
                            }
                            if (pd.isShowing()) pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) pd.dismiss();
                        } catch (Exception e) {
                            if (pd.isShowing()) pd.dismiss();
                            e.getMessage();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });

                callGetRegPRANForActive.request().toString();
            } catch (JsonIOException jsonIOException) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Builds one percentage row per scheme of the chosen PFM and tier. Each row starts from the
     * saved percentage for its category, for example tierIActiveE for an E row in tier "1". A
     * category other than E, C, G or A gets no starting percentage. An empty response keeps the
     * previous rows.
     */
    private void getRegSchemeNamesForActive(String PfmId, String lifeCycleId, String accountType1, String ack, String AccountType) {

        if (Globals.iO(ctx)) {
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> callGetRegPRANForActive = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getRegSchemeNames(PfmId, lifeCycleId, accountType1, ack, AccountType);
                callGetRegPRANForActive.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            List<LifeCycleFundShareModel> lifeCycleFundShareModels = new ArrayList<>();
                            if (jsonArray.length() > 0) {

                                // The tier's list is cleared before refilling, so a PFM or option
                                // change replaces the rows instead of adding to them.
                                if (accountType1.equalsIgnoreCase("1")) {
                                    tierIPercentageAllocationModelArrayList.clear();
                                } else if (accountType1.equalsIgnoreCase("2")) {
                                    tierIIPercentageAllocationModelArrayList.clear();
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PercentageAllocationModel percentageAllocationModel = new PercentageAllocationModel();
                                    percentageAllocationModel.setAssetCategory(jsonObject.getString("AssetCategory"));
                                    percentageAllocationModel.setMinValue(jsonObject.getString("MinValue"));
                                    percentageAllocationModel.setMaxValue(jsonObject.getString("MaxValue"));
                                    percentageAllocationModel.setSchemeDescription(jsonObject.getString("SchemeDescription"));
                                    percentageAllocationModel.setSchemeCode(jsonObject.getString("SchemeCode"));

                                    switch (jsonObject.getString("AssetCategory")) {

                                        case "E":
                                            if (accountType1.equalsIgnoreCase("1")) {
                                                percentageAllocationModel.setPercentage(tierIActiveE);
                                            } else if (accountType1.equalsIgnoreCase("2")) {
                                                percentageAllocationModel.setPercentage(tierIIActiveE);
                                            }
                                            break;
                                        case "C":
                                            if (accountType1.equalsIgnoreCase("1")) {
                                                percentageAllocationModel.setPercentage(tierIActiveC);
                                            } else if (accountType1.equalsIgnoreCase("2")) {
                                                percentageAllocationModel.setPercentage(tierIIActiveC);
                                            }
                                            break;
                                        case "G":
                                            if (accountType1.equalsIgnoreCase("1")) {
                                                percentageAllocationModel.setPercentage(tierIActiveG);
                                            } else if (accountType1.equalsIgnoreCase("2")) {
                                                percentageAllocationModel.setPercentage(tierIIActiveG);
                                            }
                                            break;
                                        case "A":
                                            if (accountType1.equalsIgnoreCase("1")) {
                                                percentageAllocationModel.setPercentage(tierIActiveA);
                                            } else if (accountType1.equalsIgnoreCase("2")) {
                                                percentageAllocationModel.setPercentage(tierIIActiveA);
                                            }
                                            break;
                                    }

                                    if (accountType1.equalsIgnoreCase("1")) {
                                        tierIPercentageAllocationModelArrayList.add(percentageAllocationModel);
                                    } else if (accountType1.equalsIgnoreCase("2")) {
                                        tierIIPercentageAllocationModelArrayList.add(percentageAllocationModel);
                                    }

                                }

                                // Only the adapter of the tier just rebuilt is refreshed.
                                if (accountType1.equalsIgnoreCase("1")) {
                                    tierIPercentageAllocationAdapter.notifyDataSetChanged();
                                } else if (accountType1.equalsIgnoreCase("2")) {
                                    tierIIPercentageAllocationAdapter.notifyDataSetChanged();
                                }
                            }
                            if (pd.isShowing()) pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) pd.dismiss();
                        } catch (Exception e) {
                            if (pd.isShowing()) pd.dismiss();
                            e.getMessage();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });

                callGetRegPRANForActive.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Builds sameAsTierSchemeCodes for a Tier II that mirrors an Active Tier I, requested with the
     * Tier I PFM id and tier "2". An empty answer keeps the previous map.
     */
    private void getRegSchemeNamesForActiveSameAsTierIISchemes(String PfmId, String lifeCycleId, String accountType1, String ack, String AccountType) {

        if (Globals.iO(ctx)) {
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                Call<JsonArray> callGetRegPRANForActive = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getRegSchemeNames(PfmId, lifeCycleId, accountType1, ack, AccountType);
                callGetRegPRANForActive.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {

                                sameAsTierSchemeCodes.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    sameAsTierSchemeCodes.put(jsonObject.getString("AssetCategory"),
                                            jsonObject.getString("SchemeCode"));
                                }
                            }
                            if (pd.isShowing()) pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) pd.dismiss();
                        } catch (Exception e) {
                            if (pd.isShowing()) pd.dismiss();
                            e.getMessage();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });

                callGetRegPRANForActive.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Restores a saved choice: checkbox state, amounts, PFMs, options, saved percentages and life
     * cycle ids. It then starts the follow-up requests that fill the option panels. Everything
     * after the contribution check runs only when a contribution amount is saved. Any exception,
     * such as a missing key for getString, stops the restore at that point and is only printed;
     * the finally block still closes the progress dialog.
     */
    private void getSchemeDetails() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonObject> getSchemeDetails = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeDetails(SuperClass.getToken(), Constants.ack);
                getSchemeDetails.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            JSONObject responseObject = new JSONObject(response.body().toString());
                            // For a two-tier account, the saved "chkschemeSameasTire1" value sets
                            // the checkbox: "Y" checks it and any other non-"null" value unchecks
                            // it. The Tier II panel and the same-as summary are then shown to
                            // match.
                            if (Constants.AccountType.equalsIgnoreCase("2")) {
                                llTierINotes.setVisibility(View.VISIBLE);
                                if (Constants.AccountType.equalsIgnoreCase("2")) {
                                    if (responseObject.getString("chkschemeSameasTire1") != null &&
                                            !responseObject.getString("chkschemeSameasTire1")
                                                    .equalsIgnoreCase("null")) {
                                        if (responseObject.getString("chkschemeSameasTire1")
                                                .equalsIgnoreCase("Y")) {

                                            checkedCheckedTextview();
                                        } else {
                                            uncheckedCheckedTextview();
                                        }
                                    }
                                    tvAccountType.setText("Tier I & II");
                                    if (ctvSameAsTierI.isChecked()) {
                                        llTierIIDetails.setVisibility(View.GONE);
                                        llSameAsTierIStaticData.setVisibility(View.VISIBLE);
                                    } else {
                                        llTierIIDetails.setVisibility(View.VISIBLE);
                                        llSameAsTierIStaticData.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvAccountType.setText("Tier I");
                                    cdvTierII.setVisibility(View.GONE);
                                    llTierIINotes.setVisibility(View.VISIBLE);
                                    cdvTierI.setVisibility(View.VISIBLE);
                                }

                            }
                            //----------------------------------------------------------------------------------------------------------------------------------------
                            if (responseObject.getString("contribution_amount").equalsIgnoreCase("null") ||
                                    responseObject.getString("contribution_amount").equalsIgnoreCase("0") ||
                                    responseObject.getString("contribution_amount").length() == 0) {
                                // Reached when contribution_amount is "null", "0" or empty text,
                                // which means nothing has been saved. Only the notes are shown,
                                // and the fields keep their current values.
                                llTierINotes.setVisibility(View.VISIBLE);
                                if (Constants.AccountType.equalsIgnoreCase("2")) {
                                    llTierIINotes.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Both notes panels are hidden once a saved contribution exists.
                                // The amount fields are filled only when the saved values are
                                // neither empty nor "null".
                                llTierINotes.setVisibility(View.GONE);
                                llTierIINotes.setVisibility(View.GONE);
                                if (responseObject.getString("contribution_amount").length() > 0) {
                                    if (!responseObject.getString("contribution_amount").equalsIgnoreCase("null")) {
                                        tieTierIContributionAmount.setText(responseObject.getString("contribution_amount"));
                                    }
                                }
                                // contribution_amountT2 is read for every account type, so a
                                // single-tier account still fills the hidden Tier II field.
                                if (responseObject.getString("contribution_amountT2").length() > 0) {
                                    if (!responseObject.getString("contribution_amountT2").equalsIgnoreCase("null")) {
                                        tieTierIIContributionAmount.setText(responseObject.getString("contribution_amountT2"));
                                    }
                                }
                                // Tier I PFM: a "null" name puts the R.string.select text back
                                // into the field, which tierIValidation treats as not chosen. An
                                // empty name leaves the field as it is.
                                selectedTierIPFMId = responseObject.getString("TierOneFundCodeOpted");
                                selectedTierIPFMName = responseObject.getString("TierOneFundCodeOptedDes");

                                if ((selectedTierIPFMName = responseObject.getString("TierOneFundCodeOptedDes")).
                                        length() > 0) {
                                    if (!selectedTierIPFMName.equalsIgnoreCase("null")) {
                                        tieTierIPFMSelect.setText(selectedTierIPFMName);
                                    } else {
                                        tieTierIPFMSelect.setText(ctx.getResources().getString(R.string.select));
                                    }
                                }
                                // The saved option id is taken as it is, and the name is derived
                                // from it below.
                                selectedTierIFundChoiceId = responseObject.getString("TierOneInvestmentChoice");
                                //==================================================================================================================================================
                                for (int i = 0; i < tierIFundChoicesList.size(); i++) {
                                    // If the fund choices have already loaded, the saved option is
                                    // marked here; otherwise getFundChoices marks it later from
                                    // selectedTierIFundChoiceId.
                                    if (((IdNameSelectedModel) tierIFundChoicesList.get(i)).getPK_ID().equalsIgnoreCase(selectedTierIFundChoiceId)) {
                                        ((IdNameSelectedModel) tierIFundChoicesList.get(i)).setIsSelected(true);
                                    } else {
                                        ((IdNameSelectedModel) tierIFundChoicesList.get(i)).setIsSelected(false);
                                    }
                                }
                                //==================================================================================================================================================
                                if (selectedTierIFundChoiceId.equalsIgnoreCase("1")) {
                                    // Saved id "1" maps to "Active" and "2" to "Auto". Any other
                                    // id keeps the previous name, and the branch below then takes
                                    // the Active path unless that previous name was Auto.
                                    selectedTierIFundChoiceName = "Active";
                                } else if (selectedTierIFundChoiceId.equalsIgnoreCase("2")) {
                                    selectedTierIFundChoiceName = "Auto";
                                }
                                tierIFuncdChoiceadapter.notifyDataSetChanged();

                                if (Constants.AccountType.equalsIgnoreCase("2")) {
                                    // The Tier II option is restored only for two-tier accounts;
                                    // for other accounts selectedTierIIFundChoiceName keeps its
                                    // current value.
                                    selectedTierIIFundChoiceId = responseObject.getString("TierTwoInvestmentChoice");

                                    //==================================================================================================================================================
                                    for (int i = 0; i < tierIIFundChoicesList.size(); i++) {
                                        if (((IdNameSelectedModel) tierIIFundChoicesList.get(i)).getPK_ID().equalsIgnoreCase(selectedTierIIFundChoiceId)) {
                                            ((IdNameSelectedModel) tierIIFundChoicesList.get(i)).setIsSelected(true);
                                        } else {
                                            ((IdNameSelectedModel) tierIIFundChoicesList.get(i)).setIsSelected(false);
                                        }
                                    }
                                    //==================================================================================================================================================
                                    if (selectedTierIIFundChoiceId.equalsIgnoreCase("1")) {
                                        selectedTierIIFundChoiceName = "Active";
                                    } else if (selectedTierIIFundChoiceId.equalsIgnoreCase("2")) {
                                        selectedTierIIFundChoiceName = "Auto";
                                    }
                                    tierIIFuncdChoiceadapter.notifyDataSetChanged();
                                }
                                //----------------------------------------------------------------------------------------------------------------------------------------
                                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto") ||
                                        selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                                    // The Tier II flag follows the restored name and is true only
                                    // for "Auto" or "Active".
                                    isTierIIInvestmentOptionSelected = true;
                                } else {
                                    isTierIIInvestmentOptionSelected = false;
                                }
                                //----------------------------------------------------------------------------------------------------------------------------------------
                                if (Constants.AccountType.equalsIgnoreCase("2")) {
                                    // The Tier II PFM follows the same placeholder rule as Tier I.
                                    selectedTierIIPFMId = responseObject.getString("TierTwoFundCodeOpted");
                                    if ((selectedTierIIPFMName = responseObject.getString("TierTwoFundCodeOptedDes")).
                                            length() > 0) {
                                        if (!selectedTierIIPFMName.equalsIgnoreCase("null")) {
                                            tieTierIIPFMSelect.setText(selectedTierIIPFMName);
                                        } else {
                                            tieTierIIPFMSelect.setText(ctx.getResources().getString(R.string.select));
                                        }
                                    }
                                }
                                // Tier I's option is treated as chosen whenever a saved
                                // contribution exists, without checking the saved id.
                                isTierIInvestmentOptionSelected = true;
                                // Both saved life cycle ids are kept only for marking funds and
                                // are not copied into Lifecyclefundtierone or
                                // Lifecyclefundtiertwo. Those change only when a fund is tapped.
                                getLifecyclefundtierone = responseObject.getString("Lifecyclefundtierone");
                                getLifecyclefundtiertwo = responseObject.getString("Lifecyclefundtiertwo");

                                //-------------------------------------------------------------------------------
                                if (selectedTierIFundChoiceName.equalsIgnoreCase("Auto")) {
                                    // Auto reloads the life cycle list with the saved id marked.
                                    // Any other name shows the percentage panel and reloads rows
                                    // for the saved PFM.
                                    getLifeCyclesBySchemePreferenceTypeGetSchemeDetails("1",
                                            getLifecyclefundtierone);
                                    llTierILifecycleFund.setVisibility(View.VISIBLE);
                                    llTierIPercentageAllocation.setVisibility(View.GONE);
                                    isTierIFundChoiceSelected = false;
                                } else {
                                    llTierILifecycleFund.setVisibility(View.GONE);
                                    llTierIPercentageAllocation.setVisibility(View.VISIBLE);
                                    getRegSchemeNamesForActive(selectedTierIPFMId, "1", "1", Constants.ack, Constants.accountType);
                                }

                                // Tier II Auto reloads its own list only when the saved same-as
                                // flag is neither "null" nor "Y"; a mirrored Tier II keeps its
                                // summary instead. Any name other than "Auto", including an empty
                                // one, requests Tier II percentage rows.
                                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                                    if (!responseObject.getString("chkschemeSameasTire1")
                                            .equalsIgnoreCase("null") && !responseObject.getString("chkschemeSameasTire1")
                                            .equalsIgnoreCase("Y")) {
                                        getLifeCyclesBySchemePreferenceTypeGetSchemeDetails("2",
                                                getLifecyclefundtiertwo);
                                        llTierIILifecycleFund.setVisibility(View.VISIBLE);
                                        llTierIIPercentageAllocation.setVisibility(View.GONE);
                                        isTierIIFundChoiceSelected = false;
                                    }
                                } else {
                                    llTierIILifecycleFund.setVisibility(View.GONE);
                                    llTierIIPercentageAllocation.setVisibility(View.VISIBLE);
                                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack, Constants.accountType);
                                }

                                // These saved percentages are set after the Active requests above
                                // were started. Those callbacks run on the main thread only after
                                // this handler returns, so the new rows read these values.
                                if (responseObject.getString("E").equalsIgnoreCase("null") ||
                                        responseObject.getString("E").length() == 0) {
                                    tierIActiveE = "0";
                                } else {
                                    tierIActiveE = responseObject.getString("E");
                                }
                                //---------------------------------------------------------------------------------
                                if (responseObject.getString("G").equalsIgnoreCase("null") ||
                                        responseObject.getString("G").length() == 0) {
                                    tierIActiveG = "0";
                                } else {
                                    tierIActiveG = responseObject.getString("G");
                                }
                                //---------------------------------------------------------------------------------
                                if (responseObject.getString("C").equalsIgnoreCase("null") ||
                                        responseObject.getString("C").length() == 0) {
                                    tierIActiveC = "0";
                                } else {
                                    tierIActiveC = responseObject.getString("C");
                                }
                                //----------------------------------------------------------------------------------
                                if (responseObject.getString("A").equalsIgnoreCase("null") ||
                                        responseObject.getString("A").length() == 0) {
                                    tierIActiveA = "0";
                                } else {
                                    tierIActiveA = responseObject.getString("A");
                                }

                                // Cleared here so that later resumes keep the restored and edited
                                // values.
                                shouldExecuteOnResume = false;

                                if (ctvSameAsTierI != null) {
                                    if ((responseObject.getString("chkschemeSameasTire1")) != null &&
                                            !responseObject.getString("chkschemeSameasTire1").equalsIgnoreCase("null")) {
                                        if (responseObject.getString("chkschemeSameasTire1").equalsIgnoreCase("Y")) {
                                            // For a mirrored Active Tier II, the saved E2, G2 and
                                            // C2 values become the Tier II starting percentages,
                                            // and the summary lists them in E, G, C order. E2 50,
                                            // G2 30 and C2 20 read "\t E - 50%\t\t G - 30%\t\t C -
                                            // 20%\t". A mirrored Auto Tier II leaves the summary
                                            // as it was.
                                            checkedCheckedTextview();
                                            tvSameAsTierIInvestmentOption.setText(selectedTierIIFundChoiceName);

                                            if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {

                                            } else if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                                                if (responseObject.getString("E2").equalsIgnoreCase("null") ||
                                                        responseObject.getString("E2").length() == 0) {
                                                    tierIIActiveE = "0";
                                                } else {
                                                    tierIIActiveE = responseObject.getString("E2");
                                                }
                                                //---------------------------------------------------------------------------------
                                                if (responseObject.getString("G2").equalsIgnoreCase("null") ||
                                                        responseObject.getString("G2").length() == 0) {
                                                    tierIIActiveG = "0";
                                                } else {
                                                    tierIIActiveG = responseObject.getString("G2");
                                                }
                                                //---------------------------------------------------------------------------------
                                                if (responseObject.getString("C2").equalsIgnoreCase("null") ||
                                                        responseObject.getString("C2").length() == 0) {
                                                    tierIIActiveC = "0";
                                                } else {
                                                    tierIIActiveC = responseObject.getString("C2");
                                                }

                                                final StringBuilder sb = new StringBuilder();
                                                sb.append("\t E - " + tierIIActiveE + "%" + "\t");
                                                sb.append("\t G - " + tierIIActiveG + "%" + "\t");
                                                sb.append("\t C - " + tierIIActiveC + "%" + "\t");

                                                tvSameAsTierIPercentage.setText(sb);
                                            }
                                        } else if (responseObject.getString("chkschemeSameasTire1").equalsIgnoreCase("N")) {
                                            uncheckedCheckedTextview();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the dialog whether the restore finished or stopped on an
                            // exception.
                            if (pd.isShowing()) pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });

                getSchemeDetails.request().toString();
            } catch (JsonIOException jsonIOException) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * The checked state and the icon are set together because the click listener does not toggle
     * the view itself. Other code reads isChecked to decide what to show and what to send.
     */
    private void checkedCheckedTextview() {
        ctvSameAsTierI.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources()
                .getDrawable(R.drawable.ic_checkbox_marked), null, null, null);
        ctvSameAsTierI.setChecked(true);
    }

    private void uncheckedCheckedTextview() {
        ctvSameAsTierI.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources()
                .getDrawable(R.drawable.ic_uncheck_checkbox_blank_outline), null, null, null);
        ctvSameAsTierI.setChecked(false);
    }

    private void saveSchemeDetails() {

        if (Globals.iO(ctx)) {

            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveSchemeDetailsReqObject = new JsonObject();

            try {
                saveSchemeDetailsReqObject.addProperty("AckNumber", Constants.ack);
                saveSchemeDetailsReqObject.addProperty("AccountType", Constants.AccountType);
                saveSchemeDetailsReqObject.addProperty("TierOneFundCodeOpted", selectedTierIPFMId);
                saveSchemeDetailsReqObject.addProperty("TierOneInvestmentChoice", selectedTierIFundChoiceId);
                saveSchemeDetailsReqObject.addProperty("TierTwoFundCodeOpted", selectedTierIIPFMId);
                saveSchemeDetailsReqObject.addProperty("TierTwoInvestmentChoice", selectedTierIIFundChoiceId);
                saveSchemeDetailsReqObject.addProperty("contribution_amount", enteredTierIFundLifeCycleAmount);

                // A single-tier account sends "0" as the Tier II amount instead of whatever is in
                // the Tier II field.
                if (Constants.AccountType.equalsIgnoreCase("1")) {
                    saveSchemeDetailsReqObject.addProperty("contribution_amountT2", "0");
                } else {
                    saveSchemeDetailsReqObject.addProperty("contribution_amountT2", enteredTierIIFundLifeCycleAmount);
                }

                // Active sends the fixed life cycle id "1", the same value used when asking for
                // Active scheme rows; Auto sends the id of the fund last tapped. For a single-tier
                // account, Lifecyclefundtiertwo is sent empty.
                if (selectedTierIFundChoiceName.equalsIgnoreCase("Active")) {
                    saveSchemeDetailsReqObject.addProperty("Lifecyclefundtierone", "1");
                } else {
                    saveSchemeDetailsReqObject.addProperty("Lifecyclefundtierone",
                            Lifecyclefundtierone);
                }

                if (Constants.AccountType.equalsIgnoreCase("2")) {
                    if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                        saveSchemeDetailsReqObject.addProperty("Lifecyclefundtiertwo", "1");
                    } else {
                        saveSchemeDetailsReqObject.addProperty("Lifecyclefundtiertwo",
                                Lifecyclefundtiertwo);
                    }
                } else {
                    saveSchemeDetailsReqObject.addProperty("Lifecyclefundtiertwo", "");
                }

                // The checkbox state is sent as "Y" or "N", and getSchemeDetails reads the same
                // key back to restore it.
                if (ctvSameAsTierI.isChecked()) {
                    saveSchemeDetailsReqObject.addProperty("chkschemeSameasTire1", "Y");
                } else {
                    saveSchemeDetailsReqObject.addProperty("chkschemeSameasTire1", "N");
                }

                // Both arrays are added to the request even when they are empty.
                final JsonArray jsonArraySchemeTierI = new JsonArray();
                final JsonArray jsonArraySchemeTierII = new JsonArray();

                // For Auto, each share row's maximum is sent as its Percentage. If no fund was
                // tapped, the list is null or empty and Scheme goes out empty.
                if (selectedTierIFundChoiceName.equalsIgnoreCase("Auto")) {
                    if (selectedTierILifeCycleFund.getList() != null) {
                        if (selectedTierILifeCycleFund.getList().size() > 0) {
                            for (int i = 0; i < selectedTierILifeCycleFund.getList().size(); i++) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("AccountType", "1");
                                jsonObject.addProperty("SchemeCode", selectedTierILifeCycleFund.getList().get(i).getSchemeCode());
                                jsonObject.addProperty("Percentage", selectedTierILifeCycleFund.getList().get(i).getMaxValue());
                                jsonObject.addProperty("MinValue", selectedTierILifeCycleFund.getList().get(i).getMinValue());
                                jsonObject.addProperty("MaxValue", selectedTierILifeCycleFund.getList().get(i).getMaxValue());
                                jsonArraySchemeTierI.add(jsonObject);
                            }
                        }
                    }
                    /* ------------------------------------------------------------------------------ */
                } else {
                    // For Active, only the text "null" is replaced by "0"; any other percentage
                    // text is sent unchanged.
                    for (int i = 0; i < selectedTierIPercentageAllocation.size(); i++) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("AccountType", "1");
                        jsonObject.addProperty("SchemeCode", ((PercentageAllocationModel)
                                selectedTierIPercentageAllocation.get(i)).getSchemeCode());

                        if (((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i))
                                .getPercentage().equalsIgnoreCase("null")) {
                            jsonObject.addProperty("Percentage", "0");
                        } else {
                            jsonObject.addProperty("Percentage", ((PercentageAllocationModel)
                                    selectedTierIPercentageAllocation.get(i)).getPercentage());
                        }
                        //-----------------------------------------------------------------------------------------------
                        jsonObject.addProperty("MinValue", ((PercentageAllocationModel)
                                selectedTierIPercentageAllocation.get(i)).getMinValue());
                        jsonObject.addProperty("MaxValue", ((PercentageAllocationModel)
                                selectedTierIPercentageAllocation.get(i)).getMaxValue());
                        //-----------------------------------------------------------------------------------------------
                        jsonArraySchemeTierI.add(jsonObject);
                    }
                }

                // Scheme2 is filled only while the Tier II card is visible, so a single-tier
                // account sends an empty Scheme2 array.
                if (cdvTierII.getVisibility() == View.VISIBLE) {
                    if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                        if (ctvSameAsTierI.isChecked()) {
                            if (selectedTierILifeCycleFund.getList().size() > 0) {
                                for (int i = 0; i < selectedTierILifeCycleFund.getList().size(); i++) {
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("AccountType", "2");
                                    jsonObject.addProperty("SchemeCode", (String) sameAsTierSchemeCodesAuto.
                                            get(selectedTierILifeCycleFund.getList().get(i).getAssetCategory()));
                                    jsonObject.addProperty("Percentage", selectedTierILifeCycleFund.getList().get(i).getMaxValue());
                                    jsonObject.addProperty("MinValue", selectedTierILifeCycleFund.getList().get(i).getMinValue());
                                    jsonObject.addProperty("MaxValue", selectedTierILifeCycleFund.getList().get(i).getMaxValue());

                                    if (sameAsTierSchemeCodesAuto.get(selectedTierILifeCycleFund.getList().get(i)
                                            .getAssetCategory()) != null) {
                                        jsonArraySchemeTierII.add(jsonObject);
                                    }
                                }
                            }
                        } else {
                            // Without mirroring, Tier II sends the rows of the fund tapped in the
                            // Tier II list, with their own scheme codes.
                            if (selectedTierIILifeCycleFund.getList() != null) {
                                for (int i = 0; i < selectedTierIILifeCycleFund.getList().size(); i++) {
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("AccountType", "2");
                                    jsonObject.addProperty("SchemeCode", selectedTierIILifeCycleFund.getList().get(i).getSchemeCode());
                                    jsonObject.addProperty("Percentage", selectedTierIILifeCycleFund.getList().get(i).getMaxValue());
                                    jsonObject.addProperty("MinValue", selectedTierIILifeCycleFund.getList().get(i).getMinValue());
                                    jsonObject.addProperty("MaxValue", selectedTierIILifeCycleFund.getList().get(i).getMaxValue());
                                    jsonArraySchemeTierII.add(jsonObject);
                                }
                            }
                        }
                        // ----------------------------------------------------------------------------------
                    } else {
                        if (ctvSameAsTierI.isChecked()) {
                            for (int i = 0; i < selectedTierIPercentageAllocation.size(); i++) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("AccountType", "2");
                                jsonObject.addProperty("SchemeCode", (String) sameAsTierSchemeCodes.get(((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getAssetCategory()));
                                if (((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getPercentage().equalsIgnoreCase("null")) {
                                    jsonObject.addProperty("Percentage", "0");
                                } else {
                                    jsonObject.addProperty("Percentage", ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getPercentage());
                                }
                                //-----------------------------------------------------------------------------------------------
                                jsonObject.addProperty("MinValue", ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getMinValue());
                                jsonObject.addProperty("MaxValue", ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getMaxValue());
                                //-----------------------------------------------------------------------------------------------
                                if (sameAsTierSchemeCodes.get(((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getAssetCategory()) != null) {
                                    jsonArraySchemeTierII.add(jsonObject);
                                }
                            }
                        } else {
                            for (int i = 0; i < selectedTierIIPercentageAllocation.size(); i++) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("AccountType", "2");
                                jsonObject.addProperty("SchemeCode", ((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i)).getSchemeCode());

                                if (((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i)).getPercentage().equalsIgnoreCase("null")) {
                                    jsonObject.addProperty("Percentage", "0");
                                } else {
                                    jsonObject.addProperty("Percentage", ((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i)).getPercentage());
                                }

                                jsonObject.addProperty("MinValue", ((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i)).getMinValue());
                                jsonObject.addProperty("MaxValue", ((PercentageAllocationModel) selectedTierIIPercentageAllocation.get(i)).getMaxValue());
                                jsonArraySchemeTierII.add(jsonObject);
                            }
                        }
                        //-----------------------------------------------------------------------------------------------
                    }
                }

                saveSchemeDetailsReqObject.add("Scheme", jsonArraySchemeTierI);
                saveSchemeDetailsReqObject.add("Scheme2", jsonArraySchemeTierII);
                // objKCPLLog comes from Globals.KCPLLogRetrofit and is sent with every save.
                saveSchemeDetailsReqObject.add("objKCPLLog",Globals.KCPLLogRetrofit(ctx));

                saveSchemeDetailsReqObject.toString();
                //--------------------------------------------------------------------------------------------------------------------------------------
                Call<JsonObject> callSaveSchemeDetails =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class)
                                .saveSchemeDetails(SuperClass.getToken(), saveSchemeDetailsReqObject);

                callSaveSchemeDetails.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A response without a body only closes the dialog; nothing is shown to
                        // the user.
                        if (response.body() == null) {
                            if (pd.isShowing()) pd.dismiss();
                            return;
                        }
                        response.body().toString();
                        try {
                            JSONObject responseObject =
                                    new JSONObject(response.body().toString());
                            String errorCode = responseObject.getString("ErrorCode");
                            // ErrorCode "0" means success: the reload flag is set and a broadcast
                            // with action "data_three" and extra data "Scheme Details" is sent
                            // through the activity. Any other code shows the server's ErrorMessage
                            // and leaves this screen as it is.
                            if (errorCode.equals("0")) {
                                shouldExecuteOnResume = true;
                                Intent intent = new Intent("data_three");
                                intent.putExtra("data", "Scheme Details");
                                getActivity().sendBroadcast(intent);
                            } else {
                                UIModules.showAlert(ctx, responseObject.getString("ErrorMessage"));
                            }
                            //-----------------------------------------------------------------------------------
                            if (pd.isShowing()) pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });

                callSaveSchemeDetails.request().toString();

            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Converts a percentage of the entered amount into a two-decimal string: amount 1500 and
     * percentage 25 give 1500 × 25 / 100 = 375, returned as "375.00". String.format uses the
     * default locale, so the decimal separator follows the device settings. A null argument
     * returns "0.0", and text that is not a number makes Double.parseDouble throw.
     */
    private String percentageToAmountCaluclation(String percentage, String fundLifeCycleAmount) {

        if (percentage != null && fundLifeCycleAmount != null) {
            double amount = Double.parseDouble(fundLifeCycleAmount), calculatedAmount;
            calculatedAmount = (amount * Double.parseDouble(percentage)) / 100;

            return String.format("%.2f", calculatedAmount);
        }
        return "0.0";
    }
}
