/*
 * Shows the subscriber details held in Constants.tTwoActivationJsonObject and lets the user supply
 * two document images, one for the PAN slot and one for the cheque slot, then posts both to the
 * server. Each pick button records its slot in which_btn_click and opens the CropImage activity;
 * onActivityResult stores the returned uri and starts LoadImagesintoViews, which compresses the
 * image in the background into Constants and shows it. When Constants.CurrentSelection is above 3,
 * GetPhotoAndSignatureDetails loads images saved earlier into both slots. The action button runs
 * SavePhotoAndSignatureDetails only when panIsSelected and chequeIsSelected are both true, and a
 * success response sends a broadcast.
 */
package com.fendabex.TabFragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.libutil.CropImage;
import com.libutil.CropImageView;
import com.fendabex.R;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TireTwoUploadDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TireTwoUploadDetailsFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Button btnAction;
    private Button btnPan;
    private Button btnChecque;

    /**
     * Which document slot a pending pick belongs to: 0 none, 1 PAN, 2 cheque. It is set by the
     * buttons, read by onActivityResult and copied by LoadImagesintoViews when it is created, then
     * reset to 0.
     */
    public int which_btn_click = 0;

    public RelativeLayout rlPan, rlCheque;
    public ProgressBar pbPan, pbCheque;
    public ImageView ivPan, ivCheque;

    private Context ctx;
    /**
     * Taken from the activation JSON in onViewCreated; send_ack is used both in the fetch URL and
     * as the AckNumber of the save request.
     */
    private String send_pran, send_ack, send_pan;

    public TextView tvPRAN, tvDOB, tvSubscriberName, tvFathersName, tvAcknowledgmentNumber, tvNodalOfficeBranch;

    /**
     * Request code that lets onActivityResult tell a browsePdf result apart from the CropImage
     * request codes.
     */
    public final int PDF_FILE_REQUEST_CODE = 20010;

    private Uri uriPan, uriCheque;

    private String mParam1;
    private String mParam2;

    /**
     * Uri returned by the document picker of browsePdf; only the PDF branch of onActivityResult
     * sets it.
     */
    private Uri imageuri = null;

    /**
     * Keeps the last crop result so the PAN and cheque branches can read its uri for the upload
     * name.
     */
    private CropImage.ActivityResult result;
    /**
     * Both flags must be true before the action button will save; each becomes true only after an
     * image has been decoded into its view.
     */
    public boolean panIsSelected = false, chequeIsSelected = false;

    public TireTwoUploadDetailsFragment() {
        // Required empty public constructor
    }

    private void browsePdf() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The request asks the picker for Word or PDF documents and, through CATEGORY_OPENABLE,
        // only for content that can be opened as a stream.
        intent.setType("application/msword,application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intent, PDF_FILE_REQUEST_CODE);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TireTwoUploadDetailsFragment.
     */
    public static TireTwoUploadDetailsFragment newInstance(String param1, String param2) {
        TireTwoUploadDetailsFragment fragment = new TireTwoUploadDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the CropImage activity with guidelines shown; its result comes back to this
     * fragment's onActivityResult because the fragment is passed as the target.
     */
    public void browseImage() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("Choose...")
                .start(getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop result carries the final uri; for the PAN slot its last path segment also becomes
        // the upload name sent with the save request.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            this.result = result;
            if (resultCode == Activity.RESULT_OK) {
                if(which_btn_click==1) {
                    uriPan = result.getUri();
                    Constants.UPLOADED_PIC_NAME = this.result.getUri().getLastPathSegment();
                }else if(which_btn_click==2){
                    uriCheque = result.getUri();
                    Constants.UPLOADED_PIC_NAME_TWO = this.result.getUri().getLastPathSegment();
                }
                // The task copies which_btn_click in its field initializer, so it must be created
                // before the slot is reset to 0 on the next line.
                new LoadImagesintoViews().execute();
                which_btn_click = 0;

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                which_btn_click = 0;
                Throwable error = result.getError();
                UIModules.showAlert(ctx, "Image upload unsuccessful. Error -> " + error.getMessage());
            }
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {


            // This branch stores the picked uri for the slot but, unlike the crop branch, does not
            // set an upload name.
            Uri imageUri = CropImage.getPickImageResultUri(ctx, data);

            if(which_btn_click==1) {
               uriPan =imageUri;
            }else if(which_btn_click==2){
                uriCheque =imageUri;
            }
            new LoadImagesintoViews().execute();
            which_btn_click = 0;



        }else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            which_btn_click = 0;
            return;


        }
        else if (requestCode == PDF_FILE_REQUEST_CODE) {
            // On success the picked document uri is kept and echoed in a toast; any other outcome
            // shows a fixed toast.
            if (resultCode == Activity.RESULT_OK && data != null) {
                imageuri = data.getData();
                Toast.makeText(ctx, String.valueOf(imageuri), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, "imageuri.toString()", Toast.LENGTH_SHORT).show();
            }
            return;

        }
    }

    /**
     * Compresses the image of one slot off the main thread and then shows it. The slot is fixed
     * when the task object is built, so later changes to the outer which_btn_click do not affect a
     * running task.
     */
    public class LoadImagesintoViews extends AsyncTask<URL, Integer, String> {
        private int which_btn_click = TireTwoUploadDetailsFragment.this.which_btn_click;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Makes the slot's container visible before work starts, so its progress bar shows
            // during compression.
            if (which_btn_click==1){
                rlPan.setVisibility(View.VISIBLE);
            }else if (which_btn_click==2){
                rlCheque.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Set by doInBackground when compression throws; read in onPostExecute on the main thread
         * after the background work ends.
         */
        public boolean error = false;

        @Override
        public String doInBackground(URL... arg0) {
            try {

                // The compressed result goes to Constants.UPLOADED_PIC or UPLOADED_PIC_TWO, which
                // the save request later sends as PanImage or ChqImage.
                if (which_btn_click==1){

                    Constants.UPLOADED_PIC = Globals.compressImage(uriPan);
                }else if (which_btn_click==2){
                    Constants.UPLOADED_PIC_TWO = Globals.compressImage(uriCheque);
                }

            } catch (Exception exc) {
                error = true;
            }
            return "";
        }

        @Override
        public void onPostExecute(String result12) {
            super.onPostExecute(result12);
            // The flag is cleared first so that a failed compression leaves the slot unselected
            // and the action button refuses to save.
            if (which_btn_click==1){
               pbPan.setVisibility(View.INVISIBLE);
                panIsSelected = false;

            }else if (which_btn_click==2){
                pbCheque.setVisibility(View.INVISIBLE);
                chequeIsSelected = false;

            }



            // The slot is kept on error, so the branch above hid its progress bar and cleared its flag.
            if (error) {
                Toast.makeText(ctx, "Only images (less than 1mb size) are accepted.", Toast.LENGTH_LONG).show();
            } else {

                if (which_btn_click==1){


                    // Decoding the stored string back into a bitmap confirms the slot, and only
                    // then does the flag become true.
                    ivPan.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC));
                    panIsSelected = true;

                }else if (which_btn_click==2){
                    ivCheque.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC_TWO));
                    chequeIsSelected = true;
                }

            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tire_two_upload_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // ctx is assigned before anything else because the alerts, toasts and tasks started from
        // this fragment all use it.
        ctx = getActivity();
        super.onViewCreated(view, savedInstanceState);
        btnAction= view.findViewById(R.id.btnAction);

        btnPan = view.findViewById(R.id.btnPan);
        btnChecque = view.findViewById(R.id.btnChecque);

        rlPan = view.findViewById(R.id.rlPan);
        rlCheque = view.findViewById(R.id.rlCheque);

        ivPan = view.findViewById(R.id.ivPan);
        ivCheque = view.findViewById(R.id.ivCheque);

        pbPan = view.findViewById(R.id.pbPan);
        pbCheque = view.findViewById(R.id.pbCheque);


        tvPRAN = view.findViewById(R.id.tvPRAN);
        tvDOB = view.findViewById(R.id.tvDOB);
        tvSubscriberName = view.findViewById(R.id.tvSubscriberName);
        tvFathersName = view.findViewById(R.id.tvFathersName);
        tvAcknowledgmentNumber = view.findViewById(R.id.tvAcknowledgmentNumber);
        tvNodalOfficeBranch = view.findViewById(R.id.tvNodalOfficeBranch);
        // All reads share one try block, so a missing key stops the rest: if "PAN" were absent,
        // PRAN and AckNumber are already read but no text view gets set.
        if(Constants.tTwoActivationJsonObject!=null){
            try {
                send_pran = Constants.tTwoActivationJsonObject.getString("PRAN");
                send_ack = Constants.tTwoActivationJsonObject.getString("AckNumber");
                send_pan = Constants.tTwoActivationJsonObject.getString("PAN");
                tvPRAN.setText(send_pran);
                tvSubscriberName.setText(Constants.tTwoActivationJsonObject.getString("SubscriberName"));
                tvDOB.setText(Constants.tTwoActivationJsonObject.getString("DateOfBirth"));
                tvFathersName.setText(Constants.tTwoActivationJsonObject.getString("FatherName"));
                tvAcknowledgmentNumber.setText(send_ack);
                tvNodalOfficeBranch.setText(Constants.tTwoActivationJsonObject.getString("NodalOfficeBranch"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both slots are required; when both are missing the PAN alert is the one shown.
                if (panIsSelected&&chequeIsSelected){
                    new SavePhotoAndSignatureDetails().execute(ApiURLs.SAVE_PHOTO_AND_SIGNATURE_DETAILS);
                }else {
                    if (!panIsSelected)UIModules.showAlert(ctx,"Please select PAN ");
                    else if (!chequeIsSelected)UIModules.showAlert(ctx,"Please select Canceled Check copy/Bank Pass book/Bank Certificate");
                }
            }
        });

        // Each pick button sets its slot before the crop activity opens, since onActivityResult
        // decides where the image goes from this value.
        btnPan.setOnClickListener(view1 -> {
            which_btn_click = 1;
            browseImage();
        });

        btnChecque.setOnClickListener(view1 -> {
            which_btn_click = 2;
            // Launches the same CropImage builder that browseImage uses, tagged with slot 2.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setActivityTitle("Choose...")
                    .start(getContext(), this);
        });
        // The fetch must follow the JSON read above, because its path is built from send_ack, e.g.
        // base URL + "/" + ack + "/pan".
        if (Constants.CurrentSelection>3){
            new GetPhotoAndSignatureDetails().execute(ApiURLs.GET_PHOTO_AND_SIGNATURE_DETAILS+"/"+send_ack+"/pan");
        }
    }
    /**
     * Fetches documents saved earlier for this acknowledgment number and, when the first array
     * element reports ErrorCode "0", fills both slots and marks them selected.
     */
    public class GetPhotoAndSignatureDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... sUrl) {
            // The response must be a JSON array; anything else throws JSONException, which is only
            // printed, and the views stay unchanged.
            String _result = ServerMethod.getSourceCode(sUrl[0]);
            try {
                JSONArray jsonArray = new JSONArray(_result);


                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Any ErrorCode other than "0", compared without case, leaves the slots
                    // untouched.
                    if (jsonObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                        final JSONObject finalJsonObject = jsonObject;

                        // The view updates are posted to the main looper because doInBackground
                        // runs on a worker thread and views may only be changed on the main
                        // thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                JSONObject object = finalJsonObject;
                                try {
                                    // The fetched images and names replace the Constants values,
                                    // so a later save resends them unless the user picks new ones.
                                    Constants.UPLOADED_PIC = object.getString("PanImage");
                                    Constants.UPLOADED_PIC_TWO = object.getString("ChqImage");

                                    Constants.UPLOADED_PIC_NAME = object.getString("PanDocumentName");
                                    Constants.UPLOADED_PIC_NAME_TWO = object.getString("ChqDocumentName");

                                    ivPan.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC));
                                    rlPan.setVisibility(View.VISIBLE);
                                    pbPan.setVisibility(View.GONE);
                                    panIsSelected = true;
                                    ivCheque.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC_TWO));
                                    chequeIsSelected = true;
                                    rlCheque.setVisibility(View.VISIBLE);
                                    pbCheque.setVisibility(View.GONE);
                                    // Clears any pending pick so a crop result arriving later is
                                    // not routed into a slot.
                                    which_btn_click = 0;



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return _result;
        }

        @Override
        public void onPreExecute() {
            // The dialog is created and shown on the main thread before the request and dismissed
            // in onPostExecute.
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
        }

    }
    /**
     * Posts the acknowledgment number with both document names, sizes and images taken from
     * Constants, and on success advances CurrentSelection and notifies the activity.
     */
    public class SavePhotoAndSignatureDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... sUrl) {
            HashMap<String, String> param = new HashMap<String, String>();
            // Every value comes from shared Constants fields written by LoadImagesintoViews,
            // onActivityResult or GetPhotoAndSignatureDetails, so this request sends whatever they
            // last stored.
            param.put("AckNumber", send_ack);
            param.put("Type", "pan");
            param.put("PanDocumentName", Constants.UPLOADED_PIC_NAME);
            param.put("PanDocumentSize", String.valueOf(Constants.UPLOADED_PIC_SIZE));
            param.put("PanImage", Constants.UPLOADED_PIC);
            param.put("ChqDocumentName", Constants.UPLOADED_PIC_NAME_TWO);
            param.put("ChqDocumentSize", String.valueOf(Constants.UPLOADED_PIC_SIZE_TWO));
            param.put("ChqImage", Constants.UPLOADED_PIC_TWO);
            return ServerMethod.postParams(ctx, sUrl[0], param);
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // Keeps the text before the first delimiter with quotes removed, e.g. a response
                // of "\"ok\"" followed by the delimiter and more text becomes ok; a missing
                // delimiter or null response throws and falls to the catch.
                result = result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).replaceAll("\"", "");

                // Any other response shows an alert.
                if (result.equalsIgnoreCase(Constants.SUCCESS_RESP)) {


                    // CurrentSelection moves from 3 to 4 only; at any other value it is left as it
                    // is.
                    if (Constants.CurrentSelection==3){
                        Constants.CurrentSelection = 4;
                    }
                    // The broadcast action "data_one" with extra data = "upload_details" tells the
                    // hosting screen this step finished.
                    Intent intent = new Intent("data_one");
                    intent.putExtra("data", "upload_details"); //Sending Strings

                    getActivity().sendBroadcast(intent);


                }
                else {
                    UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }

            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            }


        }

    }

}
