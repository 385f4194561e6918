/*
 * Checks the phone number and password, then sends a login request through UserPresenter. If the
 * response code is "200", the returned user is stored through UserUtil and completeLogin is
 * called. Any other code shows a wrong-password toast, and a request error shows a network-error
 * toast. The register and forget buttons open RegisterActivity in the matching mode. The presenter
 * is attached in onCreate and detached and dropped in onDestroy.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * Phone and password login; reached through UserUtil.showLogin, which names the screen to return
 * to.
 */
public class LoginActivity extends AppCompatActivity implements UserView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editPsw)
    EditText editPsw;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.btnForget)
    Button btnForget;

    private UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // initView runs after bind because it sets listeners on the bound buttons.
        initView();

        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    private void initView() {
        toolbar.setTitle(getResources().getString(R.string.login));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is read once for both the length check and the MD5 digest. The
                // phone is read separately for the check and for the request.
                String psw = editPsw.getText().toString();
                if (!UserUtil.getInstance().isPhoneNumber(editPhone.getText().toString())) {
                    UserUtil.getInstance().showToast("请输入正确的手机号码");
                    return;
                }
                // The bounds are inclusive: a 6 or 20 char password passes, while 5 or 21 chars
                // show the toast.
                if (psw.length() < 6 || psw.length() > 20) {
                    UserUtil.getInstance().showToast("请输入6-20位密码");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("userPhone", editPhone.getText().toString());
                // The password is sent only as its MD5 digest; the phone goes as typed.
                params.put("userPsw", UserUtil.getInstance().getMD5(psw));
                presenter.requestPost(Constant.API_USER_LOGIN, params);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegister(RegisterActivity.MODE_REGISTER);
            }
        });
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegister(RegisterActivity.MODE_FORGET);
            }
        });
    }

    /**
     * The mode constant is passed as the int extra "mode", so both buttons share one screen that
     * differs only by this value.
     */
    private void openRegister(int mode) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("mode", mode);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // getString turns a numeric JSON 200 into "200" as well, so the code matches whether
            // the server sends it as a number or a string.
            if (result.getString("code").equals("200")) {
                // The response must hold data.user. If either key is missing, a JSONException is
                // thrown and caught below, and no toast is shown.
                JSONObject data = result.getJSONObject("data").getJSONObject("user");
                // The user object is parsed only to get its id and token; the raw user JSON is
                // stored as well.
                User user = new Gson().fromJson(data.toString(), new TypeToken<User>() {
                }.getType());
                UserUtil.getInstance().setUserLogin(user.getUserId(), user.getUserToken(), data.toString());
                UserUtil.getInstance().completeLogin(this);
            } else {
                UserUtil.getInstance().showToast(getResources().getString(R.string.wrong_psw));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        UserUtil.getInstance().showToast(getResources().getString(R.string.net_err));
    }

    @Override
    public void onDestroy() {
        // The null check and the clearing keep a second onDestroy from calling detachView again.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}
