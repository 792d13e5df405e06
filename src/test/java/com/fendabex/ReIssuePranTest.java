/*
 * Logs in, opens the PRAN card re-issue from the drawer and checks that the first request is
 * registered. The acknowledgement number in the message must equal the one stored under the
 * subscriber in the server's service area. A second request is then refused with a message naming
 * that same number.
 */
package com.fendabex;

import static com.fendabex.ServiceScreens.drawer;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.fendabex.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Re-issue of the PRAN card (ReIssuePRAN, the drawer's service row 0); a second request is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReIssuePranTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    @Test
    public void pranCardReissuedOnceWhileARequestIsInProcess() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        // The drawer helper opens ReIssuePRAN from the dashboard; it is called again below for the
        // repeat.
        drawer(home, 2, 0);
        ReIssuePRAN screen = next(home, ReIssuePRAN.class);
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.tvReissuePran);
        assertEquals("Your request to re-issue the PRAN card has been registered. Acknowledgement number RPC100001."
                + " The card will be sent to your correspondence address.", awaitDialog(shown));
        // The server keeps the request under subscribers, then the PRAN, then PranCardRequest.
        assertEquals("RPC100001", server.area("service").getAsJsonObject("subscribers").getAsJsonObject("220022002200")
                .getAsJsonObject("PranCardRequest").get("AckNumber").getAsString());
        // The same dashboard opens a new ReIssuePRAN, so the refusal comes from the stored
        // request, not the screen's state.
        drawer(home, 2, 0);
        ReIssuePRAN again = next(home, ReIssuePRAN.class);
        shown = ShadowDialog.getLatestDialog();
        click(again, R.id.tvReissuePran);
        assertEquals("A request to re-issue your PRAN card is already in process (acknowledgement number RPC100001)", awaitDialog(shown));
    }
}
