package com.fendabex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fendabex.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Spinner adapter whose first entry is a hint. The hint sits at position 0, shown in gray, and
 * cannot be picked from the drop-down; the items follow from position 1.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public CustomSpinnerAdapter(Context context, int layout, String[] items, String hint) {
        super(context, layout, new ArrayList<>(Arrays.asList(items)));
        insert(hint, 0);
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return tint(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return tint(position, super.getDropDownView(position, convertView, parent));
    }

    private View tint(int position, View view) {
        ((TextView) view).setTextColor(ContextCompat.getColor(getContext(),
                position == 0 ? R.color.gray : R.color.new_text_black));
        return view;
    }
}
