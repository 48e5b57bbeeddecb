/*
 * Reports an outcome as either a result object or a failure message string.
 */
package com.zendalia.wzry.framework.net;

public interface ResultListener {

    void onSuccess(Object result);

    void onFailure(String failMessage);
}
