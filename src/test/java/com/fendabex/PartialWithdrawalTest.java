/*
 * Runs the partial withdrawal screen under Robolectric against the test server: opens it through
 * ExitScreens, fills the type, amount or percentage, purpose and declaration, walks the summary's
 * proceed dialogs and OTP panel, and checks alerts and the withdrawals stored in the server's exit
 * area. The helpers at the end locate dialogs by the views they contain, because several may be
 * showing at once. The tests cover an OTP-authorised request, a request routed to a nodal office
 * with the three-withdrawal limit, and the screen's field and OTP checks ending at eSign.
 */
package com.fendabex;

import static com.fendabex.ExitScreens.awaitAlert;
import static com.fendabex.ExitScreens.choose;
import static com.fendabex.ExitScreens.lastAlert;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendabex.exit_and_withdrawal.InitiatePartialWithdrawal;
import com.fendabex.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Partial withdrawal (exit_and_withdrawal.InitiatePartialWithdrawal, the drawer's exit row 4,
 * which has no visible row), and the checks it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PartialWithdrawalTest {
    /**
     * PRANs of the two logged-in subscribers; each has its own password and record in the exit
     * area.
     */
    private static final String RAVI = "110011001100", ANITA = "220022002200";
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    @Test
    public void amountIsWithdrawnOnceAuthorisedByOtp() {
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        InitiatePartialWithdrawal partial = open(home);
        // The own contribution is 520000.00 and nothing has been withdrawn before.
        assertEquals("520000.00 0.00", text(partial, R.id.tvrIPFormITotalSubscriberConstribution) + " " + text(partial, R.id.tvrIPFormIPreviousPartialAmount));
        choose(partial, R.id.tieIPartialWithdrawalType, "Amount Wise Partial Withdrawal");
        input(partial, R.id.tieIPFormIPartialWithdrawalAmount, "50000");
        waitFor("the percentage", () -> text(partial, R.id.tieIPFormIPercentagePartialWithdrawal).length() > 0);
        // The percentage is derived from the amount: 50000 / 520000 × 100 = 9.615…, shown rounded
        // to 9.62.
        assertEquals("9.62", text(partial, R.id.tieIPFormIPercentagePartialWithdrawal));
        choose(partial, R.id.tieIPFormIPurposeOfPartialWithdrawal, "Higher education of children");
        ((CheckBox) partial.findViewById(R.id.cbIPFormIDeclaration)).setChecked(true);
        click(partial, R.id.btnIPFromOneSubmit);
        // The summary shows the amount with two decimals and the bank IFSC held for the
        // subscriber.
        assertEquals("50000.00 SBIN0000300", text(partial, R.id.tvrPartialWithdrawalAmount) + " " + text(partial, R.id.tvrBankIfsc));
        saveAndAskOtps(partial);
        type(partial, R.id.pvEmail, server.lastOtp()); // the e-mail OTP, sent last
        // The current alert text is kept so awaitAlert waits for a different one.
        String before = ExitScreens.alertOrNone();
        click(partial, R.id.btnOTPSubmit);
        assertEquals("Your partial withdrawal request PW00000001 of Rs. 50000.00 has been authorised.", awaitAlert(before));

        JsonObject saved = partials(RAVI).get(0).getAsJsonObject();
        // Four stored fields are checked in one string: status, amount, purpose code and form.
        assertEquals("Authorised 50000.00 1 OTP", saved.get("Status").getAsString() + " " + saved.get("Amount").getAsString() + " "
                + saved.get("Purpose").getAsString() + " " + saved.get("Form").getAsString());
        InitiatePartialWithdrawal again = open(home);
        // Reopening reads the stored withdrawal back, so the previous partial amount is now
        // 50000.00.
        assertEquals("50000.00", text(again, R.id.tvrIPFormIPreviousPartialAmount));
    }

    @Test
    public void otherSectorsAreAuthorisedByTheNodalOfficeAndWithdrawalsAreCounted() {
        NewDashboard home = TestSupport.logIn(ANITA, "Retire#2040");
        InitiatePartialWithdrawal partial = open(home);
        choose(partial, R.id.tieIPartialWithdrawalType, "Percentage Wise Partial Withdrawal");
        input(partial, R.id.tieIPFormIPercentagePartialWithdrawal, "10");
        waitFor("the amount", () -> text(partial, R.id.tieIPFormIPartialWithdrawalAmount).length() > 0);
        // The amount is derived from the percentage: 10% of 480000 gives 48000.00, so this
        // subscriber's own contribution is 480000.
        assertEquals("48000.00", text(partial, R.id.tieIPFormIPartialWithdrawalAmount));
        choose(partial, R.id.tieIPFormIPurposeOfPartialWithdrawal, "Marriage of children");
        ((CheckBox) partial.findViewById(R.id.cbIPFormIDeclaration)).setChecked(true);
        click(partial, R.id.btnIPFromOneSubmit);
        // Here no OTP panel follows; a single proceed sends the request on, and an empty previous
        // text lets any alert end the wait.
        click(partial, R.id.btnIPSummaryGenerateOTP);
        proceed();
        assertEquals("Your partial withdrawal request has been sent to your nodal office for authorisation. Acknowledgement No. PW00000001",
                awaitAlert(""));
        assertEquals("With the nodal office", partials(ANITA).get(0).getAsJsonObject().get("Status").getAsString());

        // three withdrawals made: no more
        partials(ANITA).get(0).getAsJsonObject().addProperty("Status", "Authorised");
        // With two copies of the now authorised withdrawal the subscriber has three on record.
        partials(ANITA).add(partials(ANITA).get(0).deepCopy());
        partials(ANITA).add(partials(ANITA).get(0).deepCopy());
        String shown = lastAlert();
        // loaded is false because the screen is refused at opening and never fills the form.
        open(home, false);
        assertEquals("You have already made the 3 partial withdrawals allowed", awaitAlert(shown));
    }

    @Test
    public void typeAmountPurposeDeclarationAndOtpsAreChecked() {
        InitiatePartialWithdrawal partial = open(TestSupport.logIn(RAVI, "Pension@123"));
        // The amount field refuses input until a withdrawal type is chosen.
        click(partial, R.id.tilIPFormIPartialWithdrawalAmount);
        assertEquals("Please Select Type of Withdrawal", lastAlert());
        click(partial, R.id.btnIPFromOneSubmit);
        assertEquals("Please select withdrawal type", lastAlert());
        choose(partial, R.id.tieIPartialWithdrawalType, "Percentage Wise Partial Withdrawal");
        click(partial, R.id.tieIPFormIPercentagePartialWithdrawal);
        // The percentage field opens an input dialog; an empty entry, 120 and 30 are each refused
        // in turn.
        Dialog percent = inputDialog();
        percent.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please Enter Percentage", lastAlert());
        ((TextView) percent.findViewById(R.id.etInput)).setText("120");
        percent.findViewById(R.id.btnProceed).performClick();
        assertEquals("Not more than 100", lastAlert());
        ((TextView) percent.findViewById(R.id.etInput)).setText("30");
        percent.findViewById(R.id.btnProceed).performClick();
        // 30% is above the limit of 25% of 520000, that is 130000.00, so the amount stays empty.
        assertEquals("A partial withdrawal can be at most 25% of your own contributions (Rs. 130000.00)", awaitAlert("Not more than 100"));
        assertEquals("", text(partial, R.id.tieIPFormIPartialWithdrawalAmount));
        click(partial, R.id.btnIPFromOneSubmit);
        assertEquals("Please enter withdrawal amount or percentage", lastAlert());
        Dialog again = inputDialog(); // shown again after the refusal
        ((TextView) again.findViewById(R.id.etInput)).setText("25");
        again.findViewById(R.id.btnProceed).performClick();
        // 25% reaches exactly the limit, so the amount becomes 130000.00.
        waitFor("the amount", () -> text(partial, R.id.tieIPFormIPartialWithdrawalAmount).equals("130000.00"));

        click(partial, R.id.btnIPFromOneSubmit);
        assertEquals("Please select purpose of withdrawal", lastAlert());
        choose(partial, R.id.tieIPFormIPurposeOfPartialWithdrawal, "Treatment of Specified Illness");
        click(partial, R.id.btnIPFromOneSubmit);
        // This purpose needs a purpose detail as well before the declaration is checked.
        assertEquals("Please select purpose detail", lastAlert());
        choose(partial, R.id.tieIPFormIPurposeDetails, "Kidney failure");
        click(partial, R.id.btnIPFromOneSubmit);
        assertEquals("Please check Declaration", lastAlert());
        ((CheckBox) partial.findViewById(R.id.cbIPFormIDeclaration)).setChecked(true);
        click(partial, R.id.btnIPFromOneSubmit);
        assertEquals("Kidney failure", text(partial, R.id.tvrPurposeDetails));

        saveAndAskOtps(partial);
        type(partial, R.id.pvSMS, "12345");
        click(partial, R.id.btnOTPSubmit);
        // Five digits in the SMS field with the e-mail field empty are refused on the screen.
        assertEquals("Please SMS & Email OTP.", lastAlert());
        // A six-digit OTP sure to differ from the one sent reaches the server and is refused
        // there.
        type(partial, R.id.pvSMS, server.lastOtp().equals("111111") ? "222222" : "111111");
        click(partial, R.id.btnOTPSubmit);
        assertEquals("Invalid OTP", awaitAlert("Please SMS & Email OTP."));
        click(partial, R.id.btneSignThroughAadhaar);
        assertEquals("Please check Declaration", lastAlert());
        ((CheckBox) partial.findViewById(R.id.cbDeclaration)).setChecked(true);
        click(partial, R.id.btneSignThroughAadhaar);
        // The eSign declaration must be ticked before eSign through Aadhaar starts the page with
        // the transaction URL.
        waitFor("the eSign page", () -> shadowOf(partial).peekNextStartedActivity() != null);
        assertTrue(shadowOf(partial).getNextStartedActivity().getStringExtra("url").contains("RequestType=Transaction&SubRequestType=PartialWithdrwal"));
        // Choosing eSign leaves the stored request waiting for authorisation, with eSign as its
        // form.
        assertEquals("Waiting for authorisation eSign", partials(RAVI).get(0).getAsJsonObject().get("Status").getAsString()
                + " " + partials(RAVI).get(0).getAsJsonObject().get("Form").getAsString());
    }

    private static InitiatePartialWithdrawal open(NewDashboard home) {
        return open(home, true);
    }

    private static InitiatePartialWithdrawal open(NewDashboard home, boolean loaded) {
        // The partial withdrawal screen sits at row 4 of the drawer's exit section.
        InitiatePartialWithdrawal partial = ExitScreens.open(home, 4, InitiatePartialWithdrawal.class);
        // When loaded, waits for the name and all three option lists, so choices made later can
        // find their entries.
        if (loaded) waitFor("the subscriber", () -> text(partial, R.id.tvrIPFormIName).length() > 0
                && partial.typeOfWithdrawlList.size() > 0 && partial.purposeOfWithdrawlList.size() > 0 && partial.subPurposeOfWithdrawlList.size() > 0);
        return partial;
    }

    /** Clicks the field and enters the value in the dialog it opens. */
    private static void input(InitiatePartialWithdrawal partial, int field, String value) {
        click(partial, field);
        Dialog dialog = inputDialog();
        ((TextView) dialog.findViewById(R.id.etInput)).setText(value);
        dialog.findViewById(R.id.btnProceed).performClick();
    }

    private static Dialog inputDialog() {
        Dialog found = null;
        // Keeps the last showing match in list order, so a newer input dialog wins over an older
        // one still open.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.etInput) != null) found = dialog;
        // Fails the test when no input dialog is showing.
        assertNotNull("the input dialog", found);
        return found;
    }

    /** Proceeds on the dialog shown last that has a proceed button. */
    private static void proceed() {
        waitFor("a dialog to proceed", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing() && dialog.findViewById(R.id.btnProceed) != null && dialog.findViewById(R.id.etInput) == null
                        && dialog.findViewById(R.id.rcv_alert) == null) {
                    dialog.findViewById(R.id.btnProceed).performClick();
                    return true;
                }
            return false;
        });
    }

    /** The summary's static notes, the save, its eSign prompt and the OTPs sent: the OTP panel. */
    private static void saveAndAskOtps(InitiatePartialWithdrawal partial) {
        click(partial, R.id.btnIPSummaryGenerateOTP);
        proceed(); // the notes: saves the request
        proceed(); // eSign through the mobile and e-mail OTPs
        proceed(); // OTPs sent
        // The OTP authorisation panel becomes visible only after the three proceeds.
        assertEquals(View.VISIBLE, partial.findViewById(R.id.ll_exit_withdrawal_initiate_parital_otp_autherization).getVisibility());
    }

    private JsonArray partials(String pran) {
        // The subscriber's withdrawals as the server stores them; edits made to this array, as in
        // the limit test, change what the screen later reads.
        return server.area("exit").getAsJsonObject("Subscribers").getAsJsonObject(pran).getAsJsonArray("PartialWithdrawals");
    }
}
