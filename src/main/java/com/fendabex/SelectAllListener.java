/*
 * Applies the Select All checkbox to every ASP in the owning activity, clearing both selection
 * lists first. On a tick, every item is flagged 1 and its id and name are appended in list order.
 * On an untick, every item is flagged 0. Because the lists are rebuilt from scratch, repeated
 * ticks never duplicate entries.
 */
package com.fendabex;

import android.widget.CompoundButton;

import com.fendabex.model.IdNameSelectedModel;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckAnnuityQuotes owner;

    public SelectAllListener(CheckAnnuityQuotes context) {
        owner = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        CheckAnnuityQuotes context = owner;
        context.selectedASPs.clear();
        context.selectedASPNames.clear();
        if (b) {
            for (int i = 0; i < context.aspNamesList.size(); i++) {
                ((IdNameSelectedModel) context.aspNamesList.get(i)).setId(1);
                context.selectedASPs.add(((IdNameSelectedModel) context.aspNamesList.get(i)).getPK_ID());
                context.selectedASPNames.add(((IdNameSelectedModel) context.aspNamesList.get(i)).getName());
            }
        } else {
            for (int i = 0; i < context.aspNamesList.size(); i++) {
                ((IdNameSelectedModel) context.aspNamesList.get(i)).setId(0);
            }
            context.selectedASPs.clear();
            context.selectedASPNames.clear();
        }
        context.adapter.notifyDataSetChanged();
    }
}
