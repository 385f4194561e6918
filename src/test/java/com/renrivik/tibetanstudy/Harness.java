package com.renrivik.tibetanstudy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.BackendServer;

/**
 * Test helpers: the backend stand-in (stubs/server) started in this JVM on the port the build
 * gives Constant, waiting for its answers on the main looper, and accounts made on it.
 */
public final class Harness {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    static {
        try {
            BackendServer.start(Integer.getInteger("server.port"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Harness() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Runs action while the backend stand-in holds back its answers (it answers under its class
     * lock), then waits until the app has no call in flight and runs what the answers posted.
     */
    public static void answerAfter(Runnable action) throws Exception {
        synchronized (BackendServer.class) {
            action.run();
        }
        Field client = RequestCall.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        final Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Android asks the media provider to scan a camera intent's file:// output before the camera
     * starts, and hands the camera the Uri it answers. This one answers the file's own Uri.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks the camera in the open image dialog and returns the intent the camera is started with. */
    public static Intent camera(Activity activity) {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity that activity started last, built and set up. */
    public static Activity next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    public static String call(String url, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                .execute().body().string();
    }

    /** Registers a new account on the backend with the password "secret1" and logs it in. */
    public static JSONObject login() throws Exception {
        String phone = newPhone();
        call(Constant.API_USER_REGISTER_SEND, "userPhone", phone);
        JSONObject user = new JSONObject(call(Constant.API_USER_REGISTER, "userPhone", phone,
                "userCode", BackendServer.lastCode(phone),
                "userPsw", UserUtil.getInstance().getMD5("secret1")))
                .getJSONObject("data").getJSONObject("user");
        UserUtil.getInstance().setUserLogin(user.getString("userId"), user.getString("userToken"), user.toString());
        user.put("userPhone", phone);
        return user;
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
