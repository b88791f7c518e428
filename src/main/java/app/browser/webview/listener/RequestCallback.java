package app.browser.webview.listener;

/**
 * Holds a message and an input value; submit or cancel ends the request.
 */
public interface RequestCallback {
    void submit(String message, String input);
    String getMessage();
    String getInput();
    void cancel();
}
