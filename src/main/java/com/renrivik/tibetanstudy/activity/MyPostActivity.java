/*
 * Lists the signed-in user's own posts and lets a long press delete one. onCreate builds the
 * toolbar and list in initView, then loadPosts sends the stored user id and token to
 * API_POST_MINE. On a "200" code, the JSON "data" array replaces the adapter's contents. A long
 * press opens a confirmation dialog. Confirming calls deletePost, which reloads the whole list
 * after the server reports success. Every network callback shares the single adapter field set up
 * in initView.
 */
package com.renrivik.tibetanstudy.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.adapter.PostAdapter;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Post;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in initView and read by the response callbacks and the long-press handler, so it
     * must be assigned before any request is started.
     */
    private PostAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        ButterKnife.bind(this);

        // initView runs before loadPosts so that the adapter exists by the time a response reaches
        // setNewData.
        initView();

        loadPosts();
    }

    private void initView() {
        toolbar.setTitle(getResources().getString(R.string.mine_discuss));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPostActivity.this.finish();
            }
        });
        // getSupportActionBar only returns the bar after setSupportActionBar has been given the
        // toolbar, so these two lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.background_light)
                        .build());
        adapter = new PostAdapter(this);
        recyclerView.setAdapter(adapter);
        // The header is inflated without a parent and then handed to the adapter, which places it
        // above the post rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_delete, null);
        adapter.addHeaderView(headerView);
        adapter.setHeaderAndEmpty(false);

        // A long press looks up the Post at the reported position and passes only its id on, so
        // the dialog and the delete request never hold the Post object itself.
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                showDeleteDialog(adapter.getItem(i).getPostId());
            }
        });
    }

    /**
     * Only the positive button leads anywhere (to deletePost). The negative button's empty
     * listener just lets the dialog close, so cancelling sends no request.
     */
    private void showDeleteDialog(final String postId) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("确认删除此篇讨论？");
        normalDialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePost(postId);
            }
        });
        normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    private void loadPosts() {
        // Both credentials are read from UserUtil on every call, so a reload after a delete uses
        // whatever login is current at that moment.
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserUtil.getInstance().getUserId());
        params.put("userToken", UserUtil.getInstance().getUserToken());
        OkHttpUtils
                .post()
                .url(Constant.API_POST_MINE)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UserUtil.getInstance().showToast(getResources().getString(R.string.net_err));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(response);
                        JSONObject result;
                        try {
                            result = new JSONObject(response);
                            if (result.getString("code").equals("200")) {
                                JSONArray data = result.getJSONArray("data");
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic List<Post>
                                // type at runtime, so Gson builds Post objects rather than generic
                                // maps.
                                List<Post> list = gson.fromJson(data.toString(), new TypeToken<List<Post>>() {
                                }.getType());
                                // setNewData replaces the entire list instead of appending, so
                                // repeated loads never duplicate rows.
                                adapter.setNewData(list);
                            } else {
                                // Any non-"200" code is shown with the same network-error text as
                                // a transport failure, and the list keeps its previous contents.
                                UserUtil.getInstance().showToast(getResources().getString(R.string.net_err));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed. The user sees no message and the
                            // list is left unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the post id together with the user id and token. The local list is never edited
     * directly: on success the screen refetches, and on a non-"200" code only a failure toast is
     * shown.
     */
    private void deletePost(final String postId) {
        OkHttpUtils
                .post()
                .url(Constant.API_POST_DELETE)
                .addParams("userId", UserUtil.getInstance().getUserId())
                .addParams("userToken", UserUtil.getInstance().getUserToken())
                .addParams("postId", postId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UserUtil.getInstance().showToast(getResources().getString(R.string.net_err));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result;
                        try {
                            result = new JSONObject(response);
                            if (result.getString("code").equals("200")) {
                                UserUtil.getInstance().showToast("删除成功");
                                // Reloading from the server, rather than removing the row locally,
                                // keeps the list in step with what the server actually kept.
                                loadPosts();
                            }else{
                                UserUtil.getInstance().showToast("删除失败");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
    }
}
