/*
 * Feeds a list widget with one row per KeyBox, showing its address through a format string and an
 * open or closed icon chosen from its enabled flag. Row views are recycled through a holder stored
 * in each view's tag, and tapping the icon hands that row's KeyBox back to the owning activity.
 * updateKeyBoxes swaps the whole backing list and asks the widget to redraw.
 */
package com.jalvono.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.R;
import com.jalvono.bean.KeyBox;
import com.jalvono.ui.activity.AccessUserDetailActivity;

import java.util.ArrayList;

public class KeyBoxAdapter extends BaseAdapter {

    private AccessUserDetailActivity activity;
    private LayoutInflater inflater;
    private ArrayList<KeyBox> keyBoxes;

    public KeyBoxAdapter(AccessUserDetailActivity activityP, ArrayList<KeyBox> keyBoxes) {
        activity = activityP;
        inflater = LayoutInflater.from(activityP);
        this.keyBoxes = keyBoxes;
    }

    @Override
    public int getCount() {
        return keyBoxes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyBoxHolder holder;
        // A new view is inflated and its two child lookups cached in a holder only once; a
        // recycled view reuses the holder from its tag, so findViewById does not run on every
        // bind.
        if (convertView == null) {
            holder = new KeyBoxHolder();
            convertView = inflater.inflate(R.layout.item_access_user_keybox, null, false);
            holder.address = convertView.findViewById(R.id.tv_keybox);
            holder.statusIcon = convertView.findViewById(R.id.cb_reply);
            convertView.setTag(holder);
        } else {
            holder = (KeyBoxHolder) convertView.getTag();
        }

        final KeyBox keyBox = keyBoxes.get(position);
        holder.address.setText(String.format(activity.getString(R.string.access_user_detail_address_item), keyBox.getAddress()));
        // Only the exact string "Y" selects the open icon; any other value shows the closed one.
        if (keyBox.getEnabled().equals("Y")) {
            holder.statusIcon.setBackgroundResource(R.drawable.icon_open);
        } else {
            holder.statusIcon.setBackgroundResource(R.drawable.icon_close);
        }
        // The listener is set again on every bind so that a recycled view reports the KeyBox at
        // its current position, not the one it showed first.
        holder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onKeyBoxSelected(keyBox);
            }
        });
        return convertView;
    }

    /**
     * The adapter keeps the given list reference itself, and notifyDataSetChanged makes getCount
     * and getView read from it on the next layout.
     */
    public void updateKeyBoxes(ArrayList<KeyBox> keyBoxes) {
        this.keyBoxes = keyBoxes;
        notifyDataSetChanged();
    }

    static class KeyBoxHolder {
        public TextView address;
        public ImageView statusIcon;
    }

}
