/*
 * Shows the discussion list with pull-to-refresh and load-more paging, driving a PostListPresenter
 * and receiving its results through the PostListView callbacks. A refresh or a new-post broadcast
 * loads from offset 0 and replaces the list; reaching the end loads from start_id and appends.
 * While one kind of load runs the other is switched off, and every callback switches both back on.
 * The presenter is attached and the receiver registered in onCreateView, then both are released in
 * onDestroyView.
 */
package com.renrivik.tibetanstudy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.activity.MainActivity;
import com.renrivik.tibetanstudy.activity.SendPostActivity;
import com.renrivik.tibetanstudy.adapter.PostAdapter;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Post;
import com.renrivik.tibetanstudy.presenter.PostListPresenter;
import com.renrivik.tibetanstudy.util.UserUtil;
import com.renrivik.tibetanstudy.view.PostListView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * The discussion list, paged like OtherListFragment: start_id is the number of posts shown and is
 * sent as the offset of the next page. A new post reloads the first page.
 */
public class PostListFragment extends Fragment implements PostListView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Root view inflated in onCreateView and used as the source for view binding.
     */
    protected View parentView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    private PostAdapter adapter;
    private PostListPresenter presenter;

    /**
     * Always reset to the adapter's item count after a load, so it is the offset of the next page;
     * after pages of 10 and 10 it is 20.
     */
    private int start_id = 0;
    /**
     * Page size; a page shorter than this ends paging.
     */
    private int limit = 10;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so a broadcast only reloads
     * while the view exists.
     */
    private final BroadcastReceiver newPostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must supply the recyclerView and swipeLayout ids the binding expects.
        parentView = inflater.inflate(R.layout.fragment_other_list, null);
        ButterKnife.bind(this, parentView);
        // Without this, onCreateOptionsMenu is never called and the send item does not appear.
        setHasOptionsMenu(true);

        // The adapter must exist before the first load, because results arrive through onLoadPost.
        initView();

        presenter = new PostListPresenter();
        presenter.attachView(this);
        presenter.loadPost(start_id, limit, false);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newPostReceiver,
                new IntentFilter(Constant.NOTIF_NEW_POST));

        return parentView;
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .colorResId(R.color.background_light)
                        .build());
        adapter = new PostAdapter(getActivity());
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send_post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is handled here; other items go to the default handling.
        if (item.getItemId() != R.id.menu_send) {
            return super.onOptionsItemSelected(item);
        }
        // Logged in means a non-empty stored user id; otherwise the login screen opens and, after
        // login, UserUtil.completeLogin returns to MainActivity.
        if (UserUtil.getInstance().getUserLoginStatus()) {
            startActivity(new Intent(getActivity(), SendPostActivity.class));
        } else {
            UserUtil.getInstance().showLogin(getActivity(), MainActivity.class);
        }
        return true;
    }

    @Override
    public void onLoadPost(List<Post> list) {
        // Replaces the whole list, ends the refresh spinner and re-enables the load-more turned
        // off by onRefresh.
        adapter.setNewData(list);
        swipeLayout.setRefreshing(false);
        adapter.setEnableLoadMore(true);
        start_id = adapter.getData().size();
    }

    @Override
    public void onLoadMorePost(List<Post> list) {
        adapter.addData(list);
        start_id = adapter.getData().size();
        // A page of 4 against a limit of 10 marks the end, so no further page is requested; a full
        // page of 10 lets the next request start at the new count.
        if (list.size() < limit) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        // Swipe-refresh was turned off in onLoadMoreRequested.
        swipeLayout.setEnabled(true);
    }

    /**
     * Restores both controls whatever load failed; for a failed first page the presenter has
     * already cleared the list, so start_id becomes 0.
     */
    @Override
    public void onLoadFailed(String message) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
        start_id = adapter.getData().size();
    }

    @Override
    public void onRefresh() {
        // Load-more stays off until the first page returns, so no append request is sent from a
        // stale offset.
        adapter.setEnableLoadMore(false);
        start_id = 0;
        presenter.loadPost(start_id, limit, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks a refresh from replacing the list while an append request is pending.
        swipeLayout.setEnabled(false);
        presenter.loadPost(start_id, limit, true);
    }

    @Override
    public void onDestroyView() {
        // Detaching makes the presenter drop any response that arrives after the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newPostReceiver);
        presenter.detachView();
        super.onDestroyView();
    }
}
