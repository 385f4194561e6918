/*
 * Sends the form of a new post and uploads single image files, reporting each outcome to an
 * attached SendPostView. attachView takes a Context as well, used to look up message strings; both
 * are cleared together in detachView. Each callback returns early once the view is detached.
 */
package com.renrivik.tibetanstudy.presenter;

import android.content.Context;

import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.SendPostView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a post, and uploads its images one request at a time.
 */
public class SendPostPresenter {
    private SendPostView mView;
    /**
     * Set and cleared together with mView, so it is only read while mView is non-null.
     */
    private Context context;

    public void attachView(SendPostView view, Context context) {
        mView = view;
        this.context = context;
    }

    public void detachView() {
        mView = null;
        context = null;
    }

    public void sendMsg(Map<String, String> params) {
        // The caller builds the whole form; this method adds nothing to it.
        OkHttpUtils.post().url(Constant.API_POST_SEND)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mView != null) {
                            mView.onLoadFailed(context.getString(R.string.net_err));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mView == null) {
                            return;
                        }
                        // Success requires a JSON body whose code is "200"; anything else is
                        // reported as a failed send.
                        if (isSuccess(response)) {
                            mView.onLoadPublishSuccess();
                        } else {
                            mView.onLoadFailed(context.getString(R.string.send_failed));
                        }
                    }
                });
    }

    /**
     * Uploads one image; its stored address comes back through onUploadImageSuccess.
     */
    public void uploadImage(String path) {
        // The part is named by the file name taken from the path.
        File file = new File(path);
        OkHttpUtils.post().url(Constant.API_UPLOAD_IMAGE)
                .addParams("userId", UserUtil.getInstance().getUserId())
                .addParams("userToken", UserUtil.getInstance().getUserToken())
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mView != null) {
                            mView.onUploadImageFailed();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mView == null) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(response);
                            // On success the data value is the stored address; the return skips
                            // the failure report below.
                            if (result.getString("code").equals("200")) {
                                mView.onUploadImageSuccess(result.getString("data"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on a non-200 code or an unparsable body.
                        mView.onUploadImageFailed();
                    }
                });
    }

    /**
     * Returns false rather than throwing for a body that is not JSON or has no code.
     */
    private static boolean isSuccess(String response) {
        try {
            return new JSONObject(response).getString("code").equals("200");
        } catch (JSONException e) {
            return false;
        }
    }
}
