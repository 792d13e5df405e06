/*
 * Supplies an ExpandableListView with group rows from a list of titles and child rows from a map
 * keyed by those titles. The title at a group position is the key into expandableDetailList.
 * Because of this, getChild, getChildrenCount and getChildView all depend on each title having a
 * list in the map. Group rows show the title in bold, and child rows are filled from the child
 * map.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendabex.R;

import java.util.HashMap;
import java.util.List;

public class CustomizedExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> expandableTitleList;
    /**
     * Each title must map to a non-null list. A title with no entry makes get return null, and the
     * following get or size call throws a NullPointerException.
     */
    private final HashMap<String, List<HashMap<String, String>>> expandableDetailList;

    public CustomizedExpandableListAdapter(Context context, List<String> expandableTitleList,
                                           HashMap<String, List<HashMap<String, String>>> expandableDetailList) {
        this.context = context;
        this.expandableTitleList = expandableTitleList;
        this.expandableDetailList = expandableDetailList;
    }

    @Override
    public HashMap<String, String> getChild(int listPosition, int expandedListPosition) {
        // Resolves the group title first, then indexes that group's list. For example, (1, 2)
        // reads the third map under the second title.
        return this.expandableDetailList.get(this.expandableTitleList.get(listPosition)).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Ids are plain positions, so the same child id repeats across groups. hasStableIds
        // returns false to match.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final HashMap<String, String> expandedListText = getChild(listPosition, expandedListPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout params on the row layout's root are not
            // applied. Recycled views skip this step and are refilled below.
            convertView = layoutInflater.inflate(R.layout.row_item_nominee_list, null);

        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvMajorMinor = (TextView) convertView.findViewById(R.id.tvMajorMinor);
        TextView tvDOB = (TextView) convertView.findViewById(R.id.tvDOB);
        TextView tvRelationShip = (TextView) convertView.findViewById(R.id.tvRelationShip);
        TextView tvPercentageShare = (TextView) convertView.findViewById(R.id.tvPercentageShare);
        TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
        ImageView ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
        ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);


        // The FirstName value is the only text written into the child row.
        tvName.setText(expandedListText.get("FirstName"));

        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.expandableDetailList.get(this.expandableTitleList.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableTitleList.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableTitleList.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.expandable_group_item, null);
        }
        TextView tvListTitle = (TextView) convertView.findViewById(R.id.listTitle);
        // A null typeface with BOLD asks the platform for its default typeface in bold style.
        tvListTitle.setTypeface(null, Typeface.BOLD);
        tvListTitle.setText(listTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
