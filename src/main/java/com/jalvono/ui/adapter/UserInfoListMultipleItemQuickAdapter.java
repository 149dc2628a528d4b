/*
 * Binds a user list that mixes a search bar, user rows and divider lines, picking each row's
 * layout from the item's view type. The search bar passes every text change to the activity's
 * search method, and a tapped user row opens the user screen for its UserInfo; divider rows need
 * no binding.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.UserInfo;
import com.jalvono.ui.activity.UserActivity;
import com.jalvono.ui.activity.UserListActivity;
import com.jalvono.ui.entity.UserInfoListMultipleItem;
import com.jalvono.widget.view.SearchView;

import java.util.List;

/**
 * Rows come from UserInfoListMultipleItem entries whose view type selects the layout; the type numbers must match
 * the ones registered in the constructor.
 */
public class UserInfoListMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<UserInfoListMultipleItem, BaseViewHolder> {

    private UserListActivity activity;

    public UserInfoListMultipleItemQuickAdapter(UserListActivity activity, List<UserInfoListMultipleItem> data) {
        super(data);
        this.activity = activity;
        // 1: search bar, 2: user row, 3: divider line
        addItemType(1, R.layout.item_user_info_list_search);
        addItemType(2, R.layout.item_user_info_list);
        addItemType(3, R.layout.item_line);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoListMultipleItem item) {
        // The data is cast only in the user-row case, so search and divider items may carry any
        // object.
        Object obj = item.getData();
        switch (helper.getItemViewType()) {
            case 1:
                SearchView searchView = helper.getView(R.id.sv_search);
                // init and the text listener run each time the search row is bound, for example
                // after the list data is reset.
                searchView.init();
                searchView.setOnTextChanged(new SearchView.OnTextChangedListener() {
                    @Override
                    public void onTextChanged(String string) {
                        activity.search(string);
                    }
                });
                break;
            case 2:
                // Type 2 items must carry a UserInfo; any other object makes this cast throw
                // ClassCastException.
                final UserInfo userInfo = (UserInfo) obj;
                helper.setText(R.id.tv_name, userInfo.getName());
                helper.setText(R.id.tv_phone, userInfo.getPhone());
                helper.setText(R.id.tv_email, userInfo.getEmail());

                // The whole row container takes the tap, and the captured final userInfo ties the
                // click to this binding's user.
                helper.setOnClickListener(R.id.rl_user_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserActivity.start(activity, userInfo);
                    }
                });
                break;
            // Type 3 divider rows land here with nothing to fill in.
            default:
                break;
        }
    }

}
