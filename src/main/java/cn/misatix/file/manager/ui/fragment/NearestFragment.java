/*
 * Lists recently used files as collapsible groups and lets the user open them or pick several for
 * move, copy or delete. FileOperationPresenter2.loadFilesDetailed fetches the data, and the result
 * comes back through showGetFiles1, which builds the adapter the first time data arrives and then
 * refreshes it. A long press on a file enters edit mode, which shows the nav bar and
 * FileManagerOpView. In that mode tmpSelecList holds the selected paths and is shared with
 * FileOpController, which sends operations back to the presenter. Presenter callbacks then leave
 * edit mode through canselResetView and reload. Tapping an archive can lead to showNeedPsd, then a
 * password dialog, then showTmpUnZipSuc, which opens the preview.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bean.ZipEntryBean;

import expandable.GroupedListAdapter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.NearestExpandlAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.widget.FileManagerOpView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contract.ZipFileContract;

import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.ListUtils;

import app.storage.FileExtensions;

import app.config.MediaPreviewUtils;

import app.config2.ConfigManager;

import app.files3.FileOperationPresenter2;


import file.picker.AudioPlayUtils;
import file.picker.FileOpController;

public class NearestFragment extends BaseFragment<FileOperationPresenter2> implements ZipFileContract.View2, Serializable, View.OnClickListener {


    public RelativeLayout rlNavEdit;
    public TextView tvNavCansel;
    public TextView tvNavSelecText;
    public TextView tvNavAllselec;
    public NearestExpandlAdapter mAdapter;
    /**
     * Mirrors the adapter's edit mode: clickEditBtn sets it to true and canselResetView sets it to
     * false.
     */
    private boolean isEdit; // 是否是编辑模式
    private OpMorePopup opMorePopup;
    /**
     * showGetFiles1 rebuilds this list on every load from children that are image files, and
     * refreshData uses its emptiness to decide whether to reload.
     */
    private List<FileBean> fileBeanListnoDate = new ArrayList<>();//用于过滤翻阅大图的 集合
    private List<ZipEntryBean> fileBeans = new ArrayList<>();//展示数据
    /**
     * initFileManagerView hands this same instance to FileOpController, so it is always cleared
     * and refilled in place and never reassigned.
     */
    private List<String> tmpSelecList = new ArrayList<>();//选择列表
    public RecyclerView rvNear;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FileManagerOpView fileManagerOpView;
    public LinearLayout llEmpty;
    public LinearLayout ll_hit_longclick;

    public static NearestFragment getInstance() {
        NearestFragment sf = new NearestFragment();
        return sf;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearest;
    }

    /**
     * Does nothing before inject has created the presenter; results arrive through showGetFiles1.
     */
    public void initData() {
        if (mPresenter != null) {
            mPresenter.loadFilesDetailed();
        }
    }

    @Override
    public void initEventAndData() {

        initData();
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileOperationPresenter2();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        rlNavEdit = view.findViewById(R.id.rl_nav_edit);
        tvNavCansel = view.findViewById(R.id.tv_nav_cansel);
        tvNavSelecText = view.findViewById(R.id.tv_nav_selec_text);
        tvNavAllselec = view.findViewById(R.id.tv_nav_allselec);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        rvNear = view.findViewById(R.id.rv_near);
        fileManagerOpView = view.findViewById(R.id.fileManagerOpView);
        llEmpty = view.findViewById(R.id.ll_container_empty);
        ll_hit_longclick = view.findViewById(R.id.ll_hit_longclick);
        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);


        // Pull-to-refresh reloads everything, and the spinner is stopped in showGetFiles or
        // showGetFiles1.
        swipeRefreshLayout.setOnRefreshListener(() -> initData());
        // Binds the operation bar to tmpSelecList before any data exists, so the shared list must
        // already be allocated at this point.
        initFileManagerView();


    }

    // 初始化列表
    private void initRecycleView() {
        // Runs only once, on the first showGetFiles1, because it needs data to build the adapter.
        mAdapter = new NearestExpandlAdapter(getActivity(), fileBeans);
        rvNear.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvNear.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GroupedListAdapter.GroupClickListener() {
            @Override
            public void onChildClick(int position, int groupPosition, int childPosition, View view) {
                // Looks up the bean through the group and child indices in the adapter's current
                // data, not through the flat adapter position.
                FileBean fileBean = mAdapter.getData().get(groupPosition).getFileGroup().getFiles().get(childPosition);
                // In edit mode a tap toggles the file's selection instead of opening it.
                if (mAdapter.isEditMode()) {
                    new StringBuilder().append("position:").append(position);
                    singleSelec(fileBean, position);
                    return;
                }
                // The file type decides the opener: archives go to the presenter tagged "最近",
                // audio, image and video go to their own players, and anything else goes to the
                // generic file opener.
                String entry = fileBean.getFileType();

                if (entry == "archive") {

                    mPresenter.showDialogUnlessExcluded(fileBean.getPath(), "最近");

                } else if (entry == "audio") {
                    AudioPlayUtils.play(getActivity(), fileBean);
                } else if (entry == "image") {
                    FileOpenUtils.openImage(getActivity(), fileBean, 111);
                } else if (entry == "video") {
                    MediaPreviewUtils.preview((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else {
                    FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
                }
            }

            @Override
            public void onGroupClick(int position, int groupPosition, View view) {
                // Marks the adapter expanded and redraws only the tapped group row.
                mAdapter.setExpanded(true);
                mAdapter.notifyItemChanged(position);
            }
        });


        mAdapter.setOnItemLongClickListener(new GroupedListAdapter.GroupLongClickListener() {
            @Override
            public void onChildLongClick(int position, int groupPosition, int childPosition, View view) {
                // The first long press on a child switches to edit mode; later long presses and
                // group long presses do nothing.
                if (!mAdapter.isEditMode()) {
                    clickEditBtn();
                }
            }

            @Override
            public void onGroupLongClick(int position, int groupPosition, View view) {

            }
        });
        mAdapter.setOnSelectChangedListener(() -> {
            // After a 200 ms delay, refills tmpSelecList from the adapter's selected paths, so the
            // "已选N项" label reflects the adapter's state and not a running count.
            tvNavSelecText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tmpSelecList.clear();
                    tmpSelecList.addAll(mAdapter.getSelectedPaths());
                    tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");
                    new StringBuilder().append("tmpSelecList.size():").append(tmpSelecList.size());
                }
            }, 200);

        });
    }

    // 单选
    private void singleSelec(FileBean fileBean, int position) {
        // Flips the flag and moves the path in or out of tmpSelecList to match. For example, with
        // 3 paths selected, tapping a selected file sets its flag to false, removes its path, and
        // shows "已选2项".
        boolean selected = fileBean.isSelect();
        fileBean.setSelect(!selected);
        mAdapter.updateItem(position, fileBean);
        if (selected) {
            tmpSelecList.remove(fileBean.getPath());
        } else {
            tmpSelecList.add(fileBean.getPath());
        }
        tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");
    }

    // 进入多选编辑模式
    private void clickEditBtn() {
        // Opposite of canselResetView; the host's back button is hidden only when the host is a
        // OneFragmentActivity.
        isEdit = true;
        rlNavEdit.setVisibility(View.VISIBLE);
        mAdapter.setEditMode(true);
        fileManagerOpView.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("选择项目");
        if (getActivity() instanceof OneFragmentActivity) {
            ((OneFragmentActivity) getActivity()).backButton.setVisibility(View.GONE);
        }
        ll_hit_longclick.setVisibility(View.GONE);
    }

    /**
     * Can run before the first data load, which is why mAdapter is null-checked; it clears the
     * shared selection list and then re-evaluates the long-press hint.
     */
    public void canselResetView() {
        isEdit = false;
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        if (mAdapter != null) {
            mAdapter.setEditMode(false);
            mAdapter.clearSelection();
        }
        tvNavAllselec.setText("全选");
        tmpSelecList.clear();
        if (getActivity() instanceof OneFragmentActivity) {
            ((OneFragmentActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        }
        updateLongClickHit();
    }


    @Override
    public void showGetFiles(List<FileBean> fileBeans) {
        // Only stops the refresh spinner; list data reaches this fragment through showGetFiles1.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_nav_cansel) {
            canselResetView();
        } else if (id == R.id.tv_nav_allselec) {
            // The adapter's own all-selected state decides the direction, and the button label
            // flips to show the next action.
            if (mAdapter.isAllSelected()) {
                mAdapter.deselectAll();
                tvNavAllselec.setText("全选");
            } else {
                mAdapter.selectAll();
                tvNavAllselec.setText("全不选");
            }
            tmpSelecList.clear();
            tmpSelecList.addAll(mAdapter.getSelectedPaths());
            tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");
        }
    }

    /**
     * Reloads only while the image list is empty, so once any image has been loaded this call does
     * nothing.
     */
    public void refreshData() {
        if (ListUtils.isNullOrEmpty(fileBeanListnoDate)) {
            if (mPresenter != null) {
                mPresenter.loadFilesDetailed();
            }
        }
    }

    @Override
    public void showGetFiles1(List<ZipEntryBean> fileBeans) {
        swipeRefreshLayout.setRefreshing(false);
        // The adapter receives this same list through setData.
        this.fileBeans = fileBeans;
        if (mAdapter == null) {
            initRecycleView();
        }
        mAdapter.setData(this.fileBeans);
        mAdapter.notifyDataSetChanged();

        rvNear.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        // Clears selections made against the previous data on every load.
        tmpSelecList.clear();
        fileBeanListnoDate.clear();
        for (ZipEntryBean u : fileBeans
        ) {
            for (FileBean f : u.getFileGroup().getFiles()
            ) {
                // Keeps children whose item type is 2 and whose extension appears in
                // FileExtensions.IMAGE_EXTENSIONS.
                if (f.getItemType() == 2 && Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(FileFormatUtils.getExtension(f.getPath()))) {
                    fileBeanListnoDate.add(f);
                }
            }
        }
        showEmptyView(fileBeans);
    }

    @Override
    public void showMoveFiles(List<String> desPath) {
        for (String path : desPath
        ) {
            // Asks the media scanner to index each destination file so that other apps see the new
            // copies.
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }


        canselResetView();
        // Reloads after a 100 ms delay posted on rlNavEdit; showCopyFiles follows the same order.
        rlNavEdit.postDelayed(() -> initData(), 100);
        postFileEditEvent();
    }

    @Override
    public void showCopyFiles(List<String> desPath) {
        for (String path : desPath
        ) {
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        rlNavEdit.postDelayed(() -> initData(), 100);
        postFileEditEvent();
    }

    @Override
    public void showDelFile() {
        canselResetView();
        // Unlike move and copy, a delete reloads immediately without a delay.
        initData();
        postFileEditEvent();
    }

    private void postFileEditEvent() {
    }

    @Override
    public void updataUserInfoView() {

    }


    @Override
    public void showNeedPsd(String path) {

        showPsdDialog(path);
    }


    @Override
    public void showTmpUnZipSuc(String path, String innerPath, boolean needPassword) {

        // The preview screen reads the archive path and the temporary extraction path from these
        // two keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", path);
        bundle.putString("key_tmp_unzip_path", innerPath);
        FileOpenUtils.openArchivePreview(getActivity(), bundle);
    }

    @Override // 注册读写权限错误
    public void showRegisteReadWritePermissionErro(View v) {

    }

    // 拿到权限权限可以正常操作
    @Override
    public void showRegisteReadWritePermissionSucc(View v) {


    }

    private void initFileManagerView() {
        // FileOpController reads the selection from tmpSelecList and reports each operation
        // through the callback below, tagged "最近".
        FileOpController.create().bindOpView(
                (BaseActivity) getActivity(),
                fileManagerOpView,
                tmpSelecList,
                new FileOpController.OpCallback() {
                    private void reloadData() {
                        initData();
                    }

                    @Override
                    public void onMove(List<String> selectedPaths, String targetDir) {
                        mPresenter.moveFiles(selectedPaths, targetDir);
                    }

                    @Override
                    public void onCopy(List<String> selectedPaths, String targetDir) {
                        mPresenter.copyFiles(selectedPaths, targetDir);
                    }

                    @Override
                    public void onDelete(List<String> selectedPaths) {
                        // Deletes the fragment's shared selection list rather than the
                        // selectedPaths argument.
                        mPresenter.deleteFiles(tmpSelecList);
                    }

                    @Override
                    public void onComplete(String type) {
                        // Leaves edit mode first, then reloads after 200 ms.
                        canselResetView();
                        rlNavEdit.postDelayed(() -> {
                            reloadData();
                        }, 200);
                    }
                },
                "最近"
        );

        fileManagerOpView.setScheme(1);
    }


    // 列表为空时显示空视图
    private void showEmptyView(List<ZipEntryBean> fileBeans) {
        // Returns early when the views have not been bound yet.
        if (llEmpty == null) return;

        boolean isEmpty = ListUtils.isNullOrEmpty(fileBeans);

        llEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if (isEmpty) {
            // 列表为空：隐藏长按提示
            ll_hit_longclick.setVisibility(View.GONE);
        } else {
            // 列表不为空：再根据提示是否已被关闭决定是否显示
            updateLongClickHit();
        }
    }

    private InputPasswordDialog psdDialog;

    /**
     * The dialog is created once and reused: each call empties the input and replaces the
     * listener, so onConfirm uses the current path.
     */
    private void showPsdDialog(String path) {
        if (null == psdDialog)
            psdDialog = new InputPasswordDialog(getActivity());
        MyXeditText passwordInput = psdDialog.getPasswordInput();
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);
        psdDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                psdDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {

                // Reads the password from the input field, trimmed; an empty value shows a toast
                // and leaves the dialog open.
                String pwd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                psdDialog.dismissDialog();
                // Retries the preview with the password; on success the result comes back through
                // showTmpUnZipSuc.
                mPresenter.previewZipEntry(path, pwd);
            }
        });
        psdDialog.show();
    }


    /**
     * Shows the hint only while the "long_click_hit_near" preference is still 0 and the adapter
     * has data. Tapping the hint hides it and stores 1, so later calls keep it hidden. Each call
     * sets the click listener again.
     */
    public void updateLongClickHit() {
        // 1. 取配置：0 表示提示还未被关闭
        int hitState = (Integer) ConfigManager.getPref("long_click_hit_near", 0);

        TextView tvHit = ll_hit_longclick.findViewById(R.id.tv_hit_longclick);
        tvHit.setText("长按可开启多选批量压缩或解压模式");

        // 2. 显示逻辑：未关闭「且」列表不为空 才显示
        boolean showHit = (hitState == 0 && !ListUtils.isNullOrEmpty(mAdapter.getData()));
        ll_hit_longclick.setVisibility(showHit ? View.VISIBLE : View.GONE);

        // 3. 点击关闭：立刻隐藏 + 写回配置
        ll_hit_longclick.setOnClickListener(v -> {
            ll_hit_longclick.setVisibility(View.GONE);
            ConfigManager.put("long_click_hit_near", 1); // 1 表示已点过关闭
        });
    }


}
