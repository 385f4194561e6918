/*
 * Loads a post with its comments for a PostDetailView and sends replies to it. loadDetail gets the
 * post and the comments in one response and delivers the post first. sendReply adds the user id
 * and token held by UserUtil and the processed content. Answers are dropped once detachView has
 * cleared the view.
 */
package com.renrivik.tibetanstudy.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Comment;
import com.renrivik.tibetanstudy.model.Post;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.PostDetailView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailPresenter implements BasePresenter<PostDetailView> {
    PostDetailView mView;

    @Override
    public void attachView(PostDetailView view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        cancel();
    }

    @Override
    public void requestPost(String url, Map<String, String> params, boolean ifLoadMore) {

    }

    @Override
    public void cancel() {

    }

    /**
     * The server key is "postId" here and in sendReply.
     */
    public void loadDetail(String post_id){
        Map<String,String> params = new HashMap<>();
        params.put("postId",post_id);
        OkHttpUtils.post().url(Constant.API_POST_DETAIL)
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
                            // On "200" the "data" object holds a "post" object and a "comments"
                            // array; any other code reports that the post does not exist.
                            if (result.getString("code").equals("200")){
                                JSONObject data = result.getJSONObject("data");
                                Post post = new Gson().fromJson(data.getJSONObject("post").toString(),new TypeToken<Post>(){}.getType());
                                // Delivered before the comments are parsed, so a missing
                                // "comments" array still leaves the post shown and then reports
                                // the network message through the catch below.
                                mView.onLoadDetail(post);
                                List<Comment> commentList = new Gson().fromJson(data.getJSONArray("comments").toString(),new TypeToken<List<Comment>>(){}.getType());
                                mView.onLoadCommentList(commentList);
                            }else {
                                mView.onLoadFailed("讨论不存在");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed answer ends loading with the network message rather than
                            // leaving the view waiting.
                            mView.onLoadFailed("网络错误，请稍后重试");
                        }
                    }
                });
    }

    /**
     * UserUtil is read at call time, so the id and token are whatever it holds when the reply is
     * sent.
     */
    public void sendReply(String post_id,String content){
        Map<String,String> params = new HashMap<>();
        params.put("postId",post_id);
        params.put("userId", UserUtil.getInstance().getUserId());
        params.put("userToken", UserUtil.getInstance().getUserToken());
        // content is replaced by the result of encodeBase64 before it is put in the parameters, so
        // the server receives that form, not the typed text.
        content = UserUtil.getInstance().encodeBase64(content);
        params.put("commentContent",content);
        OkHttpUtils.post().url(Constant.API_POST_REPLY)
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
                            if (result.getString("code").equals("200")){
                                // Success only signals the view; the comment list is not reloaded
                                // here.
                                mView.onLoadCommentSuccess();
                            }else {
                                // Any other code reports that the comment failed.
                                mView.onLoadFailed("评论失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
