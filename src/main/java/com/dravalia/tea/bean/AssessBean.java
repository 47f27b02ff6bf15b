/*
 * Models one page of a product's reviews. data holds commentList and commentStatistics. Each
 * review has the reviewer's name and avatar, the text, a time, three separate ranks and a list of
 * image addresses, and the statistics hold four counts. Among the nested beans only
 * CommentListBean is Serializable, so a single review can be serialized on its own.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评价列表
 */
public class AssessBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CommentListBean> commentList;
        /**
         * Stays null unless the reply fills it, so check it before reading the counts.
         */
        private CommentStatisticsBean commentStatistics;

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public CommentStatisticsBean getCommentStatistics() {
            return commentStatistics;
        }

        public static class CommentListBean implements Serializable {
            private String head_pic;
            private String username;
            private String content;
            /**
             * Held as an int, unlike the long times in the other beans; it widens to long without
             * a cast where a long is expected.
             */
            private int add_time;
            /**
             * The three ranks are kept separately, and nothing here averages or combines them.
             */
            private int goods_rank;
            private int service_rank;
            private int deliver_rank;
            /**
             * Stays null if the reply omits it, so check it before showing pictures.
             */
            private List<String> img;

            public String getHead_pic() {
                return head_pic;
            }

            public String getUsername() {
                return username;
            }

            public String getContent() {
                return content;
            }

            public int getAdd_time() {
                return add_time;
            }

            public int getGoods_rank() {
                return goods_rank;
            }

            public int getService_rank() {
                return service_rank;
            }

            public int getDeliver_rank() {
                return deliver_rank;
            }

            public List<String> getImg() {
                return img;
            }
        }

        /**
         * c0 全部，c1 好评，c2 中评，c3 差评
         */
        public static class CommentStatisticsBean {
            private int c0;
            private int c1;
            private int c2;
            private int c3;

            public int getC0() {
                return c0;
            }

            public int getC1() {
                return c1;
            }

            public int getC2() {
                return c2;
            }

            public int getC3() {
                return c3;
            }
        }
    }
}
