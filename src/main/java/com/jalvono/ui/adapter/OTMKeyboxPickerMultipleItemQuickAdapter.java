/*
 * Lets the user pick exactly one key box for a new one-time access. The list mixes a search row, a
 * count header, KeyBox rows and separators. A tap on a KeyBox row calls selectPosition, which
 * rewrites checkedMap so only the chosen index is true, records selectedPosition, and rebinds the
 * list so the arrow marks the choice. getSelectedKeyBox then finds the KeyBox whose item extra
 * equals selectedPosition. This relies on each KeyBox item's extra being an index into items, and
 * on checkedMap being filled in the constructor before any bind.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvono.R;
import com.jalvono.bean.KeyBox;
import com.jalvono.ui.activity.OneTimeAccessAddPickerDeviceActivity;
import com.jalvono.ui.entity.OTMKeyboxPickerMultipleItem;
import com.jalvono.widget.view.SearchView;

import java.util.HashMap;
import java.util.List;

public class OTMKeyboxPickerMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<OTMKeyboxPickerMultipleItem, BaseViewHolder> {

    private OneTimeAccessAddPickerDeviceActivity activity;
    /**
     * Holds a selection flag for each index 0..items.size()-1. It is filled with false once, in
     * the constructor.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * The list reference passed to the constructor. If the caller later changes that list,
     * items.size() changes but checkedMap keeps its original keys.
     */
    private List<OTMKeyboxPickerMultipleItem> items;
    /**
     * -1 means nothing has been picked yet; getSelectedKeyBox returns null in that state.
     */
    private int selectedPosition = -1;

    public OTMKeyboxPickerMultipleItemQuickAdapter(OneTimeAccessAddPickerDeviceActivity activity, List<OTMKeyboxPickerMultipleItem> data) {
        super(data);

        this.activity = activity;
        items = data;
        // Must run after items is assigned, because the map is sized from items.
        initCheckedMap();

        addItemType(1, R.layout.item_otm_keybox_search);
        addItemType(2, R.layout.item_otm_keybox_title);
        addItemType(3, R.layout.item_otm_keybox_list);
        addItemType(4, R.layout.item_line);
    }


    @Override
    protected void convert(BaseViewHolder holder, OTMKeyboxPickerMultipleItem item) {
        Object data = item.getData();
        switch (holder.getItemViewType()) {
            case 1:
                final SearchView searchView = holder.getView(R.id.sv_search);
                searchView.init();

                searchView.setOnTextChanged(new SearchView.OnTextChangedListener() {
                    @Override
                    public void onTextChanged(String msg) {
                        //搜索框内容变化的回调
                        activity.search(msg.trim());
                    }
                });
                break;
            case 2:
                // Header data is an Integer count turned into its decimal string for the
                // inventory_keybox_size format.
                holder.setText(R.id.tv_inventory_title, String.format(activity.getString(R.string.inventory_keybox_size), ((Integer) data).intValue() + ""));
                break;
            case 3:
                // The item's extra, not the adapter position, identifies the row in checkedMap and
                // in getSelectedKeyBox.
                final int position = item.getExtra();
                final KeyBox keyBox = (KeyBox) data;
                holder.setText(R.id.tv_name, keyBox.getSn());
                holder.setText(R.id.tv_email, keyBox.getAddress());
                // only when the checked map covers every item
                if (items.size() == checkedMap.size()) {
                    // The arrow shows only for the selected index. For example, after
                    // selectPosition(3) the row whose extra is 3 shows it and every other KeyBox
                    // row hides it.
                    holder.setVisible(R.id.iv_arrow, checkedMap.get(position));
                }
                holder.setOnClickListener(R.id.rl_otm_keybox, new View.OnClickListener() {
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
     * Sets every known index. With 5 items and position 3, indices 0, 1, 2 and 4 become false, 3
     * becomes true, and selectedPosition becomes 3. A position outside 0..size-1 clears all flags
     * and leaves selectedPosition unchanged.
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
        // A full rebind is needed because the previously selected row must hide its arrow, not
        // just the tapped row update.
        notifyDataSetChanged();
    }

    /**
     * Scans items linearly, considering only rows whose data is a KeyBox, so search and header
     * rows never match. Returns null if nothing was selected or no KeyBox item has that extra.
     */
    public KeyBox getSelectedKeyBox(){
        if(selectedPosition != -1){
            for(int i = 0;i < items.size();i++){
                OTMKeyboxPickerMultipleItem countedItem = items.get(i);
                Object data = countedItem.getData();
                if(data instanceof KeyBox){
                    int extra = countedItem.getExtra();
                    if(extra == selectedPosition){
                        return (KeyBox) data;
                    }
                }
            }
        }
        return null;
    }
}
