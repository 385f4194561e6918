/*
 * Robolectric tests that drive LessonDetailActivity through Harness. Each test opens a lesson by
 * its "lesson_id" extra with open, then checks the player, the comment row and the comment box.
 * The comment test depends on its order: the logged-out send must come before Harness.login, and
 * its checks after sending assume the list started with no comments.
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

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrivik.tibetanstudy.activity.LessonDetailActivity;
import com.renrivik.tibetanstudy.activity.LoginActivity;
import com.renrivik.tibetanstudy.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    private static LessonDetailActivity open(String lessonId) throws Exception {
        final LessonDetailActivity lesson = Harness.start(LessonDetailActivity.class,
                new Intent().putExtra("lesson_id", lessonId));
        // The second condition holds once txtComment reads something other than the
        // R.string.comment label, such as none_comment for a lesson without comments. Checks made
        // right after open therefore see the comment state as well as the title.
        waitFor(() -> !text(lesson, R.id.txtTitle).isEmpty() && !text(lesson, R.id.txtComment).equals(string(R.string.comment)));
        return lesson;
    }

    @Test
    public void videoLessonPlaysAndTakesAComment() throws Exception {
        final LessonDetailActivity lesson = open("4");
        assertEquals("辅音 པ ཕ བ མ", text(lesson, R.id.txtTitle));
        assertEquals("第四组辅音字母的发音与笔顺。", text(lesson, R.id.txtContent));
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.videoView).getVisibility());
        // Only the suffix is compared, so the host and port of the full address do not matter.
        assertTrue(shadowOf((android.widget.VideoView) lesson.findViewById(R.id.videoView)).getVideoURIString().endsWith("files/lesson4.mp4"));
        assertEquals(string(R.string.none_comment), text(lesson, R.id.txtComment));

        // logged out: the login screen opens instead
        click(lesson.findViewById(R.id.txtSend));
        assertEquals(LoginActivity.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());

        Harness.login();
        EditText edit = lesson.findViewById(R.id.editComment);
        // Builds 201 copies of 'a', one more than the 200 allowed by the expected toast, so this
        // send must be refused.
        edit.setText(new String(new char[201]).replace('\0', 'a'));
        click(lesson.findViewById(R.id.txtSend));
        waitForToast("请输入1-200字评论");

        edit.setText("ཀ་ཁ་ག 好难");
        click(lesson.findViewById(R.id.txtSend));
        waitForToast(string(R.string.send_success));
        final RecyclerView comments = lesson.findViewById(R.id.recyclerView);
        // Exactly one row shows that the list reloaded after the send and that the refused
        // 201-character attempt added nothing.
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("ཀ་ཁ་ག 好难", ((TextView) comments.getChildAt(0).findViewById(R.id.txtContent)).getText().toString());
        // After a successful send the row changes from none_comment to the comment label, the box
        // is cleared and the send button is usable again.
        assertEquals(string(R.string.comment), text(lesson, R.id.txtComment));
        assertEquals("", edit.getText().toString());
        assertTrue(lesson.findViewById(R.id.txtSend).isEnabled());
        assertTrue(UserUtil.getInstance().getUserLoginStatus());
    }

    @Test
    public void textLessonHasNoPlayerAndAnUnknownOneIsReported() throws Exception {
        // a lesson closed before its answers arrive
        Harness.answerAfter(() -> Robolectric.buildActivity(LessonDetailActivity.class,
                new Intent().putExtra("lesson_id", "3")).setup().destroy());
        LessonDetailActivity lesson = open("3");
        assertEquals(View.GONE, lesson.findViewById(R.id.videoView).getVisibility());
        Harness.start(LessonDetailActivity.class, new Intent().putExtra("lesson_id", "999"));
        waitForToast("课程不存在");
    }
}
