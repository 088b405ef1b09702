/*
 * Lets the user browse device storage one folder at a time, starting at the external storage root,
 * with a horizontal row of path tabs above the file list. openDirectory asks the presenter to scan
 * a folder, and the results come back through showFileList, which marks again any entries whose
 * paths are in selectedPaths. Clicking a folder opens it and adds a tab; clicking an earlier tab
 * reopens that folder and drops the tabs after it. Selection toggles are kept in selectedPaths and
 * reported to a SelectFileUnzipActivity host. initView must run before initEventAndData, because
 * pathAdapter is only created in initRecycleView.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import contract.FileManagerContract;

import app.files.AlertHelper;
import app.files.FileOpenUtils;
import app.files.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.MediaPreviewUtils;

import bean.FilePathItem;

import file.picker.AudioPlayUtils;

import app.files3.FileManagerPresenter;

import res.R;

public class FileManagerFragment extends BaseFragment<FileManagerPresenter>
        implements FileManagerContract.IView,
        View.OnClickListener {

    public LinearLayout pathLayout;
    public RecyclerView pathRecycler;
    public LinearLayout loadingLayout;
    public LinearLayout emptyLayout;
    public RecyclerView fileRecycler;
    public List<FilePathItem> pathList;
    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;
    public List<FileBean> fileList;
    /**
     * Filter code passed to the presenter's scan and sort; it stays -1 until filterByType sets
     * another value.
     */
    public int fileType = -1;
    public String currentPath;
    public String rootPath;
    /**
     * Paths of selected entries, kept across folder changes because showFileList re-applies them
     * to each new listing.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public static FileManagerFragment newInstance() {
        FileManagerFragment fragment = new FileManagerFragment();
        return fragment;
    }

    public FileManagerFragment() {
        this.pathList = new ArrayList<>();
        this.fileList = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_manager;
    }

    @Override
    public void initEventAndData() {
        // The current folder and the root both start at the external storage directory.
        String internalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.currentPath = internalStorage;
        this.rootPath = internalStorage;
        this.openDirectory(internalStorage);
        // The first tab takes the home_sd string as its label and the root folder as its path.
        this.appendPathTab(this.getString(R.string.home_sd), this.currentPath);
    }

    public final void initRecycleView() {
        // The breadcrumb row scrolls horizontally, so deep paths stay on one line.
        this.pathRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, this.pathList);
        this.pathRecycler.setAdapter(this.pathAdapter);
        this.pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            this.onPathItemClick(adapter, view, position);
        });
        this.fileAdapter = new FileManagerAdapter(this.fileList);
        View emptyHookView = AlertHelper.createFooterView(this.getActivity());
        this.fileAdapter.addFooterView(emptyHookView);
        this.fileRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.fileRecycler.setAdapter(this.fileAdapter);
        // With edit mode on, a click on a non-folder row toggles its selection instead of opening
        // the file.
        this.fileAdapter.setEditMode(true);
        this.fileAdapter.setShowHeader(true);
        // Deselections reported by the adapter go straight to the host activity, bypassing
        // selectedPaths.
        this.fileAdapter.setDeselectListener(new FileManagerAdapter.ItemDeselectListener() {
            @Override
            public void onItemDeselected(FileBean item) {
                FileManagerFragment.this.notifyActivitySelection(item);
            }
        });
        this.fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            this.onFileItemClick(adapter, view, position);
        });
        this.fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onFileItemLongClick(adapter, view, position);
        });
        this.fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            this.onFileChildClick(adapter, view, position);
        });
    }

    @Override
    public void inject() {
        if (this.mPresenter == null) {
            this.mPresenter = new FileManagerPresenter();
        }
    }

    public void openDirectory(String directoryPath) {
        this.currentPath = directoryPath;
        // A separator is appended to the path before scanning; the listing arrives later in
        // showFileList.
        this.mPresenter.scanFileList(new File(this.currentPath + File.separator), this.fileType);
    }

    public final void appendPathTab(String title, String path) {
        FilePathItem pathItem = new FilePathItem();
        pathItem.setName(title);
        pathItem.setPath(path);
        this.pathAdapter.addPath(pathItem);
        // Scrolls the row toward its end so the newly added tab comes into view.
        this.pathRecycler.smoothScrollToPosition(this.pathAdapter.getItemCount());
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last tab is the folder already shown, so clicking it does nothing.
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        String targetPath = this.pathAdapter.getItem(position).getPath();
        this.openDirectory(targetPath);
        // Drops every tab after the clicked one; e.g. with 4 tabs and position 1, removeCount = 4
        // - 1 - 1 = 2, leaving tabs 0 and 1.
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; ++i) {
            this.pathAdapter.removeLast();
        }
    }

    /**
     * Always returns false, so a long click is never consumed.
     */
    public static boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean clickedFile = (FileBean)adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        // Rows of view type 2 are handled according to their file type, rows of type 5 always play
        // as video, and any other type is ignored.
        if (itemType == 2) {
            if (clickedFile.getFileType() == "directory") {
                this.currentPath = clickedFile.getPath();
                // Restricted folders get no scan and no new tab, although currentPath has already
                // been set to them.
                if (!AlertHelper.isRestricted(this.currentPath)) {
                    this.openDirectory(this.currentPath);
                    this.appendPathTab(clickedFile.getName(), clickedFile.getPath());
                }
            } else if (this.fileAdapter.isEditMode()) {
                this.singleSelec(clickedFile, position);
            } else if (clickedFile.getFileType() == "archive") {
                // Archives go to the presenter's storage dialog, which is given
                // ComfirUnzipActivity's class name.
                this.mPresenter.openStorageDialog(clickedFile.getPath(), ComfirUnzipActivity.class.getName());
            } else if (clickedFile.getFileType() == "audio") {
                AudioPlayUtils.play(this.getActivity(), clickedFile);
            } else if (clickedFile.getFileType() == "image") {
                FileOpenUtils.openImage(this.getActivity(), clickedFile, 111);
            } else if (clickedFile.getFileType() == "video") {
                MediaPreviewUtils.playVideo((BaseActivity)this.getActivity(), clickedFile.getPath(), 1);
            } else {
                FileOpenUtils.openFile(this.getActivity(), new File(clickedFile.getPath()));
            }
        } else if (itemType == 5) {
            MediaPreviewUtils.playVideo((BaseActivity)this.getActivity(), clickedFile.getPath(), 1);
        }
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean clickedFile = this.fileAdapter.getItem(position);
        // Only the selection icon inside a row toggles the row's selection; other child views are
        // ignored.
        if (view.getId() == R.id.iv_file_selec) {
            this.singleSelec(clickedFile, position);
        }
    }

    // 更新列表项、记录选择状态、通知回调
    public final void updateSelection(FileBean item, int position) {
        fileAdapter.replaceItem(position, item);
        if (item.isSelect()) {
            // The contains check keeps each path in the list at most once, so a single remove
            // fully clears it.
            if (!selectedPaths.contains(item.getPath())) {
                selectedPaths.add(item.getPath());
            }
        } else {
            selectedPaths.remove(item.getPath());
        }
        notifyActivitySelection(item);
    }

    public final void singleSelec(FileBean item, int position) {
        // Flips the item's current flag, so two calls return it to its original state.
        item.setSelect(!item.isSelect());
        updateSelection(item, position);
    }

    public final void notifyActivitySelection(FileBean item) {
        FragmentActivity activity = getActivity();
        // Hosts other than SelectFileUnzipActivity are not notified.
        if (!(activity instanceof SelectFileUnzipActivity)) {
            return;
        }
        SelectFileUnzipActivity select = (SelectFileUnzipActivity) activity;
        // Items of type 3 are never reported to the activity.
        if (item.getItemType() == 3) {
            return;
        }
        select.onFileSelectChanged(item.getPath(), item.isSelect());
    }

    public void syncSelection(FileBean item) {
        // Only the first entry with a matching path is updated; if none matches, nothing changes.
        // updateSelection also notifies the activity again.
        for (int i = 0; i < fileAdapter.getData().size(); i++) {
            FileBean existing = fileAdapter.getData().get(i);
            if (existing.getPath().equals(item.getPath())) {
                existing.setSelect(item.isSelect());
                updateSelection(existing, i);
                break;
            }
        }
    }

    public void filterByType(int type) {
        this.fileType = type;
        // Re-sorts the rows already loaded instead of rescanning the folder.
        fileAdapter.setNewData(mPresenter.sortFileList(fileAdapter.getData(), fileType));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView(View view) {
        this.pathLayout = view.findViewById(R.id.ll_path);
        this.pathRecycler = view.findViewById(R.id.recycler_view_path);
        this.fileRecycler = view.findViewById(R.id.recycler_view_file);
        this.emptyLayout = view.findViewById(R.id.ll_empty);
        this.loadingLayout = view.findViewById(R.id.ll_loading);
        this.initRecycleView();
    }

    public List<FileBean> getCurrentFiles() {
        return this.fileAdapter.getData();
    }

    /**
     * Returns the live list, so callers see later changes and can alter it.
     */
    public List<String> getSelectedPaths() {
        return this.selectedPaths;
    }

    @Override
    public void showFileList(List<FileBean> files) {
        this.loadingLayout.setVisibility(View.GONE);
        // The same list object is stored in the field and handed to the adapter.
        this.fileList = files;
        // Preserve selection state for previously selected files
        for (String selectedPath : selectedPaths) {
            for (FileBean file : fileList) {
                if (file.getPath().equals(selectedPath)) {
                    file.setSelect(true);
                }
            }
        }
        this.fileAdapter.setList(files);
        // The empty view is shown when the listing is null or has no entries.
        if (ListUtils.isNullOrEmpty(files)) {
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.emptyLayout.setVisibility(View.GONE);
        }
    }

    public final void onEmptyHook() {
    }

    @Override
    public void showDelFile() {
    }

    @Override
    public void showNeedPsd(String tmpFile) {
    }

    @Override
    public void showTmpUnZipSuc(String originPath, String tmpFile, boolean needPsd) {
    }

    @Override
    public void showMoveFiles(List<String> files) {
    }

    @Override
    public void showCopyFiles(List<String> files) {
    }
}
