/* Stand-in for the hss01248 DialogUtil library (not served here): button callbacks of a StyledDialog. */
package com.hss01248.dialog.interfaces;

public abstract class MyDialogListener {
    /** The first (confirm) button. */
    public abstract void onFirst();

    /** The second (cancel) button. */
    public abstract void onSecond();
}
