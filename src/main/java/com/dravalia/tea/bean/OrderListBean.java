/*
 * Models one order with its ids and serial number, time, payment status and name, three amounts, a
 * status text and goods count. It also holds five *_btn values, the consignee's address in four
 * parts, a user note, an invoice, the shop and its goods lines. OrderBean and OrderLogDetailBean
 * both refer to this one top-level type. Every nested bean is Serializable as well, so a whole
 * order can be serialized in one piece.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order as getOrderList and getOrderInfo (order_info) give it.
 */
public class OrderListBean implements Serializable {

    private int order_id;
    private String order_sn;
    private long add_time;
    private int pay_status;
    private String pay_name;
    /**
     * The three amounts are sent separately; nothing here adds goods_price and shipping_price, so
     * order_amount need not equal their sum.
     */
    private int order_amount;
    private int goods_price;
    private int shipping_price;
    private String order_status_desc;
    /**
     * Sent by the server and not counted from goods_list here.
     */
    private int goods_total;
    /**
     * Each *_btn value comes from the server per order, and no rule here ties them to pay_status
     * or order_status_desc.
     */
    private int comment_btn;
    private int cancel_btn;
    private int pay_btn;
    private int receive_btn;
    private int shipping_btn;
    private String consignee;
    private String mobile;
    /**
     * There is no combined address field, so showing the full address means joining province_name,
     * city_name, district_name and address.
     */
    private String province_name;
    private String city_name;
    private String district_name;
    private String address;
    private String user_note;
    /**
     * Stays null if the reply leaves it out, so read the invoice type name only after a null
     * check.
     */
    private InvoiceInfoBean invoiceInfo;
    /**
     * Stays null if the reply leaves it out, so check it before reading the shop name or logo.
     */
    private SuppliersBean suppliers;
    private List<GoodsListBean> goods_list;

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getPay_status() {
        return pay_status;
    }

    public String getPay_name() {
        return pay_name;
    }

    public int getOrder_amount() {
        return order_amount;
    }

    public int getGoods_price() {
        return goods_price;
    }

    public int getShipping_price() {
        return shipping_price;
    }

    public String getOrder_status_desc() {
        return order_status_desc;
    }

    public int getGoods_total() {
        return goods_total;
    }

    public int getComment_btn() {
        return comment_btn;
    }

    public int getCancel_btn() {
        return cancel_btn;
    }

    public int getPay_btn() {
        return pay_btn;
    }

    public int getReceive_btn() {
        return receive_btn;
    }

    public int getShipping_btn() {
        return shipping_btn;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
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

    public String getUser_note() {
        return user_note;
    }

    public InvoiceInfoBean getInvoiceInfo() {
        return invoiceInfo;
    }

    public SuppliersBean getSuppliers() {
        return suppliers;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public static class SuppliersBean implements Serializable {
        private String shop_name;
        private String shop_logo;

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
        }
    }

    public static class InvoiceInfoBean implements Serializable {
        private String invoice_type_name;

        public String getInvoice_type_name() {
            return invoice_type_name;
        }
    }

    /**
     * Carries both goods_id for the product and rec_id for this order line; the after-sale beans
     * carry rec_id as well.
     */
    public static class GoodsListBean implements Serializable {
        private int goods_id;
        private int rec_id;
        private String goods_name;
        private String thum_image;
        private int goods_price;
        private int goods_num;

        public int getGoods_id() {
            return goods_id;
        }

        public int getRec_id() {
            return rec_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getThum_image() {
            return thum_image;
        }

        public int getGoods_price() {
            return goods_price;
        }

        public int getGoods_num() {
            return goods_num;
        }
    }
}
