/* Stand-in for UGCKit's record button (not served here): a tap takes a photo or starts/pauses
   recording, or recording runs while it is held, depending on the mode. */
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;

public class RecordButton extends View implements IRecordButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRecordButtonListener listener;
    private int mode = RecordModeView.RECORD_MODE_CLICK;
    private boolean recording;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCurrentRecordMode(int mode) {
        if (recording) {
            pause();
        }
        this.mode = mode;
    }

    public void setOnRecordButtonListener(OnRecordButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mode == RecordModeView.RECORD_MODE_TAKE_PHOTO) {
            if (listener != null) {
                listener.onTakePhoto();
            }
        } else if (mode == RecordModeView.RECORD_MODE_CLICK) {
            if (recording) {
                pause();
            } else {
                start();
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != RecordModeView.RECORD_MODE_LONG_TOUCH) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            start();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && recording) {
            pause();
        }
        return true;
    }

    private void start() {
        recording = true;
        invalidate();
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    private void pause() {
        recording = false;
        invalidate();
        if (listener != null) {
            listener.onRecordPause();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(recording ? Color.RED : 0xFFFF5A5A);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, recording ? r * 0.5f : r * 0.8f, paint);
    }
}
