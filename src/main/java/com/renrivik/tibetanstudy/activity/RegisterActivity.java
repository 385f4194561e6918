/*
 * Runs both new-account registration and password recovery through phone verification, with the
 * "mode" extra choosing between them. btnSend asks the server to text a code to the phone.
 * btnRegister submits the phone and code, plus an MD5-hashed password when registering. Both
 * requests go through UserPresenter, and the single onSuccess callback uses the action field, set
 * just before each request, to tell the two replies apart. A successful registration stores the
 * login and opens SetInfoActivity. A successful recovery step opens SetPswActivity with the phone
 * and code. A 60-second CountDownTimer locks the send button and is cancelled in onDestroy.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class RegisterActivity extends AppCompatActivity implements UserView {

    /**
     * These values are also forwarded as the "mode" extra to SetInfoActivity and SetPswActivity.
     */
    public static final int MODE_REGISTER = 0;
    public static final int MODE_FORGET = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.llPsw)
    LinearLayout llPsw;
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editPsw)
    EditText editPsw;
    @BindView(R.id.editCode)
    EditText editCode;
    @BindView(R.id.btnSend)
    Button btnSend;
    @BindView(R.id.btnRegister)
    Button btnRegister;

    private UserPresenter presenter;
    private int mode = MODE_REGISTER;
    //0:send code
    //1:next
    private int action = 0;
    /**
     * Held so onDestroy can cancel the countdown. It stays null until a code has been sent
     * successfully.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initView();

        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    private void initView() {
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // An alpha of 255 makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra means registration. Any other value is treated as recovery for the title
        // and for hiding the password row.
        mode = getIntent().getIntExtra("mode", MODE_REGISTER);
        if (mode == MODE_REGISTER) {
            getSupportActionBar().setTitle(getResources().getString(R.string.register));
            llPsw.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.forget));
            llPsw.setVisibility(View.GONE);
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserUtil.getInstance().isPhoneNumber(editPhone.getText().toString())) {
                    UserUtil.getInstance().showToast("请输入正确的手机号码");
                    return;
                }
                // The password rule applies only outside recovery mode and accepts 6 to 20 chars
                // inclusive: 5 is rejected, 20 is accepted.
                if (mode != MODE_FORGET && (editPsw.getText().toString().length() < 6 || editPsw.getText().toString().length() > 20)) {
                    UserUtil.getInstance().showToast("请输入6-20位密码");
                    return;
                }
                if (editCode.getText().toString().equals("")) {
                    UserUtil.getInstance().showToast("验证码不能为空");
                    return;
                }
                // Set before the request so that onSuccess parses the reply as a submission rather
                // than a code-send result.
                action = 1;
                Map<String, String> params = new HashMap<>();
                params.put("userPhone", editPhone.getText().toString());
                params.put("userCode", editCode.getText().toString());
                if (mode != MODE_FORGET) {
                    // The password is sent as the MD5 digest from UserUtil, never as the typed
                    // text.
                    params.put("userPsw", UserUtil.getInstance().getMD5(editPsw.getText().toString()));
                }
                // A mode equal to neither constant sends nothing here, whereas btnSend below
                // treats it as recovery.
                if (mode == MODE_REGISTER) {
                    presenter.requestPost(Constant.API_USER_REGISTER, params);
                } else if (mode == MODE_FORGET) {
                    presenter.requestPost(Constant.API_USER_FORGET, params);
                }
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserUtil.getInstance().isPhoneNumber(editPhone.getText().toString())) {
                    UserUtil.getInstance().showToast("请输入正确的手机号码");
                    return;
                }
                // Marks the next reply as a code-send result.
                action = 0;
                if (mode == MODE_REGISTER) {
                    presenter.requestPost(Constant.API_USER_REGISTER_SEND, "userPhone", editPhone.getText().toString());
                } else {
                    presenter.requestPost(Constant.API_USER_FORGET_SEND, "userPhone", editPhone.getText().toString());
                }
            }
        });
    }

    @Override
    public void onSuccess(String response) {
        if (action == 0) {
            try {
                JSONObject result = new JSONObject(response);
                if (result.getString("code").equals("200")) {
                    UserUtil.getInstance().showToast("验证码发送成功");
                    btnSend.setEnabled(false);
                    // Counts down 60000 ms in 1000 ms ticks. Integer division turns a remaining
                    // time of 59850 ms into "59" before the seconds suffix. onFinish restores the
                    // label and re-enables the button.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long l) {
                            btnSend.setText(l / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            btnSend.setText(getResources().getString(R.string.code));
                            btnSend.setEnabled(true);
                        }
                    }.start();
                } else {
                    // Any non-"200" reply is reported as the phone-status message for the current
                    // mode, without reading any reason the server gives.
                    if (mode == MODE_REGISTER) {
                        UserUtil.getInstance().showToast("该号码已注册");
                    } else if (mode == MODE_FORGET) {
                        UserUtil.getInstance().showToast("该号码尚未注册");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject result = new JSONObject(response);
                if (result.getString("code").equals("200")) {
                    if (mode == MODE_REGISTER) {
                        // A registration reply carries the user under data.user. Gson parses it
                        // into a User, and the raw JSON is stored alongside the id and token.
                        JSONObject data = result.getJSONObject("data").getJSONObject("user");
                        Gson gson = new Gson();
                        User user = gson.fromJson(data.toString(), new TypeToken<User>() {
                        }.getType());
                        // Saving the login first lets SetInfoActivity act for the newly registered
                        // user.
                        UserUtil.getInstance().setUserLogin(user.getUserId(), user.getUserToken(), data.toString());
                        Intent intent = new Intent(this, SetInfoActivity.class);
                        intent.putExtra("mode", MODE_REGISTER);
                        startActivity(intent);
                    } else if (mode == MODE_FORGET) {
                        // No password is changed here. The phone and code are passed on so
                        // SetPswActivity can finish the recovery in MODE_FORGET.
                        Intent intent = new Intent(this, SetPswActivity.class);
                        intent.putExtra("mode", MODE_FORGET);
                        intent.putExtra("phone", editPhone.getText().toString());
                        intent.putExtra("code", editCode.getText().toString());
                        startActivity(intent);
                    }
                } else {
                    // Every non-"200" submission reply is shown as a wrong-code message.
                    UserUtil.getInstance().showToast(getResources().getString(R.string.wrong_code));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        UserUtil.getInstance().showToast(getResources().getString(R.string.net_err));
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from writing to btnSend after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        // The null check covers a destroy before onCreate has created the presenter. Clearing the
        // field afterwards prevents a second detach.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}
