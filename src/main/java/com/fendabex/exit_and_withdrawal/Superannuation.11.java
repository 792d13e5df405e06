package com.fendabex.exit_and_withdrawal;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.utility.BaseActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Superannuation extends BaseActivity implements ItemSelected {

    //Send ID Names of SPINNERS
    private String send_marital_status_id, send_marital_status_name, send_spouse_gender_id, send_spouse_gender_name,
            send_do_u_criminal_id, send_do_u_criminal_name,
            send_are_u_politically_person_id, send_are_u_politically_person_name, send_are_u_relatedto_politically_person_id, send_are_u_relatedto_politically_person_name;


    public AlertDialog alertDialog;
    public TextInputEditText tieSDMaritalStatus, tieSDSpouseGender, tieRelationSelect,tieSDCriminal, tieSDPoliticalExposerPerson, tieSDRelativePoliticalExposerPerson;
    public LinearLayout llSpouseDetails, llUDProofOfAddress, llUDProofOfIdentity, llUDBankDetails;
    public TextView tvUDProofOfAddressImageName, tvUDProofOfIdentityImageName, tvUDBankDetailsImageName;
    public TextInputLayout tilSDCriminalReason;
    public LinearLayout llWIForLumpsum, llWIForLumpsumSelections;
    public TextInputEditText tieWIAnnuityServiceProvider, tieWIAnnuityServiceProviderScheme, tieWIProofOfIdentity;
    public final ArrayList annuityServiceProviderSchemeNameList = new ArrayList();

    private Uri uriProofOfAddress, uriProofOfIdentity, uriBankProof;


    public int which_btn_click = 0;
    public boolean proofOfAddressIsSelected, proofOfIdentityIsSelected, bankProofIsSelected;

    //Countdown timers
    public CountDownTimer Count;
    public TextView tvSMSResendOtp;
    public boolean regenFlag;

    public String relationId, relationName, ASPAmount;
    public TextInputEditText tieWIWithdrawalChoice, tieWIAnnuityFrequency, tieWIAddressProof;
    public Superannuation ctx;

    /**
     * Compresses the picked document image in the background into the matching Constants slot,
     * then shows its name and marks that proof as selected.
     */
    public class LoadImagesintoViews extends AsyncTask<URL, Integer, String> {

        public boolean error;

        public LoadImagesintoViews() {
            error = false;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(URL... params) {
            String resp = "";
            try {
                // which_btn_click picks the slot being compressed: 1 is proof of address, 2 is
                // proof of identity and 3 is bank proof. Any other value, including the idle 0,
                // compresses nothing and still returns the empty string.
                switch (which_btn_click) {
                    case 1:
                        Constants.UPLOADED_PIC = Globals.compressImage(uriProofOfAddress);
                        break;
                    case 2:
                        Constants.UPLOADED_PIC_TWO = Globals.compressImage(uriProofOfIdentity);
                        break;
                    case 3:
                        Constants.UPLOADED_PIC_THREE = Globals.compressImage(uriBankProof);
                        break;
                }
            } catch (Exception e) {
                if (e.toString().contains("IllegalStateException") && e.toString().toLowerCase().contains("cursor") ||
                        e.toString().contains("IllegalArgumentException")) {
                    error = true;
                }
                which_btn_click = 0;
            }
            return resp;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The slot's flag and label are cleared first, so a slot is only marked selected when
            // the success branch below sets it again.
            switch (which_btn_click) {
                case 1:
                    proofOfAddressIsSelected = false;
                    tvUDProofOfAddressImageName.setText("");
                    break;
                case 2:
                    proofOfIdentityIsSelected = false;
                    tvUDProofOfIdentityImageName.setText("");
                    break;
                case 3:
                    bankProofIsSelected = false;
                    tvUDBankDetailsImageName.setText("");
                    break;
            }
            // On both paths which_btn_click ends at 0, so a new pick must set it again before the
            // next execute.
            if (error) {
                which_btn_click = 0;
                Toast.makeText(ctx, "Only images (less than 1mb size) are accepted.", Toast.LENGTH_LONG).show();
            } else {
                switch (which_btn_click) {
                    case 1:
                        tvUDProofOfAddressImageName.setText(Constants.UPLOADED_PIC_NAME);
                        llUDProofOfAddress.setVisibility(View.VISIBLE);
                        proofOfAddressIsSelected = true;
                        break;
                    case 2:
                        tvUDProofOfIdentityImageName.setText(Constants.UPLOADED_PIC_NAME_TWO);
                        llUDProofOfIdentity.setVisibility(View.VISIBLE);
                        proofOfIdentityIsSelected = true;
                        break;
                    case 3:
                        tvUDBankDetailsImageName.setText(Constants.UPLOADED_PIC_NAME_THREE);
                        llUDBankDetails.setVisibility(View.VISIBLE);
                        bankProofIsSelected = true;
                        break;
                }
                which_btn_click = 0;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * These start as empty strings, so an unpicked field sends "" and not null. The spinner fields
     * declared above stay null until picked.
     */
    private String send_withdrawal_choice_id = "", send_withdrawal_choice_name = "",
            send_annuity_frequency_id = "", send_annuity_frequency_name = "",
            send_address_proof_id = "", send_address_proof_name = "",
            send_proof_of_identity_id = "", send_proof_of_identity_name = "",
            send_annuity_service_provider_id = "", send_annuity_service_provider_name = "",
            send_annuity_service_provider_scheme_id = "", send_annuity_service_provider_scheme_name = "";

    /**
     * Routes a spinner pick by the id string of the field that opened the list. Each case stores
     * the name and PK_ID and shows the name. A position outside the list throws from list.get.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> list, int position, String id) {
        // The picker dialog is closed before the choice is applied, whichever field it belongs to.
        if (alertDialog != null) {
            alertDialog.cancel();
        }

        switch (id) {
            case "tieSDMaritalStatus": {
                send_marital_status_name = String.valueOf(list.get(position).getName());
                send_marital_status_id = String.valueOf(list.get(position).getPK_ID());
                tieSDMaritalStatus.setText(send_marital_status_name);
                // Visibility follows the shown text, compared ignoring case. A list entry worded
                // differently from "Married" keeps the spouse section hidden.
                if (send_marital_status_name.equalsIgnoreCase("Married")) {
                    llSpouseDetails.setVisibility(View.VISIBLE);
                } else {
                    llSpouseDetails.setVisibility(View.GONE);
                }
                break;
            }
            case "tieSDSpouseGender": {
                send_spouse_gender_name = String.valueOf(list.get(position).getName());
                send_spouse_gender_id = String.valueOf(list.get(position).getPK_ID());
                tieSDSpouseGender.setText(send_spouse_gender_name);
                break;
            }
            case "tieRelationSelect": {
                relationName = list.get(position).getName();
                relationId = String.valueOf(list.get(position).getPK_ID());
                tieRelationSelect.setText(relationName);
                break;
            }
            case "tieSDCriminal": {
                send_do_u_criminal_name = String.valueOf(list.get(position).getName());
                send_do_u_criminal_id = String.valueOf(list.get(position).getPK_ID());
                tieSDCriminal.setText(send_do_u_criminal_name);
                // Only a "yes" answer, in any case, shows the reason field. Every other answer
                // hides it again.
                if (send_do_u_criminal_name.equalsIgnoreCase("yes")) {
                    tilSDCriminalReason.setVisibility(View.VISIBLE);
                } else {
                    tilSDCriminalReason.setVisibility(View.GONE);
                }
                break;
            }
            case "tieSDPoliticalExposerPerson": {
                send_are_u_politically_person_name = String.valueOf(list.get(position).getName());
                send_are_u_politically_person_id = String.valueOf(list.get(position).getPK_ID());
                tieSDPoliticalExposerPerson.setText(send_are_u_politically_person_name);
                break;
            }
            case "tieSDRelativePoliticalExposerPerson": {
                send_are_u_relatedto_politically_person_name = String.valueOf(list.get(position).getName());
                send_are_u_relatedto_politically_person_id = String.valueOf(list.get(position).getPK_ID());
                tieSDRelativePoliticalExposerPerson.setText(send_are_u_relatedto_politically_person_name);
                break;
            }

            case "tieWIWithdrawalChoice": {
                send_withdrawal_choice_name = String.valueOf(list.get(position).getName());
                send_withdrawal_choice_id = String.valueOf(list.get(position).getPK_ID());
                // Only the exact wording "Full withdrawal" hides both lumpsum sections. Any other
                // choice shows them.
                if (send_withdrawal_choice_name.equalsIgnoreCase("Full withdrawal")) {
                    llWIForLumpsum.setVisibility(View.GONE);
                    llWIForLumpsumSelections.setVisibility(View.GONE);
                } else {
                    llWIForLumpsum.setVisibility(View.VISIBLE);
                    llWIForLumpsumSelections.setVisibility(View.VISIBLE);
                }
                tieWIWithdrawalChoice.setText(send_withdrawal_choice_name);
                break;
            }
            case "tieWIAnnuityFrequency": {
                send_annuity_frequency_name = String.valueOf(list.get(position).getName());
                send_annuity_frequency_id = String.valueOf(list.get(position).getPK_ID());
                tieWIAnnuityFrequency.setText(send_annuity_frequency_name);
                break;
            }
            case "tieWIAddressProof": {
                send_address_proof_name = String.valueOf(list.get(position).getName());
                send_address_proof_id = String.valueOf(list.get(position).getPK_ID());
                tieWIAddressProof.setText(send_address_proof_name);
                break;
            }
            case "tieWIProofOfIdentity": {
                send_proof_of_identity_name = String.valueOf(list.get(position).getName());
                send_proof_of_identity_id = String.valueOf(list.get(position).getPK_ID());
                tieWIProofOfIdentity.setText(send_proof_of_identity_name);
                break;
            }
            case "tieWIAnnuityServiceProvider": {
                send_annuity_service_provider_name = String.valueOf(list.get(position).getName());
                send_annuity_service_provider_id = String.valueOf(list.get(position).getPK_ID());
                tieWIAnnuityServiceProvider.setText(send_annuity_service_provider_name);
                // A new provider drops the old scheme pick and its list before schemes are fetched
                // again, so a scheme of the previous provider cannot stay selected. ASPAmount is
                // passed as it stands.
                tieWIAnnuityServiceProviderScheme.setText("Select");
                send_annuity_service_provider_scheme_id = "";
                send_annuity_service_provider_scheme_name = "";
                annuityServiceProviderSchemeNameList.clear();
                getSchemeNamesByProvider(send_annuity_service_provider_id, "S", ASPAmount);
                break;
            }
            case "tieWIAnnuityServiceProviderScheme": {
                send_annuity_service_provider_scheme_name = String.valueOf(list.get(position).getName());
                send_annuity_service_provider_scheme_id = String.valueOf(list.get(position).getPK_ID());
                tieWIAnnuityServiceProviderScheme.setText(send_annuity_service_provider_scheme_name);
                break;
            }
            case "tvMySpinnerDialogOtherDocuments": {
                Constants.MULTI_SELECTION_NAME_IDS.size();
                break;
            }
        }
    }

    /**
     * Starts the resend-OTP countdown of lt milliseconds. regenFlag stays false until onFinish
     * sets it, so resending is blocked while the timer runs.
     */
    public void startTimer(long lt) {
        regenFlag = false;
        // Ticks every 1000 ms. The label shows whole seconds left, so 29500 ms remaining reads as
        // 29.
        Count = new CountDownTimer(lt, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvSMSResendOtp.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

            public void onFinish() {
                try {
                    tvSMSResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }
        }.start();
    }
}
