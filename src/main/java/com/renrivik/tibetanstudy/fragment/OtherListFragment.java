/*
 * Shows a pull-to-refresh, page-by-page list of lessons for the section whose id arrives in the
 * fragment arguments. onCreateView wires the RecyclerView and adapter, then asks
 * LessonListPresenter.loadOther for the first page, and the presenter answers through the
 * LessonListView callbacks. start_id tracks how many rows are shown and is sent as the offset of
 * the next page. Refresh and load-more each lock the other out until their answer or a failure
 * arrives.
 */
package com.renrivik.tibetanstudy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.adapter.LessonListAdapter;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.presenter.LessonListPresenter;
import com.renrivik.tibetanstudy.view.LessonListView;

import java.util.List;

public class OtherListFragment extends Fragment implements LessonListView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    protected View parentView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    private LessonListAdapter adapter;
    private LessonListPresenter presenter;

    /**
     * Read once from the arguments in onCreateView, so getArguments() must be set before the view
     * is created.
     */
    private String section_id;
    /**
     * Offset of the next page, kept equal to the row count: after a first page of 10 rows it is
     * 10, so load-more asks for rows from 10 on.
     */
    private int start_id = 0;
    /**
     * Page size; a load-more page with fewer rows than this ends paging.
     */
    private int limit = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_other_list, null);
        ButterKnife.bind(this, parentView);

        section_id = getArguments().getString("section_id");

        // Built before the presenter sends anything, so the adapter exists when the first callback
        // arrives.
        initView();

        presenter = new LessonListPresenter();
        presenter.attachView(this);
        presenter.loadOther(section_id,start_id,limit,false);

        return parentView;
    }

    private void initView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LessonListAdapter(getActivity());
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public void onLoadLesson(List<Lesson> lessonList) {
        adapter.setNewData(lessonList);
        swipeLayout.setRefreshing(false);
        // Load-more was turned off by onRefresh; the fresh list allows it again.
        adapter.setEnableLoadMore(true);
        start_id = adapter.getData().size();
    }

    @Override
    public void onLoadMoreLesson(List<Lesson> data) {
        adapter.addData(data);
        start_id = adapter.getData().size();
        // A short page, for example 7 rows for a limit of 10, or an empty one, is taken to mean
        // the server has no more.
        if (data.size()<limit){
            adapter.loadMoreEnd(true);
        }else {
            adapter.loadMoreComplete();
        }
        // Pull-to-refresh was disabled by onLoadMoreRequested and is restored once the page has
        // landed.
        swipeLayout.setEnabled(true);
    }

    @Override
    public void onLoadFailed(String reason) {
        // A failed page ends the refresh or load-more that asked for it, so both work again from
        // the rows still shown.
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
        adapter.setEnableLoadMore(true);
        adapter.loadMoreFail();
        start_id = adapter.getData().size();
    }

    @Override
    public void onRefresh() {
        // Stops a load-more page from being appended while the list is being replaced.
        adapter.setEnableLoadMore(false);
        start_id = 0;
        presenter.loadOther(section_id,start_id,limit,false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Keeps a refresh from resetting start_id while this page is in flight.
        swipeLayout.setEnabled(false);
        presenter.loadOther(section_id,start_id,limit,true);
    }

    @Override
    public void onDestroyView() {
        // Nulls the presenter's view so that callbacks arriving after the views are gone are
        // dropped.
        presenter.detachView();
        super.onDestroyView();
    }
}
