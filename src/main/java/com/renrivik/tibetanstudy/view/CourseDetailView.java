package com.renrivik.tibetanstudy.view;

import com.renrivik.tibetanstudy.model.Course;
import com.renrivik.tibetanstudy.model.Lesson;

import java.util.List;

/**
 * 课程信息详情
 *
 */

public interface CourseDetailView {

    /**
     * 加载失败
     * @param message 错误信息
     */
    void onLoadFailed(String message);

    /**
     * 加载课程信息
     * @param course 课程信息
     */
    void onLoadCourse(Course course);

    /**
     * 加载课程下属课程
     * @param lessons 课程下属课程列表
     */
    void onLoadLesson(List<Lesson> lessons);
}
