// Part of the cloud server stand-in (test build only): the after-sale endpoints.
package cloudstub;

import java.util.List;
import java.util.Map;

public final class AfterSaleApi {
    public static void register(CloudServer s) {
    }

}
