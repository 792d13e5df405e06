package com.fendabex;

import static com.fendabex.ServiceScreens.drawer;
import static com.fendabex.ServiceScreens.okDialog;
import static com.fendabex.ServiceScreens.pick;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.service_request.UpdateNomineeDetailsService;
import com.fendabex.standin.StandInServer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Nominees: UpdateNomineeDetailsService (the drawer's service row 3: OTP, add, edit, delete,
 * declarations, eSign), the older UpdateNomineeDetails with CreateOrUpdateNominee (which nothing in
 * the app starts), AddNominee as the Tier II activation's nominee page opens it; and their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NomineeTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    private JsonArray saved(String pran, String tier) {
        return server.area("service").getAsJsonObject("subscribers").getAsJsonObject(pran).getAsJsonObject("Nominees").getAsJsonArray(tier);
    }

    /** The row at this position of a list, laid out. */
    private static View row(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1000, 8000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Sets and confirms the date of the date picker that the latest tap opened. */
    private static void chooseDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UpdateNomineeDetailsService openAndVerify(NewDashboard home, StandInServer server, int nominees) {
        drawer(home, 2, 3);
        UpdateNomineeDetailsService screen = next(home, UpdateNomineeDetailsService.class);
        waitFor("the nominees", () -> count(screen, R.id.rcvTierINominees) == nominees);
        click(screen, R.id.btnGenerateOtp);
        waitFor("the OTP step", () -> screen.findViewById(R.id.ll_otp_verification).getVisibility() == View.VISIBLE);
        ((CheckBox) screen.findViewById(R.id.cbTierI)).setChecked(true);
        type(screen, R.id.pvSMS, server.lastOtp());
        click(screen, R.id.btnVerifyOTP);
        waitFor("the nominee forms", () -> screen.findViewById(R.id.llFinalSubmit).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The add / edit dialog's fields (the latest dialog). */
    private static TextView field(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void nomineesEditedDeletedAndAddedThenSigned() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        UpdateNomineeDetailsService screen = openAndVerify(home, server, 2);
        row(screen, R.id.rcvTierINominees, 1).findViewById(R.id.ivDelete).performClick();
        okDialog();
        row(screen, R.id.rcvTierINominees, 0).findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Sunita Kumar", field(R.id.tieName).getText().toString());
        field(R.id.tieSharePercentage).setText("50");
        edit.findViewById(R.id.btnAction).performClick();

        click(screen, R.id.flAddTierINominee);
        Dialog add = ShadowDialog.getLatestDialog();
        field(R.id.tieName).setText("Kavya Kumar");
        field(R.id.tieDOB).performClick();
        chooseDate(2016, 4, 10);
        assertEquals("10/05/2016", ((TextView) add.findViewById(R.id.tieDOB)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tilGuardianName).getVisibility());
        add.findViewById(R.id.tieRelationSelect).performClick();
        pick("Daughter");
        ((TextView) add.findViewById(R.id.tieSharePercentage)).setText("50");
        ((TextView) add.findViewById(R.id.tieGuardianName)).setText("Sunita Kumar");
        add.findViewById(R.id.btnAction).performClick();
        assertEquals(2, count(screen, R.id.rcvTierINominees));

        click(screen, R.id.btnFinalSubmit);
        ((CheckBox) screen.findViewById(R.id.cbDeclarationOne)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cbDeclarationTwo)).setChecked(true);
        click(screen, R.id.btnEsign);
        Intent[] esign = new Intent[1];
        waitFor("the eSign page", () -> (esign[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ApiURLs.CB_ESIGN + "PRAN=110011001100&DOB=15/08/1975&RequestType=AccountDetails&AckNumber=NOM100001"
                + "&Email=ravi.kumar%40mail.example&FileName=110011001100_Nominee.pdf", esign[0].getStringExtra("url"));
        JsonArray tierI = saved("110011001100", "T1");
        assertEquals(2, tierI.size());
        assertEquals("Sunita Kumar|1|50", nominee(tierI.get(0).getAsJsonObject()));
        assertEquals("Kavya Kumar|2|50", nominee(tierI.get(1).getAsJsonObject()));
        assertEquals("2", tierI.get(1).getAsJsonObject().get("IsMajor").getAsString());
        assertEquals("Sunita Kumar", tierI.get(1).getAsJsonObject().get("GuardianFirstName").getAsString());

        drawer(home, 2, 3);
        UpdateNomineeDetailsService again = next(home, UpdateNomineeDetailsService.class);
        waitFor("the saved nominees", () -> count(again, R.id.rcvTierINominees) == 2);
        assertEquals("Daughter", ((TextView) row(again, R.id.rcvTierINominees, 1).findViewById(R.id.tvRelationShip)).getText().toString());
    }

    private static String nominee(JsonObject n) {
        return n.get("FirstName").getAsString() + "|" + n.get("RelationType").getAsString() + "|" + n.get("Nompercentage").getAsString();
    }

    @Test
    public void otpSharesGuardianDeclarationsAndATotalBelowHundredAreRefused() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        drawer(home, 2, 3);
        UpdateNomineeDetailsService screen = next(home, UpdateNomineeDetailsService.class);
        waitFor("the nominees", () -> count(screen, R.id.rcvTierINominees) == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llTierII).getVisibility());
        click(screen, R.id.btnGenerateOtp);
        waitFor("the OTP step", () -> screen.findViewById(R.id.ll_otp_verification).getVisibility() == View.VISIBLE);
        type(screen, R.id.pvSMS, "1234");
        click(screen, R.id.btnVerifyOTP);
        assertEquals("Please enter valid OTP", TestSupport.dialogText());
        type(screen, R.id.pvSMS, server.lastOtp());
        click(screen, R.id.btnVerifyOTP);
        assertEquals(string(R.string.please_select_account_type_to_update_nominee), TestSupport.dialogText());
        ((CheckBox) screen.findViewById(R.id.cbTierI)).setChecked(true);
        click(screen, R.id.btnVerifyOTP);
        waitFor("the nominee forms", () -> screen.findViewById(R.id.llFinalSubmit).getVisibility() == View.VISIBLE);

        click(screen, R.id.flAddTierINominee);
        assertEquals(string(R.string.max_share_percentage_message), TestSupport.dialogText());
        row(screen, R.id.rcvTierINominees, 0).findViewById(R.id.ivEdit).performClick();
        field(R.id.tieSharePercentage).setText("70");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        click(screen, R.id.flAddTierINominee);
        Dialog add = ShadowDialog.getLatestDialog();
        field(R.id.tieName).setText("Rohan Sharma");
        field(R.id.tieDOB).performClick();
        chooseDate(2019, 0, 20);
        add.findViewById(R.id.tieRelationSelect).performClick();
        pick("Son");
        ((TextView) add.findViewById(R.id.tieSharePercentage)).setText("40");
        add.findViewById(R.id.btnAction).performClick();
        assertEquals(string(R.string.share_percentage_not_morethan_hundred), ((TextInputLayout) add.findViewById(R.id.tilSharePercentage)).getError().toString());
        ((TextView) add.findViewById(R.id.tieSharePercentage)).setText("20");
        add.findViewById(R.id.btnAction).performClick();
        assertEquals(string(R.string.please_enter_guardian_name), ((TextInputLayout) add.findViewById(R.id.tilGuardianName)).getError().toString());
        ((TextView) add.findViewById(R.id.tieGuardianName)).setText("Anita Sharma");
        add.findViewById(R.id.btnAction).performClick();
        assertEquals(2, count(screen, R.id.rcvTierINominees));

        click(screen, R.id.btnFinalSubmit);
        click(screen, R.id.btnEsign);
        assertEquals(string(R.string.please_check_all_the_declarations), TestSupport.dialogText());
        ((CheckBox) screen.findViewById(R.id.cbDeclarationOne)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cbDeclarationTwo)).setChecked(true);
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.btnEsign);
        assertEquals("The shares of the Tier I nominees must add up to 100%", awaitDialog(shown));
        assertEquals("100", saved("220022002200", "T1").get(0).getAsJsonObject().get("Nompercentage").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void olderScreenAddsANomineeThroughCreateOrUpdateNominee() {
        TestSupport.logIn("110011001100", "Pension@123");
        UpdateNomineeDetails screen = Robolectric.buildActivity(UpdateNomineeDetails.class).setup().get();
        waitFor("the nominees", () -> count(screen, R.id.rcvNominees1) == 2);
        click(screen, R.id.tvGenerateOTP);
        waitFor("the OTP step", () -> screen.findViewById(R.id.tvContinue).getVisibility() == View.VISIBLE);
        ((CheckBox) screen.findViewById(R.id.cbTierI)).setChecked(true);
        type(screen, R.id.etOTP, server.lastOtp());
        click(screen, R.id.tvContinue);
        waitFor("the edit mode", () -> screen.findViewById(R.id.tvAddTierI).getVisibility() == View.VISIBLE);
        row(screen, R.id.rcvNominees1, 0).findViewById(R.id.ivEdit).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(100, Constants.SHARE_COUNT);
        row(screen, R.id.rcvNominees1, 1).findViewById(R.id.ivDelete).performClick();
        okDialog();
        click(screen, R.id.btnAction);
        assertEquals("Please add Nominee / Share Percentage value must be 100", TestSupport.dialogText());

        click(screen, R.id.tvAddTierI);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        CreateOrUpdateNominee form = Robolectric.buildActivity(CreateOrUpdateNominee.class, started.intent).setup().get();
        waitFor("the relationships", () -> !form.relationshipList.isEmpty() && !form.PinCode.isEmpty());
        type(form, R.id.etFirstName, "Kavya");
        type(form, R.id.etLastName, "Kumar");
        click(form, R.id.tvMySpinnerDialogMajorOrMiner);
        pick("Minor");
        click(form, R.id.tvSelectorDateOfBirth);
        chooseDate(2016, 4, 10);
        click(form, R.id.tvMySpinnerDialogRelationShip);
        pick("Daughter");
        type(form, R.id.etPercentageShare, "50");
        type(form, R.id.etGuardianFirstName, "Sunita");
        ((CheckBox) form.findViewById(R.id.cbAddressType)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rbSameAsCorreponance)).setChecked(true);
        type(form, R.id.etFlatRoomDoorBlockNo, "Flat 12");
        click(form, R.id.btnSave);
        assertEquals("Share percentage should not exceed 100", TestSupport.dialogText());
        type(form, R.id.etPercentageShare, "40");
        click(form, R.id.btnSave);
        assertEquals("411005", ((HashMap<String, String>) shadowOf(form).getResultIntent().getSerializableExtra("nomineeSet")).get("PinCode"));
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(2, count(screen, R.id.rcvNominees1));
        assertEquals(100, Constants.SHARE_COUNT);

        click(screen, R.id.btnAction);
        waitFor("the saved nominees", () -> saved("110011001100", "T1").size() == 2
                && saved("110011001100", "T1").get(1).getAsJsonObject().get("FirstName").getAsString().equals("Kavya"));
        JsonObject kavya = saved("110011001100", "T1").get(1).getAsJsonObject();
        assertEquals("2|40|Sunita|27", kavya.get("RelationType").getAsString() + "|" + kavya.get("Nompercentage").getAsString()
                + "|" + kavya.get("GuardianFirstName").getAsString() + "|" + kavya.get("State").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addNomineeOffersTheRemainingShareToTheThirdNominee() {
        TestSupport.logIn("220022002200", "Retire#2040");
        Constants.SHARE_COUNT = 70;
        AddNominee form = Robolectric.buildActivity(AddNominee.class, new Intent(RuntimeEnvironment.getApplication(), AddNominee.class)
                .putExtra("action_type", "create").putExtra("send_pran", "220022002200").putExtra("nominee_ist_size", 2)).setup().get();
        waitFor("the lists", () -> !form.relationshipList.isEmpty() && !form.statesList.isEmpty() && !form.PRPinCode.isEmpty());
        type(form, R.id.etFirstName, "Meera");
        click(form, R.id.btnSave);
        assertEquals("Please Select Major / Minor", TestSupport.dialogText());
        click(form, R.id.tvMySpinnerDialogMajorOrMiner);
        pick("Major");
        click(form, R.id.tvSelectorDateOfBirth);
        chooseDate(1984, 6, 1);
        click(form, R.id.tvMySpinnerDialogRelationShip);
        pick("Sister");
        type(form, R.id.etPercentageShare, "20");
        type(form, R.id.etFlatRoomDoorBlockNo, "C-17");
        ((CheckBox) form.findViewById(R.id.cbAddressType)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rbSameAsPermanent)).setChecked(true);
        click(form, R.id.btnSave);
        assertEquals("You can give share percentage 30", TestSupport.dialogText());
        type(form, R.id.etPercentageShare, "30");
        click(form, R.id.btnSave);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent saved = sent.get(sent.size() - 1);
        assertEquals("t_two_nominee_fragment", saved.getAction());
        assertEquals("btn_save", saved.getStringExtra("data"));
        HashMap<String, String> nominee = (HashMap<String, String>) saved.getSerializableExtra("nomineeSet");
        assertEquals("Meera|Sister|7|Delhi|110024|30", nominee.get("send_first_name") + "|" + nominee.get("send_relationship_name") + "|"
                + nominee.get("send_relationship_id") + "|" + nominee.get("send_state_ut_name") + "|" + nominee.get("send_pincode") + "|"
                + nominee.get("send_percentage_share"));
    }
}
