/*
 * Receives HttpRequest.execute's outcome: the raw or Gson-parsed body, or a Throwable.
 */
package com.zendalia.wzry.framework.net;

import retrofit2.Call;

public interface RequestCallback<T> {
    void onSuccess(Call<String> call,T result);
    void onFailure(Call<String > call,Throwable t);
}
