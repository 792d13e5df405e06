/*
 * Runs a form for choosing a pension fund, an investment option and, for the Auto option, a
 * life-cycle fund, then loads the matching schemes and posts their allocation percentages.
 * onViewCreated binds the views, fills the subscriber details from
 * Constants.tTwoActivationJsonObject and starts three AsyncTasks that fill the static pick lists.
 * Tapping a picker opens a list dialog, and the choice comes back through sendData. Once a
 * selection is complete, sendData starts GetSchemes, and dataPresent lays out its reply either in
 * the Active table of editable percentages or in the Auto table of read-only ones. schemeJsonArray
 * is the shared state: findSum (Active) or dataPresent (Auto) writes each entry's SchemeValue, and
 * saveSchemeDetails turns it into the text that SaveTierIISchemeDetails posts. When
 * Constants.CurrentSelection is above 1, GetTierIISchemeDetails refills the form from the saved
 * details.
 */
package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ItemSelected so the picker adapter can hand a chosen row back through sendData; the
 * fragment passes itself as that callback through the itemSelected field.
 */
public class TireTwoSchemeFragment extends Fragment implements ItemSelected {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Host activity, set at the start of onViewCreated; every AsyncTask below uses it for progress
     * dialogs, alerts and device details, so no task may start before it is assigned.
     */
    public FragmentActivity ctx;

    /**
     * Percentage inputs for up to four Active schemes, in the order of the scheme array; each gets
     * a Validator input filter and a TextWatcher that checks the row's MinValue and MaxValue.
     */
    public EditText etActivePercentageOne, etActivePercentageTwo, etActivePercentageThree, etActivePercentageFour;
    /**
     * Picker labels, subscriber detail labels and the per-row scheme name and range labels; the
     * Auto range labels also hold the percentage that dataPresent copies into each entry's
     * SchemeValue.
     */
    public TextView tvMySpinnerDialogPFM,tvMySpinnerDialogInvestOption,tvMySpinnerDialogTypeOfLifeCycleFund,tvPRAN,tvDOB,tvSubscriberName,
            tvFathersName,tvAcknowledgmentNumber,tvNodalOfficeBranch,tvNoteText,tvActiveSchemeNameHeaddingOne,tvActiveSchemeNameHeaddingTwo,
            tvActiveSchemeNameHeaddingThree,tvActiveSchemeNameHeaddingFour,tvActivePercentageRangeOne,tvActivePercentageRangeTwo,
            tvActivePercentageRangeThree,tvActivePercentageRangeFour,tvAutoSchemeNameHeaddingOne,tvAutoSchemeNameHeaddingTwo,
            tvAutoSchemeNameHeaddingThree,tvAutoSchemeNameHeaddingFour, tvAutoPercentageRangeOne,tvAutoPercentageRangeTwo,
            tvAutoPercentageRangeThree,tvAutoPercentageRangeFour;

    /**
     * btnAction validates and saves the form; btnClear resets the pickers and labels.
     */
    public Button btnAction,btnClear;
    /**
     * Rows one to four of each table are shown or hidden by dataPresent to match the number of
     * schemes returned; the life-cycle row is shown for Auto and hidden for Active.
     */
    public TableRow tblRowTypeOfLifeCycleFund, tblRowAutoOne,tblRowAutoTwo, tblRowAutoThree, tblRowAutoFour,
                     tblRowActiveOne,tblRowActiveTwo, tblRowActiveThree, tblRowActiveFour;
    /**
     * Only one of the two tables is visible after schemes load, chosen by the investment option.
     */
    public TableLayout tblAuto,tblActive;

    /**
     * Current picks. Ids are kept as strings: picker ids come from int values through
     * String.valueOf, while GetTierIISchemeDetails fills them from string fields of the saved
     * record.
     */
    public String send_pfm_name,send_pfm_id,send_investment_option_name, send_investment_option_id, send_type_of_lifecycle_fund_id,
            send_type_of_lifecycle_fund_name;
    /**
     * PRAN and acknowledgment number come from the activation JSON. Scheme bounds are kept as the
     * server text, so alerts show them unchanged, and are parsed to float only when a percentage
     * is checked.
     */
    private String send_pran,send_acknowledgment_number,activeMinOne,activeMaxOne,activeMinTwo,activeMaxTwo,activeMinThree,activeMaxThree,activeMinFour,activeMaxFour;

    /**
     * Static lists shared by every instance of this fragment; each loader clears its list and then
     * refills it, and a picker dialog opens only when its list has items.
     */
    public static List<IdNameSelectedModel> pfmNamesList = new ArrayList<>();
    public static List<IdNameSelectedModel> fundChoiceList = new ArrayList<>();
    public static List<IdNameSelectedModel> lifeCyclesBySchemePreferenceTypeList = new ArrayList<>();
    /**
     * Number of entries in the last scheme array given to dataPresent; it picks which rows are
     * visible and which branch of findSum runs.
     */
    private int schemeArraylength;
    /**
     * Scheme entries as received, later given a SchemeValue per entry; saveSchemeDetails reads
     * InvestmentSchemeCode, SchemeValue, MinValue and MaxValue from each one.
     */
    private JSONArray schemeJsonArray;
    /**
     * JSON list text built by saveSchemeDetails and sent as one form field by
     * SaveTierIISchemeDetails.
     */
    public String SchemeDetailsList2;

    /**
     * Set to this in onViewCreated before any picker listener is registered, so the adapter always
     * gets a non-null callback.
     */
    public TireTwoSchemeFragment itemSelected;
    /**
     * Most recent picker dialog; sendData cancels it once a row is picked.
     */
    public AlertDialog alertDialog;


    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * values for a new instance go through newInstance instead.
     */
    public TireTwoSchemeFragment() {
        new ArrayList<>();
    }

    /**
     * Puts both strings in the arguments Bundle so they survive recreation, unlike constructor
     * parameters, and onCreate reads them back.
     */
    public static TireTwoSchemeFragment newInstance(String param1, String param2) {
        TireTwoSchemeFragment fragment = new TireTwoSchemeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fresh list dialog on every tap. whichTvClicked must be one of the tags matched by
     * the case labels in sendData, or a pick changes nothing; commingFromScreen becomes the dialog
     * title.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> listData, final String whichTvClicked, String commingFromScreen) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the dialog, not a view in this layout, will hold the
        // view.
        final View mView = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);

        TextView tvTitle = mView.findViewById(R.id.tv_title_alert);
        tvTitle.setText(commingFromScreen);

        RecyclerView rcv_alert = mView.findViewById(R.id.rcv_alert);
        rcv_alert.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The whichTvClicked tag and the itemSelected callback go to the adapter; a tapped row
        // ends up in sendData together with this tag.
        IdNameSelectedAdapter commonAlertAdapter = new IdNameSelectedAdapter(listData, getActivity(), whichTvClicked ,itemSelected,0);
        rcv_alert.setAdapter(commonAlertAdapter);

        // Negative button that only dismisses the dialog, with an empty label.
        mBuilder.setView(mView)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog is stored even when it is not shown; with an empty list, for example before
        // its loader has answered, a tap on the picker shows nothing.
        alertDialog = mBuilder.create();
        if(listData.size() > 0)
            alertDialog.show();

    }

    /**
     * Applies a picker choice. The tag says which picker was used, and each branch resets the
     * fields that depend on it, so a later step never runs with schemes from an earlier choice.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> list, int position,String whichTvClicked ) {
        // Closes the picker dialog first, so the layout changes below are not covered by it.
        if (alertDialog!=null)
            alertDialog.cancel();
        switch (whichTvClicked)
        {
            // A new fund invalidates any loaded schemes, so both tables and the note are hidden
            // and the investment option label goes back to the select text. The stored investment
            // option id and name are not cleared here.
            case "tvMySpinnerDialogPFM":
                tblRowTypeOfLifeCycleFund.setVisibility(View.GONE);
                tvMySpinnerDialogInvestOption.setText(this.getActivity().getResources().getString(R.string.select));

                // position indexes the list the adapter was given, which is the same static list
                // the picker opened with.
                send_pfm_name = list.get(position).getName();
                send_pfm_id = String.valueOf(list.get(position).getId());
                tvMySpinnerDialogPFM.setText(send_pfm_name);
                tblActive.setVisibility(View.GONE);
                tblAuto.setVisibility(View.GONE);
                tvNoteText.setVisibility(View.GONE);
                break;

            // Storing the option and then showing the life-cycle row; whether the life-cycle
            // picker itself stays visible depends on the option name below.
            case "tvMySpinnerDialogInvestOption":
                send_investment_option_name = list.get(position).getName();
                send_investment_option_id = String.valueOf(list.get(position).getId());
                tvMySpinnerDialogInvestOption.setText(send_investment_option_name);

                tblRowTypeOfLifeCycleFund.setVisibility(View.VISIBLE);
                tvNoteText.setVisibility(View.GONE);
                tblAuto.setVisibility(View.GONE);
                tvNoteText.setVisibility(View.GONE);
                // Resets the life-cycle label, so an earlier Auto choice is not carried into a new
                // option.
                tvMySpinnerDialogTypeOfLifeCycleFund.setText(this.getActivity().getResources().getString(R.string.select));
                // Active needs no further choice, so schemes are fetched now with ioption set to
                // the investment option id. For example, pran P, fund 3 and option 1 give the base
                // URL followed by /?pran=P&pfund=3&ioption=1&ackNumber=A&accountType=2.
                if (send_investment_option_name.equals("Active")) {
                    // The life-cycle row was made visible above; for Active only its picker label
                    // is hidden.
                    tvMySpinnerDialogTypeOfLifeCycleFund.setVisibility(View.GONE);
                    StringBuilder urlBuild = new StringBuilder();
                    urlBuild.append(ApiURLs.TIER_TWO_ACTIVATION_GET_SCHEME_NAMES);
                    urlBuild.append("/?pran=" + send_pran);
                    urlBuild.append("&pfund=" + send_pfm_id);
                    urlBuild.append("&ioption=" + send_investment_option_id);
                    urlBuild.append("&ackNumber=");
                    urlBuild.append(send_acknowledgment_number);
                    urlBuild.append("&accountType=2");
                    // The "Active" tag makes dataPresent fill the editable table.
                    new GetSchemes("Active").execute(urlBuild.toString());
                }
                else if (send_investment_option_name.equals("Auto")) {
                    tblActive.setVisibility(View.GONE);
                    tvMySpinnerDialogTypeOfLifeCycleFund.setVisibility(View.VISIBLE);
                }
                break;

            // For Auto the scheme request uses the life-cycle fund id as ioption in place of the
            // investment option id, while pran, pfund and ackNumber are built as in the Active
            // case.
            case "tvMySpinnerDialogTypeOfLifeCycleFund":
                send_type_of_lifecycle_fund_name = list.get(position).getName();
                send_type_of_lifecycle_fund_id = String.valueOf(list.get(position).getId());
                tvMySpinnerDialogTypeOfLifeCycleFund.setText(send_type_of_lifecycle_fund_name);
                StringBuilder urlBuild1 = new StringBuilder();
                urlBuild1.append(ApiURLs.TIER_TWO_ACTIVATION_GET_SCHEME_NAMES);
                urlBuild1.append("/?pran=" + send_pran);
                urlBuild1.append("&pfund=" + send_pfm_id);
                urlBuild1.append("&ioption=" + send_type_of_lifecycle_fund_id);
                urlBuild1.append("&ackNumber=");
                urlBuild1.append(send_acknowledgment_number);
                urlBuild1.append("&accountType=2");
                // The "Auto" tag makes dataPresent fill the read-only table and copy its figures
                // into SchemeValue.
                new GetSchemes("Auto").execute(urlBuild1.toString());
                break;

        }
    }


    @Override
    public void sendAction(List<HashMap<String, String>> list, int position,String i,String action ) {

    }


    private String mParam1;
    private String mParam2;




    /**
     * Reads back the two strings stored by newInstance; with no arguments both stay null.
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
     * Only inflates the layout; view lookups and listeners are set up in onViewCreated, after the
     * view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tire_two_scheme, container, false);
    }

    /**
     * Wires the screen in a fixed order: context and callback first, then views, subscriber
     * details, listeners and network loads, and last the reload of saved details, which needs the
     * acknowledgment number read earlier.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any execute call below, because execute runs onPreExecute at once on
        // this thread and that uses ctx for the progress dialog.
        ctx = getActivity();
        // Assigned before the picker listeners that pass it to the adapter.
        itemSelected = this;
        tvPRAN=view.findViewById(R.id.tvPRAN);
        tvDOB=view.findViewById(R.id.tvDOB);
        tvSubscriberName=view.findViewById(R.id.tvSubscriberName);
        tvFathersName=view.findViewById(R.id.tvFathersName);
        tvAcknowledgmentNumber=view.findViewById(R.id.tvAcknowledgmentNumber);
        tvNodalOfficeBranch=view.findViewById(R.id.tvNodalOfficeBranch);
        tvNoteText=view.findViewById(R.id.tvNoteText);

        etActivePercentageOne = view.findViewById(R.id.etActivePercentageOne);
        etActivePercentageTwo = view.findViewById(R.id.etActivePercentageTwo);
        etActivePercentageThree = view.findViewById(R.id.etActivePercentageThree);
        etActivePercentageFour = view.findViewById(R.id.etActivePercentageFour);

        // Each percentage field gets the filter array from Validator before its TextWatcher is
        // attached.
        etActivePercentageOne.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageTwo.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageThree.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageFour.setFilters(Validator.getNumberAndMaxTwoFilter());

        tvMySpinnerDialogPFM=view.findViewById(R.id.tvMySpinnerDialogPFM);
        tvMySpinnerDialogInvestOption=view.findViewById(R.id.tvMySpinnerDialogInvestOption);
        tvMySpinnerDialogTypeOfLifeCycleFund=view.findViewById(R.id.tvMySpinnerDialogTypeOfLifeCycleFund);
        tvActiveSchemeNameHeaddingOne=view.findViewById(R.id.tvActiveSchemeNameHeaddingOne);
        tvActiveSchemeNameHeaddingTwo=view.findViewById(R.id.tvActiveSchemeNameHeaddingTwo);
        tvActiveSchemeNameHeaddingThree=view.findViewById(R.id.tvActiveSchemeNameHeaddingThree);
        tvActiveSchemeNameHeaddingFour=view.findViewById(R.id.tvActiveSchemeNameHeaddingFour);
        tvActivePercentageRangeOne=view.findViewById(R.id.tvActivePercentageRangeOne);
        tvActivePercentageRangeTwo=view.findViewById(R.id.tvActivePercentageRangeTwo);
        tvActivePercentageRangeThree=view.findViewById(R.id.tvActivePercentageRangeThree);
        tvActivePercentageRangeFour=view.findViewById(R.id.tvActivePercentageRangeFour);
        tvAutoSchemeNameHeaddingOne=view.findViewById(R.id.tvAutoSchemeNameHeaddingOne);
        tvAutoSchemeNameHeaddingTwo=view.findViewById(R.id.tvAutoSchemeNameHeaddingTwo);
        tvAutoSchemeNameHeaddingThree=view.findViewById(R.id.tvAutoSchemeNameHeaddingThree);
        tvAutoSchemeNameHeaddingFour=view.findViewById(R.id.tvAutoSchemeNameHeaddingFour);
        tvAutoPercentageRangeOne=view.findViewById(R.id.tvAutoPercentageRangeOne);
        tvAutoPercentageRangeTwo=view.findViewById(R.id.tvAutoPercentageRangeTwo);
        tvAutoPercentageRangeThree=view.findViewById(R.id.tvAutoPercentageRangeThree);
        tvAutoPercentageRangeFour=view.findViewById(R.id.tvAutoPercentageRangeFour);

        tblRowAutoOne=view.findViewById(R.id.tblRowAutoOne);
        tblRowAutoTwo=view.findViewById(R.id.tblRowAutoTwo);
        tblRowAutoThree=view.findViewById(R.id.tblRowAutoThree);
        tblRowAutoFour=view.findViewById(R.id.tblRowAutoFour);
        tblRowActiveOne=view.findViewById(R.id.tblRowActiveOne);
        tblRowActiveTwo=view.findViewById(R.id.tblRowActiveTwo);
        tblRowActiveThree=view.findViewById(R.id.tblRowActiveThree);
        tblRowActiveFour=view.findViewById(R.id.tblRowActiveFour);

        btnClear=view.findViewById(R.id.btnClear);
        btnAction=view.findViewById(R.id.btnAction);

        tblAuto=view.findViewById(R.id.tblAuto);
        tblActive=view.findViewById(R.id.tblActive);
        tblRowTypeOfLifeCycleFund=view.findViewById(R.id.tblRowTypeOfLifeCycleFund);


        // With no activation JSON the subscriber labels stay as laid out, and send_pran and
        // send_acknowledgment_number stay null.
        if (Constants.tTwoActivationJsonObject!=null)
        {
            try {

                // getString throws JSONException on a missing key, and the catch then skips every
                // later line, so these two values are read first and still kept if a display field
                // is absent.
                send_pran= Constants.tTwoActivationJsonObject.getString("PRAN");
                send_acknowledgment_number= Constants.tTwoActivationJsonObject.getString("AckNumber");

                tvPRAN.setText(send_pran);
                tvSubscriberName.setText( Constants.tTwoActivationJsonObject.getString("SubscriberName"));
                tvDOB.setText( Constants.tTwoActivationJsonObject.getString("DateOfBirth"));
                tvFathersName.setText( Constants.tTwoActivationJsonObject.getString("FatherName"));
                tvAcknowledgmentNumber.setText( Constants.tTwoActivationJsonObject.getString("AckNumber"));
                tvNodalOfficeBranch.setText( Constants.tTwoActivationJsonObject.getString("NodalOfficeBranch"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Checks run in order: fund, then investment option, then the option-specific rule. Only
        // the first failing check gives the alert, and a save starts only when every check passes.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = "";
                // The checks compare the label text, trimmed, with the literal "Select"; a label
                // with any other text counts as a made choice.
                if (tvMySpinnerDialogPFM.getText().toString().trim().equals("Select")) {
                    msg = "Please select Pension Fund (PFM)";
                }
                else if (tvMySpinnerDialogInvestOption.getText().toString().trim().equals("Select")) {
                    msg = "Please select Investment option";
                }

                else if (tvMySpinnerDialogInvestOption.getText().toString().trim().equals("Auto")) {
                   // For Auto only the life-cycle choice is checked; SchemeValue was already
                   // written by dataPresent from the Auto labels, so saving can go ahead at once.
                   if (tvMySpinnerDialogTypeOfLifeCycleFund.getText().toString().trim().equals("Select")) {
                       msg = "Please select Type of Life cycle Fund";
                   }
                   else {
                       msg = "";
                       saveSchemeDetails();
                   }
                }
                else if (tvMySpinnerDialogInvestOption.getText().toString().trim().equals("Active")) {
                    // findSum may run twice here, and each call rewrites SchemeValue in
                    // schemeJsonArray from the fields, so the array holds the typed values when
                    // saveSchemeDetails reads it. For example, 40 and 60 give 100 and save; 40 and
                    // 50 give 90 and show the 100 message; all empty gives 0.
                    if (findSum() == 0) {
                        msg = "Please enter Allocation %";
                    }
                    else if (findSum() == 100) {
                        msg = "";
                        saveSchemeDetails();
                    }
                    else {
                        msg = "Allocation % should be 100";
                    }
                }
                // An empty message means either a save was started or the option label matched
                // neither Active nor Auto; in both cases no alert is shown.
                if (!msg.equals(""))
                    UIModules.showAlert(ctx,msg);
            }
        });

        // Clears picks and labels only; typed percentages, table visibility and schemeJsonArray
        // stay as they are.
        btnClear.setOnClickListener(view1 -> resetAllValuesAndInputFields());

        // The three lists load in parallel, each with its own progress dialog; until a list
        // arrives, its picker opens nothing.
        new GetPfmNames().execute(ApiURLs.GET_PFM_NAMES);
        new GetFundChoices().execute(ApiURLs.GET_FUND_CHOICES);
        new GetLifeCyclesBySchemePreferenceType().execute(ApiURLs.GET_LIFE_CYCLES_BY_SCHEME_PREFERENCE_TYPE);

        // Each picker passes its own static list and a tag matching a case in sendData; all three
        // dialogs get the same title.
        tvMySpinnerDialogPFM.setOnClickListener(view1 -> createAlertDialogForSpinnerItem(pfmNamesList,"tvMySpinnerDialogPFM","Select"));
        tvMySpinnerDialogInvestOption.setOnClickListener(view1 -> createAlertDialogForSpinnerItem(fundChoiceList,"tvMySpinnerDialogInvestOption","Select"));
        tvMySpinnerDialogTypeOfLifeCycleFund.setOnClickListener(view1 -> createAlertDialogForSpinnerItem(lifeCyclesBySchemePreferenceTypeList,"tvMySpinnerDialogTypeOfLifeCycleFund","Select"));

        // Checks every change to the first percentage against the first scheme's bounds, including
        // text set by dataPresent.
        etActivePercentageOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is skipped. This covers the field being cleared below, which calls
                // this watcher again, and dataPresent's "set" path, which empties the field.
                if (charSequence.toString().length() > 0) {
                    // The bounds are set by dataPresent when schemes load. Float.parseFloat throws
                    // on null, so typing needs a scheme loaded for this row first.
                    float min = conversionStringToFloat(activeMinOne);
                    float max = conversionStringToFloat(activeMaxOne);

                    // The entry is parsed as an int and compared with float bounds from the
                    // server. A value below the minimum is rejected only once no further digit
                    // could bring it within range. For example, with bounds "10" and "50",
                    // entering "6" fails, the alert ends with "10 and 50", and the field is cleared.
                    if (isOutOfRange(charSequence.toString(), min, max)) {
                        UIModules.showAlert(ctx, getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be)
                                +activeMinOne+" and "+activeMaxOne);
                        // Clearing the text runs this watcher again with empty text, which the
                        // length check skips, so the alert appears once.
                        etActivePercentageOne.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same range check as the first field, using the second scheme's bounds.
        etActivePercentageTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text, including the clear below, is skipped.
                if (charSequence.toString().length() > 0) {
                    float min = conversionStringToFloat(activeMinTwo);
                    float max = conversionStringToFloat(activeMaxTwo);

                    // Same rule as the first field: a value above the maximum fails at once, and a
                    // value below the minimum fails only when one more digit would already exceed
                    // the maximum.
                    if (isOutOfRange(charSequence.toString(), min, max)) {
                        UIModules.showAlert(ctx, getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be)
                                +activeMinTwo+" and "+activeMaxTwo);
                        etActivePercentageTwo.setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Same range check as the first field, using the third scheme's bounds.
        etActivePercentageThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text, including the clear below, is skipped.
                if (charSequence.toString().length() > 0) {
                    float min = conversionStringToFloat(activeMinThree);
                    float max = conversionStringToFloat(activeMaxThree);

                    // Out-of-range entry shows the row's bounds and empties the field.
                    if (isOutOfRange(charSequence.toString(), min, max)) {
                        UIModules.showAlert(ctx, getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be)
                                +activeMinThree+" and "+activeMaxThree);
                        etActivePercentageThree.setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same range check as the first field, using the fourth scheme's bounds.
        etActivePercentageFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text, including the clear below, is skipped.
                if (charSequence.toString().length() > 0) {
                    float min = conversionStringToFloat(activeMinFour);
                    float max = conversionStringToFloat(activeMaxFour);

                    // Out-of-range entry shows the row's bounds and empties the field.
                    if (isOutOfRange(charSequence.toString(), min, max)) {
                        UIModules.showAlert(ctx, getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be)
                                +activeMinFour+" and "+activeMaxFour);
                        etActivePercentageFour.setText("");
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A saved selection exists once CurrentSelection is above 1 (a successful save raises it
        // from 1 to 2), so the form is refilled from the server. The URL ends with the
        // acknowledgment number read above.
        if (Constants.CurrentSelection > 1)
            new GetTierIISchemeDetails().execute(ApiURLs.GET_TIERII_SCHEME_DETAILS + "/" +send_acknowledgment_number);


    }

    /**
     * Loads fund names into pfmNamesList, the source for the fund picker.
     */
    public class GetPfmNames extends AsyncTask<String, String, String> {
        /**
         * Progress Dialog Box
         */
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... strings) {
            /**
             * calling method for making http request
             */
            return ServerMethod.getSourceCode(strings[0]);
        }
        /**
         * Runs on the main thread; pd was created in onPreExecute, which always runs before this.
         */
        @Override
        public void onPostExecute(String result) {
            /**
             * Dismissing progress dialog box on server response
             */
            if (pd.isShowing())
                pd.dismiss();

            /**
             * calling method to parse JSON data
             */
            try {
                // Expects a top-level array of objects with Id and Name; anything else throws
                // JSONException, and the catch shows the alert and goes back.
                JSONArray jsonArray=new JSONArray(result);
                /**
                 * clearing list view before setting up new data
                 */
                pfmNamesList.clear();
                /**
                 * looping json array
                 */
                for (int i=0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    IdNameSelectedModel applicationListModel = new IdNameSelectedModel();
                    // optInt gives 0 and optString gives an empty string when a key is missing, so
                    // a bad row is still added instead of failing the whole list.
                    applicationListModel.setId(jsonObject.optInt("Id"));
                    applicationListModel.setName(jsonObject.optString("Name"));
                    pfmNamesList.add(applicationListModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The list was cleared only after a successful parse, so on failure it keeps any
                // earlier contents.
                UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
        @Override
        public void onPreExecute() {
            /**
             * showing a progress dialog box before sending request to the sever
             */
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }

    /**
     * Loads the investment options, which sendData later tells apart by the names Active and Auto.
     */
    public class GetFundChoices extends AsyncTask<String, String, String> {
        /**
         * Progress Dialog Box
         */
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... strings) {
            /**
             * calling method for making http request
             */
            return ServerMethod.getSourceCode(strings[0]);
        }
        @Override
        public void onPostExecute(String result) {
            /**
             * Dismissing progress dialog box on server response
             */
            if (pd.isShowing())
                pd.dismiss();

            /**
             * calling method to parse JSON data
             */
            try {
                // Same shape as the fund list: a top-level array of Id and Name objects.
                JSONArray jsonArray=new JSONArray(result);
                /**
                 * clearing list view before setting up new data
                 */
                fundChoiceList.clear();
                /**
                 * looping json array
                 */
                for (int i=0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    IdNameSelectedModel applicationListModel = new IdNameSelectedModel();
                    // Missing keys give 0 and an empty string, as in the fund list.
                    applicationListModel.setId(jsonObject.optInt("Id"));
                    applicationListModel.setName(jsonObject.optString("Name"));
                    fundChoiceList.add(applicationListModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed parse leaves the old list in place, shows the alert and goes back.
                UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
        @Override
        public void onPreExecute() {
            /**
             * showing a progress dialog box before sending request to the sever
             */
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }

    /**
     * Loads the life-cycle funds whose ids sendData sends as ioption for Auto schemes.
     */
    public class GetLifeCyclesBySchemePreferenceType extends AsyncTask<String, String, String> {
        /**
         * Progress Dialog Box
         */
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... strings) {
            /**
             * calling method for making http request
             */
            return ServerMethod.getSourceCode(strings[0]);
        }
        @Override
        public void onPostExecute(String result) {
            /**
             * Dismissing progress dialog box on server response
             */
            if (pd.isShowing())
                pd.dismiss();

            /**
             * calling method to parse JSON data
             */
            try {
                // Unlike the other two lists, the reply is an object whose LifeCycles array holds
                // the rows; getJSONArray throws if that key is missing.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray=jsonObject.getJSONArray("LifeCycles");

                /**
                 * clearing list view before setting up new data
                 */
                lifeCyclesBySchemePreferenceTypeList.clear();
                /**
                 * looping json array
                 */
                for (int i=0; i < jsonArray.length(); i++){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    IdNameSelectedModel applicationListModel = new IdNameSelectedModel();
                    // Missing Id or Name gives 0 or an empty string, as in the other lists.
                    applicationListModel.setId(jsonObject1.optInt("Id"));
                    applicationListModel.setName(jsonObject1.optString("Name"));
                    lifeCyclesBySchemePreferenceTypeList.add(applicationListModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed parse leaves the old list in place, shows the alert and goes back.
                UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
        @Override
        public void onPreExecute() {
            /**
             * showing a progress dialog box before sending request to the sever
             */
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }


    /**
     * Fetches the scheme array for the current picks; type is "Active" or "Auto" and tells
     * dataPresent which table to fill.
     */
    public class GetSchemes extends AsyncTask<String, String, String> {
        /**
         * Progress Dialog Box
         */
        public ProgressDialog pd;
        public final String type;

        public GetSchemes(String s) {
            // Stored at creation so the right table is chosen when the reply arrives, whatever the
            // pickers show by then.
            type=s;
        }

        @Override
        public String doInBackground(String... strings) {
            /**
             * calling method for making http request
             */
            return ServerMethod.getSourceCode(strings[0]);
        }
        @Override
        public void onPostExecute(String result) {
            /**
             * Dismissing progress dialog box on server response
             */
            if (pd.isShowing())
                pd.dismiss();

            /**
             * calling method to parse JSON data
             */
            try {
                // "set" means a new selection: Active percentages start empty and Auto figures
                // come from MaxValue. A reply that is not a JSON array is only logged, and the
                // tables keep their earlier state.
                dataPresent(new JSONArray(result), type, "set");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onPreExecute() {
            /**
             * showing a progress dialog box before sending request to the sever
             */
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }

    /**
     * Shows a scheme array in one of the two tables and keeps it as schemeJsonArray. action "get"
     * shows saved Percentage values; any other value starts Active rows empty and Auto rows at
     * MaxValue. Only the first four entries are shown.
     */
    private void dataPresent(JSONArray jsonArray, String whichSelected,String action) {
        // The note is shown for both tag values; a tag that is neither Active nor Auto changes
        // nothing else.
        tvNoteText.setVisibility(View.VISIBLE);
        if (whichSelected.equals("Active")) {
            tblAuto.setVisibility(View.GONE);
            tblActive.setVisibility(View.VISIBLE);
            // Count and array are stored before the loop, so findSum and the row switch see this
            // load even if a later entry fails to parse.
            schemeArraylength = jsonArray.length();

            // The server objects are kept as they are; findSum later adds SchemeValue to these
            // same objects.
            schemeJsonArray = jsonArray;

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Bounds are assigned before the field is filled, because setText runs the
                    // TextWatcher, which reads them. For example, "get" with Percentage "45.00"
                    // splits on the dot and shows "45".
                    if (i ==0)
                    {
                        tvActiveSchemeNameHeaddingOne.setText(jsonObject.getString("Description"));
                        activeMinOne = jsonObject.getString("MinValue");
                        activeMaxOne = jsonObject.getString("MaxValue");
                        if (action.equalsIgnoreCase("get")) {
                            etActivePercentageOne.setText(jsonObject.getString("Percentage").split("\\.")[0]);
                        }
                        else
                        {
                            // Emptying the field runs the watcher with empty text, which is
                            // skipped, so a fresh load never shows an alert.
                            etActivePercentageOne.setText("");
                        }
                        tvActivePercentageRangeOne.setText(activeMinOne + " - " +activeMaxOne);
                    }

                    else if (i ==1)
                    {
                        // Same pattern as row one: name, then bounds, then the range label shown
                        // as "min - max", for example "10 - 50".
                        tvActiveSchemeNameHeaddingTwo.setText(jsonObject.getString("Description"));
                        activeMinTwo = jsonObject.getString("MinValue");
                        activeMaxTwo = jsonObject.getString("MaxValue");
                        tvActivePercentageRangeTwo.setText(activeMinTwo + " - " + activeMaxTwo);
                        // The bounds were set just above, so the watcher fired by this setText
                        // checks against row two's range.
                        if (action.equalsIgnoreCase("get")) {
                            etActivePercentageTwo.setText(jsonObject.getString("Percentage").split("\\.")[0]);
                        }
                        else
                        {
                            etActivePercentageTwo.setText("");
                        }
                    }
                    else if (i ==2)
                    {
                        // Row three follows the same order of bounds first, then field text.
                        tvActiveSchemeNameHeaddingThree.setText(jsonObject.getString("Description"));
                        activeMinThree = jsonObject.getString("MinValue");
                        activeMaxThree = jsonObject.getString("MaxValue");
                        tvActivePercentageRangeThree.setText(activeMinThree + " - " +activeMaxThree);
                        if (action.equalsIgnoreCase("get")) {
                            etActivePercentageThree.setText(jsonObject.getString("Percentage").split("\\.")[0]);
                        }
                        else
                        {
                            etActivePercentageThree.setText("");
                        }
                    }
                    else if (i ==3)
                    {
                        // Row four follows the same order; entries after the fourth are not shown.
                        tvActiveSchemeNameHeaddingFour.setText(jsonObject.getString("Description"));
                        activeMinFour = jsonObject.getString("MinValue");
                        activeMaxFour = jsonObject.getString("MaxValue");
                        tvActivePercentageRangeFour.setText(activeMinFour + " - " +activeMaxFour);
                        if (action.equalsIgnoreCase("get")) {
                            etActivePercentageFour.setText(jsonObject.getString("Percentage").split("\\.")[0]);
                        }
                        else
                        {
                            etActivePercentageFour.setText("");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Shows as many rows as there are schemes, for example 2 shows rows one and two. A
            // count of 0 or above 4 matches no case, so row visibility stays as it was.
            switch (schemeArraylength) {
                case 1:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.GONE);
                    tblRowActiveThree.setVisibility(View.GONE);
                    tblRowActiveFour.setVisibility(View.GONE);

                    break;

                case 2:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.GONE);
                    tblRowActiveFour.setVisibility(View.GONE);

                    break;

                case 3:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.VISIBLE);
                    tblRowActiveFour.setVisibility(View.GONE);


                    break;

                case 4:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.VISIBLE);
                    tblRowActiveFour.setVisibility(View.VISIBLE);

                    break;
            }
        }
        else if (whichSelected.equals("Auto")){
            // Stored before the loop, like the Active case, so the row switch below can write
            // SchemeValue into it.
            schemeJsonArray = jsonArray;
            tblAuto.setVisibility(View.VISIBLE);
            tblActive.setVisibility(View.GONE);
            schemeArraylength = jsonArray.length();

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (i ==0)
                    {
                        tvAutoSchemeNameHeaddingOne.setText(jsonObject.getString("Description"));
                        if (action.equalsIgnoreCase("get")) {
                            // Saved Percentage is shown as received, without the dot split used
                            // for Active; a new selection shows MaxValue, for example "50".
                            tvAutoPercentageRangeOne.setText(jsonObject.getString("Percentage"));
                        }
                        else
                        {
                            tvAutoPercentageRangeOne.setText(jsonObject.getString("MaxValue"));
                        }
                    }

                    else if (i ==1)
                    {
                        // Row two uses the same choice between saved Percentage and MaxValue.
                        tvAutoSchemeNameHeaddingTwo.setText(jsonObject.getString("Description"));
                        if (action.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeTwo.setText(jsonObject.getString("Percentage"));
                        }
                        else
                        {
                            tvAutoPercentageRangeTwo.setText(jsonObject.getString("MaxValue"));
                        }
                    }
                    else if (i ==2)
                    {
                        // Row three uses the same choice between saved Percentage and MaxValue.
                        tvAutoSchemeNameHeaddingThree.setText(jsonObject.getString("Description"));
                        if (action.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeThree.setText(jsonObject.getString("Percentage"));
                        }
                        else
                        {
                            tvAutoPercentageRangeThree.setText(jsonObject.getString("MaxValue"));
                        }
                    }
                    else if (i ==3)
                    {
                        // Row four uses the same choice between saved Percentage and MaxValue.
                        tvAutoSchemeNameHeaddingFour.setText(jsonObject.getString("Description"));
                        if (action.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeFour.setText(jsonObject.getString("Percentage"));
                        }
                        else
                        {
                            tvAutoPercentageRangeFour.setText(jsonObject.getString("MaxValue"));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Besides setting row visibility, each case copies the trimmed label text into
            // SchemeValue. For Auto this is the only place SchemeValue is written, so the label
            // text is what gets saved.
            switch(schemeArraylength)
            {
                 case 1:
                tblRowAutoOne.setVisibility(View.VISIBLE);
                tblRowAutoTwo.setVisibility(View.GONE);
                tblRowAutoThree.setVisibility(View.GONE);
                tblRowAutoFour.setVisibility(View.GONE);


                // The length check keeps the index writes inside the array; the label was filled
                // from this same array in the loop above.
                if (this.schemeJsonArray != null && this.schemeJsonArray.length() == 1) {
                    try {
                        JSONObject jsonObject = this.schemeJsonArray.getJSONObject(0);
                        jsonObject.remove("SchemeValue");
                        // put replaces any SchemeValue the entry already had.
                        jsonObject.put("SchemeValue", this.tvAutoPercentageRangeOne.getText().toString().trim());
                        this.schemeJsonArray.put(0, jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;


                case 2:
                tblRowAutoOne.setVisibility(View.VISIBLE);
                tblRowAutoTwo.setVisibility(View.VISIBLE);
                tblRowAutoThree.setVisibility(View.GONE);
                tblRowAutoFour.setVisibility(View.GONE);

                // Two entries: labels one and two go to indexes 0 and 1, in the same order the
                // loop filled them.
                if (this.schemeJsonArray != null && this.schemeJsonArray.length() == 2) {
                    try {
                        JSONObject jsonObject = this.schemeJsonArray.getJSONObject(0);
                        jsonObject.remove("SchemeValue");
                        jsonObject.put("SchemeValue", this.tvAutoPercentageRangeOne.getText().toString().trim());
                        this.schemeJsonArray.put(0, jsonObject);

                        JSONObject jsonObject1 = this.schemeJsonArray.getJSONObject(1);
                        jsonObject1.remove("SchemeValue");
                        jsonObject1.put("SchemeValue", this.tvAutoPercentageRangeTwo.getText().toString().trim());
                        this.schemeJsonArray.put(1, jsonObject1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 3:
                tblRowAutoOne.setVisibility(View.VISIBLE);
                tblRowAutoTwo.setVisibility(View.VISIBLE);
                tblRowAutoThree.setVisibility(View.VISIBLE);
                tblRowAutoFour.setVisibility(View.GONE);

                // Three entries map labels one to three onto indexes 0 to 2.
                if (this.schemeJsonArray != null && this.schemeJsonArray.length() == 3) {
                    try {
                        JSONObject jsonObject = this.schemeJsonArray.getJSONObject(0);
                        jsonObject.remove("SchemeValue");
                        jsonObject.put("SchemeValue", this.tvAutoPercentageRangeOne.getText().toString().trim());
                        this.schemeJsonArray.put(0, jsonObject);

                        JSONObject jsonObject1 = this.schemeJsonArray.getJSONObject(1);
                        jsonObject1.remove("SchemeValue");
                        jsonObject1.put("SchemeValue", this.tvAutoPercentageRangeTwo.getText().toString().trim());
                        this.schemeJsonArray.put(1, jsonObject1);

                        JSONObject jsonObject2 = this.schemeJsonArray.getJSONObject(2);
                        jsonObject2.remove("SchemeValue");
                        jsonObject2.put("SchemeValue", this.tvAutoPercentageRangeThree.getText().toString().trim());
                        this.schemeJsonArray.put(2, jsonObject2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                 }

                    break;

                case 4:
                tblRowAutoOne.setVisibility(View.VISIBLE);
                tblRowAutoTwo.setVisibility(View.VISIBLE);
                tblRowAutoThree.setVisibility(View.VISIBLE);
                tblRowAutoFour.setVisibility(View.VISIBLE);
                // Four entries map all four labels onto indexes 0 to 3.
                if (this.schemeJsonArray != null && this.schemeJsonArray.length() == 4) {
                    try {
                        JSONObject jsonObject = this.schemeJsonArray.getJSONObject(0);
                        jsonObject.remove("SchemeValue");
                        jsonObject.put("SchemeValue", this.tvAutoPercentageRangeOne.getText().toString().trim());
                        this.schemeJsonArray.put(0, jsonObject);

                        JSONObject jsonObject1 = this.schemeJsonArray.getJSONObject(1);
                        jsonObject1.remove("SchemeValue");
                        jsonObject1.put("SchemeValue", this.tvAutoPercentageRangeTwo.getText().toString().trim());
                        this.schemeJsonArray.put(1, jsonObject1);

                        JSONObject jsonObject2 = this.schemeJsonArray.getJSONObject(2);
                        jsonObject2.remove("SchemeValue");
                        jsonObject2.put("SchemeValue", this.tvAutoPercentageRangeThree.getText().toString().trim());
                        this.schemeJsonArray.put(2, jsonObject2);

                        JSONObject jsonObject3 = this.schemeJsonArray.getJSONObject(3);
                        jsonObject3.remove("SchemeValue");
                        jsonObject3.put("SchemeValue", this.tvAutoPercentageRangeFour.getText().toString().trim());
                        this.schemeJsonArray.put(3, jsonObject3);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                    break;

            }
        }
    }

    // Sums the entered allocation percentages and stores each one as the scheme's SchemeValue
    public int findSum() {

        // Picks the branch for the loaded scheme count. An empty field counts as 0, and any other
        // count returns 0, which the caller treats as nothing entered. For example, with three
        // schemes and fields 30, empty and 70, the sum is 100 and the SchemeValues are 30, 0 and
        // 70.
        int minOne0 = 0;
        int sum = 0;
        // One scheme: the single field is both the sum and the only SchemeValue.
        if (this.schemeArraylength == 1) {
            if (this.etActivePercentageOne.getText().toString().trim().length() == 0) {
                minOne0 = 0;
            } else {
                // Integer.parseInt throws NumberFormatException if the trimmed text is not a whole
                // number, and nothing here catches it.
                minOne0 = Integer.parseInt(this.etActivePercentageOne.getText().toString().trim());
            }
            sum = minOne0;

            // SchemeValue is written only when the array length still matches the count, so the
            // writes stay in range.
            if (this.schemeJsonArray != null && this.schemeJsonArray.length() == 1) {
                try {
                    JSONObject jsonObject = this.schemeJsonArray.getJSONObject(0);
                    jsonObject.remove("SchemeValue");
                    // Stored as text, for example "60", because saveSchemeDetails reads it back
                    // with getString.
                    jsonObject.put("SchemeValue", String.valueOf(minOne0));
                    this.schemeJsonArray.put(0, jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Two schemes: fields one and two are summed and written to indexes 0 and 1.
        if (this.schemeArraylength == 2) {

            int minTwo0 = 0;
            if (this.etActivePercentageOne.getText().toString().trim().length() == 0) {
                minOne0 = 0;
            } else {
                minOne0 = Integer.parseInt(this.etActivePercentageOne.getText().toString().trim());
            }

            if (this.etActivePercentageTwo.getText().toString().trim().length() == 0) {
                minTwo0 = 0;
            } else {
                minTwo0 = Integer.parseInt(this.etActivePercentageTwo.getText().toString().trim());
            }
            sum = minOne0 + minTwo0;

            // Both entries are rewritten on every call, so the last call before a save decides the
            // values sent.
            if (this.schemeJsonArray != null && this.schemeJsonArray.length() == 2) {
                try {
                    JSONObject jsonObject0 = this.schemeJsonArray.getJSONObject(0);
                    jsonObject0.remove("SchemeValue");
                    jsonObject0.put("SchemeValue", String.valueOf(minOne0));
                    this.schemeJsonArray.put(0, jsonObject0);

                    JSONObject jsonObject1 = this.schemeJsonArray.getJSONObject(1);
                    jsonObject1.remove("SchemeValue");
                    jsonObject1.put("SchemeValue", String.valueOf(minTwo0));
                    this.schemeJsonArray.put(1, jsonObject1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Three schemes: fields one to three are summed and written to indexes 0 to 2.
        if (this.schemeArraylength == 3) {

            int minTwo0 = 0;
            int minThree0 = 0;

            if (this.etActivePercentageOne.getText().toString().trim().length() == 0) {
                minOne0 = 0;
            } else {
                minOne0 = Integer.parseInt(this.etActivePercentageOne.getText().toString().trim());
            }

            if (this.etActivePercentageTwo.getText().toString().trim().length() == 0) {
                minTwo0 = 0;
            } else {
                minTwo0 = Integer.parseInt(this.etActivePercentageTwo.getText().toString().trim());
            }

            if (this.etActivePercentageThree.getText().toString().trim().length() == 0) {
                minThree0 = 0;
            } else {
                minThree0 = Integer.parseInt(this.etActivePercentageThree.getText().toString().trim());
            }
            sum = minOne0 + minTwo0 + minThree0;

            if (this.schemeJsonArray != null && this.schemeJsonArray.length() == 3) {
                try {
                    JSONObject jsonObject0 = this.schemeJsonArray.getJSONObject(0);
                    jsonObject0.remove("SchemeValue");
                    jsonObject0.put("SchemeValue", String.valueOf(minOne0));
                    this.schemeJsonArray.put(0, jsonObject0);

                    JSONObject jsonObject1 = this.schemeJsonArray.getJSONObject(1);
                    jsonObject1.remove("SchemeValue");
                    jsonObject1.put("SchemeValue", String.valueOf(minTwo0));
                    this.schemeJsonArray.put(1, jsonObject1);

                    JSONObject jsonObject2 = this.schemeJsonArray.getJSONObject(2);
                    jsonObject2.remove("SchemeValue");
                    jsonObject2.put("SchemeValue", String.valueOf(minThree0));
                    this.schemeJsonArray.put(2, jsonObject2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Four schemes: all four fields are summed and written to indexes 0 to 3.
        if (this.schemeArraylength == 4) {
            int minTwo0 = 0;
            int minThree0 = 0;
            int minFour0 = 0;
            if (this.etActivePercentageOne.getText().toString().trim().length() == 0) {
                minOne0 = 0;
            } else {
                minOne0 = Integer.parseInt(this.etActivePercentageOne.getText().toString().trim());
            }


            if (this.etActivePercentageTwo.getText().toString().trim().length() == 0) {
                minTwo0 = 0;
            } else {
                minTwo0 = Integer.parseInt(this.etActivePercentageTwo.getText().toString().trim());
            }


            if (this.etActivePercentageThree.getText().toString().trim().length() == 0) {
                minThree0 = 0;
            } else {
                minThree0 = Integer.parseInt(this.etActivePercentageThree.getText().toString().trim());
            }

            if (this.etActivePercentageFour.getText().toString().trim().length() == 0) {
                minFour0 = 0;
            } else {
                minFour0 = Integer.parseInt(this.etActivePercentageFour.getText().toString().trim());
            }
            sum = minOne0 + minTwo0 + minThree0 + minFour0;

            // If the array length does not match, the sum is still returned but no SchemeValue is
            // written.
            if (this.schemeJsonArray != null && this.schemeJsonArray.length() == 4) {
                try {
                    JSONObject jsonObject0 = this.schemeJsonArray.getJSONObject(0);
                    jsonObject0.remove("SchemeValue");
                    jsonObject0.put("SchemeValue", String.valueOf(minOne0));
                    this.schemeJsonArray.put(0, jsonObject0);

                    JSONObject jsonObject1 = this.schemeJsonArray.getJSONObject(1);
                    jsonObject1.remove("SchemeValue");
                    jsonObject1.put("SchemeValue", String.valueOf(minTwo0));
                    this.schemeJsonArray.put(1, jsonObject1);

                    JSONObject jsonObject2 = this.schemeJsonArray.getJSONObject(2);
                    jsonObject2.remove("SchemeValue");
                    jsonObject2.put("SchemeValue", String.valueOf(minThree0));
                    this.schemeJsonArray.put(2, jsonObject2);

                    JSONObject jsonObject3 = this.schemeJsonArray.getJSONObject(3);
                    jsonObject3.remove("SchemeValue");
                    jsonObject3.put("SchemeValue", String.valueOf(minFour0));
                    this.schemeJsonArray.put(3, jsonObject3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The caller only checks this against 0 and 100; a sum such as 130 falls into the 100
        // message branch.
        return sum;
    }

    /**
     * Puts the three pickers back to the select text and clears the stored picks and the Auto and
     * Active labels. schemeArraylength and schemeJsonArray are left as they are, so findSum still
     * works on the last loaded schemes.
     */
    private void resetAllValuesAndInputFields()
    {
        tvMySpinnerDialogPFM.setText(this.getActivity().getResources().getString(R.string.select));
        send_pfm_name = "";
        send_pfm_id = "";
        tvMySpinnerDialogInvestOption.setText(this.getActivity().getResources().getString(R.string.select));
        send_investment_option_name = "";
        send_investment_option_id = "";
        tvMySpinnerDialogTypeOfLifeCycleFund.setText(this.getActivity().getResources().getString(R.string.select));
        send_type_of_lifecycle_fund_name = "";
        send_type_of_lifecycle_fund_id = "";

        tvAutoPercentageRangeOne.setText("");
        tvAutoPercentageRangeTwo.setText("");
        tvAutoPercentageRangeThree.setText("");
        tvAutoPercentageRangeFour.setText("");
        tvAutoSchemeNameHeaddingOne.setText("");
        tvAutoSchemeNameHeaddingTwo.setText("");
        tvAutoSchemeNameHeaddingThree.setText("");
        tvAutoSchemeNameHeaddingFour.setText("");
        tvActiveSchemeNameHeaddingOne.setText("");
        tvActiveSchemeNameHeaddingTwo.setText("");
        tvActiveSchemeNameHeaddingThree.setText("");
        tvActiveSchemeNameHeaddingFour.setText("");
        tvActivePercentageRangeOne.setText("");
        tvActivePercentageRangeTwo.setText("");
        tvActivePercentageRangeThree.setText("");
        tvActivePercentageRangeFour.setText("");
    }

    /**
     * Float.parseFloat reads text such as "10" or "12.5"; it throws NumberFormatException on other
     * text and NullPointerException on null.
     */
    public float conversionStringToFloat(String str) {
        return Float.parseFloat(str);
    }

    /**
     * A value above max always fails. A value below min fails only when appending a digit would
     * already pass max. With bounds 10 and 50: "55" fails, "3" passes (30 to 39 still fit) and "6"
     * fails (60 is above 50). The product uses long, so a large int cannot overflow.
     */
    private boolean isOutOfRange(String text, float min, float max) {
        // Integer.parseInt throws if the text is not a whole number.
        int value = Integer.parseInt(text);
        return value > max || (value < min && value * 10L > max);
    }

    /**
     * Turns schemeJsonArray into JSON text by string building and starts the save. Each entry must
     * already have a SchemeValue, so findSum (Active) or dataPresent (Auto) must have run since
     * the last scheme load.
     */
    private void saveSchemeDetails()
    {
        // Cleared on every call, so a second save never repeats the earlier list.
        SchemeDetailsList2="";
        if(schemeJsonArray!=null)
        {
            for (int i = 0; i < schemeJsonArray.length(); i++) {
                // Each entry has its own try. A missing key throws before the concat runs, so that
                // entry is left out whole while the others are still added.
                try {
                    SchemeDetailsList2 =SchemeDetailsList2.concat("{"+ "\"AccountType\":\"2"
                            + "\",\"InvestmentSchemeCode\":\"" + schemeJsonArray.getJSONObject(i).getString("InvestmentSchemeCode")
                            + "\",\"SchemeValue\":\"" + schemeJsonArray.getJSONObject(i).getString("SchemeValue")
                            + "\",\"MinValue\":\"" + schemeJsonArray.getJSONObject(i).getString("MinValue")
                            + "\",\"MaxValue\":\"" + schemeJsonArray.getJSONObject(i).getString("MaxValue")+"\","+ "},");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each object was appended with a trailing comma, so dropping the last character and
            // wrapping the rest in brackets gives the list text. For example, "{..},{..}," becomes
            // "[{..},{..}]". When no scheme was appended, nothing is sent.
            if (SchemeDetailsList2.isEmpty()) {
                UIModules.showAlert(ctx,"List not found");
                return;
            }
            // Strips the trailing comma and adds the brackets, so one entry "{..}," becomes
            // "[{..}]".
            SchemeDetailsList2="[" + SchemeDetailsList2.substring(0, SchemeDetailsList2.length() - 1) + "]";

            // The request reads SchemeDetailsList2 and the send fields on its worker thread, so
            // they must not change before it runs.
            new SaveTierIISchemeDetails().execute(ApiURLs.SAVE_TIERII_SCHEME_DETAILS);
        } else {
            // With no scheme array loaded, nothing is sent.
            UIModules.showAlert(ctx,"List not found");
        }
    }

    /**
     * Posts the chosen fund, investment choice and scheme list, along with device and session
     * details.
     */
    public class SaveTierIISchemeDetails extends AsyncTask<String, String, String> {
        /**
         * Progress Dialog Box
         */
        public ProgressDialog pd;
        @Override
        public String doInBackground(String... strings) {
            /**
             * calling method for making http request
             */
            HashMap<String, String> hashMap = new HashMap<>();
            // The investment choice sent is send_investment_option_id for both Active and Auto;
            // the life-cycle id reaches the server only through the earlier scheme request.
            hashMap.put("PRAN",send_pran);
            hashMap.put("AckNumber",send_acknowledgment_number);
            hashMap.put("TierTwoFundCodeOpted",send_pfm_id);
            hashMap.put("TierTwoInvestmentChoice",send_investment_option_id);
            hashMap.put("AccountType","2");
            // The scheme list goes as one text field, not as nested form fields.
            hashMap.put("SchemeDetailsList2",SchemeDetailsList2);

            // The rest is device and session data: user id, device id, screen class name, app
            // version, OS version, tablet or phone flag, stored location, manufacturer and model.
            hashMap.put("mUID",Constants.Login_Constants_userID);
            hashMap.put("devId",Globals.getDeviceId(ctx));
            hashMap.put("scrName",ctx.getClass().getSimpleName());
            hashMap.put("appVer",("Ver"+Globals.getVersionNumber(ctx)));
            hashMap.put("mUsrName",send_pran);
            hashMap.put("osVer",System.getProperty("os.version"));
            // "T" when Globals.tabOrPhone reports a tablet, otherwise "P".
            hashMap.put("dType",(Globals.tabOrPhone(ctx) ? "T" : "P"));
            hashMap.put("lat",Database.loadPreferences(ctx,"lat"));
            hashMap.put("lng",Database.loadPreferences(ctx,"lon"));
            hashMap.put("osType","A");
            hashMap.put("mName", Build.MANUFACTURER);
            hashMap.put("mModel",Build.MODEL);
            hashMap.put("appType","eNPS");

            // The reply text goes to onPostExecute and is read there as status text followed by
            // the delimiter.
            return ServerMethod.postParams(ctx,strings[0],hashMap);
        }
        @Override
        public void onPostExecute(String result) {
            /**
             * Dismissing progress dialog box on server response
             */
            if (pd.isShowing())
                pd.dismiss();

            try {

                // The status is the text before the first delimiter, with double quotes removed; a
                // leading part written as a quoted word compares as that bare word, without regard
                // to case.
                int i_index = result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER);
                String finalResult = result.substring(0, i_index);
                String status = finalResult.replaceAll("\"", "");
                if (status.equalsIgnoreCase(Constants.SUCCESS_RESP))
                {
                    // A first save moves CurrentSelection from 1 to 2, which later makes
                    // onViewCreated reload the saved details; higher values stay unchanged.
                    if (Constants.CurrentSelection ==1)
                    {
                        Constants.CurrentSelection = 2;
                    }
                    // Broadcast with action "data_one" and extra data set to "scheme", sent only
                    // on success; any other status shows nothing.
                    Intent intent_data = new Intent("data_one");
                    intent_data.putExtra("data", "scheme");
                    getActivity().sendBroadcast(intent_data);
                }
            }
            catch (Exception e) {
                // Any failure lands here, including a null reply or a reply without the delimiter,
                // where indexOf gives -1 and substring throws; the internet alert is shown.
                e.printStackTrace();
                UIModules.showAlert(ctx,ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            }
        }
        @Override
        public void onPreExecute() {
            /**
             * showing a progress dialog box before sending request to the sever
             */
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }

    /**
     * Loads the saved Tier II selection and fills the pickers and tables from it.
     */
    public class GetTierIISchemeDetails extends AsyncTask<String, String, String> {
        /**
         * Progress Dialog Box
         */
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... strings) {
            /**
             * calling method for making http request
             */
            return ServerMethod.getSourceCode(strings[0]);
        }
        @Override
        public void onPostExecute(String result) {
            /**
             * Dismissing progress dialog box on server response
             */
            if (pd.isShowing())
                pd.dismiss();

            /**
             * calling method to parse JSON data
             */
            try {
                // A reply that is not a JSON array goes to the catch below, which shows the alert
                // and goes back.
                JSONArray jsonArray=new JSONArray(result);
                // An empty array leaves the form untouched, and a fragment no longer attached to
                // an activity skips the update.
                if (jsonArray.length()>0 && getActivity() != null)
                {
                    // The update is posted to the main thread queue. jsonArray is captured by the
                    // Runnable, which works because it is never reassigned.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The first entry carries the fund and the investment choice for
                                // the whole selection.
                                send_pfm_name = jsonArray.getJSONObject(0).getString("FundName");
                                send_pfm_id = jsonArray.getJSONObject(0).getString("InvestmentFundCode");

                                tvMySpinnerDialogPFM.setText(send_pfm_name);

                                send_investment_option_name = jsonArray.getJSONObject(0).getString("SelectedInvestmentChoiceType");
                                send_investment_option_id = jsonArray.getJSONObject(0).getString("InvestmentChoiceType");

                                tvMySpinnerDialogInvestOption.setText(send_investment_option_name);

                                // Active shows the editable table and hides the life-cycle row, as
                                // a live Active pick would.
                                if (send_investment_option_name.equals("Active"))
                                {
                                    tblActive.setVisibility(View.VISIBLE);
                                    tblAuto.setVisibility(View.GONE);
                                    tvMySpinnerDialogTypeOfLifeCycleFund.setText(getActivity().getResources().getString(R.string.select));
                                    tblRowTypeOfLifeCycleFund.setVisibility(View.GONE);
                                }
                                else if (send_investment_option_name.equals("Auto"))
                                {
                                    tblActive.setVisibility(View.GONE);

                                    tblRowTypeOfLifeCycleFund.setVisibility(View.VISIBLE);
                                    send_type_of_lifecycle_fund_id = "";
                                    send_type_of_lifecycle_fund_name = jsonArray.getJSONObject(0).getString("SelectedLifeCycle");

                                    tvMySpinnerDialogTypeOfLifeCycleFund.setText(send_type_of_lifecycle_fund_name);
                                }


                                // The reply is parsed again, so dataPresent gets its own array to
                                // keep as schemeJsonArray. "get" fills the saved percentages, and
                                // each setText runs the range watchers.
                                dataPresent(new JSONArray(result),send_investment_option_name,"get");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Runs only when the reply itself cannot be parsed; errors inside the posted
                // Runnable are only logged.
                UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
        @Override
        public void onPreExecute() {
            /**
             * showing a progress dialog box before sending request to the sever
             */
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }
}
