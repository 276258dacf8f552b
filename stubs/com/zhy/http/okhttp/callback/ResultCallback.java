// Stand-in for hongyangAndroid okhttputils' ResultCallback (library not served): the callback the
// app's HttpUtils.httpDownLoad reports to.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class ResultCallback<T> {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    public void inProgress(float progress) {
    }
}
