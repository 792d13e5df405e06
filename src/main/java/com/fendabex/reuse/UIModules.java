/*
 * Static helpers for Android screens: hiding and showing the soft keyboard, rounding to decimal
 * places, short toasts, several modal alerts and a bank-name lookup by IFSC code. Each alert
 * builds a Dialog in the AlertDialogCustom style from a layout, hides or shows views in it, sets
 * the message and wires its buttons. Because every alert calls setCancelable(false), its buttons
 * are the only way to close it. Methods that cast the context to Activity need an Activity
 * context. getBankDetails runs an asynchronous Retrofit call and reports back through a text field
 * or showAlert.
 */
package com.fendabex.reuse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.codesgood.views.JustifiedTextView;
import com.google.gson.JsonArray;
import com.fendabex.R;
import com.fendabex.URLWebViewWithoutTabNav;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.utility.RetrofitApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * all the custom alert reuse and ui modules are present here
 */

public class UIModules {

    public static void hideKeyboard(Context context, View view) {
        // The keyboard is closed for the window that the given view belongs to, found through its
        // window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public static double round(double value, int places) {
        // A negative count is rejected because Math.pow(10, -n) cast to long truncates to a factor
        // of 0.
        if (places < 0) throw new IllegalArgumentException();

        // Scales, rounds to the nearest whole number, then scales back: round(3.14159, 2) gives
        // factor 100, 314.159 rounds to 314, and 314 / 100 returns 3.14.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    public static void showAlert(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.custom_festival_alert);
        dialog.setCancelable(false);
        TextView textHeader = dialog.findViewById(R.id.tv1);
        Button cancelBtn = dialog.findViewById(R.id.b1);
        CheckBox checkFlag = dialog.findViewById(R.id.cb1);
        // The layout is shared with other alerts, so its checkbox is hidden when only a message is
        // shown.
        checkFlag.setVisibility(View.GONE);
        textHeader.setText(message);

        // Dismissing is the only way out, since the dialog cannot be cancelled.
        cancelBtn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public static void showAlertAndGoBack(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.custom_alert_go_back);
        dialog.setCancelable(false);
        TextView textHeader = dialog.findViewById(R.id.tv1);
        Button cancelBtn = dialog.findViewById(R.id.b1);
        textHeader.setText(message);
        // Closing the alert also finishes the calling Activity, so the user returns to the
        // previous screen.
        cancelBtn.setOnClickListener(view -> {
            dialog.dismiss();
            ((Activity) context).finish();
        });
        dialog.show();
    }

    public static void showAlertGravityLeft(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.custom_festival_alert);
        dialog.setCancelable(false);
        TextView textHeader = dialog.findViewById(R.id.tv1);
        // Reuses the shared alert layout but swaps the header text view tv1 for tv2, which then
        // carries the message.
        textHeader.setVisibility(View.GONE);
        TextView textLeft = dialog.findViewById(R.id.tv2);
        textLeft.setVisibility(View.VISIBLE);

        Button cancelBtn = dialog.findViewById(R.id.b1);
        CheckBox checkFlag = dialog.findViewById(R.id.cb1);
        checkFlag.setVisibility(View.GONE);
        textLeft.setText(message);
        cancelBtn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public static void showAlertWithEsignAndDownloadPdf(Context context, String message, boolean isEsignFlag, boolean isNextFlag,
                                                        String downLoadPdfUrl, String esingUrl) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.custom_alert_esign_download_pfd);
        dialog.setCancelable(false);

        TextView tv1 = dialog.findViewById(R.id.tv1);
        Button b1 = dialog.findViewById(R.id.b1);
        Button b2 = dialog.findViewById(R.id.b2);
        tv1.setText(message);


        // INVISIBLE rather than GONE keeps a hidden button's space in the layout, so the other
        // button stays where it is.
        if (isNextFlag) {
            b1.setVisibility(View.VISIBLE);
        } else {
            b1.setVisibility(View.INVISIBLE);
        }
        if (isEsignFlag) {
            b2.setVisibility(View.VISIBLE);
        } else {
            b2.setVisibility(View.INVISIBLE);
        }

        // b1 opens esingUrl in URLWebViewWithoutTabNav through the "url" extra, then finishes the
        // current Activity.
        b1.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(context, URLWebViewWithoutTabNav.class);
            intent.putExtra("url", esingUrl);
            context.startActivity(intent);
            ((Activity) context).finish();
        });

        // b2 hands downLoadPdfUrl to any app that can view it, granting read permission on the
        // URI.
        b2.setOnClickListener(view -> {
            dialog.dismiss();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The MIME type is asked from the content resolver for the same parsed URI.
                intent.setDataAndType(Uri.parse(downLoadPdfUrl), context.getContentResolver().getType(Uri.parse(downLoadPdfUrl)));
                context.startActivity(intent);
                ((Activity) context).finish();
            } catch (Exception e) {
                displayToast(context, "Unable to open the document");
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }

    public static void showAlertWithJustify(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.custom_festival_alert);
        dialog.setCancelable(false);
        TextView textHeader = dialog.findViewById(R.id.tv1);
        textHeader.setVisibility(View.GONE);
        // The message goes into the JustifiedTextView instead of the plain header, with the same
        // hidden checkbox and dismiss button as showAlert.
        JustifiedTextView textLeft = dialog.findViewById(R.id.jtv1);
        textLeft.setVisibility(View.VISIBLE);

        Button cancelBtn = dialog.findViewById(R.id.b1);
        CheckBox checkFlag = dialog.findViewById(R.id.cb1);
        checkFlag.setVisibility(View.GONE);
        textLeft.setText(message);
        cancelBtn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the toggle is skipped then; SHOW_FORCED asks for
        // the keyboard explicitly.
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the bank of an IFSC code and shows its name in the bank-name field of the screen's
     * tier: 0 Tier I (R.id.etBankNameTier1), 1 Tier II (R.id.etBankNameTier2).
     */
    public static void getBankDetails(Context context, String ifscCode, int tier) {
        // The target field is resolved before the request; any tier other than 0 falls to the Tier
        // II field.
        final TextView bankName = ((Activity) context).findViewById(tier == 0 ? R.id.etBankNameTier1 : R.id.etBankNameTier2);
        // enqueue runs the request in the background, and Retrofit delivers the callbacks on
        // Android's main thread, so the views can be updated directly.
        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class)
                .getBanKDetailsfromIFCSMICR(ifscCode).enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        // Only the first array element's "BankName" is used; a null body, as for
                        // an error response, or an empty array counts as an invalid code.
                        if (response.body() != null && response.body().size() > 0)
                            bankName.setText(response.body().get(0).getAsJsonObject().get("BankName").getAsString());
                        else
                            showAlert(context, "Invalid IFSC code");
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        // onFailure covers network errors and unreadable responses, reported as a
                        // connectivity message.
                        showAlert(context, context.getString(R.string.please_check_your_internet_and_try_again_later));
                    }
                });
    }
}
