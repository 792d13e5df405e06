package com.fendabex.TabFragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.AddNominee;
import com.fendabex.R;
import com.fendabex.adapters.NomineeAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the checkbox listener for the "same as Tier I" option, and ItemSelected so that
 * NomineeAdapter can call sendAction for a row's edit or delete.
 */
public class TireTwoNomineeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, ItemSelected {
    public TextView tvPRAN, tvDOB, tvSubscriberName, tvFathersName, tvAcknowledgmentNumber, tvNodalOfficeBranch;
    public CheckBox cbNomineeSameAsTierI;
    public Button btnClear, btnAction, btnAddNomeniee;
    public FragmentActivity ctx;
    public IntentFilter intentFilter;
    public RecyclerView rcvNominees;
    /**
     * Holds this fragment and is passed to NomineeAdapter as its ItemSelected callback.
     */
    public TireTwoNomineeFragment itemSelected;
    /**
     * Final, so the object registered in onViewCreated is the same object unregistered in
     * onDestroyView.
     */
    public final TierTwoNomineeBroadCastReciver tierTwoNomineeBroadCastReciver = new TierTwoNomineeBroadCastReciver();
    /**
     * Raw list of HashMap<String, String> nominee entries keyed by "send_..." names; it is passed
     * to NomineeAdapter and is only cleared or changed in place, never reassigned.
     */
    public final ArrayList nomineeList = new ArrayList();
    public NomineeAdapter adapter;
    /**
     * send_pran, send_ack and send_pan come from the activation JSON in onViewCreated;
     * NominationsList2 is built by the action button and read by
     * SaveTierIINomineeDetails.doInBackground.
     */
    private String send_pran, send_ack, send_pan, NominationsList2;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public TireTwoNomineeFragment() {
        // Required empty public constructor
    }

    private String mParam1, mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TireTwoNomineeFragment.
     */
    public static TireTwoNomineeFragment newInstance(String param1, String param2) {
        TireTwoNomineeFragment fragment = new TireTwoNomineeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment is built with the empty constructor
        // instead of newInstance, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tire_two_nominee, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs each time the view is torn down and undoes the registration made in onViewCreated;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that isn't
        // registered, so the two calls must stay paired.
        getActivity().unregisterReceiver(tierTwoNomineeBroadCastReciver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ctx is the host activity, used later by the dialogs, alerts, broadcasts and AsyncTask
        // callbacks.
        ctx = getActivity();
        itemSelected = TireTwoNomineeFragment.this;
        // Intent Filter and BroadCast for Add
        intentFilter = new IntentFilter("t_two_nominee_fragment");
        // Only broadcasts from this app reach the receiver. This registration has to be matched by
        // the unregister in onDestroyView.
        getActivity().registerReceiver(tierTwoNomineeBroadCastReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // The Constants fields are static and outlive this fragment, so they are reset each time
        // the view is created; a share total left over from an earlier screen would otherwise
        // block the Add and Action buttons.
        nomineeList.clear();
        Constants.SHARE_COUNT = 0;
        Constants.SELECTED_NOMINEE_POSITION = 100;
        Constants.SELECTED_NOMINEE.clear();

        tvPRAN = (TextView) view.findViewById(R.id.tvPRAN);
        tvDOB = (TextView) view.findViewById(R.id.tvDOB);
        tvSubscriberName = (TextView) view.findViewById(R.id.tvSubscriberName);
        tvFathersName = (TextView) view.findViewById(R.id.tvFathersName);
        tvAcknowledgmentNumber = (TextView) view.findViewById(R.id.tvAcknowledgmentNumber);
        tvNodalOfficeBranch = (TextView) view.findViewById(R.id.tvNodalOfficeBranch);
        cbNomineeSameAsTierI = (CheckBox) view.findViewById(R.id.cbNomineeSameAsTierI);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnAction = (Button) view.findViewById(R.id.btnAction);
        btnAddNomeniee = (Button) view.findViewById(R.id.btnAddNomeniee);

        rcvNominees = (RecyclerView) view.findViewById(R.id.rcvNominees);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rcvNominees.setLayoutManager(mLayoutManager);
        // The adapter is created here but is attached to rcvNominees only when a nominee is first
        // added or loaded, by the setAdapter calls in the receiver and the load tasks.
        adapter = new NomineeAdapter(getActivity(), nomineeList, itemSelected);


        // A missing key throws JSONException and skips the remaining fields, so send_pran,
        // send_ack or send_pan can stay null and then be used in the URLs and the save request.
        if (Constants.tTwoActivationJsonObject != null) {
            try {
                send_pran = Constants.tTwoActivationJsonObject.getString("PRAN");
                send_ack = Constants.tTwoActivationJsonObject.getString("AckNumber");
                send_pan = Constants.tTwoActivationJsonObject.getString("PAN");
                tvPRAN.setText(send_pran);
                tvSubscriberName.setText(Constants.tTwoActivationJsonObject.getString("SubscriberName"));
                tvDOB.setText(Constants.tTwoActivationJsonObject.getString("DateOfBirth"));
                tvFathersName.setText(Constants.tTwoActivationJsonObject.getString("FatherName"));
                tvAcknowledgmentNumber.setText(send_ack);
                tvNodalOfficeBranch.setText(Constants.tTwoActivationJsonObject.getString("NodalOfficeBranch"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so that an earlier click cannot leave a stale array for the save
                // task.
                NominationsList2 = "";
                if (nomineeList.size() == 0)
                    UIModules.showAlert(ctx, "Please add Nominee");
                else {
                    // The shares must add up to exactly 100. For example, shares of 60 and 30 give
                    // 90 and trigger this alert, and no request is made.
                    if (Constants.SHARE_COUNT != 100)
                    {
                        UIModules.showAlert(ctx, "Please add Nominee / Share Percentage value must be 100");
                        return;
                    }
                    // Builds one JSON object per nominee with AccountType fixed to "2";
                    // String.valueOf turns a key missing from the map into the text "null".
                    JSONArray nominations = new JSONArray();
                    try {
                        for (int i = 0; i < nomineeList.size(); i++)
                        {
                            HashMap nominee = (HashMap) nomineeList.get(i);
                            JSONObject nomination = new JSONObject();
                            nomination.put("AccountType", "2");
                            nomination.put("IsMajor", String.valueOf(nominee.get("send_major_minor_id")));
                            nomination.put("RelationType", String.valueOf(nominee.get("send_relationship_id")));
                            nomination.put("FirstName", String.valueOf(nominee.get("send_first_name")));
                            nomination.put("MiddleName", String.valueOf(nominee.get("send_middle_name")));
                            nomination.put("LastName", String.valueOf(nominee.get("send_last_name")));
                            nomination.put("DateOfBirth", String.valueOf(nominee.get("send_dob")));
                            nomination.put("GuardianFirstName", String.valueOf(nominee.get("send_guardian_first_name")));
                            nomination.put("GuardianMiddleName", String.valueOf(nominee.get("send_guardian_middle_name")));
                            nomination.put("GuardianLastName", String.valueOf(nominee.get("send_guardian_last_name")));
                            nomination.put("Nompercentage", String.valueOf(nominee.get("send_percentage_share")));
                            nomination.put("DoorNo", String.valueOf(nominee.get("send_flat_room_door_number")));
                            nomination.put("Village", String.valueOf(nominee.get("send_premises_village")));
                            nomination.put("Area", String.valueOf(nominee.get("send_area_locality_taluka")));
                            nomination.put("PinCode", String.valueOf(nominee.get("send_pincode")));
                            nomination.put("City", String.valueOf(nominee.get("send_city")));
                            nomination.put("State", String.valueOf(nominee.get("send_state_ut_id")));
                            nomination.put("Country", String.valueOf(nominee.get("send_country_id")));

                            nominations.put(nomination);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Returning here means a build failure never starts the save task.
                        return;
                    }
                    // Set before execute because doInBackground reads this field, not a parameter.
                    NominationsList2 = nominations.toString();
                    new SaveTierIINomineeDetails().execute(ApiURLs.SAVE_TIERII_NOMINEE_DETAILS);
                }
            }
        });
        btnAddNomeniee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is allowed only while the total is below 100 and fewer than 3 nominees
                // exist; for example, 50 + 50 blocks a third nominee even though the count is
                // still 2.
                if (Constants.SHARE_COUNT < 100) {
                    if (nomineeList.size() < 3) {
                        Intent aIntent = new Intent(TireTwoNomineeFragment.this.getActivity(), AddNominee.class);
                        aIntent.putExtra("action_type", "create");
                        aIntent.putExtra("send_pran", send_pran);
                        // Passes the current count so AddNominee knows how many nominees already
                        // exist.
                        aIntent.putExtra("nominee_ist_size", nomineeList.size());
                        startActivity(new Intent(aIntent));
                    } else
                        UIModules.showAlert(ctx, "Max 3 Nominees allowed");
                } else
                    UIModules.showAlert(ctx, "Max Share percentage allocated. Not able add Nominee. If you wand to ccreate one more you have to change Current nomine  share percentage.");
            }
        });
        // Clear only unchecks the checkbox, which empties the list through onCheckedChanged only
        // when the box was checked.
        btnClear.setOnClickListener(v -> resetAllValuesAndInputFields());
        cbNomineeSameAsTierI.setOnCheckedChangeListener(this);
        // On later visits (CurrentSelection above 2) the saved Tier II nominees are fetched by
        // acknowledgment number; send_ack must already be set by the block above.
        if(Constants.CurrentSelection > 2)
            new GetTierIINomineesDetails().execute(ApiURLs.GET_TIERII_NOMINEES_DETAILS + "/" + send_ack);
    }

    @Override
    public void sendData(List<IdNameSelectedModel> nsl, int position, String type) {

    }

    @Override
    public void sendAction(List<HashMap<String, String>> nl, int listPosition, String actionMode, String clusterType) {
        if (actionMode.equalsIgnoreCase("delete")) {
            // The dialog is also kept in Constants.d, so other code can reach the open dialog.
            Constants.d = new Dialog(ctx, R.style.AlertDialogCustom);
            Dialog d = Constants.d;
            d.setContentView(R.layout.custom_alert);
            d.setCancelable(false);
            TextView tv1 = (TextView) d.findViewById(R.id.tv1);

            Button b1 = (Button) d.findViewById(R.id.b1);
            Button b2 = (Button) d.findViewById(R.id.b2);
            tv1.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));
            // b1 confirms and removes the row, b2 only closes the dialog; setCancelable(false)
            // leaves these buttons as the only way out.
            b1.setOnClickListener(v -> removeNominee(nl, listPosition,d,v));
            b2.setOnClickListener(v -> dismissDialog(d ,v ));
            d.show();
        } else if (actionMode.equalsIgnoreCase("edit")) {
            // The edited nominee's share is subtracted before AddNominee opens, and the receiver
            // adds the new share back on "btn_update". requireNonNull throws if the entry has no
            // share, and parseInt throws on non-numeric text.
            Constants.SHARE_COUNT = Constants.SHARE_COUNT - Integer.parseInt(Objects.requireNonNull(nl.get(listPosition).get("send_percentage_share")));
            Intent addNominees = new Intent(getActivity(), AddNominee.class);
            addNominees.putExtra("action_type", "edit");
            // Position and entry are stored in Constants because the "btn_update" broadcast
            // carries only the new map, and the receiver replaces the entry at
            // SELECTED_NOMINEE_POSITION.
            Constants.SELECTED_NOMINEE = nl.get(listPosition);
            Constants.SELECTED_NOMINEE_POSITION = listPosition;
            addNominees.putExtra("selected_nominee_position", listPosition);
            addNominees.putExtra("selected_nominee", nl.get(listPosition));
            addNominees.putExtra("nominee_ist_size", nomineeList.size());

            startActivity(new Intent(addNominees));
        }
    }
    private static void dismissDialog(Dialog d, View v) {
        d.dismiss();
    }
    private void removeNominee( List<HashMap<String, String>> nl, int listPosition,Dialog d,View v) {
        // Subtracts the share, then removes by equality; HashMap.equals compares contents, so the
        // first entry with identical fields is the one removed. For example, 60 + 40 minus the 40
        // row leaves SHARE_COUNT at 60.
        Constants.SHARE_COUNT = Constants.SHARE_COUNT - Integer.parseInt(nl.get(listPosition).get("send_percentage_share"));
        nomineeList.remove(nl.get(listPosition));
        adapter.notifyDataSetChanged();
        d.dismiss();
    }

    private void resetAllValuesAndInputFields() {
        // setChecked(false) fires onCheckedChanged only when the state actually changes.
        cbNomineeSameAsTierI.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked)
            new SameAsTierINomineeDetails().execute(ApiURLs.SAME_AS_TIER_I_NOMINEE_DETAILS + "/" + send_pran);
        else {
            nomineeList.clear();
            Constants.SHARE_COUNT = 0;
            adapter.notifyDataSetChanged();
            // The box is already unchecked here, so this call does not fire the listener again.
            resetAllValuesAndInputFields();
        }
    }

    /**
     * Posts the built nomination array and shows a progress dialog while the request runs.
     */
    public class SaveTierIINomineeDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> h = new HashMap<>();
            h.put("PRAN", send_pran);
            h.put("AckNumber", send_ack);
            h.put("PAN", send_pan);
            h.put("NominationsList2", NominationsList2);
            // params[0] is the save URL passed to execute; the fields are read on the background
            // thread at the time it runs.
            return ServerMethod.postParams(ctx, params[0], h);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // The response must start with a status code followed by
                // Constants.GENERAL_DELIMITER_FORMATTER; without the delimiter indexOf gives -1,
                // substring throws, and the catch shows the connection alert. A null result ends
                // up in the same catch.
                int aIndex = result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER);
                String aStatusCode = result.substring(0, aIndex).replaceAll("\"", "");
                if (aStatusCode.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                    // Moves CurrentSelection from 2 to 3 only; higher values are left unchanged.
                    if(Constants.CurrentSelection == 2)
                        Constants.CurrentSelection = 3;
                    // Tells the listener of "data_one" that the nominee step finished, with
                    // "nominee_details" as the data extra.
                    Intent intent = new Intent("data_one");
                    intent.putExtra("data", "nominee_details");
                    ctx.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            }
        }
    }

    public class SameAsTierINomineeDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            // params[0] is the Tier I URL with the PRAN appended.
            return ServerMethod.getSourceCode(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // onPostExecute already runs on the UI thread, and Activity.runOnUiThread runs the
            // Runnable at once in that case.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the response does not parse, the empty array stays in place and the "No
                    // nominee saved" branch runs.
                    JSONArray js = new JSONArray();
                    try {
                        js = new JSONArray(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server's nominees replace the list, so the share total restarts at zero
                    // before their shares are added.
                    nomineeList.clear();
                    Constants.SHARE_COUNT = 0;

                    if (js.length() > 0) {
                        for (int i = 0; i < js.length(); i++) {
                            try {
                                JSONObject obj = js.getJSONObject(i);
                                HashMap<String, String> nomineeSet = new HashMap();
                                nomineeSet.put("send_first_name", obj.getString("FirstName"));
                                nomineeSet.put("send_middle_name", obj.getString("MiddleName"));
                                nomineeSet.put("send_last_name", obj.getString("LastName"));
                                nomineeSet.put("send_major_minor_id", obj.getString("IsMajor"));
                                // IsMajor "1" is shown as Major; any other value is shown as
                                // Minor.
                                nomineeSet.put("send_major_minor_name", (obj.getString("IsMajor").equalsIgnoreCase("1")) ? "Major" : "Minor");
                                nomineeSet.put("send_dob", obj.getString("DateOfBirth"));
                                nomineeSet.put("send_relationship_name", obj.getString("RelationTypeName"));
                                nomineeSet.put("send_relationship_id", obj.getString("RelationType"));
                                nomineeSet.put("send_percentage_share", obj.getString("Nompercentage"));
                                // Loaded entries start with the three address flags set to
                                // "false".
                                nomineeSet.put("send_address_selected_flag", "false");
                                nomineeSet.put("send_same_as_corsponding", "false");
                                nomineeSet.put("send_same_as_perminent", "false");
                                nomineeSet.put("send_flat_room_door_number", obj.getString("DoorNo"));
                                nomineeSet.put("send_guardian_first_name", obj.getString("GuardianFirstName"));
                                nomineeSet.put("send_guardian_middle_name", obj.getString("GuardianMiddleName"));
                                nomineeSet.put("send_guardian_last_name", obj.getString("GuardianLastName"));
                                nomineeSet.put("send_premises_village", obj.getString("Village"));
                                nomineeSet.put("send_area_locality_taluka", obj.getString("Area"));
                                nomineeSet.put("send_pincode", obj.getString("PinCode"));
                                nomineeSet.put("send_city", obj.getString("City"));
                                nomineeSet.put("send_state_ut_name", obj.getString("StateName"));
                                nomineeSet.put("send_state_ut_id", obj.getString("State"));
                                // JSONObject.getString returns the text "null" for a JSON null,
                                // and in that case the country defaults to India with code "IN".
                                if (obj.getString("Country").equalsIgnoreCase("null")) {
                                    nomineeSet.put("send_country_name", "India");
                                    nomineeSet.put("send_country_id", "IN");
                                } else {
                                    nomineeSet.put("send_country_name", obj.getString("CountryName"));
                                    nomineeSet.put("send_country_id", obj.getString("Country"));
                                }
                                Constants.SHARE_COUNT += Integer.parseInt(obj.getString("Nompercentage"));
                                nomineeList.add(nomineeSet);
                                // Attaches the adapter once the first entry exists; later calls in
                                // the loop attach the same adapter again.
                                rcvNominees.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Unchecking the box fires onCheckedChanged, which clears the list and the
                        // total again.
                        UIModules.showAlert(ctx, "No nominee saved in Tier I");
                        cbNomineeSameAsTierI.setChecked(false);
                    }

                }
            });
        }
    }

    public class GetTierIINomineesDetails extends AsyncTask<String, String, String> {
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
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONArray js = new JSONArray();
                    try {
                        js = new JSONArray(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the list is cleared here; SHARE_COUNT is not zeroed, so this depends on
                    // onViewCreated having set it to 0 before the task starts.
                    nomineeList.clear();
                    for (int i = 0; i < js.length(); i++) {
                        try {
                            JSONObject obj = js.getJSONObject(i);
                            HashMap<String, String> nomineeSet = new HashMap();
                            nomineeSet.put("send_first_name", obj.getString("FirstName"));
                            nomineeSet.put("send_middle_name", obj.getString("MiddleName"));
                            nomineeSet.put("send_last_name", obj.getString("LastName"));
                            nomineeSet.put("send_major_minor_id", obj.getString("IsMajor"));
                            nomineeSet.put("send_major_minor_name", (obj.getString("IsMajor").equalsIgnoreCase("1")) ? "Major" : "Minor");
                            nomineeSet.put("send_dob", obj.getString("DateOfBirth"));
                            nomineeSet.put("send_relationship_name", obj.getString("SelectedRelationType"));
                            nomineeSet.put("send_relationship_id", obj.getString("RelationType"));
                            nomineeSet.put("send_percentage_share", obj.getString("Nompercentage"));
                            nomineeSet.put("send_address_selected_flag", "false");
                            nomineeSet.put("send_same_as_corsponding", "false");
                            nomineeSet.put("send_same_as_perminent", "false");
                            nomineeSet.put("send_flat_room_door_number", obj.getString("DoorNo"));
                            nomineeSet.put("send_guardian_first_name", obj.getString("GuardianFirstName"));
                            nomineeSet.put("send_guardian_middle_name", obj.getString("GuardianMiddleName"));
                            nomineeSet.put("send_guardian_last_name", obj.getString("GuardianLastName"));
                            nomineeSet.put("send_premises_village", obj.getString("Village"));
                            nomineeSet.put("send_area_locality_taluka", obj.getString("Area"));
                            nomineeSet.put("send_pincode", obj.getString("PinCode"));
                            nomineeSet.put("send_city", obj.getString("City"));
                            nomineeSet.put("send_state_ut_name", obj.getString("StateName"));
                            nomineeSet.put("send_state_ut_id", obj.getString("State"));
                            if (obj.getString("Country").equalsIgnoreCase("null")) {
                                nomineeSet.put("send_country_name", "India");
                                nomineeSet.put("send_country_id", "IN");
                            } else {
                                nomineeSet.put("send_country_name", obj.getString("CountryName"));
                                nomineeSet.put("send_country_id", obj.getString("Country"));
                            }
                            // Adds each loaded share to the total, so two saved nominees at 70 and
                            // 30 give 100 and enable the Action button.
                            Constants.SHARE_COUNT += Integer.parseInt(obj.getString("Nompercentage"));
                            nomineeList.add(nomineeSet);
                            rcvNominees.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Receives results from AddNominee through the "t_two_nominee_fragment" action registered in
     * onViewCreated; the "data" extra selects the case, and any other value is ignored.
     */
    public class TierTwoNomineeBroadCastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("data");
            switch (action) {
                case "btn_update": {
                    HashMap<String, String> nomineeSet = (HashMap<String, String>) intent.getSerializableExtra("nomineeSet");
                    // Replaces the entry at the position stored by sendAction and adds the new
                    // share back. For example, 60 + 40 with the 40 row edited to 30 goes 100 → 60
                    // at edit time → 90 here.
                    nomineeList.remove(Constants.SELECTED_NOMINEE_POSITION);
                    nomineeList.add(Constants.SELECTED_NOMINEE_POSITION, nomineeSet);
                    adapter.notifyDataSetChanged();
                    Constants.SELECTED_NOMINEE.clear();
                    // Reset to 100, the same value onViewCreated sets.
                    Constants.SELECTED_NOMINEE_POSITION = 100;
                    Constants.SHARE_COUNT += Integer.parseInt(nomineeSet.get("send_percentage_share"));
                    break;
                }
                case "btn_save":
                    HashMap<String, String> nomineeSet = (HashMap<String, String>) intent.getSerializableExtra("nomineeSet");
                    // Appends a new nominee and adds its share; for example, a first nominee at 50
                    // and a second at 50 bring the total to 100, which blocks further adds.
                    nomineeList.add(nomineeSet);
                    rcvNominees.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    Constants.SHARE_COUNT += Integer.parseInt(nomineeSet.get("send_percentage_share"));
                    nomineeSet.toString();
                    break;
            }
        }
    }
}
