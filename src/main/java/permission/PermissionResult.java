package permission;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * The answer for one permission, as PermissionRequester gives it.
 */
public class PermissionResult extends Permission {

    public PermissionResult(Permission permission) {
        super(permission.name, permission.granted, permission.shouldShowRequestPermissionRationale);
    }

    /** Denied and the system will not ask again (no rationale to show). */
    public final boolean neverAskAgain = !granted && !shouldShowRequestPermissionRationale;
}
