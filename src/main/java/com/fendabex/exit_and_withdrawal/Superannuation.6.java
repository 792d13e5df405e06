package com.fendabex.exit_and_withdrawal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.FamilyDetailsAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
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
 * Screen for the superannuation exit and withdrawal flow. It implements ItemSelected so that list
 * rows can report edit, delete and family taps back through sendAction.
 */
public class Superannuation extends BaseActivity implements ItemSelected {

    public Superannuation ctx;

    public AlertDialog alertDialog;


    public View ll_withdrawal_information, ll_exit_withdrawal_superannuation_summary_details, ll_withdrawal_subcriber_details,
            ll_upload_documents, ll_withdrawal_nominee_details, ll_family_details;
    private Uri imageuri = null;

    public boolean proofOfAddressIsSelected, proofOfIdentityIsSelected;
    public boolean bankProofIsSelected;

    public Superannuation() {
        proofOfAddressIsSelected = false;
        proofOfIdentityIsSelected = false;
        bankProofIsSelected = false;
    }

    public String otp = "";
    public boolean regenFlag = false;
    public CountDownTimer Count = null;
    public String stringAge = "";

    public String BankAccountNumber = "", IFSCode = "", BankName = "", BankAddress = "", BankBranchName = "", BankMICRCode = "";

    /**
     * The value must be ten characters: three letters, then a P in either case, one letter, four
     * digits and one final letter.
     */
    public final String regularExpressionPAN = "[A-Za-z]{3}[Pp]{1}[A-Za-z]{1}[0-9]{4}[A-Za-z]{1}";



    public final int PDF_FILE_REQUEST_CODE = 20010;


    public final ArrayList relationsNames = new ArrayList<>();
    public List<HashMap<String, String>> familyDetailsList = new ArrayList<>();
    public List<HashMap<String, String>> regNomineesListTierI = new ArrayList<>();
    public List<HashMap<String, String>> regNomineesListTierII = new ArrayList<>();
    public FamilyDetailsAdapter adapter;


    public final ArrayList<IdNameSelectedModel> relationshipList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> annuityServiceProviderNameList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> annuityServiceProviderSchemeNameList = new ArrayList<>();

    public final StringBuilder otherDocumentNames = new StringBuilder();
    public final StringBuilder otherDocumentIds = new StringBuilder();

    public HashMap family, updateNomine;
    public int pos = 0;

    public String relationId = "", relationName = "";
    private String send_date_validity = "";
    private AlertDialog alertDialog1;

    public TextInputEditText tieDOB;
    public TextInputEditText tieWIOtherDocuments;

    public Button btnSaveFamily;

    /**
     * Returns whole years between dob and today, or 0 when dob cannot be parsed or lies in the
     * future, because both cases end in the empty catch.
     */
    public int ageCaluculation(String dob) {
        int age = 0;
        try {
            String birthDate = dob;
            // With "yy", a four-digit year in the input is taken literally. A two-digit year is
            // placed in the window from 80 years before to 20 years after the current date.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Date born = null;
            born = sdf.parse(birthDate);

            Calendar today = Calendar.getInstance();
            Calendar bday = Calendar.getInstance();
            bday.setTime(born);
            if (bday.after(today)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            // This starts from the plain difference in years and subtracts one if this year's
            // birthday is still to come. Example: born on the 20th of a month 30 calendar years
            // ago, and today is the 10th of that same month, so the result is 29.
            age = today.get(Calendar.YEAR) - bday.get(Calendar.YEAR);
            int month1 = today.get(Calendar.MONTH);
            int month2 = bday.get(Calendar.MONTH);
            if (month2 > month1) {
                age--;
            } else if (month1 == month2) {
                int day1 = today.get(Calendar.DAY_OF_MONTH);
                int day2 = bday.get(Calendar.DAY_OF_MONTH);
                if (day2 > day1) {
                    age--;
                }
            }
        } catch (Exception e) {
        }
        return age;
    }


    /**
     * Fetches the relation choices into relationshipList. The existing list is replaced only when
     * the server returns at least one entry, so an empty reply keeps the earlier entries.
     */
    private void getRelationships() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            Call<JsonArray> call;
            try {
                call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getRelationships();

                call.enqueue(new Callback<JsonArray>() {

                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        String Response = "";
                        ProgressDialog progressDialog = pd;
                        try {
                            Response = response.body().toString();
                            JSONArray jsonArray = new JSONArray(Response);
                            JSONObject jsonObject;
                            if (jsonArray.length() > 0) {
                                relationshipList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel item = new IdNameSelectedModel();
                                    item.setPK_ID(jsonObject.getString("Id"));
                                    item.setName(jsonObject.getString("Name"));
                                    item.setIsSelected(jsonObject.getBoolean("IsSelected"));
                                    // The list was cleared just above, so inserting at index i is
                                    // the same as appending in response order.
                                    relationshipList.add(i, item);
                                }
                            }
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {

                    }
                });

                if (pd.isShowing())
                    pd.dismiss();
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * An empty type returns at once, with no request and no dialog. The flag decides which list
     * the reply fills: "A" fills provider names and "S" fills scheme names. Any other flag parses
     * the reply but stores nothing.
     */
    private void getSchemeNamesByProvider(String providerName, final String flag, String type) {
        if (type.length() > 0) {
            if (Globals.iO(ctx)) {
                Dialog myDialog = Globals.createProgressDialog(ctx);
                myDialog.show();
                Call<JsonArray> call;
                try {
                    call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNamesByProvider(providerName, type, Constants.Login_Constants_userName, flag, "bearer " + Constants.Login_Constants_access_token);

                    call.enqueue(new Callback<JsonArray>() {

                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            String Response = "";
                            try {
                                Response = response.body().toString();
                                JSONArray jsonArray = new JSONArray(Response);
                                JSONObject jsonObject;
                                // An empty reply returns before either list is cleared, so the
                                // previous providers or schemes remain in place.
                                if (jsonArray.length() <= 0)
                                    return;

                                if (flag.equalsIgnoreCase("A")) {
                                    annuityServiceProviderNameList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        IdNameSelectedModel item = new IdNameSelectedModel();
                                        // This endpoint uses the "Pk_Id" key, while the
                                        // relationships endpoint uses "Id".
                                        item.setPK_ID(jsonObject.getString("Pk_Id"));
                                        item.setName(jsonObject.getString("Name"));
                                        annuityServiceProviderNameList.add(i, item);

                                    }
                                }

                                if (flag.equalsIgnoreCase("S")) {
                                    annuityServiceProviderSchemeNameList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        IdNameSelectedModel item = new IdNameSelectedModel();
                                        item.setPK_ID(jsonObject.getString("Pk_Id"));
                                        item.setName(jsonObject.getString("Name"));
                                        annuityServiceProviderSchemeNameList.add(i, item);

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

                    if (myDialog.isShowing())
                        myDialog.dismiss();
                    call.request().toString();
                } catch (JsonIOException e) {

                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
        } else {
            return;
        }
    }


    /**
     * The family view type is checked before the action type. Any tap on a family row therefore
     * opens the edit dialog, whatever type is passed.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> FilteredList, final int position, String type, String view_type) {
        ItemSelected.super.sendAction(FilteredList, position, type, view_type);
        if (view_type.equalsIgnoreCase("family")) {
            // The row is copied, so changes made in the dialog reach familyDetailsList only when
            // saveFamilyDetails puts the copy back at pos.
            family = new HashMap();
            family.putAll(FilteredList.get(position));
            pos = position;
            createOrEditFamilyDetails(1);
        } else if (type.equalsIgnoreCase("delete")) {
            Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
            // The confirm dialog is also published through Constants.d.
            Constants.d = d;
            d.setContentView(R.layout.custom_alert);
            d.setCancelable(false);
            TextView tv1 = d.findViewById(R.id.tv1);
            Button b1 = d.findViewById(R.id.b1);
            Button b2 = d.findViewById(R.id.b2);
            tv1.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));
            b1.setOnClickListener(v -> {
                pos = position;
                if (view_type.equalsIgnoreCase("tier1")) {
                    // The row is removed from the list passed in by the adapter, and the change is
                    // shown only after notifyDataSetChanged.
                    FilteredList.remove(position);
                    adapter.notifyDataSetChanged();
                } else if (view_type.equalsIgnoreCase("tier2")) {
                    FilteredList.remove(position);
                    adapter.notifyDataSetChanged();
                }
                d.dismiss();
            });

            b2.setOnClickListener(v -> {
                d.dismiss();
            });
            d.show();
        } else if (type.equalsIgnoreCase("edit")) {
            updateNomine = new HashMap();
            updateNomine.putAll(FilteredList.get(position));
            if (view_type.equalsIgnoreCase("tier1")) {
                createOrEditNominee("edit", position, "tier1");
            } else if (view_type.equalsIgnoreCase("tier2")) {
                createOrEditNominee("edit", position, "tier2");
            }
        }

    }


    /**
     * Adds the four default relations to relationsNames and rebuilds familyDetailsList with one
     * blank row for each. The adapter must already be set, because it is notified at the end.
     */
    private void createFamilyDefaultList() {
        relationsNames.add("Spouse");
        relationsNames.add("Dependent Father");
        relationsNames.add("Dependent Mother");
        relationsNames.add("Child");
        familyDetailsList.clear();
        for (int i = 0; i < relationsNames.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("family_type", relationsNames.get(i).toString());
            hashMap.put("Name", "");
            hashMap.put("AadhaarNumber", "");
            hashMap.put("PAN", "");
            hashMap.put("DOB", "");
            hashMap.put("Gender", "");
            hashMap.put("Relation", relationsNames.get(i).toString());
            hashMap.put("edit_status", "0");
            hashMap.put("isDelete", "0");
            hashMap.put("isUpdate", "0");
            String relCode = "";
            // Relcode is matched on the relation label: Spouse gives 5, any label containing
            // Mother gives 1, Father gives 2 and Child gives 6.
            if (relationsNames.get(i).toString().equalsIgnoreCase("Spouse")) {
                relCode = "5";
            } else if (relationsNames.get(i).toString().contains("Mother")) {
                relCode = "1";
            } else if (relationsNames.get(i).toString().contains("Father")) {
                relCode = "2";
            } else if (relationsNames.get(i).toString().equalsIgnoreCase("Child")) {
                relCode = "6";
            }
            hashMap.put("Relcode", relCode);
            familyDetailsList.add(hashMap);
        }
        adapter.notifyDataSetChanged();
    }


    private void createNomineeObject() {

        JsonObject nomineeT1Object;
        JsonArray lstNominationsT1Array = new JsonArray();

        for (HashMap<String, String> tempMap : regNomineesListTierI) {
            nomineeT1Object = new JsonObject();
            nomineeT1Object.addProperty("NomineeName", tempMap.get("name"));
            nomineeT1Object.addProperty("RelationType", tempMap.get("relationId"));
            nomineeT1Object.addProperty("RelationTypeName", tempMap.get("relationName"));
            nomineeT1Object.addProperty("NomineePercent", tempMap.get("sharePercentage"));
            nomineeT1Object.addProperty("NomineeDOB", tempMap.get("dob"));
            try {
                // "IsMajor" is "2" only when age parses to a number below 18. The literal "null",
                // a missing key or text that does not parse all give "1", the last two through the
                // catch.
                if (!tempMap.get("age").equalsIgnoreCase("null") && (Integer.parseInt(tempMap.get("age")) < 18)) {
                    nomineeT1Object.addProperty("IsMajor", "2");
                } else {
                    nomineeT1Object.addProperty("IsMajor", "1");
                }
            } catch (Exception e) {
                nomineeT1Object.addProperty("IsMajor", "1");
            }
            nomineeT1Object.addProperty("GuardianFirstName", tempMap.get("guardianName"));
            nomineeT1Object.addProperty("Age", tempMap.get("age"));
            nomineeT1Object.addProperty("GaurdianDOB", "");
            nomineeT1Object.addProperty("Flat", "");
            nomineeT1Object.addProperty("Area", "");
            nomineeT1Object.addProperty("Village", "");
            nomineeT1Object.addProperty("City", "");
            nomineeT1Object.addProperty("State", "");
            nomineeT1Object.addProperty("Country", "");
            nomineeT1Object.addProperty("PinCode", "");
            lstNominationsT1Array.add(nomineeT1Object);
        }
        Constants.globalReqObject.add("lstNominationsT1", lstNominationsT1Array);


        if (regNomineesListTierII.size() > 0) {
            JsonArray lstNominationsT2Array = new JsonArray();
            JsonObject nomineeT2Object;
            for (HashMap<String, String> tempMap : regNomineesListTierII) {
                nomineeT2Object = new JsonObject();
                nomineeT2Object.addProperty("NomineeName", tempMap.get("name"));
                nomineeT2Object.addProperty("RelationType", tempMap.get("relationId"));
                // Unlike Tier I, Tier II entries carry no RelationTypeName.
                nomineeT2Object.addProperty("NomineePercent", tempMap.get("sharePercentage"));
                nomineeT2Object.addProperty("NomineeDOB", tempMap.get("dob"));
                try {
                    if (!tempMap.get("age").equalsIgnoreCase("null") && (Integer.parseInt(tempMap.get("age")) < 18)) {
                        nomineeT2Object.addProperty("IsMajor", "2");
                    } else {
                        nomineeT2Object.addProperty("IsMajor", "1");
                    }
                } catch (Exception e) {
                    nomineeT2Object.addProperty("IsMajor", "1");
                }
                nomineeT2Object.addProperty("GuardianFirstName", tempMap.get("guardianName"));
                nomineeT2Object.addProperty("Age", tempMap.get("age"));
                nomineeT2Object.addProperty("GaurdianDOB", "");
                nomineeT2Object.addProperty("Flat", "");
                nomineeT2Object.addProperty("Area", "");
                nomineeT2Object.addProperty("Village", "");
                nomineeT2Object.addProperty("City", "");
                nomineeT2Object.addProperty("State", "");
                nomineeT2Object.addProperty("Country", "");
                nomineeT2Object.addProperty("PinCode", "");
                lstNominationsT2Array.add(nomineeT2Object);
            }
            Constants.globalReqObject.add("lstNominationsT2", lstNominationsT2Array);
        } else {
            // With no Tier II nominees, the field holds the string "null" and not a JSON null or
            // an empty array.
            Constants.globalReqObject.addProperty("lstNominationsT2", "null");
        }

        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.VISIBLE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);


        String reqObject = Constants.globalReqObject.toString();
    }

    private void showDobPicker(View view) {
        UIModules.hideKeyboard(ctx, view);
        final java.util.Calendar myCalendar = java.util.Calendar.getInstance();
        DatePickerDialog.OnDateSetListener datePicker = (view1, year, month, day) -> {
            myCalendar.set(java.util.Calendar.YEAR, year);
            myCalendar.set(java.util.Calendar.MONTH, month);
            myCalendar.set(java.util.Calendar.DAY_OF_MONTH, day);
            // The picker gives a zero-based month, so one is added before formatting. The day is
            // padded to two digits.
            month += 1;
            if (day < 10)
                send_date_validity = "0" + day + "/" + month;
            else
                send_date_validity = day + "/" + month;

            if (month < 10)
                send_date_validity = send_date_validity + "/" + year + "" + "0" + month;
            else
                send_date_validity = send_date_validity + "/" + year + "" + month;
            tieDOB.setText(send_date_validity);
        };
        DatePickerDialog dialog = new DatePickerDialog(ctx, R.style.DialogTheme, datePicker, myCalendar.get(java.util.Calendar.YEAR), myCalendar.get(java.util.Calendar.MONTH), myCalendar.get(java.util.Calendar.DAY_OF_MONTH));
        // The latest date allowed is one second before now, so no future date can be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime() - 1000);

        dialog.show();
    }

    private void cancelAlertDialog(View view) {
        // The isShowing check keeps a dialog that is already closed from being cancelled again.
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Rebuilds the selected document names and ids from Constants.MULTI_SELECTION_NAME_IDS. Both
     * buffers are emptied first, even when nothing is selected.
     */
    private void saveSelectedDocuments(View view) {
        int size1 = 0;
        size1 = Constants.MULTI_SELECTION_NAME_IDS.size();
        otherDocumentNames.setLength(0);
        otherDocumentIds.setLength(0);

        if (Constants.MULTI_SELECTION_NAME_IDS.size() > 0) {
            int counter = 0;

            for (Object key : Constants.MULTI_SELECTION_NAME_IDS.keySet()) {
                counter = counter + 1;
                String k = key.toString();
                String v = Constants.MULTI_SELECTION_NAME_IDS.get(key).toString();

                System.out.println(k + " " + v); // Print key and value
                // The last entry gets no separator. Example: entries A→x and B→y give names "1
                // A,\n2 B" and ids "x, y", in key iteration order.
                if (counter == Constants.MULTI_SELECTION_NAME_IDS.size()) {
                    otherDocumentNames.append(counter + " " + k);
                } else {
                    otherDocumentNames.append(counter + " " + k + ",\n");
                    v = v + ", ";
                }
                otherDocumentIds.append(v);
            }
            tieWIOtherDocuments.setText(otherDocumentNames.toString());
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }

        } else {
            // When nothing is selected, the dialog stays open and the text field keeps its
            // previous text.
            UIModules.showAlert(ctx, "Please select at least one");
        }

    }

    /**
     * isEditable 0 appends the new entry. Any other value replaces the row at pos, which
     * sendAction set when the row was opened.
     */
    private void saveFamilyDetails(int isEditable, View view) {
        UIModules.hideKeyboard(ctx, btnSaveFamily);
        if (validateFamilyDetailsDData(isEditable)) {
            if (isEditable == 0) {
                familyDetailsList.add(family);
            } else {
                familyDetailsList.remove(pos);
                familyDetailsList.add(pos, family);
            }
            adapter.notifyDataSetChanged();
        }
        // The dialog is cancelled whether or not validation passed.
        alertDialog1.cancel();
    }

    private void selectNomineeRelation(View view) {
        UIModules.hideKeyboard(ctx, view);
        // The relation picker opens only when ageLogicCheck passes.
        if (ageLogicCheck())
            createAlertDialogForSpinnerItem(relationshipList, "tieRelationSelect", ctx.getResources().getString(R.string.relationship), 0);
    }
}
