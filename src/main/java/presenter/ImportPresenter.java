/*
 * Serves the import folder screen. It lists the folder's files in the background and copies, moves
 * and deletes chosen paths on the calling thread. It also hands an archive to an unzip page, or
 * previews an encrypted archive by extracting it with a password. Results and messages go back
 * through ImportView. Background work is handed to attachDisposable, and its errors go to an
 * ApiObserver built with the view.
 */
package presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileBeanUtils;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;
import contract.ImportContract;
import io.reactivex.Observable;
import observer.ApiObserver;

/**
 * 外部导入：列出导入文件夹，复制/移动/删除，压缩包交给解压页或带密码预览。
 */
public class ImportPresenter extends BasePresenter<ImportContract.ImportView> {

    /**
     * @param dir         导入文件夹
     * @param newestFirst 按修改时间从新到旧（否则按名称）
     */
    public void loadFiles(File dir, boolean newestFirst) {
        attachDisposable(Observable.<List<FileBean>>create(emitter -> {
                    // Creates the folder on first use, so a folder that was never made still gives
                    // something to list.
                    if (!dir.exists()) dir.mkdirs();
                    emitter.onNext(newestFirst ? FileBeanUtils.listFileBeans(dir.getAbsolutePath(), true)
                            : FileBeanUtils.getFileList(dir.getAbsolutePath(), false));
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> list) {
                        view.showFiles(list);
                    }
                }));
    }

    public void copyFiles(List<String> paths, String targetDir) {
        // Each path that copies is reported by its new location, the target folder plus the source
        // name: /a/b.zip copied into /c gives /c/b.zip.
        List<String> out = new ArrayList<>();
        for (String path : paths) {
            if (app.files.FileExistence.copyDir(path, targetDir)) out.add(targetDir + File.separator + new File(path).getName());
        }
        // The success toast needs at least one copy to have worked, and showCopyFiles is called in
        // any case.
        if (!out.isEmpty()) view.showToast(view.getViewContext().getString(R.string.copy_success));
        view.showCopyFiles(out);
    }

    public void moveFiles(List<String> paths, String targetDir) {
        List<String> out = new ArrayList<>();
        for (String path : new ArrayList<>(paths)) {
            // Refuses the whole move before anything moves if any path is the target itself or one
            // of its parents, such as /x into /x/y. The added slash keeps /x from matching the
            // target /xy, because "/xy/" does not start with "/x/".
            if ((targetDir + "/").startsWith(path + "/")) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
                return;
            }
        }
        for (String path : new ArrayList<>(paths)) {
            if (app.files.FileExistence.moveDir(path, targetDir)) out.add(targetDir + File.separator + new File(path).getName());
        }
        view.showToast(view.getViewContext().getString(R.string.move_success));
        view.showMoveFiles(out);
    }

    public void deleteFiles(List<String> paths) {
        boolean deleted = true;
        for (String path : new ArrayList<>(paths)) {
            // Every path is tried, even after a failure; the flag ends up false if any single
            // deletion failed.
            deleted &= FileBeanUtils.deleteFile(path);
        }
        view.showToast(deleted ? view.getViewContext().getString(R.string.del_success) : "部分文件删除失败");
        view.showDelFile();
    }

    /** 压缩包交给解压确认页（activityName）。 */
    public void openArchive(String path, String activityName) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        Bundle bundle = new Bundle();
        // The archive path travels as a one-element JSON list under key_unzip_path.
        bundle.putString("key_unzip_path", GsonUtils.toJson(paths));
        try {
            ((BaseActivity) view.getViewContext()).startActivityWithBundle(Class.forName(activityName), bundle);
        } catch (ClassNotFoundException e) {
            // An unknown class name shows the exception message instead of opening a page.
            view.showToast(e.getMessage());
        }
    }

    /** 加密压缩包：用密码解到临时目录预览；"2" 为密码不对。 */
    public void unzipWithPassword(String zipPath, String password) {
        view.showLoadingDialog();
        attachDisposable(Observable.<String>create(emitter -> {
                    String result = ZipUnzipUtils.getZipPreviewResultWithPath(view.getViewContext(), zipPath, password);
                    // A null result is turned into an empty string, because RxJava does not allow
                    // emitting null; onNext then treats empty as a failed preview.
                    emitter.onNext(result == null ? "" : result);
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String tmp) {
                        view.dismissLoadingDialog();
                        // Empty means the preview failed and "2" means a wrong password. Any other
                        // value is the temporary folder passed on for preview.
                        if (TextUtils.isEmpty(tmp)) {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        } else if ("2".equals(tmp)) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            view.showTmpUnZipSuc(zipPath, tmp, true);
                        }
                    }
                }));
    }
}
