/*
 * Shows a screen that only inflates the activity_aesencreption layout on creation, with no further
 * logic.
 */
package com.fendabex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AESencreption extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aesencreption);
    }
}
