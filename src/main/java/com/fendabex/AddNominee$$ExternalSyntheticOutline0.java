package com.fendabex;

import android.widget.EditText;

/**
 * Shared helper for reading an input field: the field's text with surrounding spaces removed.
 */
public final /* synthetic */ class AddNominee$$ExternalSyntheticOutline0 {

    public static String m(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getTrimmedInputText(EditText editText) {
        return m(editText);
    }
}
