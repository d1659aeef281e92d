/* Stand-in for UGCKit's record progress bar (not served here): the recorded parts against the
   maximum length, with a mark at the minimum; times in milliseconds. */
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecordProgressView extends View {

    private final Paint paint = new Paint();
    private final List<Integer> partEnds = new ArrayList<>();
    private int maxDuration = 1;
    private int minDuration;
    private int progress;
    private boolean lastSelected;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Marks the end of the part being recorded. */
    public void clipComplete() {
        partEnds.add(progress);
        invalidate();
    }

    public void selectLast() {
        lastSelected = !partEnds.isEmpty();
        invalidate();
    }

    public void deleteLast() {
        if (!partEnds.isEmpty()) {
            partEnds.remove(partEnds.size() - 1);
        }
        progress = partEnds.isEmpty() ? 0 : partEnds.get(partEnds.size() - 1);
        lastSelected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(0xFFFF5A5A);
        canvas.drawRect(0, 0, w * Math.min(progress, maxDuration) / maxDuration, h, paint);
        if (lastSelected) {
            int start = partEnds.size() > 1 ? partEnds.get(partEnds.size() - 2) : 0;
            paint.setColor(0xFFB40000);
            canvas.drawRect(w * start / maxDuration, 0, w * partEnds.get(partEnds.size() - 1) / maxDuration, h, paint);
        }
        paint.setColor(Color.WHITE);
        for (int end : partEnds) {
            float x = w * end / maxDuration;
            canvas.drawRect(x - 1, 0, x + 1, h, paint);
        }
        float minX = w * minDuration / maxDuration;
        canvas.drawRect(minX - 1, 0, minX + 1, h, paint);
    }
}
