// Stand-in for LQRImagePicker's CropImageView (com.lqr.imagepicker), which the registry does not
// serve. The only caller reads its crop style constant.
package com.lqr.imagepicker.view;

import android.content.Context;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE
    }

    public CropImageView(Context context) {
        super(context);
    }
}
