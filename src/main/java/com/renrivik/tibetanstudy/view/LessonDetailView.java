package com.renrivik.tibetanstudy.view;

import com.renrivik.tibetanstudy.model.Comment;
import com.renrivik.tibetanstudy.model.Lesson;

import java.util.List;

/**
 * 课程下属课程详情
 */

public interface LessonDetailView {

    /**
     * 加载课程下属课程详情
     * @param lesson 课程下属课程详情
     */
    void onLoadDetail(Lesson lesson);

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
     * 加载评论列表失败
     */
    void onLoadCommentFailed();

    /**
     * 加载评论列表成功
     */
    void onLoadCommentSuccess();
}
