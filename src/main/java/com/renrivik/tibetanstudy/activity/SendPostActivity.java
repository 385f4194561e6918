/*
 * Lets the user write a post of text plus up to three images and publish it through
 * SendPostPresenter. The three image slots fill in order: the picker opens only from the first
 * empty slot, loadImage fills that slot and reveals the next one, and removeImage shifts the later
 * images forward so filled slots always come first. Sending with no images posts the text at once.
 * With images, the files upload one at a time, each next upload started from onUploadImageSuccess,
 * and the post goes out once every upload has returned a result. The presenter reports back
 * through the SendPostView callbacks, which drive the loading dialog that uploadImages creates.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.presenter.SendPostPresenter;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.SendPostView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

//发送留言
public class SendPostActivity extends AppCompatActivity implements SendPostView {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.editContent) EditText editContent;
    @BindView(R.id.rlCover1) FrameLayout rlCover1;
    @BindView(R.id.rlCover2) FrameLayout rlCover2;
    @BindView(R.id.rlCover3) FrameLayout rlCover3;
    @BindView(R.id.imgCover1) ImageView imgCover1;
    @BindView(R.id.imgCover2) ImageView imgCover2;
    @BindView(R.id.imgCover3) ImageView imgCover3;
    @BindView(R.id.imgDelete1) ImageView imgDelete1;
    @BindView(R.id.imgDelete2) ImageView imgDelete2;
    @BindView(R.id.imgDelete3) ImageView imgDelete3;

    private SendPostPresenter presenter;
    /**
     * Created anew on each send in uploadImages; every presenter callback below uses it, so those
     * callbacks can only come after a send has started.
     */
    private LoadingDialog ld;
    /**
     * Images of slots 1 to 3 in slot order; only the first imgCnt of them are in use.
     */
    private Uri imgUri1;
    private Uri imgUri2;
    private Uri imgUri3;

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    public static final int TAKE_PHOTO = 810;
    public static final int PICK_PHOTO = 811;
    /** The camera writes its photo to this file in the external storage root. */
    private static final String TEMP_IMAGE = "VUG_TEMP_IMAGE";

    /**
     * Ranges from 0 to 3 and is both the number of filled slots and the index of the slot now
     * showing the add button.
     */
    private int imgCnt = 0;               //选中图片个数
    /**
     * Counts the images already uploaded during the current send and selects the next Uri to
     * upload.
     */
    private int upIndex = 0;              //上传编号
    /**
     * Upload results of the current send, joined with "|" in slot order.
     */
    private String imagesString = "";     //上传图片链接合集
    /**
     * Camera photos taken on this screen; each is kept in a file numbered by this count.
     */
    private int photoCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_post);
        // Binding must come before initView, which uses the bound views at once.
        ButterKnife.bind(this);
        initView();
        //初始化presenter
        presenter = new SendPostPresenter();
        presenter.attachView(this, this);
    }

    //初始化
    private void initView() {
        toolbar.setTitle(getResources().getString(R.string.discuss_hint));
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
        //图片选取
        imgCover1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the slot showing the add button opens the picker, so tapping a filled image
                // does nothing.
                if(imgCnt==0) {
                    showPicker();
                }
            }
        });
        imgCover2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imgCnt==1) {
                    showPicker();
                }
            }
        });
        imgCover3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imgCnt==2) {
                    showPicker();
                }
            }
        });
        imgDelete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each delete icon removes its own slot; removeImage then moves later images
                // forward.
                removeImage(0);
            }
        });
        imgDelete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImage(1);
            }
        });
        imgDelete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImage(2);
            }
        });
    }

    //显示图片添加对话框
    private void showPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SendPostActivity.this);
        String[] items = {getResources().getString(R.string.pick_from_camera), getResources().getString(R.string.pick_from_album)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Item 0 is the camera and item 1 the album, in the order of the items array.
                if(i==0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The full-size photo goes to this fixed file, and onActivityResult later
                    // moves it to a numbered file.
                    File tempFile = new File(Environment.getExternalStorageDirectory(), TEMP_IMAGE);
                    Uri uri = Uri.fromFile(tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PHOTO);
                } else {
                    // The system picker returns a content Uri in the result Intent's data.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_PHOTO);
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    //图片添加
    private void loadImage(Uri uri) {
        // Fills the slot numbered imgCnt, shows its delete icon and reveals the next container
        // with the add button, so a first image turns slot 2 into the add button.
        if(imgCnt==0) {
            imgUri1 = uri;
            imgCover1.setImageURI(uri);
            imgDelete1.setVisibility(View.VISIBLE);
            imgCnt++;
            rlCover2.setVisibility(View.VISIBLE);
            imgCover2.setImageResource(R.drawable.btn_add_pic);
            imgDelete2.setVisibility(View.INVISIBLE);
        } else if(imgCnt==1) {
            imgUri2 = uri;
            imgCover2.setImageURI(uri);
            imgDelete2.setVisibility(View.VISIBLE);
            imgCnt++;
            rlCover3.setVisibility(View.VISIBLE);
            imgCover3.setImageResource(R.drawable.btn_add_pic);
            imgDelete3.setVisibility(View.INVISIBLE);
        } else {
            imgUri3 = uri;
            imgCover3.setImageURI(uri);
            imgDelete3.setVisibility(View.VISIBLE);
            imgCnt++;
        }
    }

    //移除图片（图片重新排列，确保前面都有图片）
    private void removeImage(int index) {
        // Removing slot 1: with images A, B and C, the slots end up as B, C and the add button;
        // with A and B, as B, the add button and a hidden slot 3.
        if(index==0) {
            if(imgCnt==3) {
                imgUri1 = imgUri2;
                imgCover1.setImageURI(imgUri1);
                imgDelete1.setVisibility(View.VISIBLE);
                imgCover2.setImageResource(R.drawable.btn_add_pic);
                imgDelete2.setVisibility(View.INVISIBLE);
                imgUri2 = imgUri3;
                imgCover2.setImageURI(imgUri2);
                imgDelete2.setVisibility(View.VISIBLE);
                // Slot 3 becomes the add button, matching imgCnt of 2 after the decrement.
                imgCover3.setImageResource(R.drawable.btn_add_pic);
                imgDelete3.setVisibility(View.INVISIBLE);
                rlCover1.setVisibility(View.VISIBLE);
                rlCover2.setVisibility(View.VISIBLE);
                rlCover3.setVisibility(View.VISIBLE);
            } else if(imgCnt==2) {
                imgUri1 = imgUri2;
                imgCover1.setImageURI(imgUri1);
                imgDelete1.setVisibility(View.VISIBLE);
                imgCover2.setImageResource(R.drawable.btn_add_pic);
                imgDelete2.setVisibility(View.INVISIBLE);
                rlCover1.setVisibility(View.VISIBLE);
                rlCover2.setVisibility(View.VISIBLE);
                rlCover3.setVisibility(View.INVISIBLE);
            } else if(imgCnt==1) {
                // Removing the only image leaves slot 1 as the add button and hides the other two
                // containers.
                imgCover1.setImageResource(R.drawable.btn_add_pic);
                imgDelete1.setVisibility(View.INVISIBLE);
                rlCover1.setVisibility(View.VISIBLE);
                rlCover2.setVisibility(View.INVISIBLE);
                rlCover3.setVisibility(View.INVISIBLE);
            }
            // The counter drops once for every removal, whichever branch ran.
            imgCnt--;
        } else if(index==1) {
            if(imgCnt==3) {
                // Removing slot 2 of three: C moves into slot 2 and slot 3 becomes the add button.
                imgUri2 = imgUri3;
                imgCover2.setImageURI(imgUri2);
                imgDelete2.setVisibility(View.VISIBLE);
                imgCover3.setImageResource(R.drawable.btn_add_pic);
                imgDelete3.setVisibility(View.INVISIBLE);
                rlCover1.setVisibility(View.VISIBLE);
                rlCover2.setVisibility(View.VISIBLE);
                rlCover3.setVisibility(View.VISIBLE);
            } else if(imgCnt==2) {
                imgCover2.setImageResource(R.drawable.btn_add_pic);
                imgDelete2.setVisibility(View.INVISIBLE);
                rlCover1.setVisibility(View.VISIBLE);
                rlCover2.setVisibility(View.VISIBLE);
                rlCover3.setVisibility(View.INVISIBLE);
            }
            imgCnt--;
        } else {
            // Slot 3 holds an image only when all three are filled, so after this removal slot 3
            // remains as the add button and all containers stay visible.
            imgCover3.setImageResource(R.drawable.btn_add_pic);
            imgDelete3.setVisibility(View.INVISIBLE);
            imgCnt--;
            rlCover1.setVisibility(View.VISIBLE);
            rlCover2.setVisibility(View.VISIBLE);
            rlCover3.setVisibility(View.VISIBLE);
        }
    }

    //上传图片
    private void uploadImages() {
        // With no images the post goes out at once, with an empty image list.
        if(imgCnt==0) {
            ld = new LoadingDialog(SendPostActivity.this);
            ld.setLoadingText("正在发布...")
                    .setSuccessText(getResources().getString(R.string.send_success))
                    .setFailedText(getResources().getString(R.string.send_failed))
                    .show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", UserUtil.getInstance().getUserId());
            params.put("userToken", UserUtil.getInstance().getUserToken());
            // The text is passed through UserUtil's encodeBase64 before sending, here and in
            // onUploadImageSuccess.
            params.put("postContent", UserUtil.getInstance().encodeBase64(editContent.getText().toString()));
            params.put("postImages", "");
            presenter.sendMsg(params);
        } else {
            ld = new LoadingDialog(SendPostActivity.this);
            ld.setLoadingText("正在上传图片...")
                    .setSuccessText(getResources().getString(R.string.send_success))
                    .setFailedText("图片上传失败")
                    .show();
            // Both counters reset here, so a send retried after a failed upload starts from the
            // first image again.
            upIndex = 0;
            imagesString = "";
            // Only the first file is uploaded here; onUploadImageSuccess chains the rest.
            presenter.uploadImage(getRealFilePath(imgUri1));
        }
    }

    //获取Uri真实地址
    public String getRealFilePath(Uri uri ) {
        String data = null;
        if( uri != null ) {
            String scheme = uri.getScheme();
            // A Uri without a scheme is taken as a bare path.
            if( scheme == null )
                data = uri.getPath();
            else if( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
                data = uri.getPath();
            } else if( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
                // Content Uris are resolved by reading MediaStore's DATA column from the first
                // row.
                Cursor cursor = getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
                if ( null != cursor) {
                    if ( cursor.moveToFirst() ) {
                        int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                        if ( index > -1 ) {
                            data = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return data;
    }

    //接收拍照和选取图片后的返回，添加图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent, or no data URI, adds nothing, except a photo the camera took.
        if(requestCode==PICK_PHOTO) {
            // An album result without an Intent or without a Uri adds nothing.
            if(data!=null) {
                Uri uri = data.getData();
                if(uri!=null) {
                    loadImage(uri);
                }
            }
        } else if(requestCode==TAKE_PHOTO) {
            // A camera that wrote to EXTRA_OUTPUT may return no Intent at all, so data is checked
            // for null before reading its Uri.
            Uri uri = data != null ? data.getData() : null;
            if(uri==null && resultCode==RESULT_OK) {
                // The camera wrote the photo to the EXTRA_OUTPUT file and returned no data Uri. The
                // photo moves to a file of its own, so the next capture does not overwrite it.
                File photo = new File(Environment.getExternalStorageDirectory(), TEMP_IMAGE + (++photoCnt));
                // Only a successful rename yields a Uri, so the first capture becomes file number
                // 1, the second number 2, and a failed rename adds no image.
                if(new File(Environment.getExternalStorageDirectory(), TEMP_IMAGE).renameTo(photo)) {
                    uri = Uri.fromFile(photo);
                }
            }
            if(uri!=null) {
                loadImage(uri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send_post,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_send:        //发送留言
                // Sending needs either text or at least one image; otherwise the user only sees a
                // toast.
                if(editContent.getText().toString().equals("")&&imgCnt==0) {
                    UserUtil.getInstance().showToast("不能发表空内容");
                } else {
                    uploadImages();
                }
                break;
        }
        // Every menu item is reported as handled, whether or not it is the send item.
        return true;
    }

    @Override
    public void onLoadPublishSuccess() {
        ld.loadSuccess();
        // Other screens learn of the new post through this local broadcast before this screen
        // closes.
        Intent intent = new Intent(Constant.NOTIF_NEW_POST);
        LocalBroadcastManager.getInstance(SendPostActivity.this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onUploadImageSuccess(String result) {
        // Results join in upload order, so "a" then "b" gives "a|b".
        if(imagesString.equals("")) {
            imagesString = result;
        } else {
            imagesString += "|" + result;
        }
        upIndex++;
        // With three images, upIndex becomes 1 and then 2, so the next uploads are slot 2 and slot
        // 3; at 3 the condition fails and the post is sent. With one image the post is sent
        // straight after the first upload.
        if(imgCnt>upIndex) {
            if(upIndex==1) {
                presenter.uploadImage(getRealFilePath(imgUri2));
            } else {
                presenter.uploadImage(getRealFilePath(imgUri3));
            }
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", UserUtil.getInstance().getUserId());
            params.put("userToken", UserUtil.getInstance().getUserToken());
            params.put("postContent", UserUtil.getInstance().encodeBase64(editContent.getText().toString()));
            params.put("postImages", imagesString);
            presenter.sendMsg(params);
        }
    }

    @Override
    public void onUploadImageFailed() {
        // Clears the partial results of the failed send; the dialog shows the failure text set in
        // uploadImages.
        upIndex = 0;
        imagesString = "";
        ld.loadFailed();
    }

    @Override
    public void onLoadFailed(String msg) {
        // Closes the dialog instead of showing a failure state, then shows the message the
        // presenter gave.
        ld.close();
        UserUtil.getInstance().showToast(msg);
    }
}
