/*
 * Fills a pull-to-refresh list of valid one-time accesses through the controller, then rebuilds
 * its rows from the access list the callback last delivered. Refresh asks for the first page and
 * replaces both lists. Load more asks from offset loadedList.size(), then takes the full list the
 * controller returns. A search replaces only accessList, so paging still follows everything
 * loaded. The callback is registered in setupListeners and removed in onDestroyView.
 */
package com.jalvono.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.jalvono.R;
import com.jalvono.base.BaseFragment;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.ui.activity.OneTimeAccessDetailActivity;
import com.jalvono.ui.activity.OneTimeAccessOpenActivity;
import com.jalvono.ui.adapter.OTMValidListMultipleItemQuickAdapter;
import com.jalvono.ui.entity.SimpleItem;
import com.jalvono.utils.ToastHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * Paged list of valid one-time accesses, list type 0. The owner opens an access's detail; the
 * agent or guest it was given to opens it to unlock the box.
 */
public class OneTimeAccessValidFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    private OTMValidListMultipleItemQuickAdapter adapter;

    /**
     * What the rows show: the same list as loadedList, or the last search result.
     */
    private ArrayList<OneTimeAccess> accessList = new ArrayList<>();
    // every access loaded from the web service, whatever a search shows
    private ArrayList<OneTimeAccess> loadedList = new ArrayList<>();
    /**
     * The adapter's rows, rebuilt by updateList; this same list instance is the one handed to the
     * adapter.
     */
    private ArrayList<SimpleItem> items = new ArrayList<>();

    public static OneTimeAccessValidFragment newInstance() {
        return new OneTimeAccessValidFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_time_access_valid;
    }

    @Override
    protected void initData() {
        initAdapter();
    }

    @Override
    protected void setupListeners() {
        // Starts the first load through the refresh listener.
        mRefreshLayout.autoRefresh();
        controller.addListener(callback);
    }

    @Override
    protected void initState() {
        bindRefreshListeners();
    }

    private void bindRefreshListeners() {
        // list type 0: valid accesses, page size 15
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Offset "0", page size "15", list type 0; true marks a refresh, where load more
                // passes false.
                controller.showOtaList("0", "15", 0, true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The offset is the count loaded so far, not accessList's size, so a search on
                // screen does not shift paging; for example, after 30 loaded the next request
                // starts at 30.
                controller.showOtaList(loadedList.size() + "", "15", 0, false);
            }
        });
    }

    private DeviceEventAdapter callback = new DeviceEventAdapter() {

        @Override
        public void onValidOtaRefreshed(ArrayList<OneTimeAccess> accessListP) {
            mRefreshLayout.finishRefresh();
            // A fresh first page turns load more back on, which an empty load more may have
            // switched off.
            mRefreshLayout.setEnableLoadMore(true);
            loadedList = accessListP;
            accessList = accessListP;
            updateList();
        }

        @Override
        public void onValidOtaRefreshFailed() {
            mRefreshLayout.finishRefresh(false);
            ToastHelper.getInstance(context).show(getString(R.string.refresh_failed));
        }

        @Override
        public void onValidOtaLoadedMore(ArrayList<OneTimeAccess> allOneTimeAccessList, ArrayList<OneTimeAccess> newOneTimeAccessList) {
            // An empty new page means the end, so load more stays off until the next refresh.
            if (newOneTimeAccessList.size() > 0) {
                loadedList = allOneTimeAccessList;
                accessList = allOneTimeAccessList;
                updateList();
            } else {
                ToastHelper.getInstance(context).show(getString(R.string.no_data));
                mRefreshLayout.setEnableLoadMore(false);
            }
            mRefreshLayout.finishLoadMore();
            // Scrolls to the last row, which is the final access after the load.
            mRecyclerView.scrollToPosition(items.size() - 1);
        }

        @Override
        public void onValidOtaLoadMoreFailed() {
            mRefreshLayout.finishLoadMore(false);
            ToastHelper.getInstance(context).show(getString(R.string.load_failed));
        }

        @Override
        public void onSearchValidOtaResult(ArrayList<OneTimeAccess> accessListP) {
            // Only the shown list changes; loadedList keeps the offset for the next load more.
            accessList = accessListP;
            updateList();
        }

        // An access made on another screen: the list is loaded again.
        @Override
        public void onCreateOtaSuccess() {
            mRefreshLayout.autoRefresh();
        }

        @Override
        public void onDeleteOtaSuccess(ArrayList<OneTimeAccess> accessListP) {
            // The list delivered here replaces both the loaded and the shown list.
            loadedList = accessListP;
            accessList = accessListP;
            updateList();
        }
    };

    private void initAdapter() {
        // A type 1 row always comes first, even before any access is loaded.
        items.add(new SimpleItem(1, 0));
        adapter = new OTMValidListMultipleItemQuickAdapter(OneTimeAccessValidFragment.this, items);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    private void updateList() {
        items.clear();
        items.add(new SimpleItem(1, 0));
        // Type 2 rows hold accesses, with a type 3 row between each pair and none after the last;
        // for example, three accesses give the rows 1,2,3,2,3,2, six in all.
        for (int index = 0; index < accessList.size(); index++) {
            items.add(new SimpleItem(2, accessList.get(index)));
            if (index < accessList.size() - 1) {
                items.add(new SimpleItem(3, 0));
            }
        }
        adapter.setNewData(items);
    }

    /**
     * The search runs on the controller for list type 0; its result comes back through
     * onSearchValidOtaResult.
     */
    public void search(String text) {
        controller.searchOta(text, 0);
    }

    /**
     * The owner (role 0) sees the access and may delete it; the agent or guest opens the box.
     */
    public void openDetail(OneTimeAccess access) {
        // Any role other than 0 gets the open screen instead of the detail.
        if (controller.getSessionRole() == 0) {
            OneTimeAccessDetailActivity.start(getActivity(), access);
        } else {
            OneTimeAccessOpenActivity.start(getActivity(), access);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.removeListener(callback);
    }
}
