package com.fendabex.TabFragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fendabex.R;
import com.fendabex.TabBarControllers.SchemePreferenceChange;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.Helper_ListView;
import com.fendabex.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tier I scheme preference change screen. The user picks a PFM (sp1), a fund choice (sp2) and,
 * for fund choice 2, a life-cycle option (sp3). It then loads the scheme table, edits the
 * allocation, requests an OTP, validates it and submits the change. The Tier II twin is
 * SchemePreferenceChange_TierTwo.
 */
public class SchemePreferenceChange_TierOne extends Fragment {

    /**
     * Set in onActivityCreated and used as the Context for every dialog, alert, preference read
     * and server call, so none of these may run before that callback.
     */
    public FragmentActivity ctx;
    public LinearLayout my_layout, ll2, ll3;
    public EditText et1;
    public Spinner sp1, sp2, sp3;
    public TextView tv_fund_name, spcHeading, regenOTP;
    public TableRow tr2;
    public ListView list;
    public Button b1, b2;
    public RelativeLayout parLay;
    public SchemeAdapter adapter;
    /**
     * onItemSelected also fires when an adapter is set from code, so selections count only after
     * the user has touched a spinner or when the spinner is locked to a value.
     */
    public boolean regenFlag = false, otpFlag = true, spin1TouchFlag = false, spin2TouchFlag = false, spin3TouchFlag = false;
    /** Index i here matches index i in allEds. */
    public static ArrayList<HashMap<String, String>> eTableSchemes = new ArrayList<>();
    /**
     * schemeChangeDetails holds the JSON text that calcMeth builds, and otp holds the code read on
     * Submit. tempSaver is written by SchemeAllocationWatcher before each edit so that it can roll
     * back unparseable text.
     */
    public String schemeChangeDetails = "", otp = "", tempSaver = "";
    /** -1 means "not chosen". */
    public int selectedValue_pfm = -1, selectedValue_fund_choice = -1, selectedValue_life_cycle = -1;
    /**
     * Kept so that onDestroy can stop the ticks. It stays null until the user first closes the
     * OTP-sent dialog.
     */
    public CountDownTimer Count = null;
    /** One EditText per scheme row, rebuilt by nextMeth. */
    public ArrayList allEds = null;


    /**
     * Read-only list of the current Tier I schemes from SchemePreferenceChange.eSchemeDetails_T1.
     */
    public class SchemeAdapter extends BaseAdapter {

        /**
         * Assigned by onActivityCreated before the adapter is attached to the list. getView uses
         * it without a check.
         */
        public LayoutInflater li;

        @Override
        public int getCount() {
            // The count follows the shared static list, so a change to that list appears only
            // after notifyDataSetChanged.
            return SchemePreferenceChange.eSchemeDetails_T1.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row map. Callers must look the row up in
            // eSchemeDetails_T1.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // A new row is inflated on every call and the recycled view is ignored. That is
            // workable only because the list is sized to show all rows at once.
            View item = li.inflate(R.layout.list_spc_schemes, null);
            TextView tv1 = item.findViewById(R.id.tv1);
            TextView tv2 = item.findViewById(R.id.tv2);
            tv1.setText(SchemePreferenceChange.eSchemeDetails_T1.get(i).get("SchemeName").replace("null", ""));
            tv2.setText(SchemePreferenceChange.eSchemeDetails_T1.get(i).get("Percentage").replace("null", ""));
            return item;
        }
    }


    /**
     * Counts down on the regenerate link; regeneration is allowed again once it finishes.
     */
    public void startTimer(long time) {
        // Clearing the flag first makes regenerate clicks do nothing until onFinish sets it again.
        regenFlag = false;
        // time is in milliseconds and ticks come every 1000 ms. The label shows whole seconds by
        // integer division, so 29999 ms left shows 29.
        Count = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                try {
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000
                                     + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

            public void onFinish() {
                try {
                    regenOTP.setTextColor(Color.parseColor("#001001"));
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp));
                    // This is the only place that sets regenFlag to true, which enables
                    // onRegenerateOtpClick.
                    regenFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inf.inflate(R.layout.scheme_prefer_change_layout_tier_one, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, not through this fragment's own view. This
        // works because the inflated layout is already part of the activity by this callback.
        ctx = getActivity();

        regenOTP = getActivity().findViewById(R.id.regenOTP);
        tr2 = getActivity().findViewById(R.id.tr2);
        tv_fund_name = getActivity().findViewById(R.id.tv_fund_name);
        spcHeading = getActivity().findViewById(R.id.spcHeading);
        et1 = getActivity().findViewById(R.id.et1);
        sp1 = getActivity().findViewById(R.id.sp1);
        sp2 = getActivity().findViewById(R.id.sp2);
        sp3 = getActivity().findViewById(R.id.sp3);
        ll2 = getActivity().findViewById(R.id.ll2);
        ll3 = getActivity().findViewById(R.id.ll3);
        b1 = getActivity().findViewById(R.id.b1);
        b2 = getActivity().findViewById(R.id.b2);
        list = getActivity().findViewById(R.id.list);
        my_layout = getActivity().findViewById(R.id.my_layout);
        parLay = getActivity().findViewById(R.id.parLay);

        adapter = new SchemeAdapter();
        adapter.li = LayoutInflater.from(ctx);
        list.setAdapter(adapter);

        try {
            // get(0) throws on an empty list. The catch leaves the fund name label as it was.
            tv_fund_name.setText(SchemePreferenceChange.eSchemeDetails_T1.get(0).get("Description") + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

        // Waits until the list has laid out its rows, then fits its height and scrolls to the top.
        new Handler().postDelayed(() -> {
            // By the time the posted task runs the rows exist, so the list can be given a fixed
            // height that shows every row inside the outer ScrollView.
            Helper_ListView.setListViewHeightBasedOnChildren(list);
            ScrollView sv = getActivity().findViewById(R.id.sv);
            sv.fullScroll(View.FOCUS_UP);
        }, 50);

        // With t1ErrFlag set, the new scheme section is replaced by the server message, or by a
        // default message when that one is empty. The spinners below are then not set up.
        if (SchemePreferenceChange.t1ErrFlag) {
            LinearLayout new_scheme_layout = getActivity().findViewById(R.id.new_scheme_layout);
            new_scheme_layout.setVisibility(View.GONE);

            TextView tv_err = getActivity().findViewById(R.id.tv_err);
            tv_err.setVisibility(View.VISIBLE);
            tv_err.setText(SchemePreferenceChange.T1ErrMsg.length() > 0
                           ? SchemePreferenceChange.T1ErrMsg : getResources().getString(R.string.scheme_details_not_available));
        }

        // The OTP field takes at most 6 characters, and the numeric input type brings up a digit
        // keyboard.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(6);
        et1.setFilters(FilterArray);
        et1.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Each listener gets this fragment and a fixed id, 0 to 3, which selects its handler.
        parLay.setOnClickListener(new SchemePreferenceChange_TierOneClickListener(this, 0));
        b1.setOnClickListener(new SchemePreferenceChange_TierOneClickListener(this, 1));
        b2.setOnClickListener(new SchemePreferenceChange_TierOneClickListener(this, 2));
        regenOTP.setOnClickListener(new SchemePreferenceChange_TierOneClickListener(this, 3));

        // The order matters. A locked spinner fetches the schemes as soon as isSelectionComplete
        // holds, which needs the values that earlier spinners have already set.
        if (!SchemePreferenceChange.t1ErrFlag) {
            initSpinner1();
            initSpinner2();
            initSpinner3();
        } else {
            spcHeading.setVisibility(View.GONE);
        }

        // Neither the PFM nor the scheme choice may be changed: no heading, no OTP button.
        if (!SchemePreferenceChange.pfmFlag.toLowerCase().equals("y") && !SchemePreferenceChange.spcFlag.toLowerCase().equals("y")) {
            spcHeading.setVisibility(View.GONE);
            b1.setVisibility(View.GONE);
        }

        // Copy and paste are blocked on the OTP field, as they are on every allocation field.
        Util.disableCopyPaste(et1);
    }


    /** Hides the keyboard on a tap outside the fields. */
    public static void onLayoutClick(SchemePreferenceChange_TierOne fragment, View view) {
        UIModules.hideKeyboard(fragment.ctx, fragment.parLay);
    }


    /** Generate OTP: only with a complete selection, else an alert for the first missing choice. */
    public static void onGenerateOtpClick(SchemePreferenceChange_TierOne fragment, View view) {
        // calcMeth(true) checks the allocation and starts GenerateOTPAsync only if the total is
        // 100. Example: pfm set, fund choice 2 and life cycle -1 gives the life-cycle alert.
        if (fragment.isSelectionComplete()) {
            fragment.calcMeth(true);
        } else if (fragment.selectedValue_pfm == -1) {
            UIModules.showAlert(fragment.ctx, fragment.getResources().getString(R.string.please_select_pfm_before_generating_otp));
        } else if (fragment.selectedValue_fund_choice == -1) {
            UIModules.showAlert(fragment.ctx, fragment.getResources().getString(R.string.please_select_fund_choice_before_generating_otp));
        } else if (fragment.selectedValue_life_cycle == -1) {
            UIModules.showAlert(fragment.ctx, fragment.getResources().getString(R.string.please_select_life_cycle_before_generating_otp));
        }
    }


    /** Submit: the OTP must have 4 to 6 digits; calcMeth(false) re-checks the allocation. */
    public static void onSubmitClick(SchemePreferenceChange_TierOne fragment, View view) {
        // The OTP is read untrimmed. A space typed into it counts toward its length.
        fragment.otp = fragment.et1.getText().toString();
        if (fragment.otp.isEmpty()) {
            UIModules.showAlert(fragment.ctx, fragment.getResources().getString(R.string.enter_otp));
        } else if (fragment.otp.length() < 4) {
            UIModules.showAlert(fragment.ctx, fragment.getResources().getString(R.string.invalid_otp));
        } else {
            // The allocation is checked again, and its payload rebuilt, at submit time. Only then
            // does ValidateOTP run with the otp stored above.
            fragment.calcMeth(false);
        }
    }


    /** Regenerate OTP, active only after the countdown ends. */
    public static void onRegenerateOtpClick(SchemePreferenceChange_TierOne fragment, View view) {
        // Clearing et1 keeps an old code from being submitted after a new one is sent.
        if (fragment.regenFlag) {
            fragment.et1.setText("");
            fragment.new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
        }
    }


    /** Touching allocation field i commits the other fields' blanks as "0" and clears a "0" in field i. */
    public static boolean nextMethTouch(SchemePreferenceChange_TierOne fragment, int i, View view, MotionEvent motionEvent) {
        // Returning false lets the EditText handle the touch normally, so focus and the cursor
        // still move into the field.
        fragment.removeEmpty(i);
        // Field i is left out of removeEmpty, so clearing its "0" lets the user type a fresh
        // value, and its blank is not overwritten until another field is touched.
        if (((EditText) fragment.allEds.get(i)).getText().toString().equals("0")) {
            ((EditText) fragment.allEds.get(i)).setText("");
        }
        return false;
    }


    /**
     * Runs on both gaining and losing focus, because hasFocus is not checked.
     */
    public static void nextMethFocus(SchemePreferenceChange_TierOne fragment, int i, View view, boolean hasFocus) {
        fragment.removeEmpty(i);
    }


    /** The full PFM list is loaded on the first touch of spinner 1. */
    public static boolean onSpinner1Touch(SchemePreferenceChange_TierOne fragment, View view, MotionEvent event) {
        // Only ACTION_UP is acted on, so a tap counts once and not once per motion event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Spinner 1 is filled only on its first touch. Setting the flag also makes its
            // onItemSelected start recording picks.
            if (!fragment.spin1TouchFlag) {
                fragment.spin1TouchFlag = true;
                fragment.setSpinner1();
            }
            UIModules.hideKeyboard(fragment.ctx, fragment.parLay);
        }
        return false;
    }


    public static boolean onSpinner2Touch(SchemePreferenceChange_TierOne fragment, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Unlike spinner 1, spinners 2 and 3 rebuild their lists on every tap.
            fragment.spin2TouchFlag = true;
            fragment.setSpinner2();
            UIModules.hideKeyboard(fragment.ctx, fragment.parLay);
        }
        return false;
    }


    public static boolean onSpinner3Touch(SchemePreferenceChange_TierOne fragment, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.spin3TouchFlag = true;
            fragment.setSpinner3();
            UIModules.hideKeyboard(fragment.ctx, fragment.parLay);
        }
        return false;
    }


    /** A PFM is chosen and either fund choice 1, or fund choice 2 with a life cycle. */
    public boolean isSelectionComplete() {
        // Example: pfm 5 with fund choice 1 gives true whatever the life cycle is. Fund choice 2
        // with life cycle -1, or any fund choice other than 1 or 2, gives false.
        return selectedValue_pfm != -1 && (selectedValue_fund_choice == 1
                                           || (selectedValue_fund_choice == 2 && selectedValue_life_cycle != -1));
    }


    /**
     * Rebuilds the editable allocation rows from eTableSchemes.
     */
    public void nextMeth() {
        // Starting a new list and clearing the layout drops every field from the previous table,
        // together with its listeners and any unsaved edits.
        allEds = new ArrayList<>();
        my_layout.removeAllViews();

        // Index i is used as the view id for both the row and its EditText, so ids 0 to n-1 appear
        // twice in the layout.
        for (int i = 0; i < eTableSchemes.size(); i++) {
            TextView textView2 = new TextView(getActivity());
            textView2.setGravity(Gravity.RIGHT);
            // textView2 shows the "(min-max)" range above each row. It is hidden in the life-cycle
            // case.
            textView2.setTextColor(Color.parseColor("#001001"));

            TableRow row = new TableRow(getActivity());
            row.setId(i);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(0, 0, 0, 50);
            row.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.LEFT);
            // The three widths are 60%, 5% and 25% of the "width" value stored in preferences. The
            // middle TextView only adds space.
            textView.setWidth((int) (Database.loadIntPreferences(ctx, "width") * 0.6F));
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setText(eTableSchemes.get(i).get("Description").replace("null", ""));
            row.addView(textView);

            TextView tv2 = new TextView(getActivity());
            tv2.setWidth((int) (Database.loadIntPreferences(ctx, "width") * 0.05F));
            row.addView(tv2);

            EditText editText = new EditText(getActivity());
            allEds.add(editText);
            editText.setId(i);
            Util.disableCopyPaste(editText);
            editText.setSingleLine(true);
            editText.setGravity(Gravity.LEFT);
            editText.setWidth((int) (Database.loadIntPreferences(ctx, "width") * 0.25F));
            editText.setHintTextColor(Color.parseColor("#000000"));
            editText.setTextColor(Color.parseColor("#000000"));
            InputFilter[] FilterArray = new InputFilter[1];
            // Five characters fit values such as "100.0" or "12.34".
            FilterArray[0] = new InputFilter.LengthFilter(5);
            editText.setFilters(FilterArray);
            // setRawInputType picks the keyboard without adding a digit filter.
            // SchemeAllocationWatcher removes the characters that are not allowed.
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // Life cycle (fund choice 2): each field is fixed at its MaxValue and disabled.
            if (selectedValue_fund_choice == 2) {
                // The MaxValue text is what calcMeth later parses, range-checks and adds toward
                // the required 100.
                editText.setText(eTableSchemes.get(i).get("MaxValue").replace("null", ""));
                editText.setTextColor(Color.parseColor("#001001"));
                textView2.setVisibility(View.GONE);
                editText.setClickable(false);
                editText.setEnabled(false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setBackgroundResource(R.drawable.bg_spinner);
            } else {
                // Percentage is the row's current value from the server. The literal "null" is
                // stripped, as it is for MinValue and MaxValue.
                editText.setText(eTableSchemes.get(i).get("Percentage").replace("null", ""));
                textView2.setText("(" + eTableSchemes.get(i).get("MinValue").replace("null", "")
                                  + "-" + eTableSchemes.get(i).get("MaxValue").replace("null", "") + ")");
            }

            // classId 0 makes both listeners call this class's static methods. i ties each
            // listener to the same index in allEds and eTableSchemes.
            editText.setOnTouchListener(new SchemeFieldTouchListener(this, i, 0));
            editText.setOnFocusChangeListener(new SchemeFieldFocusListener(this, i, 0));
            editText.addTextChangedListener(new SchemeAllocationWatcher(this, i));

            row.addView(editText);
            // The range label is added to the layout before its row, so it appears above the
            // field.
            my_layout.addView(textView2);
            my_layout.addView(row);
        }
    }


    /**
     * Every field except j that is empty or ends with "." is set to "0".
     */
    public void removeEmpty(int j) {
        // Each field has its own try, so a failure on one still lets the rest be filled. Example:
        // fields "", "12." and "40" with j = 2 become "0", "0" and "40".
        for (int i = 0; i < allEds.size(); i++) {
            try {
                String temp = ((EditText) allEds.get(i)).getText().toString();
                if (i != j && (temp.equals("") || temp.endsWith("."))) {
                    ((EditText) allEds.get(i)).setText("0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Checks each field against MinValue..MaxValue, then that the total is 100. From Generate OTP
     * (src_gen true) it sends the OTP; from Submit it builds the payload and validates the OTP.
     */
    public void calcMeth(boolean src_gen) {
        // temp is the running total of the second loop below.
        float temp = 0.0F;
        schemeChangeDetails = "";
        // allEds stays null until nextMeth has run at least once, which means no scheme table has
        // been loaded yet.
        if (allEds == null) {
            UIModules.showAlert(ctx, getResources().getString(R.string.scheme_details_not_available));
            return;
        }

        for (int i = 0; i < allEds.size(); i++) {
            try {
                // Empty text or a missing MinValue or MaxValue throws and gets the same alert as
                // an out-of-range value. The check stops at the first bad row.
                float value = Float.parseFloat(((EditText) allEds.get(i)).getText().toString());
                if (value < Float.parseFloat(eTableSchemes.get(i).get("MinValue")) || value > Float.parseFloat(eTableSchemes.get(i).get("MaxValue"))) {
                    UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_appropriate_value_for) + " " + eTableSchemes.get(i).get("Description"));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_appropriate_value_for) + " " + eTableSchemes.get(i).get("Description"));
                return;
            }
        }

        // The second pass runs only when every field parsed in the first one, so parseFloat here
        // does not throw. Each row adds an object followed by a comma.
        for (int i = 0; i < allEds.size(); i++) {
            String value = ((EditText) allEds.get(i)).getText().toString();
            temp = temp + Float.parseFloat(value);
            schemeChangeDetails = schemeChangeDetails.concat("{\"InvestmentSchemeCode\":\"" + eTableSchemes.get(i).get("InvestmentSchemeCode")
                                                             + "\",\"SchemeValue\":\"" + value + "\"},");
        }

        // Rounding to two decimals absorbs float error. Example: 33.33 + 33.33 + 33.34 may add up
        // to 99.99999, which formats as "100.00" and equals 100. Locale.US keeps "." as the
        // separator, so parseFloat can read the result.
        if (Float.parseFloat(String.format(Locale.US, "%.2f", temp)) == 100) {
            if (src_gen) {
                // On this path schemeChangeDetails keeps its trailing comma and has no brackets.
                // That does not matter, because calcMeth clears and rebuilds it on Submit.
                new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
            } else {
                // Example: "{A},{B}," becomes "[{A},{B}]".
                schemeChangeDetails = "[" + schemeChangeDetails.substring(0, schemeChangeDetails.length() - 1) + "]";
                new ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);
            }
        } else {
            UIModules.showAlert(ctx, getResources().getString(R.string.total_percentage_allocation_should_be_equal_to_100));
        }
    }


    /**
     * Requests an SMS OTP for the logged-in mobile number and keeps the ReqGUID for ValidateOTP.
     */
    public class GenerateOTPAsync extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            // The progress dialog is shown on the UI thread before doInBackground starts, and
            // onPostExecute closes it.
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("MobileNo", Constants.Login_Constants_MobileNo);
            nameValuePairs.put("ReqSendBy", Constants.Login_Constants_userName);
            nameValuePairs.put("PageName", "Scheme Preference Change Tier-I");
            // The PageName literal is sent as part of the request body.
            return ServerMethod.postParams(ctx, params[0], nameValuePairs);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // The reply must be an object with "saveResponse" and, on success, "smsResponse".
                // A missing key throws JSONException and shows the generic alert.
                JSONObject jo1 = new JSONObject(result);
                JSONObject jo = jo1.getJSONObject("saveResponse");
                if (jo.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // et1 is published through the shared static so that other code can reach the
                    // OTP field.
                    Constants.OTP_EditText = et1;
                    // Generate is hidden for good, and the regenerate link takes over. Disabling
                    // the fields makes the checked allocation the one that is submitted.
                    b1.setVisibility(View.GONE);
                    // The allocation can't be edited between sending the OTP and submitting.
                    for (EditText E : (ArrayList<EditText>) allEds) {
                        E.setEnabled(false);
                    }
                    ll3.setVisibility(View.VISIBLE);
                    // Stored in a shared static, because ValidateOTP reads it from there and not
                    // from this task.
                    Constants.SPC_REQUEST_REQGUID_Tier1 = jo1.getJSONObject("smsResponse").optString("ReqGUID");

                    Dialog D = new Dialog(ctx, R.style.AlertDialogCustom);
                    D.setContentView(R.layout.custom_festival_alert);
                    D.setCancelable(false);
                    TextView tv1 = D.findViewById(R.id.tv1);
                    Button button = D.findViewById(R.id.b1);
                    CheckBox cb1 = D.findViewById(R.id.cb1);
                    cb1.setVisibility(View.GONE);
                    // otpFlag is true only until the first successful send. Later sends show the
                    // re-sent text, and the regenerate link is already visible.
                    if (otpFlag) {
                        tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                        otpFlag = false;
                        regenOTP.setVisibility(View.VISIBLE);
                    } else {
                        tv1.setText(getResources().getString(R.string.otp_has_been_re_sent));
                    }
                    // The countdown starts only when the user closes this dialog, not when the
                    // reply arrives.
                    button.setOnClickListener(view -> {
                        D.dismiss();
                        startTimer(Constants.OTP_TIMER);
                    });
                    D.show();
                } else if (jo.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, jo.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


    /**
     * Sends the entered OTP with the ReqGUID; only a success goes on to ChangeSchemePreference.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("SourceApp", "mobile");
            // otp is the value onSubmitClick read just before calcMeth started this task.
            nameValuePairs.put("OTPCode", otp);
            nameValuePairs.put("ReqGUID", Constants.SPC_REQUEST_REQGUID_Tier1);
            return ServerMethod.postParams(ctx, params[0], nameValuePairs);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // This reply is read as one flat object, unlike the nested reply in
                // GenerateOTPAsync. A JSON error here also leaves the screen.
                JSONObject jo = new JSONObject(result);
                if (jo.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // The change request is sent only after the server accepts the OTP.
                    new ChangeSchemePreference().execute(ApiURLs.SPC_CHANGE);
                } else if (jo.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, jo.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


    /**
     * Submits the Tier I change. FundChoice sends 1 for fund choice 1 and otherwise the life-cycle
     * id, the same rule as ioption in getSchemeUrlData.
     */
    public class ChangeSchemePreference extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("PRAN", Constants.Login_Constants_userName);
            // The PFM travels as its numeric id, or "-1" if none was chosen.
            nameValuePairs.put("TierOneFundCodeOpted", selectedValue_pfm + "");
            nameValuePairs.put("FundChoice", (selectedValue_fund_choice == 1 ? selectedValue_fund_choice : selectedValue_life_cycle) + "");
            nameValuePairs.put("SchemeDetailsList", schemeChangeDetails);
            return ServerMethod.postParams(ctx, params[0], nameValuePairs);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Plain-text reply: <code><GENERAL_DELIMITER_FORMATTER><message>.
            try {
                // Quotes are stripped first, so a reply sent as a JSON string is handled the same
                // as plain text.
                result = result.replace("\"", "");
                String message = result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                // If the delimiter is missing, indexOf returns -1 and substring(0, -1) throws. The
                // catch then shows the generic alert.
                if (result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                    // Success shows the server message and leaves the screen. Failure shows it and
                    // stays.
                    UIModules.showAlertAndGoBack(ctx, message);
                } else {
                    UIModules.showAlert(ctx, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


    /**
     * Fetches the scheme table for the chosen PFM and option, when at least one choice is editable.
     */
    public void getSchemesFromServer() {
        // When none of the three flags is "y", nothing is fetched, so the table is never built.
        if (!SchemePreferenceChange.pfmFlag.toLowerCase().equals("y") && !SchemePreferenceChange.spcFlag.toLowerCase().equals("y")
            && !SchemePreferenceChange.ioptFlag.toLowerCase().equals("y")) {
            return;
        }
        // A local class so that it can reach this fragment's fields and call nextMeth on
        // completion.
        class GetSchemes extends AsyncTask<String, String, String> {
            public ProgressDialog pd;

            @Override
            public void onPreExecute() {
                pd = Globals.createProgressDialog(ctx);
                pd.show();
            }

            @Override
            public String doInBackground(String... params) {
                return ServerMethod.getSourceCode(params[0]);
            }

            @Override
            public void onPostExecute(String result) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    JSONArray resultArray = new JSONArray(result);
                    // The old rows are cleared only after the reply parses as an array, so a
                    // malformed reply keeps the previous table.
                    eTableSchemes.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject jsonObject = resultArray.getJSONObject(i);
                        HashMap<String, String> aSingleEntry = new HashMap<>();
                        aSingleEntry.put("InvestmentSchemeCode", jsonObject.optString("InvestmentSchemeCode"));
                        aSingleEntry.put("Description", jsonObject.optString("Description"));
                        aSingleEntry.put("MinValue", jsonObject.optString("MinValue"));
                        aSingleEntry.put("MaxValue", jsonObject.optString("MaxValue"));
                        aSingleEntry.put("Percentage", jsonObject.optString("Percentage"));
                        eTableSchemes.add(aSingleEntry);
                    }
                    // An empty array leaves the visibility unchanged, but nextMeth still runs and
                    // clears the layout.
                    if (eTableSchemes.size() > 0) {
                        // With the life-cycle row shown and no life cycle chosen, the table stays hidden.
                        int visibility = ll2.getVisibility() == View.VISIBLE && selectedValue_life_cycle == -1 ? View.GONE : View.VISIBLE;
                        tr2.setVisibility(visibility);
                        my_layout.setVisibility(visibility);
                    }
                    // The fields are rebuilt from the server values, so any edits made before are
                    // lost.
                    nextMeth();
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }
            }
        }
        new GetSchemes().execute(getSchemeUrlData());
    }


    public String getSchemeUrlData() {
        // Example: pfm 3 with fund choice 1 gives ioption=1. Fund choice 2 with life cycle 4 gives
        // ioption=4. accountType is fixed at 1, and ackNumber is sent empty.
        return ApiURLs.SPC_SCHEME_NAMES
               + "?pfund=" + selectedValue_pfm
               + "&ioption=" + (selectedValue_fund_choice == 1 ? selectedValue_fund_choice : selectedValue_life_cycle)
               + "&accountType=1"
               + "&ackNumber="
               + "&pran=" + Constants.Login_Constants_userName;
    }


    /**
     * When pfmFlag is not "y", the PFM is fixed to pfmCode and the spinner is disabled.
     */
    public void initSpinner1() {
        // Every call installs a fresh empty adapter. The unlocked branch shows only the "select"
        // placeholder until the first touch.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), R.layout.spinner_background, android.R.id.text1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp1.setAdapter(adapter1);

        if (!SchemePreferenceChange.pfmFlag.toLowerCase().equals("y")) {
            // Setting the touch flag for a locked spinner makes its fixed value count without any
            // touch.
            spin1TouchFlag = true;
            try {
                // If parsing fails, the PFM stays -1 and the alert leaves the screen. The spinner
                // is still disabled and filled below.
                selectedValue_pfm = Integer.parseInt(SchemePreferenceChange.pfmCode);
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
            disable(sp1);
            setSpinner1();
            // On the first setup pass the fund choice is still -1 here, because initSpinner2 runs
            // afterwards, so the fetch comes later from spinner 2 or 3.
            if (isSelectionComplete()) {
                getSchemesFromServer();
            }
        } else {
            adapter1.add(getResources().getString(R.string.select));
            sp1.setOnTouchListener(new SchemePreferenceChange_TierOneSpinnerTouchListener(this, 0));
            sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (spin1TouchFlag) {
                        // position indexes eSchemes directly, which holds because setSpinner1 adds
                        // every name in list order. Before the first touch, the placeholder at
                        // position 0 is ignored by the flag check.
                        selectedValue_pfm = Integer.parseInt(SchemePreferenceChange.eSchemes.get(position).get("Id"));
                        if (isSelectionComplete()) {
                            getSchemesFromServer();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            adapter1.notifyDataSetChanged();
        }
    }


    /**
     * When spcFlag is not "y", the fund choice is fixed to pfmChoice and the spinner is disabled.
     */
    public void initSpinner2() {
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), R.layout.spinner_background, android.R.id.text1);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp2.setAdapter(adapter2);

        if (!SchemePreferenceChange.spcFlag.toLowerCase().equals("y")) {
            spin2TouchFlag = true;
            // pfmChoice 1 gives 1, and any other number gives 2. Example: "3" gives 2. A
            // non-numeric value throws here, uncaught.
            selectedValue_fund_choice = Integer.parseInt(SchemePreferenceChange.pfmChoice) == 1 ? 1 : 2;
            disable(sp2);
            setSpinner2();
            if (isSelectionComplete()) {
                getSchemesFromServer();
            }
        } else {
            adapter2.add(getResources().getString(R.string.select));
            sp2.setOnTouchListener(new SchemePreferenceChange_TierOneSpinnerTouchListener(this, 1));
            sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The life-cycle row belongs to list position 1.
                    ll2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                    if (spin2TouchFlag) {
                        // Like spinner 1, position maps straight into eFundChoices because
                        // setSpinner2 adds every name in list order.
                        selectedValue_fund_choice = Integer.parseInt(SchemePreferenceChange.eFundChoices.get(position).get("Id"));
                        // A new fund choice discards the previous life cycle.
                        selectedValue_life_cycle = -1;
                        spin3TouchFlag = false;
                        // initSpinner3 resets spinner 3. When ioptFlag is not "y", it fixes the
                        // life cycle to pfmChoice again and may fetch.
                        initSpinner3();
                        // The check runs after initSpinner3, so the table is hidden only if the
                        // life cycle is still unset.
                        if (ll2.getVisibility() == View.VISIBLE && selectedValue_life_cycle == -1) {
                            tr2.setVisibility(View.GONE);
                            my_layout.setVisibility(View.GONE);
                        }
                    }
                    if (isSelectionComplete()) {
                        getSchemesFromServer();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Runs on both branches, after the locked or placeholder contents are in place.
        adapter2.notifyDataSetChanged();
    }


    /**
     * When ioptFlag is not "y", the life cycle is fixed to pfmChoice and the spinner is disabled.
     */
    public void initSpinner3() {
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(), R.layout.spinner_background, android.R.id.text1);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp3.setAdapter(adapter3);

        if (!SchemePreferenceChange.ioptFlag.toLowerCase().equals("y")) {
            spin3TouchFlag = true;
            // The life cycle and the fund choice are both locked from pfmChoice, so a locked life
            // cycle is always the same number as pfmChoice.
            selectedValue_life_cycle = Integer.parseInt(SchemePreferenceChange.pfmChoice);
            disable(sp3);
            setSpinner3();
            // Unlike isSelectionComplete, this needs only all three values to be set, whatever the
            // fund choice is.
            if (selectedValue_pfm != -1 && selectedValue_fund_choice != -1 && selectedValue_life_cycle != -1) {
                getSchemesFromServer();
            }
        } else {
            adapter3.add(getResources().getString(R.string.select));
            sp3.setOnTouchListener(new SchemePreferenceChange_TierOneSpinnerTouchListener(this, 2));
            sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (spin3TouchFlag) {
                        selectedValue_life_cycle = Integer.parseInt(SchemePreferenceChange.eLifeCycleTypes.get(position).get("Id"));
                        // Picking a life cycle shows the table only once a PFM is chosen.
                        // Otherwise it hides it.
                        int visibility = selectedValue_pfm != -1 ? View.VISIBLE : View.GONE;
                        tr2.setVisibility(visibility);
                        my_layout.setVisibility(visibility);
                    }
                    // This sits outside the touch check, so a placeholder pick still fetches once
                    // all three values are set.
                    if (selectedValue_pfm != -1 && selectedValue_fund_choice != -1 && selectedValue_life_cycle != -1) {
                        getSchemesFromServer();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        adapter3.notifyDataSetChanged();
    }


    /** Locks a spinner to the value chosen on the server side. */
    public void disable(Spinner spinner) {
        // All four switches are turned off, so neither touch nor keys can open the spinner.
        spinner.setFocusableInTouchMode(false);
        spinner.setFocusable(false);
        spinner.setClickable(false);
        spinner.setEnabled(false);
    }


    /**
     * Fills spinner 1: when locked, only the eSchemes entry whose Id is pfmCode; else all names.
     */
    public void setSpinner1() {
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), R.layout.spinner_background, android.R.id.text1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp1.setAdapter(adapter1);
        boolean locked = !SchemePreferenceChange.pfmFlag.toLowerCase().equals("y");
        // When locked, only the first entry whose Id matches is added. With no match the spinner
        // stays empty.
        for (HashMap<String, String> scheme : SchemePreferenceChange.eSchemes) {
            if (!locked) {
                adapter1.add(scheme.get("Name"));
            } else if (scheme.get("Id").equals(SchemePreferenceChange.pfmCode)) {
                adapter1.add(scheme.get("Name"));
                break;
            }
        }
        adapter1.notifyDataSetChanged();
    }


    /**
     * Fills spinner 2: when locked with choice 1, that entry; any other locked choice shows the
     * Id "2" entry and the life-cycle row. Unlocked, all fund choices.
     */
    public void setSpinner2() {
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), R.layout.spinner_background, android.R.id.text1);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp2.setAdapter(adapter2);
        if (!SchemePreferenceChange.spcFlag.toLowerCase().equals("y")) {
            // Any pfmChoice other than 1 counts as a life-cycle choice.
            boolean lifeCycle = Integer.parseInt(SchemePreferenceChange.pfmChoice) != 1;
            for (HashMap<String, String> choice : SchemePreferenceChange.eFundChoices) {
                // Example: pfmChoice "1" shows the entry with Id "1", and pfmChoice "4" shows the
                // entry with Id "2".
                if (choice.get("Id").equals(lifeCycle ? "2" : SchemePreferenceChange.pfmChoice)) {
                    adapter2.add(choice.get("Name"));
                    break;
                }
            }
            if (lifeCycle) {
                ll2.setVisibility(View.VISIBLE);
                // Showing the life-cycle row also sets up spinner 3, which, when locked, may start
                // the scheme fetch.
                initSpinner3();
            }
        } else {
            for (HashMap<String, String> choice : SchemePreferenceChange.eFundChoices) {
                adapter2.add(choice.get("Name"));
            }
        }
        adapter2.notifyDataSetChanged();
    }


    /**
     * Fills spinner 3: when locked, only the life cycle whose Id is pfmChoice; else all of them.
     */
    public void setSpinner3() {
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(), R.layout.spinner_background, android.R.id.text1);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp3.setAdapter(adapter3);
        boolean locked = !SchemePreferenceChange.ioptFlag.toLowerCase().equals("y");
        // Matching is on Id against pfmChoice as text, so "04" would not match "4".
        for (HashMap<String, String> lifeCycle : SchemePreferenceChange.eLifeCycleTypes) {
            if (!locked) {
                adapter3.add(lifeCycle.get("Name"));
            } else if (lifeCycle.get("Id").equals(SchemePreferenceChange.pfmChoice)) {
                adapter3.add(lifeCycle.get("Name"));
                break;
            }
        }
        adapter3.notifyDataSetChanged();
    }
}
