/*
 * Shows the one-time accesses of list type 2 in a pull-to-refresh list backed by the shared
 * controller. A refresh fetches the first 15 entries and load-more fetches 15 more from an offset
 * equal to the number already loaded; the controller replies through the callback, which stores
 * the lists and rebuilds the rows. A search result replaces only the displayed list, so paging
 * keeps counting from all loaded entries. The callback is added in setupListeners and removed in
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
import com.jalvono.ui.adapter.OTMExpiredListMultipleItemQuickAdapter;
import com.jalvono.ui.entity.SimpleItem;
import com.jalvono.utils.ToastHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class OneTimeAccessExpiredFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    // Fields
    private OTMExpiredListMultipleItemQuickAdapter adapter;

    /**
     * What updateList draws: the same object as loadedList after a refresh or load-more, or the
     * latest search result.
     */
    private ArrayList<OneTimeAccess> accessList = new ArrayList<>();
    // every access loaded from the web service, whatever a search shows
    private ArrayList<OneTimeAccess> loadedList = new ArrayList<>();
    private ArrayList<SimpleItem> items = new ArrayList<>();

    public static OneTimeAccessExpiredFragment newInstance() {
        return new OneTimeAccessExpiredFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_time_access_expired;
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
        // list type 2: expired accesses, page size 15
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Offset and page size go as strings; true here and false in load-more distinguish
                // the two requests.
                controller.showOtaList("0", "15", 2, true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The offset is taken from loadedList rather than a possibly filtered search
                // result; with 45 entries loaded the next request starts at "45".
                controller.showOtaList(loadedList.size() + "", "15", 2, false);
            }
        });
    }

    private DeviceEventAdapter callback = new DeviceEventAdapter() {

        @Override
        public void onExpiredOtaRefreshStart() {

        }

        @Override
        public void onExpiredOtaRefreshed(ArrayList<OneTimeAccess> accessListP) {
            mRefreshLayout.finishRefresh();
            // Load-more is re-enabled here since an empty page disables it.
            mRefreshLayout.setEnableLoadMore(true);
            // Both fields share one list object afterwards, so a refresh also clears any active
            // search filter.
            loadedList = accessListP;
            accessList = accessListP;
            updateList();
        }

        @Override
        public void onExpiredOtaRefreshFailed() {
            mRefreshLayout.finishRefresh(false);
            ToastHelper.getInstance(context).show(getString(R.string.refresh_failed));
        }

        @Override
        public void onExpiredOtaLoadMoreStart() {

        }

        @Override
        public void onExpiredOtaLoadedMore(ArrayList<OneTimeAccess> allOneTimeAccessList, ArrayList<OneTimeAccess> newOneTimeAccessList) {
            // On an empty page the rows stay as they are, a no-data toast appears and load-more
            // stays off until the next refresh.
            if(newOneTimeAccessList.size() > 0) {
                loadedList = allOneTimeAccessList;
                accessList  = allOneTimeAccessList;
                updateList();
            } else {
                ToastHelper.getInstance(context).show(getString(R.string.no_data));
                mRefreshLayout.setEnableLoadMore(false);
            }
            mRefreshLayout.finishLoadMore();
            // Moves to the last row; 2 accesses give search, access, divider, access, so position
            // 3.
            mRecyclerView.scrollToPosition(items.size() - 1);
        }

        @Override
        public void onExpiredOtaLoadMoreFailed() {
            mRefreshLayout.finishLoadMore(false);
            ToastHelper.getInstance(context).show(getString(R.string.load_failed));
        }

        @Override
        public void onSearchExpiredOtaResult(ArrayList<OneTimeAccess> accessListP) {
            // Only the displayed list is replaced; loadedList and the paging offset are untouched.
            accessList = accessListP;
            updateList();
        }

    };

    private void initAdapter() {
        // The search row exists before any data loads, so the search bar appears even with no
        // accesses.
        items.add(new SimpleItem(1, 0));
        adapter = new OTMExpiredListMultipleItemQuickAdapter(OneTimeAccessExpiredFragment.this, items);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    private void updateList() {
        // Rebuilds all rows: 2 accesses give search, a, line, b; an empty list leaves only the
        // search row.
        items.clear();
        items.add(new SimpleItem(1, 0));
        OneTimeAccess oneTimeAccess;
        for(int index = 0; index < accessList.size(); index++) {
            oneTimeAccess = accessList.get(index);
            items.add(new SimpleItem(2, oneTimeAccess));
            if(index < accessList.size() - 1) {
                items.add(new SimpleItem(3, 0));
            }
        }
        adapter.setNewData(items);
    }

    public void search(String text) {
        // Uses list type 2, matching the paging requests of this fragment.
        controller.searchOta(text, 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops controller events from touching this fragment's views after they are
        // destroyed.
        controller.removeListener(callback);
    }
}
