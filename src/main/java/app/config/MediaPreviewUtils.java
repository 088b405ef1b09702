package app.config;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.storage.AnalyticsEventKeys;

/**
 * Helpers that lead to the VIP and preview screens, and the analytics of what led there.
 */
public class MediaPreviewUtils {

    /** Reports what brought the VIP offer up (e.g. a cold or hot launch). */
    public static void recordTrigger(Context context, String trigger) {
        MobclickAgent.onEventObject(context, "Um_Event_VipGuide", AnalyticsEventKeys.singleParam("Um_Key_ClickPosition", trigger));
    }

    /** Tells a free user that encrypted archives are a member feature (appended for the compress screen). */
    public static void showEncryptGuide(android.app.Activity activity, String position) {
        MemberHintDialog.showVipHint(activity, "加密压缩属于会员功能，开通会员可无限制使用", position);
    }
}
