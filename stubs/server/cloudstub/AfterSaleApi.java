// Stand-in for the cloud server's after-sale endpoints (test build only): the returnable goods of the
// user's received orders, after-sale requests with their pictures, the shipping companies and the
// return shipment.
package cloudstub;

import static cloudstub.OrderApi.goodsOf;
import static cloudstub.ShopApi.num;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AfterSaleApi {
    /** After-sale requests of all users, in the order they were made. */
    static final List<Map<String, Object>> returns = new ArrayList<>();
    static int nextId = 1;

    public static void register(CloudServer s) {
        s.on("getCanReturnGoodsList", r -> {
            CloudServer.User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : OrderApi.orders(u)) {
                if (!received(o)) {
                    continue;
                }
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> g : goodsOf(o)) {
                    Map<String, Object> row = new LinkedHashMap<>(g);
                    row.put("is_return_goods", find(u, num(g.get("rec_id"))) == null ? 0 : 1);
                    goods.add(row);
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("order_sn", o.get("order_sn"));
                row.put("add_time", o.get("add_time"));
                row.put("suppliers", o.get("suppliers"));
                row.put("goods_list", goods);
                list.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("order_list", MyApi.page(list, r.num("pageNum"), r.num("pageSize")));
            return data;
        });
        s.on("returnGoods", r -> {
            CloudServer.User u = r.user();
            int recId = r.num("rec_id");
            Map<String, Object> line = line(u, recId);
            if (line == null) {
                throw new CloudServer.Fail(-1, "该商品不能申请售后");
            }
            if (find(u, recId) != null) {
                throw new CloudServer.Fail(-1, "已申请售后");
            }
            int n = r.num("goods_num");
            int type = r.num("return_type");
            if (n < 1 || n > num(line.get("goods_num")) || type < 0 || type > 2) {
                throw new CloudServer.Fail(-1, "参数错误");
            }
            if (r.str("describe").isEmpty()) {
                throw new CloudServer.Fail(-1, "请描述问题");
            }
            List<String> imgs = new ArrayList<>();
            List<byte[]> files = r.files == null ? null : r.files.get("return_imgs[]");
            if (files != null) {
                for (byte[] f : files) {
                    imgs.add(s.saveFile(f, MyApi.ext(f)));
                }
            }
            Map<String, Object> ret = new HashMap<>();
            ret.put("user_id", u.id);
            ret.put("rec_id", recId);
            ret.put("type", type);
            ret.put("status", 0);
            ret.put("goods_num", n);
            ret.put("is_invoice", r.num("is_invoice"));
            ret.put("is_pack", r.num("is_pack"));
            ret.put("describe", r.str("describe"));
            ret.put("imgs", imgs);
            ret.put("addtime", System.currentTimeMillis() / 1000);
            ret.put("refund_money", type == 2 ? 0 : num(line.get("goods_price")) * n);
            ret.put("line", line);
            synchronized (returns) {
                ret.put("id", nextId);
                ret.put("return_sn", "SH" + (100000 + nextId++));
                returns.add(ret);
            }
            return null;
        });
        s.on("getReturnGoodsList", r -> {
            CloudServer.User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (returns) {
                for (int i = returns.size() - 1; i >= 0; i--) {
                    Map<String, Object> ret = returns.get(i);
                    if ((int) ret.get("user_id") != u.id) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("rec_id", ret.get("rec_id"));
                    row.put("return_sn", ret.get("return_sn"));
                    row.put("status_str", statusStr(ret));
                    row.put("goods_name", ((Map<?, ?>) ret.get("line")).get("goods_name"));
                    row.put("status_desc", statusDesc(ret));
                    row.put("addtime", ret.get("addtime"));
                    list.add(row);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("return_list", MyApi.page(list, r.num("pageNum"), r.num("pageSize")));
            return data;
        });
        s.on("getReturnGoodsInfo", r -> {
            Map<String, Object> ret = find(r.user(), r.num("rec_id"));
            if (ret == null) {
                throw new CloudServer.Fail(-1, "售后单不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"id", "addtime", "describe", "refund_money", "return_sn", "type", "status"}) {
                info.put(k, ret.get(k));
            }
            info.put("status_desc", statusDesc(ret));
            Map<?, ?> line = (Map<?, ?>) ret.get("line");
            Map<String, Object> goods = new LinkedHashMap<>();
            for (String k : new String[]{"thum_image", "goods_name", "goods_price", "goods_num"}) {
                goods.put(k, line.get(k));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("return_goods_info", info);
            data.put("order_goods", goods);
            return data;
        });
        s.on("getShippingList", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("shippingList", CloudServer.seed().get("shipping"));
            return data;
        });
        s.on("setDelivery", r -> {
            CloudServer.User u = r.user();
            Map<String, Object> ret = null;
            synchronized (returns) {
                for (Map<String, Object> m : returns) {
                    if ((int) m.get("user_id") == u.id && (int) m.get("id") == r.num("return_id")) {
                        ret = m;
                    }
                }
            }
            if (ret == null || (int) ret.get("type") != 1 || (int) ret.get("status") != 0) {
                throw new CloudServer.Fail(-1, "该售后单无需寄回");
            }
            String name = null;
            for (Object o : (List<?>) CloudServer.seed().get("shipping")) {
                if (r.str("express_code").equals(((Map<?, ?>) o).get("shipping_code"))) {
                    name = (String) ((Map<?, ?>) o).get("shipping_name");
                }
            }
            if (name == null || r.str("express_sn").isEmpty()) {
                throw new CloudServer.Fail(-1, "物流信息有误");
            }
            int addressId = r.num("address_id");
            if (addressId > 0 && CartApi.address(u, addressId) == null) {
                throw new CloudServer.Fail(-1, "地址不存在");
            }
            ret.put("express_name", name);
            ret.put("express_sn", r.str("express_sn"));
            ret.put("address_id", addressId);
            ret.put("status", 1);
            return null;
        });
    }

    /** The user's after-sale requests, oldest first (tests read what the app sent). */
    public static List<Map<String, Object>> returns(CloudServer.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (returns) {
            for (Map<String, Object> m : returns) {
                if ((int) m.get("user_id") == u.id) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** Whether the user has confirmed receipt of the order. */
    static boolean received(Map<String, Object> o) {
        return num(o.get("shipping_status")) == 2;
    }

    /** The goods line rec_id of one of the user's received orders, or null. */
    static Map<String, Object> line(CloudServer.User u, int recId) {
        for (Map<String, Object> o : OrderApi.orders(u)) {
            if (received(o)) {
                for (Map<String, Object> g : goodsOf(o)) {
                    if (num(g.get("rec_id")) == recId) {
                        return g;
                    }
                }
            }
        }
        return null;
    }

    /** The user's after-sale request for the goods line, or null. */
    static Map<String, Object> find(CloudServer.User u, int recId) {
        synchronized (returns) {
            for (Map<String, Object> m : returns) {
                if ((int) m.get("user_id") == u.id && (int) m.get("rec_id") == recId) {
                    return m;
                }
            }
        }
        return null;
    }

    static String statusStr(Map<String, Object> ret) {
        if ((int) ret.get("type") == 1) {
            return (int) ret.get("status") == 0 ? "待寄回" : "已寄回";
        }
        return "待审核";
    }

    static String statusDesc(Map<String, Object> ret) {
        switch ((int) ret.get("type")) {
            case 1:
                return (int) ret.get("status") == 0 ? "请将商品寄回并填写物流单号"
                        : "已寄回：" + ret.get("express_name") + " " + ret.get("express_sn") + "，等待商家收货";
            case 2:
                return "换货申请已提交，等待商家审核";
            default:
                return "退款申请已提交，等待商家审核";
        }
    }
}
