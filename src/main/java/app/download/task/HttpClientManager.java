/*
 * Lazily builds one shared OkHttpClient with 30-second read, write and connect timeouts, limited
 * to HTTP/1.1. Its TLS socket factory, trust manager and hostname verifier come from SslUtils.
 */
package app.download.task;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class HttpClientManager {
    public static HttpClientManager instance;
    public final OkHttpClient client;

    public HttpClientManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);
        // 强制使用HTTP/1.1协议
        builder.protocols(java.util.Collections.singletonList(Protocol.HTTP_1_1));
        // Only the first trust manager is used, and the cast throws ClassCastException if it is
        // not an X509TrustManager.
        builder.sslSocketFactory(SslUtils.createSslSocketFactory(), (X509TrustManager) SslUtils.createTrustManagers()[0]);
        builder.hostnameVerifier(SslUtils.createHostnameVerifier());
        client = builder.build();
    }

    public static HttpClientManager getInstance() {
        // Built on first use and then reused by every DownloadTask, so all downloads share one
        // connection pool.
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
