/*
 * Models the three-level region tree. AddressListBean is the top level, SubBeanX sits in its sub
 * list, and SubBean sits in the sub list of SubBeanX. Each level has a short_code and a name, and
 * toString returns only the name, so a list shows names while code reads short_code from the
 * picked object. Only the bottom level has full_name. Every level is Serializable, so the whole
 * tree can be serialized in one piece.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getReginData: the region tree, province - city - district.
 */
public class AreaBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<AddressListBean> addressList;

        public List<AddressListBean> getAddressList() {
            return addressList;
        }

        public static class AddressListBean implements Serializable {

            private String short_code;
            private String name;
            /**
             * Stays null if the reply leaves it out, so check it before indexing into the next
             * level.
             */
            private List<SubBeanX> sub;

            public String getShort_code() {
                return short_code;
            }

            public List<SubBeanX> getSub() {
                return sub;
            }

            /**
             * The region picker shows each item by its toString().
             */
            @Override
            public String toString() {
                // Returns the bare name without short_code, so a picked item must be mapped back
                // through the object and not through its text.
                return name;
            }

            public static class SubBeanX implements Serializable {

                private String short_code;
                private String name;
                /**
                 * The same null check applies here before reading the bottom level.
                 */
                private List<SubBean> sub;

                public String getShort_code() {
                    return short_code;
                }

                public List<SubBean> getSub() {
                    return sub;
                }

                /**
                 * The region picker shows each item by its toString().
                 */
                @Override
                public String toString() {
                    return name;
                }

                public static class SubBean implements Serializable {

                    private String short_code;
                    private String name;
                    /**
                     * Only this bottom level has full_name; the two upper levels give just
                     * short_code and name.
                     */
                    private String full_name;

                    public String getShort_code() {
                        return short_code;
                    }

                    public String getFull_name() {
                        return full_name;
                    }

                    /**
                     * The region picker shows each item by its toString().
                     */
                    @Override
                    public String toString() {
                        return name;
                    }
                }
            }
        }
    }
}
