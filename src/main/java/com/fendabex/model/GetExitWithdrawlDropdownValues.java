/*
 * Holds one JSON payload that Gson maps by reflection, mixing option lists with single form values
 * and an error code and message. Each option list is an ArrayList of a small nested static class
 * pairing a display name with an identifier, sometimes with a selection flag. The accessors only
 * read and write fields, with no validation, conversion or logic shared between them, so Gson and
 * Java callers see exactly the same state. Most single values are kept as text, including ones
 * whose names suggest amounts, percentages, dates, flags or lists. No call order is required: any
 * key absent from the JSON leaves its field null.
 */
package com.fendabex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one, which Gson uses to create
 * instances; every field then starts null because none has an initializer. Gson rejects the class
 * if two fields share the same serialized key, so each annotation value here must stay unique,
 * case included. Instances are mutable and have no locking, so one shared between threads needs
 * outside synchronization.
 */
public class GetExitWithdrawlDropdownValues {

    @SerializedName("lstAddressProofs")
    private List<LstAddressProofsDTO> lstAddressProofs;
    @SerializedName("lstAnnuityFrequencies")
    private List<LstAnnuityFrequenciesDTO> lstAnnuityFrequencies;
    @SerializedName("lstAnnuitySreviceProviderNames")
    private List<?> lstAnnuitySreviceProviderNames;
    @SerializedName("lstAnnuitySreviceProviderSchemeNames")
    private String lstAnnuitySreviceProviderSchemeNames;
    @SerializedName("LstCountries")
    private List<LstCountriesDTO> lstCountries;
    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("ASPDetails")
    private String aSPDetails;
    @SerializedName("ASPPercent")
    private String aSPPercent;
    @SerializedName("lstASPDetails")
    private String lstASPDetails;
    @SerializedName("LstBanks")
    private List<LstBanksDTO> lstBanks;
    @SerializedName("LstDefermentTypes")
    private List<LstDefermentTypesDTO> lstDefermentTypes;
    @SerializedName("LstDeferment")
    private List<LstDefermentDTO> lstDeferment;
    @SerializedName("FundChoices")
    private String fundChoices;
    @SerializedName("lstNominationsT1")
    private String lstNominationsT1;
    @SerializedName("lstNominationsT2")
    private String lstNominationsT2;
    @SerializedName("LstStates")
    private List<LstStatesDTO> lstStates;
    @SerializedName("Ageupto")
    private List<AgeuptoDTO> ageupto;
    @SerializedName("AnnuityMax")
    private String annuityMax;
    @SerializedName("AnnuitySharePercent")
    private String annuitySharePercent;
    @SerializedName("AnnuitySreviceProviderName")
    private String annuitySreviceProviderName;
    @SerializedName("AnnuitySreviceProviderSchemeName")
    private String annuitySreviceProviderSchemeName;
    @SerializedName("LumpsumMax")
    private String lumpsumMax;
    @SerializedName("LumpsumPercent")
    private String lumpsumPercent;
    @SerializedName("TotalCorpus")
    private String totalCorpus;
    @SerializedName("Val_ASP")
    private String valAsp;
    @SerializedName("Val_Lumpsum")
    private String valLumpsum;
    @SerializedName("Val_NavDate")
    private String valNavdate;
    @SerializedName("lstWithdrawlChoices")
    private List<LstWithdrawlChoicesDTO> lstWithdrawlChoices;
    @SerializedName("AnnuityFrequencyName")
    private String annuityFrequencyName;
    @SerializedName("WithdrawlChoiceName")
    private String withdrawlChoiceName;
    @SerializedName("BankAccountNumber")
    private String bankAccountNumber;
    @SerializedName("BankAddress")
    private String bankAddress;
    @SerializedName("BankBranchName")
    private String bankBranchName;
    @SerializedName("BankDetails")
    private String bankDetails;
    @SerializedName("BankMICRCode")
    private String bankMICRCode;
    @SerializedName("BankName")
    private String bankName;
    @SerializedName("BankproofDocumentName")
    private String bankproofDocumentName;
    @SerializedName("BankproofUpload")
    private String bankproofUpload;
    @SerializedName("BnkProofFileSource")
    private String bnkProofFileSource;
    @SerializedName("BnkProofFilesize")
    private String bnkProofFilesize;
    @SerializedName("Category")
    private String category;
    @SerializedName("ChkCaptha")
    private String chkCaptha;
    @SerializedName("City")
    private String city;
    @SerializedName("Country")
    private String country;
    @SerializedName("CurrentPFMCode")
    private String currentPFMCode;
    @SerializedName("Defferrement")
    private String defferrement;
    @SerializedName("DiffFundChoice")
    private String diffFundChoice;
    @SerializedName("DiffFundName")
    private String diffFundName;
    @SerializedName("DiffSchemeDetails")
    private String diffSchemeDetails;
    @SerializedName("DiffSchemeDetailsList")
    private String diffSchemeDetailsList;
    @SerializedName("Email")
    private String email;
    @SerializedName("FundChoice")
    private String fundChoice;
    @SerializedName("FundName")
    private String fundName;
    @SerializedName("Locality")
    private String locality;
    @SerializedName("MaxAmount")
    private String maxAmount;
    @SerializedName("MobileNo")
    private String mobileNo;
    @SerializedName("AlternativePhone")
    private String alternativePhone;
    @SerializedName("NodalOfficeName")
    private String nodalOfficeName;
    @SerializedName("NodalOfficeRegNo")
    private String nodalOfficeRegNo;
    @SerializedName("Nodaloffice_DiffTargetName")
    private String nodalofficeDifftargetname;
    @SerializedName("Nodaloffice_DiffTargetRegNo")
    private String nodalofficeDifftargetregno;
    @SerializedName("Nodaloffice_DiffTargetSector")
    private String nodalofficeDifftargetsector;
    @SerializedName("Nodaloffice_TargetName")
    private String nodalofficeTargetname;
    @SerializedName("Nodaloffice_TargetRegNo")
    private String nodalofficeTargetregno;
    @SerializedName("Nodaloffice_TargetSector")
    private String nodalofficeTargetsector;
    @SerializedName("PFM")
    private String pfm;
    @SerializedName("PINCODE")
    private String pincode;
    @SerializedName("SchemeDetails")
    private String schemeDetails;
    @SerializedName("SchemeDetailsList")
    private String schemeDetailsList;
    @SerializedName("Sector")
    private String sector;
    @SerializedName("State")
    private String state;
    @SerializedName("SubscriberDetails")
    private String subscriberDetails;
    @SerializedName("UserID")
    private String userID;
    @SerializedName("Filename")
    private String filename;
    @SerializedName("Filesize")
    private String filesize;
    @SerializedName("DOB")
    private String dob;
    @SerializedName("DOR")
    private String dor;
    @SerializedName("Age")
    private String age;
    @SerializedName("ClaimId")
    private String claimId;
    @SerializedName("CntClaimId")
    private String cntClaimId;
    @SerializedName("CntSpouseName")
    private String cntSpouseName;
    @SerializedName("FatherName")
    private String fatherName;
    @SerializedName("GUID")
    private String guid;
    @SerializedName("IFSCode")
    private String iFSCode;
    @SerializedName("MaidenName")
    private String maidenName;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("Name")
    private String name;
    @SerializedName("NRIFlag")
    private String nRIFlag;
    @SerializedName("OrganizationName")
    private String organizationName;
    @SerializedName("PANNumber")
    private String pANNumber;
    @SerializedName("PRAN")
    private String pran;
    @SerializedName("SpouseDOB")
    private String spouseDOB;
    @SerializedName("SpouseGender")
    private String spouseGender;
    @SerializedName("SpouseName")
    private String spouseName;
    @SerializedName("SubscriberCountry")
    private String subscriberCountry;
    @SerializedName("SubscriberGender")
    private String subscriberGender;
    @SerializedName("SubscriberSector")
    private String subscriberSector;
    @SerializedName("SubscriberState")
    private String subscriberState;
    @SerializedName("AddressProofName")
    private String addressProofName;
    @SerializedName("AddressProofNumber")
    private String addressProofNumber;
    @SerializedName("POADocumentName")
    private String pOADocumentName;
    @SerializedName("POAFileSource")
    private String pOAFileSource;
    @SerializedName("POAFileSize")
    private String pOAFileSize;
    @SerializedName("POIDocumentName")
    private String pOIDocumentName;
    @SerializedName("POIFileSource")
    private String pOIFileSource;
    @SerializedName("POIFileSize")
    private String pOIFileSize;
    @SerializedName("POPAddress")
    private String pOPAddress;
    @SerializedName("POPName")
    private String pOPName;
    @SerializedName("POPRegNo")
    private String pOPRegNo;
    @SerializedName("POPSPName")
    private String pOPSPName;
    @SerializedName("POPSPRegNo")
    private String pOPSPRegNo;
    @SerializedName("IdentityProofName")
    private String identityProofName;
    @SerializedName("IdentityProofNumber")
    private String identityProofNumber;
    @SerializedName("Specify")
    private String specify;
    @SerializedName("CKYCNumber")
    private String cKYCNumber;
    @SerializedName("AadharNumber")
    private String aadharNumber;
    @SerializedName("ByteArray")
    private String byteArray;
    @SerializedName("CntGUID")
    private String cntGUID;
    @SerializedName("PFMChoice")
    private String pFMChoice;
    @SerializedName("SelectedDeferment")
    private String selectedDeferment;
    @SerializedName("DiffGUID")
    private String diffGUID;
    @SerializedName("DiffFundLifeCycle")
    private String diffFundLifeCycle;
    @SerializedName("FundLifeCycle")
    private String fundLifeCycle;
    @SerializedName("T1CurrentPFMCode")
    private String t1CurrentPFMCode;
    @SerializedName("T1PFMChoice")
    private String t1PFMChoice;
    @SerializedName("AadhaarIdentifierType")
    private String aadhaarIdentifierType;
    @SerializedName("AadharShareCode")
    private String aadharShareCode;
    @SerializedName("AadharZipDocumentName")
    private String aadharZipDocumentName;
    @SerializedName("AadharZipName")
    private String aadharZipName;
    @SerializedName("AadharZipSize")
    private String aadharZipSize;
    @SerializedName("AadharZipSrc")
    private String aadharZipSrc;
    @SerializedName("AadharOfflineFile")
    private String aadharOfflineFile;
    @SerializedName("AdharSeeding")
    private String adharSeeding;
    @SerializedName("CGorSG")
    private String cGorSG;
    @SerializedName("IdentityProof")
    private String identityProof;
    @SerializedName("LstLifeCycle")
    private String lstLifeCycle;
    @SerializedName("LstLifeCycleFund")
    private String lstLifeCycleFund;
    @SerializedName("LstRelationShip")
    private String lstRelationShip;
    @SerializedName("MaritalStatus")
    private String maritalStatus;
    @SerializedName("PoliticallyExposedperson")
    private String politicallyExposedperson;
    @SerializedName("RelatedPoliticalExposedperson")
    private String relatedPoliticalExposedperson;
    @SerializedName("selfAuthorization")
    private String selfAuthorization;
    @SerializedName("Emailid")
    private String emailid;
    @SerializedName("OtherPOA")
    private String otherPOA;
    @SerializedName("OtherPOI")
    private String otherPOI;
    @SerializedName("OTP")
    private String otp;
    @SerializedName("CriminalProceedings")
    private String criminalProceedings;
    @SerializedName("ProofofAddress")
    private String proofofAddress;
    @SerializedName("OtherDocumentsName")
    private String otherDocumentsName;
    @SerializedName("NomineeDetailsT1")
    private String nomineeDetailsT1;
    @SerializedName("selfAuthorizationFlag")
    private String selfAuthorizationFlag;
    @SerializedName("Flat")
    private String flat;
    @SerializedName("lstpartialwithdrawal")
    private String lstpartialwithdrawal;
    @SerializedName("ExitWithdrawalType")
    private String exitWithdrawalType;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("ACK")
    private String ack;
    @SerializedName("ExistingPRANAssociation")
    private String existingPRANAssociation;
    @SerializedName("lstCriminal")
    private List<LstCriminalDTO> lstCriminal;
    @SerializedName("LstGender")
    private List<LstGenderDTO> lstGender;
    @SerializedName("lstIdentityProofs")
    private List<LstIdentityProofsDTO> lstIdentityProofs;
    @SerializedName("lstMaritalStatus")
    private List<LstMaritalStatusDTO> lstMaritalStatus;
    @SerializedName("lstOtherIdentityProofs")
    private List<LstOtherIdentityProofsDTO> lstOtherIdentityProofs;
    @SerializedName("lstPolitical")
    private List<LstPoliticalDTO> lstPolitical;
    @SerializedName("lstRelatedPolitical")
    private List<LstRelatedPoliticalDTO> lstRelatedPolitical;
    @SerializedName("outModifiedDate")
    private String outModifiedDate;
    @SerializedName("outfristname")
    private String outfristname;
    @SerializedName("outlastName")
    private String outlastName;
    @SerializedName("outmiddleName")
    private String outmiddleName;
    @SerializedName("outpanNo")
    private String outpanNo;
    @SerializedName("outresponseStatus")
    private String outresponseStatus;
    @SerializedName("selfAuthorizationAckNo")
    private String selfAuthorizationAckNo;
    @SerializedName("TargetPRANAssociation")
    private String targetPRANAssociation;
    @SerializedName("Village")
    private String village;


    /**
     * Like every getter in this class, this one returns the field exactly as stored, with no
     * default value. A key absent from the JSON therefore comes back as null.
     */
    public String getASPDetails() {
        return aSPDetails;
    }

    public String getASPPercent() {
        return aSPPercent;
    }

    public String getAadhaarIdentifierType() {
        return aadhaarIdentifierType;
    }

    public String getAadharNumber() {
        return aadharNumber;
    }

    public String getAadharOfflineFile() {
        return aadharOfflineFile;
    }

    public String getAadharShareCode() {
        return aadharShareCode;
    }

    public String getAadharZipDocumentName() {
        return aadharZipDocumentName;
    }

    public String getAadharZipName() {
        return aadharZipName;
    }

    public String getAadharZipSize() {
        return aadharZipSize;
    }

    public String getAadharZipSrc() {
        return aadharZipSrc;
    }

    public String getAck() {
        return ack;
    }

    public String getAddressProofName() {
        return addressProofName;
    }

    public String getAddressProofNumber() {
        return addressProofNumber;
    }

    public String getAdharSeeding() {
        return adharSeeding;
    }

    public String getAge() {
        return age;
    }

    /**
     * Returns the stored list itself rather than a copy. Any change a caller makes to it is seen
     * by later getter calls and by Gson when this object is serialized.
     */
    public List<AgeuptoDTO> getAgeupto() {
        return ageupto;
    }

    public String getAlternativePhone() {
        return alternativePhone;
    }

    public String getAnnuityFrequencyName() {
        return annuityFrequencyName;
    }

    public String getAnnuityMax() {
        return annuityMax;
    }

    public String getAnnuitySharePercent() {
        return annuitySharePercent;
    }

    public String getAnnuitySreviceProviderName() {
        return annuitySreviceProviderName;
    }

    public String getAnnuitySreviceProviderSchemeName() {
        return annuitySreviceProviderSchemeName;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public String getBankDetails() {
        return bankDetails;
    }

    public String getBankMICRCode() {
        return bankMICRCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankproofDocumentName() {
        return bankproofDocumentName;
    }

    public String getBankproofUpload() {
        return bankproofUpload;
    }

    public String getBnkProofFileSource() {
        return bnkProofFileSource;
    }

    public String getBnkProofFilesize() {
        return bnkProofFilesize;
    }

    public String getCategory() {
        return category;
    }

    public String getChkCaptha() {
        return chkCaptha;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrentPFMCode() {
        return currentPFMCode;
    }

    public String getDefferrement() {
        return defferrement;
    }

    public String getDiffFundChoice() {
        return diffFundChoice;
    }

    public String getDiffFundName() {
        return diffFundName;
    }

    public String getDiffSchemeDetails() {
        return diffSchemeDetails;
    }

    public String getDiffSchemeDetailsList() {
        return diffSchemeDetailsList;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the code as text. No numeric conversion or comparison happens here, and null means
     * the payload had no ErrorCode key.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFundChoice() {
        return fundChoice;
    }

    public String getFundName() {
        return fundName;
    }


    public String getLocality() {
        return locality;
    }


    public String getMaxAmount() {
        return maxAmount;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getNodalOfficeName() {
        return nodalOfficeName;
    }

    public String getNodalOfficeRegNo() {
        return nodalOfficeRegNo;
    }

    public String getNodalofficeDifftargetname() {
        return nodalofficeDifftargetname;
    }

    public String getNodalofficeDifftargetregno() {
        return nodalofficeDifftargetregno;
    }

    public String getNodalofficeDifftargetsector() {
        return nodalofficeDifftargetsector;
    }

    public String getNodalofficeTargetname() {
        return nodalofficeTargetname;
    }

    public String getNodalofficeTargetregno() {
        return nodalofficeTargetregno;
    }

    public String getNodalofficeTargetsector() {
        return nodalofficeTargetsector;
    }

    public String getPfm() {
        return pfm;
    }

    public String getPincode() {
        return pincode;
    }

    public String getSchemeDetails() {
        return schemeDetails;
    }

    public String getSchemeDetailsList() {
        return schemeDetailsList;
    }

    public String getSector() {
        return sector;
    }

    public String getState() {
        return state;
    }

    public String getSubscriberDetails() {
        return subscriberDetails;
    }

    public String getDob() {
        return dob;
    }

    public String getDor() {
        return dor;
    }

    public String getClaimId() {
        return claimId;
    }

    public String getCntClaimId() {
        return cntClaimId;
    }

    public String getCntSpouseName() {
        return cntSpouseName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getGuid() {
        return guid;
    }

    public String getIFSCode() {
        return iFSCode;
    }

    public String getMaidenName() {
        return maidenName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNRIFlag() {
        return nRIFlag;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPANNumber() {
        return pANNumber;
    }

    public String getPran() {
        return pran;
    }

    public String getSpouseDOB() {
        return spouseDOB;
    }

    public String getSpouseGender() {
        return spouseGender;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public String getSubscriberCountry() {
        return subscriberCountry;
    }

    public String getSubscriberGender() {
        return subscriberGender;
    }

    public String getSubscriberSector() {
        return subscriberSector;
    }

    public String getSubscriberState() {
        return subscriberState;
    }

    public String getPOADocumentName() {
        return pOADocumentName;
    }

    public String getPOAFileSource() {
        return pOAFileSource;
    }

    public String getPOAFileSize() {
        return pOAFileSize;
    }

    public String getPOIDocumentName() {
        return pOIDocumentName;
    }

    public String getPOIFileSource() {
        return pOIFileSource;
    }

    public String getPOIFileSize() {
        return pOIFileSize;
    }

    public String getPOPAddress() {
        return pOPAddress;
    }

    public String getPOPName() {
        return pOPName;
    }

    public String getPOPRegNo() {
        return pOPRegNo;
    }

    public String getPOPSPName() {
        return pOPSPName;
    }

    public String getPOPSPRegNo() {
        return pOPSPRegNo;
    }

    public String getIdentityProofName() {
        return identityProofName;
    }

    public String getIdentityProofNumber() {
        return identityProofNumber;
    }

    public String getSpecify() {
        return specify;
    }

    public String getCKYCNumber() {
        return cKYCNumber;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getUserID() {
        return userID;
    }

    public String getByteArray() {
        return byteArray;
    }

    public String getCntGUID() {
        return cntGUID;
    }

    public String getFundChoices() {
        return fundChoices;
    }

    public String getPFMChoice() {
        return pFMChoice;
    }

    public String getSelectedDeferment() {
        return selectedDeferment;
    }

    public String getDiffGUID() {
        return diffGUID;
    }

    public String getDiffFundLifeCycle() {
        return diffFundLifeCycle;
    }

    public String getFundLifeCycle() {
        return fundLifeCycle;
    }

    public String getT1CurrentPFMCode() {
        return t1CurrentPFMCode;
    }

    public String getT1PFMChoice() {
        return t1PFMChoice;
    }

    public String getCGorSG() {
        return cGorSG;
    }

    public String getIdentityProof() {
        return identityProof;
    }

    public String getLstLifeCycle() {
        return lstLifeCycle;
    }

    public String getLstLifeCycleFund() {
        return lstLifeCycleFund;
    }

    public String getLstRelationShip() {
        return lstRelationShip;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getPoliticallyExposedperson() {
        return politicallyExposedperson;
    }

    public String getRelatedPoliticalExposedperson() {
        return relatedPoliticalExposedperson;
    }

    public String getSelfAuthorization() {
        return selfAuthorization;
    }

    public String getEmailid() {
        return emailid;
    }

    public String getOtherPOA() {
        return otherPOA;
    }

    public String getOtherPOI() {
        return otherPOI;
    }

    public String getOtp() {
        return otp;
    }

    public String getCriminalProceedings() {
        return criminalProceedings;
    }

    public String getProofofAddress() {
        return proofofAddress;
    }

    public String getOtherDocumentsName() {
        return otherDocumentsName;
    }

    public String getNomineeDetailsT1() {
        return nomineeDetailsT1;
    }

    public String getSelfAuthorizationFlag() {
        return selfAuthorizationFlag;
    }

    public String getFlat() {
        return flat;
    }

    public String getLstpartialwithdrawal() {
        return lstpartialwithdrawal;
    }

    public String getExitWithdrawalType() {
        return exitWithdrawalType;
    }

    public String getUserName() {
        return userName;
    }

    public String getExistingPRANAssociation() {
        return existingPRANAssociation;
    }

    public String getLstASPDetails() {
        return lstASPDetails;
    }

    public List<LstAddressProofsDTO> getLstAddressProofs() {
        return lstAddressProofs;
    }

    public List<LstAnnuityFrequenciesDTO> getLstAnnuityFrequencies() {
        return lstAnnuityFrequencies;
    }

    /**
     * Elements come back with Gson's generic types: maps for JSON objects, Double for numbers, and
     * String or Boolean otherwise. Callers should check each element's class before casting.
     */
    public List<?> getLstAnnuitySreviceProviderNames() {
        return lstAnnuitySreviceProviderNames;
    }

    public String getLstAnnuitySreviceProviderSchemeNames() {
        return lstAnnuitySreviceProviderSchemeNames;
    }

    public List<LstBanksDTO> getLstBanks() {
        return lstBanks;
    }

    public List<LstCountriesDTO> getLstCountries() {
        return lstCountries;
    }

    public List<LstCriminalDTO> getLstCriminal() {
        return lstCriminal;
    }

    public List<LstDefermentDTO> getLstDeferment() {
        return lstDeferment;
    }

    public List<LstDefermentTypesDTO> getLstDefermentTypes() {
        return lstDefermentTypes;
    }

    public List<LstGenderDTO> getLstGender() {
        return lstGender;
    }

    public List<LstIdentityProofsDTO> getLstIdentityProofs() {
        return lstIdentityProofs;
    }

    public List<LstMaritalStatusDTO> getLstMaritalStatus() {
        return lstMaritalStatus;
    }

    public String getLstNominationsT1() {
        return lstNominationsT1;
    }

    public String getLstNominationsT2() {
        return lstNominationsT2;
    }

    public List<LstOtherIdentityProofsDTO> getLstOtherIdentityProofs() {
        return lstOtherIdentityProofs;
    }

    public List<LstPoliticalDTO> getLstPolitical() {
        return lstPolitical;
    }

    public List<LstRelatedPoliticalDTO> getLstRelatedPolitical() {
        return lstRelatedPolitical;
    }

    public List<LstStatesDTO> getLstStates() {
        return lstStates;
    }

    public List<LstWithdrawlChoicesDTO> getLstWithdrawlChoices() {
        return lstWithdrawlChoices;
    }

    public String getLumpsumMax() {
        return lumpsumMax;
    }

    public String getLumpsumPercent() {
        return lumpsumPercent;
    }

    public String getOutModifiedDate() {
        return outModifiedDate;
    }

    public String getOutfristname() {
        return outfristname;
    }

    public String getOutlastName() {
        return outlastName;
    }

    public String getOutmiddleName() {
        return outmiddleName;
    }

    public String getOutpanNo() {
        return outpanNo;
    }

    public String getOutresponseStatus() {
        return outresponseStatus;
    }

    public String getSelfAuthorizationAckNo() {
        return selfAuthorizationAckNo;
    }

    public String getTargetPRANAssociation() {
        return targetPRANAssociation;
    }

    public String getTotalCorpus() {
        return totalCorpus;
    }

    public String getValAsp() {
        return valAsp;
    }

    public String getValLumpsum() {
        return valLumpsum;
    }

    public String getValNavdate() {
        return valNavdate;
    }

    public String getVillage() {
        return village;
    }

    public String getWithdrawlChoiceName() {
        return withdrawlChoiceName;
    }


    /**
     * Like every setter in this class, this one stores the argument as given, with no validation,
     * trimming or null check. Passing null clears the field, and Gson by default leaves null
     * fields out of its JSON output.
     */
    public void setASPDetails(String aSPDetails) {
        this.aSPDetails = aSPDetails;
    }

    public void setASPPercent(String aSPPercent) {
        this.aSPPercent = aSPPercent;
    }

    public void setAadhaarIdentifierType(String aadhaarIdentifierType) {
        this.aadhaarIdentifierType = aadhaarIdentifierType;
    }

    public void setAadharNumber(String aadharNumber) {
        this.aadharNumber = aadharNumber;
    }

    public void setAadharOfflineFile(String aadharOfflineFile) {
        this.aadharOfflineFile = aadharOfflineFile;
    }

    public void setAadharShareCode(String aadharShareCode) {
        this.aadharShareCode = aadharShareCode;
    }

    public void setAadharZipDocumentName(String aadharZipDocumentName) {
        this.aadharZipDocumentName = aadharZipDocumentName;
    }

    public void setAadharZipName(String aadharZipName) {
        this.aadharZipName = aadharZipName;
    }

    public void setAadharZipSize(String aadharZipSize) {
        this.aadharZipSize = aadharZipSize;
    }

    public void setAadharZipSrc(String aadharZipSrc) {
        this.aadharZipSrc = aadharZipSrc;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }

    public void setAddressProofName(String addressProofName) {
        this.addressProofName = addressProofName;
    }

    public void setAddressProofNumber(String addressProofNumber) {
        this.addressProofNumber = addressProofNumber;
    }

    public void setAdharSeeding(String adharSeeding) {
        this.adharSeeding = adharSeeding;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAgeupto(List<AgeuptoDTO> ageupto) {
        this.ageupto = ageupto;
    }

    public void setAlternativePhone(String alternativePhone) {
        this.alternativePhone = alternativePhone;
    }

    public void setAnnuityFrequencyName(String annuityFrequencyName) {
        this.annuityFrequencyName = annuityFrequencyName;
    }

    public void setAnnuityMax(String annuityMax) {
        this.annuityMax = annuityMax;
    }

    public void setAnnuitySharePercent(String annuitySharePercent) {
        this.annuitySharePercent = annuitySharePercent;
    }

    public void setAnnuitySreviceProviderName(String annuitySreviceProviderName) {
        this.annuitySreviceProviderName = annuitySreviceProviderName;
    }

    public void setAnnuitySreviceProviderSchemeName(String annuitySreviceProviderSchemeName) {
        this.annuitySreviceProviderSchemeName = annuitySreviceProviderSchemeName;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public void setBankDetails(String bankDetails) {
        this.bankDetails = bankDetails;
    }

    public void setBankMICRCode(String bankMICRCode) {
        this.bankMICRCode = bankMICRCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankproofDocumentName(String bankproofDocumentName) {
        this.bankproofDocumentName = bankproofDocumentName;
    }

    public void setBankproofUpload(String bankproofUpload) {
        this.bankproofUpload = bankproofUpload;
    }

    public void setBnkProofFileSource(String bnkProofFileSource) {
        this.bnkProofFileSource = bnkProofFileSource;
    }

    public void setBnkProofFilesize(String bnkProofFilesize) {
        this.bnkProofFilesize = bnkProofFilesize;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChkCaptha(String chkCaptha) {
        this.chkCaptha = chkCaptha;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrentPFMCode(String currentPFMCode) {
        this.currentPFMCode = currentPFMCode;
    }

    public void setDefferrement(String defferrement) {
        this.defferrement = defferrement;
    }

    public void setDiffFundChoice(String diffFundChoice) {
        this.diffFundChoice = diffFundChoice;
    }

    public void setDiffFundName(String diffFundName) {
        this.diffFundName = diffFundName;
    }

    public void setDiffSchemeDetails(String diffSchemeDetails) {
        this.diffSchemeDetails = diffSchemeDetails;
    }

    public void setDiffSchemeDetailsList(String diffSchemeDetailsList) {
        this.diffSchemeDetailsList = diffSchemeDetailsList;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFundChoice(String fundChoice) {
        this.fundChoice = fundChoice;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setNodalOfficeName(String nodalOfficeName) {
        this.nodalOfficeName = nodalOfficeName;
    }

    public void setNodalOfficeRegNo(String nodalOfficeRegNo) {
        this.nodalOfficeRegNo = nodalOfficeRegNo;
    }

    public void setNodalofficeDifftargetname(String nodalofficeDifftargetname) {
        this.nodalofficeDifftargetname = nodalofficeDifftargetname;
    }

    public void setNodalofficeDifftargetregno(String nodalofficeDifftargetregno) {
        this.nodalofficeDifftargetregno = nodalofficeDifftargetregno;
    }

    public void setNodalofficeDifftargetsector(String nodalofficeDifftargetsector) {
        this.nodalofficeDifftargetsector = nodalofficeDifftargetsector;
    }

    public void setNodalofficeTargetname(String nodalofficeTargetname) {
        this.nodalofficeTargetname = nodalofficeTargetname;
    }

    public void setNodalofficeTargetregno(String nodalofficeTargetregno) {
        this.nodalofficeTargetregno = nodalofficeTargetregno;
    }

    public void setNodalofficeTargetsector(String nodalofficeTargetsector) {
        this.nodalofficeTargetsector = nodalofficeTargetsector;
    }

    public void setPfm(String pfm) {
        this.pfm = pfm;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setSchemeDetails(String schemeDetails) {
        this.schemeDetails = schemeDetails;
    }

    public void setSchemeDetailsList(String schemeDetailsList) {
        this.schemeDetailsList = schemeDetailsList;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubscriberDetails(String subscriberDetails) {
        this.subscriberDetails = subscriberDetails;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDor(String dor) {
        this.dor = dor;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public void setCntClaimId(String cntClaimId) {
        this.cntClaimId = cntClaimId;
    }

    public void setCntSpouseName(String cntSpouseName) {
        this.cntSpouseName = cntSpouseName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIFSCode(String iFSCode) {
        this.iFSCode = iFSCode;
    }

    public void setMaidenName(String maidenName) {
        this.maidenName = maidenName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNRIFlag(String nRIFlag) {
        this.nRIFlag = nRIFlag;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPANNumber(String pANNumber) {
        this.pANNumber = pANNumber;
    }

    public void setPran(String pran) {
        this.pran = pran;
    }

    public void setSpouseDOB(String spouseDOB) {
        this.spouseDOB = spouseDOB;
    }

    public void setSpouseGender(String spouseGender) {
        this.spouseGender = spouseGender;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public void setSubscriberCountry(String subscriberCountry) {
        this.subscriberCountry = subscriberCountry;
    }

    public void setSubscriberGender(String subscriberGender) {
        this.subscriberGender = subscriberGender;
    }

    public void setSubscriberSector(String subscriberSector) {
        this.subscriberSector = subscriberSector;
    }

    public void setSubscriberState(String subscriberState) {
        this.subscriberState = subscriberState;
    }

    public void setPOADocumentName(String pOADocumentName) {
        this.pOADocumentName = pOADocumentName;
    }

    public void setPOAFileSource(String pOAFileSource) {
        this.pOAFileSource = pOAFileSource;
    }

    public void setPOAFileSize(String pOAFileSize) {
        this.pOAFileSize = pOAFileSize;
    }

    public void setPOIDocumentName(String pOIDocumentName) {
        this.pOIDocumentName = pOIDocumentName;
    }

    public void setPOIFileSource(String pOIFileSource) {
        this.pOIFileSource = pOIFileSource;
    }

    public void setPOIFileSize(String pOIFileSize) {
        this.pOIFileSize = pOIFileSize;
    }

    public void setPOPAddress(String pOPAddress) {
        this.pOPAddress = pOPAddress;
    }

    public void setPOPName(String pOPName) {
        this.pOPName = pOPName;
    }

    public void setPOPRegNo(String pOPRegNo) {
        this.pOPRegNo = pOPRegNo;
    }

    public void setPOPSPName(String pOPSPName) {
        this.pOPSPName = pOPSPName;
    }

    public void setPOPSPRegNo(String pOPSPRegNo) {
        this.pOPSPRegNo = pOPSPRegNo;
    }

    public void setIdentityProofName(String identityProofName) {
        this.identityProofName = identityProofName;
    }

    public void setIdentityProofNumber(String identityProofNumber) {
        this.identityProofNumber = identityProofNumber;
    }

    public void setSpecify(String specify) {
        this.specify = specify;
    }

    public void setCKYCNumber(String cKYCNumber) {
        this.cKYCNumber = cKYCNumber;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setByteArray(String byteArray) {
        this.byteArray = byteArray;
    }

    public void setCntGUID(String cntGUID) {
        this.cntGUID = cntGUID;
    }

    public void setFundChoices(String fundChoices) {
        this.fundChoices = fundChoices;
    }

    public void setPFMChoice(String pFMChoice) {
        this.pFMChoice = pFMChoice;
    }

    public void setSelectedDeferment(String selectedDeferment) {
        this.selectedDeferment = selectedDeferment;
    }

    public void setDiffGUID(String diffGUID) {
        this.diffGUID = diffGUID;
    }

    public void setDiffFundLifeCycle(String diffFundLifeCycle) {
        this.diffFundLifeCycle = diffFundLifeCycle;
    }

    public void setFundLifeCycle(String fundLifeCycle) {
        this.fundLifeCycle = fundLifeCycle;
    }

    public void setT1CurrentPFMCode(String t1CurrentPFMCode) {
        this.t1CurrentPFMCode = t1CurrentPFMCode;
    }

    public void setT1PFMChoice(String t1PFMChoice) {
        this.t1PFMChoice = t1PFMChoice;
    }

    public void setCGorSG(String cGorSG) {
        this.cGorSG = cGorSG;
    }

    /**
     * Stores the argument in identityProof whatever the parameter is called. identityProofName and
     * identityProofNumber are separate keys and are left unchanged.
     */
    public void setIdentityProof(String selectedIdentityProofId) {
        this.identityProof = selectedIdentityProofId;
    }

    public void setLstLifeCycle(String s) {
        this.lstLifeCycle = s;
    }

    public void setLstLifeCycleFund(String s) {
        this.lstLifeCycleFund = s;
    }

    public void setLstRelationShip(String lstRelationShip) {
        this.lstRelationShip = lstRelationShip;
    }

    /**
     * Writes only the single MaritalStatus text. The lstMaritalStatus option list is a different
     * field and is left as it was.
     */
    public void setMaritalStatus(String selectedMaritalStatusId) {
        this.maritalStatus = selectedMaritalStatusId;
    }

    public void setPoliticallyExposedperson(String selectedPoliticallyId) {
        this.politicallyExposedperson = selectedPoliticallyId;
    }

    public void setRelatedPoliticalExposedperson(String selectedRelatedId) {
        this.relatedPoliticalExposedperson = selectedRelatedId;
    }

    /**
     * Fills the selfAuthorization field only. selfAuthorizationFlag and selfAuthorizationAckNo
     * keep their current values.
     */
    public void setSelfAuthorization(String isPranStatus) {
        this.selfAuthorization = isPranStatus;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setOtherPOA(String text) {
        this.otherPOA = text;
    }

    public void setOtherPOI(String text) {
        this.otherPOI = text;
    }

    public void setOtp(String edtOTP) {
        this.otp = edtOTP;
    }

    public void setCriminalProceedings(String criminalProceedings) {
        this.criminalProceedings = criminalProceedings;
    }

    public void setProofofAddress(String proofofAddress) {
        this.proofofAddress = proofofAddress;
    }

    public void setOtherDocumentsName(String otherDocumentsName) {
        this.otherDocumentsName = otherDocumentsName;
    }

    public void setNomineeDetailsT1(String nomineeDetailsT1) {
        this.nomineeDetailsT1 = nomineeDetailsT1;
    }

    public void setSelfAuthorizationFlag(String selfAuthorizationFlag) {
        this.selfAuthorizationFlag = selfAuthorizationFlag;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }


    public void setLstpartialwithdrawal(String lstpartialwithdrawal) {
        this.lstpartialwithdrawal = lstpartialwithdrawal;
    }

    public void setExitWithdrawalType(String exitWithdrawalType) {
        this.exitWithdrawalType = exitWithdrawalType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setExistingPRANAssociation(String existingPRANAssociation) {
        this.existingPRANAssociation = existingPRANAssociation;
    }

    public void setLstASPDetails(String lstASPDetails) {
        this.lstASPDetails = lstASPDetails;
    }

    /**
     * Keeps the caller's list reference without copying it. Later changes to that list show
     * through the getter and in serialized output.
     */
    public void setLstAddressProofs(List<LstAddressProofsDTO> lstAddressProofs) {
        this.lstAddressProofs = lstAddressProofs;
    }

    public void setLstAnnuityFrequencies(List<LstAnnuityFrequenciesDTO> lstAnnuityFrequencies) {
        this.lstAnnuityFrequencies = lstAnnuityFrequencies;
    }

    /**
     * Accepts a list of any element type. On serialization Gson writes each element by its runtime
     * class, so maps, numbers and strings can sit side by side in the JSON array.
     */
    public void setLstAnnuitySreviceProviderNames(List<?> lstAnnuitySreviceProviderNames) {
        this.lstAnnuitySreviceProviderNames = lstAnnuitySreviceProviderNames;
    }

    public void setLstAnnuitySreviceProviderSchemeNames(String lstAnnuitySreviceProviderSchemeNames) {
        this.lstAnnuitySreviceProviderSchemeNames = lstAnnuitySreviceProviderSchemeNames;
    }

    public void setLstBanks(List<LstBanksDTO> lstBanks) {
        this.lstBanks = lstBanks;
    }

    public void setLstCountries(List<LstCountriesDTO> lstCountries) {
        this.lstCountries = lstCountries;
    }

    public void setLstCriminal(List<LstCriminalDTO> lstCriminal) {
        this.lstCriminal = lstCriminal;
    }

    public void setLstDeferment(List<LstDefermentDTO> lstDeferment) {
        this.lstDeferment = lstDeferment;
    }

    public void setLstDefermentTypes(List<LstDefermentTypesDTO> lstDefermentTypes) {
        this.lstDefermentTypes = lstDefermentTypes;
    }

    public void setLstGender(List<LstGenderDTO> lstGender) {
        this.lstGender = lstGender;
    }

    public void setLstIdentityProofs(List<LstIdentityProofsDTO> lstIdentityProofs) {
        this.lstIdentityProofs = lstIdentityProofs;
    }

    public void setLstMaritalStatus(List<LstMaritalStatusDTO> lstMaritalStatus) {
        this.lstMaritalStatus = lstMaritalStatus;
    }

    public void setLstNominationsT1(String lstNominationsT1) {
        this.lstNominationsT1 = lstNominationsT1;
    }

    public void setLstNominationsT2(String lstNominationsT2) {
        this.lstNominationsT2 = lstNominationsT2;
    }

    public void setLstOtherIdentityProofs(List<LstOtherIdentityProofsDTO> lstOtherIdentityProofs) {
        this.lstOtherIdentityProofs = lstOtherIdentityProofs;
    }

    public void setLstPolitical(List<LstPoliticalDTO> lstPolitical) {
        this.lstPolitical = lstPolitical;
    }

    public void setLstRelatedPolitical(List<LstRelatedPoliticalDTO> lstRelatedPolitical) {
        this.lstRelatedPolitical = lstRelatedPolitical;
    }

    public void setLstStates(List<LstStatesDTO> lstStates) {
        this.lstStates = lstStates;
    }

    public void setLstWithdrawlChoices(List<LstWithdrawlChoicesDTO> lstWithdrawlChoices) {
        this.lstWithdrawlChoices = lstWithdrawlChoices;
    }

    public void setLumpsumMax(String lumpsumMax) {
        this.lumpsumMax = lumpsumMax;
    }

    public void setLumpsumPercent(String lumpsumPercent) {
        this.lumpsumPercent = lumpsumPercent;
    }

    public void setOutModifiedDate(String outModifiedDate) {
        this.outModifiedDate = outModifiedDate;
    }

    public void setOutfristname(String outfristname) {
        this.outfristname = outfristname;
    }

    public void setOutlastName(String outlastName) {
        this.outlastName = outlastName;
    }

    public void setOutmiddleName(String outmiddleName) {
        this.outmiddleName = outmiddleName;
    }

    public void setOutpanNo(String outpanNo) {
        this.outpanNo = outpanNo;
    }

    public void setOutresponseStatus(String outresponseStatus) {
        this.outresponseStatus = outresponseStatus;
    }

    public void setSelfAuthorizationAckNo(String selfAuthorizationAckNo) {
        this.selfAuthorizationAckNo = selfAuthorizationAckNo;
    }

    public void setTargetPRANAssociation(String targetPRANAssociation) {
        this.targetPRANAssociation = targetPRANAssociation;
    }

    public void setTotalCorpus(String totalCorpus) {
        this.totalCorpus = totalCorpus;
    }

    public void setValAsp(String valAsp) {
        this.valAsp = valAsp;
    }

    public void setValLumpsum(String valLumpsum) {
        this.valLumpsum = valLumpsum;
    }

    public void setValNavdate(String valNavdate) {
        this.valNavdate = valNavdate;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setWithdrawlChoiceName(String withdrawlChoiceName) {
        this.withdrawlChoiceName = withdrawlChoiceName;
    }

    /**
     * Declared static, so Gson can create it without an instance of the outer class. Its
     * identifier key is Id, unlike the Pk_Id, PK_ID and ID keys the other option classes use.
     */
    public static class AgeuptoDTO {

        @SerializedName("Id")
        private String Id;
        /**
         * A boxed Boolean, so a missing key leaves it null rather than false. Unboxing it directly
         * in a condition throws NullPointerException in that case.
         */
        @SerializedName("IsSelected")
        private Boolean IsSelected;
        @SerializedName("Name")
        private String name;

        public String getId() {
            return Id;
        }

        public Boolean getIsSelected() {
            return IsSelected;
        }

        public String getName() {
            return name;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setIsSelected(Boolean IsSelected) {
            this.IsSelected = IsSelected;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Pairs a display Name with an identifier read from the key Pk_Id. Both values are text, and
     * getPkId returns the identifier.
     */
    public static class LstAddressProofsDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("Pk_Id")
        private String PkId;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PkId;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        /**
         * The parameter pkId differs from the field PkId only in case, so the bare assignment
         * reaches the field. Renaming the parameter to PkId would make the line assign the
         * parameter to itself.
         */
        public void setPkId(String pkId) {
            PkId = pkId;
        }
    }

    public static class LstAnnuityFrequenciesDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("Pk_Id")
        private String PkId;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PkId;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPkId(String pkId) {
            PkId = pkId;
        }
    }

    /**
     * Reads its identifier from the key PK_ID, upper-case with an underscore. Its getter is still
     * getPkId, so callers use one method name across classes whose keys differ.
     */
    public static class LstBanksDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("PK_ID")
        private String PKID;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PKID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPkId(String PKID) {
            this.PKID = PKID;
        }
    }

    /**
     * Adds a boxed IsSelected flag to the name and PK_ID identifier. The flag is null when the
     * payload omits it.
     */
    public static class LstCountriesDTO {

        @SerializedName("IsSelected")
        private Boolean IsSelected;
        @SerializedName("Name")
        private String Name;
        @SerializedName("PK_ID")
        private String PKID;


        public Boolean getIsSelected() {
            return IsSelected;
        }

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PKID;
        }

        /**
         * The lower-case parameter differs from the field only in case, so the unqualified
         * assignment sets the field, as setName below does too.
         */
        public void setIsSelected(Boolean isSelected) {
            IsSelected = isSelected;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setPkId(String PKID) {
            this.PKID = PKID;
        }

    }

    /**
     * Same shape as LstDefermentTypesDTO, with the same keys. The two classes are separate types,
     * so their lists cannot be exchanged without copying.
     */
    public static class LstDefermentDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("PK_ID")
        private String PKID;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PKID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPkId(String PKID) {
            this.PKID = PKID;
        }
    }

    public static class LstDefermentTypesDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("PK_ID")
        private String PKID;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PKID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPkId(String PKID) {
            this.PKID = PKID;
        }
    }

    /**
     * Uses the key Id for its identifier, and getId rather than getPkId. Code written against the
     * other option classes needs the other method name here.
     */
    public static class LstStatesDTO {

        @SerializedName("Id")
        private String Id;
        @SerializedName("IsSelected")
        private Boolean IsSelected;
        @SerializedName("Name")
        private String Name;


        public String getId() {
            return Id;
        }

        public Boolean getIsSelected() {
            return IsSelected;
        }

        public String getName() {
            return Name;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setIsSelected(Boolean IsSelected) {
            this.IsSelected = IsSelected;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

    }

    /**
     * Its identifier key is Pk_Id, the same casing as the address-proof and identity-proof
     * classes.
     */
    public static class LstWithdrawlChoicesDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("Pk_Id")
        private String PkId;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PkId;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        /**
         * Here the parameter has the field's exact name, so this is required. Without it the
         * assignment would change only the parameter.
         */
        public void setPkId(String PkId) {
            this.PkId = PkId;
        }
    }

    /**
     * Same keys and accessors as LstOtherIdentityProofsDTO, but a distinct type bound to a
     * different list key.
     */
    public static class LstIdentityProofsDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("Pk_Id")
        private String PkId;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PkId;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPkId(String pkId) {
            PkId = pkId;
        }
    }

    /**
     * Its identifier comes from the all-capitals key ID through getId. The political, criminal and
     * marital-status classes share this exact shape.
     */
    public static class LstRelatedPoliticalDTO {

        @SerializedName("ID")
        private String ID;
        @SerializedName("Name")
        private String Name;

        public String getId() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public void setId(String ID) {
            this.ID = ID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }

    /**
     * Same keys and accessors as LstRelatedPoliticalDTO. The two are kept as separate classes, so
     * their lists are not interchangeable.
     */
    public static class LstPoliticalDTO {

        @SerializedName("ID")
        private String ID;
        @SerializedName("Name")
        private String Name;

        public String getId() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public void setId(String ID) {
            this.ID = ID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }

    public static class LstCriminalDTO {

        @SerializedName("ID")
        private String ID;
        @SerializedName("Name")
        private String Name;

        public String getId() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public void setId(String ID) {
            this.ID = ID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }

    /**
     * Holds the marital-status options under the keys ID and Name. It is independent of the single
     * MaritalStatus value stored in the outer class.
     */
    public static class LstMaritalStatusDTO {

        @SerializedName("ID")
        private String ID;
        @SerializedName("Name")
        private String Name;

        public String getId() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public void setId(String ID) {
            this.ID = ID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }

    public static class LstOtherIdentityProofsDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("Pk_Id")
        private String PkId;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PkId;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPkId(String pkId) {
            PkId = pkId;
        }
    }

    /**
     * Reads its identifier from PK_ID, like the bank and deferment classes, and exposes it through
     * getPkId.
     */
    public static class LstGenderDTO {

        @SerializedName("Name")
        private String Name;
        @SerializedName("PK_ID")
        private String PKID;

        public String getName() {
            return Name;
        }

        public String getPkId() {
            return PKID;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPkId(String PKID) {
            this.PKID = PKID;
        }
    }
}
