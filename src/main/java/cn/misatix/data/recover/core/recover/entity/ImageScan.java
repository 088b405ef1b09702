package cn.misatix.data.recover.core.recover.entity;

/**
 * One report of a running scan: its state and how many files were looked at so far.
 */
public class ImageScan {

    public enum ImageScanState {
        START_SCAN, CHANGE, ADD_DATA, END_SCAN, CHECK, CLICK, STOP
    }

    private final ImageScanState state;
    private final int scanCount;

    public ImageScan(ImageScanState state, int scanCount) {
        this.state = state;
        this.scanCount = scanCount;
    }

    public ImageScanState getState() {
        return state;
    }

    public int getScanCount() {
        return scanCount;
    }
}
