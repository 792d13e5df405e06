package com.fendabex.exit_and_withdrawal;
import android.app.ProgressDialog;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Superannuation exit and withdrawal screen. It loads corpus, bank, nominee and ASP details into
 * the shared Constants collections and into its own fields.
 */
public class Superannuation extends BaseActivity implements ItemSelected{

    public Superannuation ctx;
    public String Name;
    public String DOB;
    public String DOR;
    public String Emailid;
    public String PINCODE;
    public String FatherName;
    public String Flat;
    public String State;
    public String Locality;
    public String City;
    public String ClaimId;
    public String Country;
    public String Village;
    public String Mobile;
    public String Sector;
    public TextViewRegular tvrWITotalCorpus;
    /**
     * Stays 0 until a successful response supplies LumpsumMax.
     */
    public double LumpsumMax = 0;
    /**
     * Stays 0 until a successful response supplies AnnuityMax.
     */
    public double AnnuityMax = 0;
    public String BankAccountNumber;
    public String BankBranchName;
    public String IFSCode;
    public String BankName;
    public String BankAddress;
    public String BankMICRCode;

    public List<HashMap<String, String>> regNomineesListTierI;
    /**
     * Same row layout as tier I. It stays empty when the response has no tier II nominations.
     */
    public List<HashMap<String, String>> regNomineesListTierII;

    private JsonObject reqObject;
    private ExitWithdrawalAddUpdateNomineeAdapter adapter1;

    ExitWithdrawalAddUpdateNomineeAdapter adapter2;

    /// Fetches the subscriber's total corpus, nominee and ASP details and fills the screen with them.
    private void getTotalCorpusDetails() {
        // The request is sent only when Globals.iO(ctx) returns true. Otherwise nothing happens
        // and no dialog is shown.
        if (Globals.iO(ctx)) {
            // The dialog is shown before the call is queued and closed from the callback.
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();
            try {
                // The login user name is sent as PRAN. The same value tags crash reports in
                // onResponse.
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                // The access token is sent with a "bearer " prefix.
                final Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTotalCorpusDetails(reqObject, "bearer "+Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Crash reporting is tagged before any parsing, so failures during parsing
                        // carry the PRAN.
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            // The Gson body is re-parsed into an org.json object so the getString
                            // and getJSONArray calls below can read it.
                            JSONObject calculatePensionResponseJsonObject = new JSONObject(response.body().toString());
                            response.body().toString();
                            // A response without ErrorCode throws JSONException here, before
                            // anything shared is cleared.
                            String statusCode = calculatePensionResponseJsonObject.getString("ErrorCode");
                            // ErrorCode is compared as text. Only "0" counts as success.
                            if (statusCode.equals("0")) {
                                // The shared map is cleared before any field is read. Every
                                // getString throws JSONException on a missing key, so one absent
                                // field leaves the map empty, because putAll below is never
                                // reached.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.clear();
                                HashMap<String, String> totalCorpus = new HashMap<>();
                                totalCorpus.put("TotalCorpus", calculatePensionResponseJsonObject.getString("TotalCorpus"));
                                totalCorpus.put("Name", calculatePensionResponseJsonObject.getString("Name"));
                                totalCorpus.put("SubscriberGender", calculatePensionResponseJsonObject.getString("SubscriberGender"));
                                totalCorpus.put("OrganizationName", calculatePensionResponseJsonObject.getString("OrganizationName"));
                                totalCorpus.put("DOB", calculatePensionResponseJsonObject.getString("DOB"));
                                totalCorpus.put("DOR", calculatePensionResponseJsonObject.getString("DOR"));
                                totalCorpus.put("FatherName", calculatePensionResponseJsonObject.getString("FatherName"));
                                totalCorpus.put("Mobile", calculatePensionResponseJsonObject.getString("Mobile"));
                                totalCorpus.put("Emailid", calculatePensionResponseJsonObject.getString("Emailid"));
                                totalCorpus.put("CGorSG", calculatePensionResponseJsonObject.getString("CGorSG"));
                                // A Flat longer than 50 characters is cut to its first 50, so 60
                                // characters become 50. A value of exactly 50 passes unchanged on
                                // either branch, and the Math.min bound never takes effect because
                                // this branch only runs for lengths of 50 or more.
                                if(calculatePensionResponseJsonObject.getString("Flat").length()>49) {
                                    totalCorpus.put("Flat", calculatePensionResponseJsonObject.getString("Flat").substring(0, Math.min(calculatePensionResponseJsonObject.getString("Flat").length(), 50)));
                                }else{
                                    totalCorpus.put("Flat", calculatePensionResponseJsonObject.getString("Flat"));
                                }
                                totalCorpus.put("Locality", calculatePensionResponseJsonObject.getString("Locality"));
                                // Village follows the same 50-character rule as Flat. Locality and
                                // City are stored at full length.
                                if(calculatePensionResponseJsonObject.getString("Village").length()>49) {
                                    totalCorpus.put("Village", calculatePensionResponseJsonObject.getString("Village").substring(0, Math.min(calculatePensionResponseJsonObject.getString("Village").length(), 50)));
                                }else{
                                    totalCorpus.put("Village", calculatePensionResponseJsonObject.getString("Village"));
                                }
                                totalCorpus.put("City", calculatePensionResponseJsonObject.getString("City"));
                                totalCorpus.put("PINCODE", calculatePensionResponseJsonObject.getString("PINCODE"));
                                totalCorpus.put("State", calculatePensionResponseJsonObject.getString("State"));
                                totalCorpus.put("SubscriberState", calculatePensionResponseJsonObject.getString("SubscriberState"));
                                totalCorpus.put("Country", calculatePensionResponseJsonObject.getString("Country"));
                                totalCorpus.put("SubscriberCountry", calculatePensionResponseJsonObject.getString("SubscriberCountry"));
                                totalCorpus.put("BankAccountNumber", calculatePensionResponseJsonObject.getString("BankAccountNumber"));
                                totalCorpus.put("BankBranchName", calculatePensionResponseJsonObject.getString("BankBranchName"));
                                totalCorpus.put("BankName", calculatePensionResponseJsonObject.getString("BankName"));
                                totalCorpus.put("BankAddress", calculatePensionResponseJsonObject.getString("BankAddress"));
                                totalCorpus.put("IFSCode", calculatePensionResponseJsonObject.getString("IFSCode"));
                                totalCorpus.put("BankMICRCode", calculatePensionResponseJsonObject.getString("BankMICRCode"));
                                totalCorpus.put("PANNumber", calculatePensionResponseJsonObject.getString("PANNumber"));
                                totalCorpus.put("ClaimId", calculatePensionResponseJsonObject.getString("ClaimId"));
                                totalCorpus.put("SpouseName", calculatePensionResponseJsonObject.getString("SpouseName"));
                                totalCorpus.put("SpouseDOB", calculatePensionResponseJsonObject.getString("SpouseDOB"));
                                totalCorpus.put("SpouseGender", calculatePensionResponseJsonObject.getString("SpouseGender"));
                                totalCorpus.put("Category", calculatePensionResponseJsonObject.getString("Category"));
                                totalCorpus.put("AdharSeeding", calculatePensionResponseJsonObject.getString("AdharSeeding"));
                                totalCorpus.put("Sector", calculatePensionResponseJsonObject.getString("Sector"));
                                totalCorpus.put("NodalOfficeRegNo", calculatePensionResponseJsonObject.getString("NodalOfficeRegNo"));
                                totalCorpus.put("NodalOfficeName", calculatePensionResponseJsonObject.getString("NodalOfficeName"));
                                totalCorpus.put("Nodaloffice_TargetRegNo", calculatePensionResponseJsonObject.getString("Nodaloffice_TargetRegNo"));
                                totalCorpus.put("Nodaloffice_TargetName", calculatePensionResponseJsonObject.getString("Nodaloffice_TargetName"));
                                totalCorpus.put("CntClaimId", calculatePensionResponseJsonObject.getString("CntClaimId"));
                                totalCorpus.put("CntSpouseName", calculatePensionResponseJsonObject.getString("CntSpouseName"));
                                totalCorpus.put("MaxAmount", calculatePensionResponseJsonObject.getString("MaxAmount"));
                                totalCorpus.put("LumpsumMax", calculatePensionResponseJsonObject.getString("LumpsumMax"));
                                totalCorpus.put("AnnuityMax", calculatePensionResponseJsonObject.getString("AnnuityMax"));

                                // The shared map is filled only after every field above was read,
                                // so it never holds only some of the fields from this response.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.putAll(totalCorpus);

                                //**************** For Nominee Details T1 Array list *******************//
                                JSONArray contribution = calculatePensionResponseJsonObject.getJSONArray("lstNominationsT1");
                                Constants.PREMATURE_LIST_NOMINEE_TIER_I.clear();
                                // regNomineesListTierI must already exist when the response
                                // arrives, because it is cleared and refilled here but never
                                // created in this method.
                                regNomineesListTierI.clear();
                                for (int i = 0; i < contribution.length(); i++) {
                                    JSONObject contributionJsonObject = contribution.getJSONObject(i);
                                    HashMap<String, String> regnomLists = new HashMap<>();
                                    HashMap<String, String> lstNomiList = new HashMap<>();

                                    lstNomiList.put("AckNumber", contributionJsonObject.getString("AckNumber"));
                                    lstNomiList.put("Slno", contributionJsonObject.getString("Slno"));
                                    lstNomiList.put("AccountType", contributionJsonObject.getString("AccountType"));
                                    lstNomiList.put("FirstName", contributionJsonObject.getString("FirstName"));
                                    lstNomiList.put("MiddleName", contributionJsonObject.getString("MiddleName"));
                                    lstNomiList.put("LastName", contributionJsonObject.getString("LastName"));
                                    lstNomiList.put("IsMajor", contributionJsonObject.getString("IsMajor"));
                                    // IsMajorName always starts empty and isUpdate always starts
                                    // as "false" for every row loaded here.
                                    lstNomiList.put("IsMajorName", "");
                                    lstNomiList.put("DateOfBirth", contributionJsonObject.getString("DateOfBirth"));
                                    lstNomiList.put("RelationType", contributionJsonObject.getString("RelationType"));
                                    lstNomiList.put("OtherRelationShip", contributionJsonObject.getString("OtherRelationShip"));
                                    lstNomiList.put("GuardianFirstName", contributionJsonObject.getString("GuardianFirstName"));
                                    lstNomiList.put("GuardianMiddleName", contributionJsonObject.getString("GuardianMiddleName"));
                                    lstNomiList.put("GuardianLastName", contributionJsonObject.getString("GuardianLastName"));
                                    lstNomiList.put("Nompercentage", contributionJsonObject.getString("Nompercentage"));
                                    // Android's org.json getString returns a JSON null as the text
                                    // "null". replaceAll then removes every occurrence of that
                                    // text, including any inside a longer value, so a null address
                                    // part becomes an empty string.
                                    lstNomiList.put("DoorNo", contributionJsonObject.getString("DoorNo").replaceAll("null", ""));
                                    lstNomiList.put("Village", contributionJsonObject.getString("Village").replaceAll("null", ""));
                                    lstNomiList.put("Area", contributionJsonObject.getString("Area").replaceAll("null", ""));
                                    lstNomiList.put("PinCode", contributionJsonObject.getString("PinCode").replaceAll("null", ""));
                                    lstNomiList.put("City", contributionJsonObject.getString("City").replaceAll("null", ""));
                                    lstNomiList.put("State", contributionJsonObject.getString("State").replaceAll("null", ""));
                                    lstNomiList.put("StateName", contributionJsonObject.getString("StateName").replaceAll("null", ""));
                                    lstNomiList.put("CountryName", contributionJsonObject.getString("CountryName").replaceAll("null", ""));
                                    lstNomiList.put("SelectedRelationType", contributionJsonObject.getString("SelectedRelationType"));
                                    lstNomiList.put("Country", contributionJsonObject.getString("Country"));
                                    lstNomiList.put("PRAN", contributionJsonObject.getString("PRAN"));
                                    lstNomiList.put("PAN", contributionJsonObject.getString("PAN"));
                                    lstNomiList.put("NomineeName", contributionJsonObject.getString("NomineeName"));
                                    lstNomiList.put("NomineeDOB", contributionJsonObject.getString("NomineeDOB"));
                                    lstNomiList.put("NomineeGender", contributionJsonObject.getString("NomineeGender"));
                                    lstNomiList.put("NomineeGuardianName", contributionJsonObject.getString("NomineeGuardianName"));
                                    lstNomiList.put("NomineePercent", contributionJsonObject.getString("NomineePercent"));
                                    lstNomiList.put("NomineeType", contributionJsonObject.getString("NomineeType"));
                                    lstNomiList.put("RelationTypeName", contributionJsonObject.getString("RelationTypeName").replaceAll("null", ""));
                                    lstNomiList.put("UserAccountType", contributionJsonObject.getString("UserAccountType"));
                                    lstNomiList.put("isUpdate", "false");
                                    regnomLists.put("name", contributionJsonObject.getString("NomineeName"));
                                    regnomLists.put("sharePercentage", contributionJsonObject.getString("NomineePercent"));
                                    regnomLists.put("guardianName", contributionJsonObject.getString("NomineeGuardianName"));
                                    regnomLists.put("dob", contributionJsonObject.getString("NomineeDOB"));
                                    try {
                                        // A JSON null date arrives as the text "null" and gets an
                                        // empty age instead of a computed one. Any exception from
                                        // ageCaluculation also falls back to an empty age, so one
                                        // bad date never drops the nominee row.
                                        if(!contributionJsonObject.getString("NomineeDOB").equalsIgnoreCase("null")) {
                                            regnomLists.put("age", String.valueOf(ageCaluculation(contributionJsonObject.getString("NomineeDOB"))));

                                        }else{
                                            regnomLists.put("age", "");
                                        }
                                    }catch (Exception e){
                                        regnomLists.put("age", "");
                                    }
                                    regnomLists.put("relationName", contributionJsonObject.getString("RelationTypeName").replaceAll("null", ""));
                                    regnomLists.put("relationId", contributionJsonObject.getString("RelationType"));
                                    // Display rows also start with isUpdate "false", matching the
                                    // detailed row added for the same nominee.
                                    regnomLists.put("isUpdate", "false");
                                    regNomineesListTierI.add(regnomLists);
                                    // The list was cleared just above, so inserting at index i
                                    // appends. Rows keep the order of the JSON array and line up
                                    // with regNomineesListTierI.
                                    Constants.PREMATURE_LIST_NOMINEE_TIER_I.add(i, lstNomiList);
                                }
                                //**************** For Nominee Details T2 Array list *******************//

                                contribution = new JSONArray();
                                // Unlike lstNominationsT1 and lstASPDetails, this key is optional.
                                // If it is missing or null, the empty array leaves both tier II
                                // lists cleared and empty instead of raising JSONException.
                                if (calculatePensionResponseJsonObject.has("lstNominationsT2") && !calculatePensionResponseJsonObject.isNull("lstNominationsT2")) {
                                    contribution = calculatePensionResponseJsonObject.getJSONArray("lstNominationsT2");
                                }
                                Constants.PREMATURE_LIST_NOMINEE_TIER_II.clear();
                                regNomineesListTierII.clear();
                                for (int i = 0; i < contribution.length(); i++) {
                                    JSONObject contributionJsonObject = contribution.getJSONObject(i);
                                    HashMap<String, String> regnomLists = new HashMap<>();
                                    HashMap<String, String> lstNomiList = new HashMap<>();
                                    lstNomiList.put("AckNumber", contributionJsonObject.getString("AckNumber").replaceAll("null", ""));
                                    lstNomiList.put("Slno", contributionJsonObject.getString("Slno"));
                                    lstNomiList.put("AccountType", contributionJsonObject.getString("AccountType"));
                                    lstNomiList.put("FirstName", contributionJsonObject.getString("FirstName"));
                                    lstNomiList.put("MiddleName", contributionJsonObject.getString("MiddleName"));
                                    lstNomiList.put("LastName", contributionJsonObject.getString("LastName"));
                                    lstNomiList.put("IsMajor", contributionJsonObject.getString("IsMajor"));
                                    lstNomiList.put("IsMajorName", "");
                                    lstNomiList.put("DateOfBirth", contributionJsonObject.getString("DateOfBirth"));
                                    lstNomiList.put("RelationType", contributionJsonObject.getString("RelationType").replaceAll("null", ""));
                                    lstNomiList.put("OtherRelationShip", contributionJsonObject.getString("OtherRelationShip"));
                                    lstNomiList.put("GuardianFirstName", contributionJsonObject.getString("GuardianFirstName"));
                                    lstNomiList.put("GuardianMiddleName", contributionJsonObject.getString("GuardianMiddleName"));
                                    lstNomiList.put("GuardianLastName", contributionJsonObject.getString("GuardianLastName"));
                                    lstNomiList.put("Nompercentage", contributionJsonObject.getString("Nompercentage"));
                                    lstNomiList.put("DoorNo", contributionJsonObject.getString("DoorNo").replaceAll("null", ""));
                                    lstNomiList.put("Village", contributionJsonObject.getString("Village").replaceAll("null", ""));
                                    lstNomiList.put("Area", contributionJsonObject.getString("Area").replaceAll("null", ""));
                                    lstNomiList.put("PinCode", contributionJsonObject.getString("PinCode").replaceAll("null", ""));
                                    lstNomiList.put("City", contributionJsonObject.getString("City").replaceAll("null", ""));
                                    lstNomiList.put("State", contributionJsonObject.getString("State").replaceAll("null", ""));
                                    lstNomiList.put("StateName", contributionJsonObject.getString("StateName").replaceAll("null", ""));
                                    lstNomiList.put("CountryName", contributionJsonObject.getString("CountryName").replaceAll("null", ""));
                                    lstNomiList.put("SelectedRelationType", contributionJsonObject.getString("SelectedRelationType"));
                                    lstNomiList.put("Country", contributionJsonObject.getString("Country"));
                                    lstNomiList.put("PRAN", contributionJsonObject.getString("PRAN"));
                                    lstNomiList.put("PAN", contributionJsonObject.getString("PAN"));
                                    lstNomiList.put("NomineeName", contributionJsonObject.getString("NomineeName"));
                                    lstNomiList.put("NomineeDOB", contributionJsonObject.getString("NomineeDOB"));
                                    lstNomiList.put("NomineeGender", contributionJsonObject.getString("NomineeGender"));
                                    lstNomiList.put("NomineeGuardianName", contributionJsonObject.getString("NomineeGuardianName"));
                                    lstNomiList.put("NomineePercent", contributionJsonObject.getString("NomineePercent"));
                                    lstNomiList.put("NomineeType", contributionJsonObject.getString("NomineeType"));
                                    // In this map RelationTypeName is kept as received. The
                                    // display row below gets the stripped form.
                                    lstNomiList.put("RelationTypeName", contributionJsonObject.getString("RelationTypeName"));
                                    lstNomiList.put("UserAccountType", contributionJsonObject.getString("UserAccountType"));
                                    lstNomiList.put("isUpdate", "false");
                                    regnomLists.put("name", contributionJsonObject.getString("NomineeName"));
                                    regnomLists.put("sharePercentage", contributionJsonObject.getString("NomineePercent"));
                                    regnomLists.put("guardianName", contributionJsonObject.getString("NomineeGuardianName"));
                                    regnomLists.put("dob", contributionJsonObject.getString("NomineeDOB"));
                                    try {
                                        if(!contributionJsonObject.getString("NomineeDOB").equalsIgnoreCase("null")) {
                                            regnomLists.put("age", String.valueOf(ageCaluculation(contributionJsonObject.getString("NomineeDOB"))));
                                        }else{
                                            regnomLists.put("age", "");
                                        }
                                    }catch (Exception e){
                                        regnomLists.put("age", "");
                                    }
                                    regnomLists.put("relationName", contributionJsonObject.getString("RelationTypeName").replaceAll("null",""));
                                    regnomLists.put("relationId", contributionJsonObject.getString("RelationType"));
                                    regnomLists.put("isUpdate", "false");
                                    regNomineesListTierII.add(regnomLists);
                                    Constants.PREMATURE_LIST_NOMINEE_TIER_II.add(i, lstNomiList);
                                }

                                //************ For ASP Details ************//

                                JSONArray lstASPDetails = calculatePensionResponseJsonObject.getJSONArray("lstASPDetails");
                                JSONObject lstASPDetailsJson;
                                // ASP details are replaced wholesale on each successful load. An
                                // empty lstASPDetails array leaves the list empty.
                                Constants.PREMATURE_LST_ASP_DETAILS.clear();

                                for (int i = 0; i < lstASPDetails.length(); i++) {
                                    lstASPDetailsJson = lstASPDetails.getJSONObject(i);
                                    HashMap<String, String> lstASPDetailsItem = new HashMap<String, String>();
                                    lstASPDetailsItem.put("Name", lstASPDetailsJson.getString("Name"));
                                    lstASPDetailsItem.put("DOB", lstASPDetailsJson.getString("DOB"));
                                    lstASPDetailsItem.put("Relcode", lstASPDetailsJson.getString("Relcode"));
                                    lstASPDetailsItem.put("Gender", lstASPDetailsJson.getString("Gender"));
                                    lstASPDetailsItem.put("Relation", lstASPDetailsJson.getString("Relation"));
                                    lstASPDetailsItem.put("AadhaarNumber", lstASPDetailsJson.getString("AadhaarNumber"));
                                    lstASPDetailsItem.put("PAN", lstASPDetailsJson.getString("PAN"));
                                    // Every ASP row loaded from the server starts with isDelete
                                    // and isUpdate set to "false".
                                    lstASPDetailsItem.put("isDelete", "false");
                                    lstASPDetailsItem.put("isUpdate", "false");
                                    Constants.PREMATURE_LST_ASP_DETAILS.add(i,lstASPDetailsItem);
                                }

                                // getString never returns null, so these keys are always set once
                                // this point is reached. parseDouble needs plain numeric text, for
                                // example "12500.50" gives 12500.5.
                                if (!(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("AnnuityMax")==null)) {
                                    AnnuityMax = Double.parseDouble(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("AnnuityMax"));
                                }
                                if (!(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("LumpsumMax")==null)) {
                                    LumpsumMax = Double.parseDouble(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("LumpsumMax"));
                                }
                                // The corpus is shown exactly as the server sent it, with no
                                // formatting.
                                tvrWITotalCorpus.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("TotalCorpus"));
                                ClaimId = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("ClaimId");
                                BankAccountNumber = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankAccountNumber");
                                IFSCode = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("IFSCode");
                                BankName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankName");
                                BankAddress = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankAddress");
                                BankBranchName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankBranchName");
                                BankMICRCode = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankMICRCode");
                                // The bank fields, ClaimId, LumpsumMax and AnnuityMax are set
                                // before this call. The subscriber fields below are set after it.
                                getValuationResults();
                                // Sector is passed straight from the response because the Sector
                                // field is only assigned on the next line. At this point the field
                                // still holds the value from any earlier load.
                                getExitWithdrawlDropdownValues(calculatePensionResponseJsonObject.getString("Sector"));
                                // Sector is read from the shared map, which holds the same value
                                // just passed to getExitWithdrawlDropdownValues.
                                Sector = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Sector");
                                String organizationName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("OrganizationName");
                                Name = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Name");
                                String Gender = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberGender");
                                DOB = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOB");
                                DOR = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOR");
                                FatherName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("FatherName");
                                Mobile = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Mobile");
                                Emailid = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Emailid");
                                Flat = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Flat");
                                Locality = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Locality");
                                Village = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Village");
                                City = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("City");
                                PINCODE = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("PINCODE");
                                State = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("State");
                                Country = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Country");
                                // Both adapters are notified only after both nominee lists have
                                // been rebuilt.
                                adapter1.notifyDataSetChanged();
                                adapter2.notifyDataSetChanged();

                            } else {
                                // On any other code, the server's ErrorMessage is shown through
                                // showAlertAndGoBack. The shared lists and fields keep whatever an
                                // earlier load left in them.
                                UIModules.showAlertAndGoBack(ctx, calculatePensionResponseJsonObject.getString("ErrorMessage"));
                            }
                            // The dialog is dismissed on both the success and the error-code
                            // branch.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        }
    }
}
