/*
 * Plugs a native face detector into the live-push custom detect hook. The constructor copies three
 * model assets from the APK into the app's files directory, skipping any already present.
 * customDetectCreate then passes that directory to the shared TaoFaceJNI singleton,
 * customDetectProcess hands each texture frame to it, and customDetectDestroy releases it. The
 * model directory is a static field, so the most recently constructed instance decides the path
 * that every instance passes to init.
 */
package com.alivc.live.detect;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.alivc.component.custom.AlivcLivePushCustomDetect;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TaoFaceFilter implements AlivcLivePushCustomDetect {


    /**
     * Model directory with a trailing separator; the constructor points it at the app's private
     * files directory. The model files are copied straight into
     * it, and the same path is handed to native init, so file names here must match what the
     * native side loads.
     */
    private static String SD_DIR= Environment.getExternalStorageDirectory().getPath() + File.separator;
    /**
     * Read only by the asset copy that runs in the constructor.
     */
    private Context mContext = null;

    public TaoFaceFilter(Context context) {
        mContext = context;
        // This must run before copyFaceAsset so the copy targets the same directory that init
        // later reads.
        SD_DIR = context.getFilesDir().getPath() + File.separator;

        copyFaceAsset(mContext);
    }

    /**
     * Copies the face detection model assets to SD_DIR unless they are already there.
     */
    private void copyFaceAsset(Context context){


        // Only existence is checked, not size or content, so any file already bearing this name is
        // kept as is.
        String iPexe = SD_DIR + "ldClassifier.jpg";
        File file = new File(iPexe);
        Boolean toast;
        if (!file.exists()){
            toast = true;
        }else{
            toast = false;
        }

        if (toast){
            AssetManager am = context.getAssets();
            InputStream is = null;
            OutputStream os = null;
            try {
                is = am.open("ldClassifier.jpg");
                String assetPath = SD_DIR + "ldClassifier.jpg";
                os = new FileOutputStream(assetPath);

                // Copies in 1 KB chunks until read returns -1. Each write uses bytesRead, so for a
                // 2348-byte asset the third write is 300 bytes, not a padded 1024.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer))!= -1){
                    os.write(buffer,0, bytesRead);
                }
                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy is logged and the partial file removed, and the constructor still
                // completes. Native init then runs against whatever is on disk.
                closeQuietly(is);
                closeQuietly(os);
                file.delete();
                toast = false;
            }
        }

        // toast is recomputed for this model, so the first model's outcome neither skips nor
        // forces this copy.
        String iPexe2 = SD_DIR + "fdmodel.jpg";
        File file2 = new File(iPexe2);
        if (!file2.exists()){
            toast = true;
        }else{
            toast = false;
        }

        if (toast){
            AssetManager am = context.getAssets();
            InputStream is = null;
            OutputStream os = null;
            try {
                is = am.open("fdmodel.jpg");
                String assetPath = SD_DIR + "fdmodel.jpg";
                os = new FileOutputStream(assetPath);

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer))!= -1){
                    os.write(buffer,0, bytesRead);
                }
                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(is);
                closeQuietly(os);
                file2.delete();
                toast = false;
            }
        }

        // The third model follows the same check-and-copy steps.
        String iPexe3 = SD_DIR + "fa68_37v2_0308_5.jpg";
        File file3 = new File(iPexe3);
        if (!file3.exists()){
            toast = true;
        }else{
            toast = false;
        }

        if (toast){
            AssetManager am = context.getAssets();
            InputStream is = null;
            OutputStream os = null;
            try {
                is = am.open("fa68_37v2_0308_5.jpg");
                String assetPath = SD_DIR + "fa68_37v2_0308_5.jpg";
                os = new FileOutputStream(assetPath);

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer))!= -1){
                    os.write(buffer,0, bytesRead);
                }
                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(is);
                closeQuietly(os);
                file3.delete();
                toast = false;
            }
        }
    }

    /**
     * Used on the failure path, where either stream may still be null if open or the
     * FileOutputStream constructor threw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void customDetectCreate() {
        // The JNI wrapper counts as ready only when native init returns 0 for this directory.
        TaoFaceJNI.getInstance().init(SD_DIR);
    }

    @Override
    public void customDetectDestroy() {
        // This does nothing unless init succeeded.
        TaoFaceJNI.getInstance().destroy();
    }

    @Override
    public long customDetectProcess(long textureIn, int width, int height, int format, int rotation, long timeStampNs) {
        // Returns the native result, or 0 while the wrapper is not ready, for example before
        // create or after a failed init.
        return TaoFaceJNI.getInstance().process(textureIn,width, height, format, rotation, timeStampNs);
    }
}
