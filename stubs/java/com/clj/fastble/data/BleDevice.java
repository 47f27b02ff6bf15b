// Stands in for FastBle's BleDevice (com.clj.fastble, not served): a found BLE device, known by its advertised name.
package com.clj.fastble.data;

public class BleDevice {
    private final String name;

    public BleDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
