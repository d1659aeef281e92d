package org.selrivo.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * Crops a picture. Extras: "image-path" the picture, "dest-path" where the crop is written as JPEG
 * (the picture itself when absent), "aspectX"/"aspectY" the frame's shape (free when absent),
 * "scale" whether the frame may be resized. The frame is dragged to move it and by a corner to
 * resize it. Returns RESULT_OK with "image-path" = the written file.
 */
public class CropImage extends Activity {

    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    private CropView cropView;
    private String destPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String srcPath = in.getStringExtra("image-path");
        destPath = in.getStringExtra("dest-path");
        if (destPath == null) destPath = srcPath;
        bitmap = srcPath == null ? null : load(srcPath);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, bitmap, in.getIntExtra("aspectX", 0), in.getIntExtra("aspectY", 0),
                in.getBooleanExtra("scale", true));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(cropView);
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> save());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(save, new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /** Reads the picture at most MAX_SIDE on a side, turned upright by its EXIF orientation. */
    private static Bitmap load(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(path, opts);
        if (b == null) return null;
        int degrees = 0;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            // no EXIF: keep as is
        }
        if (degrees == 0) return b;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    private void save() {
        RectF r = cropView.getCropInBitmap();
        int x = Math.max(0, Math.round(r.left));
        int y = Math.max(0, Math.round(r.top));
        int w = Math.min(bitmap.getWidth() - x, Math.round(r.width()));
        int h = Math.min(bitmap.getHeight() - y, Math.round(r.height()));
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h)).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", destPath));
        finish();
    }

    /** The picture fitted in the view, with the crop frame over it. */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final float aspect; // width / height, 0 when free
        private final boolean resizable;
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        private final Paint dim = new Paint();
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX, lastY;
        private int corner = -1; // 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, 4 moving

        CropView(Context context, Bitmap bitmap, int aspectX, int aspectY, boolean resizable) {
            super(context);
            this.bitmap = bitmap;
            this.aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0f;
            this.resizable = resizable;
            dim.setColor(0x99000000);
            line.setColor(Color.WHITE);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float s = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * s, ih = bitmap.getHeight() * s;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            float cw = image.width() * 0.8f, ch = image.height() * 0.8f;
            if (aspect > 0) {
                if (cw / ch > aspect) cw = ch * aspect;
                else ch = cw / aspect;
            }
            crop.set(image.centerX() - cw / 2, image.centerY() - ch / 2, image.centerX() + cw / 2, image.centerY() + ch / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);
            canvas.drawRect(0, 0, getWidth(), crop.top, dim);
            canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), dim);
            canvas.drawRect(0, crop.top, crop.left, crop.bottom, dim);
            canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, dim);
            canvas.drawRect(crop, line);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    corner = pick(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (corner == 4) move(x - lastX, y - lastY);
                    else if (corner >= 0) resize(x, y);
                    invalidate();
                    break;
                default:
                    corner = -1;
            }
            lastX = x;
            lastY = y;
            return true;
        }

        private int pick(float x, float y) {
            float touch = 24 * getResources().getDisplayMetrics().density;
            if (resizable) {
                float[][] pts = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - pts[i][0]) < touch && Math.abs(y - pts[i][1]) < touch) return i;
                }
            }
            return crop.contains(x, y) ? 4 : -1;
        }

        private void move(float dx, float dy) {
            dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, dx));
            dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, dy));
            crop.offset(dx, dy);
        }

        /** Moves the held corner to (x, y), keeping the opposite corner, the shape and the picture's bounds. */
        private void resize(float x, float y) {
            float min = 48 * getResources().getDisplayMetrics().density;
            boolean left = corner == 0 || corner == 2, top = corner == 0 || corner == 1;
            float fx = left ? crop.right : crop.left, fy = top ? crop.bottom : crop.top;
            float w = Math.max(min, Math.min(Math.abs(fx - x), left ? fx - image.left : image.right - fx));
            float h = Math.max(min, Math.min(Math.abs(fy - y), top ? fy - image.top : image.bottom - fy));
            if (aspect > 0) {
                if (w / h > aspect) w = h * aspect;
                else h = w / aspect;
            }
            crop.set(left ? fx - w : fx, top ? fy - h : fy, left ? fx : fx + w, top ? fy : fy + h);
        }

        /** The frame in the picture's own pixels. */
        RectF getCropInBitmap() {
            if (image.isEmpty()) return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float s = bitmap.getWidth() / image.width();
            return new RectF((crop.left - image.left) * s, (crop.top - image.top) * s,
                    (crop.right - image.left) * s, (crop.bottom - image.top) * s);
        }
    }
}
