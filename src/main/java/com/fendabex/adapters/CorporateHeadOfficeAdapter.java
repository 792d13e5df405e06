/*
 * Supplies an AdapterView with corporate head offices held in this class's own ArrayList instead
 * of ArrayAdapter's storage. For that reason getCount, getItem and clear are overridden to read
 * and reset that list. getView writes each office name into the tv_title view of layoutResourceId.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendabex.R;
import com.fendabex.model.CorporateHeadOfficeModel;

import java.util.ArrayList;
import java.util.List;

public class CorporateHeadOfficeAdapter extends ArrayAdapter<CorporateHeadOfficeModel> {
    public final Context context;
    public final int layoutResourceId;
    private List<CorporateHeadOfficeModel> list = new ArrayList<>();


    public CorporateHeadOfficeAdapter(@NonNull Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public CorporateHeadOfficeModel getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Any exception while binding is printed, and convertView is returned as it stands instead
        // of propagating to the list.
        try {
            // Inflates only when no recycled view is offered; a reused view just gets its title
            // replaced.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }
            CorporateHeadOfficeModel curPoint = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(curPoint.getCorporateOfficeName());
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Returns the live list, so edits made through it change what the adapter reports, without a
     * change notification.
     */
    public List<CorporateHeadOfficeModel> getData() {
        return list;
    }

    public void setData(CorporateHeadOfficeModel model) {
        model.getCorporateOfficeName();
        list.add(model);
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the argument list are
     * not seen.
     */
    public void setData(List<CorporateHeadOfficeModel> list) {
        this.list.clear();
        this.list.addAll(list);
    }


    public CorporateHeadOfficeModel getObject(int position) {
        return list.get(position);
    }

}
