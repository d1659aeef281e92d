/* Stand-in for OkGo's base Request (library not served here): url, tag, params and headers, run on OkHttp. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * This stub only runs calls asynchronously through execute(Callback), with no cache mode; OkGo's
 * Request also has a blocking execute() that returns the raw OkHttp response, and it can apply
 * cache modes.
 */
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Callback<T> callback;
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return self();
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return self();
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** The OkHttp request, built from the current url, params, headers and tag. */
    protected abstract okhttp3.Request generateRequest() throws IOException;

    protected okhttp3.Request.Builder builder(String url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder;
    }

    /** The url with the text params added to its query. */
    protected String urlWithParams() throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IOException("Bad url: " + url);
        HttpUrl.Builder b = parsed.newBuilder();
        if ("".equals(parsed.encodedQuery())) b.query(null);
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String v : e.getValue()) b.addQueryParameter(e.getKey(), v);
        }
        return b.build().toString();
    }

    protected static String mediaType(File file) {
        String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * onStart runs here first, so params it adds go out with the call. The reply is converted
     * on OkHttp's thread, then onSuccess or onError and onFinish run on the main thread. Calls
     * cancelled through OkGo.cancelTag report nothing.
     */
    public void execute(final Callback<T> callback) {
        this.callback = callback;
        // Runs on the calling thread in this stub, whereas OkGo posts onStart to the main thread
        // before it builds and sends the call.
        callback.onStart(this);
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (Exception e) {
            deliver(Response.<T>error(false, null, null, e));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                deliver(Response.<T>error(false, call, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    // The failure here is a plain IOException naming the status, whereas OkGo
                    // reports this case with its own HttpException.
                    deliver(Response.<T>error(false, call, response, new IOException("HTTP " + code + " " + response.message())));
                    return;
                }
                try {
                    Converter<T> c = converter != null ? converter : callback;
                    T body = c.convertResponse(response);
                    deliver(Response.success(false, body, call, response));
                } catch (Throwable t) {
                    response.close();
                    if (call.isCanceled()) return;
                    deliver(Response.<T>error(false, call, response, t));
                }
            }
        });
    }

    private void deliver(final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.getRawCall() != null && response.getRawCall().isCanceled()) return;
                if (response.isSuccessful()) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
