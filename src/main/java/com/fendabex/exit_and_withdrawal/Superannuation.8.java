package com.fendabex.exit_and_withdrawal;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.fendabex.R;
import com.fendabex.adapters.ExitWithdrawalAddUpdateNomineeAdapter;
import com.fendabex.adapters.ExitWithdrawalSummaryNomineeAdapter;
import com.fendabex.adapters.FamilyDetailsAdapter;
import com.fendabex.adapters.FamilyDetailsSummaryAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.pinview.PinView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for the superannuation exit-withdrawal flow. It implements ItemSelected and passes
 * itself as itemSelected to the nominee and family summary adapters.
 */
public class Superannuation extends BaseActivity implements ItemSelected {

    public View ll_withdrawal_information, ll_upload_documents, ll_withdrawal_subcriber_details, ll_withdrawal_nominee_details, ll_family_details, ll_exit_withdrawal_superannuation_summary_details, ll_otp_verification;
    public Superannuation itemSelected, ctx;
    /**
     * These option lists are final references, but their contents can change; each one feeds one
     * picker dialog below.
     */
    public final ArrayList maritalStatusList = new ArrayList();
    public final ArrayList areUPoliticallyPersonList = new ArrayList();
    public final ArrayList areURelatedtoPoliticallyPersonList = new ArrayList();
    public final ArrayList doUCriminalList = new ArrayList();
    public RecyclerView rcvSUMNDTierI, rcvSUMNDTierII, rcvSummaryFamilyDetails;
    private ExitWithdrawalAddUpdateNomineeAdapter adapter1;
    ExitWithdrawalAddUpdateNomineeAdapter adapter2;
    public FamilyDetailsAdapter adapter;
    private FamilyDetailsSummaryAdapter familyDetailsSummaryAdapter;
    private ExitWithdrawalSummaryNomineeAdapter exitWithdrawalSummaryNomineeAdapter1, exitWithdrawalSummaryNomineeAdapter2;
    public Button btnVerifyOTP;
    public String BankAccountNumber, IFSCode, otp;
    public TextViewRegular tvrSUMBIPran, tvrSUMBISubscriberName, tvrSUMBIClimeId, tvrSUMBIWithdrawalChoice,
            tvrSUMBITotalCorpus, tvrSUMBILumSumWithdrawalAmount, tvrSUMBILumSumASP, tvrSUMBIDateOfNAV, tvrSUMBIAnnuityServicePoviderName,
            tvrSUMBIAnnuityServiceProviderSchemeName, tvrSUMBIAnnuityFrequency, tvrSUMBIAddressProof, tvrSUMBIProofOfIdentity, tvrSUMBIOtherDocuments,
            tvrSUMUDProofOfIdentity, tvrSUMUDProofOfAddress, tvrSUMUDBankProof, tvrSUMSDSubscriberGender, tvrSUMSDOrganizationName,
            tvrSUMSDSubscriberSector, tvrSUMSDName, tvrSUMSDFatherName, tvrSUMSDSubscriberDateOfBirth, tvrSUMSDDateOfRetirement,
            tvrSUMSDMaritalStatus, tvrSUMSDSpouseName, tvrSUMSDSpouseDateOfBirth, tvrSUMSDSpouseGender, tvrSUMSDPanNumber, tvrSUMSDPoliticalExposePersonStatus,
            tvrSUMSDPoliticalExposeRelative, tvrSUMSDCriminalStatus, tvrSUMSDMobileNumber, tvrSUMSDEmail, tvrSUMSDFlatDoorNumber, tvrSUMSDLocality,
            tvrSUMSDVillage, tvrSUMSDCity, tvrSUMSDPincode, tvrSUMSDState, tvrSUMSDCountry, tvrSUMBDAccountNumber, tvrSUMBDIFSCCode, tvrSUMBDBankName,
            tvrSUMBDBankBranchName, tvrSUMBDBankAddress, tvrSUMBDBankMICR;
    public PinView pvSMS;
    public List<HashMap<String, String>> regNomineesListTierI, regNomineesListTierII;
    public LinearLayout llSUMSDSpouseDetails, llSUMNDTierII, llSDForBuyAnnutity;
    public boolean regenFlag;
    /**
     * This starts as "", which does not match "Full Withdrawal", so the annuity summary section is
     * shown until a choice name is assigned.
     */
    private String send_withdrawal_choice_name = "";
    public TextViewRegular tvrSUMBILumSumSharePercentage;
    public TextViewRegular tvrSUMBIAnnuitySharePercentage;

    /**
     * Hides every other section so that only the OTP step is visible. The timer starts before the
     * request, so the resend countdown runs even while the request is pending.
     */
    private void showOtpVerification(View view) {
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
        ll_otp_verification.setVisibility(View.VISIBLE);
        // 30 * 1000 passes 30000 to the timer.
        startTimer(30 * 1000);
        requestForOtp();
    }

    /**
     * The share total is recomputed first because Constants.SHARE_COUNT is a shared static value
     * and may be stale. The share check runs before the count check, so at 100% the share alert
     * appears even when fewer than three nominees exist.
     */
    private void addTierOneNominee(View view) {
        getTierOneSharePercentageCalculation();
        if (Constants.SHARE_COUNT < 100) {
            // Sizes 0 to 2 allow a new nominee, so each tier holds at most three.
            if (regNomineesListTierI.size() < 3) {
                createOrEditNominee("create", 0, "tier1");
            } else {
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_three_nominees_allowed));
            }
        } else {
            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_share_percentage_message));
        }
    }

    /**
     * Does nothing unless regenFlag is set. The old entry is cleared before a new OTP is
     * requested, so a stale code cannot be submitted.
     */
    private void resendOtp(View view) {
        if (regenFlag) {
            startTimer(30 * 1000);
            pvSMS.setText("");
            requestForOtp();
        }
    }

    private void verifyOtp(View view) {
        UIModules.hideKeyboard(ctx, btnVerifyOTP);
        otp = pvSMS.getText().toString().trim();
        // After trimming, exactly six characters are needed. Anything else, including empty input,
        // shows the alert and skips validation.
        if (otp.length() != 6) {
            UIModules.showAlert(ctx, "Please Enter OTP.");
        } else {
            validateSMSOTP();
        }
    }

    /**
     * Tier II version of addTierOneNominee, with the same order of checks, limit and messages,
     * using Constants.SHARE_COUNT_TWO.
     */
    private void addTierTwoNominee(View view) {
        getTierTwoSharePercentageCalculation();
        if (Constants.SHARE_COUNT_TWO < 100) {
            if (regNomineesListTierII.size() < 3) {
                createOrEditNominee("create", 0, "tier2");
            }else {
                UIModules.showAlert(ctx,ctx.getResources().getString(R.string.max_three_nominees_allowed));
            }
        }else {
            UIModules.showAlert(ctx,ctx.getResources().getString(R.string.max_share_percentage_message));
        }
    }

    private void showMaritalStatusList(View view) {
        // The keyboard is hidden before the picker opens so it does not cover the dialog.
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(maritalStatusList, "tieSDMaritalStatus", ctx.getResources().getString(R.string.marital_status), 0);
    }

    private void showPoliticalExposureList(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(areUPoliticallyPersonList, "tieSDPoliticalExposerPerson", ctx.getResources().getString(R.string.are_you_a_politically_exposed_persion), 0);
    }

    private void showRelatedPoliticalExposureList(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(areURelatedtoPoliticallyPersonList, "tieSDRelativePoliticalExposerPerson", ctx.getResources().getString(R.string.are_you_related_to_a_politically_exposed_persion), 0);
    }

    private void showCriminalList(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(doUCriminalList, "tieSDCriminal", ctx.getResources().getString(R.string.do_you_have_any_history_of_conviction_under_any_criminal), 0);
    }

    /**
     * Any tierInfo other than "tier1" (case-insensitive) is treated as Tier II. The element at
     * position in the list passed in is removed from the tier list by equality, not by index, so
     * the two lists may differ in order.
     */
    private void removeNominee(String tierInfo, List acceptPolicyJsonArray, final int position, Dialog dialog, View btnCreateOrEditNominee) {
        if (tierInfo.equalsIgnoreCase("tier1")) {
            regNomineesListTierI.remove(acceptPolicyJsonArray.get(position));
            adapter1.notifyDataSetChanged();
            // The share is recomputed after removal so the next add check sees the freed
            // percentage.
            getTierOneSharePercentageCalculation();
        } else {
            regNomineesListTierII.remove(acceptPolicyJsonArray.get(position));
            adapter2.notifyDataSetChanged();
            getTierTwoSharePercentageCalculation();
        }
        // The dialog is dismissed on both branches.
        dialog.dismiss();
    }

    /**
     * The view argument is not used.
     */
    private static void dismissDialog(Dialog d, View view) {
        d.dismiss();
    }

    /**
     * Fills the summary screen from Constants.globalReqObject. Gson's get returns null for a
     * missing key, and getAsString then throws. Any missing or non-string field stops the method
     * at that point. The exception is swallowed, so every later view, including the nominee and
     * family lists, keeps its previous content.
     */
    private void loadSummaryData() {
        try {
            tvrSUMBIPran.setText(Constants.globalReqObject.get("PRAN").getAsString());
            tvrSUMBISubscriberName.setText(Constants.Login_Constants_DisplayName);
            tvrSUMBIClimeId.setText(Constants.globalReqObject.get("ClaimId").getAsString());
            tvrSUMBITotalCorpus.setText(Constants.globalReqObject.get("TotalCorpus").getAsString());
            tvrSUMBIWithdrawalChoice.setText(Constants.globalReqObject.get("WithdrawlChoiceNameName").getAsString());

            tvrSUMBILumSumSharePercentage.setText(Constants.globalReqObject.get("LumpsumPercent").getAsString());
            tvrSUMBIAnnuitySharePercentage.setText(Constants.globalReqObject.get("AnnuitySharePercent").getAsString());


            tvrSUMBILumSumWithdrawalAmount.setText(Constants.globalReqObject.get("Val_Lumpsum").getAsString());
            tvrSUMBILumSumASP.setText(Constants.globalReqObject.get("Val_ASP").getAsString());
            tvrSUMBIDateOfNAV.setText(Constants.globalReqObject.get("Val_NavDate").getAsString());

            tvrSUMBIAnnuityFrequency.setText(Constants.globalReqObject.get("AnnuityFrequencyNameName").getAsString());
            tvrSUMBIAnnuityServicePoviderName.setText(Constants.globalReqObject.get("AnnuitySreviceProviderNameName").getAsString());
            tvrSUMBIAnnuityServiceProviderSchemeName.setText(Constants.globalReqObject.get("AnnuitySreviceProviderSchemeNameName").getAsString());
            tvrSUMBIAddressProof.setText(Constants.globalReqObject.get("AddressProofNameName").getAsString());
            tvrSUMBIProofOfIdentity.setText(Constants.globalReqObject.get("IdentityProofNameName").getAsString());
            tvrSUMBIOtherDocuments.setText(Constants.globalReqObject.get("OtherDocumentsNameName").getAsString());

            // The annuity section is hidden only for an exact, case-insensitive "Full Withdrawal"
            // choice.
            if (!send_withdrawal_choice_name.equalsIgnoreCase("Full Withdrawal")) {
                llSDForBuyAnnutity.setVisibility(View.VISIBLE);
            } else {
                llSDForBuyAnnutity.setVisibility(View.GONE);
            }

            tvrSUMUDProofOfIdentity.setText(Constants.globalReqObject.get("POIDocumentName").getAsString());
            tvrSUMUDProofOfAddress.setText(Constants.globalReqObject.get("POADocumentName").getAsString());
            tvrSUMUDBankProof.setText(Constants.globalReqObject.get("BankproofDocumentName").getAsString());

            // These two values come from a map lookup, so a missing key gives null instead of
            // throwing.
            tvrSUMSDSubscriberSector.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Sector"));
            tvrSUMSDOrganizationName.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("OrganizationName"));
            tvrSUMSDSubscriberGender.setText(Constants.globalReqObject.get("SubscriberGender").getAsString());
            tvrSUMSDSubscriberDateOfBirth.setText(Constants.globalReqObject.get("DOB").getAsString());
            tvrSUMSDDateOfRetirement.setText(Constants.globalReqObject.get("DOR").getAsString());
            tvrSUMSDName.setText(Constants.globalReqObject.get("Name").getAsString());
            tvrSUMSDFatherName.setText(Constants.globalReqObject.get("FatherName").getAsString());
            tvrSUMSDMaritalStatus.setText(Constants.globalReqObject.get("MaritalStatusName").getAsString());

            // The spouse keys are read only when the status is "Married" (case-insensitive). For
            // any other status they may be absent without aborting the method.
            if (Constants.globalReqObject.get("MaritalStatusName").getAsString().equalsIgnoreCase("Married")) {
                llSUMSDSpouseDetails.setVisibility(View.VISIBLE);
                tvrSUMSDSpouseName.setText(Constants.globalReqObject.get("SpouseName").getAsString());
                tvrSUMSDSpouseGender.setText(Constants.globalReqObject.get("SpouseGenderName").getAsString());
                tvrSUMSDSpouseDateOfBirth.setText(Constants.globalReqObject.get("SpouseDOB").getAsString());
            } else {
                llSUMSDSpouseDetails.setVisibility(View.GONE);
            }

            tvrSUMSDPanNumber.setText(Constants.globalReqObject.get("PANNumber").getAsString());
            tvrSUMSDPoliticalExposePersonStatus.setText(Constants.globalReqObject.get("PoliticallyExposedpersonName").getAsString());
            tvrSUMSDPoliticalExposeRelative.setText(Constants.globalReqObject.get("RelatedPoliticalExposedpersonName").getAsString());
            tvrSUMSDCriminalStatus.setText(Constants.globalReqObject.get("CriminalProceedingsName").getAsString());
            tvrSUMSDMobileNumber.setText(Constants.globalReqObject.get("Mobile").getAsString());
            tvrSUMSDEmail.setText(Constants.globalReqObject.get("Emailid").getAsString());
            tvrSUMSDFlatDoorNumber.setText(Constants.globalReqObject.get("Flat").getAsString());
            tvrSUMSDLocality.setText(Constants.globalReqObject.get("Locality").getAsString());
            tvrSUMSDVillage.setText(Constants.globalReqObject.get("Village").getAsString());
            tvrSUMSDCity.setText(Constants.globalReqObject.get("City").getAsString());
            tvrSUMSDPincode.setText(Constants.globalReqObject.get("PINCODE").getAsString());
            tvrSUMSDState.setText(Constants.globalReqObject.get("SubscriberState").getAsString());
            tvrSUMSDCountry.setText(Constants.globalReqObject.get("SubscriberCountry").getAsString());

            // The bank details come from activity fields set earlier, not from globalReqObject.
            tvrSUMBDAccountNumber.setText(BankAccountNumber);
            tvrSUMBDIFSCCode.setText(IFSCode);
            tvrSUMBDBankName.setText(BankName);
            tvrSUMBDBankBranchName.setText(BankBranchName);
            tvrSUMBDBankAddress.setText(BankAddress);
            tvrSUMBDBankMICR.setText(BankMICRCode);

            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(ctx);
            rcvSUMNDTierI.setLayoutManager(verticalLayoutManager);
            exitWithdrawalSummaryNomineeAdapter1 = new ExitWithdrawalSummaryNomineeAdapter(ctx, regNomineesListTierI, itemSelected, "tier1");
            rcvSUMNDTierI.setAdapter(exitWithdrawalSummaryNomineeAdapter1);
            exitWithdrawalSummaryNomineeAdapter1.notifyDataSetChanged();
            if (regNomineesListTierII.size() > 0) {
                llSUMNDTierII.setVisibility(View.VISIBLE);
                LinearLayoutManager verticalLayoutManager1 = new LinearLayoutManager(ctx);
                rcvSUMNDTierII.setLayoutManager(verticalLayoutManager1);
                exitWithdrawalSummaryNomineeAdapter2 = new ExitWithdrawalSummaryNomineeAdapter(ctx, regNomineesListTierII, itemSelected, "tier1");
                rcvSUMNDTierII.setAdapter(exitWithdrawalSummaryNomineeAdapter2);
                exitWithdrawalSummaryNomineeAdapter2.notifyDataSetChanged();
            } else {
                llSUMNDTierII.setVisibility(View.GONE);
            }
            // A fresh layout manager is created because a LayoutManager can be attached to only
            // one RecyclerView.
            verticalLayoutManager = new LinearLayoutManager(ctx);
            rcvSummaryFamilyDetails.setLayoutManager(verticalLayoutManager);
            familyDetailsSummaryAdapter = new FamilyDetailsSummaryAdapter(ctx, Constants.globalReqObject.getAsJsonArray("lstASPDetails"), itemSelected);
            rcvSummaryFamilyDetails.setAdapter(familyDetailsSummaryAdapter);
            familyDetailsSummaryAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
}
