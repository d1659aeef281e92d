/* Stand-in for the SimpleCropView library (not served here): an ImageView with a movable crop frame that crops its bitmap. */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * SimpleCropView's CropMode also has FREE, CIRCLE, RATIO_4_3 and RATIO_3_4, which this stub
     * lacks; here SQUARE and CIRCLE_SQUARE both take the 1:1 default in ratio.
     */
    public enum CropMode { FIT_IMAGE, SQUARE, RATIO_16_9, RATIO_9_16, CIRCLE_SQUARE, CUSTOM }

    /**
     * SimpleCropView's ShowMode also has SHOW_ON_TOUCH; in this stub only SHOW_ALWAYS draws guides
     * or handles, so NOT_SHOW hides them for good.
     */
    public enum ShowMode { SHOW_ALWAYS, NOT_SHOW }

    private static final int NONE = -1;
    private static final int MOVE = 4;

    private CropMode cropMode = CropMode.SQUARE;
    private int customX = 1;
    private int customY = 1;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private float handleSize;
    private final float density;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The crop frame, in the drawable's own pixels. */
    private final RectF frame = new RectF();
    private boolean frameValid;
    private int touchMode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        handleSize = 14 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(density);
        handlePaint.setColor(0xFFFFFFFF);
        overlayPaint.setColor(0xBB000000);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidateFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return;
        }
        cropMode = CropMode.CUSTOM;
        customX = ratioX;
        customY = ratioY;
        invalidateFrame();
    }

    public void setFrameStrokeWeightInDp(int weightDp) {
        framePaint.setStrokeWidth(weightDp * density);
        invalidate();
    }

    public void setGuideStrokeWeightInDp(int weightDp) {
        guidePaint.setStrokeWidth(weightDp * density);
        invalidate();
    }

    public void setHandleSizeInDp(int sizeDp) {
        handleSize = sizeDp * density;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        invalidateFrame();
    }

    private void invalidateFrame() {
        frameValid = false;
        invalidate();
    }

    private float ratio(float w, float h) {
        switch (cropMode) {
            case FIT_IMAGE:
                return w / h;
            case RATIO_16_9:
                return 16f / 9f;
            case RATIO_9_16:
                return 9f / 16f;
            case CUSTOM:
                return (float) customX / customY;
            default:
                return 1f;
        }
    }

    /** Puts the largest frame of the mode's ratio in the middle of the image. */
    private boolean ensureFrame() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        if (!frameValid) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            float r = ratio(w, h);
            float fw = w;
            float fh = w / r;
            if (fh > h) {
                fh = h;
                fw = h * r;
            }
            frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
            frameValid = true;
        }
        return true;
    }

    private Matrix drawableToView() {
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ensureFrame()) {
            return;
        }
        Drawable d = getDrawable();
        Matrix m = drawableToView();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF f = new RectF(frame);
        m.mapRect(image);
        m.mapRect(f);
        Path overlay = new Path();
        overlay.setFillType(Path.FillType.EVEN_ODD);
        overlay.addRect(image, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            overlay.addOval(f, Path.Direction.CW);
        } else {
            overlay.addRect(f, Path.Direction.CW);
        }
        canvas.drawPath(overlay, overlayPaint);
        canvas.drawRect(f, framePaint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3;
                float y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, guidePaint);
                canvas.drawLine(f.left, y, f.right, y, guidePaint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            canvas.drawCircle(f.left, f.top, handleSize, handlePaint);
            canvas.drawCircle(f.right, f.top, handleSize, handlePaint);
            canvas.drawCircle(f.left, f.bottom, handleSize, handlePaint);
            canvas.drawCircle(f.right, f.bottom, handleSize, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !ensureFrame()) {
            return false;
        }
        Matrix toView = drawableToView();
        Matrix toImage = new Matrix();
        toView.invert(toImage);
        float[] p = {event.getX(), event.getY()};
        toImage.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = new RectF(frame);
                toView.mapRect(f);
                float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
                float reach = Math.max(handleSize * 2, 24 * density);
                touchMode = f.contains(event.getX(), event.getY()) ? MOVE : NONE;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(event.getX() - corners[i][0]) < reach && Math.abs(event.getY() - corners[i][1]) < reach) {
                        touchMode = i;
                    }
                }
                lastX = p[0];
                lastY = p[1];
                getParent().requestDisallowInterceptTouchEvent(touchMode != NONE);
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    moveFrame(p[0] - lastX, p[1] - lastY);
                } else if (touchMode != NONE) {
                    resizeFrame(p[0], p[1], toView);
                }
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        Drawable d = getDrawable();
        dx = Math.max(-frame.left, Math.min(dx, d.getIntrinsicWidth() - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, d.getIntrinsicHeight() - frame.bottom));
        frame.offset(dx, dy);
    }

    /** Drags the touched corner, keeping the opposite one fixed and the ratio of the mode. */
    private void resizeFrame(float x, float y, Matrix toView) {
        Drawable d = getDrawable();
        float iw = d.getIntrinsicWidth();
        float ih = d.getIntrinsicHeight();
        boolean right = touchMode == 1 || touchMode == 3;
        boolean bottom = touchMode == 2 || touchMode == 3;
        float ax = right ? frame.left : frame.right;
        float ay = bottom ? frame.top : frame.bottom;
        float r = ratio(iw, ih);
        float w = Math.max(Math.abs(x - ax), Math.abs(y - ay) * r);
        float scale = toView.mapRadius(1f);
        float min = handleSize * 4 / (scale > 0 ? scale : 1f);
        w = Math.max(w, Math.max(min, min * r));
        float maxW = right ? iw - ax : ax;
        float maxH = bottom ? ih - ay : ay;
        w = Math.min(w, Math.min(maxW, maxH * r));
        float h = w / r;
        frame.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }

    /** The part of the image inside the frame, at the image's own size; round for CIRCLE_SQUARE. */
    public Bitmap getCroppedBitmap() {
        if (!ensureFrame()) {
            return null;
        }
        Drawable d = getDrawable();
        Bitmap source;
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            source = ((BitmapDrawable) d).getBitmap();
        } else {
            source = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(source);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(c);
        }
        float sx = (float) source.getWidth() / d.getIntrinsicWidth();
        float sy = (float) source.getHeight() / d.getIntrinsicHeight();
        int x = Math.max(0, Math.round(frame.left * sx));
        int y = Math.max(0, Math.round(frame.top * sy));
        int w = Math.max(1, Math.min(source.getWidth() - x, Math.round(frame.width() * sx)));
        int h = Math.max(1, Math.min(source.getHeight() - y, Math.round(frame.height() * sy)));
        Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
        // SimpleCropView hands back a square bitmap for CIRCLE_SQUARE and keeps round output for
        // CIRCLE, but this stub masks CIRCLE_SQUARE to an oval, so callers get a round image that
        // is transparent outside the circle.
        if (cropMode != CropMode.CIRCLE_SQUARE) {
            return cropped;
        }
        Bitmap round = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawOval(new RectF(0, 0, w, h), paint);
        return round;
    }
}
