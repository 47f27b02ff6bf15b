/*
 * Describes one device as a tree of serializable beans. The top level holds the device number,
 * name, owner id and creation time, and nests a status record, a model record with a name and
 * image, and a device-model record with an OEM name. Every scalar field is an Integer or a String,
 * so any of them can be null when unset. Each nested class is static and implements Serializable
 * itself, so the whole tree can be serialized together.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable {

    /**
     * Fields keep snake_case names while the accessors use camelCase, for example device_no is
     * read by getDeviceNo, so renaming a field changes the name that any field-based serializer
     * sees.
     */
    private String device_no;
    private String devicename;
    private Integer user_id;
    private Integer createtime;
    private DstatusBean dstatus;
    private ModelBean model;
    private DeviceModelBean device;

    public String getDeviceNo() {
        return device_no;
    }

    public void setDeviceNo(String device_no) {
        this.device_no = device_no;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public Integer getUserId() {
        return user_id;
    }

    public void setUserId(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Integer createtime) {
        this.createtime = createtime;
    }

    public DstatusBean getDstatus() {
        return dstatus;
    }

    public void setDstatus(DstatusBean dstatus) {
        this.dstatus = dstatus;
    }

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public DeviceModelBean getDevice() {
        return device;
    }

    public void setDevice(DeviceModelBean device) {
        this.device = device;
    }

    /**
     * All five status values are Integer rather than int, so a value that was never set stays null
     * instead of reading as 0.
     */
    public static class DstatusBean implements Serializable {

        private Integer formula_version;
        private Integer device_version;
        private Integer temperature;
        private Integer capacity;
        private Integer status;

        public Integer getFormulaVersion() {
            return formula_version;
        }

        public void setFormulaVersion(Integer formula_version) {
            this.formula_version = formula_version;
        }

        public Integer getDeviceVersion() {
            return device_version;
        }

        public void setDeviceVersion(Integer device_version) {
            this.device_version = device_version;
        }

        public Integer getTemperature() {
            return temperature;
        }

        public void setTemperature(Integer temperature) {
            this.temperature = temperature;
        }

        public Integer getCapacity() {
            return capacity;
        }

        public void setCapacity(Integer capacity) {
            this.capacity = capacity;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

    public static class ModelBean implements Serializable {

        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * Separate from ModelBean: this record carries a model code and an OEM name, not a display
     * name and image.
     */
    public static class DeviceModelBean implements  Serializable {

        private String device_model;
        private String oem_name;

        public String getDeviceModel() {
            return device_model;
        }

        public void setDeviceModel(String device_model) {
            this.device_model = device_model;
        }

        public String getOemName() {
            return oem_name;
        }

        public void setOemName(String oem_name) {
            this.oem_name = oem_name;
        }
    }
}
