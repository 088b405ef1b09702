/*
 * Reaches other apps' Android/data folders on primary storage through the storage access
 * framework. requestTreeAccess opens the system picker on that folder. Once the result handler has
 * persisted the grant, hasTreeAccess finds it, and getDocumentFile maps absolute paths to
 * documents under that tree. All permission checks and requests below are aliases of those two
 * calls.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

/**
 * Access to other apps' Android/data folders through the storage access framework: the tree
 * grant the user gives once, and DocumentFiles for paths under it.
 */
public class DocumentFiles {

    private static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * The primary volume's Android/data folder. Both the tree uri and the picker's initial
     * location are built from it.
     */
    private static final String DATA_DOC_ID = "primary:Android/data";

    public static Uri getTreeUri() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, DATA_DOC_ID);
    }

    /** The DocumentFile for an absolute path under external storage, reached through the granted tree. */
    public static DocumentFile getDocumentFile(Context context, String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // For example, with root "/storage/emulated/0", the path
        // "/storage/emulated/0/Android/data/x/a.zip" becomes "Android/data/x/a.zip". A path
        // outside the root is used as given, minus leading slashes.
        String relative = path.startsWith(root) ? path.substring(root.length()) : path;
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        // The document id is "primary:" plus the relative path, resolved inside the granted
        // Android/data tree.
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(getTreeUri(), "primary:" + relative);
        // The DocumentFile only wraps the uri; whether the file exists shows only when exists() or
        // a read is called.
        return DocumentFile.fromSingleUri(context, uri);
    }

    public static boolean hasTreeAccess(Activity activity) {
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            // Only a persisted read grant on exactly this tree uri counts; a grant on any other
            // tree returns false. getPersistedUriPermissions lists only grants taken as
            // persistable, so the result handler must persist the returned uri before this turns
            // true.
            if (permission.isReadPermission() && permission.getUri().equals(getTreeUri())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGrant(Activity activity) {
        return hasTreeAccess(activity);
    }

    /** Opens the system folder picker on Android/data; the result comes to onActivityResult(requestCode). */
    public static void requestTreeAccess(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The persistable and prefix flags let the grant be kept and cover every document below
        // the chosen folder.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // EXTRA_INITIAL_URI exists only from API 26, so older systems open the picker at its
        // default place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    DocumentsContract.buildDocumentUri(AUTHORITY, DATA_DOC_ID));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void requestGrant(Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode);
    }

    // the same two calls under the names the screens use

    public static boolean hasAndroidDataPermission(Activity activity) {
        return hasTreeAccess(activity);
    }

    public static boolean hasDataDirPermission(Activity activity) {
        return hasTreeAccess(activity);
    }

    public static boolean hasFolderAccess(Activity activity) {
        return hasTreeAccess(activity);
    }

    public static boolean hasTreePermission(Activity activity) {
        return hasTreeAccess(activity);
    }

    public static boolean hasUriGrant(Activity activity) {
        return hasTreeAccess(activity);
    }

    public static boolean isPermissionGranted(Activity activity) {
        return hasTreeAccess(activity);
    }

    public static boolean isTreeUriGranted(Activity activity) {
        return hasTreeAccess(activity);
    }

    public static void requestAndroidDataPermission(Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode);
    }

    public static void requestDataDirPermission(Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode);
    }

    public static void requestFolderAccess(Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode);
    }

    public static void requestTreePermission(Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode);
    }

    public static void requestUriPermission(Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode);
    }
}
