/*
 * Callbacks reporting an outcome: a token string on success, or an exception on error.
 */
package com.renrivik.tibetanstudy.view;

/**
 * 登录、注册UI响应
 */

public interface UserView {
    void onSuccess(String token);

    void onError(Exception e);
}
