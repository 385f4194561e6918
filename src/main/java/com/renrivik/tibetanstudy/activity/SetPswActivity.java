/*
 * Lets the user set a password in one of two modes chosen by the "mode" intent extra: changing it
 * while logged in, which needs the old password, or resetting it with a phone number and code
 * passed in by the caller. onCreate binds the views, sets up the screen for the mode and attaches
 * a UserPresenter. The Done button validates the fields and posts a request through that
 * presenter. The reply arrives through the UserView callbacks, and onDestroy detaches the
 * presenter.
 */
package com.renrivik.tibetanstudy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.User;
import com.renrivik.tibetanstudy.presenter.UserPresenter;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.UserView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPswActivity extends AppCompatActivity implements UserView {

    /**
     * Values of the "mode" extra; any value other than MODE_CHANGE is handled as the reset flow by
     * initView, the click handler and onSuccess.
     */
    public static final int MODE_CHANGE = 0;  //修改模式
    public static final int MODE_FORGET = 1;  //重置模式
    private int mode = MODE_CHANGE;
    /**
     * Filled only in reset mode, from the "phone" and "code" extras.
     */
    private String phone = "";
    private String code = "";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.llOldPsw)
    LinearLayout llOldPsw;
    @BindView(R.id.editOldPsw)
    EditText editOldPsw;
    @BindView(R.id.editNewPsw)
    EditText editNewPsw;
    @BindView(R.id.editNewPsw2)
    EditText editNewPsw2;
    @BindView(R.id.btnDone)
    Button btnDone;
    private UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpsw);
        ButterKnife.bind(this);
        initView();
        presenter = new UserPresenter();
        presenter.attachView(this);
    }


    private void initView() {
        //设置toolbar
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
        // A missing extra falls back to change mode, which shows the old-password row; reset mode
        // hides it, and the click handler also skips the old-password check in that mode.
        mode = getIntent().getIntExtra("mode", MODE_CHANGE);
        if (mode == MODE_CHANGE) {
            getSupportActionBar().setTitle(getResources().getString(R.string.change_psw));
            llOldPsw.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.new_psw));
            code = getIntent().getStringExtra("code");
            phone = getIntent().getStringExtra("phone");
            llOldPsw.setVisibility(View.GONE);
        }

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: old password present (change
                // mode only), new password of 6 to 20 characters inclusive, then both new entries
                // equal. A 5-character password is rejected before the match check, while a
                // 20-character one goes on to it.
                if (mode == MODE_CHANGE && editOldPsw.getText().toString().equals("")) {
                    UserUtil.getInstance().showToast("请输入原密码");
                } else if (editNewPsw.getText().toString().length() < 6 || editNewPsw.getText().toString().length() > 20) {
                    UserUtil.getInstance().showToast("新密码必须为6-20位");
                } else if (!editNewPsw.getText().toString().equals(editNewPsw2.getText().toString())) {
                    UserUtil.getInstance().showToast("两次输入密码不一致");
                } else {
                    //网络请求
                    Map<String, String> params = new HashMap<>();
                    // Passwords are sent only after passing through getMD5; change mode identifies
                    // the user by the stored id and token, reset mode by the phone and code from
                    // the intent.
                    if (mode == MODE_CHANGE) {
                        params.put("userId", UserUtil.getInstance().getUserId());
                        params.put("userToken", UserUtil.getInstance().getUserToken());
                        params.put("oldPsw", UserUtil.getInstance().getMD5(editOldPsw.getText().toString()));
                        params.put("newPsw", UserUtil.getInstance().getMD5(editNewPsw.getText().toString()));
                        presenter.requestPost(Constant.API_USER_CHANGE_PSW, params);
                    } else {
                        params.put("userPhone", phone);
                        params.put("userCode", code);
                        params.put("userPsw", UserUtil.getInstance().getMD5(editNewPsw.getText().toString()));
                        presenter.requestPost(Constant.API_USER_FORGET_SET_PSW, params);
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // A "200" code means success in both modes; the "data.user" object is parsed into a
            // User and saved with its id and token as the current login.
            if (result.getString("code").equals("200")) {
                JSONObject data = result.getJSONObject("data").getJSONObject("user");
                User user = new Gson().fromJson(data.toString(), new TypeToken<User>() {
                }.getType());

                UserUtil.getInstance().setUserLogin(user.getUserId(), user.getUserToken(), data.toString());
                // Change mode just closes the screen, while reset mode hands off to completeLogin
                // with this activity.
                if (mode == MODE_CHANGE) {
                    UserUtil.getInstance().showToast(getResources().getString(R.string.change_success));
                    finish();
                } else {
                    UserUtil.getInstance().completeLogin(this);
                    UserUtil.getInstance().showToast("密码设置成功");
                }
            } else {
                // Any other code is reported as a wrong old password in change mode, or as a
                // failed reset otherwise.
                if (mode == MODE_CHANGE)
                    UserUtil.getInstance().showToast(getResources().getString(R.string.wrong_psw));
                else
                    UserUtil.getInstance().showToast("密码设置失败，请重试");
            }
        } catch (JSONException e) {
            // A malformed reply, or one lacking the code, data or user keys, lands here and is
            // only logged, so no message appears and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        UserUtil.getInstance().showToast(getResources().getString(R.string.net_err));
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy before the presenter was created; the reference is
        // dropped before super.onDestroy runs.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}
