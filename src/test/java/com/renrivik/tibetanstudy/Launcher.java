/*
 * Runs the app once outside the test suite: main runs the nested Start class through JUnitCore,
 * prints each failure's stack trace and exits with 0 on success or 1 otherwise. Start builds the
 * splash, runs two seconds of main-looper time and follows the started intent. If that is the
 * welcome screen, it clicks the Chinese button, passes the splash again and lets the main screen
 * load before showing it. show prints the visible texts and draws the window into a PNG.
 */
package com.renrivik.tibetanstudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivik.tibetanstudy.activity.SplashActivity;
import com.renrivik.tibetanstudy.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric against the running backend stand-in (see README): the splash
 * screen, then each screen it opens is printed (activity and visible texts) and saved as a PNG
 * under target/. Not a test; the test command does not run it.
 */
public class Launcher {

    public static void main(String[] args) {
        // runClasses honours Start's @RunWith, so Robolectric sets up the Android environment that
        // plain main lacks.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {

        @Test
        public void start() throws Exception {
            Activity screen = afterSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
            show(screen);
            if (screen instanceof WelcomeActivity) {
                // first use: choose 中文, the splash runs again and opens the main screen
                screen.findViewById(R.id.btnZh).performClick();
                screen = afterSplash(next(screen));
                // 300 rounds of a 30 ms sleep add up to at least 9 seconds of real time for
                // backend answers to arrive on other threads; each idle runs the callbacks they
                // posted to the main looper.
                for (int i = 0; i < 300; i++) { // let the main screen load from the backend
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(30);
                }
                show(screen);
            }
        }

        private static Activity afterSplash(Activity splash) throws Exception {
            // Two seconds is past the splash delay, which LaunchTest places between 1.9 and 2.1
            // seconds, so the next screen has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return next(splash);
        }

        private static Activity next(Activity activity) throws Exception {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // asSubclass fails fast if the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        }

        private static void show(Activity activity) throws Exception {
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(root);
            // The decor view already has its size from setup, so it can be drawn straight into a
            // bitmap of the same size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and target/ must already exist,
            // because FileOutputStream does not create directories.
            String png = "target/" + activity.getClass().getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png);
        }

        private static void printTexts(View view) {
            // A view that is not VISIBLE is skipped together with all of its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Buttons are TextView subclasses, so their labels are printed too; empty texts are
            // left out.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
