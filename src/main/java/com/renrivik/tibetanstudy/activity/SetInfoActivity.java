/*
 * Shows the signed-in user's avatar and name, read from the user JSON stored by UserUtil, and lets
 * the user change them. Done compares the typed name with the stored one and, when the name
 * changed, posts it to the set-info API; the response arrives in onSuccess or onError through
 * UserPresenter. A successful response replaces the stored login data, and the mode passed in the
 * launching Intent decides whether the app goes on to MainActivity or broadcasts the change and
 * closes. Picking an avatar runs camera or album, then CropActivity, and the cropped file is only
 * displayed here.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.User;
import com.renrivik.tibetanstudy.presenter.UserPresenter;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.UserView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetInfoActivity extends AppCompatActivity implements UserView {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.imgAvatar) RoundedImageView imgAvatar;
    @BindView(R.id.editName) EditText editName;
    @BindView(R.id.btnDone) Button btnDone;

    private UserPresenter presenter;

    public static final int TAKE_PHOTO = 810;
    public static final int PICK_PHOTO = 811;
    public static final int USER_PROFILE = 812;
    /** The camera writes its photo to this file in the external storage root. */
    private static final String TEMP_IMAGE = "VUG_TEMP_IMAGE";

    /**
     * Set once the typed name differs from the stored one and never reset, so a later Done sends a
     * request even if the name was changed back.
     */
    private boolean changed = false;        //修改用户信息

    public static final int MODE_REGISTER = 0;
    public static final int MODE_CHANGE = 1;

    /**
     * Read from the launching Intent's "mode" extra and defaults to the register flow when the
     * extra is absent.
     */
    private int mode = MODE_REGISTER;       //注册登录流程，或修改资料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setinfo);
        ButterKnife.bind(this);
        initView();
        //初始化presenter
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    //初始化
    private void initView() {
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);
        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mode = getIntent().getIntExtra("mode", MODE_REGISTER);
        if(mode==MODE_REGISTER) {
            getSupportActionBar().setTitle(getResources().getString(R.string.change_info));
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.change_info));
        }
        //修改头像
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SetInfoActivity.this);
                String[] items = {getResources().getString(R.string.pick_from_camera), getResources().getString(R.string.pick_from_album)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(i==0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes to this fixed file, so each new capture replaces
                            // the previous one.
                            File tempFile = new File(Environment.getExternalStorageDirectory(), TEMP_IMAGE);
                            Uri uri = Uri.fromFile(tempFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, TAKE_PHOTO);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, PICK_PHOTO);
                        }
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        //用户资料修改
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                User me = gson.fromJson(UserUtil.getInstance().getUserJsonInfo(), new TypeToken<User>(){}.getType());
                // The stored user JSON is parsed again on every tap, so the comparison uses the
                // name saved most recently.
                if(!editName.getText().toString().equals(me.getUserName())) changed = true;
                if(changed) {
                    // The length is counted in Java chars, so the name must have from 1 to 12 of
                    // them.
                    if(editName.getText().toString().length()<1||editName.getText().toString().length()>12) {
                        UserUtil.getInstance().showToast("昵称长度必须为12个字符以内");
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", UserUtil.getInstance().getUserId());
                        params.put("userToken", UserUtil.getInstance().getUserToken());
                        params.put("userName", editName.getText().toString());
                        // The request carries only id, token and name; its result comes back in
                        // onSuccess or onError.
                        presenter.requestPost(Constant.API_USER_SET_INFO, params);
                    }
                } else {
                    // With nothing changed, the register flow finishes login through UserUtil,
                    // while the change flow simply closes.
                    if(mode==MODE_REGISTER) {
                        UserUtil.getInstance().completeLogin(SetInfoActivity.this);
                    } else {
                        SetInfoActivity.this.finish();
                    }
                }
            }
        });
        loadUserInfo();
    }

    //显示数据
    private void loadUserInfo() {
        Gson gson = new Gson();
        User me = gson.fromJson(UserUtil.getInstance().getUserJsonInfo(), new TypeToken<User>(){}.getType());
        // Picasso loads the avatar URL stored in the user JSON into the rounded image view.
        Picasso.with(SetInfoActivity.this).load(me.getUserAvatar()).into(imgAvatar);
        editName.setText(me.getUserName());
    }

    //修改个人信息返回
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // The code field is read as a string and compared with "200"; any other value only
            // shows the failure toast.
            if(result.getString("code").equals("200")) {
                JSONObject data = result.getJSONObject("data").getJSONObject("user");
                Gson gson = new Gson();
                User user = gson.fromJson(data.toString(), new TypeToken<User>(){}.getType());
                // The returned user replaces the stored id, token and JSON, so loadUserInfo and
                // later screens see the new name.
                UserUtil.getInstance().setUserLogin(user.getUserId(), user.getUserToken(), data.toString());
                UserUtil.getInstance().showToast(getResources().getString(R.string.change_success));
                if(mode==MODE_REGISTER) {
                    Intent intent = new Intent(SetInfoActivity.this, MainActivity.class);
                    // CLEAR_TOP brings MainActivity forward and removes any activities above it,
                    // ending the register flow.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    //立刻更新UI
                    Intent intent = new Intent(Constant.NOTIF_USER_LOGINSTATUS);
                    // Screens that show login status refresh from this broadcast before this one
                    // closes.
                    LocalBroadcastManager.getInstance(SetInfoActivity.this).sendBroadcast(intent);
                    finish();
                }
            } else {
                UserUtil.getInstance().showToast(getResources().getString(R.string.change_failed));
            }
        } catch (JSONException e) {
            // A response that is not JSON or lacks code, data or user is reported like a failed
            // change.
            e.printStackTrace();
            UserUtil.getInstance().showToast(getResources().getString(R.string.change_failed));
        }
    }

    @Override
    public void onError(Exception e) {
        UserUtil.getInstance().showToast(getResources().getString(R.string.net_err));
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and released before the activity is destroyed.
        if(presenter!=null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An album result goes straight to CropActivity, with its data Uri passed under "img".
        if(requestCode==PICK_PHOTO) {
            if(data!=null) {
                Uri uri = data.getData();
                Intent intent = new Intent(SetInfoActivity.this, CropActivity.class);
                intent.putExtra("img", uri);
                startActivityForResult(intent, USER_PROFILE);
            }
        } else if(requestCode==TAKE_PHOTO) {
            Uri uri = data != null ? data.getData() : null;
            // Unlike the post screen, the temp file is used in place, so the crop reads the latest
            // capture.
            if(uri==null && resultCode==RESULT_OK) {
                // The camera wrote the photo to the EXTRA_OUTPUT file and returned no data Uri.
                uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_IMAGE));
            }
            if(uri!=null) {
                Intent intent = new Intent(SetInfoActivity.this, CropActivity.class);
                intent.putExtra("img", uri);
                startActivityForResult(intent, USER_PROFILE);
            }
        } else if(requestCode==USER_PROFILE) {
            if(data!=null) {
                imgAvatar.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("avatar")));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
