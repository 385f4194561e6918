/*
 * Drives the account screens under Robolectric against the in-JVM BackendServer: login,
 * registration, password reset, password change, profile editing with avatar crop and upload, and
 * logout from settings. Each test starts real activities through Harness, types into their fields,
 * clicks buttons, and then waits on the main looper for the expected toast, started intent or
 * UserUtil login state. Accounts come from Harness.login or newPhone, so every test works on a
 * phone number the server has not seen before. What the server stored is checked separately with
 * loginCode. UserUtil is a process-wide singleton, so tests that need a logged-out user call
 * setUserLogout after creating the account.
 */
package com.renrivik.tibetanstudy;

import static com.renrivik.tibetanstudy.Harness.click;
import static com.renrivik.tibetanstudy.Harness.string;
import static com.renrivik.tibetanstudy.Harness.text;
import static com.renrivik.tibetanstudy.Harness.waitFor;
import static com.renrivik.tibetanstudy.Harness.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivik.tibetanstudy.activity.CropActivity;
import com.renrivik.tibetanstudy.activity.LoginActivity;
import com.renrivik.tibetanstudy.activity.MainActivity;
import com.renrivik.tibetanstudy.activity.RegisterActivity;
import com.renrivik.tibetanstudy.activity.SetInfoActivity;
import com.renrivik.tibetanstudy.activity.SetPswActivity;
import com.renrivik.tibetanstudy.activity.SettingActivity;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.util.UserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The same UserUtil singleton the app uses, so login state, stored user JSON and MD5 hashing
     * written by the screens can be read here directly.
     */
    private static final UserUtil UTIL = UserUtil.getInstance();

    /**
     * Sets the text without key events, so screen validation only runs when a button is clicked
     * afterwards.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Posts straight to the login API, bypassing the UI, with the password MD5-hashed as the app
     * sends it, and returns the JSON "code"; a "200" shows the server accepts that phone and
     * password pair.
     */
    private static String loginCode(String phone, String psw) throws Exception {
        return new JSONObject(Harness.call(Constant.API_USER_LOGIN, "userPhone", phone, "userPsw", UTIL.getMD5(psw))).getString("code");
    }

    /** Counts the login-state broadcasts. */
    private static int[] countLoginBroadcasts(Context context) {
        // A one-element array lets the anonymous receiver increment a count that the caller still
        // holds and reads after its actions.
        final int[] count = {0};
        // Only broadcasts sent after this registration are counted, so it must happen before the
        // actions under test.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                count[0]++;
            }
        }, new IntentFilter(Constant.NOTIF_USER_LOGINSTATUS));
        return count;
    }

    /**
     * Pops the next intent from the shadow's started-activity queue, so consecutive calls check
     * successive starts in order; a missing "mode" extra reads as -1 and fails the comparison.
     */
    private static void assertStarted(Activity from, Class<?> cls, int mode) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getIntExtra("mode", -1));
    }

    @Test
    public void loginChecksInputThenReturnsToTheGivenScreen() throws Exception {
        // The account exists on the server with password "secret1", but it is logged out locally
        // so LoginActivity starts from a logged-out state.
        String phone = Harness.login().getString("userPhone");
        UTIL.setUserLogout();
        Activity main = Harness.start(MainActivity.class, null);
        // SettingActivity is the screen login should return to; the last assertions check the
        // intent back to it.
        UTIL.showLogin(main, SettingActivity.class);
        final LoginActivity login = (LoginActivity) Harness.next(main);
        // Registered before any login attempt, so the count of 1 checked later shows that failed
        // attempts send no broadcast.
        int[] broadcasts = countLoginBroadcasts(login);

        // The register and forgot-password buttons each open RegisterActivity in its own mode, and
        // login stays open for the checks that follow.
        click(login.findViewById(R.id.btnRegister));
        assertStarted(login, RegisterActivity.class, RegisterActivity.MODE_REGISTER);
        click(login.findViewById(R.id.btnForget));
        assertStarted(login, RegisterActivity.class, RegisterActivity.MODE_FORGET);

        // newPhone numbers start with "139", so replacing the first digit gives "239…", which the
        // screen rejects before any request is made.
        type(login, R.id.editPhone, "2" + phone.substring(1));
        type(login, R.id.editPsw, "secret1");
        click(login.findViewById(R.id.btnLogin));
        waitForToast("请输入正确的手机号码");
        type(login, R.id.editPhone, phone);
        // Five characters, one short of the 6-20 range, so the length check fails even though the
        // phone is now valid.
        type(login, R.id.editPsw, "12345");
        click(login.findViewById(R.id.btnLogin));
        waitForToast("请输入6-20位密码");
        // A well-formed but wrong password reaches the server, which rejects it; the login status
        // must stay false.
        type(login, R.id.editPsw, "secret2");
        click(login.findViewById(R.id.btnLogin));
        waitForToast(string(R.string.wrong_psw));
        assertFalse(UTIL.getUserLoginStatus());

        type(login, R.id.editPsw, "secret1");
        click(login.findViewById(R.id.btnLogin));
        // The server answers asynchronously, so the test waits for the screen to finish before
        // checking status and broadcasts.
        waitFor(login::isFinishing);
        assertTrue(UTIL.getUserLoginStatus());
        assertEquals(1, broadcasts[0]);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
        // Tested as a bit mask because other flags may be set on the same intent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void registerSendsCodeThenSetsInfo() throws Exception {
        // A number not registered yet, so the send-code request succeeds.
        String phone = Harness.newPhone();
        final RegisterActivity reg = Harness.start(RegisterActivity.class,
                new Intent().putExtra("mode", RegisterActivity.MODE_REGISTER));
        type(reg, R.id.editPhone, phone);
        click(reg.findViewById(R.id.btnSend));
        waitForToast("验证码发送成功");
        // After a successful send, the button is disabled and its label ends in "秒".
        assertFalse(reg.findViewById(R.id.btnSend).isEnabled());
        assertTrue(text(reg, R.id.btnSend).endsWith("秒"));

        type(reg, R.id.editPsw, "secret1");
        // A wrong code with a valid phone and password gets the server's wrong_code answer and no
        // login.
        type(reg, R.id.editCode, "x");
        click(reg.findViewById(R.id.btnRegister));
        waitForToast(string(R.string.wrong_code));
        // BackendServer.lastCode returns the code the server generated for this phone, so the test
        // can complete registration.
        type(reg, R.id.editCode, BackendServer.lastCode(phone));
        click(reg.findViewById(R.id.btnRegister));
        // Successful registration logs the user in asynchronously; waiting on the status ensures
        // SetInfoActivity has been started.
        waitFor(UTIL::getUserLoginStatus);

        SetInfoActivity info = (SetInfoActivity) Harness.next(reg);
        // The default name is "用户" plus the last four digits: phone.substring(7) of the
        // 11-character number 13900012345 gives "2345".
        assertEquals("用户" + phone.substring(7), text(info, R.id.editName));
        type(info, R.id.editName, "卓玛");
        click(info.findViewById(R.id.btnDone));
        waitForToast(string(R.string.change_success));
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The saved name must appear in the user JSON kept by UserUtil, not only on screen.
        assertEquals("卓玛", new JSONObject(UTIL.getUserJsonInfo()).getString("userName"));

        // The register screen is still open; the same phone is now registered, so asking for a
        // code again is refused.
        click(reg.findViewById(R.id.btnSend));
        waitForToast("该号码已注册");
        // The password entered at registration is the one the server accepts.
        assertEquals("200", loginCode(phone, "secret1"));
    }

    @Test
    public void forgotPasswordSetsANewOneAndLogsIn() throws Exception {
        String phone = Harness.login().getString("userPhone");
        UTIL.setUserLogout();
        RegisterActivity reg = Harness.start(RegisterActivity.class,
                new Intent().putExtra("mode", RegisterActivity.MODE_FORGET));
        // In forgot mode the password row is hidden; the new password is entered on SetPswActivity
        // instead.
        assertEquals(View.GONE, reg.findViewById(R.id.llPsw).getVisibility());
        // A fresh number is unknown to the server, so forgot mode refuses to send a code.
        type(reg, R.id.editPhone, Harness.newPhone());
        click(reg.findViewById(R.id.btnSend));
        waitForToast("该号码尚未注册");
        type(reg, R.id.editPhone, phone);
        click(reg.findViewById(R.id.btnSend));
        waitForToast("验证码发送成功");
        type(reg, R.id.editCode, BackendServer.lastCode(phone));
        click(reg.findViewById(R.id.btnRegister));
        // A correct code opens SetPswActivity without logging in yet, so the test waits for a
        // started activity rather than for login status.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);

        final SetPswActivity set = (SetPswActivity) Harness.next(reg);
        // The old-password row is hidden when the password is reset this way.
        assertEquals(View.GONE, set.findViewById(R.id.llOldPsw).getVisibility());
        type(set, R.id.editNewPsw, "newpass1");
        // The confirmation differs from the new password, so the screen rejects it before any
        // request.
        type(set, R.id.editNewPsw2, "newpass2");
        click(set.findViewById(R.id.btnDone));
        waitForToast("两次输入密码不一致");
        type(set, R.id.editNewPsw2, "newpass1");
        click(set.findViewById(R.id.btnDone));
        waitForToast("密码设置成功");
        // Setting the password both finishes the screen and logs the user in, and the server then
        // accepts the new password.
        assertTrue(set.isFinishing());
        assertTrue(UTIL.getUserLoginStatus());
        assertEquals("200", loginCode(phone, "newpass1"));
    }

    @Test
    public void changePasswordChecksOldAndNew() throws Exception {
        String phone = Harness.login().getString("userPhone");
        // MODE_CHANGE with a logged-in user; the checks below run in order: old password present,
        // new length, then the server check of the old password.
        final SetPswActivity set = Harness.start(SetPswActivity.class,
                new Intent().putExtra("mode", SetPswActivity.MODE_CHANGE));
        // With every field empty, the missing old password is reported first.
        click(set.findViewById(R.id.btnDone));
        waitForToast("请输入原密码");
        type(set, R.id.editOldPsw, "secret1");
        // The new password is five characters long and is rejected by the length check before the
        // old one is verified.
        type(set, R.id.editNewPsw, "12345");
        click(set.findViewById(R.id.btnDone));
        waitForToast("新密码必须为6-20位");
        type(set, R.id.editNewPsw, "changed1");
        type(set, R.id.editNewPsw2, "changed1");
        // Both new fields are now valid, so the wrong old password reaches the server and gets
        // wrong_psw.
        type(set, R.id.editOldPsw, "secret9");
        click(set.findViewById(R.id.btnDone));
        waitForToast(string(R.string.wrong_psw));
        type(set, R.id.editOldPsw, "secret1");
        click(set.findViewById(R.id.btnDone));
        waitForToast(string(R.string.change_success));
        assertTrue(set.isFinishing());
        // The server accepts only the new password after the change.
        assertEquals("200", loginCode(phone, "changed1"));
    }

    @Test
    public void editProfileChecksNameAndCropsAndUploadsAvatar() throws Exception {
        Harness.login();
        final SetInfoActivity info = Harness.start(SetInfoActivity.class,
                new Intent().putExtra("mode", SetInfoActivity.MODE_CHANGE));
        // Two broadcasts are expected by the end, across the avatar upload and the name change.
        int[] broadcasts = countLoginBroadcasts(info);
        // An empty name and a 13-character name, one over the 12 limit, both get the same length
        // toast.
        type(info, R.id.editName, "");
        click(info.findViewById(R.id.btnDone));
        waitForToast("昵称长度必须为12个字符以内");
        type(info, R.id.editName, "一二三四五六七八九十一二三");
        click(info.findViewById(R.id.btnDone));
        waitForToast("昵称长度必须为12个字符以内");

        // camera: the photo in the EXTRA_OUTPUT file goes to the crop screen
        click(info.findViewById(R.id.imgAvatar));
        // Harness.camera picks the first dialog item and returns the capture intent; a RESULT_OK
        // with null data makes the screen use its own EXTRA_OUTPUT Uri, which it passes on to the
        // crop screen as "img".
        Intent capture = Harness.camera(info);
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                shadowOf(info).getNextStartedActivityForResult().intent.getParcelableExtra("img"));
        // Done does nothing while there is no image to crop
        CropActivity unread = Harness.start(CropActivity.class, new Intent().putExtra("img", Uri.fromFile(new File("missing.png"))));
        // The "img" Uri points to a file that does not exist, so Done has no image to crop and the
        // screen stays open.
        click(unread.findViewById(R.id.btnDone));
        assertFalse(unread.isFinishing());

        // album -> crop -> upload -> result 812 back on the profile screen
        click(info.findViewById(R.id.imgAvatar));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Index 1 in the dialog is the album; a 600x300 PNG is written to the app's files
        // directory and returned as the picked image's data Uri.
        File picked = new File(info.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // Picking the image makes the profile screen start the crop screen for a result, and that
        // intent is used to build CropActivity.
        Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        final CropActivity crop = (CropActivity) Harness.start(CropActivity.class, cropIntent);
        final ImageView cropView = crop.findViewById(R.id.cropImageView);
        // The image loads into the crop view asynchronously, and Done is clicked only once it is
        // shown.
        waitFor(() -> cropView.getDrawable() != null);
        click(crop.findViewById(R.id.btnDone));
        waitFor(crop::isFinishing);
        // The crop screen reports success with result code 812 and the saved file's path in the
        // "avatar" extra.
        assertEquals(812, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap avatar = BitmapFactory.decodeFile(result.getStringExtra("avatar"));
        // The 600x300 input comes out as a 400x400 square.
        assertEquals(400, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        String stored = new JSONObject(UTIL.getUserJsonInfo()).getString("userAvatar");
        // The stored avatar is a .jpg directly under a files directory; the value is passed as the
        // message so a failure shows it.
        assertTrue(stored, stored.matches(".*/files/[^/]+\\.jpg"));
        // Handing the result back with code 812 makes the profile screen show the new
        // 400-pixel-wide image.
        shadowOf(info).receiveResult(cropIntent, 812, result);
        assertEquals(400, ((ImageView) info.findViewById(R.id.imgAvatar)).getDrawable().getIntrinsicWidth());

        type(info, R.id.editName, "新名字");
        click(info.findViewById(R.id.btnDone));
        waitFor(info::isFinishing);
        assertEquals("新名字", new JSONObject(UTIL.getUserJsonInfo()).getString("userName"));
        assertEquals(2, broadcasts[0]);
    }

    /**
     * Looks only at direct children of the container and matches a TextView by its exact text;
     * nested views are not searched, and a missing title fails with its name in the message.
     */
    private static View row(Activity activity, int settingView, String title) {
        ViewGroup rows = activity.findViewById(settingView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void settingsOpenTheEditorsAndLogoutShowsLoggedOutMain() throws Exception {
        Harness.login();
        final MainActivity main = Harness.start(MainActivity.class, null);
        final Toolbar toolbar = main.findViewById(R.id.toolbar);
        // While logged in, the login menu item is hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.menu_login).isVisible());
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        SettingActivity setting = (SettingActivity) Harness.next(main);

        click(row(setting, R.id.settingView1, string(R.string.edit)));
        assertStarted(setting, SetInfoActivity.class, SetInfoActivity.MODE_CHANGE);
        click(row(setting, R.id.settingView1, string(R.string.change_psw)));
        assertStarted(setting, SetPswActivity.class, SetPswActivity.MODE_CHANGE);

        // Logout finishes settings and clears the status at once, while the main screen's menu
        // updates later, which is why the test waits for it.
        click(row(setting, R.id.settingView2, string(R.string.logout)));
        assertTrue(setting.isFinishing());
        assertFalse(UTIL.getUserLoginStatus());
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_login).isVisible());
        // Once logged out, "my post" sends the user to LoginActivity.
        shadowOf(main).clickMenuItem(R.id.menu_my_post);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
