package media;

import android.Manifest;

/** The storage permissions that the gallery picker asks for. */
public final class Permissions {
    private Permissions() {
    }

    public static String readStorage() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static String writeStorage() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
