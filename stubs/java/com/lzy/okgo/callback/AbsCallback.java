// Stand-in for OkGo's callback base (see com.lzy.okgo.OkGo): converts the OkHttp answer off the
// main thread; the other methods are called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * Unlike OkGo's callbacks, these have no onStart or onFinish.
 */
public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onCacheSuccess(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
