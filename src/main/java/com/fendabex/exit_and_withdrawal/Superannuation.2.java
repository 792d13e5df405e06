package com.fendabex.exit_and_withdrawal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for the exit and withdrawal form. It opens the family-detail and nominee dialogs and
 * fills the dropdown lists from the server.
 */
public class Superannuation extends BaseActivity implements ItemSelected {

    public Superannuation ctx;
    /**
     * Holds only the most recently built dialog. The save, close and dismiss handlers act on this
     * field, so they always close whichever dialog was created last.
     */
    private AlertDialog alertDialog1;
    /**
     * These view fields are reassigned every time a dialog is inflated, so they always point into
     * the dialog built last.
     */
    public TextInputEditText tieName, tieAadhaar, tiePan, tieDOB, tieAge, tieRelationSelect, tieSharePercentage, tieGuardianName;
    public TextInputLayout tilName, tilDOB, tilRelationSelect, tilSharePercentage, tilGuardianName;
    public TextViewRegular tvrRelationName;
    /**
     * family must be set before createOrEditFamilyDetails runs, because "family_type" is read from
     * it unconditionally. updateNomine is read only when a nominee is opened with op "edit".
     */
    public HashMap family, updateNomine;
    public Button btnSaveFamily;
    public TextView tvNomineMajorOrMinorStatus;

    /**
     * Each successful dropdown load appends to these lists and nothing here clears them, so
     * loading twice doubles every entry.
     */
    public final ArrayList withdrawalChoiceList = new ArrayList<>();
    public final ArrayList annuityFrequencyList = new ArrayList<>();
    public final ArrayList addressProofList = new ArrayList<>();
    public final ArrayList proofOfIdentityList = new ArrayList<>();
    public final ArrayList otherDocumentsList = new ArrayList<>();
    public final ArrayList maritalStatusList = new ArrayList<>();
    public final ArrayList areUPoliticallyPersonList = new ArrayList<>();
    public final ArrayList areURelatedtoPoliticallyPersonList = new ArrayList<>();
    public final ArrayList doUCriminalList = new ArrayList<>();
    public final ArrayList genderList = new ArrayList<>();

    private JsonObject reqObject;

    /**
     * Opens the family-detail dialog. When type is 1 the fields are prefilled from family and the
     * button reads "Update". Any other type opens blank. Map values are cast to CharSequence, so
     * they must be strings or null.
     */
    private void createOrEditFamilyDetails(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.alert_for_family_details_exit_withdrawal, null);

        TextInputLayout tilAadhaar, tilPan;

        tvrRelationName = dialogView.findViewById(R.id.tvrRelationName);
        tvrRelationName.setText((CharSequence) family.get("family_type"));
        tilName = dialogView.findViewById(R.id.tilName);
        tilAadhaar = dialogView.findViewById(R.id.tilAadhaar);
        tilPan = dialogView.findViewById(R.id.tilPan);
        tilDOB = dialogView.findViewById(R.id.tilDOB);
        tieName = dialogView.findViewById(R.id.tieName);
        tieAadhaar = dialogView.findViewById(R.id.tieAadhaar);
        tiePan = dialogView.findViewById(R.id.tiePan);
        // The PAN filter is set before the edit prefill, so a stored PAN also passes through it
        // when set with setText.
        tiePan.setFilters(Validator.getPANFilter());
        tieDOB = dialogView.findViewById(R.id.tieDOB);
        btnSaveFamily = dialogView.findViewById(R.id.btnSaveFamily);

        // type 1 edits an existing family entry
        if (type == 1) {
            tieName.setText((CharSequence) family.get("Name"));
            tiePan.setText((CharSequence) family.get("PAN"));
            tieAadhaar.setText((CharSequence) family.get("AadhaarNumber"));
            tieDOB.setText((CharSequence) family.get("DOB"));
            btnSaveFamily.setText("Update");
        }

        tieDOB.setOnClickListener(view -> openCalenderForDate(tieDOB, 1, ctx));
        btnSaveFamily.setOnClickListener((View view) -> {
            // Checks stop at the first blank field, in this order: name, then date of birth.
            // Nothing is saved while either is blank.
            if (!notBlank(tieName, tilName)) {
                return;
            }

            if (!notBlank(tieDOB, tilDOB)) {
                return;
            }

            // Editing only marks the entry with "update" = "1". The edited text is not copied back
            // into family here.
            if (type == 1) {
                family.put("update", "1");
            }

            alertDialog1.dismiss();
        });

        // The negative button has an empty label. It only cancels the dialog.
        builder.setView(dialogView).setNegativeButton(
                "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });

        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    /**
     * Opens the nominee dialog. op is matched ignoring case against "create" and "edit". Any other
     * value leaves the button text from the layout and adds nothing. position and the stored share
     * are used for the share-total check.
     */
    private void createOrEditNominee(String op, int position, String nomineeType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.alert_for_subcriber_reg_nominee_create_edit_delete, null);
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
        // Age is display-only. The user cannot focus, click or type into it.
        tieAge.setFocusable(false);
        tieAge.setFocusableInTouchMode(false);
        tieAge.setClickable(false);

        tilRelationSelect = dialogView.findViewById(R.id.tilRelationSelect);
        tieRelationSelect = dialogView.findViewById(R.id.tieRelationSelect);

        tvNomineMajorOrMinorStatus = dialogView.findViewById(R.id.tvNomineMajorOrMinorStatus);
        Button btnAction = dialogView.findViewById(R.id.btnAction);

        tieRelationSelect.setOnClickListener(view -> {
            createAlertDialogForSpinnerItem(Constants.previousNomineeList, 2, ctx);
        });

        // Passed to the total-share check as this nominee's previous share. It stays "0" on create
        // and becomes the stored value on edit.
        String sharePercentage = "0";
        if (op.equalsIgnoreCase("edit")) {
            tieName.setText((String) updateNomine.get("name"));
            tieDOB.setText((String) updateNomine.get("dob"));
            tieAge.setText((String) updateNomine.get("age"));
            tieSharePercentage.setText((String) updateNomine.get("sharePercentage"));
            sharePercentage = (String) updateNomine.get("sharePercentage");
            tieGuardianName.setText((String) updateNomine.get("guardianName"));
            tieRelationSelect.setText((String) updateNomine.get("relationName"));

            // a nominee under 18 needs a guardian
            if (Integer.parseInt((String) updateNomine.get("age")) < 18) {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            } else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
        }

        tieAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ageLogicCheck();
                }
            }
        });

        tieDOB.setOnClickListener(view -> openCalenderForDate(tieDOB, 4, ctx));
        if (op.equalsIgnoreCase("create")) {
            btnAction.setText(ctx.getResources().getString(R.string.add_nomine));
        } else if (op.equalsIgnoreCase("edit")) {
            btnAction.setText(ctx.getResources().getString(R.string.update_nominee));
        }

        // Copied to a local that is never reassigned so the click lambda can capture it.
        // sharePercentage itself changes above.
        String finalSharePercentage = sharePercentage;
        btnAction.setOnClickListener(view -> {
            HashMap map = new HashMap();
            if (!notBlank(tieName, tilName)) {
                return;
            }
            if (!notBlank(tieDOB, tilDOB)) {
                return;
            }

            // The total-share check runs only after the field is known to be non-blank, so it
            // never sees empty input.
            if (!notBlank(tieSharePercentage, tilSharePercentage)) {
                return;
            } else {
                if (!validateTotalSharePercentage(op, position, tieSharePercentage, tilSharePercentage, finalSharePercentage)) {
                    return;
                }
            }

            // Relation is checked last. An earlier failing field returns before this one is looked
            // at.
            if (!notBlank(tieRelationSelect, tilRelationSelect)) {
                return;
            }

            // Only create adds to a list. Edit changes no list in this handler.
            if (op.equalsIgnoreCase("create")) {
                if (!isDuplicate()) {
                    if (nomineeType.equalsIgnoreCase("tier1")) {
                        Constants.registerExitWithForm.tieR2NomineeList.add(map);
                    }
                } else {
                    // A duplicate only shows a toast. The dialog is still dismissed below.
                    UIModules.displayToast(ctx, getResources().getString(R.string.duplicate_nominee));
                }
            }

            // Reached on every path that passed validation, whether or not a nominee was added.
            alertDialog1.dismiss();

        });

        builder.setView(dialogView).setNegativeButton(
                "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });

        // The close icon dismisses through the shared field, which at this point holds this
        // dialog.
        ivClose.setOnClickListener(view -> alertDialog1.dismiss());
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    /**
     * Loads every exit and withdrawal dropdown list in one call. key is sent as the first argument
     * of the API method. Nothing is requested when Globals.iO(ctx) is false.
     */
    private void getExitWithdrawlDropdownValues(String key) {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);

            // The progress dialog is dismissed in both onResponse and onFailure, so it closes
            // whether the call succeeds or fails.
            pd.show();
            reqObject = new JsonObject();
            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<JsonObject> getExitWithdrawlDropdownValues = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class)
                        .getExitWithdrawlDropdownValues(key, Constants.EXIT_WITHDRAWAL_REQUEST_TYPE, "bearer " + Constants.Login_Constants_access_token);
                getExitWithdrawlDropdownValues.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            String apiResponse = response.body().toString();

                            // Replaces any earlier response held in
                            // Constants.GetExitWithdrawlDropdownValues. A body that is not valid
                            // JSON goes to the outer catch, and no list is filled.
                            Constants.GetExitWithdrawlDropdownValues = new JSONObject(response.body().toString());
                            try {
                                // Each list is parsed in its own try block. A missing key or a bad
                                // element skips only the rest of that list. Entries added before
                                // the bad element stay, and the other lists still load.
                                JSONArray jsonArrayWithdrawalChoice = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstWithdrawlChoices");
                                // An empty array adds nothing and leaves the list as it was.
                                if (jsonArrayWithdrawalChoice.length() > 0) {
                                    for (int i = 0; i < jsonArrayWithdrawalChoice.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayWithdrawalChoice.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        withdrawalChoiceList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMsg = e.getMessage();
                            }

                            try {
                                // Annuity frequencies use the same "Pk_Id" and "Name" keys as
                                // withdrawal choices.
                                JSONArray jsonArrayAnnuityFrequency = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstAnnuityFrequencies");
                                if (jsonArrayAnnuityFrequency.length() > 0) {
                                    for (int i = 0; i < jsonArrayAnnuityFrequency.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayAnnuityFrequency.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        annuityFrequencyList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMsg = e.getMessage();
                            }

                            try {
                                JSONArray jsonArrayAddressProof = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstAddressProofs");
                                if (jsonArrayAddressProof.length() > 0) {
                                    for (int i = 0; i < jsonArrayAddressProof.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayAddressProof.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        addressProofList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMsg = e.getMessage();
                            }

                            try {
                                JSONArray jsonArrayproofOfIdentity = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstIdentityProofs");
                                if (jsonArrayproofOfIdentity.length() > 0) {
                                    for (int i = 0; i < jsonArrayproofOfIdentity.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayproofOfIdentity.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        proofOfIdentityList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMsg = e.getMessage();
                            }

                            try {
                                JSONArray jsonArrayotherDocuments = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstOtherIdentityProofs");
                                if (jsonArrayotherDocuments.length() > 0) {
                                    for (int i = 0; i < jsonArrayotherDocuments.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayotherDocuments.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        otherDocumentsList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                String errorMsg = e.getMessage();
                                e.printStackTrace();
                            }

                            try {
                                JSONArray jsonArrayMaritalStatus = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstMaritalStatus");
                                if (jsonArrayMaritalStatus.length() > 0) {
                                    for (int i = 0; i < jsonArrayMaritalStatus.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayMaritalStatus.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        // Marital status and the three yes/no style lists below
                                        // read the id from "ID", not "Pk_Id". getString is
                                        // case-sensitive, so each key must match the server
                                        // exactly.
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        maritalStatusList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                // The local name is reused from the marital-status block, but
                                // these entries go into areUPoliticallyPersonList.
                                JSONArray jsonArrayMaritalStatus = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstPolitical");
                                if (jsonArrayMaritalStatus.length() > 0) {
                                    for (int i = 0; i < jsonArrayMaritalStatus.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayMaritalStatus.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        areUPoliticallyPersonList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                // Fills areURelatedtoPoliticallyPersonList from
                                // "lstRelatedPolitical".
                                JSONArray jsonArrayMaritalStatus = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstRelatedPolitical");
                                if (jsonArrayMaritalStatus.length() > 0) {
                                    for (int i = 0; i < jsonArrayMaritalStatus.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayMaritalStatus.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        areURelatedtoPoliticallyPersonList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                // Fills doUCriminalList from "lstCriminal".
                                JSONArray jsonArrayMaritalStatus = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstCriminal");
                                if (jsonArrayMaritalStatus.length() > 0) {
                                    for (int i = 0; i < jsonArrayMaritalStatus.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayMaritalStatus.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        doUCriminalList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Gender uses "LstGender" with a capital L and "PK_ID" for the id.
                                // Both differ in case from the other lists.
                                JSONArray jsonArrayGender = Constants.GetExitWithdrawlDropdownValues.getJSONArray("LstGender");
                                if (jsonArrayGender.length() > 0) {
                                    for (int i = 0; i < jsonArrayGender.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayGender.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("PK_ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        genderList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        // Runs after all parsing, including when some or all lists failed. The
                        // dialog is dismissed only if it is still shown.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        // On failure the lists and the stored response keep their previous
                        // contents.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String apiRequest = getExitWithdrawlDropdownValues.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            // Shown instead of the request when there is no network. The progress dialog is never
            // created on this path.
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
}
