/*
 * The home screen. onCreate binds the views, sets up the toolbar and both lists, listens for
 * login-status broadcasts, and attaches a CoursePresenter that loads header and course data. The
 * presenter answers through CourseView callbacks. These rebuild the banner and section rows and
 * fill the two adapters. A section tile or the discussion menu item shows a list in flFragment and
 * hides the home content; Back removes that list and shows the home content again. The options
 * menu hides the login item while a user is logged in, and each login-status broadcast makes it
 * re-check this.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.adapter.CourseAdapter;
import com.renrivik.tibetanstudy.adapter.RecLessonAdapter;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.fragment.OtherListFragment;
import com.renrivik.tibetanstudy.fragment.PostListFragment;
import com.renrivik.tibetanstudy.model.Banner;
import com.renrivik.tibetanstudy.model.Course;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.model.Section;
import com.renrivik.tibetanstudy.presenter.CoursePresenter;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.CourseView;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.lzh.framework.updatepluginlib.UpdateBuilder;

import java.util.List;

/**
 * The home screen: banners, sections, recommended lessons and courses. A section's lessons or the
 * discussion list are shown over the home content, and Back returns to it.
 */
public class MainActivity extends AppCompatActivity implements CourseView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.homeContent)
    View homeContent;
    @BindView(R.id.llBanner)
    LinearLayout llBanner;
    @BindView(R.id.llSection)
    LinearLayout llSection;
    @BindView(R.id.rvLesson)
    RecyclerView rvLesson;
    @BindView(R.id.rvCourse)
    RecyclerView rvCourse;

    private CoursePresenter presenter;
    private RecLessonAdapter lessonAdapter;
    private CourseAdapter courseAdapter;
    /**
     * The list shown over the home content, or null while the home content shows.
     */
    private Fragment shownFragment;

    /**
     * Any broadcast for NOTIF_USER_LOGINSTATUS invalidates the menu. onPrepareOptionsMenu then
     * runs again, and the login item follows the current status. The receiver is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            supportInvalidateOptionsMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initView();
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
                new IntentFilter(Constant.NOTIF_USER_LOGINSTATUS));

        presenter = new CoursePresenter();
        presenter.attachView(this);
        presenter.loadHeader();
        presenter.loadCourse();
        // The saved state is null only on the first creation, so a recreation such as a rotation
        // does not repeat the update check.
        if (savedInstanceState == null) {
            UpdateBuilder.create().check(this);
        }
    }

    private void initView() {
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        // Recommended lessons scroll sideways in one row; courses are a vertical list with inset
        // dividers.
        rvLesson.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        lessonAdapter = new RecLessonAdapter(this);
        rvLesson.setAdapter(lessonAdapter);

        rvCourse.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new CourseAdapter(this);
        rvCourse.setAdapter(courseAdapter);
        rvCourse.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.gray_100))
                .marginResId(R.dimen.block_padding, R.dimen.block_padding).build());
    }

    /**
     * An image with its title under it, for a banner or a section.
     */
    private View addTile(LinearLayout parent, String image, String title, int widthDp, int heightDp) {
        // Sizes are given in dp and scaled here. At density 2.0 a banner image is 560 by 140 times
        // 2, that is 280 px, and the padding is 8 px. The int cast truncates, so at density 1.5
        // the 4 dp padding becomes 6 px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout tile = new LinearLayout(this);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setBackgroundColor(getResources().getColor(R.color.background_light));
        tile.addView(img, new LinearLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
        TextView text = new TextView(this);
        text.setText(title);
        tile.addView(text);
        // The tile is added before its image arrives. Picasso fills the image view later, and the
        // background color shows until it does.
        parent.addView(tile);
        Picasso.with(this).load(image).into(img);
        // The tile is returned so onLoadSection can attach a click listener; banners ignore it.
        return tile;
    }

    @Override
    public void onLoadFailed(String message) {
        UserUtil.getInstance().showToast(message);
    }

    @Override
    public void onLoadCarousel(List<Banner> list) {
        // Clearing first makes each callback replace the row instead of adding to the tiles
        // already there.
        llBanner.removeAllViews();
        for (Banner banner : list) {
            addTile(llBanner, banner.getBannerImg(), banner.getBannerTitle(), 280, 140);
        }
    }

    @Override
    public void onLoadSection(List<Section> sections) {
        llSection.removeAllViews();
        // section is final so the anonymous click listener can read its id.
        for (final Section section : sections) {
            addTile(llSection, section.getSectionImg(), section.getSectionTitle(), 64, 64)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle args = new Bundle();
                            // Each click builds a new OtherListFragment whose only argument is the
                            // "section_id" of that tile.
                            args.putString("section_id", section.getSectionId());
                            Fragment fragment = new OtherListFragment();
                            fragment.setArguments(args);
                            showFragment(fragment);
                        }
                    });
        }
    }

    @Override
    public void onLoadRecommendCourse(List<Course> courses) {
        courseAdapter.setNewData(courses);
    }

    @Override
    public void onLoadRecommendLesson(List<Lesson> lessons) {
        lessonAdapter.setNewData(lessons);
    }

    /**
     * replace drops any fragment already in flFragment, and shownFragment then refers only to the
     * newest one.
     */
    private void showFragment(Fragment fragment) {
        homeContent.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.flFragment, fragment).commit();
        shownFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the shown list and brings back the home content. Only when no list is
        // shown does the activity handle Back itself.
        if (shownFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(shownFragment).commit();
            shownFragment = null;
            homeContent.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The login item is visible only while no user is logged in.
        menu.findItem(R.id.menu_login).setVisible(!UserUtil.getInstance().getUserLoginStatus());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_login:
                // Login returns to MainActivity.
                UserUtil.getInstance().showLogin(this, MainActivity.class);
                return true;
            case R.id.menu_discuss:
                showFragment(new PostListFragment());
                return true;
            case R.id.menu_my_post:
                openWithLogin(MyPostActivity.class);
                return true;
            case R.id.menu_setting:
                openWithLogin(SettingActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logged-out users get the login screen instead of the requested one, with MainActivity as the
     * return screen.
     */
    private void openWithLogin(Class<?> screen) {
        if (UserUtil.getInstance().getUserLoginStatus()) {
            startActivity(new Intent(this, screen));
        } else {
            UserUtil.getInstance().showLogin(this, MainActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering matches the registration in onCreate, so the broadcast manager keeps no
        // receiver tied to a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        presenter.detachView();
        super.onDestroy();
    }
}
