/*
 * Shows one image full-screen and lets the user recover or export it, share it or delete it.
 * readIntentData fills imageInfo, operationType and actionWord, and these must be set before
 * initView runs, because initView builds the hint, button text and info popup from them.
 * startLoadingImage decodes on the background executor into the volatile bitmap field, then posts
 * BitmapDisplayTask to the main executor to show it and attach the zoom wrapper. Share, delete and
 * recover go to RecoverPresenter, which reports back through RecoverContract.View callbacks such
 * as onRecoverSuccess. onDestroy queues the bitmap to be recycled on the main thread.
 */
package cn.misatix.data.recover.core.mvp.reccover.photopreview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.liji.imagezoom.widget.c_2;

import popup.ImageInfoPopup;

import java.io.File;

import com.bumptech.glide.request.target.Target;

import app.files.ActivityHelper;
import app.files.ToastHelper;

import utils.BitmapDecoder;
import app.util.DateUtils;
import utils.FileSizeUtils;
import app.util.FileViewer;

import tools.SafFileHelper;
import tools.ResultNotifier;

import contract.RecoverContract;
import contract.RecoverPresenter;

import appcore.R;
import app.AppContext;
import app.config.AppConfig;
import app.config.MemberHintDialog;
import listener.ClickListener;

public class PhotoPreviewNewActivity extends BaseActivity<RecoverPresenter> implements RecoverContract.View {

    /**
     * When this extra is non-empty, the screen builds its own ImageInfo from the path and ignores
     * TYPE_KEY, so operationType stays 1 (export).
     */
    public static final String PATH_KEY = "key_path";
    public static final String TYPE_KEY = "key_type"; // 0：恢复，其余：导出

    /**
     * A JSON-serialized ImageInfo, read only when PATH_KEY is missing or empty.
     */
    public static final String IMAGE_INFO_KEY = "imageInfo";

    public LinearLayout rootLayout;
    public ImageView imageView;
    public RelativeLayout navigationBar;
    public ImageView leftButton;
    public TextView titleView;
    public LinearLayout hitLayout;
    public TextView hitView;
    public LinearLayout watermarkLayout;
    public LinearLayout deleteLayout;

    /**
     * Volatile because ImageLoadTask writes it on a background thread, while BitmapDisplayTask and
     * BitmapRecycleTask read and clear it on the main thread.
     */
    public volatile Bitmap bitmap;

    public TextView recoverView;

    public int pageIndex;

    /**
     * Assigned in BitmapDisplayTask only when a decoded bitmap is actually shown.
     */
    public c_2 zoomView;

    /**
     * Defaults to 1, so path-based launches export; only a JSON launch whose TYPE_KEY is 0 (or
     * absent, since getInt falls back to 0) switches to recovery.
     */
    public int operationType = 1;  // 0：恢复，其余：导出
    public ImageInfo imageInfo;
    /**
     * Spliced into the hint, the button label, the confirm dialog and the success message;
     * readIntentData switches it to "恢复" for operationType 0.
     */
    public String actionWord = "导出";

    public ImageInfoPopup popupWindow;
    public ImageView rightButton;
    public TextView pathView;

    public BaseHitDialog deleteDialog;

    public BaseHitDialog recoverDialog;

    /**
     * 当前界面主要内容： 1、显示图片预览数据 2、点击右上角弹出预览时具体文件信息 3、导出该图片（恢复）、判断当前是否会员  4、导出时的当前清晰度与导出后清晰度文案描述
     */
    @Override
    public void setupViews() {
        initView();
        startLoadingImage();
    }

    @Override
    public void setupData() {
        ActivityHelper.setupWindow(this, getWindow());
        readIntentData();
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, and the second decodes with a
     * sample factor taken from the longer side divided by the matching screen dimension. Integer
     * division rounds down: a 4000x3000 image on a 1080-wide screen gives 4000/1080 = 3, while a
     * 3000x4000 image on a 2340-high screen gives 1 and decodes at full size. Square images take
     * the height branch.
     */
    public final Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int targetWidth = displayMetrics.widthPixels;
        int targetHeight = displayMetrics.heightPixels;

        // 计算 inSampleSize
        options.inSampleSize = 1;
        if (width > height) {
            if (width > targetWidth) {
                options.inSampleSize = width / targetWidth;
            }
        } else {
            if (height > targetHeight) {
                options.inSampleSize = height / targetHeight;
            }
        }

        options.inJustDecodeBounds = false;
        // Returns null when the file can't be decoded; BitmapDisplayTask checks for that.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Supports two launch modes: a bare file path, where the size is read from disk and the type
     * is forced to IMAGE, or a serialized ImageInfo together with an operation type.
     */
    public final void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString(PATH_KEY, "");
        if (!TextUtils.isEmpty(path)){
            imageInfo = new ImageInfo();
            imageInfo.setImgPath(path);
            imageInfo.setImageType(ImageType.IMAGE);
            imageInfo.setImgSize(FileUtils.getFileLength(path));
            imageInfo.setImgSizeStr(FileSizeUtils.formatSize(imageInfo.getImgSize()));
        }else {
            String json = bundle.getString(IMAGE_INFO_KEY);
            operationType = bundle.getInt(TYPE_KEY);
            imageInfo = GsonUtils.fromJson(json, ImageInfo.class);
        }
        FileUtils.isFileExists(imageInfo.getImgPath());
        // Only operation type 0 changes the wording; every other value keeps "导出".
        if (operationType == 0) {
            actionWord = "恢复";
        }

    }

    /**
     * Requires readIntentData to have run, since imageInfo and actionWord are used here. The path
     * line, watermark and hint strip all start hidden.
     */
    public final void initView() {
        rootLayout = findViewById(R.id.rl_root);
        imageView = findViewById(R.id.iv_img);
        watermarkLayout = findViewById(R.id.ll_shuiyin_root);
        hitLayout = findViewById(R.id.ll_hit);

        navigationBar = findViewById(R.id.rl_navigation_bar);
        int leftButtonId = R.id.iv_navigation_bar_left;
        leftButton = findViewById(leftButtonId);
        rightButton = findViewById(R.id.iv_navigation_bar_right);
        titleView = findViewById(R.id.tv_navigation_bar_center);

        pathView = findViewById(R.id.tv_path);
        pathView.setVisibility(View.GONE);

        deleteLayout = findViewById(R.id.ll_delete);
        // 分享按钮
        findViewById(R.id.ll_share).setOnClickListener(
                new ClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        presenter.shareImage(imageInfo);
                    }
                });

        // Toggles the info popup: shows it under the right button if hidden, otherwise dismisses
        // it.
        rightButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (popupWindow != null){
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(rightButton);
                    }else {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // 水印默认是不展示的
        watermarkLayout.setVisibility(View.GONE);
        hitLayout.setVisibility(View.GONE);

        recoverView = findViewById(R.id.tv_recover);
        hitView = findViewById(R.id.tv_hit);
        // VIP users get the hint without the clause promising watermark removal.
        if (AppConfig.isVip()){
            hitView.setText("当前预览的清晰度即" + actionWord  + "后的清晰度");
        }else {
            hitView.setText("当前预览的清晰度即" + actionWord  + "后的清晰度，" + actionWord + "后自动去除水印");
        }
        recoverView.setText("立即" + actionWord);
        titleView.setText("照片预览");
        titleView.setTextColor(getResources().getColor(R.color.white));
        navigationBar.setBackgroundResource(R.color.black);
        leftButton.setImageResource(R.mipmap.navback);
        // File.lastModified returns 0 for a missing file, so the popup still gets built with
        // whatever DateUtils formats for 0.
        String creatTime = DateUtils.formatTime(new File(imageInfo.getImgPath()).lastModified());
        popupWindow = new ImageInfoPopup(this,imageInfo.getImgPath(),"创建时间：" + creatTime,"文件大小：" + imageInfo.getImgSizeStr());
        //返回
        findViewById(leftButtonId).setOnClickListener(this::onBackClick);
        // 开始导出
        findViewById(R.id.ll_recover).setOnClickListener(this::onRecoverClick);
        // 关闭提示
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        // 删除
        deleteLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
               showDeleteDialog();
            }
        });
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * Non-VIP users are stopped with the membership dialog only when AppConfig.isSaveAlbumVip() is
     * true; VIP users always reach the confirm dialog.
     */
    private void onRecoverClick(View view) {
        if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) {
            MemberHintDialog.show(this, "该操作属于会员权限", "导出_免费个数不足");
            return;
        }
         showRecoverDialog();
    }


    private void onCloseClick(View view) {
        hitLayout.setVisibility(View.GONE);
    }

    @Override
    public void onExit() {
        finish();
    }

    /**
     * The dialog is created once and reused, but its listener is set again on every show; confirm
     * dismisses it before asking the presenter to delete.
     */
    public final void showDeleteDialog() {
        if (deleteDialog == null){
            deleteDialog = new BaseHitDialog(hostActivity, "确认删除该张照片吗?", "取消", "确认");
        }
        deleteDialog.setContent("确认删除该张照片吗?");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deleteImage(imageInfo);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_photo_new_preview;
    }

    @Override
    public void inject() {
        // Keeps an existing presenter, so calling this more than once does not replace it.
        if ( presenter  == null){
            presenter = new RecoverPresenter();
        }
    }

    @Override
    public void showThanksToast() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    /**
     * The message is rebuilt and pushed with setContent each time, because the reused dialog keeps
     * the text it was first created with.
     */
    public final void showRecoverDialog() {
        String msg = "确认" + actionWord  +"该张照片吗?";
        if (recoverDialog == null){
            recoverDialog = new BaseHitDialog(hostActivity, msg, "取消", "确认");
        }
        recoverDialog.setContent(msg);
        recoverDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                recoverDialog.dismiss();
                presenter.recoverImage(imageInfo);
            }

            @Override
            public void onCancel() {
                recoverDialog.dismiss();
            }
        });
        recoverDialog.show();
    }

    public final void startLoadingImage() {
        AppContext.getInstance().backgroundExecutor().execute(new ImageLoadTask());
    }

    /**
     * Picks the decode route by image type and storage mode. Types other than IMAGE and IMAGECACHE
     * leave bitmap untouched, so the display task has nothing to show.
     */
    public class ImageLoadTask implements Runnable {
        @Override
        public void run() {
            // 检查 Activity 是否正在结束
            if (isFinishing()) {
                return;
            }
            if (imageInfo.getImageType() == ImageType.IMAGE) {
                // On scoped storage, a plain image is handed to the UI thread instead of being
                // decoded here.
                if (FileViewer.isScopedStorage()){
                    runOnUiThread(this::loadPreview);
                }else {
                    bitmap = decodeSampledBitmap(imageInfo.getImgPath());
                    ToastHelper.showForFile(PhotoPreviewNewActivity.this, new File(imageInfo.getImgPath()),"图片预览：预览成功");
                }
            } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                if (FileViewer.isScopedStorage()){
                    // Cache entries decode at full ARGB_8888 with a sample factor of 1, passing
                    // the entry's head and tail indices; only the helper differs between storage
                    // modes.
                    bitmap = BitmapDecoder.decodeCacheScoped(imageInfo.getImgPath(), imageInfo.getHeadIndex(), imageInfo.getTailIndex(),
                            Bitmap.Config.ARGB_8888, 1);
                }else {
                    bitmap = BitmapDecoder.decodeCache(imageInfo.getImgPath(), imageInfo.getHeadIndex(), imageInfo.getTailIndex(),
                            Bitmap.Config.ARGB_8888, 1);
                }

            }
            AppContext.getInstance().mainExecutor().execute(new BitmapDisplayTask());
        }

        /**
         * Paths under Android/data are loaded by Glide through a DocumentFile URI straight into
         * imageView, bypassing the bitmap field, so no zoom wrapper is attached for them. Other
         * paths are decoded into bitmap on the UI thread.
         */
        private void loadPreview() {
            if (imageInfo.getImgPath().contains("Android/data")){
                    DocumentFile docFile =  SafFileHelper.getDocumentFile(PhotoPreviewNewActivity.this, imageInfo.getImgPath());
                    Glide.with(imageView)
                            .load(docFile.getUri())
                            .placeholder(R.mipmap.ic_def)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ToastHelper.showForDocument(PhotoPreviewNewActivity.this, docFile,"图片预览：预览成功");
                                    // Returning false lets Glide go on and set the resource on the
                                    // target itself; the listener only shows a toast.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ToastHelper.showForDocument(PhotoPreviewNewActivity.this, docFile,"图片预览：预览失败:" + e.getMessage());
                                    return false;
                                }
                            })
                            .into(imageView);
            }else {
                bitmap = decodeSampledBitmap(imageInfo.getImgPath());
            }
        }

        /**
         * The null check covers failed decodes, unsupported types and the Glide route, where
         * bitmap is never set.
         */
        public class BitmapDisplayTask implements Runnable {
            @Override
            public void run() {
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    zoomView = new c_2(imageView);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release is queued through the background executor and then back onto the main thread, so
        // recycling does not race with a pending display task.
        AppContext.getInstance().backgroundExecutor().execute(new BitmapReleaseTask());
    }

    public void onUriReceived(Uri uri) {

    }


    public class BitmapReleaseTask implements Runnable {
        @Override
        public void run() {
            AppContext.getInstance().mainExecutor().execute(new BitmapRecycleTask());
        }

        public class BitmapRecycleTask implements Runnable {
            @Override
            public void run() {
                // The field is nulled after recycle so that any later display task skips it; the
                // view is cleared so it never draws a recycled bitmap.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                if (imageView != null) {
                    imageView.setImageBitmap(null);
                }
            }
        }
    }

    @Override
    public void onRecoverSuccess(String destFile) {
        if (FileUtils.getFileByPath(destFile).exists()) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(destFile));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            String resultText = "成功" + actionWord + "该张照片";
            ResultNotifier.getInstance().notifyResult(hostActivity, 1, resultText, "recover_success_recover", 1);
        }
    }



    public interface ResultCallback {
        void onResult(boolean success, int msg);
    }
}
