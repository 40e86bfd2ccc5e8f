package com.talsatra.remfitactive.nordicota;

import android.bluetooth.BluetoothDevice;

/**
 * Shared state of the packet test screen (TestActivity): the device it talks to.
 */
public class Tools {

	public static BluetoothDevice device;
}
