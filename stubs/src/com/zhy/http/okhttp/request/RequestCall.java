// Stand-in for okhttputils (com.zhy.http.okhttp): a small replacement written from the app's calls.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * No onBefore or onAfter hook runs around the request as in okhttputils; only onError or
     * onResponse is posted to the main thread.
     */
    public void execute(final StringCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        deliverError(call, new IOException("HTTP status " + r.code() + " for " + r.request().url()), callback);
                        return;
                    }
                    final String body = r.body() == null ? "" : r.body().string();
                    onMain(() -> callback.onResponse(body, 0));
                } catch (IOException e) {
                    deliverError(call, e, callback);
                }
            }
        });
    }

    private static void deliverError(Call call, Exception e, StringCallback callback) {
        onMain(() -> callback.onError(call, e, 0));
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
