// Part of the cloud server stand-in (test build only): the shop and goods endpoints.
package cloudstub;

import java.util.List;
import java.util.Map;

public final class ShopApi {
    public static void register(CloudServer s) {
    }

    public static Map<String, Object> goods(int goodsId) {
        throw new UnsupportedOperationException();
    }

    public static Map<String, Object> shop(int suppliersId) {
        throw new UnsupportedOperationException();
    }

    public static void addComment(Map<String, Object> comment) {
        throw new UnsupportedOperationException();
    }
}
