package com.privaria.certification.certification.aliyun;

import com.alibaba.cloudapi.sdk.client.OkHttp3Client;
import com.alibaba.cloudapi.sdk.constant.HttpConstant;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

/**
 * Shared API gateway client for the ID card OCR API. The SDK's OkHttp client signs each request
 * with the AppKey and AppSecret of the init params; it uses OkHttp's default proxy selector, so
 * the JVM's proxy settings apply.
 */
public class HttpsApiClientIdCard extends OkHttp3Client {
    private static final String PATH_IDCARD = "/rest/160601/ocr/ocr_idcard.json";

    private static final HttpsApiClientIdCard instance = new HttpsApiClientIdCard();

    public static HttpsApiClientIdCard getInstance() {
        return instance;
    }

    private HttpsApiClientIdCard() {
    }

    /**
     * HTTPS to the host path_prefix, with the params' certificate settings.
     */
    public void init(HttpClientBuilderParams httpClientBuilderParams, String path_prefix) {
        httpClientBuilderParams.setScheme(Scheme.HTTPS);
        httpClientBuilderParams.setHost(path_prefix);
        super.init(httpClientBuilderParams);
    }

    /**
     * Plain HTTP to the host path_prefix.
     */
    public void init1(HttpClientBuilderParams httpClientBuilderParams, String path_prefix) {
        httpClientBuilderParams.setScheme(Scheme.HTTP);
        httpClientBuilderParams.setHost(path_prefix);
        super.init(httpClientBuilderParams);
    }

    /**
     * POSTs the JSON body to the ID card API of the host path_prefix; the answer, or the failure,
     * reaches the callback on the client's thread.
     */
    public void idcard(ApiCallback callback, byte[] body, String path_prefix) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY, PATH_IDCARD, body);
        request.setHost(path_prefix);
        request.addHeader(HttpConstant.CLOUDAPI_HTTP_HEADER_CONTENT_TYPE, HttpConstant.CLOUDAPI_CONTENT_TYPE_JSON);
        sendAsyncRequest(request, callback);
    }
}
