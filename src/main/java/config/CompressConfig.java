package config;

/**
 * The parameters of one photo compression. The screens name its fields differently
 * (CompressParams / CompressConfig): mode 0 = AI or equal ratio, 1 = common; quality 0..100 is the
 * encoder quality; outputSizeRate (scale, ratio) is the percent of the pixel size, 0 meaning
 * "use customSize {w, h}"; format 0 = keep the source format, 1 = PNG, 2 = JPEG, 4 = WEBP.
 */
public class CompressConfig {

    public int mode;
    public int quality;
    public int outputSizeRate;
    public int[] customSize;
    public int format;
    /**
     * The sixth argument of the size screen's seek-bar run; stored as given.
     */
    public boolean preview;

    public CompressConfig(int mode, int quality, int outputSizeRate, int[] customSize, int format) {
        this(mode, quality, outputSizeRate, customSize, format, false);
    }

    public CompressConfig(int mode, int quality, int outputSizeRate, int[] customSize, int format, boolean preview) {
        this.mode = mode;
        this.quality = quality;
        this.outputSizeRate = outputSizeRate;
        this.customSize = customSize;
        this.format = format;
        this.preview = preview;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCompressMode(int mode) {
        this.mode = mode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getOutputSizeRate() {
        return outputSizeRate;
    }

    public void setOutputSizeRate(int outputSizeRate) {
        this.outputSizeRate = outputSizeRate;
    }

    public void setOutputSize(int outputSize) {
        this.outputSizeRate = outputSize;
    }

    public void setScale(int scale) {
        this.outputSizeRate = scale;
    }

    public void setRatio(int ratio) {
        this.outputSizeRate = ratio;
    }

    public int[] getCustomSize() {
        return customSize;
    }

    public void setCustomSize(int[] customSize) {
        this.customSize = customSize;
    }

    public void setTargetSize(int[] targetSize) {
        this.customSize = targetSize;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setOutputFormat(int format) {
        this.format = format;
    }

    public boolean isPreview() {
        return preview;
    }
}
