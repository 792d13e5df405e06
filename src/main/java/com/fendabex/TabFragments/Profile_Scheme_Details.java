/*
 * Shows scheme allocations for up to two accounts on a profile tab, reading the shared lists
 * Profile.eSchemeDetails_T1 and _T2, each a list of maps. onActivityCreated stores the activity in
 * ctx before building adapters, since their inflaters come from it, then sets each fund name from
 * the first map of its list. If both lists are empty, a single not-found panel replaces the whole
 * layout. Otherwise each table is hidden when its own list is empty, and the second is set up only
 * for account type "2".
 */
package com.fendabex.TabFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fendabex.R;
import com.fendabex.TabBarControllers.Profile;
import com.fendabex.reuse.Constants;

/**
 * A simple {@link Fragment} subclass.
 */
public class Profile_Scheme_Details extends Fragment {

	/**
	 * Headings for the first and second account, each taken from the FundName of the first entry
	 * in its list.
	 */
	public TextView fund_name, fund_name2;
	public ListView list1,list2;
	public SchemeT1Adapter adapter1;
	public SchemeT2Adapter adapter2;

	public FragmentActivity ctx;

	public Profile_Scheme_Details() {
		// Required empty public constructor
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ctx = getActivity();
		// register view components
		fund_name = (TextView) getActivity().findViewById(R.id.fund_name);
		fund_name2 = (TextView) getActivity().findViewById(R.id.fund_name2);

		// An empty list or a missing FundName throws here; the exception is logged and the heading
		// keeps its layout text.
		try {
			fund_name.setText("" + Profile.eSchemeDetails_T1.get(0).get("FundName").replace("null", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			fund_name2.setText("" + Profile.eSchemeDetails_T2.get(0).get("FundName").replace("null", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}


		list1=(ListView)getActivity().findViewById(R.id.list1);
		adapter1=new SchemeT1Adapter();
		list1.setAdapter(adapter1);
		
		
		// Example: T1 empty, T2 with three entries and account type "2" give a sum of 3, so
		// tableLin1 is hidden and tableLin2 shows a three-row list2. With any other account type,
		// list2 is never bound.
		if ((Profile.eSchemeDetails_T1.size() + Profile.eSchemeDetails_T2.size()) > 0) {
			if(Profile.eSchemeDetails_T1.size()>0)
				adapter1.notifyDataSetChanged();
			else
				((LinearLayout)getActivity().findViewById(R.id.tableLin1)).setVisibility(View.GONE);

			if (Constants.Login_Constants_AccountType.equals("2")) {
				LinearLayout tableLin2=((LinearLayout)getActivity().findViewById(R.id.tableLin2));
				tableLin2.setVisibility(View.VISIBLE);
				list2=(ListView)getActivity().findViewById(R.id.list2);
				adapter2=new SchemeT2Adapter();
				list2.setAdapter(adapter2);

				if(Profile.eSchemeDetails_T2.size()>0)
					adapter2.notifyDataSetChanged();
				else{
					// Hides both the container and the list when the second account has no
					// schemes.
					tableLin2.setVisibility(View.GONE);
					list2.setVisibility(View.GONE);
				}
					
			}
		} else {
			RelativeLayout scheme_not_found = (RelativeLayout) getActivity().findViewById(R.id.scheme_not_found);
			LinearLayout parLay_Scheme = ((LinearLayout)getActivity().findViewById(R.id.parLay_Scheme));
			parLay_Scheme.setVisibility(View.GONE);
			scheme_not_found.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_profile_scheme_details, container, false);
	}



	/**
	 * Builds one row per T1 map, reading the list live, with SName in tv1 and Percentage in tv2;
	 * each map needs both keys to be non-null.
	 */
	public class SchemeT1Adapter extends BaseAdapter{
		
		public LayoutInflater li;

		public SchemeT1Adapter() {
			li=LayoutInflater.from(ctx);
			
		}

		@Override
		public int getCount() {
			return Profile.eSchemeDetails_T1.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Overwritten by each getView call with the views of the row being built.
		 */
		public TextView tv1,tv2;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row each time instead of reusing convertView; both adapters use this
			// row layout.
			convertView=li.inflate(R.layout.list_profile_schemes, null);

			tv1=(TextView) convertView.findViewById(R.id.tv1);
			tv2=(TextView) convertView.findViewById(R.id.tv2);

			if((position)!=Profile.eSchemeDetails_T1.size()){
				tv1.setText(Profile.eSchemeDetails_T1.get(position).get("SName").replace("null", ""));
				tv2.setText(Profile.eSchemeDetails_T1.get(position).get("Percentage").replace("null", ""));
			}

			return convertView;
		}


	}

	/**
	 * Works like SchemeT1Adapter but over Profile.eSchemeDetails_T2, and is bound to list2 only
	 * for account type "2".
	 */
	public class SchemeT2Adapter extends BaseAdapter{
		
		
		public LayoutInflater li;

		public SchemeT2Adapter() {
			li=LayoutInflater.from(ctx);
			
		}

		@Override
		public int getCount() {
			return Profile.eSchemeDetails_T2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public TextView tv1,tv2;
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			convertView=li.inflate(R.layout.list_profile_schemes, null);

			tv1=(TextView) convertView.findViewById(R.id.tv1);
			tv2=(TextView) convertView.findViewById(R.id.tv2);

			if((position)!=Profile.eSchemeDetails_T2.size()){
				tv1.setText(Profile.eSchemeDetails_T2.get(position).get("SName").replace("null", ""));
				tv2.setText(Profile.eSchemeDetails_T2.get(position).get("Percentage").replace("null", ""));
			}

			return convertView;
		}


	}
	
}
