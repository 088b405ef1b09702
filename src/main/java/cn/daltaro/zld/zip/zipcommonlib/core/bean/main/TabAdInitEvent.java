/*
 * Immutable message object: the constructor stores an activity, one ImageView, two ViewGroups and
 * an int type, and the getters hand them back unchanged for whoever receives the event.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

import android.widget.ImageView;
import android.view.ViewGroup;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/** Asks the main screen to animate a tab's ad into the bottom bar. */
public class TabAdInitEvent {
    /**
     * Every field is final and set once in the constructor, so a receiver sees exactly the views
     * passed in; the event keeps strong references to the activity and its views for as long as
     * the event object lives.
     */
    private final BaseActivity context;
    private final ImageView adAnimation;
    private final ViewGroup rlShowAd;
    private final ViewGroup llBottomTabAd;
    private final int type;

    public TabAdInitEvent(BaseActivity context, ImageView adAnimation, ViewGroup rlShowAd, ViewGroup llBottomTabAd, int type) {
        this.context = context;
        this.adAnimation = adAnimation;
        this.rlShowAd = rlShowAd;
        this.llBottomTabAd = llBottomTabAd;
        this.type = type;
    }

    public BaseActivity getContext() {
        return context;
    }

    public ImageView get_adAnimation() {
        return adAnimation;
    }

    public ViewGroup get_rlShowAd() {
        return rlShowAd;
    }

    public ViewGroup get_llBottomTabAd() {
        return llBottomTabAd;
    }

    public int getType() {
        return type;
    }
}
