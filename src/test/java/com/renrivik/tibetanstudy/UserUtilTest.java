/*
 * Robolectric tests of the UserUtil singleton: phone number checks, MD5 and Base64 helpers, stored
 * login and language values, and completeLogin's navigation. Values written by setUserLogin,
 * setUserLogout and saveData are read back through the same singleton.
 */
package com.renrivik.tibetanstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrivik.tibetanstudy.activity.MainActivity;
import com.renrivik.tibetanstudy.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {

    private final UserUtil util = UserUtil.getInstance();

    @Test
    public void phoneNumbersAreElevenDigitMobileNumbers() {
        assertTrue(util.isPhoneNumber("13812345678"));
        assertTrue(util.isPhoneNumber("19912345678"));
        // A number starting 12 is refused while 13 and 19 pass, so the check looks at more than
        // length and digits.
        assertFalse(util.isPhoneNumber("12812345678"));
        assertFalse(util.isPhoneNumber("1381234567"));
        assertFalse(util.isPhoneNumber("138123456789"));
        assertFalse(util.isPhoneNumber("1381234567a"));
        assertFalse(util.isPhoneNumber(""));
    }

    @Test
    public void md5IsLowercaseHexAndBase64RoundTrips() {
        // The MD5 of 123456, expected as 32 lowercase hex digits.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", util.getMD5("123456"));
        // 5L2g5aW9 encodes the six UTF-8 bytes of 你好, so text is converted as UTF-8 before
        // encoding.
        assertEquals("5L2g5aW9", util.encodeBase64("你好"));
        String text = "བཀྲ་ཤིས་བདེ་ལེགས། 扎西德勒\n第二行 with a very long line that would wrap at seventy-six characters";
        // The encoded text runs far past 76 characters, the width at which line-wrapping Base64
        // encoders insert a newline; none may appear.
        assertFalse(util.encodeBase64(text).contains("\n"));
        assertEquals(text, util.decodeBase64(util.encodeBase64(text)));
    }

    @Test
    public void loginStateIsKeptUntilLogoutWhileLanguageStays() {
        assertTrue(util.isFirstTime());
        assertEquals("", util.readData("LAN"));
        util.saveData("LAN", "0");
        // isFirstTime turns false once a language value has been saved under LAN.
        assertFalse(util.isFirstTime());

        assertFalse(util.getUserLoginStatus());
        util.setUserLogin("7", "tok", "{\"userId\":\"7\"}");
        assertTrue(util.getUserLoginStatus());
        assertEquals("7", util.getUserId());
        assertEquals("tok", util.getUserToken());
        assertEquals("{\"userId\":\"7\"}", util.getUserJsonInfo());

        // Logout must clear the token and the JSON copy but leave the language setting in place.
        util.setUserLogout();
        assertFalse(util.getUserLoginStatus());
        assertEquals("", util.getUserToken());
        assertEquals("", util.getUserJsonInfo());
        assertEquals("0", util.readData("LAN"));
    }

    @Test
    public void completeLoginWithoutAGivenScreenOpensMain() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Given a plain Activity, completeLogin must start MainActivity and finish the calling
        // screen.
        util.completeLogin(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
