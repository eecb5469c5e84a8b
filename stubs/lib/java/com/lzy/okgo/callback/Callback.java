// Stand-in for OkGo's callback contract (com.lzy.okgo.callback): what PostRequest.execute reports to.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;

public interface Callback<T> {
    /** On the calling thread, before the request is sent. */
    void onStart(PostRequest<T> request);

    /** On the main thread, for a 2xx answer. */
    void onSuccess(Response<T> response);

    /** On the main thread, for a non-2xx answer or a failed request. */
    void onError(Response<T> response);

    /** On the main thread, after onSuccess or onError. */
    void onFinish();

    /** On OkHttp's thread: turns the raw answer into the body handed to onSuccess/onError. */
    T convertResponse(okhttp3.Response response) throws IOException;
}
