/*
 * Receives a URL with its duration, a cancellation, or an error.
 */
package com.obteno.music.api.callbacks;

public interface DataCallback {
    void onCancel();

    void onResult(String url, String duration);

    void onError(String err);
}
