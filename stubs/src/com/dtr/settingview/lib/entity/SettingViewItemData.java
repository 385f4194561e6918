// Stand-in for SettingView (com.dtr.settingview.lib): a small replacement written from the app's calls.
package com.dtr.settingview.lib.entity;

import com.dtr.settingview.lib.item.BasicItemViewH;

public class SettingViewItemData {

    private SettingData data;
    private BasicItemViewH itemView;

    public void setData(SettingData data) {
        this.data = data;
    }

    public SettingData getData() {
        return data;
    }

    public void setItemView(BasicItemViewH itemView) {
        this.itemView = itemView;
    }

    public BasicItemViewH getItemView() {
        return itemView;
    }
}
