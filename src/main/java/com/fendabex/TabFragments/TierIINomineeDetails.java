package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.fendabex.utility.RetrofitApiClient;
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
 * Implements ItemSelected so that the nominee row adapter can call sendAction for edit or delete,
 * and the picker adapter can call sendData when a relationship is chosen.
 */
public class TierIINomineeDetails extends Fragment implements ItemSelected {

    // the fragment initialization parameters, e.g. ARG_PARAM1
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * These input references are reassigned every time createOrEditNominee inflates a dialog, so
     * they always point at the views of the most recently opened dialog.
     */
    public TextInputLayout tilName;
    public TextInputLayout tilDOB;
    public TextInputLayout tilSharePercentage;
    public TextInputEditText tieName;
    public TextInputEditText tieDOB;
    public TextInputEditText tieSharePercentage;
    public TextInputEditText tieAge;
    public TextInputEditText tieGuardianName;
    public TextInputLayout tilGuardianName;
    public TextInputLayout tilRelationSelect;
    public TextInputEditText tieRelationSelect;
    /**
     * Raw list that getRelationships fills with IdNameSelectedModel items; it is passed to the
     * relationship picker dialog.
     */
    public final ArrayList relationshipList = new ArrayList<>();
    public TextView tvNomineMajorOrMinorStatus;
    public Button btnBack,btnAction;
    public RecyclerView rcvTierIINominee;
    public TextView tvAddTierIINominee;
    public AppCompatCheckBox cbSameAsTierI;
    public FragmentActivity ctx;
    public AlertDialog alertDialog;
    public AlertDialog alertDialog1;
    /**
     * Copy of the row being edited, filled by sendAction just before createOrEditNominee("edit")
     * reads it to prefill the dialog.
     */
    public HashMap updateNomine;
    /**
     * Date string in day/month/year form that ageCaluculation parses; the date picker, the
     * dialog's save button and both server loaders all write it.
     */
    private String send_date_validity="";
    private String mParam1;
    private String mParam2;
    /**
     * Relationship chosen in the picker through sendData, or taken from the row being edited; both
     * values are written into each saved nominee map rather than the text shown in the box.
     */
    public String relationId="",relationName="";
    private SubRegistrationAddUpdateNomineeAdapter adapter2, adapter1;
    public TierIINomineeDetails itemSelected;
    private String NominationsList2;
    private JsonObject saveNomineeReqObject;
    public String stringAge="";
    /**
     * When true, onResume reloads the nominees from the server. A loader clears it once it has
     * read at least one row, so local edits are not overwritten; back and a successful save set it
     * true again.
     */
    public boolean shouldExecuteOnResume = true;
    /**
     * Each map uses the keys name, dob, age, sharePercentage, guardianName, relationName and
     * relationId, which the adapter, the share sums and saveNominationDetails all read.
     */
    public List<HashMap<String, String>> regNomineesListTierII = new ArrayList<>();

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * arguments go through newInstance instead.
     */
    public TierIINomineeDetails() {}

    /**
     * The view argument is ignored; it only lets the cancel button lambda pass its click target
     * through.
     */
    private static void dismissDialog(Dialog d, View view) {
        d.dismiss();
    }

    /**
     * Stores both parameters in the arguments bundle so that they survive recreation, where
     * constructor arguments would not.
     */
    public static TierIINomineeDetails newInstance(String param1, String param2) {
        TierIINomineeDetails fragment = new TierIINomineeDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, so the
        // parameters stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v  = inflater.inflate(R.layout.fragment_tier_i_i_nominee_details, container, false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated has already requested the list on first display, so this call can run a
        // second request; each loader clears the list before refilling it, so rows do not double.
        if(shouldExecuteOnResume){
            /*To get the previously added nominee details*/
            getTierIINomineesDetails();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ctx and itemSelected must be set before the adapter is built below, because the adapter
        // receives itemSelected as its callback target.
        ctx = getActivity();
        itemSelected = this;
        btnBack = view.findViewById(R.id.btnBack);
        btnAction = view.findViewById(R.id.btnAction);
        cbSameAsTierI = view.findViewById(R.id.cbSameAsTierI);
        rcvTierIINominee = view.findViewById(R.id.rcvTierIINominee);
        tvAddTierIINominee =  view.findViewById(R.id.tvAddTierIINominee);

        btnBack.setOnClickListener(view1 -> {
            // Reset so that the list is reloaded from the server when this page is shown again.
            shouldExecuteOnResume = true;
            Intent intent = new Intent("data_one");
            intent.putExtra("data", "1");
           getActivity().sendBroadcast(intent);
        });
        btnAction.setOnClickListener(view1 -> {
            // Saving needs at least one row and a share total of exactly 100; for example, rows of
            // 60 and 40 are saved, while rows of 60 and 30 give a total of 90 and show the alert.
            if(regNomineesListTierII.size()>0){
                getTierTwoSharePercentageCalculation();
                if(Constants.SHARE_COUNT_TWO==100) {
                    saveNominationDetails();
                }
                else{
                    UIModules.showAlert(ctx,"Sum of all Tier II Nominees percentage share should be equal to 100");
                }
            }
            else{
                UIModules.showAlert(ctx,"Please add at least One Nominee detail");
            }
        });
        tvAddTierIINominee.setOnClickListener(view1 -> {
            // Adding is refused once the shares already reach 100 even when fewer than three rows
            // exist, so two rows of 50 block a third nominee with the share message.
            getTierTwoSharePercentageCalculation();
            if(Constants.SHARE_COUNT_TWO<100) {
                if(regNomineesListTierII.size()<3)
                    createOrEditNominee("create", 0, "tier2");
                else
                    UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_three_nominees_allowed) );
            }else
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_share_percentage_message) );
        });
        // The adapter wraps this same list object, so changes to regNomineesListTierII appear
        // after notifyDataSetChanged; replacing the field with a new list would detach it from the
        // adapter.
        LinearLayoutManager mnger = new LinearLayoutManager(getContext());
        rcvTierIINominee.setLayoutManager(mnger);
        adapter2 = new SubRegistrationAddUpdateNomineeAdapter(ctx, regNomineesListTierII, itemSelected, "tier2");
        rcvTierIINominee.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

        /*SAME AS TIER I CHECKBOX CHECK*/
        cbSameAsTierI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only ticking the box triggers the copy; unticking it leaves the copied rows in
                // the list.
                if(isChecked)
                    sameAsTierINomineeDetails();
            }
        });
        /*RELATIONSHIP List*/
        getRelationships();
        // Loads the nominees saved earlier for Constants.ack; the relationship request above runs
        // independently.
        getTierIINomineesDetails();
    }


    /**
     * The adapter passes the list it displays, the tapped row index, the action and the tier
     * label.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> list, int a, String action, String Tier) {
        if (action.equalsIgnoreCase("delete")) {
            final Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
            // The dialog is also kept in Constants.d so that it can be reached outside this
            // fragment.
            Constants.d = d;
            d.setContentView(R.layout.custom_alert);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            Button b1 = d.findViewById(R.id.b1);
            Button b2 = d.findViewById(R.id.b2);
            TextView tv = d.findViewById(R.id.tv1);
            tv.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));
            b1.setOnClickListener(view -> {
                    // Only non-tier1 rows are removed, and the share total is recomputed
                    // afterwards so that the next add check sees the freed share.
                    if (!Tier.equalsIgnoreCase("tier1")) {
                        regNomineesListTierII.remove(list.get(a));
                        adapter2.notifyDataSetChanged();
                        getTierTwoSharePercentageCalculation();
                    }
                d.dismiss();
            });
            b2.setOnClickListener(view -> {
                    dismissDialog(d, view);
            });
            d.show();
        } else if (action.equalsIgnoreCase("edit")) {
            // Copying the row means the dialog works on a snapshot, and the list entry changes
            // only when the user confirms the update.
            updateNomine = new HashMap();
            updateNomine.putAll(list.get(a));
            if (Tier.equalsIgnoreCase("tier1")||Tier.equalsIgnoreCase("tier2")) {
                if (Tier.equalsIgnoreCase("tier1")) {
                    // A tier1 edit still opens the dialog, but its save branch adds nothing to any
                    // list.
                    createOrEditNominee("edit", a, "tier1");
                } else if (Tier.equalsIgnoreCase("tier2"))
                    createOrEditNominee("edit", a, "tier2");
            }
        }
    }

    /**
     * Builds and shows the add or edit dialog. action is "create" or "edit", pos is the row
     * replaced on edit, and Tier_Type selects which share rules and list apply.
     */
    private void createOrEditNominee(String action, int pos, String Tier_Type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();
        View myView = inflater.inflate(R.layout.alert_for_subcriber_reg_nominee_create_edit_delete, null);
        ImageView ivClose = myView.findViewById(R.id.ivClose);
        tilName = myView.findViewById(R.id.tilName);
        tilDOB = myView.findViewById(R.id.tilDOB);
        TextInputLayout tilAge = myView.findViewById(R.id.tilAge);
        tilSharePercentage = myView.findViewById(R.id.tilSharePercentage);
        tilGuardianName = myView.findViewById(R.id.tilGuardianName);
        tieName = myView.findViewById(R.id.tieName);
        tieDOB = myView.findViewById(R.id.tieDOB);
        tieAge = myView.findViewById(R.id.tieAge);
        tieSharePercentage = myView.findViewById(R.id.tieSharePercentage);
        tieGuardianName = myView.findViewById(R.id.tieGuardianName);
        // Share and age get the same numeric input filter from Validator, which is why parseInt is
        // called on their text later without extra checks.
        tieSharePercentage.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tieAge.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tilRelationSelect = myView.findViewById(R.id.tilRelationSelect);
        tieRelationSelect = myView.findViewById(R.id.tieRelationSelect);

        tvNomineMajorOrMinorStatus = myView.findViewById(R.id.tvNomineMajorOrMinorStatus);
        Button btnAction = myView.findViewById(R.id.btnAction);
        // The relationship picker opens only when ageLogicCheck passes, that is, when a minor age
        // is backed by a date of birth.
        tieRelationSelect.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
                if (ageLogicCheck()) {
                    createAlertDialogForSpinnerItem(relationshipList, "tieRelationSelect", ctx.getResources().getString(R.string.relationship));
                }
        });
        // Keeps the edited row's old share so that the edit check can take it out of the total
        // before adding the new value.
        String sharePercentageBefore = "0";
        if (action.equalsIgnoreCase("edit")) {
            tieName.setText((CharSequence) updateNomine.get("name"));
            tieDOB.setText((CharSequence) updateNomine.get("dob"));
            tieAge.setText((CharSequence) updateNomine.get("age"));
            tieSharePercentage.setText((CharSequence) updateNomine.get("sharePercentage"));
            sharePercentageBefore = (String) updateNomine.get("sharePercentage");
            tieGuardianName.setText((CharSequence) updateNomine.get("guardianName"));
            tieRelationSelect.setText((CharSequence) updateNomine.get("relationName"));
            relationName = (String) updateNomine.get("relationName");
            relationId = (String) updateNomine.get("relationId");
            // A missing or empty stored age is shown as major. Under 18 shows the minor label and
            // the guardian fields.
            String editAge = (String) updateNomine.get("age");
            // Stored ages are digit strings from the server or from this dialog; parseInt runs
            // only after the null and empty checks.
            if (editAge != null && editAge.length() > 0 && Integer.parseInt(editAge) < 18) {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            } else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
        }
        /*Nominees Age based on DOB*/
        tieAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    ageLogicCheck();
                }
            }
        });
        /*Date of birth selection*/
        tieDOB.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
                // The date picker is also gated by ageLogicCheck, so a minor age without a date of
                // birth is cleared first.
                if (ageLogicCheck()) {
                    final Calendar myCalendar = Calendar.getInstance();
                    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // monthOfYear is zero-based, so 1 is added, and day and month are
                            // padded to two digits; day 5 with monthOfYear 2 gives "05/03/"
                            // followed by the four-digit year, and ageCaluculation then fills the
                            // age from it.
                            send_date_validity = (dayOfMonth<10?"0"+dayOfMonth:dayOfMonth) + "/" + ((monthOfYear + 1) < 10 ? "0" +(monthOfYear + 1) : (monthOfYear + 1)) + "/" + year;
                            tieDOB.setText(send_date_validity);
                            ageCaluculation();
                        }
                    };
                    DatePickerDialog dpd = new DatePickerDialog(ctx, R.style.DialogTheme,
                            date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // The newest selectable date is one second before now, so a future birth date
                    // cannot be picked.
                    long now = System.currentTimeMillis() - 1000;
                    dpd.getDatePicker().setMaxDate(now);
                    dpd.show();
                }
        });
        if (action.equalsIgnoreCase("create")) {
            btnAction.setText(ctx.getResources().getString(R.string.add_nomine));
        } else if (action.equalsIgnoreCase("edit")) {
            btnAction.setText(ctx.getResources().getString(R.string.update_nominee));
        }
        // Effectively final copy of the old share, so the click lambda below can capture it.
        String finalTierOut = sharePercentageBefore;
        btnAction.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            String stringName = tieName.getText().toString().trim();
            String stringDob = tieDOB.getText().toString().trim();
            String stringAge = tieAge.getText().toString().trim();
            String stringSharePercentage = tieSharePercentage.getText().toString().trim();
            String stringGuardianName = tieGuardianName.getText().toString().trim();
            String sringRelationName = tieRelationSelect.getText().toString().trim();

                // The checks run in order and only the first failing field gets an error; every
                // branch ends the click, whether or not it returns explicitly, because nothing
                // follows this if chain.
                if (stringName.length() == 0) {
                    tilName.setError(ctx.getResources().getString(R.string.please_enter_name));
                }else if (stringName.length() < 3) {
                        tilName.setError(ctx.getResources().getString(R.string.please_enter_valid_name));
                        return;
                    }else if (stringAge.length() > 0 && Integer.parseInt(stringAge) < 18
                        && stringDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                            tilDOB.setError(ctx.getResources().getString(R.string.please_select_date_of_birth));
                            return;
                }else if (sringRelationName.equalsIgnoreCase(ctx.getResources().getString(R.string.select)) || sringRelationName.length() == 0) {
                        tilRelationSelect.setError(ctx.getResources().getString(R.string.please_select_relationship));
                    }else if (stringSharePercentage.length() == 0) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.please_enter_share_percentage));
                    }else if (Integer.parseInt(stringSharePercentage) > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                }else{
                    if(action.equalsIgnoreCase("create")){
                        if (Tier_Type.equalsIgnoreCase("tier1")) {
                            /*no need to do anything*/
                        } else if (Tier_Type.equalsIgnoreCase("tier2")) {
                            getTierTwoSharePercentageCalculation();
                            // The new share is added to the current total; for example, rows of 40
                            // and 30 give 70, so a new share of 40 makes 110 and is rejected.
                            if (Constants.SHARE_COUNT_TWO + Integer.parseInt(stringSharePercentage) > 100) {
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }
                    }else if(action.equalsIgnoreCase("edit")){
                        if (Tier_Type.equalsIgnoreCase("tier1")) {
                            /*no need to do anything*/
                        } else if (Tier_Type.equalsIgnoreCase("tier2")) {
                            getTierTwoSharePercentageCalculation();
                            // The old share is swapped for the new one; with rows of 50, 30 and
                            // 20, changing 30 to 40 gives 100 − 30 + 40 = 110 and is rejected,
                            // while changing it to 20 gives 90 and is accepted.
                            int updaredValue = getTierTwoSharePercentageCalculationUpdate(finalTierOut, stringSharePercentage);
                            if (updaredValue > 100) {
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }
                    }
                // A guardian of at least three characters is required only when the age is under
                // 18; with an empty age this check is skipped.
                if (stringAge.length() > 0 && Integer.parseInt(stringAge) < 18) {
                        if (stringGuardianName.length() == 0) {
                            tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_guardian_name));
                            return;
                        } else if (stringGuardianName.length() < 3) {
                            tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_valid_guardian_name));
                            return;
                        }
                    }
                // Copies the shown date into send_date_validity so that ageCaluculation checks
                // this dialog's date and not one left behind by a loader or an earlier dialog.
                if (!stringDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))
                    send_date_validity = stringDob;
                // When both an age and a date are given they must agree. ageCaluculation also
                // rewrites the age box and the major or minor views as a side effect; a date
                // giving 14 rejects a typed 15.
                if (stringAge.length() != 0 && !stringDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)) && !stringAge.equalsIgnoreCase(ageCaluculation() + "")) {
                    UIModules.showAlert(ctx, "Age and Date of birth miss match Please enter valid Date of Birth");
                    return;
                }
                HashMap<String, String> newNominee = new HashMap<>();
                newNominee.put("name", stringName);
                // With an empty age the map gets neither a dob nor an age key. A minor always has
                // a real date here, because the earlier check returned otherwise.
                if (stringAge.length() > 0) {
                        if (Integer.parseInt(stringAge) < 18) {
                            if (!stringDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                                newNominee.put("dob", stringDob);
                                newNominee.put("age", stringAge);
                            }
                        } else {
                            if (stringDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))
                                newNominee.put("dob", "");
                            else
                                newNominee.put("dob", stringDob);
                            newNominee.put("age", stringAge);
                        }
                    }
                     newNominee.put("sharePercentage", stringSharePercentage);
                     newNominee.put("guardianName", stringGuardianName);
                     newNominee.put("relationName", relationName);
                     newNominee.put("relationId", relationId);
                     // On edit the old row is removed by index and the new map is appended, so an
                     // edited nominee moves to the end of the list.
                     if (!Tier_Type.equalsIgnoreCase("tier1")) {
                         if (action.equalsIgnoreCase("create")) {
                           regNomineesListTierII.add(newNominee);
                          }
                       else if (action.equalsIgnoreCase("edit")) {
                                regNomineesListTierII.remove(pos);
                                regNomineesListTierII.add(newNominee);
                        }
                        adapter2.notifyDataSetChanged();
                    }
                    // Closing the dialog is the last step, so every early return above keeps the
                    // dialog open with its error showing.
                    alertDialog1.cancel();
                }
        });
        // The negative button has an empty label; ivClose below is the visible way to close the
        // dialog.
        builder.setView(myView).setNegativeButton("", (dialog, which) -> dialog.dismiss());
        ivClose.setOnClickListener(view -> alertDialog1.cancel());
        // alertDialog1 is assigned before the dialog is shown, so the save and close lambdas
        // cancel this dialog and not an earlier one.
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    public boolean ageLogicCheck(){
        // Also stores the trimmed age in the stringAge field. It returns false only for an age
        // under 18 with the date still at its placeholder; for example, age 12 with no date shows
        // the alert and empties the age box.
        stringAge = tieAge.getText().toString().trim();
            if(stringAge.length()>0) {
            if (Integer.parseInt(stringAge) < 18) {
                if(tieDOB.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                    UIModules.showAlert(ctx, "If the nominee age is below 18 years, please enter nominee Date of Birth.");
                    tieAge.setText("");
                    return false;
                }else
                    return true;
            }else
                return true;
        }else
            return true;
    }

    private void getRelationships()
    {
        // The request runs only when Globals.iO(ctx) returns true; otherwise the no-network alert
        // is shown.
        if (Globals.iO(ctx)) {
                final android.app.ProgressDialog pd = Globals.createProgressDialog(ctx);
                pd.show();
            try {
                RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> call = retrofitApiInterface.getRelationships();
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            if (response.body() == null) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                return;
                            }
                            // The Gson array is converted to an org.json array through its string
                            // form. An empty array leaves the previous relationships in place.
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                relationshipList.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject json = jsonArray.getJSONObject(j);
                                    IdNameSelectedModel model = new IdNameSelectedModel();
                                    // Each item must have Id, Name and IsSelected. A missing key
                                    // throws JSONException, which the catch below takes, and the
                                    // loop stops with the items read so far.
                                    model.setPK_ID(json.getString("Id"));
                                    model.setName(json.getString("Name"));
                                    model.setIsSelected(json.getBoolean("IsSelected"));
                                    relationshipList.add(j,model);
                                }
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });
                // enqueue returns before the response arrives, so this check runs straight after
                // the request is queued; onResponse dismisses the dialog only if it is still
                // showing.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                String str = call.request().toString();
            }catch (JsonIOException e){

            }
        }else
            UIModules.showAlert(ctx,"No network connection. Please try again later");
    }

    private void getTierIINomineesDetails() {
        if (Globals.iO(ctx)) {
            final android.app.ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface request = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                // The nominees are requested by Constants.ack and each returned object is turned
                // into a row map with this fragment's keys.
                Call<JsonArray> call = request.getTierIINomineesDetails(Constants.ack);
                call.enqueue(new Callback<JsonArray>() {

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        String str = String.valueOf(response.body());
                        try {
                            // A null body throws here and falls to the catch below, after which
                            // the progress dialog is still dismissed.
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                // The list is cleared only when the server returns rows, so an
                                // empty answer keeps whatever the user already has.
                                regNomineesListTierII.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jObject = jsonArray.getJSONObject(j);
                                    HashMap<String, String> newNominee = new HashMap<>();
                                    newNominee.put("name", jObject.getString("FirstName"));
                                    try {
                                        // The text "null", an empty string and the placeholder
                                        // date all count as no date of birth and are stored as an
                                        // empty dob.
                                        if (!jObject.getString("DateOfBirth").equalsIgnoreCase("null") && !jObject.getString("DateOfBirth").equalsIgnoreCase("") && !jObject.getString("DateOfBirth").equalsIgnoreCase("01/01/1900")) {
                                            send_date_validity = jObject.getString("DateOfBirth");
                                            newNominee.put("dob", send_date_validity);
                                        } else {
                                            newNominee.put("dob", "");
                                        }
                                        newNominee.put("age", jObject.getString("Age"));
                                    } catch (Exception e) {
                                        // If Age or DateOfBirth is missing, the row gets whatever
                                        // send_date_validity currently holds and an empty age.
                                        newNominee.put("dob", send_date_validity);
                                        newNominee.put("age", "");
                                    }
                                    newNominee.put("sharePercentage", jObject.getString("Nompercentage"));
                                    newNominee.put("guardianName", jObject.getString("GuardianFirstName"));
                                    // A relationship name sent as the text "null" is stored as
                                    // empty; relationId is copied as sent.
                                    if (!jObject.getString("SelectedRelationType").equalsIgnoreCase("null")) {
                                        newNominee.put("relationName", jObject.getString("SelectedRelationType"));
                                    } else {
                                        newNominee.put("relationName", "");
                                    }
                                    newNominee.put("relationId", jObject.getString("RelationType"));
                                    regNomineesListTierII.add(newNominee);
                                    adapter2.notifyDataSetChanged();
                                    // Cleared per row read, so a later onResume does not reload
                                    // and overwrite the rows the user is editing.
                                    shouldExecuteOnResume=false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String str = call.request().toString();
            }catch (JsonIOException e){

            }
        }else
            UIModules.showAlert(ctx,"No network connection. Please try again later");
    }

    private void sameAsTierINomineeDetails() {
        if (Globals.iO(ctx)) {
            final android.app.ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface request = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> call = request.sameAsTierINomineeDetails(Constants.t2Pran);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        String str = String.valueOf(response.body());
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                regNomineesListTierII.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jObject = jsonArray.getJSONObject(j);
                                    HashMap<String, String> newNominee = new HashMap<>();
                                    newNominee.put("name", jObject.getString("FirstName"));
                                    try {
                                        send_date_validity = jObject.getString("DateOfBirth");
                                        // An unparseable date goes to the catch below.
                                        new SimpleDateFormat("dd/MM/yy").parse(send_date_validity);
                                        // ageCaluculation also writes to the dialog views; if no
                                        // dialog has been opened those are null, but its own catch
                                        // absorbs that after the age is computed, so the value
                                        // still comes back.
                                        String age = ageCaluculation() + "";
                                        // The string comes from an int, so it is never empty and
                                        // this check always passes.
                                        if (age.length() > 0) {
                                            if (Integer.parseInt(age) < 18) {
                                                if (!send_date_validity.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                                                    newNominee.put("dob", send_date_validity);
                                                    newNominee.put("age", age);
                                                }
                                            } else {
                                                if (send_date_validity.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))
                                                    newNominee.put("dob", "");
                                                else
                                                    newNominee.put("dob", send_date_validity);
                                                newNominee.put("age", age);
                                            }
                                        }
                                    } catch (Exception e) {
                                        newNominee.put("dob", "");
                                        newNominee.put("age", "");
                                    }
                                    newNominee.put("sharePercentage", jObject.getString("Nompercentage"));
                                    newNominee.put("guardianName", jObject.getString("GuardianFirstName"));
                                    // This response names the relationship field RelationTypeName,
                                    // where the nominee loader reads SelectedRelationType.
                                    if (!jObject.getString("RelationTypeName").equalsIgnoreCase("null")) {
                                        newNominee.put("relationName", jObject.getString("RelationTypeName"));
                                    } else {
                                        newNominee.put("relationName", "");
                                    }
                                    newNominee.put("relationId", jObject.getString("RelationType"));
                                    regNomineesListTierII.add(newNominee);
                                    adapter2.notifyDataSetChanged();
                                }
                            } else {
                                cbSameAsTierI.setChecked(false);
                                UIModules.showAlert(ctx, "Nominee not added in Tier I");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String str = call.request().toString();
            }catch (JsonIOException e){

            }
        }else
            UIModules.showAlert(ctx,"No network connection. Please try again later");
    }

    private void saveNominationDetails() {
        if (Globals.iO(ctx)) {
                final android.app.ProgressDialog pd = Globals.createProgressDialog(ctx);
                pd.show();
                saveNomineeReqObject = new JsonObject();
            try {
                saveNomineeReqObject.addProperty("AckNumber", Constants.ack);
                saveNomineeReqObject.addProperty("PRAN", Constants.t2Pran);
                saveNomineeReqObject.addProperty("PAN", Constants.t2Pan);
                saveNomineeReqObject.addProperty("chkNomineeSameasTire1", cbSameAsTierI.isChecked()?"Y":"N");
                JsonArray jsonArray = new JsonArray();
                JsonArray jsonArray2 = new JsonArray();
                int slno = 1;
                // Each row becomes one nominee object of account type 2. Address and middle or
                // last name fields are sent empty, and Slno numbers the rows 1, 2, 3 in list
                // order.
                for (HashMap<String, String> map : regNomineesListTierII) {
                    JsonObject mainObject2 = new JsonObject();
                    mainObject2.addProperty("AccountType", "2");
                    mainObject2.addProperty("FirstName", map.get("name"));
                    mainObject2.addProperty("MiddleName", "");
                    mainObject2.addProperty("LastName", "");
                    mainObject2.addProperty("RelationType", map.get("relationId"));
                    mainObject2.addProperty("Age", map.get("age"));
                    mainObject2.addProperty("DateOfBirth", map.get("dob"));
                    mainObject2.addProperty("GuardianFirstName", map.get("guardianName"));
                    mainObject2.addProperty("GuardianMiddleName", "");
                    mainObject2.addProperty("GuardianLastName", "");
                    mainObject2.addProperty("DoorNo", "");
                    mainObject2.addProperty("Village", "");
                    mainObject2.addProperty("Area", "");
                    mainObject2.addProperty("PinCode", "");
                    mainObject2.addProperty("City", "");
                    mainObject2.addProperty("State", "");
                    mainObject2.addProperty("Country", "");
                    mainObject2.addProperty("Nompercentage", map.get("sharePercentage"));
                    mainObject2.addProperty("Slno", String.valueOf(slno++));
                    // IsMajor is only added when the row has an age, so rows saved without one
                    // carry no IsMajor property.
                    if(map.get("age")!=null && map.get("age").length()>0){
                        /*IsMajor: 2 for a minor nominee, 1 for a major nominee*/
                        if (Integer.parseInt(map.get("age")) < 18) {
                           mainObject2.addProperty("IsMajor", "2");
                        }else
                           mainObject2.addProperty("IsMajor", "1");
                    }
                    jsonArray.add(mainObject2);
                }
                saveNomineeReqObject.add("NominationsList2", jsonArray);
                saveNomineeReqObject.addProperty("AccountType", "2");
                saveNomineeReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                    RetrofitApiInterface request = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                    Call<String> call = request.saveTierIINomineeDetails(saveNomineeReqObject);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            String str = response.body() != null ? response.body() : "";
                            if(str.length()>0) {
                                // The body is cut at the first
                                // Constants.GENERAL_DELIMITER_FORMATTER and its quotes are removed
                                // before it is compared with Constants.SUCCESS_RESP.
                                String respo = response.body().substring(0, response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
                                respo = respo.replaceAll("\"", "");
                                if (respo.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                                    // On success the flag is reset so that the list reloads when
                                    // this page returns, and "3" is broadcast to move on.
                                    shouldExecuteOnResume = true;
                                    Intent intent = new Intent("data_one");
                                    intent.putExtra("data", "3");
                                    getActivity().sendBroadcast(intent);
                                }
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    });
                    String s = call.request().toString();
            }catch (JsonIOException e){

            }
        }else
            UIModules.showAlert(ctx,"No network connection. Please try again later");
    }

    /**
     * This method is used to create the alert dialog for list item selection.
     */
    private void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> list, String tag, String title) {
        // The picker reports its choice through sendData with the given tag, which decides which
        // field is filled.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_only_text, null);
        TextView tv = dialogView.findViewById(R.id.tv_title_alert);
        tv.setText(title);
        RecyclerView rv = dialogView.findViewById(R.id.rcv_alert);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        IdNameSelectedAdapter adapter = new IdNameSelectedAdapter(list, getActivity(), tag, itemSelected, 0);
        rv.setAdapter(adapter);
        builder.setView(dialogView).setNegativeButton("", (dialog, which) -> dialog.dismiss());
        alertDialog = builder.create();
        // The dialog is only shown when the list has items, so tapping before the relationships
        // have loaded opens nothing.
        if (list.size() > 0) {
            alertDialog.show();
        }
    }
    /*Nominee age calculation from the date of birth:*/
    public int ageCaluculation(){
        // The age is the difference in years, minus one if this year's birthday has not come yet;
        // born on day 20 of a month with today being day 10 of that same month 30 years later
        // gives 29. Any failure, including a future date, leaves the result at 0.
        int age=0;
        try {
            String dob = send_date_validity;
            // With the yy pattern a four-digit year is read literally, while a two-digit year is
            // placed within the default century window.
            Date date = new SimpleDateFormat("dd/MM/yy").parse(dob);
            Calendar today = Calendar.getInstance();
            Calendar myBirth = Calendar.getInstance();
            myBirth.setTime(date);
            // The exception is caught just below, so a future date makes the method return 0
            // without updating the views.
            if (myBirth.after(today))
                throw new IllegalArgumentException("Can't be born in the future");
            age = today.get(Calendar.YEAR) - myBirth.get(Calendar.YEAR);
            if (myBirth.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {
                //birthday month not reached yet this year
                age--;
            } else if (today.get(Calendar.MONTH) == myBirth.get(Calendar.MONTH) &&
                    myBirth.get(Calendar.DATE) > today.get(Calendar.DATE)) {
                //months are same, but check date
                age--;
            }
            // Side effect: the dialog's age box, major or minor label and guardian fields are
            // updated to match the computed age.
            tieAge.setText(age + "");;
            tvNomineMajorOrMinorStatus.setVisibility(View.VISIBLE);
            if (age < 18) {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            } else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }





        return age;
    }

    public void getTierTwoSharePercentageCalculation() {
        // Sums every row's share into the static total, and an empty list gives 0; for example,
        // rows of 40 and 35 set it to 75.
        if(regNomineesListTierII.size()>0) {
            Constants.SHARE_COUNT_TWO = 0;
            for (int k = 0; k < regNomineesListTierII.size(); k++) {
                HashMap<String, String> mapItem = regNomineesListTierII.get(k);
                Constants.SHARE_COUNT_TWO = (Constants.SHARE_COUNT_TWO + Integer.parseInt(mapItem.get("sharePercentage")));
            }
        }else
            Constants.SHARE_COUNT_TWO = 0;
    }

    /**
     * value is the edited row's old share and value2 its new one. The result is the full sum minus
     * value plus value2. With an empty list the static total is returned unchanged.
     */
    public int getTierTwoSharePercentageCalculationUpdate(String value, String value2) {
        if(regNomineesListTierII.size()>0) {
            Constants.SHARE_COUNT_TWO = 0;
            for (int k = 0; k < regNomineesListTierII.size(); k++) {
                HashMap<String, String> mapItem = regNomineesListTierII.get(k);
                Constants.SHARE_COUNT_TWO = (Constants.SHARE_COUNT_TWO + Integer.parseInt(mapItem.get("sharePercentage")));
            }
            int backVAluePer = (Constants.SHARE_COUNT_TWO - Integer.parseInt(value));
            Constants.SHARE_COUNT_TWO = backVAluePer+Integer.parseInt(value2);
        }
        return Constants.SHARE_COUNT_TWO;
    }

    @Override
    public void sendData(List<IdNameSelectedModel> list, int a, String tag) {
        // Closes the picker first, then fills the field that the tag names.
        if (alertDialog != null)
            alertDialog.cancel();
        switch (tag) {
            case "tieRelationSelect":
                // Saves both the id and the name, since the saved nominee uses relationId and
                // relationName rather than the text in the box.
                relationId = list.get(a).getPK_ID();
                relationName = list.get(a).getName();
                tieRelationSelect.setText(relationName);
                break;
        }
    }
}
