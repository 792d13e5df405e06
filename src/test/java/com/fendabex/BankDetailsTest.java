package com.fendabex;

import static com.fendabex.ServiceScreens.drawer;
import static com.fendabex.ServiceScreens.pick;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.fendabex.reuse.Constants;
import com.fendabex.service_request.UpdateBankDetailsService;
import com.fendabex.standin.StandInServer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bank details with the IFSC look-up (UpdateBankDetailsService, the drawer's service row 4),
 * the older UpdateBankDetails (which nothing in the app starts), and their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class BankDetailsTest {
    private StandInServer server;

    @Before
    public void startServer() {
        // Reassigned before each test; tierI reads saved records from it.
        server = TestSupport.server();
    }

    private static UpdateBankDetailsService open(NewDashboard home, String tierIBank) {
        drawer(home, 2, 4);
        UpdateBankDetailsService screen = next(home, UpdateBankDetailsService.class);
        // Details load asynchronously; waiting on the expected bank name also proves, after a
        // save, that the new bank is read back.
        waitFor("the bank details", () -> text(screen, R.id.tvrBDTierIBankName).equals(tierIBank));
        return screen;
    }

    /** Ticks Tier I and gives it this IFSC (looked up as it is typed) and account number. */
    private static void editTierI(UpdateBankDetailsService screen, String ifsc, String account, String bank) {
        ((CheckBox) screen.findViewById(R.id.cbTierI)).setChecked(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cvTierI).getVisibility());
        type(screen, R.id.tieTierIfscCode, ifsc);
        // The bank name is filled by a look-up that runs as the IFSC is typed, so it is waited
        // for.
        waitFor("the bank of the IFSC", () -> text(screen, R.id.tvBankNameTierI).equals(bank));
        type(screen, R.id.tieTierIAccountNumber, account);
        type(screen, R.id.tieTierIConfirmAccountNumber, account);
    }

    private static JsonObject tierI(StandInServer server, String pran) {
        return server.area("service").getAsJsonObject("subscribers").getAsJsonObject(pran).getAsJsonObject("Bank").getAsJsonObject("T1");
    }

    @Test
    public void tierIBankChangedThroughTheIfscLookUp() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        UpdateBankDetailsService screen = open(home, "HDFC Bank");
        assertEquals("50100012345678", text(screen, R.id.tvrBDTierIAccountNumber));
        assertEquals("ICICI Bank", text(screen, R.id.tvrBDTierIIBankName));
        editTierI(screen, "PUNB0123400", "0123456789012", "Punjab National Bank");
        click(screen, R.id.btnProceed);
        // Confirms the dialog that btnProceed opens; only then is the change sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        // The save is asynchronous, so the test waits until the stored IFSC changes.
        waitFor("the saved bank", () -> tierI(server, "220022002200").get("IFSC").getAsString().equals("PUNB0123400"));
        assertEquals("0123456789012", tierI(server, "220022002200").get("AccountNumber").getAsString());
        // The static Constants.BankName takes the new bank after the save.
        assertEquals("Punjab National Bank", Constants.BankName);
        UpdateBankDetailsService again = open(home, "Punjab National Bank");
        assertEquals("0123456789012", text(again, R.id.tvrBDTierIAccountNumber));
        assertEquals("Savings", text(again, R.id.tvrBDTierIAccountType));
    }

    @Test
    public void ifscAndAccountNumberChecksAndRefusals() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        UpdateBankDetailsService screen = open(home, "State Bank of India");
        // For this subscriber Tier II cannot be ticked.
        assertEquals(View.GONE, screen.findViewById(R.id.cbTierII).getVisibility());
        ((CheckBox) screen.findViewById(R.id.cbTierI)).setChecked(true);
        TextInputLayout ifsc = screen.findViewById(R.id.tilTierIfscCode);
        // Nine characters fail the format check, so the error shows locally on pressing proceed.
        type(screen, R.id.tieTierIfscCode, "SBIN00003");
        click(screen, R.id.btnProceed);
        assertEquals("Please enter valid IFSC code", ifsc.getError().toString());
        // A well-formed but unknown code passes the format check and is refused by the look-up,
        // whose error arrives later.
        type(screen, R.id.tieTierIfscCode, "ABCD0999999");
        waitFor("the IFSC look-up", () -> ifsc.getError() != null && ifsc.getError().toString().equals("Invalid IFSC code"));
        editTierI(screen, "PUNB0123400", "0123456789", "Punjab National Bank");
        // The confirmation differs in its last digit, so the two numbers no longer match.
        type(screen, R.id.tieTierIConfirmAccountNumber, "0123456780");
        click(screen, R.id.btnProceed);
        assertEquals("Please enter Account number and Confirm Account number should be same", TestSupport.dialogText());
        // Six matching digits pass the screen's own checks, but the server refuses them for Tier
        // I.
        type(screen, R.id.tieTierIAccountNumber, "012345");
        type(screen, R.id.tieTierIConfirmAccountNumber, "012345");
        // Captured before proceeding so awaitDialog waits for the server's refusal rather than
        // this dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.btnProceed);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter a valid bank account number for Tier I", awaitDialog(shown));
        // The stored IFSC is still the old one, so the refused request saved nothing.
        assertEquals("SBIN0000300", tierI(server, "110011001100").get("IFSC").getAsString());
    }

    @Test
    public void olderScreenLooksUpTheBankOfEachTiersIfsc() {
        TestSupport.logIn("220022002200", "Retire#2040");
        // Built directly because nothing in the app starts it.
        UpdateBankDetails screen = Robolectric.buildActivity(UpdateBankDetails.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cbTierI)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cbTierII)).setChecked(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llUpdateBankDetails).getVisibility());
        type(screen, R.id.etBankIFSCCodeTier1, "SBIN0000300");
        type(screen, R.id.etBankIFSCCodeTier2, "ICIC0000456");
        waitFor("the banks", () -> text(screen, R.id.etBankNameTier1).equals("State Bank of India")
                && text(screen, R.id.etBankNameTier2).equals("ICICI Bank"));
        // An IFSC's fifth character is 0; this code breaks that, and the field ends up empty.
        type(screen, R.id.etBankIFSCCodeTier2, "ICIC1000456");
        assertEquals("", text(screen, R.id.etBankIFSCCodeTier2));
        // Account types load asynchronously and must be present before their pick dialog opens.
        waitFor("the account types", () -> !screen.bankAccountTypeList.isEmpty());
        click(screen, R.id.tvMySpinnerDialogAccountTypeTier1);
        pick("Current");
        assertEquals("Current", text(screen, R.id.tvMySpinnerDialogAccountTypeTier1));
        // The states list loads separately and must be present before Tier II's state can be
        // picked.
        waitFor("the states", () -> !screen.statesList.isEmpty());
        click(screen, R.id.tvMySpinnerDialogStateUnionTeritoryTier2);
        pick("Delhi");
        assertEquals("Delhi", text(screen, R.id.tvMySpinnerDialogStateUnionTeritoryTier2));
    }
}
