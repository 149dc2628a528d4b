// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): OnLoadMoreListener, written
// from the app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
