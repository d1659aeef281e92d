/*
 * Draws the source picture through a clamped shader into a rounded rectangle of the same size. The
 * radius, in px, also feeds equals, hashCode and the disk cache key, so Glide can tell transforms
 * of different radii apart.
 */
package com.star.livecloud.myview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded picture (5dp by default).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.star.livecloud.myview.GlideRoundTransform";

    private final float radius;

    public GlideRoundTransform() {
        this(5);
    }

    public GlideRoundTransform(int dp) {
        // Uses the system display density, so 5dp at density 3 is a radius of 15px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key joins ID and the radius as text, for example ID followed by "15.0".
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // A radius of 15.0 adds 1500; equal radii give equal hashes, which matches equals.
        return ID.hashCode() + (int) (radius * 100);
    }
}
