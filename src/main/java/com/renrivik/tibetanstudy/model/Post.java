/*
 * Holds one post as Gson reads it from the data array of the post-list response; every field is a
 * String, and only getters are exposed, so values come in by reflection alone.
 */
package com.renrivik.tibetanstudy.model;

/**
 * A discussion post; postContent is Base64 text, postImages addresses joined with "|".
 */
public class Post {

    private String postId;
    private String postUserName;
    private String postUserAvatar;
    private String postTime;
    /**
     * Still encoded; UserUtil.decodeBase64 turns it back into text.
     */
    private String postContent;
    private String postImages;
    private String postTop;
    /**
     * Kept as text, as sent, so it has to be parsed before it can be used as a number.
     */
    private String postCommentCnt;

    public String getPostId() {
        return postId;
    }

    public String getPostUserName() {
        return postUserName;
    }

    public String getPostUserAvatar() {
        return postUserAvatar;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getPostImages() {
        return postImages;
    }

    public String getPostTop() {
        return postTop;
    }

    public String getPostCommentCnt() {
        return postCommentCnt;
    }
}
