// Stand-in for FastBle's com.clj.fastble.data.BleDevice (no registry serves FastBle).
package com.clj.fastble.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device seen in a scan: its Bluetooth device, its advertised name and its address.
 */
public class BleDevice implements Parcelable {

    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
        this.name = device.getName();
    }

    private BleDevice(Parcel in) {
        name = in.readString();
        // The adapter hands back the one device object it keeps for this address.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(in.readString());
    }

    /**
     * Fixed at construction here; FastBle's BleDevice asks its device on each call.
     */
    public String getName() {
        return name;
    }

    public String getMac() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(getMac());
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
