package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.adapters.SubRegistrationAddUpdateNomineeAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.subscriber_registration.SubscriberRegistration;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InvestmentNomineeDetails#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InvestmentNomineeDetails extends Fragment implements ItemSelected {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys used by newInstance to store the two string arguments and by onCreate to read
     * them back.
     */
    private static final String ARG_PARAM2 = "param2";

    public TextViewRegular tvAccountType;
    public AppCompatCheckBox cbSameAsTierI;
    /**
     * Form views of the nominee dialog; createOrEditNominee reassigns them each time it inflates a
     * form, so they point at the most recently opened form.
     */
    public TextInputLayout tilName, tilDOB, tilSharePercentage, tilGuardianName,tilRelationSelect;
    public TextInputEditText tieName, tieDOB, tieAge, tieSharePercentage, tieGuardianName, tieRelationSelect;
    private Button btnAction, btnBack;
    public FrameLayout tvAddTierINominee, tvAddTierIINominee;
    public TextView tvNomineMajorOrMinorStatus;
    public RecyclerView rcvTierINominee,rcvTierIINominee;
    public CardView cvTierI, cvTierII;
    /**
     * Copy of the row being edited, filled by sendAction before createOrEditNominee("edit") reads
     * its keys; it is a raw HashMap, so values are cast to String when read.
     */
    public HashMap updateNomine;

    /**
     * Date text in day/month/year form that ageCaluculation parses; set by the date picker and
     * again from the date field just before the mismatch check on submit.
     */
    private String send_date_validity = "";

    private  Context ctx;
    private JSONObject getNomineeDetailsJsonObj;
    private JsonObject saveNomineeReqObject;
    /**
     * alertDialog holds the relationship picker and is cancelled by sendData; alertDialog1 holds
     * the nominee form and is cancelled after a successful add or update, or by the close icon.
     */
    public AlertDialog alertDialog,alertDialog1;
    /**
     * Relationship choices from the last getNomineeDetails response; the picker dialog is shown
     * only when this list has entries.
     */
    public final ArrayList<IdNameSelectedModel> relationshipList = new ArrayList<>();


    /**
     * Relationship picked in the picker, or copied from the edited row; written into every nominee
     * map the form saves, instead of the text in the relationship field.
     */
    public  String relationId = "",relationName = "";
    private String mParam1;
    private String mParam2;
    private SubRegistrationAddUpdateNomineeAdapter adapter1,adapter2;
    /**
     * Each map uses the keys name, dob, age, sharePercentage, guardianName, relationName and
     * relationId; these same list objects are passed to the adapters in onViewCreated.
     */
    public List<HashMap<String, String>> regNomineesListTierI = new ArrayList<>();
    public List<HashMap<String, String>> regNomineesListTierII = new ArrayList<>();
    /**
     * Last text read from the age field by ageLogicCheck.
     */
    public  String stringAge = "";

    /**
     * Points at this fragment; passed to both row adapters and to the picker adapter as the
     * ItemSelected callback target.
     */
    public InvestmentNomineeDetails itemSelected;
    public InvestmentNomineeDetails() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InvestmentNomineeDetails.
     */
    public static InvestmentNomineeDetails newInstance(String param1, String param2) {
        InvestmentNomineeDetails fragment = new InvestmentNomineeDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the public constructor, and then
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_investment_nominee_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both lists and the relationship choices from the server whenever the fragment
        // resumes, replacing any rows added or edited locally but not yet saved.
        getNomineeDetails();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Host activity, used as the context for every dialog and resource lookup in this class.
        ctx = getActivity();
        itemSelected = this;
        // Starts empty until a getNomineeDetails response fills it.
        relationshipList.clear();

        tvAccountType = view.findViewById(R.id.tvAccountType);
        ImageView ivMinTierIHideShowArrow = view.findViewById(R.id.ivTierIHideShowArrow);
        ImageView ivMaxTierIIHideShowArrow = view.findViewById(R.id.ivTierIIHideShowArrow);

        // Resets the shared static share totals, so values left over from earlier use do not
        // affect this screen's checks.
        Constants.SHARE_COUNT = 0;
        Constants.SHARE_COUNT_TWO = 0 ;

        rcvTierINominee = view.findViewById(R.id.rcvTierINominee);
        rcvTierIINominee = view.findViewById(R.id.rcvTierIINominee);

        cvTierI = view.findViewById(R.id.cvTierI);
        cvTierII = view.findViewById(R.id.cvTierII);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        rcvTierINominee.setLayoutManager(linearLayoutManager);
         // The "tier1" and "tier2" tags tell the two adapters apart; sendAction branches on a
         // matching tier string.
         adapter1 = new SubRegistrationAddUpdateNomineeAdapter(ctx, regNomineesListTierI, itemSelected, "tier1");
        rcvTierINominee.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
        if (Constants.AccountType.equalsIgnoreCase("2")){
            tvAccountType.setText("("+ctx.getResources().getString(R.string.tier_i_and_tier_ii)+")");
        }else{
            tvAccountType.setText("("+ctx.getResources().getString(R.string.tier_i)+")");
        }
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        rcvTierIINominee.setLayoutManager(linearLayoutManager1);
        adapter2 = new SubRegistrationAddUpdateNomineeAdapter(ctx, regNomineesListTierII, itemSelected, "tier2");
        rcvTierIINominee.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        cbSameAsTierI = view.findViewById(R.id.cbSameAsTierI);
        tvAddTierINominee = view.findViewById(R.id.tvAddTierINominee);
        tvAddTierIINominee = view.findViewById(R.id.tvAddTierIINominee);
        btnAction = view.findViewById(R.id.btnAction);
        btnBack = view.findViewById(R.id.btnBack);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toastMessage = "";
                if (regNomineesListTierI.size()>0){
                    getTierOneSharePercentageCalculation();
                    if (Constants.SHARE_COUNT == 100){
                        if (cvTierII.getVisibility() == View.VISIBLE){
                            if (regNomineesListTierII.size()>0){
                                getTierTwoSharePercentageCalculation();
                                if (Constants.SHARE_COUNT_TWO == 100){
                                    saveNominationDetails();
                                }else{
                                    toastMessage = "Sum of all Tier II Nominees percentage share should be equal to 100";
                                    UIModules.showAlert(ctx,toastMessage);
                                }

                            }else{
                                toastMessage = "Please add at least One Nominee detail in TierII";
                                UIModules.showAlert(ctx,toastMessage);
                            }
                        }else{
                            saveNominationDetails();
                        }
                    }
                    else{
                        toastMessage = "Sum of all Tier I Nominees percentage share should be equal to 100";
                        UIModules.showAlert(ctx,toastMessage);
                    }

                }else{
                    toastMessage = "Please add at least One Nominee detail in TierI";
                    UIModules.showAlert(ctx,toastMessage);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SubscriberRegistration) getActivity()).callFragment(2, 0);
            }
        });

        tvAddTierINominee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed only while the current total is under 100 and fewer than three
                // rows exist. For example, rows of 50 and 50 already total 100 and are blocked
                // with the share message even though a third slot is free. The new row's own share
                // is checked against the remaining room only when the form is submitted.
                getTierOneSharePercentageCalculation();
                String toastMessage = "";
                if (Constants.SHARE_COUNT < 100) {
                    if (regNomineesListTierI.size() < 3) {
                        createOrEditNominee("create", 0, "tier1");
                    } else {
                        toastMessage = ctx.getResources().getString(R.string.max_three_nominees_allowed);
                        UIModules.showAlert(ctx, toastMessage);
                    }
                } else {
                    toastMessage = ctx.getResources().getString(R.string.max_share_percentage_message);
                    UIModules.showAlert(ctx, toastMessage);
                }
            }
        });
        tvAddTierIINominee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for Tier II, using the total in SHARE_COUNT_TWO.
                getTierTwoSharePercentageCalculation();
                String toastMessage = "";
                if (Constants.SHARE_COUNT_TWO < 100) {
                    if (regNomineesListTierII.size() < 3) {
                        createOrEditNominee("create", 0, "tier2");
                    } else {
                        toastMessage = ctx.getResources().getString(R.string.max_three_nominees_allowed);
                        UIModules.showAlert(ctx, toastMessage);
                    }
                } else {
                    toastMessage = ctx.getResources().getString(R.string.max_share_percentage_message);
                    UIModules.showAlert(ctx, toastMessage);
                }
            }
        });

        // Card visibility follows the account type. For values other than "1" or "2" both cards
        // keep the visibility set in the layout, and that visibility also decides whether Tier II
        // is validated and sent.
        if(Constants.AccountType.equalsIgnoreCase("1")){
            cvTierI.setVisibility(View.VISIBLE);
            cvTierII.setVisibility(View.GONE);
        }else if(Constants.AccountType.equalsIgnoreCase("2")){
            cvTierI.setVisibility(View.VISIBLE);
            cvTierII.setVisibility(View.VISIBLE);
        }


        cbSameAsTierI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(cbSameAsTierI.isChecked()){
                    if (regNomineesListTierI.size() == 0){
                        UIModules.showAlert(ctx, "Please add Nominee details in Tier I");
                        cbSameAsTierI.setChecked(false);
                        return;
                    }
                    regNomineesListTierII.clear();
                    regNomineesListTierII.addAll(regNomineesListTierI);
                } else{
                    regNomineesListTierII.clear();
                }
                adapter2.notifyDataSetChanged();
            }
        });

        getNomineeDetails();
    }

    /**
     * Builds a list dialog for choosing an item. strTextType is handed to IdNameSelectedAdapter,
     * and sendData switches on the same string to decide which field to fill. The dialog is
     * created on every call but shown only when the list has entries, so a tap before the
     * relationships load shows nothing.
     */
    private void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> viewResultsItems , String strTextType ,String strtieTitle) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        LayoutInflater inflater = this.getLayoutInflater();
        final View view = inflater.inflate(R.layout.alert_dialog_only_text, null);
        TextView tieTitle = (TextView) view.findViewById(R.id.tv_title_alert);
        tieTitle.setText(strtieTitle);
        final RecyclerView recyclerView = view.findViewById(R.id.rcv_alert);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        IdNameSelectedAdapter adapter = new IdNameSelectedAdapter(viewResultsItems,getActivity(),strTextType,itemSelected,0);
        recyclerView.setAdapter(adapter);
        alert.setView(view);
        // Stored in alertDialog so that sendData can cancel it after a pick.
        alertDialog = alert.create();

        if (viewResultsItems.size()>0) {
            alertDialog.show();
        }

    }

    /**
     * Inflates and shows the nominee form, either to create a row or to edit the one at position
     * in the given tier ("tier1" or "tier2"). For "edit" it prefills from updateNomine, which
     * sendAction must set first. On submit it validates the input, builds a fresh map and either
     * appends it or replaces the row at position, then refreshes that tier's adapter.
     */
    private  void createOrEditNominee(String strStatus, int position , String tier) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_for_subcriber_reg_nominee_create_edit_delete, null);

        ImageView ivCancel = view.findViewById(R.id.ivClose);

        tilName = view.findViewById(R.id.tilName);
        tilDOB = view.findViewById(R.id.tilDOB);
        TextInputLayout tilAge = view.findViewById(R.id.tilAge);
        tilSharePercentage = view.findViewById(R.id.tilSharePercentage);
        tilGuardianName = view.findViewById(R.id.tilGuardianName);

        tieName = view.findViewById(R.id.tieName);
        tieDOB = view.findViewById(R.id.tieDOB);
        tieAge = view.findViewById(R.id.tieAge);
        tieSharePercentage = view.findViewById(R.id.tieSharePercentage);
        // Share and age use the same input filter from Validator; the submit code below parses
        // both with Integer.parseInt.
        tieSharePercentage.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tieAge.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tieGuardianName = view.findViewById(R.id.tieGuardianName);
        tilRelationSelect = view.findViewById(R.id.tilRelationSelect);
        tieRelationSelect = view.findViewById(R.id.tieRelationSelect);
        // Status line showing whether the nominee is a minor or a major; set from the prefilled
        // age on edit and by ageCaluculation after a date is picked.
        tvNomineMajorOrMinorStatus = view.findViewById(R.id.tvNomineMajorOrMinorStatus);

        Button btnAction = view.findViewById(R.id.btnAction);
        // share percentage of the nominee before editing
        String age = "0";

        tieRelationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModules.hideKeyboard(ctx, view);

                // The relationship picker opens only when ageLogicCheck passes; a typed age under
                // 18 with no date of birth chosen shows an alert and clears the age instead.
                if (ageLogicCheck()==true){
                    createAlertDialogForSpinnerItem(relationshipList,"tieRelationSelect", ctx.getResources().getString(R.string.relationship));
                }
            }
        });

        // Prefill reads updateNomine. relationId and relationName are copied into the fields too,
        // because the save step writes those fields rather than the text of the relationship box.
        if(strStatus.equalsIgnoreCase("edit")){
            tieName.setText((String) updateNomine.get("name"));
            tieDOB.setText((String) updateNomine.get("dob"));
            tieAge.setText((String) updateNomine.get("age"));
            tieSharePercentage.setText((String) updateNomine.get("sharePercentage"));
            // age keeps the row's share from before the edit; it becomes finalAge and is
            // subtracted from the tier total in the edit check.
            age = (String) updateNomine.get("sharePercentage");

            tieGuardianName.setText((String) updateNomine.get("guardianName"));
            tieRelationSelect.setText((String) updateNomine.get("relationName"));
            relationName = (String) updateNomine.get("relationName");
            relationId = (String) updateNomine.get("relationId");

            // Guardian fields appear only for an age below 18; an empty age leaves the layout's
            // default visibility and status text.
            if (updateNomine.get("age") != null && ((String) updateNomine.get("age")).length() > 0) {
                int ageInt = Integer.parseInt((String) updateNomine.get("age"));
                if (ageInt < 18){
                    tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                    tilGuardianName.setVisibility(View.VISIBLE);
                    tieGuardianName.setVisibility(View.VISIBLE);
                }else{
                    tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                    tilGuardianName.setVisibility(View.GONE);
                    tieGuardianName.setVisibility(View.GONE);
                }
            }
        }

        //onFocus
        tieAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the age field, the under-18 rule is enforced, clearing the age
                // if no date of birth is set.
                if (!hasFocus){
                    ageLogicCheck();
                }
            }
        });

        tieDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModules.hideKeyboard(ctx, view);

                // If ageLogicCheck clears an under-18 age, the picker stays closed for this tap;
                // the next tap finds the age empty and opens it.
                if (ageLogicCheck()==true){
                    // Starts at the current date, which also becomes the picker's initial
                    // selection.
                    final Calendar myCalendar = Calendar.getInstance();
                    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The picker's month is zero-based, hence the +1; day 5 with month
                            // index 2 gives "05/03/" followed by the year.
                            String day = (dayOfMonth < 10) ? ("0" + dayOfMonth) : (String.valueOf(dayOfMonth));
                            monthOfYear = monthOfYear + 1;
                            String month = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                            send_date_validity = day + "/" +
                                    month + "/" + year;
                            tieDOB.setText(send_date_validity);

                            // Fills the age field from the chosen date and switches the minor or
                            // major status and the guardian fields.
                            ageCaluculation();
                        }

                    };

                    DatePickerDialog d = new DatePickerDialog(ctx, R.style.DialogTheme, date,
                            myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Limits selection to dates up to one second before now, so a future birth
                    // date cannot be picked.
                    long now = System.currentTimeMillis() - 1000;
                    d.getDatePicker().setMaxDate(now);
                    d.show();


                }

            }
        });

        if (strStatus.equalsIgnoreCase("create")){
            btnAction.setText(ctx.getResources().getString(R.string.add_nomine));
        }else if (strStatus.equalsIgnoreCase("edit")){
            btnAction.setText(ctx.getResources().getString(R.string.update_nominee));
        }

        // Copied into an effectively final local so the click listener below can use it.
        String finalAge = age;
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModules.hideKeyboard(ctx, view);
                String strName = tieName.getText().toString();
                String strDOB = tieDOB.getText().toString();
                String strAge = tieAge.getText().toString();

                String strSharePercentage = tieSharePercentage.getText().toString();
                String strGuardianName = tieGuardianName.getText().toString();
                String strRelation =  tieRelationSelect.getText().toString();


                // Validation stops at the first failure and sets an error on that field. The rules
                // are: a name of at least 3 characters; a date of birth for an age under 18; a
                // relationship; a share of at most 100 that keeps the tier total at most 100; and
                // a guardian name of at least 3 characters for a minor.
                if (strName.length() == 0) {
                    tilName.setError(ctx.getResources().getString(R.string.please_enter_name));
                    return;
                }  else if (strName.length() < 3) {
                    tilName.setError(ctx.getResources().getString(R.string.please_enter_valid_name));
                    return;
                }
                // A typed age under 18 needs a chosen date of birth; the field's placeholder text
                // counts as no date.
                if (strAge.length() > 0){
                    if (Integer.parseInt(strAge) < 18){
                        if (ctx.getResources().getString(R.string.dd_mm_yyyy).equalsIgnoreCase(strDOB)) {
                            tilDOB.setError(ctx.getResources().getString(R.string.please_select_date_of_birth));
                            return;
                        }
                    }
                }
                // The relationship counts as missing when the field is blank or still shows the
                // select text.
                if (ctx.getResources().getString(R.string.select).equalsIgnoreCase(strRelation) || strRelation.length() == 0) {
                    tilRelationSelect.setError(ctx.getResources().getString(R.string.please_select_relationship));
                    return;
                } else if (strSharePercentage.length() == 0) {
                    tilSharePercentage.setError(ctx.getResources().getString(R.string.please_enter_share_percentage));
                    return;
                } else if (Integer.parseInt(strSharePercentage)>100){
                    tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                    return;
                }  else{
                    if(strStatus.equalsIgnoreCase("create")){
                        if(tier.equalsIgnoreCase("tier1")){
                            getTierOneSharePercentageCalculation();
                            // For a new row, the current total plus this share must not exceed
                            // 100. Rows of 60 and 30 leave room for 10, so entering 15 gives 105
                            // and is rejected.
                            if ((Constants.SHARE_COUNT+Integer.parseInt(strSharePercentage))>100) {
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }else if(tier.equalsIgnoreCase("tier2")){
                            getTierTwoSharePercentageCalculation();
                            if ((Constants.SHARE_COUNT_TWO+Integer.parseInt(strSharePercentage))>100) {
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }
                    }else if(strStatus.equalsIgnoreCase("edit")){
                        if(tier.equalsIgnoreCase("tier1")){
                            // For an edit, the old share is taken out before the new one is added.
                            // Rows of 50, 30 and 20 with the 30 changed to 40 give 100 - 30 + 40 =
                            // 110, which is rejected; changing it to 30 or less passes.
                            if ((getTierOneSharePercentageCalculationUpdate(finalAge, strSharePercentage))>100) {
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }else if(tier.equalsIgnoreCase("tier2")){
                            getTierTwoSharePercentageCalculation();
                            if ((getTierTwoSharePercentageCalculationUpdate(finalAge, strSharePercentage))>100) {
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }
                    }

                    if (strAge.length() > 0 && Integer.parseInt(strAge) < 18) {
                        if (strGuardianName.length() == 0) {
                            tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_guardian_name));
                            return;
                        } else if (strGuardianName.length() < 3) {
                            tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_valid_guardian_name));
                            return;
                        }
                    }

                    // The mismatch check passes when the age or the date is empty, the date is
                    // still the placeholder, or the typed age equals the age recomputed from the
                    // date. ageCaluculation also rewrites the age field and the status, but strAge
                    // was read earlier, so the comparison uses what the user typed.
                    send_date_validity = strDOB;
                    if (strAge.length()==0 || strDOB.length()==0 || ctx.getResources().getString(R.string.dd_mm_yyyy).equalsIgnoreCase(strDOB) || strAge.equalsIgnoreCase(String.valueOf(ageCaluculation()))) {
                    }else{
                        UIModules.showAlert(ctx,"Age and Date of birth miss match Please enter valid Date of Birth");
                        return;
                    }

                    // Minors keep dob and age only when a date was chosen, and majors store an
                    // empty dob when the date is still the placeholder. With no age, neither key
                    // is written, so later lookups of dob and age return null.
                    HashMap<String, String> nominee = new HashMap<>();
                    nominee.put("name", strName);
                    if (strAge.length()>0){
                        if (Integer.parseInt(strAge) < 18){
                            if (!ctx.getResources().getString(R.string.dd_mm_yyyy).equalsIgnoreCase(strDOB)) {
                                nominee.put("dob", strDOB);
                                nominee.put("age", strAge);
                            }
                        }else {
                            if (ctx.getResources().getString(R.string.dd_mm_yyyy).equalsIgnoreCase(strDOB)) {
                                nominee.put("dob", "");
                            }else {
                                nominee.put("dob", strDOB);
                            }
                            nominee.put("age", strAge);
                        }
                    }
                    nominee.put("sharePercentage", strSharePercentage);
                    nominee.put("guardianName", strGuardianName);
                    nominee.put("relationName", relationName);
                    nominee.put("relationId", relationId);
                    if(tier.equalsIgnoreCase("tier1")){
                        if (strStatus.equalsIgnoreCase("create")) {
                            regNomineesListTierI.add(nominee);
                        }else if(strStatus.equalsIgnoreCase("edit")){
                            // Editing removes the old row and appends the new one, so the edited
                            // nominee moves to the end of the list and gets the last serial number
                            // on save.
                            regNomineesListTierI.remove(position);
                            regNomineesListTierI.add(nominee);
                        }
                        adapter1.notifyDataSetChanged();
                    }else{
                        if (strStatus.equalsIgnoreCase("create")) {
                            regNomineesListTierII.add(nominee);
                        }else if(strStatus.equalsIgnoreCase("edit")){
                            regNomineesListTierII.remove(position);
                            regNomineesListTierII.add(nominee);
                        }
                        adapter2.notifyDataSetChanged();
                    }

                    // The form closes only after a successful add or update; every validation
                    // failure returned earlier and left it open.
                    alertDialog1.cancel();
                }
            }
        });
        alert.setView(view).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.cancel();
            }
        });
        // Stored so that the submit handler and the close icon can cancel this form.
        alertDialog1 = alert.create();
        alertDialog1.show();
    }

    /**
     * Receives the picked item. textType chooses which field gets it, and only "tieRelationSelect"
     * is handled: it sets relationId, relationName and the field text.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> items, int position, String textType) {

        // dismiss dialog after results are selected
        if (alertDialog != null) {
            alertDialog.cancel();
        }

        switch (textType) {

            case "tieRelationSelect":
                relationId = String.valueOf(items.get(position).getId());
                relationName = items.get(position).getName();
                tieRelationSelect.setText(items.get(position).getName());
                break;

        }
    }


    /**
     * Sends both tiers to the server when Globals.iO reports a connection, and otherwise shows an
     * alert. Each nominee becomes a JSON object with a Slno counted from 1 within its tier, and
     * IsMajor "2" for an age under 18 or "1" otherwise; IsMajor is left out when the age is empty.
     * Tier II rows are included only while its card is visible; otherwise NominationsList2 goes
     * out as an empty array.
     */
    private  void saveNominationDetails(){
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveNomineeReqObject = new JsonObject();
            try {
                saveNomineeReqObject.addProperty("AckNumber", Constants.ack);
                // Sends Y or N from the same-as-Tier-I box.
                saveNomineeReqObject.addProperty("chkNomineeSameasTire1",cbSameAsTierI.isChecked()?"Y":"N");


                JsonArray jsonArrayNominees = new JsonArray();
                JsonArray jsonArrayNominees2 = new JsonArray();

                int index = 1;
                for (HashMap<String, String> nomineeTierI : regNomineesListTierI){
                    JsonObject jsonObjectNominee = new JsonObject();
                    jsonObjectNominee.addProperty("AccountType","1");
                    jsonObjectNominee.addProperty("FirstName", nomineeTierI.get("name"));
                    jsonObjectNominee.addProperty("RelationType", nomineeTierI.get("relationId"));
                    jsonObjectNominee.addProperty("Age", nomineeTierI.get("age"));
                    jsonObjectNominee.addProperty("DateOfBirth", nomineeTierI.get("dob"));
                    jsonObjectNominee.addProperty("GuardianFirstName", nomineeTierI.get("guardianName"));
                    jsonObjectNominee.addProperty("Nompercentage", nomineeTierI.get("sharePercentage"));
                    // Serial numbers follow list order, so rows deleted or moved by an edit are
                    // renumbered on the next save.
                    jsonObjectNominee.addProperty("Slno", String.valueOf(index++));
                    if (nomineeTierI.get("age") != null && nomineeTierI.get("age").length() > 0){
                        if (Integer.parseInt(nomineeTierI.get("age")) < 18){
                            jsonObjectNominee.addProperty("IsMajor","2");
                        }else {
                            jsonObjectNominee.addProperty("IsMajor","1");
                        }
                    }

                    jsonArrayNominees.add(jsonObjectNominee);
                }

                if (cvTierII.getVisibility() == View.VISIBLE){
                    int index2 = 1;
                    for (HashMap<String, String> nomineeTierII : regNomineesListTierII){
                        JsonObject jsonObjectNominee2 = new JsonObject();
                        jsonObjectNominee2.addProperty("AccountType","2");
                        jsonObjectNominee2.addProperty("FirstName", nomineeTierII.get("name"));
                        jsonObjectNominee2.addProperty("RelationType", nomineeTierII.get("relationId"));
                        jsonObjectNominee2.addProperty("Age", nomineeTierII.get("age"));
                        jsonObjectNominee2.addProperty("DateOfBirth", nomineeTierII.get("dob"));
                        jsonObjectNominee2.addProperty("GuardianFirstName", nomineeTierII.get("guardianName"));
                        jsonObjectNominee2.addProperty("Nompercentage", nomineeTierII.get("sharePercentage"));
                        jsonObjectNominee2.addProperty("Slno", String.valueOf(index2++));
                        if (nomineeTierII.get("age") != null && nomineeTierII.get("age").length() > 0) {
                            if (Integer.parseInt(nomineeTierII.get("age")) < 18) {
                                jsonObjectNominee2.addProperty("IsMajor", "2");
                            } else {
                                jsonObjectNominee2.addProperty("IsMajor", "1");
                            }
                        }

                        jsonArrayNominees2.add(jsonObjectNominee2);
                    }
                }


                saveNomineeReqObject.add("NominationList",jsonArrayNominees);
                saveNomineeReqObject.add("NominationsList2",jsonArrayNominees2);
                saveNomineeReqObject.addProperty("AccountType", Constants.AccountType);
                saveNomineeReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = retrofitApiInterface.saveRegNominationDetails(SuperClass.getToken(), saveNomineeReqObject);
                // The request runs asynchronously; the progress dialog is dismissed in the
                // callbacks, not after this call.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A non-2xx response or an empty body only hides the progress dialog; no
                        // message is shown.
                        if (!response.isSuccessful() || response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        String s = response.body().toString();
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // ErrorCode "0" leads to reloading the lists from the server and
                            // broadcasting an intent with action "data_three" and extra data set
                            // to "Nominee Details"; any other code shows the server's
                            // ErrorMessage.
                            if (jsonObject.getString("ErrorCode").equals("0")){
                                getNomineeDetails();
                                Intent intent = new Intent("data_three");
                                intent.putExtra("data", "Nominee Details");
                                // The callback can arrive after the fragment is detached, when
                                // getActivity() returns null, and then the broadcast is skipped.
                                if (getActivity() != null) {
                                    getActivity().sendBroadcast(intent);
                                }
                            }else{
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network or conversion failures only hide the progress dialog.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String url =   call.request().toString();
            }catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Returns false and clears the age field when the typed age is under 18 while the date field
     * still shows the placeholder. Returns true when the age is empty or 18 or more, or when a
     * date is set. The date and relationship taps use the result to decide whether to open their
     * pickers.
     */
    public boolean ageLogicCheck() {
        stringAge = tieAge.getText().toString();
        if (stringAge.length()>0){
            if (Integer.parseInt(stringAge)<18){
                String strDOB = tieDOB.getText().toString();
                if (ctx.getResources().getString(R.string.dd_mm_yyyy).equalsIgnoreCase(strDOB)) {
                    UIModules.showAlert(ctx, "If the nominee age is below 18 years, please enter nominee Date of Birth.");
                    tieAge.setText("");
                    return  false;
                }
            }
        }
        return true;
    }

    /**
     * ItemSelected callback for a row action. "delete" asks for confirmation in a custom dialog,
     * also stored in Constants.d, and removes the row only when b1 is tapped. "edit" copies the
     * row into updateNomine and opens the form for the same tier.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> regNomineesList, int position, String strStatus, String tier) {
        if(strStatus.equalsIgnoreCase("delete")){
            Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
            Constants.d = d;
            d.setContentView(R.layout.custom_alert);
            // With setCancelable(false), back presses and taps outside do not close the dialog;
            // only b1 or b2 does.
            d.setCancelable(false);
            TextView tv1 = d.findViewById(R.id.tv1);
            Button b1 = d.findViewById(R.id.b1);
            Button b2 = d.findViewById(R.id.b2);
            tv1.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));
            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tier.equalsIgnoreCase("tier1")){
                        // remove(Object) drops the first map equal in content to the chosen one,
                        // so with two identical rows the first one is removed.
                        regNomineesListTierI.remove(regNomineesList.get(position));
                        adapter1.notifyDataSetChanged();
                        getTierOneSharePercentageCalculation();
                    }else{
                        regNomineesListTierII.remove(regNomineesList.get(position));
                        adapter2.notifyDataSetChanged();
                        getTierTwoSharePercentageCalculation();
                    }

                    d.dismiss();

                }
            });
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.show();
        }else if(strStatus.equalsIgnoreCase("edit")){
            updateNomine = new HashMap();
            // A copy of the row, read by the form's prefill; the list row itself is replaced only
            // when the form is submitted.
            updateNomine.putAll(regNomineesList.get(position));
            if (tier.equalsIgnoreCase("tier1")){
                createOrEditNominee("edit", position, "tier1");
            }else if (tier.equalsIgnoreCase("tier2")){
                createOrEditNominee("edit", position, "tier2");
            }
        }
    }

    /**
     * Fetches the relationships and both nominee lists for Constants.ack and replaces the local
     * lists with them. The server fields FirstName, DateOfBirth, Age, Nompercentage,
     * GuardianFirstName, RelationTypeName and RelationType map to the local keys name, dob, age,
     * sharePercentage, guardianName, relationName and relationId.
     */
    private void getNomineeDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try{
                RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = retrofitApiInterface.getNomineeDetails(SuperClass.getToken(), Constants.ack);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // Failures are caught below, and the progress dialog is still
                            // dismissed. A failure before the three arrays are read, such as an
                            // empty body or a missing key, leaves all lists unchanged; one inside
                            // a loop leaves that list partly filled.
                            getNomineeDetailsJsonObj = new JSONObject(response.body().toString());
                            JSONArray itemsArray = getNomineeDetailsJsonObj.getJSONArray("lstRelationships");
                            JSONArray nominationListTierI = getNomineeDetailsJsonObj.getJSONArray("NominationList");
                            JSONArray nominationListTierII = getNomineeDetailsJsonObj.getJSONArray("NominationsList2");
                            relationshipList.clear();
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject jsonObjectItems = itemsArray.getJSONObject(i);
                                IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                idNameSelectedModel.setId(jsonObjectItems.getInt("Id"));
                                idNameSelectedModel.setName(jsonObjectItems.getString("Name"));
                                // Inserting at index i into the emptied list is the same as
                                // appending in response order.
                                relationshipList.add(i, idNameSelectedModel);
                            }

                            regNomineesListTierI.clear();
                            for (int i = 0; i < nominationListTierI.length(); i++) {
                                JSONObject jsonObjectItems = nominationListTierI.getJSONObject(i);
                                HashMap<String,String> nominee = new HashMap<>();
                                nominee.put("name",jsonObjectItems.getString("FirstName"));
                                nominee.put("dob",jsonObjectItems.getString("DateOfBirth"));
                                nominee.put("age",jsonObjectItems.getString("Age"));
                                nominee.put("sharePercentage",jsonObjectItems.getString("Nompercentage"));
                                nominee.put("guardianName",jsonObjectItems.getString("GuardianFirstName"));
                                nominee.put("relationName",jsonObjectItems.getString("RelationTypeName"));
                                nominee.put("relationId",jsonObjectItems.getString("RelationType"));

                                regNomineesListTierI.add(nominee);
                            }
                            adapter1.notifyDataSetChanged();

                            regNomineesListTierII.clear();
                            for (int i = 0; i < nominationListTierII.length(); i++) {
                                JSONObject jsonObjectItems = nominationListTierII.getJSONObject(i);
                                HashMap<String,String> nominee = new HashMap<>();
                                nominee.put("name",jsonObjectItems.getString("FirstName"));
                                nominee.put("dob",jsonObjectItems.getString("DateOfBirth"));
                                nominee.put("age",jsonObjectItems.getString("Age"));
                                nominee.put("sharePercentage",jsonObjectItems.getString("Nompercentage"));
                                nominee.put("guardianName",jsonObjectItems.getString("GuardianFirstName"));
                                nominee.put("relationName",jsonObjectItems.getString("RelationTypeName"));
                                nominee.put("relationId",jsonObjectItems.getString("RelationType"));

                                regNomineesListTierII.add(nominee);
                            }
                            adapter2.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String url =   call.request().toString();
            }catch (JsonIOException e){

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Parses send_date_validity with the pattern dd/MM/yy and counts whole years up to today. It
     * writes the result into the age field and sets the minor or major status and the guardian
     * visibility. The year difference drops by one when this year's birthday is still ahead: a
     * difference of 20 with a birth month after the current month gives 19. On a parse failure or
     * a future date, the exception is ignored and 0 is returned without touching the views.
     */
    public int ageCaluculation() {
        int age = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            String inputString1 = send_date_validity;

            Date date1 = sdf.parse(inputString1);
            Calendar today = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();
            dob.setTime(date1);

            // A future date throws here and is caught below, so age stays 0.
            if (dob.after(today)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }

            age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            int today_month = today.get(Calendar.MONTH);
            int dob_month = dob.get(Calendar.MONTH);
            if (dob_month > today_month) {
                age--;
            } else if (today_month == dob_month) {
                int today_day = today.get(Calendar.DAY_OF_MONTH);
                int dob_day = dob.get(Calendar.DAY_OF_MONTH);
                if (dob_day > today_day) {
                    age--;
                }
            }
            tieAge.setText(String.valueOf(age));
            tvNomineMajorOrMinorStatus.setVisibility(View.VISIBLE);
            if (age < 18){
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            }else{
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        return age;
    }
    public void getTierOneSharePercentageCalculation(){
        Constants.SHARE_COUNT = 0 ;

        if (regNomineesListTierI.size()>0){
            for (int i = 0; i<regNomineesListTierI.size(); i++){
                Constants.SHARE_COUNT += Integer.parseInt(regNomineesListTierI.get(i).get("sharePercentage"));
            }
        }
    }
    public int getTierOneSharePercentageCalculationUpdate(String existShare, String currentShare){
        Constants.SHARE_COUNT = 0 ;
        if (regNomineesListTierI.size()>0){
            for (int i = 0; i<regNomineesListTierI.size(); i++){
                Constants.SHARE_COUNT += Integer.parseInt(regNomineesListTierI.get(i).get("sharePercentage"));
            }
            Constants.SHARE_COUNT = Constants.SHARE_COUNT - Integer.parseInt(existShare);
            Constants.SHARE_COUNT = Constants.SHARE_COUNT+ Integer.parseInt(currentShare);
        }
        return Constants.SHARE_COUNT;
    }
    public void getTierTwoSharePercentageCalculation(){
        Constants.SHARE_COUNT_TWO = 0 ;
        if (regNomineesListTierII.size()>0){
            for (int i = 0; i<regNomineesListTierII.size(); i++){
                Constants.SHARE_COUNT_TWO += Integer.parseInt(regNomineesListTierII.get(i).get("sharePercentage"));
            }
        }
    }
    /**
     * Tier II counterpart of the update sum. For rows of 70 and 30 with the 30 changed to 20, it
     * returns 100 - 30 + 20 = 90.
     */
    public int getTierTwoSharePercentageCalculationUpdate(String existShare, String currentShare){
        Constants.SHARE_COUNT_TWO = 0 ;
        if (regNomineesListTierII.size()>0){
            for (int i = 0; i<regNomineesListTierII.size(); i++){
                Constants.SHARE_COUNT_TWO += Integer.parseInt(regNomineesListTierII.get(i).get("sharePercentage"));
            }
            Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO - Integer.parseInt(existShare);
            Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt(currentShare);
        }
        return Constants.SHARE_COUNT_TWO;
    }
}
