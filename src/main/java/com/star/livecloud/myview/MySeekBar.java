package com.star.livecloud.myview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The slide-to-verify bar. A drag only counts when it starts on the thumb: a tap on the track does
 * not move the thumb there, so the bar can only be filled by sliding it all the way.
 */
public class MySeekBar extends SeekBar {

    private boolean dragging;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = onThumb(event);
        }
        if (!dragging) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean onThumb(MotionEvent event) {
        if (getThumb() == null) {
            return true;
        }
        Rect bounds = new Rect(getThumb().getBounds());
        int slop = bounds.width() / 2;
        bounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        return event.getX() >= bounds.left - slop && event.getX() <= bounds.right + slop;
    }
}
