/*
 * Shows a splash layout and applies the saved interface language. After two seconds it opens
 * either the welcome screen on first use or the main screen, finishing itself so it is not left in
 * the back stack.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.util.UserUtil;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //切换语言
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // A stored "LAN" value of "0" selects the zh locale; any other value selects bo.
        if (UserUtil.getInstance().readData("LAN").equals("0")) {
            config.locale = new Locale("zh");
        } else {
            config.locale = new Locale("bo");
        }
        resources.updateConfiguration(config, dm);
        //延时启动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否为首次使用
                if (UserUtil.getInstance().isFirstTime()) {
                    startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed while the splash shows, so the back key cannot cut
        // the delayed launch short.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
