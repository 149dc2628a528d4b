/*
 * Lists key boxes the user can open: a count header, one KeyBox row each, and separators. Tapping
 * a row passes its KeyBox to the activity's selectKeyBox. The adapter keeps no selection state of
 * its own.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.KeyBox;
import com.jalvono.ui.activity.OpenJalvonoActivity;
import com.jalvono.ui.entity.OpenEcsoutMultipleItem;

import java.util.List;

public class OpenEcsoutMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<OpenEcsoutMultipleItem, BaseViewHolder> {

    /**
     * Provides the format string and receives the tapped key box.
     */
    private OpenJalvonoActivity activity;

    public OpenEcsoutMultipleItemQuickAdapter(OpenJalvonoActivity activity,List<OpenEcsoutMultipleItem> data) {
        super(data);

        this.activity = activity;

        // Types start at 2, so OpenEcsoutMultipleItem rows of types 0 or 1 have no layout.
        addItemType(2, R.layout.item_open_ecout_title);
        addItemType(3, R.layout.item_open_ecout_list);
        // Type 4 separators have no case in convert.
        addItemType(4, R.layout.item_line);
    }

    @Override
    protected void convert(BaseViewHolder holder, OpenEcsoutMultipleItem item) {
        Object data = item.getData();
        switch (holder.getItemViewType()){
            case 2:
                // Reuses the inventory_keybox_size format and the inventory title view id. The
                // Integer payload is converted to its decimal string before formatting.
                holder.setText(R.id.tv_inventory_title, String.format(activity.getString(R.string.inventory_keybox_size), ((Integer) data).intValue() + ""));
                break;
            case 3:
                final KeyBox keyBox = (KeyBox) data;
                // Same field mapping as the inventory list: MAC in tv_name, serial in tv_phone,
                // address in tv_email.
                holder.setText(R.id.tv_name, keyBox.getDevice_mac());
                holder.setText(R.id.tv_phone, keyBox.getSn());
                holder.setText(R.id.tv_email, keyBox.getAddress());

                holder.setOnClickListener(R.id.rl_user_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands over the KeyBox captured when this row was bound.
                        activity.selectKeyBox(keyBox);
                    }
                });
                break;
        }
    }
}
