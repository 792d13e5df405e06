package com.fendabex;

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
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fendabex.TabFragments.AccountDetails;
import com.fendabex.TabFragments.FatcaCrsDeclaration;
import com.fendabex.TabFragments.InvestmentBankDetails;
import com.fendabex.TabFragments.InvestmentNomineeDetails;
import com.fendabex.TabFragments.InvestmentSchemeDetails;
import com.fendabex.TabFragments.KycDetails;
import com.fendabex.TabFragments.RegistrationInvestmentDetails;
import com.fendabex.TabFragments.RegistrationKYCDetailsAndFatca;
import com.fendabex.TabFragments.RegistrationPersonalDetails;

import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;
import com.fendabex.TabBarControllers.SignUp;
import com.fendabex.subscriber_registration.BasicDetails;
import com.fendabex.subscriber_registration.PendingRegistration;
import com.fendabex.subscriber_registration.SubscriberRegistration;
import com.fendabex.subscriber_registration.SubscriberRegistrationAddFatcaCsr;
import com.fendabex.subscriber_registration.URLWebViewSubscriberRegistration;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start of a registration from the landing pop-up, resumption of a pending one, its five
 * steps up to the payment and the new PRAN's first login; and the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The current test's server; registration records, popups and the last OTP are read from it.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        // Each test starts with a fresh server, splash_completed stored as 1 in preferences, the
        // registration fields in Constants cleared and LOGIN_STATE1 at 0, since Constants is
        // static and outlives a single test.
        server = TestSupport.server();
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
        Constants.resetAllFieldsSubscriberRegistration();
        Constants.LOGIN_STATE1 = 0;
    }

    /** A registration left unfinished leaves its step and acknowledgement number in Constants, which other flows read. */
    @After
    public void forgetTheRegistration() {
        Constants.resetAllFieldsSubscriberRegistration();
    }

    @Test
    public void registrationStartsFromTheLandingPopUpWithAnSmsOtp() {
        // start goes from the landing pop-up through BasicDetails and the SMS OTP to the steps
        // screen.
        SubscriberRegistration steps = start("Priya Nair", "9876501234", "priya.nair@example.com", R.id.rbIndividual);
        // Constants.ack holds the acknowledgement number of the registration just started, and the
        // server's record is found by it.
        JsonObject reg = registration(Constants.ack);
        assertEquals("Priya Nair", reg.get("FullName").getAsString());
        // The record stores the mobile with the country code in front: "91" and "9876501234" give
        // 919876501234.
        assertEquals("919876501234", reg.get("Mobile").getAsString());
        // Choosing rbIndividual is saved as applicant type AL.
        assertEquals("AL", reg.get("ApplicantType").getAsString());
        // MobileEmailRegstredFlag reads M after the SMS OTP has been verified.
        assertEquals("M", Constants.MobileEmailRegstredFlag);
        View personal = page(steps, 0);
        // The e-mail given in BasicDetails must appear in the personal details step without being
        // typed again.
        settle("the personal details", () -> text(personal, R.id.tieEmail).equals("priya.nair@example.com"));
    }

    @Test
    public void theFiveStepsArePaidForAndTheNewPranLogsIn() {
        SubscriberRegistration steps = start("Priya Nair", "9876501234", "priya.nair@example.com", R.id.rbIndividual);
        // Kept now to find the record again after payment, when the PRAN has been allotted.
        String ack = Constants.ack;

        // The fragment is fetched for its lists; page then waits until its view exists and it is
        // resumed.
        RegistrationPersonalDetails personal = (RegistrationPersonalDetails) steps.adapter.getFragment(0);
        View p = page(steps, 0);
        // personalDetails chooses from lists loaded by the server, so they must be filled first.
        settle("the lists", () -> !personal.residentStatusList.isEmpty());
        personalDetails(p, "Smt", "Female", 1988, 3, 14, "EFGPN5678L", "Ramesh Nair", "Unmarried");
        tap(p, R.id.btnAction);

        // Step 1 has its own pager of KYC, FATCA/CRS and account pages at indexes 0, 1 and 2; part
        // waits until the asked page is current.
        KycDetails kyc = (KycDetails) part(steps, 1, 0);
        View k = kyc.requireView();
        // quiet makes sure the page's requests have been answered before any field is touched.
        settle("the states and countries", () -> !kyc.countriesList.isEmpty() && quiet());
        // Manual entry is tapped before typing the permanent address fields.
        tap(k, R.id.tvManualEntry);
        enter(k, R.id.tiePermanentAddress1, "22 FC Road");
        enter(k, R.id.tiePermanentAddress2, "Shivajinagar");
        enter(k, R.id.tiePermanentCity, "Pune");
        choose(k, R.id.tiePermanentState, "Maharashtra");
        choose(k, R.id.tiePermanentCountry, "India");
        enter(k, R.id.tiePermanentPinCode, "411005");
        // Same-as-permanent is ticked, so no second address is typed before the page is sent.
        tap(k, R.id.ctvSameAsPermanent);
        tap(k, R.id.btnAction);

        FatcaCrsDeclaration fatca = (FatcaCrsDeclaration) part(steps, 1, 1);
        // The FATCA page must hold exactly one declaration, taken from the KYC address, before it
        // is sent unchanged.
        settle("the declaration from the KYC address", () -> fatca.fatcaList.size() == 1 && quiet());
        tap(fatca.requireView(), R.id.btnAction);

        AccountDetails account = (AccountDetails) part(steps, 1, 2);
        // No list is needed on this page; quiet alone waits out its requests.
        settle("the account type", RegistrationTest::quiet);
        tap(account.requireView(), R.id.rbTierI);
        tap(account.requireView(), R.id.btnAction);

        InvestmentBankDetails bank = (InvestmentBankDetails) part(steps, 2, 0);
        // Nothing is typed until shouldExecuteOnResume has gone false.
        settle("the saved bank details", () -> !bank.shouldExecuteOnResume);
        View b = bank.requireView();
        enter(b, R.id.tieTierIfscCode, "SBIN000"); // typed on: the bank is looked up at 7 characters
        // The full 11-character code replaces the partial one; the bank name found for it is
        // checked on the summary.
        enter(b, R.id.tieTierIfscCode, "SBIN0000300");
        tap(b, R.id.rbTierISaving);
        enter(b, R.id.tieTierIAccountNumber, "30011122233");
        // Account number and confirmation are typed the same, as the page requires them to match.
        enter(b, R.id.tieTierIConfirmAccountNumber, "30011122233");
        tap(b, R.id.btnAction);

        InvestmentNomineeDetails nominee = (InvestmentNomineeDetails) part(steps, 2, 1);
        settle("the relationships", () -> !nominee.relationshipList.isEmpty() && quiet());
        addNominee(nominee.requireView(), R.id.tvAddTierINominee, "Ramesh Nair", "62", "Father", "100");
        tap(nominee.requireView(), R.id.btnAction);

        InvestmentSchemeDetails scheme = (InvestmentSchemeDetails) part(steps, 2, 2);
        settle("the funds", () -> !scheme.pfmList.isEmpty() && !scheme.tierIFundChoicesList.isEmpty() && quiet());
        View sc = scheme.requireView();
        enter(sc, R.id.tieTierIContributionAmount, "2000");
        choose(sc, R.id.tieTierIPFMSelect, "PFM ONE PENSION FUND");
        // The id makes row click the radio button inside the Auto row rather than the row itself.
        row(sc.findViewById(R.id.rcvTierIInvestmentOptions), "Auto", R.id.rbSingleItem);
        // Choosing Auto fills the life cycle fund list, which must hold three entries before one
        // is picked.
        settle("the life cycle funds", () -> scheme.tierIFundModelArrayList.size() == 3 && quiet());
        row(sc.findViewById(R.id.rcvTierILifeCycleFund), "Moderate Life Cycle Fund (LC50)", R.id.ctvSingleItem);
        tap(sc, R.id.btnAction);

        // Step 3 takes the uploaded documents, one image per upload button.
        View d = page(steps, 3);
        upload(steps, d, R.id.tvPhotographUpload, "photo.png");
        upload(steps, d, R.id.tvSignatureUpload, "signature.png");
        upload(steps, d, R.id.tvTierICancelCheckUpload, "cheque.png");
        tap(d, R.id.btnAction);
        // Sending the documents step shows a dialog with the e-PRAN kit format choice; its button
        // is tapped without changing the choice.
        settle("the e-PRAN kit choice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rgPranFromat) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnAction));

        View py = page(steps, 4);
        // Step 4 is the summary; it is read only once the applicant name has been filled in.
        settle("the summary", () -> text(py, R.id.tvrPDApplicantName).equals("Priya Nair"));
        assertEquals("22 FC Road, Shivajinagar, Pune, Maharashtra, India, 411005", text(py, R.id.tvrKDAddress));
        assertEquals("State Bank of India", text(py, R.id.tvrBDTierIBankName));
        assertEquals("Moderate Life Cycle Fund (LC50)", text(py, R.id.tvrSDTypeOfLifeCycleFundTierIScheme));
        tap(py, R.id.btnAction);
        // btnAction asks for the OTP; the OTP panel shows when the request is done.
        settle("the e-mail OTP", () -> py.findViewById(R.id.llOtpValidation).getVisibility() == View.VISIBLE);
        enter(py, R.id.pvSMS, server.lastOtp());
        tap(py, R.id.btnVerifyOTP);
        // radioGroup2 must end up with two gateways; this test takes the first, the pending test
        // the second.
        RadioGroup gateways = py.findViewById(R.id.radioGroup2);
        settle("the payment options", () -> py.findViewById(R.id.llPayment).getVisibility() == View.VISIBLE && gateways.getChildCount() == 2);
        tap(gateways.getChildAt(0));
        tap(py, R.id.btnPayment);

        // btnPayment opens the web view screen for the payment.
        URLWebViewSubscriberRegistration web = next(steps, URLWebViewSubscriberRegistration.class);
        WebView view = web.findViewById(R.id.webView1);
        // The payment page is fetched outside the web view and the link taken from it is the
        // result page; loading that page lets the server allot the PRAN stored in the record.
        String result = link(load(shadowOf(view).getLastLoadedUrl()));
        String page = load(result), pran = registration(ack).get("PRAN").getAsString();
        assertTrue(page, page.contains("PRAN " + pran + " has been allotted to Priya Nair"));
        // Robolectric's WebView does not load pages, so onPageFinished is called by hand for the
        // activity to react to the result URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, result);
        assertEquals(View.VISIBLE, web.findViewById(R.id.b2).getVisibility()); // the receipt
        click(web, R.id.b1);
        Login login = next(web, Login.class);

        // The new PRAN has no password yet, so one is set with the date of birth given in step 0.
        click(login, R.id.genPass);
        GeneratePassword generate = next(login, GeneratePassword.class);
        type(generate, R.id.et1, pran);
        // GeneratePassword is an activity, so date searches its content view for the field.
        date(generate.findViewById(android.R.id.content), R.id.et2, 1988, 3, 14);
        click(generate, R.id.btn_gen_otp);
        // The OTP message counts only once it shows and has its b1 button.
        settle("the OTP message", () -> ShadowDialog.getLatestDialog().findViewById(R.id.b1) != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        NewPassword password = next(generate, NewPassword.class);
        type(password, R.id.et1, "Future#2050");
        type(password, R.id.et2, "Future#2050");
        type(password, R.id.et3, server.lastOtp());
        click(password, R.id.btn_submit);
        // The stored hash stops being empty once the server has accepted the new password.
        settle("the new password", () -> !server.subscriber(pran).get("PasswordMD5").getAsString().isEmpty());
        TestSupport.logIn(pran, "Future#2050");
        assertEquals("Priya Nair", Constants.Login_Constants_DisplayName);
        assertEquals("2000.00", Constants.TIERI_TOTAL_VALUE);
    }

    @Test
    public void aPendingRegistrationResumesAtItsStepAndIsPaidThenAuthenticatedOnTheReceipt() {
        // The pending screen is reached from the landing pop-up through BasicDetails.
        PendingRegistration pending = pendingRegistration();
        type(pending, R.id.tieMPCountryCode, "91");
        type(pending, R.id.tieMPMobileNumber, "9812345678");
        type(pending, R.id.tieMPPanNumber, "DEFPJ4321K");
        // No search option is clicked, unlike the other resumptions, so mobile and PAN are the
        // fields filled.
        click(pending, R.id.btnValidationAction);
        settle("the OTP entry", () -> pending.ll_otp_verification_without_card.getVisibility() == View.VISIBLE && quiet());
        // The OTP text shows the mobile masked but for its last four digits: 9812345678 ends in
        // 5678.
        assertTrue(((TextView) pending.tvOtpDescription).getText().toString().endsWith("XXXXXXXX5678)"));
        type(pending, R.id.pvSMS, server.lastOtp());
        click(pending, R.id.btnNewVerifyOTP);
        settle("the registrations found", () -> pending.rgAccounts.getChildCount() == 1);
        // Each registration found is listed by name and a masked PAN that keeps its last five
        // characters, here 4321K.
        assertEquals("Meena Joshi - (xxxxx4321K)", ((TextView) pending.rgAccounts.getChildAt(0)).getText().toString());
        tap(pending.rgAccounts.getChildAt(0));
        click(pending, R.id.btnSelectAccount);
        SubscriberRegistration steps = next(pending, SubscriberRegistration.class);

        // Step 4 is opened with no earlier step driven, as the resumed registration is already
        // complete up to the summary.
        View py = page(steps, 4);
        settle("the summary", () -> text(py, R.id.tvrPDApplicantName).equals("Meena Joshi"));
        assertEquals("Sunita Joshi", text(py, R.id.tvrPDMothersName));
        assertEquals("HDFC Bank", text(py, R.id.tvrBDTierIBankName));
        tap(py, R.id.btnAction);
        settle("the e-mail OTP", () -> py.findViewById(R.id.llOtpValidation).getVisibility() == View.VISIBLE && quiet());
        // The wrong OTP differs from the real one whatever the server issued.
        String wrong = server.lastOtp().equals("123456") ? "654321" : "123456";
        // Two wrong entries are answered with the attempts left, first 2, then 1.
        for (int left = 2; left > 0; left--) {
            enter(py, R.id.pvSMS, wrong);
            Dialog shown = ShadowDialog.getLatestDialog();
            tap(py, R.id.btnVerifyOTP);
            assertEquals("Invalid OTP.You are left with " + left + " more attempts.", TestSupport.awaitDialog(shown));
        }
        enter(py, R.id.pvSMS, wrong);
        tap(py, R.id.btnVerifyOTP);
        RadioGroup gateways = py.findViewById(R.id.radioGroup2);
        settle("the payment options", () -> py.findViewById(R.id.llPayment).getVisibility() == View.VISIBLE && gateways.getChildCount() == 2);
        // The second gateway is taken here; the receipt later shows UPI as payment mode.
        tap(gateways.getChildAt(1));
        tap(py, R.id.btnPayment);

        URLWebViewSubscriberRegistration web = next(steps, URLWebViewSubscriberRegistration.class);
        WebView view = web.findViewById(R.id.webView1);
        String result = link(load(shadowOf(view).getLastLoadedUrl()));
        load(result);
        shadowOf(view).getWebViewClient().onPageFinished(view, result);
        // After the result page, the screen shows an authentication panel that asks for an OTP
        // before the receipt.
        settle("the authentication", () -> web.rlAutherigation.getVisibility() == View.VISIBLE && quiet());
        type(web, R.id.tieOtp, server.lastOtp());
        click(web, R.id.btnVerifyOTP);
        settle("the receipt", () -> web.rlNPSAccountStatus.getVisibility() == View.VISIBLE);
        // The receipt's PRAN must be the one stored for acknowledgement number 1100000002, the
        // registration resumed here.
        assertEquals(registration("1100000002").get("PRAN").getAsString(), text(web.rlNPSAccountStatus, R.id.tvrPranNumber));
        assertEquals("1000.00", text(web.rlNPSAccountStatus, R.id.tvrTotalAmount));
        assertEquals("UPI", text(web.rlNPSAccountStatus, R.id.tvrPaymentMode));
        // The record is marked Y once the receipt's OTP has been verified.
        assertEquals("Y", registration("1100000002").get("AckOTPsAuthentication").getAsString());
        click(web, R.id.btnGotoApp);
        next(web, Login.class);
    }

    @Test
    public void aCorporateSubscriberGivesTheEmployerAndGetsThePranWithoutPayment() {
        SubscriberRegistration steps = start("Arjun Mehta", "9823098230", "arjun.mehta@example.com", R.id.rbCorporate);
        String ack = Constants.ack;
        // For a corporate subscriber the last step's label reads Summary instead of a payment.
        assertEquals("Summary", ((TextView) steps.findViewById(R.id.tvPayment)).getText().toString());
        RegistrationPersonalDetails personal = (RegistrationPersonalDetails) steps.adapter.getFragment(0);
        View p = page(steps, 0);
        settle("the lists", () -> !personal.residentStatusList.isEmpty());
        assertEquals(1, personal.residentStatusList.size()); // resident Indians only
        personalDetails(p, "Shri", "Male", 1990, 7, 10, "FGHPM3456N", "Vikram Mehta", "Unmarried");
        tap(p, R.id.btnAction);
        // After the first button the employer section appears and the step is sent with
        // btnActionTwo.
        settle("the employer's details", () -> personal.llEmployeeDetails.getVisibility() == View.VISIBLE && quiet());
        enter(p, R.id.tieEmpCorporateName, "Acme");
        // Typing the name starts a look-up that must yield one head office suggestion.
        settle("the corporates found", () -> personal.corporateHeadOfficeAdapter.getCount() == 1 && quiet());
        personal.tieEmpCorporateName.getOnItemClickListener().onItemClick(null, null, 0, 0); // a tap on the suggestion
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the picked name's own look-up starts
        settle("the branches", () -> personal.getCorporateBranchOfficeList.size() == 2 && quiet());
        tap(p, R.id.btnActionTwo);
        // btnActionTwo without a branch is refused with this message.
        assertEquals("Please Select Corporate Branch", TestSupport.dialogText());
        choose(p, R.id.tieCorporateBranchSelect, "Acme Industries Pune");
        // The date of retirement is filled in without typing once the branch is chosen; for the
        // birth date 10/07/1990 given above it must read 31/07/2050.
        settle("the date of retirement", () -> text(p, R.id.tieEmpDateOfRetirement).equals("31/07/2050"));
        enter(p, R.id.tieEmployeeId, "E7788");
        date(p, R.id.tieEmpDateOfJoining, 2016, 6, 1);
        tap(p, R.id.btnActionTwo);
        // Waiting for step 1 proves step 0 was accepted before the saved employer is read.
        part(steps, 1, 0);
        JsonObject employer = registration(ack).getAsJsonObject("Corporate");
        assertEquals("Acme Industries Ltd", employer.get("CorporateName").getAsString());
        assertEquals("CBO5011", employer.get("CorporateBranch").getAsString());
        // The joining date is stored as dd/MM/yyyy: 2016, 6, 1 gives 01/06/2016.
        assertEquals("01/06/2016", employer.get("Dateofjoining").getAsString());

        // a corporate registration complete up to the last step, resumed by PAN and date of birth
        click(steps, R.id.ivClose);
        // Closing the steps goes back to BasicDetails, from where pending registrations are
        // reached.
        BasicDetails basic = next(steps, BasicDetails.class);
        click(basic, R.id.tvGotoPendingRegistration);
        PendingRegistration pending = next(basic, PendingRegistration.class);
        click(pending, R.id.rbPanDob);
        type(pending, R.id.tiePDPanNumber, "CDEPD2345H");
        // The date field sits in the activity, so its content view is searched.
        date(pending.findViewById(android.R.id.content), R.id.tiePDDateOfBirthSelect, 1985, 6, 20);
        click(pending, R.id.btnValidationAction);
        settle("the e-mail OTP", () -> pending.ll_otp_verification_without_card.getVisibility() == View.VISIBLE && quiet());
        type(pending, R.id.pvSMS, server.lastOtp());
        click(pending, R.id.btnNewVerifyOTP);
        settle("the registrations found", () -> pending.rgAccounts.getChildCount() == 1);
        tap(pending.rgAccounts.getChildAt(0));
        click(pending, R.id.btnSelectAccount);
        SubscriberRegistration resumed = next(pending, SubscriberRegistration.class);
        View summary = page(resumed, 4);
        settle("the summary", () -> text(summary, R.id.tvrPDApplicantName).equals("Kiran Desai"));
        tap(summary, R.id.btnAction);
        settle("the SMS OTP", () -> summary.findViewById(R.id.llOtpValidation).getVisibility() == View.VISIBLE && quiet());
        enter(summary, R.id.pvSMS, server.lastOtp());
        tap(summary, R.id.btnVerifyOTP);
        // No payment follows for this registration: after the OTP a dialog shows the allotted
        // PRAN.
        settle("the PRAN", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvPranNumber) != null);
        // The dialog's root view is searched, as text takes a view and an id.
        String pran = text(ShadowDialog.getLatestDialog().findViewById(R.id.tvPranNumber).getRootView(), R.id.tvPranNumber);
        assertEquals(pran, registration("1100000001").get("PRAN").getAsString());
        // The subscriber created for this PRAN carries category CO.
        assertEquals("CO", server.subscriber(pran).get("UC_Category").getAsString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnAction));
        next(resumed, Login.class);
    }

    @Test
    public void basicDetailsChecksTheNameMobileEmailAcceptanceAndOtp() {
        BasicDetails basic = basicDetails();
        // Each refusal leaves its message on the field's TextInputLayout; refused returns it.
        assertEquals("Please enter Full name", refused(basic, "", "91", "9876501234", "asha@example.com", R.id.rbIndividual, R.id.tilFullName));
        // A two-letter name is refused as not valid.
        assertEquals("Please enter valid name", refused(basic, "As", "91", "9876501234", "asha@example.com", R.id.rbIndividual, R.id.tilFullName));
        // A one-digit country code is refused.
        assertEquals("Please enter Valid Country Code", refused(basic, "Asha Rao", "9", "9876501234", "asha@example.com", R.id.rbIndividual, R.id.tilCountryCode));
        // Nine digits are refused as a mobile number.
        assertEquals("Please enter Valid Mobile Number", refused(basic, "Asha Rao", "91", "987650123", "asha@example.com", R.id.rbIndividual, R.id.tilMobileNumber));
        // An address with no dot after the @ part is refused.
        assertEquals("Please enter Valid Email Id", refused(basic, "Asha Rao", "91", "9876501234", "asha@example", R.id.rbIndividual, R.id.tilEmailId));
        fill(basic, "Asha Rao", "91", "9876501234", "asha@example.com", R.id.rbIndividual);
        // fill always ticks the box, so it is unticked afterwards to reach the acceptance check.
        basic.cbAccept.setChecked(false);
        click(basic, R.id.btnAction);
        assertEquals(string(R.string.i_accept_the_error), TestSupport.dialogText());
        // Only the three preloaded pending registrations are stored, so the refusal saved nothing.
        assertEquals(3, server.area("registration").getAsJsonObject("Registrations").size()); // the three pending ones: nothing saved

        basic.cbAccept.setChecked(true);
        click(basic, R.id.btnAction);
        settle("the OTP entry", () -> basic.findViewById(R.id.ll_otp_verification_without_card).getVisibility() == View.VISIBLE && quiet());
        // Four digits fail the local 6-digit check before any request, so the message is read at
        // once.
        type(basic, R.id.pvSMS, "1234");
        click(basic, R.id.btnNewVerifyOTP);
        assertEquals("Please enter valid OTP", TestSupport.dialogText());
        Dialog shown = ShadowDialog.getLatestDialog();
        type(basic, R.id.pvSMS, server.lastOtp().equals("123456") ? "654321" : "123456");
        click(basic, R.id.btnNewVerifyOTP);
        assertEquals("Invalid OTP", TestSupport.awaitDialog(shown));
        // After the wrong OTP no next screen was started.
        assertEquals(null, shadowOf(basic).getNextStartedActivity());
    }

    @Test
    public void personalDetailsRequireEachFieldAndAPanWithoutAPran() {
        SubscriberRegistration steps = start("Farah Khan", "9833098330", "farah.khan@example.com", R.id.rbIndividual);
        RegistrationPersonalDetails personal = (RegistrationPersonalDetails) steps.adapter.getFragment(0);
        View p = page(steps, 0);
        settle("the lists", () -> !personal.residentStatusList.isEmpty());
        tap(p, R.id.btnAction);
        // On an empty form the first error is on resident status; each later tap shows the next
        // missing field.
        assertEquals("Please Select Resident", String.valueOf(personal.tilResidentStatus.getError()));
        choose(p, R.id.tieResidentStatusSelect, "Resident Indian (RI)");
        // This PAN is refused by the local format check while the one typed next passes it.
        enter(p, R.id.tiePan, "ABCDE1234F");
        tap(p, R.id.btnAction);
        assertEquals("Please enter valid PAN", String.valueOf(personal.tilPan.getError()));
        enter(p, R.id.tiePan, "ABCPK1234F");
        tap(p, R.id.btnAction);
        assertEquals("Please Select Gender", String.valueOf(personal.tilGender.getError()));
        // An empty father's name, with Married, gets past gender and stops at the father's name.
        personalDetails(p, "Smt", "Female", 1986, 1, 5, "ABCPK1234F", "", "Married");
        tap(p, R.id.btnAction);
        assertEquals("Please enter Father Name", String.valueOf(personal.tilFathersName.getError()));
        enter(p, R.id.tieFathersName, "Imran Khan");
        tap(p, R.id.btnAction);
        // Married requires a spouse name.
        assertEquals("Please Enter Spouse Name", String.valueOf(personal.tilSpouseName.getError()));
        enter(p, R.id.tieSpouseName, "Sameer Khan");
        // Choosing the Other occupation asks for the occupation to be written out.
        choose(p, R.id.tieOccupationDetailsSelect, "Other (please specify)");
        tap(p, R.id.btnAction);
        assertEquals("Please specify Other Occupation", String.valueOf(personal.tilOtherOccupation.getError()));
        enter(p, R.id.tieOtherOccupation, "Artist");
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(p, R.id.btnAction); // the PAN of a subscriber who has a PRAN
        assertEquals("A PRAN has already been allotted for this PAN", TestSupport.awaitDialog(shown));
        // The refused PAN leaves no Personal section in the record.
        assertTrue(!registration(Constants.ack).has("Personal"));
        enter(p, R.id.tiePan, "KLMPK9876T");
        tap(p, R.id.btnAction);
        // A PAN without a PRAN is accepted, and step 1 shows.
        part(steps, 1, 0);
        assertEquals("Artist", registration(Constants.ack).getAsJsonObject("Personal").get("OtherOccupation").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nomineeSharesMustAddUpToAHundredInEachTier() {
        PendingRegistration pending = pendingRegistration();
        // This pending registration is found by mobile and date of birth.
        click(pending, R.id.rbMobileDob);
        type(pending, R.id.tieMDCountryCode, "91");
        type(pending, R.id.tieMDMobileNumber, "9811122233");
        date(pending.findViewById(android.R.id.content), R.id.tieMDDateOfBirthSelect, 1992, 9, 3);
        click(pending, R.id.btnValidationAction);
        settle("the OTP entry", () -> pending.ll_otp_verification_without_card.getVisibility() == View.VISIBLE && quiet());
        type(pending, R.id.pvSMS, server.lastOtp());
        click(pending, R.id.btnNewVerifyOTP);
        settle("the registrations found", () -> pending.rgAccounts.getChildCount() == 1);
        tap(pending.rgAccounts.getChildAt(0));
        click(pending, R.id.btnSelectAccount);
        SubscriberRegistration steps = next(pending, SubscriberRegistration.class);
        InvestmentNomineeDetails nominee = (InvestmentNomineeDetails) part(steps, 2, 1);
        settle("the relationships", () -> !nominee.relationshipList.isEmpty() && quiet());
        View n = nominee.requireView();
        // This registration has a Tier II account, so the Tier II nominee card is shown.
        assertEquals(View.VISIBLE, nominee.cvTierII.getVisibility());

        tap(n, R.id.btnAction);
        assertEquals("Please add at least One Nominee detail in TierI", TestSupport.dialogText());
        addNominee(n, R.id.tvAddTierINominee, "Neha Verma", "", "Spouse", "60"); // the age may be left out
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) nominee.rcvTierINominee.getAdapter();
        rows.bindViewHolder(rows.createViewHolder(nominee.rcvTierINominee, rows.getItemViewType(0)), 0);
        tap(n, R.id.btnAction);
        // A single nominee at 60 does not make 100.
        assertEquals("Sum of all Tier I Nominees percentage share should be equal to 100", TestSupport.dialogText());
        // Adding 50 to 60 would make 110, so the dialog stays open with the over-100 error; 40 is
        // then typed and saved, making 100.
        View second = addNominee(n, R.id.tvAddTierINominee, "Anil Verma", "64", "Father", "50");
        assertEquals(string(R.string.share_percentage_not_morethan_hundred), String.valueOf(nominee.tilSharePercentage.getError()));
        enter(second, R.id.tieSharePercentage, "40");
        tap(second, R.id.btnAction);
        tap(n, R.id.btnAction);
        assertEquals("Please add at least One Nominee detail in TierII", TestSupport.dialogText());
        // A Tier II nominee at 90 fails the sum check.
        addNominee(n, R.id.tvAddTierIINominee, "Neha Verma", "31", "Spouse", "90");
        tap(n, R.id.btnAction);
        assertEquals("Sum of all Tier II Nominees percentage share should be equal to 100", TestSupport.dialogText());
        tap(n, R.id.cbSameAsTierI);
        tap(n, R.id.btnAction);
        part(steps, 2, 2);
        JsonObject saved = registration("1100000003").getAsJsonObject("Nominees");
        assertEquals(2, saved.getAsJsonArray("T1").size());
        assertEquals("40", saved.getAsJsonArray("T2").get(1).getAsJsonObject().get("Nompercentage").getAsString());
    }

    @Test
    public void signUpPagesAndTheFatcaScreenOpenWhenStarted() {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        // SignUp has ten tabs, each page holding web views.
        assertEquals(10, signUp.tabLayout.getTabCount());
        settle("the first page", () -> signUp.findViewById(R.id.wv1) != null);
        assertEquals("https://pension-registry.example/", shadowOf((WebView) signUp.findViewById(R.id.wv1)).getLastLoadedUrl());
        // Index 7 is the eighth tab, whose page holds both wv8 and wv9.
        signUp.tabLayout.getTabAt(7).select();
        settle("the contribution page", () -> signUp.findViewById(R.id.wv8) != null && signUp.findViewById(R.id.wv9) != null);
        assertEquals("https://pension-registry.example/contributiononline/contributiononline/", shadowOf((WebView) signUp.findViewById(R.id.wv8)).getLastLoadedUrl());
        assertEquals("https://pension-registry.example/transactionstatement/transactionstatement/", shadowOf((WebView) signUp.findViewById(R.id.wv9)).getLastLoadedUrl());
        signUp.tabLayout.getTabAt(9).select();
        settle("the grievance page", () -> signUp.findViewById(R.id.wv10) != null);
        assertEquals("https://pension-registry.example/registergrievanceenquiry/registergrievanceenquiry/", shadowOf((WebView) signUp.findViewById(R.id.wv10)).getLastLoadedUrl());

        // The FATCA screen is built on its own; its content must contain the full declaration
        // text.
        SubscriberRegistrationAddFatcaCsr fatca = Robolectric.buildActivity(SubscriberRegistrationAddFatcaCsr.class).setup().get();
        assertTrue(find(fatca.findViewById(android.R.id.content), string(R.string.fatca_declaration_content)));
    }

    // ---- helpers

    /** Fills the personal details: a resident Indian born in India, in Pune, with the father's name (if given) printed. */
    private static void personalDetails(View p, String title, String gender, int year, int month, int day, String pan, String father, String marital) {
        choose(p, R.id.tieResidentStatusSelect, "Resident Indian (RI)");
        choose(p, R.id.tieSalutationSelect, title);
        choose(p, R.id.tieGenderSelect, gender);
        date(p, R.id.tieDateOfBirthSelect, year, month, day);
        enter(p, R.id.tiePan, pan);
        // The father's name option is chosen before the name is typed; an empty name leaves the
        // field empty.
        tap(p, R.id.rbFathersName);
        enter(p, R.id.tieFathersName, father);
        enter(p, R.id.tiePlaceOfBirth, "Pune");
        choose(p, R.id.tieMaritalStatus, marital);
        choose(p, R.id.tieOccupationDetailsSelect, "Private Sector");
    }

    /** Submits BasicDetails with these details; the error shown under the field. */
    private static String refused(BasicDetails basic, String name, String code, String mobile, String email, int type, int field) {
        // fill ticks the acceptance box; String.valueOf turns a missing error into "null".
        fill(basic, name, code, mobile, email, type);
        click(basic, R.id.btnAction);
        return String.valueOf(((TextInputLayout) basic.findViewById(field)).getError());
    }

    /** Landing pop-up, BasicDetails and its link to pending registrations. */
    private PendingRegistration pendingRegistration() {
        BasicDetails basic = basicDetails();
        click(basic, R.id.tvGotoPendingRegistration);
        return next(basic, PendingRegistration.class);
    }

    /** Landing pop-up, BasicDetails with these details and the SMS OTP: the registration's steps. */
    private SubscriberRegistration start(String name, String mobile, String email, int type) {
        BasicDetails basic = basicDetails();
        fill(basic, name, "91", mobile, email, type);
        click(basic, R.id.btnAction);
        // Only the OTP panel is awaited; the OTP has been issued by then.
        settle("the OTP entry", () -> basic.findViewById(R.id.ll_otp_verification_without_card).getVisibility() == View.VISIBLE);
        type(basic, R.id.pvSMS, server.lastOtp());
        click(basic, R.id.btnNewVerifyOTP);
        return next(basic, SubscriberRegistration.class);
    }

    /** A page of a step's own pager, once it shows (and its step). */
    private static Fragment part(SubscriberRegistration steps, int step, int index) {
        page(steps, step);
        Fragment host = steps.adapter.getFragment(step);
        // Only steps 1 and 2 have inner pagers, and any step other than 1 is treated as
        // RegistrationInvestmentDetails.
        Fragment fragment = (step == 1 ? ((RegistrationKYCDetailsAndFatca) host).adapter.listFrament
                : ((RegistrationInvestmentDetails) host).adapter.listFrament).get(index);
        // The message names the page the inner pager shows at that moment, so a timeout tells
        // where the flow stopped.
        settle("page " + index + " of step " + step + " (" + ((ViewPager2) host.requireView().findViewById(R.id.viewPager)).getCurrentItem() + " showing)", () -> fragment.getView() != null && fragment.isResumed()
                && ((ViewPager2) host.requireView().findViewById(R.id.viewPager)).getCurrentItem() == index);
        return fragment;
    }

    /** True when no progress dialog is showing (the screen's requests have been answered). */
    private static boolean quiet() {
        // Only a ProgressDialog that is still showing counts; alerts do not stop the wait.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
        return true;
    }

    private static void tap(View view) {
        // Idling runs the work posted by the click before the next step.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    /**
     * Text watchers run inside setText, but work they post waits for the next tap or settle.
     */
    private static void enter(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Opens the field's list and picks the entry. */
    private static void choose(View root, int field, String text) {
        // The tap opens the field's list dialog, which pick then searches.
        tap(root, field);
        pick(text);
    }

    /** Picks the date in the field's date picker. */
    private static void date(View root, int field, int year, int month, int day) {
        tap(root, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is lowered by one for the 0-based picker: 3 becomes 2, i.e. March.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a nominee in the nominee dialog: name, age, relationship, share; returns the dialog's view. */
    private static View addNominee(View step, int add, String name, String age, String relation, String share) {
        tap(step, add);
        // The dialog's views are searched from the root of the view holding tieName.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tieName).getRootView();
        enter(dialog, R.id.tieName, name);
        enter(dialog, R.id.tieAge, age);
        choose(dialog, R.id.tieRelationSelect, relation);
        enter(dialog, R.id.tieSharePercentage, share);
        // The dialog's btnAction saves the nominee; when it is refused the dialog stays, and the
        // returned view lets the caller fix a field and tap again.
        tap(dialog, R.id.btnAction);
        return dialog;
    }

    /** Hands the step a picked image, as the image picker does. */
    private static void upload(Activity screen, View step, int button, String name) {
        tap(step, button);
        // The intent started for a result is kept to answer it; Robolectric also records it as a
        // started activity, so that entry is drained next.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity(); // the same start
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 20 PNG is written to the cache dir and handed back as the picked file's URI.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // RESULT_OK with the file URI reaches the screen as the picker's answer.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject registration(String ack) {
        // Records are keyed by acknowledgement number under Registrations; an unknown number gives
        // null.
        return server.area("registration").getAsJsonObject("Registrations").getAsJsonObject(ack);
    }

    /** The landing screen with the registration pop-up; its image opens BasicDetails. */
    private BasicDetails basicDetails() {
        // The server's Landing pop-up is switched on before the landing screen starts, so that it
        // shows the registration image.
        JsonObject popup = server.data().getAsJsonObject("popups").getAsJsonObject("Landing");
        popup.addProperty("Popupshow", "Y");
        popup.addProperty("ImageName", "join.png");
        popup.addProperty("Url", "https://portal.example/registration/subscriberregistration");
        NewUiLanding landing = TestSupport.landing();
        // Waits for the pop-up itself, which comes after the landing screen has loaded.
        waitFor("the pop-up", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ivGotoRegistration).performClick();
        return next(landing, BasicDetails.class);
    }

    private static void fill(BasicDetails basic, String name, String code, String mobile, String email, int type) {
        type(basic, R.id.tieFullName, name);
        type(basic, R.id.tieCountryCode, code);
        type(basic, R.id.tieMobileNumber, mobile);
        type(basic, R.id.tieEmailId, email);
        // A type of 0 skips the applicant-type click; every caller here passes one.
        if (type != 0) click(basic, type);
        basic.cbAccept.setChecked(true);
    }

    /** The view of a step of the registration (0 to 4), once shown. */
    private static View page(SubscriberRegistration steps, int step) {
        // Both a view and the resumed state are needed before a step's fields are used.
        settle("step " + step, () -> steps.adapter.getFragment(step).getView() != null && steps.adapter.getFragment(step).isResumed());
        return steps.adapter.getFragment(step).requireView();
    }

    /** Runs the main thread, moving its clock on (timers, smooth scrolls), until the condition holds. */
    private static void settle(String what, BooleanSupplier condition) {
        // The limit is 20 seconds of real time, while each round moves the main looper's clock 50
        // ms and runs what falls due.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            // The timeout names the wait and the text of the latest dialog, to show what the
            // screen was saying.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + " (last dialog: " + lastAlert() + ")");
            try {
                // Sleeping 10 ms of real time lets other threads, such as server replies, post
                // their results before the next round.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.tv1);
        // With no dialog this gives "null"; a dialog without tv1 gives its own string.
        return message == null ? String.valueOf(dialog) : message.getText().toString();
    }

    /** Lays the list out and clicks the row (or its view of this id) that shows the text. */
    private static void row(View list, String text, int id) {
        RecyclerView rv = (RecyclerView) list;
        // Full width and unlimited height make the list lay out every row as a child, not only
        // those that would fit on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++)
            if (find(rv.getChildAt(i), text)) {
                (id == View.NO_ID ? rv.getChildAt(i) : rv.getChildAt(i).findViewById(id)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // No laid-out row held the text, so the test fails with it.
        throw new AssertionError("no row " + text);
    }

    private static boolean find(View view, String text) {
        // Depth-first search for a TextView whose whole text equals the given one.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (find(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Picks the row of the latest list dialog that shows the text. */
    private static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still show, so a list dialog already closed is never used.
        assertTrue(dialog.isShowing());
        row(dialog.findViewById(R.id.rcv_alert), text, View.NO_ID);
    }
}
