/*
 * Handles taps itself and draws only the focus square. Each lift of a finger stores the point and
 * hands it to the listener. In manual mode it also shows the square and restarts a one-second
 * timer whose runnable hides it. onDraw paints only while showing is set.
 */
package com.star.livecloud.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies over the camera preview and reports where it is tapped. In manual focus mode
 * (setNeedDismiss(true)) it also draws a focus square at the tap, which is dismissed again after a
 * second.
 */
public class FocusView extends View {

    public interface ClickPointXYListener {
        void pointXYCallback(float x, float y);
    }

    private static final long SHOW_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half the side of the square: 35dp, so the square is 70dp wide.
     */
    private final float half;
    private ClickPointXYListener listener;
    private boolean needDismiss;
    private boolean showing;
    private float x;
    private float y;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            showing = false;
            invalidate();
        }
    };

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        half = 35 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xFFFFD000);
    }

    public void setClickPointListener(ClickPointXYListener listener) {
        this.listener = listener;
    }

    public void setNeedDismiss(boolean needDismiss) {
        this.needDismiss = needDismiss;
        if (!needDismiss) {
            removeCallbacks(hide);
            // Turning manual mode off cancels the pending hide and hides the square at once.
            hide.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x = event.getX();
            y = event.getY();
            if (needDismiss) {
                showing = true;
                invalidate();
                // Removing the old callback first makes each new tap restart the full second.
                removeCallbacks(hide);
                postDelayed(hide, SHOW_MS);
            }
            if (listener != null) {
                listener.pointXYCallback(x, y);
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view so the ACTION_UP arrives; touches never pass to views below.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) {
            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
        }
    }
}
