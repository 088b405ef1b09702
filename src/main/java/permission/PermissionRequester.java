package permission;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

/**
 * Asks for runtime permissions on behalf of one activity; one result per permission asked.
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

    public Observable<PermissionResult> request(String... permissions) {
        return requestEach(permissions);
    }
}
