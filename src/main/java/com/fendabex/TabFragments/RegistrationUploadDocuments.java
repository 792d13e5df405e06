package com.fendabex.TabFragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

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
import com.fendabex.subscriber_registration.SubscriberRegistration;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All slot state lives in instance fields shared by the click listeners, onActivityResult,
 * uiRefresh and the Retrofit callbacks, so any of these can overwrite what another one set.
 */
public class RegistrationUploadDocuments extends Fragment
{
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Host activity, captured in onViewCreated. Every dialog, alert, progress dialog and Globals
     * helper here takes it, so none of them may run before the view has been created.
     */
    private Context ctx;
    /**
     * Last CropImage result, held in a field so the error branch can still read its Throwable
     * after the slot fields have been reset.
     */
    private CropImage.ActivityResult result;
    private Button btnAction,btnBack;
    /**
     * Row containers and per-slot status panels. A status panel is shown when its slot gains a
     * name and hidden when the slot is cleared. The visibility of the row containers is what
     * validateData and the save request test to decide which slots count.
     */
    public LinearLayout llPhotograph,llTierIIPanCard,llTierIICancelCheck,llPassport,llOCI,llPhotographStatusPanel,llSignatureStatusPanel,llTierICancelCheckStatusPanel,llTierIIPancardStatusPanel,llTierIICancelCheckStatusPanel,llPassportFirstPageStatusPanel,llPassportLastPageStatusPanel,llOCIFirstPageStatusPanel,llOCILastPageStatusPanel;
    /**
     * Upload labels that start the cropper, name labels that show each slot's display name, and
     * tvAccountType, which carries the tier caption set in onViewCreated.
     */
    public TextView tvAccountType,tvPhotographUpload,tvPhotographImageName,tvSignatureUpload,tvSignatureImageName,tvTierICancelCheckUpload,tvTierICancelCheckName,tvTierIIPanCardUpload,tvTierIIPancardName,tvTierIICancelCheckUpload,tvTierIICancelCheckName,tvPassportUploadFirstPage,tvPassportFirstPageName,tvPassportUploadLastPage,tvPassportLastPageName,tvOCIUploadFirstPage,tvOCIFirstPageName,tvOCIUploadLastPage,tvOCILastPageName;
    /**
     * One clear icon per slot; each one empties its slot's name and flag and hides its status
     * panel.
     */
    public ImageView ivPhotographClear,ivSignatureClear,ivTierICancelCheckClear,ivTierIIPancardClear,ivTierIICancelCheckClear,ivPassportFirstPageClear,ivPassportLastPageClear,ivOCIFirstPageClear,ivOCILastPageClear;
    /**
     * Radio buttons of the most recently built e-PRAN kit dialog. ePranKitAlert reassigns them on
     * every call, and getEpranKit's callback reaches their RadioGroups through getParent.
     */
    public AppCompatRadioButton rbEpranSentViaEmail,rbEnglish;
    public int which_btn_click = 0;

    /**
     * Uri of each slot's cropped file, set only on a successful crop.
     */
    public Uri photographUri,signatureUri,tierICancelCheckUri,tierIIPancardUri,tierIICancelCheckUri,passportFirstPageUri,passportLastPageUri,ociFirstPageUri,ociLastPageUri;
    /**
     * Base64 text per slot, filled by Globals.compressImage after a crop or copied from the server
     * on load. These strings are what savePhotoAndSignatureDetails sends, and they start empty.
     */
    public String photographBase64 = "",signatureBase64 = "",tierICancelCheckBase64 = "",tierIIPancardBase64 = "",tierIICancelCheckBase64 = "",passportFirstPageBase64 = "",passportLastPageBase64 = "",ociFirstPageBase64 = "",ociLastPageBase64 = "";
    /**
     * Display names per slot: the last path segment of a cropped Uri, or the stored name from the
     * server. An empty string means no name is held.
     */
    public String photographName = "",signatureName = "",tierICancelCheckName = "",tierIIPancardName = "",tierIICancelCheckName = "",passportFirstPageName = "",passportLastPageName = "",ociFirstPageName = "",ociLastPageName = "";
    /**
     * Whether each slot counts as filled. validateData reads only these flags, never the names or
     * the Base64 text.
     */
    public boolean isPhotographSelected = false,isSignatureSelected = false,isTierICancelCheckSelected = false,isTierIIPancardSelected = false,isTierIICancelCheckSelected = false,isPassportFirstPageSelected = false,isPassportLastPageSelected = false,isOCIFirstPageSelected = false,isOCILastPageSelected = false;

    /**
     * Request bodies, rebuilt from scratch on each save call so nothing from an earlier attempt is
     * carried over.
     */
    private JsonObject saveUploadDocumentsReqObject,saveEPranKitReqObject;

    /**
     * e-PRAN kit choices sent by saveEpranKit: E for email or P for physical dispatch, and 1 for
     * English or 2 for Hindi. The dialog's defaults and its radio listeners set them.
     */
    private String Physicaldispatchrequired = "",EprankitLanguage = "";

    /**
     * When true, onResume reloads the stored documents. It starts true; uiRefresh sets it false
     * once a server reply has been applied, and a successful save or the back button sets it true
     * again.
     */
    public boolean shouldExecuteOnResume = true;

    /**
     * Builds and shows a new kit dialog on every call, one that does not close on an outside
     * touch. It is called after a successful document save and again on every failed kit save, so
     * each retry gets a freshly built dialog.
     */
    private void ePranKitAlert()
    {
        final Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = d;
        d.setContentView(R.layout.alert_epran_kit);
        d.setCanceledOnTouchOutside(false);

        TextView tvContentDear = d.findViewById(R.id.tvContentDear);
        TextView tvContent = d.findViewById(R.id.tvContent);
        RadioGroup rgPranFormat = d.findViewById(R.id.rgPranFromat);
        RadioGroup rgPreferredLanguage = d.findViewById(R.id.rgPreferredLanguage);
        rbEpranSentViaEmail = d.findViewById(R.id.rbEpranSentViaEmail);
        AppCompatRadioButton rbPhysical = d.findViewById(R.id.rbPhysical);
        rbEnglish = d.findViewById(R.id.rbEnglish);
        AppCompatRadioButton rbHindi = d.findViewById(R.id.rbHindi);

        tvContentDear.setText(ctx.getResources().getString(R.string.dear)+" "+Constants.SubscriberName+"!,");
        tvContent.setText(R.string.erpan_kit_content);

        // The reply handler reaches the groups through rbEpranSentViaEmail and rbEnglish, so this
        // call has to stay below the lines that assign those two fields.
        getEpranKit();

        // The defaults are checked before either group has a listener, so checking them triggers
        // nothing. That is why the two choice fields are assigned by hand just below.
        rbEpranSentViaEmail.setChecked(true);
        rbEnglish.setChecked(true);

        EprankitLanguage = "1";
        Physicaldispatchrequired = "E";

        // Keeps Physicaldispatchrequired in step with the format group: the email button gives E
        // and the physical button gives P. Any other id leaves the previous value.
        rgPranFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.rbEpranSentViaEmail:
                        Physicaldispatchrequired = "E";
                        break;
                    case R.id.rbPhysical:
                        Physicaldispatchrequired = "P";
                        break;
                }
            }
        });

        // Same pattern for the language group: English gives 1 and Hindi gives 2.
        rgPreferredLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.rbEnglish:
                        EprankitLanguage = "1";
                        break;
                    case R.id.rbHindi:
                        EprankitLanguage = "2";
                        break;
                }
            }
        });

        // Looked up in the dialog layout; this local variable shadows the fragment's own btnAction
        // field.
        Button btnAction = d.findViewById(R.id.btnAction);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                saveEpranKitAndDismiss(d,v);
            }
        });

        d.show();
    }

    /**
     * Posts AckNumber, both kit choices and the object from Globals.KCPLLogRetrofit, passing the
     * token from SuperClass.getToken as a separate argument. The caller has already dismissed the
     * dialog, so each failure path rebuilds it through ePranKitAlert. The user stays in this step
     * until the server replies with ErrorCode 0.
     */
    private void saveEpranKit()
    {
        // When Globals.iO(ctx) is false, only the alert in the else branch runs and no request is
        // built.
        if(Globals.iO(ctx))
        {
            // Every callback path below dismisses this progress dialog, and each dismissal is
            // guarded by isShowing.
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            // A new body on each call, so choices from an earlier failed attempt are never merged
            // in.
            saveEPranKitReqObject = new JsonObject();

            try
            {
                saveEPranKitReqObject.addProperty("AckNumber", Constants.ack);
                saveEPranKitReqObject.addProperty("Physicaldispatchrequired", Physicaldispatchrequired);
                saveEPranKitReqObject.addProperty("EprankitLanguage", EprankitLanguage);
                saveEPranKitReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> callObject = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveEpranKit(SuperClass.getToken(), saveEPranKitReqObject);
                callObject.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // String.valueOf turns a null body into the text null. The JSONObject
                        // constructor rejects that text, so an empty reply lands in the
                        // JSONException branch and reopens the dialog.
                        String results = String.valueOf(response.body());
                        try
                        {
                            JSONObject responseFromServer = new JSONObject(results);
                            // Success means ErrorCode is exactly the string 0. A missing ErrorCode
                            // makes getString throw, which is handled like a parse failure. For
                            // example, a code of 1 shows ErrorMessage and rebuilds the dialog.
                            boolean isSuccessful = responseFromServer.getString("ErrorCode").equals("0");

                            if(isSuccessful)
                            {
                                // On success, control passes to whatever receives the data_one
                                // broadcast, with the extra naming this step. getActivity() is
                                // used directly, so the fragment must still be attached when the
                                // reply arrives.
                                Intent dataIntent = new Intent("data_one");
                                dataIntent.putExtra("data", "Registration Upload Documents");
                                getActivity().sendBroadcast(dataIntent);
                            }
                            else
                            {
                                // The server's ErrorMessage is shown and the dialog is rebuilt.
                                // The rebuild calls getEpranKit again, so the last saved choice is
                                // fetched and checked once more.
                                UIModules.showAlert(ctx,responseFromServer.getString("ErrorMessage"));
                                ePranKitAlert();
                            }

                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        catch (JSONException e)
                        {
                            // A body that cannot be parsed is treated the same way as a transport
                            // failure: progress is closed, the alert is shown and the dialog is
                            // rebuilt.
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx,"Unable to save the e-PRAN kit choice. Please try again");
                            ePranKitAlert();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A transport failure follows the same path, so the user can choose again
                        // and resend.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        UIModules.showAlert(ctx,"Unable to save the e-PRAN kit choice. Please try again");
                        ePranKitAlert();
                    }
                });

                String reqInStringFormat = callObject.request().toString();

            }
            catch (JsonIOException e)
            {

            }
        }
        else
        {
            UIModules.showAlert(ctx,"No network connection. Please try again later");
        }
    }

    /**
     * Sends every slot's name and Base64 text, including those of hidden rows. Values loaded by
     * getPhotoAndSignatureDetails are therefore resent unchanged unless a new crop replaced them.
     * Every size field is sent empty, and IsFromTier2Activation is always False. Only a reply
     * whose prefix matches SUCCESS_RESP moves the flow on to the kit dialog.
     */
    private void savePhotoAndSignatureDetails()
    {
        if(Globals.iO(ctx))
        {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveUploadDocumentsReqObject = new JsonObject();

            try
            {
                saveUploadDocumentsReqObject.addProperty("AckNumber", Constants.ack);
                saveUploadDocumentsReqObject.addProperty("PhotoImage", photographBase64);
                saveUploadDocumentsReqObject.addProperty("PhotoDocumentName", photographName);
                saveUploadDocumentsReqObject.addProperty("PhotoDocumentSize", "");
                saveUploadDocumentsReqObject.addProperty("SignatureDocumentName", signatureName);
                saveUploadDocumentsReqObject.addProperty("SignatureDocumentSize", "");
                saveUploadDocumentsReqObject.addProperty("SigImage", signatureBase64);
                saveUploadDocumentsReqObject.addProperty("Tier1ChequeDocumentName", tierICancelCheckName);
                saveUploadDocumentsReqObject.addProperty("Tier1ChequeImage", tierICancelCheckBase64);
                saveUploadDocumentsReqObject.addProperty("Tier1ChequeDocumentSize", "");
                saveUploadDocumentsReqObject.addProperty("IsFromTier2Activation", "False");
                saveUploadDocumentsReqObject.addProperty("PanDocumentName", tierIIPancardName);
                saveUploadDocumentsReqObject.addProperty("PanImage", tierIIPancardBase64);
                saveUploadDocumentsReqObject.addProperty("PanDocumentSize", "");
                saveUploadDocumentsReqObject.addProperty("ChqDocumentName", tierIICancelCheckName);
                saveUploadDocumentsReqObject.addProperty("ChqImage", tierIICancelCheckBase64);
                saveUploadDocumentsReqObject.addProperty("ChqDocumentSize", "");
                // Passport and OCI pages share the keys NRIPassport1 and NRIPassport2. For NRIFlag
                // N, Y and O, onViewCreated and uiRefresh leave at most one of llPassport and
                // llOCI visible, so at most one pair is added. With neither row visible, both keys
                // are absent from the body.
                JsonObject NRIPassport1,NRIPassport2;
                NRIPassport1 = new JsonObject();
                NRIPassport2 = new JsonObject();

                if(llPassport.getVisibility() == View.VISIBLE)
                {
                    NRIPassport1 = new JsonObject();
                    NRIPassport2 = new JsonObject();

                    NRIPassport1.addProperty("DocumentName",passportFirstPageName);
                    NRIPassport1.addProperty("DocImage",passportFirstPageBase64);
                    NRIPassport1.addProperty("DocumentSize","");

                    NRIPassport2.addProperty("DocumentName",passportLastPageName);
                    NRIPassport2.addProperty("DocImage",passportLastPageBase64);
                    NRIPassport2.addProperty("DocumentSize","");

                    saveUploadDocumentsReqObject.add("NRIPassport1",NRIPassport1);
                    saveUploadDocumentsReqObject.add("NRIPassport2",NRIPassport2);
                }

                // If both rows were visible, these adds would replace the passport pair, because
                // Gson's JsonObject.add overwrites an existing key.
                if(llOCI.getVisibility() == View.VISIBLE)
                {
                    NRIPassport1 = new JsonObject();
                    NRIPassport2 = new JsonObject();

                    NRIPassport1.addProperty("DocumentName",ociFirstPageName);
                    NRIPassport1.addProperty("DocImage",ociFirstPageBase64);
                    NRIPassport1.addProperty("DocumentSize","");

                    NRIPassport2.addProperty("DocumentName",ociLastPageName);
                    NRIPassport2.addProperty("DocImage",ociLastPageBase64);
                    NRIPassport2.addProperty("DocumentSize","");

                    saveUploadDocumentsReqObject.add("NRIPassport1",NRIPassport1);
                    saveUploadDocumentsReqObject.add("NRIPassport2",NRIPassport2);
                }


                // Log object built by Globals.KCPLLogRetrofit from the current context, added last
                // so it follows the document fields.
                saveUploadDocumentsReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<String> callObject = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).savePhotoAndSignatureDetails(saveUploadDocumentsReqObject);
                callObject.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String results = String.valueOf(response.body());
                        // The reply is plain text. The part before the first
                        // Constants.GENERAL_DELIMITER_FORMATTER, with double quotes stripped, must
                        // equal Constants.SUCCESS_RESP, ignoring case. A reply without the
                        // delimiter gives index -1 and fails the first test, so substring is never
                        // called with -1. A null body becomes the text null and takes the same
                        // route.
                        int delimiterIndex = results.indexOf(Constants.GENERAL_DELIMITER_FORMATTER);
                        if(delimiterIndex >= 0 && (results.substring(0, delimiterIndex).replaceAll("\"","")).equalsIgnoreCase(Constants.SUCCESS_RESP))
                        {
                            // Success sets the reload flag again and moves on to the e-PRAN kit
                            // dialog. Any other reply only closes the progress dialog, and the
                            // slot state stays as it was.
                            shouldExecuteOnResume = true;
                            ePranKitAlert();
                        }

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A transport failure keeps every slot's state, so pressing btnAction
                        // again resends the same body.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });

                String reqInStringFormat = callObject.request().toString();

            }
            catch (JsonIOException e)
            {

            }
        }
        else
        {
            UIModules.showAlert(ctx,"No network connection. Please try again later");
        }
    }

    /**
     * Requests the e-PRAN kit details for Constants.ack while the kit dialog is being built. The
     * dialog's defaults are set without its reply, which then checks the saved choice.
     */
    private void getEpranKit()
    {
        if(Globals.iO(ctx))
        {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try
            {
                // The acknowledgement number is passed as its own argument next to the token; no
                // request body is built for this read.
                Call<JsonObject> callObject = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getEpranKit(SuperClass.getToken(), Constants.ack);
                callObject.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The saved choice checks its radio button, whose group listener sets the
                        // value that saveEpranKit sends; none saved leaves the defaults.
                        try
                        {
                            // response.body() is null on an error status, so toString throws and
                            // the catch keeps the defaults. A missing EprankitLanguage throws
                            // after the format group may already have been checked, which leaves a
                            // mix of the saved format and the default language.
                            JSONObject responseFromServer = new JSONObject(response.body().toString());
                            ((RadioGroup) rbEpranSentViaEmail.getParent()).check(responseFromServer.getString("Physicaldispatchrequired").equals("P") ? R.id.rbPhysical : R.id.rbEpranSentViaEmail);
                            ((RadioGroup) rbEnglish.getParent()).check(responseFromServer.getString("EprankitLanguage").equals("2") ? R.id.rbHindi : R.id.rbEnglish);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });

                String reqInStringFormat = callObject.request().toString();

            }
            catch (JsonIOException e)
            {

            }
        }
        else
        {
            UIModules.showAlert(ctx,"No network connection. Please try again later");
        }
    }

    /**
     * Loads the stored documents for Constants.ack, copies the first array element into the slot
     * fields and then calls uiRefresh. It runs from onViewCreated and from onResume while
     * shouldExecuteOnResume is true, and it never resets which_btn_click.
     */
    private void getPhotoAndSignatureDetails()
    {
        if(Globals.iO(ctx))
        {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try
            {
                // Unlike the kit calls, this request passes only the acknowledgement number.
                Call<JsonArray> callObject = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPhotoAndSignatureDetails(Constants.ack);
                callObject.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try
                        {
                            String results = response.body().toString();
                            // A null body makes toString throw on the line above. The catch below
                            // absorbs it, so only the progress dialog is closed and no field
                            // changes.
                            JSONArray jarr = new JSONArray(response.body().toString());
                            // An empty array changes nothing and uiRefresh does not run.
                            // shouldExecuteOnResume therefore stays true, and the next onResume
                            // asks again.
                            if(jarr.length() > 0)
                            {
                                // Only the first element is read. Keys are read in order with
                                // getString, which throws on a missing key. Fields assigned before
                                // that key keep their new values, but uiRefresh is skipped, so the
                                // labels may not match the fields.
                                JSONObject jobjData = jarr.getJSONObject(0);
                                photographName = jobjData.getString("PhotoDocumentName");
                                photographBase64 = jobjData.getString("PhotoImage");
                                signatureName = jobjData.getString("SignatureDocumentName");
                                signatureBase64 = jobjData.getString("SigImage");
                                tierICancelCheckName = jobjData.getString("Tier1ChequeDocumentName");
                                tierICancelCheckBase64 = jobjData.getString("Tier1ChequeImage");
                                tierIIPancardName = jobjData.getString("PanDocumentName");
                                tierIIPancardBase64 = jobjData.getString("PanImage");
                                tierIICancelCheckName = jobjData.getString("ChqDocumentName");
                                tierIICancelCheckBase64 = jobjData.getString("ChqImage");
                                // The passport and OCI slots are both filled from
                                // PassportDocName1/2 and PassportDocImage1/2. Whichever of the two
                                // rows NRIFlag shows therefore displays the same stored pair.
                                passportFirstPageName = jobjData.getString("PassportDocName1");
                                passportFirstPageBase64 = jobjData.getString("PassportDocImage1");
                                passportLastPageName = jobjData.getString("PassportDocName2");
                                passportLastPageBase64 = jobjData.getString("PassportDocImage2");
                                ociFirstPageName = jobjData.getString("PassportDocName1");
                                ociFirstPageBase64 = jobjData.getString("PassportDocImage1");
                                ociLastPageName = jobjData.getString("PassportDocName2");
                                ociLastPageBase64 = jobjData.getString("PassportDocImage2");
                                // Reached only after every key above has been read, so the view is
                                // refreshed from a complete set of fields.
                                uiRefresh();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });

                String reqInStringFormat = callObject.request().toString();

            }
            catch (JsonIOException e)
            {

            }
        }
        else
        {
            UIModules.showAlert(ctx,"No network connection. Please try again later");
        }
    }

    private void saveEpranKitAndDismiss(Dialog dialog, View view)
    {
        saveEpranKit();
        dialog.dismiss();
    }

    public RegistrationUploadDocuments() { }

    public static RegistrationUploadDocuments newInstance(String param1, String param2)
    {
        RegistrationUploadDocuments fragment = new RegistrationUploadDocuments();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Syncs the rows with the fields just loaded from the server and re-applies row visibility
     * from AccountType and NRIFlag. A non-empty name marks its slot selected. An empty name, or the
     * text "null" that a JSON null gives through getString, hides the panel but never clears a
     * flag that is already set.
     */
    private void uiRefresh()
    {
        // Photograph and signature get the same treatment. For example, a stored name of null
        // hides the panel and empties the label, while a name such as photo.jpg shows it and sets
        // the flag.
        if(photographName.length() > 0 && !photographName.equalsIgnoreCase("null"))
        {
            llPhotographStatusPanel.setVisibility(View.VISIBLE);
            tvPhotographImageName.setText(photographName);
            isPhotographSelected = true;
        }
        else
        {
            llPhotographStatusPanel.setVisibility(View.GONE);
            tvPhotographImageName.setText("");
        }

        if(signatureName.length() > 0 && !signatureName.equalsIgnoreCase("null"))
        {
            llSignatureStatusPanel.setVisibility(View.VISIBLE);
            tvSignatureImageName.setText(signatureName);
            isSignatureSelected = true;
        }
        else
        {
            llSignatureStatusPanel.setVisibility(View.GONE);
            tvSignatureImageName.setText("");
        }

        if(tierICancelCheckName.length() > 0)
        {
            if(tierICancelCheckName.equalsIgnoreCase("null"))
            {
                llTierICancelCheckStatusPanel.setVisibility(View.GONE);
                isTierICancelCheckSelected = false;
            }
            else
            {
                llTierICancelCheckStatusPanel.setVisibility(View.VISIBLE);
                tvTierICancelCheckName.setText(tierICancelCheckName);
                isTierICancelCheckSelected = true;
            }
        }

        if (Constants.AccountType.equalsIgnoreCase("2"))
        {
            llTierIICancelCheck.setVisibility(View.VISIBLE);

            if(tierIICancelCheckName.length() > 0)
            {
                if(tierIICancelCheckName.equalsIgnoreCase("null"))
                {
                    llTierIICancelCheckStatusPanel.setVisibility(View.GONE);
                    isTierIICancelCheckSelected = false;
                }
                else
                {
                    llTierIICancelCheckStatusPanel.setVisibility(View.VISIBLE);
                    tvTierIICancelCheckName.setText(tierIICancelCheckName);
                    isTierIICancelCheckSelected = true;
                }
            }
        }
        else
        {
            llTierIICancelCheck.setVisibility(View.GONE);
        }

        // The PAN row needs both NRIFlag N and AccountType 2. Any other flag hides it, then shows
        // passport for Y or OCI for O. A flag other than N, Y or O hides PAN and leaves passport
        // and OCI as they were.
        if(Constants.NRIFlag.equalsIgnoreCase("N"))
        {
            llPassport.setVisibility(View.GONE);
            llOCI.setVisibility(View.GONE);

            if (Constants.AccountType.equalsIgnoreCase("2"))
            {
                llTierIIPanCard.setVisibility(View.VISIBLE);

                // As with the cheques, an empty PAN name leaves the panel untouched. The text null
                // hides the panel but keeps the flag.
                if(tierIIPancardName.length() > 0)
                {
                    if(tierIIPancardName.equalsIgnoreCase("null"))
                    {
                        llTierIIPancardStatusPanel.setVisibility(View.GONE);
                    }
                    else
                    {
                        llTierIIPancardStatusPanel.setVisibility(View.VISIBLE);
                        tvTierIIPancardName.setText(tierIIPancardName);
                        isTierIIPancardSelected = true;
                    }
                }
            }
            else
            {
                llTierIIPanCard.setVisibility(View.GONE);
            }
        }
        else
        {
            llTierIIPanCard.setVisibility(View.GONE);

            if(Constants.NRIFlag.equalsIgnoreCase("Y"))
            {
                llPassport.setVisibility(View.VISIBLE);
                llOCI.setVisibility(View.GONE);

                if(passportFirstPageName.length() > 0)
                {
                    llPassportFirstPageStatusPanel.setVisibility(View.VISIBLE);
                    tvPassportFirstPageName.setText(passportFirstPageName);
                    isPassportFirstPageSelected = true;
                }
                else
                {
                    llPassportFirstPageStatusPanel.setVisibility(View.GONE);
                    tvPassportFirstPageName.setText("");
                }

                if(passportLastPageName.length() > 0)
                {
                    llPassportLastPageStatusPanel.setVisibility(View.VISIBLE);
                    tvPassportLastPageName.setText(passportLastPageName);
                    isPassportLastPageSelected = true;
                }
                else
                {
                    llPassportLastPageStatusPanel.setVisibility(View.GONE);
                    tvPassportLastPageName.setText("");
                }

            }
            else if(Constants.NRIFlag.equalsIgnoreCase("O"))
            {
                llOCI.setVisibility(View.VISIBLE);
                llPassport.setVisibility(View.GONE);

                if(ociFirstPageName.length() > 0)
                {
                    llOCIFirstPageStatusPanel.setVisibility(View.VISIBLE);
                    tvOCIFirstPageName.setText(ociFirstPageName);
                    isOCIFirstPageSelected = true;
                }
                else
                {
                    llOCIFirstPageStatusPanel.setVisibility(View.GONE);
                    tvOCIFirstPageName.setText("");
                }

                if(ociLastPageName.length() > 0)
                {
                    llOCILastPageStatusPanel.setVisibility(View.VISIBLE);
                    tvOCILastPageName.setText(ociLastPageName);
                    isOCILastPageSelected = true;
                }
                else
                {
                    llOCILastPageStatusPanel.setVisibility(View.GONE);
                    tvOCILastPageName.setText("");
                }
            }
        }

        // Marks the stored data as applied, so returning to this fragment does not fetch it again
        // until a save or the back button sets the flag once more.
        shouldExecuteOnResume = false;
    }

    private boolean validateData()
    {
        String msg = "";

        if(!isPhotographSelected)
        {
            msg = "Please Upload Photograph";
            UIModules.showAlert(ctx,msg);
            return false;
        }

        if(!isSignatureSelected)
        {
            msg = "Please Upload Signature";
            UIModules.showAlert(ctx,msg);
            return false;
        }

        if(isTierICancelCheckSelected)
        {
            if(llTierIIPanCard.getVisibility() == View.VISIBLE)
            {
                if(!isTierIIPancardSelected)
                {
                    msg = "Please Upload Pan Card";
                    UIModules.showAlert(ctx,msg);
                    return false;
                }
            }

            if(llTierIICancelCheck.getVisibility() == View.VISIBLE)
            {
                if(!isTierIICancelCheckSelected)
                {
                    msg = "Please Upload Cancel check";
                    UIModules.showAlert(ctx,msg);
                    return false;
                }
            }

            if(llPassport.getVisibility() == View.VISIBLE)
            {
                if(!isPassportFirstPageSelected)
                {
                    msg = "Please Upload Passport First Page";
                    UIModules.showAlert(ctx,msg);
                    return false;
                }

                if(!isPassportLastPageSelected)
                {
                    msg = "Please Upload Passport Last Page";
                    UIModules.showAlert(ctx,msg);
                    return false;
                }
            }

            if(llOCI.getVisibility() == View.VISIBLE)
            {
                if(!isOCIFirstPageSelected)
                {
                    msg = "Please Upload OCI First Page";
                    UIModules.showAlert(ctx,msg);
                    return false;
                }

                if(!isOCILastPageSelected)
                {
                    msg = "Please Upload OCI Last Page";
                    UIModules.showAlert(ctx,msg);
                    return false;
                }
            }

            return true;
        }
        else
        {
            msg = "Please Upload Cancel check";
            UIModules.showAlert(ctx,msg);
            return false;
        }
    }

    /**
     * Routes the cropper's result into the slot named by which_btn_click, which an upload label
     * set just before starting the cropper. RESULT_OK fills the slot. CropImage's error code
     * clears the slot's name and flag, resets the pending slot and shows the error text. Any other
     * crop result code leaves every field as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // handle result of CropImageActivity
            result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK)
            {
                // Each branch fills one slot the same way: Uri, display name, flag, shown panel,
                // then Base64 text. A slot value of 0 matches no branch, so the result is dropped
                // and only the reset at the end runs.
                if(which_btn_click == 1)
                {
                    photographUri = result.getUri();
                    // The display name is the Uri's last path segment; for example, a Uri ending
                    // in /cropped.jpg gives cropped.jpg.
                    photographName = result.getUri().getLastPathSegment();
                    isPhotographSelected = true;
                    llPhotographStatusPanel.setVisibility(View.VISIBLE);
                    tvPhotographImageName.setText(photographName);
                    photographBase64 = Globals.compressImage(photographUri);
                }
                else if(which_btn_click == 2)
                {
                    signatureUri = result.getUri();
                    signatureName = result.getUri().getLastPathSegment();
                    isSignatureSelected = true;
                    llSignatureStatusPanel.setVisibility(View.VISIBLE);
                    tvSignatureImageName.setText(signatureName);
                    signatureBase64 = Globals.compressImage(signatureUri);
                }
                else if(which_btn_click == 3)
                {
                    tierICancelCheckUri = result.getUri();
                    tierICancelCheckName = result.getUri().getLastPathSegment();
                    isTierICancelCheckSelected = true;
                    llTierICancelCheckStatusPanel.setVisibility(View.VISIBLE);
                    tvTierICancelCheckName.setText(tierICancelCheckName);
                    tierICancelCheckBase64 = Globals.compressImage(tierICancelCheckUri);
                }
                else if(which_btn_click == 4)
                {
                    tierIIPancardUri = result.getUri();
                    tierIIPancardName = result.getUri().getLastPathSegment();
                    isTierIIPancardSelected = true;
                    llTierIIPancardStatusPanel.setVisibility(View.VISIBLE);
                    tvTierIIPancardName.setText(tierIIPancardName);
                    tierIIPancardBase64 = Globals.compressImage(tierIIPancardUri);
                }
                else if(which_btn_click == 5)
                {
                    tierIICancelCheckUri = result.getUri();
                    tierIICancelCheckName = result.getUri().getLastPathSegment();
                    isTierIICancelCheckSelected = true;
                    llTierIICancelCheckStatusPanel.setVisibility(View.VISIBLE);
                    tvTierIICancelCheckName.setText(tierIICancelCheckName);
                    tierIICancelCheckBase64 = Globals.compressImage(tierIICancelCheckUri);
                }
                else if(which_btn_click == 6)
                {
                    passportFirstPageUri = result.getUri();
                    passportFirstPageName = result.getUri().getLastPathSegment();
                    isPassportFirstPageSelected = true;
                    llPassportFirstPageStatusPanel.setVisibility(View.VISIBLE);
                    tvPassportFirstPageName.setText(passportFirstPageName);
                    passportFirstPageBase64 = Globals.compressImage(passportFirstPageUri);
                }
                else if(which_btn_click == 7)
                {
                    passportLastPageUri = result.getUri();
                    passportLastPageName = result.getUri().getLastPathSegment();
                    isPassportLastPageSelected = true;
                    llPassportLastPageStatusPanel.setVisibility(View.VISIBLE);
                    tvPassportLastPageName.setText(passportLastPageName);
                    passportLastPageBase64 = Globals.compressImage(passportLastPageUri);
                }
                else if(which_btn_click == 8)
                {
                    ociFirstPageUri = result.getUri();
                    ociFirstPageName = result.getUri().getLastPathSegment();
                    isOCIFirstPageSelected = true;
                    llOCIFirstPageStatusPanel.setVisibility(View.VISIBLE);
                    tvOCIFirstPageName.setText(ociFirstPageName);
                    ociFirstPageBase64 = Globals.compressImage(ociFirstPageUri);
                }
                else if(which_btn_click == 9)
                {
                    ociLastPageUri = result.getUri();
                    ociLastPageName = result.getUri().getLastPathSegment();
                    isOCILastPageSelected = true;
                    llOCILastPageStatusPanel.setVisibility(View.VISIBLE);
                    tvOCILastPageName.setText(ociLastPageName);
                    ociLastPageBase64 = Globals.compressImage(ociLastPageUri);
                }

            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                // On an error, the pending slot's name and flag are cleared and its panel is
                // hidden, so the row shows as empty again and validateData will require it.
                if(which_btn_click == 1)
                {
                    photographName = "";
                    isPhotographSelected = false;
                    llPhotographStatusPanel.setVisibility(View.GONE);
                }
                else if(which_btn_click == 2)
                {
                    signatureName = "";
                    isSignatureSelected = false;
                    llSignatureStatusPanel.setVisibility(View.GONE);
                }
                else if(which_btn_click == 3)
                {
                    tierICancelCheckName = "";
                    isTierICancelCheckSelected = false;
                    llTierICancelCheckStatusPanel.setVisibility(View.GONE);
                }
                else if(which_btn_click == 4)
                {
                    tierIIPancardName = "";
                    isTierIIPancardSelected = false;
                    llTierIIPancardStatusPanel.setVisibility(View.GONE);
                }
                else if(which_btn_click == 5)
                {
                    tierIICancelCheckName = "";
                    isTierIICancelCheckSelected = false;
                    llTierIICancelCheckStatusPanel.setVisibility(View.GONE);
                }
                else if(which_btn_click == 6)
                {
                    passportFirstPageName = "";
                    isPassportFirstPageSelected = false;
                    llPassportFirstPageStatusPanel.setVisibility(View.GONE);
                }
                else if(which_btn_click == 7)
                {
                    passportLastPageName = "";
                    isPassportLastPageSelected = false;
                    llPassportLastPageStatusPanel.setVisibility(View.GONE);
                }
                else if(which_btn_click == 8)
                {
                    ociFirstPageName = "";
                    isOCIFirstPageSelected = false;
                    llOCIFirstPageStatusPanel.setVisibility(View.GONE);
                }
                else if(which_btn_click == 9)
                {
                    ociLastPageName = "";
                    isOCILastPageSelected = false;
                    llOCILastPageStatusPanel.setVisibility(View.GONE);
                }

                // The slot is reset before the alert. result.getError() supplies the message
                // appended to the alert text.
                which_btn_click = 0;
                Throwable error = result.getError();
                UIModules.showAlert(ctx,"Image upload unsuccessful. Error -> "+error.getMessage());
            }
            else
            {
                // Any other crop result code returns before the reset below, so which_btn_click
                // keeps its slot for the next result.
                return;
            }
        }
        else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // A completed pick from the chooser returns early and also keeps which_btn_click.
            Uri imageuri  = CropImage.getPickImageResultUri(ctx, data);
            return;
        }
        else if (requestCode != CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE || resultCode != Activity.RESULT_CANCELED)
        {
            // Any other request code, or a chooser result other than a cancel, is ignored without
            // touching the slot.
            return;
        }

        // Reached after a handled crop result (success or error) or a cancelled image pick.
        // Resetting here stops a later result from landing in the previous slot.
        which_btn_click = 0;

    }

    /**
     * Reads back the arguments stored by newInstance. A fragment made through the empty
     * constructor has none, and both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates without attaching to container; the fragment manager adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_upload_documents, container, false);
    }

    /**
     * Reloads the stored documents only while shouldExecuteOnResume is true. On first display this
     * runs after onViewCreated, which has already requested the same data, so the request goes out
     * twice until a reply reaches uiRefresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(shouldExecuteOnResume)
        {
            getPhotoAndSignatureDetails();
        }
    }

    /**
     * Binds the views, sets the first row visibility from the Constants values, and wires the
     * upload, clear, save and back listeners. It then starts the first load. ctx is set first
     * because every later helper and callback uses it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ctx = getActivity();

        btnAction = view.findViewById(R.id.btnAction);
        btnBack = view.findViewById(R.id.btnBack);

        llPhotograph = view.findViewById(R.id.llPhotograph);
        LinearLayout llSignature = view.findViewById(R.id.llSignature);
        LinearLayout llTierICancelCheck = view.findViewById(R.id.llTierICancelCheck);
        llTierIIPanCard = view.findViewById(R.id.llTierIIPanCard);
        llTierIICancelCheck = view.findViewById(R.id.llTierIICancelCheck);
        llPassport = view.findViewById(R.id.llPassport);
        llOCI = view.findViewById(R.id.llOCI);
        llPhotographStatusPanel = view.findViewById(R.id.llPhotographStatusPanel);
        llSignatureStatusPanel = view.findViewById(R.id.llSignatureStatusPanel);
        llTierICancelCheckStatusPanel = view.findViewById(R.id.llTierICancelCheckStatusPanel);
        llTierIIPancardStatusPanel = view.findViewById(R.id.llTierIIPancardStatusPanel);
        llTierIICancelCheckStatusPanel = view.findViewById(R.id.llTierIICancelCheckStatusPanel);
        llPassportFirstPageStatusPanel = view.findViewById(R.id.llPassportFirstPageStatusPanel);
        llPassportLastPageStatusPanel = view.findViewById(R.id.llPassportLastPageStatusPanel);
        llOCIFirstPageStatusPanel = view.findViewById(R.id.llOCIFirstPageStatusPanel);
        llOCILastPageStatusPanel = view.findViewById(R.id.llOCILastPageStatusPanel);

        tvAccountType = view.findViewById(R.id.tvAccountType);
        tvPhotographUpload = view.findViewById(R.id.tvPhotographUpload);
        tvPhotographImageName = view.findViewById(R.id.tvPhotographImageName);
        tvSignatureUpload = view.findViewById(R.id.tvSignatureUpload);
        tvSignatureImageName = view.findViewById(R.id.tvSignatureImageName);
        tvTierICancelCheckUpload = view.findViewById(R.id.tvTierICancelCheckUpload);
        tvTierICancelCheckName = view.findViewById(R.id.tvTierICancelCheckName);
        tvTierIIPanCardUpload = view.findViewById(R.id.tvTierIIPanCardUpload);
        tvTierIIPancardName = view.findViewById(R.id.tvTierIIPancardName);
        TextView tvTierIIPancardStatus = view.findViewById(R.id.tvTierIIPancardStatus);
        tvTierIICancelCheckUpload = view.findViewById(R.id.tvTierIICancelCheckUpload);
        tvTierIICancelCheckName = view.findViewById(R.id.tvTierIICancelCheckName);
        TextView tvTierIICancelCheckStatus = view.findViewById(R.id.tvTierIICancelCheckStatus);
        tvPassportUploadFirstPage = view.findViewById(R.id.tvPassportUploadFirstPage);
        tvPassportFirstPageName = view.findViewById(R.id.tvPassportFirstPageName);
        tvPassportUploadLastPage = view.findViewById(R.id.tvPassportUploadLastPage);
        tvPassportLastPageName = view.findViewById(R.id.tvPassportLastPageName);
        tvOCIUploadFirstPage = view.findViewById(R.id.tvOCIUploadFirstPage);
        tvOCIFirstPageName = view.findViewById(R.id.tvOCIFirstPageName);
        tvOCIUploadLastPage = view.findViewById(R.id.tvOCIUploadLastPage);
        tvOCILastPageName = view.findViewById(R.id.tvOCILastPageName);

        ivPhotographClear = view.findViewById(R.id.ivPhotographClear);
        ivSignatureClear = view.findViewById(R.id.ivSignatureClear);
        ivTierICancelCheckClear = view.findViewById(R.id.ivTierICancelCheckClear);
        ivTierIIPancardClear = view.findViewById(R.id.ivTierIIPancardClear);
        ivTierIICancelCheckClear = view.findViewById(R.id.ivTierIICancelCheckClear);
        ivPassportFirstPageClear = view.findViewById(R.id.ivPassportFirstPageClear);
        ivPassportLastPageClear = view.findViewById(R.id.ivPassportLastPageClear);
        ivOCIFirstPageClear = view.findViewById(R.id.ivOCIFirstPageClear);
        ivOCILastPageClear = view.findViewById(R.id.ivOCILastPageClear);

        // An IdentifierType of 150 hides the photograph row along with its upload label and clear
        // icon. Any other value shows them.
        if(Constants.IdentifierType.equalsIgnoreCase("150"))
        {
            llPhotograph.setVisibility(View.GONE);
            tvPhotographUpload.setVisibility(View.INVISIBLE);
            ivPhotographClear.setVisibility(View.INVISIBLE);
        }
        else
        {
            llPhotograph.setVisibility(View.VISIBLE);
            tvPhotographUpload.setVisibility(View.VISIBLE);
            ivPhotographClear.setVisibility(View.VISIBLE);
        }

        // First pass of row visibility. With NRIFlag N, the Tier II cheque and PAN rows appear
        // only for AccountType 2. Any other flag hides both, then Y shows passport and O shows
        // OCI. uiRefresh applies its own rules again after each load.
        if(Constants.NRIFlag.equalsIgnoreCase("N"))
        {
            llPassport.setVisibility(View.GONE);
            llOCI.setVisibility(View.GONE);

            if(Constants.AccountType.equalsIgnoreCase("2"))
            {
                llTierIICancelCheck.setVisibility(View.VISIBLE);
                llTierIIPanCard.setVisibility(View.VISIBLE);
            }
            else
            {
                llTierIICancelCheck.setVisibility(View.GONE);
                llTierIIPanCard.setVisibility(View.GONE);
            }
        }
        else
        {
            llTierIICancelCheck.setVisibility(View.GONE);
            llTierIIPanCard.setVisibility(View.GONE);

            if(Constants.NRIFlag.equalsIgnoreCase("Y"))
            {
                llPassport.setVisibility(View.VISIBLE);
                llOCI.setVisibility(View.GONE);
            }
            else if(Constants.NRIFlag.equalsIgnoreCase("O"))
            {
                llOCI.setVisibility(View.VISIBLE);
                llPassport.setVisibility(View.GONE);
            }
        }

        if (Constants.AccountType.equalsIgnoreCase("2"))
        {
            tvAccountType.setText("("+ctx.getResources().getString(R.string.tier_i_and_tier_ii)+")");
        }
        else
        {
            tvAccountType.setText("("+ctx.getResources().getString(R.string.tier_i)+")");
        }

        // Each upload label records its slot number, then starts the cropper with this fragment as
        // the target, so the result returns to this fragment's onActivityResult. Starting a second
        // crop before the first result arrives leaves only the later slot number.
        tvPhotographUpload.setOnClickListener(v -> {
            which_btn_click = 1;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        tvSignatureUpload.setOnClickListener(v -> {
            which_btn_click = 2;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        tvTierICancelCheckUpload.setOnClickListener(v -> {
            which_btn_click = 3;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        tvTierIIPanCardUpload.setOnClickListener(v -> {
            which_btn_click = 4;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        tvTierIICancelCheckUpload.setOnClickListener(v -> {
            which_btn_click = 5;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        tvPassportUploadFirstPage.setOnClickListener(v -> {
            which_btn_click = 6;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        tvPassportUploadLastPage.setOnClickListener(v -> {
            which_btn_click = 7;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        tvOCIUploadFirstPage.setOnClickListener(v -> {
            which_btn_click = 8;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        tvOCIUploadLastPage.setOnClickListener(v -> {
            which_btn_click = 9;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(getContext(), this);
        });

        // Each clear icon sets the pending slot back to 0, hides the panel and empties the slot's
        // name and flag. The slot then fails validateData until a new crop fills it.
        ivPhotographClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llPhotographStatusPanel.setVisibility(View.GONE);
            photographName = "";
            isPhotographSelected = false;
        });

        ivSignatureClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llSignatureStatusPanel.setVisibility(View.GONE);
            signatureName = "";
            isSignatureSelected = false;
        });

        ivTierICancelCheckClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llTierICancelCheckStatusPanel.setVisibility(View.GONE);
            tierICancelCheckName = "";
            isTierICancelCheckSelected = false;
        });

        ivTierIIPancardClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llTierIIPancardStatusPanel.setVisibility(View.GONE);
            tierIIPancardName = "";
            isTierIIPancardSelected = false;
        });

        ivTierIICancelCheckClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llTierIICancelCheckStatusPanel.setVisibility(View.GONE);
            tierIICancelCheckName = "";
            isTierIICancelCheckSelected = false;
        });

        ivPassportFirstPageClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llPassportFirstPageStatusPanel.setVisibility(View.GONE);
            passportFirstPageName = "";
            isPassportFirstPageSelected = false;
        });

        ivPassportLastPageClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llPassportLastPageStatusPanel.setVisibility(View.GONE);
            passportLastPageName = "";
            isPassportLastPageSelected = false;
        });

        ivOCIFirstPageClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llOCIFirstPageStatusPanel.setVisibility(View.GONE);
            ociFirstPageName = "";
            isOCIFirstPageSelected = false;
        });

        ivOCILastPageClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llOCILastPageStatusPanel.setVisibility(View.GONE);
            ociLastPageName = "";
            isOCILastPageSelected = false;
        });

        // Saves only when validateData passes. A failed check has already shown its alert, so
        // nothing else happens.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateData())
                {
                    savePhotoAndSignatureDetails();
                }
            }
        });

        // Back sets the reload flag again, so returning to this step fetches the stored documents
        // anew. It then asks the host, which must be a SubscriberRegistration for the cast to
        // succeed, to show another fragment through callFragment(2,2).
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldExecuteOnResume = true;
                SubscriberRegistration maintabact = (SubscriberRegistration) getActivity();
                maintabact.callFragment(2,2);
            }
        });

        // First load of the stored documents. It has to stay after every findViewById above,
        // because its reply drives uiRefresh, which touches those views.
        getPhotoAndSignatureDetails();

    }

}
