/*
 * Models the list of after-sale requests a user has made. data holds return_list, and each entry
 * gives the request number, goods name, two status texts and the time it was added. Entries carry
 * rec_id, the same field the goods lines in AfterSaleBean carry.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * getReturnGoodsList reply: the user's after-sale requests.
 */
public class AfterSaleProgressBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ReturnListBean> return_list;

        public List<ReturnListBean> getReturn_list() {
            return return_list;
        }

        public static class ReturnListBean {

            private int rec_id;
            private String return_sn;
            /**
             * A list entry gives its status only as text, with no numeric status code; the detail
             * bean has one.
             */
            private String status_str;
            private String goods_name;
            private String status_desc;
            /**
             * Named addtime without an underscore, unlike add_time in AfterSaleBean; keep this
             * spelling when touching it.
             */
            private long addtime;

            public int getRec_id() {
                return rec_id;
            }

            public String getReturn_sn() {
                return return_sn;
            }

            public String getStatus_str() {
                return status_str;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getStatus_desc() {
                return status_desc;
            }

            public long getAddtime() {
                return addtime;
            }
        }
    }
}
