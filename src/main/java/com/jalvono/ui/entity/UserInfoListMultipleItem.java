/*
 * Pairs a row type code with untyped data for a multiple-type list; both stay fixed after
 * construction, and callers cast getData as needed.
 */
package com.jalvono.ui.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserInfoListMultipleItem implements MultiItemEntity {
    private int itemType;
    private Object data;

    public UserInfoListMultipleItem(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
