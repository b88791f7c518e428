/*
 * Sends asynchronous GET requests through one OkHttpClient with a 15-second connect timeout, and
 * the static instance holds a shared client. getWithParams builds the query string and enqueues
 * the call, and OkHttp's callback runs off the main thread. Outcomes pass through dispatchError or
 * dispatchSuccess to deliverError or deliverSuccess, which post the ResultCallback call to the
 * main thread. Each request ends in exactly one of onSuccess or onError, and a null callback drops
 * the result.
 */
package app.http;

import app.util.MainThread;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    public static HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public final OkHttpClient client;

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        client = builder.build();
    }

    public static void dispatchError(HttpClient httpClient, final ResultCallback callback, final int code, final String message) {
        httpClient.deliverError(callback, code, message);
    }

    public static void dispatchSuccess(HttpClient httpClient, final ResultCallback callback, final String result) {
        httpClient.deliverSuccess(callback, result);
    }

    public void get(String url, final ResultCallback callback) {
        // Passing null params skips query building, so the url is requested as given.
        getWithParams(url, null, callback);
    }

    public void getWithParams(String url, Map<String, String> params, final ResultCallback callback) {
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder(url);
            builder.append('?');
            try {
                // Pairs follow the map's iteration order; keys are appended as given and only
                // values are URL-encoded, so {q: "a b", page: null} yields url?q=a+b&page=.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue();
                    if (value == null) {
                        value = "";
                    }
                    builder.append(entry.getKey());
                    builder.append('=');
                    builder.append(URLEncoder.encode(value, "UTF-8"));
                    builder.append('&');
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // drop the trailing '&'
            builder.deleteCharAt(builder.length() - 1);
            // This runs only when params is non-empty, so at least one '&' exists to remove.
            url = builder.toString();
        }

        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks failures with no HTTP response, such as a timeout or a refused
                // connection, and the message may be null.
                dispatchError(HttpClient.this, callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful covers codes 200 to 299, so a 404 reaches onError with 404 and the
                // response's reason phrase.
                if (call.isCanceled() || !response.isSuccessful() || response.body() == null) {
                    dispatchError(HttpClient.this, callback, response.code(), response.message());
                    response.close();
                } else {
                    try {
                        // string() reads the whole body into memory before it is posted to the
                        // main thread.
                        dispatchSuccess(HttpClient.this, callback, response.body().string());
                    } catch (Exception e) {
                        // A failure while reading the body is reported with the status code, which
                        // is already a success code here.
                        dispatchError(HttpClient.this, callback, response.code(), response.message());
                    } finally {
                        // Closing in finally releases the connection whether or not reading
                        // succeeded.
                        response.close();
                    }
                }
            }
        });
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Final, so subclasses can't change the main-thread hop that callbacks rely on.
     */
    public final void deliverError(final ResultCallback callback, final int code, final String message) {
        if (callback != null) {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, message);
                }
            });
        }
    }

    public final void deliverSuccess(final ResultCallback callback, final String result) {
        if (callback != null) {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }
}
