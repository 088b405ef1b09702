/*
 * Shows a folder picker popup that starts at the external storage root, lists that folder's
 * contents and keeps a breadcrumb trail of the folders visited. Tapping a directory row or an
 * earlier breadcrumb calls navigateTo, which updates currentPath and starts an asynchronous
 * listing through loadFiles; the result replaces the file adapter's rows. pendingView holds the
 * last listing subscription and is disposed before a new listing starts and on dismiss, so at most
 * one result can arrive. The submit button hands currentPath to the PathSelectListener, and
 * dismissing resets the trail so the next showing starts from the root again.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.InputDialog;

import bean.FilePathItem;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import res.R;

import io.reactivex.Emitter;
import io.reactivex.Observable;

import uikit.AnimationHelper;
import listener.ClickListener;

import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.RxTransformers;
import app.files.ToastUtils;

public class TargetFolderPopup extends BasePopupWindow {

    public TextView cancelText;
    public TextView selectAllText;
    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;
    public Button submitButton;
    public FileManagerPathAdapter pathAdapter;
    public List<FileBean> fileList = new ArrayList<>();
    public List<FilePathItem> pathItems = new ArrayList<>();
    public FileManagerAdapter fileAdapter;
    public PathSelectListener listener;
    public String currentPath;
    public Disposable pendingView = null;
    public InputDialog newFolderDialog;
    public View popupView;
    private TextWatcher commaWatcher;

    public TargetFolderPopup(Context context) {
        super(context);
        // Taps outside the popup don't close it.
        setOutSideDismiss(false);
        cancelText = findViewById(R.id.tv_nav_cansel);
        selectAllText = findViewById(R.id.tv_nav_allselec);
        pathRecyclerView = findViewById(R.id.recycler_view_path);
        fileRecyclerView = findViewById(R.id.recycler_view_file);
        submitButton = findViewById(R.id.btn_submit);

        cancelText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
        selectAllText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // This control opens the new-folder dialog for the folder currently shown.
                showNewFolderDialog();
            }
        });
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Reports the folder currently shown; the popup stays open, and nothing happens
                // when no listener is set.
                if (listener != null)
                    listener.onPathSelected(currentPath);
            }
        });
        // Must run before addPathItem and loadFiles: addPathItem skips the breadcrumb while
        // pathAdapter is null, and updateFileList needs fileAdapter to exist.
        setupRecyclers();
        // 设置默认路径到手机内部存储
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // popupView has to be assigned by onCreateContentView before this point; the root
        // breadcrumb shows the home label, while its stored path is the full storage path.
        addPathItem(popupView.getContext().getString(R.string.home_sd), currentPath);
        loadFiles(currentPath);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The trail starts again from the storage root alone.
                resetPath();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        popupView = createPopupById(R.layout.popup_target_folder);
        new StringBuilder().append("view==null:").append(popupView == null);
        return popupView;
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimationHelper.createAlphaAnimation(0f, 1f);
    }

    @Override
    public void dismiss() {
        // Cancels an unfinished listing so its result is not delivered to the adapter after the
        // popup closes.
        if (pendingView != null && !pendingView.isDisposed()) {
            pendingView.dispose();
        }
        super.dismiss();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimationHelper.createAlphaAnimation(1f, 0f);
    }

    public void resetPath() {
        // Clears the whole trail before re-adding the root, so exactly one breadcrumb remains
        // afterwards.
        pathItems.clear();
        if (pathAdapter != null)
            pathAdapter.notifyDataSetChanged();

        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        addPathItem(popupView.getContext().getString(R.string.home_sd), currentPath);
        loadFiles(currentPath);
    }

    public void navigateTo(String path) {
        currentPath = path;
        // currentPath is kept without a trailing separator because callers append File.separator
        // themselves when building child paths; only the listing call gets the separator here.
        loadFiles(path + File.separator);
    }

    public final void setupRecyclers() {
        // Breadcrumbs scroll sideways, while the file list below scrolls vertically.
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AlertHelper.createFooterView(getContext(), 200));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
    }

    // 处理路径项被点击
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 如果点的是最后一个，则直接返回
        if (position == adapter.getItemCount() - 1) return;

        // 跳转到指定路径
        FilePathItem entity = pathAdapter.getItem(position);
        // Navigates first and trims the trail afterwards; navigateTo leaves pathItems unchanged,
        // so the count read below is still the full trail length.
        navigateTo(entity.getPath());

        // 移除当前位置后面的路径
        int size = adapter.getItemCount() - position - 1;
        for (int i = 0; i < size; i++) {
            pathAdapter.removeLast();
        }
    }

    // 处理文件列表项被点击
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only a row whose view type is 2 and whose file type marks a directory opens; a tap on
        // any other row is ignored.
        FileBean fileBean = (FileBean) adapter.getItem(position);

        // 更新路径
        if (adapter.getItemViewType(position) == 2 && fileBean.getFileType() == "directory") {
            navigateTo(fileBean.getPath());
            // Appends the opened folder as the new last breadcrumb, so a later breadcrumb tap can
            // step back to it.
            addPathItem(fileBean.getName(), fileBean.getPath());
        }
    }

    /**
     * Emits a single listing and completes; an exception from getFileList reaches the subscriber's
     * error path, which onLoadError ignores.
     */
    public static void readFiles(String path, Emitter<List<FileBean>> e) throws Exception {
        List<FileBean> list = FileBeanUtils.getFileList(path, true);
        e.onNext(list);
        e.onComplete();
    }

    private void updateFileList(List<FileBean> fileBeans) throws Exception {
        fileAdapter.setList(fileBeans);
    }

    // 加载失败时忽略
    public static void onLoadError(Throwable throwable) throws Exception {
    }

    public final void loadFiles(String path) {
        // Disposing the earlier subscription first means a slow listing for a folder already left
        // cannot overwrite the rows of the newer one.
        if (pendingView != null && !pendingView.isDisposed()) {
            pendingView.dispose();
        }
        // On error nothing is updated, so the rows of the previously loaded folder stay on screen.
        pendingView = Observable.<List<FileBean>>create(e -> readFiles(path, e)).compose(RxTransformers.<List<FileBean>>applySchedulers()).subscribe((value) -> updateFileList(value), (throwable) -> TargetFolderPopup.onLoadError(throwable));
    }

    public final void addPathItem(String name, String path) {
        FilePathItem newItem = new FilePathItem();
        newItem.setName(name);
        newItem.setPath(path);
        if (pathAdapter != null) {
            pathAdapter.addPath(newItem);
            // Scrolls to the item count, one past the last index, so the newly added breadcrumb
            // comes into view.
            pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
        }
    }

    public void setSubmitText(boolean isMoveMode) {
        if (isMoveMode) {
            // Only the label differs; the listener receives the same currentPath in move and copy
            // modes.
            submitButton.setText(popupView.getContext().getString(R.string.move_here));
        } else {
            submitButton.setText(popupView.getContext().getString(R.string.copy_here));
        }
    }

    /**
     * 设置路径选择监听
     */
    public void setPathSelectListener(PathSelectListener pathSelectListener) {
        listener = pathSelectListener;
    }

    public interface PathSelectListener {
        void onPathSelected(String path);
    }

    /**
     * 创建文件夹
     */
    public final void showNewFolderDialog() {
        // The dialog is built once and reused, so its input field keeps its listeners between
        // showings.
        if (newFolderDialog == null) {
            newFolderDialog = new InputDialog(getContext(), getContext().getResources().getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText editText = newFolderDialog.getInput();
        editText.setText("");
        editText.setHint(getContext().getString(R.string.edit_hit_def));
        // Removing the previous watcher keeps the reused input from stacking one comma filter per
        // showing.
        if (commaWatcher != null) {
            editText.removeTextChangedListener(commaWatcher);
        }
        editText.addTextChangedListener(commaWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(",")) {
                    // Drops every comma, wherever it was typed:
                    // "a,b," becomes "ab".
                    String cleaned = s.toString().replace(",", "");
                    // setText fires onTextChanged again, but the cleaned text holds no comma, so
                    // that second pass changes nothing and the recursion ends.
                    editText.setText(cleaned);
                    // setText moves the cursor, so it is put back at the end of the cleaned text.
                    editText.setSelection(cleaned.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // Leading and trailing spaces are trimmed, so a name made only of spaces is
                // rejected as empty.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(getContext().getString(R.string.toast_edit_empty));
                    return;
                }
                // An exact, case-sensitive match with any entry's name in fileList, whether file
                // or folder, blocks creation and keeps the dialog open.
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(name)) {
                        ToastUtils.showToast(getContext().getString(R.string.toast_foldername_repetition));
                        return;
                    }
                }
                newFolderDialog.dismiss();
                // The new folder's path is currentPath plus a separator plus the trimmed name.
                com.blankj.utilcode.util.FileUtils.createOrExistsDir(currentPath + File.separator + name);
                ToastUtils.showToast(getContext().getString(R.string.toast_new_folder));
                // Reloads the same folder so the new entry appears in the list.
                loadFiles(currentPath + File.separator);
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });
        newFolderDialog.show();
    }
}
