/*
 * Shows the entries inside an archive and forwards it to ComfirUnzipActivity for extraction.
 * handleIntent sets zipPath, the real archive, and tmpPath, the path that is listed. It takes
 * these from a SEND or VIEW intent or from the extras. initEventAndData reads tmpPath, so
 * initView, which calls handleIntent, must run first. It then adds a root breadcrumb and asks
 * ZipPreviewPresenter to load files. Loaded entries come back through onAllFilesLoaded and are
 * filtered to the direct children of currentDir before display. Back deletes tmpPath only when it
 * differs from zipPath.
 */
package cn.daltaro.zld.zipviewer.ui.unzip.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zip.viewer.config.path.PathConstants;
import app.zip.viewer.module.core.model.file.PathBean;
import app.zip.viewer.module.core.mvp.contract.unzip.ZipPreviewContract;
import app.zip.viewer.module.core.mvp.presenter.preview.ZipPreviewPresenter;
import app.zip.viewer.module.core.util.FileNameUtil;
import app.zip.viewer.module.core.util.FileUtil;
import app.zip.viewer.module.core.util.MediaUriUtil;
import app.zip.viewer.module.core.util.StatusBarUtil;

import butterknife.BindView;
import butterknife.OnClick;

import c.e.a.d.c0;
import c.e.a.d.z;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZipFilePreviewAcivity extends BaseActivity<ZipPreviewPresenter> implements
        ZipPreviewContract.PreviewView {

    @BindView(R.id.tv_navigation_bar_title)
    public TextView tvNavigationBarTitle;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    @BindView(R.id.recycler_view_file)
    public RecyclerView recyclerViewFile;
    @BindView(R.id.recycler_view_path)
    public RecyclerView recyclerViewPath;
    public FileManagerPathAdapter pathAdapter;


    /**
     * Read as plain strings in readExtras; when forwarding, KEY_UNZIP_PATH instead carries c0.a's
     * result for a one-item list.
     */
    public static final String KEY_UNZIP_PATH = "key_unzip_path"; // 真实路径
    public static final String KEY_TMP_UNZIP_PATH = "key_tmp_unzip_path"; // 临时路径
    public String zipPath;
    public String tmpPath;
    public List<FileBean> fileList = new ArrayList<>();
    public FileManagerAdapter fileAdapter;
    public List<PathBean> pathList = new ArrayList<>();
    /**
     * Starts true and is cleared whenever a temporary path is supplied or the screen is opened by
     * SEND or VIEW.
     */
    public boolean mIsOriginalSource = true;
    public String dirName = null;
    /**
     * Set once to tmpPath in initEventAndData and used as the filter root.
     */
    public String currentDir = null;

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        zipPath = bundle.getString(KEY_UNZIP_PATH);
        tmpPath = bundle.getString(KEY_TMP_UNZIP_PATH);
        // An empty or null tmpPath keeps mIsOriginalSource true.
        if (!TextUtils.isEmpty(tmpPath)) {
            mIsOriginalSource = false;
        }
    }
    /**
     * Both adapters are built around the activity's lists, so pathList already holds the root
     * crumb when this runs.
     */
    private void initRecyclerViews() {
        recyclerViewPath.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        recyclerViewPath.setAdapter(pathAdapter);

        fileAdapter = new FileManagerAdapter(fileList);

        recyclerViewFile.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerViewFile.setAdapter(fileAdapter);
    }
    /**
     * The extras branch reads zipPath and tmpPath. The SEND and VIEW branches set both to the same
     * real path.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String realFilePath = "";
        String messageText = "type: " + type + "  scheme：" + intent.getScheme();

        // SEND is handled only when a MIME type is present; the archive comes from EXTRA_STREAM.
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            String scheme = uri.getScheme();
            String authority = uri.getAuthority();

            // MediaStore content Uris are resolved by MediaUriUtil, and every other Uri by
            // FileUtil.getPathFromUri.
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)
                    && authority.equals(MediaStore.AUTHORITY)) {
                realFilePath = MediaUriUtil.getPath(mActivity, uri);
            } else {
                realFilePath = FileUtil.getPathFromUri(mActivity, uri);
            }

            messageText = "系统分享，真实路径: " + realFilePath;

            zipPath = realFilePath;
            tmpPath = realFilePath;

            mIsOriginalSource = false;
        } else if (Intent.ACTION_VIEW.equals(action)) {

            Uri data = intent.getData();


            String uriPath = intent.getDataString();
            messageText = "ACTION_VIEW: " + uriPath;

            // Data strings containing the media external-file prefix go to MediaUriUtil.
            if (uriPath != null && uriPath.indexOf("content://media/external/file/") != -1) {
                // 系统文件管理打开
                realFilePath = MediaUriUtil.getPath(this, data);
            } else {
                // With no data, zipPath and tmpPath stay null.
                if (data == null) {
                    return;
                }
                realFilePath = FileUtil.getPathFromUri(mActivity, data);
            }

            zipPath = realFilePath;
            tmpPath = realFilePath;

            mIsOriginalSource = false;// 是从其它应用调起
        } else {
            readExtras();
        }

    }

    @Override
    public void initView() {
        // Status bar setup comes before handleIntent, so the chrome is ready even when
        // handleIntent returns early.
        StatusBarUtil.initStatusBar(this, getWindow());
        tvNavigationBarTitle.setText("文件预览");

        handleIntent();
    }

    /**
     * Replaces the list without filtering, unlike onAllFilesLoaded.
     */
    @Override
    public void showFileList(List<FileBean> fileList) {
        fileAdapter.setList(fileList);
    }

    @Override
    public void initEventAndData() {
        // The root crumb is named after tmpPath's file name with its extension removed, while its
        // path stays the full tmpPath.
        dirName = FileNameUtil.getNameWithoutExtension(FileNameUtil.getFileName(tmpPath));
        // path
        PathBean fileManagerPath = new PathBean();
        fileManagerPath.setName(dirName);
        fileManagerPath.setPath(tmpPath);

        pathList.add(fileManagerPath);


        initRecyclerViews();

        currentDir = tmpPath;
        loadFileList(tmpPath);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zipfile_preview;
    }

    @Override
    public void inject() {
        mPresenter = new ZipPreviewPresenter();
    }


    @OnClick({R.id.iv_nav_back, R.id.btn_unzip})
    public void onViewClicked(View view) {
        if (isFastClick())
            return;
        switch (view.getId()) {
            case R.id.iv_nav_back:
                // 清除掉零时文件
                if (!TextUtils.equals(tmpPath, zipPath)) {
                    z.delete(tmpPath);
                }
                finish();
                break;
            case R.id.btn_unzip:
                // 开始解压路径
                Bundle bundle = new Bundle();
                List<String> list = new ArrayList<>();
                // A one-item list, so ComfirUnzipActivity's filePaths.get(0) is this real path.
                list.add(zipPath);
                bundle.putString(KEY_UNZIP_PATH, c0.a(list));
                // 只要是存储列表里的就是真实路径
                if (zipPath.startsWith(PathConstants.UNZIP_DIR)){
                    bundle.putBoolean(ComfirUnzipActivity.KEY_FROM_UNZIPFRAGMENT,true);

                }
                // Forwarded even when equal to zipPath; ComfirUnzipActivity treats any non-empty
                // value as preview mode.
                bundle.putString(KEY_TMP_UNZIP_PATH, tmpPath);
                startActivity(ComfirUnzipActivity.class, bundle);
                break;
            default:
                break;
        }

    }


    @Override
    public void onAllFilesLoaded(List<FileBean> list) {
        // The field keeps the full unfiltered list, while the adapter shows only the filtered
        // subset.
        fileList = list;


        filterFileList(list, currentDir);
    }


    /**
     * Appends a crumb and scrolls the path bar toward its end.
     */
    private void addPathCrumb(String path, String pathName) {
        PathBean fileManagerPath = new PathBean();
        fileManagerPath.setName(path);
        fileManagerPath.setPath(pathName);
        pathAdapter.addPathItem(fileManagerPath);
        recyclerViewPath.smoothScrollToPosition(pathAdapter.getItemCount());
    }
    public void loadFileList(String dir) {

        mPresenter.loadFiles(dir);
    }


    // 只保留 dir 下一级的文件和文件夹
    private void filterFileList(List<FileBean> data, String dir) {
        List<FileBean> filterList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            FileBean bean = data.get(i);
            String path = bean.getPath();
            if (path.contains(dir) && !path.equals(dir)) {
                String temp;
                if (bean.getFileType().equals("directory")) {
                    temp = path.substring(dir.length(), path.length());
                    // Directory paths are taken to end with one separator, which is removed:
                    // "/t/sub/" leaves "sub/", then "sub", and is kept.
                    temp = temp.substring(0, temp.length() - 1);
                } else {
                    temp = path.substring(dir.length(), path.length());
                }

                if (!temp.contains("/")) {
                    filterList.add(bean);
                }
            }
        }

        // Only the adapter receives the filtered list.
        fileAdapter.setList(filterList);
    }
}
