// Stand-in for the OkGo HTTP library (com.lzy.okgo): only the calls this app makes, sent through OkHttp.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Cancels every request sent with this tag; a cancelled request reports only onFinish. */
    public void cancelTag(Object tag) {
        PostRequest.cancelTag(tag);
    }

    /** Starts a POST to url; the query part of url is sent as given. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
