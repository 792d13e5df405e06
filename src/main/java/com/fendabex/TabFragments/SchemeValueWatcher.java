/*
 * Cleans one scheme field as the user types: it strips anything but digits and dots, raises a
 * dialog when the value exceeds MaxValue, turns a leading dot into "0.", drops a leading zero and
 * trims a third decimal. It reads addn_allEds, the static addn_eTableSchemes and addn_tempSaver
 * from SchemePreferenceChange_TierTwo. Each correction calls setText on the same field, which runs
 * this watcher again on the corrected text.
 */
package com.fendabex.TabFragments;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendabex.R;

class SchemeValueWatcher implements TextWatcher {

    /**
     * One index serves both the EditText in addn_allEds and its scheme entry in
     * addn_eTableSchemes.
     */
    private final int index;
    private final SchemePreferenceChange_TierTwo tierTwo;

    SchemeValueWatcher(SchemePreferenceChange_TierTwo context, int index) {
        this.tierTwo = context;
        this.index = index;
    }

    @Override
    public void onTextChanged(CharSequence markUp, int i1, int i2, int i3) {

        String temp = markUp.toString();

        // Finds the first invalid character, removes every copy of it, writes the text back and
        // stops; the setText re-runs the watcher, so "1a2b" becomes "12b" and then "12".
        for (int i = 0; i < temp.length(); i++) {

            final String validChars = "0123456789.";

            if (!validChars.contains(temp.substring(i, i + 1))) {

                temp = temp.replace(temp.substring(i, i + 1), "");

                ((EditText) tierTwo.addn_allEds.get(index)).setText(temp);
                ((EditText) tierTwo.addn_allEds.get(index)).setSelection(((EditText) tierTwo.addn_allEds.get(index)).getText().toString().length());
                return;

            }

        }

        try {

            // A lone "." is skipped because it would not parse. An empty field makes parseFloat
            // throw, the catch sees an empty field and leaves it empty. For example, with MaxValue
            // 50, typing "55" opens the dialog.
            if (!temp.equals(".") && Float.parseFloat(temp) > Float.parseFloat(
                    SchemePreferenceChange_TierTwo.addn_eTableSchemes.get(index).get("MaxValue"))) {

                final Dialog alert = new Dialog(tierTwo.addn_ctx, R.style.AlertDialogCustom);
                alert.setContentView(R.layout.custom_alert);

                // The dialog cannot be dismissed without a choice: one button sets MaxValue and
                // the other resets to MinValue.
                alert.setCancelable(false);

                TextView tv1 = alert.findViewById(R.id.tv1);

                Button b1 = alert.findViewById(R.id.b1);
                Button b2 = alert.findViewById(R.id.b2);

                tv1.setText(tierTwo.getResources().getString(R.string.the_value_you_for) + " " +
                                    SchemePreferenceChange_TierTwo.addn_eTableSchemes.get(index).get("Description").replace("null", "") + " " +
                                    tierTwo.getResources().getString(R.string.is_exceeding_the_limit_of) + " " +
                                    SchemePreferenceChange_TierTwo.addn_eTableSchemes.get(index).get("MaxValue"));

                b1.setText(tierTwo.getResources().getString(R.string.set) + " " +
                                 SchemePreferenceChange_TierTwo.addn_eTableSchemes.get(index).get("MaxValue"));

                b2.setText(tierTwo.getResources().getString(R.string.reset));

                b1.setOnClickListener(view -> {

                    alert.dismiss();

                    ((EditText) tierTwo.addn_allEds.get(index)).setText(SchemePreferenceChange_TierTwo.addn_eTableSchemes.get(index)
                                                                   .get("MaxValue") + "");

                    ((EditText) tierTwo.addn_allEds.get(index)).setSelection(((EditText) tierTwo.addn_allEds.get(index)).getText().toString().length());

                });

                b2.setOnClickListener(view -> {

                    alert.dismiss();

                    ((EditText) tierTwo.addn_allEds.get(index)).setText(SchemePreferenceChange_TierTwo.addn_eTableSchemes.get(index)
                                                                   .get("MinValue") + "");

                    ((EditText) tierTwo.addn_allEds.get(index)).setSelection(((EditText) tierTwo.addn_allEds.get(index)).getText().toString().length());

                });

                alert.show();
                return;

            }

            if(temp.length() > 0) {

                try {

                    // For example ".5" becomes "0.5"; all dots are removed before "0." is
                    // prefixed.
                    if (temp.startsWith(".")) {

                        ((EditText) tierTwo.addn_allEds.get(index)).setText("0." + temp.replace(".", ""));
                        ((EditText) tierTwo.addn_allEds.get(index)).setSelection(((EditText) tierTwo.addn_allEds.get(index)).getText().toString().length());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // For example "05" becomes "5", while "0." is kept so decimals can follow.
                    if (temp.length() == 2 && temp.startsWith("0") && !temp.startsWith(".", 1)) {

                        ((EditText) tierTwo.addn_allEds.get(index)).setText(temp.substring(1));
                        ((EditText) tierTwo.addn_allEds.get(index)).setSelection(((EditText) tierTwo.addn_allEds.get(index)).getText().toString().length());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // A third decimal digit is dropped, so "1.234" becomes "1.23".
                    if (temp.indexOf(".") != -1 && temp.substring(temp.indexOf(".") + 1).length() == 3) {

                        ((EditText) tierTwo.addn_allEds.get(index)).setText(temp.substring(0, temp.length() - 1));
                        ((EditText) tierTwo.addn_allEds.get(index)).setSelection(((EditText) tierTwo.addn_allEds.get(index)).getText().toString().length());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {

            e.printStackTrace();

            // A parse failure, such as "1.2.", restores the text saved in beforeTextChanged, here
            // "1.2", and moves the cursor to the end.
            if (((EditText) tierTwo.addn_allEds.get(index)).getText().toString().length() > 0) {

                ((EditText) tierTwo.addn_allEds.get(index)).setText("" + tierTwo.addn_tempSaver);

                ((EditText) tierTwo.addn_allEds.get(index)).setSelection(((EditText) tierTwo.addn_allEds.get(index)).getText().toString().length());

            }

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // One field on the fragment is shared by all scheme fields, so it holds only the text from
        // the latest change in any of them.
        tierTwo.addn_tempSaver = s.toString();

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
