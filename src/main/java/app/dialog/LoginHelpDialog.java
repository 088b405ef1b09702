/*
 * Builds a help dialog for the login screen from the dialog_login_help layout once, in the
 * constructor, and show then sizes and places its window. Its rows either open the
 * customer-service web page or send a fixed feedback text through ApiService, with the activity's
 * loading dialog held up until the response or error arrives. Every feedback request is kept in
 * one CompositeDisposable that is cleared when the anchor view leaves its window.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.disposables.CompositeDisposable;

import app.files.AlertHelper;
import app.files.EventTracker;
import app.files.RxTransformers;
import app.config2.ConfigManager;


import api.ApiService;

import observer.ApiObserver;

import listener.ClickListener;

/**
 * 登录页帮助弹窗
 *
 */
public class LoginHelpDialog {

    public BaseActivity activity;
    public View anchorView;
    public TextView feedbackText;
    public TextView helpText;
    public TextView serviceText;
    public AlertDialog dialog;
    public View rootView;
    /**
     * Holds the in-flight feedback requests. It is cleared, not disposed, on detach, so it still
     * accepts new requests if the anchor is attached again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LoginHelpDialog(BaseActivity activity, View anchorView2) {
        this.activity = activity;
        this.anchorView = anchorView2;
        // initView runs before anything else, since dismiss and show use the dialog it creates.
        initView();
        anchorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancels pending feedback calls once the anchor leaves its window, so their
                // callbacks no longer reach the activity.
                disposables.clear();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The given text goes as the feedback content with an empty second value. The server's message
     * is shown as a toast.
     */
    public void sendFeedback(String wechat) {
        activity.showLoadingDialog();
        disposables.add(ApiService.getInstance().submitFeedback(wechat, "")
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<BaseResponse>(null) {

                    @Override
                    public void onNext(BaseResponse data) {
                        activity.dismissLoadingDialog();
                        if (data.getStatus() == 1) {
                            activity.showToast(data.getMsg());
                        } else {
                            activity.showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so ApiObserver's own error path still happens;
                        // the loading dialog opened in sendFeedback is then closed, or it would
                        // stay up after a failure.
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_login_help, null);
        serviceText = rootView.findViewById(R.id.tv_help_service);
        feedbackText = rootView.findViewById(R.id.tv_help_feedback);
        helpText = rootView.findViewById(R.id.tv_help);

        // The event is logged before the customer-service web page opens; the dialog itself stays
        // open.
        rootView.findViewById(R.id.ll_help_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(activity, "Um_Event_LoginFeedback_ContactKF");
                activity.startActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.createArguments(AlertHelper.getServiceUrl(), "官方客服"));
            }
        });
        rootView.findViewById(R.id.ll_help_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback("微信QQ点击无反应");
            }
        });

        // The WeChat and QQ rows may be absent from the inflated layout, so each is wired only
        // when found, and each sends its own fixed text.
        View wxLl = rootView.findViewById(R.id.ll_help_wx);
        if (null != wxLl) {
            wxLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFeedback("微信点击无反应");
                }
            });
        }

        View qqLl = rootView.findViewById(R.id.ll_help_qq);
        if (null != qqLl) {
            qqLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFeedback("QQ点击无反应");
                }
            });
        }
        rootView.findViewById(R.id.iv_space).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });

        // Both texts come from stored preferences, with the empty default when nothing is stored.
        String title = (String) ConfigManager.getPref("login_feedback_config_title", "");
        helpText.setText(title);
        String service = (String) ConfigManager.getPref("login_feedback_config_service_title", "");
        serviceText.setText(service);

        builder.setView(rootView);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        // A transparent window background leaves only the layout's own shape visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

    }

    public void show() {
        dialog.show();

        //让布局适应屏幕
        int m = activity.getResources().getDisplayMetrics().widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width is 80% of the screen width: a 1080-pixel screen gives 864.
        params.width = (int) (m * 0.8);
        new StringBuilder().append("v.getHeight():").append(rootView.getMeasuredHeight());
        // Offset is half the anchor's height less 100dp. For example, an anchor 1920 px tall at 3x
        // density gives 960 − 300 = 660. An anchor not yet laid out has height 0, which makes the
        // value negative.
        params.y = anchorView.getHeight() / 2 - SizeUtils.dp2px(100f);
        dialog.setCanceledOnTouchOutside(true);
        dialogWindow.setAttributes(params);
    }
}
