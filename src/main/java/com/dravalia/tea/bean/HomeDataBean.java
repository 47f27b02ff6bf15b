/*
 * Holds one response whose data object groups the sections of a page, by extending BaseBean with a
 * single DataBean. Most sections reuse ListBean, either as a single entry for a title or banner or
 * as lists for the carousel, category, goods and ad rows, while the pin entries, the notice and
 * the article entries have their own types. ListBean also implements IBanner by returning its
 * bimgobject string, so the same entries can be passed wherever an IBanner is expected. Every
 * nested bean is static and Serializable, so a DataBean can be passed as one object where
 * Serializable is required.
 */
package com.dravalia.tea.bean;

import com.dravalia.tea.adapter.IBanner;

import java.io.Serializable;
import java.util.List;

public class HomeDataBean extends BaseBean {

    /**
     * Null until it is set, so callers must check getData before reading any section.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * No list is created by default, so each list getter returns null, not an empty list,
         * until its setter runs.
         */
        private List<PinBean> pinList;
        /**
         * Single entries reuse ListBean, the same type as the list rows, so one row's name and
         * image data also serves as a lone banner or title.
         */
        private ListBean pinBanner;
        private NoticeBean notice;
        /**
         * The m and b prefixed fields form two parallel sets, each a title plus a goods list and
         * an ads list, and their accessors keep the prefix lowercase after get or set, as in
         * getmGoodsTitle and setbAdsList.
         */
        private ListBean mGoodsTitle;
        private ListBean bGoodsTitle;
        private ListBean teatopTitle;
        private List<TeaTopListBean> teatopList;
        private List<ListBean> carouselList;
        private List<ListBean> catelList;
        private List<ListBean> mGoodsList;
        private List<ListBean> mAdsList;
        private List<ListBean> bGoodsList;
        private List<ListBean> bAdsList;

        public List<PinBean> getPinList() {
            return pinList;
        }

        public void setPinList(List<PinBean> pinList) {
            this.pinList = pinList;
        }

        public ListBean getPinBanner() {
            return pinBanner;
        }

        public void setPinBanner(ListBean pinBanner) {
            this.pinBanner = pinBanner;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        public ListBean getmGoodsTitle() {
            return mGoodsTitle;
        }

        public void setmGoodsTitle(ListBean mGoodsTitle) {
            this.mGoodsTitle = mGoodsTitle;
        }

        public ListBean getbGoodsTitle() {
            return bGoodsTitle;
        }

        public void setbGoodsTitle(ListBean bGoodsTitle) {
            this.bGoodsTitle = bGoodsTitle;
        }

        public ListBean getTeatopTitle() {
            return teatopTitle;
        }

        public void setTeatopTitle(ListBean teatopTitle) {
            this.teatopTitle = teatopTitle;
        }

        public List<TeaTopListBean> getTeatopList() {
            return teatopList;
        }

        public void setTeatopList(List<TeaTopListBean> teatopList) {
            this.teatopList = teatopList;
        }

        public List<ListBean> getCarouselList() {
            return carouselList;
        }

        public void setCarouselList(List<ListBean> carouselList) {
            this.carouselList = carouselList;
        }

        public List<ListBean> getCatelList() {
            return catelList;
        }

        public void setCatelList(List<ListBean> catelList) {
            this.catelList = catelList;
        }

        public List<ListBean> getmGoodsList() {
            return mGoodsList;
        }

        public void setmGoodsList(List<ListBean> mGoodsList) {
            this.mGoodsList = mGoodsList;
        }

        public List<ListBean> getmAdsList() {
            return mAdsList;
        }

        public void setmAdsList(List<ListBean> mAdsList) {
            this.mAdsList = mAdsList;
        }

        public List<ListBean> getbGoodsList() {
            return bGoodsList;
        }

        public void setbGoodsList(List<ListBean> bGoodsList) {
            this.bGoodsList = bGoodsList;
        }

        public List<ListBean> getbAdsList() {
            return bAdsList;
        }

        public void setbAdsList(List<ListBean> bAdsList) {
            this.bAdsList = bAdsList;
        }

        /**
         * Element type of pinList; every id, price and count is a primitive int, so a value that
         * was never set reads as 0 rather than null.
         */
        public static class PinBean implements Serializable {

            private int pin_id;
            private String act_name;
            private int goods_id;
            private int pin_price;
            /**
             * joiner and needer are stored separately, and nothing in this class derives one from
             * the other or checks joiner against needer.
             */
            private int joiner;
            private int needer;
            private int cur_phase;
            private String thum_image;
            private String content_url;

            public int getPin_id() {
                return pin_id;
            }

            public void setPin_id(int pin_id) {
                this.pin_id = pin_id;
            }

            public String getAct_name() {
                return act_name;
            }

            public void setAct_name(String act_name) {
                this.act_name = act_name;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public int getPin_price() {
                return pin_price;
            }

            public void setPin_price(int pin_price) {
                this.pin_price = pin_price;
            }

            public int getJoiner() {
                return joiner;
            }

            public void setJoiner(int joiner) {
                this.joiner = joiner;
            }

            public int getNeeder() {
                return needer;
            }

            public void setNeeder(int needer) {
                this.needer = needer;
            }

            public int getCur_phase() {
                return cur_phase;
            }

            public void setCur_phase(int cur_phase) {
                this.cur_phase = cur_phase;
            }

            public String getThum_image() {
                return thum_image;
            }

            public void setThum_image(String thum_image) {
                this.thum_image = thum_image;
            }

            public String getContent_url() {
                return content_url;
            }

            public void setContent_url(String content_url) {
                this.content_url = content_url;
            }
        }

        /**
         * One notice text with its url; both stay null until set.
         */
        public static class NoticeBean  implements Serializable {

            private String content;
            private String url;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Element type of teatopList; unlike the ListBean sections it carries article text, a
         * description and a link instead of image fields.
         */
        public static class TeaTopListBean  implements Serializable {

            private int article_id;
            private String title;
            private String content;
            private String link;
            private String description;

            public int getArticle_id() {
                return article_id;
            }

            public void setArticle_id(int article_id) {
                this.article_id = article_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }

        /**
         * Shared row type for the title, banner, carousel, category, goods and ad fields of
         * DataBean, so each of those sections has the same fields available.
         */
        public static class ListBean  implements Serializable, IBanner {

            private int id;
            private String name;
            private int pid;
            /**
             * ctype, params and extend are stored exactly as set, and nothing in this class
             * interprets them.
             */
            private int ctype;
            private String params;
            private String extend;
            /**
             * bimgobject is the only image field typed as String; the small image and all four
             * size fields are Object, so readers must check each one's runtime type before casting
             * it.
             */
            private String bimgobject;
            private Object bi_width;
            private Object bi_height;
            private Object simgobject;
            private Object si_width;
            private Object si_height;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public int getCtype() {
                return ctype;
            }

            public void setCtype(int ctype) {
                this.ctype = ctype;
            }

            public String getParams() {
                return params;
            }

            public void setParams(String params) {
                this.params = params;
            }

            public String getExtend() {
                return extend;
            }

            public void setExtend(String extend) {
                this.extend = extend;
            }

            public String getBimgobject() {
                return bimgobject;
            }

            public void setBimgobject(String bimgobject) {
                this.bimgobject = bimgobject;
            }

            public Object getBi_width() {
                return bi_width;
            }

            public void setBi_width(Object bi_width) {
                this.bi_width = bi_width;
            }

            public Object getBi_height() {
                return bi_height;
            }

            public void setBi_height(Object bi_height) {
                this.bi_height = bi_height;
            }

            public Object getSimgobject() {
                return simgobject;
            }

            public void setSimgobject(Object simgobject) {
                this.simgobject = simgobject;
            }

            public Object getSi_width() {
                return si_width;
            }

            public void setSi_width(Object si_width) {
                this.si_width = si_width;
            }

            public Object getSi_height() {
                return si_height;
            }

            public void setSi_height(Object si_height) {
                this.si_height = si_height;
            }

            /**
             * Satisfies IBanner with the big image string alone and never looks at simgobject, so
             * an entry whose bimgobject is null yields a null image even when it has a small
             * image.
             */
            @Override
            public String getImg() {
                return bimgobject;
            }
        }
    }
}
