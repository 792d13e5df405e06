/*
 * Exercises scheme preference change for both tiers, Tier II withdrawal and the one-way switch
 * from Tier II to Tier I. Each screen is opened from the home screen's drawer after a login. The
 * tests drive spinners and the per-scheme share fields the fragments build, then generate, type
 * and submit the OTP through sendOtpAndSubmit. Each test checks both the reply dialog and the
 * subscriber record the server changed. Validation tests check that the alerts appear in order and
 * that the server records nothing when a check fails.
 */
package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendabex.TabBarControllers.SchemePreferenceChange;
import com.fendabex.TabFragments.SchemePreferenceChange_TierOne;
import com.fendabex.TabFragments.SchemePreferenceChange_TierTwo;
import com.fendabex.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scheme preference change (Tier I and Tier II), Tier II withdrawal and one-way switch,
 * from the home screen's drawer, and the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {
    private static final String RAVI = "110011001100", ANITA = "220022002200";
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    @Test
    public void tierOneSchemeChangeIsSavedAndShown() {
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        SchemePreferenceChange spc = openSchemeChange(home);
        assertEquals("PFM ONE SCHEME E - TIER I 50, PFM ONE SCHEME C - TIER I 30, PFM ONE SCHEME G - TIER I 20", shown(spc, R.id.list));
        SchemePreferenceChange_TierOne tier = fragment(spc, SchemePreferenceChange_TierOne.class);
        choose(spc, R.id.sp1, 2); // PFM THREE
        choose(spc, R.id.sp2, 0); // active choice
        // Choosing a PFM and the active choice makes the fragment build one editable share field
        // per scheme, four here.
        waitFor("the schemes", () -> tier.allEds != null && tier.allEds.size() == 4);
        assertEquals("50", text(tier.allEds, 0)); // the present shares to start from
        // The new shares add up to 100 (40 + 30 + 25 + 5), which is required before the OTP can be
        // generated.
        share(tier.allEds, "40", "30", "25", "5");
        assertTrue(sendOtpAndSubmit(spc, R.id.b1, R.id.et1, R.id.b2).startsWith("Your scheme preference change request for Tier I has been accepted"));

        // After the accepted request, the subscriber record holds the new PFM's four schemes with
        // the typed shares.
        assertEquals("PFM THREE SCHEME E - TIER I 40, PFM THREE SCHEME C - TIER I 30, PFM THREE SCHEME G - TIER I 25, PFM THREE SCHEME A - TIER I 5",
                shares(server.subscriber(RAVI), "T1"));
        // Opening the screen again reads the changed record, so both the fund name and the list
        // reflect the new choice.
        spc = openSchemeChange(home);
        assertEquals("PFM THREE PENSION FUND", ((TextView) spc.findViewById(R.id.tv_fund_name)).getText().toString());
        assertEquals("PFM THREE SCHEME E - TIER I 40, PFM THREE SCHEME C - TIER I 30, PFM THREE SCHEME G - TIER I 25, PFM THREE SCHEME A - TIER I 5",
                shown(spc, R.id.list));
    }

    @Test
    public void tierTwoLifeCycleChoiceIsSaved() {
        NewDashboard home = TestSupport.logIn(ANITA, "Retire#2040");
        SchemePreferenceChange spc = openSchemeChange(home);
        // The Tier II list shows the holdings on record: 60 and 40.
        assertEquals("PFM TWO SCHEME E - TIER II 60, PFM TWO SCHEME G - TIER II 40", shown(spc, R.id.addn_list));
        SchemePreferenceChange_TierTwo tier = fragment(spc, SchemePreferenceChange_TierTwo.class);
        choose(spc, R.id.addn_sp1, 0); // PFM ONE
        choose(spc, R.id.addn_sp2, 1); // auto choice
        // The auto choice reveals the life-cycle row, addn_ll2, which is hidden under the active
        // choice.
        assertEquals(View.VISIBLE, spc.findViewById(R.id.addn_ll2).getVisibility());
        choose(spc, R.id.addn_sp3, 1); // moderate life cycle: shares fixed by age
        waitFor("the schemes", () -> tier.addn_allEds != null && tier.addn_allEds.size() == 3);
        // Under a life-cycle choice the share fields are filled in and disabled, not typed.
        assertFalse(((EditText) tier.addn_allEds.get(0)).isEnabled());
        // The expected record is built from the values the screen put in the disabled fields, so
        // the test does not fix the age-based split.
        String fixed = "PFM ONE SCHEME E - TIER II " + text(tier.addn_allEds, 0) + ", PFM ONE SCHEME C - TIER II " + text(tier.addn_allEds, 1)
                + ", PFM ONE SCHEME G - TIER II " + text(tier.addn_allEds, 2);
        assertTrue(sendOtpAndSubmit(spc, R.id.addn_b1, R.id.addn_et1, R.id.addn_b2).startsWith("Your scheme preference change request for Tier II has been accepted"));
        assertEquals(fixed, shares(server.subscriber(ANITA), "T2"));
    }

    @Test
    public void choicesAndSharesAreCheckedBeforeTheOtp() {
        SchemePreferenceChange spc = openSchemeChange(TestSupport.logIn(RAVI, "Pension@123"));
        SchemePreferenceChange_TierOne tier = fragment(spc, SchemePreferenceChange_TierOne.class);
        // With nothing chosen, the first check to fail is the PFM.
        assertEquals(string(R.string.please_select_pfm_before_generating_otp), alertOn(spc, R.id.b1));
        choose(spc, R.id.sp1, 0);
        assertEquals(string(R.string.please_select_fund_choice_before_generating_otp), alertOn(spc, R.id.b1));
        choose(spc, R.id.sp2, 1);
        // The auto choice needs a life cycle, so leaving it unset raises a third alert; the test
        // then returns to the active choice.
        assertEquals(string(R.string.please_select_life_cycle_before_generating_otp), alertOn(spc, R.id.b1));
        choose(spc, R.id.sp2, 0);
        waitFor("the schemes", () -> tier.allEds != null && tier.allEds.size() == 4);

        // The newest dialog is recorded so that awaitDialog returns the one raised by the typed
        // share.
        Dialog before = ShadowDialog.getLatestDialog();
        share(tier.allEds, "80"); // the limit of scheme E is 75: Set 75 or Reset to 0
        assertEquals(string(R.string.the_value_you_for) + " PFM ONE SCHEME E - TIER I " + string(R.string.is_exceeding_the_limit_of) + " 75",
                awaitDialog(before));
        // Button b1 sets the field to the limit and b2 resets it, so here it becomes 75.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        assertEquals("75", text(tier.allEds, 0));
        // Scheme E alone at 75 falls short of 100, so the OTP is refused.
        assertEquals(string(R.string.total_percentage_allocation_should_be_equal_to_100), alertOn(spc, R.id.b1));
        share(tier.allEds, "50", "");
        // A blank scheme C share is reported by name before the total is checked again.
        assertEquals(string(R.string.please_enter_appropriate_value_for) + " PFM ONE SCHEME C - TIER I", alertOn(spc, R.id.b1));
        // None of the refused attempts reached the server: its scheme request list is still empty.
        assertEquals(0, server.area("scheme").getAsJsonArray("Requests").size());
    }

    @Test
    public void tierErrorAndUsedUpChangesLockTheForm() {
        server.area("scheme").getAsJsonObject("Subscribers").getAsJsonObject(ANITA).getAsJsonObject("T1").addProperty("Changes", 4);
        NewDashboard home = TestSupport.logIn(ANITA, "Retire#2040");
        server.subscriber(ANITA).addProperty("AccountType", "1"); // Tier II closed since the login
        SchemePreferenceChange spc = openSchemeChange(home);
        assertEquals(View.GONE, spc.findViewById(R.id.addn_new_scheme_layout).getVisibility());
        assertEquals("Tier II account is not active for this PRAN", ((TextView) spc.findViewById(R.id.addn_tv_err)).getText().toString());
        // no changes left this year: the present choice is shown locked, without the OTP button
        assertEquals(View.GONE, spc.findViewById(R.id.b1).getVisibility());
        // The locked spinner still shows the PFM on record.
        assertEquals("PFM TWO PENSION FUND", ((Spinner) spc.findViewById(R.id.sp1)).getSelectedItem());
        assertFalse(spc.findViewById(R.id.sp2).isEnabled());

        server.subscriber(ANITA).addProperty("AccountType", "2");
        // Reopening after Tier II is active again shows the new-scheme layout and hides the error
        // text.
        spc = openSchemeChange(home);
        assertEquals(View.VISIBLE, spc.findViewById(R.id.addn_new_scheme_layout).getVisibility());
        assertEquals(View.GONE, spc.findViewById(R.id.addn_tv_err).getVisibility());
    }

    @Test
    public void tierTwoWithdrawalByAmountLowersTheBalance() {
        NewDashboard home = TestSupport.logIn(ANITA, "Retire#2040");
        TierTwoWithdrawal withdrawal = openWithdrawal(home);
        // The balance uses Indian digit grouping behind a rupee sign, while the units total keeps
        // four decimals.
        assertEquals("\u20B9 1,01,775.00", shownText(withdrawal, R.id.tv_total_bal));
        assertEquals("3600.0000", shownText(withdrawal, R.id.tv_total_units));
        type(withdrawal, R.id.et4, "20000");
        assertTrue(sendOtpAndSubmit(withdrawal, R.id.b1, R.id.et5, R.id.b2)
                .startsWith("Your Tier II withdrawal request of Rs. 20000.00 has been accepted"));
        // Both Tier II schemes lose units for the Rs. 20000 taken out.
        assertEquals("1687.3250 1205.2321", units(server.subscriber(ANITA), "T2"));
        // A freshly opened screen shows 101775.00 − 20000.00 = 81775.00.
        assertEquals("\u20B9 81,775.00", shownText(openWithdrawal(home), R.id.tv_total_bal));
    }

    @Test
    public void tierTwoWithdrawalByUnitsWithinEachBalance() {
        TierTwoWithdrawal withdrawal = openWithdrawal(TestSupport.logIn(ANITA, "Retire#2040"));
        // The second item of sp1 hides ll3 and turns the per-scheme fields into units boxes.
        choose(withdrawal, R.id.sp1, 1);
        assertEquals(View.GONE, withdrawal.findViewById(R.id.ll3).getVisibility());
        // each units box is 35 % of the screen's width, which the login saved
        assertEquals((int) (withdrawal.getResources().getDisplayMetrics().widthPixels * 0.35F), ((EditText) withdrawal.allEds.get(0)).getWidth());
        Dialog before = ShadowDialog.getLatestDialog();
        share(withdrawal.allEds, "3000");
        // The units limit is the scheme's own balance, 2100.0000, so 3000 raises the alert.
        assertEquals(string(R.string.units_balance_of) + " PFM TWO SCHEME E - TIER II " + string(R.string.cannot_be_more_than) + " 2100.0000",
                awaitDialog(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.b2).performClick(); // Reset
        assertEquals("0", text(withdrawal.allEds, 0));
        // With every box at 0 the OTP button stays hidden.
        assertEquals(View.GONE, withdrawal.findViewById(R.id.b1).getVisibility());
        share(withdrawal.allEds, "0", "500.5");
        // 500.5 units of scheme G are priced at Rs. 12062.05, which works out to 24.1 a unit
        // (500.5 × 24.1 = 12062.05).
        assertTrue(sendOtpAndSubmit(withdrawal, R.id.b1, R.id.et5, R.id.b2)
                .startsWith("Your Tier II withdrawal request of Rs. 12062.05 has been accepted"));
        // Scheme E is unchanged, and scheme G falls from 1500 to 1500 − 500.5 = 999.5 units.
        assertEquals("2100.0000 999.5000", units(server.subscriber(ANITA), "T2"));
    }

    @Test
    public void withdrawalAmountAndOtpAreChecked() {
        TierTwoWithdrawal withdrawal = openWithdrawal(TestSupport.logIn(ANITA, "Retire#2040"));
        // This amount is one paisa above the 101775.00 balance, so the warning shows and the OTP
        // button is hidden.
        type(withdrawal, R.id.et4, "101775.01");
        assertEquals(View.VISIBLE, withdrawal.findViewById(R.id.amtWarning).getVisibility());
        assertEquals(View.GONE, withdrawal.findViewById(R.id.b1).getVisibility());
        type(withdrawal, R.id.et4, "");
        assertEquals(View.GONE, withdrawal.findViewById(R.id.b1).getVisibility());
        click(withdrawal, R.id.radioButton2); // the whole balance
        // The whole-balance radio button fills in the full balance and brings the OTP button back.
        assertEquals("101775.00", shownText(withdrawal, R.id.et4));
        assertEquals(View.VISIBLE, withdrawal.findViewById(R.id.b1).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        click(withdrawal, R.id.b1);
        awaitDialog(before);
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        type(withdrawal, R.id.et5, "123");
        // A three-digit OTP gets the app's invalid_otp string.
        assertEquals(string(R.string.invalid_otp), alertOn(withdrawal, R.id.b2));
        before = ShadowDialog.getLatestDialog();
        // A six-digit OTP chosen to differ from the one sent gets the reply "Invalid OTP" instead.
        type(withdrawal, R.id.et5, server.lastOtp().equals("111111") ? "222222" : "111111");
        click(withdrawal, R.id.b2);
        assertEquals("Invalid OTP", awaitDialog(before));
        // Neither failed attempt changed the Tier II units.
        assertEquals("2100.0000 1500.0000", units(server.subscriber(ANITA), "T2"));
    }

    @Test
    public void oneWaySwitchMovesTheAmountToTierOne() {
        OneWaySwitchRequest request = openSwitch(TestSupport.logIn(ANITA, "Retire#2040"));
        // The one-way screen shows the balance as a plain number, with no rupee sign or grouping.
        assertEquals("101775.00", shownText(request, R.id.tv_total_bal_one_way));
        type(request, R.id.et3, "25000.50");
        assertTrue(sendOtpAndSubmit(request, R.id.b11, R.id.et4, R.id.b12)
                .startsWith("Your request to switch Rs. 25000.50 from Tier II to Tier I has been accepted"));
        assertEquals("1584.1459 1131.5328", units(server.subscriber(ANITA), "T2"));
        assertEquals("15854.2648", units(server.subscriber(ANITA), "T1"));
    }

    @Test
    public void switchAmountIsCheckedAgainstTheBalance() {
        OneWaySwitchRequest request = openSwitch(TestSupport.logIn(ANITA, "Retire#2040"));
        type(request, R.id.et3, "101775.01");
        assertEquals(View.VISIBLE, request.findViewById(R.id.amtWarning).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.b11).getVisibility());
        type(request, R.id.et3, "");
        assertEquals(View.GONE, request.findViewById(R.id.b11).getVisibility());
        type(request, R.id.et3, "101775");
        Dialog before = ShadowDialog.getLatestDialog();
        click(request, R.id.b11);
        awaitDialog(before);
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        // the balance falls before the request is sent: the stand-in refuses it
        server.subscriber(ANITA).getAsJsonObject("Schemes").getAsJsonArray("T2").get(0).getAsJsonObject().addProperty("Units", "2000.0000");
        type(request, R.id.et4, server.lastOtp());
        before = ShadowDialog.getLatestDialog();
        click(request, R.id.b12);
        // At 31.25 a unit for scheme E, 100 fewer units lowers the balance by 3125.00, from
        // 101775.00 to 98650.00, which is below the 101775 asked.
        assertEquals("The amount is more than your Tier II balance of 98650.00", awaitDialog(before));
        assertEquals("15220.4100", units(server.subscriber(ANITA), "T1"));
    }

    private static TierTwoWithdrawal openWithdrawal(NewDashboard home) {
        drawerRow(home, 2); // the row's label says one-way switch; it opens the withdrawal
        TierTwoWithdrawal withdrawal = next(home, TierTwoWithdrawal.class);
        // Both conditions must hold before the form is used: the units fields exist and my_layout
        // is hidden.
        waitFor("the Tier II balance", () -> withdrawal.allEds != null
                && withdrawal.findViewById(R.id.my_layout).getVisibility() == View.GONE);
        return withdrawal;
    }

    /** The drawer's handler of Transactions row 3, which has no visible row. */
    private static OneWaySwitchRequest openSwitch(NewDashboard home) {
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        // The listener is read from the list's private field and called directly, with group 0,
        // child 3 and id 3, since no row can be clicked.
        ExpandableListView.OnChildClickListener handler = ReflectionHelpers.getField(drawer, "mOnChildClickListener");
        handler.onChildClick(drawer, null, 0, 3, 3);
        OneWaySwitchRequest request = next(home, OneWaySwitchRequest.class);
        // The switch form is used only once the Tier II total has been filled in.
        waitFor("the Tier II total", () -> shownText(request, R.id.tv_total_bal_one_way).length() > 0);
        return request;
    }

    /** Clicks the button and returns the alert it shows at once. */
    private static String alertOn(Activity screen, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(screen, button);
        // Returns the text of the first dialog newer than the one recorded before the click.
        return awaitDialog(before);
    }

    private static String shownText(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String units(JsonObject subscriber, String tier) {
        StringBuilder units = new StringBuilder();
        // Units of each scheme in the tier, in record order, joined by single spaces.
        for (JsonElement e : subscriber.getAsJsonObject("Schemes").getAsJsonArray(tier))
            units.append(units.length() > 0 ? " " : "").append(e.getAsJsonObject().get("Units").getAsString());
        return units.toString();
    }

    private static SchemePreferenceChange openSchemeChange(NewDashboard home) {
        drawerRow(home, 1);
        SchemePreferenceChange spc = next(home, SchemePreferenceChange.class);
        waitFor("the scheme preference tabs", () -> spc.findViewById(R.id.sp1) != null);
        return spc;
    }

    /** Taps a row of the drawer's Transactions group. */
    private static void drawerRow(Activity screen, int child) {
        ExpandableListView drawer = screen.findViewById(R.id.left_drawer);
        // Group 0 is expanded first, so its children take flat positions 1 onward after the group
        // header at 0. That is why child + 1 is passed as the position.
        drawer.expandGroup(0);
        drawer.performItemClick(null, child + 1, child);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(SchemePreferenceChange spc, Class<T> type) {
        // Returns the first fragment of the type found, and fails the test with an AssertionError
        // if there is none.
        for (Object f : spc.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Touches a spinner (which fills it) and picks an item, as a finger does. */
    private static void choose(Activity screen, int id, int position) {
        Spinner spinner = screen.findViewById(id);
        // The spinner fills its items on a touch, so an ACTION_UP event is sent before the
        // position is set.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        spinner.setSelection(position);
        // Moving the clock on 100 ms lets the listeners run that the selection posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void share(List<?> fields, String... values) {
        // Values go into the fields from index 0 in order, and any fields after the last value
        // keep their text.
        for (int i = 0; i < values.length; i++) ((EditText) fields.get(i)).setText(values[i]);
    }

    private static String text(List<?> fields, int i) {
        return ((EditText) fields.get(i)).getText().toString();
    }

    /** Generate OTP, close its dialog, type the OTP sent and submit; returns the reply shown. */
    private String sendOtpAndSubmit(Activity screen, int generate, int otpField, int submit) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(screen, generate);
        // The first dialog after generating must be the OTP-sent message, and b1 then closes it.
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        type(screen, otpField, server.lastOtp());
        before = ShadowDialog.getLatestDialog();
        click(screen, submit);
        return awaitDialog(before);
    }

    /** The rows of a schemes list as the screen shows them: "name share, ...". */
    private static String shown(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter with no recycled view, so the text can be
            // read without the list being laid out.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.tv1)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.tv2)).getText());
        }
        return rows.toString();
    }

    /** A tier's holdings in the subscriber's record (what the profile and the dashboard read). */
    private static String shares(JsonObject subscriber, String tier) {
        StringBuilder rows = new StringBuilder();
        for (JsonElement e : subscriber.getAsJsonObject("Schemes").getAsJsonArray(tier))
            rows.append(rows.length() > 0 ? ", " : "").append(e.getAsJsonObject().get("SchemeName").getAsString())
                    .append(' ').append(e.getAsJsonObject().get("Percentage").getAsString());
        return rows.toString();
    }
}
