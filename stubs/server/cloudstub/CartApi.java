// Part of the cloud server stand-in (test build only): the cart, address and invoice endpoints.
// Stands in for the cloud server's cart, delivery address, region and invoice API; state is kept
// per user in memory and computed from the requests.
package cloudstub;

import static cloudstub.ShopApi.num;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CartApi {
    /** user id -> cart lines {cart_id, goods_id, goods_num} in the order they were added */
    private static final Map<Integer, List<Map<String, Object>>> carts = new LinkedHashMap<>();
    /** user id -> addresses in AddrResultBean's shape */
    private static final Map<Integer, List<Map<String, Object>>> addresses = new LinkedHashMap<>();
    /** user id -> last saved invoice {invoice_title, taxpayer, invoice_desc} */
    private static final Map<Integer, Map<String, Object>> invoices = new LinkedHashMap<>();
    private static int nextCartId = 1, nextAddressId = 1;

    public static void register(CloudServer s) {
        s.on("addCart", r -> {
            add(r.user(), r.num("goods_id"), r.num("goods_num"));
            return null;
        });
        s.on("cart", r -> cart(r.user()));
        s.on("changeNum", r -> changeNum(r.user(), r.num("cart_id"), r.num("goods_num")));
        s.on("delCart", r -> {
            remove(r.user(), ids(r.paras.get("cart_ids")));
            return null;
        });
        s.on("getAddressList", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (CartApi.class) {
                data.put("addressList", new ArrayList<>(addrs(r.user())));
            }
            return data;
        });
        s.on("addAddress", r -> saveAddress(r, null));
        s.on("editAddress", r -> saveAddress(r, findAddress(r.user(), r.num("address_id"))));
        s.on("delAddress", r -> {
            synchronized (CartApi.class) {
                addrs(r.user()).remove(findAddress(r.user(), r.num("address_id")));
            }
            return null;
        });
        s.on("setDefault", r -> {
            synchronized (CartApi.class) {
                makeDefault(r.user(), findAddress(r.user(), r.num("address_id")));
            }
            return null;
        });
        s.on("getReginData", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("addressList", regions());
            return data;
        });
        s.on("getInvoiceInfo", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("invoiceInfo", invoice(r.user()));
            return data;
        });
        s.on("saveInvoice", r -> {
            if (r.str("invoice_title").trim().isEmpty()) throw new CloudServer.Fail(0, "请填写发票抬头");
            Map<String, Object> inv = new LinkedHashMap<>();
            inv.put("invoice_title", r.str("invoice_title"));
            inv.put("taxpayer", r.str("taxpayer"));
            inv.put("invoice_desc", r.str("invoice_desc"));
            synchronized (CartApi.class) {
                invoices.put(r.user().id, inv);
            }
            return null;
        });
    }

    /** addCart; returns the cart line's id. Tests also call it to fill a user's cart. */
    public static synchronized int add(CloudServer.User u, int goodsId, int num) {
        if (ShopApi.goods(goodsId) == null) throw new CloudServer.Fail(0, "商品不存在");
        if (num < 1) throw new CloudServer.Fail(0, "数量不能小于1");
        for (Map<String, Object> line : lines(u)) {
            if ((int) line.get("goods_id") == goodsId) {
                line.put("goods_num", (int) line.get("goods_num") + num);
                return (int) line.get("cart_id");
            }
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("cart_id", nextCartId++);
        line.put("goods_id", goodsId);
        line.put("goods_num", num);
        lines(u).add(line);
        return (int) line.get("cart_id");
    }

    /** The cart grouped by the goods' shop, with each line's price and picture from the goods. */
    private static synchronized Object cart(CloudServer.User u) {
        Map<Integer, Map<String, Object>> bySupplier = new LinkedHashMap<>();
        for (Map<String, Object> line : lines(u)) {
            Map<String, Object> goods = ShopApi.goods((int) line.get("goods_id"));
            if (goods == null) continue;
            int suppliersId = num(goods.get("suppliers_id"));
            Map<String, Object> supplier = bySupplier.get(suppliersId);
            if (supplier == null) {
                Map<String, Object> shop = ShopApi.shop(suppliersId);
                supplier = new LinkedHashMap<>();
                supplier.put("suppliers_id", suppliersId);
                supplier.put("shop_name", shop == null ? "" : shop.get("shop_name"));
                supplier.put("shop_logo", shop == null ? "" : shop.get("shop_logo"));
                supplier.put("cart", new ArrayList<Map<String, Object>>());
                bySupplier.put(suppliersId, supplier);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", line.get("cart_id"));
            item.put("goods_id", line.get("goods_id"));
            item.put("goods_num", line.get("goods_num"));
            item.put("goods_name", goods.get("goods_name"));
            item.put("goods_price", num(goods.get("shop_price")));
            item.put("market_price", num(goods.get("market_price")));
            item.put("thum_image", goods.get("thum_image"));
            ((List<Map<String, Object>>) supplier.get("cart")).add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("supplierList", new ArrayList<>(bySupplier.values()));
        data.put("userCartGoodsTypeNum", lines(u).size());
        return data;
    }

    private static synchronized Object changeNum(CloudServer.User u, int cartId, int num) {
        if (num < 1) throw new CloudServer.Fail(0, "数量不能小于1");
        for (Map<String, Object> line : lines(u)) {
            if ((int) line.get("cart_id") == cartId) {
                line.put("goods_num", num);
                return null;
            }
        }
        throw new CloudServer.Fail(0, "购物车中没有该商品");
    }

    private static Object saveAddress(CloudServer.Req r, Map<String, Object> a) {
        String consignee = r.str("consignee").trim(), mobile = r.str("mobile").trim(), address = r.str("address").trim();
        if (consignee.isEmpty() || mobile.isEmpty() || address.isEmpty()) throw new CloudServer.Fail(0, "请填写完整的收货信息");
        Map<String, Object> p = node(regions(), r.str("province"));
        Map<String, Object> c = p == null ? null : node((List<Map<String, Object>>) p.get("sub"), r.str("city"));
        Map<String, Object> d = c == null ? null : node((List<Map<String, Object>>) c.get("sub"), r.str("district"));
        if (d == null) throw new CloudServer.Fail(0, "请选择正确的地区");
        synchronized (CartApi.class) {
            List<Map<String, Object>> list = addrs(r.user());
            if (a == null) {
                a = new LinkedHashMap<>();
                a.put("address_id", nextAddressId++);
                a.put("is_default", 0);
                list.add(a);
            }
            a.put("consignee", consignee);
            a.put("mobile", mobile);
            a.put("province", Integer.parseInt(r.str("province")));
            a.put("city", Integer.parseInt(r.str("city")));
            a.put("district", Integer.parseInt(r.str("district")));
            a.put("province_name", p.get("name"));
            a.put("city_name", c.get("name"));
            a.put("district_name", d.get("name"));
            a.put("address", address);
            // The first address is the default one; otherwise is_default=1 moves the default here.
            if ("1".equals(r.str("is_default")) || list.size() == 1) makeDefault(r.user(), a);
            else if (num(a.get("is_default")) == 1) a.put("is_default", 0);
        }
        return null;
    }

    private static void makeDefault(CloudServer.User u, Map<String, Object> a) {
        for (Map<String, Object> x : addrs(u)) x.put("is_default", x == a ? 1 : 0);
    }

    private static synchronized Map<String, Object> findAddress(CloudServer.User u, int addressId) {
        for (Map<String, Object> a : addrs(u)) {
            if ((int) a.get("address_id") == addressId) return a;
        }
        throw new CloudServer.Fail(0, "地址不存在");
    }

    private static Map<String, Object> node(List<Map<String, Object>> level, String shortCode) {
        for (Map<String, Object> n : level) {
            if (String.valueOf(n.get("short_code")).equals(shortCode)) return n;
        }
        return null;
    }

    private static List<Map<String, Object>> regions() {
        return (List<Map<String, Object>>) CloudServer.seed().get("regions");
    }

    private static List<Map<String, Object>> lines(CloudServer.User u) {
        return carts.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    private static List<Map<String, Object>> addrs(CloudServer.User u) {
        return addresses.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    /** cart_ids as the app sends them: a JSON list of numbers (cart2, delCart) or "1,2,3" (submitOrder). */
    static List<Integer> ids(Object o) {
        List<Integer> ids = new ArrayList<>();
        if (o instanceof List) {
            for (Object x : (List<?>) o) ids.add(num(x));
        } else if (o != null) {
            for (String x : o.toString().split(",")) if (!x.trim().isEmpty()) ids.add(num(x.trim()));
        }
        return ids;
    }

    public static synchronized List<Map<String, Object>> lines(CloudServer.User u, List<Integer> cartIds) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : cartIds) {
            for (Map<String, Object> line : lines(u)) {
                if ((int) line.get("cart_id") == id) out.add(new LinkedHashMap<>(line));
            }
        }
        return out;
    }

    public static synchronized void remove(CloudServer.User u, List<Integer> cartIds) {
        lines(u).removeIf(line -> cartIds.contains((Integer) line.get("cart_id")));
    }

    public static synchronized Map<String, Object> address(CloudServer.User u, int addressId) {
        for (Map<String, Object> a : addrs(u)) {
            if (addressId == 0 ? num(a.get("is_default")) == 1 : (int) a.get("address_id") == addressId)
                return new LinkedHashMap<>(a);
        }
        return null;
    }

    public static synchronized Map<String, Object> invoice(CloudServer.User u) {
        Map<String, Object> inv = invoices.get(u.id);
        return inv == null ? null : new LinkedHashMap<>(inv);
    }
}
