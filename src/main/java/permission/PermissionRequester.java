package permission;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

/**
 * Asks for runtime permissions on behalf of one activity: requestEach answers once per permission asked,
 * request once for the whole set.
 */
public class PermissionRequester {

    private final RxPermissions rxPermissions;

    public PermissionRequester(FragmentActivity activity) {
        rxPermissions = new RxPermissions(activity);
    }

    public boolean isGranted(String permission) {
        return rxPermissions.isGranted(permission);
    }

    public Observable<PermissionResult> requestEach(String... permissions) {
        return rxPermissions.requestEach(permissions).map(PermissionResult::new);
    }

    public Observable<PermissionResult> requestPermissions(String... permissions) {
        return requestEach(permissions);
    }

    /** One answer for the set: granted when all are, with a rationale when any refusal has one. */
    public Observable<PermissionResult> request(String... permissions) {
        return requestEach(permissions).toList().map(results -> {
            boolean granted = true, rationale = false;
            for (PermissionResult result : results) {
                granted &= result.granted;
                rationale |= result.shouldShowRequestPermissionRationale;
            }
            return new PermissionResult(new Permission(String.join(", ", permissions), granted, rationale));
        }).toObservable();
    }
}
