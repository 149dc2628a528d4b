/*
 * Feeds the completed one-time-access list inside OneTimeAccessCompletedFragment, using the shared
 * SimpleItem entity whose type picks the search, record or separator layout. Search text is
 * trimmed and handed to the fragment's search. Tapping a record opens the completed-detail screen,
 * using the fragment's host activity as context. Unlike the valid and expired lists, this one
 * hides the address line when it is empty and also shows the local closing timestamp.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.ui.activity.OneTimeAccessCompletedDetailActivity;
import com.jalvono.ui.entity.SimpleItem;
import com.jalvono.ui.fragment.OneTimeAccessCompletedFragment;
import com.jalvono.utils.StringUtils;
import com.jalvono.widget.view.SearchView;

import java.util.List;

/**
 * Renders completed one-time accesses inside a fragment.
 */
public class OTMCompletedListMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<SimpleItem, BaseViewHolder> {

    /**
     * The owning fragment. It receives search queries and supplies the activity used to start the
     * detail screen.
     */
    private OneTimeAccessCompletedFragment fragment;

    public OTMCompletedListMultipleItemQuickAdapter(OneTimeAccessCompletedFragment fragment, List<SimpleItem> data) {
        super(data);

        this.fragment = fragment;

        addItemType(1, R.layout.item_otm_list_search);
        addItemType(2, R.layout.item_otm_completed_list);
        addItemType(3, R.layout.item_line);
    }

    @Override
    protected void convert(BaseViewHolder holder, SimpleItem item) {
        Object data = item.getData();
        // Type 3 separators have no case here and keep only their inflated layout.
        switch (holder.getItemViewType()) {
            case 1:
                final SearchView searchView = holder.getView(R.id.sv_search);
                searchView.init();

                searchView.setOnTextChanged(new SearchView.OnTextChangedListener() {
                    @Override
                    public void onTextChanged(String msg) {
                        //搜索框内容变化的回调
                        fragment.search(msg.trim());
                    }
                });
                break;
            case 2:
                final OneTimeAccess oneTimeAccess = (OneTimeAccess) data;
                holder.setText(R.id.tv_sn, oneTimeAccess.getSn());
                holder.setText(R.id.tv_name, oneTimeAccess.getName());
                String address = oneTimeAccess.getAddress();
                // Both branches set visibility explicitly because a recycled holder keeps the
                // previous row's state. Without the true branch, a row with an address could reuse
                // a hidden view and stay blank.
                if(StringUtils.isEmpty(address)){
                    holder.setVisible(R.id.tv_address,false);
                }else {
                    holder.setVisible(R.id.tv_address,true);
                    holder.setText(R.id.tv_address, address);
                }
                holder.setText(R.id.tv_date, oneTimeAccess.getDate());
                holder.setText(R.id.tv_time, oneTimeAccess.getTime());
                // The local closing timestamp string is shown as given.
                holder.setText(R.id.tv_local_timestamp, oneTimeAccess.getClosedat_local());
                holder.setOnClickListener(R.id.rl_otm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至详情界面
                        OneTimeAccessCompletedDetailActivity.start(fragment.getActivity(), oneTimeAccess);
                    }
                });
                break;
        }
    }
}
