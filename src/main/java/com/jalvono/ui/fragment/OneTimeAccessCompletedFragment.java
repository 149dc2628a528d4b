/*
 * Shows the one-time accesses of list type 1 in a pull-to-refresh list fed through the shared
 * controller. Refresh asks for the first 15 entries, load-more asks for 15 more from an offset
 * equal to the count already loaded, and the controller answers through the callback, which stores
 * the lists and rebuilds the adapter rows. A search result replaces only the shown list, so paging
 * still counts from everything loaded. The callback is registered in setupListeners and removed in
 * onDestroyView.
 */
package com.jalvono.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.jalvono.R;
import com.jalvono.base.BaseFragment;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.ui.adapter.OTMCompletedListMultipleItemQuickAdapter;
import com.jalvono.ui.entity.SimpleItem;
import com.jalvono.utils.ToastHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class OneTimeAccessCompletedFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    // Fields
    private OTMCompletedListMultipleItemQuickAdapter adapter;

    /**
     * The list updateList renders: the same object as loadedList after a refresh or load-more, or
     * the latest search result.
     */
    private ArrayList<OneTimeAccess> accessList = new ArrayList<>();
    // every access loaded from the web service, whatever a search shows
    private ArrayList<OneTimeAccess> loadedList = new ArrayList<>();
    private ArrayList<SimpleItem> items = new ArrayList<>();

    public static OneTimeAccessCompletedFragment newInstance() {
        return new OneTimeAccessCompletedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_time_access_completed;
    }

    @Override
    protected void initData() {
        initAdapter();
    }

    @Override
    protected void setupListeners() {
        mRefreshLayout.autoRefresh();
        controller.addListener(callback);
    }

    @Override
    protected void initState() {
        bindRefreshListeners();
    }

    private void bindRefreshListeners() {
        // list type 1: completed accesses, page size 15
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Offset and page size are sent as strings; true here and false for load-more tell
                // the two requests apart.
                controller.showOtaList("0", "15", 1, true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The offset counts loadedList, not the possibly narrowed search result; after 30
                // loaded entries the next request starts at "30".
                controller.showOtaList(loadedList.size() + "", "15", 1, false);
            }
        });
    }

    private DeviceEventAdapter callback = new DeviceEventAdapter() {

        @Override
        public void onClosedOtaRefreshStart() {

        }

        @Override
        public void onClosedOtaRefreshed(ArrayList<OneTimeAccess> accessListP) {
            mRefreshLayout.finishRefresh();
            // Load-more is switched on again here because an empty page switches it off.
            mRefreshLayout.setEnableLoadMore(true);
            // Both fields now point at one list object, so a refresh also drops any search filter.
            loadedList = accessListP;
            accessList = accessListP;
            updateList();
        }

        @Override
        public void onClosedOtaRefreshFailed() {
            mRefreshLayout.finishRefresh(false);
            ToastHelper.getInstance(context).show(getString(R.string.refresh_failed));
        }


        @Override
        public void onClosedOtaLoadMoreStart() {

        }

        @Override
        public void onClosedOtaLoadedMore(ArrayList<OneTimeAccess> allOneTimeAccessList, ArrayList<OneTimeAccess> newOneTimeAccessList) {
            // An empty page keeps the current rows, shows a no-data toast and disables load-more
            // until the next refresh.
            if(newOneTimeAccessList.size() > 0) {
                loadedList = allOneTimeAccessList;
                accessList  = allOneTimeAccessList;
                updateList();
            } else {
                ToastHelper.getInstance(context).show(getString(R.string.no_data));
                mRefreshLayout.setEnableLoadMore(false);
            }
            mRefreshLayout.finishLoadMore();
            // Scrolls to the last row; with 3 accesses the rows are 1 search, 3 accesses and 2
            // dividers, so position 5.
            mRecyclerView.scrollToPosition(items.size() - 1);
        }

        @Override
        public void onClosedOtaLoadMoreFailed() {
            mRefreshLayout.finishLoadMore(false);
            ToastHelper.getInstance(context).show(getString(R.string.load_failed));
        }

        @Override
        public void onSearchClosedOtaResult(ArrayList<OneTimeAccess> accessListP) {
            // Only the shown list changes, leaving loadedList and the load-more offset as they
            // were.
            accessList = accessListP;
            updateList();
        }

    };

    private void initAdapter() {
        // The search row is added before any data arrives, so the search bar shows even in an
        // empty list.
        items.add(new SimpleItem(1, 0));
        adapter = new OTMCompletedListMultipleItemQuickAdapter(OneTimeAccessCompletedFragment.this, items);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    private void updateList() {
        // Rebuilds every row: 3 accesses give search, a, line, b, line, c; no accesses give the
        // search row alone.
        items.clear();
        items.add(new SimpleItem(1, 0));
        OneTimeAccess oneTimeAccess;
        for (int index = 0; index < accessList.size(); index++) {
            oneTimeAccess = accessList.get(index);
            items.add(new SimpleItem(2, oneTimeAccess));
            if(index < accessList.size() -1 ) {
                items.add(new SimpleItem(3, 0));
            }
        }
        adapter.setNewData(items);
    }

    public void search(String text) {
        // Passes the same list type, 1, that the paging requests use.
        controller.searchOta(text, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the callback stops controller events from reaching this fragment after its
        // views are gone.
        controller.removeListener(callback);
    }
}
