/*
 * Receives a request's outcome: a URL on success, or an error or message.
 */
package app.network;

public interface Callback {
    void onSuccess(String url);
    void onError(Throwable error, String message);
}
