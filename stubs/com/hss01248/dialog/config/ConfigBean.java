/* Stand-in for the hss01248 DialogUtil library (not served here): the settings of one dialog, built on show(). */
package com.hss01248.dialog.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

public class ConfigBean {
    public static final int TYPE_IOS_ALERT = 1;
    public static final int TYPE_BOTTOM_SHEET = 2;

    public final int type;
    public CharSequence title;
    public CharSequence msg;
    public View customView;
    public MyDialogListener listener;
    public CharSequence[] btnTexts;
    public int[] btnColors = new int[3];
    public int btnSizeSp;
    public Dialog dialog;

    public ConfigBean(int type) {
        this.type = type;
    }

    public ConfigBean setBtnSize(int sp) {
        btnSizeSp = sp;
        return this;
    }

    /** One text gives a single confirm button; a second adds the cancel button. */
    public ConfigBean setBtnText(CharSequence... texts) {
        btnTexts = texts;
        return this;
    }

    /** Colour resource ids of the first, second and third buttons; 0 keeps the default. */
    public ConfigBean setBtnColor(int first, int second, int third) {
        btnColors = new int[]{first, second, third};
        return this;
    }

    public Dialog show() {
        if (type == TYPE_BOTTOM_SHEET) {
            dialog = new Dialog(customView.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            dialog.setContentView(customView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }
        Context context = StyledDialog.getContext();
        CharSequence first = context.getString(android.R.string.ok);
        CharSequence second = context.getString(android.R.string.cancel);
        boolean hasSecond = true;
        if (btnTexts != null && btnTexts.length > 0) {
            first = btnTexts[0];
            hasSecond = btnTexts.length > 1;
            if (hasSecond) {
                second = btnTexts[1];
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(first, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onFirst();
                        }
                    }
                });
        // At most two buttons are built in this stub, so a third text and btnColors[2] are never
        // used, unlike the library's iOS alert, which can show a third button.
        if (hasSecond) {
            builder.setNegativeButton(second, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onSecond();
                    }
                }
            });
        }
        AlertDialog alert = builder.create();
        dialog = alert;
        alert.show();
        styleButton(context, alert.getButton(DialogInterface.BUTTON_POSITIVE), btnColors[0]);
        styleButton(context, alert.getButton(DialogInterface.BUTTON_NEGATIVE), btnColors[1]);
        return alert;
    }

    private void styleButton(Context context, Button button, int colorRes) {
        if (button == null) {
            return;
        }
        if (colorRes != 0) {
            button.setTextColor(context.getResources().getColor(colorRes));
        }
        if (btnSizeSp > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnSizeSp);
        }
    }
}
