/*
 * A fragment that collects two document images, a pan card and a cancelled cheque, and sends them
 * to the server under the acknowledgement number in Constants.ack. When the view is created, and
 * again on resume while shouldExecuteOnResume is true, it fetches any documents already stored and
 * shows their names through uiRefresh. Tapping an upload label records the slot in which_btn_click
 * (4 or 5) and opens the crop activity. onActivityResult then fills that slot's URI, name, image
 * string and selected flag. The action button calls validateData and then
 * savePhotoAndSignatureDetails, which broadcasts "data_one" with "4" on success; the back button
 * broadcasts "2".
 */
package com.fendabex.TabFragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.libutil.CropImage;
import com.libutil.CropImageView;
import com.fendabex.R;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TierIIUploadDocuments extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Controls whether onResume fetches again. It turns false once fetched data has been applied,
     * and true after a successful save or a back tap, so returning to the screen reloads from the
     * server.
     */
    public boolean shouldExecuteOnResume = true;

    public Uri tierIIPancardUri, tierIICancelCheckUri;
    /**
     * Slot marker: 0 means none, 4 means pan card and 5 means cheque. It must stay set while the
     * crop activity is open, because onActivityResult reads it to decide which slot the result
     * belongs to, then resets it to 0.
     */
    public int which_btn_click = 0;
    /**
     * Image strings sent as-is by savePhotoAndSignatureDetails; they start empty and are filled
     * either by the fetch or by Globals.compressImage.
     */
    public String tierIIPancardBase64 = "", tierIICancelCheckBase64 = "";
    public TextView tvTierIIPanCardUpload, tvTierIICancelCheckUpload;
    public TextView tvTierIIPancardName, tvTierIICancelCheckName;
    public LinearLayout llTierIIPancardStatusPanel, llTierIICancelCheckStatusPanel;
    public ImageView ivTierIIPancardClear, ivTierIICancelCheckClear;

    public FragmentActivity ctx;
    public Button btnBack, btnAction;
    private JsonObject saveUploadDocumentsReqObject;
    private CropImage.ActivityResult result;
    public final String tierICancelCheckName = "";
    /**
     * An empty name means the slot was never set or was cleared; uiRefresh treats the text "null"
     * in any case as a stored document being absent.
     */
    public String tierIIPancardName = "", tierIICancelCheckName = "";
    /**
     * Gate for validateData; the only places that set these are uiRefresh, the crop result
     * handling and the clear icons.
     */
    public boolean isTierIIPancardSelected = false, isTierIICancelCheckSelected = false;
    private String mParam1;
    private String mParam2;

    public TierIIUploadDocuments() {
        // Required empty public constructor
    }

    /**
     * Runs only when Globals.iO(ctx) is true; otherwise it shows an alert. The progress dialog is
     * shown before the call is queued, and every callback path dismisses it.
     */
    private void savePhotoAndSignatureDetails() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveUploadDocumentsReqObject = new JsonObject();
            try {
                saveUploadDocumentsReqObject.addProperty("AckNumber", Constants.ack);

                saveUploadDocumentsReqObject.addProperty("Type", "pan");

                saveUploadDocumentsReqObject.addProperty("PanDocumentName", tierIIPancardName);
                saveUploadDocumentsReqObject.addProperty("PanImage", tierIIPancardBase64);
                // Both size fields are always sent as empty strings; only names and image strings
                // carry data.
                saveUploadDocumentsReqObject.addProperty("PanDocumentSize", "");

                saveUploadDocumentsReqObject.addProperty("ChqDocumentName", tierIICancelCheckName);
                saveUploadDocumentsReqObject.addProperty("ChqImage", tierIICancelCheckBase64);
                saveUploadDocumentsReqObject.addProperty("ChqDocumentSize", "");

                // Globals.KCPLLogRetrofit(ctx) supplies the nested log object that goes out with
                // the request.
                saveUploadDocumentsReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<String> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).savePhotoAndSignatureDetails(saveUploadDocumentsReqObject);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> callResult, Response<String> response) {
                        // A null body ends the callback with no alert, so the user sees only the
                        // dialog closing.
                        if (response.body() == null) {
                            if (pd.isShowing()) pd.dismiss();
                            return;
                        }
                        String str = response.body().toString();

                        // The status is the text before the first
                        // Constants.GENERAL_DELIMITER_FORMATTER, with double quotes removed,
                        // compared to Constants.SUCCESS_RESP ignoring case; for example a prefix
                        // of "\"abc\"" becomes abc. If the delimiter is absent, the dialog is
                        // closed and nothing else happens.
                        int prefixWithQuotesLength = response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER);
                        if (prefixWithQuotesLength < 0) {
                            if (pd.isShowing()) pd.dismiss();
                            return;
                        }
                        String searchString = "\"";
                        String replacementString = "";
                        String resultWithOutQuotes = response.body().substring(0, prefixWithQuotesLength).replaceAll(searchString, replacementString);

                        // On success the flag is reset so a later resume reloads from the server,
                        // and a "data_one" broadcast with data "4" goes to any receiver registered
                        // for that action.
                        if (resultWithOutQuotes.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                            shouldExecuteOnResume = true;
                            Intent intent = new Intent("data_one");
                            intent.putExtra("data", "4");
                            getActivity().sendBroadcast(intent);
                        }
                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                String APIRequest = call.request().toString();
            } catch (JsonIOException e) {
            }

        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Calls the same endpoint as getPhotoAndSignatureDetailsForTierIIActivation, but only sets
     * shouldExecuteOnResume from whether the array has entries; it never touches names, images or
     * the UI.
     */
    private void getPhotoAndSignatureDetails() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPhotoAndSignatureDetailsForTierIIActivation(Constants.ack);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> callResult, Response<JsonArray> response) {
                        String str = response.body().toString();

                        try {
                            // The Gson array is turned back into text and parsed with org.json
                            // only to count its entries; if parsing fails, the flag stays as it
                            // was.
                            int resultCounter = new JSONArray(response.body().toString()).length();

                            if (resultCounter > 0) {
                                shouldExecuteOnResume = false;
                            } else {
                                shouldExecuteOnResume = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                String APIRequest = call.request().toString();
            } catch (JsonIOException e) {
            }

        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads stored documents for Constants.ack into the fields and then the status panels. Only
     * the first array element is read, and its four keys are read in order. A missing key throws
     * inside the try, so fields assigned before it keep their new values while uiRefresh is
     * skipped.
     */
    private void getPhotoAndSignatureDetailsForTierIIActivation() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPhotoAndSignatureDetailsForTierIIActivation(Constants.ack);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> callResult, Response<JsonArray> response) {
                        try {
                            String str = response.body().toString();

                            JSONArray jsonArrayResp = new JSONArray(response.body().toString());

                            // An empty array changes nothing, so shouldExecuteOnResume stays true
                            // and the next onResume fetches again.
                            if (jsonArrayResp.length() > 0) {
                                JSONObject jsonObjectResult = jsonArrayResp.getJSONObject(0);

                                tierIIPancardName = jsonObjectResult.getString("PanDocumentName");
                                tierIIPancardBase64 = jsonObjectResult.getString("PanImage");

                                tierIICancelCheckName = jsonObjectResult.getString("ChqDocumentName");
                                tierIICancelCheckBase64 = jsonObjectResult.getString("ChqImage");

                                shouldExecuteOnResume = false;

                                uiRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                String APIRequest = call.request().toString();
            } catch (JsonIOException e) {
            }

        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Stores both arguments in the fragment's Bundle; onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static TierIIUploadDocuments newInstance(String param1, String param2) {
        TierIIUploadDocuments fragment = new TierIIUploadDocuments();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each slot is handled on its own. An empty name leaves the panel and flag untouched. A name
     * equal to "null" hides the panel and clears the flag. Any other name is shown and marks the
     * slot selected, so a server name like "pan.jpg" counts as an uploaded pan card.
     */
    private void uiRefresh() {

        if (tierIIPancardName.length() > 0) {
            if (tierIIPancardName.equalsIgnoreCase("null")) {
                llTierIIPancardStatusPanel.setVisibility(View.GONE);
                isTierIIPancardSelected = false;
            } else {

                llTierIIPancardStatusPanel.setVisibility(View.VISIBLE);
                tvTierIIPancardName.setText(tierIIPancardName);

                isTierIIPancardSelected = true;
            }
        }

        if (tierIICancelCheckName.length() > 0) {
            if (tierIICancelCheckName.equalsIgnoreCase("null")) {
                llTierIICancelCheckStatusPanel.setVisibility(View.GONE);
                isTierIICancelCheckSelected = false;
            } else {
                llTierIICancelCheckStatusPanel.setVisibility(View.VISIBLE);
                tvTierIICancelCheckName.setText(tierIICancelCheckName);

                isTierIICancelCheckSelected = true;
            }
        }

        // Set unconditionally, so any refresh, even one where both names were empty, stops the
        // next onResume from fetching.
        shouldExecuteOnResume = false;
    }

    /**
     * The pan card is checked first, so when both are missing only the pan card alert appears.
     */
    private boolean validateData() {
        if (!isTierIIPancardSelected) {
            UIModules.showAlert(ctx, "Please Upload Pan Card");
            return false;
        } else if (!isTierIICancelCheckSelected) {
            UIModules.showAlert(ctx, "Please Upload Cancel check");
            return false;
        }

        return true;
    }

    /**
     * For crop results, RESULT_OK fills the active slot. The error code clears the slot's name,
     * flag and panel but leaves its URI and image string as they were. Any other result code
     * leaves all state, including which_btn_click, unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // Parsed before the result code is checked because both the success and the error
            // branch read from it.
            result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                if (which_btn_click == 4) {
                    tierIIPancardUri = result.getUri();
                    // The displayed and uploaded name is the last path segment of the cropped
                    // image's URI, not the name of the file the user picked.
                    tierIIPancardName = result.getUri().getLastPathSegment();

                    isTierIIPancardSelected = true;
                    llTierIIPancardStatusPanel.setVisibility(View.VISIBLE);
                    tvTierIIPancardName.setText(tierIIPancardName);

                    // The upload string comes from Globals.compressImage applied to the cropped
                    // URI; it replaces any string loaded from the server.
                    tierIIPancardBase64 = Globals.compressImage(tierIIPancardUri);
                } else if (which_btn_click == 5) {
                    tierIICancelCheckUri = result.getUri();
                    tierIICancelCheckName = result.getUri().getLastPathSegment();

                    isTierIICancelCheckSelected = true;
                    llTierIICancelCheckStatusPanel.setVisibility(View.VISIBLE);
                    tvTierIICancelCheckName.setText(tierIICancelCheckName);

                    tierIICancelCheckBase64 = Globals.compressImage(tierIICancelCheckUri);
                }

                which_btn_click = 0;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                if (which_btn_click == 4) {
                    isTierIIPancardSelected = false;
                    tierIIPancardName = "";
                    llTierIIPancardStatusPanel.setVisibility(View.GONE);
                } else if (which_btn_click == 5) {
                    isTierIICancelCheckSelected = false;
                    tierIICancelCheckName = "";
                    llTierIICancelCheckStatusPanel.setVisibility(View.GONE);
                }

                which_btn_click = 0;

                // The error's message is appended to the alert text.
                Throwable error = result.getError();
                UIModules.showAlert(ctx, "Image upload unsuccessful. Error -> " + error.getMessage());
            }
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(ctx, data);
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            which_btn_click = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflates without attaching to the container, as Fragment requires; views are looked up
        // later in onViewCreated.
        return inflater.inflate(R.layout.fragment_tier_i_i_upload_documents, container, false);
    }

    /**
     * The fetch here depends on the flag, unlike the unconditional one at the end of
     * onViewCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shouldExecuteOnResume) {
            getPhotoAndSignatureDetailsForTierIIActivation();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ctx is first set here, so the network methods, alerts and progress dialogs depend on
        // onViewCreated having run.
        ctx = getActivity();

        btnBack = view.findViewById(R.id.btnBack);
        btnAction = view.findViewById(R.id.btnAction);

        // Going back re-arms the resume fetch and broadcasts "data_one" with data "2".
        btnBack.setOnClickListener(button -> {
            shouldExecuteOnResume = true;
            Intent intent = new Intent("data_one");
            intent.putExtra("data", "2");
            getActivity().sendBroadcast(intent);
        });

        // Saving happens only when both slots are marked selected.
        btnAction.setOnClickListener(button -> {

            if (validateData()) {
                savePhotoAndSignatureDetails();
            }
        });

        tvTierIIPanCardUpload = view.findViewById(R.id.tvTierIIPanCardUpload);
        tvTierIIPancardName = view.findViewById(R.id.tvTierIIPancardName);
        TextView tvTierIIPancardStatus = view.findViewById(R.id.tvTierIIPancardStatus);

        tvTierIICancelCheckUpload = view.findViewById(R.id.tvTierIICancelCheckUpload);
        tvTierIICancelCheckName = view.findViewById(R.id.tvTierIICancelCheckName);
        TextView tvTierIICancelCheckStatus = view.findViewById(R.id.tvTierIICancelCheckStatus);

        llTierIIPancardStatusPanel = view.findViewById(R.id.llTierIIPancardStatusPanel);
        llTierIICancelCheckStatusPanel = view.findViewById(R.id.llTierIICancelCheckStatusPanel);

        ivTierIIPancardClear = view.findViewById(R.id.ivTierIIPancardClear);
        ivTierIICancelCheckClear = view.findViewById(R.id.ivTierIICancelCheckClear);

        // Passing this fragment to start makes the crop result arrive in this fragment's
        // onActivityResult; the slot is set to 4 first so that result is routed to the pan card.
        tvTierIIPanCardUpload.setOnClickListener(clickedView -> {
            which_btn_click = 4;

            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setActivityTitle("Choose...")
                    .start(getContext(), this);

        });

        // Same flow as the pan card label, with slot 5 routing the result to the cheque fields.
        tvTierIICancelCheckUpload.setOnClickListener(clickedView -> {
            which_btn_click = 5;

            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setActivityTitle("Choose...")
                    .start(getContext(), this);
        });

        // Clearing hides the panel, blanks the name and drops the flag, which makes validateData
        // block saving until a new image is chosen. The URI and image string keep their previous
        // values.
        ivTierIIPancardClear.setOnClickListener(clickedView -> {
            which_btn_click = 0;
            llTierIIPancardStatusPanel.setVisibility(View.GONE);

            tierIIPancardName = "";

            isTierIIPancardSelected = false;
        });

        ivTierIICancelCheckClear.setOnClickListener(clickedView -> {
            which_btn_click = 0;
            llTierIICancelCheckStatusPanel.setVisibility(View.GONE);

            tierIICancelCheckName = "";

            isTierIICancelCheckSelected = false;
        });

        // Runs on every view creation regardless of shouldExecuteOnResume, so a recreated view
        // always shows the server's stored documents.
        getPhotoAndSignatureDetailsForTierIIActivation();
    }
}
