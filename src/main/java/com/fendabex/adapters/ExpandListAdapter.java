/*
 * Supplies the side menu's expandable list: each header string is a group drawn from list_group
 * with an icon chosen by its index and a chevron, and its children are the strings mapped to that
 * header, drawn from list_item. getGroupView and getChildView reuse a passed-in row when there is
 * one and inflate a new one otherwise. onGroupExpanded keeps at most one group open by collapsing
 * the previously expanded group through the static BaseActivity.expListView, and
 * lastExpandedGroupPosition remembers which group that is.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendabex.R;
import com.fendabex.utility.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

    private final Context _context;
    private final List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private final HashMap<String, List<String>> _listDataChild;
    /**
     * Icons are matched to headers by position, so the header list must follow this order and have
     * no more than these seven entries.
     */
    private final int[] images = new int[]{
            R.drawable.ic_new_side_menu_transection,
            R.drawable.ic_new_side_menu_statement,
            R.drawable.ic_new_side_menu_service_request,
            R.drawable.ic_new_side_menu_exit_withdrawal,
            R.drawable.ic_new_side_menu_nav,
            R.drawable.ic_new_side_menu_direct_remittance,
            R.drawable.ic_new_side_menu_settings,
    };

    /**
     * record the last expanded group
     */
    public int lastExpandedGroupPosition = -1;

    public ExpandListAdapter(Context context, List<String> listDataHeader,
                             HashMap<String, List<String>> listChildData) {
        _context = context;
        _listDataHeader = listDataHeader;
        _listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children are looked up by header text, so two headers with the same title share one
        // child list.
        return _listDataChild.get(_listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A header with no entry in the map makes get return null and the size call throw; the
        // catch turns that into zero children.
        try {
            return _listDataChild.get(_listDataHeader.get(groupPosition))
                    .size();
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return _listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // The child count decides whether the chevron is shown at all.
        int totalChild = getChildrenCount(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        ImageView ImgHeaderIcon = (ImageView) convertView.findViewById(R.id.iv);
        ImageView ImgHeaderIcon1 = (ImageView) convertView.findViewById(R.id.iv1);
        ImgHeaderIcon.setImageResource(images[groupPosition]);

        // The chevron points up when the group is expanded and down when it is collapsed, and is
        // hidden for a group with no children.
        if (isExpanded) {
            if (totalChild > 0) {
                ImgHeaderIcon1.setVisibility(View.VISIBLE);
                ImgHeaderIcon1.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_chevron_up));
            } else ImgHeaderIcon1.setVisibility(View.GONE);
        } else {
            if (totalChild > 0) {
                ImgHeaderIcon1.setVisibility(View.VISIBLE);
                ImgHeaderIcon1.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_chevron_down));
            } else ImgHeaderIcon1.setVisibility(View.GONE);
        }
        // SRC_IN keeps the chevron's shape and replaces its colour with gray.
        ImgHeaderIcon1.setColorFilter(ContextCompat.getColor(_context, R.color.gray), PorterDuff.Mode.SRC_IN);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // collapse the previously expanded group when another one is opened
        if (groupPosition != lastExpandedGroupPosition && lastExpandedGroupPosition != -1) {
            // With group 2 open, expanding group 4 collapses 2 and records 4; expanding the group
            // already recorded skips the collapse.
            BaseActivity.expListView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }
}
