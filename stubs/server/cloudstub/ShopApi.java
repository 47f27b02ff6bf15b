// Part of the cloud server stand-in (test build only): the shop and goods endpoints (shop home, goods list with
// search/sort/filter/paging, filter lists, goods detail, reviews), computed from the seed keys goods, shops,
// categories, brands, origins, prices, carousel, picks and comments.
package cloudstub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShopApi {
    private static List<Map<String, Object>> goods, shops, categories, brands, origins, prices, carousel, comments;
    private static List<Object> picks;

    public static void register(CloudServer s) {
        load();
        s.on("getIndexBlock", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("carouselList", carousel);
            List<Map<String, Object>> picked = new ArrayList<>();
            for (Object id : picks) {
                Map<String, Object> g = goods(num(id));
                picked.add(entry(g.get("goods_name"), 2, String.valueOf(g.get("goods_id")), g.get("thum_image")));
            }
            d.put("mGoodsList", picked);
            List<Map<String, Object>> cats = new ArrayList<>();
            for (Map<String, Object> c : categories) {
                cats.add(entry(c.get("name"), 1, String.valueOf(c.get("id")), c.get("img")));
            }
            d.put("catelList", cats);
            return d;
        });
        s.on("getGoodsList", ShopApi::goodsList);
        s.on("getStrainList", r -> one("strainList", named(categories, null, 0)));
        s.on("getBrandList", r -> one("brandList", named(brands, "cat_id", r.num("cat_id"))));
        s.on("getOriginList", r -> one("originList", named(origins, null, 0)));
        s.on("getPriceList", r -> one("priceList", named(prices, null, 0)));
        s.on("getGoodsInfo", r -> goodsInfo(s, r));
        s.on("getCommentList", r -> {
            int goodsId = r.num("goods_id"), type = r.num("comment_type");
            int pageSize = r.num("pageSize") > 0 ? r.num("pageSize") : 10;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : comments(goodsId)) {
                if (type <= 1 || type == kind(c)) list.add(c);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("commentList", MyApi.page(list, r.num("pageNum"), pageSize));
            d.put("commentStatistics", statistics(goodsId));
            return d;
        });
    }

    public static synchronized Map<String, Object> goods(int goodsId) {
        load();
        for (Map<String, Object> g : goods) {
            if (num(g.get("goods_id")) == goodsId) return new LinkedHashMap<>(g);
        }
        return null;
    }

    public static synchronized Map<String, Object> shop(int suppliersId) {
        load();
        for (Map<String, Object> p : shops) {
            if (num(p.get("suppliers_id")) == suppliersId) return new LinkedHashMap<>(p);
        }
        return null;
    }

    public static synchronized void addComment(Map<String, Object> comment) {
        load();
        comments.add(new LinkedHashMap<>(comment));
    }

    @SuppressWarnings("unchecked")
    private static synchronized void load() {
        if (goods != null) return;
        Map<String, Object> seed = (Map<String, Object>) ints(CloudServer.seed());
        shops = (List<Map<String, Object>>) seed.get("shops");
        categories = (List<Map<String, Object>>) seed.get("categories");
        brands = (List<Map<String, Object>>) seed.get("brands");
        origins = (List<Map<String, Object>>) seed.get("origins");
        prices = (List<Map<String, Object>>) seed.get("prices");
        carousel = (List<Map<String, Object>>) seed.get("carousel");
        picks = (List<Object>) seed.get("picks");
        comments = new ArrayList<>((List<Map<String, Object>>) seed.get("comments"));
        goods = (List<Map<String, Object>>) seed.get("goods");
    }

    /** Gson reads every JSON number as a double; whole numbers become ints so answers print them as such. */
    @SuppressWarnings("unchecked")
    private static Object ints(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).intValue();
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) m.put(e.getKey(), ints(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<Object>) o) l.add(ints(x));
            return l;
        }
        return o;
    }

    /** getGoodsList; public so a test can watch which pages the app asks for. */
    public static synchronized Object goodsList(CloudServer.Req r) {
        int suppliersId = r.num("suppliers_id"), cat = r.num("cat_id"), brand = r.num("brand_id");
        int origin = r.num("origin_id"), priceId = r.num("price_id");
        String word = r.str("search_word").trim(), ids = "," + r.str("goods_ids").replace(" ", "") + ",";
        long low = cents(r.str("b_price"), 0), high = cents(r.str("e_price"), Long.MAX_VALUE);
        Map<String, Object> range = null;
        for (Map<String, Object> p : prices) if (num(p.get("id")) == priceId) range = p;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            int price = num(g.get("shop_price"));
            if (suppliersId > 0 && num(g.get("suppliers_id")) != suppliersId) continue;
            if (ids.length() > 2 && !ids.contains("," + g.get("goods_id") + ",")) continue;
            if (cat > 0 && num(g.get("cat_id")) != cat) continue;
            if (brand > 0 && num(g.get("brand_id")) != brand) continue;
            if (origin > 0 && num(g.get("origin_id")) != origin) continue;
            if (range != null && (price < num(range.get("b_price")) || price > num(range.get("e_price")))) continue;
            if (price < low || price > high) continue;
            if (!word.isEmpty() && !String.valueOf(g.get("goods_name")).contains(word)
                    && !String.valueOf(g.get("goods_desc")).contains(word)) continue;
            if (r.num("self_support") == 1 && num(shop(num(g.get("suppliers_id"))).get("self_support")) != 1) continue;
            list.add(g);
        }
        Comparator<Map<String, Object>> order = Comparator.comparingInt(g -> num(g.get("goods_id")));
        if (r.num("commnet_sort") == 1) order = Comparator.comparingInt((Map<String, Object> g) -> -comments(num(g.get("goods_id"))).size()).thenComparing(order);
        else if (r.num("new_sort") == 1) order = Comparator.comparingInt((Map<String, Object> g) -> -num(g.get("add_time"))).thenComparing(order);
        else if (r.num("sales_sort") == 1) order = Comparator.comparingInt((Map<String, Object> g) -> -num(g.get("sales"))).thenComparing(order);
        else if (r.num("price_sort") != 0) {
            int dir = r.num("price_sort") == 1 ? -1 : 1;   // 1: high to low, -1: low to high
            order = Comparator.comparingInt((Map<String, Object> g) -> dir * num(g.get("shop_price"))).thenComparing(order);
        }
        list.sort(order);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", list.size());
        d.put("goodsList", MyApi.page(list, r.num("pageNum"), r.num("pageSize") > 0 ? r.num("pageSize") : 10));
        return d;
    }

    private static Object goodsInfo(CloudServer s, CloudServer.Req r) {
        Map<String, Object> g = goods(r.num("goods_id"));
        if (g == null) throw new CloudServer.Fail(-1, "商品不存在或已下架");
        int goodsId = num(g.get("goods_id"));
        CloudServer.User u = r.token == null || r.token.isEmpty() ? null : s.byToken(r.token);
        g.put("collect", u == null ? 0 : MyApi.collectId(u, goodsId));
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Object url : (List<Object>) g.get("pics")) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("image_url", url);
            imgs.add(img);
        }
        Map<String, Object> spec = new LinkedHashMap<>();
        List<Map<String, Object>> group = new ArrayList<>();
        int specGroup = num(g.get("spec_group"));
        for (Map<String, Object> o : goods) {
            if (specGroup == 0 || num(o.get("spec_group")) != specGroup) continue;
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("goods_id", o.get("goods_id"));
            tag.put("show_name", o.get("spec_name"));
            tag.put("selected", num(o.get("goods_id")) == goodsId ? 1 : 0);
            group.add(tag);
        }
        spec.put("group_name", "规格");
        spec.put("group", group);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goodsInfo", g);
        d.put("shopInfo", shop(num(g.get("suppliers_id"))));
        d.put("commentStatistics", statistics(goodsId));
        d.put("imgList", imgs);
        d.put("specInfo", spec);
        return d;
    }

    /** Reviews of one goods, newest first. */
    private static List<Map<String, Object>> comments(int goodsId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : comments) if (num(c.get("goods_id")) == goodsId) list.add(c);
        list.sort(Comparator.comparingInt((Map<String, Object> c) -> -num(c.get("add_time"))));
        return list;
    }

    /** 2 good (average rank 4-5), 3 middle (3), 4 bad (1-2). */
    private static int kind(Map<String, Object> c) {
        int avg = (num(c.get("goods_rank")) + num(c.get("service_rank")) + num(c.get("deliver_rank"))) / 3;
        return avg >= 4 ? 2 : avg == 3 ? 3 : 4;
    }

    private static Map<String, Object> statistics(int goodsId) {
        int[] n = new int[5];
        for (Map<String, Object> c : comments(goodsId)) {
            n[1]++;
            n[kind(c)]++;
        }
        Map<String, Object> st = new LinkedHashMap<>();
        st.put("c0", n[1]);
        st.put("c1", n[2]);
        st.put("c2", n[3]);
        st.put("c3", n[4]);
        st.put("rate1", n[1] == 0 ? 100 : n[2] * 100 / n[1]);
        return st;
    }

    private static List<Map<String, Object>> named(List<Map<String, Object>> all, String key, int value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (key != null && value > 0 && num(m.get(key)) != value) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", m.get("id"));
            item.put("name", m.get("name"));
            list.add(item);
        }
        return list;
    }

    private static Map<String, Object> entry(Object name, int ctype, String extend, Object img) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("ctype", ctype);
        m.put("extend", extend);
        m.put("bimgobject", img);
        return m;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** A yuan amount as typed ("5", "5.0") in cents; blank or not a number gives the default. */
    private static long cents(String yuan, long dflt) {
        try {
            return yuan.trim().isEmpty() ? dflt : Math.round(Double.parseDouble(yuan.trim()) * 100);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A JSON value (number or text) as an int; absent, blank or not a number gives 0. Shared by the cloudstub endpoints. */
    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null || String.valueOf(o).trim().isEmpty() ? 0 : (int) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
