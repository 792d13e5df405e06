/*
 * Screen that blocks screenshots and screen recording, offers a spinner of two account types with
 * a prompt string, and shows a "Completed" toast when the age field loses focus. The activity
 * itself is the spinner's selection listener, but both selection callbacks are empty, so choosing
 * an item has no effect.
 */
package com.fendabex;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fendabex.adapters.CustomSpinnerAdapter;
import com.fendabex.utility.SuperClass;

public class SampleForDemo extends SuperClass implements
        AdapterView.OnItemSelectedListener {

    public TextInputEditText tieAge;
    /**
     * Item labels handed to CustomSpinnerAdapter together with the prompt text below.
     */
    public final String[] courses = {
            "Saving Account", "Current Account"
    };
    public final String defaultTextForSpinner = "Select A/C Type";

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_sample_for_demo);

      /*#flagSecure*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        Spinner spinner = findViewById(R.id.sp1);
        // Selections go to this activity's onItemSelected, which ignores them.
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> arrayAdapter = new CustomSpinnerAdapter(this, R.layout.spinner_text, courses, defaultTextForSpinner);
        spinner.setAdapter(arrayAdapter);

        tieAge = (TextInputEditText) findViewById(R.id.tieAge);
        TextInputLayout tilAge = (TextInputLayout) findViewById(R.id.tilAge);

        tieAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires only when focus leaves the field, for example when moving to another
                // field, not when it gains focus.
                if (!hasFocus) {
                    Toast.makeText(SampleForDemo.this, "Completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }
}
