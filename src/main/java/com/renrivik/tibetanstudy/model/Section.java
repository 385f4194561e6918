package com.renrivik.tibetanstudy.model;

/**
 * A section of lessons, shown on the main screen.
 */
public class Section {

    private String sectionId;
    private String sectionTitle;
    private String sectionImg;

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSectionImg() {
        return sectionImg;
    }
}
