/* Stand-in for OkGo's BodyRequest (library not served here): a request sending a form, multipart or given body. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The only raw body this stub can take is one set through upRequestBody; OkGo's BodyRequest also
 * has upString, upJson and upBytes, which are absent here.
 */
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    protected RequestBody requestBody;
    protected boolean isMultipart;

    public BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Sends this body as it is; the text params then go in the url's query. */
    public R upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return self();
    }

    /** Sends multipart even without files. */
    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return self();
    }

    public R params(String key, File file) {
        params.put(key, file);
        return self();
    }

    public R params(String key, File file, String fileName) {
        params.put(key, file, fileName);
        return self();
    }

    public R addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return self();
    }

    protected RequestBody generateRequestBody() {
        if (!isMultipart && params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) form.add(e.getKey(), v);
            }
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String v : e.getValue()) multi.addFormDataPart(e.getKey(), v);
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> e : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper f : e.getValue()) {
                RequestBody part = RequestBody.create(MediaType.parse(mediaType(f.file)), f.file);
                multi.addFormDataPart(e.getKey(), f.fileName, part);
            }
        }
        return multi.build();
    }

    @Override
    protected okhttp3.Request generateRequest() throws IOException {
        if (requestBody != null) return builder(urlWithParams()).post(requestBody).build();
        return builder(url).post(generateRequestBody()).build();
    }
}
