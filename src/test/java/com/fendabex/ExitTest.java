/*
 * Robolectric tests walk the exit screen one step at a time and check the eSign screen for a
 * request waiting to be signed. The exit steps are the withdrawal choice with its annuity,
 * document uploads, subscriber details, nominees, family, and the summary with its OTP. Before
 * each test a fresh server is made and the camera permission granted. Each test then logs in and
 * opens a drawer row through ExitScreens.open; for the exit screen it also waits until the corpus
 * and withdrawal choices have loaded. Each private helper fills one step and asserts that the next
 * step's section is visible, so they run in the screen's order, with the Next clicks between them.
 * Saved data is read back from the server's "exit" area: Requests for the request and Subscribers
 * for each PRAN's record.
 */
package com.fendabex;

import static com.fendabex.ExitScreens.awaitAlert;
import static com.fendabex.ExitScreens.choose;
import static com.fendabex.ExitScreens.date;
import static com.fendabex.ExitScreens.image;
import static com.fendabex.ExitScreens.lastAlert;
import static com.fendabex.ExitScreens.row;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.exit_and_withdrawal.ESign;
import com.fendabex.exit_and_withdrawal.Superannuation;
import com.fendabex.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Premature exit and superannuation (exit_and_withdrawal.Superannuation, the drawer's exit
 * rows 0 and 1), the pending eSign (row 6, which has no visible row), and the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * The two subscribers' PRANs, used to log in, to seed requests and to read records back.
     */
    private static final String RAVI = "110011001100", ANITA = "220022002200";
    /**
     * Replaced in startServer before every test, so each test starts with no stored exit requests.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // Grants CAMERA to the application before each test, so the screens find the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void prematureExitIsSavedWithItsAnnuity() {
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        Superannuation exit = open(home, 0);
        // The total corpus of the first subscriber, loaded before open returns.
        assertEquals("675932.47", text(exit, R.id.tvrWITotalCorpus));
        annuity(exit, "20");
        // A lump sum of 20 fills the annuity share with 100 − 20 = 80.
        assertEquals("80", text(exit, R.id.tieWIAnnuityPurchageShare));
        // The value equals 80% of the corpus shown above: 675932.47 × 0.8 = 540745.976, shown as
        // 540745.98.
        assertEquals("540745.98", text(exit, R.id.tvrWILumsumASP));
        // The loaded scheme names start with this text; annuity picked the first of them.
        assertTrue(exit.annuityServiceProviderSchemeNameList.get(0).getName().startsWith("Life annuity (Rs. "));
        click(exit, R.id.btnWISaveAndNext);
        documents(exit);
        subscriber(exit, "Married", "ABCPK1234F");
        click(exit, R.id.btnNextFromNomineeDetails); // the two nominees on record, 60 and 40
        family(exit, 0, "Sunita Kumar");
        click(exit, R.id.btnFromFamilyDetailsNext);
        assertEquals("Buy Annuity", text(exit, R.id.tvrSUMBIWithdrawalChoice));
        // The summary shows the names of the files picked for each proof.
        assertEquals("pan.png", text(exit, R.id.tvrSUMUDProofOfIdentity));
        assertEquals("aadhaar.png", text(exit, R.id.tvrSUMUDProofOfAddress));
        assertEquals("Sunita Kumar", text(exit, R.id.tvrSUMSDSpouseName));
        // The save reply carries the acknowledgement EX00000001, the first request on this fresh
        // server.
        assertTrue(otpAndSave(exit).startsWith("Your premature exit request has been saved. Acknowledgement number: EX00000001"));

        JsonObject saved = server.area("exit").getAsJsonArray("Requests").get(0).getAsJsonObject();
        // values joins the saved fields in the order given with single spaces; the two file names
        // match those uploaded by documents.
        assertEquals("partlyLumpsum 20 80 101 12 pan.png aadhaar.png", values(saved, "WithdrawlChoiceName", "LumpsumPercent",
                "AnnuitySharePercent", "AnnuitySreviceProviderSchemeName", "AnnuityFrequencyName", "POIDocumentName", "POADocumentName"));
        // The family member filled on row 0 is stored in the subscriber's record under Family.
        assertEquals("Sunita Kumar", record(RAVI).getAsJsonArray("Family").get(0).getAsJsonObject().get("Name").getAsString());
        // the eSign button of the reply opens the eSign page of the request
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        Intent esign = shadowOf(exit).getNextStartedActivity();
        // The eSign url names the request type and the premature sub type.
        assertTrue(esign.getStringExtra("url").contains("RequestType=ExitWithdrawal&SubRequestType=premature"));
        // a second exit request waits for the first
        Superannuation again = ExitScreens.open(home, 0, Superannuation.class);
        // With "" as the earlier text, awaitAlert returns the latest alert as soon as there is
        // one.
        assertEquals("Your request EX00000001 is already being processed", awaitAlert(""));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        // Confirming the alert finishes the second exit screen without a form.
        assertTrue(again.isFinishing());
    }

    @Test
    public void superannuationWithTierTwoNomineesIsSaved() {
        NewDashboard home = TestSupport.logIn(ANITA, "Retire#2040");
        server.subscriber(ANITA).addProperty("DOB", "02/03/1964"); // past the age of superannuation
        Superannuation exit = open(home, 1);
        // Row 1 opens the same activity class, titled as superannuation.
        assertEquals(exit.getString(R.string.superannuation), text(exit, R.id.tool_title));
        annuity(exit, "60");
        // With 60 as lump sum, the annuity share here is 40.
        assertEquals("240129.36", text(exit, R.id.tvrWILumsumASP));
        click(exit, R.id.btnWISaveAndNext);
        documents(exit);
        subscriber(exit, "Single", "BCDPS5678K");
        // The Tier II nominee section shows for this subscriber.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.llTierIILayout).getVisibility());
        click(exit, R.id.btnNextFromNomineeDetails);
        family(exit, 1, "Mohan Sharma");
        click(exit, R.id.btnFromFamilyDetailsNext);
        assertTrue(otpAndSave(exit).startsWith("Your superannuation exit request has been saved"));
        // A superannuation with an annuity is stored with Type "annuity".
        assertEquals("annuity", server.area("exit").getAsJsonArray("Requests").get(0).getAsJsonObject().get("Type").getAsString());
        // Tier II nominees are kept under Nominees.T2 in the subscriber's record.
        assertEquals("Geeta Sharma", record(ANITA).getAsJsonObject("Nominees").getAsJsonArray("T2").get(0).getAsJsonObject().get("Name").getAsString());
    }

    @Test
    public void pendingRequestIsOfferedForEsign() {
        // The request is added to the server's Requests before login, with an empty EsignFlag, so
        // the eSign screen offers it.
        JsonObject request = new JsonObject();
        request.addProperty("Ack", "EX00000007");
        request.addProperty("PRAN", RAVI);
        request.addProperty("Type", "premature");
        request.addProperty("Date", "01/12/2026");
        request.addProperty("Status", "Pending");
        request.addProperty("EsignFlag", "");
        server.area("exit").getAsJsonArray("Requests").add(request);
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        ESign esign = ExitScreens.open(home, 6, ESign.class);
        // crdData becomes visible once the request has loaded.
        waitFor("the request", () -> esign.findViewById(R.id.crdData).getVisibility() == View.VISIBLE);
        assertEquals("EX00000007 premature 01/12/2026", text(esign, R.id.tvAck) + " " + text(esign, R.id.tvWithdrawalType)
                + " " + text(esign, R.id.tvRequestInitiationDate));
        click(esign, R.id.btnDownloadPDF);
        // The download starts an activity whose data ends with the premature form's PDF path,
        // named after the PRAN.
        assertTrue(shadowOf(esign).getNextStartedActivity().getData().toString().endsWith("/pdfs/exit/PrematureForm_110011001100.pdf"));

        // A new eSign screen is opened, and once its eSign button shows, the click starts an
        // activity carrying the page url.
        ESign again = ExitScreens.open(home, 6, ESign.class);
        waitFor("the request", () -> again.findViewById(R.id.btnEsign).getVisibility() == View.VISIBLE);
        click(again, R.id.btnEsign);
        String url = shadowOf(again).getNextStartedActivity().getStringExtra("url");
        assertTrue(url.contains("SubRequestType=premature&Email="));
        // the eSign page shows the request; its Sign link signs it, and then it is no longer offered
        String page = TestSupport.load(url);
        assertTrue(page, page.contains("ExitWithdrawal premature request EX00000007 of PRAN 110011001100"));
        assertTrue(TestSupport.load(TestSupport.link(page)).contains("has been e-signed"));
        // The flag is read from the very object added above, which shows the server changed that
        // object in place.
        assertEquals("Y", request.get("EsignFlag").getAsString());
        // Keeps the current alert text so that the next awaitAlert waits for a newer one.
        String shown = ExitScreens.alertOrNone();
        ESign signed = ExitScreens.open(home, 6, ESign.class);
        assertEquals("There is no exit request waiting for your eSign", awaitAlert(shown));
        // Once signed, the request is no longer offered and btnEsign stays hidden.
        assertEquals(View.GONE, signed.findViewById(R.id.btnEsign).getVisibility());
    }

    @Test
    public void exitTypeMustSuitTheAgeAndEsignNeedsARequest() {
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        // Unlike the superannuation test, no date of birth is set here, and row 1 refuses the
        // superannuation with an alert.
        Superannuation exit = ExitScreens.open(home, 1, Superannuation.class);
        assertEquals("A superannuation exit can be requested only at the age of 60 or after retirement", awaitAlert(""));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        assertTrue(exit.isFinishing());
        // The refusal text is kept so that the eSign alert is awaited as a newer one.
        String shown = lastAlert();
        ESign esign = ExitScreens.open(home, 6, ESign.class);
        assertEquals("There is no exit request waiting for your eSign", awaitAlert(shown));
        // With no request, the screen's default text repeats the message and the request card
        // stays hidden.
        assertEquals("There is no exit request waiting for your eSign", text(esign, R.id.tvDefaultText));
        assertEquals(View.GONE, esign.findViewById(R.id.crdData).getVisibility());
    }

    @Test
    public void sharesAreKeptWithinTheirLimits() {
        Superannuation exit = open(TestSupport.logIn(RAVI, "Pension@123"), 0);
        // Choosing an annuity with no shares typed stops Save and Next at the lump-sum check.
        choose(exit, R.id.tieWIWithdrawalChoice, "Buy Annuity");
        click(exit, R.id.btnWISaveAndNext);
        assertEquals("Please enter lumpsum share in terms of %", lastAlert());
        type(exit, R.id.tieWILumSumShare, "."); // the start of ".5"
        type(exit, R.id.tieWIAnnuityPurchageShare, ".");
        // 25 is over the 20% premature limit, so the lump sum is refused and the annuity share is
        // left empty.
        type(exit, R.id.tieWILumSumShare, "25"); // premature: at most 20% as lump sum
        assertEquals("Value should be less than 20", lastAlert());
        assertEquals("", text(exit, R.id.tieWIAnnuityPurchageShare));
        // An annuity share of 70 implies a lump sum of 100 − 70 = 30, over 20, so it is refused
        // with the lump-sum message.
        type(exit, R.id.tieWIAnnuityPurchageShare, "70");
        assertEquals("Value of Lumsum should be less than 20", lastAlert());
        // 101 is over 100, and the lump-sum field is cleared as well.
        type(exit, R.id.tieWIAnnuityPurchageShare, "101");
        assertEquals("Value should be less than 100", lastAlert());
        assertEquals("", text(exit, R.id.tieWILumSumShare));
        type(exit, R.id.tieWIAnnuityPurchageShare, "85");
        // An annuity share of 85 gives a lump sum of 100 − 85 = 15, within the limit.
        assertEquals("15", text(exit, R.id.tieWILumSumShare));
        waitFor("the valuation", () -> text(exit, R.id.tvrWILumsumASP).length() > 0);
        click(exit, R.id.btnWISaveAndNext);
        // With no provider chosen, Save and Next stays on this step and the upload section stays
        // hidden.
        assertEquals("Please Select Annuity Service Provider Name", lastAlert());
        assertEquals(View.GONE, exit.findViewById(R.id.ll_upload_documents).getVisibility());
    }

    @Test
    public void documentsAndSubscriberDetailsAreChecked() {
        Superannuation exit = open(TestSupport.logIn(RAVI, "Pension@123"), 0);
        annuity(exit, "20");
        click(exit, R.id.btnWISaveAndNext);
        // No proof has been picked yet, so the first document check fails.
        click(exit, R.id.btnFromUploadDocumentsNext);
        assertEquals("Please select Proof of Identity", lastAlert());
        image(exit, exit.findViewById(R.id.tvUDProofOfIdentityUpload), "pan.png");
        waitFor("the identity proof", () -> exit.proofOfIdentityIsSelected);
        // Clearing the identity proof resets it, so the same check fails again.
        click(exit, R.id.tvUDProofOfIdentityClear);
        click(exit, R.id.btnFromUploadDocumentsNext);
        assertEquals("Please select Proof of Identity", lastAlert());
        documents(exit);

        click(exit, R.id.btnNextFromSubscriberDetails);
        assertEquals("Please enter PAN Number", lastAlert());
        // Each PAN differs from the accepted one: one character short, a different fourth letter,
        // or a digit in place of the last letter. Each draws the same message, with the PAN as the
        // assertion label.
        for (String pan : new String[]{"ABCPK1234", "ABCDK1234F", "ABCPK12345"}) {
            type(exit, R.id.tieSDPanNumber, pan);
            click(exit, R.id.btnNextFromSubscriberDetails);
            assertEquals(pan, "Please enter valid PAN", lastAlert());
        }
        type(exit, R.id.tieSDPanNumber, "ABCPK1234F");
        click(exit, R.id.btnNextFromSubscriberDetails);
        assertEquals("Please Select Marital Status", lastAlert());
        choose(exit, R.id.tieSDMaritalStatus, "Married");
        choose(exit, R.id.tieSDPoliticalExposerPerson, "No");
        choose(exit, R.id.tieSDRelativePoliticalExposerPerson, "No");
        // Answering Yes to the criminal question makes its details field required.
        choose(exit, R.id.tieSDCriminal, "Yes");
        click(exit, R.id.btnNextFromSubscriberDetails);
        assertEquals("Please Enter If Yes Please Specify", lastAlert());
        type(exit, R.id.tieSDCriminalReason, "Traffic offence, settled");
        click(exit, R.id.btnNextFromSubscriberDetails);
        // Married makes the spouse name required, and the step stays shown.
        assertEquals("Please enter Spouse Name", lastAlert());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ll_withdrawal_subcriber_details).getVisibility());
    }

    @Test
    public void nomineeSharesFamilyAndOtpAreChecked() {
        Superannuation exit = open(TestSupport.logIn(RAVI, "Pension@123"), 0);
        annuity(exit, "20");
        click(exit, R.id.btnWISaveAndNext);
        documents(exit);
        subscriber(exit, "Single", "ABCPK1234F");
        click(exit, R.id.flAddTierINominee); // the shares on record already make 100
        assertEquals(exit.getString(R.string.max_share_percentage_message), lastAlert());
        RecyclerView nominees = exit.findViewById(R.id.rcvTierINominee);
        row(nominees, 1).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick(); // Arjun Kumar, 40
        click(exit, R.id.btnNextFromNomineeDetails);
        // Only the nominee with 60 is left, and 60 is not the required total of 100.
        assertEquals("Sum of all Tier I Nominees percentage share should be equal to 100", lastAlert());

        click(exit, R.id.flAddTierINominee);
        // The newest AlertDialog is the add-nominee form; "Ra" is set as a name the form later
        // rejects.
        AlertDialog nominee = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) nominee.findViewById(R.id.tieName)).setText("Ra");
        nominee.findViewById(R.id.tieDOB).performClick();
        date(1980, 1, 5);
        nominee.findViewById(R.id.tieRelationSelect).performClick();
        ExitScreens.pick("Brother");
        ((TextView) nominee.findViewById(R.id.tieSharePercentage)).setText("50");
        // 60 + 50 = 110 is over 100, so the error is set on tilSharePercentage.
        nominee.findViewById(R.id.btnAction).performClick();
        assertEquals(exit.getString(R.string.share_percentage_not_morethan_hundred), error(nominee, R.id.tilSharePercentage));
        ((TextView) nominee.findViewById(R.id.tieSharePercentage)).setText("40");
        // 60 + 40 = 100 passes the share check, and the error on tilName for "Ra" is read next.
        nominee.findViewById(R.id.btnAction).performClick();
        assertEquals(exit.getString(R.string.please_enter_valid_name), error(nominee, R.id.tilName));
        ((TextView) nominee.findViewById(R.id.tieName)).setText("Rahul Kumar");
        nominee.findViewById(R.id.btnAction).performClick();
        // With a full name the form closes, and the list holds the kept nominee and the new one.
        assertFalse(nominee.isShowing());
        assertEquals(2, nominees.getAdapter().getItemCount());
        row(nominees, 0).findViewById(R.id.ivEdit).performClick(); // Sunita Kumar, kept as she is
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnAction).performClick();
        // After the unchanged edit is saved, the list holds the added nominee first and the kept
        // one second.
        assertEquals("Rahul Kumar Brother, Sunita Kumar Spouse", exit.regNomineesListTierI.get(0).get("name") + " "
                + exit.regNomineesListTierI.get(0).get("relationName") + ", " + exit.regNomineesListTierI.get(1).get("name") + " "
                + exit.regNomineesListTierI.get(1).get("relationName"));
        click(exit, R.id.btnNextFromNomineeDetails);

        click(exit, R.id.btnFromFamilyDetailsNext);
        // A family list with no details filled is refused.
        assertEquals("Please fill at least one detail", lastAlert());
        family(exit, 2, "Lata Kumar");
        click(exit, R.id.btnFromFamilyDetailsNext);
        click(exit, R.id.btnGenerateOTP);
        // The OTP panel shows only after the server answers the request for a code.
        waitFor("the OTP step", () -> exit.findViewById(R.id.ll_otp_verification).getVisibility() == View.VISIBLE);
        type(exit, R.id.pvSMS, "12345");
        // A five-digit code draws "Please Enter OTP." on the screen, without a server check.
        click(exit, R.id.btnVerifyOTP);
        assertEquals("Please Enter OTP.", lastAlert());
        type(exit, R.id.pvSMS, server.lastOtp().equals("111111") ? "222222" : "111111");
        click(exit, R.id.btnVerifyOTP);
        assertEquals("Invalid OTP", awaitAlert("Please Enter OTP."));
        // The failed verification stores no request.
        assertEquals(0, server.area("exit").getAsJsonArray("Requests").size());
    }

    /**
     * Opens a drawer row and waits for both the corpus and the withdrawal choices, which the pick
     * lists and share checks need.
     */
    private static Superannuation open(NewDashboard home, int row) {
        Superannuation exit = ExitScreens.open(home, row, Superannuation.class);
        waitFor("the corpus", () -> text(exit, R.id.tvrWITotalCorpus).length() > 0 && exit.withdrawalChoiceList.size() > 0);
        return exit;
    }

    /** Buys an annuity with the rest of the lump-sum share: the first scheme of the first provider, monthly. */
    private static void annuity(Superannuation exit, String lumpsum) {
        choose(exit, R.id.tieWIWithdrawalChoice, "Buy Annuity");
        type(exit, R.id.tieWILumSumShare, lumpsum);
        // The providers load after the lump-sum share is typed; waiting keeps the pick list from
        // being empty.
        waitFor("the providers", () -> exit.annuityServiceProviderNameList.size() > 0);
        choose(exit, R.id.tieWIAnnuityServiceProvider, "ASP ONE LIFE INSURANCE");
        waitFor("the schemes", () -> exit.annuityServiceProviderSchemeNameList.size() > 0);
        // Picks whichever scheme name loaded first.
        choose(exit, R.id.tieWIAnnuityServiceProviderScheme, exit.annuityServiceProviderSchemeNameList.get(0).getName());
        choose(exit, R.id.tieWIAnnuityFrequency, "Monthly");
        choose(exit, R.id.tieWIAddressProof, "Aadhaar card");
        choose(exit, R.id.tieWIProofOfIdentity, "PAN card");
    }

    private static void documents(Superannuation exit) {
        // Each upload sets its flag once the image handed back has been handled; all three are set
        // before the Next click leads to subscriber details.
        image(exit, exit.findViewById(R.id.tvUDProofOfIdentityUpload), "pan.png");
        waitFor("the identity proof", () -> exit.proofOfIdentityIsSelected);
        image(exit, exit.findViewById(R.id.tvUDProofOfAddressUpload), "aadhaar.png");
        waitFor("the address proof", () -> exit.proofOfAddressIsSelected);
        image(exit, exit.findViewById(R.id.tvUDBankDetailsUpload), "cheque.png");
        waitFor("the bank proof", () -> exit.bankProofIsSelected);
        click(exit, R.id.btnFromUploadDocumentsNext);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ll_withdrawal_subcriber_details).getVisibility());
    }

    private static void subscriber(Superannuation exit, String marital, String pan) {
        choose(exit, R.id.tieSDMaritalStatus, marital);
        // Married makes the spouse's name, date of birth and gender required, so they are filled
        // only in that case.
        if (marital.equals("Married")) {
            type(exit, R.id.tieSDSpouseName, "Sunita Kumar");
            click(exit, R.id.tieSpouseDateOfBirth);
            date(1978, 4, 10);
            choose(exit, R.id.tieSDSpouseGender, "Female");
        }
        type(exit, R.id.tieSDPanNumber, pan);
        choose(exit, R.id.tieSDPoliticalExposerPerson, "No");
        choose(exit, R.id.tieSDRelativePoliticalExposerPerson, "No");
        choose(exit, R.id.tieSDCriminal, "No");
        click(exit, R.id.btnNextFromSubscriberDetails);
        // The nominee section showing proves that every subscriber check passed.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ll_withdrawal_nominee_details).getVisibility());
    }

    /** Fills a family row (0 spouse, 1 father, 2 mother, 3 child) with the name and a date of birth. */
    private static void family(Superannuation exit, int position, String name) {
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ll_family_details).getVisibility());
        // The row's edit icon opens the family form, which is then the newest AlertDialog.
        row(exit.findViewById(R.id.rcvFamilyDetails), position).findViewById(R.id.ivEdit).performClick();
        AlertDialog family = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) family.findViewById(R.id.tieName)).setText(name);
        family.findViewById(R.id.tieDOB).performClick();
        date(1950, 6, 1);
        family.findViewById(R.id.btnSaveFamily).performClick();
    }

    /** Asks for the OTP on the summary, types the one sent and returns the reply to the save. */
    private String otpAndSave(Superannuation exit) {
        click(exit, R.id.btnGenerateOTP);
        waitFor("the OTP step", () -> exit.findViewById(R.id.ll_otp_verification).getVisibility() == View.VISIBLE);
        type(exit, R.id.pvSMS, server.lastOtp());
        // Keeps the current alert text so that awaitAlert returns the save reply and not an older
        // alert.
        String before = ExitScreens.alertOrNone();
        click(exit, R.id.btnVerifyOTP);
        return awaitAlert(before);
    }

    private JsonObject record(String pran) {
        // The subscriber's record on the server, keyed by PRAN under Subscribers.
        return server.area("exit").getAsJsonObject("Subscribers").getAsJsonObject(pran);
    }

    private static String values(JsonObject object, String... keys) {
        StringBuilder out = new StringBuilder();
        // A space goes before every value but the first, so three keys give "a b c".
        for (String key : keys) out.append(out.length() > 0 ? " " : "").append(object.get(key).getAsString());
        return out.toString();
    }

    private static String error(AlertDialog dialog, int layout) {
        CharSequence error = ((com.google.android.material.textfield.TextInputLayout) dialog.findViewById(layout)).getError();
        // A field without an error reads as the empty string.
        return error == null ? "" : error.toString();
    }
}
