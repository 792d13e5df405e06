package com.fendabex.TabFragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fendabex.ExitWithdrawalCreateUpdateNominee;
import com.fendabex.R;
import com.fendabex.adapters.ExitWithdrawUpdateNomineeAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.UIModules;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The adapters call sendAction on this fragment for each row's edit or delete request, passing the
 * list, the row position and the tier tag they were built with.
 */
public class PrematureNomineeDetails extends Fragment implements ItemSelected {

    private String mParam1;
    private String mParam2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public PrematureNomineeDetails() {
        // Required empty public constructor
    }

    public TextView tvT2Headding,tvAddTierII,tvAddTierI;
    public Button btnPrevious,btnAction;
    public RecyclerView rcvNominees1,rcvNominees2;
    private ExitWithdrawUpdateNomineeAdapter adapter1, adapter2;
    /**
     * Set to this fragment in onViewCreated and handed to both adapters, so row actions from
     * either list reach sendAction here.
     */
    public PrematureNomineeDetails itemSelected;
    private Context ctx;
    public IntentFilter intentFilter;
    /**
     * One receiver object per fragment instance, so the object unregistered in onDestroyView is
     * the same one registered in onViewCreated.
     */
    public final TierTwoNomineeBroadCastReciver tierTwoNomineeBroadCastReciver = new TierTwoNomineeBroadCastReciver();


    /**
     * Puts the two strings into the arguments bundle, which the fragment manager keeps when it
     * re-creates the fragment; onCreate reads them back with the same keys.
     */
    public static PrematureNomineeDetails newInstance(String param1, String param2) {
        PrematureNomineeDetails fragment = new PrematureNomineeDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_premature_nominee_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity serves as the context for the adapters, dialogs, alerts and string
        // lookups for the rest of this fragment's life.
        ctx = getActivity();
        itemSelected = this;
        // Listens only for the "exit_and_withdrawal" action. RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app, which is how the nominee editor returns its results.
        intentFilter = new IntentFilter("exit_and_withdrawal");
        getActivity().registerReceiver(tierTwoNomineeBroadCastReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // Resets the shared per-tier state each time the view is built. Totals start at zero
        // before the sums below, the selected position goes to 100 (the same value restored after
        // an update), and the selected-nominee maps are new and empty.
        Constants.SHARE_COUNT = 0;
        Constants.SELECTED_NOMINEE_POSITION = 100;
        Constants.SELECTED_NOMINEE = new HashMap<>();
        Constants.SHARE_COUNT_TWO = 0;
        Constants.SELECTED_NOMINEE_POSITION_TWO = 100;
        Constants.SELECTED_NOMINEE_TWO = new HashMap<>();
        rcvNominees1 = view.findViewById(R.id.rcvNominees1);
        rcvNominees2 = view.findViewById(R.id.rcvNominees2);
        tvAddTierII = view.findViewById(R.id.tvAddTierII);
        tvAddTierI = view.findViewById(R.id.tvAddTierI);
        btnPrevious = view.findViewById(R.id.btnPrevious);
        btnAction = view.findViewById(R.id.btnAction);
        tvT2Headding = view.findViewById(R.id.tvT2Headding);
        // Sums every Tier I NomineePercent. Each entry needs a whole-number string here, or
        // Integer.parseInt throws. For example, shares of 50, 30 and 20 give 100.
        for (int i = 0; i < Constants.PREMATURE_LIST_NOMINEE_TIER_I.size(); i++) {
            Constants.SHARE_COUNT += Integer.parseInt(Constants.PREMATURE_LIST_NOMINEE_TIER_I.get(i).get("NomineePercent"));
        }

        for (int i = 0; i < Constants.PREMATURE_LIST_NOMINEE_TIER_II.size(); i++) {
            Constants.SHARE_COUNT_TWO += Integer.parseInt(Constants.PREMATURE_LIST_NOMINEE_TIER_II.get(i).get("NomineePercent"));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        rcvNominees1.setLayoutManager(linearLayoutManager);
        // The adapter gets the shared list object itself, so adds and removes made on Constants
        // lists elsewhere in this fragment show up after notifyDataSetChanged. The "tier1" tag is
        // what comes back as the tier argument of sendAction.
        adapter1 = new ExitWithdrawUpdateNomineeAdapter(ctx, Constants.PREMATURE_LIST_NOMINEE_TIER_I, itemSelected, "tier1");
        rcvNominees1.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        rcvNominees2.setLayoutManager(linearLayoutManager1);
        adapter2 = new ExitWithdrawUpdateNomineeAdapter(ctx, Constants.PREMATURE_LIST_NOMINEE_TIER_II, itemSelected, "tier2");
        rcvNominees2.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        // The Tier II heading and its add link are hidden only when the Tier II list is empty at
        // the moment the view is built. With both hidden, no Tier II nominee can be added from
        // this screen.
        if(Constants.PREMATURE_LIST_NOMINEE_TIER_II.size() == 0){
            tvT2Headding.setVisibility(View.GONE);
            tvAddTierII.setVisibility(View.GONE);
        }
        tvAddTierI.setOnClickListener(v -> {
            boolean showAlert = false;
            String alertMessage = "";
            if (Constants.SHARE_COUNT < 100) {
                if (Constants.PREMATURE_LIST_NOMINEE_TIER_I.size() < 3) {
                    Intent intent = new Intent(getActivity(), ExitWithdrawalCreateUpdateNominee.class);
                    intent.putExtra("action_type", "create");
                    intent.putExtra("tier_type", "tier1");
                    intent.putExtra("send_pran", Constants.Login_Constants_userName);
                    // The editor receives the current list size along with the tier and the login
                    // user name.
                    intent.putExtra("nominee_ist_size", Constants.PREMATURE_LIST_NOMINEE_TIER_I.size());
                    Intent intent1 = new Intent(intent);
                    startActivity(intent1);
                } else {
                    showAlert = true;
                    alertMessage = ctx.getResources().getString(R.string.max_three_nominees_allowed);
                }
            } else {
                showAlert = true;
                alertMessage = ctx.getResources().getString(R.string.max_share_percentage_message);
            }

            if (showAlert)
                UIModules.showAlert(ctx, alertMessage);
        });

        tvAddTierII.setOnClickListener(v -> {
            boolean showAlert = false;
            String alertMessage = "";
            if (Constants.SHARE_COUNT_TWO < 100) {
                if (Constants.PREMATURE_LIST_NOMINEE_TIER_II.size() < 3) {
                    Intent intent = new Intent(getActivity(), ExitWithdrawalCreateUpdateNominee.class);
                    intent.putExtra("action_type", "create");
                    intent.putExtra("tier_type", "tier2");
                    intent.putExtra("send_pran", Constants.Login_Constants_userName);
                    intent.putExtra("nominee_ist_size", Constants.PREMATURE_LIST_NOMINEE_TIER_II.size());
                    Intent intent1 = new Intent(intent);
                    startActivity(intent1);
                } else {
                    showAlert = true;
                    alertMessage = ctx.getResources().getString(R.string.max_three_nominees_allowed);
                }
            } else {
                showAlert = true;
                alertMessage = ctx.getResources().getString(R.string.max_share_percentage_message);
            }

            if (showAlert)
                UIModules.showAlert(ctx, alertMessage);
        });

        btnAction.setOnClickListener(v -> {
            if(Constants.PREMATURE_LIST_NOMINEE_TIER_I.size() == 0){
                UIModules.showAlert(ctx,"Please add Nominee");
            }else if(Constants.SHARE_COUNT != 100){
                UIModules.showAlert(ctx,"Please add Nominee / Share Percentage value must be 100");
            }else {

                // Tier II is checked and sent only when the account type equals "2" (case ignored)
                // and the Tier II list is non-empty at click time. Otherwise lstNominationsT2 is
                // set to a placeholder below.
                boolean isLstNominationsT2Required =false;
                //For Account type 2 holders only
                if(Constants.Login_Constants_AccountType.equalsIgnoreCase("2") && Constants.PREMATURE_LIST_NOMINEE_TIER_II.size() > 0){
                    isLstNominationsT2Required =true;
                    if(Constants.PREMATURE_LIST_NOMINEE_TIER_II.size() == 0){
                        UIModules.showAlert(ctx,"Please add Nominee");
                        return;
                    }else if(Constants.SHARE_COUNT_TWO != 100){
                        UIModules.showAlert(ctx,"Please add Nominee / Share Percentage value must be 100");
                        return;
                    }
                }

                int if_all_nominee_data_filled_one =0;
                for(int i=0;i<Constants.PREMATURE_LIST_NOMINEE_TIER_I.size();i++){
                    if(Constants.PREMATURE_LIST_NOMINEE_TIER_I.get(i).get("isUpdate").equalsIgnoreCase("true")){
                        if_all_nominee_data_filled_one++;
                    }
                }

                int if_all_nominee_data_filled_Two =0;
                for(int i=0;i<Constants.PREMATURE_LIST_NOMINEE_TIER_II.size();i++){
                    if(Constants.PREMATURE_LIST_NOMINEE_TIER_II.get(i).get("isUpdate").equalsIgnoreCase("true")){
                        if_all_nominee_data_filled_Two++;
                    }
                }
                if(if_all_nominee_data_filled_one != Constants.PREMATURE_LIST_NOMINEE_TIER_I.size()){
                    UIModules.showAlert(ctx,"Please fill all details in Tier I Nominees ");
                }else if((isLstNominationsT2Required && (if_all_nominee_data_filled_Two != Constants.PREMATURE_LIST_NOMINEE_TIER_II.size()))){
                    UIModules.showAlert(ctx,"Please fill all details in Tier II Nominees ");
                }else {
                    //frame array here and send data

                    JsonArray tier_1_Array = new JsonArray();
                    for(HashMap<String,String> nominee : Constants.PREMATURE_LIST_NOMINEE_TIER_I){
                        JsonObject object = new JsonObject();
                        if(nominee.get("isUpdate").equalsIgnoreCase("true")){
                            object.addProperty("NomineeName",nominee.get("NomineeName"));
                            object.addProperty("RelationType",nominee.get("RelationType"));
                            object.addProperty("NomineePercent",nominee.get("NomineePercent"));
                            object.addProperty("NomineeDOB",nominee.get("NomineeDOB"));
                            object.addProperty("IsMajor",nominee.get("IsMajor"));
                            object.addProperty("GuardianFirstName",nominee.get("GuardianFirstName"));
                            object.addProperty("GaurdianDOB",nominee.get("GaurdianDOB"));
                            object.addProperty("Flat",nominee.get("DoorNo"));
                            object.addProperty("Area",nominee.get("Area"));
                            object.addProperty("Village",nominee.get("Village"));
                            object.addProperty("City",nominee.get("City"));
                            object.addProperty("State",nominee.get("State"));
                            object.addProperty("Country",nominee.get("Country"));
                            object.addProperty("PinCode",nominee.get("PinCode"));
                            tier_1_Array.add(object);
                        }
                    }
                    Constants.globalReqObject.add("lstNominationsT1",tier_1_Array);

                    if(isLstNominationsT2Required){
                        JsonArray tier_2_Array = new JsonArray();
                        for(HashMap<String,String> nominee : Constants.PREMATURE_LIST_NOMINEE_TIER_II){
                            JsonObject object = new JsonObject();
                            if(nominee.get("isUpdate").equalsIgnoreCase("true")){
                                object.addProperty("NomineeName",nominee.get("NomineeName"));
                                object.addProperty("RelationType",nominee.get("RelationType"));
                                object.addProperty("NomineePercent",nominee.get("NomineePercent"));
                                object.addProperty("NomineeDOB",nominee.get("NomineeDOB"));
                                object.addProperty("IsMajor",nominee.get("IsMajor"));
                                object.addProperty("GuardianFirstName",nominee.get("GuardianFirstName"));
                                object.addProperty("GaurdianDOB",nominee.get("GaurdianDOB"));
                                object.addProperty("Flat",nominee.get("DoorNo"));
                                object.addProperty("Area",nominee.get("Area"));
                                object.addProperty("Village",nominee.get("Village"));
                                object.addProperty("City",nominee.get("City"));
                                object.addProperty("State",nominee.get("State"));
                                object.addProperty("Country",nominee.get("Country"));
                                object.addProperty("PinCode",nominee.get("PinCode"));
                                tier_2_Array.add(object);
                            }
                        }
                        Constants.globalReqObject.add("lstNominationsT2",tier_2_Array);
                    }else {
                        // When Tier II is not required, the property holds the four-letter string
                        // "null" rather than a JSON null or an empty array.
                        Constants.globalReqObject.addProperty("lstNominationsT2","null");
                    }
                    String request = Constants.globalReqObject.toString();

                    // The "data_one" broadcast carries the direction in button_type and the
                    // sending screen in data. Whatever listens for it decides the next step.
                    Intent intent = new Intent("data_one");
                    intent.putExtra("button_type", "forward");
                    intent.putExtra("data", "nominee_details");
                    getActivity().sendBroadcast(intent);
                }
            }



        });

        // Going back sends the same broadcast with "back" and does not check or write any nominee
        // data.
        btnPrevious.setOnClickListener(v -> {
            Intent intent = new Intent("data_one");
            intent.putExtra("button_type", "back");
            intent.putExtra("data", "nominee_details");
            getActivity().sendBroadcast(intent);
        });
    }

    /**
     * Rebuilds both totals from the lists whenever the screen resumes. This restores the share
     * that sendAction removed before opening the editor. For example, an edit of the 30 among 50,
     * 30 and 20 that is cancelled brings the total from 70 back to 100.
     */
    @Override
    public void onResume() {
        super.onResume();
        Constants.SHARE_COUNT = 0;
        for (int i = 0; i < Constants.PREMATURE_LIST_NOMINEE_TIER_I.size(); i++) {
            Constants.SHARE_COUNT += Integer.parseInt(Constants.PREMATURE_LIST_NOMINEE_TIER_I.get(i).get("NomineePercent"));
        }
        Constants.SHARE_COUNT_TWO = 0;
        for (int i = 0; i < Constants.PREMATURE_LIST_NOMINEE_TIER_II.size(); i++) {
            Constants.SHARE_COUNT_TWO += Integer.parseInt(Constants.PREMATURE_LIST_NOMINEE_TIER_II.get(i).get("NomineePercent"));
        }
    }

    /**
     * Paired with the registration in onViewCreated, so each created view registers the receiver
     * once and removes it once.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(tierTwoNomineeBroadCastReciver);
        super.onDestroyView();
    }


    /**
     * Delete asks for confirmation in a dialog before changing anything. Edit stores the chosen
     * nominee and its position in Constants, then opens the editor with the nominee map as a
     * Serializable extra. Any other action string does nothing.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> list, int position, String action, String tier) {

        if (action.equalsIgnoreCase("delete")) {
            // The dialog is also kept in Constants.d. It cannot be cancelled by back or an outside
            // tap, so it closes only through b1 (delete) or b2 (keep).
            Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
            Constants.d = d;
            d.setContentView(R.layout.custom_alert);
            d.setCancelable(false);
            TextView textView = d.findViewById(R.id.tv1);
            Button b1 = d.findViewById(R.id.b1);
            Button b2 = d.findViewById(R.id.b2);
            textView.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));

            b1.setOnClickListener(v -> {
                removeNominee(tier,list,position,d,v);
            });
            b2.setOnClickListener(v -> {
                dismissDialog(d,v);
            });

            d.show();
        } else if (action.equalsIgnoreCase("edit")) {
            Intent intent = new Intent(getActivity(), ExitWithdrawalCreateUpdateNominee.class);
            intent.putExtra("action_type", "edit");
            intent.putExtra("selected_nominee_position", position);
            // The edit position saved in Constants is what the receiver's "btn_update" branch
            // later uses to put the edited nominee back in place.
            intent.putExtra("selected_nominee", list.get(position));
            if (tier.equalsIgnoreCase("tier1")) {
                Constants.SELECTED_NOMINEE = list.get(position);
                Constants.SELECTED_NOMINEE_POSITION = position;
                // Opening the editor takes this nominee's share out of the running total, so the
                // percentage can be entered again without the total counting it twice. For
                // example, with 50, 30 and 20 and the 30 being edited, the total drops to 70 until
                // this screen resumes.
                Constants.SHARE_COUNT -= Integer.parseInt(Objects.requireNonNull(list.get(position).get("NomineePercent")));
                intent.putExtra("tier_type", "tier1");
                intent.putExtra("nominee_ist_size", Constants.PREMATURE_LIST_NOMINEE_TIER_I.size());
            } else if (tier.equalsIgnoreCase("tier2")) {
                Constants.SELECTED_NOMINEE_TWO = list.get(position);
                Constants.SELECTED_NOMINEE_POSITION_TWO = position;
                Constants.SHARE_COUNT_TWO -= Integer.parseInt(Objects.requireNonNull(list.get(position).get("NomineePercent")));
                intent.putExtra("tier_type", "tier2");
                intent.putExtra("nominee_ist_size", Constants.PREMATURE_LIST_NOMINEE_TIER_II.size());
            }
            Intent intent1 = new Intent(intent);
            startActivity(intent1);
        }
    }

    /**
     * Subtracts the nominee's share first, then removes it from the shared tier list.
     * List.remove(Object) drops the first entry equal to that map, and HashMap equality compares
     * contents. For example, deleting the 30 among 50, 30 and 20 leaves a total of 70. Any tier
     * other than "tier1" is treated as Tier II.
     */
    private void removeNominee(String tier, List<HashMap<String, String>> list, int position, Dialog d, View v) {
        if (tier.equalsIgnoreCase("tier1")) {
            Constants.SHARE_COUNT -= Integer.parseInt(list.get(position).get("NomineePercent"));
            Constants.PREMATURE_LIST_NOMINEE_TIER_I.remove(list.get(position));
            adapter1.notifyDataSetChanged();
        } else {
            Constants.SHARE_COUNT_TWO -= Integer.parseInt(list.get(position).get("NomineePercent"));
            Constants.PREMATURE_LIST_NOMINEE_TIER_II.remove(list.get(position));
            adapter2.notifyDataSetChanged();
        }
        d.dismiss();
    }

    /**
     * Closes the confirmation dialog and changes neither the list nor the total.
     */
    private static void dismissDialog(Dialog d,View v) {
        d.dismiss();
    }

    @Override
    public void sendData(List<IdNameSelectedModel> list, int position, String tier_type) {

    }

    /**
     * Receives the editor's results. "btn_save" appends a new nominee and adds its share to the
     * total. "btn_update" puts the edited nominee back at the stored position and recomputes the
     * total. Any other data value is ignored.
     */
    public class TierTwoNomineeBroadCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            String tier = intent.getStringExtra("tier_type");

            switch (data) {
                case "btn_save":
                    if (tier.equalsIgnoreCase("tier1")) {
                        // The editor sends the nominee as a Serializable extra, which is cast back
                        // to the map type the tier lists hold.
                        HashMap<String, String> nomineeSet = (HashMap<String, String>) intent.getSerializableExtra("nomineeSet");
                        Constants.PREMATURE_LIST_NOMINEE_TIER_I.add(nomineeSet);
                        rcvNominees1.setAdapter(adapter1);
                        adapter1.notifyDataSetChanged();
                        // A new share is added to the existing total. For example, 50 and 30 plus
                        // a new 20 give 100, which then blocks the add link and lets forward pass.
                        Constants.SHARE_COUNT += Integer.parseInt(nomineeSet.get("NomineePercent"));
                        nomineeSet.toString();
                    } else if (tier.equalsIgnoreCase("tier2")) {
                        HashMap<String, String> nomineeSet = (HashMap<String, String>) intent.getSerializableExtra("nomineeSet");
                        Constants.PREMATURE_LIST_NOMINEE_TIER_II.add(nomineeSet);
                        rcvNominees2.setAdapter(adapter2);
                        adapter2.notifyDataSetChanged();
                        Constants.SHARE_COUNT_TWO += Integer.parseInt(nomineeSet.get("NomineePercent"));
                        nomineeSet.toString();
                    }
                    break;
                case "btn_update":
                    if (tier.equalsIgnoreCase("tier1")) {
                        HashMap<String, String> nomineeSet = (HashMap<String, String>) intent.getSerializableExtra("nomineeSet");
                        try {
                            // Removing and then inserting at the same index keeps the nominee's
                            // place in the list. If the stored position is out of range, the
                            // exception is caught and the list stays as it was, but the adapter
                            // refresh and total rebuild below still run.
                            Constants.PREMATURE_LIST_NOMINEE_TIER_I.remove(Constants.SELECTED_NOMINEE_POSITION);
                            Constants.PREMATURE_LIST_NOMINEE_TIER_I.add(Constants.SELECTED_NOMINEE_POSITION, nomineeSet);
                        } catch (IndexOutOfBoundsException ae) {
                            ae.getMessage();
                        }
                        adapter1.notifyDataSetChanged();
                        // Clears the edit selection and returns the position to 100, the same
                        // value set in onViewCreated.
                        Constants.SELECTED_NOMINEE.clear();
                        Constants.SELECTED_NOMINEE_POSITION = 100;
                        // The total is rebuilt from the whole list instead of adjusted, because
                        // sendAction already subtracted the old share when the editor opened. A
                        // full sum gives the right value whether or not that subtraction happened.
                        Constants.SHARE_COUNT = 0;
                        for (int i = 0; i < Constants.PREMATURE_LIST_NOMINEE_TIER_I.size(); i++) {
                            Constants.SHARE_COUNT += Integer.parseInt(Constants.PREMATURE_LIST_NOMINEE_TIER_I.get(i).get("NomineePercent"));
                        }
                    } else if (tier.equalsIgnoreCase("tier2")) {
                        HashMap<String, String> nomineeSet = (HashMap<String, String>) intent.getSerializableExtra("nomineeSet");
                        try {
                            // Same replace-in-place step as Tier I, using the Tier II position
                            // saved by sendAction.
                            Constants.PREMATURE_LIST_NOMINEE_TIER_II.remove(Constants.SELECTED_NOMINEE_POSITION_TWO);
                            Constants.PREMATURE_LIST_NOMINEE_TIER_II.add(Constants.SELECTED_NOMINEE_POSITION_TWO, nomineeSet);
                        } catch (IndexOutOfBoundsException ae) {
                            ae.getMessage();
                        }
                        adapter2.notifyDataSetChanged();
                        Constants.SELECTED_NOMINEE_TWO.clear();
                        Constants.SELECTED_NOMINEE_POSITION_TWO = 100;
                        Constants.SHARE_COUNT_TWO = 0;
                        for (int i = 0; i < Constants.PREMATURE_LIST_NOMINEE_TIER_II.size(); i++) {
                            Constants.SHARE_COUNT_TWO += Integer.parseInt(Constants.PREMATURE_LIST_NOMINEE_TIER_II.get(i).get("NomineePercent"));
                        }
                    }
                    break;

            }
        }
    }
}
