package com.renrivik.tibetanstudy.model;

/**
 * A banner of the main screen.
 */
public class Banner {

    private String bannerTitle;
    private String bannerImg;

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerImg() {
        return bannerImg;
    }
}
