package com.renrivik.tibetanstudy.view;

/**
 * 发布新帖的UI响应
 */

public interface SendPostView {
    /**
     * 加载失败
     * @param message 加载失败
     */
    void onLoadFailed(String message);

    /**
     * 加载成功
     */
    void onLoadPublishSuccess();

    /**
     * 上传图片成功
     * @param url 图片地址
     */
    void onUploadImageSuccess(String url);

    /**
     *上传图片失败
     */
    void onUploadImageFailed();
}
