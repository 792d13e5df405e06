/*
 * Fills the personal details tab from static Constants values: onCreateView inflates the layout,
 * then onActivityCreated looks up the views through the host activity and sets each one. Both
 * addresses are shown as they are, while each table cell gets a ": " prefix.
 */
package com.fendabex.TabFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendabex.R;
import com.fendabex.reuse.Constants;

/**
 * A simple {@link Fragment} subclass.
 */
public class Profile_Personal_Details extends Fragment {

	
	public TextView 
	test_tv1,test_tv2,
	table_tv_p1,table_tv_p2,table_tv_p3,table_tv_p4,table_tv_p5
	;

	public Profile_Personal_Details() {
		// Required empty public constructor
	}


	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity();
		//register view components
		test_tv1=(TextView)getActivity().findViewById(R.id.test_tv1);
		test_tv2=(TextView)getActivity().findViewById(R.id.test_tv2);
		
		table_tv_p1=(TextView)getActivity().findViewById(R.id.table_tv_p1);
		table_tv_p2=(TextView)getActivity().findViewById(R.id.table_tv_p2);
		table_tv_p3=(TextView)getActivity().findViewById(R.id.table_tv_p3);
		table_tv_p4=(TextView)getActivity().findViewById(R.id.table_tv_p4);
		table_tv_p5=(TextView)getActivity().findViewById(R.id.table_tv_p5);
		
		//set values
		test_tv1.setText(Constants.Profile_PersonalDetails_Constants_CORRESPONDANCE_ADDRESS+"");
		test_tv2.setText(Constants.Profile_PersonalDetails_Constants_PERMANENT_ADDRESS+"");
		
		// The cells hold, in order, the login user name, name, date of birth, mobile and email.
		table_tv_p1.setText(": "+Constants.Login_Constants_userName);
		table_tv_p2.setText(": "+Constants.PROFILE_PERSONAL_NAME);
		table_tv_p3.setText(": "+Constants.PROFILE_PERSONAL_DOB);
		table_tv_p4.setText(": "+Constants.PROFILE_PERSONAL_MOBILE);
		table_tv_p5.setText(": "+Constants.PROFILE_PERSONAL_EMAIL);
		
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_profile_personal_details, container, false);
	}

}
