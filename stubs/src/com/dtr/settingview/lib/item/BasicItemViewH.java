// Stand-in for SettingView (com.dtr.settingview.lib): a small replacement written from the app's calls.
package com.dtr.settingview.lib.item;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain clickable white TextView row with 16dp side padding, a 48dp minimum height and 16sp dark
 * text.
 */
public class BasicItemViewH extends TextView {

    public BasicItemViewH(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);
        setPadding(padding, 0, padding, 0);
        setMinHeight(Math.round(48 * density));
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(Color.rgb(0x33, 0x33, 0x33));
        setBackgroundColor(Color.WHITE);
        setClickable(true);
    }
}
