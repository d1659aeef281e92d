/*
 * Lays five NumberPicker wheels in one row and keeps them consistent. After every wheel change,
 * the day wheel is limited to the chosen month's length before the listener hears the full date.
 * The month wheel holds 1 to 12, so values crossing it are shifted by one in both directions.
 * Optional divider lines are drawn over the row after the wheels draw, placed from the year
 * wheel's height.
 */
package org.selrivo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker: year, month, day, hour and minute wheels side by side. Months are
 * given and reported from 0, as in Calendar.
 */
public class YMDHPicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(YMDHPicker picker, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
    }

    private final NumberPicker year, month, day, hour, minute;
    private OnDateChangedListener listener;
    private Drawable divider;
    private int dividerHeight = 2;

    public YMDHPicker(Context context) {
        this(context, null);
    }

    public YMDHPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        year = wheel(1900, 2100, "%d");
        month = wheel(1, 12, "%02d");
        day = wheel(1, 31, "%02d");
        hour = wheel(0, 23, "%02d");
        minute = wheel(0, 59, "%02d");
        Calendar now = Calendar.getInstance();
        updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    private NumberPicker wheel(int min, int max, final String format) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Locale.US keeps the digits ASCII whatever the device language; "%02d" shows 5 as 05.
        picker.setFormatter(value -> String.format(Locale.US, format, value));
        // Keeps focus from going to the wheel's inner views.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // From API 29 the wheel's own divider is hidden, leaving only the lines drawn in
        // dispatchDraw.
        if (Build.VERSION.SDK_INT >= 29) picker.setSelectionDividerHeight(0);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            fitDays();
            if (listener != null) {
                listener.onDateChanged(this, year.getValue(), month.getValue() - 1, day.getValue(),
                        hour.getValue(), minute.getValue());
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Limits the day wheel to the days of the chosen month. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields, so only the set year, the month and day 1 count.
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day.getValue() > max) day.setValue(max);
        // The day is lowered before the limit: going from 31 January to February 2023 gives a
        // maximum of 28, so day 31 becomes 28.
        day.setMaxValue(max);
    }

    public void updateDate(int y, int m, int d, int h, int min) {
        year.setValue(y);
        month.setValue(m + 1);
        // The day limit is fitted to the new month before the day is set.
        fitDays();
        day.setValue(d);
        hour.setValue(h);
        minute.setValue(min);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    /** The lines drawn above and below the selected row. */
    public void setSelectionDivider(Drawable divider) {
        this.divider = divider;
        invalidate();
    }

    public void setSelectionDividerHeight(int height) {
        this.dividerHeight = height;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider == null || year.getHeight() == 0) return;
        // A wheel shows three rows; the middle one is selected.
        int top = year.getTop() + year.getHeight() / 3;
        // For example, a wheel at top 10 with height 300 gives lines from 110 to 112 and from 208
        // to 210 at the default height of 2.
        int bottom = year.getTop() + year.getHeight() * 2 / 3;
        divider.setBounds(0, top, getWidth(), top + dividerHeight);
        divider.draw(canvas);
        divider.setBounds(0, bottom - dividerHeight, getWidth(), bottom);
        divider.draw(canvas);
    }
}
