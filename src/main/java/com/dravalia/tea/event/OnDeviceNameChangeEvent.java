/*
 * Event pairing a device number with its new name, both stored as passed to the constructor.
 */
package com.dravalia.tea.event;

public class OnDeviceNameChangeEvent {


    public String deviceNo;
    public String  deviceName;

    public OnDeviceNameChangeEvent(String deviceNo,String deviceName) {
        this.deviceNo = deviceNo;
        this.deviceName = deviceName;

    }
}
