/*
 * Holds every server address the app uses as public static strings, built once when the class is
 * initialized. Two inputs drive them: the "fendabex.server.url" system property supplies the
 * server root, and PRODUCTION picks the host prefix and the service-segment suffix. Service
 * endpoints are BASE_URL plus a controller/action path, while image, PDF and payment bases hang
 * directly off SERVER_URL. Callers read a field and, where it ends in "/", "?" or "=", append an
 * id or query text themselves. The fields are plain static fields, so reassigning one later does
 * not rebuild any field derived from it.
 */
package com.fendabex.reuse;

public class ApiURLs {

    /**
     * Read only by the static initializers below. True leaves the host and service segment
     * unchanged. False puts "uat" in front of the default host and "V2" after "eNPSMobileService".
     * Changing it after the class has loaded alters no URL, because every derived string is
     * already built.
     */
    public static boolean PRODUCTION =true;
    public static boolean REMOVE_STATIC_DATA = false;
    /**
     * The system property "fendabex.server.url" (ending in "/") points the app at another server,
     * such as the stand-in that the tests and the start command run on this machine.
     */
    public static String SERVER_URL = System.getProperty("fendabex.server.url", "https://" + (!PRODUCTION ? "uat" : "") + "portal.example/");
    /**
     * Worked trace with PRODUCTION true and no property: SERVER_URL + "eNPSMobileService" + "" +
     * "/api/" gives a root ending ".../eNPSMobileService/api/". With PRODUCTION false it ends
     * ".../eNPSMobileServiceV2/api/". It must stay below SERVER_URL, since Java rejects a
     * simple-name forward reference in a static initializer.
     */
    public static String BASE_URL = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/api/";
    /**
     * A fixed absolute string that neither the property nor PRODUCTION affects.
     */
    public static String BASE_URL1 = "https://google.com/api/";

    /*Images path, banners images path*/
    public static String BANNER_URL_NPS = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/images/nps/";
    /**
     * The image and PDF bases repeat the service-segment expression instead of reusing BASE_URL,
     * because they sit beside "api/" rather than under it. Each ends in "/" so a file name can be
     * appended directly.
     */
    public static String COMMON_IMAGES_PATH = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/images/";
    public static String BANNER_URL_APY = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/images/apy/";
    /*PDF url*/
    public static String PDF_URL_NPS = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/PDFs/Contribution/";
    public static String PDF_URL_APY = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/pdfs/";
    public static String PDF_URL_SOT = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/Pdfs/SOT/";

    /**
     * Endpoints are joined by bare concatenation, so the trailing "/" of BASE_URL is the only
     * separator. "Token" therefore yields ".../api/Token".
     */
    public static String LOGIN_URL = BASE_URL + "Token";
    public static String DASHBOARD = BASE_URL + "DashBoard/GetPranDetails";
    public static String DASHBOARD_NEW=BASE_URL+"DashBoard/GetDashbaordDetails";
    public static String MY_PROFILE = BASE_URL + "AccountDetails/AccountDetails";
    public static String MY_PROFILE_NEW = BASE_URL + "AccountDetails/UserAccountDetails";
    /**
     * The trailing "/" means the caller appends a path value, for example an id, directly after
     * it.
     */
    public static String PROFILE_PIC = BASE_URL + "EPran/RetrieveEpranDetails/";
    /**
     * These five absolute addresses ignore both the property and PRODUCTION. A run pointed at
     * another server through the property still reaches these hosts.
     */
    public static String REGISTRATION_URL = "https://registration.example/Registration/";
    public static String PENSION_CALC_URL = "https://portal.example/npc";
    public static String RETURN_CALC_URL = "http://www.npstrust.org.in/returncalc";
    public static String PRIVACY_POLICY = "https://www.vendor.example/privacy-policy-mobile-app/";
    public static String TERMS_OF_USE = "https://www.vendor.example/terms-of-use-mobile-app/";

    public static String HITS_STATS = BASE_URL + "MasterData/MobileLinksStats";

    /*SMS otp validation*/
    public static String GENERATE_SMS_OTP = BASE_URL+ "Verification/GenerateSMSOTP";
    public static String VALIDATE_SMS_OTP = BASE_URL+ "Verification/ValidateSMSOTP";
    /**
     * Holds the same path as APY_VALIDATE_IPIN further down. The two strings are independent
     * copies, so editing one leaves the other unchanged.
     */
    public static String GENERATE_PASSWORD_start = BASE_URL+ "MasterData/GenerateIPIN";
    public static String GENERATE_PASSWORD_end= BASE_URL+ "MasterData/ValidateIPIN";
    /*Change password*/
    public static String CHANGE_PASSWORD=BASE_URL+"ChangePassword/SaveChangePasswordDetails";
    /*Update Contact details*/
    public static String UPDATE_CONTACT_DETAILS_GET = BASE_URL +"MasterData/GetUpdateContactDetails/";
    public static String UPDATE_CONTACT_DETAILS_ADD = BASE_URL +"MasterData/AddUpdateContactDetails/";
    /*Update Address Details*/
    public static String UPDATE_ADDRESS_DETAILS_GET =BASE_URL + "MasterData/GetAddressDetails/";
    /**
     * Holds the same path as AS_GENERATE_OTP_AADHAAR, and the next field matches
     * AS_GET_AADHAAR_KYC_INFO. Each pair is a separate copy.
     */
    public static String UPDATE_ADDRESS_DETAILS_GENERATE_AADHAAR_OTP =BASE_URL + "Verification/GenerateAadhaarOTPV2/";
    public static String UPDATE_ADDRESS_DETAILS_GET_AADHAAR_KYC_INFO =BASE_URL + "Verification/GetAadhaareKYCInfo/";
    public static String UPDATE_ADDRESS_DETAILS_SAVE_CORRESPONDANCE_ADDRESS =BASE_URL + "MasterData/SaveCorrespondenceAddress";
    public static String UPDATE_ADDRESS_DETAILS_SAVE_PERMANENT_ADDRESS =BASE_URL + "MasterData/SavePermanentAddress";
    public static String GET_STATES = BASE_URL + "MasterData/GetStates";
    /*Contributions and statement*/
    public static String LAST_5_CONTRIBUTIONS = BASE_URL + "DashBoard/GetLastFiveTransactions";
    public static String GENERATE_STATEMENT = BASE_URL + "Report/SOTRequestForMobile";
    /*Scheme preference change*/
    public static String SPC_REQUEST_DETAILS = BASE_URL + "MasterData/GetSchemePreferenceChangeRequestDetails";
    public static String SPC_PFM_NAMES = BASE_URL + "MasterData/GetPfmNames";
    public static String SPC_FUND_CHOICES = BASE_URL + "MasterData/GetFundChoices";
    public static String SPC_LIFECYCLE_BY_TYPE = BASE_URL + "MasterData/GetLifeCyclesBySchemePreferenceType";
    public static String SPC_SCHEME_NAMES = BASE_URL + "MasterData/GetSchemeNames";
    public static String SPC_CHANGE = BASE_URL + "MasterData/ChangeSchemePreference";
    /*On-line Switch Request*/
    public static String OSR_GET_TOTAL_AMOUNT = BASE_URL + "Transactions/GetTotalAmount";
    public static String OSR_INSERT_SWITCH_AMOUNT_DETAILS = BASE_URL + "Transactions/InsertSwitchAmountDetails";
    /*Online Tier-2 Withdrawals*/
    public static String TTW_GET_TYPES = BASE_URL + "MasterData/GetTypeofWithdrawalDetails";
    public static String TTW_GET_DETAILS = BASE_URL + "MasterData/GetTierTwoWithdrawalDetails";
    public static String TTW_AMOUNT_WISE_WITHDRAW = BASE_URL + "MasterData/AddTierTwoWithdrawalDetailsAmountWise";
    public static String TTW_SCHEME_WISE_WITHDRAW = BASE_URL + "MasterData/AddTierTwoWithdrawalDetailsSchemeWise";
    /*Contribute Online*/
    public static String CB_VALIDATE_DETAILS = BASE_URL + "ContributeOnline/ValidateDetails";
    /**
     * Ends in "?", so the caller appends only the "name=value" pairs, without a leading question
     * mark. CB_UPDATE_AMOUNT and CB_ESIGN follow the same rule.
     */
    public static String CB_GET_USER_DETAILS = BASE_URL + "ContributeOnline/GetUserDetails?";
    public static String CB_UPDATE_AMOUNT = BASE_URL + "ContributeOnline/UpdateAmount?";
    /**
     * Built on SERVER_URL without the "eNPSMobileService" segment, so PRODUCTION's "V2" switch
     * never reaches it or CB_ESIGN. Only the property or the default host changes them.
     */
    public static String CB_MAKE_PAYMENT = SERVER_URL + "mobile/";
    public static String CB_ESIGN = SERVER_URL + "mobile/ManchEsign?";

    /*Lodge Grievance*/
    public static String LG_GET_TYPE = BASE_URL + "Grievance/GetGrievanceType";
    /**
     * Ends in "GType=", so the caller's value is appended exactly as given; any URL encoding must
     * happen before the append. The next two fields need the same handling.
     */
    public static String LG_GET_DATA = BASE_URL + "Grievance/GetGrievanceRelatedData?GType=";
    public static String LG_GET_SUB_DATA = BASE_URL + "Grievance/GetGrievanceSubRelatedData?GType=";
    public static String LG_GET_RAISED_AGAINST = BASE_URL + "Grievance/GetGrievanceRaisedAgainst?GType=";
    public static String LG_SAVE_DATA = BASE_URL + "Grievance/SaveGrievanceDetails";
    /*AadhaarSeeding*/
    public static String AS_VALIDATE_AADHAAR = BASE_URL + "Verification/ValidateAadhaarV2/";
    public static String AS_GENERATE_OTP_AADHAAR = BASE_URL + "Verification/GenerateAadhaarOTPV2/";
    public static String AS_GET_AADHAAR_KYC_INFO = BASE_URL + "Verification/GetAadhaareKYCInfo/";
    public static String AS_SUBMIT_DATA_TO_AADHAAR_SEEDING = BASE_URL + "AadharReKYC/SubmitDataToAadharSeeding";
    /*PanSeeding*/
    public static String PS_GET_DETAILS = BASE_URL + "Verification/GetPANDetails/";
    public static String PS_POST_PAN_SEEDING_DETAILS = BASE_URL + "PanSeeding/PostPanSeedingDetails";
    /*FATCA details after login*/
    public static String CFD_GET_COUNTRIES = BASE_URL + "MasterData/GetCountries";
    public static String CFD_SAVE_DETAILS = BASE_URL + "FatcaAfterLogin/SaveFatcaDetailsAfterLogin";
    public static String CFD_GET_DETAILS = BASE_URL + "FatcaAfterLogin/GetFatcaDetailsAfterLogin/";
        /*Set PIN/Pattern*/
    public static String SET_PIN_PATTERN = BASE_URL+"Login/UpdateMpinOrPattern";
    /*APY WEB SERVICES*/
    public static String APY_VALIDATE_IPIN = BASE_URL+"MasterData/GenerateIPIN";
    /**
     * This field and the next resolve to the same strings as GENERATE_SMS_OTP and LOGIN_URL, but
     * each is declared separately.
     */
    public static String APY_GENERATE_OTP=BASE_URL+"Verification/GenerateSMSOTP";
    public static String APY_VALIDATE_LOGIN=BASE_URL+"Token";
    public static String APY_LATEST_CONTRIBUTIONS = BASE_URL+"ApyDetails/GetApyContributions";
    /*APY statement download*/
    public static String APY_DOWNLOAD_STMT_GET_YEARS=BASE_URL+"ApyDetails/GetApyFinancialYears/";
    public static String APY_DOWNLOAD_STMT_SOT_REQUEST=BASE_URL+"ApyDetails/ApySOTRequest";
	/*NAV Web service*/
    public static String NAV_GET_FUNDS_SCHEMES = BASE_URL+"masterdata/GetAllSchemeNames";
    /**
     * Path casing is sent exactly as written. These two use "masterdata" while most fields use
     * "MasterData", and the PDF bases differ in case as well.
     */
    public static String NAV_GET_DATA = BASE_URL+"masterdata/GetNAVDetails";
    /*Aadhaar*/
    public static String AADHAAR_GET_ID_SIGN = BASE_URL+"Verification/GetAadharSequence";
    public static String AADHAAR_CALL_BACK_URL = BASE_URL+"Verification/SaveAadharResponse";
    public static String AADHAAR_STATUS = BASE_URL+"Verification/CheckAadharRequestStatus/";
    /*POP details*/
    public static String POP_DETAILS = BASE_URL+"PopDetailView/GetPopDetail";
    public static String POP_SP_DETAILS = BASE_URL+"PopDetailView/GetPopSPDetail";
    /*Requests Status View*/
    public static String REQ_STATUS_VIEW = BASE_URL + "StatusView/GetRequestType";
    public static String ENQ_STATUS_VIEW = BASE_URL + "StatusView/GetEnquiryStatusView";
    /*Epran page*/
    public static String EPRAN_FRONT_BG = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/images/ePRAN/Pan_cardBg.png";
    /**
     * Unlike the image bases, the ePRAN fields are complete file URLs, not prefixes. They follow
     * the same "V2" switch as the other image paths.
     */
    public static String EPRAN_BACK_BG = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/images/ePRAN/Pan_cardBg-Back.png";
    public static String EPRAN_FLYER = SERVER_URL + "eNPSMobileService" + (!PRODUCTION ? "V2" : "") + "/images/ePRAN/Pan_cardBg-header.png";
    public static String EPRAN_RETRIEVE_DETAILS = BASE_URL +"Epran/RetrieveEpranDetails";
    public static String EPRAN_RETRIEVE_PDF = BASE_URL +"Epran/RetrieveEpranPDF";
    /*Notifications*/
    public static String NOTIFICATIONS = BASE_URL + "StatusView/GetNotifications/";
    /*Contribution receipt*/
    public static String CONTRIBUTION_RECEIPT_YEARS=BASE_URL + "Contribution/GetFinancialYears/";
    public static String CONTRIBUTION_RECEIPT_REPORT=BASE_URL + "Contribution/ContributionReport";
    public static String CONTRIBUTION_RECEIPT_STATEMENT=BASE_URL + "Contribution/GetContributionReceipt";
    /*Download Statement of Transactions*/
    public static String DOWNLOAD_SOT_YEARS=BASE_URL+"Report/GetAccountAndFY/";
    public static String DOWNLOAD_SOT_GENERATE_PDF=BASE_URL+"Report/GetSOTPDF";
    /*DREmit*/
    public static String DREMIT_GETDETAILS = BASE_URL+"MasterData/GetDRemitDetails";
    public static String DREMIT_SUBMIT_DETAILS = BASE_URL+"MasterData/GenarateDRenitNumber";
    /*Get Pan Seeding details*/
    public static String GET_PAN_SEEDING_DETAILS = BASE_URL+"PanSeeding/GetPanSeedingDetails";
    /*Tier II Activation*/
    public static String TIER_TWO_ACTIVATION_GENERATE_SMS_OTP = BASE_URL+ "Verification/GenerateSMSOTP";
    /**
     * These two match GENERATE_SMS_OTP and VALIDATE_SMS_OTP character for character, as
     * independent copies.
     */
    public static String TIER_TWO_ACTIVATION_VALIDATE_SMS_OTP = BASE_URL+ "Verification/ValidateSMSOTP";
    public static String VERIFY_PRAN_AND_OTP = BASE_URL+"TierTwoActivation/VerifyPranAndOtp";
    public static String SAME_AS_TIER_I_BANK_DETAILS = BASE_URL+"TierTwoActivation/SameAsTierIBankDetails";
    public static String GET_BANK_ACCOUNT_TYPE_DETAILS = BASE_URL+"MasterData/GetBankAccountTypeDetails";
    /**
     * Duplicates CFD_GET_COUNTRIES. The four fields from GET_PFM_NAMES through
     * TIER_TWO_ACTIVATION_GET_SCHEME_NAMES likewise repeat the SPC_ endpoints, so a path change
     * must be made in both places.
     */
    public static String GET_COUNTRIES = BASE_URL+"MasterData/GetCountries";
    public static String GET_BANK_LINK_AADHAR = BASE_URL+"MasterData/GetBankLinkAadhar";
    /**
     * The trailing "/" expects a path value appended by the caller, as with the other
     * slash-terminated fields.
     */
    public static String GET_BANK_DETAILS_FROM_IFCS_MICR = BASE_URL+"masterdata/GetBanKDetailsfromIFCSMICR/";
    public static String SAVE_TIERII_BANK_DETAILS = BASE_URL+"TierTwoActivation/SaveTierIIBankDetails";
    public static String GET_TIERII_BANK_DETAILS = BASE_URL+"TierTwoActivation/GetTierIIBankDetails";
    public static String GET_PFM_NAMES = BASE_URL+"MasterData/GetPfmNames";
    public static String GET_FUND_CHOICES = BASE_URL+"MasterData/GetFundChoices";
    public static String GET_LIFE_CYCLES_BY_SCHEME_PREFERENCE_TYPE = BASE_URL+"MasterData/GetLifeCyclesBySchemePreferenceType";
    public static String TIER_TWO_ACTIVATION_GET_SCHEME_NAMES = BASE_URL+"MasterData/GetSchemeNames";
    public static String GET_CONTACT_DETAILS_FOR_TIERII = BASE_URL+"TierTwoActivation/GetContactDetailsForTierII";
    public static String GET_TIERII_NOMINEES_DETAILS = BASE_URL+"TierTwoActivation/GetTierIINomineesDetails";
    public static String SAVE_TIERII_NOMINEE_DETAILS = BASE_URL+"TierTwoActivation/SaveTierIINomineeDetails";
    public static String SAVE_TIERII_SCHEME_DETAILS = BASE_URL+"TierTwoActivation/SaveTierIISchemeDetails";
    public static String GET_TIERII_SCHEME_DETAILS = BASE_URL+"TierTwoActivation/GetTierIISchemeDetails";
    public static String GET_RELATIONSHIPS = BASE_URL+"MasterData/GetRelationships";
    public static String SAME_AS_TIER_I_NOMINEE_DETAILS = BASE_URL+"TierTwoActivation/SameAsTierINomineeDetails";
    public static String SAVE_PHOTO_AND_SIGNATURE_DETAILS = BASE_URL+"TierTwoActivation/SavePhotoAndSignatureDetails";
    public static String GET_PHOTO_AND_SIGNATURE_DETAILS = BASE_URL+"TierTwoActivation/GetPhotoAndSignatureDetails";
    public static String GET_FATCA_DETAILS = BASE_URL+"Fatca/GetFatcaDetails";
    public static String SAVE_FATCA_DETAILS = BASE_URL+"Fatca/SaveFatcaDetails";

    public static String GET_RE_PRAN_DETAILS = BASE_URL + "MasterData/GetREPRANDetails";

    /**
     * Neither nominee endpoint ends in "/" or "?", so a caller appending anything to the path must
     * supply its own separator.
     */
    public static String GET_NOMINEE_DETAILS = BASE_URL +"AccountDetails/GetNomineeDetails";
    public static String SAVE_NOMINATION_DETAILS=BASE_URL +"AccountDetails/SaveNominationDetails";
}
