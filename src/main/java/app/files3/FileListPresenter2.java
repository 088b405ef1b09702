/*
 * Turns a numeric category code into a folder list and an extension list, scans them with
 * FileBeanUtils.findFiles, and hands the matches to the view. It also previews archives by
 * extracting them to a temporary folder. loadFiles and preview wrap their blocking work in an
 * Observable, pass it through RxTransformers.applySchedulers and register it with
 * attachDisposable, so view callbacks come from ApiObserver.onNext. A preview answer is a string:
 * empty for failure, "2" when a password is needed or did not match, otherwise the temporary
 * folder path.
 */
package app.files3;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.FileBeanUtils;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import app.storage.AppConfig;
import app.storage.FileExtensions;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;
import contract.FileListContract;
import io.reactivex.Observable;
import observer.ApiObserver;
import presenter.BasePresenter;

/**
 * 分类页签的列表：按类别码在存储（或某个应用的目录）里找文件，压缩包可带密码预览。
 * 类别码：1 压缩包、2 文档、3 音频、4/5/6 微信/QQ/百度网盘的全部文件；
 * 十位为来源、个位为类型的组合：11/12/13 各应用的压缩包，21~25 Word/Excel/PPT/PDF/TXT，
 * 31/32/33 各应用的音频、34 系统录音，41/51/61 各应用的图片，42/52/62 各应用的视频，43/53/63 各应用的文档。
 * PDF 选择页：71 全部、72 微信、73 QQ、74 浏览器下载、75 其它（72~74 之外）的 PDF。
 */
public class FileListPresenter2 extends BasePresenter<FileListContract.FileListView> {

    /**
     * Eight extensions shared by the all-documents code 2 and the per-app document codes 43, 53
     * and 63. The single-type codes 21 to 25 build their own smaller arrays instead.
     */
    private static final String[] DOCS = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};

    /**
     * Maps both the app numbers 1 to 3 and the whole-app codes 4 to 6 onto the same three folder
     * lists, so callers shift their codes into one of these ranges first. Any other number yields
     * null, the same value the storage-wide codes pass.
     */
    private static List<String> appDirs(int app) {
        switch (app) {
            case 1:
            case 4:
                return Arrays.asList(AppConfig.WECHAT_SCAN_DIRS);
            case 2:
            case 5:
                return Arrays.asList(AppConfig.QQ_SCAN_DIRS);
            case 3:
            case 6:
                return Arrays.asList(AppConfig.BAIDU_SCAN_DIRS);
            default:
                return null;
        }
    }

    /**
     * Runs synchronously on the calling thread; loadFiles wraps it in an Observable. An unknown
     * code such as 99 falls to the default and returns an empty list rather than null.
     */
    public static List<FileBean> query(int type) {
        switch (type) {
            case 1:
                return FileBeanUtils.findFiles(null, FileExtensions.ARCHIVE_EXTENSIONS);
            case 2:
                return FileBeanUtils.findFiles(null, DOCS);
            case 3:
                return FileBeanUtils.findFiles(null, FileExtensions.AUDIO_EXTENSIONS);
            case 4:
            case 5:
            case 6:
                return FileBeanUtils.findFiles(appDirs(type), null);
            case 11:
            case 12:
            case 13:
                return FileBeanUtils.findFiles(appDirs(type - 10), FileExtensions.ARCHIVE_EXTENSIONS);
            case 21:
                return FileBeanUtils.findFiles(null, new String[]{"doc", "docx"});
            case 22:
                return FileBeanUtils.findFiles(null, new String[]{"xls", "xlsx"});
            case 23:
                return FileBeanUtils.findFiles(null, new String[]{"ppt", "pptx"});
            case 24:
            case 71:
                return FileBeanUtils.findFiles(null, new String[]{"pdf"});
            case 72:
            case 73:
                return FileBeanUtils.findFiles(appDirs(type - 71), new String[]{"pdf"});
            case 74:
                return FileBeanUtils.findFiles(Arrays.asList(AppConfig.DOWNLOAD_DIRS), new String[]{"pdf"});
            case 75: {
                // 其它: the PDFs outside the folders of the WeChat, QQ and browser tabs
                List<String> tabDirs = new ArrayList<>();
                for (List<String> dirs : Arrays.asList(appDirs(1), appDirs(2), Arrays.asList(AppConfig.DOWNLOAD_DIRS))) {
                    // Each folder becomes an absolute prefix ending in the separator, so a folder
                    // named Download matches /x/Download/a.pdf but not /x/Downloads/b.pdf, which a
                    // bare prefix would also catch.
                    for (String d : dirs) tabDirs.add(FileBeanUtils.dirOf(d).getAbsolutePath() + File.separator);
                }
                List<FileBean> others = FileBeanUtils.findFiles(null, new String[]{"pdf"});
                // Drops every PDF whose path starts with any collected prefix. The comparison is
                // plain text, so a bean path is only excluded when it is in the same absolute form
                // that dirOf produces.
                others.removeIf(bean -> tabDirs.stream().anyMatch(bean.getPath()::startsWith));
                return others;
            }
            case 25:
                return FileBeanUtils.findFiles(null, new String[]{"txt"});
            case 31:
            case 32:
            case 33:
                return FileBeanUtils.findFiles(appDirs(type - 30), FileExtensions.AUDIO_EXTENSIONS);
            case 34:
                return FileBeanUtils.findFiles(Arrays.asList("Recordings", "Sounds", "MIUI/sound_recorder", "Record", "Recorder"), FileExtensions.AUDIO_EXTENSIONS);
            case 41:
            case 51:
            case 61:
                // Integer division picks the source digit: 41/10 is 4, and 4 minus 3 gives 1
                // (WeChat), while 51 gives 2 and 61 gives 3. The ones digit chooses the extension
                // list in this group and the next two.
                return FileBeanUtils.findFiles(appDirs(type / 10 - 3), FileExtensions.IMAGE_EXTENSIONS);
            case 42:
            case 52:
            case 62:
                return FileBeanUtils.findFiles(appDirs(type / 10 - 3), FileExtensions.VIDEO_EXTENSIONS);
            case 43:
            case 53:
            case 63:
                return FileBeanUtils.findFiles(appDirs(type / 10 - 3), DOCS);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Delivers the result of query(type) to onFileListLoaded. Failures go to ApiObserver's own
     * error handling because no onError is overridden here.
     */
    public void loadFiles(int type) {
        attachDisposable(Observable.<List<FileBean>>create(emitter -> {
                    emitter.onNext(query(type));
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> list) {
                        view.onFileListLoaded(list);
                    }
                }));
    }

    /** 预览压缩包（解到临时目录）；要密码时请视图问密码。 */
    public void openArchive(String path, String password) {
        preview(path, password, false);
    }

    /**
     * Same preview as openArchive, but through the password-taking extraction call. Here a "2"
     * answer means the password was rejected, so the view gets a failed check instead of another
     * password prompt.
     */
    public void openArchiveWithPassword(String path, String password) {
        preview(path, password, true);
    }

    private void preview(String path, String password, boolean withPassword) {
        view.showLoadingDialog();
        attachDisposable(Observable.<String>create(emitter -> {
                    String result = withPassword
                            ? ZipUnzipUtils.getZipPreviewResultWithPath(view.getViewContext(), path, password)
                            : ZipUnzipUtils.getZipPreviewResult(view.getViewContext(), path);
                    // RxJava 2 does not allow null in onNext, so a null extraction result is
                    // turned into the empty string and reported as a failure.
                    emitter.onNext(result == null ? "" : result);
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String tmp) {
                        view.dismissLoadingDialog();
                        if (TextUtils.isEmpty(tmp)) {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        } else if ("2".equals(tmp)) {
                            // The same "2" answer is read two ways: on a first try the archive
                            // needs a password, and after a password try that password was wrong.
                            if (withPassword) {
                                view.onPsdCheckResult(path, false);
                            } else {
                                view.showNeedPsd(path);
                            }
                        } else {
                            view.showTmpUnZipSuc(path, tmp, withPassword);
                        }
                    }
                }));
    }
}
