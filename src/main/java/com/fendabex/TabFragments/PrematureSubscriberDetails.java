/*
 * Shows a subscriber's stored profile as read-only labels and collects extra answers: PAN, marital
 * status, political exposure, criminal history and spouse details. onViewCreated binds the views,
 * fills the labels from shared maps in Constants, builds five ID/name option lists from the shared
 * dropdown JSON, and wires the click handlers. Tapping a dropdown label opens a list dialog, and
 * its adapter calls sendData with the chosen item; sendData records the ID and name and shows or
 * hides dependent rows. onSubmitClicked checks the answers in a fixed order, writes the profile
 * and the answers into the shared request object, and broadcasts a "data_one" intent with
 * button_type "forward". The back button sends the same intent with button_type "back".
 */
package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.Util;
import com.fendabex.utility.Validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PrematureSubscriberDetails#newInstance} factory method to
 * create an instance of this fragment.
 */

public class PrematureSubscriberDetails extends Fragment implements ItemSelected {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The hosting activity, captured in onViewCreated and used as the context for hiding the
     * keyboard and showing alerts, so the click handlers rely on the view having been created
     * first.
     */
    public FragmentActivity ctx;

    /**
     * Copied from the argument bundle in onCreate; both stay null when the fragment is built with
     * the bare constructor.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Labels filled once from the stored profile, plus the spouse date-of-birth selector.
     * onSubmitClicked compares that selector's text with the placeholder DD/MM/YYYY to tell
     * whether a date was picked.
     */
    public TextView tvSubscriberSector, tvOrganizationName, tvPran, tvName, tvSubscriberGender, tvSubscriberDOB,
            tvDateOfRetirement, tvFatherName, tvAadhaar, tvMobileNumber, tvEmail, tvFlatDoorBlockNumber, tvLocality,
            tvVillage, tvCity, tvPincode, tvSelectorSpouseDateOfBirth;
    /**
     * Rows that sendData shows or hides: the three spouse rows appear only for a "Married" status,
     * and the "if any" row only when the criminal-history answer is "yes".
     */
    public TableRow tblRowIfAny, tblRowSpouseName, tblRowSpouseDOB, tblRowSpouseGender;
    /**
     * Free-text inputs; each gets an input filter and has copy-paste disabled in onViewCreated.
     */
    public EditText etSpouseName, etMiddleName, etPan, etCKYCNumber, etPhoneNumber, etIfAny;
    public Button btnClear, btnAction;

    /**
     * Labels that act as dropdowns. Each holds the chosen name as its text, and onSubmitClicked
     * treats the text "Select" as an unanswered question.
     */
    public TextView tvMySpinnerDialogMaritalStatus,
            tvMySpinnerDialogAreUPoliticallyPerson,
            tvMySpinnerDialogAreURelatedtoPoliticallyPerson,
            tvMySpinnerDialogDoUCriminal, tvMySpinnerDialogSpouseGender,
            tvMySpinnerDialogState, tvMySpinnerDialogCountry;

    /**
     * Options for each dropdown, rebuilt from the shared JSON on every onViewCreated; the same
     * list instances are handed to the dialog adapter.
     */
    public final ArrayList<IdNameSelectedModel> maritalStatusList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> areUPoliticallyPersonList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> areURelatedtoPoliticallyPersonList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> doUCriminalList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> genderList = new ArrayList<>();

    /**
     * Profile values copied from Constants in onViewCreated and written back unchanged into the
     * request on submit.
     */
    public String Sector, OrganizationName, PRAN, Name, SubscriberGender, DOB, DOR,
            FatherName, Mobile, Emailid, Flat, Locality, Village, City, PINCODE, State, Country;

    /**
     * ID and name of the latest choice in each dropdown. Only sendData writes them, so they stay
     * null until the matching dropdown is used; the submit step sends the IDs.
     */
    private String send_marital_status_id, send_marital_status_name, send_are_u_politically_person_id,
            send_are_u_politically_person_name, send_are_u_relatedto_politically_person_id,
            send_are_u_relatedto_politically_person_name,
            send_do_u_criminal_id,
            send_do_u_criminal_name,
            send_spouse_gender_id,
            send_spouse_gender_name;

    /**
     * This fragment, set in onViewCreated and passed to every dialog adapter as its ItemSelected
     * listener, so item taps come back to sendData.
     */
    public PrematureSubscriberDetails itemSelected;

    /**
     * The most recently built dropdown dialog; sendData and dismissAlertDialog close it through
     * this field.
     */
    public AlertDialog alertDialog;
    /**
     * Matches three letters, a P in either case, one letter, four digits, then one letter: ten
     * characters in all, which fits the length check in onSubmitClicked. For example, "ABCPD1234E"
     * matches, while "ABCDE1234F" fails because its fourth character is not P.
     */
    public final String regularExpressionPAN = "[A-Za-z]{3}[Pp]{1}[A-Za-z]{1}[0-9]{4}[A-Za-z]{1}";

    public PrematureSubscriberDetails() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PrematureSubscriberDetails.
     */
    public static PrematureSubscriberDetails newInstance(String param1, String param2) {
        PrematureSubscriberDetails fragment = new PrematureSubscriberDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was created with newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Passing attachToRoot as false leaves attaching the view to the fragment manager; the views
     * are looked up later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_premature_subscriber_details, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ctx and itemSelected are set before any listener is registered, because every dropdown
        // and dialog handler below reads them.
        ctx = getActivity();
        itemSelected = this;

        tvSubscriberSector = view.findViewById(R.id.tvSubscriberSector);
        tvOrganizationName = view.findViewById(R.id.tvOrganizationName);
        tvPran = view.findViewById(R.id.tvPran);
        tvName = view.findViewById(R.id.tvName);
        tvSubscriberGender = view.findViewById(R.id.tvSubscriberGender);
        tvSubscriberDOB = view.findViewById(R.id.tvSubscriberDOB);
        tvDateOfRetirement = view.findViewById(R.id.tvDateOfRetirement);
        tvFatherName = view.findViewById(R.id.tvFatherName);
        tvAadhaar = view.findViewById(R.id.tvAadhaar);
        tvMobileNumber = view.findViewById(R.id.tvMobileNumber);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvFlatDoorBlockNumber = view.findViewById(R.id.tvFlatDoorBlockNumber);
        tvLocality = view.findViewById(R.id.tvLocality);
        tvVillage = view.findViewById(R.id.tvVillage);
        tvCity = view.findViewById(R.id.tvCity);
        tvPincode = view.findViewById(R.id.tvPincode);
        // Each input filter limits what can be typed into its field; the rules themselves come
        // from Validator.
        etSpouseName = view.findViewById(R.id.etSpouseName);
        etSpouseName.setFilters(Validator.getNameFilter());
        tvSelectorSpouseDateOfBirth = view.findViewById(R.id.tvSelectorSpouseDateOfBirth);
        tvMySpinnerDialogSpouseGender = view.findViewById(R.id.tvMySpinnerDialogSpouseGender);
        tblRowIfAny = view.findViewById(R.id.tblRowIfAny);
        tblRowSpouseName = view.findViewById(R.id.tblRowSpouseName);
        tblRowSpouseDOB = view.findViewById(R.id.tblRowSpouseDOB);
        tblRowSpouseGender = view.findViewById(R.id.tblRowSpouseGender);
        etMiddleName = view.findViewById(R.id.etMiddleName);
        etMiddleName.setFilters(Validator.getNameFilter());
        etPan = view.findViewById(R.id.etPan);
        etPan.setFilters(Validator.getPANFilter());
        etCKYCNumber = view.findViewById(R.id.etCKYCNumber);
        etCKYCNumber.setFilters(Validator.getCKYCFilter());
        etPhoneNumber = view.findViewById(R.id.etPhoneNumber);
        etPhoneNumber.setFilters(Validator.getMobileNumber());
        etIfAny = view.findViewById(R.id.etIfAny);
        etIfAny.setFilters(Validator.getAlphaFilterWithMaxFifteen());
        btnClear = view.findViewById(R.id.btnClear);
        btnAction = view.findViewById(R.id.btnAction);
        tvMySpinnerDialogMaritalStatus = view.findViewById(R.id.tvMySpinnerDialogMaritalStatus);
        tvMySpinnerDialogAreUPoliticallyPerson = view.findViewById(R.id.tvMySpinnerDialogAreUPoliticallyPerson);
        tvMySpinnerDialogAreURelatedtoPoliticallyPerson = view.findViewById(R.id.tvMySpinnerDialogAreURelatedtoPoliticallyPerson);
        tvMySpinnerDialogDoUCriminal = view.findViewById(R.id.tvMySpinnerDialogDoUCriminal);
        tvMySpinnerDialogState = view.findViewById(R.id.tvMySpinnerDialogState);
        tvMySpinnerDialogCountry = view.findViewById(R.id.tvMySpinnerDialogCountry);

        // Every profile value except PRAN comes from a shared map filled before this screen opens;
        // a missing key yields null, which TextView.setText shows as empty. PRAN is taken from the
        // login user name.
        Sector = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Sector");
        OrganizationName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("OrganizationName");
        PRAN = Constants.Login_Constants_userName;
        Name = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Name");
        SubscriberGender = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberGender");
        DOB = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOB");
        DOR = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOR");
        FatherName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("FatherName");
        Mobile = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Mobile");
        Emailid = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Emailid");
        Flat = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Flat");
        Locality = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Locality");
        Village = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Village");
        City = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("City");
        PINCODE = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("PINCODE");
        State = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("State");
        Country = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Country");

        tvSubscriberSector.setText(Sector);
        tvOrganizationName.setText(OrganizationName);
        tvPran.setText(PRAN);
        tvName.setText(Name);
        // SubscriberGender must be non-null here. Only "M" in either case shows Male, and any
        // other value shows Female: "m" gives Male, while "F" or "X" give Female.
        if (SubscriberGender.equalsIgnoreCase("M"))
            tvSubscriberGender.setText("Male");
        else
            tvSubscriberGender.setText("Female");
        tvSubscriberDOB.setText(DOB);
        tvDateOfRetirement.setText(DOR);
        tvFatherName.setText(FatherName);
        tvMobileNumber.setText(Mobile);
        tvEmail.setText(Emailid);
        tvFlatDoorBlockNumber.setText(Flat);
        tvLocality.setText(Locality);
        tvVillage.setText(Village);
        tvCity.setText(City);
        tvPincode.setText(PINCODE);
        tvMySpinnerDialogState.setText(State);
        tvMySpinnerDialogCountry.setText(Country);

        //Dropdown lists
        maritalStatusList.clear();
        areUPoliticallyPersonList.clear();
        areURelatedtoPoliticallyPersonList.clear();
        doUCriminalList.clear();
        genderList.clear();

        // Each list is parsed inside its own try block, so a missing key or bad entry affects only
        // that dropdown. Items added before a failing entry stay in the list, and the error is
        // only printed.
        try {
            JSONArray lst_MaritalStatusArray = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstMaritalStatus");

            if (lst_MaritalStatusArray.length() > 0) {
                for (int i = 0; i < lst_MaritalStatusArray.length(); i++) {
                    JSONObject mainMaritalStatus_obj = lst_MaritalStatusArray.getJSONObject(i);
                    IdNameSelectedModel maritalStatusModel = new IdNameSelectedModel();
                    maritalStatusModel.setPK_ID(mainMaritalStatus_obj.getString("ID"));
                    maritalStatusModel.setName(mainMaritalStatus_obj.getString("Name"));
                    maritalStatusList.add(maritalStatusModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //areUPoliticallyPersonList
        try {
            // Same parsing pattern: each entry's "ID" and "Name" become one option, kept in server
            // order.
            JSONArray lstPoliticalArray = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstPolitical");

            if (lstPoliticalArray.length() > 0) {
                for (int i = 0; i < lstPoliticalArray.length(); i++) {
                    JSONObject mainobj = lstPoliticalArray.getJSONObject(i);
                    IdNameSelectedModel areUPoliticallyPersonModel = new IdNameSelectedModel();
                    areUPoliticallyPersonModel.setPK_ID(mainobj.getString("ID"));
                    areUPoliticallyPersonModel.setName(mainobj.getString("Name"));
                    areUPoliticallyPersonList.add(areUPoliticallyPersonModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //areURelatedtoPoliticallyPesronList
        try {
            JSONArray lstRelatedPoliticalArray = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstRelatedPolitical");

            if (lstRelatedPoliticalArray.length() > 0) {
                for (int i = 0; i < lstRelatedPoliticalArray.length(); i++) {
                    JSONObject mainobj = lstRelatedPoliticalArray.getJSONObject(i);
                    IdNameSelectedModel areURelatedtoPoliticallyPersonModel = new IdNameSelectedModel();
                    areURelatedtoPoliticallyPersonModel.setPK_ID(mainobj.getString("ID"));
                    areURelatedtoPoliticallyPersonModel.setName(mainobj.getString("Name"));
                    areURelatedtoPoliticallyPersonList.add(areURelatedtoPoliticallyPersonModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //lstCriminal
        try {
            JSONArray lstCriminalArray = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstCriminal");

            if (lstCriminalArray.length() > 0) {
                for (int i = 0; i < lstCriminalArray.length(); i++) {
                    JSONObject mainobj = lstCriminalArray.getJSONObject(i);
                    IdNameSelectedModel criminalModel = new IdNameSelectedModel();
                    criminalModel.setPK_ID(mainobj.getString("ID"));
                    criminalModel.setName(mainobj.getString("Name"));
                    doUCriminalList.add(criminalModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Gender
        try {
            // Gender entries read their id from "PK_ID", while the other four lists read it from
            // "ID".
            JSONArray lstGenderTypeArray = Constants.GetExitWithdrawlDropdownValues.getJSONArray("LstGender");

            if (lstGenderTypeArray.length() > 0) {
                for (int i = 0; i < lstGenderTypeArray.length(); i++) {
                    JSONObject mainobj = lstGenderTypeArray.getJSONObject(i);
                    IdNameSelectedModel genderModel = new IdNameSelectedModel();
                    genderModel.setPK_ID(mainobj.getString("PK_ID"));
                    genderModel.setName(mainobj.getString("Name"));
                    genderList.add(genderModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Actions

        btnClear.setOnClickListener(v -> onBackClicked(v));
        // The clear button runs onBackClicked, which broadcasts a back step; it does not reset the
        // fields. The action button runs the full validation and submit.
        btnAction.setOnClickListener(v -> onSubmitClicked(v));

        // Each dropdown passes a type key to the dialog. That key must match a case in sendData
        // exactly, or the selection only closes the dialog.
        tvMySpinnerDialogMaritalStatus.setOnClickListener(v -> onMaritalStatusClicked(v));
        tvMySpinnerDialogAreUPoliticallyPerson.setOnClickListener(v -> onPoliticallyPersonClicked(v));
        tvMySpinnerDialogAreURelatedtoPoliticallyPerson.setOnClickListener(v -> onRelatedPoliticallyPersonClicked(v));
        tvMySpinnerDialogDoUCriminal.setOnClickListener(v -> onCriminalClicked(v));
        tvMySpinnerDialogSpouseGender.setOnClickListener(v -> onSpouseGenderClicked(v));
        tvSelectorSpouseDateOfBirth.setOnClickListener(v -> onSpouseDateClicked(v));

        //disable copy past
        Util.disableCopyPaste(etMiddleName);
        // Copy-paste is disabled on all five free-text inputs, so their text can only be typed and
        // passes through the filters set above.
        Util.disableCopyPaste(etPan);
        Util.disableCopyPaste(etCKYCNumber);
        Util.disableCopyPaste(etIfAny);
        Util.disableCopyPaste(etSpouseName);
    }

    /**
     * Each dropdown handler hides the keyboard and then opens the list dialog in mode 0. That mode
     * hides the dialog's button bar, so tapping an item reports the choice straight to sendData.
     */
    private void onMaritalStatusClicked(View v) {
        UIModules.hideKeyboard(ctx, v);
        createAlertDialogForSpinnerItem(
                maritalStatusList,
                "tvMySpinnerDialogMaritalStatus",
                getActivity().getResources().getString(R.string.marital_status),
                0
        );
    }

    private void onPoliticallyPersonClicked(View v) {
        UIModules.hideKeyboard(ctx, v);
        createAlertDialogForSpinnerItem(
                areUPoliticallyPersonList,
                "tvMySpinnerDialogAreUPoliticallyPerson",
                getActivity().getResources().getString(R.string.are_you_a_politically_exposed_persion),
                0
        );
    }

    private void onRelatedPoliticallyPersonClicked(View v) {
        UIModules.hideKeyboard(ctx, v);
        createAlertDialogForSpinnerItem(
                areURelatedtoPoliticallyPersonList,
                "tvMySpinnerDialogAreURelatedtoPoliticallyPerson",
                getActivity().getResources().getString(R.string.are_you_related_to_a_politically_exposed_persion),
                0
        );
    }

    private void onCriminalClicked(View v) {
        UIModules.hideKeyboard(ctx, v);
        createAlertDialogForSpinnerItem(
                doUCriminalList,
                "tvMySpinnerDialogDoUCriminal",
                getActivity().getResources().getString(R.string.do_you_have_any_history_of_conviction_under_any_criminal),
                0
        );
    }

    private void onSpouseGenderClicked(View v) {
        UIModules.hideKeyboard(ctx, v);
        createAlertDialogForSpinnerItem(
                genderList,
                "tvMySpinnerDialogSpouseGender",
                getActivity().getResources().getString(R.string.spouse_gender),
                0
        );
    }

    private void onSpouseDateClicked(View v) {
        UIModules.hideKeyboard(ctx, v);
        selectDate();
    }

    /**
     * Opens a Holo-styled date picker set to today's date; the picked date is passed to
     * setSpouseDateOfBirth.
     */
    private void selectDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        DatePickerDialog dialog = new DatePickerDialog(
                getActivity(),
                android.R.style.Theme_Holo_Dialog,
                (view, year1, month1, dayOfMonth) -> setSpouseDateOfBirth(view, year1, month1, dayOfMonth),
                year, month, day);

        dialog.show();
    }

    /**
     * Formats the picked date as DD/MM/YYYY with zero padding. DatePicker months start at 0, so
     * one is added. For example, day 5 and month 2 in 1990 become "05/03/1990".
     */
    private void setSpouseDateOfBirth(DatePicker view, int year, int month, int dayOfMonth) {
        String dayIs = "", monthIs = "";
        if (dayOfMonth < 10) {
            dayIs = "0" + dayOfMonth;
        } else {
            dayIs = dayOfMonth + "";
        }

        int monthPlus = month;
        monthPlus++;
        if (monthPlus < 10) {
            monthIs = "0" + monthPlus;
        } else {
            monthIs = monthPlus + "";
        }

        // The date is stored in the shared Constants.GENERATE_PASSWORD_DOB and shown on the
        // selector; onSubmitClicked reads it back from the selector text.
        Constants.GENERATE_PASSWORD_DOB = dayIs + "/" + monthIs + "/" + year;
        tvSelectorSpouseDateOfBirth.setText("" + Constants.GENERATE_PASSWORD_DOB);
    }

    /**
     * Adapter callback: closes the open dialog, then records the item at pos in the given list
     * under the field group named by typeOfItem. An unknown type only closes the dialog.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> idNameSelectedModelList, int pos, String typeOfItem) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }

        switch (typeOfItem) {
            case "tvMySpinnerDialogMaritalStatus":
                send_marital_status_id = String.valueOf(idNameSelectedModelList.get(pos).getPK_ID());
                send_marital_status_name = String.valueOf(idNameSelectedModelList.get(pos).getName());
                tvMySpinnerDialogMaritalStatus.setText(send_marital_status_name);
                // "Married" in any case shows the three spouse rows, and any other status hides
                // them. Text already typed into the hidden fields stays there, but the submit step
                // adds spouse values only for a married status.
                if (send_marital_status_name.equalsIgnoreCase("Married")) {
                    tblRowSpouseName.setVisibility(View.VISIBLE);
                    tblRowSpouseDOB.setVisibility(View.VISIBLE);
                    tblRowSpouseGender.setVisibility(View.VISIBLE);
                } else {
                    tblRowSpouseName.setVisibility(View.GONE);
                    tblRowSpouseDOB.setVisibility(View.GONE);
                    tblRowSpouseGender.setVisibility(View.GONE);
                }
                break;
            case "tvMySpinnerDialogAreUPoliticallyPerson":
                send_are_u_politically_person_id = String.valueOf(idNameSelectedModelList.get(pos).getPK_ID());
                send_are_u_politically_person_name = String.valueOf(idNameSelectedModelList.get(pos).getName());
                tvMySpinnerDialogAreUPoliticallyPerson.setText(send_are_u_politically_person_name);
                break;
            case "tvMySpinnerDialogAreURelatedtoPoliticallyPerson":
                send_are_u_relatedto_politically_person_id = String.valueOf(idNameSelectedModelList.get(pos).getPK_ID());
                send_are_u_relatedto_politically_person_name = String.valueOf(idNameSelectedModelList.get(pos).getName());
                tvMySpinnerDialogAreURelatedtoPoliticallyPerson.setText(send_are_u_relatedto_politically_person_name);
                break;
            case "tvMySpinnerDialogDoUCriminal":
                send_do_u_criminal_id = String.valueOf(idNameSelectedModelList.get(pos).getPK_ID());
                send_do_u_criminal_name = String.valueOf(idNameSelectedModelList.get(pos).getName());
                tvMySpinnerDialogDoUCriminal.setText(send_do_u_criminal_name);
                // "yes" in any case shows the row asking for details; any other answer hides it,
                // and the submit step then sends empty details.
                if (send_do_u_criminal_name.equalsIgnoreCase("yes")) {
                    tblRowIfAny.setVisibility(View.VISIBLE);
                } else {
                    tblRowIfAny.setVisibility(View.GONE);
                }
                break;
            case "tvMySpinnerDialogSpouseGender":
                send_spouse_gender_id = String.valueOf(idNameSelectedModelList.get(pos).getPK_ID());
                send_spouse_gender_name = String.valueOf(idNameSelectedModelList.get(pos).getName());
                tvMySpinnerDialogSpouseGender.setText(send_spouse_gender_name);
                break;
        }
    }

    /**
     * Builds the selection dialog from alert_dialog_only_text with a RecyclerView of options. The
     * value i is passed to the adapter and also controls the button bar: 1 shows it, and any other
     * value hides it. The dialog cannot be cancelled by back or outside taps, so it closes only
     * through an item choice in sendData or the close button. It is stored in alertDialog before
     * it is shown so that sendData can cancel it.
     */
    public void createAlertDialogForSpinnerItem(
            List<IdNameSelectedModel> arrSelector,
            String typeOfItem,
            String title,
            int i) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);
        final TextView tvTitle = view.findViewById(R.id.tv_title_alert);
        tvTitle.setText(title);
        final LinearLayout llButtonActions = view.findViewById(R.id.llButtonActions);
        final Button btnClose = view.findViewById(R.id.btnClose);
        final Button btnProceed = view.findViewById(R.id.btnProceed);
        final RecyclerView alertRecyclerView = view.findViewById(R.id.rcv_alert);
        alertRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        IdNameSelectedAdapter alertAdapter = new IdNameSelectedAdapter(arrSelector, getActivity(), typeOfItem, itemSelected, i);
        alertRecyclerView.setAdapter(alertAdapter);
        if (i == 1) {
            llButtonActions.setVisibility(View.VISIBLE);
        } else {
            llButtonActions.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(v -> dismissAlertDialog(v));
        btnProceed.setOnClickListener(view1 -> {
        });
        builder.setView(view);
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog = builder.create();
        // For an empty list the dialog is built but never shown, so tapping a dropdown whose
        // options failed to load does nothing visible. alertDialog still points to the new,
        // unshown dialog.
        if (arrSelector.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Called only from the close button inside a shown dialog, so alertDialog has already been
     * assigned when this runs.
     */
    private void dismissAlertDialog(View v) {
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Sends action "data_one" with button_type "back" and data "subscriber_details"; whichever
     * receiver listens for that action decides where to go.
     */
    private void onBackClicked(View v) {
        Intent intent = new Intent("data_one");
        intent.putExtra("button_type", "back");
        intent.putExtra("data", "subscriber_details");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Checks run in this order, and the first failure shows an alert and returns: PAN present, PAN
     * exactly ten characters, PAN pattern, marital status, the two political questions, criminal
     * history, details when that answer is "Yes", then spouse name, date and gender when married.
     * Middle name, CKYC number and alternative phone are optional. For example, a nine-character
     * "ABCP1234E" reaches the outer else and shows "Please enter valid PAN".
     */
    private void onSubmitClicked(View v) {
        String middleName = etMiddleName.getText().toString().trim();
        String panNumber = etPan.getText().toString().trim();
        String maritalStatus = tvMySpinnerDialogMaritalStatus.getText().toString().trim();
        String ckycNumber = etCKYCNumber.getText().toString().trim();
        String areUPoliticallyPerson = tvMySpinnerDialogAreUPoliticallyPerson.getText().toString().trim();
        String areURelatedtoPoliticallyPerson = tvMySpinnerDialogAreURelatedtoPoliticallyPerson.getText().toString().trim();
        String doUCriminal = tvMySpinnerDialogDoUCriminal.getText().toString().trim();
        String ifAny = etIfAny.getText().toString().trim();
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String spouseName = etSpouseName.getText().toString().trim();
        String spouseDateOfBirth = tvSelectorSpouseDateOfBirth.getText().toString().trim();
        String spouseGender = tvMySpinnerDialogSpouseGender.getText().toString().trim();

        if (middleName.length() == 0) {
            middleName = "";
        }
        if (panNumber.length() == 0) {
            UIModules.showAlert(ctx, "Please enter PAN Number");
            return;
        } else if (panNumber.length() == 10) {
            // A ten-character PAN that fails the pattern only shows the alert; nothing after this
            // runs because the rest sits in the else branch.
            if (!panNumber.matches(regularExpressionPAN)) {
                UIModules.showAlert(ctx, "Please enter valid PAN");
            } else {
                // "Select" is taken as the unpicked placeholder of every dropdown label, compared
                // in any case.
                if (maritalStatus.equalsIgnoreCase("Select")) {
                    UIModules.showAlert(ctx, "Please Select Marital Status");
                    return;
                } else {
                    if (ckycNumber.length() == 0) {
                        ckycNumber = "";
                    }

                    if (areUPoliticallyPerson.equalsIgnoreCase("Select")) {
                        UIModules.showAlert(ctx, "Please Answer Are you a Politically Exposed Person");
                        return;
                    } else if (areURelatedtoPoliticallyPerson.equalsIgnoreCase("Select")) {
                        UIModules.showAlert(ctx, "Please Answer Are you related to a Politically Exposed Person");
                        return;
                    } else if (doUCriminal.equalsIgnoreCase("Select")) {
                        UIModules.showAlert(ctx, "Please Answer Do you have any history of convication under any criminal proceeding in India or abroad?");
                        return;
                    } else {

                        // Details are required only for a "Yes" answer. Any other answer clears
                        // them, so text typed earlier is not sent.
                        if (doUCriminal.equalsIgnoreCase("Yes")) {
                            if (ifAny.length() == 0) {
                                UIModules.showAlert(ctx, "Please Enter If Yes Please Specify");
                                return;
                            }
                        } else {
                            ifAny = "";
                        }

                        if (phoneNumber.length() == 0) {
                            phoneNumber = "";
                        }

                        // Spouse checks apply only when the status label reads "Married"; the date
                        // placeholder DD/MM/YYYY means no date was picked.
                        if (maritalStatus.equalsIgnoreCase("Married")) {
                            if (spouseName.length() == 0) {
                                UIModules.showAlert(ctx, "Please enter Spouse Name");
                                return;
                            } else if (spouseDateOfBirth.equalsIgnoreCase("DD/MM/YYYY")) {
                                UIModules.showAlert(ctx, "Please Select Spouse Date birth");
                                return;
                            } else if (spouseGender.equalsIgnoreCase("Select")) {
                                UIModules.showAlert(ctx, "Please Select Spouse Gender");
                                return;
                            }
                        }
                        // Results go into the shared Constants.globalReqObject, which outlives
                        // this screen; the middle-name input is sent under the key "MaidenName".
                        Constants.globalReqObject.addProperty("Name", Name);
                        Constants.globalReqObject.addProperty("SubscriberGender", SubscriberGender);
                        Constants.globalReqObject.addProperty("DOB", DOB);
                        Constants.globalReqObject.addProperty("DOR", DOR);
                        Constants.globalReqObject.addProperty("MaidenName", middleName);
                        Constants.globalReqObject.addProperty("FatherName", FatherName);
                        Constants.globalReqObject.addProperty("Mobile", Mobile);
                        Constants.globalReqObject.addProperty("Flat", Flat);
                        Constants.globalReqObject.addProperty("Locality", Locality);
                        Constants.globalReqObject.addProperty("Village", Village);
                        Constants.globalReqObject.addProperty("City", City);
                        Constants.globalReqObject.addProperty("PINCODE", PINCODE);
                        Constants.globalReqObject.addProperty("Emailid", Emailid);

                        Constants.globalReqObject.addProperty("PANNumber", panNumber);
                        // Dropdown answers are sent as the IDs stored by sendData, not as the
                        // names shown on the labels.
                        Constants.globalReqObject.addProperty("MaritalStatus", send_marital_status_id);
                        Constants.globalReqObject.addProperty("CKYCNumber", ckycNumber);
                        Constants.globalReqObject.addProperty("PoliticallyExposedperson", send_are_u_politically_person_id);
                        Constants.globalReqObject.addProperty("RelatedPoliticalExposedperson", send_are_u_relatedto_politically_person_id);
                        Constants.globalReqObject.addProperty("CriminalProceedings", send_do_u_criminal_id);
                        Constants.globalReqObject.addProperty("Specify", ifAny);
                        Constants.globalReqObject.addProperty("AlternativePhone", phoneNumber);
                        // Spouse properties are written only for a married status. The date goes
                        // as the DD/MM/YYYY text, and the gender goes as its label name rather
                        // than send_spouse_gender_id.
                        if (send_marital_status_name.equalsIgnoreCase("Married")) {
                            Constants.globalReqObject.addProperty("SpouseDOB", spouseDateOfBirth);
                            Constants.globalReqObject.addProperty("SpouseName", spouseName);
                            Constants.globalReqObject.addProperty("SpouseGender", spouseGender);
                        }

                        Constants.globalReqObject.toString();
                        // Uses the same action and data tag as the back button, so the receiver
                        // tells forward from back only by button_type.
                        Intent intent = new Intent("data_one");
                        intent.putExtra("button_type", "forward");
                        intent.putExtra("data", "subscriber_details");
                        getActivity().sendBroadcast(intent);
                    }
                }
            }
        } else {
            // Any PAN that is not exactly ten characters long ends up here.
            UIModules.showAlert(ctx, "Please enter valid PAN");
        }
    }
}
