/*
 * Receives a request's outcome on the main thread: body text or code.
 */
package app.http;

public interface ResultCallback {

    void onSuccess(String result);

    void onError(int code, String message);
}
