package com.renrivik.tibetanstudy.view;

import com.renrivik.tibetanstudy.model.Comment;
import com.renrivik.tibetanstudy.model.Post;

import java.util.List;

/**
 * 帖子详情
 *
 */

public interface PostDetailView {
    /**
     * 加载帖子详情
     * @param detail 帖子详情
     */
    void onLoadDetail(Post detail);

    /**
     * 加载失败
     * @param message 错误信息
     */
    void onLoadFailed(String message);

    /**
     * 加载评论列表
     * @param list 评论列表
     */
    void onLoadCommentList(List<Comment> list);

    /**
     * 发送评论成功
     */
    void onLoadCommentSuccess();

    /**
     * 加载评论列表失败
     */
    void onLoadCommentFailed();
}
