/*
 * Holds the fields of an offered update and derives the local path that its package is saved to.
 */
package app.update;

import app.files.StoragePaths;
import java.io.File;

/** An update that the server offers, and where its package is downloaded to. */
public class UpdateInfo {
    private int status;
    private String remark;
    private String platform;
    private String packageName;
    private String downloadUrl;
    private int id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The local file that the package is downloaded to. */
    public String getFilePath() {
        // packageName "app.demo" with id 7 gives "<temp dir>/app.demo_7.apk". The same package and
        // id always map to the same file, and a null packageName gives "null_7.apk".
        return new File(StoragePaths.getTempDir(), packageName + "_" + id + ".apk").getAbsolutePath();
    }
}
