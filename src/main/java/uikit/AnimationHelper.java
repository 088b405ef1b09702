package uikit;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 弹窗的显示/消失动画。
 */
public class AnimationHelper {

    /** 透明度从 from 到 to 的渐变（300 ms）。 */
    public static Animation createAlphaAnimation(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(300);
        return animation;
    }
}
