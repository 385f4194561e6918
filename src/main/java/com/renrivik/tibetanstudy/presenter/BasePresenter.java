/*
 * Presenter contract: a view held from attachView to detachView, plus posting and cancelling
 * requests.
 */
package com.renrivik.tibetanstudy.presenter;

import java.util.Map;

public interface BasePresenter<V> {

    public void attachView(V view);

    public void detachView();

    public void requestPost(String url, Map<String, String> params, boolean ifLoadMore);

    public void cancel();
}
