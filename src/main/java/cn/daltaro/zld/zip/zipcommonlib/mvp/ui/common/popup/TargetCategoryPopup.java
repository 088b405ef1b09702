/*
 * A bottom popup of eight source categories, each row bound in the constructor to one
 * CategoryListener method. A click closes the popup and, if a listener is set, calls onPrepare and
 * then the row's own method. This means onPrepare always runs just before whichever open method
 * was chosen.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * "压缩哪里的文件"：选来源（图片、视频、微信、QQ、百度网盘、音频、文档、手机存储），交给页面去打开。
 */
public class TargetCategoryPopup extends BasePopupWindow {

    public interface CategoryListener {
        void onPrepare();

        void openImageFiles();

        void openVideoFiles();

        void openWeChatFiles();

        void openQqFiles();

        void openBaiduFiles();

        void openAudioSearch();

        void openDocumentSearch();

        void showFileManager();
    }

    private CategoryListener listener;

    public TargetCategoryPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        // The lambdas read the listener field at click time, so setListener may be called after
        // construction.
        bind(R.id.ll_category_pic, () -> listener.openImageFiles());
        bind(R.id.ll_category_video, () -> listener.openVideoFiles());
        bind(R.id.ll_category_wechat, () -> listener.openWeChatFiles());
        bind(R.id.ll_category_qq, () -> listener.openQqFiles());
        bind(R.id.ll_category_baidu, () -> listener.openBaiduFiles());
        bind(R.id.ll_category_audio, () -> listener.openAudioSearch());
        bind(R.id.ll_category_doc, () -> listener.openDocumentSearch());
        bind(R.id.ll_category_sd, () -> listener.showFileManager());
    }

    private void bind(int id, Runnable action) {
        findViewById(id).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                // With no listener a click only closes the popup. onPrepare is never called
                // without the action that follows it.
                if (listener != null) {
                    listener.onPrepare();
                    action.run();
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_target_category);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopupWindow();
    }
}
