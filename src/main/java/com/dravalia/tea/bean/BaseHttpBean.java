/*
 * Holds the parts of a request body: a device description, a user token and a raw parameter map,
 * each set and read through plain accessors. The nested device class starts most fields at fixed
 * defaults and takes only three values through its constructor, so callers change the rest through
 * setters.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.Map;

public class BaseHttpBean {

    /**
     * Set only through setDevice, so it stays null until a caller assigns it.
     */
    private DeviceBean device;
    private String usertoken;
    /**
     * A raw Map, so keys and values come back as unchecked Objects and readers must cast them.
     */
    private Map paras;

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public Map getParas() {
        return paras;
    }

    public void setParas(Map paras) {
        this.paras = paras;
    }

    /**
     * Shares its simple name with com.dravalia.tea.bean.DeviceBean, so the import decides which one
     * a file gets.
     */
    public static class DeviceBean implements Serializable {

        /**
         * These defaults hold until a setter replaces them; dver, did and dnm have no default and
         * take whatever the constructor is given.
         */
        private String ltp = "";
        private String dtp = "android";
        private String src = "official";
        private String dver;
        private String lang = "zh";
        private String did;
        private String wtp = "wifi";
        private String dnm;
        private String ver = "1.0.0";

        /**
         * Takes only the three fields without defaults; a null argument leaves that field null.
         */
        public DeviceBean(String dver, String did, String dnm) {
            this.dver = dver;
            this.did = did;
            this.dnm = dnm;
        }

        public String getLtp() {
            return ltp;
        }

        public void setLtp(String ltp) {
            this.ltp = ltp;
        }

        public String getDtp() {
            return dtp;
        }

        public void setDtp(String dtp) {
            this.dtp = dtp;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getDver() {
            return dver;
        }

        public void setDver(String dver) {
            this.dver = dver;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getWtp() {
            return wtp;
        }

        public void setWtp(String wtp) {
            this.wtp = wtp;
        }

        public String getDnm() {
            return dnm;
        }

        public void setDnm(String dnm) {
            this.dnm = dnm;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}
