/*
 * Lists inventory activity records, with one ActivityBean per type 0 row and type 1 rows as
 * separators. Each record row shows the user, serial number, address and local timestamp. A tap
 * starts the info screen for that record, using the owning activity as context.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.ActivityBean;
import com.jalvono.ui.activity.InventoryActiveActivity;
import com.jalvono.ui.activity.InventoryActiveInfoActivity;
import com.jalvono.ui.entity.InventoryActiveMultipleItem;

import java.util.List;

public class InventoryActiveMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<InventoryActiveMultipleItem, BaseViewHolder> {
    private InventoryActiveActivity activity;

    public InventoryActiveMultipleItemQuickAdapter(InventoryActiveActivity activity, List<InventoryActiveMultipleItem> data) {
        super(data);

        this.activity = activity;

        // Types here start at 0, so the entity must report 0 for records and 1 for separators.
        addItemType(0, R.layout.item_inventory_active_list);
        addItemType(1, R.layout.item_line);
    }


    @Override
    protected void convert(BaseViewHolder holder, InventoryActiveMultipleItem item) {
        Object data = item.getData();
        // Only type 0 is bound; type 1 separator rows keep just their layout.
        switch (holder.getItemViewType()) {
            case 0:
                //activity
                final ActivityBean activityBean = (ActivityBean) data;
                // The cast above requires every type 0 item to carry an ActivityBean; other data
                // throws ClassCastException.
                holder.setText(R.id.tv_name, activityBean.getUsername());
                holder.setText(R.id.tv_sn, activityBean.getSn());
                holder.setText(R.id.tv_address, activityBean.getAddress());
                // The local timestamp string is shown as provided, with no formatting here.
                holder.setText(R.id.tv_date, activityBean.getTimestamp_local());
                holder.setOnClickListener(R.id.rl_activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至activity详情页面
                        InventoryActiveInfoActivity.start(activity,activityBean);
                    }
                });
                break;
        }
    }
}
