/*
 * Bitmap helpers: encode a bitmap as a PNG data URI, decode bare base64 back, convert dp to
 * pixels, and save a bitmap as a PNG file. saveBitmap first stretches the bitmap to 900x400 with
 * setImgSize and names the file with generateFileName's random UUID.
 */
package com.star.livecloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Base64BitmapUtil {
    // 将Bitmap转换成base64字符
    public static String bitmapToBase64(Bitmap bitmap) {

        // Stays null when bitmap is null or compression throws, so callers must handle a null
        // result.
        String base64Str = null;

        ByteArrayOutputStream baos = null;
        try {

            if (bitmap != null) {

                baos = new ByteArrayOutputStream();

                // PNG is lossless, so the encoder ignores the quality value 60.
                bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);

                byte[] bitmapBytes = baos.toByteArray();

                // The prefix names the image type, and Base64.DEFAULT also inserts line breaks
                // into the encoded text.
                base64Str = "data:image/png;base64,"+Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }

        }

        catch (Exception e) {

            e.printStackTrace();

        }

        finally {

            if (baos != null) {

                try {

                    baos.flush();

                    baos.close();

                }

                catch (IOException e) {

                    e.printStackTrace();

                }

            }

        }

        return base64Str;

    }

    // 将base64字符解码成Bitmap
    public static Bitmap base64ToBitmap(String base64Str) {

        // Expects bare base64 text; decodeByteArray returns null when the bytes are not a
        // decodable image.
        byte[] bitmapArray = Base64.decode(base64Str, Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

    }


    /**
     * 根据手机的分辨率将dp的单位转成px(像素)   dp 转换成 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }



    /**
     * 用于生成一个文件名
     */
    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * 缩放后保存为png，返回文件路径，失败返回null
     */
    public static String saveBitmap(Bitmap bitmap) {
        String path = null;
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "IMG");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = generateFileName() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Scales to exactly 900x400, regardless of the source aspect ratio.
            Bitmap img = setImgSize(bitmap, 900, 400);
            img.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // Set only after the write succeeds, so any exception leaves path null.
            path = file.getAbsolutePath();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return path;
    }


    /**
     *
     * @param newWidth  新宽度
     * @param newHeight  新高度
     */
    public static Bitmap setImgSize(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);

    }

}
