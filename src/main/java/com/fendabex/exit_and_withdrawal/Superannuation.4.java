package com.fendabex.exit_and_withdrawal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.ExitWithdrawalAddUpdateNomineeAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for the superannuation exit and withdrawal flow. Its steps share one screen, and each
 * step is shown by making one of the ll_ sections visible and hiding the others.
 */
public class Superannuation extends BaseActivity implements ItemSelected {
    public Superannuation ctx;
    public final String regularExpressionPAN;
    public View ll_withdrawal_information, ll_upload_documents, ll_withdrawal_subcriber_details, ll_withdrawal_nominee_details, ll_family_details, ll_exit_withdrawal_superannuation_summary_details;
    public TextViewRegular tvrWITotalCorpus, tvrWILumpsumWithdrawal, tvrWILumsumASP, tvrWIDateOfNAV;
    public TextInputEditText tieWILumSumShare,
            tieWIAnnuityPurchageShare, tieRelationSelect, tieName, tieDOB, tieAge, tieGuardianName, tieSharePercentage, tieSpouseDateOfBirth,
            tieSDPanNumber, tieSDMaritalStatus, tieSDPoliticalExposerPerson, tieSDRelativePoliticalExposerPerson, tieSDCriminal, tieSDCriminalReason,
            tieSDSpouseName, tieSDSpouseGender
            ;
    public TextInputLayout tilName, tilDOB, tilRelationSelect, tilSharePercentage, tilGuardianName;
    public String relationName, relationId, ASPAmount, Name, DOB, DOR, FatherName, Mobile, Flat, Locality, Village, City, State, Country, PINCODE, Emailid;
    public List<HashMap<String, String>> regNomineesListTierI, regNomineesListTierII;
    private JsonObject reqObject;
    private AlertDialog alertDialog1;
    ExitWithdrawalAddUpdateNomineeAdapter adapter2;
    private com.fendabex.adapters.ExitWithdrawalAddUpdateNomineeAdapter adapter1;
    private String send_marital_status_id, send_marital_status_name;
    private String send_are_u_politically_person_id, send_are_u_politically_person_name;
    private String send_are_u_relatedto_politically_person_id, send_are_u_relatedto_politically_person_name;
    private String send_do_u_criminal_id, send_do_u_criminal_name;
    private String send_spouse_gender_id, send_spouse_gender_name;

    /**
     * Sends the lump-sum and annuity shares for valuation, then fills the lump-sum, ASP and NAV
     * date fields from the reply. A request is built only when Globals.iO(ctx) is true and both
     * share fields are non-empty.
     */
    final void getValuationResults()
    {
        // Clearing the outputs first means stale results never remain beside new inputs. They stay
        // blank when a share is empty, when no reply arrives, or when parsing fails.
        tvrWILumpsumWithdrawal.setText("");
        tvrWILumsumASP.setText("");
        tvrWIDateOfNAV.setText("");

        String LumSumShare = tieWILumSumShare.getText().toString().trim();
        String AnnuityShare = tieWIAnnuityPurchageShare.getText().toString().trim();

        if (Globals.iO(ctx)) {
            // If either share is empty after trimming, nothing is sent and the three outputs stay
            // blank.
            if (LumSumShare.length() != 0 && AnnuityShare.length() != 0) {
                reqObject = new JsonObject();
                try {
                    reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                    reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                    reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                    reqObject.addProperty("TotalCorpus", tvrWITotalCorpus.getText().toString().trim());
                    reqObject.addProperty("SubscriberCountry", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberCountry"));
                    reqObject.addProperty("AnnuitySharePercent", AnnuityShare);
                    reqObject.addProperty("LumpsumPercent", LumSumShare);
                    reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                    // The access token is sent with a lowercase "bearer " prefix.
                    Call<JsonObject> call_get_Corpus = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getValuationResults(reqObject,"bearer " + Constants.Login_Constants_access_token);
                    call_get_Corpus.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            try {
                                // The Gson body is re-parsed with org.json, so a missing key
                                // throws JSONException, which is caught here. Fields set before
                                // the failing key keep their values. For example, if Val_ASP is
                                // missing, the lump-sum text is already set but the ASP and NAV
                                // date fields stay blank, and calculateGstValue is not called.
                                JSONObject jsonOBJ = new JSONObject(response.body().toString());
                                tvrWILumpsumWithdrawal.setText(jsonOBJ.getString("Val_Lumpsum"));
                                ASPAmount=jsonOBJ.getString("Val_ASP");
                                tvrWILumsumASP.setText(ASPAmount);
                                tvrWIDateOfNAV.setText(jsonOBJ.getString("Val_NavDate"));
                                // ASPAmount is assigned before this is posted, so
                                // calculateGstValue receives the value just shown in
                                // tvrWILumsumASP.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateGstValue(ASPAmount);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                        }
                    });
                    call_get_Corpus.request().toString();
                } catch (JsonIOException e) {
                }
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Validates the nominee dialog and adds or replaces one entry in the tier list. str is matched
     * against "create" or "edit", and tier against "tier1" or "tier2". The checks run in order and
     * only the first failure is reported. The dialog is closed only after the list has been
     * updated.
     */
    private void saveNominee(final String str, final String tier, String id1, final int selectedPosition, View view) {

        UIModules.hideKeyboard(ctx, view);
        String panName = tieName.getText().toString().trim();
        String dob = tieDOB.getText().toString().trim();
        String age = tieAge.getText().toString().trim();
        String sharePercentage = tieSharePercentage.getText().toString().trim();
        String guardianName = tieGuardianName.getText().toString().trim();


        String relationName1 = tieRelationSelect.getText().toString().trim();
        if (panName.length() == 0) {
            tilName.setError(ctx.getResources().getString(R.string.please_enter_name));
        } else if (panName.length() < 3) {
            tilName.setError(ctx.getResources().getString(R.string.please_enter_valid_name));
        } else if (age.length() > 0 && Integer.parseInt(age) < 18 && dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                tilDOB.setError(ctx.getResources().getString(R.string.please_select_date_of_birth));
        } else if (relationName1.equalsIgnoreCase(ctx.getResources().getString(R.string.select)) || relationName1.length() == 0) {
            tilRelationSelect.setError(ctx.getResources().getString(R.string.please_select_relationship));
        } else if (sharePercentage.length() == 0) {
            tilSharePercentage.setError(ctx.getResources().getString(R.string.please_enter_share_percentage));
        } else if (Integer.parseInt(sharePercentage) > 100) {
            tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
        } else {
            if (str.equalsIgnoreCase("create")) {
                if (tier.equalsIgnoreCase("tier1")) {
                    // Constants.SHARE_COUNT is read only after this call. The new share plus that
                    // count must not exceed 100: 60 + 40 = 100 passes, but 60 + 50 = 110 is
                    // rejected.
                    getTierOneSharePercentageCalculation();
                    if (Integer.parseInt(sharePercentage) + Constants.SHARE_COUNT > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                        return;
                    }
                } else if (tier.equalsIgnoreCase("tier2")) {
                    getTierTwoSharePercentageCalculation();
                    if (Integer.parseInt(sharePercentage) + Constants.SHARE_COUNT_TWO > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                        return;
                    }
                }
            } else if (str.equalsIgnoreCase("edit")) {
                if (tier.equalsIgnoreCase("tier1")) {
                    // For edits, the total comes from the update variant, which is given id1 and
                    // the new share. A result above 100 rejects the edit.
                    if (getTierOneSharePercentageCalculationUpdate(id1, sharePercentage) > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                        return;
                    }
                } else if (tier.equalsIgnoreCase("tier2")) {
                    getTierTwoSharePercentageCalculation();
                    if (getTierTwoSharePercentageCalculationUpdate(id1, sharePercentage) > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                        return;
                    }
                }
            }

            // Nominees under 18 need a guardian name of at least 3 characters.
            if (Integer.parseInt(age)< 18) {
                if (guardianName.length() == 0) {
                    tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_guardian_name));
                    return;
                } else if (guardianName.length() < 3) {
                    tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_valid_guardian_name));
                    return;
                }
            }

            // When both an age and a date of birth are given, the age text must equal
            // ageCaluculation() as a string. For example, "25" is accepted only if the calculation
            // returns 25.
            if (age.length() != 0) {
                if (!dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                    if (!age.equalsIgnoreCase(String.valueOf(ageCaluculation()))) {
                        UIModules.showAlert(ctx, "Age and Date of birth miss match Please enter valid Date of Birth");
                        return;
                    }
                }
            }

            HashMap<String, String> eachNomineeDetailsMap = new HashMap<>();
            eachNomineeDetailsMap.put("name", panName);

            // With an empty age, neither "dob" nor "age" is put in the map. For a minor, both are
            // stored only when a date was picked. For an adult, "age" is always stored and "dob"
            // becomes "" while the placeholder remains.
            if (age.length() > 0) {
                if (Integer.parseInt(age) < 18) {
                    if (!dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                        eachNomineeDetailsMap.put("dob", dob);
                        eachNomineeDetailsMap.put("age", age);
                    }
                } else {
                    if (dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                        eachNomineeDetailsMap.put("dob", "");
                    } else {
                        eachNomineeDetailsMap.put("dob", dob);
                    }
                    eachNomineeDetailsMap.put("age", age);
                }
            }

            eachNomineeDetailsMap.put("sharePercentage", sharePercentage);
            eachNomineeDetailsMap.put("guardianName", guardianName);
            // The relation is taken from the relationName and relationId fields, not from the text
            // read into relationName1.
            eachNomineeDetailsMap.put("relationName", relationName);
            eachNomineeDetailsMap.put("relationId", relationId);
            // Every entry saved here is marked with isUpdate set to "true".
            eachNomineeDetailsMap.put("isUpdate", "true");


            if (tier.equalsIgnoreCase("tier1")) {
                if (str.equalsIgnoreCase("create")) {
                    regNomineesListTierI.add(eachNomineeDetailsMap);
                } else if (str.equalsIgnoreCase("edit")) {
                    // An edit removes the entry at selectedPosition and appends the new one, so
                    // the edited nominee moves to the end of the list.
                    regNomineesListTierI.remove(selectedPosition);
                    regNomineesListTierI.add(eachNomineeDetailsMap);
                }
                adapter1.notifyDataSetChanged();
            } else {
                if (str.equalsIgnoreCase("create")) {
                    regNomineesListTierII.add(eachNomineeDetailsMap);
                } else if (str.equalsIgnoreCase("edit")) {
                    regNomineesListTierII.remove(selectedPosition);
                    regNomineesListTierII.add(eachNomineeDetailsMap);
                }
                adapter2.notifyDataSetChanged();
            }
            alertDialog1.cancel();
        }

    }
    /**
     * Validates the subscriber details and writes them into the shared Constants.globalReqObject,
     * then moves to the nominee section. The PAN must be exactly 10 characters and match
     * regularExpressionPAN. No dropdown may still read "Select". A "Yes" criminal answer needs a
     * reason, and "Married" needs spouse name, date and gender.
     */
    private void submitPersonalDetails(View view) {
        String PanNumber = tieSDPanNumber.getText().toString().trim();
        String String_marital_status = tieSDMaritalStatus.getText().toString().trim();
        String String_are_u_politically_person = tieSDPoliticalExposerPerson.getText().toString().trim();
        String String_are_u_relatedto_politically_person = tieSDRelativePoliticalExposerPerson.getText().toString().trim();
        String String_do_u_criminal = tieSDCriminal.getText().toString().trim();
        String String_do_u_criminal_reason = tieSDCriminalReason.getText().toString().trim();
        String String_spouse_name = tieSDSpouseName.getText().toString().trim();
        String String_spouse_date_of_birth = tieSpouseDateOfBirth.getText().toString().trim();
        String String_spouse_gender = tieSDSpouseGender.getText().toString().trim();

        if (PanNumber.length() == 0) {
            UIModules.showAlert(ctx, "Please enter PAN Number");
        } else if (PanNumber.length() == 10) {
            if (!PanNumber.matches(regularExpressionPAN)) {
                UIModules.showAlert(ctx, "Please enter valid PAN");
            } else if(String_marital_status.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Select Marital Status");
            }
            else if(String_are_u_politically_person.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Answer Are you a Politically Exposed Person");
            }
            else if(String_are_u_relatedto_politically_person.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Answer Are you related to a Politically Exposed Person");
            }
            else if(String_do_u_criminal.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Answer Do you have any history of convication under any criminal proceeding in India or abroad?");
            }
            else {
             // Specify is sent as "" unless the criminal answer is "Yes", in which case it carries
             // the reason.
             String  DoUcriminal="";
                if(String_do_u_criminal.equalsIgnoreCase("Yes")){
                    if(String_do_u_criminal_reason.length()==0){
                        UIModules.showAlert(ctx, "Please Enter If Yes Please Specify");
                        return;
                    }
                    else
                    {
                        DoUcriminal=String_do_u_criminal_reason;
                    }
                }


                // The typed status text decides which spouse checks run. The spouse keys are added
                // further down only when send_marital_status_name is also "Married".
                if (String_marital_status.equalsIgnoreCase("Married")) {
                    if(String_spouse_name.length()==0){
                        UIModules.showAlert(ctx, "Please enter Spouse Name");
                    }
                    else if((tieSpouseDateOfBirth.getText().toString().trim()).equals("DD/MM/YYYY")) {
                        UIModules.showAlert(ctx, "Please Select Spouse Date birth");
                    }
                    else if(String_spouse_gender.equalsIgnoreCase("Select")) {
                        UIModules.showAlert(ctx, "Please Select Spouse Gender");
                    }
                    else
                    {
                        // Gson's addProperty replaces a key that is already present, so submitting
                        // again overwrites the earlier values. Name, DOB, DOR and the address
                        // fields are instance fields and must be filled before this runs.
                        Constants.globalReqObject.addProperty("Name",Name);
                        Constants.globalReqObject.addProperty("SubscriberGender",Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberGender"));
                        Constants.globalReqObject.addProperty("DOB",DOB);
                        Constants.globalReqObject.addProperty("DOR",DOR);
                        Constants.globalReqObject.addProperty("MaidenName","");
                        Constants.globalReqObject.addProperty("FatherName",FatherName);
                        Constants.globalReqObject.addProperty("Mobile",Mobile);
                        Constants.globalReqObject.addProperty("Flat",Flat);
                        Constants.globalReqObject.addProperty("Locality",Locality);
                        Constants.globalReqObject.addProperty("Village",Village);
                        Constants.globalReqObject.addProperty("City",City);
                        Constants.globalReqObject.addProperty("SubscriberState",State);
                        Constants.globalReqObject.addProperty("SubscriberCountry",Country);
                        Constants.globalReqObject.addProperty("PINCODE",PINCODE);
                        Constants.globalReqObject.addProperty("Emailid",Emailid);
                        Constants.globalReqObject.addProperty("PANNumber",PanNumber);
                        Constants.globalReqObject.addProperty("MaritalStatus",send_marital_status_id);
                        Constants.globalReqObject.addProperty("MaritalStatusName",send_marital_status_name);
                        Constants.globalReqObject.addProperty("CKYCNumber","");
                        Constants.globalReqObject.addProperty("PoliticallyExposedperson",send_are_u_politically_person_id);
                        Constants.globalReqObject.addProperty("PoliticallyExposedpersonName",send_are_u_politically_person_name);
                        Constants.globalReqObject.addProperty("RelatedPoliticalExposedperson",send_are_u_relatedto_politically_person_id);
                        Constants.globalReqObject.addProperty("RelatedPoliticalExposedpersonName", send_are_u_relatedto_politically_person_name);
                        Constants.globalReqObject.addProperty("CriminalProceedings",send_do_u_criminal_id);
                        Constants.globalReqObject.addProperty("CriminalProceedingsName",send_do_u_criminal_name);
                        Constants.globalReqObject.addProperty("Specify",DoUcriminal);
                        Constants.globalReqObject.addProperty("AlternativePhone","");
                        // The spouse keys are added only for "Married". Spouse keys put by an
                        // earlier call are not removed here.
                        if(send_marital_status_name.equalsIgnoreCase("Married")) {
                            Constants.globalReqObject.addProperty("SpouseDOB", String_spouse_date_of_birth);
                            Constants.globalReqObject.addProperty("SpouseName", String_spouse_name);
                            Constants.globalReqObject.addProperty("SpouseGender", send_spouse_gender_id);
                            Constants.globalReqObject.addProperty("SpouseGenderName", send_spouse_gender_name);
                        }
                        // Only the nominee section remains visible after a successful submit.
                        ll_withdrawal_information.setVisibility(View.GONE);
                        ll_upload_documents.setVisibility(View.GONE);
                        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
                        ll_withdrawal_nominee_details.setVisibility(View.VISIBLE);
                        ll_family_details.setVisibility(View.GONE);
                        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
                        Constants.globalReqObject.toString();
                    }

                }
                else{
                    // This branch mirrors the married branch without the spouse checks. Keep both
                    // blocks in step when changing the request keys.
                    Constants.globalReqObject.addProperty("Name",Name);
                    Constants.globalReqObject.addProperty("SubscriberGender",Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberGender"));
                    Constants.globalReqObject.addProperty("DOB",DOB);
                    Constants.globalReqObject.addProperty("DOR",DOR);
                    Constants.globalReqObject.addProperty("MaidenName","");
                    Constants.globalReqObject.addProperty("FatherName",FatherName);
                    Constants.globalReqObject.addProperty("Mobile",Mobile);
                    Constants.globalReqObject.addProperty("Flat",Flat);
                    Constants.globalReqObject.addProperty("Locality",Locality);
                    Constants.globalReqObject.addProperty("Village",Village);
                    Constants.globalReqObject.addProperty("City",City);
                    Constants.globalReqObject.addProperty("SubscriberState",State);
                    Constants.globalReqObject.addProperty("SubscriberCountry",Country);
                    Constants.globalReqObject.addProperty("PINCODE",PINCODE);
                    Constants.globalReqObject.addProperty("Emailid",Emailid);
                    Constants.globalReqObject.addProperty("PANNumber",PanNumber);
                    Constants.globalReqObject.addProperty("MaritalStatus",send_marital_status_id);
                    Constants.globalReqObject.addProperty("MaritalStatusName",send_marital_status_name);
                    Constants.globalReqObject.addProperty("CKYCNumber","");
                    Constants.globalReqObject.addProperty("PoliticallyExposedperson",send_are_u_politically_person_id);
                    Constants.globalReqObject.addProperty("PoliticallyExposedpersonName",send_are_u_politically_person_name);
                    Constants.globalReqObject.addProperty("RelatedPoliticalExposedperson",send_are_u_relatedto_politically_person_id);
                    Constants.globalReqObject.addProperty("RelatedPoliticalExposedpersonName",send_are_u_relatedto_politically_person_name);
                    Constants.globalReqObject.addProperty("CriminalProceedings",send_do_u_criminal_id);
                    Constants.globalReqObject.addProperty("CriminalProceedingsName",send_do_u_criminal_name);
                    Constants.globalReqObject.addProperty("Specify",DoUcriminal);
                    Constants.globalReqObject.addProperty("AlternativePhone","");
                    if(send_marital_status_name.equalsIgnoreCase("Married")) {
                        Constants.globalReqObject.addProperty("SpouseDOB", String_spouse_date_of_birth);
                        Constants.globalReqObject.addProperty("SpouseName", String_spouse_name);
                        Constants.globalReqObject.addProperty("SpouseGender", send_spouse_gender_id);
                        Constants.globalReqObject.addProperty("SpouseGenderName", send_spouse_gender_name);
                    }
                    ll_withdrawal_information.setVisibility(View.GONE);
                    ll_upload_documents.setVisibility(View.GONE);
                    ll_withdrawal_subcriber_details.setVisibility(View.GONE);
                    ll_withdrawal_nominee_details.setVisibility(View.VISIBLE);
                    ll_family_details.setVisibility(View.GONE);
                    ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
                    Constants.globalReqObject.toString();
                }

            }
        } else
            UIModules.showAlert(ctx, "Please enter valid PAN");
    }
    /**
     * Shows the important-notes dialog and keeps a reference in Constants.d. The dialog is
     * cancelable, so back or an outside tap closes it as well as the close icon.
     */
    private void showImportantNotes(View view) {
        Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = dialog;
        dialog.setContentView(R.layout.alert_exit_and_withdrawal_importent_notes);
        dialog.setCancelable(true);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
