// Stands in for HPermissions (com.ph.permissions): the result of a permission request.
package com.ph.permissions;

import java.util.List;

public interface OnPermission {
    /** Some or all (all == true) of the asked permissions are granted. */
    void hasPermission(List<String> granted, boolean all);

    /** Some asked permissions are denied; quick == true when the user chose not to be asked again. */
    void noPermission(List<String> denied, boolean quick);
}
