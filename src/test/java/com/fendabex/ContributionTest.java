package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.dialogText;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contribute online, logged in and not, from the PRAN check to the payment page and back, or paid. */
@RunWith(RobolectricTestRunner.class)
public class ContributionTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // The static login state is cleared so that a login from an earlier test does not carry
        // over.
        Constants.LOGIN_STATE1 = 0;
    }

    @Test
    public void contributeWithoutLoginOpensThePaymentPage() {
        // Marks the splash as done in preferences before the landing screen is built.
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
        NewUiLanding landing = TestSupport.landing();
        click(landing, R.id.tvContribute);
        Contribution form = next(landing, Contribution.class);
        type(form, R.id.et1, "110011001100");
        type(form, R.id.et2, "15/08/1975");
        type(form, R.id.captchaEt, Constants.CAPTCHA_DATA);
        // The OTP step yields the amounts screen, which shows the name the server has for the
        // PRAN.
        ContributionNext amounts = verify(form);
        assertEquals("Ravi Kumar", text(amounts, R.id.tv_username));
        charges(amounts, "5000");
        // The charge breakdown for 5000: service charge 10.00, plus 1.80 tax, gives 5000 + 10.00 +
        // 1.80 = 5011.80 payable.
        assertEquals("10.00", text(amounts, R.id.tv3));
        assertEquals("5011.80", text(amounts, R.id.tv5));
        check(amounts, R.id.cb1, R.id.cb2);
        gateway(amounts, "BillDesk");
        click(amounts, R.id.b1);
        URLWebViewContribution page = next(amounts, URLWebViewContribution.class);
        assertLoads(page, "BillDesk?encData=" + Uri.encode("{\"PRAN\":\"110011001100\",\"TierType\":\"1\",\"Amount\":\"5000\","
                + "\"TotalContributionAmount\":\"5000.00\",\"ServiceCharge\":\"10.00\",\"ServiceTax\":\"1.80\","
                + "\"AmountPayable\":\"5011.80\",\"MobileNumber\":\"9876543210\",\"EmailId\":\"ravi.kumar@mail.example\","
                + "\"NRIBankStatus\":\"N\"}"));
        pageReturns(page, "BillDeskResponse");
        // Without login, going home from the payment page lands on Login; the logged-in test lands
        // on NewDashboard.
        next(page, Login.class);
    }

    @Test
    public void contributeToTierTwoWhenLoggedIn() {
        ContributionNext amounts = amountsLoggedIn();
        assertEquals("Anita Sharma", text(amounts, R.id.tv_username));
        ((RadioGroup) amounts.findViewById(R.id.radioGroup1)).check(R.id.radioButton2);
        charges(amounts, "3000");
        assertEquals(View.VISIBLE, amounts.findViewById(R.id.cbl3).getVisibility());
        check(amounts, R.id.cb1, R.id.cb2, R.id.cb3);
        gateway(amounts, "BillDesk");
        click(amounts, R.id.b1);
        URLWebViewContribution page = next(amounts, URLWebViewContribution.class);
        assertLoads(page, "BillDesk?encData=" + Uri.encode("{\"PRAN\":\"220022002200\",\"TierType\":\"2\",\"Tier2\":\"3000\","
                + "\"TotalContributionAmount\":\"3000.00\",\"ServiceCharge\":\"10.00\",\"ServiceTax\":\"1.80\","
                + "\"AmountPayable\":\"3011.80\",\"MobileNumber\":\"9123456780\",\"EmailId\":\"anita.sharma@mail.example\","
                + "\"NRIBankStatus\":\"N\"}"));
        // the gateway's Pay link leads to the result page, and the contribution is recorded
        Matcher pay = Pattern.compile("id=\"next\" href=\"([^\"]+)\"").matcher(TestSupport.load(
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl()));
        // The gateway page must contain a Pay link, whose href is captured in group 1.
        assertTrue(pay.find());
        String result = TestSupport.load(pay.group(1));
        assertTrue(result, result.contains("Your Tier II contribution of Rs. 3000.00 to PRAN 220022002200 has been received"));
        // The prefix is cut off because pageReturns adds CB_MAKE_PAYMENT back in front of the
        // response.
        pageReturns(page, pay.group(1).substring(ApiURLs.CB_MAKE_PAYMENT.length()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.b2).getVisibility()); // the receipt
        next(page, NewDashboard.class);
        // the home lists the newest five (the payment first) and their sum
        waitFor("the home's last five", () -> NewDashboard.eLast5Contributions.size() > 1 && "T2".equals(NewDashboard.eLast5Contributions.get(1).get("AccountType")));
        // The list holds 7 entries, and the last one, at index 6, holds the sum.
        assertEquals(7, NewDashboard.eLast5Contributions.size());
        assertEquals("\u20b942,000.00", NewDashboard.eLast5Contributions.get(6).get("ContributionAmount"));
        // The server records the new contribution first in the subscriber's list.
        JsonObject contribution = server.subscriber("220022002200").getAsJsonArray("Contributions").get(0).getAsJsonObject();
        assertEquals("T2 3000.00", contribution.get("AccountType").getAsString() + " " + contribution.get("ContributionAmount").getAsString());
        JsonObject receipt = server.area("account").getAsJsonObject("receipts").getAsJsonArray("220022002200").get(0).getAsJsonObject();
        // The receipt's gateway charges of 11.80 are the 10.00 service charge plus the 1.80 tax
        // from the amounts screen.
        assertEquals("0.00 3000.00 11.80 Net banking / debit card", receipt.get("TierIAmount").getAsString() + " " + receipt.get("TierIIAmount").getAsString()
                + " " + receipt.get("PaymentGatewayCharges").getAsString() + " " + receipt.get("PaymentMode").getAsString());
    }

    @Test
    public void pranDateCaptchaAndOtpAreChecked() {
        Contribution form = Robolectric.buildActivity(Contribution.class).setup().get();
        // An 11-digit PRAN fails the 12-digit rule.
        details(form, "11001100110", "15/08/1975", Constants.CAPTCHA_DATA);
        assertEquals(string(R.string.please_enter_valid_12_digit_pran), dialogText());
        // A two-digit year is refused as a date of birth.
        details(form, "110011001100", "15/08/75", Constants.CAPTCHA_DATA);
        assertEquals(string(R.string.please_provide_date_of_birth), dialogText());
        // A captcha sure to differ from the one issued.
        details(form, "110011001100", "15/08/1975", Constants.CAPTCHA_DATA.equals("AAAA") ? "BBBB" : "AAAA");
        assertEquals(string(R.string.invalid_captcha), dialogText());
        Dialog shown = ShadowDialog.getLatestDialog();
        // The form passes the local checks, so the server's mismatch reply is waited for.
        details(form, "110011001100", "16/08/1975", Constants.CAPTCHA_DATA);
        assertEquals("PRAN and date of birth do not match", awaitDialog(shown));

        shown = ShadowDialog.getLatestDialog();
        details(form, "110011001100", "15/08/1975", Constants.CAPTCHA_DATA);
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(shown));
        // Clicking b1 of the OTP notice dismisses it before the OTP is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        type(form, R.id.et3, "123");
        // A three-digit OTP needs the b2 button and is refused locally. A full six-digit entry is
        // sent on typing alone, as below and in verify.
        click(form, R.id.b2);
        assertEquals(string(R.string.invalid_otp), dialogText());
        shown = ShadowDialog.getLatestDialog();
        type(form, R.id.et3, server.lastOtp().equals("111111") ? "222222" : "111111");
        assertEquals("Invalid OTP", awaitDialog(shown));
    }

    @Test
    public void amountsDeclarationsAndGatewayAreChecked() {
        // Lowered before the amounts screen loads, so the Tier II message below reads 300.0.
        server.area("contribution").getAsJsonObject("limits").addProperty("T2Min", "300");
        ContributionNext amounts = amountsLoggedIn();
        type(amounts, R.id.et1, "100");
        click(amounts, R.id.b0);
        // The minimum appears as a decimal, 500.0, after the resource text.
        assertEquals(string(R.string.tier_one_minimum_contribution_amount) + " 500.0", dialogText());
        type(amounts, R.id.et1, "2000000");
        click(amounts, R.id.b0);
        assertEquals(string(R.string.tier_one_minimum_contribution_amount) + " 500.0", dialogText());
        charges(amounts, "1500");
        click(amounts, R.id.b1);
        // cb1 is the payment declaration and cb2 the anti-money-laundering declaration; each
        // unchecked one has its own message, checked in that order.
        assertEquals(string(R.string.please_check_payment_declaration), dialogText());
        check(amounts, R.id.cb1);
        click(amounts, R.id.b1);
        assertEquals(string(R.string.please_check_anti_money_laundering_act), dialogText());

        ((RadioGroup) amounts.findViewById(R.id.radioGroup1)).check(R.id.radioButton2);
        type(amounts, R.id.et1, "100");
        click(amounts, R.id.b0);
        assertEquals(string(R.string.tier_two_minimum_contribution_amount) + " 300.0", dialogText());
        charges(amounts, "2500");
        check(amounts, R.id.cb1, R.id.cb2);
        click(amounts, R.id.b1);
        // Tier II also needs cb3, and without it the message asks for all the declarations.
        assertEquals(string(R.string.please_check_all_the_declarations), dialogText());
        check(amounts, R.id.cb3);
        click(amounts, R.id.b1);
        // With every declaration checked, a missing gateway is the next refusal.
        assertEquals(string(R.string.please_select_pg), dialogText());
        gateway(amounts, "UPIePay");
        click(amounts, R.id.b1);
        // 2500 is over the UPI limit of 2000 that the message names.
        assertEquals(string(R.string.amount_cant_be_more_than_2000_for_upi), dialogText());
    }

    /** Logs in as the Tier I and II subscriber and goes from the home screen to the amounts. */
    private ContributionNext amountsLoggedIn() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        click(home, R.id.tvContribute);
        Contribution form = next(home, Contribution.class);
        // Logged in, the form comes pre-filled with the subscriber's PRAN.
        assertEquals("220022002200", text(form, R.id.et1));
        return verify(form);
    }

    /**
     * Fills the three fields and submits; the caller reads whichever refusal or reply follows.
     */
    private void details(Contribution form, String pran, String dob, String captcha) {
        type(form, R.id.et1, pran);
        type(form, R.id.et2, dob);
        type(form, R.id.captchaEt, captcha);
        click(form, R.id.b1);
    }

    /** Submits the filled-in form, confirms the OTP sent and types it. */
    private ContributionNext verify(Contribution form) {
        // Captured before the submit so that the OTP notice is told apart from any dialog already
        // shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(form, R.id.b1);
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(shown));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        // Typing the OTP on its own moves on to the amounts screen, with no button press.
        type(form, R.id.et3, server.lastOtp());
        return next(form, ContributionNext.class);
    }

    /**
     * Pressing b0 computes the charges; the helper waits until the breakdown layout becomes
     * visible.
     */
    private static void charges(ContributionNext amounts, String amount) {
        type(amounts, R.id.et1, amount);
        click(amounts, R.id.b0);
        waitFor("the charges", () -> amounts.findViewById(R.id.bunchLay).getVisibility() == View.VISIBLE);
    }

    private static void gateway(ContributionNext amounts, String value) {
        RadioGroup gateways = amounts.findViewById(R.id.radioGroup2);
        for (int i = 0; i < gateways.getChildCount(); i++)
            if (gateways.getChildAt(i).getTag().equals(value)) ((RadioButton) gateways.getChildAt(i)).setChecked(true);
        // The screen's selectedGateway field must follow the checked button.
        assertEquals(value, amounts.selectedGateway);
    }

    /**
     * Sets the boxes directly, bypassing clicks, so each call adds checks without toggling any
     * that were already set.
     */
    private static void check(Activity screen, int... ids) {
        for (int id : ids) ((CheckBox) screen.findViewById(id)).setChecked(true);
    }

    /** The payment page is asked for the request that the amounts screen built, with its 20-digit Rand. */
    private static void assertLoads(URLWebViewContribution page, String request) {
        // Pattern.quote makes the expected prefix literal, and only the trailing Rand is matched
        // loosely, as exactly 20 digits.
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, Pattern.matches(Pattern.quote(ApiURLs.CB_MAKE_PAYMENT + request
                + "&paymentPageNo=M3&bankCode=95&requestMode=Android&Rand=") + "\\d{20}", url));
    }

    /** The gateway returns to its response page: the page offers the way home. */
    private static void pageReturns(URLWebViewContribution page, String response) {
        WebView view = page.findViewById(R.id.webView1);
        // The home button is hidden until a page finishes loading.
        assertEquals(View.GONE, page.findViewById(R.id.b1).getVisibility());
        // Calls the page client's onPageFinished as if the gateway had loaded its response URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, ApiURLs.CB_MAKE_PAYMENT + response);
        assertEquals(View.VISIBLE, page.findViewById(R.id.b1).getVisibility());
        click(page, R.id.b1);
    }
}
