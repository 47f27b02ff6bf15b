// Part of the cloud server stand-in (test build only): the account and start-up endpoints.
package cloudstub;

import java.util.List;
import java.util.Map;

public final class AccountApi {
    public static void register(CloudServer s) {
    }

}
