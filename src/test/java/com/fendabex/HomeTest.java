/*
 * Checks the home screen after login: the totals for both tiers, the scheme list and pie chart,
 * the contributions list, and which screen each shortcut, bottom-bar tab, drawer row and the bell
 * opens. Navigation is checked through Robolectric's queue of started activities. A tap is made,
 * then assertOpens pops the next recorded Intent and compares its target class, so each tap that
 * starts a screen needs its own check or later checks fall out of step. Two subscribers are used:
 * one whose home hides the tier 2 switch, and one with tier 2 holdings. One test edits the
 * server's subscriber data before login to see how a scheme name is shortened.
 */
package com.fendabex;

import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.dialogText;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.TabBarControllers.Profile;
import com.fendabex.TabBarControllers.SchemePreferenceChange;
import com.fendabex.exit_and_withdrawal.CheckAnnuaityQuotes;
import com.fendabex.exit_and_withdrawal.DefferredWithdrawalAndContinuousOfPran;
import com.fendabex.exit_and_withdrawal.ESign;
import com.fendabex.exit_and_withdrawal.InitiatePartialWithdrawal;
import com.fendabex.exit_and_withdrawal.Superannuation;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.service_request.UpdateAddressDetailsService;
import com.fendabex.service_request.UpdateBankDetailsService;
import com.fendabex.service_request.UpdateNomineeDetailsService;
import com.fendabex.standin.StandInServer;
import com.fendabex.tier_two_activation.TierIIBasicDetails;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen: holdings of both tiers, and the screens that its shortcuts, bars and drawer open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    /**
     * getNextStartedActivity removes the oldest recorded start. If the tap started nothing it
     * returns null, and getComponent then throws.
     */
    private static void assertOpens(Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void homeShowsBothTiersWithSchemesChartAndContributions() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        assertEquals(string(R.string.total_current_value_t1_t2), text(home, R.id.tvCurrentValueHeadding));
        assertEquals("\u20b97,02,098.41", text(home, R.id.currentValAmt));
        assertEquals("\u20b97,02,098.41", text(home, R.id.totalValAmt));
        // Compared exactly, including the trailing spaces and bar after the name.
        assertEquals("Anita Sharma  |  ", text(home, R.id.tv_username));
        assertEquals("220022002200", text(home, R.id.tv_PRAN));

        // Reveals the contribution section. The scheme list and chart read next are those for tier
        // 1.
        click(home, R.id.tvSeeMoreDetails);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_new_dashboard_contribution_information).getVisibility());
        assertEquals("PFM: PFM TWO ", text(home, R.id.tv_fund_name));
        assertEquals("Date: 13/12/2026", text(home, R.id.tv_nav_date));
        RecyclerView schemes = home.findViewById(R.id.rcvDashboardSchemeDetails);
        assertEquals(3, schemes.getAdapter().getItemCount());
        // text(list, position, id) reads a view inside the row at that adapter position.
        assertEquals("Scheme CG ", text(schemes, 1, R.id.tvSchemeType));
        assertEquals("6,00,323.41", text(schemes, 1, R.id.tvValue));
        assertEquals("\u20b94,80,000.00", text(schemes, 2, R.id.tvTotalInvestAmount));
        PieDataSet slices = ((PieChart) home.findViewById(R.id.chart)).getData().getDataSet();
        assertEquals(1, slices.getEntryCount());
        // A single slice of 100 means slices hold percentages; the tier 2 slices below add up to
        // 100 as well.
        assertEquals(100f, slices.getEntryForIndex(0).getValue(), 0.01f);

        RecyclerView contributions = home.findViewById(R.id.rcvLastFiveContribution);
        assertEquals(7, contributions.getAdapter().getItemCount());
        assertEquals("T1", text(contributions, 1, R.id.tv_account_type));
        assertEquals("Date: 30/11/2026", text(contributions, 1, R.id.tv_contribution_date));
        assertEquals("\u20b912,000.00", text(contributions, 1, R.id.tv_contribution_amount));
        assertEquals("\u20b941,500.00", text(contributions, 6, R.id.tvTotalContributionAmount));

        // tier2 refills the same scheme list with four rows and rebuilds the chart, so both are
        // read again. The wait covers rows not yet laid out after the swap.
        click(home, R.id.tier2);
        assertEquals(4, schemes.getAdapter().getItemCount());
        waitFor("the Tier II rows", () -> schemes.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Scheme G ", text(schemes, 2, R.id.tvSchemeType));
        assertEquals("36,150.00", text(schemes, 2, R.id.tvValue));
        slices = ((PieChart) home.findViewById(R.id.chart)).getData().getDataSet();
        assertEquals(2, slices.getEntryCount());
        // 64.48 and 35.52 sum to 100, one percentage for each of the two slices.
        assertEquals(64.48f, slices.getEntryForIndex(0).getValue(), 0.01f);
        assertEquals(35.52f, slices.getEntryForIndex(1).getValue(), 0.01f);
    }

    @Test
    public void aSchemeNameEndingInTheWordSchemeShowsAsScheme() {
        // Edited before logIn so the home reads the new name. A name ending in the word SCHEME
        // shows as just "Scheme", not as "Scheme" plus a suffix like the "Scheme CG " seen for
        // other names.
        server.subscriber("220022002200").getAsJsonObject("Schemes").getAsJsonArray("T1").get(0).getAsJsonObject()
                .addProperty("SchemeName", "PFM TWO PENSION SCHEME");
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        click(home, R.id.tvSeeMoreDetails);
        assertEquals("Scheme", text(home.findViewById(R.id.rcvDashboardSchemeDetails), 1, R.id.tvSchemeType));
    }

    @Test
    public void shortcutsBottomBarAndBellOpenTheirScreens() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        // This subscriber's home hides the tier 2 switch.
        assertEquals(View.GONE, home.findViewById(R.id.tier2).getVisibility());
        // Each pair is a view to tap and the activity it must start; tvContribute and the tab
        // entireLay3 both lead to Contribution.
        Object[][] taps = {{R.id.tvContribute, Contribution.class}, {R.id.tvTierIIActivation, TierIIBasicDetails.class},
                {R.id.tvRequestStatusView, RequestStatusView.class}, {R.id.tvDirectRemittance, D_Remit_Home.class},
                {R.id.entireLay2, Profile.class}, {R.id.entireLay3, Contribution.class},
                {R.id.entireLay4, LogGrievance.class}, {R.id.tool_ntfc, Notifications.class}};
        for (Object[] tap : taps) {
            click(home, (Integer) tap[0]);
            assertOpens(home, (Class<?>) tap[1]);
        }
        // entireLay1 starts no activity; instead the server's stats gain an RC entry, which the
        // wait watches for.
        click(home, R.id.entireLay1);
        assertNull(shadowOf(home).getNextStartedActivity());
        waitFor("the D-Remit hit", () -> server.data().getAsJsonObject("stats").has("RC"));

        // The calculator opens the in-app page screen with ApiURLs.PENSION_CALC_URL as its url
        // extra.
        click(home, R.id.tvPensionCaluclator);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(UrlLoadingAfterLogin.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiURLs.PENSION_CALC_URL, page.getStringExtra("url"));
        click(home, R.id.tvTrasactionStatement);
        assertOpens(home, GenerateStatement.class);
        // Opening the statement screen also finishes home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerRowsOpenTheScreensTheyName() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        // Each row gives the group, the child, the expected label, and the activity started. Exit
        // rows add the value the tap stores in Constants.EXIT_WITHDRAWAL_REQUEST_TYPE.
        Object[][] rows = {{0, 0, R.string.make_contribution, Contribution.class},
                {0, 1, R.string.scheme_preference_change, SchemePreferenceChange.class},
                {0, 2, R.string.tier_two_withdrawal, TierTwoWithdrawal.class},
                {0, 3, R.string.one_way_switch_request, OneWaySwitchRequest.class},
                {1, 0, R.string.generate_statement, GenerateStatement.class}, {1, 1, R.string.download_sot, DownloadSOT.class},
                {1, 2, R.string.contribution_receipt, ContributionReceipt.class},
                {2, 0, R.string.re_issue_pran, ReIssuePRAN.class}, {2, 1, R.string.pan_update, PanSeeding.class},
                {2, 2, R.string.fatca, FATCADetails.class},
                {2, 3, R.string.update_nominee_details, UpdateNomineeDetailsService.class},
                {2, 4, R.string.update_bank_details, UpdateBankDetailsService.class},
                {2, 5, R.string.update_address_details, UpdateAddressDetailsService.class},
                {2, 6, R.string.erm_request_details, ErrorRectificationModuleRequest.class},
                {2, 7, R.string.erm_request_status, ErrorRectificationModuleStatusView.class},
                {3, 0, R.string.premature, Superannuation.class, "premature"},
                {3, 1, R.string.superannuation, Superannuation.class, "annuity"},
                {3, 2, R.string.deffered_withdrawal_initiation, DefferredWithdrawalAndContinuousOfPran.class, "defferred"},
                {3, 3, R.string.continuation_of_pran, DefferredWithdrawalAndContinuousOfPran.class, "continuation"},
                {3, 4, R.string.initiate_partial_withdrawal, InitiatePartialWithdrawal.class, "initiatePartialWithdrawal"},
                {3, 5, R.string.check_annuaity_quotes, CheckAnnuaityQuotes.class, "checkannuaity"},
                {3, 6, R.string.esign, ESign.class, "esign"}};
        for (Object[] row : rows) {
            int group = (Integer) row[0], child = (Integer) row[1];
            // Flat positions depend on which groups are expanded. Expanding only this group, then
            // collapsing it after the check, keeps each lookup based on one open group.
            drawer.expandGroup(group);
            assertEquals(string((Integer) row[2]), drawer.getExpandableListAdapter().getChild(group, child));
            // Clicking with a null view at the child's flat position triggers the drawer's item
            // click; the last argument is passed as the item id.
            drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
            assertOpens(home, (Class<?>) row[3]);
            // Exit rows share Superannuation and the deferred-withdrawal screen, so the stored
            // request type is what tells them apart.
            if (row.length > 4) assertEquals(row[4], Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
            drawer.collapseGroup(group);
        }
        // Group 2 has eight children, and all eight are in the table above, so every service row
        // is checked.
        assertEquals(8, drawer.getExpandableListAdapter().getChildrenCount(2));
        // Groups 4 to 6 are tapped as group rows, with no child, and each opens its screen
        // directly.
        Object[][] groups = {{4, R.string.nav, NAVGraphs.class}, {5, R.string.dremit, D_Remit_Home.class}, {6, R.string.settings, Setting.class}};
        for (Object[] row : groups) {
            int group = (Integer) row[0];
            assertEquals(string((Integer) row[1]), drawer.getExpandableListAdapter().getGroup(group));
            drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
            assertOpens(home, (Class<?>) row[2]);
        }
    }

    @Test
    public void tierTwoShortcutRefusesAnAccountThatHasTierTwo() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        click(home, R.id.tvTierIIActivation);
        // This subscriber already has tier 2, so the shortcut shows a refusal and starts nothing.
        assertEquals(string(R.string.already_you_have_tier_ii), dialogText());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
