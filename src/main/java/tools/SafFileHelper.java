package tools;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Reaches a file under another app's Android/data folder through the folder grant that the user
 * gave with the system picker (a persisted tree URI); without such a grant, the plain file.
 */
public class SafFileHelper {

    public static DocumentFile getDocumentFile(Context context, String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path.startsWith(root + "/")) {
            String relative = path.substring(root.length() + 1);
            for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                Uri tree = permission.getUri();
                if (!permission.isReadPermission() || !DocumentsContract.isTreeUri(tree)) {
                    continue;
                }
                String treeId = DocumentsContract.getTreeDocumentId(tree);
                String treePath = treeId.substring(treeId.indexOf(':') + 1);
                if (relative.equals(treePath) || relative.startsWith(treePath + "/")) {
                    Uri document = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:" + relative);
                    return DocumentFile.fromSingleUri(context, document);
                }
            }
        }
        return DocumentFile.fromFile(new File(path));
    }
}
