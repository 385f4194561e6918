package com.renrivik.tibetanstudy.view;

import com.renrivik.tibetanstudy.model.Banner;
import com.renrivik.tibetanstudy.model.Course;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.model.Section;

import java.util.List;

/**
 * 课程信息
 */

public interface CourseView {

    /**
     * 加载失败
     * @param message 错误信息
     */
    void onLoadFailed(String message);

    /**
     * 加载首页轮播图
     * @param list 轮播图信息列表
     */
    void onLoadCarousel(List<Banner> list);

    /**
     * 加载分类
     * @param sections 分类列表
     */
    void onLoadSection(List<Section> sections);

    /**
     * 加载首页推荐课程
     * @param courses 课程列表
     */
    void onLoadRecommendCourse(List<Course> courses);

    /**
     * 加载首页推荐课程下属课程
     * @param lessons 课程列表
     */
    void onLoadRecommendLesson(List<Lesson> lessons);
}
