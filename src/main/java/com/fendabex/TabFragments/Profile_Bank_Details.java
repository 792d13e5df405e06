/*
 * Shows one or two sets of bank account fields on a profile tab, reading them from static values
 * in Constants. onCreateView inflates the layout, and onActivityCreated runs after it, looking the
 * views up through the host activity and filling them. When every first-set field is empty once
 * the text "null" is removed, both tables are hidden and a not-found panel is shown instead.
 * Otherwise the first table is filled, and the second is shown and filled only for account type
 * "2".
 */
package com.fendabex.TabFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendabex.R;
import com.fendabex.reuse.Constants;

/**
 * A simple {@link Fragment} subclass.
 */
public class Profile_Bank_Details extends Fragment {

	/**
	 * Containers for the first and second account tables; both are hidden together when the first
	 * set has no data.
	 */
	public RelativeLayout tableRel1,tableRel2;
	/**
	 * Value cells: the b1x cells hold the first account's name, branch, number, type and IFSC, and
	 * the b2x cells hold the same fields for the second account.
	 */
	public TextView
	table_tv_b11,table_tv_b12,table_tv_b13,table_tv_b14,table_tv_b15,
	table_tv_b21,table_tv_b22,table_tv_b23,table_tv_b24,table_tv_b25
	;
	
	
	public Profile_Bank_Details() {
		// Required empty public constructor
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity();
		tableRel1=(RelativeLayout)getActivity().findViewById(R.id.tableRel1);
		tableRel2=(RelativeLayout)getActivity().findViewById(R.id.tableRel2);
		
		// Joins the five first-set fields after stripping every "null" occurrence, so the length
		// test below gives zero only when all of them are empty or "null"; for example, a name of
		// "null" with the other four "" gives "". Each constant must be non-null, or replace
		// throws.
		String options1=Constants.Profile_BankDetails_Constants_T1_Name.replace("null", "")+
						Constants.Profile_BankDetails_Constants_T1_Branch.replace("null", "")+
						Constants.Profile_BankDetails_Constants_T1_Number.replace("null", "")+
						Constants.Profile_BankDetails_Constants_T1_Type.replace("null", "")+
						Constants.Profile_BankDetails_Constants_T1_IFSC.replace("null", "");
						
						
		if(options1.length()==0){
			
			
			RelativeLayout bank_not_found=(RelativeLayout)getActivity().findViewById(R.id.bank_not_found);
			tableRel1.setVisibility(View.GONE);
			tableRel2.setVisibility(View.GONE);
			bank_not_found.setVisibility(View.VISIBLE);
		}
		else{
	//register view components
			table_tv_b11=(TextView)getActivity().findViewById(R.id.table_tv_b11);
			// The cells are looked up only in this branch, so they stay null while the not-found
			// panel is shown.
			table_tv_b12=(TextView)getActivity().findViewById(R.id.table_tv_b12);
			table_tv_b13=(TextView)getActivity().findViewById(R.id.table_tv_b13);
			table_tv_b14=(TextView)getActivity().findViewById(R.id.table_tv_b14);
			table_tv_b15=(TextView)getActivity().findViewById(R.id.table_tv_b15);
			
			//set values to view components
			table_tv_b11.setText(" : "+Constants.Profile_BankDetails_Constants_T1_Name.replace("null", ""));
			table_tv_b12.setText(" : "+Constants.Profile_BankDetails_Constants_T1_Branch.replace("null", ""));
			table_tv_b13.setText(" : "+Constants.Profile_BankDetails_Constants_T1_Number.replace("null", ""));
			table_tv_b14.setText(" : "+Constants.Profile_BankDetails_Constants_T1_Type.replace("null", ""));
			table_tv_b15.setText(" : "+Constants.Profile_BankDetails_Constants_T1_IFSC.replace("null", ""));
			
			// The second table is made visible and filled only when the login account type is
			// exactly the string "2"; any other value leaves tableRel2 as the layout defines it.
			if(Constants.Login_Constants_AccountType.equals("2")){
				tableRel2.setVisibility(View.VISIBLE);
				//register view components
				table_tv_b21=(TextView)getActivity().findViewById(R.id.table_tv_b21);
				table_tv_b22=(TextView)getActivity().findViewById(R.id.table_tv_b22);
				table_tv_b23=(TextView)getActivity().findViewById(R.id.table_tv_b23);
				table_tv_b24=(TextView)getActivity().findViewById(R.id.table_tv_b24);
				table_tv_b25=(TextView)getActivity().findViewById(R.id.table_tv_b25);
				//set values to view components
				table_tv_b21.setText(" : "+Constants.Profile_BankDetails_Constants_T2_Name.replace("null", ""));
				table_tv_b22.setText(" : "+Constants.Profile_BankDetails_Constants_T2_Branch.replace("null", ""));
				table_tv_b23.setText(" : "+Constants.Profile_BankDetails_Constants_T2_Number.replace("null", ""));
				table_tv_b24.setText(" : "+Constants.Profile_BankDetails_Constants_T2_Type.replace("null", ""));
				table_tv_b25.setText(" : "+Constants.Profile_BankDetails_Constants_T2_IFSC.replace("null", ""));
				
			}
		}
		
		
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_profile_bank_details, container, false);
	}


}
