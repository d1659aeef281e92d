/* Stand-in for UGCKit's capture mode picker (not served here): one label per enabled mode. */
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecordModeView extends LinearLayout {

    public static final int RECORD_MODE_TAKE_PHOTO = 1;
    public static final int RECORD_MODE_CLICK = 2;
    public static final int RECORD_MODE_LONG_TOUCH = 3;

    public interface OnRecordModeListener {
        void onRecordModeSelect(int mode);
    }

    private OnRecordModeListener listener;
    private int currentMode = RECORD_MODE_CLICK;

    public RecordModeView(Context context) {
        this(context, null);
    }

    public RecordModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        addMode(RECORD_MODE_TAKE_PHOTO, "拍照");
        addMode(RECORD_MODE_CLICK, "单击拍");
        addMode(RECORD_MODE_LONG_TOUCH, "按住拍");
        showSelection();
    }

    private void addMode(final int mode, String label) {
        TextView tv = new TextView(getContext());
        tv.setTag(mode);
        tv.setText(label);
        tv.setPadding(20, 10, 20, 10);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(mode);
            }
        });
        addView(tv);
    }

    public void setOnRecordModeListener(OnRecordModeListener listener) {
        this.listener = listener;
    }

    public void disableTakePhoto() {
        disable(RECORD_MODE_TAKE_PHOTO);
    }

    public void disableLongPressRecord() {
        disable(RECORD_MODE_LONG_TOUCH);
    }

    /** Selects the first mode still offered. */
    public void selectOneRecordMode() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) {
                select((Integer) getChildAt(i).getTag());
                return;
            }
        }
    }

    private void disable(int mode) {
        findViewWithTag(mode).setVisibility(GONE);
        if (currentMode == mode) {
            selectOneRecordMode();
        }
    }

    private void select(int mode) {
        currentMode = mode;
        showSelection();
        if (listener != null) {
            listener.onRecordModeSelect(mode);
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setTextColor((Integer) tv.getTag() == currentMode ? Color.WHITE : Color.GRAY);
        }
    }
}
