/*
 * Robolectric tests for discussion posts: the list in MainActivity, composing in SendPostActivity,
 * PostDetailActivity and deleting in MyPostActivity. Posts are created either through the app or
 * directly on the backend with publish. Results are read back from the backend through mine, so
 * the checks see what was stored rather than what the screen shows. The helpers pickImage and
 * takePhoto fill image slots by answering the activity's start request themselves. Several tests
 * change the stored login mid-test to reach the logged-out or refused-token paths.
 */
package com.renrivik.tibetanstudy;

import static com.renrivik.tibetanstudy.Harness.click;
import static com.renrivik.tibetanstudy.Harness.string;
import static com.renrivik.tibetanstudy.Harness.text;
import static com.renrivik.tibetanstudy.Harness.waitFor;
import static com.renrivik.tibetanstudy.Harness.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrivik.tibetanstudy.activity.LoginActivity;
import com.renrivik.tibetanstudy.activity.MainActivity;
import com.renrivik.tibetanstudy.activity.MyPostActivity;
import com.renrivik.tibetanstudy.activity.PostDetailActivity;
import com.renrivik.tibetanstudy.activity.SendPostActivity;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Post;
import com.renrivik.tibetanstudy.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /** Publishes a post on the backend as user and answers its id. */
    private static String publish(JSONObject user, String content, String images) throws Exception {
        // The content is Base64-encoded before sending, the form
        // sendPostUploadsItsImageThenPublishes later decodes from postContent.
        Harness.call(Constant.API_POST_SEND, "userId", user.getString("userId"), "userToken", user.getString("userToken"),
                "postContent", UserUtil.getInstance().encodeBase64(content), "postImages", images);
        // The send answer is not read. The id is taken from the user's first own post, which is
        // only right while that list puts the newest post first.
        return mine(user).getJSONObject(0).getString("postId");
    }

    private static JSONArray mine(JSONObject user) throws Exception {
        // Uses the token from the login answer, not the one the app holds. It therefore still
        // works after the app's token has been replaced or cleared.
        return new JSONObject(Harness.call(Constant.API_POST_MINE, "userId", user.getString("userId"),
                "userToken", user.getString("userToken"))).getJSONArray("data");
    }

    @Test
    public void discussionListReloadsOnNewPostAndOpensOne() throws Exception {
        JSONObject user = Harness.login();
        MainActivity main = Harness.start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.menu_discuss);
        // Runs the tasks queued by the menu click so the discussion list exists before its adapter
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView rv = main.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        final BaseQuickAdapter<Post, ?> adapter = (BaseQuickAdapter<Post, ?>) rv.getAdapter();
        waitFor(() -> adapter.getData().size() > 0);
        // The first entry must be pinned (postTop "1"). This is why the newly published post is
        // expected at index 1, not 0.
        assertEquals("1", adapter.getItem(0).getPostTop());

        final String id = publish(user, "扎西德勒", "");
        // Publishing straight to the backend does not tell the app; this local broadcast is what
        // makes the list reload.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(Constant.NOTIF_NEW_POST));
        waitFor(() -> adapter.getData().size() > 1 && adapter.getItem(1).getPostId().equals(id));
        click(rv.getChildAt(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked second row must open the detail screen for exactly that post, passed in the
        // post_id extra.
        assertEquals(id, detail.getStringExtra("post_id"));

        shadowOf(main).clickMenuItem(R.id.menu_send);
        assertEquals(SendPostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out between the two clicks shows that menu_send checks the login state on every
        // click.
        UserUtil.getInstance().setUserLogout();
        shadowOf(main).clickMenuItem(R.id.menu_send);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Album pick: the chosen image fills slot 1 and shows slot 2 as an add button. */
    private static void pickImage(SendPostActivity send) throws Exception {
        click(send.findViewById(R.id.imgCover1));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the dialog's list starts the album pick; its started activity is answered
        // below.
        items.performItemClick(null, 1, 1);
        File image = new File(send.getFilesDir(), "pick.png");
        // Files.copy throws if pick.png already exists, so this helper can run only once per test.
        Files.copy(Paths.get("stubs/server/placeholder.png"), image.toPath());
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        assertEquals(View.VISIBLE, send.findViewById(R.id.rlCover2).getVisibility());
    }

    /**
     * True as soon as any TextView in the subtree shows exactly text; a partial match does not
     * count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // The loop condition also guards the cast: for a view that is not a ViewGroup it stops
        // before reading any child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void refusedUploadIsShownAndARetryStartsFromTheFirstImage() throws Exception {
        JSONObject user = Harness.login();
        // Keeps the real user id but stores the token "stale", so the image upload is refused
        // while mine, which uses the real token, still works.
        UserUtil.getInstance().setUserLogin(user.getString("userId"), "stale", user.toString());
        final SendPostActivity send = Harness.start(SendPostActivity.class, null);
        pickImage(send);
        shadowOf(send).clickMenuItem(R.id.menu_send);
        // The failure is expected in a dialog rather than a toast, so the dialog's whole view tree
        // is searched for the message.
        waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片上传失败"));
        assertEquals(0, mine(user).length());

        UserUtil.getInstance().setUserLogin(user.getString("userId"), user.getString("userToken"), user.toString());
        shadowOf(send).clickMenuItem(R.id.menu_send);
        waitFor(send::isFinishing);
        // One address means the retry uploaded the picked image once, not a leftover plus a new
        // copy. The pattern [|] matches a literal bar, whereas a bare | would split between every
        // character.
        assertEquals(1, mine(user).getJSONObject(0).getString("postImages").split("[|]").length);
    }

    @Test
    public void sendPostUploadsItsImageThenPublishes() throws Exception {
        JSONObject user = Harness.login();
        final SendPostActivity send = Harness.start(SendPostActivity.class, null);
        shadowOf(send).clickMenuItem(R.id.menu_send);
        waitForToast("不能发表空内容");

        pickImage(send);

        // A one-element array lets the anonymous receiver increment a counter that the waitFor
        // lambda also reads.
        final int[] notified = {0};
        LocalBroadcastManager.getInstance(send).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                notified[0]++;
            }
        }, new android.content.IntentFilter(Constant.NOTIF_NEW_POST));
        ((EditText) send.findViewById(R.id.editContent)).setText("第一次发帖");
        shadowOf(send).clickMenuItem(R.id.menu_send);
        waitFor(() -> notified[0] == 1 && send.isFinishing());

        JSONObject post = mine(user).getJSONObject(0);
        assertEquals("第一次发帖", UserUtil.getInstance().decodeBase64(post.getString("postContent")));
        // Only one address can match, since [^|] excludes the bar, and it must keep the .png
        // extension of the picked file.
        assertTrue(post.getString("postImages").matches("http://127\\.0\\.0\\.1:\\d+/files/[^|]+\\.png"));
    }

    /** Camera: the photo is written to the EXTRA_OUTPUT file and no data Uri comes back. */
    private static void takePhoto(SendPostActivity send, int cover, int side) throws Exception {
        click(send.findViewById(cover));
        Intent capture = Harness.camera(send);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a side-by-side PNG to the path the capture intent named, as a camera app would.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(send).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static int width(String url) throws Exception {
        // Downloads synchronously and returns the decoded width, which takePhoto made equal to the
        // side length.
        byte[] image = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        return BitmapFactory.decodeByteArray(image, 0, image.length).getWidth();
    }

    @Test
    public void cameraPhotosAreAddedAndEachIsUploaded() throws Exception {
        JSONObject user = Harness.login();
        final SendPostActivity send = Harness.start(SendPostActivity.class, null);
        takePhoto(send, R.id.imgCover1, 40);
        takePhoto(send, R.id.imgCover2, 60);
        // Two photos fill slots 1 and 2, so slot 3 now appears as the add button, as slot 2 did
        // after one photo.
        assertEquals(View.VISIBLE, send.findViewById(R.id.rlCover3).getVisibility());
        shadowOf(send).clickMenuItem(R.id.menu_send);
        waitFor(send::isFinishing);
        String[] images = mine(user).getJSONObject(0).getString("postImages").split("[|]");
        // Widths 40 then 60 show that each photo was uploaded separately and kept in slot order.
        assertEquals(40, width(images[0]));
        assertEquals(60, width(images[1]));
    }

    @Test
    public void postDetailShowsThreeImagesAndTakesAReply() throws Exception {
        JSONObject author = Harness.login();
        // Four file names are stored, and the detail screen is checked for its third image slot.
        String id = publish(author, "请教发音", "placeholder.png|placeholder.png|placeholder.png|placeholder.png");
        // Logging out after publishing lets the same post cover the logged-out reply path.
        UserUtil.getInstance().setUserLogout();

        // a post closed before its answer arrives
        Harness.answerAfter(() -> Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("post_id", id)).setup().destroy());
        final PostDetailActivity detail = Harness.start(PostDetailActivity.class, new Intent().putExtra("post_id", id));
        waitFor(() -> text(detail, R.id.txtContent).equals("请教发音"));
        assertEquals(string(R.string.none_comment), text(detail, R.id.txtComment));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgCover3).getVisibility());

        click(detail.findViewById(R.id.txtSend));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Harness.login();
        click(detail.findViewById(R.id.txtSend));
        // An empty box gives the same 1-200 length toast as the over-long lesson comment.
        waitForToast("请输入1-200字评论");
        ((EditText) detail.findViewById(R.id.editComment)).setText("读作 ka");
        click(detail.findViewById(R.id.txtSend));
        waitForToast(string(R.string.send_success));
        final RecyclerView comments = detail.findViewById(R.id.recyclerView);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals(string(R.string.comment), text(detail, R.id.txtComment));
    }

    @Test
    public void myPostLongPressConfirmDeletes() throws Exception {
        JSONObject user = Harness.login();
        publish(user, "要删除的讨论", "");
        MyPostActivity mine = Harness.start(MyPostActivity.class, null);
        final RecyclerView rv = mine.findViewById(R.id.recyclerView);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Two children are the header plus the single post row; waiting for both ensures the row
        // is laid out before it is touched.
        waitFor(() -> adapter.getData().size() == 1 && rv.getChildCount() == 2);

        View row = rv.getChildAt(1); // under the header
        // Only ACTION_DOWN is sent, at the row's centre. Advancing the looper a full second with
        // no ACTION_UP lets the long press fire.
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitFor(() -> adapter.getData().isEmpty());
        // The server listing empty confirms that the dialog's positive button deleted the post on
        // the backend, not just from the adapter.
        assertEquals(0, mine(user).length());
    }
}
