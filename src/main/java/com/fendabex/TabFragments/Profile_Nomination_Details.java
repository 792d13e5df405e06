/*
 * Lists the user's nominees on a profile tab from the shared list Profile.eNomineeDetails, one row
 * per map. onActivityCreated stores the host activity in ctx and then builds NomineeAdapter, whose
 * inflater comes from ctx, so that order must hold. An empty list hides the ListView and shows a
 * not-found panel instead.
 */
package com.fendabex.TabFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fendabex.R;
import com.fendabex.TabBarControllers.Profile;

/**
 * A simple {@link Fragment} subclass.
 */
public class Profile_Nomination_Details extends Fragment {
	public FragmentActivity ctx;
	public ListView list;
	public NomineeAdapter adapter;



	public Profile_Nomination_Details() {
		// Required empty public constructor
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ctx=getActivity();
		list=(ListView)getActivity().findViewById(R.id.list);
		// Created only after ctx is assigned, because the constructor takes its inflater from ctx.
		adapter=new NomineeAdapter();
		list.setAdapter(adapter);
		if(Profile.eNomineeDetails.size()>0)
			adapter.notifyDataSetChanged();
		else{
			RelativeLayout nominee_not_found=(RelativeLayout)getActivity().findViewById(R.id.nominee_not_found);
			list.setVisibility(View.GONE);
			nominee_not_found.setVisibility(View.VISIBLE);
		}
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_profile_nomination_details, container, false);
	}

	/**
	 * Reads Profile.eNomineeDetails live on every call, so the count and the rows follow the
	 * list's current contents.
	 */
	public class NomineeAdapter extends BaseAdapter {

		

		public LayoutInflater li;
		public NomineeAdapter() {
			li=LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return Profile.eNomineeDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared across rows: each getView call overwrites them with the views of the row it is
		 * building.
		 */
		public TextView
		tv01,
		table_tv_n11,
		table_tv_n12,
		table_tv_n13,
		table_tv_n14,
		table_tv_n15

		;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView.
			convertView=li.inflate(R.layout.list_profile_nominees, null);
			tv01=(TextView)convertView.findViewById(R.id.tv01);
			table_tv_n11=(TextView)convertView.findViewById(R.id.table_tv_n11);
			table_tv_n12=(TextView)convertView.findViewById(R.id.table_tv_n12);
			table_tv_n13=(TextView)convertView.findViewById(R.id.table_tv_n13);
			table_tv_n14=(TextView)convertView.findViewById(R.id.table_tv_n14);
			table_tv_n15=(TextView)convertView.findViewById(R.id.table_tv_n15);

			if(position!=Profile.eNomineeDetails.size()){
				// Each map needs non-null AccountType, NomineeNumber, Name, RelationShip,
				// MinorMajorFlag, DateOfBirth and PercentageShare values. The text "null" is
				// stripped from each, so AccountType "A" with NomineeNumber "1" gives the title "A
				// - Nominee 1".
				tv01.setText(Profile.eNomineeDetails.get(position).get("AccountType").replace("null", "")+" - Nominee "+Profile.eNomineeDetails.get(position).get("NomineeNumber").replace("null", ""));

				table_tv_n11.setText(" : "+Profile.eNomineeDetails.get(position).get("Name").replace("null", ""));
				table_tv_n12.setText(" : "+Profile.eNomineeDetails.get(position).get("RelationShip").replace("null", ""));
				table_tv_n13.setText(" : "+Profile.eNomineeDetails.get(position).get("MinorMajorFlag").replace("null", ""));
				table_tv_n14.setText(" : "+Profile.eNomineeDetails.get(position).get("DateOfBirth").replace("null", ""));
				table_tv_n15.setText(" : "+Profile.eNomineeDetails.get(position).get("PercentageShare").replace("null", ""));
			}

			return convertView;
		}

	}
}
