package com.renrivik.tibetanstudy.model;

/**
 * A comment on a lesson or a reply to a post; commentContent is Base64 text.
 */
public class Comment {

    private String commentUserName;
    private String commentUserAvatar;
    private String commentTime;
    private String commentContent;

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCommentUserAvatar() {
        return commentUserAvatar;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getCommentContent() {
        return commentContent;
    }
}
