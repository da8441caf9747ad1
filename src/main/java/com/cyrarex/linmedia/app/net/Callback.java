/*
 * ApiAccess calls run with the model it built from the response.
 */
package com.cyrarex.linmedia.app.net;

/**
 * Receives the parsed result of a request, on the main thread.
 */
public interface Callback<T> {
    void run(T data);
}
