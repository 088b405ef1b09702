/*
 * Shows the files in the app's import directory as a list, opens a tapped file according to its
 * type, and offers an edit mode for selecting, copying, moving and deleting files. initView builds
 * the adapter and binds a FileOpController to the operation bar and to the shared selectedPaths
 * list. loadFiles asks the presenter for the directory contents, and the presenter answers through
 * the show* callbacks, which redraw the list or refresh it after a file operation. Edit-mode state
 * lives in three places that must change together: the adapter, the editMode flag and
 * selectedPaths. Views must be bound by initView before loadFiles runs, because loadFiles resets
 * those views.
 */
package cn.misatix.file.manager.ui.fragment;

import cn.daltaro.zld.zipviewer.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FileEditEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateSelectNumEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.adapter.FileManagerImportAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;

import bus.RxBus;

import contract.ImportContract;

import app.files.StoragePaths;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.ToastHelper;

import presenter.ImportPresenter;

import app.config.MediaPreviewUtils;


import file.picker.FileOpController;
import file.picker.AudioPlayUtils;

/**
 * 第三方导入子页面
 */
public class ImportFragment extends BaseFragment<ImportPresenter> implements ImportContract.ImportView {

    public LinearLayout dataLayout;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    /**
     * Starts as the list handed to the adapter in initView, and is replaced by each non-empty
     * result passed to showFiles.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public FileManagerImportAdapter adapter;
    public FileManagerOpView opView;
    public LinearLayout hitLongClickLayout;
    /**
     * This exact list instance is handed to FileOpController.bind, so it is only changed in place
     * (add, remove, clear) and never reassigned; reassigning it would leave the controller working
     * on an old selection.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Set to true in clickEditBtn and back to false in canselResetView, alongside the adapter's
     * own edit flag.
     */
    public boolean editMode;
    /**
     * Created on first use in showPsdDialog and reused for every later password prompt.
     */
    public InputPasswordDialog psdDialog;

    public static ImportFragment newInstance() {
        return new ImportFragment();
    }

    /**
     * Reads the selection from the adapter rather than from selectedPaths, so it reflects whatever
     * the adapter currently marks as selected.
     */
    public List<String> getCheckedPaths() {
        return adapter.getSelectedPaths();
    }

    /**
     * Leaving edit mode hides the operation bar, but entering edit mode does not show it;
     * clickEditBtn is the path that makes it visible.
     */
    public void setAdapterEditMode(boolean isEdit) {
        adapter.setEditMode(isEdit);
        if (!isEdit) {
            opView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Reloading also leaves edit mode, because loadFiles starts with canselResetView.
        loadFiles();
    }

    /**
     * 取消重置页面
     */
    public void canselResetView() {
        // Leaves edit mode: it clears the flag, hides the bar, and drops the selection both in the
        // adapter and in the shared path list.
        editMode = false;
        opView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.clearSelection();
        }
        selectedPaths.clear();
        // Restores the back button on a OneFragmentActivity host; it is not hidden anywhere in
        // this class.
        if (getActivity() instanceof OneFragmentActivity) {
            ((OneFragmentActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        }
        // The long-press hint is shown only when the adapter has at least one item.
        hitLongClickLayout.setVisibility(ListUtils.isNullOrEmpty(adapter.getData()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_import;
    }

    @Override
    public void showFiles(List<FileBean> fileBeans) {
        // A null or empty result shows only the empty layout. fileList and the adapter data are
        // left as they were, and only hidden.
        if (ListUtils.isNullOrEmpty(fileBeans)) {
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            hitLongClickLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            fileList = fileBeans;
            adapter.setNewInstance(fileList);
            hitLongClickLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEventAndData() {
        loadFiles();
    }

    /**
     * Connects the operation bar to the presenter. The controller reads selectedPaths, and its
     * callbacks forward copy, move and delete requests to the presenter, whose results return
     * through showCopyFiles, showMoveFiles and showDelFile. Cancel resets the page and notifies
     * the parent.
     */
    public final void initFileManagerView() {
        try {
            FileOpController.create().bind((BaseActivity) getActivity(),
                    opView, selectedPaths, new FileOpController.OpCallback() {
                        @Override
                        public void onCopy(List<String> sourcePaths, String targetPath) {
                            mPresenter.copyFiles(sourcePaths, targetPath);
                        }

                        @Override
                        public void onMove(List<String> sourcePaths, String targetPath) {
                            mPresenter.moveFiles(sourcePaths, targetPath);
                        }

                        @Override
                        public void onDelete(List<String> targetPath) {
                            mPresenter.deleteFiles(targetPath);
                        }

                        @Override
                        public void onCancel(String targetPath) {
                            canselResetView();
                            postFileEditEvent();
                        }
                    }, "外部导入");
            opView.setScheme(1);
        } catch (Exception e) {
            ToastHelper.show(AppContext.getContext(), e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        dataLayout = view.findViewById(R.id.ll_data);
        recyclerView = view.findViewById(R.id.rv_file);
        emptyLayout = view.findViewById(R.id.ll_empty);
        opView = view.findViewById(R.id.fileManagerOpView1);
        hitLongClickLayout = view.findViewById(R.id.ll_hit_longclick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built around fileList, and showFiles later swaps in new data through
        // setNewInstance.
        adapter = new FileManagerImportAdapter(fileList);
        recyclerView.setAdapter(adapter);
        adapter.setShowNewestTag(true);
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A long press only switches into edit mode; when edit mode is already on it does
                // nothing. It returns false, so the long press is not reported as consumed.
                if (!ImportFragment.this.adapter.isEditMode()) {
                    clickEditBtn();
                }
                return false;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The item is looked up in the adapter's current data by position, not in
                // fileList.
                FileBean fileBean = ImportFragment.this.adapter.getData().get(position);
                // In edit mode a tap toggles selection. Otherwise the tap is dispatched first on
                // the file type string, then on four exact tutorial item names that open help
                // pages, and any other file is handed to the generic opener.
                if (ImportFragment.this.adapter.isEditMode()) {
                    singleSelec(fileBean, position);
                } else {
                    if ("archive".equals(fileBean.getFileType())) {
                        // Archives go to the presenter together with the confirm-unzip activity's
                        // class name instead of being opened directly.
                        mPresenter.openArchive(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                    } else if ("audio".equals(fileBean.getFileType())) {
                        AudioPlayUtils.play(getActivity(), fileBean);
                    } else if ("image".equals(fileBean.getFileType())) {
                        FileOpenUtils.openImage(getActivity(), fileBean, 111);
                    } else if ("video".equals(fileBean.getFileType())) {
                        MediaPreviewUtils.playVideo((BaseActivity) getActivity(), fileBean.getPath(), 1);
                    } else if (fileBean.getName().equals("教程1：微信文件导入")) {
                        Bundle arguments = HelpDetailActivity.createArguments(new HelpDataBean(R.drawable.item_help_4, R.drawable.help_detail_4,
                                "教程1：微信文件导入", "微信文件导入"));
                        startActivity(HelpDetailActivity.class, arguments);
                    } else if (fileBean.getName().equals("教程2：QQ文件导入")) {
                        Bundle arguments = HelpDetailActivity.createArguments(new HelpDataBean(R.drawable.item_help_5, R.drawable.help_detail_5,
                                "教程2：QQ文件导入", "QQ文件导入"));
                        startActivity(HelpDetailActivity.class, arguments);
                    } else if (fileBean.getName().equals("教程3：百度网盘导入")) {
                        Bundle arguments = HelpDetailActivity.createArguments(new HelpDataBean(R.drawable.item_help_6, R.drawable.help_detail_6,
                                "教程3：百度网盘导入", "百度网盘导入"));
                        startActivity(HelpDetailActivity.class, arguments);
                    } else if (fileBean.getName().equals("教程4：夸克网盘导入")) {
                        Bundle arguments = HelpDetailActivity.createArguments(new HelpDataBean(R.drawable.item_help_7, R.drawable.help_detail_7,
                                "教程4：夸克网盘导入", "夸克网盘导入"));
                        startActivity(HelpDetailActivity.class, arguments);
                    } else {
                        FileOpenUtils.openFile(ImportFragment.this.getActivity(), new File(fileBean.getPath()));
                    }
                }
            }
        });
        initFileManagerView();
    }

    @Override
    public void inject() {
        // The presenter is created only once, and loadFiles and every callback rely on it being
        // non-null.
        if (mPresenter == null) {
            mPresenter = new ImportPresenter();
        }
    }

    /*
     * 发送给解压首页 实时更新list
     * **/
    public final void postFileEditEvent() {
        // Events go out only when the hosting app's package name equals this one string; in any
        // other app this method does nothing.
        if (getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
            RxBus.getInstance().post(new FileEditEvent(false));
        }
    }


    @Override
    public void showCopyFiles(List<String> targetpaths) {
        // Each copied path gets two broadcasts. The scanner-started one can throw
        // SecurityException, which is caught and logged so that the scan-file broadcast for the
        // same path still goes out.
        for (String path : targetpaths) {
            try {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        // After the broadcasts the page leaves edit mode, reloads the import directory and
        // notifies the parent, so the list shows the copied files.
        canselResetView();
        loadFiles();
        postFileEditEvent();
    }

    @Override
    public void showDelFile() {
        // Same refresh sequence as after a copy or move, but without media scan broadcasts because
        // there are no target paths.
        canselResetView();
        loadFiles();
        postFileEditEvent();
    }

    @Override
    public void showMoveFiles(List<String> targetpaths) {
        // Same two-broadcast sequence as showCopyFiles, applied to the moved files' new paths.
        for (String path : targetpaths) {
            try {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        loadFiles();
        postFileEditEvent();
    }


    @Override
    public void showNeedPsd(String path) {
        showPsdDialog(path);
    }


    /**
     * 输入解压密码
     */
    public final void showPsdDialog(String zipPath) {
        if (psdDialog == null) {
            psdDialog = new InputPasswordDialog(getActivity());
        }
        // The field is cleared on every call so a password typed for an earlier archive is not
        // offered again.
        MyXeditText passwordInput = psdDialog.getPasswordInput();
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);// 显示密码
        // The listener is replaced on every call, so the confirm callback always unlocks the
        // zipPath of the latest request.
        psdDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                psdDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // The password is read from the input field and trimmed, not taken from the
                // callback argument. For example, "  " trims to "", which shows a toast and keeps
                // the dialog open.
                String psd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                psdDialog.dismissDialog();
                mPresenter.unzipWithPassword(zipPath, psd);
            }
        });
        psdDialog.show();
    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean checkPwd) {
        // The preview screen receives both the archive path and the temporary extraction path
        // under these two keys.
        Bundle mBundle = new Bundle();
        mBundle.putString("key_unzip_path", zipPath);// 目标解压路径
        mBundle.putString("key_tmp_unzip_path", tmpPath);// 临时解压路径
        startActivity(ZipFilePreviewAcivity.class, mBundle);
    }

    // 单选
    public final void singleSelec(FileBean fileBean, int position) {
        // Toggles the item and keeps selectedPaths in step with it. A selected item has its path
        // removed, and an unselected one has its path appended. For example, with two files
        // selected, tapping a third posts a count of 3.
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        adapter.replaceItem(position, fileBean);
        if (isSelect) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        if (getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
            RxBus.getInstance().post(new UpdateSelectNumEvent(selectedPaths.size())); // 修改已选多少个文件
        }
    }

    /**
     * 全选
     */
    public void setAllSelected(boolean selectAll) {
        // Selecting all copies the adapter's selection into the shared list in place. Neither
        // branch posts an UpdateSelectNumEvent.
        if (selectAll) {
            adapter.selectAll();
            selectedPaths.clear();
            selectedPaths.addAll(adapter.getSelectedPaths());
        } else {
            adapter.deselectAll();
            selectedPaths.clear();
        }
    }

    public final void clickEditBtn() {
        // Enters edit mode: it shows the operation bar, tells the parent app through RxBus when
        // the package check passes, and hides the long-press hint.
        editMode = true;
        adapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        if (getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
            // 通知父布局处理
            RxBus.getInstance().post(new FileEditEvent(true));
        }
        hitLongClickLayout.setVisibility(View.GONE);
    }

    /**
     * 加载文件
     **/
    public final void loadFiles() {
        // The reset comes first so that no edit mode or selection from the previous listing
        // survives into the new data.
        canselResetView();
        StoragePaths.getImportDir();
        mPresenter.loadFiles(new File(StoragePaths.getImportDir()), true);
    }

}
