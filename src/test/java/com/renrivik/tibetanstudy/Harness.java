package com.renrivik.tibetanstudy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.util.UserUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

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
