/*
 * Builds the key-box inventory screen from rows that are a search box, a count header, a KeyBox
 * entry or a separator. Typing in the search row calls the activity's search, and tapping a KeyBox
 * row starts the key-box detail screen for it. Each row reads its payload from getData, and the
 * cast is chosen by the registered view type, so an item's type and its payload class must agree.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.KeyBox;
import com.jalvono.ui.activity.InventoryKeyboxDetailActivity;
import com.jalvono.ui.activity.InventoryKeyboxesActivity;
import com.jalvono.ui.entity.InventoryMultipleItem;
import com.jalvono.widget.view.SearchView;

import java.util.List;

public class InventoryMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<InventoryMultipleItem, BaseViewHolder> {
    /**
     * Target for search text and context for the format string and the detail screen.
     */
    private InventoryKeyboxesActivity activity;

    public InventoryMultipleItemQuickAdapter(InventoryKeyboxesActivity activity, List<InventoryMultipleItem> data) {
        super(data);

        this.activity = activity;

        addItemType(1, R.layout.item_inventory_search);//显示标题+搜索框
        addItemType(2, R.layout.item_inventory_title);//显示标题
        addItemType(3, R.layout.item_inventory_list);//显示内容
        addItemType(4, R.layout.item_line);
    }

    @Override
    protected void convert(BaseViewHolder holder, InventoryMultipleItem item) {
        Object data = item.getData();
        switch (holder.getItemViewType()) {
            case 1:
                //显示标题+搜索框
                final SearchView searchView = holder.getView(R.id.sv_search);
                // Search text is passed on untrimmed, unlike the one-time-access adapters, which
                // call trim first.
                searchView.init();

                searchView.setOnTextChanged(new SearchView.OnTextChangedListener() {
                    @Override
                    public void onTextChanged(String msg) {
                        //搜索框内容变化的回调
                        activity.search(msg);
                    }
                });
                break;
            case 2:
                // Header data is an Integer count. For example 12 becomes "12" and is placed into
                // the inventory_keybox_size format string.
                holder.setText(R.id.tv_inventory_title, String.format(activity.getString(R.string.inventory_keybox_size), ((Integer) data).intValue() + ""));
                break;
            case 3:
                final KeyBox keyBox = (KeyBox) data;
                // Field ids are reused from the user-row layout: tv_name shows the device MAC,
                // tv_phone the serial number and tv_email the address.
                holder.setText(R.id.tv_name, keyBox.getDevice_mac());
                holder.setText(R.id.tv_phone, keyBox.getSn());
                holder.setText(R.id.tv_email, keyBox.getAddress());
                // rl_user_info is the row container in this layout. The click opens the keyBox
                // captured at this bind.
                holder.setOnClickListener(R.id.rl_user_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至详情页面
                        InventoryKeyboxDetailActivity.start(activity,keyBox);
                    }
                });
                break;
        }
    }
}
