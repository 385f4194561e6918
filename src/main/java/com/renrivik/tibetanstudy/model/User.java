package com.renrivik.tibetanstudy.model;

/**
 * The logged-in user as the backend sends it; stored as JSON by UserUtil.
 */
public class User {

    private String userId;
    private String userToken;
    private String userName;
    private String userAvatar;

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
