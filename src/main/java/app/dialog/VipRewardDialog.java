/*
 * Offers ways to earn free use: a five-star rating entry, a watch-video entry and a combo entry,
 * plus a close icon, inflated from dialog_send_vip. initView sets each entry's visibility from
 * AppConfig flags, the install channel and the showCombo argument, and then makes the dialog
 * ignore back presses and outside taps. Every control only forwards to VipRewardListener, and the
 * caller closes the dialog with dismissIfShowing or dismissDialog. requestAddUserApp is a separate
 * server call that, on success, stores the returned VIP state and posts a user-info update on
 * RxBus.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import com.umeng.analytics.MobclickAgent;


import io.reactivex.disposables.Disposable;

import java.util.Map;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.ChannelUtil;
import app.files.RxTransformers;
import app.network.DefaultApiRepository;
import app.network.NetworkManager;

import bus.RxBus;

import observer.ApiObserver;
import listener.ClickListener;

public class VipRewardDialog {
    /**
     * Controls whether the combo entry is visible; it is read only once, in initView.
     */
    public boolean showCombo;
    public BaseActivity activity;
    public AlertDialog dialog;
    public TextView needNumsView;
    public TextView watchAdView;
    public VipRewardListener listener;
    public boolean cancelable = true;
    /**
     * Holds the subscription from requestAddUserApp so the owner can dispose of it.
     */
    public Disposable disposable;

    public VipRewardDialog(BaseActivity activity,boolean showCombo) {
        this.activity = activity;
        this.showCombo = showCombo;
        initView();
    }

    public final void initView() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootview = LayoutInflater.from(activity).inflate(R.layout.dialog_send_vip, null);
        ImageView ivClose = rootview.findViewById(R.id.iv_close);
        RelativeLayout rl_five_star = rootview.findViewById(R.id.rl_five_star);
        RelativeLayout rl_watch_ad = rootview.findViewById(R.id.rl_watch_ad);
        RelativeLayout rl_go_combo = rootview.findViewById(R.id.rl_go_combo);
        needNumsView = rootview.findViewById(R.id.tv_need_nums);
        watchAdView = rootview.findViewById(R.id.tv_watch_ad);
        if (ChannelUtil.getChannel(activity).equals("ideahub")){
            rl_watch_ad.setVisibility(View.GONE);
        }


        rl_five_star.setOnClickListener(view -> onFiveStarClick(view));
        // Public so the count shown can be refreshed later.
        updateWatchAdText();
        // The five-star entry appears only outside check mode, while praise is not closed, when it
        // has not been shown before and for non-VIP users; if any of these fails, it is hidden.
        if (AppConfig.isCheckMode()) {
            rl_five_star.setVisibility(View.GONE);

        } else if (!AppConfig.isPraiseClosed() && !AppConfig.isFiveStarShown() && !AppConfig.isVip()) {
            rl_five_star.setVisibility(View.VISIBLE);

        } else {
            rl_five_star.setVisibility(View.GONE);
        }


        rl_watch_ad.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onWatchAd();
                }
            }
        });
        if (!AppConfig.isCheckMode() && AppConfig.isShowWatchVideo()) {
            rl_watch_ad.setVisibility(View.VISIBLE);

        } else {
            rl_watch_ad.setVisibility(View.GONE);
        }
        // This channel check runs after the config-based branch, so on the "ideahub" channel the
        // watch-video entry stays hidden even when the config would show it.
        if (ChannelUtil.getChannel(activity).equals("ideahub")){
            rl_watch_ad.setVisibility(View.GONE);
        }

        if (showCombo){
            rl_go_combo.setVisibility(View.VISIBLE);
        }else {

            rl_go_combo.setVisibility(View.GONE);
        }
        rl_go_combo.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onGoCombo();
                }
            }
        });
        ivClose.setOnClickListener(view -> onCloseClick(view));


        builder.setView(rootview);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With back and outside taps disabled, the listener callbacks are the only way out, so an
        // onClose handler has to dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);


    }

    public void updateWatchAdText() {
        int watchAdNum = (int) ConfigManager.getPref("watchvideo_num", 0);
        watchAdView.setText("观看"+ AppConfig.getRemainingWatchVideoNum() + "个趣味视频可免费使用一次");

    }
    public void show() {
        // Repeated calls do not show the dialog again, and no width is set here.
        if (!dialog.isShowing()) {
            dialog.show();

        }


    }
    public void dismissDialog() {
        // Dismisses, cancels and drops the dialog reference unless the activity is finishing.
        // Afterwards show() can't be used because it calls dialog directly, while dismissIfShowing
        // accepts the null.
        if (!activity.isFinishing()) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
    public void dismissIfShowing() {
        if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose();
        }

    }

    private void onFiveStarClick(View view) {
        if (listener!= null) {
            listener.onFiveStar();
        }
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }
    public final void requestAddUserApp() {
        Apis apis = NetworkManager.getInstance().createApis();
        Map<String, String> maps = DefaultApiRepository.buildCommonParams();
        // The common parameters and type "4" are encrypted together as one map before sending.
        maps.put("type", "4");
        disposable = apis.addUserAppNum(DefaultApiRepository.encryptParams(maps))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<BaseResponse<AddUserAppNumBean>>(null) {
                    @Override
                    public void onNext(BaseResponse<AddUserAppNumBean> addUserAppNumBeanBaseResponse) {

                        // Only status 1 with non-null data counts as success: the VIP state is
                        // saved, UpdataUserInfoEvent is posted to subscribers and the
                        // praise_passivity_go analytics event is logged.
                        if (addUserAppNumBeanBaseResponse.getStatus() == 1 && addUserAppNumBeanBaseResponse.getData() != null) {
                            UserPrefs.saveVipState(addUserAppNumBeanBaseResponse.getData());
                            RxBus.getInstance().post(new UpdataUserInfoEvent());
                            MobclickAgent.onEvent(activity, "praise_passivity_go");
                        } else {
                            addUserAppNumBeanBaseResponse.getStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                    }
                });
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        // Keeps the value in cancelable as well as applying it when the dialog exists.
        cancelable = flag;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(flag);
        }
    }

    public void setOnDialogClickListener(VipRewardListener listener) {
        this.listener = listener;
    }

    public interface VipRewardListener {
        void onWatchAd();

        void onClose();

        void onFiveStar();
        void onGoCombo();
    }
}
