/* Stand-in for OkGo's GetRequest (library not served here): params go in the url's query. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.IOException;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() throws IOException {
        return builder(urlWithParams()).get().build();
    }
}
