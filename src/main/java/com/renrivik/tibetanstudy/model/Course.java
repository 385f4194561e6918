package com.renrivik.tibetanstudy.model;

/**
 * A course as the backend sends it; Gson fills the fields by their JSON keys.
 */
public class Course {

    private String courseId;
    private String courseTitle;
    private String courseCover;
    private String courseInfo;
    private String courseLength;
    private String courseCnt;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public String getCourseInfo() {
        return courseInfo;
    }

    public String getCourseLength() {
        return courseLength;
    }

    public String getCourseCnt() {
        return courseCnt;
    }
}
