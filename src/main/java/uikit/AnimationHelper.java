package uikit;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Animations of the popups.
 */
public class AnimationHelper {

    /** A fade from one alpha to another, 300 ms. */
    public static Animation createAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(300);
        return animation;
    }
}
