package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import android.app.Activity;

/** Asks the main screen for the ad of a place before a job starts (4 unzip, 5 zip ...). */
public class ShowInsertAdEvent {
    private final Activity activity;
    private final int adLocation;

    public ShowInsertAdEvent(Activity activity, int adLocation) {
        this.activity = activity;
        this.adLocation = adLocation;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getAdLocation() {
        return adLocation;
    }
}
