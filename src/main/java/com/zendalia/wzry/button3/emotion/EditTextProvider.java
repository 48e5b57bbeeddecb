/*
 * Supplies the EditText that the emoji panel inserts into and deletes from.
 */
package com.zendalia.wzry.button3.emotion;

import android.widget.EditText;

public interface EditTextProvider {
    public EditText getInputEditText();
}
