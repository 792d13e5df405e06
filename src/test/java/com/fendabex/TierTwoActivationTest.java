package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;
import com.fendabex.tier_two_activation.NewUITierIIActivation;
import com.fendabex.tier_two_activation.TierIIBasicDetails;
import com.fendabex.utility.Util;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J38 Tier II activation from the landing screen and the home screen: PRAN check and OTP, then bank,
 * scheme, nominees, documents and the first contribution on the payment page; and the checks it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class TierTwoActivationTest {
    private static final String RAVI = "110011001100";
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
    }

    @Test
    public void activationFromTheLandingScreenIsPaidAndShowsTierTwo() {
        NewUiLanding landing = Robolectric.buildActivity(NewUiLanding.class).setup().get();
        waitFor("the remote configuration", () -> !Util.getKey(landing).isEmpty());
        click(landing, R.id.tvTierIIActivation);
        NewUITierIIActivation form = verify(next(landing, TierIIBasicDetails.class), RAVI, "15/08/1975", "ABCPK1234F");

        type(form, R.id.tieTierIIfscCode, "PUNB012"); // the bank is looked up from the first 7 characters
        waitFor("the bank name", () -> text(form, R.id.tvBankNameTierII).equals("Punjab National Bank"));
        type(form, R.id.tieTierIIfscCode, "PUNB0123400");
        type(form, R.id.tieTierIIAccountNumber, "1234567890");
        type(form, R.id.tieTierIIConfirmAccountNumber, "1234567890");
        click(form, R.id.rbTierIISaving);
        step(form, R.id.btnNextFromBankDetails, R.id.ll_new_ui_scheme_details_tier_ii_activation);

        click(form, R.id.tieTierIIPFMSelect);
        pick("PFM TWO PENSION FUND");
        row(form, R.id.rcvTierIIInvestmentOptions, "Auto", R.id.rbSingleItem);
        waitFor("the life cycles", () -> ((RecyclerView) form.findViewById(R.id.rcvTierIILifeCycleFund)).getAdapter().getItemCount() == 3);
        row(form, R.id.rcvTierIILifeCycleFund, "Moderate Life Cycle Fund (LC50)", R.id.ctvSingleItem);
        step(form, R.id.btnNextFromSchemeDetails, R.id.ll_new_ui_nominee_details_tier_ii_activation);

        click(form, R.id.cbNomineeeSameAsTierI);
        waitFor("the Tier I nominees", () -> form.regNomineesListTierII.size() == 2);
        step(form, R.id.btnNextFromNomineeDetails, R.id.ll_new_ui_upload_documents_tier_ii_activation);

        upload(form, R.id.tvPanTierIIUpload, "pan.png");
        upload(form, R.id.tvCancelCheckUpload, "cheque.png");
        assertEquals("cheque.png", text(form, R.id.tvCancelCheckImageName));
        step(form, R.id.btnNextFromUploadDocuments, R.id.ll_new_ui_payment_tier_ii_activation);

        URLWebViewT2Activation page = pay(form, "2500");
        WebView view = page.findViewById(R.id.webView1);
        String result = link(load(shadowOf(view).getLastLoadedUrl())); // the gateway's page: pay
        assertTrue(load(result).contains("Your Tier II account is active"));
        shadowOf(view).getWebViewClient().onPageFinished(view, result);
        assertEquals(View.VISIBLE, page.findViewById(R.id.b2).getVisibility()); // the receipt

        JsonObject ravi = server.subscriber(RAVI);
        assertEquals("2", ravi.get("AccountType").getAsString());
        assertEquals("PFM TWO SCHEME E - TIER II, PFM TWO SCHEME C - TIER II, PFM TWO SCHEME G - TIER II",
                String.join(", ", names(ravi.getAsJsonObject("Schemes").getAsJsonArray("T2"))));
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        assertEquals("2", com.fendabex.reuse.Constants.Login_Constants_AccountType);
        assertEquals("2500.00", com.fendabex.reuse.Constants.Login_Constants_T2_Amount);
    }

    // ---- helpers

    /** PRAN check, OTP and confirmation on the first screen; returns the activation screen it opens. */
    private NewUITierIIActivation verify(TierIIBasicDetails basic, String pran, String dob, String pan) {
        type(basic, R.id.tiePran, pran);
        type(basic, R.id.tieDateOfBirthSelect, dob);
        type(basic, R.id.tiePan, pan);
        click(basic, R.id.btnVerifyPran);
        waitFor("the OTP form", () -> basic.findViewById(R.id.ll_otp_verification).getVisibility() == View.VISIBLE);
        type(basic, R.id.pvSMS, server.lastOtp());
        Dialog before = ShadowDialog.getLatestDialog();
        click(basic, R.id.btnVerifyOTP);
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        return next(basic, NewUITierIIActivation.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the step's Next button and waits for the next step to show. */
    private static void step(Activity screen, int button, int step) {
        click(screen, button);
        waitFor(screen.getResources().getResourceEntryName(step), () -> screen.findViewById(step).getVisibility() == View.VISIBLE);
    }

    /** Lays the list out and clicks the view (id, or NO_ID: the row) of the row showing the text. */
    private static void row(View list, String text, int id) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++)
            if (find(rv.getChildAt(i), text)) {
                (id == View.NO_ID ? rv.getChildAt(i) : rv.getChildAt(i).findViewById(id)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no row " + text);
    }

    private static void row(Activity screen, int list, String text, int id) {
        waitFor(text, () -> ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount() > 0);
        row(screen.findViewById(list), text, id);
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (find(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Picks the row of the list dialog that shows the text. */
    private static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog.findViewById(R.id.rcv_alert), text, View.NO_ID);
    }

    /** Hands the screen a picked image, as the image picker does. */
    private static void upload(Activity screen, int button, String name) {
        click(screen, button);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity(); // the same start
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the amount, picks the BillDesk gateway, ticks the declarations and pays; returns the payment page. */
    private static URLWebViewT2Activation pay(NewUITierIIActivation form, String amount) {
        RadioGroup gateways = form.findViewById(R.id.radioGroup2);
        waitFor("the gateways", () -> gateways.findViewWithTag("BillDesk") != null);
        // the payment step's amount field (the scheme step has one of the same id)
        ((TextView) form.findViewById(R.id.ll_new_ui_payment_tier_ii_activation).findViewById(R.id.tieTierIIContributionAmount)).setText(amount);
        gateways.findViewWithTag("BillDesk").performClick();
        for (int id : new int[]{R.id.cbDeclarationOne, R.id.cbDeclarationTwo, R.id.cbDeclarationThree})
            ((CompoundButton) form.findViewById(id)).setChecked(true);
        click(form, R.id.btnMakePayment);
        return next(form, URLWebViewT2Activation.class);
    }

    private static java.util.List<String> names(com.google.gson.JsonArray holdings) {
        java.util.List<String> out = new java.util.ArrayList<>();
        holdings.forEach(h -> out.add(h.getAsJsonObject().get("SchemeName").getAsString()));
        return out;
    }

    /** What the web view would show for the URL (characters a browser escapes, escaped). */
    private static String load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("\"", "%22").replace("{", "%7B")
                    .replace("}", "%7D").replace(" ", "%20")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address of the page's link onwards. */
    private static String link(String html) {
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }
}
