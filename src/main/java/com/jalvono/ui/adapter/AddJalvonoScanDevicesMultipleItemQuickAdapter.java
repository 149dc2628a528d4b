/*
 * Shows the result of a Bluetooth scan for new devices: a header row with a device count, one row
 * per found BleDevice, and separator rows. Tapping a device row hands that BleDevice back to the
 * owning activity's connectDevice. The adapter only displays and forwards; any connecting is done
 * by the activity.
 */
package com.jalvono.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.data.BleDevice;
import com.jalvono.R;
import com.jalvono.ui.activity.AddJalvonoScanDevicesActivity;
import com.jalvono.ui.entity.AddJalvonoScanDevicesMultipleItem;

import java.util.List;

public class AddJalvonoScanDevicesMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<AddJalvonoScanDevicesMultipleItem, BaseViewHolder> {
    /**
     * Supplies the format strings and receives the tapped device.
     */
    private AddJalvonoScanDevicesActivity activity;

    public AddJalvonoScanDevicesMultipleItemQuickAdapter(AddJalvonoScanDevicesActivity activity, List<AddJalvonoScanDevicesMultipleItem> data) {
        super(data);
        this.activity = activity;
        // Types start at 2 here; a AddJalvonoScanDevicesMultipleItem of any other type has no registered layout.
        addItemType(2, R.layout.item_add_jalvono_scan_devices_title);
        addItemType(3, R.layout.item_add_jalvono_scan_devices_list);
        addItemType(4, R.layout.item_line);
    }

    @Override
    protected void convert(BaseViewHolder holder, AddJalvonoScanDevicesMultipleItem item) {
        // The payload is an Integer for the header and a BleDevice for device rows.
        Object data = item.getData();
        switch (holder.getItemViewType()) {
            case 2:
                // Type 2 data must be an Integer count. It is turned into text (3 becomes "3") and
                // passed as the argument to the localized header format.
                holder.setText(R.id.tv_scan_devices_title,
                        String.format(activity.getString(R.string.add_jalvono_sacn_keybox_size), ((Integer) data).intValue() + ""));
                break;
            case 3:
                final BleDevice bleDevice = (BleDevice) data;
                holder.setText(R.id.tv_name, bleDevice.getName());
                // The service count shown is the fixed text "1" for every device, not a value read
                // from the BleDevice.
                holder.setText(R.id.tv_service, String.format(activity.getString(R.string.add_jalvono_sacn_keybox_services), "1"));
                holder.setOnClickListener(R.id.rl_scan_devices, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the exact BleDevice captured when this row was bound.
                        activity.connectDevice(bleDevice);
                    }
                });
                break;
        }
    }
}
