/*
 * The home screen's fragment shows storage usage and routes each feature tile to a screen or a
 * photo picker. A tile click goes to the presenter for a permission check, unless it is one of the
 * two tiles that dispatch directly. The view-contract callbacks then either dispatch the click or,
 * under scoped storage, first ask for folder-tree access. The clicked view is kept in
 * lastClickedView so the action can be replayed after the access dialog or the tree-access result.
 * onActivityResult turns picker results, keyed by the REQUEST_ constants, into path lists or
 * rewritten image copies for the target screens.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.main.activity.NearestActivity;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.format.PicFormatActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.Pic2PdfActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.PicsSplicingActivity;
import cn.misatix.data.recover.core.mvp.reccover.all.SelectFileNewActivity;
import cn.misatix.file.manager.ui.activity.FileListActivity;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.activity.PicCompressActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.activity.VideoCompressListActivity;
import cn.misatix.file.manager.ui.activity.WifiImportActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiBitchCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.ClearExifInfoActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.PhotoSizeCompressActivity;

import com.blankj.utilcode.util.FileUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import app.dialog.ShareFolderDialog;

import engine.ImageEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picker.PhotoPicker;

import media.MediaTypes;
import media.Permissions;

import contract.MainContract;

import app.files.StoragePaths;
import app.files.FileOpenUtils;
import app.files.DocumentFiles;
import app.files.EventTracker;
import app.files.PermissionHelper;

import fileops.FileOperator;


import imaging.ImageUtils;

import settings.ConfigHelper;

import presenter.MainPresenter;

import listener.ClickListener;

/**
 * @description: 首页
 */

public class MainPageFragment extends BaseFragment<MainPresenter> implements MainContract.MainView {
    /**
     * Builds the fragment with no arguments, so every instance starts with the same state.
     */
    public static MainPageFragment newInstance() {
        MainPageFragment fragment = new MainPageFragment();
        return fragment;
    }

    /**
     * Label that initEventAndData fills with the available and total storage text.
     */
    @BindView(R.id.tv_sdk_zoom)
    public TextView tvSdkZoom;
    @BindView(R.id.progress_zoom)
    public ProgressBar progressZoom;
    @BindView(R.id.ll_service)
    public LinearLayout ll_service;
    /**
     * Created lazily on the first denial and reused afterwards, with its listener replaced on
     * every show.
     */
    public BaseHitDialog permissionDialog;
    /**
     * The view whose action waits on folder access; replayed by the dialog's cancel path and by
     * the tree-access result.
     */
    public View lastClickedView;

    /**
     * Request codes for the photo picker; onActivityResult switches on them, so each must be
     * distinct from the others and from REQUEST_PICK_FILE_URI.
     */
    public static final int REQUEST_BITCH_PHOTO = 9527;
    public static final int REQUEST_PHOTO_SIZE = 9528;
    public static final int REQUEST_CLEAR_EXIF = 9529;
    public static final int REQUEST_PHOTO_TO_PDF = 9530;
    public static final int REQUEST_PHOTO_SPLICING = 9531;

    /**
     * Lets up to 20 images be picked; the result returns under REQUEST_PHOTO_SPLICING and goes to
     * the splicing screen.
     */
    public final void pickPhotosForSplicing() {
        pickFiles(REQUEST_PHOTO_SPLICING, 20,
                Permissions.readStorage(), Permissions.writeStorage());
    }

    /**
     * View-contract hook that shows the service entry only when PermissionHelper.isEnabled(4) is
     * true; otherwise the view is GONE and its listener cannot fire.
     */
    @Override
    public void initServiceView() {
        ll_service.setVisibility(PermissionHelper.isEnabled(4) ? View.VISIBLE : View.GONE);
        ll_service.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Passes the two identifiers through buildArguments, so the service screen gets
                // them in its launch arguments.
                startActivity(CustomerServiceActivity.class, CustomerServiceActivity.buildArguments("YOUR_WECHAT_APP_ID","YOUR_WECOM_CORP_ID"));
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void updataUserInfoView() {

    }

    @Override
    public FragmentActivity getViewContext() {
        return getActivity();
    }

    /**
     * Fills the storage summary from FileOpenUtils and then sets up the service entry.
     */
    @Override
    public void initEventAndData() {
        long total = FileOpenUtils.getTotalStorage();
        long avail = FileOpenUtils.getAvailableStorage();
        // Used space is total minus available, e.g. 128,000,000,000 minus 32,000,000,000 gives
        // 96,000,000,000 bytes.
        long use = total - avail;
        tvSdkZoom.setText("可用" + formatGigabytes(avail) + " / 共" + formatGigabytes(total));
        // Float division gives the used fraction, 96e9 / 128e9 = 0.75, and progress 75; if total
        // and available are both 0 the result is NaN and the cast yields 0.
        float percent = (float) use / (float) total;
        progressZoom.setProgress((int) (percent * 100));
        initServiceView();


    }

    @Override
    public void showAdList(List<GetAdBean> getAdBeans) {

    }

    @Override
    public void showAdDislikeSelected() {

    }

    /**
     * mPresenter stays null until this runs, and every permission branch of the click handlers
     * dereferences it.
     */
    @Override
    public void inject() {
        mPresenter = new MainPresenter();
    }

    /**
     * One handler for all home tiles; the switch below picks how each one is gated before
     * dispatchViewClick runs.
     */
    @OnClick({R.id.mCompressCl, R.id.mSizeCompressTv, R.id.mClearPhotoDataTv, R.id.mFormatConvertCl,
            R.id.mVideoCompress, R.id.ll_container_import, R.id.ll_nearest,  R.id.tv_help,
            R.id.ll_container_zip,
            R.id.ll_container_wifi, R.id.ll_container_zoom,
            R.id.ll_container_xmly, R.id.ll_container_qq, R.id.ll_container_wechat,
            R.id.ll_container_download, R.id.ll_container_pic, R.id.ll_container_video, R.id.ll_container_aduio,
            R.id.ll_container_document, R.id.ll_container_baidu,
            R.id.mAiBitchCompressCl,R.id.mPhotoToPDFCl,R.id.mPhotoSplicingCl

    })
    public void onViewClicked(View view) {
        // Drops a click that the base class reports as a fast repeat, so a double tap cannot
        // launch two checks or screens.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_help:
                PermissionHelper.showHelp((BaseActivity) getActivity(), "首页-顶部");
                break;
            case R.id.ll_container_aduio:
            case R.id.ll_container_document:
                // Audio and document tiles take the read/write check on legacy storage and the
                // file-permission check under scoped storage.
                if (!FileOpenUtils.isScopedStorage()) {
                    mPresenter.checkReadWritePermission(view);
                } else {
                    mPresenter.checkFilePermission(view);
                }
                break;
            case R.id.ll_container_download:
            case R.id.ll_container_pic:
            case R.id.ll_container_video:
            case R.id.ll_container_zoom:
            case R.id.ll_container_wifi:
            case R.id.mClearPhotoDataTv:
            case R.id.mVideoCompress:
            case R.id.mCompressCl:
            case R.id.ll_nearest:
            case R.id.mSizeCompressTv:
            case R.id.mAiBitchCompressCl:
            case R.id.mPhotoToPDFCl:
            case R.id.mPhotoSplicingCl:
                mPresenter.checkFilePermission(view);
                break;
            // Import and format conversion skip every permission check and open at once.
            case R.id.ll_container_import:
            case R.id.mFormatConvertCl:
                dispatchViewClick(view);
                break;
            // Tiles not listed above, the per-app scan tiles and the zip tile, go through the
            // read/write check.
            default:
                mPresenter.checkReadWritePermission(view);
                break;
        }
    }

    /**
     * Folder-access guide, created once by showStorageAccessDialog; its listener reads
     * lastClickedView at click time, so it serves later clicks too.
     */
    public ShareFolderDialog guideDialog;

    /**
     * Dispatches at once when a tree grant already exists; otherwise remembers the view first,
     * because showStorageAccessDialog and the tree-access result both replay lastClickedView.
     */
    public final void handleClickWithStorageCheck(View v) {
        if (DocumentFiles.hasTreeAccess(getActivity())) {
            dispatchViewClick(v);

        } else {
            lastClickedView = v;
            showStorageAccessDialog();
        }
    }

    /**
     * Expects lastClickedView to be set before it runs; when access is unrestricted or tree access
     * is unsupported, it replays the click without showing anything.
     */
    public final void showStorageAccessDialog() {
        if (FileOpenUtils.isAccessUnrestricted()) {
            dispatchViewClick(lastClickedView);
        } else if (!FileOpenUtils.supportsTreeAccess()) {
            dispatchViewClick(lastClickedView);
        } else {
            // Reuses one dialog instance, so repeated prompts do not stack new dialogs.
            if (guideDialog == null) {
                guideDialog = new ShareFolderDialog(getActivity(), new ShareFolderDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        // 1001 equals REQUEST_PICK_FILE_URI, so the grant is handled in
                        // onActivityResult, which persists it and replays lastClickedView.
                        DocumentFiles.requestTreeAccess(getActivity(), 1001);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling still runs the action, only without a tree grant.
                        guideDialog.dismiss2();
                        dispatchViewClick(lastClickedView);
                    }
                });
            }
            guideDialog.show();
        }
    }

    /**
     * View-contract callback for a denied read/write check; it re-shows the rationale dialog for
     * the same view.
     */
    @Override
    public void showRegisteReadWritePermissionErro(View view) {
        showReadWritePermissionDialog(view);
    }

    /**
     * View-contract callback for a granted check. With unrestricted access every tile dispatches;
     * otherwise only the listed tiles do, and the rest may go through the tree-access gate.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        if (FileOpenUtils.isAccessUnrestricted()) {
            dispatchViewClick(view);
        } else {
            switch (view.getId()) {
                case R.id.ll_container_download:
                case R.id.ll_container_pic:
                case R.id.ll_container_video:
                case R.id.ll_container_wifi:
                case R.id.ll_container_zoom:
                case R.id.ll_nearest:
                case R.id.mAiBitchCompressCl:
                case R.id.mClearPhotoDataTv:
                case R.id.mFormatConvertCl:
                case R.id.mPhotoSplicingCl:
                case R.id.mPhotoToPDFCl:
                case R.id.mSizeCompressTv:
                case R.id.mVideoCompress:
                    dispatchViewClick(view);
                    break;
                // For example, the zip tile under scoped storage with no tree grant ends in
                // showStorageAccessDialog; on legacy storage it dispatches directly.
                default:
                    // the remaining entries may need directory access first
                    if (FileOpenUtils.isScopedStorage()) {
                        handleClickWithStorageCheck(view);
                    } else {
                        dispatchViewClick(view);
                    }
                    break;
            }
        }
    }

    /**
     * Final step of every path: maps the view id to a screen, picker or scan and records analytics
     * for most tiles; ids with no case, such as the help tile, do nothing.
     */
    public final void dispatchViewClick(View v) {
        switch (v.getId()) {
            case R.id.mCompressCl:
                startActivity(SelectFileUnzipActivity.class);
                break;
            case R.id.mSizeCompressTv:
                pickPhotoForSizeCompress();
                break;
            case R.id.mClearPhotoDataTv:
                pickPhotoForClearExif();
                break;
            case R.id.mFormatConvertCl:
                startActivity(PicFormatActivity.class);
                break;
            case R.id.mVideoCompress:
                startActivity(VideoCompressListActivity.class);
                EventTracker.onEvent(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "视频压缩");
                break;
            case R.id.ll_nearest:
                startActivity(NearestActivity.class);
                MobclickAgent.onEvent(getActivity(), "home_menu_nearest");
                break;
            case R.id.ll_container_xmly:
                startActivity(FileListActivity.class, FileListActivity.createArguments(11, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_xmly");
                break;
            case R.id.ll_container_zip:
                MobclickAgent.onEvent(getActivity(), "home_menu_zip");
                startActivity(SelectFileNewActivity.class);

                break;
            // Each per-app scan reads its scan setting from ConfigHelper under its own key, with
            // scan_all as the default, and passes the same key on to FileOperator.
            case R.id.ll_container_baidu:
                FileOperator.openAppFileScan((BaseActivity) getActivity(),
                        ConfigHelper.getConfig("baidu_file", "scan_all"), "百度网盘", 1, "baidu_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_baidupan");

                break;
            case R.id.ll_container_qq:
                FileOperator.openAppFileScan((BaseActivity) getActivity(),
                        ConfigHelper.getConfig("qq_file", "scan_all"), "QQ/TIM", 1, "qq_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_qq");
                break;
            case R.id.ll_container_wechat:
                FileOperator.openAppFileScan((BaseActivity) getActivity(),
                        ConfigHelper.getConfig("wx_file", "scan_all"), "微信", 1, "wx_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_wx");
                break;
            case R.id.ll_container_document:
                MobclickAgent.onEvent(getActivity(), "home_menu_doc");
                // The storage model picks between the legacy scanner and the typed file list;
                // audio below follows the same pattern with type 2.
                if (!FileOpenUtils.isScopedStorage()) {
                    FileOperator.openDocumentScan((BaseActivity) getActivity(), "文档", 1);
                } else {
                    startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(3, false));
                }
                break;
            case R.id.ll_container_download:
                startActivity(FileListActivity.class, FileListActivity.createArguments(4, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_download");
                break;
            case R.id.ll_container_pic:
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(5, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_pic");
                break;
            case R.id.ll_container_video:
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(6, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_video");
                break;
            case R.id.ll_container_aduio:
                MobclickAgent.onEvent(getActivity(), "home_menu_audio");
                if (!FileOpenUtils.isScopedStorage()) {
                    FileOperator.openAudioScan((BaseActivity) getActivity(), "音频", 1);
                } else {
                    startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(2, false));
                }
                break;
            case R.id.ll_container_import:
                startActivity(ImportActivity.class);
                break;
            case R.id.ll_container_wifi:
                startActivity(WifiImportActivity.class);
                break;
            case R.id.ll_container_zoom:
                startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipBundle(false));
                MobclickAgent.onEvent(getActivity(), "home_menu_sd_zoom");
                break;
            case R.id.mAiBitchCompressCl:
                startActivity(PicCompressActivity.class);
                break;
            case R.id.mPhotoToPDFCl:
                pickPhotosForPdf();
                break;
            case R.id.mPhotoSplicingCl:
                pickPhotosForSplicing();
                break;
        }
    }

    /**
     * Converts bytes with decimal units, 10^9 per GB, and two decimals, e.g. 32,000,000,000 gives
     * 32.00GB.
     */
    public final String formatGigabytes(Long i) {
        double kb = i / (double) (1000 * 1000 * 1000);
        double gb = kb / 1;
        return String.format("%.2f" + "GB", gb);
    }

    /**
     * Handles two kinds of result: a folder-tree grant under REQUEST_PICK_FILE_URI, and
     * photo-picker selections under the REQUEST_ codes.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled or failed result is ignored with no replay of
        // lastClickedView.
        if (resultCode != -1) {
            return;
        }
        if (data == null) return;

        // SAF 授权返回分支
        if (requestCode == REQUEST_PICK_FILE_URI) {
            // The grant branch does not return; 1001 has no case in the switch below, so
            // selectMedias stays null and the method ends at the empty check.
            Uri treeUri = data.getData();
            if (treeUri != null) {
                // ✅ 持久化授权，确保未来可用
                getActivity().getContentResolver().takePersistableUriPermission(
                        treeUri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                );

                // ✅ 回调成功后，重新触发之前点击的操作（如跳转、执行功能）
                if (lastClickedView != null) {
                    dispatchViewClick(lastClickedView);
                }
            }
        }
        // Stays null for any request code other than the five picker codes, which ends the method
        // below.
        List<LocalMedia> selectMedias = null;

        ArrayList<String> pathList;
        switch (requestCode) {
            case REQUEST_BITCH_PHOTO:
            case REQUEST_PHOTO_SIZE:
            case REQUEST_CLEAR_EXIF:
            case REQUEST_PHOTO_TO_PDF:
            case REQUEST_PHOTO_SPLICING:
                selectMedias = PhotoPicker.obtainSelectedMedia(data);
                break;
        }

        // An empty or missing selection opens nothing.
        if (selectMedias == null || selectMedias.isEmpty()) return;

        // Only each item's getPath value is kept; the target screens receive plain path strings.
        pathList = new ArrayList<>();
        for (LocalMedia media : selectMedias) {
            pathList.add(media.getPath());
        }

        Bundle bundle = new Bundle();

        switch (requestCode) {
            case REQUEST_BITCH_PHOTO:
                bundle.putStringArrayList("BITCH_PHOTO_INFO", pathList);
                startActivity(AiBitchCompressActivity.class, bundle);
                break;

            case REQUEST_PHOTO_SIZE:
                // Size compression and EXIF clearing read only the first path, which matches their
                // pickers' limit of one.
                bundle.putString("PHOTO_INFO", pathList.get(0));
                startActivity(PhotoSizeCompressActivity.class, bundle);
                break;

            case REQUEST_CLEAR_EXIF:
                bundle.putString("PHOTO_INFO", pathList.get(0));
                startActivity(ClearExifInfoActivity.class, bundle);
                break;

            case REQUEST_PHOTO_TO_PDF: {
                // One FileBean per selected photo, in selection order, each pointing at a fresh
                // file from StoragePaths.newImagePath.
                ArrayList<FileBean> fileBeans = new ArrayList<>();
                for (String path : pathList) {
                    FileBean fileBean = new FileBean();
                    String outputPath = StoragePaths.newImagePath();
                    // Photos with a non-zero EXIF rotation are decoded, rotated and saved as a new
                    // file. Any other photo is copied by FileUtils.copy to the same output path. Either
                    // way the PDF screen receives the file at outputPath, not the one at the
                    // original path.
                    int exifDegree = ImageUtils.readPictureDegree(path);
                    if (exifDegree != 0) {
                        Bitmap bitmap = ImageUtils.loadBitmap(path);
                        Bitmap rotated = ImageUtils.rotateBitmap(exifDegree, bitmap);
                        // The rotated image is saved at quality 100, and both bitmaps are recycled
                        // once it is written.
                        ImageUtils.saveBitmap(rotated, outputPath, 100);
                        ImageUtils.recycleBitmap(bitmap);
                        ImageUtils.recycleBitmap(rotated);
                    } else {
                        FileUtils.copy(path, outputPath);
                    }
                    // The bean points at the new copy, while its time and title come from the
                    // original file, e.g. a photo taken as IMG_1.jpg keeps that name and its
                    // modification time.
                    fileBean.setSrcImgPath(outputPath);
                    fileBean.setFilter(0);
                    File file = new File(path);
                    fileBean.setCreateTime(file.lastModified());
                    fileBean.setFileTitle(file.getName());
                    fileBeans.add(fileBean);
                }
                Intent intent = new Intent(getActivity(), Pic2PdfActivity.class);
                intent.putExtra("data", fileBeans);
                startActivity(intent);
                break;
            }

            // Prepares the files in the same way as the PDF case and only changes the target
            // screen.
            case REQUEST_PHOTO_SPLICING: {
                ArrayList<FileBean> fileBeans = new ArrayList<>();
                for (String path : pathList) {
                    FileBean fileBean = new FileBean();
                    String outputPath = StoragePaths.newImagePath();
                    int exifDegree = ImageUtils.readPictureDegree(path);
                    if (exifDegree != 0) {
                        Bitmap bitmap = ImageUtils.loadBitmap(path);
                        Bitmap rotated = ImageUtils.rotateBitmap(exifDegree, bitmap);
                        ImageUtils.saveBitmap(rotated, outputPath, 100);
                        ImageUtils.recycleBitmap(bitmap);
                        ImageUtils.recycleBitmap(rotated);
                    } else {
                        FileUtils.copy(path, outputPath);
                    }
                    fileBean.setSrcImgPath(outputPath);
                    fileBean.setFilter(0);
                    File file = new File(path);
                    fileBean.setCreateTime(file.lastModified());
                    fileBean.setFileTitle(file.getName());
                    fileBeans.add(fileBean);
                }
                Intent splicingIntent = new Intent(getActivity(), PicsSplicingActivity.class);
                splicingIntent.putExtra("data", fileBeans);
                startActivity(splicingIntent);
                break;
            }
        }
    }

    /**
     * Lets up to 20 images be picked for PDF building; the result returns under
     * REQUEST_PHOTO_TO_PDF.
     */
    public final void pickPhotosForPdf() {
        pickFiles(REQUEST_PHOTO_TO_PDF, 20,
                Permissions.readStorage(), Permissions.writeStorage());
    }

    /**
     * Batch picker for up to 20 images; its result opens AiBitchCompressActivity with the list of
     * paths.
     */
    public final void pickPhotosForBitchCompress() {
        pickFiles(REQUEST_BITCH_PHOTO, 20,
                Permissions.readStorage(), Permissions.writeStorage());
    }

    /**
     * Single-image picker; its result opens the size-compression screen with one path.
     */
    public final void pickPhotoForSizeCompress() {
        pickFiles(REQUEST_PHOTO_SIZE, 1,
                Permissions.readStorage(), Permissions.writeStorage());
    }

    /**
     * Single-image picker that passes only the read permission, unlike the other pickers.
     */
    public final void pickPhotoForClearExif() {
        pickFiles(REQUEST_CLEAR_EXIF, 1,
                Permissions.readStorage());
    }

    /**
     * Opens the gallery for still images in a three-column grid, with camera and GIFs off,
     * compression on and pages of 30. maxFiles caps the selection, the permissions are passed to
     * the picker, and the result comes back to onActivityResult under requestCode.
     */
    public final void pickFiles(int requestCode, int maxFiles, String... permissions) {
        PhotoPicker.create(getActivity())
                .openGallery(MediaTypes.image())
                .imageEngine(ImageEngine.create())
                .showCamera(false)
                .compress(true)
                .maxSelect(maxFiles)
                .spanCount(3)
                .selectionMode(1)
                .withPermissions(permissions)
                .pageStrategy(true, 30, true)
                .maxSelectMask(true)
                .showGif(false)
                .maxSelectMask(true)
                .forResult(requestCode);
    }

    /**
     * Must match the literal passed to DocumentFiles.requestTreeAccess in showStorageAccessDialog,
     * or tree grants would never be recognised.
     */
    public static final int REQUEST_PICK_FILE_URI = 1001;

    /**
     * Explains why read/write access is needed. The dialog is created once but gets a new listener
     * on each call, so confirm always rechecks the view that was last denied.
     */
    public void showReadWritePermissionDialog(View v) {
        if (permissionDialog == null) {
            permissionDialog = new BaseHitDialog(getActivity(), getString(R.string.permission_write_and_read), "不允许", "允许");
        }
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                // Confirm starts the read/write check again for the same view, so each denial
                // shows this dialog again until access is granted or the user cancels.
                mPresenter.checkReadWritePermission(v);
            }

            @Override
            public void onCancel() {
                // Cancelling only closes the dialog; the tile's action is dropped.
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

}
