/*
 * Shows two language buttons; either one stores its language code and hands control to the splash
 * screen, leaving the welcome screen off the back stack.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.util.UserUtil;

/**
 * First use: the chosen language is stored under "LAN" ("0" Chinese, "1" Tibetan), and the splash
 * screen runs again to apply it.
 */
public class WelcomeActivity extends AppCompatActivity {

    @BindView(R.id.btnZh)
    Button btnZh;
    @BindView(R.id.btnBo)
    Button btnBo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Must follow setContentView, since binding searches the views of the content just set.
        ButterKnife.bind(this);
        btnZh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLanguage("0");
            }
        });
        btnBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLanguage("1");
            }
        });
    }

    /**
     * Storing first matters: isFirstTime in UserUtil returns false once "LAN" is non-empty, and
     * apply updates the preferences in memory at once, so the splash screen reads the new value.
     */
    private void chooseLanguage(String lan) {
        UserUtil.getInstance().saveData("LAN", lan);
        startActivity(new Intent(this, SplashActivity.class));
        // Closing this screen keeps Back from returning to the language choice.
        finish();
    }
}
