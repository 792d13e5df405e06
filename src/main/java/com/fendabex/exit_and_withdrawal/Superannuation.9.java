package com.fendabex.exit_and_withdrawal;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonIOException;
import com.libutil.CropImage;
import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Superannuation extends BaseActivity implements ItemSelected {

    public Superannuation ctx;
    private CropImage.ActivityResult result;
    public TextInputEditText tieSpouseDateOfBirth;
    private Uri uriBankProof;
    private Uri uriProofOfAddress;
    private Uri uriProofOfIdentity;
    public int which_btn_click = 0;
    public final int PDF_FILE_REQUEST_CODE;
    private Uri imageuri;
    public List<HashMap<String, String>> regNomineesListTierI;
    public List<HashMap<String, String>> regNomineesListTierII;

    private void saveExitWithDrawalDetails() {

        if (Globals.iO(ctx)) {

            final ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();

            try {
                // The shared request object is sent as a whole, so the log entry must be added
                // before the call is built.
                Constants.globalReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Constants.globalReqObject.toString();

                // The access token is sent with a "bearer " prefix.
                Call<String> registrationResponse = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveExitWithDrawalDetails(Constants.globalReqObject, "bearer " + Constants.Login_Constants_access_token);

                registrationResponse.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                        try {
                            String otpResponseObj = response.body();

                            if (response.isSuccessful() && response.body() != null) {

                                // The body is expected as a status, then
                                // GENERAL_DELIMITER_FORMATTER, then a message. Only a status equal
                                // to SUCCESS_RESP leads to the e-sign step. If the delimiter is
                                // absent, substring throws and the empty catch below takes it, so
                                // only the dialog is dismissed.
                                if (otpResponseObj.substring(0, otpResponseObj.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                                    String esignURL = ApiURLs.CB_ESIGN + "PRAN=" + Constants.Login_Constants_userName + "&DOB=" + Constants.Login_Constants_DOB + "&RequestType=ExitWithdrawal&SubRequestType=" + Constants.EXIT_WITHDRAWAL_REQUEST_TYPE + "&Email=" + Constants.Login_Constants_Email;
                                    String pdfPath;
                                    // The comparison ignores case. Any request type other than
                                    // "premature" gets the Superannuation form path.
                                    if (Constants.EXIT_WITHDRAWAL_REQUEST_TYPE.equalsIgnoreCase("premature"))
                                        pdfPath = ApiURLs.PDF_URL_APY + "exit/" + "PrematureForm_" + Constants.Login_Constants_userName + ".pdf";
                                    else
                                        pdfPath = ApiURLs.PDF_URL_APY + "exit/" + "SuperannuationForm_" + Constants.Login_Constants_userName + ".pdf";

                                    // The message is the text after the delimiter, with double
                                    // quotes removed before display. For example, status,
                                    // delimiter, then "Saved" shows as Saved.
                                    String strMessage = otpResponseObj.substring(otpResponseObj.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                                    UIModules.showAlertWithEsignAndDownloadPdf(ctx, strMessage.replaceAll("\"", ""), true, true, pdfPath, esignURL);
                                } else {
                                    Toast.makeText(ctx, otpResponseObj.substring(otpResponseObj.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()), Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                String strMessage = otpResponseObj.substring(otpResponseObj.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                                UIModules.showAlert(ctx, strMessage.replaceAll("\"", ""));
                            }
                        } catch (Exception e) {

                        } finally {
                            // The finally block dismisses the dialog whether parsing succeeds or
                            // throws.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

                registrationResponse.request().toString();


            } catch (JsonIOException e1) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else
            UIModules.showAlert(ctx, "No network connection. Please try again later");
    }

    // Picks the spouse's date of birth as dd/MM/yyyy; future dates are blocked.
    private void selectDate() {

        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Day and month are zero-padded and monthOfYear is 0-based. Picking 5 March 2001
                // gives "05/03/2001".
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                int month = monthOfYear + 1;
                String monthText = month < 10 ? "0" + month : String.valueOf(month);

                Constants.SPOUSE_DOB = day + "/" + monthText + "/" + year;

                tieSpouseDateOfBirth.setText(Constants.SPOUSE_DOB);
            }

        };

        // The picker opens on today's date because myCalendar is created fresh on each call.
        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, R.style.DialogTheme,
                date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_superannuation;
    }


    public void getTierOneSharePercentageCalculation() {
        Constants.SHARE_COUNT = 0;
        if(regNomineesListTierI.size() > 0) {
            for (int i = 0; i < regNomineesListTierI.size(); i++) {
                Constants.SHARE_COUNT = Constants.SHARE_COUNT + Integer.parseInt((regNomineesListTierI.get(i)).get("sharePercentage"));
            }
        }
    }

    /**
     * Totals the current shares, then swaps previousShare for newShare to get the total after an
     * edit. For example, shares 40 and 60 with 40 edited to 30 give 100 - 40 + 30 = 90. With an
     * empty list, 0 is returned and newShare is not added.
     */
    public int getTierOneSharePercentageCalculationUpdate(String previousShare, String newShare) {
       Constants.SHARE_COUNT = 0;
        if(regNomineesListTierI.size() > 0) {
            for (int i = 0; i < regNomineesListTierI.size(); i++) {
                Constants.SHARE_COUNT = Constants.SHARE_COUNT + Integer.parseInt((regNomineesListTierI.get(i)).get("sharePercentage"));
            }

            Constants.SHARE_COUNT = Constants.SHARE_COUNT - Integer.parseInt(previousShare);

            Constants.SHARE_COUNT = Constants.SHARE_COUNT + Integer.parseInt(newShare);

        }
        return Constants.SHARE_COUNT;
        }
    public void getTierTwoSharePercentageCalculation() {
        Constants.SHARE_COUNT_TWO = 0;
        if(regNomineesListTierII.size() > 0) {
            for (int i = 0; i < regNomineesListTierII.size(); i++) {
                Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt((regNomineesListTierII.get(i)).get("sharePercentage"));
            }
        }
    }

    public int getTierTwoSharePercentageCalculationUpdate(String previousShare, String newShare) {
        Constants.SHARE_COUNT_TWO = 0;
        if(regNomineesListTierII.size() > 0) {
            for (int i = 0; i < regNomineesListTierII.size(); i++) {
                Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt((regNomineesListTierII.get(i)).get("sharePercentage"));
            }

            Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO - Integer.parseInt(previousShare);

            Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt(newShare);

        }
        return Constants.SHARE_COUNT_TWO;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 203) {

            // This request code carries a CropImage result. The result is read before resultCode
            // so the error branch can use it.
            result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                // which_btn_click picks the slot: 1 is address proof, 2 is identity proof, 3 is
                // bank proof. Any other value drops the URI but still reloads the views.
                if (which_btn_click == 1) {
                    uriProofOfAddress = result.getUri();
                    Constants.UPLOADED_PIC_NAME = result.getUri().getLastPathSegment();
                } else if (which_btn_click == 2) {
                    uriProofOfIdentity = result.getUri();
                    Constants.UPLOADED_PIC_NAME_TWO = result.getUri().getLastPathSegment();
                } else if (which_btn_click == 3) {
                    uriBankProof = result.getUri();
                    Constants.UPLOADED_PIC_NAME_THREE = result.getUri().getLastPathSegment();
                }
                new LoadImagesintoViews().execute();
            } else if (resultCode == 204) {
                // crop failed
                which_btn_click = 0;
                Throwable error = result.getError();
                UIModules.showAlert(ctx, "Image upload unsuccessful. Error -> " + error.getMessage());
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // This branch is for an uncropped pick. It stores only the URI, unlike the crop
            // branch, which also records the file name.
            Uri imageUri = CropImage.getPickImageResultUri(ctx, data);

            if (which_btn_click == 1) {
                uriProofOfAddress = imageUri;
            } else if (which_btn_click == 2) {
                uriProofOfIdentity = imageUri;
            } else if (which_btn_click == 3) {
                uriBankProof = imageUri;
            }

            new LoadImagesintoViews().execute();

        } else if (requestCode == 200 && resultCode == RESULT_CANCELED) {
            // A cancelled pick clears the pending slot so a later result is not assigned to it.
            which_btn_click = 0;
        } else if (requestCode == PDF_FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                imageuri = data.getData();
                System.currentTimeMillis();
                Toast.makeText(ctx, imageuri.toString(), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(ctx, "imageuri.toString()", Toast.LENGTH_SHORT).show();
        }
    }
}
