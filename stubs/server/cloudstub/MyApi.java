// Stand-in for the cloud server's profile and favourites endpoints (test build only): updateUserInfo
// (nickname and the head_pic picture), collectGoods, cancelCollect, getCollectList.
package cloudstub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MyApi {
    /** Favourites of all users in the order they were made: {collect_id, user_id, goods_id}. */
    static final List<Map<String, Object>> collects = new ArrayList<>();
    static int nextCollectId = 1;

    public static void register(CloudServer s) {
        s.on("updateUserInfo", r -> {
            CloudServer.User u = r.user();
            if (!r.str("nickname").trim().isEmpty()) {
                u.nickname = r.str("nickname").trim();
            }
            List<byte[]> head = r.files == null ? null : r.files.get("head_pic");
            if (head != null && !head.isEmpty()) {
                u.head_pic = s.saveFile(head.get(0), ext(head.get(0)));
            }
            return AccountApi.userInfo(u);
        });
        s.on("collectGoods", r -> {
            CloudServer.User u = r.user();
            int goodsId = r.num("goods_id");
            if (ShopApi.goods(goodsId) == null) {
                throw new CloudServer.Fail(-1, "商品不存在");
            }
            int id = collectId(u, goodsId);
            if (id == 0) {
                Map<String, Object> c = new HashMap<>();
                id = nextCollectId++;
                c.put("collect_id", id);
                c.put("user_id", u.id);
                c.put("goods_id", goodsId);
                synchronized (collects) {
                    collects.add(c);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("collect_id", id);
            return data;
        });
        s.on("cancelCollect", r -> {
            CloudServer.User u = r.user();
            List<String> ids = new ArrayList<>();
            for (String id : r.str("collect_id").split(",")) {
                ids.add(id.trim());
            }
            boolean removed;
            synchronized (collects) {
                removed = collects.removeIf(c -> (int) c.get("user_id") == u.id
                        && ids.contains(String.valueOf(c.get("collect_id"))));
            }
            if (!removed) {
                throw new CloudServer.Fail(-1, "收藏不存在");
            }
            return null;
        });
        s.on("getCollectList", r -> {
            CloudServer.User u = r.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (collects) {
                for (int i = collects.size() - 1; i >= 0; i--) {
                    Map<String, Object> c = collects.get(i);
                    if ((int) c.get("user_id") != u.id) {
                        continue;
                    }
                    Map<String, Object> g = ShopApi.goods((int) c.get("goods_id"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("collect_id", c.get("collect_id"));
                    row.put("goods_id", c.get("goods_id"));
                    row.put("goods_name", g.get("goods_name"));
                    row.put("thum_image", g.get("thum_image"));
                    row.put("shop_price", g.get("shop_price"));
                    mine.add(row);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("collectList", page(mine, r.num("pageNum"), r.num("pageSize")));
            return data;
        });
    }

    /** The user's favourite record id for the goods, 0 if it is not a favourite. */
    public static int collectId(CloudServer.User u, int goodsId) {
        synchronized (collects) {
            for (Map<String, Object> c : collects) {
                if ((int) c.get("user_id") == u.id && (int) c.get("goods_id") == goodsId) {
                    return (int) c.get("collect_id");
                }
            }
        }
        return 0;
    }

    /** Page pageNum (from 1) of pageSize rows. */
    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return from >= to ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
    }

    /** File extension of an uploaded picture, from its first bytes. */
    static String ext(byte[] data) {
        return data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G' ? "png" : "jpg";
    }
}
