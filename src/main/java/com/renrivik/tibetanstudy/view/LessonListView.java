package com.renrivik.tibetanstudy.view;

import com.renrivik.tibetanstudy.model.Lesson;

import java.util.List;

/**
 * 课程下属课程列表
 *
 */

public interface LessonListView {
    /**
     * 加载课程下属课程
     * @param lessons 课程下属课程列表
     */
    void onLoadLesson(List<Lesson> lessons);

    /**
     * 加载失败
     */
    void onLoadFailed(String message);

    /**
     * 加载更多课程下属课程
     * @param lessons 课程下属课程列表
     */
    void onLoadMoreLesson(List<Lesson> lessons);
}
