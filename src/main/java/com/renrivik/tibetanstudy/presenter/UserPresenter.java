/*
 * Posts a form to whatever address the caller names and passes the raw response body, or the
 * transport exception, to an attached UserView. Responses after detachView are dropped by the null
 * checks.
 */
package com.renrivik.tibetanstudy.presenter;

import com.renrivik.tibetanstudy.view.UserView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Account requests: posts the form and hands the whole response body to the view, which reads
 * the code itself.
 */
public class UserPresenter implements BasePresenter<UserView> {
    private UserView mView;

    @Override
    public void attachView(UserView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        cancel();
    }

    @Override
    public void requestPost(String url, Map<String, String> params, boolean ifLoadMore) {
        // The paging flag has no meaning for account requests and is ignored.
        requestPost(url, params);
    }

    @Override
    public void cancel() {

    }

    /**
     * Shortcut for a form with a single field.
     */
    public void requestPost(String url, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        requestPost(url, params);
    }

    public void requestPost(String url, Map<String, String> params) {
        OkHttpUtils.post().url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mView != null) {
                            mView.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Every reply body reaches onSuccess, including ones whose code reports an
                        // error.
                        if (mView != null) {
                            mView.onSuccess(response);
                        }
                    }
                });
    }
}
