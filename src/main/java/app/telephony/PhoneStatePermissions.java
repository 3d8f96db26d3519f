/*
 * On API level 29 (Q) and later, replaces the inherited permission list with READ_PHONE_STATE plus
 * READ_PRIVILEGED_PHONE_STATE, as an unmodifiable list. Earlier versions keep the parent's list
 * unchanged.
 */
package app.telephony;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class PhoneStatePermissions extends DeviceInfoProvider {

    @Override
    protected List<String> getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<String> permissions = new ArrayList<>();
            permissions.add("android.permission.READ_PHONE_STATE");
            permissions.add("android.permission.READ_PRIVILEGED_PHONE_STATE");
            return Collections.unmodifiableList(permissions);
        } else {
            return super.getPermissions();
        }
    }
}
