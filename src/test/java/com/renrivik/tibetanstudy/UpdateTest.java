/*
 * Robolectric tests of the update check that MainActivity starts through the update plugin. One
 * expects a platform AlertDialog naming version 1.1 and its notes. The other points the plugin at
 * the course list, an answer without update fields, and expects no dialog.
 */
package com.renrivik.tibetanstudy;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.renrivik.tibetanstudy.activity.MainActivity;
import com.renrivik.tibetanstudy.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerVersionShowsItsNameAndText() throws Exception {
        Harness.start(MainActivity.class, null);
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf(dialog);
        assertTrue(shadow.getTitle().toString().contains("1.1"));
        assertTrue(shadow.getMessage().toString().contains("新增日常会话课程"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void bodyTheParserRejectsShowsNothing() throws Exception {
        // an answer without the update fields: MyApplication's parser gives null
        UpdateConfig.getConfig().url(Constant.API_HOME_COURSE);
        final MainActivity main = Harness.start(MainActivity.class, null);
        // The two courses showing means the start-up requests have been answered. The sleep and
        // looper idle then give a late update answer time to post a dialog before the check.
        Harness.waitFor(() -> HomeTest.adapter(main, R.id.rvCourse).getData().size() == 2);
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
