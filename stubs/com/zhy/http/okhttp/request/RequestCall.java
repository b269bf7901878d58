// Stand-in for okhttputils' RequestCall: runs the request asynchronously, delivers the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) { this.request = request; }

    public <T> void execute(final Callback<T> cb) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(() -> cb.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("request failed, code " + response.code());
                    final T result = cb.parseNetworkResponse(response, 0);
                    MAIN.post(() -> cb.onResponse(result, 0));
                } catch (final Exception e) {
                    MAIN.post(() -> cb.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}
