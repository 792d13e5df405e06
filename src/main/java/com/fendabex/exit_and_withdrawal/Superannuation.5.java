package com.fendabex.exit_and_withdrawal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Exit withdrawal screen for the superannuation case; it implements ItemSelected so the selection
 * dialog can report picks back to it.
 */
public class Superannuation extends BaseActivity implements ItemSelected {

    public final StringBuilder otherDocumentIds = new StringBuilder();
    public final StringBuilder otherDocumentNames = new StringBuilder();
    public Superannuation ctx;
    public String Sector;
    public String otp;
    public String stringAge;
    public AlertDialog alertDialog;
    public TextViewRegular tvrWITotalCorpus,tvrWILumpsumWithdrawal,
            tvrWILumsumASP,tvrWIDateOfNAV;
    public TextViewRegular tvrRelationName;
    public HashMap family;
    public TextInputEditText tieWIWithdrawalChoice,tieWIAnnuityServiceProvider,tieWIAnnuityServiceProviderScheme,tieWIAnnuityFrequency;
    public TextInputEditText tieWIProofOfIdentity,tieWIAddressProof;
    public View ll_withdrawal_information,ll_withdrawal_subcriber_details,ll_withdrawal_nominee_details,ll_family_details,
    ll_exit_withdrawal_superannuation_summary_details,ll_upload_documents;
    public TextView tvOtpDescription;
    public TextInputEditText tieWIAnnuityPurchageShare,tieWILumSumShare;
    public String ClaimId;
    public TextInputEditText tieName, tieAadhaar, tiePan, tieDOB, tieAge,tieGuardianName;
    public TextView tvNomineMajorOrMinorStatus;
    public String ReqGUID;
    public TextInputLayout tilName, tilDOB,tilGuardianName;
    public Superannuation itemSelected;

    private String send_date_validity = "";
    private String send_withdrawal_choice_id="";
    private String send_withdrawal_choice_name="";
    private String send_annuity_frequency_id="";
    private String send_annuity_frequency_name="";
    private String send_address_proof_id="";
    private String send_address_proof_name="";
    private String send_proof_of_identity_id="";
    private String send_proof_of_identity_name="";
    private String send_annuity_service_provider_id="";
    private String send_annuity_service_provider_name="";
    private String send_annuity_service_provider_scheme_id="";
    private String send_annuity_service_provider_scheme_name="";
    private void submitWithdrawalDetails(View v) {
        String sendWithdrawalChoice = tieWIWithdrawalChoice.getText().toString().trim();
        String sendAnnuityServiceProvider = tieWIAnnuityServiceProvider.getText().toString().trim();
        String sendAnnuityServiceProviderScheme = tieWIAnnuityServiceProviderScheme.getText().toString().trim();
        String sendAnnuityFrequency = tieWIAnnuityFrequency.getText().toString().trim();
        String sendProofOfIdentity = tieWIProofOfIdentity.getText().toString().trim();
        String sendAddressProof = tieWIAddressProof.getText().toString().trim();

        // Every picker shows the literal text "Select" until a value is chosen, and that text is
        // the only check for a missing choice; the first missing one raises an alert and stops the
        // submit.
        if(sendWithdrawalChoice.equalsIgnoreCase("Select")){
            UIModules.showAlert(ctx,"Please Select Withdrawal Choice");
            return;
        }
        if(sendWithdrawalChoice.equalsIgnoreCase("Buy Annuity")){
            if(sendAnnuityServiceProvider.equalsIgnoreCase("Select")){
                UIModules.showAlert(ctx,"Please Select Annuity Service Provider Name");
              return;
            }
            if(sendAnnuityServiceProviderScheme.equalsIgnoreCase("Select")){
                UIModules.showAlert(ctx,"Please Select Annuity Service Provider Scheme Name");
                return;
            }
            if(sendAnnuityFrequency.equalsIgnoreCase("Select")){
                UIModules.showAlert(ctx,"Please Select Annuity Frequency");
                return;
            }

        }else{
            send_annuity_service_provider_id= "";
            send_annuity_service_provider_scheme_id = "";
            send_annuity_frequency_id = "";
            tieWIAnnuityFrequency.setText("Select");
            tieWIAnnuityServiceProvider.setText("Select");
            tieWIAnnuityServiceProviderScheme.setText("Select");
        }
        if(sendProofOfIdentity.equalsIgnoreCase("Select")){
            UIModules.showAlert(ctx,"Please Select Proof of Identity");
            return;
        }
        if(sendAddressProof.equalsIgnoreCase("Select")){
            UIModules.showAlert(ctx,"Please Select Address Proof (POA)");
            return;
        }

        // The request object is shared through Constants, so these properties replace any values
        // from an earlier submit while keys set elsewhere are kept.
        Constants.globalReqObject.addProperty("PRAN", Constants.Login_Constants_userName);
        Constants.globalReqObject.addProperty("ExitWithdrawalType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
        Constants.globalReqObject.addProperty("Category", Sector);
        Constants.globalReqObject.addProperty("TotalCorpus",Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("TotalCorpus"));
        // Each "...Name" key carries the selected id and the matching "...NameName" key carries
        // its display text; both come from the send_* fields, which stay empty until a choice sets
        // them.
        Constants.globalReqObject.addProperty("WithdrawlChoiceName", send_withdrawal_choice_id);
        Constants.globalReqObject.addProperty("WithdrawlChoiceNameName", send_withdrawal_choice_name);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderName", send_annuity_service_provider_id);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderNameName", send_annuity_service_provider_name);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderSchemeName", send_annuity_service_provider_scheme_id);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderSchemeNameName", send_annuity_service_provider_scheme_name);
        Constants.globalReqObject.addProperty("AnnuityFrequencyName", send_annuity_frequency_id);
        Constants.globalReqObject.addProperty("AnnuityFrequencyNameName", send_annuity_frequency_name);
        Constants.globalReqObject.addProperty("IdentityProofName", send_proof_of_identity_id);
        Constants.globalReqObject.addProperty("IdentityProofNameName", send_proof_of_identity_name);
        Constants.globalReqObject.addProperty("AddressProofName", send_address_proof_id);
        Constants.globalReqObject.addProperty("AddressProofNameName", send_address_proof_name);
        Constants.globalReqObject.addProperty("ClaimId", ClaimId);
        Constants.globalReqObject.addProperty("SubscriberCountry", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberCountry"));
        Constants.globalReqObject.addProperty("SubscriberState", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberState"));

        String AnnuitySharePercent = "";
        String LumpsumPercent = "";
        String Val_NavDate = "";
        String Val_Lumpsum = "";
        String Val_ASP = "";

        // With an annuity the shares, NAV date and amounts are taken from the screen; otherwise
        // the lump sum is the whole corpus.
        if(sendWithdrawalChoice.equalsIgnoreCase("Buy Annuity")){
            AnnuitySharePercent = tieWIAnnuityPurchageShare.getText().toString().trim();
            LumpsumPercent = tieWILumSumShare.getText().toString().trim();
            Val_NavDate = tvrWIDateOfNAV.getText().toString().trim();
            Val_Lumpsum = tvrWILumpsumWithdrawal.getText().toString().trim();
            Val_ASP = tvrWILumsumASP.getText().toString().trim();
        }else{
            // without an annuity the whole corpus is withdrawn as lump sum
            AnnuitySharePercent = "0";
            LumpsumPercent = "100";
            Val_NavDate = "";
            Val_Lumpsum = tvrWITotalCorpus.getText().toString().trim();
            Val_ASP = "0";
        }
        Constants.globalReqObject.addProperty("AnnuitySharePercent", AnnuitySharePercent);
        Constants.globalReqObject.addProperty("LumpsumPercent", LumpsumPercent);
        Constants.globalReqObject.addProperty("Val_NavDate", Val_NavDate);
        Constants.globalReqObject.addProperty("Val_Lumpsum", Val_Lumpsum);
        Constants.globalReqObject.addProperty("Val_ASP", Val_ASP);
        // The document builders are sent as their current text.
        Constants.globalReqObject.addProperty("OtherDocumentsName", String.valueOf(otherDocumentIds));
        Constants.globalReqObject.addProperty("OtherDocumentsNameName", String.valueOf(otherDocumentNames));

        Constants.globalReqObject.toString();
        // After a submit passes, only the upload documents section is left visible.
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.VISIBLE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }

    private void requestForOtp() {
        // Without a connection no request is made and only the alert is shown.
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            final JsonObject jsonObject = new JsonObject();
            try {
                jsonObject.addProperty("PRAN", Constants.Login_Constants_userName);
                jsonObject.addProperty("UserID", Constants.Login_Constants_userID);
                jsonObject.addProperty("PageName", "ERM");
                jsonObject.addProperty("MobileNo", Constants.Login_Constants_MobileNo);
                jsonObject.addProperty("SourceApp", "mobile");
                jsonObject.addProperty("EmailID", Constants.Login_Constants_Email);
                jsonObject.addProperty("MACID", Globals.getImei(ctx));
                jsonObject.addProperty("ReqSendBy", Constants.Login_Constants_userName);
                jsonObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateSMSOTP(jsonObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String responceAPI = response.body().toString();
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            JSONObject jsonobj = new JSONObject(response.body().toString());
                            if (jsonobj.getJSONObject("saveResponse").getString("ErrorCode").equals("0")) {
                                String mobileNo = Constants.Login_Constants_MobileNo;
                                // mask all but the last four digits of the mobile number
                                tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile) +mobileNo.replaceAll("\\d(?=(?:\\D*\\d){4})", "x")+")");
                                // The request id is kept for validateSMSOTP, which must run only
                                // after this call has succeeded.
                                ReqGUID = jsonobj.getJSONObject("smsResponse").getString("ReqGUID");
                            } else {
                                // A NULL_RESP error code gets the generic message; any other
                                // failure shows the server's own message.
                                UIModules.showAlert(ctx, jsonobj.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP) ? getResources().getString(R.string.something_went_wrong_please_try_again_later) : jsonobj.getJSONObject("saveResponse").optString("ErrorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The progress dialog is dismissed on success, server error, parse error
                        // and transport failure alike, so it never stays on screen.
                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    private boolean validateFamilyDetailsDData(int position) {
        String family_type =  tvrRelationName.getText().toString();
        String name = tieName.getText().toString().trim();
        String ifAadhaar = tieAadhaar.getText().toString().trim();
        String ifPAN = tiePan.getText().toString().trim();
        String dob = tieDOB.getText().toString().trim();
        // Each passing check clears its error so a corrected field stops showing the old message.
        if (name.length() == 0) {
            tilName.setError("Please enter Name");
            return false;
        } else {
            tilName.setError(null);
        }

        // The date field holds the placeholder text until a date is picked, so a match means no
        // date was chosen.
        if (dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
            tilDOB.setError("Please Select Date of Birth");
            return false;
        } else {
            tilDOB.setError(null);
        }

        // The family map must already exist; these entries are written only after name and date of
        // birth pass.
        family.put("family_type",family_type);
        family.put("Name",name);
        family.put("AadhaarNumber",ifAadhaar);
        family.put("PAN",ifPAN);
        family.put("DOB",dob);
        family.put("Gender","");
        family.put("edit_status","1");
        family.put("Relation", family_type);
        family.put("isDelete", "0");
        family.put("isUpdate", "1");
        // Spouse and Child must match exactly, ignoring case, while Mother and Father only need to
        // appear in the text with that exact case; any other relation gets an empty code.
        String relCode = family_type.equalsIgnoreCase("Spouse") ? "5" :
                family_type.contains("Mother") ? "1" :
                        family_type.contains("Father") ? "2" : family_type.equalsIgnoreCase("Child") ? "6" : "";
        family.put("Relcode",relCode);

        return true;
    }

    private void validateSMSOTP() {
            if (Globals.iO(ctx)) {
                final ProgressDialog pd = Globals.createProgressDialog(ctx);
                pd.show();
                final JsonObject jsonObject = new JsonObject();
                try {
                    jsonObject.addProperty("SourceApp", "mobile");
                    jsonObject.addProperty("OTPCode", otp);
                    jsonObject.addProperty("ReqGUID", ReqGUID);
                    jsonObject.addProperty("ReqSendBy", Constants.Login_Constants_userName);
                    jsonObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                    Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).validateSMSOTP(jsonObject);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Constants.reportingCrashlyticsWithMobile(Constants.Login_Constants_MobileNo);
                            try {
                                String responceApi = response.body().toString();
                                JSONObject jsonobj = new JSONObject(response.body().toString());
                                // On this response the error code is at the top level, unlike the
                                // OTP request response where it sits under "saveResponse"; only
                                // code "0" goes on to save the withdrawal.
                                if (jsonobj.getString("ErrorCode").equals("0")) {
                                    saveExitWithDrawalDetails();
                                } else {
                                    UIModules.showAlert(ctx, jsonobj.getString("ErrorMessage"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (pd.isShowing()) pd.dismiss();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if (pd.isShowing()) pd.dismiss();
                        }
                    });
                    call.request().toString();
                } catch (JsonIOException e) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
    }

    public int ageCaluculation() {
        int age = 0;

        // The two-digit year pattern resolves a short year into a window around the current date,
        // so a two-digit birth year is mapped into that range.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        try {
            Date date = sdf.parse(send_date_validity);
            Calendar today = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();
            dob.setTime(date);
            // A future date is thrown and then caught below, so it returns 0 without touching the
            // age field or the guardian views, the same as an unparseable date.
            if (dob.after(today)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            // Whole years are counted and one is taken off when this year's birthday is still
            // ahead, e.g. a year difference of 24 with a birthday on day 15 of the current month
            // and today being day 10 gives 23.
            age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            int todayMonth = today.get(Calendar.MONTH);
            int dobMonth = dob.get(Calendar.MONTH);
            if (dobMonth > todayMonth) {
                age--;
            } else if (todayMonth == dobMonth) {
                int todayDay = today.get(Calendar.DAY_OF_MONTH);
                int dobDay = dob.get(Calendar.DAY_OF_MONTH);
                if (dobDay > todayDay) {
                    age--;
                }
            }

            tieAge.setText(String.valueOf(age));
            tvNomineMajorOrMinorStatus.setVisibility(View.VISIBLE);
            // Under 18 the guardian name fields are shown; at 18 or more they are hidden.
            if ( age < 18) {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            } else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
            return age;
        } catch (Exception e) {
            return age;
        }
    }

    public boolean ageLogicCheck() {
        stringAge = tieAge.getText().toString().trim();
        // An empty age passes; an age under 18 with no date of birth fails and the age is cleared.
        if(stringAge.length() > 0 ) {
            if (((Integer.parseInt(stringAge) < 18) && tieDOB.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))) {
                UIModules.showAlert(ctx, "If the nominee age is below 18 years, please enter nominee Date of Birth.");
                tieAge.setText("");
                return false;
            } else {
                return true;
            }
        }else{
            return true;
        }
    }

    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> idNameStateCountryModel, String s, String alertDialogTitleId, int addNewButtonVisibility){
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         LayoutInflater inflater = getLayoutInflater();
         View dialogView = inflater.inflate(R.layout.alert_dialog_only_text, null);

         TextView txtTitleAlert = dialogView.findViewById(R.id.tv_title_alert);
         txtTitleAlert.setText(alertDialogTitleId);

         LinearLayout llButtonActions = dialogView.findViewById(R.id.llButtonActions);
         Button btnClose = dialogView.findViewById(R.id.btnClose);
         Button btnProceed = dialogView.findViewById(R.id.btnProceed);

         RecyclerView rcvIdNameSelected = dialogView.findViewById(R.id.rcv_alert);
         rcvIdNameSelected.setLayoutManager(new LinearLayoutManager(ctx));

         IdNameSelectedAdapter idNameSelectedAdapter = new IdNameSelectedAdapter(idNameStateCountryModel, this, s, this.itemSelected,addNewButtonVisibility);
         rcvIdNameSelected.setAdapter(idNameSelectedAdapter);

         // Passing 1 shows the Close and Proceed row; any other value hides it.
         if(addNewButtonVisibility == 1 ){
             llButtonActions.setVisibility(View.VISIBLE);
         }else{
             llButtonActions.setVisibility(View.GONE);
         }

         // The dialog is kept in a field so this listener, created before the dialog exists, can
         // dismiss it.
         btnClose.setOnClickListener(v -> alertDialog.dismiss());
         btnProceed.setOnClickListener(v -> {
         });

         builder.setView(dialogView)
                 .setNegativeButton("", (dialog, id) -> {

                 });
         // With cancel disabled, back and outside touches leave the dialog open.
         builder.setCancelable(false);
         alertDialog = builder.create();
         // An empty list builds the dialog but never shows it.
         if(idNameStateCountryModel.size()>0){
             alertDialog.show();
         }
     }
}
