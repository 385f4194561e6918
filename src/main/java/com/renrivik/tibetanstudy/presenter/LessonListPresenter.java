/*
 * Fetches pages of lessons for a LessonListView such as OtherListFragment. loadLesson and
 * loadOther build the same start_id, limit and section_id parameters and differ only in endpoint.
 * requestPost sends them and routes the parsed list to onLoadLesson for a first page, or to
 * onLoadMoreLesson when ifLoadMore is set. Answers that arrive after detachView are dropped.
 */
package com.renrivik.tibetanstudy.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.view.LessonListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonListPresenter implements BasePresenter<LessonListView> {
    LessonListView mView;

    @Override
    public void attachView(LessonListView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        cancel();
    }

    @Override
    public void cancel() {

    }

    public void loadLesson(String section_id, int start_id, int limit, boolean ifLoadMore) {
        Map<String, String> params = new HashMap<>();
        // Numbers go out as strings: start_id 10 and limit 10 become "10" and "10".
        params.put("start_id", start_id + "");
        params.put("limit", limit + "");
        params.put("section_id", section_id);
        requestPost(Constant.API_HOME_LESSON_LIST, params, ifLoadMore);
    }

    public void loadOther(String section_id, int start_id, int limit, boolean ifLoadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("start_id", start_id + "");
        params.put("limit", limit + "");
        params.put("section_id", section_id);
        requestPost(Constant.API_OTHER_SECTION_LIST, params, ifLoadMore);
    }

    /**
     * ifLoadMore is captured by the callback, so each answer is routed by the flag of the request
     * that produced it, even when a refresh and a page overlap.
     */
    @Override
    public void requestPost(String url, Map<String, String> params, boolean ifLoadMore) {
        OkHttpUtils.post().url(url)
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
                        System.out.println(response);
                        List<Lesson> data = new ArrayList<>();
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getString("code").equals("200")) {
                                JSONArray dataArray = result.getJSONArray("data");
                                data = new Gson().fromJson(dataArray.toString(), new TypeToken<List<Lesson>>() {
                                }.getType());
                                // A first page or refresh replaces the list; a load-more page is
                                // appended by the view.
                                if (!ifLoadMore) {
                                    mView.onLoadLesson(data);
                                } else {
                                    mView.onLoadMoreLesson(data);
                                }
                            } else {
                                // On a non-200 code the view still gets a list call so its loading
                                // state ends: a first page clears the rows before the failure
                                // message, and a load-more page reports failure first and then an
                                // empty page, which in OtherListFragment is shorter than the limit
                                // and so ends paging.
                                if (!ifLoadMore) {
                                    mView.onLoadLesson(new ArrayList<Lesson>());
                                    mView.onLoadFailed("暂无相关课程");
                                } else {
                                    // The order matters here: the empty page comes after
                                    // onLoadFailed, so the end state it sets is not undone by the
                                    // loadMoreFail that onLoadFailed triggers.
                                    mView.onLoadFailed("暂无更多课程");
                                    mView.onLoadMoreLesson(new ArrayList<Lesson>());
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed answer ends the refresh or page like a failed request.
                            e.printStackTrace();
                            mView.onLoadFailed("网络错误，请稍后重试");
                        }
                    }
                });
    }
}
