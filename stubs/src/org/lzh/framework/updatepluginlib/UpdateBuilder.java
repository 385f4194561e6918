// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib): a small replacement written from the app's calls.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

public class UpdateBuilder {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private UpdateBuilder() {
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    /**
     * Every failure here ends silently: a missing url or parser, a bad address, a network or HTTP
     * error, or a parser exception. UpdatePlugin reports these through its check callbacks.
     */
    public void check(final Activity activity) {
        final String url = UpdateConfig.getConfig().getUrl();
        final UpdateParser parser = UpdateConfig.getConfig().getParser();
        if (url == null || parser == null) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                Update update;
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        return;
                    }
                    update = parser.parse(r.body().string());
                } catch (IOException | RuntimeException e) {
                    return;
                }
                if (update != null) {
                    new Handler(Looper.getMainLooper()).post(() -> offer(activity, update));
                }
            }
        });
    }

    private static void offer(final Activity activity, final Update update) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (update.getVersionCode() <= installed) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.getVersionName())
                .setMessage(update.getUpdateContent())
                .setCancelable(!update.isForced())
                .setPositiveButton("立即更新", (dialog, which) -> openDownload(activity, update));
        if (!update.isForced()) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.show();
        if (update.isForced()) {
            // A forced update keeps the dialog up after the download page is opened.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> openDownload(activity, update));
        }
    }

    /**
     * Hands the address to another app instead of downloading and installing the package inside
     * the app as UpdatePlugin does.
     */
    private static void openDownload(Activity activity, Update update) {
        if (update.getUpdateUrl() == null || update.getUpdateUrl().isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUpdateUrl())));
        } catch (ActivityNotFoundException e) {
            // No app on the device can open the address.
        }
    }
}
