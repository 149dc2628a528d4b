/*
 * Lets the user pick exactly one user for a new one-time access, from a list of a search row,
 * UserInfo rows and separators. Tapping a user row calls selectPosition with that item's extra,
 * which marks only that index in checkedMap, stores it as selectedPosition and rebinds everything
 * so only the chosen row shows its arrow. getSelectedUser later returns the UserInfo whose extra
 * matches selectedPosition, or null. The extras must be indices into items for the map lookup and
 * the search to line up.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.UserInfo;
import com.jalvono.ui.activity.OneTimeAccessAddPickerUserActivity;
import com.jalvono.ui.entity.OTMPickerUserMultipleItem;
import com.jalvono.widget.view.SearchView;

import java.util.HashMap;
import java.util.List;

public class OTMPickerUserMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<OTMPickerUserMultipleItem, BaseViewHolder> {

    private OneTimeAccessAddPickerUserActivity activity;
    /**
     * Holds one flag per list index. It is built once from the constructor's list and updated only
     * by selectPosition.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * The same list reference given to the constructor, so the size check in convert follows any
     * change the caller makes to it.
     */
    private List<OTMPickerUserMultipleItem> items;
    /**
     * Stays -1 until a valid position is selected.
     */
    private int selectedPosition = -1;

    public OTMPickerUserMultipleItemQuickAdapter(OneTimeAccessAddPickerUserActivity activity, List<OTMPickerUserMultipleItem> data) {
        super(data);

        this.activity = activity;
        items = data;
        // Runs after items is set, because it reads items.size().
        initCheckedMap();

        addItemType(1, R.layout.item_otm_add_picker_user_list_search);
        addItemType(2, R.layout.item_otm_add_picker_user_list);
        addItemType(3, R.layout.item_line);
    }


    @Override
    protected void convert(BaseViewHolder holder, OTMPickerUserMultipleItem item) {
        Object data = item.getData();
        switch (holder.getItemViewType()) {
            case 1:
                final SearchView searchView = holder.getView(R.id.sv_search);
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
                // The extra stored on the item is this row's key in checkedMap.
                final int position = item.getExtra();
                final UserInfo userInfo = (UserInfo) data;
                holder.setText(R.id.tv_name, userInfo.getName());
                holder.setText(R.id.tv_email, userInfo.getEmail());
                // only when the checked map covers every item
                if (items.size() == checkedMap.size()) {
                    // After selectPosition(2), only the row whose extra is 2 shows iv_arrow.
                    holder.setVisible(R.id.iv_arrow, checkedMap.get(position));
                }
                holder.setOnClickListener(R.id.rl_user_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //选择某个位置
                        selectPosition(position);
                    }
                });
                break;
        }
    }

    private void initCheckedMap() {
        for (int i =0;i<items.size();i++){
            checkedMap.put(i,false);
        }
    }

    /**
     * Rewrites every flag: position 2 in a 4-item list gives {0:false, 1:false, 2:true, 3:false}
     * and selectedPosition 2. An out-of-range position clears all flags but keeps the old
     * selectedPosition.
     */
    public  void selectPosition(int position){
        for (int i =0;i<items.size();i++){
            if(i == position){
                checkedMap.put(i,true);
                selectedPosition = i;
            }else {
                checkedMap.put(i,false);
            }
        }
        // Rebinds all rows so the old choice's arrow is hidden too.
        notifyDataSetChanged();
    }

    /**
     * Only items carrying a UserInfo can match. Returns null when nothing is selected or when no
     * user item's extra equals selectedPosition.
     */
    public UserInfo getSelectedUser(){
        if(selectedPosition != -1){
            for(int i = 0;i < items.size();i++){
                OTMPickerUserMultipleItem countedItem = items.get(i);
                Object data = countedItem.getData();
                if(data instanceof UserInfo){
                    int extra = countedItem.getExtra();
                    if(extra == selectedPosition){
                        return (UserInfo) data;
                    }
                }
            }
        }
        return null;
    }
}
