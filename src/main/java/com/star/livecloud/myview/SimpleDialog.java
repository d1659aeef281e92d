package com.star.livecloud.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.star.livecloud.R;

/**
 * Small ready-made alert dialogs.
 */
public class SimpleDialog {

    /** Asks msg with OK and cancel buttons. */
    public static void doubleClick(Context context, String msg, DialogInterface.OnClickListener ok,
                                   DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.lbl_enter, ok)
                .setNegativeButton(R.string.lbl_cancle, cancel)
                .show();
    }

    /** Lets the user pick one of items; the listener gets its index. */
    public static void showListDialog(Context context, String[] items, String title,
                                      DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .show();
    }
}
