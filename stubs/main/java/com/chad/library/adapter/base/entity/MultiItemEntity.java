// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base): MultiItemEntity,
// written from the app's calls.
package com.chad.library.adapter.base.entity;

/**
 * A list entry that tells the adapter which view type (row layout) it uses.
 */
public interface MultiItemEntity {
    int getItemType();
}
