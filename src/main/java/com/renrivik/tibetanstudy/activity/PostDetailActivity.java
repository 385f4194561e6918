/*
 * Shows one post with its comments and lets the user add a comment, acting as the PostDetailView
 * for a PostDetailPresenter. onCreate reads the "post_id" extra, prepares the views, attaches the
 * presenter and asks it to load the detail. The presenter answers through onLoadDetail,
 * onLoadCommentList, onLoadFailed and the comment success or failure callbacks. The send button is
 * disabled while a comment request is in flight and re-enabled by whichever callback ends it.
 * onDestroy detaches the view.
 */
package com.renrivik.tibetanstudy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.adapter.CommentAdapter;
import com.renrivik.tibetanstudy.model.Comment;
import com.renrivik.tibetanstudy.model.Post;
import com.renrivik.tibetanstudy.presenter.PostDetailPresenter;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.PostDetailView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class PostDetailActivity extends AppCompatActivity implements PostDetailView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgAvatar)
    RoundedImageView imgAvatar;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtTime)
    TextView txtTime;
    @BindView(R.id.txtContent)
    TextView txtContent;
    @BindView(R.id.imgCover1)
    ImageView imgCover1;
    @BindView(R.id.imgCover2)
    ImageView imgCover2;
    @BindView(R.id.imgCover3)
    ImageView imgCover3;
    @BindView(R.id.llCovers)
    LinearLayout llCovers;
    @BindView(R.id.txtSend)
    TextView txtSend;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.editComment)
    EditText editComment;
    @BindView(R.id.txtComment)
    TextView txtComment;

    /**
     * Taken from the launching intent and reused for every loadDetail and sendReply call. It stays
     * null if the extra was not supplied.
     */
    private String post_id;
    private PostDetailPresenter presenter;
    private CommentAdapter adapter;

    private Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        ButterKnife.bind(this);

        post_id = getIntent().getStringExtra("post_id");

        initView();

        // The presenter is created after initView so that the adapter and bound views exist when
        // its callbacks arrive. attachView must come before loadDetail so the results have a view
        // to reach.
        presenter = new PostDetailPresenter();
        presenter.attachView(this);
        presenter.loadDetail(post_id);
    }

    private void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostDetailActivity.this.finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.background_light)
                        .build());
        adapter = new CommentAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.txtSend)
    public void sendComment() {
        // Users who are not logged in are sent to the login flow with MainActivity as the target,
        // and no comment is sent.
        if (UserUtil.getInstance().getUserLoginStatus()) {
            sendReply();
        } else {
            UserUtil.getInstance().showLogin(this, MainActivity.class);
        }
    }

    private void sendReply() {
        String content = editComment.getText().toString();
        // Length is counted in Java chars: an empty box (0) or 201 chars is rejected, while 1 to
        // 200 chars is accepted.
        if (content.length() < 1 || content.length() > 200) {
            UserUtil.getInstance().showToast("请输入1-200字评论");
            return;
        }
        // Disabling the button blocks a second submission. onLoadCommentSuccess,
        // onLoadCommentFailed and onLoadFailed each turn it back on.
        txtSend.setEnabled(false);
        presenter.sendReply(post_id, content);
    }

    @Override
    public void onLoadDetail(Post post) {
        Picasso.with(this)
                .load(post.getPostUserAvatar())
                .into(imgAvatar);
        // Post text is stored Base64-encoded and is decoded through UserUtil before display.
        txtContent.setText(UserUtil.getInstance().decodeBase64(post.getPostContent()));
        txtName.setText(post.getPostUserName());
        txtTime.setText(post.getPostTime());

        if (post.getPostImages() == null || post.getPostImages().equals("")) {
            llCovers.setVisibility(View.GONE);
        } else {
            // "[|]" is a character class because a bare "|" would be regex alternation. For
            // "a.jpg|b.jpg" this gives two URLs, while "||" gives an empty array because Java
            // drops trailing empty strings.
            String[] imgs = post.getPostImages().split("[|]");
            if (imgs.length == 0) {
                llCovers.setVisibility(View.GONE);
            } else {
                llCovers.setVisibility(View.VISIBLE);
                // Slots are first reset to INVISIBLE rather than GONE so unused ones keep their
                // space. With two URLs, covers 1 and 2 show and cover 3 stays blank. URLs beyond
                // the third are ignored.
                imgCover1.setVisibility(View.INVISIBLE);
                imgCover2.setVisibility(View.INVISIBLE);
                imgCover3.setVisibility(View.INVISIBLE);
                if (imgs.length > 0) {
                    imgCover1.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(imgs[0]).into(imgCover1);
                }
                if (imgs.length > 1) {
                    imgCover2.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(imgs[1]).into(imgCover2);
                }
                if (imgs.length > 2) {
                    imgCover3.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(imgs[2]).into(imgCover3);
                }
            }
        }
    }

    @Override
    public void onLoadFailed(String reason) {
        UserUtil.getInstance().showToast(reason);
        // Re-enabling here matters because a failure reported during a comment send would
        // otherwise leave the button disabled.
        txtSend.setEnabled(true);
    }

    @Override
    public void onLoadCommentList(List<Comment> list) {
        // With an empty list the adapter is not cleared. Only the heading text changes to the
        // no-comment string.
        if (list.size() > 0) {
            adapter.setNewData(list);
            txtComment.setText(getResources().getString(R.string.comment));
        } else {
            txtComment.setText(getResources().getString(R.string.none_comment));
        }
    }

    @Override
    public void onLoadCommentSuccess() {
        UserUtil.getInstance().showToast(getResources().getString(R.string.send_success));
        // After a successful send the whole detail is requested again, so the new comment arrives
        // through onLoadCommentList. The input is then cleared and sending is re-enabled.
        presenter.loadDetail(post_id);
        editComment.setText("");
        txtSend.setEnabled(true);
    }

    @Override
    public void onLoadCommentFailed() {
        UserUtil.getInstance().showToast(getResources().getString(R.string.send_failed));
        txtSend.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into an activity
        // that is being torn down.
        presenter.detachView();
        super.onDestroy();
    }
}
