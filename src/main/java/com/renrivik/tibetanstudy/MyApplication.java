/*
 * Keeps a static reference to the running Application so other code can reach it through
 * getInstance. On startup it registers update-check settings with the update library: a request
 * URL with a fixed appid query parameter, and a parser that turns the server's JSON reply into an
 * Update. The parser reads the apk, versionCode, versionName, info and force keys, and logs any
 * JSON error.
 */
package com.renrivik.tibetanstudy;

import android.app.Application;
import android.util.Log;

import com.renrivik.tibetanstudy.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

public class MyApplication extends Application {
    public static MyApplication CONTEXT;

    public static MyApplication getInstance() {
        return CONTEXT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // CONTEXT is null until onCreate runs, and it is set before the update check is
        // configured.
        CONTEXT = this;
        configCheckUpdate();
    }

    private void configCheckUpdate() {
        UpdateConfig.getConfig()
                .url(Constant.UPDATE_URL + "?appid=90011")
                .jsonParser(new UpdateParser() {
                    @Override
                    public Update parse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Update update = new Update(response);
                            // The update time is the device clock at parse time, not a value sent
                            // by the server.
                            update.setUpdateTime(System.currentTimeMillis());
                            update.setUpdateUrl(obj.getString("apk"));
                            update.setVersionCode(obj.getInt("versionCode"));
                            update.setVersionName(obj.getString("versionName"));
                            update.setUpdateContent(obj.getString("info"));
                            update.setForced(obj.getBoolean("force"));
                            update.setIgnore(false);
                            return update;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.v("info", e.getMessage());
                        }
                        // Reached only after a JSONException, such as malformed JSON or a missing
                        // key, so the parser returns null.
                        return null;
                    }
                });
    }
}
