// Part of the cloud server stand-in (test build only): the profile and favourites endpoints.
package cloudstub;

import java.util.List;
import java.util.Map;

public final class MyApi {
    public static void register(CloudServer s) {
    }

    public static int collectId(CloudServer.User u, int goodsId) {
        throw new UnsupportedOperationException();
    }
}
