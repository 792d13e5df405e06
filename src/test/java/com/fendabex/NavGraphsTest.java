/*
 * Tests the NAV screen reached from the dashboard's drawer: after logging in, drawer group 4 opens
 * NAVGraphs, which loads the fund managers into sp1. Choosing a fund and a scheme loads its NAV
 * history into a line chart and, behind the table icon, into a list whose rows show date and NAV.
 * The one-month and Tier II controls reload that history, and the test reads the results through
 * the screen's fields and its static eFunds and eNavDetails lists.
 */
package com.fendabex;

import static com.fendabex.StatementsTest.choose;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendabex.utility.BaseActivity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The NAV history of a fund's scheme as a chart and a table (drawer row NAV). */
@RunWith(RobolectricTestRunner.class)
public class NavGraphsTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    private static NAVGraphs openNav() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        ExpandableListView menu = BaseActivity.expListView;
        // The drawer's list is static on BaseActivity; the group's flat position is found from its
        // packed position and then clicked like a row.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(4)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        NAVGraphs nav = next(home, NAVGraphs.class);
        // The funds come from the server, so the test waits for both the spinner's adapter and the
        // static list.
        waitFor("the funds", () -> nav.sp1.getAdapter() != null && !NAVGraphs.eFunds.isEmpty());
        return nav;
    }

    private static String row(NAVGraphs nav, int position) {
        // Builds the row view straight from the adapter, so the check does not depend on the list
        // having laid out its rows.
        View row = nav.adapter.getView(position, null, nav.list);
        return ((TextView) row.findViewById(R.id.tv1)).getText() + " " + ((TextView) row.findViewById(R.id.tv2)).getText();
    }

    @Test
    public void navHistoryOfASchemeAsChartAndTable() {
        NAVGraphs nav = openNav();
        choose(nav.sp1, 1);
        assertEquals("PFM Two Pension Fund", nav.sp1.getSelectedItem());
        assertEquals(View.VISIBLE, nav.sp3.getVisibility());
        choose(nav.sp3, 0);
        assertEquals("Scheme CG - Tier I", nav.sp3.getSelectedItem());
        // the last week up to the NAV date (Sunday 13/12/2026, so Friday 11/12): five business days, oldest first
        waitFor("the NAV history", () -> nav.chart.getData() != null && nav.chart.getData().getEntryCount() == 5);
        LineData data = nav.chart.getData();
        Entry last = data.getDataSetByIndex(0).getEntryForIndex(4);
        // The fifth and last entry is the newest business day, and its data carries the date
        // label.
        assertEquals(39.442f, last.getY(), 0.00001f);
        assertEquals("11/12/2026", last.getData());
        click(nav, R.id.nav_img_table);
        assertEquals(View.VISIBLE, nav.list.getVisibility());
        // The table's first row is the oldest day, showing the NAV the screen stored first in
        // eNavDetails.
        assertEquals("07/12/2026 " + NAVGraphs.eNavDetails.get(0).get("NAV"), row(nav, 0));
        assertEquals("11/12/2026 39.4420", row(nav, 4));

        // One month back from 11/12/2026 starts on Thursday 12/11/2026: 2 days that week, then
        // four full weeks of 5, giving 22 rows.
        click(nav, R.id.tv_nav_1M);
        waitFor("a month", () -> nav.adapter.getCount() == 22);
        assertTrue(NAVGraphs.eNavDetails.get(0).get("BusinessDate").equals("12/11/2026"));

        // Switching to Tier II clears the chart until a Tier II scheme is chosen.
        click(nav, R.id.mRadioNavTierII);
        assertEquals(0, nav.chart.getData() == null ? 0 : nav.chart.getData().getEntryCount());
        choose(nav.sp3, 1);
        assertEquals("Scheme G - Tier II", nav.sp3.getSelectedItem());
        // Index 21 is the last and newest of the 22 rows, checked against the NAV expected for
        // this scheme.
        waitFor("the Tier II scheme", () -> nav.adapter.getCount() == 22 && NAVGraphs.eNavDetails.get(21).get("NAV").equals("24.1000"));
    }
}
