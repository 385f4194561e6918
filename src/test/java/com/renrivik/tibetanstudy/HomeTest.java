/*
 * Checks the home screen and the screens it opens under Robolectric, using data served by
 * BackendServer: banners, sections, lessons and courses on the home screen, a section list that
 * pages and refreshes, and a course screen that opens a lesson. Several tests first open and close
 * a screen inside Harness.answerAfter, so the backend answers only after that screen is gone, and
 * then open it again normally. homeLoaded blocks until both home lists hold their expected counts,
 * so later assertions read loaded views.
 */
package com.renrivik.tibetanstudy;

import static com.renrivik.tibetanstudy.Harness.click;
import static com.renrivik.tibetanstudy.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrivik.tibetanstudy.activity.CourseActivity;
import com.renrivik.tibetanstudy.activity.LessonDetailActivity;
import com.renrivik.tibetanstudy.activity.MainActivity;
import com.renrivik.tibetanstudy.fragment.OtherListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Outage;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The RecyclerView with this id must use a BaseQuickAdapter; getData on it returns the rows
     * loaded so far.
     */
    static BaseQuickAdapter<?, ?> adapter(Activity activity, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    private MainActivity homeLoaded() throws Exception {
        final MainActivity main = Harness.start(MainActivity.class, null);
        // Two courses and four lessons is what the server returns; waiting on both ensures both
        // requests have completed.
        waitFor(() -> adapter(main, R.id.rvCourse).getData().size() == 2
                && adapter(main, R.id.rvLesson).getData().size() == 4);
        return main;
    }

    @Test
    public void homeShowsBannersSectionsLessonsAndCourses() throws Exception {
        // a home screen closed before its answers arrive
        Harness.answerAfter(() -> Robolectric.buildActivity(MainActivity.class).setup().destroy());
        MainActivity main = homeLoaded();
        LinearLayout banners = main.findViewById(R.id.llBanner);
        LinearLayout sections = main.findViewById(R.id.llSection);
        assertEquals(2, banners.getChildCount());
        // Each section is a LinearLayout whose second child holds its label, checked here on the
        // second section.
        assertEquals("日常会话", ((TextView) ((LinearLayout) sections.getChildAt(1)).getChildAt(1)).getText().toString());
        RecyclerView courses = main.findViewById(R.id.rvCourse);
        // findViewById returns the first match, so this reads the bottom-left text of the first
        // course row.
        assertEquals("共12节", Harness.text(main, R.id.textBottomLeft));
        assertEquals("藏文字母入门", ((TextView) courses.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
    }

    @Test
    public void sectionListPagesRefreshesAndBackReturnsHome() throws Exception {
        final MainActivity main = homeLoaded();
        final View section = ((LinearLayout) main.findViewById(R.id.llSection)).getChildAt(0);
        // a list closed before its first page arrives
        Harness.answerAfter(() -> {
            click(section);
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        });
        click(section);
        // Opening a section hides the home content and puts OtherListFragment in flFragment.
        assertEquals(View.GONE, main.findViewById(R.id.homeContent).getVisibility());
        final OtherListFragment list = (OtherListFragment) main.getSupportFragmentManager().findFragmentById(R.id.flFragment);
        final RecyclerView rv = list.getView().findViewById(R.id.recyclerView);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // A full first page is 10 rows.
        waitFor(() -> adapter.getData().size() == 10);

        // with the backend unreachable a refresh and a page fail, and both can be used again
        final SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeLayout);
        // With the backend unreachable, a refresh must still stop the spinner, and a failed
        // load-more disables the swipe only until the failure comes back.
        Outage.during(() -> {
            swipe.setRefreshing(true);
            list.onRefresh();
            waitFor(() -> !swipe.isRefreshing());
            list.onLoadMoreRequested();
            assertFalse(swipe.isEnabled());
            waitFor(swipe::isEnabled);
            return null;
        });

        // binding the last row asks for the next page, which is short and ends paging
        rv.scrollToPosition(9);
        // The second page adds only 2 rows, for 12 in all.
        waitFor(() -> adapter.getData().size() == 12);

        // Swipe-to-refresh is enabled again after the page has loaded.
        assertTrue(swipe.isEnabled());
        rv.scrollToPosition(0);
        // A refresh replaces the data with a fresh first page, bringing it back to 10 rows.
        list.onRefresh();
        waitFor(() -> adapter.getData().size() == 10);

        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.homeContent).getVisibility());
        // Back shows the home content at once, but the fragment is removed only after the looper
        // runs.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.flFragment) == null);
    }

    @Test
    public void courseShowsItsLessonsAndOpensOne() throws Exception {
        MainActivity main = homeLoaded();
        // Clicking the second course row starts CourseActivity, and the test captures that intent.
        click(((RecyclerView) main.findViewById(R.id.rvCourse)).getChildAt(1));
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), intent.getComponent().getClassName());

        // a course screen closed before its answer arrives
        Harness.answerAfter(() -> Robolectric.buildActivity(CourseActivity.class, intent).setup().destroy());
        // The controller is kept so the lifecycle can be driven through pause, resume and destroy
        // at the end.
        ActivityController<CourseActivity> controller = Robolectric.buildActivity(CourseActivity.class, intent).setup();
        final CourseActivity course = controller.get();
        waitFor(() -> adapter(course, R.id.recyclerView).getData().size() == 3);
        assertEquals("藏语日常会话", Harness.text(course, R.id.textTitle));
        assertEquals("共3节", Harness.text(course, R.id.textBottomLeft));
        assertEquals("86人在学习", Harness.text(course, R.id.textBottomRight));

        click(((RecyclerView) course.findViewById(R.id.recyclerView)).getChildAt(0));
        Intent lesson = shadowOf(course).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), lesson.getComponent().getClassName());
        // The lesson id is passed as a String extra, not an int.
        assertEquals("13", lesson.getStringExtra("lesson_id"));
        // analytics: the Umeng session closes and opens again with the screen
        controller.pause().resume().pause().stop().destroy();
    }
}
