/*
 * Holds process-wide mutable state as public static fields that screens read and write directly:
 * login session values, profile, address, bank and pension point details, form input gathered
 * across registration, tier II activation and exit-withdrawal flows, plus request codes and server
 * response codes. Values last only as long as the process; persisting anything goes through
 * Database, which uses DB_TABLE as its preferences file. Three reset methods return groups of
 * fields to their empty defaults, and four Crashlytics helpers each tag crash reports with one
 * identifier.
 */
package com.fendabex.reuse;

import android.app.Dialog;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.fendabex.model.RegisterExitWithForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Most String fields start as "" to mean not yet filled, so callers test with isEmpty() or equals
 * rather than against null.
 */
public class Constants {

    /**
     * Declared final, unlike most fields here, so it is a compile-time constant that callers
     * inline.
     */
    public static final long OTP_TIMER = 30000;
    /**
     * Built once when the class initializes and never recomputed, so later assignments to
     * Login_Constants_access_token do not change this string.
     */
    public static final String AUTH_BEARER = "bearer " + Constants.Login_Constants_access_token;

    public static String SPOUSE_DOB = "";

    /**
     * Starts at 0 as an int field default until a screen assigns it.
     */
    public static int CurrentSelection;

    /**
     * Stays null until some caller assigns a JSONObject, so readers must handle null.
     */
    public static JSONObject tTwoActivationJsonObject;

    public static String TIERI_TOTAL_VALUE = "";
    public static String TIERII_TOTAL_VALUE = "";


    /**
     * Starts false and is flipped by callers; nothing in this class resets it.
     */
    public static boolean needToFilldetails = false;

    /**
     * Key - Email, MobileNo, DOB, NRI, DisplayName, userID, userName, access_token,expires_in,
     * AccountType, T1_Amount, T2_Amount, Issued, Expires, UC_Category,
     * FATCAStatus, AadhaarSeeding, PANSeeding
     */

    // TODO -- Login Constants
    public static String Login_Constants_Email = "";
    /**
     * The login group is filled field by field after sign-in; no reset method here clears it, so
     * values stay until overwritten.
     */
    public static String Login_Constants_MobileNo = "";
    public static String Login_Constants_DOB = "";
    public static String Login_Constants_NRI = "";
    public static String Login_Constants_DisplayName = "";
    public static String Login_Constants_userID = "";
    public static String Login_Constants_userName = "";
    public static String Login_Constants_access_token = "";

    /**
     * 30 * (60 * 1000) = 1,800,000 milliseconds; the product is computed as an int, which fits,
     * then widened to long.
     */
    public static long Login_Constants_expires_in = 30 * (60 * 1000);// 30 minutes

    public static String Login_Constants_AccountType = "";
    public static String Login_Constants_token_type = "";
    public static String Login_Constants_NRIBankStatus = "";
    public static String Login_Constants_T1_Amount = "";
    public static String Login_Constants_T2_Amount = "";
    public static String Login_Constants_issued = "";
    public static String Login_Constants_expires = "";
    public static String Login_Constants_UC_Category = "";
    /**
     * These three login flags default to false until a sign-in response sets them.
     */
    public static boolean Login_Constants_FATCAStatus = false;
    public static boolean Login_Constants_AadhaarSeeding = false;
    public static boolean Login_Constants_PANSeeding = false;

    /**
     * The APY group keeps details of a separate scheme as strings, the amounts included, so any
     * arithmetic needs parsing first.
     */
    public static String APY_NAME = "";
    public static String APY_NLCC_NAME = "";
    public static String APY_NLCC_REG_NO = "";

    public static String APY_PENSION_AMOUNT = "";
    public static String APY_ADDRESS = "";
    public static String APY_EMAIL = "";
    public static String APY_PRAN = "";
    public static String APY_STATUS = "";
    public static String APY_FREQUENCY = "";
    public static String APY_CONTRIBUTION_AMOUNT = "";
    public static String APY_CONTACT_NUMBER = "";
    public static String APY_CURRENT_VALUE = "";

    // TODO -- Personal Details Constants
    public static String PROFILE_PERSONAL_NAME = "";
    public static String PROFILE_PERSONAL_DOB = "";
    public static String PROFILE_PERSONAL_MOBILE = "";
    public static String PROFILE_PERSONAL_LANDLINE = "";
    public static String PROFILE_PERSONAL_EMAIL = "";

    // TODO -- Address Details Constants
    // Ca --> Corresponding Address, ParmanentAddress, A --> Address, POP --> POP SP
    public static String Profile_PersonalDetails_Constants_CORRESPONDANCE_ADDRESS = "";
    /**
     * Each address is held as one whole string, unlike the split UPDATE_ADDRESS fields below.
     */
    public static String Profile_PersonalDetails_Constants_PERMANENT_ADDRESS = "";

    // TODO -- Bank Details Constants
    public static String Profile_BankDetails_Constants_T1_Name = "";
    public static String Profile_BankDetails_Constants_T1_Branch = "";
    public static String Profile_BankDetails_Constants_T1_Number = "";
    public static String Profile_BankDetails_Constants_T1_Type = "";
    public static String Profile_BankDetails_Constants_T1_IFSC = "";
    public static String Profile_BankDetails_Constants_T2_Name = "";
    public static String Profile_BankDetails_Constants_T2_Branch = "";
    public static String Profile_BankDetails_Constants_T2_Number = "";
    public static String Profile_BankDetails_Constants_T2_Type = "";
    public static String Profile_BankDetails_Constants_T2_IFSC = "";

    // TODO -- Pension Point Details Constants
    public static String Profile_POP_PopRegistrationNo = "";
    /**
     * The POP and POPSP groups hold the same set of thirteen fields, one set for the point of
     * presence and one for its service provider.
     */
    public static String Profile_POP_POPName = "";
    public static String Profile_POP_Address1 = "";
    public static String Profile_POP_Address2 = "";
    public static String Profile_POP_City = "";
    public static String Profile_POP_State = "";
    public static String Profile_POP_Country = "";
    public static String Profile_POP_PinCode = "";
    public static String Profile_POP_PhoneNo = "";
    public static String Profile_POP_Status = "";
    public static String Profile_POP_EmailId = "";
    public static String Profile_POP_PopOffice = "";
    public static String Profile_POP_FaxNo = "";

    // TODO -- Pension Point Service provider Details Constants
    public static String Profile_POPSP_PopRegistrationNo = "";
    public static String Profile_POPSP_POPName = "";
    public static String Profile_POPSP_Address1 = "";
    public static String Profile_POPSP_Address2 = "";
    public static String Profile_POPSP_City = "";
    public static String Profile_POPSP_State = "";
    public static String Profile_POPSP_Country = "";
    public static String Profile_POPSP_PinCode = "";
    public static String Profile_POPSP_PhoneNo = "";
    public static String Profile_POPSP_Status = "";
    public static String Profile_POPSP_EmailId = "";
    public static String Profile_POPSP_PopOffice = "";
    public static String Profile_POPSP_FaxNo = "";

    // TODO -- Generate Password Details Constants
    public static String GENERATE_PASSWORD_EMAIL = "";
    /**
     * REQGUID fields in this and later groups hold request identifiers that later calls in the
     * same flow read back.
     */
    public static String GENERATE_PASSWORD_NAME = "";
    public static String GENERATE_PASSWORD_MOBILE = "";
    public static String GENERATE_PASSWORD_TPINFLAG = "";
    public static String GENERATE_PASSWORD_PRAN = "";
    public static String GENERATE_PASSWORD_DOB = "";
    public static String GENERATE_PASSWORD_REQGUID = "";
    public static String GENERATE_PASSWORD_TIER_TYPE = "";
    public static String GENERATE_PASSWORD_NRI_BANK_STATUS = "";

    // TODO -- Update Address Details Constants
    public static String UPDATE_ADDRESS_TRANSACTION_ID = "";
    /**
     * CA_ fields hold the correspondence address, PA_ the permanent address and A_ a third address
     * in this flow.
     */
    public static String UPDATE_ADDRESS_CA_PRAN = "";
    public static String UPDATE_ADDRESS_CA_DOORNUMBER = "";
    public static String UPDATE_ADDRESS_CA_VILLAGE = "";
    public static String UPDATE_ADDRESS_CA_LANDMARK = "";
    public static String UPDATE_ADDRESS_CA_ROADNUMBER = "";
    public static String UPDATE_ADDRESS_CA_AREA = "";
    public static String UPDATE_ADDRESS_CA_COUNTRY = "";
    public static String UPDATE_ADDRESS_CA_STATE = "";
    public static String UPDATE_ADDRESS_CA_CITY = "";
    public static String UPDATE_ADDRESS_CA_PINCODE = "";
    public static String UPDATE_ADDRESS_CA_ADDRESSTYPE = "";
    public static String UPDATE_ADDRESS_CA_MAILING_ADDRESS = "";
    public static String UPDATE_ADDRESS_CA_PROOF = "";
    public static String UPDATE_ADDRESS_CA_PROOFID = "";
    public static String UPDATE_ADDRESS_PA_PRAN = "";
    public static String UPDATE_ADDRESS_PA_DOORNUMBER = "";
    public static String UPDATE_ADDRESS_PA_VILLAGE = "";
    public static String UPDATE_ADDRESS_PA_LANDMARK = "";
    public static String UPDATE_ADDRESS_PA_ROADNUMBER = "";
    public static String UPDATE_ADDRESS_PA_AREA = "";
    public static String UPDATE_ADDRESS_PA_COUNTRY = "";
    public static String UPDATE_ADDRESS_PA_STATE = "";
    public static String UPDATE_ADDRESS_PA_CITY = "";
    public static String UPDATE_ADDRESS_PA_PINCODE = "";
    public static String UPDATE_ADDRESS_PA_ADDRESSTYPE = "";
    public static String UPDATE_ADDRESS_PA_MAILING_ADDRESS = "";
    public static String UPDATE_ADDRESS_PA_PROOF = "";
    public static String UPDATE_ADDRESS_PA_PROOFID = "";
    public static String UPDATE_ADDRESS_A_DOORNUMBER = "";
    public static String UPDATE_ADDRESS_A_VILLAGE = "";
    public static String UPDATE_ADDRESS_A_LANDMARK = "";
    public static String UPDATE_ADDRESS_A_ROADNUMBER = "";
    public static String UPDATE_ADDRESS_A_AREA = "";
    public static String UPDATE_ADDRESS_A_COUNTRY = "";
    public static String UPDATE_ADDRESS_A_STATE = "";
    public static String UPDATE_ADDRESS_A_CITY = "";
    public static String UPDATE_ADDRESS_A_PINCODE = "";

    // TODO -- Update Contact Details Constants (Mobile and Email respectively)
    public static String UPDATE_CONTACT_DETAILS_MOBILE = "";
    public static String UPDATE_CONTACT_DETAILS_TELEPHONE = "";
    public static String UPDATE_CONTACT_DETAILS_EMAIL = "";
    public static String UPDATE_CONTACT_DETAILS_MOBILE_REQGUID = "";
    public static String UPDATE_CONTACT_DETAILS_EMAIL_REQGUID = "";

    // TODO -- SPC Request Details Constants (1 -> Tier I and 2 -> Tier II)
    public static String SPC_REQUEST_REQGUID_Tier1 = "";
    public static String SPC_REQUEST_REQGUID_Tier2 = "";

    // TODO -- One Way Switch Request Constants
    public static String ONEWAY_SWITCH_REQUEST_REQGUID = "";

    // TODO -- Get Personal Details Constants
    public static String SECTOR = "";
    public static String TOTAL_BALANCE = "";
    /**
     * Held as a float, unlike TOTAL_BALANCE, which is a string.
     */
    public static float TOTAL_UNITS = 0;

    // TODO Drawdown Remittance T <i/ii> Constants (eg: DREMIT_T1 or DREMIT_T2)
    public static String DREMIT_T1_DRemitNumber = "";
    /**
     * DREMIT_T1_ and DREMIT_T2_ mirror each other field for field, one set per tier.
     */
    public static String DREMIT_T1_RequestedDate = "";
    public static String DREMIT_T1_ApprovedDate = "";
    public static String DREMIT_T1_Status = "";
    public static String DREMIT_T1_StatusStr = "";
    public static String DREMIT_T1_RejectionReason = "";
    public static String DREMIT_T1_AccountTypeStr = "";
    public static String DREMIT_T1_IFSCcode = "";
    public static String DREMIT_T1_RequestNumber = "";
    public static String DREMIT_T1_AccountName = "";
    public static String DREMIT_T2_DRemitNumber = "";
    public static String DREMIT_T2_RequestedDate = "";
    public static String DREMIT_T2_ApprovedDate = "";
    public static String DREMIT_T2_Status = "";
    public static String DREMIT_T2_StatusStr = "";
    public static String DREMIT_T2_RejectionReason = "";
    public static String DREMIT_T2_AccountTypeStr = "";
    public static String DREMIT_T2_IFSCcode = "";
    public static String DREMIT_T2_RequestNumber = "";
    public static String DREMIT_T2_AccountName = "";


    public static String PARN = "";

    /**
     * The Unicode Indian rupee sign, for prefixing amounts in text.
     */
    public static String RUPEE_SYMBOL = "\u20B9";

    // TODO Temp Constants
    public static EditText OTP_EditText = null;

    /**
     * LOGIN_STATE1 starts at 0 and SESSION_ACTIVE1 at true; nothing in this class resets either.
     */
    public static int LOGIN_STATE1 = 0;
    public static boolean SESSION_ACTIVE1 = true;

    public static String LREM = "";
    public static String SUCCESS = "SUCCESS";
    // Delimiter to distinguish between the data field and Json Object in the local DB
    public static String GENERAL_DELIMITER_FORMATTER = "@@||@@";
    public static String FESTIVAL_DELIMITER_FORMATTER = "@@!!@@";
    public static String MULTIPLE_ALERT_FORMATTER = "##";
    public static String REPLACE_CONTROL = "2017NPSnr";
    public static String CAPTCHA_DATA = "";

    //Update Status Constants
    public static String FORCE_UPDATE = "999";
    public static String OPTIONAL_UPDATE = "900";


    public static String PASSWORD_EXPIRY = "109";
    public static String MPIN_PATTERN_EXPIRY = "110";
    /**
     * Each of these five codes is a distinct numeric string, so a single server code matches at
     * most one of them.
     */
    public static String SUCCESS_RESP = "0";
    public static String PIN_PATTERN_RESET = "2";
    public static String PIN_PATTERN_REGISTER = "3";


    /**
     * The four-letter text "null" as a server might send it, not the Java null reference.
     */
    public static String NULL_RESP = "null";
    // TODO Request Codes
    public static int VOICE_RECOG_CODE = 1967;
    public static int PATTERN_CODE_SET = 1971;
    public static int PATTERN_CODE_CHANGE = 1975;
    public static int PATTERN_CODE_CONFIRM = 1979;
    public static int PIN_CODE_SET = 1983;
    public static int PIN_CODE_CHANGE = 1987;
    public static int PIN_CODE_CONFIRM = 1991;

    // TODO Activity States
    public static boolean PATTERN_CANCEL_FLAG = false;
    public static boolean PATTERN_CHANGE_FLAG = false;
    public static boolean PATTERN_FORGOT_FLAG = false;
    public static boolean PIN_CANCEL_FLAG = false;
    public static boolean PIN_CHANGE_FLAG = false;

    // TODO States
    public static boolean TTS_AVAILABLE = true;

    /**
     * A fixed phrase kept as text for voice-command matching.
     */
    public static String VOICE_BOT_COMMAND = "hey NPS";

    /**
     * Database passes this name to getSharedPreferences with MODE_PRIVATE for every read and
     * write, so renaming it leaves existing saved values under the old file.
     */
    public static String DB_TABLE = "NPS";
    public static Dialog d = null;

    /**
     * Parsed once at class load to the int 6; being non-final, it is read at run time rather than
     * inlined.
     */
    public static int OTP_LENGTH = Integer.parseInt("6");

    public static int SHORT_TIMER = 60;

    /// UPLOAD PIC
    public static String UPLOADED_PIC = "";
    public static String UPLOADED_PIC_NAME = "";
    public static long UPLOADED_PIC_SIZE = 0;

    /// UPLOAD PIC TWO
    public static String UPLOADED_PIC_TWO = "";
    public static String UPLOADED_PIC_NAME_TWO = "";
    public static long UPLOADED_PIC_SIZE_TWO = 0;


    /// Upload three
    public static String UPLOADED_PIC_THREE = "";
    public static String UPLOADED_PIC_NAME_THREE = "";
    public static long UPLOADED_PIC_SIZE_THREE = 0;

    public static String AADHAAR_OBTAINED_DATA = "";
    /**
     * These counters start at 0 and are not reset by any method here.
     */
    public static int SHARE_COUNT = 0;
    public static int SHARE_COUNT_TWO = 0;
    public static int NOMINEE_LIST_COUNT = 0;

    public static String NOMINEE_ACTION_TYPE = "";
    /**
     * Both positions start at 100 rather than 0, so they differ from list index 0 until a nominee
     * is selected.
     */
    public static int SELECTED_NOMINEE_POSITION = 100;
    public static int SELECTED_NOMINEE_POSITION_TWO = 100;
    /**
     * These maps are created once at class load; clearing them keeps the same objects, so
     * references held elsewhere see the change.
     */
    public static HashMap<String, String> SELECTED_NOMINEE = new HashMap<>();
    public static HashMap<String, String> SELECTED_NOMINEE_TWO = new HashMap<>();
    public static HashMap<String, String> SELECTED_CONTRIBUTION = new HashMap<>();
    public static JSONObject getPersonalDetails = new JSONObject();

    public static String ack = "";
    public static String accountType = "";
    public static String residentStatus = "";

    public static String CorporateOfficeNumber = "";


    public static String BankPartOne = "";
    public static String BankPartTwo = "";
    public static String BankPartThree = "";
    public static String AccountType = "";

    public static String BankName = "";

    public static String BankNameT2 = "";
    public static String emailID = "";

    public static String EMAIL = "";

    public static String PAN = "";
    public static String MOBILE_NO = "";

    public static String AckOTPsAuthentication = "";

    public static String DOB= "";

    public static String IdentifierType = "";

    public static String MobileEmailRegstredFlag = "";

    public static String NRIFlag = "";

    public static int CURRENT_TAB_POSITION = 0;

    public static int APP_CURRENT_TAB_POSITION = 0;

    public static String SubscriberName = "";


    /// PREMATURE WITHDRAWAL MASTER CONSTANT
    public static HashMap<String, String> MULTI_SELECTION_NAME_IDS = new HashMap<>();
    public static HashMap<String, String> PREMATURE_GET_TOTAL_CORPUS_DETAILS = new HashMap<>();
    public static List<HashMap<String, String>> PREMATURE_LIST_NOMINEE_TIER_I = new ArrayList<>();
    public static List<HashMap<String, String>> PREMATURE_LIST_NOMINEE_TIER_II = new ArrayList<>();
    public static List<HashMap<String, String>> PREMATURE_LST_ASP_DETAILS = new ArrayList<>();

    /**
     * These two are org.json objects, while the next two are Gson JsonObject instances, so their
     * APIs and toString output differ.
     */
    public static JSONObject GetExitWithdrawlDropdownValues = new JSONObject();
    public static JSONObject GetLifeCycle = new JSONObject();

    public static JsonObject globalReqObject = new JsonObject();
    public static JsonObject logGlobalReqObject = new JsonObject();

    public static String EXIT_WITHDRAWAL_REQUEST_TYPE = "";

    /**
     * Exit request endpoint that generates (and then checks) the SMS OTP of a premature or
     * superannuation exit request.
     */
    public static String URL_EXIT_AND_WITHDRAWAL_REQUEST_SMSBASED = ApiURLs.BASE_URL + "ExitWithdrawl/ExitWithdrawalRequestSMSBased";
    /**
     * True picks the upload path that asks for the camera permission before the image chooser.
     */
    public static boolean appInBackground = false;
    /**
     * One shared form instance is created at class load and reused by every caller until replaced.
     */
    public static RegisterExitWithForm registerExitWithForm = new RegisterExitWithForm();

    public static boolean CanWeUpdateNomineeEditDelete = false;

    /**
     * Empties the five premature-withdrawal collections in place and leaves every other field
     * unchanged; a collection set to null is skipped instead of throwing, and because the objects
     * are kept, holders of the same references see them empty.
     */
    public static void clearAllFields() {
        if (MULTI_SELECTION_NAME_IDS != null)
            MULTI_SELECTION_NAME_IDS.clear();
        if (PREMATURE_GET_TOTAL_CORPUS_DETAILS != null)
            PREMATURE_GET_TOTAL_CORPUS_DETAILS.clear();
        if (PREMATURE_LIST_NOMINEE_TIER_I != null)
            PREMATURE_LIST_NOMINEE_TIER_I.clear();
        if (PREMATURE_LIST_NOMINEE_TIER_II != null)
            PREMATURE_LIST_NOMINEE_TIER_II.clear();
        if (PREMATURE_LST_ASP_DETAILS != null)
            PREMATURE_LST_ASP_DETAILS.clear();
    }

    // TO find the crash reason in Google Firebase
    public static void reportingCrashlyticsWithAck(String ack) {
        // Each reporting helper sets the Crashlytics user id and one custom key; a later call to
        // another helper replaces the user id, while keys with different names stay, so calling
        // the ack helper then the email helper leaves user id = email with both "ack" and "email"
        // keys set.
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance(); // -> For Firebase
        firebaseCrashlytics.setUserId(ack);// -> For Firebase
        firebaseCrashlytics.setCustomKey("ack", ack); // -> For Firebase
    }

    public static void reportingCrashlyticsWithMailId(String email){
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance(); // -> For Firebase
        firebaseCrashlytics.setUserId(email);// -> For Firebase
        firebaseCrashlytics.setCustomKey("email", email); // -> For Firebase
    }

    public static void reportingCrashlyticsWithMobile(String mobile){
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance(); // -> For Firebase
        firebaseCrashlytics.setUserId(mobile);// -> For Firebase
        firebaseCrashlytics.setCustomKey("mobile", mobile); // -> For Firebase
    }

    public static void reportingCrashlyticsWithPran(String Pran){
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance(); // -> For Firebase
        firebaseCrashlytics.setUserId(Pran);// -> For Firebase
        firebaseCrashlytics.setCustomKey("pran", Pran); // -> For Firebase
    }

    // To Clear the data in the static fields
    public static void resetAllFieldsSubscriberRegistration() {
        // Returns the registration fields to "" and both tab positions to 0; the tier II fields
        // are left alone.
        ack = "";
        accountType = "";
        residentStatus = "";

        CorporateOfficeNumber = "";

        BankPartOne = "";
        BankPartTwo = "";
        BankPartThree = "";
        AccountType = "";

        BankName = "";
        BankNameT2 = "";
        emailID = "";

        PAN = "";
        EMAIL = "";
        MOBILE_NO = "";

        AckOTPsAuthentication = "";

        DOB= "";

        IdentifierType = "";

        MobileEmailRegstredFlag = "";

        NRIFlag = "";
        // CURRENT_TAB_POSITION and APP_CURRENT_TAB_POSITION go back to 0, the first tab index.
        CURRENT_TAB_POSITION = 0;

        APP_CURRENT_TAB_POSITION = 0;

        SubscriberName = "";

    }

    /**
     * Tier II activation input is kept apart from the registration fields except for
     * SubscriberName, ack and NRIFlag, which the two flows share.
     */
    public static String t2Email = "";
    public static String t2Mobile = "";
    public static String t2Pran = "";

    public static String t2Pan = "";

    public static String t2Dob= "";

    public static String t2NodalOfficeBranch= "";

    /**
     * Also clears SubscriberName, ack and NRIFlag, which the registration flow uses too, so
     * calling this while registration data is in progress wipes those three values.
     */
    public static void resetAllFieldsTierIIActivation(){
        t2Email = "";
        t2Mobile = "";

        t2Pran = "";

        t2Pan = "";
        t2Dob = "";

        SubscriberName = "";

        t2NodalOfficeBranch = "";
        ack="";
        NRIFlag="";
    }
}
