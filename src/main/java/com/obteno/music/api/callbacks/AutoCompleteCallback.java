/*
 * Receives the answered query with its suggestion strings, or an error.
 */
package com.obteno.music.api.callbacks;

import java.util.ArrayList;

public interface AutoCompleteCallback {
    void onResult(String message, String query, ArrayList<String> options);

    void onError(String err);
}
