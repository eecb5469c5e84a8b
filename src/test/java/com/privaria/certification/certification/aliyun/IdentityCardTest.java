/*
 * Checks the id-card request helpers end to end. Each test points IdentityCard at HOST with init
 * or init1, then sends a JSON body through the HTTPS or the HTTP path by way of call. It then
 * checks both text formatters on the response it gets back. The server is started once for the
 * class, and call blocks until the callback answers, so every assertion sees a finished response.
 */
package com.privaria.certification.certification.aliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.privaria.certification.certification.TestSupport;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Id card: requests through HttpsApiClientIdCard to the gateway stand-in and the result text. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCardTest {
    /**
     * One host name is passed both to the init methods and to each request method, so requests and
     * setup always agree.
     */
    private static final String HOST = "api.idcard.example";

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void httpsRequestGivesCodeAndBody() throws Exception {
        IdentityCard.init(HOST);
        String json = "{\"inputs\":[{\"image\":{\"dataType\":50,\"dataValue\":\"aWQgY2FyZA==\"}}]}";
        // For a valid image, the HTTPS path answers 200 with a body that holds "ocr_id". getString
        // puts the code and body under fixed headings. getResultString gives only a newline
        // followed by the body.
        ApiResponse response = call(true, json.getBytes(StandardCharsets.UTF_8));
        String body = new String(response.getBody(), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("ocr_id"));
        assertEquals("【服务器返回结果为】\n\nResultCode:\n200\n\nResultBody:\n" + body, IdentityCard.getString(response));
        assertEquals("\n" + body, IdentityCard.getResultString(response));
    }

    @Test
    public void refusedHttpRequestAddsTheErrorHeader() throws Exception {
        IdentityCard.init1(HOST);
        // An empty dataValue makes the server answer 400. The regex allows any non-word characters
        // around "Invalid Image: empty". It checks that getString adds an error-reason block
        // between the code and the body, while getResultString leaves that block out.
        ApiResponse response = call(false, "{\"inputs\":[{\"image\":{\"dataValue\":\"\"}}]}".getBytes(StandardCharsets.UTF_8));
        assertEquals(400, response.getCode());
        String text = IdentityCard.getString(response);
        assertTrue(text, text.matches("(?s).*ResultCode:\n400\n\n错误原因：\\W*Invalid Image: empty\\W*\n\nResultBody:\n\\{.*"));
        assertFalse(IdentityCard.getResultString(response).contains("错误原因"));
    }

    /**
     * Turns the callback into a blocking wait. onFailure completes the future exceptionally, so
     * get throws ExecutionException. No answer within 15 seconds throws TimeoutException, so a
     * silent server fails the test instead of hanging it.
     */
    private static ApiResponse call(boolean https, byte[] body) throws Exception {
        CompletableFuture<ApiResponse> answer = new CompletableFuture<>();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                answer.completeExceptionally(e);
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                answer.complete(response);
            }
        };
        if (https) {
            IdentityCard.IdentityHttpsTest(callback, body, HOST);
        } else {
            IdentityCard.IdentityHttpTest(callback, body, HOST);
        }
        return answer.get(15, TimeUnit.SECONDS);
    }
}
