// Stand-in for the gallery picker library's picked-media entry (PictureSelector's LocalMedia):
// the path of one file that the picker returned.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
