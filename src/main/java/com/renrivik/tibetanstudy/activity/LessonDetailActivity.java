/*
 * Shows one lesson and lets a logged-in user comment on it. onCreate reads the lesson id, sets up
 * the views, then attaches a LessonDetailPresenter and asks it to load the lesson. The presenter
 * answers through the LessonDetailView callbacks. These fill in the title, content and cover,
 * start playback for video or audio lessons, and fill the comment list. Sending a comment disables
 * the send button until a success or failure callback enables it again. After a successful send,
 * the comment list is requested again. The presenter is detached in onDestroy.
 */
package com.renrivik.tibetanstudy.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.adapter.CommentAdapter;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Comment;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.presenter.LessonDetailPresenter;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.LessonDetailView;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One lesson of the "lesson_id" extra: title, cover, content, the media of a video or audio
 * lesson, and its comments.
 */
public class LessonDetailActivity extends AppCompatActivity implements LessonDetailView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.txtContent)
    TextView txtContent;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.txtComment)
    TextView txtComment;
    @BindView(R.id.editComment)
    EditText editComment;
    @BindView(R.id.txtSend)
    TextView txtSend;

    /**
     * Taken from the "lesson_id" intent extra, so it is null if the extra is absent. The same
     * value goes to the detail load and to every comment request.
     */
    private String lesson_id;
    private LessonDetailPresenter presenter;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        // Binding must follow setContentView, because it looks up views in the inflated layout,
        // and must precede initView, which uses them.
        ButterKnife.bind(this);

        lesson_id = getIntent().getStringExtra("lesson_id");

        // Views and the adapter are set up before the presenter is attached, so they exist when
        // any load callback uses them.
        initView();

        presenter = new LessonDetailPresenter();
        presenter.attachView(this);
        presenter.loadLessonDetail(lesson_id);
    }

    private void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getSupportActionBar returns the toolbar set two steps earlier by setSupportActionBar, so
        // this call depends on that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.background_light)
                        .build());
        adapter = new CommentAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.txtSend)
    public void sendComment() {
        // A logged-out user is sent to the login screen with MainActivity as the return screen,
        // and nothing is sent.
        if (!UserUtil.getInstance().getUserLoginStatus()) {
            UserUtil.getInstance().showLogin(this, MainActivity.class);
            return;
        }
        String content = editComment.getText().toString();
        // Length counts UTF-16 chars: an empty field or one of 201 chars shows the toast and
        // returns, while 1 to 200 chars pass.
        if (content.length() < 1 || content.length() > 200) {
            UserUtil.getInstance().showToast("请输入1-200字评论");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("lessonId", lesson_id);
        params.put("userId", UserUtil.getInstance().getUserId());
        params.put("userToken", UserUtil.getInstance().getUserToken());
        // Only the comment text is Base64-encoded by UserUtil; the ids and token go as plain
        // strings.
        params.put("commentContent", UserUtil.getInstance().encodeBase64(content));
        // The button stays disabled while a send is pending, so a second tap cannot post the same
        // comment twice. onLoadCommentSuccess, onLoadCommentFailed or onLoadFailed enables it
        // again.
        txtSend.setEnabled(false);
        presenter.sendComment(params);
    }

    @Override
    public void onLoadDetail(Lesson lesson) {
        txtTitle.setText(lesson.getLessonTitle());
        txtContent.setText(lesson.getLessonContent());
        Picasso.with(this).load(lesson.getLessonCover()).into(imgCover);
        // Only the types "video" and "audio" show the VideoView, so audio lessons also play
        // through it; every other type hides it.
        if (lesson.getLessonType().equals("video") || lesson.getLessonType().equals("audio")) {
            videoView.setVisibility(View.VISIBLE);
            MediaController controller = new MediaController(this);
            // The controller is anchored to the VideoView so its playback controls are placed over
            // that view.
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            videoView.setVideoURI(Uri.parse(lesson.getLessonSrc()));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(String message) {
        UserUtil.getInstance().showToast(message);
        // Enabling send here means any failure the presenter reports also ends a pending send.
        txtSend.setEnabled(true);
    }

    @Override
    public void onLoadCommentList(List<Comment> list) {
        adapter.setNewData(list);
        // An empty list selects the none_comment heading; one or more comments select the comment
        // heading.
        txtComment.setText(list.size() > 0 ? R.string.comment : R.string.none_comment);
    }

    @Override
    public void onLoadCommentSuccess() {
        UserUtil.getInstance().showToast(getResources().getString(R.string.send_success));
        editComment.setText("");
        txtSend.setEnabled(true);
        Map<String, String> params = new HashMap<>();
        params.put("lessonId", lesson_id);
        // Asks for the comment list again with only lessonId, so the new comment shows up through
        // onLoadCommentList.
        presenter.requestPost(Constant.API_COMMENT_LIST, params, false);
    }

    @Override
    public void onLoadCommentFailed() {
        UserUtil.getInstance().showToast(getResources().getString(R.string.send_failed));
        txtSend.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Undoes the attachView call from onCreate before the activity itself is torn down.
        presenter.detachView();
        super.onDestroy();
    }
}
