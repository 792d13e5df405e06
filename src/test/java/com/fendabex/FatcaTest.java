/*
 * Drives the FATCA / CRS self-certification screen under Robolectric against the server from
 * TestSupport.server(), then checks both the screen and what the server stored. Each test logs in
 * and opens the screen with openForUpdate. It adds or edits residency rows through the dialog that
 * fill completes, and submits with btnAction, which needs the declaration box cb1 ticked. saved
 * reads back the stored Countries array for a PRAN, so the assertions compare posted data with the
 * screen's own list. rowAction lays the list out before reaching into a row, because view holders
 * exist only after layout.
 */
package com.fendabex;

import static com.fendabex.ServiceScreens.awaitMessage;
import static com.fendabex.ServiceScreens.drawer;
import static com.fendabex.ServiceScreens.pick;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.standin.StandInServer;
import com.google.gson.JsonArray;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FATCA / CRS self-certification (FATCADetails, the drawer's service row 2) and its checks. */
@RunWith(RobolectricTestRunner.class)
public class FatcaTest {
    /**
     * Set in startServer before each test; saved and the assertions read this server's data.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    /**
     * Walks service area, subscribers, the PRAN, Fatca and then Countries. A missing level makes a
     * chained getAsJsonObject return null, and the next call then throws a NullPointerException.
     */
    private JsonArray saved(String pran) {
        return server.area("service").getAsJsonObject("subscribers").getAsJsonObject(pran).getAsJsonObject("Fatca").getAsJsonArray("Countries");
    }

    /**
     * Opens drawer group 2, child 2. It waits until exactly one FATCA entry and a non-empty
     * country list have loaded before tapping update, so the tap does not race the load.
     */
    private static FATCADetails openForUpdate(NewDashboard home) {
        drawer(home, 2, 2);
        FATCADetails screen = next(home, FATCADetails.class);
        waitFor("the FATCA details", () -> screen.fatcaList.size() == 1 && !screen.countriesList.isEmpty());
        click(screen, R.id.tvUpdateFATCA);
        return screen;
    }

    /** Fills the add / edit dialog and saves it. */
    private static void fill(Dialog dialog, String country, String address, String city, String pin, String tin) {
        // A null country skips the picker, so an edit keeps the row's current country; the edit in
        // the first test still stores IN for row 0.
        if (country != null) {
            dialog.findViewById(R.id.tvMySpinnerDialogCountryOfResidency).performClick();
            pick(country);
        }
        ((TextView) dialog.findViewById(R.id.etAddressJurisdication)).setText(address);
        ((TextView) dialog.findViewById(R.id.etCity)).setText(city);
        ((TextView) dialog.findViewById(R.id.etState)).setText("Central");
        ((TextView) dialog.findViewById(R.id.etPinCode)).setText(pin);
        ((TextView) dialog.findViewById(R.id.etPanTinFen)).setText(tin);
        // Save runs the dialog's checks. A failed check shows a message and leaves this dialog
        // open, and the second test refills that same dialog after dismissing the message.
        dialog.findViewById(R.id.btnSave).performClick();
    }

    private static void rowAction(FATCADetails screen, int position, int action) {
        RecyclerView rows = screen.findViewById(R.id.rcvFATCA);
        // A RecyclerView builds no view holders until it is measured and laid out. A pass 1000
        // wide and at most 8000 tall gives room for the few rows these tests make, so
        // findViewHolderForAdapterPosition does not return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1000, 8000);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(action).performClick();
    }

    @Test
    public void taxResidenciesAddedEditedAndCertified() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        FATCADetails screen = openForUpdate(home);
        assertEquals("20/05/2024", text(screen, R.id.tvDateOfModification));
        click(screen, R.id.tvAddCountry);
        // Adds a second residence. The loaded row stays at position 0 and Singapore takes position
        // 1, the same order the stored array keeps.
        fill(ShadowDialog.getLatestDialog(), "Singapore", "12 Marina Boulevard", "Singapore", "018982", "S1234567D");
        // Edits row 0 with a null country, so only address, city, PIN and TIN change.
        rowAction(screen, 0, R.id.ivEdit);
        fill(ShadowDialog.getLatestDialog(), null, "House 4, Paud Road", "Pune", "411038", "ABCPK1234F");
        assertEquals(2, screen.fatcaList.size());
        ((CheckBox) screen.findViewById(R.id.cb1)).setChecked(true);
        click(screen, R.id.btnAction);
        awaitMessage("Your FATCA / CRS self-certification has been saved");
        // Certification sets the modification date to today, shown in the dd/MM/yyyy form built
        // here.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        waitFor("the certified details", () -> text(screen, R.id.tvDateOfModification).equals(today));
        // Once certified, the add link is hidden; the refused submission in the second test leaves
        // it visible.
        assertEquals(View.GONE, screen.findViewById(R.id.tvAddCountry).getVisibility());
        JsonArray countries = saved("110011001100");
        // The stored array holds country codes (IN, SG), while the screen's fatcaList keeps the
        // display name Singapore.
        assertEquals("IN|House 4, Paud Road|411038", countries.get(0).getAsJsonObject().get("Country").getAsString() + "|"
                + countries.get(0).getAsJsonObject().get("Address").getAsString() + "|" + countries.get(0).getAsJsonObject().get("PinCode").getAsString());
        assertEquals("SG|S1234567D", countries.get(1).getAsJsonObject().get("Country").getAsString() + "|"
                + countries.get(1).getAsJsonObject().get("TIN1").getAsString());
        assertEquals("Singapore", screen.fatcaList.get(1).get("CountryName"));
    }

    @Test
    public void addressDeclarationCountLimitAndAForeignResidenceWithoutTinAreRefused() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        FATCADetails screen = openForUpdate(home);
        click(screen, R.id.tvAddCountry);
        Dialog add = ShadowDialog.getLatestDialog();
        // The address is empty and so is the TIN, yet the address message is the one shown.
        fill(add, "United Kingdom", "", "London", "SW1A 1AA", "");
        assertEquals("Please enter Address", TestSupport.dialogText());
        // b1 on the alert dismisses the message. The add dialog stays open, so the next fill
        // reuses it.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        // A null country keeps United Kingdom from the first attempt; the TIN is still empty.
        fill(add, null, "10 Baker Street", "London", "NW1 6XE", "");
        click(screen, R.id.btnAction);
        // With cb1 unticked, the submission is refused on the screen.
        assertEquals("Please Select declaration", TestSupport.dialogText());
        ((CheckBox) screen.findViewById(R.id.cb1)).setChecked(true);
        click(screen, R.id.btnAction);
        // The stored array still has only its IN row after the submit, so the UK row without a TIN
        // was not saved.
        waitFor("the refusal", () -> saved("220022002200").size() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvAddCountry).getVisibility());
        assertEquals("IN", saved("220022002200").get(0).getAsJsonObject().get("Country").getAsString());
        click(screen, R.id.tvAddCountry);
        // The list now holds three rows: the loaded one, United Kingdom and Singapore.
        fill(ShadowDialog.getLatestDialog(), "Singapore", "1 Raffles Place", "Singapore", "048616", "T0012345X");
        click(screen, R.id.tvAddCountry);
        // A fourth add is refused at the cap of three countries.
        assertEquals("Max 3 Countries for FATCA are allowed.", TestSupport.dialogText());
        // Three deletes at position 0, each confirmed with the alert's b1, empty the list.
        for (int i = 0; i < 3; i++) {
            rowAction(screen, 0, R.id.ivDelete);
            ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        }
        // An empty list is refused at submit.
        click(screen, R.id.btnAction);
        assertEquals("Please add at lest one Country for FATCA.", TestSupport.dialogText());
    }
}
