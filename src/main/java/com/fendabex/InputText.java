package com.fendabex;

import android.widget.EditText;

/**
 * Shared helper for reading an input field: the field's text with surrounding spaces removed.
 */
public final class InputText {

    public static String getTrimmedInputText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
