/*
 * Runs the APY screens against the server's "apy" area, entering at a freshly built APYLogin.
 * logIn chains askOtp, otpSent and enter. PRAN and date of birth ask for an OTP; closing the sent
 * message shows the OTP and captcha stage. The server's last OTP, with Constants.CAPTCHA_DATA,
 * completes the login. The static Constants.LOGIN_STATE1 and APY_PRAN are shared state: reset
 * before each test, then checked to show whether a login completed or a logout cleared the PRAN.
 * openFromGrid and openFromDrawer reach the inner screens by clicking a grid position or drawer
 * group and taking the next started activity.
 */
package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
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
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fendabex.reuse.Constants;
import com.fendabex.standin.StandInServer;
import com.mitefen.APYDashboard;
import com.mitefen.APYGenerateStatement;
import com.mitefen.APYLast5Contributions;
import com.mitefen.APYLogin;
import com.mitefen.APYMainActivity;
import com.mitefen.APYProfile;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The APY part (com.mitefen), started where the host starts APYLogin: login with PRAN, date of
 * birth, SMS OTP and captcha; from the APY home's grid and drawer holdings, latest
 * contributions, statement by financial year, profile; logout back to APYLogin.
 */
@RunWith(RobolectricTestRunner.class)
public class ApyTest {
    /**
     * The subscriber held in the server's "apy" area; the date uses two-digit day and month, and
     * the login refuses "10/1/1992".
     */
    private static final String PRAN = "500050005000", DOB = "10/01/1992";
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // A static field outlives a single test, so it is reset to 0 here; otherwise an earlier
        // login could satisfy a later test's check.
        Constants.LOGIN_STATE1 = 0;
    }

    @Test
    public void otpLoginLandsOnTheApyHome() {
        APYMainActivity home = logIn();
        // Set to 1 only once the login completes; the failing-OTP and expired-password tests
        // expect it to stay 0.
        assertEquals(1, Constants.LOGIN_STATE1);
        assertEquals("Meena Devi", text(home, R.id.tv1));
        assertEquals(string(R.string.current_value) + ": \u20B90.04 L", text(home, R.id.tv2));
        // The home grid has two columns; grid positions 0 and 3 open holdings and the statement.
        assertEquals(2, ((GridView) home.findViewById(R.id.grid)).getNumColumns());
    }

    @Test
    public void gridOpensTheHoldings() {
        APYDashboard holdings = openFromGrid(logIn(), 0, APYDashboard.class);
        // The total view may not exist until the holdings layout is in place, so the wait checks
        // it exists before reading it.
        waitFor("the holdings", () -> holdings.findViewById(R.id.tv_tot_value) != null && text(holdings, R.id.tv_tot_value).length() > 0);
        assertEquals("PFM : PFM ONE SCHEME E", text(holdings, R.id.tv_fund_name));
        assertEquals("Date : 13/12/2026", text(holdings, R.id.tv_nav_date));
        assertEquals("258.9577", text(holdings, R.id.tv_tot_units));
        assertEquals("\u20B9 4,499.45", text(holdings, R.id.tv_tot_value));
        ListView list = holdings.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is read by asking the adapter for its view directly, with no layout pass needed.
        assertEquals("\u20B9 2,194.42", text(list.getAdapter().getView(1, null, list), R.id.tv_value));
    }

    @Test
    public void drawerOpensTheLatestFiveContributions() {
        // This static list outlives a test; clearing it makes the wait below depend on this test's
        // own fetch.
        APYLast5Contributions.eLast5Contributions.clear();
        APYLast5Contributions latest = openFromDrawer(logIn(), 2, APYLast5Contributions.class);
        waitFor("the contributions", () -> !APYLast5Contributions.eLast5Contributions.isEmpty());
        ListView list = latest.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        // Row 0 is the newest contribution and row 4 the oldest; the three ids show, in order,
        // date, amount and frequency.
        View newest = list.getAdapter().getView(0, null, list), oldest = list.getAdapter().getView(4, null, list);
        assertEquals("06-07-2026", text(newest, R.id.tv_account_type));
        assertEquals("\u20B9 689.00", text(newest, R.id.tv_contribution_date));
        assertEquals("Monthly", text(newest, R.id.tv_contribution_amount));
        assertEquals("09-03-2026", text(oldest, R.id.tv_account_type));
        assertEquals("Remarks: Received with overdue interest of 6.89", text(oldest, R.id.tv_remarks));
    }

    @Test
    public void statementOfTheChosenFinancialYear() throws Exception {
        APYGenerateStatement statement = openFromGrid(logIn(), 3, APYGenerateStatement.class);
        Spinner years = statement.findViewById(R.id.sp);
        // Two financial years come back; the wait checks both the adapter and its count.
        waitFor("the financial years", () -> years.getAdapter() != null && years.getAdapter().getCount() == 2);
        long now = SystemClock.uptimeMillis();
        // A touch is dispatched before setSelection; the other statement test skips it and gets
        // the year shown first.
        years.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("2026-2027", years.getAdapter().getItem(0));
        years.setSelection(1);
        // selectedYear changes after the selection is handled, so the test waits for it rather
        // than asserting at once.
        waitFor("the year chosen", () -> statement.selectedYear.equals("2025-2026"));
        click(statement, R.id.b1);
        // The ready message counts three contributions for 2025-2026, with their total.
        assertEquals("Your statement for 2025-2026 is ready: 3 contributions, \u20B9 2073.89 in all.", awaitDialog(null));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        // The view intent's data is a URL served by the server, fetched below to read the
        // statement page.
        Intent pdf = shadowOf(statement).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        String page;
        try (InputStream in = new URL(pdf.getDataString()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // 05-04-2026 falls after the financial year turns in April 2026, so it must not appear in
        // the 2025-2026 statement.
        assertTrue(page, page.contains("APY statement 2025-2026") && page.contains("<td>09-03-2026</td><td>695.89</td>")
                && page.contains("Total \u20B9 2073.89") && !page.contains("05-04-2026"));
    }

    @Test
    public void statementWithoutTouchingTheYearsIsOfTheYearShown() {
        APYGenerateStatement statement = openFromGrid(logIn(), 3, APYGenerateStatement.class);
        waitFor("the financial years", () -> ((Spinner) statement.findViewById(R.id.sp)).getAdapter() != null);
        click(statement, R.id.b1);
        String told = awaitDialog(null);
        // With no selection made, the statement is for the first adapter item, 2026-2027.
        assertTrue(told, told.startsWith("Your statement for 2026-2027 is ready"));
        // A single statement entry is stored for the PRAN, so one button press made one request.
        assertEquals(1, server.area("apy").getAsJsonObject("Subscribers").getAsJsonObject(PRAN).getAsJsonArray("Statements").size());
    }

    @Test
    public void drawerOpensTheProfileAndLogoutReturnsToTheApyLogin() {
        APYProfile profile = openFromDrawer(logIn(), 1, APYProfile.class);
        assertEquals("Name:  Meena Devi", text(profile, R.id.tv01));
        assertEquals("Address:  House 14, Gandhi Nagar, Nashik, Maharashtra 422001", text(profile, R.id.test_tv1));
        // rows and ids are matched by index; each field shows ":  " followed by its value.
        String[] rows = {"9123456780", "meena.devi@mail.example", PRAN, "Active", "1100234", "First Bank APY Services", "Monthly", "5000", "689"};
        int[] ids = {R.id.table_tv_p1, R.id.table_tv_p2, R.id.table_tv_p3, R.id.table_tv_p4, R.id.table_tv_p5,
                R.id.table_tv_p6, R.id.table_tv_p7, R.id.table_tv_p8, R.id.table_tv_p9};
        for (int i = 0; i < ids.length; i++) assertEquals(":  " + rows[i], text(profile, ids[i]));
        ExpandableListView drawer = profile.findViewById(R.id.left_drawer);
        // Logout is drawer group 4.
        assertEquals(string(R.string.logout), drawer.getExpandableListAdapter().getGroup(4));
        // Position and id are both 4, so either way of reading the click picks the logout group.
        drawer.performItemClick(null, 4, 4);
        assertEquals(string(R.string.are_you_sure_you_want_to_logout), TestSupport.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        assertEquals(APYLogin.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Confirming the logout empties the stored PRAN.
        assertEquals("", Constants.APY_PRAN);
    }

    @Test
    public void loginChecksPranDateCaptchaAndOtp() {
        APYLogin login = Robolectric.buildActivity(APYLogin.class).setup().get();
        // Eleven digits fail the 12-digit PRAN check.
        askOtp(login, "50005000500", DOB);
        assertEquals(string(R.string.please_enter_valid_12_digit_pran), TestSupport.dialogText());
        // A one-digit month fails the date check.
        askOtp(login, PRAN, "10/1/1992");
        assertEquals(string(R.string.please_provide_date_of_birth), TestSupport.dialogText());
        // A well-formed date that differs from the record is refused by the server; askOtp returns
        // the earlier dialog so the wait takes the newer one.
        assertEquals("PRAN and date of birth do not match", awaitDialog(askOtp(login, PRAN, "11/01/1992")));
        otpSent(login, askOtp(login, PRAN, DOB));
        // A three-digit OTP gets the app's invalid_otp text.
        enter(login, "123", Constants.CAPTCHA_DATA);
        assertEquals(string(R.string.invalid_otp), TestSupport.dialogText());
        // Picks a captcha that differs from CAPTCHA_DATA whatever that value is.
        enter(login, server.lastOtp(), Constants.CAPTCHA_DATA.equals("ZZZZ") ? "YYYY" : "ZZZZ");
        assertEquals(string(R.string.invalid_captcha), TestSupport.dialogText());
        Dialog shown = ShadowDialog.getLatestDialog();
        String otp = server.lastOtp();
        // Picks a six-digit OTP that differs from the issued one; this reply comes back as its own
        // "Invalid OTP" dialog.
        enter(login, otp.equals("111111") ? "222222" : "111111", Constants.CAPTCHA_DATA);
        assertEquals("Invalid OTP", awaitDialog(shown));
        assertEquals(0, Constants.LOGIN_STATE1);
        // The issued OTP still completes the login after the failed tries.
        enter(login, otp, Constants.CAPTCHA_DATA);
        next(login, APYMainActivity.class);
    }

    @Test
    public void expiredPasswordOpensChangePassword() {
        // Marks the record expired before login, so the OTP step ends in the change-password path.
        server.area("apy").getAsJsonObject("Subscribers").getAsJsonObject(PRAN).addProperty("PasswordExpired", true);
        APYLogin login = Robolectric.buildActivity(APYLogin.class).setup().get();
        otpSent(login, askOtp(login, PRAN, DOB));
        Dialog shown = ShadowDialog.getLatestDialog();
        enter(login, server.lastOtp(), Constants.CAPTCHA_DATA);
        assertEquals("Your password has expired. Please change it.", awaitDialog(shown));
        // The PRAN is kept for the password change, while LOGIN_STATE1 stays 0.
        assertEquals(PRAN, Constants.APY_PRAN);
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        next(login, ChangePassword.class);
        assertEquals(0, Constants.LOGIN_STATE1);
    }

    /** Logs in through APYLogin as the host starts it; returns the APY home. */
    private APYMainActivity logIn() {
        APYLogin login = Robolectric.buildActivity(APYLogin.class).setup().get();
        otpSent(login, askOtp(login, PRAN, DOB));
        enter(login, server.lastOtp(), Constants.CAPTCHA_DATA);
        // Returns the APY home that the completed login starts.
        return next(login, APYMainActivity.class);
    }

    /** Enters PRAN and date of birth and asks for the OTP; returns the dialog shown before. */
    private Dialog askOtp(APYLogin login, String pran, String dob) {
        // Captured before the click so callers wait for a dialog newer than this one.
        Dialog before = ShadowDialog.getLatestDialog();
        type(login, R.id.addn_et1, pran);
        type(login, R.id.addn_et2, dob);
        click(login, R.id.addn_b1);
        return before;
    }

    /** Waits for the OTP-sent message and closes it, which shows the OTP and captcha stage. */
    private void otpSent(APYLogin login, Dialog before) {
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(before));
        // Closing the sent message is what shows the OTP and captcha stage, checked on the next
        // line.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rel2).getVisibility());
    }

    private void enter(APYLogin login, String otp, String captcha) {
        type(login, R.id.addn_et3, otp);
        type(login, R.id.captchaEt, captcha);
        click(login, R.id.addn_b3);
    }

    private <T extends Activity> T openFromGrid(APYMainActivity home, int position, Class<T> type) {
        GridView grid = home.findViewById(R.id.grid);
        // Position and id are passed as the same value.
        grid.performItemClick(null, position, position);
        return next(home, type);
    }

    private <T extends Activity> T openFromDrawer(APYMainActivity home, int group, Class<T> type) {
        ((ExpandableListView) home.findViewById(R.id.left_drawer)).performItemClick(null, group, group);
        return next(home, type);
    }
}
