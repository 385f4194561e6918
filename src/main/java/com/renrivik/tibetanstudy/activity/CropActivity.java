/*
 * Lets the user crop the image passed in the "img" extra to a square and upload it as their
 * avatar. Tapping Done crops the image, scales it to 400 px wide, writes it to app-private storage
 * as avatar.jpg, and posts it with the stored user id and token. On a "200" reply, the returned
 * user JSON is saved through UserUtil and a login-status broadcast is sent. The file path then
 * goes back to the caller and the screen closes. Network errors, JSON errors and codes 501 or 502
 * show a toast and leave the screen open.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CropActivity extends AppCompatActivity {

    @BindView(R.id.cropImageView)
    CropImageView mCropView;
    @BindView(R.id.btnDone)
    Button btnDone;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        toolbar.setTitle(getResources().getString(R.string.crop_avatar));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // An alpha of 255 makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The launching intent must carry a Uri under the "img" key.
        Uri imgUri = (Uri) getIntent().getExtras().get("img");

        mCropView.startLoad(imgUri, new LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

        // Square mode gives the crop equal sides, so the scaling below yields 400×400: for a
        // 1200×1200 crop, 400 * 1200 / 1200 = 400.
        mCropView.setCropMode(CropImageView.CropMode.SQUARE);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bmp = mCropView.getCroppedBitmap();
                // Nothing to crop until the image has loaded, or when it could not be read.
                if (bmp == null) {
                    return;
                }
                // scale to 400px wide, keeping the aspect ratio
                Bitmap smallBitmap = zoomBitmap(bmp, 400, 400 * bmp.getHeight() / bmp.getWidth());
                uploadFile(saveBitmap(smallBitmap));
            }
        });
    }

    /**
     * Scales each axis on its own so the result is exactly w×h. For example, a width of 1200
     * scaled to 400 uses a factor of 0.333. Passing true to createBitmap turns on filtering while
     * scaling.
     */
    private Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a single fixed file. It returns the file's
     * full path, or an empty string if writing failed.
     */
    private String saveBitmap(Bitmap bmp) {
        String path = getFilesDir().getAbsolutePath() + File.separator;
        System.out.println("保存：" + path);
        File f = new File(path, "avatar.jpg");
        // Any earlier avatar.jpg is removed first, so each crop replaces the previous one.
        if (f.exists()) {
            f.delete();
        }
        // Try-with-resources closes the stream even if compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return path + "avatar.jpg";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Closes the screen without uploading when no file exists at the given path.
     */
    private void uploadFile(final String path) {
        File file = new File(path);
        if (!file.exists()) {
            finish();
            return;
        }
        // Sends a multipart POST with userId, userToken and the image in form field "file" under
        // the name avatar.jpg. Results arrive in the callbacks below.
        OkHttpUtils.post()
                .addParams("userId", UserUtil.getInstance().getUserId())
                .addParams("userToken", UserUtil.getInstance().getUserToken())
                .url(Constant.API_USER_UPLOAD_AVATAR)
                .addFile("file", "avatar.jpg", file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After a network failure only a toast is shown, and the screen stays open
                        // so the user can tap Done again.
                        UserUtil.getInstance().showToast(getResources().getString(R.string.net_err));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(response);
                        JSONObject result = null;
                        try {
                            result = new JSONObject(response);
                            // The code is read as a string and compared as text, so "200" must
                            // match exactly.
                            String code = result.getString("code");
                            if (code.equals("200")) {
                                // Keeps the same id and token but stores the fresh user JSON from
                                // data.user, so the session stays while the profile is refreshed.
                                UserUtil.getInstance().setUserLogin(
                                        UserUtil.getInstance().getUserId(),
                                        UserUtil.getInstance().getUserToken(),
                                        result.getJSONObject("data").getJSONObject("user").toString());
                                UserUtil.getInstance().showToast(getResources().getString(R.string.change_success));
                                Intent intent = new Intent(
                                        Constant.NOTIF_USER_LOGINSTATUS);
                                // Notifies receivers in this process registered for
                                // NOTIF_USER_LOGINSTATUS that the user data changed.
                                LocalBroadcastManager.getInstance(CropActivity.this).sendBroadcast(intent);
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("avatar", path);
                                // The caller receives the result code
                                // SetInfoActivity.USER_PROFILE, with the local path in the
                                // "avatar" extra.
                                setResult(SetInfoActivity.USER_PROFILE, resultIntent);
                                finish();
                            } else if (code.equals("501")) {
                                UserUtil.getInstance().showToast(getResources().getString(R.string.change_failed));
                            } else if (code.equals("502")) {
                                UserUtil.getInstance().showToast(getResources().getString(R.string.change_failed));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UserUtil.getInstance().showToast(getResources().getString(R.string.change_failed));
                        }
                    }
                });
    }
}
