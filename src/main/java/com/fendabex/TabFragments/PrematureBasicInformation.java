/*
 * Runs one step of a withdrawal form: it shows a subscriber's corpus details, lets the user pick a
 * withdrawal choice, split the corpus between a lumpsum share and an annuity share, and choose
 * annuity options and identity documents, then hands the result on. Its inputs come from shared
 * static state in Constants: PREMATURE_GET_TOTAL_CORPUS_DETAILS supplies the figures and limits,
 * and GetExitWithdrawlDropdownValues supplies the fixed pick lists. Editing either percentage
 * mirrors the other so they total 100. Once both are filled, a valuation request runs, its ASP
 * amount loads the service provider list, and picking a provider loads that provider's schemes.
 * Picks from every list dialog come back through sendData, keyed by a source tag. Submitting
 * validates the picks, writes them into Constants.globalReqObject, and broadcasts a forward
 * intent; the back button broadcasts a back intent.
 */
package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.Util;
import com.fendabex.utility.Validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so that the list adapters in its dialogs can report a tap through
 * sendData; the fragment passes itself to them as itemSelected.
 */
public class PrematureBasicInformation extends Fragment implements ItemSelected {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Set in onViewCreated, so it is only valid between view creation and detachment; it is used
     * as the context for alerts, network checks and progress dialogs.
     */
    public FragmentActivity ctx;
    /**
     * Holds only the most recently built pick dialog, because each spinner click creates a new
     * one. sendData, Close and Proceed all act on whichever dialog this field points to.
     */
    public AlertDialog alertDialog;
    /**
     * Points to this fragment and is handed to every IdNameSelectedAdapter, so that adapter
     * callbacks arrive in sendData.
     */
    public PrematureBasicInformation itemSelected;
    public TextView tvPran, tvName, tvClaimID, tvTotalCorpus,tvLumpsumWithdrawal,tvLumpsumASP,tvDateOfNAV;
    public TextView tvMySpinnerDialogWithdrawalChoice, tvMySpinnerDialogAnnuityFrequency, tvMySpinnerDialogAnnuityServiceProviderName, tvMySpinnerDialogAnnuityServiceProviderSchemeName, tvMySpinnerDialogAddressProof, tvMySpinnerDialogProofOfIdentity, tvMySpinnerDialogOtherDocuments;
    public TableRow tblRowEtLumpsumShare,tblRowEtAnnuityPurchageShare,tblRowLumpsumHeadding,tblRowLumpsumValues,tblRowAnnuityFrequency,tblRowAnnuityServiceProvider,tblRowAnnuityServiceProviderScheem;
    /**
     * ASPAmount holds the Val_ASP figure from the last valuation and is passed to both provider
     * and scheme lookups. Sector is read from the corpus details and sent as Category on submit.
     */
    public String ASPAmount,Sector;
    public Button btnClear, btnAction;
    public EditText etLumpsumShare,etAnnuityPurchageShare;
    /**
     * These ids are what submit actually sends. Each is set in sendData when its list item is
     * picked, and the annuity ones are blanked again when the withdrawal choice is not Buy
     * Annuity.
     */
    private String send_withdrawal_choice_id, send_annuity_frequency_id, send_annuity_service_provider_id, send_annuity_service_provider_scheme_id, send_address_proof_id, send_proof_of_identity_id;
    private String send_withdrawal_choice_name, send_annuity_frequency_name, send_annuity_service_provider_name, send_annuity_service_provider_scheme_name, send_address_proof_name, send_proof_of_identity_name;
    /**
     * These lists are raw ArrayLists of IdNameSelectedModel. They are final, so they are cleared
     * and refilled in place rather than replaced, and the provider and scheme lists are emptied
     * whenever the share entries change.
     */
    public final ArrayList withdrawalChoiceList = new ArrayList();
    public final ArrayList annuityFrequencyList = new ArrayList();
    public final ArrayList annuityServiceProviderNameList = new ArrayList();
    public final ArrayList annuityServiceProviderSchemeNameList = new ArrayList();
    public final ArrayList addressProofList = new ArrayList();
    public final ArrayList proofOfIdentityList = new ArrayList();
    public final ArrayList otherDocumentsList = new ArrayList();
    private JsonObject reqObject;
    /**
     * Holds the raw TotalCorpus text, which is sent unchanged as TotalCorpus on submit.
     */
    public String stringMaxAmount;
    /**
     * All limits default to 0 until onViewCreated parses them. A limit left at 0 because its key
     * is missing rejects any positive share entry.
     */
    public double totalCorpusAmount=0.000,MaxAmount=0.000,LumpsumMax=0.000,AnnuityMax=0.000,enteredLumpsumShare=0.000,enteredAnnuity=0.000;
    /**
     * Re-entrancy guards for the two text watchers: while one field is writing the mirrored value
     * into the other, the other field's onTextChanged sees its partner's flag set and does
     * nothing.
     */
    public boolean etLumpsumShareEnter=false,etAnnuityPurchageShareEnter;

    /**
     * Rebuilt on each Proceed in the multi-select dialog as a numbered, comma and newline
     * separated list of picked document names for display.
     */
    public final StringBuilder otherDocumentNames = new StringBuilder();

    /**
     * Rebuilt alongside otherDocumentNames as a comma separated list of the picked ids; on submit
     * it is sent as OtherDocumentsName.
     */
    public final StringBuilder otherDocumentIds = new StringBuilder();

    public PrematureBasicInformation() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    // TODO: Rename and change types and number of parameters
    public static PrematureBasicInformation newInstance(String param1, String param2) {
        // The two strings are stored in the arguments Bundle, so the fragment manager restores
        // them when it recreates the fragment; onCreate reads them back.
        PrematureBasicInformation fragment = new PrematureBasicInformation();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor rather
        // than newInstance, so the fields stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_premature_basic_information, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything from here on assumes the Constants maps were filled before this screen
        // opened; this method only reads them.
        ctx=getActivity();
        itemSelected = this;

        Sector = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Sector");

        tvPran = view.findViewById(R.id.tvPran);
        tvName = view.findViewById(R.id.tvName);
        tvClaimID = view.findViewById(R.id.tvClaimID);
        tvTotalCorpus = view.findViewById(R.id.tvTotalCorpus);
        tvLumpsumWithdrawal = view.findViewById(R.id.tvLumpsumWithdrawal);
        tvLumpsumASP = view.findViewById(R.id.tvLumpsumASP);
        tvDateOfNAV = view.findViewById(R.id.tvDateOfNAV);

        // The PRAN label shows the logged-in user name, and the same value is sent as PRAN in both
        // requests.
        tvPran.setText(Constants.Login_Constants_userName);//set user name login
        tvName.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Name"));
        tvClaimID.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("ClaimId"));
        // Keys that are missing leave the double fields at 0 while the labels show nothing; a
        // present but non-numeric value makes Double.parseDouble throw NumberFormatException.
        stringMaxAmount=Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("TotalCorpus");
        if (stringMaxAmount != null) {
            totalCorpusAmount = Double.parseDouble(stringMaxAmount);
        }
        // The AnnuityMax key feeds AnnuityMax, which caps what the annuity field accepts.
        String strOlpsumMax = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("AnnuityMax");
        if (strOlpsumMax != null) {
            AnnuityMax = Double.parseDouble(strOlpsumMax);
        }

        // The LumpsumMax key feeds LumpsumMax, which caps the lumpsum share whether the user typed
        // it directly or it was derived as 100 minus the annuity share.
        String strAnnuityMax = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("LumpsumMax");
        if (strAnnuityMax != null) {
            LumpsumMax = Double.parseDouble(strAnnuityMax);
        }

        tvTotalCorpus.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("TotalCorpus"));

        tvMySpinnerDialogWithdrawalChoice = view.findViewById(R.id.tvMySpinnerDialogWithdrawalChoice);
        tvMySpinnerDialogAnnuityFrequency = view.findViewById(R.id.tvMySpinnerDialogAnnuityFrequency);
        tvMySpinnerDialogAnnuityServiceProviderName = view.findViewById(R.id.tvMySpinnerDialogAnnuityServiceProviderName);
        tvMySpinnerDialogAnnuityServiceProviderSchemeName = view.findViewById(R.id.tvMySpinnerDialogAnnuityServiceProviderSchemeName);
        tvMySpinnerDialogAddressProof = view.findViewById(R.id.tvMySpinnerDialogAddressProof);
        tvMySpinnerDialogProofOfIdentity = view.findViewById(R.id.tvMySpinnerDialogProofOfIdentity);
        tvMySpinnerDialogOtherDocuments = view.findViewById(R.id.tvMySpinnerDialogOtherDocuments);
        tblRowEtLumpsumShare = view.findViewById(R.id.tblRowEtLumpsumShare);
        tblRowEtAnnuityPurchageShare = view.findViewById(R.id.tblRowEtAnnuityPurchageShare);
        tblRowLumpsumHeadding = view.findViewById(R.id.tblRowLumpsumHeadding);
        tblRowLumpsumValues = view.findViewById(R.id.tblRowLumpsumValues);
        tblRowAnnuityFrequency = view.findViewById(R.id.tblRowAnnuityFrequency);
        tblRowAnnuityServiceProvider = view.findViewById(R.id.tblRowAnnuityServiceProvider);
        tblRowAnnuityServiceProviderScheem = view.findViewById(R.id.tblRowAnnuityServiceProviderScheem);
        etLumpsumShare = view.findViewById(R.id.etLumpsumShare);
        // Both share fields get the same input filter from Validator, so they accept the same kind
        // of text.
        etLumpsumShare.setFilters(Validator.getNumberAndMaxThreeFilter());

        etAnnuityPurchageShare = view.findViewById(R.id.etAnnuityPurchageShare);
        etAnnuityPurchageShare.setFilters(Validator.getNumberAndMaxThreeFilter());

        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnAction = (Button) view.findViewById(R.id.btnAction);
        // Clear does not reset this form; it sends the back broadcast through onBackClicked.
        btnClear.setOnClickListener(v -> onBackClicked(v)); // set onclick listener on btnClear
        btnAction.setOnClickListener(v -> onSubmitClicked(v)); // set onclick listener on btnAction

        // Unlike the other figures, MaxAmount is parsed without a null check, so the map must hold
        // a numeric MaxAmount entry. Otherwise Double.parseDouble throws while the view is being
        // set up.
        MaxAmount=Double.parseDouble(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("MaxAmount"));

        // The lists are instance fields that survive a view being destroyed and recreated, so they
        // are emptied before refilling to avoid duplicate entries each time onViewCreated runs.
        withdrawalChoiceList.clear();
        annuityFrequencyList.clear();
        annuityServiceProviderNameList.clear();
        annuityServiceProviderSchemeNameList.clear();
        addressProofList.clear();
        proofOfIdentityList.clear();
        otherDocumentsList.clear();

        //Start of withdrawal choice
        try {

            JSONArray WithdrawlChoices = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstWithdrawlChoices");

            if (WithdrawlChoices.length() > 0) {
                for (int i = 0; i < WithdrawlChoices.length(); i++) {
                    JSONObject obj_WithdrawlChoices = WithdrawlChoices.getJSONObject(i);
                    IdNameSelectedModel withdrawal = new IdNameSelectedModel();
                    withdrawal.setPK_ID(obj_WithdrawlChoices.getString("Pk_Id"));
                    withdrawal.setName(obj_WithdrawlChoices.getString("Name"));

                    withdrawalChoiceList.add(withdrawal);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Start of annuity frequency
        try {

            // Feeds the frequency picker; the chosen id is sent as AnnuityFrequencyName and is
            // required only on the Buy Annuity path.
            JSONArray AnnuityFrequencys = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstAnnuityFrequencies");

            if (AnnuityFrequencys.length() > 0) {
                for (int i = 0; i < AnnuityFrequencys.length(); i++) {
                    JSONObject obj_AnnuityFrequencys = AnnuityFrequencys.getJSONObject(i);
                    IdNameSelectedModel frquency = new IdNameSelectedModel();
                    frquency.setPK_ID(obj_AnnuityFrequencys.getString("Pk_Id"));
                    frquency.setName(obj_AnnuityFrequencys.getString("Name"));

                    annuityFrequencyList.add(frquency);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Start of address Proof
        try {

            // Feeds the address proof picker; the chosen id is sent as AddressProofName, and a
            // pick is required on every submit.
            JSONArray AddressProofs = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstAddressProofs");

            if (AddressProofs.length() > 0) {
                for (int i = 0; i < AddressProofs.length(); i++) {
                    JSONObject obj_AddressProofs = AddressProofs.getJSONObject(i);
                    IdNameSelectedModel address = new IdNameSelectedModel();
                    address.setPK_ID(obj_AddressProofs.getString("Pk_Id"));
                    address.setName(obj_AddressProofs.getString("Name"));

                    addressProofList.add(address);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Start of Proof of identity
        try {

            // Feeds the identity proof picker; the chosen id is sent as IdentityProofName, and a
            // pick is required on every submit.
            JSONArray ProofOfIdentitys = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstIdentityProofs");

            if (ProofOfIdentitys.length() > 0) {
                for (int i = 0; i < ProofOfIdentitys.length(); i++) {
                    JSONObject obj_ProofOfIdentitys = ProofOfIdentitys.getJSONObject(i);
                    IdNameSelectedModel propfOfIdentity = new IdNameSelectedModel();
                    propfOfIdentity.setPK_ID(obj_ProofOfIdentitys.getString("Pk_Id"));
                    propfOfIdentity.setName(obj_ProofOfIdentitys.getString("Name"));

                    proofOfIdentityList.add(propfOfIdentity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Start of other identity Proofs
        try {

            // Feeds the other documents picker, the only list opened in multi-select mode.
            JSONArray OtherIdentityProofs = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstOtherIdentityProofs");

            if (OtherIdentityProofs.length() > 0) {
                for (int i = 0; i < OtherIdentityProofs.length(); i++) {
                    JSONObject obj_OtherIdentityProofs = OtherIdentityProofs.getJSONObject(i);
                    IdNameSelectedModel otherDocuments = new IdNameSelectedModel();
                    otherDocuments.setPK_ID(obj_OtherIdentityProofs.getString("Pk_Id"));
                    otherDocuments.setName(obj_OtherIdentityProofs.getString("Name"));

                    otherDocumentsList.add(otherDocuments);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Each label opens its own list in a pick dialog; the source string each handler passes
        // tells sendData which label and id to update.
        tvMySpinnerDialogWithdrawalChoice.setOnClickListener(v -> onWithdrawalChoiceClicked(v));
        tvMySpinnerDialogAnnuityFrequency.setOnClickListener(v -> onAnnuityFrequencyClicked(v));
        tvMySpinnerDialogAnnuityServiceProviderName.setOnClickListener(v -> onAnnuityServiceProviderClicked(v));
        tvMySpinnerDialogAnnuityServiceProviderSchemeName.setOnClickListener(v -> onAnnuityServiceProviderSchemeClicked(v));
        tvMySpinnerDialogAddressProof.setOnClickListener(v -> onAddressProofClicked(v));
        tvMySpinnerDialogProofOfIdentity.setOnClickListener(v -> onProofOfIdentityClicked(v));
        tvMySpinnerDialogOtherDocuments.setOnClickListener(v -> onOtherDocumentsClicked(v));

        // Typing a lumpsum share fills the annuity share as 100 minus it. For example, with
        // LumpsumMax 60, typing 40 writes 60 into the annuity field. Typing 70 instead clears both
        // fields, the valuation labels and the provider and scheme lists, then shows an alert.
        etLumpsumShare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The guard skips this whole body while the annuity watcher is writing into this
                // field, so a mirrored value is not mirrored back.
                if (!etAnnuityPurchageShareEnter) {
                    etLumpsumShareEnter = true;
                    String strEtLumpsumShare = etLumpsumShare.getText().toString().trim();
                    if (strEtLumpsumShare.length() > 0) {
                        enteredLumpsumShare = Double.parseDouble(strEtLumpsumShare);
                        if (enteredLumpsumShare<=LumpsumMax) {
                            // The (int) cast truncates, so 33.5 gives 100 minus 33.5 equals 66.5,
                            // which is written as 66.
                            etAnnuityPurchageShare.setText(String.valueOf((int)(100-enteredLumpsumShare)));
                        } else {
                            etAnnuityPurchageShare.setText("");

                            etLumpsumShare.setText("");
                            //Clear valulation values
                            tvLumpsumWithdrawal.setText("");
                            tvLumpsumASP.setText("");
                            tvDateOfNAV.setText("");
                            annuityServiceProviderNameList.clear();
                            annuityServiceProviderSchemeNameList.clear();

                            UIModules.showAlert(ctx, "Value should be less than " + (int) LumpsumMax);
                        }
                    } else {
                        // An emptied lumpsum field empties the annuity field too, and drops any
                        // valuation and provider lists derived from the old split.
                        etAnnuityPurchageShare.setText("");

                        //Clear valulation values
                        tvLumpsumWithdrawal.setText("");
                        tvLumpsumASP.setText("");
                        tvDateOfNAV.setText("");

                        annuityServiceProviderNameList.clear();
                        annuityServiceProviderSchemeNameList.clear();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The guard is released here, after the mirrored write into the annuity field has
                // finished its own watcher calls.
                etLumpsumShareEnter=false;
                String strEtLumpsumShare = etLumpsumShare.getText().toString().trim();
                String strEtAnnuityPurchageShare = etAnnuityPurchageShare.getText().toString().trim();
                // A valuation is requested only when both fields hold text. The 100 ms delay runs
                // it after the current edit completes, and getValuationResults checks both fields
                // again when it runs.
                if ((strEtLumpsumShare.length()>0) && (strEtAnnuityPurchageShare.length()>0)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getValuationResults();
                        }
                    }, 100);
                }
            }
        });

        // The reverse mirror: the annuity entry fills lumpsum as 100 minus it, but only once the
        // annuity text is at least two characters long. It rejects an annuity above AnnuityMax,
        // and it rejects a derived lumpsum above LumpsumMax.
        etAnnuityPurchageShare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!etLumpsumShareEnter) {
                    etAnnuityPurchageShareEnter = true;
                    String strEtAnnuityPurchageShare = etAnnuityPurchageShare.getText().toString().trim();
                    if (strEtAnnuityPurchageShare.length()>0) {
                        enteredAnnuity=  Double.parseDouble(strEtAnnuityPurchageShare);
                        if (enteredAnnuity<=AnnuityMax) {
                            // The derived lumpsum is truncated to a whole number before it is
                            // compared with LumpsumMax, matching the text that would be written.
                            enteredLumpsumShare = Double.parseDouble(String.valueOf((int)(100-enteredAnnuity)));
                            // A single character is not mirrored yet. For example, typing 4 on the
                            // way to 40 would otherwise write 96 into the lumpsum field, which
                            // could exceed LumpsumMax. This return also skips the list clearing
                            // below.
                            if (strEtAnnuityPurchageShare.length() < 2) {
                                return;
                            }
                            // For example, with LumpsumMax 60, an annuity share of 40 gives
                            // lumpsum 60, which is accepted and written. An annuity share of 30
                            // gives 70, which falls into the alert branch. An accepted write
                            // returns early, so the provider lists are not cleared here.
                            if (enteredLumpsumShare<=LumpsumMax) {
                                etLumpsumShare.setText(String.valueOf((int)(100-enteredAnnuity)));
                                return;
                            } else {
                                // The out-of-range lumpsum is shown as an alert but not written,
                                // so the lumpsum field keeps its old text while the valuation
                                // labels are blanked.
                                UIModules.showAlert(ctx, "Value of Lumsum should be less than " + (int) LumpsumMax);
                                //Clear valulation values
                                tvLumpsumWithdrawal.setText("");
                                tvLumpsumASP.setText("");
                                tvDateOfNAV.setText("");
                            }
                        } else {
                            // Over AnnuityMax, both fields, the valuation labels and both provider
                            // lists are cleared, and the method returns before the shared clearing
                            // below.
                            etAnnuityPurchageShare.setText("");

                            etLumpsumShare.setText("");
                            //Clear valulation values
                            tvLumpsumWithdrawal.setText("");
                            tvLumpsumASP.setText("");
                            tvDateOfNAV.setText("");
                            annuityServiceProviderNameList.clear();
                            annuityServiceProviderSchemeNameList.clear();

                            UIModules.showAlert(ctx, "Value should be less than " + (int) AnnuityMax);
                            return;
                        }
                    } else {
                        etLumpsumShare.setText("");

                        //Clear valulation values
                        tvLumpsumWithdrawal.setText("");
                        tvLumpsumASP.setText("");
                        tvDateOfNAV.setText("");

                        annuityServiceProviderNameList.clear();
                        annuityServiceProviderSchemeNameList.clear();
                    }

                    // Reached after an emptied annuity field or a rejected derived lumpsum; both
                    // paths drop provider and scheme lists that no longer match the split.
                    annuityServiceProviderNameList.clear();
                    annuityServiceProviderSchemeNameList.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Releases this watcher's guard and, like the lumpsum watcher, schedules a delayed
                // valuation when both fields are filled.
                etAnnuityPurchageShareEnter=false;
                String strEtLumpsumShare = etLumpsumShare.getText().toString().trim();
                String strEtAnnuityPurchageShare = etAnnuityPurchageShare.getText().toString().trim();
                if ((strEtLumpsumShare.length()>0) && (strEtAnnuityPurchageShare.length()>0)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getValuationResults();
                        }
                    }, 100);
                }
            }
        });

        // Both share fields pass through Util.disableCopyPaste as well as the input filter set
        // earlier.
        Util.disableCopyPaste(etLumpsumShare);
        Util.disableCopyPaste(etAnnuityPurchageShare);

    }

    /**
     * Blanks the previous valuation and, if both shares are still present after the delay, posts
     * the split to the valuation endpoint. The response fills the lumpsum amount, the ASP amount
     * and the NAV date, and then starts the provider list lookup with that ASP amount.
     */
    private void getValuationResults() {
        tvLumpsumWithdrawal.setText("");
        tvLumpsumASP.setText("");
        tvDateOfNAV.setText("");
        String strEtLumpsumShare = etLumpsumShare.getText().toString().trim();
        String strEtAnnuityPurchageShare = etAnnuityPurchageShare.getText().toString().trim();

        // When Globals.iO(ctx) is false, the user gets the no-network alert and no request is
        // made.
        if (Globals.iO(ctx)) {
            if ((strEtLumpsumShare.length() != 0 ) && (strEtAnnuityPurchageShare.length() != 0)) {
                reqObject = new JsonObject();
                try {
                    reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                    reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                    reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                    // TotalCorpus is taken from the label, which holds the same TotalCorpus text
                    // set in onViewCreated.
                    reqObject.addProperty("TotalCorpus", tvTotalCorpus.getText().toString().trim());
                    reqObject.addProperty("SubscriberCountry", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberCountry"));
                    reqObject.addProperty("AnnuitySharePercent", strEtAnnuityPurchageShare);
                    reqObject.addProperty("LumpsumPercent", strEtLumpsumShare);

                    reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                    // The access token is sent in the Authorization-style argument with a bearer
                    // prefix, and the call is enqueued, so the response arrives in a callback
                    // rather than here.
                    Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getValuationResults(reqObject, "bearer " + Constants.Login_Constants_access_token);
                    call.enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            // error responses carry no body
                            if (response.body() == null) {
                                return;
                            }
                            // A fragment that has already left its screen has nowhere to show the
                            // result.
                            if (!isAdded()) {
                                return;
                            }
                            try {
                                // The Gson body is turned back into text and parsed with org.json.
                                // A missing Val_ key throws JSONException part way through,
                                // leaving the labels set so far in place and skipping the provider
                                // lookup.
                                JSONObject obj_valuation = new JSONObject(response.body().toString());

                                tvLumpsumWithdrawal.setText(obj_valuation.getString("Val_Lumpsum"));
                                ASPAmount=obj_valuation.getString("Val_ASP");
                                tvLumpsumASP.setText(ASPAmount);
                                tvDateOfNAV.setText(obj_valuation.getString("Val_NavDate"));

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The provider lookup passes "00" and flag A, so the same
                                        // endpoint returns service providers keyed by the ASP
                                        // amount. The later scheme lookup passes a provider id and
                                        // flag S instead.
                                        getSchemeNamesByProvider("00", "A", ASPAmount);
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed valuation call leaves the labels blank from the start of this
                        // method and ASPAmount at its previous value.
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                        }

                    });

                    call.request().toString();
                } catch (JsonIOException e) {
                }
            }

        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Calls the same endpoint for two lists, chosen by flag: A refills
     * annuityServiceProviderNameList, and S refills annuityServiceProviderSchemeNameList. The
     * first argument is the provider id for schemes, or "00" for providers. Nothing happens when
     * the ASP amount is empty.
     */
    private void getSchemeNamesByProvider(String schemeName, String flag, String ASP) {

        // The ASP amount must be non-null here; it is set by the valuation response before any
        // provider can be picked.
        if (ASP.length()>0){
            if (Globals.iO(ctx)) {
                Dialog dialog = Globals.createProgressDialog(ctx);
                dialog.show();
                try {
                    Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNamesByProvider(schemeName, ASP, Constants.Login_Constants_userName, flag, "bearer " + Constants.Login_Constants_access_token);
                    call.enqueue(new Callback<JsonArray>() {

                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            try {

                                JSONArray SchemeNamesByProvider = new JSONArray(response.body().toString());

                                // An empty response array leaves the target list as it was. The S
                                // path clears the scheme list beforehand in sendData, so the
                                // scheme picker then has no items to show.
                                if (SchemeNamesByProvider.length() > 0) {
                                    if (flag.equalsIgnoreCase("A")) {
                                        annuityServiceProviderNameList.clear();

                                        for (int i = 0; i < SchemeNamesByProvider.length(); i++) {
                                            JSONObject obj_SchemeNamesByProvider = SchemeNamesByProvider.getJSONObject(i);
                                            IdNameSelectedModel annuityServiceProviderNamelist = new IdNameSelectedModel();
                                            annuityServiceProviderNamelist.setPK_ID(obj_SchemeNamesByProvider.getString("Pk_Id"));
                                            annuityServiceProviderNamelist.setName(obj_SchemeNamesByProvider.getString("Name"));

                                            // Each insert index equals the current size of the
                                            // just-cleared list, so add(i, x) appends entries in
                                            // response order.
                                            annuityServiceProviderNameList.add(i, annuityServiceProviderNamelist);
                                        }
                                    }

                                    if (flag.equalsIgnoreCase("S")) {
                                        annuityServiceProviderSchemeNameList.clear();

                                        for (int i = 0; i < SchemeNamesByProvider.length(); i++) {
                                            JSONObject obj_SchemeNamesByProvider = SchemeNamesByProvider.getJSONObject(i);
                                            IdNameSelectedModel annuityServiceProviderSchemeNamelist = new IdNameSelectedModel();
                                            annuityServiceProviderSchemeNamelist.setPK_ID(obj_SchemeNamesByProvider.getString("Pk_Id"));
                                            annuityServiceProviderSchemeNamelist.setName(obj_SchemeNamesByProvider.getString("Name"));

                                            annuityServiceProviderSchemeNameList.add(i, annuityServiceProviderSchemeNamelist);
                                        }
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

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    call.request().toString();
                } catch (JsonIOException e) {
                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
        }
    }

    /**
     * Validates in a fixed order: withdrawal choice first, then the annuity picks (only for Buy
     * Annuity), then identity proof and address proof. It stops at the first label still reading
     * Select, then writes every field into the shared Constants.globalReqObject and broadcasts a
     * forward step.
     */
    private void onSubmitClicked(View v) {
        String strtvMySpinnerDialogWithdrawalChoice=tvMySpinnerDialogWithdrawalChoice.getText().toString().trim();
        String strtvMySpinnerDialogAnnuityServiceProviderName=tvMySpinnerDialogAnnuityServiceProviderName.getText().toString().trim();
        String strtvMySpinnerDialogAnnuityServiceProviderSchemeName=tvMySpinnerDialogAnnuityServiceProviderSchemeName.getText().toString().trim();
        String strtvMySpinnerDialogAnnuityFrequency=tvMySpinnerDialogAnnuityFrequency.getText().toString().trim();
        String strtvMySpinnerDialogProofOfIdentity=tvMySpinnerDialogProofOfIdentity.getText().toString().trim();
        String strtvMySpinnerDialogAddressProof=tvMySpinnerDialogAddressProof.getText().toString().trim();

        String strtvMySpinnerDialogDateOfNav="";
        String strtvMySpinnerDialogLumpsumWithdrawal="";
        String strtvMySpinnerDialogASP="";
        String strAnnuityShare = "";
        String strLumpsumShare = "";

        String strClaimID=tvClaimID.getText().toString().trim();
        // Labels are compared as text, so a label reading Select in any letter case means nothing
        // was picked.
        if (strtvMySpinnerDialogWithdrawalChoice.equalsIgnoreCase("Select")){
            UIModules.showAlert(ctx,"Please Select Withdrawal Choice");
            return;
        }else {
            // Only the choice named Buy Annuity carries the typed shares and the valuation
            // figures. Every other choice is sent as 0 percent annuity and 100 percent lumpsum,
            // with the whole corpus as the lumpsum amount.
            if (strtvMySpinnerDialogWithdrawalChoice.equalsIgnoreCase("Buy Annuity")){

                if (strtvMySpinnerDialogAnnuityServiceProviderName.equalsIgnoreCase("Select")){
                    UIModules.showAlert(ctx,"Please Select Annuity Service Provider Name");
                    return;
                } else {
                    if (strtvMySpinnerDialogAnnuityServiceProviderSchemeName.equalsIgnoreCase("Select")){
                        UIModules.showAlert(ctx,"Please Select Annuity Service Provider Scheme Name");
                        return;
                    } else {
                        if (strtvMySpinnerDialogAnnuityFrequency.equalsIgnoreCase("Select")){
                            UIModules.showAlert(ctx,"Please Select Annuity Service Provider Scheme Name");
                            return;
                        } else {
                            strAnnuityShare = etAnnuityPurchageShare.getText().toString().trim();
                            strLumpsumShare = etLumpsumShare.getText().toString().trim();
                            strtvMySpinnerDialogDateOfNav=tvDateOfNAV.getText().toString().trim();
                            strtvMySpinnerDialogLumpsumWithdrawal=tvLumpsumWithdrawal.getText().toString().trim();
                            strtvMySpinnerDialogASP=tvLumpsumASP.getText().toString().trim();
                        }
                    }
                }

            } else {
                strAnnuityShare = "0";
                strLumpsumShare = "100";
                strtvMySpinnerDialogLumpsumWithdrawal=tvTotalCorpus.getText().toString().trim();
                strtvMySpinnerDialogASP="0";

                // The annuity ids and labels are reset before the identity and address checks run,
                // so they stay reset even if submit then stops at one of those checks.
                send_annuity_frequency_id = "";
                send_annuity_service_provider_id = "";
                send_annuity_service_provider_scheme_id = "";

                tvMySpinnerDialogAnnuityFrequency.setText("Select");
                tvMySpinnerDialogAnnuityServiceProviderName.setText("Select");
                tvMySpinnerDialogAnnuityServiceProviderSchemeName.setText("Select");
            }
        }

        if (strtvMySpinnerDialogProofOfIdentity.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx,"Please Select Proof of Identity");
            return;
        } else {
            if (strtvMySpinnerDialogAddressProof.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx,"Please Select Address Proof (POA)");
                return;
            }
        }

        // JsonObject.addProperty replaces an existing member of the same name, so submitting again
        // overwrites the earlier values in the shared request object.
        Constants.globalReqObject.addProperty("PRAN", Constants.Login_Constants_userName);
        Constants.globalReqObject.addProperty("ExitWithdrawalType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);

        Constants.globalReqObject.addProperty("Category", Sector);
        Constants.globalReqObject.addProperty("TotalCorpus", stringMaxAmount);
        // These properties end in Name but carry the selected Pk_Id values kept in the send_
        // fields, not the display names.
        Constants.globalReqObject.addProperty("WithdrawlChoiceName", send_withdrawal_choice_id);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderName", send_annuity_service_provider_id);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderSchemeName", send_annuity_service_provider_scheme_id);
        Constants.globalReqObject.addProperty("AnnuityFrequencyName", send_annuity_frequency_id);
        Constants.globalReqObject.addProperty("IdentityProofName", send_proof_of_identity_id);
        Constants.globalReqObject.addProperty("AddressProofName", send_address_proof_id);

        Constants.globalReqObject.addProperty("ClaimId", strClaimID);
        Constants.globalReqObject.addProperty("SubscriberCountry", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberCountry"));
        Constants.globalReqObject.addProperty("SubscriberState", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberState"));
        Constants.globalReqObject.addProperty("AnnuitySharePercent", strAnnuityShare);
        Constants.globalReqObject.addProperty("LumpsumPercent", strLumpsumShare);

        Constants.globalReqObject.addProperty("Val_NavDate", strtvMySpinnerDialogDateOfNav);
        Constants.globalReqObject.addProperty("Val_Lumpsum", strtvMySpinnerDialogLumpsumWithdrawal);
        Constants.globalReqObject.addProperty("Val_ASP", strtvMySpinnerDialogASP);
        // otherDocumentIds holds the comma separated ids from the last Proceed, or is empty if
        // other documents were never confirmed.
        Constants.globalReqObject.addProperty("OtherDocumentsName", String.valueOf(otherDocumentIds));

        Constants.globalReqObject.toString();

        // The step ends with a broadcast whose action is data_one, carrying data basic_information
        // and button_type forward; whatever receives that action moves the flow on.
        Intent decIntent = new Intent("data_one");
        decIntent.putExtra("button_type", "forward");
        decIntent.putExtra("data", "basic_information");
        getActivity().sendBroadcast(decIntent);

    }

    /**
     * Builds a new list dialog each call and stores it in alertDialog. The adapter reports taps
     * through itemSelected with the given source tag. multiSelection 1 shows the Close and Proceed
     * buttons for the multi-select case. The dialog cannot be dismissed with back, and it is shown
     * only when the list has entries, so tapping a provider label before any valuation shows
     * nothing.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> myNameIdList, String source, String title, int multiSelection) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        //have inflater for the same activity
        LayoutInflater inflater = getLayoutInflater();
        //create and inflate a view for the new dialog
        View dialogView = inflater.inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTitleAlert = (TextView) dialogView.findViewById(R.id.tv_title_alert);
        LinearLayout llButtonActions = (LinearLayout) dialogView.findViewById(R.id.llButtonActions);
        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        Button btnProceed = (Button) dialogView.findViewById(R.id.btnProceed);

        tvTitleAlert.setText(title);

        //find recycle view in dialog - need to declare like this
        RecyclerView rv = (RecyclerView) dialogView.findViewById(R.id.rcv_alert);
        //set layout manager for the view
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        //set the custom adapter to the view - this adapter model needs to change for specific requirements
        rv.setAdapter(new IdNameSelectedAdapter(myNameIdList, getActivity(), source, itemSelected, multiSelection));

        // In single-select mode there are no buttons, so the dialog closes only when sendData
        // cancels it after a tap.
        if (multiSelection == 1) {
            llButtonActions.setVisibility(View.VISIBLE);
        } else {
            llButtonActions.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener((view) -> {
            onDialogCancelClicked(view);
        });

        btnProceed.setOnClickListener((view) -> {
            onDialogProceedClicked(view);
        });

        //set the inflated view into alert dialog
        alertDialogBuilder.setView(dialogView).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        //disable back press event
        alertDialogBuilder.setCancelable(false);

        //get an alert dialog object from builder
        alertDialog = alertDialogBuilder.create();

        //show dialog box only if the list size > 0 otherwise it dont show and list of empty shows
        if (myNameIdList.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Turns the names and ids in Constants.MULTI_SELECTION_NAME_IDS into the two display and
     * submit strings. For example, keys X and Y with ids 3 and 7 give the names text "1 X,\n2 Y"
     * and the ids text "3, 7". Nothing is changed when the map is empty except an alert.
     */
    private void onDialogProceedClicked(View view) {
        int selectedValue = Constants.MULTI_SELECTION_NAME_IDS.size();
        int index_value = 0;

        // Both builders are reset first, so each Proceed replaces rather than extends the earlier
        // selection.
        otherDocumentNames.setLength(0);
        otherDocumentIds.setLength(0);

        if (Constants.MULTI_SELECTION_NAME_IDS.size() > 0) {
            for (Object key : Constants.MULTI_SELECTION_NAME_IDS.keySet()) {
                index_value = index_value + 1;
                String value = key.toString();
                String id_value = Constants.MULTI_SELECTION_NAME_IDS.get(key).toString();

                System.out.println(value + " " + id_value);

                // The last entry gets no separator; every other entry gets a separator after it.
                // The order follows the map's key iteration order.
                if(index_value == Constants.MULTI_SELECTION_NAME_IDS.size())
                {
                    otherDocumentNames.append(String.valueOf(index_value)+" "+value);
                    id_value = id_value+"";
                }
                else {
                    otherDocumentNames.append(String.valueOf(index_value) + " " + value + ",\n");
                    id_value = id_value + ", ";
                }

                otherDocumentIds.append(id_value);

            }

            tvMySpinnerDialogOtherDocuments.setText(otherDocumentNames.toString());

            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
        } else {
            UIModules.showAlert(ctx, "Please select at least one");
        }
    }

    /**
     * Closes the multi-select dialog without touching the earlier selection text, although
     * MULTI_SELECTION_NAME_IDS was already cleared when the dialog opened.
     */
    private void onDialogCancelClicked(View view) {
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Sends the same data_one broadcast as submit, but with button_type back and without writing
     * anything to globalReqObject.
     */
    private void onBackClicked(View v ) {
        Intent decIntent=new Intent("data_one");
        decIntent.putExtra("data", "basic_information");
        decIntent.putExtra("button_type", "back");
        getActivity().sendBroadcast(decIntent);
    }

    /**
     * All six single-select openers follow the same pattern: a source tag that sendData switches
     * on, a title from string resources, and selection 0 for single pick.
     */
    private void onWithdrawalChoiceClicked(View v) {
        String source = "tvMySpinnerDialogWithdrawalChoice";
        String title = getActivity().getResources().getString(R.string.withdrawal_choice);
        int selection = 0;
        createAlertDialogForSpinnerItem(withdrawalChoiceList, source, title, selection);
    }

    private void onAnnuityFrequencyClicked(View v) {
        String source = "tvMySpinnerDialogAnnuityFrequency";
        String title = getActivity().getResources().getString(R.string.annuity_frequency);
        int selection = 0;
        createAlertDialogForSpinnerItem(annuityFrequencyList, source, title, selection);
    }

    /**
     * This list is empty until a valuation response has loaded providers, and it is emptied again
     * whenever the shares change.
     */
    private void onAnnuityServiceProviderClicked(View v) {
        String source = "tvMySpinnerDialogAnnuityServiceProviderName";
        String title = getActivity().getResources().getString(R.string.annuity_service_provider_name);
        int selection = 0;
        createAlertDialogForSpinnerItem(annuityServiceProviderNameList, source, title, selection);
    }

    /**
     * This list is empty until a provider is picked and its schemes have loaded.
     */
    private void onAnnuityServiceProviderSchemeClicked(View v) {
        String source = "tvMySpinnerDialogAnnuityServiceProviderSchemeName";
        String title = getActivity().getResources().getString(R.string.annuity_service_provider_scheme_name);
        int selection = 0;
        createAlertDialogForSpinnerItem(annuityServiceProviderSchemeNameList, source, title, selection);
    }

    private void onAddressProofClicked(View v) {
        String source = "tvMySpinnerDialogAddressProof";
        String title = getActivity().getResources().getString(R.string.address_proof);
        int selection = 0;
        createAlertDialogForSpinnerItem(addressProofList, source, title, selection);
    }

    private void onProofOfIdentityClicked(View v) {
        String source = "tvMySpinnerDialogProofOfIdentity";
        String title = getActivity().getResources().getString(R.string.proof_of_identity);
        int selection = 0;
        createAlertDialogForSpinnerItem(proofOfIdentityList, source, title, selection);
    }

    /**
     * The only multi-select list; selection 1 shows the Proceed and Close buttons.
     */
    private void onOtherDocumentsClicked(View v) {
        String source = "tvMySpinnerDialogOtherDocuments";
        String title = getActivity().getResources().getString(R.string.other_documents);
        int selection = 1;

        //clear map value and go check
        Constants.MULTI_SELECTION_NAME_IDS.clear();

        createAlertDialogForSpinnerItem(otherDocumentsList, source, title, selection);
    }

    /**
     * Callback from IdNameSelectedAdapter for a tap at ind_position in myArrData. It closes the
     * current dialog, then stores the picked id and name for the list named by source and updates
     * that label.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> myArrData, int ind_position, String source) {
        // alertDialog is null until the first pick dialog has been built.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (source) {
            case "tvMySpinnerDialogWithdrawalChoice":
                send_withdrawal_choice_id = String.valueOf(myArrData.get(ind_position).getPK_ID());
                send_withdrawal_choice_name = String.valueOf(myArrData.get(ind_position).getName());

                // For example, with a total corpus of 600000 and a MaxAmount of 500000, picking
                // Full withdrawal reopens the same choice dialog and shows an alert, and the label
                // is not changed.
                if (totalCorpusAmount>MaxAmount){
                    if (send_withdrawal_choice_name.equalsIgnoreCase("Full withdrawal")) {
                        if (withdrawalChoiceList.size() > 0) {
                            alertDialog.show();
                        }
                        UIModules.showAlert(ctx,"Not able do Full withdrawal");
                        return;
                    }
                }

                // Full withdrawal hides every share, valuation and annuity row; any other choice
                // shows them all again.
                if (send_withdrawal_choice_name.equalsIgnoreCase("Full withdrawal")){
                    tblRowEtLumpsumShare.setVisibility(View.GONE);
                    tblRowEtAnnuityPurchageShare.setVisibility(View.GONE);
                    tblRowLumpsumHeadding.setVisibility(View.GONE);
                    tblRowLumpsumValues.setVisibility(View.GONE);
                    tblRowAnnuityFrequency.setVisibility(View.GONE);
                    tblRowAnnuityServiceProvider.setVisibility(View.GONE);
                    tblRowAnnuityServiceProviderScheem.setVisibility(View.GONE);
                }
                else
                {
                    tblRowEtLumpsumShare.setVisibility(View.VISIBLE);
                    tblRowEtAnnuityPurchageShare.setVisibility(View.VISIBLE);
                    tblRowLumpsumHeadding.setVisibility(View.VISIBLE);
                    tblRowLumpsumValues.setVisibility(View.VISIBLE);
                    tblRowAnnuityFrequency.setVisibility(View.VISIBLE);
                    tblRowAnnuityServiceProvider.setVisibility(View.VISIBLE);
                    tblRowAnnuityServiceProviderScheem.setVisibility(View.VISIBLE);
                }

                tvMySpinnerDialogWithdrawalChoice.setText(send_withdrawal_choice_name);
                break;
            case "tvMySpinnerDialogAnnuityFrequency":
                send_annuity_frequency_id = String.valueOf(myArrData.get(ind_position).getPK_ID());
                send_annuity_frequency_name = String.valueOf(myArrData.get(ind_position).getName());
                tvMySpinnerDialogAnnuityFrequency.setText(send_annuity_frequency_name);
                break;
            // A new provider invalidates the old scheme pick, so the scheme label, ids and list
            // are reset before the schemes for the new provider id are requested with flag S.
            case "tvMySpinnerDialogAnnuityServiceProviderName":
                send_annuity_service_provider_id = String.valueOf(myArrData.get(ind_position).getPK_ID());
                send_annuity_service_provider_name = String.valueOf(myArrData.get(ind_position).getName());
                tvMySpinnerDialogAnnuityServiceProviderName.setText(send_annuity_service_provider_name);
                tvMySpinnerDialogAnnuityServiceProviderSchemeName.setText("Select");
                send_annuity_service_provider_scheme_id="";
                send_annuity_service_provider_scheme_name="";

                annuityServiceProviderSchemeNameList.clear();

                getSchemeNamesByProvider(send_annuity_service_provider_id, "S", ASPAmount);
                break;
            case "tvMySpinnerDialogAnnuityServiceProviderSchemeName":
                send_annuity_service_provider_scheme_id = String.valueOf(myArrData.get(ind_position).getPK_ID());
                send_annuity_service_provider_scheme_name = String.valueOf(myArrData.get(ind_position).getName());
                tvMySpinnerDialogAnnuityServiceProviderSchemeName.setText(send_annuity_service_provider_scheme_name);
                break;
            case "tvMySpinnerDialogAddressProof":
                send_address_proof_id = String.valueOf(myArrData.get(ind_position).getPK_ID());
                send_address_proof_name = String.valueOf(myArrData.get(ind_position).getName());
                tvMySpinnerDialogAddressProof.setText(send_address_proof_name);
                break;
            case "tvMySpinnerDialogProofOfIdentity":
                send_proof_of_identity_id = String.valueOf(myArrData.get(ind_position).getPK_ID());
                send_proof_of_identity_name = String.valueOf(myArrData.get(ind_position).getName());
                tvMySpinnerDialogProofOfIdentity.setText(send_proof_of_identity_name);
                break;

            // Multi-select taps need no handling here, because the names and ids are collected
            // when Proceed is pressed.
            case "tvMySpinnerDialogOtherDocuments":
                int selectedValue = Constants.MULTI_SELECTION_NAME_IDS.size();

                break;
            default:
                break;
        }
    }
}
