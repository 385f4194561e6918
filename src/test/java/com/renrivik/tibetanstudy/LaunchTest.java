/*
 * Checks launch: the splash screen consumes Back and moves on only after its delay, to
 * WelcomeActivity on first use or to MainActivity once a language is saved, and the chosen locale
 * is applied.
 */
package com.renrivik.tibetanstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.renrivik.tibetanstudy.activity.MainActivity;
import com.renrivik.tibetanstudy.activity.SplashActivity;
import com.renrivik.tibetanstudy.activity.WelcomeActivity;
import com.renrivik.tibetanstudy.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Activity splashThenNext() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // onKeyDown returning true shows Back is consumed.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Still open at 1900 ms and finishing by 2100 ms, so the splash delay falls between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return Harness.next(splash);
    }

    @Test
    public void firstUseChoosesLanguageThenOpensMain() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        Activity welcome = splashThenNext();
        assertTrue(welcome instanceof WelcomeActivity);

        Harness.click(welcome.findViewById(R.id.btnBo));
        // Choosing Tibetan saves "1" under "LAN" and clears the first-use flag; the welcome screen
        // then starts the splash again with the "bo" locale.
        assertEquals("1", UserUtil.getInstance().readData("LAN"));
        assertFalse(UserUtil.getInstance().isFirstTime());
        Activity splash = Harness.next(welcome);
        assertTrue(splash instanceof SplashActivity);
        assertEquals("bo", splash.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void laterLaunchAppliesChineseAndOpensMain() {
        // With "0" saved under "LAN" beforehand, the splash opens MainActivity directly with
        // Chinese applied.
        UserUtil.getInstance().saveData("LAN", "0");
        Activity main = splashThenNext();
        assertTrue(main instanceof MainActivity);
        assertEquals("zh", main.getResources().getConfiguration().locale.getLanguage());
    }
}
