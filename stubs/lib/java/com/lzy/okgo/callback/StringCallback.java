// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): the answer body as a String.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the answer body as a String, or gives null when there is none; the other hooks do nothing.
 */
public abstract class StringCallback implements Callback<String> {

    @Override
    public void onStart(PostRequest<String> request) {
    }

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
