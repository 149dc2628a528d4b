/*
 * Feeds the expired one-time-access list in OneTimeAccessExpiredFragment with the shared
 * SimpleItem entity. Type 1 is a search row, type 2 an OneTimeAccess record and type 3 a
 * separator. Trimmed search text goes to the fragment's search. Record rows show serial number,
 * name, address, date and time.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.ui.entity.SimpleItem;
import com.jalvono.ui.fragment.OneTimeAccessExpiredFragment;
import com.jalvono.widget.view.SearchView;

import java.util.List;

public class OTMExpiredListMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<SimpleItem, BaseViewHolder> {


    /**
     * The owning fragment, which receives the trimmed search text.
     */
    private OneTimeAccessExpiredFragment fragment;

    public OTMExpiredListMultipleItemQuickAdapter(OneTimeAccessExpiredFragment fragment, List<SimpleItem> data) {
        super(data);

        this.fragment = fragment;

        addItemType(1, R.layout.item_otm_list_search);
        // Uses the same search and separator layouts as the other one-time-access lists; only the
        // record layout differs.
        addItemType(2, R.layout.item_otm_expired_list);
        addItemType(3, R.layout.item_line);
    }

    @Override
    protected void convert(BaseViewHolder holder, SimpleItem item) {
        Object data = item.getData();
        // Only types 1 and 2 are bound; separators keep their inflated layout.
        switch (holder.getItemViewType()){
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
                // The cast requires every type 2 SimpleItem in this list to carry an
                // OneTimeAccess.
                final OneTimeAccess oneTimeAccess = (OneTimeAccess) data;
                holder.setText(R.id.tv_sn, oneTimeAccess.getSn());
                holder.setText(R.id.tv_name, oneTimeAccess.getName());
                // The address is set unconditionally. An empty address leaves a blank line instead
                // of hiding the view as the completed list does.
                holder.setText(R.id.tv_address, oneTimeAccess.getAddress());
                holder.setText(R.id.tv_date, oneTimeAccess.getDate());
                holder.setText(R.id.tv_time, oneTimeAccess.getTime());
                holder.setOnClickListener(R.id.rl_otm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;
        }
    }
}
