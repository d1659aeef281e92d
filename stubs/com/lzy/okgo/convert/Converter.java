/* Stand-in for OkGo's Converter (library not served here): turns an OkHttp response into T. */
package com.lzy.okgo.convert;

public interface Converter<T> {

    /** Runs on a background thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
