/*
 * Requests one page of posts and reports it to an attached PostListView. The view calls loadPost
 * with an offset and page size; the response is parsed and routed by the ifLoadMore flag, and any
 * failure reaches the view through onLoadFailed. Results that arrive after detachView are dropped.
 */
package com.renrivik.tibetanstudy.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Post;
import com.renrivik.tibetanstudy.view.PostListView;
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

/**
 * Paged discussion list. ifLoadMore sends each page either to onLoadPost, which replaces the
 * list, or to onLoadMorePost, which appends to it.
 */
public class PostListPresenter implements BasePresenter<PostListView> {
    /**
     * Null while detached; every callback checks it before touching the view.
     */
    private PostListView mView;

    @Override
    public void attachView(PostListView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        // cancel has an empty body, so requests already sent still complete and the null checks
        // drop their results.
        cancel();
    }

    @Override
    public void cancel() {

    }

    public void loadPost(int start_id, int limit, boolean ifLoadMore) {
        Map<String, String> params = new HashMap<>();
        // Sent as form strings, e.g. offset 20 and limit 10 become "20" and "10".
        params.put("start_id", start_id + "");
        params.put("limit", limit + "");
        requestPost(Constant.API_POST_LIST, params, ifLoadMore);
    }

    @Override
    public void requestPost(String url, Map<String, String> params, final boolean ifLoadMore) {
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
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getString("code").equals("200")) {
                                JSONArray dataArray = result.getJSONArray("data");
                                // The TypeToken keeps the List<Post> element type, which a plain
                                // class literal would lose.
                                List<Post> data = new Gson().fromJson(dataArray.toString(), new TypeToken<List<Post>>() {
                                }.getType());
                                if (!ifLoadMore) {
                                    mView.onLoadPost(data);
                                } else {
                                    mView.onLoadMorePost(data);
                                }
                            } else if (!ifLoadMore) {
                                mView.onLoadPost(new ArrayList<Post>());
                                mView.onLoadFailed("暂无讨论");
                            } else {
                                // An empty page ends paging in the view.
                                mView.onLoadFailed("暂无更多讨论");
                                // An empty append: zero is less than any positive limit, so the
                                // fragment ends paging.
                                mView.onLoadMorePost(new ArrayList<Post>());
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks code or data, ends here with no
                            // callback to the view.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
