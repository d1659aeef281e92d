/*
 * Renders a string as a QR code bitmap. ZXing encodes the string into a bit matrix of the
 * requested size, which is copied into a row-major pixel array and then into an ARGB bitmap. Null
 * or empty input and encoding failures return null.
 */
package com.star.livecloud.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class BitmapUtils {


    /**
     * @param string  二维码内容
     * @param width  宽度像素
     * @param height  高度像素
     */
    public static Bitmap createQRImage(String string, int width, int height) {
        try {
            //判断内容合法性
            if (string == null || "".equals(string) || string.length() < 1) {
                return null;
            }
            // UTF-8 is set so that non-ASCII content is encoded as UTF-8 bytes.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, width, height, hst);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];

            // Row-major layout: with width 200, module (3, 2) lands at index 2*200+3 = 403. Set
            // modules become opaque black and the others opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
