// Part of the cloud server stand-in (test build only): the order, payment, logistics and review endpoints.
package cloudstub;

import java.util.List;
import java.util.Map;

public final class OrderApi {
    public static void register(CloudServer s) {
    }

    public static List<Map<String, Object>> orders(CloudServer.User u) {
        throw new UnsupportedOperationException();
    }

    /** Test helper: the payment of an order completes (no request of the app does this). */
    public static void pay(CloudServer.User u, String orderSn) {
        throw new UnsupportedOperationException();
    }

    /** Test helper: the shop ships a paid order with an express record. */
    public static void ship(CloudServer.User u, String orderSn, String company, String number) {
        throw new UnsupportedOperationException();
    }
}
