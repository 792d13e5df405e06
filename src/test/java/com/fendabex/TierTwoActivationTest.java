package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.link;
import static com.fendabex.TestSupport.load;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;
import com.fendabex.TabFragments.TireTwoBankDetailsFragment;
import com.fendabex.TabFragments.TireTwoNomineeFragment;
import com.fendabex.TabFragments.TireTwoPaymentDetailsFragment;
import com.fendabex.TabFragments.TireTwoSchemeFragment;
import com.fendabex.TabFragments.TireTwoUploadDetailsFragment;
import com.fendabex.tier_two_activation.NewUITierIIActivation;
import com.fendabex.tier_two_activation.TierIIActivation;
import com.fendabex.tier_two_activation.TierIIBasicDetails;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tier II activation from the landing screen and the home screen: PRAN check and OTP, then bank,
 * scheme, nominees, documents and the first contribution on the payment page, which gives the account
 * Tier II; J38b the two older flows as the host starts them; and the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TierTwoActivationTest {
    private static final String RAVI = "110011001100", ANITA = "220022002200";
    /**
     * Set before every test. The helpers read back the activation and subscriber records that it
     * keeps.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // Stored before any activity is built, so every screen in the test reads splash_completed
        // as 1.
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
    }

    @Test
    public void activationFromTheLandingScreenIsPaidAndShowsTierTwo() throws Exception {
        NewUiLanding landing = TestSupport.landing();
        click(landing, R.id.tvTierIIActivation);
        // verify runs the PRAN check, the OTP and the confirmation, and returns the activation
        // form that the confirmation opens.
        NewUITierIIActivation form = verify(next(landing, TierIIBasicDetails.class), RAVI, "15/08/1975", "ABCPK1234F");

        type(form, R.id.tieTierIIfscCode, "PUNB012"); // the bank is looked up from the first 7 characters
        // The bank name comes from a lookup request whose reply lands on the main thread, so the
        // test polls for it rather than idling once.
        waitFor("the bank name", () -> text(form, R.id.tvBankNameTierII).equals("Punjab National Bank"));
        // bank then retypes the full eleven-character IFSC, fills both account fields and chooses
        // Saving.
        bank(form, "PUNB0123400", "1234567890");
        // step presses Next and waits until the scheme section is visible. That happens only after
        // the bank details are saved, as the refused saves in the bank test show.
        step(form, R.id.btnNextFromBankDetails, R.id.ll_new_ui_scheme_details_tier_ii_activation);
        scheme(form, "Auto");
        // Ticks the LC50 life cycle through its checkbox (ctvSingleItem) in the row that shows the
        // name.
        row(form, R.id.rcvTierIILifeCycleFund, "Moderate Life Cycle Fund (LC50)", R.id.ctvSingleItem);
        ((TextView) form.findViewById(R.id.ll_new_ui_scheme_details_tier_ii_activation).findViewById(R.id.tieTierIIContributionAmount)).setText("2500");
        step(form, R.id.btnNextFromSchemeDetails, R.id.ll_new_ui_nominee_details_tier_ii_activation);
        assertEquals("2500", activation().getAsJsonObject("Scheme").get("Amount").getAsString());
        click(form, R.id.cbNomineeeSameAsTierI);
        waitFor("the Tier I nominees", () -> form.regNomineesListTierII.size() == 2);
        step(form, R.id.btnNextFromNomineeDetails, R.id.ll_new_ui_upload_documents_tier_ii_activation);
        upload(form, R.id.tvPanTierIIUpload, "pan.png");
        upload(form, R.id.tvCancelCheckUpload, "cheque.png");
        // The picked file's name is shown beside the cheque upload, taken from the URI that upload
        // hands back.
        assertEquals("cheque.png", text(form, R.id.tvCancelCheckImageName));
        step(form, R.id.btnNextFromUploadDocuments, R.id.ll_new_ui_payment_tier_ii_activation);

        // pay enters 2500, picks BillDesk, ticks the three declarations and returns the payment
        // page that opens.
        URLWebViewT2Activation page = pay(form, "2500", true);
        paid(page);
        click(page, R.id.b2); // the receipt of this payment
        // The receipt button starts a view intent; the text at its address must name the PRAN and
        // the Tier II amount.
        String receipt = ProfileTest.fetch(shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(receipt, receipt.contains("(PRAN " + RAVI + ")") && receipt.contains("(Tier II 2500.00)"));

        JsonObject ravi = server.subscriber(RAVI);
        assertEquals("2", ravi.get("AccountType").getAsString());
        // The subscriber now holds the three Tier II schemes of the fund chosen, PFM TWO.
        assertEquals("PFM TWO SCHEME E - TIER II, PFM TWO SCHEME C - TIER II, PFM TWO SCHEME G - TIER II", names(ravi, "T2"));
        assertEquals("PUNB0123400", activation().getAsJsonObject("Bank").get("IFSC").getAsString());
        // Logging in again reloads the account, so the login constants show type 2 and a Tier II
        // amount of 2500, compared as a double within 0.05.
        TestSupport.logIn(RAVI, "Pension@123");
        assertEquals("2", Constants.Login_Constants_AccountType);
        assertEquals(2500, Double.parseDouble(Constants.Login_Constants_T2_Amount), 0.05);
    }

    @Test
    public void theFirstScreenChecksPranPanAndOtp() {
        // ANITA already has Tier II, so the home screen's entry refuses with an alert instead of
        // starting the flow.
        click(TestSupport.logIn(ANITA, "Retire#2040"), R.id.tvTierIIActivation);
        assertEquals(string(R.string.already_you_have_tier_ii), TestSupport.dialogText());
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        click(home, R.id.tvTierIIActivation);
        TierIIBasicDetails basic = next(home, TierIIBasicDetails.class);
        // An eleven-digit PRAN fails the screen's own check, and the error is set on the PRAN
        // field at once, with no request.
        assertEquals("Invalid PRAN Number", check(basic, "11001100110", "15/08/1975", "ABCPK1234F", R.id.tilPran));
        // A nine-character PAN fails locally in the same way, on the PAN field.
        assertEquals("Invalid PAN Number", check(basic, RAVI, "15/08/1975", "ABCPK1234", R.id.tilPan));
        assertEquals("The PRAN, date of birth and PAN do not match our records", refusal(basic, RAVI, "15/08/1975", "ABCPK1235F"));
        assertEquals("Tier II account is already active for this PRAN", refusal(basic, ANITA, "02/03/1982", "BCDPS5678K"));

        check(basic, RAVI, "15/08/1975", "ABCPK1234F", R.id.tilPran);
        waitFor("the OTP form", () -> basic.findViewById(R.id.ll_otp_verification).getVisibility() == View.VISIBLE);
        type(basic, R.id.pvSMS, "123");
        click(basic, R.id.btnVerifyOTP);
        // Three digits are refused by the screen itself, on the OTP field, without a request.
        assertEquals(string(R.string.invalid_otp), ((TextInputLayout) basic.findViewById(R.id.tilOtp)).getError().toString());
        type(basic, R.id.pvSMS, server.lastOtp().equals("999999") ? "999998" : "999999");
        Dialog before = ShadowDialog.getLatestDialog();
        click(basic, R.id.btnVerifyOTP);
        assertEquals("Invalid OTP", awaitDialog(before));
    }

    @Test
    public void bankAndSchemeStepsCheckIfscAccountAndShares() {
        NewUITierIIActivation form = openForRavi();
        // Six characters are too short for an IFSC, so Next marks the IFSC field.
        type(form, R.id.tieTierIIfscCode, "PUNB01");
        click(form, R.id.btnNextFromBankDetails);
        assertEquals("Please enter valid IFSC code", ((TextInputLayout) form.findViewById(R.id.tilTierIIfscCode)).getError().toString());
        type(form, R.id.tieTierIIfscCode, "PUNB0123400");
        type(form, R.id.tieTierIIAccountNumber, "1234567890");
        click(form, R.id.btnNextFromBankDetails);
        // The confirmation field is still empty here, yet the alert asks for the account type, so
        // the type is checked before the account numbers are compared.
        assertEquals("Please select Account type", TestSupport.dialogText());
        click(form, R.id.rbTierIISaving);
        type(form, R.id.tieTierIIConfirmAccountNumber, "1234567899");
        click(form, R.id.btnNextFromBankDetails);
        // Confirmation 1234567899 against 1234567890 fails the match check.
        assertEquals("Please enter Account number and Confirm Account number should be same", TestSupport.dialogText());
        // the stand-in refuses an IFSC it does not know and an account number of fewer than 7 digits
        assertEquals("Saving error", saveRefused(form, "ABCD0123456", "1234567890"));
        assertEquals("Saving error", saveRefused(form, "PUNB0123400", "12345"));
        // Neither refused save left a Bank entry in the activation; activation() itself fails if
        // the PRAN check created none.
        assertTrue(!activation().has("Bank"));

        bank(form, "PUNB0123400", "1234567890");
        step(form, R.id.btnNextFromBankDetails, R.id.ll_new_ui_scheme_details_tier_ii_activation);
        scheme(form, "Active"); // no Tier II shares yet: 0 %
        // Active lists the fund's three schemes with percentage fields; before the press the wait
        // makes sure the shares are loaded.
        waitFor("the schemes", () -> form.tierIIPercentageAllocationModelArrayList.size() == 3);
        Dialog before = ShadowDialog.getLatestDialog();
        click(form, R.id.btnNextFromSchemeDetails);
        assertEquals("Total Percentage should be 100", awaitDialog(before));
        // Nothing was saved for the scheme step while its shares did not add up to 100.
        assertTrue(!activation().has("Scheme"));
    }

    @Test
    public void nomineeDocumentAndPaymentStepsCheckSharesFilesAmountAndDeclarations() {
        server.area("tiertwo").getAsJsonObject("Subscribers").getAsJsonObject(RAVI).add("Nominees", new com.google.gson.JsonArray());
        NewUITierIIActivation form = openForRavi();
        bank(form, "PUNB0123400", "1234567890");
        step(form, R.id.btnNextFromBankDetails, R.id.ll_new_ui_scheme_details_tier_ii_activation);
        scheme(form, "Auto");
        // Ticks LC25 so that the scheme step can be saved and the test can reach the nominees.
        row(form, R.id.rcvTierIILifeCycleFund, "Conservative Life Cycle Fund (LC25)", R.id.ctvSingleItem);
        step(form, R.id.btnNextFromSchemeDetails, R.id.ll_new_ui_nominee_details_tier_ii_activation);

        Dialog before = ShadowDialog.getLatestDialog();
        click(form, R.id.cbNomineeeSameAsTierI); // Tier I has no nominees
        assertEquals("Nominee not added in Tier I", awaitDialog(before));
        // The box is unticked again after the refusal, leaving the nominees to be added by hand.
        assertTrue(!((CompoundButton) form.findViewById(R.id.cbNomineeeSameAsTierI)).isChecked());
        click(form, R.id.btnNextFromNomineeDetails);
        // With no nominee at all the step cannot be left.
        assertEquals("Please add at least One Nominee detail", TestSupport.dialogText());
        // nominee adds one at 60 %; the total falls short of 100, so the step refuses it.
        nominee(form, "Lata Kumar", 1950, "Mother", "60");
        click(form, R.id.btnNextFromNomineeDetails);
        assertEquals("Sum of all Tier II Nominees percentage share should be equal to 100", TestSupport.dialogText());
        nominee(form, "Suresh Kumar", 1948, "Father", "40");
        // Opens the first nominee's edit dialog from the edit icon of its row.
        row(form, R.id.rcvTierIINominee, "Lata Kumar", R.id.ivEdit);
        // Saves the edit unchanged; the stored list below shows that an edit keeps two nominees
        // and their order.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        step(form, R.id.btnNextFromNomineeDetails, R.id.ll_new_ui_upload_documents_tier_ii_activation);
        assertEquals("Lata Kumar 60, Suresh Kumar 40", nominees(activation()));
        // The relation picked by name, Mother, is stored as the code 4 in RelationType.
        assertEquals("4", activation().getAsJsonArray("Nominees").get(0).getAsJsonObject().get("RelationType").getAsString());

        click(form, R.id.btnNextFromUploadDocuments);
        // The PAN card is asked for before the cheque; each alert shows at once, without a
        // request.
        assertEquals("Please Upload Pan Card", TestSupport.dialogText());
        upload(form, R.id.tvPanTierIIUpload, "pan.png");
        click(form, R.id.btnNextFromUploadDocuments);
        assertEquals("Please Upload Cancel check", TestSupport.dialogText());
        upload(form, R.id.tvCancelCheckUpload, "cheque.png");
        step(form, R.id.btnNextFromUploadDocuments, R.id.ll_new_ui_payment_tier_ii_activation);

        // 999 is below the minimum, so no payment page starts and pay returns null.
        pay(form, "999", true);
        assertEquals(string(R.string.please_enter_min_1000), TestSupport.dialogText());
        click(form, R.id.bottomTv1); // the gateway's banks, from the payment methods' reply
        // Only the tail is compared, since the list follows some heading text in tv2; it has five
        // numbered banks.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv2)).getText().toString()
                .endsWith("\n1. State Bank of India\n2. Punjab National Bank\n3. Bank of Baroda\n4. Canara Bank\n5. Union Bank of India"));
        pay(form, "9999999999", false); // the declarations not ticked, with a ten-digit amount
        assertEquals(string(R.string.please_check_all_the_declarations), TestSupport.dialogText());
        // No payment reached the gateway, so the account is still type 1.
        assertEquals("1", server.subscriber(RAVI).get("AccountType").getAsString());
    }

    @Test
    public void olderPagerFlowStartedByTheHostActivatesTierTwo() {
        confirmed(RAVI, "15/08/1975", "ABCPK1234F"); // the PRAN check that the flow starts from
        // Built directly, as the host starts it, with no intent extras; the activation comes from
        // what the confirmation above left in Constants.
        TierIIActivation pager = Robolectric.buildActivity(TierIIActivation.class).setup().get();
        // page waits until the pager shows page 0 and its fragment has a view.
        View bank = page(pager, 0);
        ((TextView) bank.findViewById(R.id.tieTierIIfscCode)).setText("SBIN0000300");
        // As on the newer form, the bank name comes from an IFSC lookup reply.
        waitFor("the bank name", () -> text(bank, R.id.tvBankNameTierII).equals("State Bank of India"));
        ((TextView) bank.findViewById(R.id.tieTierIIAccountNumber)).setText("9876543210");
        ((TextView) bank.findViewById(R.id.tieTierIIConfirmAccountNumber)).setText("9876543210");
        bank.findViewById(R.id.rbTierIICurrent).performClick();
        // The page's action button saves the bank details and moves the pager on to the scheme
        // page.
        bank.findViewById(R.id.btnAction).performClick();

        View scheme = page(pager, 1);
        scheme.findViewById(R.id.tieTierIIPFMSelect).performClick();
        pick("PFM ONE PENSION FUND");
        scheme.findViewById(R.id.btnAction).performClick();
        // A fund with no investment option is refused. The expected text keeps the screen's
        // trailing space, since dialogText compares it exactly.
        assertEquals("Please Select Investment Option ", TestSupport.dialogText());
        row(scheme.findViewById(R.id.rcvTierIIInvestmentOptions), "Auto", R.id.rbSingleItem);
        // Choosing Auto loads the fund's three life cycles, and the test waits for them before
        // ticking LC75.
        waitFor("the life cycles", () -> ((RecyclerView) scheme.findViewById(R.id.rcvTierIILifeCycleFund)).getAdapter().getItemCount() == 3);
        row(scheme.findViewById(R.id.rcvTierIILifeCycleFund), "Aggressive Life Cycle Fund (LC75)", R.id.ctvSingleItem);
        ((TextView) scheme.findViewById(R.id.tieTierIIContributionAmount)).setText("1500");
        scheme.findViewById(R.id.cbSameAsTierI).performClick();
        scheme.findViewById(R.id.btnAction).performClick();

        View nominees = page(pager, 2);
        // Read only once the pager has moved to the nominees page, which follows the scheme save.
        JsonObject saved = activation().getAsJsonObject("Scheme");
        assertEquals("Y 1500", saved.get("SameAsTierI").getAsString() + " " + saved.get("Amount").getAsString());
        nominees.findViewById(R.id.cbSameAsTierI).performClick();
        waitFor("the Tier I nominees", () -> ((RecyclerView) nominees.findViewById(R.id.rcvTierIINominee)).getAdapter().getItemCount() == 2);
        nominees.findViewById(R.id.btnAction).performClick();

        View documents = page(pager, 3);
        // The View overload of upload is used because the buttons live inside the pager's page,
        // not as ids searched from the activity.
        upload(pager, documents.findViewById(R.id.tvTierIIPanCardUpload), "pan.png");
        upload(pager, documents.findViewById(R.id.tvTierIICancelCheckUpload), "cheque.png");
        documents.findViewById(R.id.btnAction).performClick();

        View payment = page(pager, 4);
        // The pager's payment page has its own action button in place of the newer form's
        // btnMakePayment.
        URLWebViewT2Activation page = pay(pager, payment, R.id.btnAction, "1500", true);
        paid(page);
        JsonObject ravi = server.subscriber(RAVI);
        assertEquals("2", ravi.get("AccountType").getAsString());
        // The Tier II schemes are those of the fund picked on the scheme page, PFM ONE.
        assertEquals("PFM ONE SCHEME E - TIER II, PFM ONE SCHEME C - TIER II, PFM ONE SCHEME G - TIER II", names(ravi, "T2"));
        // The stored bank entry holds the IFSC and account number typed on page 0 and the code
        // stored for Current.
        assertEquals("SBIN0000300 9876543210 54", activation().getAsJsonObject("Bank").get("IFSC").getAsString() + " "
                + activation().getAsJsonObject("Bank").get("AccountNumber").getAsString() + " " + activation().getAsJsonObject("Bank").get("AccountType").getAsString());
    }

    @Test
    public void aSchemeStepThatCannotBeRestoredStaysEmpty() {
        confirmed(RAVI, "15/08/1975", "ABCPK1234F");
        // The empty object replaces any saved scheme step before the pager starts.
        activation().add("Scheme", new JsonObject()); // the stand-in cannot read it and answers 500
        TierIIActivation pager = Robolectric.buildActivity(TierIIActivation.class).setup().get();
        ((androidx.viewpager2.widget.ViewPager2) pager.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving to page 1 makes the scheme page restore the saved step.
        View scheme = page(pager, 1);
        // The wait ends once the options list is filled and no progress dialog shows, that is,
        // when the failed restore has been answered.
        waitFor("the restore", () -> ((RecyclerView) scheme.findViewById(R.id.rcvTierIIInvestmentOptions)).getAdapter().getItemCount() > 0 && !busy());
        // The fund field still reads Select: nothing from the unreadable step was applied.
        assertEquals(string(R.string.select), text(scheme, R.id.tieTierIIPFMSelect));
        NewUITierIIActivation form = Robolectric.buildActivity(NewUITierIIActivation.class).setup().get();
        // The newer form restores the same step on start; it too must come back with the fund
        // unselected.
        waitFor("the restore", () -> form.fundChoicesList.size() > 0 && !busy());
        assertEquals(string(R.string.select), text(form, R.id.tieTierIIPFMSelect));
    }

    @Test
    public void olderDetailsFlowStartedByTheHostActivatesTierTwo() {
        GetTierTwoActivationDetails details = Robolectric.buildActivity(GetTierTwoActivationDetails.class).setup().get();
        type(details, R.id.et1, RAVI);
        type(details, R.id.et2, "15/08/1975");
        type(details, R.id.et3, "ABCPK1234F");
        // Constants.CAPTCHA_DATA holds the captcha the screen checks against, so typing it passes
        // the captcha check; with an extra x it fails, as the next test shows.
        type(details, R.id.captchaEt, Constants.CAPTCHA_DATA);
        Dialog before = ShadowDialog.getLatestDialog();
        click(details, R.id.btn_verify_parn);
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(before));
        // Presses the OTP alert's b1 button before the OTP is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        type(details, R.id.etOTP, server.lastOtp());
        click(details, R.id.btn_verify_otp);
        // next builds the step screen from the intent that the OTP verification started.
        TierTwoActivation steps = next(details, TierTwoActivation.class);

        // page finds the resumed, shown bank fragment once its start-up requests are answered.
        View bank = page(steps, TireTwoBankDetailsFragment.class);
        ((TextView) bank.findViewById(R.id.etBankAccountNumber)).setText("000401234567");
        bank.findViewById(R.id.tvMySpinnerDialogAccountType).performClick();
        pick("Current");
        ((TextView) bank.findViewById(R.id.etBankIFSCCode)).setText("ICIC0000456");
        // Typing the full IFSC starts the lookup; its reply fills the bank name.
        waitFor("the bank", () -> text(bank, R.id.etBankName).equals("ICICI Bank"));
        // The country field already reads India without being picked.
        assertEquals("India", text(bank, R.id.tvMySpinnerDialogCountry));
        bank.findViewById(R.id.tvMySpinnerDialogBankACLinkedToAadhar).performClick();
        pick("Yes");
        // Each action press saves the step and moves on, so the next page call waits on a
        // different fragment type.
        bank.findViewById(R.id.btnAction).performClick();

        View scheme = page(steps, TireTwoSchemeFragment.class);
        scheme.findViewById(R.id.tvMySpinnerDialogPFM).performClick();
        pick("PFM THREE PENSION FUND");
        scheme.findViewById(R.id.tvMySpinnerDialogInvestOption).performClick();
        pick("Active");
        // Active with PFM THREE shows three scheme headings; the wait ends when the third heading
        // carries the fund's G scheme name.
        waitFor("the schemes", () -> text(scheme, R.id.tvActiveSchemeNameHeaddingThree).equals("PFM THREE SCHEME G - TIER II"));
        ((TextView) scheme.findViewById(R.id.etActivePercentageOne)).setText("50");
        ((TextView) scheme.findViewById(R.id.etActivePercentageTwo)).setText("30");
        ((TextView) scheme.findViewById(R.id.etActivePercentageThree)).setText("20");
        // The shares typed just before, 50 + 30 + 20, make 100, so the scheme step is accepted.
        scheme.findViewById(R.id.btnAction).performClick();

        View nominees = page(steps, TireTwoNomineeFragment.class);
        nominees.findViewById(R.id.cbNomineeSameAsTierI).performClick();
        RecyclerView listed = nominees.findViewById(R.id.rcvNominees);
        waitFor("the Tier I nominees", () -> listed.getAdapter() != null && listed.getAdapter().getItemCount() == 2);
        nominees.findViewById(R.id.btnAction).performClick();

        View documents = page(steps, TireTwoUploadDetailsFragment.class);
        upload(steps, documents.findViewById(R.id.btnPan), "pan.png");
        // Each upload is a request; its progress bar turns INVISIBLE when the reply arrives, so
        // the second upload waits for the first.
        waitFor("the PAN card", () -> documents.findViewById(R.id.pbPan).getVisibility() == View.INVISIBLE);
        upload(steps, documents.findViewById(R.id.btnChecque), "cheque.png");
        waitFor("the cheque", () -> documents.findViewById(R.id.pbCheque).getVisibility() == View.INVISIBLE);
        documents.findViewById(R.id.btnAction).performClick();

        View payment = page(steps, TireTwoPaymentDetailsFragment.class);
        RadioGroup gateways = payment.findViewById(R.id.radioGroup2);
        // The gateways are radio buttons added from a reply and tagged by name, so the test waits
        // for the BillDesk tag.
        waitFor("the gateways", () -> gateways.findViewWithTag("BillDesk") != null);
        ((TextView) payment.findViewById(R.id.etAmount)).setText("9999999999");
        gateways.findViewWithTag("UPIePay").performClick();
        payment.findViewById(R.id.btnAction).performClick();
        // A ten-digit amount with UPI is refused by the UPI limit alert, before any declaration is
        // checked.
        assertEquals(string(R.string.amount_cant_be_more_than_2000_for_upi), TestSupport.dialogText());
        ((TextView) payment.findViewById(R.id.etAmount)).setText("3000");
        // BillDesk with 3000, with both declarations ticked, is accepted.
        gateways.findViewWithTag("BillDesk").performClick();
        ((CompoundButton) payment.findViewById(R.id.cb1)).setChecked(true);
        ((CompoundButton) payment.findViewById(R.id.cb2)).setChecked(true);
        payment.findViewById(R.id.btnAction).performClick();
        // next builds the payment page that the step started, and paid follows the gateway pages
        // to the result.
        paid(next(steps, URLWebViewT2Activation.class));

        JsonObject ravi = server.subscriber(RAVI);
        assertEquals("2", ravi.get("AccountType").getAsString());
        // The subscriber's Tier II schemes carry the 50, 30 and 20 typed on the scheme step, in
        // order.
        assertEquals("PFM THREE SCHEME E - TIER II 50, PFM THREE SCHEME C - TIER II 30, PFM THREE SCHEME G - TIER II 20", shares(ravi));
        // The bank entry adds LinkAadhar, stored as 1 for the Yes picked.
        assertEquals("ICIC0000456 000401234567 54 1", activation().getAsJsonObject("Bank").get("IFSC").getAsString() + " "
                + activation().getAsJsonObject("Bank").get("AccountNumber").getAsString() + " " + activation().getAsJsonObject("Bank").get("AccountType").getAsString()
                + " " + activation().getAsJsonObject("Bank").get("LinkAadhar").getAsString());
    }

    @Test
    public void olderDetailsFlowChecksPranPanCaptchaOtpBankAndShares() {
        GetTierTwoActivationDetails details = Robolectric.buildActivity(GetTierTwoActivationDetails.class).setup().get();
        // details returns the alert shown at once; both bad values are refused on the screen.
        assertEquals("Invalid PRAN Number", details(details, "11001100110", "ABCPK1234F", Constants.CAPTCHA_DATA));
        assertEquals("Invalid PAN Number", details(details, RAVI, "ABCPK123", Constants.CAPTCHA_DATA));
        // A captcha with an extra character is refused locally too.
        assertEquals(string(R.string.invalid_captcha), details(details, RAVI, "ABCPK1234F", Constants.CAPTCHA_DATA + "x"));
        Dialog before = ShadowDialog.getLatestDialog();
        details(details, RAVI, "ABCPK1234F", Constants.CAPTCHA_DATA);
        awaitDialog(before);
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        type(details, R.id.etOTP, "12");
        click(details, R.id.btn_verify_otp);
        // A two-digit OTP is refused without a request.
        assertEquals(string(R.string.invalid_otp), TestSupport.dialogText());
        type(details, R.id.etOTP, server.lastOtp());
        click(details, R.id.btn_verify_otp);
        TierTwoActivation steps = next(details, TierTwoActivation.class);

        View bank = page(steps, TireTwoBankDetailsFragment.class);
        ((TextView) bank.findViewById(R.id.etBankAccountNumber)).setText("1234567");
        // alertOn fails unless a new dialog appears at once: seven digits are refused on the bank
        // step.
        assertEquals("Please enter valid account number", alertOn(bank, R.id.btnAction));
        ((TextView) bank.findViewById(R.id.etBankAccountNumber)).setText("000401234567");
        bank.findViewById(R.id.tvMySpinnerDialogAccountType).performClick();
        pick("Savings");
        ((TextView) bank.findViewById(R.id.etBankIFSCCode)).setText("ICIC000045");
        // A ten-character IFSC is refused on the button press, with no lookup.
        assertEquals("Please enter valid Bank IFSC code", alertOn(bank, R.id.btnAction));
        // Eleven characters start the lookup without any press, and an unknown code comes back as
        // an alert, so the dialog before the typing is remembered.
        before = ShadowDialog.getLatestDialog();
        ((TextView) bank.findViewById(R.id.etBankIFSCCode)).setText("ABCD0123456"); // 11 characters: looked up
        assertEquals("Please Enter valid IFSC code", awaitDialog(before));
        ((TextView) bank.findViewById(R.id.etBankIFSCCode)).setText("ICIC0000456");
        waitFor("the bank", () -> text(bank, R.id.etBankName).equals("ICICI Bank"));
        bank.findViewById(R.id.tvMySpinnerDialogBankACLinkedToAadhar).performClick();
        // No for Aadhar linking, unlike the Yes in the activating flow.
        pick("No");
        bank.findViewById(R.id.btnAction).performClick();

        View scheme = page(steps, TireTwoSchemeFragment.class);
        scheme.findViewById(R.id.tvMySpinnerDialogPFM).performClick();
        pick("PFM ONE PENSION FUND");
        scheme.findViewById(R.id.tvMySpinnerDialogInvestOption).performClick();
        pick("Active");
        waitFor("the schemes", () -> text(scheme, R.id.tvActiveSchemeNameHeaddingThree).equals("PFM ONE SCHEME G - TIER II"));
        ((TextView) scheme.findViewById(R.id.etActivePercentageOne)).setText("50");
        ((TextView) scheme.findViewById(R.id.etActivePercentageTwo)).setText("30");
        ((TextView) scheme.findViewById(R.id.etActivePercentageThree)).setText("10");
        // 50 + 30 + 10 is 90, so the allocation is refused on the screen.
        assertEquals("Allocation % should be 100", alertOn(scheme, R.id.btnAction));
        // The refused allocation saved no Scheme part in the activation.
        assertTrue(!activation().has("Scheme"));
    }

    // ---- helpers

    /** The activation of Ravi in the stand-in. */
    private JsonObject activation() {
        // Scans every stored activation for the one whose PRAN is RAVI; the key it is stored under
        // is not needed.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : server.area("tiertwo").getAsJsonObject("Activations").entrySet())
            if (e.getValue().getAsJsonObject().get("PRAN").getAsString().equals(RAVI)) return e.getValue().getAsJsonObject();
        throw new AssertionError("no activation");
    }

    /**
     * Logs in as RAVI and passes the first screen, leaving the form at its bank section.
     */
    private NewUITierIIActivation openForRavi() {
        NewDashboard home = TestSupport.logIn(RAVI, "Pension@123");
        click(home, R.id.tvTierIIActivation);
        return verify(next(home, TierIIBasicDetails.class), RAVI, "15/08/1975", "ABCPK1234F");
    }

    /** The error that the first screen's check shows on the field (layout). */
    private static String check(TierIIBasicDetails basic, String pran, String dob, String pan, int layout) {
        // Types straight into the fields, including the date of birth, without opening its picker.
        type(basic, R.id.tiePran, pran);
        type(basic, R.id.tieDateOfBirthSelect, dob);
        type(basic, R.id.tiePan, pan);
        click(basic, R.id.btnVerifyPran);
        // String.valueOf turns a missing error into "null", so a field without an error still
        // gives a string to compare.
        return String.valueOf(((TextInputLayout) basic.findViewById(layout)).getError());
    }

    /** The stand-in's refusal of the PRAN check. */
    private static String refusal(TierIIBasicDetails basic, String pran, String dob, String pan) {
        // Remembered before the press, so the wait ends on the reply's alert and not on an older
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        check(basic, pran, dob, pan, R.id.tilPran);
        return awaitDialog(before);
    }

    /**
     * Fills both account fields with the same number and picks Saving, leaving the bank section
     * ready; Next is not pressed.
     */
    private static void bank(NewUITierIIActivation form, String ifsc, String account) {
        type(form, R.id.tieTierIIfscCode, ifsc);
        type(form, R.id.tieTierIIAccountNumber, account);
        type(form, R.id.tieTierIIConfirmAccountNumber, account);
        click(form, R.id.rbTierIISaving);
    }

    private static String saveRefused(NewUITierIIActivation form, String ifsc, String account) {
        bank(form, ifsc, account);
        Dialog before = ShadowDialog.getLatestDialog();
        click(form, R.id.btnNextFromBankDetails);
        // Returns the alert that the save request's reply brings.
        return awaitDialog(before);
    }

    /** PFM TWO and the investment option (Auto: the life cycles are loaded). */
    private static void scheme(NewUITierIIActivation form, String option) {
        // Always PFM TWO, picked from the list dialog that the fund field opens.
        click(form, R.id.tieTierIIPFMSelect);
        pick("PFM TWO PENSION FUND");
        row(form, R.id.rcvTierIIInvestmentOptions, option, R.id.rbSingleItem);
        // Only Auto waits, for the three life cycles its choice loads.
        if (option.equals("Auto"))
            waitFor("the life cycles", () -> ((RecyclerView) form.findViewById(R.id.rcvTierIILifeCycleFund)).getAdapter().getItemCount() == 3);
    }

    /** Adds a nominee born on 1 January of the year through the nominee dialog. */
    private static void nominee(NewUITierIIActivation form, String name, int born, String relation, String share) {
        click(form, R.id.flAddTierINominee);
        // Kept as the nominee dialog; the date picker and relation list opened below become the
        // latest dialog in turn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tieName)).setText(name);
        dialog.findViewById(R.id.tieDOB).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so each nominee is born on 1 January of the year given.
        date.updateDate(born, 0, 1);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        dialog.findViewById(R.id.tieRelationSelect).performClick();
        pick(relation);
        ((TextView) dialog.findViewById(R.id.tieSharePercentage)).setText(share);
        // Saves the nominee, and the idle that follows lets the list and its total update.
        dialog.findViewById(R.id.btnAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nominees(JsonObject activation) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Joins FirstName and Nompercentage in stored order, giving for example "A 60, B 40".
        activation.getAsJsonArray("Nominees").forEach(n -> out.add(n.getAsJsonObject().get("FirstName").getAsString() + " " + n.getAsJsonObject().get("Nompercentage").getAsString()));
        return String.join(", ", out);
    }

    /** The first screen's PRAN check and OTP up to its confirmation (which sets the activation's Constants). */
    private void confirmed(String pran, String dob, String pan) {
        TierIIBasicDetails basic = Robolectric.buildActivity(TierIIBasicDetails.class).setup().get();
        // Stops at the confirmation dialog without pressing it, so no NewUITierIIActivation
        // starts.
        verify(basic, pran, dob, pan, false);
    }

    /** The page of the pager, once its fragment has its view, after the pager has moved to it and settled. */
    private static View page(TierIIActivation pager, int index) {
        // The pager is read from its own view, while its fragments come from the screen's adapter
        // field.
        androidx.viewpager2.widget.ViewPager2 view = pager.findViewById(R.id.viewPager);
        waitFor("page " + index, () -> {
            // Advancing the clock by 100 ms a round lets the pager's smooth scroll run on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the page's scroll, laid out by the window
            // All three must hold: the page is current, the scroll has come to rest and the
            // fragment has built its view.
            return view.getCurrentItem() == index && view.getScrollState() == androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE
                    && pager.adapter.getFragment(index).getView() != null;
        });
        return pager.adapter.getFragment(index).getView();
    }

    /** Enters the older screen's PRAN, date of birth, PAN and captcha and asks to verify; returns the alert, if one shows at once. */
    private static String details(GetTierTwoActivationDetails details, String pran, String pan, String captcha) {
        type(details, R.id.et1, pran);
        type(details, R.id.et2, "15/08/1975");
        type(details, R.id.et3, pan);
        type(details, R.id.captchaEt, captcha);
        Dialog before = ShadowDialog.getLatestDialog();
        click(details, R.id.btn_verify_parn);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Null when no new dialog showed, or when the new one has no tv1 message view, as with a
        // dialog other than the app's alerts.
        return shown == before || shown.findViewById(R.id.tv1) == null ? null : TestSupport.dialogText();
    }

    /** The alert that a click on the view (id) shows at once. */
    private static String alertOn(View step, int id) {
        Dialog before = ShadowDialog.getLatestDialog();
        step.findViewById(id).performClick();
        // Idles once without waiting, so only an alert shown without a network round trip counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("an alert", ShadowDialog.getLatestDialog() != before);
        return TestSupport.dialogText();
    }

    /**
     * The view of the step (the fragment of this type), once the pager has settled on it and the
     * step's start-up requests are answered (no progress dialog shows), as a user would wait. The
     * window lays the pager out at its own size: a layout at another size (the test's, then the
     * window's again) in the middle of the pager's scroll sends the scroll past the step.
     */
    private static View page(TierTwoActivation steps, Class<? extends androidx.fragment.app.Fragment> type) {
        androidx.fragment.app.Fragment[] found = new androidx.fragment.app.Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the page's scroll, laid out by the window
            // Among the step screen's fragments, keeps one of the type that is resumed, has a view
            // and is actually shown on screen.
            for (androidx.fragment.app.Fragment f : steps.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isShown()) found[0] = f;
            // Also requires that no progress dialog shows, so the step's start-up requests are
            // done.
            return found[0] != null && !busy();
        });
        return found[0].getView();
    }

    /** Whether a progress dialog (a request under way) shows. */
    private static boolean busy() {
        // getShownDialogs also lists dialogs already dismissed, hence the isShowing check on each
        // ProgressDialog.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof android.app.ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** PRAN check, OTP and confirmation on the first screen; returns the activation screen it opens. */
    private NewUITierIIActivation verify(TierIIBasicDetails basic, String pran, String dob, String pan) {
        verify(basic, pran, dob, pan, true);
        // Only the confirm path opens the activation form, so next waits for it here.
        return next(basic, NewUITierIIActivation.class);
    }

    private void verify(TierIIBasicDetails basic, String pran, String dob, String pan, boolean confirm) {
        type(basic, R.id.tiePran, pran);
        type(basic, R.id.tieDateOfBirthSelect, dob);
        type(basic, R.id.tiePan, pan);
        click(basic, R.id.btnVerifyPran);
        waitFor("the OTP form", () -> basic.findViewById(R.id.ll_otp_verification).getVisibility() == View.VISIBLE);
        type(basic, R.id.pvSMS, server.lastOtp());
        click(basic, R.id.btnVerifyOTP);
        // The confirmation dialog is told apart from others by having a btnAction view.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnAction) != null);
        // The confirmation must show the PRAN that was checked.
        assertEquals(pran, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPranNumber)).getText().toString());
        if (confirm) ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
    }

    /** Clicks the step's Next button and waits for the next step to show. */
    private static void step(Activity screen, int button, int step) {
        click(screen, button);
        // The step's own view turns VISIBLE once the screen moves on; waitFor uses the view's
        // resource name in its timeout message.
        waitFor(screen.getResources().getResourceEntryName(step), () -> screen.findViewById(step).getVisibility() == View.VISIBLE);
    }

    /** Lays the list out and clicks the view (id, or NO_ID: the row) of the row showing the text. */
    private static void row(View list, String text, int id) {
        RecyclerView rv = (RecyclerView) list;
        // A width of exactly 1080 with an unspecified height lays the list out tall enough to hold
        // its rows, so every row becomes a child view that can be searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++)
            if (find(rv.getChildAt(i), text)) {
                (id == View.NO_ID ? rv.getChildAt(i) : rv.getChildAt(i).findViewById(id)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // The text is compared exactly, so a row that only contains it is not matched.
        throw new AssertionError("no row " + text);
    }

    private static void row(Activity screen, int list, String text, int id) {
        // Waits for the adapter to hold at least one item, since list contents often arrive by
        // request.
        waitFor(text, () -> ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount() > 0);
        row(screen.findViewById(list), text, id);
    }

    private static boolean find(View view, String text) {
        // Searches the view and all its children, depth first, for a TextView whose text equals
        // the given text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (find(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Picks the row of the list dialog that shows the text. */
    private static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // List dialogs show their choices in rcv_alert; the whole row is clicked.
        row(dialog.findViewById(R.id.rcv_alert), text, View.NO_ID);
    }

    /** Hands the screen a picked image, as the image picker does. */
    private static void upload(Activity screen, int button, String name) {
        upload(screen, screen.findViewById(button), name);
    }

    private static void upload(Activity screen, View button, String name) {
        // The button starts the picker for a result, recorded by the shadow.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity(); // the same start
        // The PNG is written to the screen's cache directory under the given name, which the
        // screen shows as the file's name.
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any small bitmap will do; 40 by 20 pixels keeps the file small.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Answers the recorded start with RESULT_OK and the file's URI, as the picker would.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the amount, picks the BillDesk gateway, ticks the declarations (or not) and pays; returns the payment page, if it opens. */
    private static URLWebViewT2Activation pay(NewUITierIIActivation form, String amount, boolean declared) {
        // The newer form pays from its payment section with btnMakePayment.
        return pay(form, form.findViewById(R.id.ll_new_ui_payment_tier_ii_activation), R.id.btnMakePayment, amount, declared);
    }

    private static URLWebViewT2Activation pay(Activity screen, View step, int button, String amount, boolean declared) {
        RadioGroup gateways = step.findViewById(R.id.radioGroup2);
        // The gateways come from a reply and are tagged by name, so the test waits for BillDesk.
        waitFor("the gateways", () -> gateways.findViewWithTag("BillDesk") != null);
        // the payment step's amount field (the new screen's scheme step has one of the same id)
        ((TextView) step.findViewById(R.id.tieTierIIContributionAmount)).setText(amount);
        gateways.findViewWithTag("BillDesk").performClick();
        for (int id : new int[]{R.id.cbDeclarationOne, R.id.cbDeclarationTwo, R.id.cbDeclarationThree})
            ((CompoundButton) step.findViewById(id)).setChecked(declared);
        step.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the start in place for next; with no start, for example when an amount is
        // refused, null is returned.
        return shadowOf(screen).peekNextStartedActivity() == null ? null : next(screen, URLWebViewT2Activation.class);
    }

    /** The payment page as the web view shows it: the gateway's page, its Pay link, the result page. */
    private static void paid(URLWebViewT2Activation page) {
        WebView view = page.findViewById(R.id.webView1);
        // Robolectric's WebView fetches nothing, so the last URL loaded into it is fetched
        // directly and the link on that page is followed.
        String result = link(load(shadowOf(view).getLastLoadedUrl()));
        assertTrue(load(result).contains("Your Tier II account is active"));
        // Called by hand because the shadow WebView does not call its client; the screen reacts to
        // the finished result page.
        shadowOf(view).getWebViewClient().onPageFinished(view, result);
        assertEquals(View.VISIBLE, page.findViewById(R.id.b2).getVisibility()); // the receipt
    }

    private static String shares(JsonObject sub) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Joins each Tier II scheme's name and percentage, for example "PFM THREE SCHEME E - TIER
        // II 50".
        sub.getAsJsonObject("Schemes").getAsJsonArray("T2").forEach(h -> out.add(h.getAsJsonObject().get("SchemeName").getAsString() + " " + h.getAsJsonObject().get("Percentage").getAsString()));
        return String.join(", ", out);
    }

    private static String names(JsonObject sub, String tier) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Joins the scheme names of the given tier (such as T2) in stored order.
        sub.getAsJsonObject("Schemes").getAsJsonArray(tier).forEach(h -> out.add(h.getAsJsonObject().get("SchemeName").getAsString()));
        return String.join(", ", out);
    }
}
