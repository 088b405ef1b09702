package app.config;

import android.app.Activity;

/**
 * The VIP hint of a gate (the message, then the purchase page); the same answer as MemberHintDialog.showVipHint.
 */
public class VipPrompt {

    public static void show(Activity activity, String message, String position) {
        MemberHintDialog.showVipHint(activity, message, position);
    }
}
