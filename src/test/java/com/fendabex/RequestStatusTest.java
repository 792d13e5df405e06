/*
 * Robolectric tests drive the request status enquiry from the landing screen against the test
 * server. Each test opens the enquiry through openEnquiry, fills the number and captcha fields,
 * taps the submit button, then waits for either the result table or a dialog. One test reads a
 * contribution's status by PRAN and receipt. The other checks that a short number and a wrong
 * captcha are rejected, then covers a number with no record and a request that is found.
 */
package com.fendabex;

import static com.fendabex.StatementsTest.choose;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The request status enquiry before login, from the landing screen, with its captcha. */
@RunWith(RobolectricTestRunner.class)
public class RequestStatusTest {

    @Before
    public void startServer() {
        TestSupport.server();
        // The static is set back to 0 before every test so a value left by an earlier test does
        // not carry over.
        Constants.LOGIN_STATE1 = 0;
    }

    private static RequestStatusView openEnquiry() {
        // The preference is written before the landing screen is created, so the screen can read
        // it when it starts.
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
        NewUiLanding landing = TestSupport.landing();
        click(landing, R.id.tvRequestStatusView);
        RequestStatusView enquiry = next(landing, RequestStatusView.class);
        // The request types list is static and filled in the background, so the test waits until
        // all five types are loaded and the spinner is showing.
        waitFor("the request types", () -> RequestStatusView.eReqTypes.size() == 5 && enquiry.sp1.getVisibility() == View.VISIBLE);
        return enquiry;
    }

    /** The cells of a row of the result table. */
    private static String row(RequestStatusView enquiry, int index) {
        TableRow row = (TableRow) ((TableLayout) enquiry.findViewById(R.id.tableLay)).getChildAt(index);
        StringBuilder cells = new StringBuilder();
        // Each cell is trimmed and followed by '|', so cells "a", "b" and "c" give "a|b|c|". Every
        // child of the row is expected to be a TextView.
        for (int i = 0; i < row.getChildCount(); i++) cells.append(((TextView) row.getChildAt(i)).getText().toString().trim()).append('|');
        return cells.toString();
    }

    private static void submit(RequestStatusView enquiry, String pran, String ack) {
        type(enquiry, R.id.pranEt, pran);
        type(enquiry, R.id.ackrcptEt, ack);
        // The stored captcha value is typed as the answer, so a submission made here gets past the
        // captcha check.
        type(enquiry, R.id.captchaEt, Constants.CAPTCHA_DATA);
        click(enquiry, R.id.b1);
    }

    @Test
    public void statusOfAContributionByPranAndReceipt() {
        RequestStatusView enquiry = openEnquiry();
        choose(enquiry.sp1, 1);
        assertEquals("Contribution", enquiry.sp1.getSelectedItem());
        type(enquiry, R.id.pranEt, "110011001100");
        // A touch released at (1,1) must leave both the chosen type and the typed PRAN unchanged.
        // The main looper is idled so that pending UI tasks run before the asserts.
        long now = SystemClock.uptimeMillis(); // the spinner touched again and closed without a choice
        enquiry.sp1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contribution", enquiry.sp1.getSelectedItem());
        assertEquals("110011001100", TestSupport.text(enquiry, R.id.pranEt));
        submit(enquiry, "110011001100", "R2611050002");
        // Two rows means the header row plus one result row.
        waitFor("the status", () -> ((TableLayout) enquiry.findViewById(R.id.tableLay)).getChildCount() == 2);
        assertEquals("Date|Transaction ID|Receipt No|Amount|Account Type|Entity ID|Entity Name|Status|", row(enquiry, 0));
        assertEquals("05/11/2026|OC2611050002|R2611050002|5000.00|Tier I|6012345|Example Bank Ltd|Success|", row(enquiry, 1));
    }

    @Test
    public void enquiryChecksTheNumbersAndTheCaptcha() {
        RequestStatusView enquiry = openEnquiry();
        choose(enquiry.sp1, 0);
        // Type 0 hides the PRAN field, so this enquiry uses the acknowledgement number alone.
        assertEquals(View.GONE, enquiry.pranEt.getVisibility());
        type(enquiry, R.id.ackrcptEt, "SR2");
        click(enquiry, R.id.b1);
        // "SR2" is rejected for its length before any captcha is typed.
        assertEquals(string(R.string.please_enter_valid_pran_or_acknowledgement_or_receipt_number), TestSupport.dialogText());
        String captcha = Constants.CAPTCHA_DATA;
        type(enquiry, R.id.ackrcptEt, "SR26110700451");
        // This picks an answer that differs from the expected captcha: "YYYY" if the captcha is
        // "ZZZZ", otherwise "ZZZZ".
        type(enquiry, R.id.captchaEt, "ZZZZ".equals(captcha) ? "YYYY" : "ZZZZ");
        click(enquiry, R.id.b1);
        assertEquals(string(R.string.invalid_captcha), TestSupport.dialogText());

        // The current dialog is kept so that awaitDialog waits for a newer dialog, not the captcha
        // error.
        Dialog shown = ShadowDialog.getLatestDialog();
        submit(enquiry, "", "SR26110799999");
        assertEquals("No record found for the details entered", awaitDialog(shown));
        submit(enquiry, "", "SR26110700451");
        waitFor("the status", () -> ((TableLayout) enquiry.findViewById(R.id.tableLay)).getChildCount() == 2);
        assertEquals("07/11/2026|SR26110700451|Ravi Kumar|110011001100|6012345|Example Bank Ltd|Accepted by CRA|", row(enquiry, 1));
    }
}
