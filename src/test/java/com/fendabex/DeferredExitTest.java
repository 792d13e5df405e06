/*
 * Robolectric tests drive the screen that serves both deferred withdrawal and continuation of the
 * PRAN. Each test opens the screen from the dashboard drawer, fills its pick lists, fund lists and
 * OTP step, then reads what the server stored in its "exit" area. Each test gets a fresh server
 * from TestSupport.server() and logs in. It then sets a date of birth on the subscriber's server
 * record before opening the screen. The private open helper waits for the nodal office lookup and
 * for the first pick list before any field is touched. otpAndSave runs the OTP round trip, and its
 * reply becomes the assertion.
 */
package com.fendabex;

import static com.fendabex.ExitScreens.awaitAlert;
import static com.fendabex.ExitScreens.choose;
import static com.fendabex.ExitScreens.lastAlert;
import static com.fendabex.ExitScreens.row;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fendabex.exit_and_withdrawal.DefferredWithdrawalAndContinuousOfPran;
import com.fendabex.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Deferred withdrawal and continuation of the PRAN (exit_and_withdrawal
 * DefferredWithdrawalAndContinuousOfPran, the drawer's exit rows 2 and 3), and their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class DeferredExitTest {
    /**
     * The two subscribers' PRANs, used both to log in and to look up their records on the server.
     */
    private static final String RAVI = "110011001100", ANITA = "220022002200";
    private StandInServer server;

    @Before
    public void startServer() {
        // A new server for every test, so the Requests array of the exit area starts empty and a
        // saved request is always read at index 0.
        server = TestSupport.server();
    }

    @Test
    public void deferredWithdrawalIsSaved() {
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        server.subscriber(RAVI).addProperty("DOB", "15/08/1964");
        // Drawer row 2 opens the deferred-withdrawal form; the office string is what the nodal
        // office lookup must show before the helper returns.
        DefferredWithdrawalAndContinuousOfPran deferred = open(home, 2, "First Bank POP, Pune");
        assertEquals(View.GONE, deferred.findViewById(R.id.llTargetPRANAssiociation).getVisibility()); // All Citizens
        // The claim id shown is "CL" followed by the logged-in PRAN, as the expected text shows.
        assertEquals("CL110011001100", text(deferred, R.id.tvrClimeId));
        choose(deferred, R.id.tieDefermentType, "Defer annuity purchase");
        // otpAndSave returns the alert raised by the save; with a fresh server the acknowledgement
        // here is EX00000001.
        assertEquals("Your deferment request has been saved. Acknowledgement number: EX00000001.", otpAndSave(deferred));
        // The saved request is read back from the server, and three of its fields are joined with
        // spaces so that one assertion checks them all.
        JsonObject saved = server.area("exit").getAsJsonArray("Requests").get(0).getAsJsonObject();
        assertEquals("defferred 2 6000123", saved.get("Type").getAsString() + " " + saved.get("Defferrement").getAsString()
                + " " + saved.get("Nodaloffice_DiffTargetRegNo").getAsString());
    }

    @Test
    public void continuationWithALifeCycleFundIsSaved() {
        NewDashboard home = TestSupport.logIn(ANITA, "Retire#2040");
        server.subscriber(ANITA).addProperty("DOB", "02/03/1964");
        // Row 3 opens the same activity class as a continuation form, which the toolbar title then
        // confirms.
        DefferredWithdrawalAndContinuousOfPran continuation = open(home, 3, "Directorate of Accounts, Delhi");
        assertEquals(continuation.getString(R.string.continuation_of_pran), text(continuation, R.id.tool_title));
        choose(continuation, R.id.tieAgeUpto, "70");
        choose(continuation, R.id.tiePfm, "PFM TWO PENSION FUND");
        // The investment options load only after a PFM is chosen; waiting for both rows means row
        // 1 exists before it is clicked.
        waitFor("the investment options", () -> continuation.fundChoicesList.size() == 2);
        row(continuation.findViewById(R.id.rcvTierIInvestmentOptions), 1).findViewById(R.id.rbSingleItem).performClick(); // Auto
        waitFor("the life cycle funds", () -> continuation.tierIFundModelArrayList.size() == 3);
        int moderate = -1;
        // The fund is found by PK_ID "3" rather than by position; if no fund has that id, moderate
        // stays -1 and the row lookup below fails.
        for (int i = 0; i < 3; i++) if (continuation.tierIFundModelArrayList.get(i).getPK_ID().equals("3")) moderate = i;
        row(continuation.findViewById(R.id.rcvTierILifeCycleFund), moderate).findViewById(R.id.ctvSingleItem).performClick();
        assertTrue(otpAndSave(continuation).startsWith("Your continuation of the PRAN request has been saved"));
        JsonObject saved = server.area("exit").getAsJsonArray("Requests").get(0).getAsJsonObject();
        // Type, Age and FundName of the saved request are joined with the size of its
        // SchemeDetailsList, here 3 entries.
        assertEquals("continuation 70 2 3", saved.get("Type").getAsString() + " " + saved.get("Age").getAsString() + " "
                + saved.get("FundName").getAsString() + " " + server.area("exit").getAsJsonArray("Requests").get(0).getAsJsonObject()
                .get("SchemeDetailsList").getAsJsonArray().size());
    }

    @Test
    public void choicesNodalOfficeAndOtpAreChecked() {
        NewDashboard home = TestSupport.logIn(ANITA, "Retire#2040");
        server.subscriber(ANITA).addProperty("DOB", "02/03/1964");
        DefferredWithdrawalAndContinuousOfPran deferred = open(home, 2, "Directorate of Accounts, Delhi");
        // With nothing chosen, generating an OTP stops at the first check, the deferment type; the
        // steps below meet the checks one at a time in the order the screen makes them.
        click(deferred, R.id.btnGenerateOTP);
        assertEquals("Please select Defferement Type", lastAlert());
        choose(deferred, R.id.tieDefermentType, "Defer both");
        type(deferred, R.id.tieNodalOfficeRegNo, "2000099999"); // no such office
        // A registration number the server does not know clears the office name that the lookup
        // filled in when the screen opened.
        waitFor("the look-up", () -> text(deferred, R.id.tvrNodalOfficeName).isEmpty());
        click(deferred, R.id.btnGenerateOTP);
        assertEquals("Please enter valid Nodal Office Reg No.", lastAlert());
        type(deferred, R.id.tieNodalOfficeRegNo, "2000067890");
        // A known number makes the lookup fill in that office's name, after which the OTP button
        // moves on to the PFM check.
        waitFor("the office", () -> text(deferred, R.id.tvrNodalOfficeName).equals("Pay and Accounts Office, Mumbai"));
        click(deferred, R.id.btnGenerateOTP);
        assertEquals("Please select Pension Fund (PFM)", lastAlert());
        choose(deferred, R.id.tiePfm, "PFM ONE PENSION FUND");
        click(deferred, R.id.btnGenerateOTP);
        assertEquals("Please select Investment option", lastAlert());
        waitFor("the investment options", () -> deferred.fundChoicesList.size() == 2);
        row(deferred.findViewById(R.id.rcvTierIInvestmentOptions), 0).findViewById(R.id.rbSingleItem).performClick(); // Active
        // The Active option loads four schemes whose shares all start at 0, so their total of 0
        // fails the check for 100; laidOut binds their rows first.
        waitFor("the schemes", () -> deferred.tierIPercentageAllocationModelArrayList.size() == 4);
        ExitScreens.laidOut(deferred.findViewById(R.id.rcvTierIPercentageAllocation));
        click(deferred, R.id.btnGenerateOTP); // every share starts at 0
        assertEquals("Total Percentage should be 100", lastAlert());

        // Switching to the second PFM with the Auto option replaces the percentage check with the
        // fund choice check.
        choose(deferred, R.id.tiePfm, "PFM TWO PENSION FUND");
        row(deferred.findViewById(R.id.rcvTierIInvestmentOptions), 1).findViewById(R.id.rbSingleItem).performClick(); // Auto
        click(deferred, R.id.btnGenerateOTP);
        assertEquals("Please Select Fund Choice Option.", lastAlert());
        waitFor("the life cycle funds", () -> deferred.tierIFundModelArrayList.size() == 3);
        row(deferred.findViewById(R.id.rcvTierILifeCycleFund), 0).findViewById(R.id.ctvSingleItem).performClick();
        click(deferred, R.id.btnGenerateOTP);
        // A non-empty ReqGUID means the OTP request has been answered.
        waitFor("the OTP", () -> deferred.ReqGUID.length() > 0);
        // A five-digit code draws "Please Enter OTP." on the screen, without a server check.
        type(deferred, R.id.pvSMS, "12345");
        click(deferred, R.id.btnVerifyOTP);
        assertEquals("Please Enter OTP.", lastAlert());
        // Picks a six-digit code that differs from the one sent: if the server sent 111111, 222222
        // is typed, otherwise 111111.
        type(deferred, R.id.pvSMS, server.lastOtp().equals("111111") ? "222222" : "111111");
        click(deferred, R.id.btnVerifyOTP);
        // Passing the earlier alert text makes awaitAlert return only the verification reply that
        // follows it.
        assertEquals("Invalid OTP", awaitAlert("Please Enter OTP."));
        // The failed verification leaves the Requests array empty.
        assertEquals(0, server.area("exit").getAsJsonArray("Requests").size());
    }

    /**
     * Opens a drawer row and waits until the nodal office name matches. It also waits until one
     * pick list has loaded: deferment types on the deferred form, or age limits on the
     * continuation form, whichever the row opened.
     */
    private static DefferredWithdrawalAndContinuousOfPran open(NewDashboard home, int row, String office) {
        DefferredWithdrawalAndContinuousOfPran screen = ExitScreens.open(home, row, DefferredWithdrawalAndContinuousOfPran.class);
        waitFor("the nodal office", () -> text(screen, R.id.tvrNodalOfficeName).equals(office)
                && (screen.defferementTypeList.size() > 0 || screen.ageuptoTypeList.size() > 0));
        return screen;
    }

    /** Asks for the OTP, types the one sent and returns the reply to the save. */
    private String otpAndSave(DefferredWithdrawalAndContinuousOfPran screen) {
        click(screen, R.id.btnGenerateOTP);
        // The OTP panel is shown at once on the click, before the server's reply sets ReqGUID.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_otp_verification).getVisibility());
        waitFor("the OTP", () -> screen.ReqGUID.length() > 0);
        type(screen, R.id.pvSMS, server.lastOtp());
        // The alert text from before verification is kept so that awaitAlert returns only a newer
        // one; before any alert it is the empty string.
        String before = ExitScreens.alertOrNone();
        click(screen, R.id.btnVerifyOTP);
        return awaitAlert(before);
    }
}
