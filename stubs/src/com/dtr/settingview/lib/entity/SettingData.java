// Stand-in for SettingView (com.dtr.settingview.lib): a small replacement written from the app's calls.
package com.dtr.settingview.lib.entity;

public class SettingData {

    private final String title;

    public SettingData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
