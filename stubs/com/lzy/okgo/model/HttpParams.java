/* Stand-in for OkGo's HttpParams (library not served here): form/query values and file parts. */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(HttpParams params) {
        if (params == null) return;
        for (String key : params.urlParamsMap.keySet()) {
            urlParamsMap.put(key, new ArrayList<>(params.urlParamsMap.get(key)));
        }
        for (String key : params.fileParamsMap.keySet()) {
            fileParamsMap.put(key, new ArrayList<>(params.fileParamsMap.get(key)));
        }
    }

    /**
     * Null keys or values are dropped. isReplace defaults to true: the new value replaces the old
     * ones; with false it is added beside them.
     */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return;
        List<String> values = urlParamsMap.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, char value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file) {
        put(key, file, file == null ? null : file.getName());
    }

    public void put(String key, File file, String fileName) {
        if (key == null || file == null) return;
        List<FileWrapper> files = fileParamsMap.get(key);
        if (files == null) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        files.add(new FileWrapper(file, fileName));
    }

    public void putFileParams(String key, List<File> files) {
        if (files == null) return;
        for (File file : files) put(key, file);
    }

    @Override
    public String toString() {
        return urlParamsMap + " " + fileParamsMap;
    }

    /**
     * Holds only the file and its part name here; OkGo's FileWrapper also carries a content type
     * and a size, while this stub guesses the type from the file name only when BodyRequest builds
     * the multipart body.
     */
    public static class FileWrapper {
        public File file;
        public String fileName;

        public FileWrapper(File file, String fileName) {
            this.file = file;
            this.fileName = fileName == null ? file.getName() : fileName;
        }

        @Override
        public String toString() {
            return fileName;
        }
    }
}
