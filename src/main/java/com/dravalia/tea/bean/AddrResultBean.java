/*
 * Holds the parsed reply for the address list. The data object wraps a list of entries, and each
 * entry has an id, consignee, mobile, region codes and names, a street address and a default flag.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getAddressList: the user's delivery addresses.
 */
public class AddrResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable like its entries, so the whole data object can be written out too.
     */
    public static class DataBean implements Serializable {

        private List<AddressListBean> addressList;

        public List<AddressListBean> getAddressList() {
            return addressList;
        }

        /**
         * Passed between screens as the "data" extra, so it stays Serializable. province, city and
         * district hold the region short codes.
         */
        public static class AddressListBean implements Serializable {

            /**
             * The only field with a setter; the other fields can only be read once the object is
             * filled.
             */
            private int address_id;
            private String consignee;
            private String mobile;
            /**
             * The int codes and the *_name strings are separate fields, and nothing in this class
             * keeps them in agreement.
             */
            private int province;
            private int city;
            private int district;
            private String province_name;
            private String city_name;
            private String district_name;
            private String address;
            /**
             * An int flag rather than a boolean, so callers compare it with a number.
             */
            private int is_default;

            public int getAddress_id() {
                return address_id;
            }

            public void setAddress_id(int address_id) {
                this.address_id = address_id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public int getProvince() {
                return province;
            }

            public int getCity() {
                return city;
            }

            public int getDistrict() {
                return district;
            }

            public String getProvince_name() {
                return province_name;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getDistrict_name() {
                return district_name;
            }

            public String getAddress() {
                return address;
            }

            public int getIs_default() {
                return is_default;
            }
        }
    }
}
