package com.fendabex.exit_and_withdrawal;

import android.widget.CompoundButton;

import com.fendabex.reuse.UIModules;

class SameAsTierIListener implements CompoundButton.OnCheckedChangeListener {
    public final Superannuation owner;

    public SameAsTierIListener(Superannuation superannuation) {
        this.owner = superannuation;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (compoundButton.isChecked()) {
            if (this.owner.regNomineesListTierI.size() == 0) {
                UIModules.showAlert(this.owner.ctx, "Please add Nominee details in Tier I");
                this.owner.cbSameAsTierI.setChecked(false);
                return;
            }
            // Cleared first so repeated ticks do not append duplicates; addAll puts the same
            // nominee objects into both lists.
            this.owner.regNomineesListTierII.clear();
            this.owner.regNomineesListTierII.addAll(this.owner.regNomineesListTierI);
        } else {
            this.owner.regNomineesListTierII.clear();
        }
        this.owner.adapter2.notifyDataSetChanged();
    }
}
