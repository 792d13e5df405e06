/*
 * Runs a Tier II scheme preference change screen: three spinners collect the pfm, a fund choice
 * and, for fund choice 2, a life-cycle option, and once these are set getSchemesFromServer loads
 * the scheme list into addn_eTableSchemes and nextMeth builds one numeric field per scheme.
 * calcMeth checks each field against its MinValue–MaxValue range and needs the total to round to
 * 100 before GenerateOTPAsync runs (Generate OTP) or, on Submit, ValidateOTP runs. A successful
 * OTP generation locks the fields, shows the OTP section and stores a ReqGUID, and a successful
 * validation chains into ChangeSchemePreference, which posts the allocation string built by
 * calcMeth. State flows through this fragment's fields and the static fields of
 * SchemePreferenceChange, and SchemeValueWatcher edits the same addn_allEds list, so its indexes
 * must stay aligned with addn_eTableSchemes.
 */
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
 * Most fields are public because SchemeValueWatcher and the inner tasks read and write them
 * directly: addn_allEds, addn_ctx and addn_tempSaver in particular.
 */
public class SchemePreferenceChange_TierTwo extends Fragment {
    
    
    public FragmentActivity addn_ctx;
    public LinearLayout addn_my_layout, addn_ll2, addn_ll3;
    public EditText addn_et1, addn_editText;
    public Spinner addn_sp1, addn_sp2, addn_sp3;
    public TextView addn_tv_fund_name, addn_spcHeading,
            addn_textView, addn_regenOTP,
            addn_textView2;
    public TableRow addn_tr2;
    public ListView addn_list;
    private Button mGenerateOTP;
    private Button mSubmit;
    
    public RelativeLayout addn_parLay;
    
    /**
     * Read-only list of the current schemes from SchemePreferenceChange.eSchemeDetails_T2; it is
     * filled in onActivityCreated and its height is fixed afterwards by updateListHeight.
     */
    public SchemeAdapter addn_adapter;
    /**
     * addn_regenFlag stays false while the OTP countdown runs, and the regenerate link does
     * nothing until it is true. addn_otpFlag is true until the first successful OTP generation and
     * picks the "sent" or "re-sent" dialog text. Each spinner touch flag gates that spinner's
     * item-selected handler, so a selection made before the user touches the spinner is ignored
     * unless the spinner is locked.
     */
    public boolean addn_regenFlag = false,
            addn_otpFlag = true,
            addn_spin1TouchFlag = false,
            addn_spin2TouchFlag = false,
            addn_spin3TouchFlag = false;
    /**
     * Static, so SchemeValueWatcher reads it through the class name. Each entry holds the keys
     * InvestmentSchemeCode, Description, MinValue, MaxValue and Percentage, and entry i belongs to
     * the EditText at index i of addn_allEds.
     */
    public static ArrayList<HashMap<String, String>> addn_eTableSchemes = new ArrayList<>();
    /**
     * addn_schemeChangeDetails is rebuilt by calcMeth and only becomes a bracketed JSON array on
     * the submit path. addn_otp holds the OTP field text captured at Submit for ValidateOTP.
     * addn_tempSaver holds the text a scheme field had before its latest change, and the watcher
     * restores it when a parse fails.
     */
    public String addn_schemeChangeDetails = "",
            addn_otp = "",
            addn_tempSaver = "";
    /**
     * -1 means "not chosen yet". The fund choice is 1 or 2, and only choice 2 also needs a
     * life-cycle id before schemes can be fetched or an OTP generated.
     */
    public int addn_selectedValue_pfm = -1, addn_selectedValue_fund_choice = -1, addn_selectedValue_life_cycle = -1;
    public CountDownTimer addn_Count = null;
    /**
     * Holds one EditText per scheme row. It starts empty and is replaced by nextMeth on every
     * rebuild.
     */
    public ArrayList addn_allEds = new ArrayList<>();
    
    
    /**
     * Read-only adapter over the shared eSchemeDetails_T2 list, showing each current scheme's name
     * and percentage. The li field must be set before the adapter is attached, because getView
     * inflates with it.
     */
    public class SchemeAdapter extends BaseAdapter {
        
        public LayoutInflater li;
        public TextView tv1, tv2;
        
        
        @Override
        public int getCount() {
            // The count follows the shared static list, so the adapter must be notified whenever
            // that list changes.
            return SchemePreferenceChange.eSchemeDetails_T2.size();
        }
        
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        
        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            
            View item;
            
            // A new row is inflated on every call and the recycled view is never reused.
            item = li.inflate(R.layout.list_spc_schemes, null);
            
            tv1 = (TextView) item.findViewById(R.id.tv1);
            tv2 = (TextView) item.findViewById(R.id.tv2);
            
            
            if (i != SchemePreferenceChange.eSchemeDetails_T2.size()) {
                
                // The text "null" is removed wherever it appears, so a field holding that text
                // shows blank.
                tv1.setText(SchemePreferenceChange.eSchemeDetails_T2.get(i).get("SchemeName").replace("null", "") + "");
                tv2.setText(SchemePreferenceChange.eSchemeDetails_T2.get(i).get("Percentage").replace("null", "") + "");
                
            }
            
            
            return item;
            
        }
        
        
    }
    
    
    
    
    
    /**
     * Counts down time milliseconds in 1-second ticks on the regenerate link. Regeneration stays
     * blocked until onFinish sets addn_regenFlag. For example, startTimer(Constants.OTP_TIMER) shows about 30
     * down to 1 seconds.
     */
    public void startTimer(long time) {
        // Cleared first so the regenerate link is ignored for the whole countdown, including when
        // a new timer replaces an earlier one.
        addn_regenFlag = false;
        // Ticks every 1000 ms, and the label shows the remaining whole seconds by integer
        // division, so 29500 ms shows 29.
        addn_Count = new CountDownTimer(time, 1000) {
            
            public void onTick(long millisUntilFinished) {
                try {
                    addn_regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000
                                          + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    addn_regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // getResources throws once the fragment is no longer attached; the timer is
                    // then cancelled so later ticks stop touching the views.
                    addn_Count.cancel();
                }
                
            }
            
            public void onFinish() {
                try {
                    addn_regenOTP.setTextColor(Color.parseColor("#001001"));
                    addn_regenOTP.setText(getResources().getString(R.string.re_generate_otp));
                    // Only at the end of the countdown does the regenerate click handler become
                    // active.
                    addn_regenFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    addn_Count.cancel();
                }
                
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so its callbacks do not run against a destroyed fragment.
        if (addn_Count != null) {
            addn_Count.cancel();
        }
        super.onDestroy();
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        // All views are looked up through the host activity rather than through this fragment's
        // own view, so the ids must be unique in the activity's hierarchy.
        super.onActivityCreated(savedInstanceState);
        
        
        addn_ctx = getActivity();
        
        
        // initialize controls
        
        addn_regenOTP = getActivity().findViewById(R.id.addn_regenOTP);
        ScrollView addn_sv = getActivity().findViewById(R.id.addn_sv);
        
        TableRow addn_tr1 = getActivity().findViewById(R.id.addn_tr1);
        
        addn_tr2 = getActivity().findViewById(R.id.addn_tr2);
        
        addn_tv_fund_name = getActivity().findViewById(R.id.addn_tv_fund_name);
        addn_spcHeading = getActivity().findViewById(R.id.addn_spcHeading);
        
        addn_et1 = getActivity().findViewById(R.id.addn_et1);
        
        addn_sp1 = getActivity().findViewById(R.id.addn_sp1);
        addn_sp2 = getActivity().findViewById(R.id.addn_sp2);
        addn_sp3 = getActivity().findViewById(R.id.addn_sp3);
        
        LinearLayout addn_ll1 = getActivity().findViewById(R.id.addn_ll1);
        addn_ll2 = getActivity().findViewById(R.id.addn_ll2);
        addn_ll3 = getActivity().findViewById(R.id.addn_ll3);
        
        mGenerateOTP = getActivity().findViewById(R.id.addn_b1);
        mSubmit = getActivity().findViewById(R.id.addn_b2);
        
        addn_list = getActivity().findViewById(R.id.addn_list);
        addn_my_layout = getActivity().findViewById(R.id.addn_my_layout);
        
        
        addn_adapter = new SchemePreferenceChange_TierTwo.SchemeAdapter();
        // The inflater must be assigned before setAdapter, because the list may call getView right
        // away.
        addn_adapter.li = LayoutInflater.from(addn_ctx);
        addn_list.setAdapter(addn_adapter);
        
        
        try {
            // Uses the first current scheme's Description as the fund name; with an empty list
            // get(0) throws, the exception is caught and the label keeps its layout text.
            addn_tv_fund_name.setText(SchemePreferenceChange.eSchemeDetails_T2.get(0).get("Description") + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        addn_adapter.notifyDataSetChanged();
        
        
        // The 50 ms delay lets the list lay out its rows before updateListHeight measures them.
        new Handler().postDelayed(() -> updateListHeight(), 50);
        
        // When the parent flagged a Tier II error, the new-scheme section is hidden and the error
        // text is shown; an empty T2ErrMsg falls back to the default message.
        if (SchemePreferenceChange.t2ErrFlag) {
            
            LinearLayout addn_new_scheme_layout = getActivity().findViewById(R.id.addn_new_scheme_layout);
            addn_new_scheme_layout.setVisibility(View.GONE);
            
            TextView tv_err = getActivity().findViewById(R.id.addn_tv_err);
            tv_err.setVisibility(View.VISIBLE);
            tv_err.setText(SchemePreferenceChange.T2ErrMsg.length() > 0
                           ? SchemePreferenceChange.T2ErrMsg : getResources().getString(R.string.scheme_details_not_available));
            
        }
        
        
        /* Setting max length of edittexts */
        
        InputFilter[] FilterArray = new InputFilter[1];
        // OTP input is capped at 6 characters; Submit separately rejects anything shorter than 4.
        FilterArray[0] = new InputFilter.LengthFilter(6);
        addn_et1.setFilters(FilterArray);
        
        
        // A numeric keyboard for the OTP.
        addn_et1.setInputType(InputType.TYPE_CLASS_NUMBER);
        addn_parLay = getActivity().findViewById(R.id.addn_parLay);
        // Tapping the background hides the soft keyboard.
        addn_parLay.setOnClickListener(view ->
                                               UIModules.hideKeyboard(addn_ctx, addn_parLay));
        
        
        mGenerateOTP.setOnClickListener(view -> {
            
            // An OTP can be requested only when a pfm is chosen and either fund choice 1, or fund
            // choice 2 with a life cycle, is set. calcMeth(true) then validates the allocations
            // and starts GenerateOTPAsync only if they total 100.
            if (addn_selectedValue_pfm != -1 &&
                (addn_selectedValue_fund_choice == 1 ||
                 (addn_selectedValue_fund_choice == 2 && addn_selectedValue_life_cycle != -1))) {
                
                calcMeth(true);
                return;
                
            }
            
            // The alerts are checked in selection order, so only the first missing selection is
            // reported; fund choice 2 with no life cycle reaches the last alert.
            if (addn_selectedValue_pfm == -1) {
                
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.please_select_pfm_before_generating_otp));
                return;
                
            }
            
            if (addn_selectedValue_fund_choice == -1) {
                
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.please_select_fund_choice_before_generating_otp));
                return;
                
            }
            
            if (addn_selectedValue_life_cycle == -1) {
                
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.please_select_life_cycle_before_generating_otp));
                
            }
            
        });
        
        mSubmit.setOnClickListener(view -> {
            
            // The OTP is read here and sent later by ValidateOTP, so it must be captured before
            // calcMeth runs.
            addn_otp = addn_et1.getText().toString();
            
            if (addn_otp == null || addn_otp.isEmpty()) {
                
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.enter_otp));
                return;
                
            }
            
            if (addn_otp.length() == 0) {
                
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.please_enter_otp));
                return;
                
            }
            
            // For example "123" is rejected here, while "1234" goes on to calcMeth(false), which
            // revalidates the allocations and builds the JSON list before ValidateOTP starts.
            if (addn_otp.length() < 4) {
                
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.invalid_otp));
                return;
                
            }
            
            calcMeth(false);
            
        });
        
        
        addn_regenOTP.setOnClickListener(view -> {
            
            // Works only after the countdown ends. It clears the old OTP and asks for a new one
            // without calling calcMeth, because the scheme fields were already validated and
            // disabled by the first successful generation.
            if (addn_regenFlag) {
                
                addn_et1.setText("");
                new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
                
            }
            
        });
        
        
        // The spinners are set up only without an error, in pfm, fund choice, life-cycle order;
        // each step can start a scheme fetch once the selections made so far are complete.
        if (!SchemePreferenceChange.t2ErrFlag) {
            
            initSpinner1();
            initSpinner2();
            initSpinner3();
            
        } else
            
            addn_spcHeading.setVisibility(View.GONE);
        
        
        // When neither the pfm flag nor the scheme-change flag is "y", the heading and the
        // Generate OTP button are hidden, so the OTP step cannot be started from this screen.
        if (!SchemePreferenceChange.T2pfmFlag.toLowerCase().equals("y") && !SchemePreferenceChange.T2spcFlag.toLowerCase().equals("y")) {
            
            addn_spcHeading.setVisibility(View.GONE);
            
            mGenerateOTP.setVisibility(View.GONE);
            
        }
        
        
        Util.disableCopyPaste(addn_et1);
        
        
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View V = inf.inflate(R.layout.scheme_prefer_change_layout_tier_two, container, false);
        
        return V;
        
    }
    
    
    /**
     * Rebuilds the allocation table from addn_eTableSchemes: for each scheme a range label, then a
     * row of description, spacer and numeric EditText. The fields are stored in addn_allEds at the
     * scheme's index, which the touch, focus and text listeners capture. With fund choice 2 each
     * field is fixed to MaxValue and disabled; otherwise it starts at Percentage and the range
     * label reads "(min-max)".
     */
    public void nextMeth() {
        
        addn_allEds = new ArrayList<>();
        
        addn_allEds.clear();
        // Clearing the container first keeps repeated fetches from stacking duplicate rows.
        addn_my_layout.removeAllViews();
        
        
        for (int i = 0; i < addn_eTableSchemes.size(); i++) {
            
            addn_textView2 = new TextView(getActivity());
            
            addn_textView2.setGravity(Gravity.RIGHT);
            addn_textView2.setTextColor(Color.parseColor("#001001"));
            
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                       ViewGroup.LayoutParams.WRAP_CONTENT);
            
            TableRow row = new TableRow(getActivity());
            
            row.setId(i);
            
            row.setLayoutParams(params);
            row.setPadding(0, 0, 0, 50);
            row.setOrientation(LinearLayout.HORIZONTAL);
            
            addn_textView = new TextView(getActivity());
            addn_textView.setGravity(Gravity.LEFT);
            // Column widths are fractions of the stored "width" preference: 60% for the
            // description, 5% for the spacer and 25% for the field. With a width of 1080 that
            // gives 648, 54 and 270 pixels.
            int temp_display = (int) (Database.loadIntPreferences(addn_ctx, "width") * 0.6F);
            addn_textView.setWidth(temp_display);
            addn_textView.setTextSize(12);
            addn_textView.setTextColor(Color.parseColor("#000000"));
            addn_textView.setText(addn_eTableSchemes.get(i).get("Description")
                                          .replace("null", "") + "");
            row.addView(addn_textView);
            
            TextView tv2 = new TextView(getActivity());
            temp_display = (int) (Database.loadIntPreferences(addn_ctx, "width") * 0.05F);
            tv2.setWidth(temp_display);
            row.addView(tv2);
            
            temp_display = (int) (Database.loadIntPreferences(addn_ctx, "width") * 0.25F);
            
            addn_editText = new EditText(getActivity());
            addn_allEds.add(addn_editText);
            addn_editText.setId(i);
            Util.disableCopyPaste(addn_editText);
            addn_editText.setSingleLine(true);
            addn_editText.setGravity(Gravity.LEFT);
            addn_editText.setWidth(temp_display);
            addn_editText.setHintTextColor(Color.parseColor("#000000"));
            addn_editText.setTextColor(Color.parseColor("#000000"));
            
            InputFilter[] FilterArray = new InputFilter[1];
            // Five characters allow values such as "100.0" or "12.34".
            FilterArray[0] = new InputFilter.LengthFilter(5);
            addn_editText.setFilters(FilterArray);
            
            
            // Only the keyboard type is set here; characters other than digits and a dot that
            // still get in are stripped by SchemeValueWatcher.
            addn_editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            
            // Under fund choice 2 the value is not editable, so the range label is hidden and the
            // field takes its MaxValue.
            if (addn_selectedValue_fund_choice == 2) {
                
                addn_editText.setText(addn_eTableSchemes.get(i).get("MaxValue")
                                              .replace("null", "") + "");
                
                addn_editText.setTextColor(Color.parseColor("#001001"));
                
                addn_textView2.setVisibility(View.GONE);
                
                addn_editText.setClickable(false);
                addn_editText.setEnabled(false);
                addn_editText.setFocusable(false);
                addn_editText.setFocusableInTouchMode(false);
                
                addn_editText.setBackgroundResource(R.drawable.bg_spinner);
                
            } else {
                
                addn_editText.setText(addn_eTableSchemes.get(i).get("Percentage")
                                              .replace("null", "") + "");
                addn_textView2.setText(
                        "(" + addn_eTableSchemes.get(i).get("MinValue").replace("null", "")
                        + "-"
                        + addn_eTableSchemes.get(i).get("MaxValue").replace("null", "")
                        + ")");
                
            }
            
            
            // Final copy of the loop index for the lambdas below, tying each listener to its
            // scheme row.
            final int position = i;
            
            // The touch handler returns false, so normal focus and cursor handling still runs
            // after the other fields are normalized.
            addn_editText.setOnTouchListener((view, event) ->
                                                     nextMethTouch(position, view, event));
            
            
            addn_editText.setOnFocusChangeListener((view, hasFocus) ->
                                                           nextMethFocus(position, view, hasFocus));
            
            
            // Added after the initial setText, so the prefilled value is not run through the
            // watcher.
            addn_editText.addTextChangedListener(new SchemeValueWatcher(SchemePreferenceChange_TierTwo.this, i));
            
            row.addView(addn_editText);
            
            // The range label is added to the container above its row, not inside the row.
            addn_my_layout.addView(addn_textView2);
            addn_my_layout.addView(row);
            
        }
        
        
    }
    
    
    /**
     * Before field i is edited, any other field that is empty or ends in a dot becomes "0". A
     * field holding exactly "0" is cleared, so typing replaces it instead of appending to it.
     */
    boolean nextMethTouch(int i, View view, MotionEvent motionEvent) {
        removeEmpty(i);
        if (((EditText) addn_allEds.get(i)).getText().toString().equals("0")) {
            ((EditText) addn_allEds.get(i)).setText("");
        }
        return false;
    }
    
    
    /**
     * Runs on focus gain and loss alike and normalizes every field except i.
     */
    void nextMethFocus(int i, View view, boolean hasFocus) {
        removeEmpty(i);
    }
    
    
    /**
     * Sizes the list to the sum of its rows so every row shows inside the enclosing ScrollView,
     * then scrolls back to the top.
     */
    private void updateListHeight() {
        
        Helper_ListView.setListViewHeightBasedOnChildren(addn_list);
        
        ScrollView addn_sv = getActivity().findViewById(R.id.addn_sv);
        addn_sv.fullScroll(View.FOCUS_UP);
        
    }
    
    
    /**
     * Makes two passes over the fields. The first checks each value against its inclusive
     * MinValue–MaxValue range; an unparsable value (empty, ".", or missing bounds) shows the alert
     * naming that scheme and stops. The second sums the values and appends one JSON object per
     * field, each followed by a comma. src_gen picks the next step: true requests an OTP, false
     * finalizes the list and validates the OTP.
     */
    public void calcMeth(boolean src_gen) {
        
        float temp = (float) 0.0;
        float temp_1, temp_2, temp_3;
        
        // Reset on every call so a failed attempt leaves no objects from an earlier run.
        addn_schemeChangeDetails = "";
        
        
        for (int i = 0; i < addn_allEds.size(); i++) {
            
            try {
                
                temp_1 = Float.parseFloat(addn_eTableSchemes.get(i).get("MinValue"));
                temp_2 = Float.parseFloat(addn_eTableSchemes.get(i).get("MaxValue"));
                temp_3 = Float.parseFloat(((EditText) addn_allEds.get(i)).getText().toString());
                
                // Both bounds are inclusive: with MinValue 0 and MaxValue 50, values 0 and 50 pass
                // and 50.5 is rejected.
                if ((temp_3 < temp_1) || (temp_3 > temp_2)) {
                    
                    UIModules.showAlert(addn_ctx, getResources().getString(R.string.please_enter_appropriate_value_for) + " "
                                                  + addn_eTableSchemes.get(i).get("Description"));
                    return;
                    
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.please_enter_appropriate_value_for) + " "
                                              + addn_eTableSchemes.get(i).get("Description"));
                return;
            }
            
        }
        
        try {
            
            for (int i = 0; i < addn_allEds.size(); i++) {
                
                temp = temp + Float.parseFloat(((EditText) addn_allEds.get(i)).getText()
                                                       .toString());
                
                // Each entry looks like {"InvestmentSchemeCode":"<code>","SchemeValue":"60"},
                // followed by a comma; the values are copied as text from the model and the field.
                addn_schemeChangeDetails = addn_schemeChangeDetails.concat("{\"InvestmentSchemeCode\":\""
                                                                                   + addn_eTableSchemes.get(i)
                                                                                           .get("InvestmentSchemeCode")
                                                                                   + "\",\"SchemeValue\":\""
                                                                                   + ((EditText) addn_allEds
                                                                                           .get(i)).getText()
                                                                                           .toString() + "\"},");
                
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        // The sum is rounded to two decimals before comparing, so float drift is absorbed: 33.33 +
        // 33.33 + 33.34 passes, while 99.99 fails. With no fields the sum is 0 and the alert is
        // shown.
        if (Float.parseFloat(String.format(Locale.US, "%.2f", temp)) == 100) {
            
            // The OTP request does not send the allocation string, so on this path it is left
            // unbracketed.
            if (src_gen) {  // source == generate otp
                
                new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
                
            } else {
                
                // Drops the trailing comma and wraps the list in brackets. A total of 100 needs at
                // least one field, so the string is never empty here.
                addn_schemeChangeDetails = addn_schemeChangeDetails.substring(0, addn_schemeChangeDetails.length() - 1);
                addn_schemeChangeDetails = "[" + addn_schemeChangeDetails + "]";
                
                new ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);
                
            }
            
        } else {
            
            UIModules.showAlert(addn_ctx, getResources().getString(R.string.total_percentage_allocation_should_be_equal_to_100));
            
        }
        
    }
    
    
    /**
     * Requests an SMS OTP for the logged-in mobile number. The response is an object with a
     * saveResponse status and an smsResponse carrying the ReqGUID that ValidateOTP must send back.
     */
    public class GenerateOTPAsync extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        
        
        @Override
        public void onPreExecute() {
            // The dialog is created on the UI thread before the request and dismissed in
            // onPostExecute on every path.
            pd = Globals.createProgressDialog(addn_ctx);
            pd.show();
        }
        
        
        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("MobileNo", Constants.Login_Constants_MobileNo);
            nameValuePairs.put("ReqSendBy", Constants.Login_Constants_userName);
            nameValuePairs.put("PageName", "Scheme Preference Change Tier-II");
            
            return ServerMethod.postParams(addn_ctx, params[0], nameValuePairs);
        }
        
        
        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            
            JSONObject jo1;
            
            try {
                
                jo1 = new JSONObject(result);
                JSONObject jo = jo1.getJSONObject("saveResponse");
                // Only the exact SUCCESS_RESP code counts as success; on success, allocation edits
                // are locked so the OTP stays tied to the validated values.
                if (jo.optString("ErrorCode")
                        .equals(Constants.SUCCESS_RESP)) {
                    
                    Constants.OTP_EditText = addn_et1;
                    
                    mGenerateOTP.setVisibility(View.GONE);
                    
                    for (EditText E : (ArrayList<EditText>) addn_allEds) {
                        
                        E.setEnabled(false);
                        
                    }
                    
                    addn_ll3.setVisibility(View.VISIBLE);
                    
                    JSONObject smsResponse = jo1.getJSONObject("smsResponse");
                    // Saved in a static field and later read by ValidateOTP; a regenerated OTP
                    // replaces it.
                    Constants.SPC_REQUEST_REQGUID_Tier2 = smsResponse.optString("ReqGUID");
                    
                    Dialog D = new Dialog(addn_ctx, R.style.AlertDialogCustom);
                    D.setContentView(R.layout.custom_festival_alert);
                    
                    D.setCancelable(false);
                    
                    TextView tv1 = D.findViewById(R.id.tv1);
                    Button b1 = D.findViewById(R.id.b1);
                    CheckBox cb1 = D.findViewById(R.id.cb1);
                    
                    cb1.setVisibility(View.GONE);
                    
                    // The first success shows the "sent" text and reveals the regenerate link;
                    // later successes show "re-sent".
                    if (addn_otpFlag) {
                        
                        tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                        
                        addn_otpFlag = false;
                        addn_regenOTP.setVisibility(View.VISIBLE);
                        
                    } else {
                        
                        tv1.setText(getResources().getString(R.string.otp_has_been_re_sent));
                        
                    }
                    
                    // The countdown starts only when the user confirms the dialog, not when the
                    // SMS is sent.
                    b1.setOnClickListener(view -> {
                        
                        D.dismiss();
                        startTimer(Constants.OTP_TIMER);
                        
                    });
                    
                    D.show();
                    
                } else {
                    
                    // NULL_RESP shows the generic message and leaves the screen; any other code
                    // shows the server's ErrorMessage and keeps the screen open.
                    if (jo.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        
                        UIModules.showAlertAndGoBack(addn_ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        
                    } else {
                        
                        UIModules.showAlert(addn_ctx, jo.optString("ErrorMessage"));
                        
                    }
                    
                }
                
            } catch (JSONException e) {
                // The progress dialog is already dismissed. A malformed response shows the generic
                // alert, and Generate OTP can be tried again.
                e.printStackTrace();
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
    
    
    /**
     * Checks the entered OTP against the ReqGUID from the latest GenerateOTPAsync; on success it
     * starts ChangeSchemePreference.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        
        
        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(addn_ctx);
            pd.show();
        }
        
        
        @Override
        public String doInBackground(String... params) {
            
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("SourceApp", "mobile");
            nameValuePairs.put("OTPCode", addn_otp);
            nameValuePairs.put("ReqGUID", Constants.SPC_REQUEST_REQGUID_Tier2);
            
            return ServerMethod.postParams(addn_ctx, params[0], nameValuePairs);
            
        }
        
        
        @Override
        public void onPostExecute(String result) {
            
            if (pd.isShowing()) {
                pd.dismiss();
            }
            
            try {
                JSONObject jo = new JSONObject(result);
                // On success the change request is chained here, so the allocations are posted
                // only after the OTP is accepted.
                if (jo.optString("ErrorCode")
                        .equals(Constants.SUCCESS_RESP)) {
                    
                    new ChangeSchemePreference().execute(ApiURLs.SPC_CHANGE);
                    
                } else {
                    
                    if (jo.optString("ErrorCode")
                            .equals(Constants.NULL_RESP)) {
                        
                        UIModules.showAlertAndGoBack(addn_ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        
                    } else {
                        
                        UIModules.showAlert(addn_ctx, jo.optString("ErrorMessage"));
                        
                    }
                    
                }
                
            } catch (JSONException e1) {
                e1.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // Unlike a malformed OTP-generation response, a malformed validation response
                // leaves the screen.
                UIModules.showAlertAndGoBack(addn_ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
            
            
        }
        
    }
    
    
    /**
     * Posts the final change: PRAN from the login user name, the pfm code, FundChoice2 and the
     * JSON list built by calcMeth.
     */
    public class ChangeSchemePreference extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        
        
        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(addn_ctx);
            pd.show();
        }
        
        
        @Override
        public String doInBackground(String... params) {
            
            HashMap<String, String> nameValuePairs = new HashMap<>();
            
            nameValuePairs.put("PRAN", Constants.Login_Constants_userName);
            nameValuePairs.put("TierTwoFundCodeOpted", addn_selectedValue_pfm + "");
            // FundChoice2 carries 1 for fund choice 1 and the life-cycle id otherwise; for example
            // fund choice 2 with life cycle 3 sends "3".
            nameValuePairs.put("FundChoice2",
                               (addn_selectedValue_fund_choice == 1
                                ? addn_selectedValue_fund_choice
                                : addn_selectedValue_life_cycle) + "");
            nameValuePairs.put("SchemeDetailsList2", addn_schemeChangeDetails);
            
            return ServerMethod.postParams(addn_ctx, params[0], nameValuePairs);
        }
        
        
        @Override
        public void onPostExecute(String result) {
            
            if (pd.isShowing()) {
                pd.dismiss();
            }
            
            try {
                // The reply is plain text; quotes are stripped, then it is split at the first
                // GENERAL_DELIMITER_FORMATTER into a status code and a message. A null reply
                // throws here and again below, and ends in the generic alert.
                result = result.replace("\"", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                // With no delimiter indexOf gives -1, substring(0, -1) throws and the generic
                // alert is shown. Success shows the message and leaves the screen; any other code
                // shows it and stays.
                if (result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER))
                        .equals(Constants.SUCCESS_RESP)) {
                    
                    UIModules.showAlertAndGoBack(addn_ctx,
                                                 result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
                                                                          + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                    
                } else {
                    
                    UIModules.showAlert(addn_ctx,
                                        result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
                                                                 + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(addn_ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
    
    
    /**
     * Sets every field except j that is empty or ends in a dot to "0". For example, with j = 1 and
     * the fields "", "40" and "12.", the result is "0", "40" and "0". Each setText also runs that
     * field's SchemeValueWatcher.
     */
    public void removeEmpty(int j) {
        
        for (int i = 0; i < addn_allEds.size(); i++) {
            
            try {
                
                String temp = ((EditText) addn_allEds.get(i)).getText().toString();
                if (i != j && (temp.equals("") || temp.endsWith("."))) {
                    ((EditText) addn_allEds.get(i)).setText("0");
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
    }
    
    
    /**
     * Fetches the scheme list only when at least one of the pfm, scheme-change or life-cycle flags
     * is "y"; otherwise nothing is requested and the existing rows stay. The GET goes to the URL
     * from getSchemeUrlData and must return a JSON array of scheme objects.
     */
    public void getSchemesFromServer() {
        
        if (SchemePreferenceChange.T2pfmFlag.toLowerCase().equals("y") || SchemePreferenceChange.T2spcFlag.toLowerCase().equals("y") ||
            SchemePreferenceChange.T2ioptFlag.toLowerCase().equals("y")) {
            class GetSchemes extends AsyncTask<String, String, String> {
                public ProgressDialog pd;
                
                
                @Override
                public void onPreExecute() {
                    pd = Globals.createProgressDialog(addn_ctx);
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
                    
                    JSONObject jsonObject;
                    
                    try {
                        final JSONArray resultArray = new JSONArray(result);
                        
                        // Cleared only after the body parses as an array, so a non-array response
                        // leaves the list as it was.
                        addn_eTableSchemes.clear();
                        
                        for (int i = 0; i < resultArray.length(); i++) {
                            
                            jsonObject = resultArray.getJSONObject(i);
                            
                            HashMap<String, String> aSingleEntry = new HashMap<>();
                            aSingleEntry.put("InvestmentSchemeCode", jsonObject.optString("InvestmentSchemeCode"));
                            aSingleEntry.put("Description", jsonObject.optString("Description"));
                            aSingleEntry.put("MinValue", jsonObject.optString("MinValue"));
                            aSingleEntry.put("MaxValue", jsonObject.optString("MaxValue"));
                            aSingleEntry.put("Percentage", jsonObject.optString("Percentage"));
                            addn_eTableSchemes.add(aSingleEntry);
                            
                        }
                        
                        // Rows are rebuilt on every response, so an empty list removes them. With
                        // the life-cycle row visible and no life cycle chosen, the table stays hidden.
                        if (addn_eTableSchemes.size() == 0) {
                            nextMeth();
                        }
                        if (addn_eTableSchemes.size() > 0) {
                            
                            // The table stays hidden while the life-cycle row is shown and no life
                            // cycle is chosen; otherwise it is shown and rebuilt.
                            if (addn_ll2.getVisibility() == View.VISIBLE &&
                                addn_selectedValue_life_cycle == -1) {
                                
                                addn_tr2.setVisibility(View.GONE);
                                addn_my_layout.setVisibility(View.GONE);
                                
                            } else {
                                
                                addn_tr2.setVisibility(View.VISIBLE);
                                addn_my_layout.setVisibility(View.VISIBLE);
                                
                            }
                            nextMeth();
                            
                        }
                        
                    } catch (JSONException e) {
                        // The existing rows stay as they were; the generic alert is shown.
                        e.printStackTrace();
                        UIModules.showAlert(addn_ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    }
                }
            }
            
            new GetSchemes().execute(getSchemeUrlData());
            
        }
        
    }
    
    
    /**
     * Builds the scheme-list query. ioption is 1 for fund choice 1 and the life-cycle id
     * otherwise, accountType is fixed at 2 and ackNumber is left empty. With pfm 5, fund choice 2
     * and life cycle 3 the query is ?pfund=5&ioption=3&accountType=2&ackNumber=&pran=<user name>.
     */
    public String getSchemeUrlData() {
        return (ApiURLs.SPC_SCHEME_NAMES
                + "?" + "pfund=" + addn_selectedValue_pfm
                + "&" + "ioption=" + (addn_selectedValue_fund_choice == 1 ?
                                      addn_selectedValue_fund_choice : addn_selectedValue_life_cycle)
                + "&accountType=2"
                + "&ackNumber="
                + "&pran=" + Constants.Login_Constants_userName);
    }
    
    
    /**
     * Sets up the first spinner in one of two modes. When T2pfmFlag is not "y", the pfm comes from
     * T2pfmCode, the spinner is disabled and shows only that name. Otherwise it starts with a
     * single "Select" entry, and the full list loads on the first touch-up.
     */
    public void initSpinner1() {
        
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(),
                                                           R.layout.spinner_background, android.R.id.text1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addn_sp1.setAdapter(adapter1);
        
        if (!SchemePreferenceChange.T2pfmFlag.toLowerCase().equals("y")) {
            
            addn_spin1TouchFlag = true;
            
            try {
                
                // A code that does not parse as an integer shows the generic message and leaves
                // the screen.
                addn_selectedValue_pfm = Integer.parseInt(SchemePreferenceChange.T2pfmCode);
                
            } catch (Exception e) {
                
                e.printStackTrace();
                
                UIModules.showAlertAndGoBack(addn_ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                
            }
            
            addn_sp1.setFocusableInTouchMode(false);
            addn_sp1.setFocusable(false);
            addn_sp1.setClickable(false);
            addn_sp1.setEnabled(false);
            
            setSpinner1();
            
            if (addn_selectedValue_pfm != -1 &&
                (addn_selectedValue_fund_choice == 1 ||
                 (addn_selectedValue_fund_choice == 2 && addn_selectedValue_life_cycle != -1))) {
                getSchemesFromServer();
            }
            
        } else {
            
            adapter1.add(getResources().getString(R.string.select));
            
            // The full list loads only once; the flag set here also lets later selections through.
            // The listener returns false so the spinner still opens.
            addn_sp1.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!addn_spin1TouchFlag) {
                        addn_spin1TouchFlag = true;
                        setSpinner1();
                    }
                    UIModules.hideKeyboard(addn_ctx, addn_parLay);
                }
                return false;
            });
            
            addn_sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (addn_spin1TouchFlag) {
                        // Positions match indexes in eSchemes because setSpinner1 adds the names
                        // in list order; the placeholder selection made before the first touch is
                        // skipped by the flag.
                        addn_selectedValue_pfm = Integer.parseInt(SchemePreferenceChange.eSchemes.get(position).get("Id"));
                        if (addn_selectedValue_pfm != -1 &&
                            (addn_selectedValue_fund_choice == 1 ||
                             (addn_selectedValue_fund_choice == 2 && addn_selectedValue_life_cycle != -1))) {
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
     * Sets up the fund-choice spinner. When T2spcFlag is not "y", the choice comes from
     * T2pfmChoice, where 1 means fund choice 1 and any other value means fund choice 2, with that
     * value used later as the life-cycle id.
     */
    public void initSpinner2() {
        
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(),
                                                           R.layout.spinner_background, android.R.id.text1);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addn_sp2.setAdapter(adapter2);
        
        if (!SchemePreferenceChange.T2spcFlag.toLowerCase().equals("y")) {
            
            addn_spin2TouchFlag = true;
            // For example, T2pfmChoice "1" gives fund choice 1, while "3" gives fund choice 2, and
            // initSpinner3 later takes 3 as the life cycle.
            addn_selectedValue_fund_choice = Integer.parseInt(SchemePreferenceChange.T2pfmChoice) == 1 ? 1 : 2;
            
            addn_sp2.setFocusableInTouchMode(false);
            addn_sp2.setFocusable(false);
            addn_sp2.setClickable(false);
            addn_sp2.setEnabled(false);
            
            setSpinner2();
            
            if (addn_selectedValue_pfm != -1 &&
                (addn_selectedValue_fund_choice == 1 ||
                 (addn_selectedValue_fund_choice == 2 && addn_selectedValue_life_cycle != -1))) {
                getSchemesFromServer();
            }
            
        } else {
            
            adapter2.add(getResources().getString(R.string.select));
            
            // Unlike the first spinner, every touch-up reloads the list and sets the flag.
            addn_sp2.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    addn_spin2TouchFlag = true;
                    setSpinner2();
                    UIModules.hideKeyboard(addn_ctx, addn_parLay);
                }
                return false;
            });
            
            addn_sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    
                    // This runs before the flag check, so even the placeholder selection updates
                    // the life-cycle row: the second entry shows it and any other entry hides it.
                    if (position == 1) {
                        addn_ll2.setVisibility(View.VISIBLE);
                    } else {
                        addn_ll2.setVisibility(View.GONE);
                    }
                    
                    if (addn_spin2TouchFlag) {
                        
                        // A new fund choice clears the life cycle and resets the third spinner to
                        // its placeholder, so a stale life-cycle id is never sent with the new
                        // choice.
                        addn_selectedValue_fund_choice = Integer.parseInt(SchemePreferenceChange.eFundChoices.get(position).get("Id"));
                        
                        addn_selectedValue_life_cycle = -1;
                        addn_spin3TouchFlag = false;
                        
                        initSpinner3();
                        
                        if (addn_ll2.getVisibility() == View.VISIBLE &&
                            addn_selectedValue_life_cycle == -1) {
                            addn_tr2.setVisibility(View.GONE);
                            addn_my_layout.setVisibility(View.GONE);
                        }
                        
                    }
                    
                    // This runs whether or not the flag is set, using whatever selections are
                    // already stored.
                    if (addn_selectedValue_pfm != -1 &&
                        (addn_selectedValue_fund_choice == 1 ||
                         (addn_selectedValue_fund_choice == 2 && addn_selectedValue_life_cycle != -1))) {
                        getSchemesFromServer();
                    }
                    
                }
                
                
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
                
            });
            
        }
        
        adapter2.notifyDataSetChanged();
        
    }
    
    
    /**
     * Sets up the life-cycle spinner. When T2ioptFlag is not "y", the id comes from T2pfmChoice
     * and the spinner is locked; otherwise it shows "Select" and loads the full list on each
     * touch-up.
     */
    public void initSpinner3() {
        
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(),
                                                           R.layout.spinner_background, android.R.id.text1);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addn_sp3.setAdapter(adapter3);
        
        if (!SchemePreferenceChange.T2ioptFlag.toLowerCase().equals("y")) {
            
            addn_spin3TouchFlag = true;
            addn_selectedValue_life_cycle = Integer.parseInt(SchemePreferenceChange.T2pfmChoice);
            
            addn_sp3.setFocusableInTouchMode(false);
            addn_sp3.setFocusable(false);
            addn_sp3.setClickable(false);
            addn_sp3.setEnabled(false);
            
            setSpinner3();
            
            // Unlike the other spinners, this fetch needs all three values set, whichever fund
            // choice was made.
            if (addn_selectedValue_pfm != -1 &&
                addn_selectedValue_fund_choice != -1 &&
                addn_selectedValue_life_cycle != -1) {
                getSchemesFromServer();
            }
            
        } else {
            
            adapter3.add(getResources().getString(R.string.select));
            adapter3.notifyDataSetChanged();
            
            addn_sp3.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    addn_spin3TouchFlag = true;
                    setSpinner3();
                    UIModules.hideKeyboard(addn_ctx, addn_parLay);
                }
                return false;
            });
            
            addn_sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (addn_spin3TouchFlag) {
                        // Picking a life cycle shows the table only when a pfm is already chosen.
                        addn_selectedValue_life_cycle = Integer.parseInt(SchemePreferenceChange.eLifeCycleTypes.get(position).get("Id"));
                        if (addn_selectedValue_pfm != -1) {
                            addn_tr2.setVisibility(View.VISIBLE);
                            addn_my_layout.setVisibility(View.VISIBLE);
                        } else {
                            addn_tr2.setVisibility(View.GONE);
                            addn_my_layout.setVisibility(View.GONE);
                        }
                    }
                    if (addn_selectedValue_pfm != -1 &&
                        addn_selectedValue_fund_choice != -1 &&
                        addn_selectedValue_life_cycle != -1) {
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
    
    
    /**
     * Replaces the spinner's adapter; the listeners set by initSpinner1 stay attached. In locked
     * mode only the first eSchemes entry whose Id equals T2pfmCode is added, so with no match the
     * spinner is empty.
     */
    public void setSpinner1() {
        
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(),
                                                           R.layout.spinner_background, android.R.id.text1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addn_sp1.setAdapter(adapter1);
        
        if (!SchemePreferenceChange.T2pfmFlag.toLowerCase().equals("y")) {
            
            for (int j = 0; j < SchemePreferenceChange.eSchemes.size(); j++) {
                
                if (SchemePreferenceChange.eSchemes.get(j).get("Id")
                        .equals(SchemePreferenceChange.T2pfmCode)) {
                    adapter1.add(SchemePreferenceChange.eSchemes.get(j).get("Name"));
                    break;
                }
                
            }
            
        } else {
            
            // All names are added in list order, so a selected position indexes eSchemes directly.
            for (int j = 0; j < SchemePreferenceChange.eSchemes.size(); j++) {
                adapter1.add(SchemePreferenceChange.eSchemes.get(j).get("Name"));
            }
            
        }
        
        adapter1.notifyDataSetChanged();
        
    }
    
    
    /**
     * In locked mode choice 1 shows the entry whose Id matches T2pfmChoice; any other value shows
     * the entry with Id "2", reveals the life-cycle row and runs initSpinner3, which may itself
     * start a fetch.
     */
    public void setSpinner2() {
        
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(),
                                                           R.layout.spinner_background, android.R.id.text1);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addn_sp2.setAdapter(adapter2);
        
        if (!SchemePreferenceChange.T2spcFlag.toLowerCase().equals("y")) {
            
            if (Integer.parseInt(SchemePreferenceChange.T2pfmChoice) == 1) {
                
                for (int j = 0; j < SchemePreferenceChange.eFundChoices.size(); j++) {
                    if (SchemePreferenceChange.eFundChoices.get(j).get("Id")
                            .equals(SchemePreferenceChange.T2pfmChoice)) {
                        adapter2.add(SchemePreferenceChange.eFundChoices.get(j).get("Name"));
                        break;
                    }
                }
                
            } else {
                
                for (int j = 0; j < SchemePreferenceChange.eFundChoices.size(); j++) {
                    if (SchemePreferenceChange.eFundChoices.get(j).get("Id").equals("2")) {
                        adapter2.add(SchemePreferenceChange.eFundChoices.get(j).get("Name"));
                        break;
                    }
                }
                
                addn_ll2.setVisibility(View.VISIBLE);
                
                initSpinner3();
                
            }
            
        } else {
            
            for (int j = 0; j < SchemePreferenceChange.eFundChoices.size(); j++) {
                adapter2.add(SchemePreferenceChange.eFundChoices.get(j).get("Name"));
            }
            
        }
        
        adapter2.notifyDataSetChanged();
        
    }
    
    
    /**
     * In locked mode only the life-cycle entry whose Id equals T2pfmChoice is shown; otherwise
     * every entry is added in list order for onItemSelected to index.
     */
    public void setSpinner3() {
        
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(),
                                                           R.layout.spinner_background, android.R.id.text1);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addn_sp3.setAdapter(adapter3);
        
        if (!SchemePreferenceChange.T2ioptFlag.toLowerCase().equals("y")) {
            
            for (int j = 0; j < SchemePreferenceChange.eLifeCycleTypes.size(); j++) {
                
                if (SchemePreferenceChange.eLifeCycleTypes.get(j).get("Id")
                        .equals(SchemePreferenceChange.T2pfmChoice)) {
                    adapter3.add(SchemePreferenceChange.eLifeCycleTypes.get(j).get("Name"));
                    break;
                }
                
            }
            
        } else {
            
            for (int j = 0; j < SchemePreferenceChange.eLifeCycleTypes.size(); j++) {
                adapter3.add(SchemePreferenceChange.eLifeCycleTypes.get(j).get("Name"));
            }
            
        }
        
        adapter3.notifyDataSetChanged();
        
    }
    
    
}
