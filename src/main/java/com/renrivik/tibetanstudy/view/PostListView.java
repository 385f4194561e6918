package com.renrivik.tibetanstudy.view;

import com.renrivik.tibetanstudy.model.Post;

import java.util.List;

/**
 * 加载帖子列表
 */

public interface PostListView {

    /**
     * 加载成功
     * @param list 帖子列表
     */
    void onLoadPost(List<Post> list);

    /**
     * 加载失败
     */
    void onLoadFailed(String message);

    /**
     * 加载更多
     * @param list 帖子列表
     */
    void onLoadMorePost(List<Post> list);

}
