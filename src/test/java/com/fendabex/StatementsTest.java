package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendabex.standin.StandInServer;
import com.fendabex.utility.BaseActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Statement by e-mail for a date range (GenerateStatement, from the home screen's shortcut),
 * statement PDF by account type and financial year (DownloadSOT) and contribution receipts by
 * financial year (ContributionReceipt), both from the drawer's Statement group.
 */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {
    /**
     * Replaced before every test, so each test reads the recorded statement requests of its own
     * run only.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    /** Taps a row of the drawer's menu (group, child), as the subscriber does. */
    static void drawerRow(int group, int child) {
        // Read through BaseActivity's static expListView rather than from a screen, so callers
        // need no activity reference; the screen that owns the drawer must already be set up.
        ExpandableListView menu = BaseActivity.expListView;
        menu.expandGroup(group);
        // getFlatListPosition finds a child only while its group is expanded, which is why
        // expandGroup runs first; the click passes a null view and id 0.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Runs the posted click handling, such as the start of the next screen, which next() then
        // collects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a day in the date picker that tapping the field opens. */
    private static void pickDate(Activity screen, int field, int day, int month, int year) {
        // Tapping the field is what shows the picker, so the latest dialog afterwards is taken to
        // be it; the cast fails if some other dialog shows instead.
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the one-based month is lowered by one: pickDate(..,
        // 1, 4, 2026) sets 1 April 2026, which the screen shows as 01/04/2026.
        picker.updateDate(year, month - 1, day);
        // The positive button is what delivers the date to the screen's listener, as the user's OK
        // would; updateDate only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the spinner (which loads its list on the touch) and selects the item. */
    static void choose(Spinner spinner, int position) {
        // Down time and event time are both the current uptime, and only an ACTION_UP at (1,1) is
        // sent; that is the touch the screen loads the list on.
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        spinner.setSelection(position);
        // Lets the selection listener and any list load posted by the touch run before the caller
        // checks the selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike next(), returns the started intent without building an activity, for ACTION_VIEW
     * intents whose address is inspected and read rather than opened.
     */
    private static Intent started(Activity from) {
        Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda; getNextStartedActivity also
        // removes it from the shadow's queue, so each start is seen once.
        waitFor("a started screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void statementByMailForADateRange() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        click(home, R.id.tvTrasactionStatement);
        GenerateStatement screen = next(home, GenerateStatement.class);
        pickDate(screen, R.id.et1, 1, 4, 2026);
        pickDate(screen, R.id.et2, 30, 11, 2026);
        // The dialog showing now (the last picker) is remembered so that awaitDialog waits for a
        // new one, the reply to the request, and not this one.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b1);
        // The dates are those picked above, formatted dd/MM/yyyy: day 1, month 4 becomes
        // 01/04/2026.
        assertEquals("Your statement of transactions for 01/04/2026 to 30/11/2026 will be sent to your registered e-mail ravi.kumar@mail.example",
                awaitDialog(shown));
        JsonArray requests = server.area("account").getAsJsonObject("statementRequests").getAsJsonArray("110011001100");
        assertEquals(1, requests.size());
        assertEquals("01/04/2026", requests.get(0).getAsJsonObject().get("FromDate").getAsString());
        assertEquals("Android", requests.get(0).getAsJsonObject().get("Source").getAsString());
    }

    @Test
    public void statementDatesAreCheckedOnTheScreenAndOnTheServer() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        click(home, R.id.tvTrasactionStatement);
        GenerateStatement screen = next(home, GenerateStatement.class);
        click(screen, R.id.b1);
        // With no From date the screen refuses without a request, so the alert is already up after
        // click's idle and no waiting is needed.
        assertEquals(string(R.string.please_provide_from_date), TestSupport.dialogText());
        pickDate(screen, R.id.et1, 15, 6, 2026);
        click(screen, R.id.b1);
        assertEquals(string(R.string.please_provide_to_date), TestSupport.dialogText());
        // A To date one day before the From date (14/06 against 15/06) is refused as soon as it is
        // picked, and the field is cleared, before any button press.
        pickDate(screen, R.id.et2, 14, 6, 2026);
        assertEquals(string(R.string.to_date_should_be_the_date_on_or_after) + " 15/06/2026", TestSupport.dialogText());
        assertEquals("", ((TextView) screen.findViewById(R.id.et2)).getText().toString());

        pickDate(screen, R.id.et1, 1, 1, 2019);
        pickDate(screen, R.id.et2, 31, 3, 2019);
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b1);
        assertEquals("From date cannot be before the PRAN registration date 12/06/2019", awaitDialog(shown));
        // The refused request left no entry under any PRAN.
        assertTrue(server.area("account").getAsJsonObject("statementRequests").entrySet().isEmpty());
    }

    @Test
    public void statementPdfForAnAccountTypeAndYear() throws Exception {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        // Group 1, child 1 of the drawer is the row that opens DownloadSOT.
        drawerRow(1, 1);
        DownloadSOT screen = next(home, DownloadSOT.class);
        // The years arrive from the network into a static list; the spinner's adapter being set as
        // well means the screen has also shown them.
        waitFor("the years", () -> !DownloadSOT.eYears.isEmpty() && screen.sp1.getAdapter() != null);
        click(screen, R.id.b1);
        // Pressing download with no year chosen is refused on the screen first, and the account
        // type is asked for only after a year is chosen.
        assertEquals(string(R.string.please_select_financial_year), TestSupport.dialogText());
        // Selects by the year's index in the loaded list rather than by a fixed position, so the
        // order in which the server sends the years does not matter.
        choose(screen.sp1, DownloadSOT.eYears.indexOf("2026-2027"));
        click(screen, R.id.b1);
        assertEquals(string(R.string.please_select_account_type), TestSupport.dialogText());
        choose(screen.sp2, 1);
        assertEquals("Tier II", screen.sp2.getSelectedItem());
        click(screen, R.id.b1);
        Intent pdf = started(screen);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(server.url() + "eNPSMobileService/Pdfs/SOT/220022002200.pdf", pdf.getDataString());
        String statement = ProfileTest.fetch(pdf.getDataString());
        // Year 2026-2027 runs 01/04/2026 to 31/03/2027. The statement text is passed as the
        // assertion message, so a failure shows what was served.
        assertTrue(statement, statement.contains("(Tier II  01/04/2026 to 31/03/2027)") && statement.contains("(Total contributions 5500.00)"));
    }

    @Test
    public void contributionReceiptsByYearWithAReceiptPerRow() throws Exception {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        // Child 2 of the same group opens ContributionReceipt.
        drawerRow(1, 2);
        ContributionReceipt screen = next(home, ContributionReceipt.class);
        waitFor("the years", () -> screen.sp1.getAdapter() != null);
        // The years are listed newest first, so position 0 below is 2026-2027.
        assertEquals("[2026-2027, 2025-2026]", ContributionReceipt.eYears.toString());
        choose(screen.sp1, 0);
        // Choosing a year loads its receipts into the list; the wait ends when all five for
        // 2026-2027 have arrived.
        waitFor("the receipts", () -> screen.list.getAdapter().getCount() == 5);
        // getView with no recycled view builds row 3 (the fourth) straight from the adapter,
        // without laying out the list.
        View row = screen.list.getAdapter().getView(3, null, screen.list);
        assertEquals("05/09/2026 OC2609050003 7500.00", ((TextView) row.findViewById(R.id.tv_date)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_ID)).getText() + " " + ((TextView) row.findViewById(R.id.tv_amount)).getText());
        choose(screen.sp1, 1);
        // The earlier year holds a single receipt, so the wait on the count also shows that the
        // list was replaced and not extended.
        waitFor("the earlier year", () -> screen.list.getAdapter().getCount() == 1);
        // Each row has its own download button; pressing it starts a view intent for that
        // receipt's PDF.
        screen.list.getAdapter().getView(0, null, screen.list).findViewById(R.id.download).performClick();
        Intent pdf = started(screen);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        String receipt = ProfileTest.fetch(pdf.getDataString());
        // The fetched receipt must name the transaction of row 0 of 2025-2026 and its total.
        assertTrue(receipt, receipt.contains("(Transaction ID OC2602100004)") && receipt.contains("(Total paid 50010.00)"));
    }
}
