/*
 * Callback pair that reports either a typed result or an error message.
 */
package com.zendalia.wzry.button3.eidtpost;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorMsg);
}
