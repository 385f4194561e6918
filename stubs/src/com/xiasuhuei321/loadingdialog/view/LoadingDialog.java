// Stand-in for LoadingDialog (com.xiasuhuei321): a small replacement written from the app's calls.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {

    private static final long DISMISS_DELAY_MS = 1000;

    private final Context context;
    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String loadingText = "加载中...";
    private String successText = "成功";
    private String failedText = "失败";

    public LoadingDialog(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(24 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth(Math.round(120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xDD, 0x33, 0x33, 0x33));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, Math.round(12 * density), 0, 0);
        content.addView(textView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public LoadingDialog setLoadingText(String text) {
        loadingText = text;
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        successText = text;
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        failedText = text;
        return this;
    }

    public void show() {
        if (!windowUsable()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(loadingText);
        dialog.show();
    }

    /**
     * Shows only the success text, without the library's animated success mark, then closes after
     * DISMISS_DELAY_MS.
     */
    public void loadSuccess() {
        finishWith(successText);
    }

    /**
     * Shows only the failure text, without the library's animated failure mark, then closes after
     * DISMISS_DELAY_MS.
     */
    public void loadFailed() {
        finishWith(failedText);
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }

    private void finishWith(String text) {
        progressBar.setVisibility(View.GONE);
        textView.setText(text);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::dismiss, DISMISS_DELAY_MS);
    }

    private void dismiss() {
        if (!dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already removed together with its activity.
        }
    }

    private boolean windowUsable() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
