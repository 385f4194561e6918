/*
 * Holds one lesson as the presenters' Gson calls build it from the server's JSON, with every
 * value, ids included, kept as a String.
 */
package com.renrivik.tibetanstudy.model;

/**
 * Gson fills these fields by reflection, matching each field name to a JSON key, so renaming a
 * field stops it being filled; a key missing from the response leaves its field null.
 */
public class Lesson {

    /**
     * The getters and setters below only read and write these fields, with no checks or
     * conversion.
     */
    private String lessonId;
    private String lessonTitle;
    private String lessonCover;
    private String lessonContent;
    private String lessonType;
    private String lessonSectionId;
    /**
     * Like every field, these stay null when their key is absent, so callers that read them must
     * allow for null.
     */
    private String lessonCnt;
    private String lessonCourseId;
    private String lessonSrc;
    private String lessonIf;
    private String lessonCommentCnt;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getLessonCover() {
        return lessonCover;
    }

    public void setLessonCover(String lessonCover) {
        this.lessonCover = lessonCover;
    }

    public String getLessonContent() {
        return lessonContent;
    }

    public void setLessonContent(String lessonContent) {
        this.lessonContent = lessonContent;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    public String getLessonSectionId() {
        return lessonSectionId;
    }

    public void setLessonSectionId(String lessonSectionId) {
        this.lessonSectionId = lessonSectionId;
    }

    public String getLessonCnt() {
        return lessonCnt;
    }

    public void setLessonCnt(String lessonCnt) {
        this.lessonCnt = lessonCnt;
    }

    public String getLessonCourseId() {
        return lessonCourseId;
    }

    public void setLessonCourseId(String lessonCourseId) {
        this.lessonCourseId = lessonCourseId;
    }

    public String getLessonSrc() {
        return lessonSrc;
    }

    public void setLessonSrc(String lessonSrc) {
        this.lessonSrc = lessonSrc;
    }

    public String getLessonIf() {
        return lessonIf;
    }

    public void setLessonIf(String lessonIf) {
        this.lessonIf = lessonIf;
    }

    public String getLessonCommentCnt() {
        return lessonCommentCnt;
    }

    public void setLessonCommentCnt(String lessonCommentCnt) {
        this.lessonCommentCnt = lessonCommentCnt;
    }
}
