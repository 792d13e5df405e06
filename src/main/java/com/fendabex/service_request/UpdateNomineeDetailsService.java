package com.fendabex.service_request;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.URLWebViewWithoutTabNav;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.adapters.UpdateNomineeServiceAddUpdateNomineeAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;
import com.fendabex.utility.pinview.PinView;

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
 * The activity is its own ItemSelected, so the adapters call back sendAction for row edit or
 * delete and sendData for a relationship pick. It is also the checked-change listener for the
 * three tier checkboxes.
 */
public class UpdateNomineeDetailsService extends BaseActivity implements ItemSelected, CompoundButton.OnCheckedChangeListener {

    public NestedScrollView nsvParent;
    public DrawerLayout drawer = null;
    /**
     * Both fields hold this activity. itemSelected is the value passed to the adapters as their
     * ItemSelected callback.
     */
    public UpdateNomineeDetailsService ctx, itemSelected;
    public View sr_update_nominee_nominee_pannel;
    public LinearLayout llTierI,llTierII,llFinalSubmit,llFormS2SectionB;
    public RecyclerView rcvTierINominees,rcvTierIINominees;
    public FrameLayout flAddTierINominee,flAddTierIINominee;
    public Button btnFinalSubmit,btnCloseNominee,btnEsign;
    public AppCompatCheckBox cbDeclarationOne,cbDeclarationTwo;
    public TextViewRegular tvrFormSBPran,tvrFormSBSubscriberName,tvrFormSBRequestDate;

    public AppCompatCheckBox cbTierI,cbTierII,cbSameAsTierI;
    public LinearLayout llEsign,llForAccountSelection;
    public View sr_update_nominee_account_verification_pannel,ll_otp_verification;
    public TextInputLayout tilName,tilSharePercentage,tilDOB,tilRelationSelect,tilGuardianName;
    public TextInputEditText tieMobileNumber,tieName,tieSharePercentage,tieDOB,tieAge,tieGuardianName,tieRelationSelect;
    public Button btnVerifyOTP;
    public PinView pvSMS;
    public TextViewRegular tvSMSResendOtp;
    public TextView tvNomineMajorOrMinorStatus,tvOtpDescription;
    /**
     * Raw list of IdNameSelectedModel rows filled by getRelationships and shown by the
     * relationship picker. It stays empty until that call returns rows, and the picker does not
     * open while it is empty.
     */
    public final ArrayList relationshipList = new ArrayList<>();
    /**
     * Each nominee is a map of strings under the keys name, dob, age, sharePercentage,
     * guardianName, relationName and relationId. The same list objects are handed to the tier
     * adapters, so every change made here is followed by notifyDataSetChanged.
     */
    public List<HashMap<String, String>> nomineesListTierI = new ArrayList<>();
    public List<HashMap<String, String>> nomineesListTierII = new ArrayList<>();
    private UpdateNomineeServiceAddUpdateNomineeAdapter adapter1,adapter2;
    /**
     * alertDialog is the relationship picker, which sendData closes; alertDialog1 is the nominee
     * add/edit dialog, which its action and close buttons close.
     */
    public AlertDialog alertDialog,alertDialog1;
    public String stringAge="";
    /**
     * DOB text in dd/MM/yyyy form, set by the date picker or by the edit prefill. It is the only
     * input ageCaluculation reads.
     */
    private String send_date_validity="";
    /**
     * Relationship of the nominee in the dialog, set by sendData or the edit prefill and copied
     * into the saved map.
     */
    public String  relationId="",relationName="";
    /**
     * Stays false while the resend countdown runs; the resend link does nothing until onFinish
     * sets it to true.
     */
    public boolean regenFlag=false;
    public CountDownTimer Count=null;
    private String otp="";
    /**
     * Request id from the OTP generation response. validateSMSOTP sends it back with the code, so
     * generation has to succeed first.
     */
    public String ReqGUID="";
    private JsonObject otpReqObject,saveNomineeReqObject,getNomineeDetailsReqObj;
    /**
     * Copy of the row being edited, filled by sendAction before createOrEditNominee reads it in
     * edit mode.
     */
    public HashMap updateNomine;
    /**
     * Number of ticked tier checkboxes (0 to 2), kept by onCheckedChanged. OTP verification is
     * refused while it is 0.
     */
    public int checked_count=0;
    /**
     * Acknowledgement number from a successful save, placed into the e-sign URL.
     */
    private String AckNumber="";

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_update_nominee_details_service;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ctx = this;
        itemSelected = this;
        nsvParent = findViewById(R.id.nsvParent);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
        // while the subscriber's details are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Editing stays closed until validateSMSOTP accepts the code.
        Constants.CanWeUpdateNomineeEditDelete=false;


        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tool_title = findViewById(R.id.tool_title);
        tool_title.setText(getResources().getString(R.string.update_nominee_details));

        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        sr_update_nominee_nominee_pannel=findViewById(R.id.sr_update_nominee_nominee_pannel);
        llTierI = sr_update_nominee_nominee_pannel.findViewById(R.id.llTierI);
        llTierII = sr_update_nominee_nominee_pannel.findViewById(R.id.llTierII);
        llFinalSubmit = sr_update_nominee_nominee_pannel.findViewById(R.id.llFinalSubmit);
        rcvTierINominees = sr_update_nominee_nominee_pannel.findViewById(R.id.rcvTierINominees);
        rcvTierIINominees = sr_update_nominee_nominee_pannel.findViewById(R.id.rcvTierIINominees);
        flAddTierINominee = sr_update_nominee_nominee_pannel.findViewById(R.id.flAddTierINominee);
        flAddTierIINominee = sr_update_nominee_nominee_pannel.findViewById(R.id.flAddTierIINominee);
        btnFinalSubmit = sr_update_nominee_nominee_pannel.findViewById(R.id.btnFinalSubmit);
        llEsign = sr_update_nominee_nominee_pannel.findViewById(R.id.llEsign);
        btnCloseNominee = sr_update_nominee_nominee_pannel.findViewById(R.id.btnCloseNominee);
        btnEsign = sr_update_nominee_nominee_pannel.findViewById(R.id.btnEsign);
        cbDeclarationOne = sr_update_nominee_nominee_pannel.findViewById(R.id.cbDeclarationOne);
        cbDeclarationTwo = sr_update_nominee_nominee_pannel.findViewById(R.id.cbDeclarationTwo);
        llFormS2SectionB = sr_update_nominee_nominee_pannel.findViewById(R.id.llFormS2SectionB);
        tvrFormSBPran = sr_update_nominee_nominee_pannel.findViewById(R.id.tvrFormSBPran);
        tvrFormSBSubscriberName = sr_update_nominee_nominee_pannel.findViewById(R.id.tvrFormSBSubscriberName);
        tvrFormSBRequestDate = sr_update_nominee_nominee_pannel.findViewById(R.id.tvrFormSBRequestDate);
        cbSameAsTierI = sr_update_nominee_nominee_pannel.findViewById(R.id.cbSameAsTierI);
        // The copy-from-Tier-I checkbox appears only after OTP verification and is hidden again on
        // final submit.
        cbSameAsTierI.setVisibility(View.GONE);


        tvrFormSBPran.setText(Constants.Login_Constants_userName);
        tvrFormSBSubscriberName.setText(Constants.Login_Constants_DisplayName);
        String date1="";
        try {
            // The pattern has a two-digit year, so the header shows the request date as dd/MM/yy.
            // If formatting throws, the field is left blank.
            date1 = new SimpleDateFormat("dd/MM/yy").format(Calendar.getInstance().getTime());
        } catch (Exception e){
        }
        tvrFormSBRequestDate.setText(date1);

        // DECLARATION
        btnFinalSubmit.setOnClickListener(view -> {
            // Only tiers whose section is visible must have a nominee. A hidden tier is not
            // checked here, and saveNominationDetails does not send its rows.
            if (llTierI.getVisibility()==View.VISIBLE){
                if (nomineesListTierI.size()==0){
                    UIModules.showAlert(ctx,"Add at lest one nominee in Tier I");
                    return;
                }
            }
            if (llTierII.getVisibility()==View.VISIBLE){
                if (nomineesListTierII.size()==0){
                    UIModules.showAlert(ctx,"Add at lest one nominee in Tier II");
                    return;
                }
            }
            // Locks the form. The submit row goes away, the shared edit flag drops back to false
            // and both adapters redraw; then the page scrolls to the top, where the declarations
            // and e-sign button appear.
            llFinalSubmit.setVisibility(View.GONE);
            Constants.CanWeUpdateNomineeEditDelete=false;
            cbSameAsTierI.setVisibility(View.GONE);

            adapter1.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();

            layoutScrollUp();
            llEsign.setVisibility(View.VISIBLE);
        });

        btnCloseNominee.setOnClickListener(view -> {
            Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
            Constants.d = dialog;
            dialog.setContentView(R.layout.custom_alert);
            dialog.setCancelable(false);
            Button b1 = dialog.findViewById(R.id.b1);
            Button b2 = dialog.findViewById(R.id.b2);
            b1.setText(ctx.getResources().getString(R.string.ok));
            b2.setText(ctx.getResources().getString(R.string.cancel));
            ((TextView) (dialog.findViewById(R.id.tv1))).setText(ctx.getResources().getString(R.string.close_esign_option));

            // restart this screen from scratch
            b1.setOnClickListener(v -> {
                // A fresh instance of this activity starts and this one finishes, so every nominee
                // change not yet saved is lost and the new screen reloads its data from the
                // server.
                startActivity(new Intent(ctx, UpdateNomineeDetailsService.class));
                dialog.dismiss();
                finish();
            });

            b2.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        });

        btnEsign.setOnClickListener(view -> {
            // Both declaration boxes must be ticked before the save request is sent.
            if (cbDeclarationOne.isChecked() && cbDeclarationTwo.isChecked()) {
                saveNominationDetails();
            } else {
                UIModules.showAlert(ctx,ctx.getResources().getString(R.string.please_check_all_the_declarations));
            }
        });



        flAddTierINominee.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            // The tier total is recomputed into Constants.SHARE_COUNT right before the test. A
            // nominee can be added only while the total is under 100 and the tier holds fewer than
            // three nominees; with shares 60 and 40 the total is 100, so the add dialog does not
            // open.
            getTierOneSharePercentageCalculation();
            if (Constants.SHARE_COUNT<100){
                if (nomineesListTierI.size() < 3) {
                    createOrEditNominee("create","0","tier1");
                } else {
                    UIModules.showAlert(ctx,ctx.getResources().getString(R.string.max_three_nominees_allowed));
                }
            }else {
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_share_percentage_message));
            }
        });

        flAddTierIINominee.setOnClickListener(view -> {
            // Same rule for Tier II, using Constants.SHARE_COUNT_TWO.
            getTierTwoSharePercentageCalculation();
            if (Constants.SHARE_COUNT_TWO<100){
                if (nomineesListTierII.size() < 3) {
                    createOrEditNominee("create","0","tier2");
                } else {
                    UIModules.showAlert(ctx,ctx.getResources().getString(R.string.max_three_nominees_allowed));
                }
            }else {
                UIModules.showAlert(ctx,ctx.getResources().getString(R.string.max_share_percentage_message));
            }
        });


        sr_update_nominee_account_verification_pannel=findViewById(R.id.sr_update_nominee_account_verification_pannel);
        TextInputLayout tilMobileNumber = sr_update_nominee_account_verification_pannel.findViewById(R.id.tilMobileNumber);
        tieMobileNumber = sr_update_nominee_account_verification_pannel.findViewById(R.id.tieMobileNumber);
        Button btnGenerateOtp = sr_update_nominee_account_verification_pannel.findViewById(R.id.btnGenerateOtp);
        btnGenerateOtp.setOnClickListener(view -> {
            generateSMSOTP();
        });
        // The registered mobile number is shown but cannot be edited by touch (no cursor, no touch
        // focus). The OTP request always uses Constants.Login_Constants_MobileNo, not this field's
        // text.
        tieMobileNumber.setText(Constants.Login_Constants_MobileNo);
        tieMobileNumber.setCursorVisible(false);
        tieMobileNumber.setFocusable(true);
        tieMobileNumber.setFocusableInTouchMode(false);
        tieMobileNumber.setTextColor(ctx.getResources().getColor(R.color.gray));

        ll_otp_verification=findViewById(R.id.ll_otp_verification);
        btnVerifyOTP = ll_otp_verification.findViewById(R.id.btnVerifyOTP);
        tvOtpDescription = ll_otp_verification.findViewById(R.id.tvOtpDescription);
        pvSMS = ll_otp_verification.findViewById(R.id.pvSMS);
        tvSMSResendOtp = ll_otp_verification.findViewById(R.id.tvSMSResendOtp);
        llForAccountSelection = ll_otp_verification.findViewById(R.id.llForAccountSelection);
        cbTierI = ll_otp_verification.findViewById(R.id.cbTierI);
        cbTierII = ll_otp_verification.findViewById(R.id.cbTierII);

        // validateOTP checks the code format first and stores it in otp. At least one tier must
        // then be ticked before the server check runs.
        btnVerifyOTP.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            if (validateOTP()) {
                if (checked_count!=0){
                    validateSMSOTP();
                }else {
                    UIModules.showAlert(ctx,ctx.getResources().getString(R.string.please_select_account_type_to_update_nominee));
                }

            }
        });

        tvSMSResendOtp.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            // Resend works only after the countdown has finished. The pin view is cleared so the
            // next code is typed into an empty field.
            if(regenFlag) {
                // clearing the pvSMS
                pvSMS.setText("");
                generateSMSOTP();
            }
        });

        LinearLayoutManager llmTier1 = new LinearLayoutManager(ctx);
        rcvTierINominees.setLayoutManager(llmTier1);
        // Each adapter gets its tier's list, its tier tag and this activity as callback.
        // sendAction receives that same tier tag back to decide which list to change.
        adapter1 = new UpdateNomineeServiceAddUpdateNomineeAdapter(ctx,
                nomineesListTierI, itemSelected, "tier1");
        rcvTierINominees.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();

        LinearLayoutManager llmTier2 = new LinearLayoutManager(ctx);
        rcvTierIINominees.setLayoutManager(llmTier2);
        adapter2 = new UpdateNomineeServiceAddUpdateNomineeAdapter(ctx,
                nomineesListTierII, itemSelected, "tier2");
        rcvTierIINominees.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

        // Both loads run asynchronously and independently. Until getRelationships returns rows,
        // the relationship picker has nothing to show.
        getRelationships();

        getNomineeDetailsForUpdate();

        // Listeners are attached last, so only later ticks, whether by the user or by setChecked,
        // update checked_count and the sections.
        cbTierI.setOnCheckedChangeListener(this);
        cbTierII.setOnCheckedChangeListener(this);
        cbSameAsTierI.setOnCheckedChangeListener(this);
    }

    /**
     * Builds a list picker of IdNameSelectedModel rows. The adapter is given this activity as
     * ItemSelected plus the view tag, and sendData switches on that tag to decide which field
     * receives the choice. The dialog is built on every call but shown only when the list has
     * rows; its negative button has empty text.
     */
    private void createAlertDialogForSpinnerItem(final List<IdNameSelectedModel> basicFieldsList, final String view, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title_alert);
        tvTitle.setText(title);
        RecyclerView rvTitle = dialogView.findViewById(R.id.rcv_alert);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(ctx);
        rvTitle.setLayoutManager(llm);
        IdNameSelectedAdapter addapter = new IdNameSelectedAdapter(basicFieldsList, ctx, view, itemSelected,0);//0 is default value
        rvTitle.setAdapter(addapter);
        builder.setView(dialogView)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialog = builder.create();
        if (basicFieldsList.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Builds and shows the add/edit nominee dialog for one tier; position is the row index in that
     * tier's list, and create passes 0. The dialog's inputs are stored in activity fields, so
     * ageLogicCheck, ageCaluculation and sendData always act on the dialog opened last. A valid
     * save appends a new map in create mode. In edit mode it removes the old row and appends the
     * new map, so an edited nominee moves to the end of the list.
     */
    private void createOrEditNominee(String CreateOrUpdate,String position,String tier) {
        final int pos=Integer.parseInt(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();
        // The share the row had before editing, or 0 when creating. The edit-mode total check
        // swaps it for the new value.
        String oldSharePercentage;
        View dialogView = inflater.inflate(R.layout.alert_for_subcriber_reg_nominee_create_edit_delete, null);

        ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        tilName = dialogView.findViewById(R.id.tilName);
        tilDOB = dialogView.findViewById(R.id.tilDOB);
        TextInputLayout tilAge = dialogView.findViewById(R.id.tilAge);
        tilSharePercentage = dialogView.findViewById(R.id.tilSharePercentage);
        tilGuardianName = dialogView.findViewById(R.id.tilGuardianName);

        tieName = dialogView.findViewById(R.id.tieName);
        tieDOB = dialogView.findViewById(R.id.tieDOB);
        tieAge = dialogView.findViewById(R.id.tieAge);
        tieSharePercentage = dialogView.findViewById(R.id.tieSharePercentage);
        tieGuardianName = dialogView.findViewById(R.id.tieGuardianName);

        tieSharePercentage.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tieAge.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tilRelationSelect = dialogView.findViewById(R.id.tilRelationSelect);
        tieRelationSelect = dialogView.findViewById(R.id.tieRelationSelect);
        tvNomineMajorOrMinorStatus = dialogView.findViewById(R.id.tvNomineMajorOrMinorStatus);
        Button btnAction = dialogView.findViewById(R.id.btnAction);

        tieRelationSelect.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            // The picker opens only if the age check passes. A minor age with no DOB is cleared
            // and the picker stays shut.
            if(ageLogicCheck()) {
                createAlertDialogForSpinnerItem(relationshipList, "tieRelationSelect", ctx.getResources().getString(R.string.relationship));
            }
        });

        // Prefill comes from updateNomine, which sendAction copied from the tapped row.
        // updateNomine is a raw map, so each value is cast, and a missing key gives empty text.
        if (CreateOrUpdate.equalsIgnoreCase("edit")){//edit
            tieName.setText((CharSequence) updateNomine.get("name"));
            tieDOB.setText((CharSequence) updateNomine.get("dob"));
            send_date_validity = (String) updateNomine.get("dob");
            tieAge.setText((CharSequence) updateNomine.get("age"));
            tieSharePercentage.setText((CharSequence) updateNomine.get("sharePercentage"));
            oldSharePercentage = (String) updateNomine.get("sharePercentage");
            tieGuardianName.setText((CharSequence) updateNomine.get("guardianName"));
            tieRelationSelect.setText((CharSequence) updateNomine.get("relationName"));
            relationName = (String) updateNomine.get("relationName");
            relationId = (String) updateNomine.get("relationId");
            // The minor/major label and the guardian fields follow the stored age. An empty age
            // leaves them as the layout defines them.
            if (updateNomine.get("age") != null && ((String) updateNomine.get("age")).length()>0){
                if (Integer.parseInt((String) updateNomine.get("age"))<18){
                    tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                    tilGuardianName.setVisibility(View.VISIBLE);
                    tieGuardianName.setVisibility(View.VISIBLE);
                }else {
                    tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                    tilGuardianName.setVisibility(View.GONE);
                    tieGuardianName.setVisibility(View.GONE);
                }
            }
        } else {
            oldSharePercentage = "0";
        }

        // Leaving the age field runs the minor-without-DOB check, which can clear the age that was
        // typed.
        tieAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    ageLogicCheck();
                }
            }
        });

        tieDOB.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            if(ageLogicCheck()) {
                Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        int month = monthOfYear + 1;
                        // DatePicker months are zero-based, hence the +1. Day and month are
                        // zero-padded, so day 5 of the third month becomes 05/03/ followed by the
                        // four-digit year.
                        send_date_validity = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "/" + (month < 10 ? "0" + month : month) + "/" + year;

                        tieDOB.setText(send_date_validity);
                        // A picked date recomputes the age and rewrites the age field, the status
                        // label and the guardian visibility.
                        ageCaluculation();
                    }

                };
                DatePickerDialog dDialog = new DatePickerDialog(ctx, R.style.DialogTheme, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // A max date one second before now keeps future dates out of the picker.
                long now = System.currentTimeMillis() - 1000;
                dDialog.getDatePicker().setMaxDate(now);
                dDialog.show();
            }
        });

        if (CreateOrUpdate.equalsIgnoreCase("create")){
            btnAction.setText(ctx.getResources().getString(R.string.add_nomine));
        }else if (CreateOrUpdate.equalsIgnoreCase("edit")){
            btnAction.setText(ctx.getResources().getString(R.string.update_nominee));
        }

        // Validation stops at the first rule that fails and marks that field. The rules, in order:
        // a name of at least 3 characters; a DOB when the age is under 18; a chosen relationship;
        // a share no higher than 100 that keeps the tier total at or below 100; a guardian name of
        // at least 3 characters for a minor; and an age that matches the picked DOB.
        btnAction.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            String name = tieName.getText().toString().trim();
            String dob = tieDOB.getText().toString().trim();
            String age = tieAge.getText().toString().trim();
            String share_percentage = tieSharePercentage.getText().toString().trim();
            String guardianName = tieGuardianName.getText().toString().trim();
            String relation = tieRelationSelect.getText().toString().trim();

            if (name.length()==0){
                tilName.setError(ctx.getResources().getString(R.string.please_enter_name));
                return;
            }else {
                if (name.length()<3){
                    tilName.setError(ctx.getResources().getString(R.string.please_enter_valid_name));
                    return;
                }
            }
            if (age.length()>0){
                if (Integer.parseInt(age)<18){
                    // If the DOB field still shows the dd_mm_yyyy placeholder text, no date was
                    // picked.
                    if (dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))){
                        tilDOB.setError(ctx.getResources().getString(R.string.please_select_date_of_birth));
                        return;
                    }
                }
            }

            if (relation.equalsIgnoreCase(ctx.getResources().getString(R.string.select))||relation.length()==0){
                tilRelationSelect.setError(ctx.getResources().getString(R.string.please_select_relationship));
                return;
            }

            if (share_percentage.length()==0){
                tilSharePercentage.setError(ctx.getResources().getString(R.string.please_enter_share_percentage));
                return;
            }else {
                if (Integer.parseInt(share_percentage)>100){
                    tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                    return;
                }else {
                    // Create adds the new share to the current tier total. With existing shares 40
                    // and 30 (total 70), a new 40 gives 110 and is refused, while 30 gives exactly
                    // 100 and is accepted.
                    if (CreateOrUpdate.equalsIgnoreCase("create")){
                        if (tier.equalsIgnoreCase("tier1")){
                            getTierOneSharePercentageCalculation();
                            if (Integer.parseInt(share_percentage)+Constants.SHARE_COUNT>100){
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }else if (tier.equalsIgnoreCase("tier2")){
                            getTierTwoSharePercentageCalculation();
                            if (Integer.parseInt(share_percentage)+Constants.SHARE_COUNT_TWO>100){
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }
                    }else if (CreateOrUpdate.equalsIgnoreCase("edit")){
                        if (tier.equalsIgnoreCase("tier1")){
                            int updateSharePercentage = getTierOneSharePercentageCalculationUpdate(oldSharePercentage,share_percentage);
                            if (updateSharePercentage>100){
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }else if (tier.equalsIgnoreCase("tier2")){
                            getTierTwoSharePercentageCalculation();
                            if (getTierTwoSharePercentageCalculationUpdate(oldSharePercentage,share_percentage)>100){
                                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                                return;
                            }
                        }
                    }
                }
            }
            // A guardian name is needed only when an age under 18 is entered; an empty age skips
            // this check.
            if (age.length()>0 && Integer.parseInt(age)<18){
                if (guardianName.length()==0){
                    tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_guardian_name));
                    return;
                }else {
                    if (guardianName.length()<3){
                        tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_valid_guardian_name));
                        return;
                    }
                }

            }
            // When both age and DOB are present, the typed age must equal the age derived from
            // send_date_validity. As a side effect, ageCaluculation also rewrites the age field
            // and the status label.
            if (age.length()!=0){
                if (!dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))){
                    if (!age.equalsIgnoreCase(String.valueOf(ageCaluculation()))){
                        UIModules.showAlert(ctx, "Age and Date of birth miss match Please enter valid Date of Birth");
                        return;
                    }
                }
            }

            // The map keys match those read by saveNominationDetails and by the edit prefill.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", name);
            // An empty age leaves out both dob and age. A minor always has a DOB at this point,
            // because the placeholder case returned earlier; a major with no picked date gets an
            // empty dob.
            if (age.length()>0){
                if (Integer.parseInt(age)<18){
                    if (!dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))){
                        hashMap.put("dob", dob);
                        hashMap.put("age", age);
                    }
                }else {
                    if (dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))){
                        hashMap.put("dob", "");
                    }else {
                        hashMap.put("dob", dob);
                    }
                    hashMap.put("age", age);
                }
            }

            hashMap.put("sharePercentage", share_percentage);
            hashMap.put("guardianName", guardianName);
            // The relationship comes from the activity fields set in sendData (or by the edit
            // prefill), not from the text shown in tieRelationSelect.
            hashMap.put("relationName", relationName);
            hashMap.put("relationId", relationId);

            // Any tier value other than tier1 goes to the Tier II list.
            if (tier.equalsIgnoreCase("tier1")){
                if (CreateOrUpdate.equalsIgnoreCase("create")){
                    nomineesListTierI.add(hashMap);
                }else if (CreateOrUpdate.equalsIgnoreCase("edit")){
                    // remove(int) drops the row by index, so pos must still point at the row being
                    // edited.
                    nomineesListTierI.remove(pos);
                    nomineesListTierI.add(hashMap);
                }

                adapter1.notifyDataSetChanged();
            }else {
                if (CreateOrUpdate.equalsIgnoreCase("create")){
                    nomineesListTierII.add(hashMap);
                }else if (CreateOrUpdate.equalsIgnoreCase("edit")){
                    nomineesListTierII.remove(pos);
                    nomineesListTierII.add(hashMap);
                }

                adapter2.notifyDataSetChanged();
            }

            // The dialog closes only after a fully valid save; every failed rule returns earlier
            // and leaves it open.
            alertDialog1.cancel();
        });
        builder.setView(dialogView)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        ivClose.setOnClickListener(view -> {
            alertDialog1.cancel();
        });
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    /**
     * Returns false when the typed age is under 18 but the DOB still shows the placeholder; in
     * that case it also shows an alert and clears the age. Otherwise it returns true, including
     * for an empty age. Example: age 12 with no date picked fails, and the next call passes
     * because the age is now empty. Integer.parseInt throws on text that is not a number.
     */
    public boolean ageLogicCheck() {
        stringAge = tieAge.getText().toString().trim();
        if (stringAge.length()>0){
            if (Integer.parseInt(stringAge)<18){
                String DoB = tieDOB.getText().toString().trim();
                if (DoB.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))){
                    UIModules.showAlert(ctx,"If the nominee age is below 18 years, please enter nominee Date of Birth.");
                    tieAge.setText("");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void sendAction(final List<HashMap<String, String>> k, int p, String action, String tier) {
        if (action.equalsIgnoreCase("delete")){
            Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
            Constants.d = dialog;
            dialog.setContentView(R.layout.custom_alert);
            dialog.setCancelable(false);
            Button b1 = dialog.findViewById(R.id.b1);
            Button b2 = dialog.findViewById(R.id.b2);
            ((TextView) (dialog.findViewById(R.id.tv1))).setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));

            b1.setOnClickListener(v -> {

                if (tier.equalsIgnoreCase("tier1")){
                    // remove(Object) drops the first map equal to k.get(p). HashMap equality
                    // compares contents, so of two identical rows the first one goes.
                    nomineesListTierI.remove(k.get(p));
                    adapter1.notifyDataSetChanged();
                    getTierOneSharePercentageCalculation();
                }else {
                    nomineesListTierII.remove(k.get(p));
                    adapter2.notifyDataSetChanged();
                    getTierTwoSharePercentageCalculation();
                }

                dialog.dismiss();
            });

            b2.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.show();
        }else if (action.equalsIgnoreCase("edit")){
            updateNomine = new HashMap();
            updateNomine.putAll(k.get(p));
            if (tier.equalsIgnoreCase("tier1")){
                createOrEditNominee("edit", String.valueOf(p), "tier1");
            }else if (tier.equalsIgnoreCase("tier2")){
                createOrEditNominee("edit", String.valueOf(p), "tier2");
            }

        }
    }

    /**
     * Loads relationships with an asynchronous Retrofit call. Each row's Id, Name and IsSelected
     * become an IdNameSelectedModel entry. An empty array keeps the previous list, and a JSON
     * parse error is only logged.
     */
    private void getRelationships() {
        if(Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> call = apiInterface.getRelationships();
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        try {
                            JSONArray respoArray = new JSONArray(response.body().toString());
                            if (respoArray.length()>0){
                                // The list is cleared only when the response has rows, and add(i,
                                // model) on the cleared list appends in response order.
                                relationshipList.clear();
                                for (int i=0;i<respoArray.length();i++){
                                    JSONObject jsonObject = respoArray.getJSONObject(i);
                                    IdNameSelectedModel model = new IdNameSelectedModel();
                                    model.setPK_ID(jsonObject.getString("Id"));
                                    model.setName(jsonObject.getString("Name"));
                                    model.setIsSelected(jsonObject.getBoolean("IsSelected"));
                                    relationshipList.add(i,model);
                                }
                            }
                            if(pd.isShowing()) pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });
                if(pd.isShowing()) pd.dismiss();
                call.request().toString();
            } catch (JsonIOException e) {
            }
        }
        else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    private void layoutScrollDown() {
        // The scroll is posted to the view's queue, so it runs after the current handler returns
        // and after the visibility changes made just before it.
        nsvParent.post(new Runnable() {
            @Override
            public void run() {
                nsvParent.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
    private void layoutScrollUp() {
        // Posted for the same reason as layoutScrollDown, so sections shown or hidden just before
        // are in place when the page scrolls to the top.
        nsvParent.post(new Runnable() {
            @Override
            public void run() {
                nsvParent.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Requests an SMS OTP for the logged-in mobile number. Success means saveResponse.ErrorCode
     * equals "0"; the resend countdown then starts, ReqGUID is taken from smsResponse for
     * validateSMSOTP, the mobile panel is hidden, and the OTP panel with the tier checkboxes is
     * shown. A null body or a non-zero code just dismisses the progress dialog, with no message.
     */
    private void generateSMSOTP() {
        if (Globals.iO(ctx)){
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            final JsonObject obj = new JsonObject();
            try {
                obj.addProperty("PageName", "Complete Pending Registration");
                obj.addProperty("MobileNo", Constants.Login_Constants_MobileNo);
                obj.addProperty("SourceApp", "mobile");
                obj.addProperty("EmailID", Constants.Login_Constants_Email);
                obj.addProperty("MACID", Globals.getImei(ctx));
                obj.addProperty("ReqSendBy", "");
                obj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = apiInterface.generateSMSOTP(obj);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (response.body() == null) {
                            if(pd.isShowing()) pd.dismiss();
                            return;
                        }
                        try {
                            response.body().toString();
                            JSONObject obj = new JSONObject(response.body().toString());

                            if (obj.getJSONObject("saveResponse").getString("ErrorCode").equals("0")) {
                                startTimer(Constants.OTP_TIMER);
                                ReqGUID = obj.getJSONObject("smsResponse").getString("ReqGUID");

                                sr_update_nominee_account_verification_pannel.setVisibility(View.GONE);
                                // mask every digit except the last four
                                tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile) + Constants.Login_Constants_MobileNo.replaceAll("\\d(?=(?:\\D*\\d){4})", "x") + ")");

                                // The final submit row stays hidden until validateSMSOTP succeeds.
                                llFinalSubmit.setVisibility(View.GONE);
                                llForAccountSelection.setVisibility(View.VISIBLE);
                                ll_otp_verification.setVisibility(View.VISIBLE);
                                layoutScrollDown();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if(pd.isShowing()) pd.dismiss();
                    }
                });

                call.request().toString();
            }
            catch (JsonIOException e) {
                if(pd.isShowing()) pd.dismiss();
            }
        }
        else{
            UIModules.showAlert(this, "No network connection. Please try again later");
        }
    }

    //Regenerate timer
    public void startTimer(long millisInFuture) {
        // Ticks once a second and shows the whole seconds left (the remaining milliseconds divided
        // by 1000, so 29500 ms shows 29). regenFlag turns true only in onFinish. Count holds the
        // latest timer so that onDestroy can cancel it; an exception inside a tick or in onFinish
        // cancels it at once.
        regenFlag=false;
        Count = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp)+" (" + (millisUntilFinished / 1000) + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvSMSResendOtp.setTextColor(Color.parseColor("#85001001"));
                }
                catch (Exception e){
                    e.printStackTrace();
                    Count.cancel();
                }

            }
            public void onFinish() {
                try{
                    tvSMSResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlag=true;
                }
                catch (Exception e){
                    e.printStackTrace();
                    Count.cancel();
                }

            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from touching views after the activity is destroyed.
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads the pin view into otp. Empty text or fewer than 6 characters fails with an alert; 6 or
     * more characters pass.
     */
    private boolean validateOTP() {
        otp = pvSMS.getText().toString().trim();
        if (otp.length()==0){
            UIModules.showAlert(ctx,"Please enter OTP");
            return false;
        }else if (otp.length()<6){
            UIModules.showAlert(ctx,"Please enter valid OTP");
            return false;
        }
        return true;
    }

    /**
     * Sends the stored otp and ReqGUID with Flag R. On ErrorCode "0" the verification panels
     * close; the nominee submit row, the declaration section and the copy checkbox appear, and the
     * shared edit flag becomes true before both adapters redraw. Otherwise the server's
     * ErrorMessage is shown and the declaration section stays hidden.
     */
    private void validateSMSOTP() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            otpReqObject = new JsonObject();
            try {
                otpReqObject.addProperty("OTPCode", otp);
                otpReqObject.addProperty("SourceApp", "mobile");
                otpReqObject.addProperty("ReqGUID", ReqGUID);
                otpReqObject.addProperty("Flag", "R");
                otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = apiInterface.validateSMSOTP(otpReqObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (response.body() == null) {
                            if(pd.isShowing())
                                pd.dismiss();
                            return;
                        }
                        try {
                            response.body().toString();

                            JSONObject obj = new JSONObject(response.body().toString());

                            if (obj.getString("ErrorCode").equals("0")) {
                                sr_update_nominee_account_verification_pannel.setVisibility(View.GONE);
                                ll_otp_verification.setVisibility(View.GONE);
                                llFinalSubmit.setVisibility(View.VISIBLE);
                                cbSameAsTierI.setVisibility(View.VISIBLE);
                                Constants.CanWeUpdateNomineeEditDelete=true;

                                llFormS2SectionB.setVisibility(View.VISIBLE);
                                adapter1.notifyDataSetChanged();
                                adapter2.notifyDataSetChanged();
                            }
                            else {
                                llFormS2SectionB.setVisibility(View.GONE);
                                UIModules.showAlert(ctx, obj.getString("ErrorMessage"));
                            }

                            if(pd.isShowing())
                                pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if(pd.isShowing())
                            pd.dismiss();
                    }
                });

                call.request().toString();
            } catch (JsonIOException e) {
            }
        }
        else{
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Posts both tiers' nominees with the bearer access token. A tier whose section is hidden
     * sends its flag as false and an empty array. Each nominee carries its tier number as
     * AccountType, and IsMajor is added only when the map has a non-empty age. On ErrorCode "0",
     * the returned AckNumber builds the e-sign URL, which opens in a web view while this activity
     * finishes.
     */
    private void saveNominationDetails() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveNomineeReqObject = new JsonObject();
            try {
                saveNomineeReqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                saveNomineeReqObject.addProperty("Name", Constants.Login_Constants_DisplayName);
                saveNomineeReqObject.addProperty("Email", Constants.Login_Constants_Email);
                if (cbSameAsTierI.isChecked()) {
                    saveNomineeReqObject.addProperty("chkNomineeSameasTire1", "Y");
                } else {
                    saveNomineeReqObject.addProperty("chkNomineeSameasTire1", "N");
                }
                JsonArray tierOneArray = new JsonArray();
                JsonArray tierTwoArray = new JsonArray();

                //Tier - I
                if (llTierI.getVisibility() == View.VISIBLE) {
                    saveNomineeReqObject.addProperty("NomineeeChkT1", "true");
                    int slNo = 1;
                    for (HashMap<String, String> hashMap : nomineesListTierI) {
                        JsonObject nominee = new JsonObject();
                        nominee.addProperty("AccountType", "1");
                        nominee.addProperty("FirstName", hashMap.get("name"));
                        nominee.addProperty("RelationType", hashMap.get("relationId"));
                        nominee.addProperty("Age", hashMap.get("age"));
                        nominee.addProperty("DateOfBirth", hashMap.get("dob"));
                        nominee.addProperty("GuardianFirstName", hashMap.get("guardianName"));
                        nominee.addProperty("Nompercentage", hashMap.get("sharePercentage"));
                        nominee.addProperty("Slno", String.valueOf(slNo));
                        slNo++;
                        // "2" marks a minor, "1" a major
                        if (hashMap.get("age") != null && hashMap.get("age").length() > 0) {
                            if (Integer.parseInt(hashMap.get("age")) < 18) {
                                nominee.addProperty("IsMajor", "2");
                            } else {
                                nominee.addProperty("IsMajor", "1");
                            }
                        }
                        tierOneArray.add(nominee);
                    }
                } else {
                    saveNomineeReqObject.addProperty("NomineeeChkT1", "false");
                }

                //Tier - II
                if (llTierII.getVisibility() == View.VISIBLE) {
                    saveNomineeReqObject.addProperty("NomineeeChkT2", "true");
                    int slNo = 1;
                    for (HashMap<String, String> hashMap : nomineesListTierII) {
                        JsonObject nominee = new JsonObject();
                        nominee.addProperty("AccountType", "2");
                        nominee.addProperty("FirstName", hashMap.get("name"));
                        nominee.addProperty("RelationType", hashMap.get("relationId"));
                        nominee.addProperty("Age", hashMap.get("age"));
                        nominee.addProperty("DateOfBirth", hashMap.get("dob"));
                        nominee.addProperty("GuardianFirstName", hashMap.get("guardianName"));
                        nominee.addProperty("Nompercentage", hashMap.get("sharePercentage"));
                        nominee.addProperty("Slno", String.valueOf(slNo));
                        slNo++;
                        if (hashMap.get("age") != null && hashMap.get("age").length() > 0) {
                            if (Integer.parseInt(hashMap.get("age")) < 18) {
                                nominee.addProperty("IsMajor", "2");
                            } else {
                                nominee.addProperty("IsMajor", "1");
                            }
                        }
                        tierTwoArray.add(nominee);
                    }
                } else {
                    saveNomineeReqObject.addProperty("NomineeeChkT2", "false");
                }

                saveNomineeReqObject.add("NominationList", tierOneArray);
                saveNomineeReqObject.add("NominationsList2", tierTwoArray);
                saveNomineeReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = apiInterface.saveNominationDetails(saveNomineeReqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() == null) {
                            if(pd.isShowing())
                                pd.dismiss();
                            UIModules.showAlert(ctx, "Unable to save nominee details. Please try again later");
                            return;
                        }
                        try {
                            response.body().toString();
                            JSONObject obj = new JSONObject(response.body().toString());

                            if (obj.getString("ErrorCode").equals("0")) {
                                AckNumber = obj.getString("AckNumber");
                                // Only the email is URI-encoded; the PRAN, DOB and AckNumber go
                                // into the query as they are. The file name is the PRAN followed
                                // by _Nominee.pdf.
                                String url = ApiURLs.CB_ESIGN + "PRAN=" + Constants.Login_Constants_userName + "&DOB="
                                        + Constants.Login_Constants_DOB + "&RequestType=AccountDetails&AckNumber="
                                        + AckNumber + "&Email=" + Uri.encode(Constants.Login_Constants_Email) + "&FileName="
                                        + Constants.Login_Constants_userName + "_Nominee.pdf";
                                Intent intent = new Intent(ctx, URLWebViewWithoutTabNav.class);
                                intent.putExtra("url", url);
                                ctx.startActivity(intent);
                                finish();
                            }
                            else {
                                UIModules.showAlert(ctx, obj.getString("ErrorMessage"));
                            }

                            if(pd.isShowing())
                                pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if(pd.isShowing())
                            pd.dismiss();
                    }
                });

                call.request().toString();
            } catch (JsonIOException e) {
            }
        }
        else{
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    @Override
    public void sendData(List<IdNameSelectedModel> basicFieldsList, int position, String tag) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (tag) {

            case "tieRelationSelect":
                relationId = basicFieldsList.get(position).getPK_ID();
                relationName = basicFieldsList.get(position).getName();
                tieRelationSelect.setText(relationName);
                break;
        }
    }

    /**
     * Derives the age from send_date_validity, then updates the age field, the status label and
     * the guardian fields. Age is the year difference, minus one if this year's birthday has not
     * come yet. Example: birth month 8, day 15, fourteen years back, with today in month 6, gives
     * 13; same month with today's day 10 also gives 13. Any exception, such as a parse failure,
     * returns 0 and leaves the views unchanged.
     */
    public int ageCaluculation() {
        String date=send_date_validity;
        int age = 0;
        try {
            // For parsing, the yy pattern takes a four-digit year as written, so a picked
            // dd/MM/yyyy date keeps its full year.
            Date dateOfBirth = new SimpleDateFormat("dd/MM/yy").parse(date);
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            dob.setTime(dateOfBirth);
            // A future date throws; the catch below swallows it, so the method returns 0 without
            // changing any view.
            if (dob.after(today)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            int year1 = today.get(Calendar.YEAR);
            int year2 = dob.get(Calendar.YEAR);

            age = year1 - year2;

            int month1 = today.get(Calendar.MONTH);
            int month2 = dob.get(Calendar.MONTH);

            if (month2 > month1) {
                age--;
            } else if (month1 == month2) {
                int day1 = today.get(Calendar.DAY_OF_MONTH);
                int day2 = dob.get(Calendar.DAY_OF_MONTH);

                if (day2 > day1) {
                    age--;
                }
            }
            tieAge.setText(String.valueOf(age));
            tvNomineMajorOrMinorStatus.setVisibility(View.VISIBLE);
            // Under 18 shows the minor label and the guardian fields; exactly 18 counts as major.
            if (age<18){
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            }else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
        } catch (Exception e){
        }
        return age;
    }

    /**
     * Same age rule with no views touched, used for dates of birth from the server. Text that
     * cannot be parsed, or a future date, gives 0.
     */
    public int ageCaluculationWithDOB(String date) {

        int age = 0;
        try {
            Date dateOfBirth = new SimpleDateFormat("dd/MM/yy").parse(date);
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            dob.setTime(dateOfBirth);
            if (dob.after(today)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            int year1 = today.get(Calendar.YEAR);
            int year2 = dob.get(Calendar.YEAR);

            age = year1 - year2;

            int month1 = today.get(Calendar.MONTH);
            int month2 = dob.get(Calendar.MONTH);

            if (month2 > month1) {
                age--;
            } else if (month1 == month2) {
                int day1 = today.get(Calendar.DAY_OF_MONTH);
                int day2 = dob.get(Calendar.DAY_OF_MONTH);

                if (day2 > day1) {
                    age--;
                }
            }
        } catch (Exception e){
        }
        return age;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void getTierOneSharePercentageCalculation(){
        Constants.SHARE_COUNT=0;
        if (nomineesListTierI.size()>0){
            for (int i=0;i<nomineesListTierI.size();i++){
                Constants.SHARE_COUNT += Integer.parseInt(nomineesListTierI.get(i).get("sharePercentage"));
            }
        }
    }

    public int getTierOneSharePercentageCalculationUpdate(String oldPer,String newPer){
        Constants.SHARE_COUNT=0;
        if (nomineesListTierI.size()>0){
            for (int i=0;i<nomineesListTierI.size();i++){
                Constants.SHARE_COUNT += Integer.parseInt(nomineesListTierI.get(i).get("sharePercentage"));
            }
            Constants.SHARE_COUNT -=  Integer.parseInt(oldPer);
            Constants.SHARE_COUNT +=  Integer.parseInt(newPer);
        }

        return Constants.SHARE_COUNT;
    }

    /**
     * Tier II version of the plain sum, written to Constants.SHARE_COUNT_TWO.
     */
    public void getTierTwoSharePercentageCalculation(){
        Constants.SHARE_COUNT_TWO=0;
        if (nomineesListTierII.size()>0){
            for (int i=0;i<nomineesListTierII.size();i++){
                Constants.SHARE_COUNT_TWO += Integer.parseInt(nomineesListTierII.get(i).get("sharePercentage"));
            }
        }
    }

    /**
     * Tier II version of the swapped sum; it also overwrites Constants.SHARE_COUNT_TWO and returns
     * 0 for an empty list.
     */
    public int getTierTwoSharePercentageCalculationUpdate(String oldPer,String newPer){
        Constants.SHARE_COUNT_TWO=0;
        if (nomineesListTierII.size()>0){
            for (int i=0;i<nomineesListTierII.size();i++){
                Constants.SHARE_COUNT_TWO += Integer.parseInt(nomineesListTierII.get(i).get("sharePercentage"));
            }
            Constants.SHARE_COUNT_TWO -=  Integer.parseInt(oldPer);
            Constants.SHARE_COUNT_TWO +=  Integer.parseInt(newPer);
        }

        return Constants.SHARE_COUNT_TWO;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cbTierI:
                if (isChecked){
                    checked_count=checked_count+1;
                    llTierI.setVisibility(View.VISIBLE);
                }else {
                    checked_count=checked_count-1;
                    llTierI.setVisibility(View.GONE);
                }
                setUI();
                break;
            case R.id.cbTierII:
                if (isChecked){
                    checked_count=checked_count+1;
                    llTierII.setVisibility(View.VISIBLE);
                }else {
                    checked_count=checked_count-1;
                    llTierII.setVisibility(View.GONE);
                }
                setUI();
                break;
            // Ticking copies Tier I's map objects into Tier II, so both lists share the same maps
            // until an edit replaces one. With an empty Tier I, setChecked(false) undoes the tick;
            // that fires this listener again with false, which clears Tier II. Unticking always
            // empties Tier II.
            case R.id.cbSameAsTierI:
                if (isChecked){
                    if (nomineesListTierI.size()==0){
                        UIModules.showAlert(ctx,"Please add Nominee details in Tier I");
                        cbSameAsTierI.setChecked(false);
                        return;
                    }else {
                        nomineesListTierII.clear();
                        nomineesListTierII.addAll(nomineesListTierI);
                    }
                }else {
                    nomineesListTierII.clear();
                }
                adapter2.notifyDataSetChanged();
                break;
        }
    }

    /**
     * When at least one tier is ticked, both sections are set again from the checkboxes; with none
     * ticked, the sections keep their last state. The page always scrolls to the bottom.
     */
    private void setUI() {
        if (checked_count!=0) {
            if (cbTierI.isChecked()) {
                llTierI.setVisibility(View.VISIBLE);
            } else {
                llTierI.setVisibility(View.GONE);
            }

            if (cbTierII.isChecked()) {
                llTierII.setVisibility(View.VISIBLE);
            } else {
                llTierII.setVisibility(View.GONE);
            }
        }

        layoutScrollDown();
    }


    private void getNomineeDetailsForUpdate() {
        if(Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            getNomineeDetailsReqObj = new JsonObject();
            try {
                getNomineeDetailsReqObj.addProperty("PRAN", Constants.Login_Constants_userName);
                getNomineeDetailsReqObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = apiInterface.getNomineeDetailsForUpdate(getNomineeDetailsReqObj, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {
                            response.body().toString();
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            //Tier - I
                            JSONArray joArray1 = jsonObject.getJSONArray("NominationList");
                            //Tier - II
                            JSONArray joArray2 = jsonObject.getJSONArray("NominationsList2");

                            // Clearing first means a repeated load replaces the rows instead of
                            // appending to them.
                            nomineesListTierI.clear();
                            if (joArray1.length()>0){
                                llTierI.setVisibility(View.VISIBLE);
                                for (int i = 0; i < joArray1.length(); i++) {
                                    JSONObject object = joArray1.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("name", object.getString("FirstName"));
                                    hashMap.put("dob", object.getString("DateOfBirth"));

                                    // getString returns the text "null" for a JSON null, so that
                                    // text, like an empty string, gives an empty age.
                                    if (object.getString("DateOfBirth")!=null){
                                        if (object.getString("DateOfBirth").length()>0){
                                            if (!object.getString("DateOfBirth").equalsIgnoreCase("null")){
                                                int age = ageCaluculationWithDOB(object.getString("DateOfBirth"));
                                                hashMap.put("age", String.valueOf(age));
                                            }else {
                                                hashMap.put("age", "");
                                            }
                                        }else {
                                            hashMap.put("age", "");
                                        }
                                    }else {
                                        hashMap.put("age", "");
                                    }

                                    hashMap.put("sharePercentage", object.getString("Nompercentage"));
                                    hashMap.put("guardianName", object.getString("GuardianFirstName"));
                                    hashMap.put("relationName", object.getString("RelationTypeName"));
                                    hashMap.put("relationId", object.getString("RelationType"));

                                    nomineesListTierI.add(hashMap);
                                }
                                adapter1.notifyDataSetChanged();
                            }else {
                                llTierI.setVisibility(View.GONE);
                            }

                            nomineesListTierII.clear();
                            if (joArray2.length()>0){
                                llTierII.setVisibility(View.VISIBLE);
                                for (int i = 0; i < joArray2.length(); i++) {
                                    JSONObject object = joArray2.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("name", object.getString("FirstName"));
                                    hashMap.put("dob", object.getString("DateOfBirth"));

                                    if (object.getString("DateOfBirth")!=null){
                                        if (object.getString("DateOfBirth").length()>0){
                                            if (!object.getString("DateOfBirth").equalsIgnoreCase("null")){
                                                int age = ageCaluculationWithDOB(object.getString("DateOfBirth"));
                                                hashMap.put("age", String.valueOf(age));
                                            }else {
                                                hashMap.put("age", "");
                                            }
                                        }else {
                                            hashMap.put("age", "");
                                        }
                                    }else {
                                        hashMap.put("age", "");
                                    }

                                    hashMap.put("sharePercentage", object.getString("Nompercentage"));
                                    hashMap.put("guardianName", object.getString("GuardianFirstName"));
                                    hashMap.put("relationName", object.getString("RelationTypeName"));
                                    hashMap.put("relationId", object.getString("RelationType"));

                                    nomineesListTierII.add(hashMap);
                                }
                                adapter2.notifyDataSetChanged();
                            }else {
                                // An empty Tier II section is still shown when
                                // Constants.Login_Constants_AccountType is "2", so nominees can be
                                // added there.
                                if (Constants.Login_Constants_AccountType.equals("2")) {
                                    llTierII.setVisibility(View.VISIBLE);
                                } else {
                                    llTierII.setVisibility(View.GONE);
                                }
                            }

                            if (pd.isShowing())
                            pd.dismiss();
                        } catch (JSONException je) {
                            je.getMessage();
                            je.printStackTrace();
                        }catch (Exception ee){
                            ee.getMessage();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });

                call.request().toString();

            } catch (JsonIOException e) {
            }
        }
        else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
}
