package com.fendabex.exit_and_withdrawal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.libutil.CropImage;
import com.libutil.CropImageView;
import com.fendabex.R;
import com.fendabex.adapters.FamilyDetailsAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Multi-step superannuation withdrawal form. Each panel is one step, and the click handlers below
 * move between steps by showing exactly one panel. They also copy what the user entered into
 * Constants.globalReqObject.
 */
public class Superannuation extends BaseActivity implements ItemSelected {

    // View instance Starts
    public View ll_withdrawal_information;
    public View ll_upload_documents;
    public View ll_withdrawal_subcriber_details;
    public View ll_withdrawal_nominee_details;
    public View ll_family_details;
    public View ll_exit_withdrawal_superannuation_summary_details;
    // View instance End

    // TextInputLayout instance Starts
    public TextInputEditText tieDOB;
    // TextInputLayout instance End

    // ImageView instance Starts
    public ImageView ivSUMBIArrow;
    public ImageView ivSUMUDArrow;
    public ImageView ivSUMSDArrow;
    public ImageView ivSUMNDArrow;
    public ImageView ivSUMBDArrow;
    public ImageView ivSUMFDArrow;
    // ImageView instance End

    // LinearLayout instance Starts
    public LinearLayout llUDProofOfAddress;
    public LinearLayout llUDProofOfIdentity;
    public LinearLayout llUDBankDetails;
    public LinearLayout llSDForSubscriberDetails;
    public LinearLayout llTierIILayout;
    public LinearLayout llSDForBankDetails;
    public LinearLayout llSDForUploadDocuments;
    public LinearLayout llSUMBIForBasicDetails;
    public LinearLayout llSUMNDNomineeDetails;
    public LinearLayout llSUMFDFamilyDetails;
    // LinearLayout instance End

    // ArrayList set of Initializations
    public List<HashMap<String, String>> familyDetailsList = new ArrayList<>();
    public FamilyDetailsAdapter adapter;
    public Superannuation ctx;

    private String send_date_validity = "";
    private AlertDialog alertDialog1;

    public final ArrayList withdrawalChoiceList = new ArrayList<>();
    public final ArrayList annuityFrequencyList = new ArrayList<>();
    public final ArrayList annuityServiceProviderNameList = new ArrayList<>();
    public final ArrayList annuityServiceProviderSchemeNameList = new ArrayList<>();
    public final ArrayList addressProofList = new ArrayList<>();
    public final ArrayList proofOfIdentityList = new ArrayList<>();
    public final ArrayList otherDocumentsList = new ArrayList<>();

    public final ArrayList genderList = new ArrayList<>();

    /**
     * Records which document slot the next cropped image belongs to: 1 is address proof, 2 is
     * identity proof and 3 is bank proof. 0 means no picker has been opened yet.
     */
    public int which_btn_click = 0;

    public boolean proofOfAddressIsSelected;
    public boolean proofOfIdentityIsSelected;
    public boolean bankProofIsSelected;

    public String BankAccountNumber;
    public String IFSCode;
    public String BankName;
    public String BankAddress;
    public String BankBranchName;
    public String BankMICRCode;
    /**
     * Holds the child row being built, which createOrEditFamilyDetails then works on.
     */
    public HashMap family;

    public List<HashMap<String, String>> regNomineesListTierI;
    public List<HashMap<String, String>> regNomineesListTierII;

    /**
     * Opens the date picker only when ageLogicCheck passes. The picker starts on today's date.
     */
    private void onNomineeDobClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        if (ageLogicCheck()) {
            Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = (picker, year, month, day) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                // dd/MM/yyyy
                send_date_validity = (day < 10 ? ("0" + day) : day) + "/" + (((month + 1) < 10 ? ("0" + (month + 1)) : (month + 1))) + "/" + year;
                tieDOB.setText(send_date_validity);
                // Runs only after the field holds the new text, so the age is computed from the
                // picked date.
                ageCaluculation();
            };

            DatePickerDialog dialog = new DatePickerDialog(ctx, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            // latest selectable date is just before now
            long now = System.currentTimeMillis() - 1000;
            dialog.getDatePicker().setMaxDate(now);
            dialog.show();
        }
    }

    private void cancelAlertDialog(View view) {
        alertDialog1.cancel();
    }

    private void showUploadDocumentsPanel(View view) {
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.VISIBLE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }

    private void onSpouseGenderClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(genderList, "tieSDSpouseGender", ctx.getResources().getString(R.string.spouse_gender),0);
    }

    /**
     * The View parameter is unused. It is there so the method fits the click listener signature.
     */
    private static void dismissDialog(Dialog dialog,View view) {
        dialog.dismiss();
    }

    private void onDateClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        selectDate();
    }

    /**
     * Copies bank details and all three documents into the request only when every proof has been
     * chosen. Otherwise it stays on this panel.
     */
    private void onUploadDocumentsNext(View view) {

        if (proofOfAddressIsSelected && proofOfIdentityIsSelected && bankProofIsSelected) {
            /* BANK PROOF */
            Constants.globalReqObject.addProperty("IFSCode", IFSCode);
            Constants.globalReqObject.addProperty("BankName", BankName);
            Constants.globalReqObject.addProperty("BankBranchName", BankBranchName);
            Constants.globalReqObject.addProperty("BankAddress", BankAddress);
            Constants.globalReqObject.addProperty("BankMICRCode", BankMICRCode);
            Constants.globalReqObject.addProperty("BankAccountNumber", BankAccountNumber);
            /* DOCUMENTS */
            /* ADDRESS PROOF */
            Constants.globalReqObject.addProperty("POAFileSize", Constants.UPLOADED_PIC_SIZE_TWO);
            Constants.globalReqObject.addProperty("POADocumentName", Constants.UPLOADED_PIC_NAME_TWO); //PROOF_OF_ADDRESS
            Constants.globalReqObject.addProperty("POAFileSource", Constants.UPLOADED_PIC_TWO);
            /* IDENTITY PROOF */
            Constants.globalReqObject.addProperty("POIFileSize", Constants.UPLOADED_PIC_SIZE);
            Constants.globalReqObject.addProperty("POIDocumentName", Constants.UPLOADED_PIC_NAME); //PROOF_OF_IDENTITY
            Constants.globalReqObject.addProperty("POIFileSource", Constants.UPLOADED_PIC);
            /* BANK PROOF */
            Constants.globalReqObject.addProperty("BnkProofFilesize", Constants.UPLOADED_PIC_SIZE_THREE);
            Constants.globalReqObject.addProperty("BankproofDocumentName", Constants.UPLOADED_PIC_NAME_THREE); //BANK_PROOF
            Constants.globalReqObject.addProperty("BnkProofFileSource", Constants.UPLOADED_PIC_THREE);

            ll_withdrawal_information.setVisibility(View.GONE);
            ll_upload_documents.setVisibility(View.GONE);
            ll_withdrawal_subcriber_details.setVisibility(View.VISIBLE);
            ll_withdrawal_nominee_details.setVisibility(View.GONE);
            ll_family_details.setVisibility(View.GONE);
            ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);

        } else {
            // Identity is checked before address here, unlike the condition above. Only the first
            // missing proof is reported.
            if (!proofOfIdentityIsSelected)
                UIModules.showAlert(ctx, "Please select Proof of Identity");
            else if (!proofOfAddressIsSelected)
                UIModules.showAlert(ctx, "Please select Proof Of Address ");
            else if (!bankProofIsSelected)
                UIModules.showAlert(ctx, "Please select Bank Proof");
        }

    }

    private void showWithdrawalInformationPanel(View view) {
        ll_withdrawal_information.setVisibility(View.VISIBLE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }

    /**
     * The limit counts every entry in familyDetailsList, not only children. The check at index 3
     * means the list must already hold at least four entries, or get throws.
     */
    private void onAddChildClick(View view) {
        if (familyDetailsList.size() < 13) {
            // Blocks a new child while entry 3 still has edit_status "0", the value each new row
            // starts with below.
            if (!familyDetailsList.get(3).get("edit_status").equalsIgnoreCase("0")) {
                family = new HashMap<>();
                family.put("family_type", "Child");
                family.put("Name", "");
                family.put("AadhaarNumber", "");
                family.put("PAN", "");
                family.put("DOB", "");
                family.put("Gender", "");
                family.put("Relation", "Child");
                // A new row starts unedited and unsaved. The "0" flags are later read by edit and
                // submit logic, such as isUpdate in onFamilyDetailsNextClick.
                family.put("edit_status", "0");
                family.put("isDelete", "0");
                family.put("isUpdate", "0");
                family.put("Relcode", "6");
                createOrEditFamilyDetails(0);
            } else {
                UIModules.showAlert(ctx, "Please fill child details first");
            }
        } else {
            UIModules.showAlert(ctx, "Maximum 10 children are allowed.");
        }
    }

    private void onWithdrawalChoiceClick(View view) {
        createAlertDialogForSpinnerItem(withdrawalChoiceList, "tieWIWithdrawalChoice", ctx.getResources().getString(R.string.withdrawal_choice),0);
    }

    private void onAnnuityFrequencyClick(View view) {
        createAlertDialogForSpinnerItem(annuityFrequencyList, "tieWIAnnuityFrequency",ctx.getResources().getString(R.string.annuity_frequency), 0);
    }

    private void showSubscriberDetailsPanel(View view) {
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.VISIBLE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }

    private void onAnnuityServiceProviderClick(View view) {
        createAlertDialogForSpinnerItem(annuityServiceProviderNameList, "tieWIAnnuityServiceProvider", ctx.getResources().getString(R.string.annuity_service_provider_name),0);
    }

    private void onAnnuityServiceProviderSchemeClick(View view) {
        createAlertDialogForSpinnerItem(annuityServiceProviderSchemeNameList, "tieWIAnnuityServiceProviderScheme",ctx.getResources().getString(R.string.annuity_service_provider_scheme_name), 0);
    }

    private void onAddressProofClick(View view) {
        createAlertDialogForSpinnerItem(addressProofList, "tieWIAddressProof",ctx.getResources().getString(R.string.address_proof), 0);
    }

    private void onProofOfIdentityClick(View view) {
        createAlertDialogForSpinnerItem(proofOfIdentityList, "tieWIProofOfIdentity",ctx.getResources().getString(R.string.proof_of_identity), 0);
    }

    /**
     * The shared selection set is cleared first so earlier picks don't carry over. The final
     * argument 1 opens this list in a different mode from the 0 used by the single-choice lists.
     */
    private void onOtherDocumentsClick(View view) {
        Constants.MULTI_SELECTION_NAME_IDS.clear();
        createAlertDialogForSpinnerItem(otherDocumentsList, "tieWIOtherDocuments",ctx.getResources().getString(R.string.other_documents), 1);
    }

    private void chooseProofOfIdentityImage(View view) {
        // Set before starting the crop activity, because the result arrives later and is routed by
        // this value.
        which_btn_click = 2;
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Proof of Identity").start(this);
    }

    private void chooseProofOfAddressImage(View view) {
        which_btn_click = 1;
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Proof of Address").start(this);
    }

    private void chooseBankProofImage(View view) {
        which_btn_click = 3;
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Bank Proof").start(this);
    }

    /**
     * Clearing the flag makes onUploadDocumentsNext refuse to continue until a new image is
     * chosen.
     */
    private void removeProofOfIdentity(View view) {
        llUDProofOfIdentity.setVisibility(View.GONE);
        proofOfIdentityIsSelected = false;
    }

    private void removeProofOfAddress(View view) {
        llUDProofOfAddress.setVisibility(View.GONE);
        proofOfAddressIsSelected = false;
    }

    private void onNomineeNextClick(View view) {
        if (regNomineesListTierI.size() > 0) {
            // Must run before SHARE_COUNT is read, since it fills that value.
            getTierOneSharePercentageCalculation();
            if (Constants.SHARE_COUNT == 100) {
                if (llTierIILayout.getVisibility() == View.VISIBLE) {

                    if (regNomineesListTierII.size() > 0) {
                        // Fills SHARE_COUNT_TWO, which is read on the next line.
                        getTierTwoSharePercentageCalculation();

                        if (Constants.SHARE_COUNT_TWO == 100) {
                            createNomineeObject();
                        } else {
                            UIModules.showAlert(ctx, "Sum of all Tier II Nominees percentage share should be equal to 100");
                        }

                    } else {
                        UIModules.showAlert(ctx, "Please add at least One Nominee detail in TierII");
                    }
                } else {
                    // With the Tier II layout hidden, any Tier II nominees are neither checked nor
                    // required.
                    createNomineeObject();
                }
            } else {
                UIModules.showAlert(ctx, "Sum of all Tier I Nominees percentage share should be equal to 100");
            }
        } else {
            UIModules.showAlert(ctx, "Please add at least One Nominee detail in TierI");
        }
    }

    private void removeBankProof(View view) {
        llUDBankDetails.setVisibility(View.GONE);
        bankProofIsSelected = false;
    }

    /**
     * Sends only family rows whose isUpdate is "1". At least one such row is needed to reach the
     * summary. Every row must carry an isUpdate value, or equalsIgnoreCase throws.
     */
    private void onFamilyDetailsNextClick(View view) {
        int isChangedCount = 0;
        for (int i = 0; i < adapter.list.size(); i++) {
            HashMap<String, String> item = adapter.list.get(i);
            if (item.get("isUpdate").equalsIgnoreCase("1")) {
                isChangedCount++;
            }
        }
        if( isChangedCount > 0 ) {
            JsonArray lstASPDetails;
            JsonObject asp;
            lstASPDetails = new JsonArray();
            for (HashMap<String, String> map : adapter.list) {
                // A fresh object is made for every row, but only changed rows are added to the
                // array.
                asp = new JsonObject();
                if (map.get("isUpdate").equalsIgnoreCase("1")) {

                    asp.addProperty("Name", map.get("Name"));
                    asp.addProperty("AadhaarNumber", map.get("AadhaarNumber"));
                    asp.addProperty("PAN", map.get("PAN"));
                    asp.addProperty("DOB", map.get("DOB"));
                    asp.addProperty("Relcode", map.get("Relcode"));
                    asp.addProperty("family_type", map.get("family_type"));
                    lstASPDetails.add(asp);
                }

            }
            // Replaces any lstASPDetails left from an earlier pass, so going back and resubmitting
            // sends only the current changed rows.
            Constants.globalReqObject.add("lstASPDetails", lstASPDetails);
            lstASPDetails.toString();
            // Loads summary content before the summary panel is made visible.
            loadSummaryData();

            ll_withdrawal_information.setVisibility(View.GONE);
            ll_upload_documents.setVisibility(View.GONE);
            ll_withdrawal_subcriber_details.setVisibility(View.GONE);
            ll_withdrawal_nominee_details.setVisibility(View.GONE);
            ll_family_details.setVisibility(View.GONE);
            ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.VISIBLE);
        }else{
            UIModules.showAlert(ctx, "Please fill at least one detail");
        }

    }

    private void showNomineeDetailsPanel(View view) {
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.VISIBLE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }

    /**
     * Each summary section toggles independently. The arrow shows down while the section is
     * collapsed and up while it is expanded.
     */
    private void toggleBasicDetails(View view) {
        if (llSUMBIForBasicDetails.getVisibility()== View.VISIBLE) {
            llSUMBIForBasicDetails.setVisibility(View.GONE);
            ivSUMBIArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSUMBIForBasicDetails.setVisibility(View.VISIBLE);
            ivSUMBIArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }

    private void toggleUploadDocuments(View view) {
        if (llSDForUploadDocuments.getVisibility()== View.VISIBLE) {
            llSDForUploadDocuments.setVisibility(View.GONE);
            ivSUMUDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSDForUploadDocuments.setVisibility(View.VISIBLE);
            ivSUMUDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }

    private void toggleSubscriberDetails(View view) {
        if (llSDForSubscriberDetails.getVisibility()== View.VISIBLE) {
            llSDForSubscriberDetails.setVisibility(View.GONE);
            ivSUMSDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSDForSubscriberDetails.setVisibility(View.VISIBLE);
            ivSUMSDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }

    private void toggleNomineeDetails(View view) {
        if (llSUMNDNomineeDetails.getVisibility()== View.VISIBLE) {
            llSUMNDNomineeDetails.setVisibility(View.GONE);
            ivSUMNDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSUMNDNomineeDetails.setVisibility(View.VISIBLE);
            ivSUMNDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }

    private void toggleBankDetails(View view) {
        if (llSDForBankDetails.getVisibility()== View.VISIBLE) {
            llSDForBankDetails.setVisibility(View.GONE);
            ivSUMBDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSDForBankDetails.setVisibility(View.VISIBLE);
            ivSUMBDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }

    private void toggleFamilyDetails(View view) {
        if (llSUMFDFamilyDetails.getVisibility()== View.VISIBLE) {
            llSUMFDFamilyDetails.setVisibility(View.GONE);
            ivSUMFDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSUMFDFamilyDetails.setVisibility(View.VISIBLE);
            ivSUMFDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }

}
