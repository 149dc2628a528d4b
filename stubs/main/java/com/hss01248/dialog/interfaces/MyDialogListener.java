// Stand-in for hss01248 DialogUtil (com.hss01248.dialog): MyDialogListener, written from the
// app's calls.
package com.hss01248.dialog.interfaces;

import android.widget.EditText;

/**
 * Hears the buttons of a StyledDialog: first (confirm), second (cancel), third; and, for an input
 * dialog, checks and receives the typed text.
 */
public abstract class MyDialogListener {

    public abstract void onFirst();

    public abstract void onSecond();

    public void onThird() {
    }

    /**
     * Called on the first button of an input dialog whose input check is on; returning false
     * keeps the dialog open and calls nothing else.
     */
    public boolean onInputValid(CharSequence input1, CharSequence input2, EditText editText1, EditText editText2) {
        return true;
    }

    /**
     * Called with the typed text when the first button of an input dialog is accepted, before
     * onFirst.
     */
    public void onGetInput(CharSequence input1, CharSequence input2) {
    }
}
