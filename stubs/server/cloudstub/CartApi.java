// Part of the cloud server stand-in (test build only): the cart, address and invoice endpoints.
package cloudstub;

import java.util.List;
import java.util.Map;

public final class CartApi {
    public static void register(CloudServer s) {
    }

    public static List<Map<String, Object>> lines(CloudServer.User u, List<Integer> cartIds) {
        throw new UnsupportedOperationException();
    }

    public static void remove(CloudServer.User u, List<Integer> cartIds) {
        throw new UnsupportedOperationException();
    }

    public static Map<String, Object> address(CloudServer.User u, int addressId) {
        throw new UnsupportedOperationException();
    }

    public static Map<String, Object> invoice(CloudServer.User u) {
        throw new UnsupportedOperationException();
    }
}
