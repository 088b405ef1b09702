/*
 * Builds the vertical slide animations that move popup menus in and out.
 */
package ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 弹出菜单的滑入/滑出动画。
 */
public class AnimUtils {

    /** 纵向移动，起止位置以自身高度为单位（-1 = 上移一个自身高度）。 */
    public static Animation translateY(float fromY, float toY) {
        // X starts and ends at zero, so only Y moves; translateY(-1, 0) slides in from one own
        // height above.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }
}
