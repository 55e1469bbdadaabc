/*
 * Receives a request's outcome: the response text, or a failure message.
 */
package com.velvilix.referralstore.utils;

public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(String message);
}
