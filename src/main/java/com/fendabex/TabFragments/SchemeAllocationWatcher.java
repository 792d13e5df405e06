/*
 * Keeps one allocation field of SchemePreferenceChange_TierOne in a simple decimal form while the
 * user types, and warns when the value goes over its row's maximum. beforeTextChanged saves the
 * old text in the fragment's tempSaver. onTextChanged then strips bad characters, parses the
 * value, opens a Set/Reset dialog against MaxValue and tidies leading dots, a leading zero and
 * extra decimals by writing back into allEds at position. Any exception inside its try block falls
 * to the catch, which puts tempSaver back into the field.
 */
package com.fendabex.TabFragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendabex.InputText;
import com.fendabex.R;

/**
 * Filters input for the EditText at allEds index position and checks it against the eTableSchemes
 * row at that same index.
 */
class SchemeAllocationWatcher implements TextWatcher {
    /**
     * Owner of the allEds field list, the tempSaver slot and the context used to build the dialog.
     */
    public final SchemePreferenceChange_TierOne fragment;
    /**
     * Index used for both allEds and eTableSchemes, so one watcher serves exactly one row.
     */
    public final int position;
    /**
     * Last limit dialog this watcher opened, kept so a second one is not stacked on it while it is
     * still showing.
     */
    private Dialog limitDialog;

    public SchemeAllocationWatcher(SchemePreferenceChange_TierOne fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // The fragment holds one tempSaver for all its watchers, so it keeps whatever text was
        // changed most recently; the catch block in onTextChanged reads it to undo a bad edit.
        this.fragment.tempSaver = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String text = charSequence.toString();
        int index = 0;
        // drop every character that is neither a digit nor a decimal point
        while (index < text.length()) {
            // Removal uses replace, which deletes every copy of the bad character at once, and
            // continue re-checks the same index without advancing; for "1a2a" the first 'a' at
            // index 1 removes both, leaving "12".
            int next = index + 1;
            if (!"0123456789.".contains(text.substring(index, next))) {
                text = text.replace(text.substring(index, next), "");
                ((EditText) this.fragment.allEds.get(position)).setText(text);
                ((EditText) this.fragment.allEds.get(position)).setSelection(((EditText) this.fragment.allEds.get(position)).getText().toString().length());
                continue;
            }
            index = next;
        }
        try {
            // Empty text and a missing or non-numeric MaxValue throw here and go to the restore
            // in the catch block. A lone "." counts as 0, so the leading-dot step makes it "0.".
            float value = text.equals(".") ? 0 : Float.parseFloat(text);
            // A value equal to MaxValue passes. With MaxValue "50", "75" opens the dialog and "50"
            // does not. Showing the dialog does not stop the fix-ups below, which still run in the
            // same call.
            if (value > Float.parseFloat(SchemePreferenceChange_TierOne.eTableSchemes.get(position).get("MaxValue")) && (limitDialog == null || !limitDialog.isShowing())) {
                final Dialog dialog = new Dialog(this.fragment.ctx, R.style.AlertDialogCustom);
                limitDialog = dialog;
                dialog.setContentView(R.layout.custom_alert);
                // With cancel turned off, back presses and outside taps do not close the dialog,
                // so one of the two buttons must be used.
                dialog.setCancelable(false);
                TextView textView = dialog.findViewById(R.id.tv1);
                Button button = dialog.findViewById(R.id.b1);
                Button button2 = dialog.findViewById(R.id.b2);
                Resources resources = this.fragment.getResources();
                StringBuilder message = new StringBuilder();
                message.append(resources.getString(R.string.the_value_you_for));
                message.append(" ");
                // Any literal "null" text in the description is dropped, so "Scheme E null" prints
                // as "Scheme E ".
                message.append(SchemePreferenceChange_TierOne.eTableSchemes.get(position).get("Description").replace("null", ""));
                message.append(" ");
                message.append(this.fragment.getResources().getString(R.string.is_exceeding_the_limit_of));
                message.append(" ");
                message.append(SchemePreferenceChange_TierOne.eTableSchemes.get(position).get("MaxValue"));
                textView.setText(message.toString());
                StringBuilder setLabel = new StringBuilder();
                setLabel.append(this.fragment.getResources().getString(R.string.set));
                setLabel.append(" ");
                setLabel.append(SchemePreferenceChange_TierOne.eTableSchemes.get(position).get("MaxValue"));
                button.setText(setLabel.toString());
                button2.setText(this.fragment.getResources().getString(R.string.reset));
                // Set writes the row's MaxValue string into the field as stored and moves the
                // cursor to the end.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        SchemePreferenceChange_TierOne fragment = SchemeAllocationWatcher.this.fragment;
                        ((EditText) fragment.allEds.get(position)).setText("" + SchemePreferenceChange_TierOne.eTableSchemes.get(position).get("MaxValue"));
                        ((EditText) fragment.allEds.get(position)).setSelection(((EditText) fragment.allEds.get(position)).getText().toString().length());
                    }
                });
                // Reset writes the row's MinValue string instead.
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        SchemePreferenceChange_TierOne fragment = SchemeAllocationWatcher.this.fragment;
                        ((EditText) fragment.allEds.get(position)).setText("" + SchemePreferenceChange_TierOne.eTableSchemes.get(position).get("MinValue"));
                        ((EditText) fragment.allEds.get(position)).setSelection(((EditText) fragment.allEds.get(position)).getText().toString().length());
                    }
                });
                dialog.show();
            }
            // Each check below tests the local text left by the filter loop, not what an earlier
            // check wrote to the field.
            if (text.length() > 0) {
                try {
                    // All dots are removed after the new prefix, so ".5" becomes "0.5" and "."
                    // becomes "0.".
                    if (text.startsWith(".")) {
                        EditText editText = (EditText) this.fragment.allEds.get(position);
                        editText.setText("0." + text.replace(".", ""));
                        ((EditText) this.fragment.allEds.get(position)).setSelection(((EditText) this.fragment.allEds.get(position)).getText().toString().length());
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                try {
                    // Only two-character text is handled: "05" becomes "5" and "00" becomes "0",
                    // while "0." is left alone.
                    if (text.length() == 2 && text.startsWith("0") && !text.startsWith(".", 1)) {
                        ((EditText) this.fragment.allEds.get(position)).setText(text.substring(1));
                        ((EditText) this.fragment.allEds.get(position)).setSelection(((EditText) this.fragment.allEds.get(position)).getText().toString().length());
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                // Triggers at three or more decimals, so typing "12.345" gives "12.34".
                try {
                    // keep at most two digits after the decimal point
                    if (text.indexOf(".") != -1 && text.substring(text.indexOf(".") + 1).length() > 2) {
                        ((EditText) this.fragment.allEds.get(position)).setText(text.substring(0, text.indexOf(".") + 3));
                        ((EditText) this.fragment.allEds.get(position)).setSelection(((EditText) this.fragment.allEds.get(position)).getText().toString().length());
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
        } catch (Exception e8) {
            e8.printStackTrace();
            // Restores the text saved before the change, but only when the field's trimmed text is
            // not empty.
            if (InputText.getTrimmedInputText((EditText) this.fragment.allEds.get(position)).length() > 0) {
                ((EditText) this.fragment.allEds.get(position)).setText("" + this.fragment.tempSaver);
                ((EditText) this.fragment.allEds.get(position)).setSelection(((EditText) this.fragment.allEds.get(position)).getText().toString().length());
            }
        }
    }

    /**
     * Left empty because all filtering and checking happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }
}
