/* Stand-in for OkGo's FileCallback (library not served here): saves the body to a file, reporting progress on the main thread. */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    /** Saves into the "download" folder of external storage, named from the reply or the URL. */
    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String url = response.request().url().toString();
        String dir = destFileDir;
        if (TextUtils.isEmpty(dir)) {
            dir = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
        }
        String name = TextUtils.isEmpty(destFileName) ? fileName(response) : destFileName;
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = new File(folder, name);
        if (file.exists()) file.delete();

        ResponseBody body = response.body();
        if (body == null) throw new IOException("Empty reply for " + url);
        final Progress progress = new Progress();
        progress.url = url;
        progress.folder = folder.getAbsolutePath();
        progress.fileName = name;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();
        progress.status = Progress.LOADING;

        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long start = System.nanoTime() / 1000000;
            long last = start - 300;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress.currentSize += n;
                long now = System.nanoTime() / 1000000;
                boolean done = progress.totalSize > 0 && progress.currentSize >= progress.totalSize;
                if (now - last >= 300 || done) {
                    last = now;
                    post(progress, start, now);
                }
            }
            out.flush();
        } finally {
            out.close();
            response.close();
        }
        progress.status = Progress.FINISH;
        post(progress, 0, 0);
        return file;
    }

    /** Sends a copy, so later reads on this thread do not change what the main thread sees. */
    private void post(Progress p, long start, long now) {
        final Progress copy = new Progress();
        copy.url = p.url;
        copy.folder = p.folder;
        copy.fileName = p.fileName;
        copy.filePath = p.filePath;
        copy.totalSize = p.totalSize;
        copy.currentSize = p.currentSize;
        copy.status = p.status;
        copy.fraction = p.totalSize > 0 ? (float) p.currentSize / p.totalSize : 0;
        if (p.status == Progress.FINISH) copy.fraction = 1;
        if (now > start) copy.speed = p.currentSize * 1000 / (now - start);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(copy);
            }
        });
    }

    /**
     * OkGo's own name helper also URL-decodes the name and falls back to unknownfile_ plus the
     * time, while this stub neither decodes nor uses that prefix, so saved names can differ from
     * the library's.
     */
    private static String fileName(okhttp3.Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).replace("\"", "");
                int end = name.indexOf(';');
                if (end >= 0) name = name.substring(0, end);
                if (!TextUtils.isEmpty(name.trim())) return name.trim();
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return TextUtils.isEmpty(last) ? "download_" + System.currentTimeMillis() : last;
    }
}
