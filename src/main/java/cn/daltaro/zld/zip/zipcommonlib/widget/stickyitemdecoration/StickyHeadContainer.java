package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The pinned copy of a list's group header, laid over the top of the list. The screen binds it to
 * the group of the first visible row (DataCallback) and it moves up as the next header arrives.
 */
public class StickyHeadContainer extends FrameLayout {

    public interface DataCallback {
        void onDataChange(int headerPosition);
    }

    private DataCallback dataCallback;
    private int boundPosition = -1;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /** Shows the header of the group whose header row is at headerPosition. */
    public void bindHeader(int headerPosition) {
        if (headerPosition != boundPosition && dataCallback != null) {
            boundPosition = headerPosition;
            dataCallback.onDataChange(headerPosition);
        }
    }

    public int getBoundPosition() {
        return boundPosition;
    }

    public void scrollChild(int offset) {
        setTranslationY(offset);
    }

    public void setOffset(int offset) {
        scrollChild(offset);
    }

    public void reset() {
        setTranslationY(0);
        boundPosition = -1;
    }

    public void clearOffset() {
        reset();
    }
}
