/*
 * Binds a mixed list for the access-user screen. Each AccessUserListMultipleItem's type picks a
 * layout registered in the constructor, and convert fills that layout from the item's untyped
 * data. Search text from the type 1 row goes straight to the owning activity's search method.
 * Tapping a type 2 row opens the detail screen for its UserInfo. Type 3 rows get nothing beyond
 * their inflated layout.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.UserInfo;
import com.jalvono.ui.activity.AccessUserActivity;
import com.jalvono.ui.activity.AccessUserDetailActivity;
import com.jalvono.ui.entity.AccessUserListMultipleItem;
import com.jalvono.widget.view.SearchView;

import java.util.List;

/**
 * Renders the user access list: a search row, one row per UserInfo and separator lines, chosen by
 * each AccessUserListMultipleItem's view type.
 */
public class AccessUserListMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<AccessUserListMultipleItem, BaseViewHolder> {
    /**
     * The owning screen. It receives search queries and is the context for starting the detail
     * screen.
     */
    private AccessUserActivity activity;

    public AccessUserListMultipleItemQuickAdapter(AccessUserActivity activity, List<AccessUserListMultipleItem> data) {
        super(data);
        this.activity = activity;
        // The view type numbers must match what AccessUserListMultipleItem reports; an unregistered type has no
        // layout to inflate.
        addItemType(1, R.layout.item_access_user_list_search);
        addItemType(2, R.layout.item_access_user_list);
        addItemType(3, R.layout.item_line);
    }

    @Override
    protected void convert(BaseViewHolder holder, AccessUserListMultipleItem item) {
        // The payload is untyped and its class depends on the view type; only type 2 expects a
        // UserInfo.
        Object data = item.getData();
        switch (holder.getItemViewType()) {
            case 1:
                SearchView searchView = holder.getView(R.id.sv_search);
                // init and the listener registration run every time this row is bound, not once
                // per inflated view.
                searchView.init();
                searchView.setOnTextChanged(new SearchView.OnTextChangedListener() {
                    @Override
                    public void onTextChanged(String s) {
                        activity.search(s);
                    }
                });
                break;
            case 2:
                // The cast throws ClassCastException if a type 2 item carries anything but a
                // UserInfo. The variable is final so the click listener can capture the user bound
                // here.
                final UserInfo userInfo = (UserInfo) data;
                holder.setText(R.id.tv_name, userInfo.getName());
                holder.setText(R.id.tv_phone, userInfo.getPhone());
                holder.setText(R.id.tv_email, userInfo.getEmail());

                // The listener is set on the row container, so a tap anywhere in the row opens the
                // detail for this bind's user.
                holder.setOnClickListener(R.id.rl_user_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至详情页面
                        AccessUserDetailActivity.start(activity,userInfo);
                    }
                });
                break;
        }
    }
}
