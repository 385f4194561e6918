/*
 * Shows a settings screen with two lists: one whose rows open the profile editor and the
 * change-password screen, and one with a single logout row. initView builds each list from
 * SettingViewItemData entries shown as BasicItemViewH rows and routes item clicks by index.
 * Logging out clears the stored login, announces it with a local broadcast and closes the screen.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dtr.settingview.lib.SettingView;
import com.dtr.settingview.lib.entity.SettingData;
import com.dtr.settingview.lib.entity.SettingViewItemData;
import com.dtr.settingview.lib.item.BasicItemViewH;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.settingView1)
    SettingView settingView1;
    @BindView(R.id.settingView2)
    SettingView settingView2;
    /**
     * Scratch holders used while building both lists; each row still gets a fresh item object.
     */
    private SettingViewItemData mItemViewData = null;
    private List<SettingViewItemData> mListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        //设置toolbar
        toolbar.setTitle(getResources().getString(R.string.mine_settings));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Row order here fixes the click indices below: 0 is the edit row, 1 the change-password
        // row.
        String[] titles = {getResources().getString(R.string.edit), getResources().getString(R.string.change_psw)};
        for (String title : titles) {
            mItemViewData = new SettingViewItemData();
            mItemViewData.setData(new SettingData(title));
            mItemViewData.setItemView(new BasicItemViewH(this));
            mListData.add(mItemViewData);
        }
        settingView1.setAdapter(mListData);
        //点击事件监听
        settingView1.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    case 0:
                        Intent infoIntent = new Intent(SettingActivity.this, SetInfoActivity.class);
                        // Both targets are opened in their MODE_CHANGE, which for SetPswActivity
                        // shows the old-password field and posts to the change-password endpoint.
                        infoIntent.putExtra("mode", SetInfoActivity.MODE_CHANGE);
                        startActivity(infoIntent);
                        break;
                    case 1:
                        Intent intent = new Intent(SettingActivity.this, SetPswActivity.class);
                        intent.putExtra("mode", SetPswActivity.MODE_CHANGE);
                        startActivity(intent);
                        break;
                }
            }
        });
        // The same list object is cleared and refilled with the logout row alone before it is
        // given to the second view.
        mListData.clear();
        mItemViewData = new SettingViewItemData();
        mItemViewData.setData(new SettingData(getResources().getString(R.string.logout)));
        mItemViewData.setItemView(new BasicItemViewH(this));
        mListData.add(mItemViewData);
        settingView2.setAdapter(mListData);
        //点击事件监听
        settingView2.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 0 is the only row in this list.
                if (index == 0) {
                    //退出
                    UserUtil.getInstance().setUserLogout();
                    // The broadcast goes through LocalBroadcastManager, so only receivers
                    // registered with it inside this app process hear about the login change.
                    Intent intent = new Intent(Constant.NOTIF_USER_LOGINSTATUS);
                    LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
                    finish();
                }
            }
        });
    }

}
