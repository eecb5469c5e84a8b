// Stand-in for the OkGo HTTP library (com.lzy.okgo): only the calls this app makes, sent through OkHttp.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {

    /** Starts a POST to url; the query part of url is sent as given. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
