/*
 * Builds absolute paths under the app's external files directory, using the application context.
 * Some results end with a separator and some do not, which decides how callers join file names
 * onto them.
 */
package app.files;

import java.io.File;

import app.AppContext;
import app.storage.AppConfig;

public class StoragePaths {


    public static String newImagePath() {
        return getCameraDir()+ newImageFileName();
    }

    public static String newImageFileName() {
        // The current millisecond time sits between two RandomIds values, and the name always
        // starts with "img_" and ends with ".jpg".
        return "img_" + RandomIds.nextId() + System.currentTimeMillis() + RandomIds.nextId() + ".jpg";
    }

    public static String getThumbDir() {
        // Ends with a separator, so callers append a name directly, as FileIcons does with the
        // thumbnail name.
        return AppContext.getContext().getExternalFilesDir(AppConfig.ALBUM_THUMB_DIR).getAbsolutePath() + File.separator;
    }

    public static String getCameraDir() {
        return AppContext.getContext().getExternalFilesDir("Image2TextCamera").getAbsolutePath() + File.separator;
    }

    public static String getFileDir() {
        // Unlike the other directories, getFileDir and getImportDir return no trailing separator,
        // so callers must add one before a file name.
        return AppContext.getContext().getExternalFilesDir("File").getAbsolutePath();
    }
    public static String getImportDir() {
        return AppContext.getContext().getExternalFilesDir("Import").getAbsolutePath();
    }
    public static String getTempDir() {
        return AppContext.getContext().getExternalFilesDir(AppConfig.IMG_TMP_DIR).getAbsolutePath() + File.separator;
    }

    public static String getOutputDir() {
        return AppContext.getContext().getExternalFilesDir(AppConfig.UNZIP_TMP_DIR).getAbsolutePath() + File.separator;
    }

    public static String getExportDir() {
        return AppContext.getContext().getExternalFilesDir(AppConfig.ZIP_TMP_DIR).getAbsolutePath()+File.separator;
    }
}
