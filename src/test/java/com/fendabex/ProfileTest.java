package com.fendabex;

import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.TabBarControllers.Profile;
import com.fendabex.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile (bottom bar tab 2) and the e-PRAN card with its PDF, in the profile and in EPRAN. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The current test's server, used here for its base URL.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    /**
     * Logs in, opens Profile and returns only once both the tv_username view and the activity's
     * tv_username field are non-null, so callers can read texts at once.
     */
    private static Profile openProfile(String pran, String password) {
        NewDashboard home = TestSupport.logIn(pran, password);
        click(home, R.id.entireLay2);
        Profile profile = next(home, Profile.class);
        waitFor("the profile", () -> profile.findViewById(R.id.tv_username) != null && profile.tv_username != null);
        return profile;
    }

    /** The texts of the views of a list row as its adapter binds it, in the order given. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String row(RecyclerView list, int position, int... ids) {
        // A fresh holder is created and bound, so a row is read even when the list was never laid
        // out or the row would be off screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        StringBuilder row = new StringBuilder();
        // Each text is followed by '|': ids giving "A" and "B" yield "A|B|", the form the
        // assertions compare.
        for (int id : ids) row.append(((TextView) holder.itemView.findViewById(id)).getText()).append('|');
        return row.toString();
    }

    @Test
    public void profileShowsPersonalAddressBankNomineesSchemesOfficesAndPhoto() {
        Profile profile = openProfile("220022002200", "Retire#2040");
        assertEquals("Anita Sharma", text(profile, R.id.tv_username));
        // The two leading spaces belong to the text the profile sets.
        assertEquals("  220022002200", text(profile, R.id.tv_PRAN));
        assertEquals("  9123456780", text(profile, R.id.tv_Mobile));
        assertEquals("  anita.sharma@mail.example", text(profile, R.id.tv_Email));
        assertEquals("  02/03/1982", text(profile, R.id.tv_DOB));
        assertEquals("C-17, Ring Road, Near Metro Station, Lajpat Nagar, New Delhi, 110024, Delhi - India.",
                text(profile, R.id.test_tv1));
        assertEquals("HDFC Bank", text(profile, R.id.table_tv_b11));
        assertEquals(" : 50100012345678", text(profile, R.id.table_tv_b13));
        // The second bank row must be visible for this subscriber; its account number is read just
        // below.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tableRel2).getVisibility());
        assertEquals(" : 000401234567", text(profile, R.id.table_tv_b23));
        RecyclerView nominees = profile.findViewById(R.id.list);
        assertEquals(1, nominees.getAdapter().getItemCount());
        assertEquals("Nominee 1|Tier I|Mohan Sharma| : Father| : Major|", row(nominees, 0, R.id.tv01a, R.id.tv01b, R.id.table_tv_n11, R.id.table_tv_n12, R.id.table_tv_n13));
        assertEquals("PFM Two Pension Fund", text(profile, R.id.fund_name));
        RecyclerView tierTwo = profile.findViewById(R.id.list2);
        // Position 2 of the Tier II list is bound directly, with no scrolling needed.
        assertEquals("PFM TWO SCHEME G - TIER II|40 %|", row(tierTwo, 2, R.id.tv1, R.id.tv2));
        RecyclerView office = profile.findViewById(R.id.list3);
        assertEquals("Nodal Office Registration number|: 1002003|", row(office, 0, R.id.tv1, R.id.tv2));
        assertEquals("Nodal Office Name|: Pay and Accounts Office (Railways)|", row(office, 1, R.id.tv1, R.id.tv2));
        assertEquals("DDO Name|: DDO Northern Railway Division|", row(profile.findViewById(R.id.list4), 1, R.id.tv1, R.id.tv2));
        // The photo arrives after the texts, so it is awaited on its own before its bitmap is
        // checked.
        waitFor("the photo", () -> profile.findViewById(R.id.iv).getVisibility() == View.VISIBLE);
        assertNotNull(((BitmapDrawable) ((ImageView) profile.findViewById(R.id.iv)).getDrawable()).getBitmap());
    }

    @Test
    public void ePranCardOpensItsPdfFromTheProfileAndFromItsOwnScreen() throws Exception {
        Profile profile = openProfile("110011001100", "Pension@123");
        // Taken before the click, so the wait below accepts only a newer dialog that holds the
        // details view.
        Dialog before = ShadowDialog.getLatestDialog();
        click(profile, R.id.ePRAN_Lay);
        waitFor("the e-PRAN card", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.details) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        String details = ((TextView) card.findViewById(R.id.details)).getText().toString();
        // The details text mixes English and Hindi labels with values; contains and endsWith check
        // pieces without fixing the whole text.
        assertTrue(details, details.contains("Ravi Kumar\n\nFather's/Mother's Name\nपिता / मां का नाम\nSuresh Kumar\n\n"));
        assertTrue(details, details.endsWith("खाता संख्या\n110011001100"));
        card.findViewById(R.id.b1).performClick();
        // A one-element array lets the lambda keep the intent it found, since a captured local
        // must be effectively final.
        Intent[] view = new Intent[1];
        waitFor("the PDF", () -> (view[0] = shadowOf(profile).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        String pdf = fetch(view[0].getDataString());
        // The body was decoded with ISO-8859-1, one char per byte, so the PDF header and a literal
        // string in it can be matched as text.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("(PRAN 110011001100)"));

        // EPRAN is built on its own, apart from the profile, and loads the card itself.
        EPRAN screen = Robolectric.buildActivity(EPRAN.class).setup().get();
        waitFor("the card", () -> screen.details.getText().toString().contains("Ravi Kumar"));
        click(screen, R.id.b1);
        waitFor("the PDF", () -> (view[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The PDF URL is the server's base URL plus a path with the PRAN in the file name.
        assertEquals(server.url() + "eNPSMobileService/pdfs/ePRAN_110011001100.pdf", view[0].getDataString());
        // a refused PDF shows an alert and opens nothing
        com.fendabex.reuse.Constants.Login_Constants_userID = "U0000";
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b1);
        TestSupport.awaitDialog(shown);
        // After the alert no activity was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Sends a GET, fails the test unless the status is 200, and returns the whole body as
     * ISO-8859-1 text.
     */
    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.ISO_8859_1);
        }
    }
}
