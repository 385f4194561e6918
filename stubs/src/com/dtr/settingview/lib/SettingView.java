// Stand-in for SettingView (com.dtr.settingview.lib): a small replacement written from the app's calls.
package com.dtr.settingview.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.dtr.settingview.lib.entity.SettingViewItemData;
import com.dtr.settingview.lib.item.BasicItemViewH;

import java.util.List;

/**
 * Rebuilds a vertical list of rows from the items on each setAdapter call and drops earlier views.
 * It reuses each item's row or makes a new BasicItemViewH, sets only its title text and puts
 * 1-pixel gray dividers between rows; a click reports the row's index.
 */
public class SettingView extends LinearLayout {

    private onSettingViewItemClickListener listener;

    public interface onSettingViewItemClickListener {
        void onItemClick(int index);
    }

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(List<SettingViewItemData> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            SettingViewItemData item = items.get(i);
            BasicItemViewH row = item.getItemView();
            if (row == null) {
                row = new BasicItemViewH(getContext());
            }
            ViewParent parent = row.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(row);
            }
            row.setText(item.getData() == null ? "" : item.getData().getTitle());
            final int index = i;
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            });
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnSettingViewItemClickListener(onSettingViewItemClickListener listener) {
        this.listener = listener;
    }
}
