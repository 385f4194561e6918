/*
 * Shows one course's detail screen. It reads "course_id" from the launching intent and passes it
 * to a presenter, then renders what the presenter calls back with. onLoadCourse fills the header
 * views, and onLoadLesson fills a vertical RecyclerView. The presenter is attached in onCreate and
 * detached in onDestroy, and the Umeng session is tracked in onResume and onPause.
 */
package com.renrivik.tibetanstudy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.adapter.CourseDetailAdapter;
import com.renrivik.tibetanstudy.model.Course;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.presenter.CourseDetailPresenter;
import com.renrivik.tibetanstudy.view.CourseDetailView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class CourseActivity extends AppCompatActivity implements CourseDetailView {

    private CourseDetailPresenter presenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.textSubtitle)
    TextView textSubtitle;
    @BindView(R.id.textBottomLeft)
    TextView textBottomLeft;
    @BindView(R.id.textBottomRight)
    TextView textBottomRight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private String course_id;

    private CourseDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        ButterKnife.bind(this);
        // initView must run before loadCourseDetail, because onLoadLesson writes to the adapter
        // that initView creates.
        initView();
        // This is null if the intent has no such extra, and it is passed to the presenter
        // unchanged.
        course_id = getIntent().getStringExtra("course_id");
        presenter = new CourseDetailPresenter();
        presenter.attachView(this);
        presenter.loadCourseDetail(course_id);
    }

    private void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation arrow simply closes this screen instead of navigating to a parent
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CourseDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        // Adds gray_100 dividers between rows, inset by block_padding on both left and right.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.gray_100))
                .marginResId(R.dimen.block_padding, R.dimen.block_padding).build());
    }

    @Override
    public void onLoadLesson(List<Lesson> list) {
        // Replaces the adapter's rows with the given lessons.
        adapter.setNewData(list);
    }

    @Override
    public void onLoadCourse(Course course) {
        // Picasso loads the cover asynchronously, so the image may appear after the text fields.
        Picasso.with(this).load(course.getCourseCover()).into(imgCover);
        textTitle.setText(course.getCourseTitle());
        textSubtitle.setText(course.getCourseInfo());
        // For example, a course length of 12 shows "共12节" ("12 lessons in all").
        textBottomLeft.setText("共" + course.getCourseLength() + "节");
        // For example, a count of 30 shows "30人在学习" ("30 people studying").
        textBottomRight.setText(course.getCourseCnt() + "人在学习");
    }

    @Override
    public void onLoadFailed(String reason) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so Umeng analytics can time how long this screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Releases the view that was attached in onCreate before the activity itself is torn down.
        presenter.detachView();
        super.onDestroy();
    }
}
