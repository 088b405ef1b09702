// Stand-in for Umeng share's UMImage (com.umeng.umsdk:share-core): an image of the app's resources.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
