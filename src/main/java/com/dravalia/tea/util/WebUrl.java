/*
 * Holds every server endpoint as a constant built by appending an endpoint name to HOST, so
 * changing HOST moves all of them at once. All fields are static final and initialised from
 * constants, which makes them compile-time constants: Java copies their values into the classes
 * that use them, so a change here needs those classes recompiled too. SUCCESS is the result code a
 * reply is compared against to tell success from an error code. checkDeviceOnline is the only
 * constant that already ends in a query parameter.
 */
package com.dravalia.tea.util;

/**
 * Server addresses. Every endpoint is HOST + its name; the server answers
 * {"result": SUCCESS or an error code, "msg": ..., "data": ...}.
 */
public class WebUrl {

    /**
     * In tests that parse replies with Gson into an untyped Map, this value arrives as 1.0,
     * because Gson reads bare JSON numbers there as Double.
     */
    public static final int SUCCESS = 1;

    public static final String AppSecret = "d7a69882ce6b8f69";

    /**
     * Ends in a slash, so each endpoint name below is appended with no separator of its own;
     * without the slash, the last path segment and the name would run together.
     */
    public static final String HOST = "https://cloud.example:6652/api/";

    /** The device id is appended to this prefix. */
    public static final String checkDeviceOnline = HOST + "checkDeviceOnline?device_id=";

    /**
     * The constants are sorted by name in ASCII order, which puts this uppercase name ahead of the
     * lowercase ones. Keeping that order makes a duplicate or missing endpoint easy to spot.
     */
    public static final String UpgradeGoods_submitPay = HOST + "UpgradeGoods_submitPay";
    public static final String addAddress = HOST + "addAddress";
    public static final String addCart = HOST + "addCart";
    public static final String addComment = HOST + "addComment";
    public static final String bindDevice = HOST + "bindDevice";
    public static final String buynow = HOST + "buynow";
    public static final String cancelCollect = HOST + "cancelCollect";
    public static final String cancelNopayOrder = HOST + "cancelNopayOrder";
    public static final String cart = HOST + "cart";
    /**
     * The 2 is part of the path sent to the server, so cart and cart2 address two different
     * routes.
     */
    public static final String cart2 = HOST + "cart2";
    public static final String changeNum = HOST + "changeNum";
    public static final String changePassword = HOST + "changePassword";
    public static final String checkDevice = HOST + "checkDevice";
    public static final String collectGoods = HOST + "collectGoods";
    public static final String confirmOrder = HOST + "confirmOrder";
    public static final String delAddress = HOST + "delAddress";
    public static final String delCart = HOST + "delCart";
    public static final String editAddress = HOST + "editAddress";
    public static final String editDeviceName = HOST + "editDeviceName";
    public static final String forgetPwd = HOST + "forgetPwd";
    public static final String getAddressList = HOST + "getAddressList";
    public static final String getBrandList = HOST + "getBrandList";
    public static final String getCanReturnGoodsList = HOST + "getCanReturnGoodsList";
    public static final String getCode = HOST + "getCode";
    public static final String getCollectList = HOST + "getCollectList";
    public static final String getCommentList = HOST + "getCommentList";
    public static final String getGoodsInfo = HOST + "getGoodsInfo";
    public static final String getGoodsList = HOST + "getGoodsList";
    public static final String getIndexBlock = HOST + "getIndexBlock";
    public static final String getInvoiceInfo = HOST + "getInvoiceInfo";
    public static final String getOrderInfo = HOST + "getOrderInfo";
    public static final String getOrderList = HOST + "getOrderList";
    public static final String getOriginList = HOST + "getOriginList";
    public static final String getPriceList = HOST + "getPriceList";
    public static final String getReginData = HOST + "getReginData";
    public static final String getReturnGoodsInfo = HOST + "getReturnGoodsInfo";
    public static final String getReturnGoodsList = HOST + "getReturnGoodsList";
    public static final String getShippingList = HOST + "getShippingList";
    public static final String getStrainList = HOST + "getStrainList";
    public static final String getTeaPackLog = HOST + "getTeaPackLog";
    public static final String getUserDeviceInfo = HOST + "getUserDeviceInfo";
    public static final String getUserDeviceList = HOST + "getUserDeviceList";
    public static final String loginByMob = HOST + "loginByMob";
    public static final String loginByToken = HOST + "loginByToken";
    public static final String loginByVcode = HOST + "loginByVcode";
    public static final String queryExpress = HOST + "queryExpress";
    public static final String register = HOST + "register";
    public static final String returnGoods = HOST + "returnGoods";
    public static final String saveInvoice = HOST + "saveInvoice";
    public static final String setDefault = HOST + "setDefault";
    public static final String setDelivery = HOST + "setDelivery";
    public static final String start = HOST + "start";
    public static final String submitOrder = HOST + "submitOrder";
    public static final String submitPay = HOST + "submitPay";
    public static final String unbindDevice = HOST + "unbindDevice";
    public static final String updateUserInfo = HOST + "updateUserInfo";
}
