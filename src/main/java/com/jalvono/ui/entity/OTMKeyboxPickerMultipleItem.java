/*
 * One row of a multi-type list. MultiItemEntity's getItemType reports itemType to the adapter
 * library, data carries the row's content as an Object, and extra is an int fixed in the
 * constructor.
 */
package com.jalvono.ui.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OTMKeyboxPickerMultipleItem implements MultiItemEntity {
    private int itemType;
    private Object data;
    private int extra;

    public OTMKeyboxPickerMultipleItem(int itemType, Object data, int extra) {
        this.itemType = itemType;
        this.data = data;
        this.extra = extra;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getExtra() {
        return extra;
    }
}
