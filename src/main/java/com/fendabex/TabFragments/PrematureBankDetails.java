/*
 * Shows the bank details read from Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS and collects three
 * images (proof of address, proof of identity and bank proof) before the user may move on. Each
 * pick button records a slot number from 1 to 3 in which_btn_click and starts the crop-image
 * activity. onActivityResult stores the returned Uri for that slot and starts LoadImagesintoViews,
 * which compresses the image into a Constants field off the main thread and then updates that
 * slot's name, tick mark and selected flag. The forward button copies the bank fields and the
 * three images' sizes, names and data into Constants.globalReqObject, then broadcasts a "data_one"
 * intent. The back button broadcasts the same action with a different button_type.
 */
package com.fendabex.TabFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.libutil.CropImage;
import com.libutil.CropImageView;
import com.fendabex.R;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;

import java.net.URL;

/**
 * Talks to its host through the "data_one" broadcast and through shared static state in Constants,
 * rather than through calls on the activity.
 */
public class PrematureBankDetails extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public TextView tvAccountNumber, tvIFSCCode,
            tvProofOfAddress,tvProofOfAddressStatus,
            tvProofOfIdentity,tvProofOfIdentityStatus,
            tvBankProof,tvBankProofStatus,
            tvBankName,tvBankBranchName,
            tvBankAddress,tvMICRCode;

    public Button btnProofOfAddress,btnProofOfIdentity,btnBankProof,btnAction,btnClear;
    /**
     * Slot of the document being picked: 0 means none, 1 proof of address, 2 proof of identity, 3
     * bank proof. The pick buttons set it and onActivityResult reads it, so it must still hold the
     * slot when the result comes back.
     */
    public int which_btn_click = 0;

    /**
     * Filled from the corpus details map in onViewCreated and written unchanged into the request
     * object by the forward button.
     */
    public String BankAccountNumber,IFSCode,BankName,BankAddress,BankBranchName,BankMICRCode;
    /**
     * The host activity, assigned in onViewCreated; toasts, alerts, resources and the image
     * chooser all use it, so it is null until the view exists.
     */
    public FragmentActivity ctx;

    private Typeface tf;
    private CropImage.ActivityResult result;
    private Uri uriProofOfAddress, uriProofOfIdentity, uriBankProof;

    /**
     * Evaluates to 20010; onActivityResult compares the request code against it to take the PDF
     * branch.
     */
    public final int PDF_FILE_REQUEST_CODE=20003+7;
    private Uri imageuri = null;
    /**
     * Set true only by LoadImagesintoViews after a compression succeeds; the forward button needs
     * all three true.
     */
    public boolean proofOfAddressIsSelected  = false,
                        proofOfIdentityIsSelected = false,
                        bankProofIsSelected = false;


    public PrematureBankDetails() {
        // Required empty public constructor
    }
    /**
     * Stores both strings in the argument bundle so onCreate can read them back, including after
     * the system recreates the fragment.
     */
    public static PrematureBankDetails newInstance(String param1, String param2) {
        PrematureBankDetails fragment = new PrematureBankDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ShowToast")
    @Override
    public void onActivityResult(int req, int result, @Nullable Intent data) {
        super.onActivityResult(req, result, data);
        if (req == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Parsed before the result code is checked, so the error branch below can call
            // getError on it.
            this.result = CropImage.getActivityResult(data);
            if (result == Activity.RESULT_OK) {
               if(which_btn_click==1){
                   uriProofOfAddress = this.result.getUri();
                   // Only the last path segment is kept as the display and upload name; for
                   // example, a cropped file at .../cache/cropped123.jpg is named cropped123.jpg.
                   Constants.UPLOADED_PIC_NAME = this.result.getUri().getLastPathSegment();
               }else if(which_btn_click==2){
                  uriProofOfIdentity = this.result.getUri();
                  Constants.UPLOADED_PIC_NAME_TWO = this.result.getUri().getLastPathSegment();
               }else if(which_btn_click==3){
                   uriBankProof = this.result.getUri();
                   Constants.UPLOADED_PIC_NAME_THREE = this.result.getUri().getLastPathSegment();
               }
                // Constructed before the reset on the next line, so the task captures slot 1, 2 or
                // 3 rather than 0.
                new LoadImagesintoViews().execute();
                which_btn_click=0;
            } else if (result == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                which_btn_click=0;
                Throwable error = this.result.getError();
                UIModules.showAlert(ctx, "Image upload unsuccessful. Error -> "+error.getMessage());
            }
        } else if (req == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && result == Activity.RESULT_OK) {
            // This branch stores only the Uri, so the name fields that the loader shows for the
            // slot keep whatever value they held before.
            Uri imageuri = CropImage.getPickImageResultUri(ctx, data);
            if(which_btn_click==1){
                uriProofOfAddress = imageuri;
            }else if(which_btn_click==2){
               uriProofOfIdentity = imageuri;
            }else if(which_btn_click==3){
                uriBankProof = imageuri;
            }
            new LoadImagesintoViews().execute();
            which_btn_click=0;
        } else if (req == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && result == Activity.RESULT_CANCELED) {
            // user cancelled Image capture
            which_btn_click=0;
        }else if(req == PDF_FILE_REQUEST_CODE){
            // Needs RESULT_OK and a non-null data Uri; in every other case the else branch shows a
            // toast and imageuri keeps its earlier value.
            if(result == Activity.RESULT_OK && data != null && data.getData() != null) {
                imageuri = data.getData();
                System.currentTimeMillis();
                Toast.makeText(ctx,imageuri.toString(),Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(ctx,"imageuri.toString()", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class LoadImagesintoViews extends AsyncTask<URL, Integer, String> {
         public boolean error = false;
         // Slot taken when the task is created, so a later button press cannot change where this
         // result goes.
         private int which_btn_click = PrematureBankDetails.this.which_btn_click;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(URL... params) {
            try {
                if(which_btn_click==1){
                   // The compressed result goes into the Constants field that the forward button
                   // later sends as this slot's file source.
                   Constants.UPLOADED_PIC = Globals.compressImage(uriProofOfAddress);
                }else if(which_btn_click==2){
                   Constants.UPLOADED_PIC_TWO = Globals.compressImage(uriProofOfIdentity);
                }else if(which_btn_click==3){
                   Constants.UPLOADED_PIC_THREE = Globals.compressImage(uriBankProof);
                }
            } catch (Exception e) {
               // Any exception marks the file as rejected and shows the toast.
               error = true;
               // The slot is kept, so onPostExecute clears that slot's flag and tick and the
               // earlier image is no longer marked as selected.
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The slot's flag and tick are cleared before the outcome is checked, so a failed
            // attempt leaves that document unselected even if it was selected before.
            if(which_btn_click==1){
                proofOfAddressIsSelected = false;
                tvProofOfAddressStatus.setText("");
            }else if(which_btn_click==2){
                proofOfIdentityIsSelected = false;
                tvProofOfIdentityStatus.setText("");
            }else if(which_btn_click==3){
                bankProofIsSelected = false;
                tvBankProofStatus.setText("");
            }
            // On success, the slot's file name, tick mark and flag are set together, so the status
            // view and the flag the forward button checks stay in step.
            if(!error) {
                if(which_btn_click==1){
                    tvProofOfAddress.setText(Constants.UPLOADED_PIC_NAME);
                    tvProofOfAddressStatus.setText(ctx.getResources().getString(R.string.tick_mark));
                    proofOfAddressIsSelected = true;
                }else if(which_btn_click==2){
                    tvProofOfIdentity.setText(Constants.UPLOADED_PIC_NAME_TWO);
                    tvProofOfIdentityStatus.setText(ctx.getResources().getString(R.string.tick_mark));
                    proofOfIdentityIsSelected = true;
                }else if(which_btn_click==3){
                    tvBankProof.setText(Constants.UPLOADED_PIC_NAME_THREE);
                    tvBankProofStatus.setText(ctx.getResources().getString(R.string.tick_mark));
                    bankProofIsSelected = true;
                }
            } else {
                Toast.makeText(ctx,"Only images (less than 1mb size) are accepted.",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_premature_bank_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       // ctx is assigned here, so callbacks that use it must not run before the view is created.
       ctx = getActivity();
       // The three status views use this asset font to draw the tick_mark text that the loader
       // sets.
       tf = Typeface.createFromAsset(getActivity().getAssets(), "font_awesome_solid.ttf");

       tvAccountNumber = view.findViewById(R.id.tvAccountNumber); tvIFSCCode = view.findViewById(R.id.tvIFSCCode);
       tvBankName = view.findViewById(R.id.tvBankName);  tvBankBranchName = view.findViewById(R.id.tvBankBranchName);
       tvBankAddress = view.findViewById(R.id.tvBankAddress); tvMICRCode = view.findViewById(R.id.tvMICRCode);

       tvProofOfAddress = view.findViewById(R.id.tvProofOfAddress); tvProofOfAddressStatus = view.findViewById(R.id.tvProofOfAddressStatus);
       tvProofOfIdentity = view.findViewById(R.id.tvProofOfIdentity); tvProofOfIdentityStatus = view.findViewById(R.id.tvProofOfIdentityStatus);
       tvBankProof = view.findViewById(R.id.tvBankProof); tvBankProofStatus = view.findViewById(R.id.tvBankProofStatus);

        tvProofOfAddressStatus.setTypeface(tf);tvProofOfIdentityStatus.setTypeface(tf);tvBankProofStatus.setTypeface(tf);

        btnProofOfAddress  = (Button) view.findViewById(R.id.btnProofOfAddress);
        btnProofOfIdentity = (Button) view.findViewById(R.id.btnProofOfIdentity);
        btnBankProof = (Button) view.findViewById(R.id.btnBankProof);

        // These values are only displayed here; the forward button sends them back unchanged under
        // the same keys.
        BankAccountNumber = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankAccountNumber");
        IFSCode = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("IFSCode");
        BankName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankName");
        BankAddress = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankAddress");
        BankBranchName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankBranchName");
        BankMICRCode = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankMICRCode");

        tvAccountNumber.setText(BankAccountNumber);
        tvIFSCCode.setText(IFSCode);
        tvBankName.setText(BankName);
        tvBankAddress.setText(BankAddress);
        tvBankBranchName.setText(BankBranchName);
        tvMICRCode.setText(BankMICRCode);

        btnAction = view.findViewById(R.id.btnAction); btnClear = view.findViewById(R.id.btnClear);
        // Forward proceeds only when all three flags are set. Otherwise an alert names the first
        // missing document, checked in the order address, identity, bank proof. For example, with
        // only identity selected, the alert asks for Proof Of Address.
        btnAction.setOnClickListener(v -> {
            if(proofOfAddressIsSelected && proofOfIdentityIsSelected && bankProofIsSelected){
                Constants.globalReqObject.addProperty("IFSCode",IFSCode);
                Constants.globalReqObject.addProperty("BankName",BankName);
                Constants.globalReqObject.addProperty("BankBranchName",BankBranchName);
                Constants.globalReqObject.addProperty("BankAddress",BankAddress);
                Constants.globalReqObject.addProperty("BankMICRCode",BankMICRCode);
                Constants.globalReqObject.addProperty("BankAccountNumber",BankAccountNumber);
                // Each document contributes a size, a name and its data under its own keys. The
                // size values are read from Constants, but this class does not assign them.
                Constants.globalReqObject.addProperty("POAFileSize",Constants.UPLOADED_PIC_SIZE);
                Constants.globalReqObject.addProperty("POADocumentName",Constants.UPLOADED_PIC_NAME);
                Constants.globalReqObject.addProperty("POAFileSource",Constants.UPLOADED_PIC);

                Constants.globalReqObject.addProperty("POIFileSize",Constants.UPLOADED_PIC_SIZE_TWO);
                Constants.globalReqObject.addProperty("POIDocumentName",Constants.UPLOADED_PIC_NAME_TWO);
                Constants.globalReqObject.addProperty("POIFileSource",Constants.UPLOADED_PIC_TWO);

                Constants.globalReqObject.addProperty("BnkProofFilesize",Constants.UPLOADED_PIC_SIZE_THREE);
                Constants.globalReqObject.addProperty("BankproofDocumentName",Constants.UPLOADED_PIC_NAME_THREE);
                Constants.globalReqObject.addProperty("BnkProofFileSource",Constants.UPLOADED_PIC_THREE);

                // The host tells forward from back by the button_type extra and identifies this
                // page by data set to bank_details.
                Intent intent = new Intent("data_one");
                intent.putExtra("button_type","forward");
                intent.putExtra("data","bank_details");
                getActivity().sendBroadcast(intent);

            }else{
                String message = "";
                if(!proofOfAddressIsSelected){
                    message = "Please select Proof Of Address ";
                }else if(!proofOfIdentityIsSelected){
                    message = "Please select Proof of Identity";
                }else if(!bankProofIsSelected){
                    message = "Please select Bank Proof";
                }else{
                    return;
                }
                UIModules.showAlert(ctx,message);
            }
        });
        btnClear.setOnClickListener(v -> {
            Intent intent = new Intent("data_one");
            intent.putExtra("button_type","back");
            intent.putExtra("data","bank_details");
            getActivity().sendBroadcast(intent);
        });

        // The slot is recorded before the crop activity starts, because onActivityResult reads it
        // to know which document came back. Passing this as the fragment sends the result to this
        // fragment's onActivityResult.
        btnProofOfAddress.setOnClickListener(v -> {which_btn_click = 1;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Proof of Address").start(getContext(), this);
        });

        btnProofOfIdentity.setOnClickListener(v -> {which_btn_click = 2;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Proof of Identity").start(getContext(), this);
        });

        btnBankProof.setOnClickListener(v -> {which_btn_click = 3;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Bank Proof").start(getContext(), this);

        });


        }
    }
