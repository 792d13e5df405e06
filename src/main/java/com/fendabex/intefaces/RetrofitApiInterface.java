/*
 * Declares a Retrofit service in which each abstract method maps to one HTTP endpoint; a Retrofit
 * instance builds the implementation, and callers run the returned Call with execute or enqueue.
 * Requests carry data as JsonObject bodies, values substituted into path templates, query
 * parameters, or an Authorization header passed per call rather than stored anywhere. Replies are
 * typed as Gson JsonObject or JsonArray trees, plain String, raw ResponseBody or one model class,
 * so the Retrofit instance needs a converter for each of these. No state is kept here, and each
 * returned Call can be executed only once.
 */
package com.fendabex.intefaces;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fendabex.model.CheckAnnuityQuotesModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths carry no leading slash, so each resolves relative to the base URL of the Retrofit
 * instance, including any path that base URL ends with.
 */
public interface RetrofitApiInterface {
    /**
     * The ack value is URL-encoded into the path, and a null value makes Retrofit throw before
     * sending; the reply is read as a String, which needs a converter able to produce one.
     */
    @GET("Registration/GetPersonalDetails/{ack}")
    Call<String> getPersonalDetails(@Header("Authorization") String header, @Path("ack") String ack);

    /**
     * The header comes first and the body second here, while methods such as getSchemesIDs reverse
     * them; the differing Java types keep a swapped call from compiling.
     */
    @POST("Registration/SavePersonalDetails")
    Call<JsonObject> savePersonalDetails(@Header("Authorization")String header,@Body JsonObject jsonObject);

    /**
     * Master-data lookups like this one take no arguments and send no Authorization header.
     */
    @GET("MasterData/GetRelationships")
    Call<JsonArray> getRelationships();

    /**
     * Two overloads share this endpoint: this one sends no header, the next adds Authorization;
     * Retrofit skips a header whose value is null, so passing null there behaves like this one.
     */
    @GET("MasterData/GetPfmNames")
    Call<JsonArray> getPfmNames();

    @GET("MasterData/GetPfmNames")
    Call<JsonArray> getPfmNames(@Header("Authorization")String header);

    /**
     * Same pairing as getPfmNames: a header-free overload followed by one that sends
     * Authorization.
     */
    @GET("MasterData/GetFundChoices")
    Call<JsonArray> getFundChoices();

    @GET("MasterData/GetFundChoices")
    Call<JsonArray> getFundChoices(@Header("Authorization")String header);

    /**
     * Keyed by ack in the path like getPersonalDetails, but sent without an Authorization header.
     */
    @GET("Registration/GetCorporateDetails/{ack}")
    Call<JsonObject> getCorporateDetails(@Path("ack")String ack);

    /**
     * Both values travel as query parameters, AckNumber and Regno; a null argument drops that
     * parameter from the URL instead of sending it empty.
     */
    @GET("Registration/GetDateofRegirementCorpName")
    Call<JsonObject> getDateofRegirementCorpName(@Query("AckNumber")String ack,@Query("Regno")String regno);

    @GET("Registration/GetFACountryCourierCharge")
    Call<JsonObject> getFACountryCourierCharge(@Query("AckNumber")String ack,@Query("faCountry")String faCountryName);

    @POST("Registration/SaveCorporateRegistration")
    Call<JsonObject> saveCorporateRegistration(@Body JsonObject jsonObject);

    /**
     * Five String query parameters bound by position as pran, pfund, ioption, ackNumber,
     * accountType; swapped arguments still compile and send wrong values.
     */
    @GET("MasterData/GetSchemeNames")
    Call<JsonArray> getSchemeNames(@Query("pran") String prannumberforexsiting, @Query("pfund") String fundName, @Query("ioption") String fundOption, @Query("ackNumber") String acknoledgementNumber, @Query("accountType") String accountType);

    /**
     * Shares four parameters with getSchemeNames but orders them pfund, ioption, accountType,
     * ackNumber and adds ApplicantType with no pran, so copying a call between the two silently
     * misplaces values.
     */
    @GET("MasterData/GetRegSchemeNames")
    Call<JsonArray> getRegSchemeNames( @Query("pfund") String fundName, @Query("ioption") String fundOption, @Query("accountType") String accountType, @Query("ackNumber") String acknoledgementNumber, @Query("ApplicantType") String applicantType);

    @POST("Registration/SaveSchemeDetails")
    Call<JsonObject> saveSchemeDetails(@Header("Authorization")String header,@Body JsonObject jsonObject);

    @POST("Registration/SaveAccountType")
    Call<JsonObject> saveAccountType(@Header("Authorization")String header,@Body JsonObject jsonObject);

    /**
     * Body comes before the header here, and a POST is used although the name reads as a lookup.
     */
    @POST("Login/GetSchemesIDs")
    Call<JsonObject> getSchemesIDs(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @POST("Registration/SaveEpranKit")
    Call<JsonObject> saveEpranKit(@Header("Authorization")String header,@Body JsonObject jsonObject);

    /**
     * Overload without a header; the next one posts the same body with Authorization added.
     */
    @POST("Verification/GenerateSMSOTP")
    Call<JsonObject> generateSMSOTP(@Body JsonObject jsonObject);

    @POST("Verification/GenerateSMSOTP")
    Call<JsonObject> generateSMSOTP(@Body JsonObject jsonObject,@Header("Authorization")String header);

    /**
     * The Java parameter name has no effect on the request; the header name comes only from the
     * annotation.
     */
    @GET("Registration/GetEpranKit/{ack}")
    Call<JsonObject> getEpranKit(@Header("Authorization") String Authorization, @Path("ack")String ack);


    @GET("Registration/GetSchemeDetails/{ack}")
    Call<JsonObject> getSchemeDetails(@Header("Authorization") String Authorization, @Path("ack")String ack);

    @GET("Registration/GetDetailsforPreview/{ack}")
    Call<JsonObject> getDetailsforPreview(@Header("Authorization") String Authorization, @Path("ack") String ack);

    @GET("Registration/GetKYCDetails/{ack}")
    Call<JsonObject> getKycDetails(@Header("Authorization") String authorization,@Path("ack")String ack);

    /**
     * Unlike the neighbouring ack-keyed Registration getters, this one sends no Authorization
     * header.
     */
    @GET("Registration/GetAccountType/{ack}")
    Call<JsonObject> getAccountType(@Path("ack")String ack);

    @GET("Registration/GetBankDetails/{ack}")
    Call<JsonObject> getBankDetails(@Header("Authorization") String Authorization, @Path("ack") String ack);

    @GET("Registration/GetNomineeDetails/{ack}")
    Call<JsonObject> getNomineeDetails(@Header("Authorization")String authorization,@Path("ack")String ack);

    @GET("Registration/GetFatcaDetails/{ack}")
    Call<JsonObject> getFatcaDetails(@Header("Authorization")String authorization,@Path("ack")String ack);

    /**
     * Sends no path or query value, only the Authorization header.
     */
    @GET("MasterData/GetLifeCyclesBySchemePreferenceType")
    Call<JsonObject>getLifeCyclesBySchemePreferenceType(@Header("Authorization")String header);

    /**
     * The AccountDetails update calls put the body first and the header second, and they use POST
     * even for reads, as the next method shows.
     */
    @POST("AccountDetails/SaveAddressDetails")
    Call<JsonObject> saveAddressDetailsForUpdate(@Body JsonObject jsonObject,@Header("Authorization")String header);

   /**
    * A read done as POST: the lookup criteria travel in the JSON body instead of the URL.
    */
   @POST("MasterData/GetAddressDetails")
   Call<JsonObject> getAddressDetailsForUpdate(@Body JsonObject jsonObject,@Header("Authorization")String header);

   @POST("AccountDetails/SaveBankDetails")
   Call<JsonObject> saveBankDetailsForUpdate(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @POST("AccountDetails/GetBankDetails")
    Call<JsonObject> getBankDetailsForUpdate(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @POST("AccountDetails/GetNomineeDetails")
    Call<JsonObject> getNomineeDetailsForUpdate(@Body JsonObject jsonObject,@Header("Authorization")String header);

    /**
     * pagename is URL-encoded into the path, so reserved characters in it are escaped rather than
     * read as URL syntax.
     */
    @GET("MasterData/GetPOPUPDetails/{pagename}")
    Call<JsonObject> getPOPUPDetails(@Path("pagename")String pagename);

    @GET("MasterData/GetBanKDetailsfromIFCSMICR/{ifscCode}")
    Call<JsonArray> getBanKDetailsfromIFCSMICR(@Path("ifscCode") String ifscCode);

    @GET("MasterData/GetStateDistrictDetailsfromPincode/{pinCode}")
    Call<JsonArray> getStateDistrictDetailsfromPincode(@Path("pinCode") String pinCode);

    @GET("MasterData/GetASPNames")
    Call<JsonArray>getASPNames(@Header("Authorization")String header);

    @POST("Transactions/SaveConditionalWithdrawal")
    Call<JsonObject>saveConditionalWithdrawal(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @GET("MasterData/GetPopUpInfo")
    Call<JsonObject>getPopUpInfo();

   @POST("ERMRequest/GetERMRequestStatusDetails")
   Call<JsonObject>getERMRequestStatusDetails(@Body JsonObject jsonObject);

    @GET("MasterData/GetFrequency")
    Call<JsonArray>getFrequency(@Header("Authorization")String header);

    @POST("Transactions/GeneratePartialWithdrawalPDF")
    Call<JsonObject>generatePartialWithdrawalPDF(@Body JsonObject jsonObject,@Header("Authorization")String header);

    /**
     * Despite the parameter name, the value fills a path segment, not the query string.
     */
    @GET("MasterData/GetCorporateHeadOfficeDetails/{queryString}")
    Call<JsonArray>getCorporateHeadOfficeDetails(@Path("queryString") String queryString);

    /**
     * The path placeholder is ChildID; the Java argument name differs only in case and is not used
     * for binding.
     */
    @GET("MasterData/GetCorporateBranchOfficeDetails/{ChildID}")
    Call<JsonArray>getCorporateBranchOfficeDetails(@Path("ChildID") String childID);

    @POST("Registration/SaveMobileEmailOTPBeforePayment")
    Call<JsonObject>saveMobileEmailOTPBeforePayment(@Body JsonObject jsonObject);

    @POST("Registration/SaveSubscriberRegistration")
    Call<JsonObject>saveSubscriberRegistration(@Header("Authorization")String header,@Body JsonObject jsonObject);

    @GET("Transactions/RetrievePurposeOfWithdrawl")
    Call<JsonArray>retrievePurposeOfWithdrawl(@Header("Authorization")String header);

    @GET("Transactions/RetrieveTypeOfWithdrawl")
    Call<JsonArray>retrieveTypeOfWithdrawl(@Header("Authorization")String header);

    @GET("Transactions/RetrieveSubPurposeOfWithdrawl")
    Call<JsonArray>retrieveSubPurposeOfWithdrawl(@Header("Authorization")String header);

    @POST("Transactions/GetPartialwithdrawalAmount")
    Call<JsonObject>getPartialwithdrawalAmount(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @POST("Transactions/GetApproxAmount")
    Call<JsonObject>getApproxAmount(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @GET("Registration/GetPaymentOptions/{ack}")
    Call<JsonObject>getPaymentOptions(@Header("Authorization")String header,@Path("ack") String ack);

    @POST("Transactions/GenerateMobileandEmailOTP")
    Call<JsonObject>generateMobileandEmailOTP(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @POST("Transactions/ConditionalWithdrawal")
    Call<JsonObject>conditionalWithdrawal(@Body JsonObject jsonObject,@Header("Authorization")String header);

    /**
     * Header-free and header-carrying overloads of the same POST, mirroring generateSMSOTP.
     */
    @POST("Verification/ValidateSMSOTP")
    Call<JsonObject>validateSMSOTP(@Body JsonObject jsonObject);

    @POST("Verification/ValidateSMSOTP")
    Call<JsonObject>validateSMSOTP(@Body JsonObject jsonObject,@Header("Authorization")String header);

   /**
    * Reply is read as a String rather than a JSON tree, like the other Call<String> methods here.
    */
   @POST("ERMRequest/SaveERMRequest")
   Call<String>saveERMRequest(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @POST("ERMRequest/GetERMRequestDetails")
    Call<JsonObject>getERMDetails(@Body JsonObject jsonObject);

     @POST("ERMRequest/GetContributionDetails")
     Call<JsonObject>getContributionDetails(@Body JsonObject jsonObject);

    @POST("Registration/FetchAadharData")
    Call<JsonObject>fetchAadharData(@Body JsonObject jsonObject);

    @POST("Registration/GenerateEmailOTPwithACK")
    Call<JsonObject>generateEmailOTPwithACK(@Body JsonObject jsonObject);

    /**
     * Same final path segment as Verification/ValidateSMSOTP but under Registration, with the
     * header first and a String reply.
     */
    @POST("Registration/ValidateSMSOTP")
    Call<String>validateRegistrationOTP(@Header("Authorization")String header,@Body JsonObject jsonObject);

    @POST("Registration/GenerateSMSOTP")
    Call<JsonObject>registerGenerateSMSOTP(@Header("Authorization")String header,@Body JsonObject jsonObject);

    /**
     * The only method here that deserializes straight into a model class instead of a Gson tree,
     * so the reply's field names must match CheckAnnuityQuotesModel.
     */
    @POST("ExitWithdrawl/GetAnnuityData")
    Call<CheckAnnuityQuotesModel>getAnnuityData(@Body JsonObject jsonObject,@Header("Authorization")String header);

    /**
     * Takes no parameters, so the path is fixed, and the Headers annotation adds a static
     * Content-Type to this GET.
     */
    @GET("v3/4c663239-03af-49b5-bcb3-0b0c41565bd2")
    @Headers("Content-Type: application/json")
    Call<JsonArray>getSampleData();

    /**
     * The two placeholders are filled from sector and category in that order, then the header is
     * added.
     */
    @GET("ExitWithdrawl/GetExitWithdrawlDropdownValues/{sector}/{Category}")
    Call<JsonObject>getExitWithdrawlDropdownValues(@Path("sector")String sector, @Path("Category")String category, @Header("Authorization")String header);

    @POST("ExitWithdrawl/GetTotalCorpusDetails")
    Call<JsonObject>getTotalCorpusDetails(@Body JsonObject jsonObject, @Header("Authorization")String header);

    @POST("ExitWithdrawl/GetValuationResults")
    Call<JsonObject>getValuationResults(@Body JsonObject jsonObject, @Header("Authorization")String header);

    /**
     * Four path segments are filled by position from providerName, aspAmount, pran and flag;
     * aspAmount goes into the URL as text, so its number formatting is whatever the caller passes.
     */
    @GET("ExitWithdrawl/GetSchemeNamesByProvider/{providerName}/{aspAmount}/{pran}/{flag}")
    Call<JsonArray>getSchemeNamesByProvider(@Path("providerName")String providerName,@Path("aspAmount")String aspAmount,@Path("pran")String pran,@Path("flag")String flag,@Header("Authorization")String header);

    /**
     * All three path values must be non-null or Retrofit throws before sending; the reply is read
     * as a String.
     */
    @GET("ExitWithdrawl/GetBracnchname/{nodalNumber}/{pran}/{userId}")
    Call<String>getBracnchname(@Path("nodalNumber")String nodalNumber,@Path("pran")String pran,@Path("userId")String userId,@Header("Authorization")String header);

    @POST("Registration/SaveFatcaDetails")
    Call<JsonObject>saveFatcaDetails(@Header("Authorization")String header,@Body JsonObject jsonObject);

    @POST("Registration/FetchAadharDetails")
    Call<JsonObject>fetchAadharDetails(@Body JsonObject jsonObject);

    @POST("Registration/CompletePendingView")
    Call<JsonObject>completePendingView(@Body JsonObject jsonObject);

    @POST("Registration/SaveKYCDetails")
    Call<JsonObject>saveKYCDetails(@Header("Authorization")String header,@Body JsonObject jsonObject);

    @POST("AccountDetails/SaveNominationDetails")
    Call<JsonObject>saveNominationDetails(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @POST("Registration/SaveNominationDetails")
    Call<JsonObject>saveRegNominationDetails(@Header("Authorization")String header,@Body JsonObject jsonObject);

    @POST("Registration/SaveBankDetails")
    Call<JsonObject>saveBankDetails(@Header("Authorization")String header,@Body JsonObject jsonObject);

    @POST("ExitWithdrawl/SaveExitWithDrawalDetails")
    Call<String>saveExitWithDrawalDetails(@Body JsonObject jsonObject,@Header("Authorization")String header);

    @POST("ExitWithdrawl/EsignSelfauthorization")
    Call<JsonObject>esignSelfauthorization(@Body JsonObject jsonObject,@Header("Authorization")String header);

    /**
     * TierTwoActivation endpoints send no Authorization header, and several of the save calls read
     * the reply as a String.
     */
    @POST("TierTwoActivation/SavePhotoAndSignatureDetails")
    Call<String>savePhotoAndSignatureDetails(@Body JsonObject jsonObject);

    @POST("Registration/CompletePendingRegistration")
    Call<JsonArray> completePendingRegistration(@Body JsonObject jsonObject);

    @POST("Registration/GetRegReceiptDetails")
    Call<JsonObject> getRegReceiptDetails(@Body JsonObject jsonObject);

    /**
     * Same endpoint as the next method except for the fixed last segment: all here, pan there.
     */
    @GET("TierTwoActivation/GetPhotoAndSignatureDetails/{ack}/all")
    Call<JsonArray>getPhotoAndSignatureDetails(@Path("ack") String ackNum);

    @GET("TierTwoActivation/GetPhotoAndSignatureDetails/{ack}/pan")
    Call<JsonArray>getPhotoAndSignatureDetailsForTierIIActivation(@Path("ack") String ackNum);

    @POST("TierTwoActivation/SaveTierIIBankDetails")
    Call<String>saveTierIIBankDetails(@Body JsonObject jsonObject);

    @GET("TierTwoActivation/GetTierIIBankDetails/{ack}")
    Call<JsonObject>getTierIIBankDetails(@Path("ack")String ack);

    /**
     * verifyPranAndOtp and verifyPranOTP declare identical requests to the same endpoint, so
     * either name sends the same call.
     */
    @POST("TierTwoActivation/VerifyPranAndOtp")
    Call<JsonObject>verifyPranAndOtp(@Body JsonObject jsonObject);

    @POST("TierTwoActivation/VerifyPranAndOtp")
    Call<JsonObject>verifyPranOTP(@Body JsonObject jsonObject);

    /**
     * Keyed by pran rather than the ack used by the Tier II getters around it.
     */
    @GET("TierTwoActivation/SameAsTierIBankDetails/{pran}")
    Call<JsonArray>sameAsTierIBankDetails(@Path("pran")String pran);

    @GET("TierTwoActivation/GetTierIINomineesDetails/{ack}")
    Call<JsonArray>getTierIINomineesDetails(@Path("ack")String ack);

    @GET("TierTwoActivation/SameAsTierINomineeDetails/{pran}")
    Call<JsonArray>sameAsTierINomineeDetails(@Path("pran")String pran);

    @POST("TierTwoActivation/SaveTierIINomineeDetails")
    Call<String>saveTierIINomineeDetails(@Body JsonObject jsonObject);

    @GET("TierTwoActivation/GetTierIISchemeDetails/{ack}")
    Call<JsonArray>getTierIISchemeDetails(@Path("ack")String ack);

    @POST("TierTwoActivation/SaveTierIISchemeDetails")
    Call<String>saveTierIISchemeDetails(@Body JsonObject jsonObject);

    // Sends an already serialized JSON string as the request body
    @Headers("Content-Type: application/json")
    @POST("TierTwoActivation/SaveTierIIBankDetails")
    Call<ResponseBody> saveT2BankDetails(@Body String rawJson);

    /**
     * The literal path ends in '?', and the three values are appended as query parameters; a null
     * argument is left out of the URL.
     */
    @GET("ContributeOnline/UpdateAmount?")
    Call<JsonObject> updateAmount(@Query("pran") String pran,@Query("accountType") String accountType,@Query("totalContributionAmount") String totalContributionAmount);

    /**
     * Posts the body alone, with no Authorization header.
     */
    @POST("Registration/CPPRANDetails")
    Call<JsonObject> CPPRANDetails(@Body JsonObject jsonObject);


}
