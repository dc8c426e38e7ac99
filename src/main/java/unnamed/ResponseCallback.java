/*
 * Lists the outcomes a queued request reports. Implementers that touch views must post back to the
 * UI thread themselves, as MarkSeenController does.
 */
package unnamed;

/**
 * Called on a background thread. onSuccess gets every parsed body, 4xx included; onFailure gets
 * I/O failures; onParseError gets an exception whose cause is the parser's error.
 */
public interface ResponseCallback<T> {

    void onSuccess(ApiStatus status, T response);

    void onFailure(Throwable error);

    void onParseError(ApiStatus status, Throwable error);
}
