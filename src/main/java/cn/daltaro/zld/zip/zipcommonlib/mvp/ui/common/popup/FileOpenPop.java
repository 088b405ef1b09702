/*
 * Shows a bottom popup that offers ways to open one file. The caller sets the path with
 * setFilePath, which sets the titles and shows or hides the document, other-app and help rows by
 * extension. The caller then calls showPopupWindow, which shows a rename hint instead when the
 * extension holds CJK characters. Membership settings gate the document and other-app rows. The
 * document row then either runs the storage access check and opens a chooser, or passes the file
 * to a fallback dialog. The check uses all-files access when FileOpenUtils.isAndroidRAndAbove()
 * holds and runtime read/write permission otherwise, recording refusals in ConfigManager.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import cn.daltaro.zld.zipviewer.R;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.AppUtils;

import app.config.AppConfig;
import app.config.MemberHintDialog;
import app.config2.ConfigManager;
import app.dialog.MessageDialog;
import app.dialog.WpsNotInstalledDialog;
import app.files.AlertHelper;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.FileUtils;
import app.files.PermissionHelper;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;


import permission.PermissionRequester;
import permission.PermissionResult;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.regex.Pattern;

import razerdp.basepopup.BasePopupWindow;

import observer.ApiObserver;
import listener.ClickListener;

import permission.PermissionConfig;
import permission.PermissionGuideDialog;

public class FileOpenPop extends BasePopupWindow {
    public BaseActivity activity;
    public View rootView;
    /**
     * showPermissionHint creates this popup lazily, and onNext dismisses it once a permission
     * result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;
    public PermissionRequester rxPermissions;
    /**
     * setFilePath writes to views created in initView, which runs from onCreateContentView, so it
     * must be called after the layout is inflated. It must also be called before showPopupWindow and
     * before any click, because all of them read this path.
     */
    public String filePath;
    public TextView titleView, otherTitleView, cancelView;
    public LinearLayout openDocLayout, openOtherLayout, helpLayout;
    public MessageDialog tipDialog;
    public PermissionGuideDialog storagePermissionDialog;
    /**
     * This is true when the extension is one of the nine types tested in setFilePath; it picks
     * which titles and rows that method shows.
     */
    public boolean supported;

    public FileOpenPop(Context context) {
        super(context);
        // The context must be a BaseActivity that is also a FragmentActivity, or these casts throw
        // ClassCastException.
        activity = (BaseActivity) context;
        setPopupGravity(Gravity.BOTTOM);
        rxPermissions = new PermissionRequester((FragmentActivity) context);

    }

    /**
     * If the extension of filePath contains a CJK ideograph, the rename hint is shown in place of
     * this popup.
     */
    @Override
    public void showPopupWindow() {
        if (containsChinese(com.blankj.utilcode.util.FileUtils.getFileExtension(filePath))) {
            showNameInvalidDialog();
        } else {
            super.showPopupWindow();
        }
    }


    @Override
    public View onCreateContentView() {
        // initView runs here, so the row and title fields stay null until the library asks for the
        // content view.
        rootView = createPopupById(R.layout.pop_open_file);
        initView();
        return rootView;
    }

    public boolean containsChinese(String str) {
        // find() succeeds on any single character from U+4E00 to U+9FA5. "rar压缩" matches, while
        // "zip" or an empty extension does not. The pattern is compiled on each call.
        String regex = "[\\u4E00-\\u9FA5]";

        Pattern pattern = Pattern.compile(regex);

        return pattern.matcher(str).find();
    }

    public final void initView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        otherTitleView = (TextView) rootView.findViewById(R.id.tv_other_title);
        cancelView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                FileOpenPop.this.dismiss();
            }
        });
        openDocLayout = (LinearLayout) rootView.findViewById(R.id.ll_open_doc);
        openOtherLayout = (LinearLayout) rootView.findViewById(R.id.ll_open_other);
        helpLayout = (LinearLayout) rootView.findViewById(R.id.ll_go_help);
        openDocLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // Non-members are stopped only when AppConfig.isOtherSoftwareOpenVip() is true.
                // The hint is shown and the popup stays open, since dismiss() is reached only on
                // the other branch.
                if (!AppConfig.isVip() && AppConfig.isOtherSoftwareOpenVip()) {
                    MemberHintDialog.showMemberHint(activity, "该操作属于会员权限", "分享_免费个数不足");
                } else {
                    FileOpenPop.this.dismiss();
                    // When this package is installed, the storage access check runs before
                    // opening. Otherwise WpsNotInstalledDialog takes over.
                    if (AppUtils.isAppInstalled("cn.wps.moffice_eng")) {
                        checkStoragePermission(view);
                    } else {
                        openFileByHelper();
                    }
                }
            }
        });
        openOtherLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!AppConfig.isVip() && AppConfig.isOtherSoftwareOpenVip()) {
                    MemberHintDialog.showMemberHint(activity, "该操作属于会员权限", "分享_免费个数不足");
                } else {
                    FileOpenPop.this.dismiss();
                    // The file goes to FileOpenUtils.openFile without the storage check that the
                    // document row runs.
                    FileOpenUtils.openFile(FileOpenPop.this.getContext(), new File(filePath));
                }
            }
        });
        helpLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                FileOpenPop.this.dismiss();
                // Opens the split-archive tutorial page. setFilePath shows this row for split
                // archives and hides it for other unsupported types.
                HelpDataBean b = new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_8, "分卷解压/压缩步骤", "分卷解压/压缩步骤");
                activity.startActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.createArguments(b));
            }
        });
    }

    public void checkStoragePermission(View view) {
        // On this branch, only all-files access matters. Without it, the settings guide is shown
        // and nothing opens, so the user has to tap again after granting.
        if (FileOpenUtils.isAndroidRAndAbove()) {
            if (!PermissionHelper.hasAllFilesAccess()) {
                showStorageManagerDialog();
                return;
            }
            openFileDirect(view);
        } else {
            new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():").append(PermissionConfig.hasReadWritePermission());
            // On the other branch, granted read/write permission opens the file at once;
            // otherwise, showPermissionHint chooses between an alert and a new request.
            if (PermissionConfig.hasReadWritePermission()) {
                openFileDirect(view);
            } else {
                showPermissionHint(view);
            }
        }
    }

    public final void requestStoragePermission(final View view) {
        CompositeDisposable mDisposable = new CompositeDisposable();
        mDisposable.add(rxPermissions.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<PermissionResult>(null) {
                    @Override
                    public void onNext(PermissionResult permission) {
                        // The hint popup is dismissed whatever the outcome, because the request it
                        // accompanied has been answered.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // A grant opens the file and clears the refusal flag. A refusal with
                        // never-ask-again only sets the flag. A plain refusal shows an alert and
                        // sets the flag. Once the flag is true, showPermissionHint skips the
                        // request while read permission is missing.
                        if (permission.granted) {
                            openFileDirect(view);
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (permission.neverAskAgain) {
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            AlertHelper.showAlert(FileOpenPop.this.getContext(), FileOpenPop.this.getContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onPermissionRequestFailed(view);
                    }
                }));


    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // These checks lower-case the whole path, so "SETUP.EXE" also matches. Each shows its own
        // toast, and at most one of them can match.
        if (filePath.toLowerCase().endsWith(".apk")) {
            activity.showToast("该文件为安装程序");
        }

        if (filePath.toLowerCase().endsWith(".exe")) {
            activity.showToast("该文件为电脑应用安装程序，建议发送到“电脑”安装");
        }

        if (filePath.toLowerCase().endsWith(".iso")) {
            activity.showToast("ISO 文件是一种光盘映像文件，手机不支持安装或打开");
        }
        if (FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "pdf")
                || FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "doc")
                || FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "docx")
                || FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "xls")
                || FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "xlsx")
                || FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "ppt")
                || FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "pptx")
                || FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "csv")
                || FileUtils.endsWithExtension(FileFormatUtils.extensionOf(filePath), "txt")) {
            this.supported = true;
        } else {
            this.supported = false;
        }
        if (supported) {
            titleView.setText("打开方式");
            otherTitleView.setText("其他应用(仅预览)");
            // Above API level 30, the document row is hidden even for supported types, leaving
            // only the other-app choice; at 30 or below, it is shown.
            if (Build.VERSION.SDK_INT > 30) {
                openDocLayout.setVisibility(View.GONE);
            } else {
                openDocLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // With an extension that ZipUnzipUtils.isSplitZip accepts, the title points to the
            // tutorial and the help row appears. Any other unsupported type hides both the
            // document row and the help row.
            if (ZipUnzipUtils.isSplitZip(FileFormatUtils.extensionOf(filePath))) {
                titleView.setText("识别到您的文件可能是分卷压缩文件，且文件不完整，建议查看【分卷压缩教程】");
                otherTitleView.setText("其他应用");
                openDocLayout.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("该文件格式需“其他应用”打开");
                otherTitleView.setText("其他应用");
                openDocLayout.setVisibility(View.GONE);
                helpLayout.setVisibility(View.GONE);
            }
            // This runs after the split check, so for an .apk these titles replace the ones set
            // just above.
            if (filePath.toLowerCase().endsWith(".apk")) {
                titleView.setText("该文件是一个应用安装包");
                otherTitleView.setText("安装");
            }
        }
    }

    public final void showNameInvalidDialog() {
        if (tipDialog == null) {
            // The dialog is built once with its title, message and two button labels, and later
            // calls reuse it; the listener is reattached each time.
            tipDialog = new MessageDialog(activity, "检测到文件名称不规范", "检测到文件名称“ 后缀名”带“汉字”，建议删除汉字【重命名】后，再操作", "查看教程", "我知道了");
        }
        tipDialog.setOnDialogClickListener(new MessageDialog.DialogClickListener() {

            @Override
            public void onRightClick() {
                tipDialog.dismiss();
            }

            @Override
            public void onLeftClick() {
                tipDialog.dismiss();
                // Only this button opens the tutorial, and it dismisses the dialog first; the
                // other button just dismisses.
                PermissionHelper.openTutorial(activity, "文件打开弹窗-查看教程");
            }
        });
        tipDialog.show();
    }

    public final void showStorageManagerDialog() {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new PermissionGuideDialog(getContext(), PermissionConfig.getManageGuideText());
        }
        storagePermissionDialog.setOnDialogClickListener(new PermissionGuideDialog.GuideCallback() {
            @Override
            public void onConfirm() {
                // Confirm opens the system settings for all-files access. Nothing here reopens the
                // file afterwards, so the user must tap the row again.
                PermissionHelper.openStorageManagerSettings(FileOpenPop.this.getContext());
            }

            @Override
            public void onCancel() {
            }
        });
        storagePermissionDialog.show();
    }

    public void showPermissionHint(View view) {
        // The stored refusal flag defaults to false, so before any refusal is recorded this always
        // reaches the request branch.
        boolean isRefuseWritePermission = (Boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The alert alone appears only when read permission is missing and a refusal was recorded.
        // With the flag true and read permission granted, the code still shows the hint and makes
        // a new request.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuseWritePermission) {
            AlertHelper.showAlert(getContext(), getContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(getContext(), PermissionConfig.getApplyHintText());
            }
            permissionHintPop.showPopupWindow();
            requestStoragePermission(view);
        }
    }

    public final void openFileDirect(final View view) {
        FileOpenUtils.openFileWithChooser(getContext(), filePath);
    }

    public final void openFileByHelper() {
        // getContext() is cast to BaseActivity, so this has the same requirement on the context as
        // the constructor.
        WpsNotInstalledDialog dialog = new WpsNotInstalledDialog((BaseActivity) getContext());
        dialog.setFilePath(filePath);
        dialog.show();
    }

    public final void onPermissionRequestFailed(View view) {
    }

}
