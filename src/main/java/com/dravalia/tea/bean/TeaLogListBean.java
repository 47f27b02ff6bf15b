/*
 * Carries one page of log entries by extending BaseBean with a data object that holds a total
 * count and a list of entries. Each entry holds brand, type and OEM ids, a pack number, two
 * display texts and two timestamps, and getTeaTimeText chooses which timestamp to format through
 * DateFormatUtils.
 */
package com.dravalia.tea.bean;

import com.dravalia.tea.util.DateFormatUtils;

import java.io.Serializable;
import java.util.List;

public class TeaLogListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public static class DataBean implements Serializable {

        /**
         * total is stored apart from the list, and nothing here compares it with the list's size.
         */
        private int total;
        private List<TeaLogBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * The field is named list but its accessors are getTeaLogList and setTeaLogList, so
         * field-based mapping sees the name list.
         */
        public List<TeaLogBean> getTeaLogList() {
            return list;
        }

        public void setTeaLogList(List<TeaLogBean> list) {
            this.list = list;
        }

        public static class TeaLogBean implements Serializable {

            private Integer brand;
            private Integer teatime;
            private Integer oem_id;
            private Integer tea_type;
            private Integer createtime;
            private String pack_no;
            private String brandname;
            private String tea_model_text;

            public String getTea_model_text() {
                return tea_model_text;
            }

            public void setTea_model_text(String tea_model_text) {
                this.tea_model_text = tea_model_text;
            }

            public String getBrandname() {
                return brandname;
            }

            public void setBrandname(String brandname) {
                this.brandname = brandname;
            }

            public String getPack_no() {
                return pack_no;
            }

            public void setPack_no(String pack_no) {
                this.pack_no = pack_no;
            }

            public Integer getTea_type() {
                return tea_type;
            }

            public void setTea_type(Integer tea_type) {
                this.tea_type = tea_type;
            }

            public Integer getBrand() {
                return brand;
            }

            /**
             * Takes a primitive int that is boxed into the Integer field, so brand can read as
             * null before it is set but cannot be set to null through this method.
             */
            public void setBrand(int brand) {
                this.brand = brand;
            }

            public Integer getTeatime() {
                return teatime;
            }

            /**
             * A non-null, non-zero teatime wins; otherwise createtime is unboxed, so that case
             * needs createtime set. For example, teatime 0 with createtime 1000 formats 1000,
             * while teatime 5 formats 5 no matter what createtime holds.
             */
            public String getTeaTimeText() {
                if (teatime != null && teatime != 0) {
                    // 优先显示泡茶时间
                    return DateFormatUtils.YMDHMSS(teatime.intValue());
                } else {
                    // 没有时，显示入库时间
                    return DateFormatUtils.YMDHMSS(createtime.intValue());
                }
            }

            public void setTeatime(Integer teatime) {
                this.teatime = teatime;
            }

            public Integer getCreatetime() {
                return createtime;
            }

            public void setCreatetime(Integer createtime) {
                this.createtime = createtime;
            }

            public Integer getOem_id() {
                return oem_id;
            }

            public void setOem_id(Integer oem_id) {
                this.oem_id = oem_id;
            }
        }

    }

}
