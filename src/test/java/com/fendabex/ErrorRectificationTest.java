/*
 * Robolectric tests for an error rectification request against a contribution and for the status
 * view of such requests. They check the contribution list, the amount, remarks and declaration
 * checks, the OTP step, and the request stored in the server's "contribution" area. requestScreen
 * logs in and builds the request activity. rows waits for a list's adapter to have items and lays
 * the list out, so that view holders exist for clicks and text reads. The same btnAction button
 * first asks for an OTP and, once the OTP field shows, verifies it, so the helpers click it in
 * that order. Alerts are told apart from progress dialogs by their tv1 view in lastAlert, and by
 * tvAckNumber in awaitStatus.
 */
package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.dialogText;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.adapters.ContributionAdapter;
import com.fendabex.standin.StandInServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * An error rectification request against a contribution, and the requests' status.
 * The drawer lists neither screen (its service-request group shows three rows; the handler's rows
 * 6 and 7 start them), so the tests start them after logging in as that handler does.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorRectificationTest {
    /**
     * Replaced before each test, so stored requests never carry over between tests.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    @Test
    public void requestIsSavedAndListedWithItsStatus() {
        ErrorRectificationModuleRequest request = requestScreen("110011001100", "Pension@123");
        // The first subscriber has two contributions listed; after the save only one is left,
        // because the requested row drops out.
        assertEquals(2, rows(request, R.id.rcvContribution).getAdapter().getItemCount());
        // Row 1 carries an available amount of 5000.00, above the 1500 requested below.
        choose(request, 1);
        assertEquals("5000.00", text(request, R.id.tvAvailableAmount));
        fill(request, "1500", "Contributed twice in November");
        askOtp(request);
        type(request, R.id.etOTP, server.lastOtp());
        click(request, R.id.btnAction);
        // The list dropping to one row shows that the save has finished; the alert is read after
        // that.
        waitFor("the list without it", () -> rows(request, R.id.rcvContribution).getAdapter().getItemCount() == 1);
        assertEquals("Your request has been saved. Acknowledgement number ERM70031", lastAlert());

        // The status screen is built in the same login session, so it lists the request just
        // saved, under the acknowledgement from the alert.
        ErrorRectificationModuleStatusView status = Robolectric.buildActivity(ErrorRectificationModuleStatusView.class).setup().get();
        RecyclerView list = rows(status, R.id.rcvERMDetails);
        assertEquals("ERM70031", text(list, 0, R.id.tvAckNumber));
        assertEquals("1500.00", text(list, 0, R.id.tvRequestAmount));
        // Tapping the file icon of row 0 opens the details dialog; awaitStatus skips any progress
        // dialog shown meanwhile.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivViewFile).performClick();
        AlertDialog details = awaitStatus();
        assertEquals("Pending", ((TextView) details.findViewById(R.id.tvVerificationStatus)).getText().toString());
        // The remarks typed are stored under erm, requests and the PRAN in the server's
        // contribution area.
        assertEquals("Contributed twice in November", server.area("contribution").getAsJsonObject("erm")
                .getAsJsonObject("requests").getAsJsonArray("110011001100").get(0).getAsJsonObject().get("Remarks").getAsString());
    }

    @Test
    public void statusViewShowsTheVerificationAndAuthorisation() {
        // No request is made in this test; the second subscriber already has one on the server,
        // and the status screen lists it.
        TestSupport.logIn("220022002200", "Retire#2040");
        ErrorRectificationModuleStatusView status = Robolectric.buildActivity(ErrorRectificationModuleStatusView.class).setup().get();
        RecyclerView list = rows(status, R.id.rcvERMDetails);
        assertEquals("12000.00", text(list, 0, R.id.tvContributionAmount));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivViewFile).performClick();
        AlertDialog details = awaitStatus();
        assertEquals("ERM70030", ((TextView) details.findViewById(R.id.tvAckNumber)).getText().toString());
        // This request is verified with remarks while its authorisation is still pending.
        assertEquals("Verified", ((TextView) details.findViewById(R.id.tvVerificationStatus)).getText().toString());
        assertEquals("Excess amount confirmed", ((TextView) details.findViewById(R.id.tvVerificationRemarks)).getText().toString());
        assertEquals("Pending", ((TextView) details.findViewById(R.id.tvAuthorizationStatus)).getText().toString());
    }

    @Test
    public void amountRemarksDeclarationAndOtpAreChecked() {
        ErrorRectificationModuleRequest request = requestScreen("220022002200", "Retire#2040");
        // Row 0 of this subscriber shows the checkbox for adding the amount to the Tier II
        // account.
        choose(request, 0);
        assertEquals(View.VISIBLE, request.findViewById(R.id.cbAddThisAmounttoTierIIAccount).getVisibility());
        // Each click of btnAction below stops at the next unmet check, so the asserts follow the
        // screen's order of checks.
        click(request, R.id.btnAction);
        assertEquals("Please enter Request Amount.", dialogText());
        // A lone "." gets through the key-by-key typing, but the screen rejects it as an amount.
        fill(request, ".", "");
        click(request, R.id.btnAction);
        assertEquals("Please enter a valid Request Amount.", dialogText());
        // 3000.01 is rejected and 3000 passes on to the remarks check, so row 0's available amount
        // is at least 3000 and below 3000.01.
        fill(request, "3000.01", "");
        click(request, R.id.btnAction);
        assertEquals("Request Amount should not more than the Available Amount for given transaction.", dialogText());
        amount(request, "3000");
        click(request, R.id.btnAction);
        assertEquals("Please enter Remarks", dialogText());
        type(request, R.id.etRemarks, "Wrong tier");
        ((CheckBox) request.findViewById(R.id.cbContributionDecleration)).setChecked(false);
        // With remarks typed and the declaration unticked, the click reaches the declaration
        // check; askOtp ticks it again.
        click(request, R.id.btnAction);
        assertEquals("Please accept the declaration", dialogText());
        askOtp(request);
        // A three-digit code is refused on the screen with the invalid_otp string, before any
        // server reply.
        type(request, R.id.etOTP, "123");
        click(request, R.id.btnAction);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_otp), dialogText());
        // The dialog now shown is kept so that awaitDialog waits for the next one, which is the
        // server's reply.
        Dialog shown = ShadowDialog.getLatestDialog();
        // A six-digit code other than the one sent: 222222 if the server sent 111111, otherwise
        // 111111.
        type(request, R.id.etOTP, server.lastOtp().equals("111111") ? "222222" : "111111");
        click(request, R.id.btnAction);
        assertEquals("Invalid OTP", awaitDialog(shown));
    }

    private ErrorRectificationModuleRequest requestScreen(String pran, String password) {
        TestSupport.logIn(pran, password);
        // setup takes the activity through create, start and resume, so its lists begin loading
        // for the subscriber just logged in.
        return Robolectric.buildActivity(ErrorRectificationModuleRequest.class).setup().get();
    }

    /** The list once loaded, laid out so that its rows are bound. */
    private static RecyclerView rows(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Waits for an adapter with at least one item; an empty list never meets this condition.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // An exact width of 1080 and up to 4000 pixels of height let the rows be measured and laid
        // out. findViewHolderForAdapterPosition then returns a holder for each row that fits; a
        // row past that height would have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static void choose(ErrorRectificationModuleRequest request, int row) {
        // The cast relies on rcvContribution using ContributionAdapter's holders; tapping the
        // holder's checkbox selects that contribution and shows its available amount.
        ContributionAdapter.ContributionHolder holder = (ContributionAdapter.ContributionHolder)
                rows(request, R.id.rcvContribution).findViewHolderForAdapterPosition(row);
        holder.cbItemSelect.performClick();
    }

    private static void fill(ErrorRectificationModuleRequest request, String amount, String remarks) {
        amount(request, amount);
        type(request, R.id.etRemarks, remarks);
        ((CheckBox) request.findViewById(R.id.cbContributionDecleration)).setChecked(true);
    }

    /** Types the amount key by key: the field lets one more character in at a time. */
    private static void amount(ErrorRectificationModuleRequest request, String amount) {
        EditText field = request.findViewById(R.id.etRequestAmount);
        // Clears the field first so each call types its amount from an empty field.
        field.setText("");
        for (char key : amount.toCharArray()) field.append(String.valueOf(key));
        // Confirms that the field kept every key typed.
        assertEquals(amount, field.getText().toString());
    }

    /**
     * Ticks the declaration before the click so that the click asks for an OTP instead of stopping
     * at the declaration check. It then waits for the OTP field to show.
     */
    private static void askOtp(ErrorRectificationModuleRequest request) {
        ((CheckBox) request.findViewById(R.id.cbContributionDecleration)).setChecked(true);
        click(request, R.id.btnAction);
        waitFor("the OTP field", () -> request.findViewById(R.id.etOTP).getVisibility() == View.VISIBLE);
        // The button's label changes to verify_otp, so the next click of btnAction submits the
        // OTP.
        assertEquals(request.getString(R.string.verify_otp), ((TextView) request.findViewById(R.id.btnAction)).getText().toString());
    }

    /** The message of the last alert shown (a progress dialog may have shown after it). */
    private static String lastAlert() {
        // Searches from the newest shown dialog back to the oldest and returns the first one with
        // a tv1 message view; if there is none, it throws an AssertionError.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).findViewById(R.id.tv1) != null)
                return ((TextView) shown.get(i).findViewById(R.id.tv1)).getText().toString();
        throw new AssertionError("no alert");
    }

    /** The status dialog (not the progress dialog, an AlertDialog too). */
    private static AlertDialog awaitStatus() {
        // Waits for the latest AlertDialog to be one holding tvAckNumber, since a progress dialog
        // may be the latest until the details arrive.
        waitFor("the status", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvAckNumber) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
