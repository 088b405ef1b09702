/*
 * Every public method ends in one of four actions: starting the sign-in screen, showing the VIP
 * hint, reopening the main screen at a tab, or offering the rating prompt. The other names only
 * forward to these, with the same or fixed arguments. showVipHint logs an analytics event with the
 * click position before showing the dialog, and its confirm button opens the purchase screen.
 * showPraiseDialog checks the activity, several AppConfig flags and the comment config before
 * showing anything, so a call can end with no dialog; location 1 is passed after unzipping and 2
 * after compressing.
 */
package app.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import app.dialog.PraiseDialog;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.VipHitDialog;
import cn.daltaro.zld.zipviewer.ui.login.LoginActivity;
import cn.daltaro.zld.zipviewer.ui.my.activity.ComboActivity;

/**
 * The gates' answers shown to a free user: the sign-in page, the VIP hint that leads to the purchase page,
 * the main screen's tabs, and the rating prompt after a finished job. Callers reach each answer under several
 * names.
 */
public class MemberHintDialog {

    // ---- sign-in page ----

    public static void startLogin(Activity activity) {
        // A plain start with no flags and no result request, so the caller is not told whether
        // sign-in succeeded.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void showLoginHint(Activity activity) {
        startLogin(activity);
    }

    public static void show(Activity activity) {
        startLogin(activity);
    }

    public static void showLoginPage(Activity activity) {
        startLogin(activity);
    }

    public static void openLogin(Activity activity) {
        startLogin(activity);
    }

    public static void toLoginPage(Activity activity) {
        startLogin(activity);
    }

    public static void showLogin(Activity activity) {
        startLogin(activity);
    }

    // ---- VIP hint: the message, then the purchase page ----

    public static void showVipHint(Activity activity, String message, String position) {
        // The event is logged on every call, before the user chooses anything; showVip(activity)
        // logs it with an empty position.
        MobclickAgent.onEventObject(activity, "Um_Event_VipGuide",
                java.util.Collections.<String, Object>singletonMap("Um_Key_ClickPosition", position));
        // dialog is effectively final, so both callbacks can dismiss this same instance.
        VipHitDialog dialog = new VipHitDialog(activity, message);
        dialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Dismissed before the purchase screen starts, so the hint is gone when the user
                // comes back.
                activity.startActivity(new Intent(activity, ComboActivity.class));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void show(Activity activity, String message, String position) {
        showVipHint(activity, message, position);
    }

    public static void showWithMessage(Activity activity, String message, String position) {
        showVipHint(activity, message, position);
    }

    public static void showMemberDialog(Activity activity, String message, String position) {
        showVipHint(activity, message, position);
    }

    public static void showMemberHint(Activity activity, String message, String position) {
        showVipHint(activity, message, position);
    }

    public static void showHint(Activity activity, String message, String position) {
        showVipHint(activity, message, position);
    }

    public static void showVipDialog(Activity activity, String message, String position) {
        showVipHint(activity, message, position);
    }

    public static void showVip(Activity activity, String message, String position, boolean fromFunction) {
        showVipHint(activity, message, position);
    }

    public static void showVip(Activity activity) {
        // Fixed default message and an empty click position.
        showVipHint(activity, "该操作属于会员权限", "");
    }

    // ---- main screen at a tab ----

    public static void openMain(Activity activity, int tab) {
        // The launcher by name, with its tab extra (MainActivity.keyForTab).
        Intent intent = new Intent().setClassName(activity, "cn.daltaro.zld.zipviewer.ui.main.activity.MainActivity");
        Bundle extras = new Bundle();
        // The tab number travels under "key_for_tab", which the main screen must read with the
        // same key.
        extras.putInt("key_for_tab", tab);
        intent.putExtras(extras);
        // With CLEAR_TOP and SINGLE_TOP, if the main screen is already in the task, the screens
        // above it are closed and that instance receives the new tab through onNewIntent instead
        // of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void openMainTab(Activity activity, int tab) {
        openMain(activity, tab);
    }

    public static void startMain(Activity activity, int tab) {
        openMain(activity, tab);
    }

    public static void toMain(Activity activity, int tab) {
        openMain(activity, tab);
    }

    public static void showLeaveHint(Activity activity, int tab) {
        openMain(activity, tab);
    }

    // ---- rating prompt after a finished job, where the comment config turns it on ----

    public static void showPraiseDialog(Activity activity, int location) {
        // Only a BaseActivity can take the setPraisePending call in onPraise below, and a
        // finishing activity cannot show a dialog.
        if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
            return;
        }
        // Any one of these turns the prompt off: check mode, prompt closed, five-star already
        // shown, or a VIP user.
        if (AppConfig.isCheckMode() || AppConfig.isPraiseClosed() || AppConfig.isFiveStarShown()
                || AppConfig.isVip()) {
            return;
        }
        PraiseCloseConfigBean config = AppConfig.getCommentConfig();
        // Both the overall induce-praise config and an entry for this location are needed; for
        // example, onCompressFinish passes 2, so nothing shows after compressing unless
        // findLocationConfig(2) returns an entry.
        if (config == null || config.getInduce_praise_config() == null
                || AppConfig.findLocationConfig(location) == null) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        PraiseDialog dialog = new PraiseDialog(baseActivity);
        // The dialog is filled from the overall induce-praise config, not from the location entry.
        dialog.bindConfig(config.getInduce_praise_config());
        dialog.setOnPraiseListener(new PraiseDialog.PraiseListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onPraise() {
                // Closing leaves nothing behind; praising only sets the activity's pending-praise
                // flag.
                baseActivity.setPraisePending(true);
            }
        });
        dialog.show();
    }

    public static void showHint(Activity activity, int location) {
        showPraiseDialog(activity, location);
    }

    public static void afterUnzip(Activity activity, int location) {
        showPraiseDialog(activity, location);
    }

    public static void onUnzipFinishedFromIntent(Activity activity, int location) {
        showPraiseDialog(activity, location);
    }

    public static void onUnzipFinished(Activity activity) {
        // Unzip paths use location 1; the compress paths, showAfterZipHint and onCompressFinish,
        // use 2.
        showPraiseDialog(activity, 1);
    }

    public static void afterBatchUnzip(Activity activity) {
        showPraiseDialog(activity, 1);
    }

    public static void showAfterZipHint(Activity activity) {
        showPraiseDialog(activity, 2);
    }

    public static void onCompressFinish(Activity activity) {
        showPraiseDialog(activity, 2);
    }
}
