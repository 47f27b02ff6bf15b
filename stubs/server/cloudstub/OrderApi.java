// Part of the cloud server stand-in (test build only): the order, payment, logistics and review endpoints.
package cloudstub;

import static cloudstub.CartApi.ids;
import static cloudstub.ShopApi.num;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderApi {
    /** Orders of each user (by user id), oldest first. */
    private static final Map<Integer, List<Map<String, Object>>> ORDERS = new HashMap<>();
    private static int nextOrderId = 1;
    private static int nextRecId = 1;

    /** Free shipping from 99 yuan on (the shops' freight rule), else 10 yuan; prices in cents. */
    static final int FREE_SHIPPING_FROM = 9900;
    static final int FREIGHT = 1000;

    public static void register(CloudServer s) {
        s.on("buynow", r -> {
            CloudServer.User u = r.user();
            Map<String, Object> goods = goodsOrFail(r.num("goods_id"));
            int num = r.num("goods_num");
            if (num < 1) throw new CloudServer.Fail(0, "购买数量有误");
            List<Map<String, Object>> lines = new ArrayList<>();
            lines.add(line(0, goods, num));
            return preview(u, lines);
        });
        s.on("cart2", r -> {
            CloudServer.User u = r.user();
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> c : CartApi.lines(u, ids(r.paras.get("cart_ids")))) {
                lines.add(line(num(c.get("cart_id")), goodsOrFail(num(c.get("goods_id"))), num(c.get("goods_num"))));
            }
            if (lines.isEmpty()) throw new CloudServer.Fail(0, "请选择要结算的商品");
            return preview(u, lines);
        });
        s.on("submitOrder", r -> {
            CloudServer.User u = r.user();
            Map<String, Object> addr = CartApi.address(u, r.num("address_id"));
            if (r.num("address_id") == 0 || addr == null) throw new CloudServer.Fail(0, "请选择收货地址");
            List<Map<String, Object>> lines = new ArrayList<>();
            List<Integer> cartIds = new ArrayList<>();
            if ("buy_now".equals(r.str("action"))) {
                if (r.num("goods_num") < 1) throw new CloudServer.Fail(0, "购买数量有误");
                lines.add(line(0, goodsOrFail(r.num("goods_id")), r.num("goods_num")));
            } else if ("cart_now".equals(r.str("action"))) {
                cartIds = ids(r.str("cart_ids"));
                for (Map<String, Object> c : CartApi.lines(u, cartIds)) {
                    lines.add(line(num(c.get("cart_id")), goodsOrFail(num(c.get("goods_id"))), num(c.get("goods_num"))));
                }
                if (lines.isEmpty()) throw new CloudServer.Fail(0, "购物车中没有这些商品");
            } else {
                throw new CloudServer.Fail(0, "未知的下单方式");
            }
            Map<String, Object> o = place(u, lines, addr, r.str("invoice_title"), r.str("taxpayer"), r.str("user_note"));
            if (!cartIds.isEmpty()) CartApi.remove(u, cartIds);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_id", o.get("order_id"));
            data.put("order_sn", o.get("order_sn"));
            data.put("order_amount", o.get("order_amount"));
            return data;
        });
        CloudServer.Endpoint submitPay = r -> {
            CloudServer.User u = r.user();
            Map<String, Object> o = order(u, r.num("order_id"));
            if (!r.str("order_sn").equals(o.get("order_sn"))) throw new CloudServer.Fail(0, "订单号不符");
            if (!unpaid(o)) throw new CloudServer.Fail(0, "该订单无需支付");
            int paymentId = r.num("payment_id");
            if (paymentId != 10 && paymentId != 20) throw new CloudServer.Fail(0, "不支持的支付方式");
            o.put("payment_id", paymentId);
            // Billing: this only prepares the payment; the order stays unpaid until the payment completes.
            Map<String, Object> payInfo = new LinkedHashMap<>();
            String amount = String.format("%.2f", num(o.get("order_amount")) / 100.0);
            payInfo.put("html", "out_trade_no=" + o.get("order_sn") + "&total_amount=" + amount
                    + "&subject=" + o.get("order_sn") + "&sign=" + md5(o.get("order_sn") + amount));
            Map<String, Object> wx = new LinkedHashMap<>();
            long ts = System.currentTimeMillis() / 1000;
            String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            wx.put("partnerid", "1900000109");
            wx.put("prepayid", "wx" + o.get("order_sn"));
            wx.put("noncestr", nonce);
            wx.put("timestamp", ts);
            wx.put("package", "Sign=WXPay");
            wx.put("sign", md5("wx" + o.get("order_sn") + nonce + ts).toUpperCase());
            payInfo.put("apppayInfo", wx);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("payInfo", payInfo);
            return data;
        };
        s.on("submitPay", submitPay);
        s.on("UpgradeGoods_submitPay", submitPay);
        s.on("getOrderList", OrderApi::orderList);
        s.on("getOrderInfo", r -> {
            Map<String, Object> o = order(r.user(), r.num("order_id"));
            Map<String, Object> info = view(o);
            for (String k : new String[]{"consignee", "mobile", "province_name", "city_name", "district_name",
                    "address", "user_note", "goods_price", "shipping_price", "pay_name"}) {
                info.put(k, o.get(k));
            }
            if (!"".equals(o.get("invoice_title"))) {
                Map<String, Object> inv = new LinkedHashMap<>();
                inv.put("invoice_type_name", "".equals(o.get("taxpayer")) ? "个人发票" : "单位发票");
                info.put("invoiceInfo", inv);
            }
            List<Object> actions = new ArrayList<>(actions(o));
            java.util.Collections.reverse(actions);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderActionList", actions);
            data.put("order_info", info);
            return data;
        });
        s.on("cancelNopayOrder", r -> {
            Map<String, Object> o = order(r.user(), r.num("order_id"));
            if (!unpaid(o)) throw new CloudServer.Fail(0, "该订单不能取消");
            o.put("order_status", 2);
            action(o, "订单已取消");
            return null;
        });
        s.on("confirmOrder", r -> {
            Map<String, Object> o = order(r.user(), r.num("order_id"));
            if (num(o.get("shipping_status")) != 1) throw new CloudServer.Fail(0, "该订单不能确认收货");
            o.put("shipping_status", 2);
            action(o, "已确认收货");
            return null;
        });
        s.on("queryExpress", r -> {
            Map<String, Object> o = order(r.user(), r.num("order_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            if (num(o.get("shipping_status")) >= 1) {
                Map<String, Object> delivery = new LinkedHashMap<>();
                delivery.put("shipping_name", o.get("shipping_name"));
                delivery.put("invoice_no", o.get("invoice_no"));
                data.put("deliveryInfo", delivery);
            }
            data.put("expressInfo", o.containsKey("express") ? o.get("express") : new ArrayList<>());
            return data;
        });
        s.on("addComment", r -> {
            CloudServer.User u = r.user();
            Map<String, Object> o = order(u, r.num("order_id"));
            Map<String, Object> g = null;
            for (Map<String, Object> x : goodsOf(o)) {
                if (num(x.get("rec_id")) == r.num("rec_id") && num(x.get("goods_id")) == r.num("goods_id")) g = x;
            }
            if (g == null || num(o.get("shipping_status")) != 2) throw new CloudServer.Fail(0, "该商品不能评价");
            if (num(g.get("is_comment")) == 1) throw new CloudServer.Fail(0, "该商品已评价");
            if (r.str("content").trim().isEmpty()) throw new CloudServer.Fail(0, "请输入评价内容");
            List<String> imgs = new ArrayList<>();
            List<byte[]> files = r.files == null ? null : r.files.get("comment_img_file[]");
            if (files != null) {
                for (byte[] f : files) imgs.add(s.saveFile(f, "png"));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("goods_id", g.get("goods_id"));
            c.put("username", r.num("hide_username") == 1 ? "匿名用户" : u.nickname);
            c.put("head_pic", u.head_pic);
            c.put("content", r.str("content"));
            c.put("goods_rank", r.num("goods_rank"));
            c.put("service_rank", r.num("service_rank"));
            c.put("deliver_rank", r.num("deliver_rank"));
            c.put("add_time", System.currentTimeMillis() / 1000);
            c.put("img", imgs);
            ShopApi.addComment(c);
            g.put("is_comment", 1);
            return null;
        });
    }

    public static synchronized List<Map<String, Object>> orders(CloudServer.User u) {
        return ORDERS.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    /** Test helper: the payment of an order completes (no request of the app does this). */
    public static synchronized void pay(CloudServer.User u, String orderSn) {
        Map<String, Object> o = bySn(u, orderSn);
        if (!unpaid(o)) throw new IllegalStateException("order " + orderSn + " is not awaiting payment");
        o.put("pay_status", 1);
        o.put("pay_name", num(o.get("payment_id")) == 20 ? "支付宝支付" : "微信支付");
        action(o, "订单已支付");
    }

    /** Test helper: the shop ships a paid order with an express record. */
    public static synchronized void ship(CloudServer.User u, String orderSn, String company, String number) {
        Map<String, Object> o = bySn(u, orderSn);
        if (num(o.get("pay_status")) != 1 || num(o.get("shipping_status")) != 0) {
            throw new IllegalStateException("order " + orderSn + " cannot be shipped");
        }
        o.put("shipping_status", 1);
        o.put("shipping_name", company);
        o.put("invoice_no", number);
        List<Map<String, Object>> express = new ArrayList<>();
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        step.put("context", company + "已揽收，运单号 " + number);
        express.add(step);
        o.put("express", express);
        action(o, "商家已发货");
    }

    public static Object orderList(CloudServer.Req r) {
        CloudServer.User u = r.user();
        String type = r.str("type");
        String key = r.str("keywords");
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, Object>> mine = orders(u);
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, Object> o = mine.get(i);
            if (ofType(o, type) && matches(o, key)) all.add(view(o));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("orderList", MyApi.page(all, r.num("pageNum"), Math.max(1, r.num("pageSize"))));
        return data;
    }

    private static synchronized Map<String, Object> place(CloudServer.User u, List<Map<String, Object>> lines,
                                                         Map<String, Object> addr, String invoiceTitle, String taxpayer, String note) {
        Map<String, Object> o = new LinkedHashMap<>();
        int id = nextOrderId++;
        long now = System.currentTimeMillis() / 1000;
        o.put("order_id", id);
        o.put("order_sn", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%06d", id));
        o.put("add_time", now);
        o.put("pay_status", 0);
        o.put("pay_name", "");
        o.put("order_status", 0);
        o.put("shipping_status", 0);
        for (String k : new String[]{"consignee", "mobile", "province_name", "city_name", "district_name", "address"}) {
            o.put(k, addr.get(k));
        }
        o.put("user_note", note);
        o.put("invoice_title", invoiceTitle);
        o.put("taxpayer", taxpayer);
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("rec_id", nextRecId++);
            g.put("goods_id", l.get("goods_id"));
            g.put("goods_name", l.get("goods_name"));
            g.put("thum_image", l.get("thum_image"));
            g.put("goods_price", l.get("goods_price"));
            g.put("goods_num", l.get("goods_num"));
            g.put("is_comment", 0);
            goods.add(g);
        }
        o.put("goods_list", goods);
        Map<String, Object> price = price(lines);
        o.put("goods_price", price.get("goods_price"));
        o.put("shipping_price", price.get("shipping_price"));
        o.put("order_amount", price.get("order_amount"));
        Map<String, Object> shop = ShopApi.shop(num(goodsOrFail(num(lines.get(0).get("goods_id"))).get("suppliers_id")));
        Map<String, Object> suppliers = new LinkedHashMap<>();
        suppliers.put("shop_name", shop == null ? "" : shop.get("shop_name"));
        suppliers.put("shop_logo", shop == null ? "" : shop.get("shop_logo"));
        o.put("suppliers", suppliers);
        o.put("actions", new ArrayList<Map<String, Object>>());
        action(o, "订单已提交，等待付款");
        orders(u).add(o);
        return o;
    }

    /** The order as the list shows it: state text and the flags of the buttons that apply. */
    private static Map<String, Object> view(Map<String, Object> o) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[]{"order_id", "order_sn", "add_time", "pay_status", "order_amount", "suppliers"}) {
            v.put(k, o.get(k));
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> g : goodsOf(o)) {
            goods.add(new LinkedHashMap<>(g));
            total += num(g.get("goods_num"));
        }
        v.put("goods_list", goods);
        v.put("goods_total", total);
        String desc;
        if (num(o.get("order_status")) == 2) desc = "已取消";
        else if (unpaid(o)) desc = "待付款";
        else if (num(o.get("shipping_status")) == 0) desc = "待发货";
        else if (num(o.get("shipping_status")) == 1) desc = "待收货";
        else if (uncommented(o)) desc = "待评价";
        else desc = "已完成";
        v.put("order_status_desc", desc);
        v.put("pay_btn", unpaid(o) ? 1 : 0);
        v.put("cancel_btn", unpaid(o) ? 1 : 0);
        v.put("shipping_btn", num(o.get("shipping_status")) >= 1 ? 1 : 0);
        v.put("receive_btn", num(o.get("shipping_status")) == 1 ? 1 : 0);
        v.put("comment_btn", num(o.get("shipping_status")) == 2 && uncommented(o) ? 1 : 0);
        return v;
    }

    private static boolean ofType(Map<String, Object> o, String type) {
        switch (type) {
            case "waitpay":
                return unpaid(o);
            case "waitsend":
                return num(o.get("order_status")) != 2 && num(o.get("pay_status")) == 1 && num(o.get("shipping_status")) == 0;
            case "waitreceive":
                return num(o.get("shipping_status")) == 1;
            case "waitcomment":
                return num(o.get("shipping_status")) == 2 && uncommented(o);
            default:
                return true;
        }
    }

    private static boolean matches(Map<String, Object> o, String key) {
        if (key.isEmpty() || String.valueOf(o.get("order_sn")).contains(key)) return true;
        for (Map<String, Object> g : goodsOf(o)) {
            if (String.valueOf(g.get("goods_name")).contains(key)) return true;
        }
        return false;
    }

    private static boolean unpaid(Map<String, Object> o) {
        return num(o.get("order_status")) != 2 && num(o.get("pay_status")) == 0;
    }

    private static boolean uncommented(Map<String, Object> o) {
        for (Map<String, Object> g : goodsOf(o)) {
            if (num(g.get("is_comment")) == 0) return true;
        }
        return false;
    }

    private static Map<String, Object> preview(CloudServer.User u, List<Map<String, Object>> lines) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cartList", lines);
        data.put("addressInfo", CartApi.address(u, 0));
        data.put("cart_price", price(lines));
        return data;
    }

    private static Map<String, Object> price(List<Map<String, Object>> lines) {
        int goods = 0;
        for (Map<String, Object> l : lines) goods += num(l.get("goods_price")) * num(l.get("goods_num"));
        int freight = goods >= FREE_SHIPPING_FROM ? 0 : FREIGHT;
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("goods_price", goods);
        p.put("shipping_price", freight);
        p.put("order_amount", goods + freight);
        return p;
    }

    private static Map<String, Object> line(int cartId, Map<String, Object> goods, int num) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("id", cartId);
        l.put("goods_id", num(goods.get("goods_id")));
        l.put("goods_num", num);
        l.put("goods_name", goods.get("goods_name"));
        l.put("thum_image", goods.get("thum_image"));
        l.put("goods_price", num(goods.get("shop_price")));
        return l;
    }

    private static Map<String, Object> goodsOrFail(int goodsId) {
        Map<String, Object> g = ShopApi.goods(goodsId);
        if (g == null) throw new CloudServer.Fail(0, "商品不存在");
        return g;
    }

    private static synchronized Map<String, Object> order(CloudServer.User u, int orderId) {
        for (Map<String, Object> o : orders(u)) {
            if (num(o.get("order_id")) == orderId) return o;
        }
        throw new CloudServer.Fail(0, "订单不存在");
    }

    private static Map<String, Object> bySn(CloudServer.User u, String orderSn) {
        for (Map<String, Object> o : orders(u)) {
            if (orderSn.equals(o.get("order_sn"))) return o;
        }
        throw new IllegalArgumentException("no order " + orderSn);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> goodsOf(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("goods_list");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> actions(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("actions");
    }

    private static void action(Map<String, Object> o, String note) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("action_note", note);
        a.put("log_time", System.currentTimeMillis() / 1000);
        actions(o).add(a);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
