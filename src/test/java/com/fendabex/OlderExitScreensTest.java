/*
 * Drives the exit and withdrawal screens by building each activity directly with Robolectric,
 * logging in first and, for four of them, setting the request type in Constants. It then waits for
 * the screen's look-ups from the server, fills it in, and checks both the reply shown and the
 * request the server stored. The static fields in Constants are shared with the app and are reset
 * before each test. Pager screens go through page(), which finds the resumed fragment, and
 * settle(), which moves the main looper's clock on. Single-screen forms end with
 * otpCaptchaAndSave(), and dialog chains are stepped through with proceed().
 */
package com.fendabex;

import static com.fendabex.ExitScreens.awaitAlert;
import static com.fendabex.ExitScreens.image;
import static com.fendabex.ExitScreens.lastAlert;
import static com.fendabex.ExitScreens.pick;
import static com.fendabex.ExitScreens.row;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.TabFragments.PrematureBankDetails;
import com.fendabex.TabFragments.PrematureBasicInformation;
import com.fendabex.TabFragments.PrematureFamilyDetails;
import com.fendabex.TabFragments.PrematureImportantInformation;
import com.fendabex.TabFragments.PrematureNomineeDetails;
import com.fendabex.TabFragments.PrematureSubscriberDetails;
import com.fendabex.reuse.Constants;
import com.fendabex.standin.StandInServer;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The older exit screens, which nothing in the app starts: they work when the host starts them
 * (after logging in, with the request type that the drawer would set).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderExitScreensTest {
    private static final String RAVI = "110011001100", ANITA = "220022002200";
    /**
     * Created for each test by TestSupport.server(). It is used to read the last OTP sent, edit
     * subscriber records before a screen loads them, and read back the stored requests.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        // Constants holds static fields that the screens read and write, so the request object and
        // the two share counters are cleared here before each test builds a screen.
        server = TestSupport.server();
        Constants.globalReqObject = new JsonObject();
        Constants.SHARE_COUNT = 0;
        Constants.SHARE_COUNT_TWO = 0;
    }

    @Test
    public void prematureExitThroughItsSixPages() {
        TestSupport.logIn(RAVI, "Pension@123");
        Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "premature";
        Premature premature = Robolectric.buildActivity(Premature.class).setup().get();
        // The first page's button is only clicked once the dropdown lists, including the deferment
        // types, and the corpus details have arrived, because later pages read them from
        // Constants.
        waitFor("the corpus and lists", () -> Constants.GetExitWithdrawlDropdownValues != null
                && Constants.GetExitWithdrawlDropdownValues.has("LstDefermentTypes") && !Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.isEmpty());
        page(premature, PrematureImportantInformation.class).getView().findViewById(R.id.btnAction).performClick();

        PrematureBasicInformation basic = page(premature, PrematureBasicInformation.class);
        // Here 675932.47 is the corpus the basic page shows before any choice is made.
        assertEquals("675932.47", text(basic.getView(), R.id.tvTotalCorpus));
        choose(basic.getView(), R.id.tvMySpinnerDialogWithdrawalChoice, "Buy Annuity");
        ((TextView) basic.getView().findViewById(R.id.etLumpsumShare)).setText("20");
        // Providers are looked up after a posted delay, so settle moves the clock on while polling
        // instead of only waiting.
        settle("the providers", () -> basic.annuityServiceProviderNameList.size() > 0);
        // A 20 % lump sum leaves 80 % for the annuity: 675932.47 × 0.80 = 540745.976, shown
        // rounded as 540745.98.
        assertEquals("540745.98", text(basic.getView(), R.id.tvLumpsumASP));
        choose(basic.getView(), R.id.tvMySpinnerDialogAnnuityServiceProviderName, "ASP TWO LIFE INSURANCE");
        waitFor("the schemes", () -> basic.annuityServiceProviderSchemeNameList.size() > 0);
        // The scheme at index 1 of the loaded list is picked by whatever name the server gave it,
        // so the test does not depend on the scheme names.
        choose(basic.getView(), R.id.tvMySpinnerDialogAnnuityServiceProviderSchemeName,
                ((com.fendabex.model.IdNameSelectedModel) basic.annuityServiceProviderSchemeNameList.get(1)).getName());
        choose(basic.getView(), R.id.tvMySpinnerDialogAnnuityFrequency, "Quarterly");
        choose(basic.getView(), R.id.tvMySpinnerDialogProofOfIdentity, "Passport");
        choose(basic.getView(), R.id.tvMySpinnerDialogAddressProof, "Passport");
        basic.getView().findViewById(R.id.btnAction).performClick();

        View subscriber = page(premature, PrematureSubscriberDetails.class).getView();
        ((TextView) subscriber.findViewById(R.id.etPan)).setText("ABCPK1234F");
        choose(subscriber, R.id.tvMySpinnerDialogMaritalStatus, "Single");
        choose(subscriber, R.id.tvMySpinnerDialogAreUPoliticallyPerson, "No");
        choose(subscriber, R.id.tvMySpinnerDialogAreURelatedtoPoliticallyPerson, "No");
        choose(subscriber, R.id.tvMySpinnerDialogDoUCriminal, "No");
        subscriber.findViewById(R.id.btnAction).performClick();

        PrematureBankDetails bank = page(premature, PrematureBankDetails.class);
        assertEquals("SBIN0000300", text(bank.getView(), R.id.tvIFSCCode));
        image(premature, bank.getView().findViewById(R.id.btnProofOfAddress), "passport-address.png");
        waitFor("the address proof", () -> bank.proofOfAddressIsSelected);
        image(premature, bank.getView().findViewById(R.id.btnProofOfIdentity), "passport.png");
        waitFor("the identity proof", () -> bank.proofOfIdentityIsSelected);
        image(premature, bank.getView().findViewById(R.id.btnBankProof), "cheque.png");
        waitFor("the bank proof", () -> bank.bankProofIsSelected);
        bank.getView().findViewById(R.id.btnAction).performClick();

        View nominees = page(premature, PrematureNomineeDetails.class).getView();
        nominees.findViewById(R.id.btnAction).performClick();
        assertEquals("Please fill all details in Tier I Nominees ", lastAlert());
        RecyclerView tierOne = nominees.findViewById(R.id.rcvNominees1);
        // Row 0 is marked Major; its relationship and state come prefilled from the server's
        // nominee record.
        ExitWithdrawalCreateUpdateNominee editor = editNominee(premature, tierOne, 0, "Major"); // Sunita Kumar, 60
        assertEquals("Spouse Maharashtra", text(editor, R.id.tvMySpinnerDialogRelationShip) + " " + text(editor, R.id.tvMySpinnerDialogStateUnionTeritory));
        TestSupport.click(editor, R.id.btnSave);
        // A successful save finishes the editor activity and returns to the nominee page.
        assertTrue(editor.isFinishing());
        // Row 1 is marked Minor, so the editor asks for a guardian, and the guardian's first name
        // is prefilled with the other nominee's name.
        editor = editNominee(premature, tierOne, 1, "Minor"); // Arjun Kumar, 40
        assertEquals("Sunita Kumar", text(editor, R.id.etGuardianFirstName));
        TestSupport.click(editor, R.id.btnSave);
        // Lets the second editor's save run through before next is pressed on the nominee page
        // again.
        ExitScreens.idle();
        nominees.findViewById(R.id.btnAction).performClick();

        View family = page(premature, PrematureFamilyDetails.class).getView();
        // Editing row 0 of the family list opens a dialog where the spouse's PAN is entered, and
        // its proceed button closes it.
        row(family.findViewById(R.id.rcvASP), 0).findViewById(R.id.ivEdit).performClick();
        AlertDialog spouse = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) spouse.findViewById(R.id.etPan)).setText("AAAPK9876B");
        spouse.findViewById(R.id.btnProceed).performClick();
        // The same button first sends the OTP and, once the OTP is typed, verifies it. It is
        // hidden after a successful check, which is what the wait on the visibility detects.
        family.findViewById(R.id.btnGenerateOTP).performClick();
        waitFor("the OTP sent", () -> ExitScreens.alertOrNone().equals(premature.getString(R.string.otp_has_been_sent_on_your_mobile_number)));
        // Button b1 dismisses the OTP-sent dialog so that the OTP field can be filled.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        ((TextView) family.findViewById(R.id.etOTP)).setText(server.lastOtp());
        family.findViewById(R.id.btnGenerateOTP).performClick();
        waitFor("the OTP checked", () -> family.findViewById(R.id.btnGenerateOTP).getVisibility() == View.GONE);
        family.findViewById(R.id.btnAction).performClick();
        // awaitAlert returns the first alert that differs from the one passed in, so capturing
        // lastAlert() just before waiting gives the save reply.
        String reply = awaitAlert(lastAlert());
        assertTrue(reply.startsWith("Your premature exit request has been saved"));
        // The first request stored in the server's exit area is the one this test saved.
        JsonObject saved = server.area("exit").getAsJsonArray("Requests").get(0).getAsJsonObject();
        // The provider, scheme and frequency fields hold the asserted values, not the names picked
        // on the page. POIDocumentName carries the file chosen for the identity proof.
        assertEquals("2 202 4 passport.png", saved.get("AnnuitySreviceProviderName").getAsString() + " "
                + saved.get("AnnuitySreviceProviderSchemeName").getAsString() + " " + saved.get("AnnuityFrequencyName").getAsString()
                + " " + saved.get("POIDocumentName").getAsString());
    }

    @Test
    public void superannuationPagesKeepTheLumpSumWithinItsShare() {
        TestSupport.logIn(ANITA, "Retire#2040");
        // The date of birth is changed on the server's record after login but before the screen is
        // built, so the screen loads the changed value.
        server.subscriber(ANITA).addProperty("DOB", "02/03/1964");
        Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "annuity";
        ActivityController<SuperAnnuation> screen = Robolectric.buildActivity(SuperAnnuation.class).setup();
        SuperAnnuation superannuation = screen.get();
        waitFor("the corpus and lists", () -> Constants.GetExitWithdrawlDropdownValues != null
                && Constants.GetExitWithdrawlDropdownValues.has("LstDefermentTypes") && !Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.isEmpty());
        page(superannuation, PrematureImportantInformation.class).getView().findViewById(R.id.btnAction).performClick();
        PrematureBasicInformation basic = page(superannuation, PrematureBasicInformation.class);
        choose(basic.getView(), R.id.tvMySpinnerDialogWithdrawalChoice, "Full Withdrawal"); // the corpus is above Rs. 5,00,000
        // Full withdrawal is refused with this alert, and Buy Annuity is then picked in its place.
        assertEquals("Not able do Full withdrawal", lastAlert());
        pick("Buy Annuity");
        ((TextView) basic.getView().findViewById(R.id.etLumpsumShare)).setText("65");
        // A lump-sum share of 65 is rejected at once, because the limit shown in the alert is
        // below 60.
        assertEquals("Value should be less than 60", lastAlert());
        ((TextView) basic.getView().findViewById(R.id.etLumpsumShare)).setText("60");
        settle("the valuation", () -> text(basic.getView(), R.id.tvLumpsumASP).length() > 0);
        // The annuity share is set to the rest of 100, so a lump sum of 60 gives 40. The valuation
        // 240129.36 is the amount expected for that 40 %.
        assertEquals("40 240129.36", text(basic.getView(), R.id.etAnnuityPurchageShare) + " " + text(basic.getView(), R.id.tvLumpsumASP));

        // a valuation still under way when the screen closes shows nothing
        View page = basic.getView();
        ((TextView) page.findViewById(R.id.etLumpsumShare)).setText("50");
        // Pausing, stopping and destroying the screen happens while the valuation for the share of
        // 50 is still pending.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the share posts its valuation
        // Waits until the server has answered the valuation request posted before the screen
        // closed.
        TestSupport.awaitReplies("the valuation");
        // The field was emptied when the share changed, and the late reply must not fill it in on
        // the destroyed page.
        assertEquals("", text(page, R.id.tvLumpsumASP));
    }

    @Test
    public void olderPartialWithdrawalIsAuthorisedWithBothOtps() {
        TestSupport.logIn(RAVI, "Pension@123");
        InitiatePartialWithdrawal partial = Robolectric.buildActivity(InitiatePartialWithdrawal.class).setup().get();
        // The name, both withdrawal lists and the purpose list must be loaded before any choice is
        // made, because the pickers open on those lists.
        waitFor("the subscriber", () -> text(partial, R.id.tvName).length() > 0 && partial.purposeOfWithdrawlList.size() > 0
                && partial.typeOfWithdrawlList.size() > 0);
        ExitScreens.choose(partial, R.id.tvMySpinnerDialogTypeOfWithdrawal, "Amount Wise Partial Withdrawal");
        // Tapping the amount field opens an input dialog rather than taking typed text, so the
        // amount is entered in that dialog's etInput.
        TestSupport.click(partial, R.id.etPartialWithdrawalAmount);
        android.app.Dialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) amount.findViewById(R.id.etInput)).setText("26000");
        amount.findViewById(R.id.btnProceed).performClick();
        // The percentage field is filled in from the amount and must read 5 for an amount of
        // 26000.
        waitFor("the percentage", () -> text(partial, R.id.etPercentageOfPartialWithdrawal).equals("5"));
        ExitScreens.choose(partial, R.id.tvMySpinnerDialogPurposeWithdrawal, "Purchase or construction of a house");
        ((android.widget.CheckBox) partial.findViewById(R.id.cbDeclaration)).setChecked(true);
        TestSupport.click(partial, R.id.btnAction);
        proceed(); // the notes: saves the request
        proceed(); // eSign through the mobile and e-mail OTPs
        proceed(); // OTPs sent
        EsignPratialWithdrawal esign = TestSupport.next(partial, EsignPratialWithdrawal.class);
        // The email OTP is read now, because regenerating the SMS OTP makes lastOtp() return the
        // new SMS one.
        TestSupport.type(esign, R.id.etEmailOtp, server.lastOtp());
        TestSupport.click(esign, R.id.btMobileRegenerate);
        waitFor("the new SMS OTP", () -> ExitScreens.alertOrNone().equals("The OTP has been sent again"));
        TestSupport.type(esign, R.id.etMobileOtp, server.lastOtp());
        TestSupport.click(esign, R.id.btnSubmit);
        // The authorisation reply is the first alert after "The OTP has been sent again". It
        // quotes the request number and the amount 26000 with two decimals.
        assertEquals("Your partial withdrawal request PW00000001 of Rs. 26000.00 has been authorised.", awaitAlert("The OTP has been sent again"));
    }

    @Test
    public void olderDeferredWithdrawalIsSaved() {
        TestSupport.logIn(RAVI, "Pension@123");
        server.subscriber(RAVI).addProperty("DOB", "15/08/1964");
        Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "defferred";
        // The request type ("defferred", spelt as the screen expects it) and the date of birth are
        // both in place before the activity is built.
        DeferredWithdrawalInitiation deferred = Robolectric.buildActivity(DeferredWithdrawalInitiation.class).setup().get();
        waitFor("the corpus and lists", () -> text(deferred, R.id.tvPran).length() > 0 && deferred.defferementTypeList.size() > 0);
        ExitScreens.choose(deferred, R.id.tvMySpinnerDialogDefferementType, "Defer lump sum withdrawal");
        // Typing the nodal office registration number makes the screen look up the office name,
        // and the wait checks the name it shows.
        TestSupport.type(deferred, R.id.etNodalOfficeRegNo, "60001234");
        waitFor("the office", () -> text(deferred, R.id.tvNodalOfficeName).equals("First Bank POP, Kothrud, Pune"));
        assertTrue(otpCaptchaAndSave(deferred).startsWith("Your deferment request has been saved"));
        // The stored request carries the deferment field and the registration number exactly as
        // typed.
        assertEquals("1 60001234", requests().get("Defferrement").getAsString() + " " + requests().get("Nodaloffice_DiffTargetRegNo").getAsString());
    }

    @Test
    public void olderContinuationIsSaved() {
        TestSupport.logIn(RAVI, "Pension@123");
        server.subscriber(RAVI).addProperty("DOB", "15/08/1964");
        Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "continuation";
        ContinuationOfPRAN continuation = Robolectric.buildActivity(ContinuationOfPRAN.class).setup().get();
        waitFor("the corpus and lists", () -> text(continuation, R.id.tvPran).length() > 0 && continuation.ageuptoTypeList.size() > 0);
        // each number typed key by key looks up its office, and the typed one is sent
        for (String[] office : new String[][]{{"3001234567", "Treasury Office, Lucknow"}, {"2000012345", "Directorate of Accounts, Delhi"}}) {
            // The field is cleared between offices so that the second number is not appended to
            // the first.
            continuation.etNodalOfficeRegNo.setText("");
            // Appending one character at a time fires the text watcher on every key, the way
            // typing does, rather than once for the whole number.
            for (char key : office[0].toCharArray()) continuation.etNodalOfficeRegNo.append(String.valueOf(key));
            waitFor(office[1], () -> text(continuation, R.id.tvNodalOfficeName).equals(office[1]));
        }
        ExitScreens.choose(continuation, R.id.tvMySpinnerDialogAgeUpto, "72");
        String reply = otpCaptchaAndSave(continuation);
        assertTrue(reply.startsWith("Your continuation of the PRAN request has been saved"));
        // Only the last number typed, 2000012345, is stored, even though the first one had also
        // been looked up.
        assertEquals("continuation 72 2000012345", requests().get("Type").getAsString() + " " + requests().get("Age").getAsString()
                + " " + requests().get("Nodaloffice_TargetRegNo").getAsString());
        // Typing 0 into the active percentage field must leave it as 0 after the save.
        TestSupport.type(continuation, R.id.etActivePercentageOne, "0");
        assertEquals("0", text(continuation, R.id.etActivePercentageOne));
    }

    @Test
    public void olderAnnuityQuotesAreListed() {
        TestSupport.logIn(RAVI, "Pension@123");
        CheckAnnuityQuotes quotes = Robolectric.buildActivity(CheckAnnuityQuotes.class).setup().get();
        // The wait ends only when the date of birth is shown and exactly 3 providers and 4
        // frequencies have loaded.
        waitFor("the profile and lists", () -> text(quotes, R.id.tvDob).length() > 0 && quotes.aspNamesList.size() == 3 && quotes.frequencyList.size() == 4);
        // The third provider row is ticked through its check view, so the quote is asked for that
        // provider alone.
        row(quotes.findViewById(R.id.rcvASPNames), 2).findViewById(R.id.ctvItem).performClick();
        TestSupport.type(quotes, R.id.etAmount, "300000");
        ExitScreens.choose(quotes, R.id.tvMySpinnerDialogAnnutyFrency, "Half-yearly");
        TestSupport.click(quotes, R.id.btnAction);
        CheckAnnuityQuotesDetails details = TestSupport.next(quotes, CheckAnnuityQuotesDetails.class);
        // A single provider was ticked, so exactly one provider row of quotes comes back.
        waitFor("the quotes", () -> details.aspList.size() == 1);
        View provider = row(details.findViewById(R.id.rcvASP), 0);
        assertEquals("ASP THREE LIFE INSURANCE", text(provider, R.id.tvASPName));
        assertEquals(2, ((RecyclerView) provider.findViewById(R.id.rcvData)).getAdapter().getItemCount()); // married: joint life too
    }

    /** Captcha, OTP sent and typed, then save: the reply shown. */
    private String otpCaptchaAndSave(android.app.Activity screen) {
        // The captcha text the app keeps in Constants is typed back, so the OTP button accepts it.
        TestSupport.type(screen, R.id.captchaEt, Constants.CAPTCHA_DATA);
        TestSupport.click(screen, R.id.btnGenerateOTP);
        // The OTP field only appears once the OTP has been sent, so the OTP is not typed before
        // then.
        waitFor("the OTP field", () -> screen.findViewById(R.id.etOTP).getVisibility() == View.VISIBLE);
        TestSupport.type(screen, R.id.etOTP, server.lastOtp());
        TestSupport.click(screen, R.id.btnVerifyOTP);
        // The save row becomes visible only after the OTP is verified, so the save is never
        // clicked before that.
        waitFor("the save button", () -> screen.findViewById(R.id.llAction).getVisibility() == View.VISIBLE);
        // The alert showing before the save is recorded so that awaitAlert returns only the newer
        // reply.
        String before = ExitScreens.alertOrNone();
        TestSupport.click(screen, R.id.btnAction);
        return awaitAlert(before);
    }

    private JsonObject requests() {
        // Reads the first request in the server's exit area. The tests that call it save one
        // request each.
        return server.area("exit").getAsJsonArray("Requests").get(0).getAsJsonObject();
    }

    /** Proceeds on the last dialog shown that has a proceed button. */
    private static void proceed() {
        waitFor("a dialog to proceed", () -> {
            // Dialogs are scanned from the newest back. Dialogs that are hidden, have no proceed
            // button, or contain the rcv_alert view are skipped.
            java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--)
                if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.btnProceed) != null && shown.get(i).findViewById(R.id.rcv_alert) == null) {
                    shown.get(i).findViewById(R.id.btnProceed).performClick();
                    // Returning true stops the wait after one click, so each call moves through
                    // exactly one dialog.
                    return true;
                }
            return false;
        });
    }

    /** The page of this type, once the pager shows it. */
    private static <T extends Fragment> T page(FragmentActivity host, Class<T> type) {
        // A one-element array holds the match, because the lambda can only assign to an
        // effectively final variable.
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            // The clock is moved on 50 ms on each poll, so the pager's posted page changes and
            // fragment transactions run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Fragment f : host.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null && f.isResumed()) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Opens a nominee of the page in the nominee editor and chooses major or minor. */
    private static ExitWithdrawalCreateUpdateNominee editNominee(Premature host, RecyclerView nominees, int row, String major) {
        row(nominees, row).findViewById(R.id.ivEdit).performClick();
        ExitWithdrawalCreateUpdateNominee editor = TestSupport.next(host, ExitWithdrawalCreateUpdateNominee.class);
        // Both the states list and the relationship list must be loaded before Major or Minor is
        // chosen, since the pickers read them.
        settle("the editor's lists", () -> editor.statesList.size() > 0 && editor.relationshipList.size() > 0);
        ExitScreens.choose(editor, R.id.tvMySpinnerDialogMajorOrMiner, major);
        return editor;
    }

    /** Waits, moving the clock on (the pages post their look-ups with a delay). */
    private static void settle(String what, java.util.function.BooleanSupplier condition) {
        // On each poll the clock moves on 50 ms before the condition is read, so lookups posted
        // with a delay can fire.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static void choose(View page, int field, String name) {
        // The field opens a picker dialog, and pick then chooses the entry with that name in it.
        page.findViewById(field).performClick();
        pick(name);
    }
}
