/*
 * Holds the image picker's settings in one shared instance that callers reach through getInstance.
 * The fields are set through plain setters, and each one overwrites the shared value. A camera,
 * crop or limit setting made for one pick therefore stays for the next pick until it is set again.
 */
package picker;

import com.lqr.imagepicker.view.CropImageView;

/**
 * The image picker's settings, one instance for the app: camera tile, crop (style, output and focus
 * sizes) and how many images one pick may take.
 */
public class PickerOptions {

    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static PickerOptions instance;

    private boolean showCamera;
    private boolean crop;
    private boolean saveRectangle;
    private int selectLimit;
    private CropImageView.Style cropStyle;
    private int outputWidth;
    private int outputHeight;
    private int focusWidth;
    private int focusHeight;

    /**
     * Synchronized so that two threads calling at once cannot both see null and each build an
     * instance.
     */
    public static synchronized PickerOptions getInstance() {
        if (instance == null) {
            instance = new PickerOptions();
        }
        return instance;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCropStyle(CropImageView.Style cropStyle) {
        this.cropStyle = cropStyle;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }
}
