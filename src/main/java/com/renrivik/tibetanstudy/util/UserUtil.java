package com.renrivik.tibetanstudy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.widget.Toast;

import com.renrivik.tibetanstudy.MyApplication;
import com.renrivik.tibetanstudy.activity.LoginActivity;
import com.renrivik.tibetanstudy.activity.MainActivity;
import com.renrivik.tibetanstudy.constant.Constant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stored settings and the logged-in user, kept in the app's SharedPreferences, plus the small
 * helpers the screens share.
 */
public class UserUtil {

    private static UserUtil instance;

    /**
     * The screen that completeLogin opens; set by showLogin.
     */
    private Class<?> loginReturn;

    public static synchronized UserUtil getInstance() {
        if (instance == null) {
            instance = new UserUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or "" when none is stored.
     */
    public String readData(String key) {
        return prefs().getString(key, "");
    }

    public void saveData(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * First use lasts until a language has been chosen and stored under "LAN".
     */
    public boolean isFirstTime() {
        return readData("LAN").equals("");
    }

    /**
     * An 11-digit mainland mobile number, e.g. 13812345678.
     */
    public boolean isPhoneNumber(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void showToast(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public void setUserLogin(String userId, String userToken, String userJson) {
        prefs().edit().putString("userId", userId).putString("userToken", userToken)
                .putString("userJson", userJson).apply();
    }

    public String getUserId() {
        return readData("userId");
    }

    public String getUserToken() {
        return readData("userToken");
    }

    public String getUserJsonInfo() {
        return readData("userJson");
    }

    public boolean getUserLoginStatus() {
        return !getUserId().equals("");
    }

    public void setUserLogout() {
        prefs().edit().remove("userId").remove("userToken").remove("userJson").apply();
    }

    /**
     * Post and comment text travel as Base64 of their UTF-8 bytes.
     */
    public String encodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decodeBase64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Opens the login screen; after login, completeLogin returns to returnTo.
     */
    public void showLogin(Context context, Class<?> returnTo) {
        loginReturn = returnTo;
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Tells the app that the login state changed, opens the screen given to showLogin
     * (MainActivity when none was given) above the ones before it, and closes activity.
     */
    public void completeLogin(Activity activity) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Constant.NOTIF_USER_LOGINSTATUS));
        Intent intent = new Intent(activity, loginReturn != null ? loginReturn : MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginReturn = null;
        activity.startActivity(intent);
        activity.finish();
    }
}
