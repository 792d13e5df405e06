/*
 * Runs a three-panel partial-withdrawal screen: a form, a read-only summary and an OTP/e-sign
 * panel, switched by toggling the visibility of ll_withdrawal_form, the summary container and the
 * OTP container. onCreate starts the subscriber-details request and three picker-list requests.
 * sendData records the chosen type, purpose and purpose detail, and the amount and percentage
 * input dialogs call the server to fill in the other of the two values. From the summary, a
 * confirmation dialog leads to the save request; its parsed reply is kept in responceObject and
 * later supplies the SubscriberDetails sent with the PDF request. An authorised save leads to OTP
 * generation, after which the OTP panel either verifies the typed codes or opens the e-sign web
 * page and closes the activity. Every network call uses Retrofit's enqueue with a bearer token, a
 * progress dialog and an ErrorCode check on the parsed JSON body.
 */
package com.fendabex.exit_and_withdrawal;

import static android.widget.Toast.LENGTH_SHORT;
import static com.fendabex.reuse.Constants.Login_Constants_Email;
import static com.fendabex.reuse.Constants.Login_Constants_MobileNo;
import static com.fendabex.reuse.Constants.Login_Constants_access_token;
import static com.fendabex.reuse.Constants.Login_Constants_userID;
import static com.fendabex.reuse.Constants.Login_Constants_userName;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.URLWebViewWithoutTabNav;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;
import com.fendabex.utility.pinview.PinView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so IdNameSelectedAdapter can hand picks back through sendData. It
 * supplies its layout by overriding getLayoutResource rather than calling setContentView itself.
 */
public class InitiatePartialWithdrawal extends BaseActivity implements ItemSelected {

    /**
     * Subscriber, bank and POP values copied from the conditionalWithdrawal reply, then shown by
     * loadUI and sent by callSaveConditionalWithdrawalAPI; they stay null until that reply parses.
     * Several places write enteredAmount and enteredPercentage: the input dialogs, the two
     * calculation replies and validateData, which copies them from the form fields.
     */
    public String enteredAmount, enteredPercentage, PreviousPartialwithdrawalAmount, BankAccountNUmber, IFSCcode, MICRcode, BankName
            , BankBranchName, BankAdress, PanNumber, TotalCorpus, POPRegno, POPName, POPSPRegno, POPSPName, PennyDropFlag, MailId, MobileNumber, SubscriberName;
    /**
     * Both point to this activity. itemSelected is passed to the picker adapter as the callback
     * that reaches sendData. ctx is the Context used in dialogs, alerts and the anonymous Retrofit
     * callbacks.
     */
    public InitiatePartialWithdrawal itemSelected;
    public CheckBox cbDeclaration;
    public AppCompatCheckBox cbIPFormIDeclaration;
    public LinearLayout llIPFormINote, llPurposeDetails;

    public TextViewRegular tvrSPran, tvrName, tvrEmail, tvrMobileNumber, tvrBankAccountNumber, tvrBankIfsc, tvrBankMicrCode, tvrBankName,
            tvrBankBranchName, tvrBankAddress, tvrPan, tvrTotalSubscriberContribution, tvrTypeOfWithdrawal, tvrPartialWithdrawalAmount, tvrPercentageOfPartialWithdrawal, tvrPreviousPartialAmount,
            tvrApproxParitialWithdrawalAmount, tvrPurposeOfWithdrawal, tvrPurposeDetails;
    public InitiatePartialWithdrawal ctx;
    public TextViewRegular tvrIPFormIPran, tvrIPFormIName, tvrIPFormITotalSubscriberConstribution, tvrIPFormIPreviousPartialAmount, tvrIPFormIApproxPartialAmount;
    public ImageView ivIPFormINote;
    public TextViewRegular tvSMSResendOtp, tvEmailResendOtp;
    public PinView pvSMS, pvEmail;
    public Button btnIPFromOneSubmit, btnBack, btnIPSummaryGenerateOTP, btnOTPSubmit, btneSignThroughAadhaar;
    public TextInputLayout tilIPFormIPartialWithdrawalAmount,
            tilIPFormIPercentagePartialWithdrawal, tilIPFormIPurposeDetails;
    public TextInputEditText tieIPartialWithdrawalType, tieIPFormIPurposeOfPartialWithdrawal, tieIPFormIPercentagePartialWithdrawal,
            tieIPFormIPurposeDetails, tieIPFormIPartialWithdrawalAmount;
    public View vPurposeDetails;
    public View ll_exit_withdrawal_initiate_partial_summary_details,
            ll_exit_withdrawal_initiate_parital_otp_autherization, ll_withdrawal_form;
    /**
     * Holds the most recently built picker or amount/percentage dialog. Each builder overwrites
     * it, so the close handlers, the confirm handlers and sendData all act on whichever of those
     * dialogs was created last.
     */
    public AlertDialog alertDialog;
    private DrawerLayout drawer = null;
    /**
     * Selection state written by sendData. The ids go into the save request and the names into the
     * summary. The purpose name also decides whether the purpose-detail row is shown and required.
     */
    private String send_purpose_of_withdrawal_id,
            send_purpose_of_withdrawal_name, send_sub_purpose_of_withdrawal_id,
            send_sub_purpose_of_withdrawal_name, send_type_of_withdrawal_name,
            send_type_of_withdrawal_id;
    /**
     * Request bodies, each rebuilt from a new JsonObject at the start of its method.
     * generateOtpObject is shared by callOTPAPI and verifyOTP, so the later call replaces the
     * earlier body.
     */
    private JsonObject generateOtpObject, SubscriberDetails, saveRequestObject, approxAmountReqObject, partialwithdrawalAmountReqObject,
            conditionalWithdrawalReqObject;
    /**
     * Amount returned for a percentage by getApproxAmount; set to an empty string whenever a
     * calculation reply has a non-zero ErrorCode.
     */
    private String ApproxWithdrawalAmount;
    /**
     * First element of the save reply's SubscriberDetails array. It keeps its value between calls
     * to generatePartialWithdrawalPDF, so a later reply without that array reuses the element
     * already stored.
     */
    private JSONObject responceParseObject;

    /**
     * Picker entries of IdNameSelectedModel, filled by the three retrieve methods and handed to
     * createAlertDialogForSpinnerItem. The fields are final, so a refresh clears and refills the
     * same list objects.
     */
    public final ArrayList purposeOfWithdrawlList = new ArrayList();
    public final ArrayList subPurposeOfWithdrawlList = new ArrayList();
    public final ArrayList typeOfWithdrawlList = new ArrayList();
    /**
     * Parsed body of the last save reply, stored whatever its ErrorCode. It is null until
     * callSaveConditionalWithdrawalAPI gets a reply, and onCallOtpAlertProceed does not open the
     * OTP panel while it is null.
     */
    public JSONObject responceObject = null;
    /**
     * Set to true by a countdown's onFinish and back to false by startTimerSMS or startTimerEmail.
     * The resend handlers do nothing while their flag is false.
     */
    public boolean regenFlagSMS = false, regenFlagEmail = false;
    /**
     * Running resend countdowns, kept so a restart can cancel the previous timer and onDestroy can
     * stop both.
     */
    public CountDownTimer CountSMS = null, CountEmail = null;
    /**
     * Digits read from the two pin views when Submit is pressed, then sent by verifyOTP.
     */
    public String mobileOtp = "", emailOtp = "";

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_initiate_partial_withdrawal_new_ui; // Return the layout resource ID for the activity
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        itemSelected = this;

        // FLAG_SECURE keeps the window's contents out of screenshots and out of displays that are
        // not secure, because this screen shows bank, PAN and OTP data.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolTitle = findViewById(R.id.tool_title);
        // This title is overwritten a few lines below with the initiate_partial_withdrawal string,
        // so only that second text remains visible.
        tvToolTitle.setText(getResources().getString(R.string.premature));
        drawer = findViewById(R.id.drawer_layout);

        setSupportActionBar(toolbar);
        // The toggle links the toolbar's navigation button to the drawer, and syncState matches
        // the indicator to the drawer's current state. The home-as-up indicator is then replaced
        // with the hamburger drawable.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(ctx.getResources().getColor(R.color.colorPrimary)));

        tvToolTitle.setText(ctx.getResources().getString(R.string.initiate_partial_withdrawal));

        // Each view is looked up inside its own panel container, so an id only needs to be unique
        // within that panel's subtree.
        ll_withdrawal_form = findViewById(R.id.ll_withdrawal_form);
        ivIPFormINote = ll_withdrawal_form.findViewById(R.id.ivIPFormINote);
        llIPFormINote = ll_withdrawal_form.findViewById(R.id.llIPFormINote);
        tvrIPFormIPran = ll_withdrawal_form.findViewById(R.id.tvrIPFormIPran);
        tvrIPFormIName = ll_withdrawal_form.findViewById(R.id.tvrIPFormIName);
        tvrIPFormITotalSubscriberConstribution = ll_withdrawal_form.findViewById(R.id.tvrIPFormITotalSubscriberConstribution);
        tvrIPFormIPreviousPartialAmount = ll_withdrawal_form.findViewById(R.id.tvrIPFormIPreviousPartialAmount);
        tvrIPFormIApproxPartialAmount = ll_withdrawal_form.findViewById(R.id.tvrIPFormIApproxPartialAmount);
        TextInputLayout tilIPartialWithdrawalType = ll_withdrawal_form.findViewById(R.id.tilIPartialWithdrawalType);
        tilIPFormIPartialWithdrawalAmount = ll_withdrawal_form.findViewById(R.id.tilIPFormIPartialWithdrawalAmount);
        tilIPFormIPercentagePartialWithdrawal = ll_withdrawal_form.findViewById(R.id.tilIPFormIPercentagePartialWithdrawal);
        TextInputLayout tilIPFormIPurposeOfPartialWithdrawal = ll_withdrawal_form.findViewById(R.id.tilIPFormIPurposeOfPartialWithdrawal);
        tilIPFormIPurposeDetails = ll_withdrawal_form.findViewById(R.id.tilIPFormIPurposeDetails);
        tieIPartialWithdrawalType = ll_withdrawal_form.findViewById(R.id.tieIPartialWithdrawalType);
        tieIPFormIPartialWithdrawalAmount = ll_withdrawal_form.findViewById(R.id.tieIPFormIPartialWithdrawalAmount);
        tieIPFormIPercentagePartialWithdrawal = ll_withdrawal_form.findViewById(R.id.tieIPFormIPercentagePartialWithdrawal);
        tieIPFormIPurposeOfPartialWithdrawal = ll_withdrawal_form.findViewById(R.id.tieIPFormIPurposeOfPartialWithdrawal);
        tieIPFormIPurposeDetails = ll_withdrawal_form.findViewById(R.id.tieIPFormIPurposeDetails);
        cbIPFormIDeclaration = ll_withdrawal_form.findViewById(R.id.cbIPFormIDeclaration);
        btnIPFromOneSubmit = ll_withdrawal_form.findViewById(R.id.btnIPFromOneSubmit);


        ll_exit_withdrawal_initiate_partial_summary_details = findViewById(R.id.ll_exit_withdrawal_initiate_partial_summary_details);
        tvrSPran = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrSPran);
        tvrName = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrName);
        tvrEmail = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrEmail);
        tvrMobileNumber = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrMobileNumber);
        tvrBankAccountNumber = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrBankAccountNumber);
        tvrBankIfsc = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrBankIfsc);
        tvrBankName = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrBankName);
        tvrBankBranchName = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrBankBranchName);
        tvrBankMicrCode = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrBankMicrCode);
        tvrBankAddress = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrBankAddress);
        tvrPan = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrPan);
        tvrTotalSubscriberContribution = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrTotalSubscriberContribution);
        tvrTypeOfWithdrawal = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrTypeOfWithdrawal);
        tvrPartialWithdrawalAmount = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrPartialWithdrawalAmount);
        tvrPercentageOfPartialWithdrawal = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrPercentageOfPartialWithdrawal);
        tvrPreviousPartialAmount = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrPreviousPartialAmount);
        tvrApproxParitialWithdrawalAmount = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrApproxParitialWithdrawalAmount);
        tvrPurposeOfWithdrawal = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrPurposeOfWithdrawal);
        tvrPurposeDetails = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.tvrPurposeDetails);
        llPurposeDetails = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.llPurposeDetails);
        vPurposeDetails = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.vPurposeDetails);
        btnBack = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.btnBack);
        btnIPSummaryGenerateOTP = ll_exit_withdrawal_initiate_partial_summary_details.findViewById(R.id.btnIPSummaryGenerateOTP);

        ll_exit_withdrawal_initiate_parital_otp_autherization = findViewById(R.id.ll_exit_withdrawal_initiate_parital_otp_autherization);
        pvSMS = ll_exit_withdrawal_initiate_parital_otp_autherization.findViewById(R.id.pvSMS);
        pvEmail = ll_exit_withdrawal_initiate_parital_otp_autherization.findViewById(R.id.pvEmail);
        tvSMSResendOtp = ll_exit_withdrawal_initiate_parital_otp_autherization.findViewById(R.id.tvSMSResendOtp);
        tvEmailResendOtp = ll_exit_withdrawal_initiate_parital_otp_autherization.findViewById(R.id.tvEmailResendOtp);
        btnOTPSubmit = ll_exit_withdrawal_initiate_parital_otp_autherization.findViewById(R.id.btnOTPSubmit);
        btneSignThroughAadhaar = ll_exit_withdrawal_initiate_parital_otp_autherization.findViewById(R.id.btneSignThroughAadhaar);
        cbDeclaration = ll_exit_withdrawal_initiate_parital_otp_autherization.findViewById(R.id.cbDeclaration);
        // OTP panel actions. Submit and e-sign both request the PDF first; that request's success
        // then leads to OTP verification or to the e-sign page.
        btnOTPSubmit.setOnClickListener(v -> onSubmitOtpClicked(v));
        btneSignThroughAadhaar.setOnClickListener(v -> onEsignClicked(v));

        tvSMSResendOtp.setOnClickListener(v -> onResendSmsClicked(v));
        tvEmailResendOtp.setOnClickListener(v -> onResendEmailClicked(v));

        // Summary panel actions: Back returns to the form, and Generate OTP opens the confirmation
        // dialog that leads to the save request.
        btnBack.setOnClickListener(v -> onBackToFormClicked(v));
        btnIPSummaryGenerateOTP.setOnClickListener(v -> onShowStaticAlertClicked(v));
        // Both value fields start disabled, and sendData enables the one that matches the chosen
        // type. Values are never typed in place: a tap opens an input dialog and the result is
        // written back with setText, which is why the cursor is hidden.
        tieIPFormIPartialWithdrawalAmount.setEnabled(false);
        tieIPFormIPercentagePartialWithdrawal.setEnabled(false);
        // The text layout and the inner field carry listeners that run the same type check, so a
        // tap opens the input dialog whichever of the two views handles it.
        tilIPFormIPartialWithdrawalAmount.setOnClickListener(v -> onAmountFieldClicked(v));
        tilIPFormIPercentagePartialWithdrawal.setOnClickListener(v -> onPercentageFieldClicked(v));
        tieIPFormIPartialWithdrawalAmount.setOnClickListener(v -> onAmountFieldClicked2(v));
        tieIPFormIPartialWithdrawalAmount.setCursorVisible(false);
        tieIPFormIPercentagePartialWithdrawal.setOnClickListener(v -> onPercentageFieldClicked2(v));
        tieIPFormIPercentagePartialWithdrawal.setCursorVisible(false);

        ivIPFormINote.setOnClickListener(v -> onToggleNoteClicked(v));

        // The subscriber-details request and the three list requests start together and are
        // answered independently in any order; each reply fills only its own fields or list.
        conditionalWithdrawal();

        retrievePurposeOfWithdrawl();
        retrieveSubPurposeOfWithdrawl();
        retrieveTypeOfWithdrawl();
        // A tap on a picker before its list has arrived finds the list empty, and
        // createAlertDialogForSpinnerItem then builds the dialog but does not show it.
        tieIPartialWithdrawalType.setOnClickListener(view -> onWithdrawalTypeClicked(view));
        tieIPFormIPurposeOfPartialWithdrawal.setOnClickListener(view -> onPurposeClicked(view));
        tieIPFormIPurposeDetails.setOnClickListener(view -> onSubPurposeClicked(view));
        btnIPFromOneSubmit.setOnClickListener(v -> onSummaryNextClicked(v));
    }


    /**
     * Drawer items are not acted on here. Any selection closes the drawer and returns true to mark
     * the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Cancelling both countdowns keeps onTick and onFinish from updating the resend labels after
     * the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (CountSMS != null) {
            CountSMS.cancel();
        }
        if (CountEmail != null) {
            CountEmail.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds the picker for one field. viewId goes to the adapter and comes back in sendData to
     * choose the branch. mode controls the action row: 1 shows Close and Proceed, and any other
     * value hides them; every caller here passes 0. The dialog is not cancelable, so it closes
     * through Close, the negative-button handler or sendData after a pick.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> recordsList, String viewId, String header, int mode) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_only_text, null);

        TextView tvTitle = dialogLayout.findViewById(R.id.tv_title_alert);
        tvTitle.setText(header);
        LinearLayout llButtonAction = dialogLayout.findViewById(R.id.llButtonActions);
        Button btnClose = dialogLayout.findViewById(R.id.btnClose);
        Button btnProceed = dialogLayout.findViewById(R.id.btnProceed);

        RecyclerView rcvAlert = dialogLayout.findViewById(R.id.rcv_alert);
        rcvAlert.setLayoutManager(new LinearLayoutManager(ctx));
        rcvAlert.setAdapter(new IdNameSelectedAdapter(recordsList, this, viewId, itemSelected, mode));

        if (mode == 1) {
            llButtonAction.setVisibility(View.VISIBLE);
        } else {
            llButtonAction.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(v -> cancelSpinnerAlert(v));

        btnProceed.setOnClickListener(v -> {

        });

        // The negative button has an empty label; its handler cancels the stored alertDialog only
        // if that dialog is showing.
        alertDialogBuilder.setView(dialogLayout).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        // An empty list leaves the dialog unshown, but alertDialog already points at this new
        // dialog, replacing any earlier one.
        if (recordsList.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * No handling of its own; it defers to the interface's default sendAction.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> actionList, int mode, String viewID, String selectedName) {
        ItemSelected.super.sendAction(actionList, mode, viewID, selectedName);
    }

    /**
     * Called by the adapter when a row is tapped. The open picker is cancelled first, then viewID
     * selects which selection to store. A viewID that matches no case stores nothing.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> recordsList, int position, String viewID) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (viewID) {
            case "tieIPartialWithdrawalType":
                send_type_of_withdrawal_id = String.valueOf(recordsList.get(position).getPK_ID());
                send_type_of_withdrawal_name = String.valueOf(recordsList.get(position).getName());
                tieIPartialWithdrawalType.setText(send_type_of_withdrawal_name);
                // The mode is chosen by the type name, not its id. Example: picking "Percentage
                // Wise Partial Withdrawal" enables only the percentage field, and any other name
                // enables only the amount field. Values already entered in either field are kept.
                if (send_type_of_withdrawal_name.equalsIgnoreCase("Percentage Wise Partial Withdrawal")) {
                    tilIPFormIPercentagePartialWithdrawal.setBackgroundColor(ctx.getResources().getColor(R.color.new_text_white));
                    tieIPFormIPartialWithdrawalAmount.setClickable(false);
                    tieIPFormIPartialWithdrawalAmount.setEnabled(false);
                    tieIPFormIPercentagePartialWithdrawal.setClickable(true);
                    tieIPFormIPercentagePartialWithdrawal.setEnabled(true);
                } else {
                    tilIPFormIPartialWithdrawalAmount.setBackgroundColor(ctx.getResources().getColor(R.color.new_text_white));
                    tieIPFormIPartialWithdrawalAmount.setClickable(true);
                    tieIPFormIPartialWithdrawalAmount.setEnabled(true);
                    tieIPFormIPercentagePartialWithdrawal.setClickable(false);
                    tieIPFormIPercentagePartialWithdrawal.setEnabled(false);
                }
                break;
            case "tieIPFormIPurposeOfPartialWithdrawal":
                send_purpose_of_withdrawal_id = String.valueOf(recordsList.get(position).getPK_ID());
                send_purpose_of_withdrawal_name = String.valueOf(recordsList.get(position).getName());
                tieIPFormIPurposeOfPartialWithdrawal.setText(send_purpose_of_withdrawal_name);
                // The purpose-detail input appears only for this purpose name, the same name
                // loadUI uses to show the detail row on the summary.
                if (send_purpose_of_withdrawal_name.equalsIgnoreCase("Treatment of Specified Illness")) {
                    tilIPFormIPurposeDetails.setVisibility(View.VISIBLE);
                } else {
                    tilIPFormIPurposeDetails.setVisibility(View.GONE);
                }
                // Changing the purpose resets the detail to "Select" with an empty id and name, so
                // a detail picked for an earlier purpose is not carried over. validateData treats
                // "Select" as nothing chosen.
                tieIPFormIPurposeDetails.setText("Select");
                send_sub_purpose_of_withdrawal_id = "";
                send_sub_purpose_of_withdrawal_name = "";
                break;
            case "tieIPFormIPurposeDetails":
                send_sub_purpose_of_withdrawal_id = String.valueOf(recordsList.get(position).getPK_ID());
                send_sub_purpose_of_withdrawal_name = String.valueOf(recordsList.get(position).getName());
                tieIPFormIPurposeDetails.setText(send_sub_purpose_of_withdrawal_name);
                break;
        }
    }

    /**
     * Restarts the email resend countdown with a tick every 1000 ms. Each tick shows the whole
     * seconds left; for example, 9400 ms left gives 9400 / 1000 = 9, because integer division
     * drops the remainder. On finish the link turns blue and regenFlagEmail becomes true. An
     * exception while updating the label cancels the timer.
     */
    public void startTimerEmail(long mills) {
        regenFlagEmail = false;
        // Cancelling the previous timer first keeps a single email countdown running, so two
        // timers never write the same label.
        if (CountEmail != null) {
            CountEmail.cancel();
        }
        CountEmail = new CountDownTimer(mills, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    tvEmailResendOtp.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvEmailResendOtp.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    CountEmail.cancel();
                }
            }

            @Override
            public void onFinish() {
                try {
                    tvEmailResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvEmailResendOtp.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlagEmail = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    CountEmail.cancel();
                }
            }
        }.start();
    }

    /**
     * Same countdown as startTimerEmail, driving the SMS resend label and regenFlagSMS.
     */
    public void startTimerSMS(long mills) {
        regenFlagSMS = false;
        if (CountSMS != null) {
            CountSMS.cancel();
        }
        CountSMS = new CountDownTimer(mills, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvSMSResendOtp.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    CountSMS.cancel();
                }
            }

            @Override
            public void onFinish() {
                try {
                    tvSMSResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlagSMS = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    CountSMS.cancel();
                }
            }
        }.start();
    }

    /**
     * Requests OTPs for the logged-in PRAN, mobile and email. type chooses the follow-up on
     * ErrorCode "0": an empty string, used for the first request, shows the server message in
     * callOTPAlert and restarts both countdowns; "E" restarts only the email countdown; "M"
     * restarts only the SMS one. Any other code shows the server message.
     */
    private void callOTPAPI(String type) {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            generateOtpObject = new JsonObject();

            try {
                generateOtpObject.addProperty("PRAN", Login_Constants_userName);
                generateOtpObject.addProperty("Mobile", Login_Constants_MobileNo);
                generateOtpObject.addProperty("Email", Login_Constants_Email);
                generateOtpObject.addProperty("OTPType", type);
                generateOtpObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                generateOtpObject.toString();

                // The Retrofit service is created for each call from the shared client, and the
                // access token is sent as "bearer " followed by the stored token.
                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        generateMobileandEmailOTP(generateOtpObject, "bearer " + Login_Constants_access_token);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            response.body().toString();
                            // Retrofit's body() is null for a non-success HTTP reply. That raises
                            // a NullPointerException here, which the catch turns into the "JSON"
                            // toast.
                            JSONObject jsonObjectResponce = new JSONObject(response.body().toString());
                            if (jsonObjectResponce.getString("ErrorCode").equalsIgnoreCase("0")) {
                                String Message = jsonObjectResponce.getString("ErrorMessage");

                                // The empty type marks the first request, made from the e-sign
                                // notice, and is the only case that opens callOTPAlert; the resend
                                // types update just their own countdown.
                                if (type.equalsIgnoreCase("")) {
                                    InitiatePartialWithdrawal.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            callOTPAlert(Message);
                                        }
                                    });
                                    InitiatePartialWithdrawal.this.startTimerSMS(Constants.OTP_TIMER);
                                    InitiatePartialWithdrawal.this.startTimerEmail(Constants.OTP_TIMER);
                                } else if (type.equalsIgnoreCase("E")) {
                                    InitiatePartialWithdrawal.this.startTimerEmail(Constants.OTP_TIMER);
                                } else if (type.equalsIgnoreCase("M")) {
                                    InitiatePartialWithdrawal.this.startTimerSMS(Constants.OTP_TIMER);
                                }
                            } else {
                                UIModules.showAlert(InitiatePartialWithdrawal.this.ctx, jsonObjectResponce.getString("ErrorMessage"));
                            }
                            // Every dismiss is guarded by isShowing, so repeating it after the try
                            // does no harm and covers each branch of onResponse.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Toast.makeText(InitiatePartialWithdrawal.this.ctx, "JSON", LENGTH_SHORT).show();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }


                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    private void onCallOtpAlertProceed(Dialog dialog, View v) { // Called when the proceed button is clicked in the OTP alert dialog
        dialog.dismiss(); // Dismiss the alert dialog
        // The panels switch only once a save reply exists. The countdowns started here replace
        // those started by callOTPAPI, because each startTimer call cancels before creating a new
        // timer.
        if (responceObject != null) {
            startTimerSMS(Constants.OTP_TIMER);
            startTimerEmail(Constants.OTP_TIMER);
            ll_withdrawal_form.setVisibility(View.GONE);
            ll_exit_withdrawal_initiate_partial_summary_details.setVisibility(View.GONE);
            ll_exit_withdrawal_initiate_parital_otp_autherization.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works on the shared alertDialog, so it closes whichever picker or input dialog was created
     * last.
     */
    private void cancelSpinnerAlert(View v) { // Called when a spinner alert is canceled
        if (alertDialog.isShowing()) { // Check if the alert dialog is showing
            alertDialog.cancel(); // Cancel the alert dialog
        }
    }

    /**
     * Submitting needs only one of the two codes to reach six digits; both are then sent as typed.
     * Example: SMS "123456" with email "12" proceeds, while "12345" with an empty email shows the
     * alert. The PDF request with "O" runs first, and verifyOTP follows only if it returns
     * ErrorCode "0".
     */
    private void onSubmitOtpClicked(View v) { // Called when the "Submit OTP" button is clicked
        UIModules.hideKeyboard(ctx, btnOTPSubmit); // Hide the keyboard
        mobileOtp = pvSMS.getText().toString().trim(); // Get the entered mobile OTP from the pin view
        emailOtp = pvEmail.getText().toString().trim(); // Get the entered email OTP from the pin view
        if (mobileOtp.length() == 6 || emailOtp.length() == 6) { // If the mobile or email OTP has six digits
            generatePartialWithdrawalPDF("O"); // Generate the partial withdrawal PDF with OTP
        } else { // If neither OTP has six digits
            UIModules.showAlert(ctx, "Please SMS & Email OTP."); // Show an alert asking the user to enter the SMS and email OTPs
        }
    }

    /**
     * The e-sign path checks the declaration box on the OTP panel, not the one on the form. The
     * PDF request goes out with "E", and its success opens the e-sign page.
     */
    private void onEsignClicked(View v) { // Called when the "Esign" button is clicked
        UIModules.hideKeyboard(ctx, btneSignThroughAadhaar); // Hide the keyboard
        if (!cbDeclaration.isChecked()) { // If the declaration checkbox is not checked
            UIModules.showAlert(ctx, "Please check Declaration"); // Show an alert asking the user to check the declaration checkbox
        } else { // If the declaration checkbox is checked
            generatePartialWithdrawalPDF("E"); // Generate the partial withdrawal PDF with Esign
        }
    }

    private void onToggleNoteClicked(View v) { // Called when the note icon is clicked
        if (llIPFormINote.getVisibility() == View.VISIBLE) { // If the note is visible
            llIPFormINote.setVisibility(View.GONE); // Hide the note
            ivIPFormINote.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme())); // Change the icon to a down arrow
        } else { // If the note is hidden
            llIPFormINote.setVisibility(View.VISIBLE); // Show the note
            ivIPFormINote.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme())); // Change the icon to an up arrow
        }
    }

    /**
     * The viewId strings passed by these three handlers must match the case labels in sendData
     * exactly; a mismatch would let a pick close the dialog without storing anything.
     */
    private void onWithdrawalTypeClicked(View view) {
        UIModules.hideKeyboard(ctx, tieIPartialWithdrawalType);
        createAlertDialogForSpinnerItem(typeOfWithdrawlList, "tieIPartialWithdrawalType", ctx.getResources().getString(R.string.withdrawal_type), 0);
    }

    private void onPurposeClicked(View view) {
        UIModules.hideKeyboard(ctx, tieIPFormIPurposeOfPartialWithdrawal);
        createAlertDialogForSpinnerItem(purposeOfWithdrawlList, "tieIPFormIPurposeOfPartialWithdrawal", ctx.getResources().getString(R.string.purpose_of_partial_withdrawal), 0);
    }

    private void onSubPurposeClicked(View view) {
        UIModules.hideKeyboard(ctx, tieIPFormIPurposeDetails);
        createAlertDialogForSpinnerItem(subPurposeOfWithdrawlList, "tieIPFormIPurposeDetails", ctx.getResources().getString(R.string.purpose_details), 0);
    }

    /**
     * loadUI runs after the panel switch and reads the values validateData has just copied from
     * the form fields.
     */
    private void onSummaryNextClicked(View v) { // Called when the submit button is clicked on the withdrawal form
        if (validateData()) { // If the data is valid
            ll_withdrawal_form.setVisibility(View.GONE); // Hide the withdrawal form
            ll_exit_withdrawal_initiate_partial_summary_details.setVisibility(View.VISIBLE); // Show the partial withdrawal details summary screen
            loadUI(); // Fill the summary screen
        }
    }


    /**
     * A resend is allowed only after the countdown has finished. Restarting the countdown before
     * the request sets regenFlagSMS to false, so further taps are ignored while the request is
     * pending. callOTPAPI restarts the countdown again on success.
     */
    private void onResendSmsClicked(View v) { // Called when the "Resend SMS" text is clicked
        UIModules.hideKeyboard(ctx, tvSMSResendOtp);
        if (regenFlagSMS) {
            startTimerSMS(Constants.OTP_TIMER);
            pvSMS.setText("");
            callOTPAPI("M");
        }
    }

    /**
     * Same as the SMS resend, except the local countdown runs for 15000 ms instead of
     * Constants.OTP_TIMER. A successful request then restarts it with Constants.OTP_TIMER.
     */
    private void onResendEmailClicked(View v) { // Called when the "Resend Email" text is clicked
        UIModules.hideKeyboard(ctx, tvEmailResendOtp);
        if (regenFlagEmail) {
            startTimerEmail(15000);
            pvEmail.setText("");
            callOTPAPI("E");
        }
    }

    /**
     * Going back keeps every entered value and selection. The summary is refilled by loadUI the
     * next time the form is submitted.
     */
    private void onBackToFormClicked(View v) { // Called when the "Back" button is clicked
        ll_withdrawal_form.setVisibility(View.VISIBLE); // Show the withdrawal form
        ll_exit_withdrawal_initiate_partial_summary_details.setVisibility(View.GONE); // Hide the partial withdrawal details summary screen
        ll_exit_withdrawal_initiate_parital_otp_autherization.setVisibility(View.GONE); // Hide the partial withdrawal OTP authentication screen
    }

    private void onShowStaticAlertClicked(View v) { // Called when the "Generate OTP" button is clicked on the summary screen
        showStaticAlert(); // Show a static alert dialog
    }


    /**
     * Only the exact text "Select" blocks the dialog. Any other text, including an empty field,
     * lets withdrawalAmountAlert open.
     */
    private void onAmountFieldClicked(View view) { // Called when the amount field layout is clicked
        UIModules.hideKeyboard(ctx, tieIPFormIPartialWithdrawalAmount);
        if (tieIPartialWithdrawalType.getText().toString().trim().equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please Select Type of Withdrawal");
        } else {
            withdrawalAmountAlert();
        }
    }

    private void onPercentageFieldClicked(View view) { // Called when the percentage field layout is clicked
        UIModules.hideKeyboard(ctx, tieIPFormIPercentagePartialWithdrawal);
        if (tieIPartialWithdrawalType.getText().toString().trim().equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please Select Type of Withdrawal");
        } else {
            withdrawalPercentageAlert();
        }
    }

    /**
     * Same check as onAmountFieldClicked, attached to the inner field instead of its layout.
     */
    private void onAmountFieldClicked2(View view) { // Called when the amount input is clicked
        UIModules.hideKeyboard(ctx, tieIPFormIPartialWithdrawalAmount);
        if (tieIPartialWithdrawalType.getText().toString().trim().equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please Select Type of Withdrawal");
        } else {
            withdrawalAmountAlert();
        }
    }

    /**
     * Same check as onPercentageFieldClicked, attached to the inner field instead of its layout.
     */
    private void onPercentageFieldClicked2(View view) { // Called when the percentage input is clicked
        UIModules.hideKeyboard(ctx, tieIPFormIPercentagePartialWithdrawal);
        if (tieIPartialWithdrawalType.getText().toString().trim().equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please Select Type of Withdrawal");
        } else {
            withdrawalPercentageAlert();
        }
    }

    /**
     * Closing the e-sign notice makes the first OTP request with an empty type, which on success
     * shows callOTPAlert and then the OTP panel.
     */
    private void onEsignAlertProceed(Dialog dialog, View v) { // Called when the proceed button is clicked in an e-signature alert dialog
        dialog.dismiss(); // Dismiss the alert dialog
        callOTPAPI(""); // Call the OTP API
    }

    private static void dismissStaticAlert(Dialog dialog, View v) { // Called when the close button is clicked in the static alert dialog
        dialog.dismiss(); // Dismiss the alert dialog
    }

    /**
     * Proceeding from the confirmation notice starts the save. Every later step is driven by the
     * save reply stored in responceObject.
     */
    private void onStaticAlertProceed(Dialog dialog, View v) { // Called when the proceed button is clicked in a static alert dialog
        dialog.dismiss(); // Dismiss the alert dialog
        callSaveConditionalWithdrawalAPI(); // Call the save conditional withdrawal API
    }

    /**
     * enteredAmount is assigned before the checks, so even a rejected empty entry overwrites it.
     * The field is updated and the server calculation starts only while alertDialog is still
     * showing.
     */
    private void onWithdrawalAmountConfirm(EditText editText, View v) { // Called when the withdrawal amount is confirmed
        enteredAmount = editText.getText().toString().trim();
        if (enteredAmount.length() == 0) {
            UIModules.showAlert(ctx, "Please Enter Amount");
        } else if (alertDialog.isShowing()) { // If the alert dialog is showing
            alertDialog.cancel();
            tieIPFormIPartialWithdrawalAmount.setText(enteredAmount);
            UIModules.hideKeyboard(ctx, v);
            getPartialwithdrawalAmount();
        }
    }

    /**
     * Example: "150" is refused with "Not more than 100", while "40" closes the dialog, fills the
     * percentage field and asks getApproxAmount for the matching amount. The entry is compared
     * after Integer.parseInt.
     */
    private void onWithdrawalPercentageConfirm(EditText editText, View v) { // Called when the withdrawal percentage is confirmed
        enteredPercentage = editText.getText().toString().trim();
        if (enteredPercentage.length() == 0) {
            UIModules.showAlert(ctx, "Please Enter Percentage");
        } else if (Integer.parseInt(enteredPercentage) > 100) {
            UIModules.showAlert(ctx, "Not more than 100");
        } else if (alertDialog.isShowing()) { // If the alert dialog is showing
            alertDialog.cancel();
            UIModules.hideKeyboard(ctx, v);
            tieIPFormIPercentagePartialWithdrawal.setText(enteredPercentage);
            getApproxAmount();
        }
    }

    /**
     * Close handlers for the two input dialogs; both act on the shared alertDialog, whichever of
     * them is open.
     */
    private void cancelAmountAlert(View v) { // Called when the amount alert is canceled
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    private void cancelPercentageAlert(View v) { // Called when the percentage alert is canceled
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Sends the full withdrawal request built from the conditionalWithdrawal values, the sendData
     * selections, and the amount and percentage copied by validateData. On ErrorCode "0", the
     * first AuthorisationFlag entry decides the next step: "Y" opens the e-sign notice with the
     * server message, and anything else shows the message through showAlertAndGoBack. An empty
     * AuthorisationFlag array shows nothing and only closes the progress dialog.
     */
    private void callSaveConditionalWithdrawalAPI() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveRequestObject = new JsonObject();

            try {
                saveRequestObject.addProperty("PRAN", Login_Constants_userName);
                saveRequestObject.addProperty("SubscriberName", SubscriberName);
                saveRequestObject.addProperty("MailId", MailId);
                saveRequestObject.addProperty("MobileNumber", MobileNumber);
                saveRequestObject.addProperty("BankAccountNUmber", BankAccountNUmber);
                saveRequestObject.addProperty("IFSCcode", IFSCcode);
                saveRequestObject.addProperty("BankName", BankName);
                saveRequestObject.addProperty("BankBranchName", BankBranchName);
                saveRequestObject.addProperty("BankAdress", BankAdress);
                saveRequestObject.addProperty("MICRcode", MICRcode);
                saveRequestObject.addProperty("PanNumber", PanNumber);
                // AadhaarNumber is always sent as an empty string.
                saveRequestObject.addProperty("AadhaarNumber", "");
                saveRequestObject.addProperty("POPRegno", POPRegno);
                saveRequestObject.addProperty("POPName", POPName);
                saveRequestObject.addProperty("POPSPRegno", POPSPRegno);
                saveRequestObject.addProperty("POPSPName", POPSPName);
                saveRequestObject.addProperty("PDStatus", "");
                saveRequestObject.addProperty("TotalCorpus", TotalCorpus);
                saveRequestObject.addProperty("PennyDropFlag", PennyDropFlag);
                // PDStatus was already added above. Gson's JsonObject replaces an existing member
                // with the same name, so "Y" is the value sent.
                saveRequestObject.addProperty("PDStatus", "Y");
                saveRequestObject.addProperty("PartialWithdrawalPercentage", enteredPercentage);
                saveRequestObject.addProperty("PartialWithdrawalPurpose", send_purpose_of_withdrawal_id);
                saveRequestObject.addProperty("PurposeDetailsofWithdrawal", send_sub_purpose_of_withdrawal_id);
                // ApproxWithdrawalAmount and PartialWithdrawalAmnt both carry enteredAmount.
                saveRequestObject.addProperty("ApproxWithdrawalAmount", enteredAmount);
                saveRequestObject.addProperty("TypeofWithdrawal", send_type_of_withdrawal_id);
                saveRequestObject.addProperty("PartialWithdrawalAmnt", enteredAmount);
                // Read from the summary view that loadUI filled from
                // PreviousPartialwithdrawalAmount, so the save depends on loadUI having run first.
                saveRequestObject.addProperty("PreviousPartialwithdrawalAmount", tvrPreviousPartialAmount.getText().toString().trim());

                saveRequestObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                saveRequestObject.toString();

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        saveConditionalWithdrawal(saveRequestObject, "bearer " + Login_Constants_access_token);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            response.body().toString();
                            // Stored in the field before the ErrorCode check.
                            // generatePartialWithdrawalPDF and onCallOtpAlertProceed read it
                            // later.
                            responceObject = new JSONObject(response.body().toString());

                            if (responceObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                                final String Message = responceObject.getString("ErrorMessage");
                                JSONArray AuthorisationFlagArray = responceObject.getJSONArray("AuthorisationFlag");
                                if (AuthorisationFlagArray.length() > 0) {
                                    JSONObject jsonObject = AuthorisationFlagArray.getJSONObject(0);
                                    String AuthorisationFlag = jsonObject.getString("AuthorisationFlag");
                                    if (AuthorisationFlag.equalsIgnoreCase("Y")) {
                                        // The notice is posted with runOnUiThread before it
                                        // creates its Dialog.
                                        InitiatePartialWithdrawal.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                InitiatePartialWithdrawal.this.showEsignAlert(Message);
                                            }
                                        });
                                    } else {
                                        UIModules.showAlertAndGoBack(InitiatePartialWithdrawal.this.ctx, responceObject.getString("ErrorMessage"));
                                    }
                                }
                            } else {
                                UIModules.showAlert(InitiatePartialWithdrawal.this.ctx, responceObject.getString("ErrorMessage"));
                            }

                            // The progress dialog closes after the ErrorCode branch and again
                            // after the try, so the parse-error path and the normal path both end
                            // with it dismissed.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Toast.makeText(InitiatePartialWithdrawal.this.ctx, "JSON", LENGTH_SHORT).show();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the logged-in subscriber's contact, PAN, corpus, bank and POP details. On success they
     * are copied into the public fields, and the PRAN, name, previous amount and corpus are shown
     * on the form. Another ErrorCode or a transport failure shows a message through
     * showAlertAndGoBack. A missing member makes getString throw partway through, leaving the
     * fields read before it set and the rest unchanged.
     */
    private void conditionalWithdrawal() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            conditionalWithdrawalReqObject = new JsonObject();

            try {
                conditionalWithdrawalReqObject.addProperty("PRAN", Login_Constants_userName);
                conditionalWithdrawalReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                conditionalWithdrawalReqObject.toString();

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        conditionalWithdrawal(conditionalWithdrawalReqObject, "bearer " + Login_Constants_access_token);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            response.body().toString();
                            JSONObject jsonObjectResponce = new JSONObject(response.body().toString());
                            // Success is tested against Constants.SUCCESS_RESP with a
                            // case-sensitive equals, unlike the other calls, which compare with
                            // "0" ignoring case.
                            if (jsonObjectResponce.getString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                                InitiatePartialWithdrawal.this.MailId = jsonObjectResponce.getString("MailId");
                                InitiatePartialWithdrawal.this.MobileNumber = jsonObjectResponce.getString("MobileNumber");
                                InitiatePartialWithdrawal.this.PanNumber = jsonObjectResponce.getString("PanNumber");
                                InitiatePartialWithdrawal.this.TotalCorpus = jsonObjectResponce.getString("TotalCorpus");
                                jsonObjectResponce.getString("FatherName");
                                jsonObjectResponce.getString("DateOfBirth");
                                InitiatePartialWithdrawal.this.BankAccountNUmber = jsonObjectResponce.getString("BankAccountNUmber");
                                InitiatePartialWithdrawal.this.BankName = jsonObjectResponce.getString("BankName");
                                InitiatePartialWithdrawal.this.BankBranchName = jsonObjectResponce.getString("BankBranchName");
                                InitiatePartialWithdrawal.this.BankAdress = jsonObjectResponce.getString("BankAdress");
                                InitiatePartialWithdrawal.this.IFSCcode = jsonObjectResponce.getString("IFSCcode");
                                InitiatePartialWithdrawal.this.MICRcode = jsonObjectResponce.getString("MICRcode");
                                jsonObjectResponce.getString("Category");
                                InitiatePartialWithdrawal.this.PreviousPartialwithdrawalAmount = jsonObjectResponce.getString("PreviousPartialwithdrawalAmount");
                                InitiatePartialWithdrawal.this.SubscriberName = jsonObjectResponce.getString("SubscriberName");
                                InitiatePartialWithdrawal.this.POPRegno = jsonObjectResponce.getString("POPRegno");
                                InitiatePartialWithdrawal.this.POPName = jsonObjectResponce.getString("POPName");
                                InitiatePartialWithdrawal.this.POPSPRegno = jsonObjectResponce.getString("POPSPRegno");
                                InitiatePartialWithdrawal.this.POPSPName = jsonObjectResponce.getString("POPSPName");
                                InitiatePartialWithdrawal.this.PennyDropFlag = jsonObjectResponce.getString("PennyDropFlag");
                                // The form shows the PRAN from login state, not a value from this
                                // reply.
                                tvrIPFormIPran.setText(Login_Constants_userName);
                                tvrIPFormIName.setText(InitiatePartialWithdrawal.this.SubscriberName);
                                tvrIPFormIPreviousPartialAmount.setText(InitiatePartialWithdrawal.this.PreviousPartialwithdrawalAmount);
                                tvrIPFormITotalSubscriberConstribution.setText(InitiatePartialWithdrawal.this.TotalCorpus);

                            } else {
                                UIModules.showAlertAndGoBack(InitiatePartialWithdrawal.this.ctx, jsonObjectResponce.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Toast.makeText(InitiatePartialWithdrawal.this.ctx, "JSON", LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Unlike the other calls, a transport failure here is reported, through
                        // showAlertAndGoBack.
                        UIModules.showAlertAndGoBack(InitiatePartialWithdrawal.this.ctx, "No network connection. Please try again later");
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Asks the server for the amount matching enteredPercentage. On success,
     * ApproxWithdrawalAmount goes to both the approximate-amount view and the amount field, so
     * validateData later finds both value fields filled. Example: confirming 40 sends
     * PartialWithdrawalPercentage "40", and the returned amount becomes the amount field's text.
     */
    private void getApproxAmount() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            approxAmountReqObject = new JsonObject();

            try {
                approxAmountReqObject.addProperty("PRAN", Login_Constants_userName);
                approxAmountReqObject.addProperty("UserId", Login_Constants_userID);
                approxAmountReqObject.addProperty("PartialWithdrawalPercentage", enteredPercentage);
                approxAmountReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                approxAmountReqObject.toString();

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        getApproxAmount(approxAmountReqObject, "bearer " + Login_Constants_access_token);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        UIModules.hideKeyboard(ctx, tieIPFormIPartialWithdrawalAmount);
                        try {
                            response.body().toString();
                            JSONObject jsonObjectResponce = new JSONObject(response.body().toString());
                            if (jsonObjectResponce.getString("ErrorCode").equalsIgnoreCase("0")) {
                                ApproxWithdrawalAmount = jsonObjectResponce.getString("ApproxWithdrawalAmount");
                                tvrIPFormIApproxPartialAmount.setText(ApproxWithdrawalAmount);
                                tieIPFormIPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                            } else {
                                ApproxWithdrawalAmount = "";
                                tvrIPFormIApproxPartialAmount.setText(ApproxWithdrawalAmount);
                                tieIPFormIPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                                // Both amount views are cleared before the percentage dialog
                                // reopens. The dialog is prefilled from the percentage field,
                                // which still holds the rejected entry, and the server message is
                                // shown over it.
                                withdrawalPercentageAlert();
                                UIModules.showAlert(ctx, jsonObjectResponce.getString("ErrorMessage"));
                            }
                            UIModules.hideKeyboard(ctx, tieIPFormIPartialWithdrawalAmount);
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Toast.makeText(InitiatePartialWithdrawal.this.ctx, "JSON", LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Reverse calculation for amount mode. It sends enteredAmount with TotalCorpus and the fixed
     * TypeofWithdrawal "2", not the selected type id. On success, the reply's
     * ApproxWithdrawalAmount member becomes enteredPercentage and fills the percentage field, and
     * PartialWithdrawalAmnt replaces enteredAmount in both amount views.
     */
    private void getPartialwithdrawalAmount() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            partialwithdrawalAmountReqObject = new JsonObject();

            try {
                partialwithdrawalAmountReqObject.addProperty("PRAN", Login_Constants_userName);
                partialwithdrawalAmountReqObject.addProperty("UserId", Login_Constants_userID);
                partialwithdrawalAmountReqObject.addProperty("TotalCorpus", TotalCorpus);
                partialwithdrawalAmountReqObject.addProperty("TypeofWithdrawal", "2");
                partialwithdrawalAmountReqObject.addProperty("PartialWithdrawalAmnt", enteredAmount);
                partialwithdrawalAmountReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                partialwithdrawalAmountReqObject.toString();

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        getPartialwithdrawalAmount(partialwithdrawalAmountReqObject, "bearer " + Login_Constants_access_token);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            response.body().toString();
                            JSONObject jsonObjectResponce = new JSONObject(response.body().toString());
                            if (jsonObjectResponce.getString("ErrorCode").equalsIgnoreCase("0")) {
                                enteredPercentage = jsonObjectResponce.getString("ApproxWithdrawalAmount");
                                enteredAmount = jsonObjectResponce.getString("PartialWithdrawalAmnt");
                                // The percentage field is enabled only around setText and then
                                // disabled again, so in amount mode it stays read-only while
                                // showing the value from the server.
                                tieIPFormIPercentagePartialWithdrawal.setEnabled(Boolean.TRUE);
                                tieIPFormIPercentagePartialWithdrawal.setText(enteredPercentage);
                                tieIPFormIPercentagePartialWithdrawal.setEnabled(Boolean.FALSE);
                                tieIPFormIPartialWithdrawalAmount.setText(enteredAmount);
                                tvrIPFormIApproxPartialAmount.setText(enteredAmount);
                            } else {
                                ApproxWithdrawalAmount = "";
                                tvrIPFormIApproxPartialAmount.setText(ApproxWithdrawalAmount);
                                tieIPFormIPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                                // The amount field was cleared just above, so the reopened amount
                                // dialog starts empty, unlike the percentage case, which keeps the
                                // rejected entry.
                                withdrawalAmountAlert();
                                UIModules.showAlert(ctx, jsonObjectResponce.getString("ErrorMessage"));
                            }
                            UIModules.hideKeyboard(ctx, tieIPFormIPartialWithdrawalAmount);
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Toast.makeText(InitiatePartialWithdrawal.this.ctx, "JSON", LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Splits the save message around "No." into a title and a body. split takes a regular
     * expression, so the dot matches any character. Example: "Saved Ack No. 42" gives title "Saved
     * Ack " and body " 42", and any third part is dropped. "Ref No." yields one part, because
     * trailing empty strings are removed, so both stay empty and the body shows the whole message.
     */
    private void showEsignAlert(String msg) {
        String title = "", content = "";
        try {
            String[] parts = msg.split("No.");
            if (parts.length > 1) {
                title = parts[0];
                content = parts[1];
            } else {
                title = "";
                content = "";
            }
        } catch (Exception e) {
        }
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.alert_dialog_two_actions_with_new_ui_without_content_border);
        dialog.setCancelable(false);
        TextView tv_title_alert = dialog.findViewById(R.id.tv_title_alert);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        Button btnClose = dialog.findViewById(R.id.btnClose);
        Button btnProceed = dialog.findViewById(R.id.btnProceed);

        if (title.length() > 0) {
            tv_title_alert.setText(title);
        } else {
            tv_title_alert.setText("");
        }

        if (content.length() > 0) {
            tvContent.setText(content);
        } else {
            tvContent.setText(msg);
        }

        // Proceed is relabelled for OTP e-signing. With Close hidden and cancel disabled, Proceed
        // is the action this dialog offers, and it starts the first OTP request.
        btnProceed.setText(ctx.getResources().getString(R.string.esign_through_mobile_email_otp));

        btnClose.setVisibility(View.GONE);

        btnProceed.setOnClickListener(v -> onEsignAlertProceed(dialog, v));

        dialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own alert. The
     * percentage and amount fields must both be non-empty whichever type was chosen; the
     * calculation replies fill the second one. The values read here overwrite enteredAmount and
     * enteredPercentage, so the summary and the save use the field text.
     */
    private boolean validateData() {
        String withdrawalType = tieIPartialWithdrawalType.getText().toString().trim();
        String purpose = tieIPFormIPurposeOfPartialWithdrawal.getText().toString().trim();
        String purposeDetails = tieIPFormIPurposeDetails.getText().toString().trim();
        enteredPercentage = tieIPFormIPercentagePartialWithdrawal.getText().toString().trim();
        enteredAmount = tieIPFormIPartialWithdrawalAmount.getText().toString().trim();

        if (withdrawalType.length() == 0 || withdrawalType.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please select withdrawal type");
            return false;
        }
        if (enteredPercentage.length() == 0 || enteredAmount.length() == 0) {
            UIModules.showAlert(ctx, "Please enter withdrawal amount or percentage");
            return false;
        }

        if (purpose.length() == 0 || purpose.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please select purpose of withdrawal");
            return false;
        }

        // isShown is true only when the view and all its ancestors are visible, so purpose details
        // are required only while sendData has the detail input showing.
        if (tilIPFormIPurposeDetails.isShown() && (purposeDetails.length() == 0 || purposeDetails.equalsIgnoreCase("Select"))) {
            UIModules.showAlert(ctx, "Please select purpose detail");
            return false;
        }
        if (!cbIPFormIDeclaration.isChecked()) {
            UIModules.showAlert(ctx, "Please check Declaration");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the fixed confirmation text before saving. Close only dismisses the dialog, and
     * Proceed starts the save.
     */
    public void showStaticAlert() {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.alert_dialog_two_actions_with_new_ui);
        dialog.setCancelable(false);
        TextView tv_title_alert = dialog.findViewById(R.id.tv_title_alert);
        TextView tvContent = dialog.findViewById(R.id.tvContent);

        Button btnClose = dialog.findViewById(R.id.btnClose);
        Button btnProceed = dialog.findViewById(R.id.btnProceed); // Find the proceed button in the layout

        tv_title_alert.setText(ctx.getResources().getString(R.string.static_data_headding));
        tvContent.setText(ctx.getResources().getString(R.string.static_data_content));

        btnClose.setOnClickListener(v -> dismissStaticAlert(dialog, v)); // Set a listener for the cross button

        // Opening the notice also relabels the summary's Generate OTP button with the proced
        // string, and that label stays even if the notice is closed.
        btnIPSummaryGenerateOTP.setText(ctx.getResources().getString(R.string.proced));

        btnProceed.setOnClickListener(v -> onStaticAlertProceed(dialog, v));

        dialog.show();
    }

    /**
     * Input dialog for the amount, filtered by Validator.getNumberAndMaxTenFilter and prefilled
     * from the amount field. It replaces alertDialog, so the confirm and close handlers act on it.
     * setCancelable(false) stops back presses and outside taps from closing it.
     */
    private void withdrawalAmountAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_input, null);

        TextView tv_title_alert = dialogLayout.findViewById(R.id.tv_title_alert);
        EditText etInput = dialogLayout.findViewById(R.id.etInput);
        etInput.setFilters(Validator.getNumberAndMaxTenFilter());
        tv_title_alert.setText(getResources().getString(R.string.partial_withdrawal_amount));

        LinearLayout llButtonActions = dialogLayout.findViewById(R.id.llButtonActions);
        Button btnClose = dialogLayout.findViewById(R.id.btnClose);
        Button btnProceed = dialogLayout.findViewById(R.id.btnProceed);

        btnClose.setOnClickListener(v -> cancelAmountAlert(v));

        etInput.setText(tieIPFormIPartialWithdrawalAmount.getText().toString().trim());

        btnProceed.setOnClickListener(v -> onWithdrawalAmountConfirm(etInput, v));

        alertDialogBuilder.setView(dialogLayout).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Same as withdrawalAmountAlert for the percentage. It uses Validator.getNumberAndMaxSixFilter
     * and is prefilled from the percentage field.
     */
    private void withdrawalPercentageAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_input, null);

        TextView tv_title_alert = dialogLayout.findViewById(R.id.tv_title_alert);
        EditText etInput = dialogLayout.findViewById(R.id.etInput);
        etInput.setFilters(Validator.getNumberAndMaxSixFilter());

        tv_title_alert.setText(getResources().getString(R.string.perentage_of_partial_withdrawal));

        LinearLayout llButtonActions = dialogLayout.findViewById(R.id.llButtonActions);
        Button btnClose = dialogLayout.findViewById(R.id.btnClose);
        Button btnProceed = dialogLayout.findViewById(R.id.btnProceed);


        btnClose.setOnClickListener(v -> cancelPercentageAlert(v));

        etInput.setText(tieIPFormIPercentagePartialWithdrawal.getText().toString().trim());

        btnProceed.setOnClickListener(v -> onWithdrawalPercentageConfirm(etInput, v));

        alertDialogBuilder.setView(dialogLayout).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the e-sign address from ApiURLs.CB_ESIGN with PRAN, DOB, fixed request types and the
     * email, opens it in URLWebViewWithoutTabNav, and finishes this activity so back does not
     * return to the OTP panel. Only the email goes through Uri.encode; the other values are
     * appended as they are.
     */
    private void loadESignAadhaar() {
        String url = ApiURLs.CB_ESIGN + "PRAN=" + Constants.Login_Constants_userName + "&DOB=" + Constants.Login_Constants_DOB + "&RequestType=" + "Transaction" + "&SubRequestType=" + "PartialWithdrwal" + "&Email=" + Uri.encode(Constants.Login_Constants_Email);
        Intent intent = new Intent(ctx, URLWebViewWithoutTabNav.class);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
        finish();
    }

    /**
     * Copies stored values into the summary panel. Both the amount row and the approximate-amount
     * row show enteredAmount.
     */
    private void loadUI() {
        tvrSPran.setText(Constants.Login_Constants_userName);
        tvrName.setText(SubscriberName);
        tvrEmail.setText(MailId);
        tvrMobileNumber.setText(MobileNumber);
        tvrBankAccountNumber.setText(BankAccountNUmber);
        tvrBankIfsc.setText(IFSCcode);
        tvrBankName.setText(BankName);
        tvrBankBranchName.setText(BankBranchName);
        tvrBankMicrCode.setText(MICRcode);
        tvrBankAddress.setText(BankAdress);
        tvrPan.setText(PanNumber);
        tvrTotalSubscriberContribution.setText(TotalCorpus);
        tvrTypeOfWithdrawal.setText(send_type_of_withdrawal_name);
        tvrPartialWithdrawalAmount.setText(enteredAmount);
        tvrPercentageOfPartialWithdrawal.setText(enteredPercentage);
        tvrPreviousPartialAmount.setText(PreviousPartialwithdrawalAmount);
        tvrApproxParitialWithdrawalAmount.setText(enteredAmount);
        tvrPurposeOfWithdrawal.setText(send_purpose_of_withdrawal_name);
        // The detail row and its divider appear only for "Treatment of Specified Illness", the
        // same rule sendData applies to the form's detail input.
        if (send_purpose_of_withdrawal_name.equalsIgnoreCase("Treatment of Specified Illness")) {
            vPurposeDetails.setVisibility(View.VISIBLE);
            llPurposeDetails.setVisibility(View.VISIBLE);
            tvrPurposeDetails.setText(send_sub_purpose_of_withdrawal_name);
        } else {
            vPurposeDetails.setVisibility(View.GONE);
            llPurposeDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the withdrawal PDF from the subscriber details in the save reply, tagged with
     * eSignType: "O" on the OTP path and "E" on the e-sign path. Only ErrorCode "0" continues, to
     * verifyOTP or loadESignAadhaar; any other code just closes the progress dialog. A member
     * missing from the stored details makes getString throw before the call is queued, and the
     * outer catch shows the generic alert.
     */
    public void generatePartialWithdrawalPDF(final String requestType) {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            SubscriberDetails = new JsonObject();
            try {
                JSONArray jsonArray = null;

                try {
                    // The PDF request is built from the save response kept in responceObject, not
                    // from the fields loaded by conditionalWithdrawal. If the array is missing or
                    // empty, responceParseObject keeps whatever it held before; while that is
                    // still null, the request is not sent and the outer catch shows an alert.
                    jsonArray = responceObject.getJSONArray("SubscriberDetails");

                    if (jsonArray.length() != 0) {
                        responceParseObject = jsonArray.getJSONObject(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (responceParseObject == null) {
                    throw new JSONException("SubscriberDetails");
                }
                SubscriberDetails.addProperty("PRAN", responceParseObject.getString("PRAN"));
                SubscriberDetails.addProperty("SubscriberName", responceParseObject.getString("SubscriberName"));
                SubscriberDetails.addProperty("POPRegistrationNo", responceParseObject.getString("POPRegistrationNo"));
                SubscriberDetails.addProperty("POPName", responceParseObject.getString("POPName"));
                SubscriberDetails.addProperty("POPSPNo", responceParseObject.getString("POPSPNo"));
                SubscriberDetails.addProperty("POPSPName", responceParseObject.getString("POPSPName"));
                SubscriberDetails.addProperty("POPSPEmail", responceParseObject.getString("POPSPEmail"));
                SubscriberDetails.addProperty("POPSPAddress", responceParseObject.getString("POPSPAddress"));
                SubscriberDetails.addProperty("AcknowledgementId", responceParseObject.getString("AcknowledgementId"));
                SubscriberDetails.addProperty("TransactionDate", responceParseObject.getString("TransactionDate"));
                SubscriberDetails.addProperty("WR_GroupCode", responceParseObject.getString("WR_GroupCode"));
                SubscriberDetails.addProperty("WR_SubGroupcode", responceParseObject.getString("WR_SubGroupcode"));
                SubscriberDetails.addProperty("BankAccountNumber", responceParseObject.getString("BankAccountNumber"));
                SubscriberDetails.addProperty("BANKIFSC", responceParseObject.getString("BANKIFSC"));
                SubscriberDetails.addProperty("BankMICR", responceParseObject.getString("BankMICR"));
                SubscriberDetails.addProperty("BankName", responceParseObject.getString("BankName"));
                SubscriberDetails.addProperty("BankBranch", responceParseObject.getString("BankBranch"));
                SubscriberDetails.addProperty("BankAddress", responceParseObject.getString("BankAddress"));
                SubscriberDetails.addProperty("TotalCorpus", responceParseObject.getString("TotalCorpus"));
                SubscriberDetails.addProperty("WithdrawalPercentage", responceParseObject.getString("WithdrawalPercentage"));
                SubscriberDetails.addProperty("WithdrawalAmount", responceParseObject.getString("WithdrawalAmount"));
                SubscriberDetails.addProperty("PurposeOfWithdrawal", responceParseObject.getString("PurposeOfWithdrawal"));
                SubscriberDetails.addProperty("EmailID", responceParseObject.getString("EmailID"));
                SubscriberDetails.addProperty("MobileNo", responceParseObject.getString("MobileNo"));
                SubscriberDetails.addProperty("PAN", responceParseObject.getString("PAN"));
                // PRAN is added a second time; the same key is replaced with the same value.
                SubscriberDetails.addProperty("PRAN", responceParseObject.getString("PRAN"));
                SubscriberDetails.addProperty("PurposeDetailsOfWithdrawal", responceParseObject.getString("PurposeDetailsOfWithdrawal"));
                SubscriberDetails.addProperty("eSignType", requestType);

                SubscriberDetails.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));


                SubscriberDetails.toString();

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        generatePartialWithdrawalPDF(SubscriberDetails, "bearer " + Login_Constants_access_token);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            response.body().toString();
                            JSONObject jsonObjectResponce = new JSONObject(response.body().toString());
                            // A non-zero ErrorCode shows no message here, so the user stays on the
                            // OTP panel with the codes still entered.
                            if (jsonObjectResponce.getString("ErrorCode").equalsIgnoreCase("0")) {

                                if (requestType.equalsIgnoreCase("O")) {
                                    verifyOTP();
                                } else if (requestType.equalsIgnoreCase("E")) {
                                    loadESignAadhaar();
                                }
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {

            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                UIModules.showAlert(ctx, "Unable to process request. Please try again later");
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Verifies the typed codes through the same generateMobileandEmailOTP endpoint, marked with
     * Verificationflag "V". It reuses generateOtpObject, replacing the body of the last OTP
     * request.
     */
    private void verifyOTP() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            generateOtpObject = new JsonObject();

            try {
                generateOtpObject.addProperty("PRAN", Login_Constants_userName);
                generateOtpObject.addProperty("Mobile", Login_Constants_MobileNo);
                generateOtpObject.addProperty("Email", Login_Constants_Email);
                generateOtpObject.addProperty("Verificationflag", "V");
                generateOtpObject.addProperty("EmailOTP", emailOtp);
                generateOtpObject.addProperty("MobileOTP", mobileOtp);
                generateOtpObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                generateOtpObject.toString();

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        generateMobileandEmailOTP(generateOtpObject, "bearer " + Login_Constants_access_token);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            response.body().toString();
                            JSONObject jsonObjectResponce = new JSONObject(response.body().toString());
                            // ErrorCode "0" and "00" both end the flow through showAlertAndGoBack.
                            // Any other code uses showAlert, which leaves the OTP panel open for
                            // another attempt.
                            if (jsonObjectResponce.getString("ErrorCode").equalsIgnoreCase("0")) {
                                UIModules.showAlertAndGoBack(InitiatePartialWithdrawal.this.ctx, jsonObjectResponce.getString("ErrorMessage"));
                            } else if (jsonObjectResponce.getString("ErrorCode").equalsIgnoreCase("00")) {
                                UIModules.showAlertAndGoBack(InitiatePartialWithdrawal.this.ctx, jsonObjectResponce.getString("ErrorMessage"));
                            } else {
                                UIModules.showAlert(InitiatePartialWithdrawal.this.ctx, jsonObjectResponce.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Shows the OTP request's result with a single OK button. The close button is hidden, so its
     * dismiss listener cannot be reached while it stays hidden. OK leads to onCallOtpAlertProceed,
     * which opens the OTP panel.
     */
    private void callOTPAlert(String msg) {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.alert_dialog_two_actions_with_new_ui_without_content_border);
        dialog.setCancelable(false);
        TextView tv_title_alert = dialog.findViewById(R.id.tv_title_alert);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        Button btnClose = dialog.findViewById(R.id.btnClose);
        Button btnProceed = dialog.findViewById(R.id.btnProceed);

        tvContent.setText(msg);

        btnProceed.setText(ctx.getResources().getString(R.string.ok));

        btnClose.setVisibility(View.GONE);

        btnClose.setOnClickListener(v -> dismissCallOtpAlert(dialog, v)); // Set a listener for the cross button

        btnProceed.setOnClickListener(v -> onCallOtpAlertProceed(dialog, v));

        dialog.show();
    }

    private static void dismissCallOtpAlert(Dialog dialog, View v) { // Called when the cross button is clicked in a call OTP alert dialog
        dialog.dismiss(); // Dismiss the alert dialog
    }

    /**
     * Fetches the purpose list. enqueue returns at once, so the progress dialog closes right after
     * the request is queued, not when the list arrives. A non-empty array replaces the list. An
     * empty array, a parse error or a transport failure leaves the previous entries in place.
     */
    private void retrievePurposeOfWithdrawl() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                retrofit2.Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        retrievePurposeOfWithdrawl("bearer " + Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonArray> call, Response<JsonArray> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            JSONArray jarray = new JSONArray(response.body().toString());

                            if (jarray.length() > 0) {
                                purposeOfWithdrawlList.clear();
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jsonobject = jarray.getJSONObject(i);
                                    IdNameSelectedModel item = new IdNameSelectedModel();
                                    item.setPK_ID(jsonobject.getString("ID"));
                                    item.setName(jsonobject.getString("Name"));
                                    // After clear, index i always equals the list's current size,
                                    // so add(i, item) appends in server order.
                                    purposeOfWithdrawlList.add(i, item);
                                }
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonArray> call, Throwable t) {

                    }
                });
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Same pattern as retrievePurposeOfWithdrawl, filling subPurposeOfWithdrawlList for the
     * purpose-detail picker.
     */
    private void retrieveSubPurposeOfWithdrawl() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                retrofit2.Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        retrieveSubPurposeOfWithdrawl("bearer " + Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonArray> call, Response<JsonArray> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            JSONArray jarray = new JSONArray(response.body().toString());
                            if (jarray.length() > 0) {
                                subPurposeOfWithdrawlList.clear();
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jsonobject = jarray.getJSONObject(i);
                                    IdNameSelectedModel item = new IdNameSelectedModel();
                                    item.setPK_ID(jsonobject.getString("ID"));
                                    item.setName(jsonobject.getString("Name"));
                                    subPurposeOfWithdrawlList.add(i, item);
                                }
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonArray> call, Throwable t) {

                    }
                });
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Same pattern as retrievePurposeOfWithdrawl, filling typeOfWithdrawlList. Picks from that
     * list decide in sendData whether the amount or the percentage field is enabled.
     */
    private void retrieveTypeOfWithdrawl() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                retrofit2.Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        retrieveTypeOfWithdrawl("bearer " + Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonArray> call, Response<JsonArray> response) {
                        Constants.reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            JSONArray jarray = new JSONArray(response.body().toString());
                            if (jarray.length() > 0) {
                                typeOfWithdrawlList.clear();
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jsonobject = jarray.getJSONObject(i);
                                    IdNameSelectedModel item = new IdNameSelectedModel();
                                    item.setPK_ID(jsonobject.getString("ID"));
                                    item.setName(jsonobject.getString("Name"));
                                    typeOfWithdrawlList.add(i, item);
                                }
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonArray> call, Throwable t) {

                    }
                });
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
}
