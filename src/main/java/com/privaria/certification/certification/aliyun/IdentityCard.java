/*
 * Sets up the shared HttpsApiClientIdCard singleton with app credentials and connection settings,
 * passes identity-card image bytes to it, and turns the returned ApiResponse into display text.
 * init builds full HTTPS settings from the platform's default trust store before calling the
 * client's init. init1 passes only the credentials to the client's init1. The two request methods
 * call idcard on that same singleton, so what they send depends on which setup ran. Every method
 * is static, and the class keeps no state of its own.
 */
package com.privaria.certification.certification.aliyun;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.apkfuns.logutils.LogUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class IdentityCard {

    /**
     * Builds one HttpClientBuilderParams holding the key, the secret, a TLS socket factory, its
     * trust manager and the default hostname verifier, logs the prefix, and then passes the params
     * and the prefix to the client's init.
     */
    public static void init(String path_prefix) {
        HttpClientBuilderParams httpParams = new HttpClientBuilderParams();
        //替换为您的AppKey
        httpParams.setAppKey("YOUR_APP_KEY");
        //替换为您的AppSecret
        httpParams.setAppSecret("YOUR_APP_SECRET");
        //使用系统默认的证书校验
        X509TrustManager xtm;
        SSLContext sslContext = null;
        try {
            // Calling init with a null KeyStore makes the factory use the system's default trusted
            // certificates, so no custom certificate is added.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // The first manager from the default factory is used as the X509TrustManager, and that
            // same instance is also set on httpParams below, so the socket factory and the client
            // check certificates with one manager.
            xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            // A null key-manager array means no client certificate is offered; only the server's
            // certificate is checked.
            sslContext.init(null, new TrustManager[] { xtm }, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            // Every catch rethrows unchecked. Past this block sslContext is therefore non-null,
            // and xtm is definitely assigned, which the compiler needs before the
            // setX509TrustManager call.
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }
        // Uses the same hostname check as plain HttpsURLConnection calls.
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        //添加HTTPS证书
        httpParams.setSslSocketFactory(sslContext.getSocketFactory());
        httpParams.setX509TrustManager(xtm);
        httpParams.setHostnameVerifier(hostnameVerifier);
        LogUtils.e("Host = " + path_prefix);
        HttpsApiClientIdCard.getInstance().init(httpParams, path_prefix);
    }

    /**
     * Sets only the key and the secret. No socket factory, trust manager or hostname verifier is
     * placed on these params.
     */
    public static void init1(String path_prefix) {
        HttpClientBuilderParams httpParams = new HttpClientBuilderParams();
        //替换为您的AppKey
        httpParams.setAppKey("YOUR_APP_KEY");
        //替换为您的AppSecret
        httpParams.setAppSecret("YOUR_APP_SECRET");
        HttpsApiClientIdCard.getInstance().init1(httpParams, path_prefix);
    }

    /**
     * Passes the callback, the raw bytes and the prefix straight to idcard; the result arrives
     * later through the callback.
     */
    public static void IdentityHttpsTest(ApiCallback callback, byte[] by, String path_prefix) {
        HttpsApiClientIdCard.getInstance().idcard(callback, by, path_prefix);
    }

    /**
     * Makes exactly the same idcard call as IdentityHttpsTest, so both entry points behave the
     * same way.
     */
    public static void IdentityHttpTest(ApiCallback callback, byte[] by, String path_prefix) {
        HttpsApiClientIdCard.getInstance().idcard(callback, by, path_prefix);
    }

    /**
     * Decodes the whole body with the SDK's CLOUDAPI_ENCODING and adds a leading newline; for a
     * body of the bytes of {} it returns a newline followed by {}.
     */
    public static String getResultString(ApiResponse result) throws IOException {
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("\n");
        sbuilder.append(new String(result.getBody(), SdkConstant.CLOUDAPI_ENCODING));
        return sbuilder.toString();
    }

    /**
     * Builds a readable report with a header line, the status code, an error reason when the code
     * is not 200, and then the decoded body.
     */
    public static String getString(ApiResponse result) throws IOException {
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("【服务器返回结果为】");
        sbuilder.append("\n");
        sbuilder.append("\n");
        sbuilder.append("ResultCode:");
        sbuilder.append("\n");
        sbuilder.append(result.getCode());
        sbuilder.append("\n");
        sbuilder.append("\n");
        // Only exactly 200 skips the error line, so any other code, including other 2xx codes,
        // prints the reason. For example, code 403 with the header value Bad adds 错误原因：Bad, and a
        // missing header appends the text null.
        if (result.getCode() != 200) {
            sbuilder.append("错误原因：");
            sbuilder.append(result.getHeaders().get("X-Ca-Error-Message"));
            sbuilder.append("\n");
            sbuilder.append("\n");
        }
        sbuilder.append("ResultBody:");
        sbuilder.append("\n");
        sbuilder.append(new String(result.getBody(), SdkConstant.CLOUDAPI_ENCODING));
        return sbuilder.toString();

    }
}
