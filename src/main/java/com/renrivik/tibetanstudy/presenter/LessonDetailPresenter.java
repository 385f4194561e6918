/*
 * Loads a lesson and its comments for a LessonDetailView and posts new comments. loadLessonDetail
 * starts two separate requests, the lesson detail and then the comment list through requestPost,
 * and their answers can arrive in either order. sendComment forwards parameters built by the
 * caller. Every callback drops the answer once detachView has cleared the view, and all failures
 * go to the one onLoadFailed callback.
 */
package com.renrivik.tibetanstudy.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Comment;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.view.LessonDetailView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonDetailPresenter implements BasePresenter<LessonDetailView> {
    /**
     * Package-visible and set only through attachView; nulled by detachView so late answers are
     * ignored.
     */
    LessonDetailView mView;

    @Override
    public void attachView(LessonDetailView view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        cancel();
    }

    @Override
    public void cancel() {

    }

    /**
     * The detail request sends the id under "lesson_id", while the comment-list request below
     * sends it under "lessonId".
     */
    public void loadLessonDetail(String lesson_id) {
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", lesson_id);
        OkHttpUtils.post().url(Constant.API_HOME_LESSON_DETAIL)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mView != null) {
                            mView.onLoadFailed("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mView == null) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(response);
                            // On "200" the whole "data" object is the lesson; any other code
                            // reports that it does not exist.
                            if (result.getString("code").equals("200")) {
                                //load lesson
                                JSONObject data = result.getJSONObject("data");
                                Gson gson = new Gson();
                                Lesson lesson = gson.fromJson(data.toString(), new TypeToken<Lesson>() {
                                }.getType());
                                mView.onLoadDetail(lesson);
                            } else {
                                mView.onLoadFailed("课程不存在");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Issued right after the detail request without waiting for it, so the view may get
        // onLoadCommentList before onLoadDetail.
        Map<String,String> commentParams = new HashMap<>();
        commentParams.put("lessonId",lesson_id);
        requestPost(Constant.API_COMMENT_LIST, commentParams, false);
    }

    /**
     * The caller builds every parameter, and nothing is added or encoded here. A success only
     * calls onLoadCommentSuccess; this method does not fetch the comment list again.
     */
    public void sendComment(Map<String, String> params) {
        OkHttpUtils.post().url(Constant.API_COMMENT_SEND)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mView != null) {
                            mView.onLoadFailed("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mView == null) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getString("code").equals("200")) {
                                mView.onLoadCommentSuccess();
                            } else {
                                // A non-200 answer reports that the comment failed.
                                mView.onLoadFailed("评论失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the comment list: on "200" the "data" array becomes Comment objects for
     * onLoadCommentList, and any other code produces no callback at all.
     */
    @Override
    public void requestPost(String url, Map<String, String> params, boolean ifLoadMore) {
        OkHttpUtils.post().url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed comment-list request shows the same network message as a failed
                        // detail request.
                        if (mView != null) {
                            mView.onLoadFailed("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mView == null) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getString("code").equals("200")) {
                                JSONArray dataArray = result.getJSONArray("data");
                                // The TypeToken keeps the Comment element type that a raw List
                                // class would lose.
                                List<Comment> data = new Gson().fromJson(dataArray.toString(),new TypeToken<List<Comment>>(){}.getType());
                                mView.onLoadCommentList(data);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
