// Part of the cloud server stand-in (test build only): the tea machine endpoints.
package cloudstub;

import java.util.List;
import java.util.Map;

public final class DeviceApi {
    public static void register(CloudServer s) {
    }

    public static void online(String deviceNo) {
        throw new UnsupportedOperationException();
    }
}
