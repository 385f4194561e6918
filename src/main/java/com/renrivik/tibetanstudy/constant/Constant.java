/*
 * Defines every request address the app posts to and the two local broadcast actions. All
 * addresses are plain concatenations made once, when the class is first initialised.
 */
package com.renrivik.tibetanstudy.constant;

/**
 * Backend addresses and local broadcast actions. Every address is built from one base address,
 * the system property "tibetanstudy.server", which defaults to this machine's loopback.
 */
public class Constant {

    public static final String BASE_URL = System.getProperty("tibetanstudy.server", "http://127.0.0.1:8090/");

    /**
     * Paths are relative to BASE_URL; changing the base moves every address together.
     */
    public static final String UPDATE_URL = BASE_URL + "update";

    /**
     * Account addresses: login, registration and password recovery in two steps each (a send step
     * and a confirm step), password change, profile and avatar. API_UPLOAD_IMAGE is posted to by
     * SendPostPresenter for post images.
     */
    public static final String API_USER_LOGIN = BASE_URL + "user/login";
    public static final String API_USER_REGISTER_SEND = BASE_URL + "user/register/send";
    public static final String API_USER_REGISTER = BASE_URL + "user/register";
    public static final String API_USER_FORGET_SEND = BASE_URL + "user/forget/send";
    public static final String API_USER_FORGET = BASE_URL + "user/forget";
    public static final String API_USER_FORGET_SET_PSW = BASE_URL + "user/forget/setpsw";
    public static final String API_USER_CHANGE_PSW = BASE_URL + "user/changepsw";
    public static final String API_USER_SET_INFO = BASE_URL + "user/setinfo";
    public static final String API_USER_UPLOAD_AVATAR = BASE_URL + "user/avatar";
    public static final String API_UPLOAD_IMAGE = BASE_URL + "upload/image";

    /**
     * Course and lesson content shown on the main screens.
     */
    public static final String API_HOME_HEADER = BASE_URL + "home/header";
    public static final String API_HOME_COURSE = BASE_URL + "home/course";
    public static final String API_HOME_COURSE_DETAIL = BASE_URL + "home/course/detail";
    public static final String API_HOME_LESSON_DETAIL = BASE_URL + "home/lesson/detail";
    public static final String API_HOME_LESSON_LIST = BASE_URL + "home/lesson/list";
    public static final String API_OTHER_SECTION_LIST = BASE_URL + "other/section/list";

    /**
     * Lesson comments: listing and sending.
     */
    public static final String API_COMMENT_LIST = BASE_URL + "comment/list";
    public static final String API_COMMENT_SEND = BASE_URL + "comment/send";

    /**
     * Discussion posts; PostListPresenter posts to API_POST_LIST with start_id and limit, and
     * SendPostPresenter posts to API_POST_SEND.
     */
    public static final String API_POST_LIST = BASE_URL + "post/list";
    public static final String API_POST_MINE = BASE_URL + "post/mine";
    public static final String API_POST_DETAIL = BASE_URL + "post/detail";
    public static final String API_POST_REPLY = BASE_URL + "post/reply";
    public static final String API_POST_SEND = BASE_URL + "post/send";
    public static final String API_POST_DELETE = BASE_URL + "post/delete";

    /** Local broadcast: the user logged in or out, or the stored user changed. */
    public static final String NOTIF_USER_LOGINSTATUS = "com.renrivik.tibetanstudy.NOTIF_USER_LOGINSTATUS";
    /** Local broadcast: a new post was published. */
    public static final String NOTIF_NEW_POST = "com.renrivik.tibetanstudy.NOTIF_NEW_POST";
}
