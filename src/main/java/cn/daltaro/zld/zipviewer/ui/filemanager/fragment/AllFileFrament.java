/*
 * Shows one category of files, chosen by an integer type read from the fragment arguments, either
 * as a four-column grid with a sticky section header or as a plain list, and lets the user open,
 * search, sort and multi-select them. The FileListPresenter loads the files and answers through
 * onDataLoaded, onPasswordRequired and openZipPreview. The fragment keeps the loaded list in
 * fileList and pushes it, or a filtered subset, into whichever adapter is active. Only one of
 * listAdapter and gridAdapter is ever created, and most methods test listAdapter == null to mean
 * grid mode. Selection changes are reported to the hosting FileTabListActivity, which also drives
 * edit mode.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.PDFPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.FileTabListActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.FileManagerAdapter;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.ImgOrVideoAdapter;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ZipFilePreviewAcivity;

import com.xw.repo.XEditText;

import app.zip.common.lib.core.mvp.contract.file.FileListContract;
import app.zip.common.lib.core.mvp.presenter.file.FileListPresenter;
import app.zip.common.lib.core.mvp.ui.widget.dialog.FileInfoDialog;
import app.zip.common.lib.core.mvp.ui.widget.dialog.InputDialog;
import app.zip.common.lib.core.util.PathUtils;
import app.zip.common.lib.core.util.FileIntentUtils;
import app.zip.common.lib.core.util.FileTypeUtils;
import app.zip.common.lib.core.util.ListUtils;
import app.zip.common.lib.core.widget.sticky.StickyChangeListener;
import app.zip.common.view.footer.FooterViewFactory;

import f.d.a.b_2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllFileFrament extends BaseFragment<FileListPresenter> implements FileListContract.View {
    /**
     * Argument key for the file type; written by newInstance and read back in initEventAndData.
     */
    public static final String KEY_TYPE = "key_type";
    @BindView(R.id.iv_file_selec)
    public ImageView ivFileSelec;
    @BindView(R.id.tv_allselec)
    public TextView tvAllselec;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.iv_loading_icon)
    public ImageView ivLoadingIcon;
    @BindView(R.id.iv_show)
    public ImageView ivShow;
    @BindView(R.id.stickyHeadContainer)
    public StickyHeadContainer stickyHeadContainer;
    @BindView(R.id.ll_loading)
    public LinearLayout llLoading;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    /**
     * Last list delivered by the presenter; onDataLoaded replaces the reference, and clearing,
     * filtering and sorting all start from it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Reused buffer for filterFiles, cleared and refilled on every search with non-empty text.
     */
    public List<FileBean> searchResults = new ArrayList<>();
    /**
     * Handed to the active adapter just before each setList in onDataLoaded.
     */
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Set only by toggleSelectAll, from the adapter's state after the toggle.
     */
    public boolean allSelected;
    public int keyType = 0;
    public FileManagerAdapter listAdapter;
    public ImgOrVideoAdapter gridAdapter;
    public InputDialog passwordDialog;
    private TextWatcher passwordWatcher;
    public FileInfoDialog fileInfoDialog;
    /**
     * Adapter position of the item the sticky header currently stands for; written by the header's
     * data callback and read by onViewClicked.
     */
    public int currentPosition;
    /**
     * Items of view type 2 from the last load; openImagePreview passes this list, plus the clicked
     * item's index in it, to the preview screen.
     */
    public List<FileBean> imageFiles = new ArrayList<>();
    public boolean gridMode;

    /**
     * Set in initView by casting the host activity, so the fragment must be hosted by a
     * FileTabListActivity and initView must run before any listener uses it.
     */
    public FileTabListActivity tabActivity;

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_recycleview;
    }

    public void loadData() {
        // The presenter reports the loaded list back through onDataLoaded.
        mPresenter.loadFiles(keyType);
    }

    /**
     * 刷新适配器数据
     */
    public void refreshAdapter() {
        // A null listAdapter means the grid was built instead; the same test picks the adapter in
        // the methods below.
        if (listAdapter == null) {
            gridAdapter.notifyDataSetChanged();
        } else
            listAdapter.notifyDataSetChanged();
    }

    /**
     * 退出选择模式
     */
    public void exitSelectionMode() {
        if (listAdapter == null) {
            gridAdapter.exitSelectMode();
            // The select-all label belongs to the grid header, so only grid mode hides it.
            tvAllselec.setVisibility(View.GONE);
        } else
            listAdapter.exitSelectMode();
        // Also clears every item's select flag and resets the adapter to the full fileList,
        // dropping any search filter that was showing.
        clearSelection();
    }

    /**
     * 切换全选/取消全选
     */
    public void toggleSelectAll() {
        if (listAdapter == null) {
            // Toggles against the adapter's current state: if all items are selected, none remain;
            // if any are unselected, all become selected.
            if (gridAdapter.isAllSelected()) gridAdapter.deselectAll();
            else gridAdapter.selectAll();
            allSelected = gridAdapter.isAllSelected();
        } else {
            if (listAdapter.isAllSelected()) listAdapter.deselectAll();
            else listAdapter.selectAll();
            allSelected = listAdapter.isAllSelected();
        }
        // The host re-reads the selection after the change.
        tabActivity.collectSelected();
    }

    /**
     * 刷新数据
     */
    public void reloadData() {
        mPresenter.loadFiles(keyType);
    }

    @Override
    public void inject() {
        mPresenter = new FileListPresenter();
    }

    private void clearSelection() {
        for (FileBean bean : fileList) {
            bean.setSelect(false);
        }
        if (listAdapter == null) gridAdapter.setList(fileList);
        else listAdapter.setList(fileList);
    }

    @Override
    public void initEventAndData() {
        Bundle bundle = getArguments();
        // getArguments is null when the fragment was not made by newInstance, which makes this
        // line throw; a missing key yields 0, which takes the list branch.
        keyType = bundle.getInt(KEY_TYPE);
        // The loading panel stays visible until onDataLoaded hides it.
        llLoading.setVisibility(View.VISIBLE);
        b_2.a(getActivity())
                .a("file:///android_asset/loading.gif")
                .a(ivLoadingIcon);
        // onDataLoaded writes into whichever adapter exists, so the result has to arrive after the
        // branch below has created one.
        loadData();
        // These six type values get the grid; every other value gets the list.
        if (keyType == 41 || keyType == 42 || keyType == 51 || keyType == 52 || keyType == 61 || keyType == 62)
            initGridView();
        else initListView();
    }

    @Override
    public void initView() {
        super.initView();
        tabActivity = (FileTabListActivity) getActivity();
    }

    /**
     * 初始化网格
     */
    private void initGridView() {
        gridMode = true;
        stickyHeadContainer.setVisibility(View.VISIBLE);
        TextView tag = stickyHeadContainer.findViewById(R.id.tv_date);
        // Called with the adapter position the header represents; stores it in currentPosition and
        // copies that item's name and flags onto the header views.
        stickyHeadContainer.setDataCallback(pos -> {
            currentPosition = pos;
            FileBean itemByPosition = gridAdapter.getData().get(pos);
            tag.setText(itemByPosition.getName());
            // Item type 3 drives the select-all label text. Other items drive the check icon, and
            // an arrow rotated 90 degrees while the item's show flag is set.
            if (itemByPosition.getItemType() == 3) {
                if (itemByPosition.isSelect()) tvAllselec.setText("取消全选");
                else tvAllselec.setText("全选");

            } else {
                if (itemByPosition.isSelect()) ivFileSelec.setImageResource(R.mipmap.check_s);
                else ivFileSelec.setImageResource(R.mipmap.check_un);

                if (itemByPosition.isShow()) ivShow.setRotation(90);
                else ivShow.setRotation(0);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        StickyItemDecoration decoration = new StickyItemDecoration(stickyHeadContainer, 3);
        decoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyShow(int position) {
                // Shows the header offset for the given position; onStickyHide resets the offset
                // and hides it with INVISIBLE, so it keeps its layout space.
                stickyHeadContainer.offsetHeader(position);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStickyHide() {
                stickyHeadContainer.resetHeader();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }
        });
        recyclerView.addItemDecoration(decoration);
        gridAdapter = new ImgOrVideoAdapter(fileList);
        gridAdapter.addFooterView(FooterViewFactory.createFooter(getActivity()));
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setSelectionListener(() -> notifySelectionChanged());
        // Long press only asks the host to enter edit mode; unlike the list branch, it does not
        // call setCheckMode itself.
        gridAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!gridAdapter.isSelectMode()) {
                tabActivity.enterEditMode();
            }
            return false;
        });
        gridAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean item = (FileBean) adapter.getItem(position);
            int type = adapter.getItemViewType(position);
            // In select mode any item flips its flag and is redrawn through replaceItem. Otherwise
            // type 2 opens the image preview, type 5 goes to the system file opener, and other
            // types do nothing.
            if (gridAdapter.isSelectMode()) {
                item.setSelect(!item.isSelect());
                gridAdapter.replaceItem(position, item);
                notifySelectionChanged();
            } else {
                if (type == 2) {
                    openImagePreview(item);
                } else if (type == 5) {
                    FileIntentUtils.openFile(getActivity(), new File(item.getPath()));
                }
            }
        });

    }

    /**
     * 通知选择改变
     */
    private void notifySelectionChanged() {
        tabActivity.collectSelected();
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        gridMode = false;
        listAdapter = new FileManagerAdapter(fileList);
        listAdapter.addFooterView(FooterViewFactory.createFooter(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean item = (FileBean) adapter.getItem(position);
            int type = adapter.getItemViewType(position);
            // Only type 2 rows react. In select mode a tap toggles the item. Otherwise the file
            // type picks the action: archives go to the presenter, audio opens the info dialog,
            // images open the preview, names with a pdf extension open the PDF screen, and
            // anything else goes to the system opener.
            if (type == 2) {
                if (listAdapter.isSelectMode()) {
                    toggleItemSelect(item, position);
                } else {
                    if ("archive".equals(item.getFileType())) {
                        ((FileListPresenter) mPresenter).openArchive(item.getPath());
                    } else if ("audio".equals(item.getFileType())) {
                        showFileInfo(item);
                    } else if ("image".equals(item.getFileType())) {
                        openImagePreview(item);
                    } else if (FileTypeUtils.hasExtension(item.getName(), "pdf")) {
                        startActivity(PDFPreviewActivity.class, PDFPreviewActivity.createBundle(item.getPath()));
                    } else {
                        FileIntentUtils.openFile(getActivity(), new File(item.getPath()));
                    }
                }
            }
        });
        listAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Switches to select mode and edit mode only once; a long press while already
            // selecting does nothing.
            if (!listAdapter.isSelectMode()) {
                setCheckMode(true);
                tabActivity.enterEditMode();
            }
            return false;
        });
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileBean item = listAdapter.getItem(position);
            // The check icon toggles its row even when the adapter is not in select mode.
            if (view.getId() == R.id.iv_file_selec) {
                toggleItemSelect(item, position);
            }
        });
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        // Replaces the reference; adapters receive it only at the next onDataLoaded.
        this.selectedPaths = selectedPaths;
    }

    public void clearSelectedPaths() {
        // Clears the current list in place rather than replacing it.
        selectedPaths.clear();
    }

    public List<String> getCheckedItems() {
        // Reads the adapter's own selection, not the selectedPaths field.
        if (listAdapter != null) {
            return listAdapter.getSelectedPaths();
        } else return gridAdapter.getSelectedPaths();
    }

    public void filterFiles(String filterText) {
        searchResults.clear();
        // Empty or null text restores the full list. Otherwise only view types 2 and 5 are
        // matched, by case-insensitive substring: "PDF" matches "Report.pdf" because both sides
        // are lower-cased first. Rows of other types are left out of the result.
        if (!TextUtils.isEmpty(filterText)) {
            for (FileBean file : fileList) {
                if (file.getItemType() == 2 || file.getItemType() == 5)
                    if (file.getName().toLowerCase().contains(filterText.toLowerCase())) {
                        searchResults.add(file);
                    }
            }
            if (listAdapter == null) gridAdapter.setList(searchResults);
            else listAdapter.setList(searchResults);

            updateEmptyView(searchResults);

        } else {
            if (listAdapter == null) gridAdapter.setList(fileList);
            else listAdapter.setList(fileList);
            updateEmptyView(fileList);
        }
    }

    /**
     * 更新空视图显示
     */
    private void updateEmptyView(List<FileBean> list) {
        // Shows the empty panel for an empty result, hides it otherwise.
        if (ListUtils.isEmpty(list)) this.llEmpty.setVisibility(View.VISIBLE);
        else this.llEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onDataLoaded(List<FileBean> list) {
        // Clears the host's navLocked flag now that loading has finished.
        tabActivity.navLocked = false;
        // Keeps the presenter's list object itself, so later sorts and flag changes on fileList
        // act on that same list.
        fileList = list;
        llLoading.setVisibility(View.GONE);
        if (listAdapter != null) {
            // Selection paths go in before setList, so the adapter already holds them when the new
            // data arrives.
            listAdapter.setSelectedPaths(selectedPaths);
            listAdapter.setList(list);
        } else {
            gridAdapter.setSelectedPaths(selectedPaths);
            gridAdapter.setList(list);
        }
        // Rebuilt on every load, so preview indexes refer to the current data.
        imageFiles.clear();
        for (FileBean bean : list) {
            if (bean.getItemType() == 2) imageFiles.add(bean);
        }
        updateEmptyView(list);
    }

    @Override
    public void onPasswordRequired(String path) {
        showPasswordDialog(path);
    }

    private void showPasswordDialog(String path) {
        // One dialog is created on first use and reused for every archive that needs a password;
        // its text is blanked on each showing.
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(getActivity(),
                    getString(R.string.dialog_title_password), null, null);
        }
        passwordDialog.setTitleText(getString(R.string.dialog_title_password));
        XEditText etPassword = passwordDialog.getEditText();
        etPassword.setText("");
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The dialog and its edit text are reused, so the previous watcher has to be removed or
        // each call would stack another one.
        if (passwordWatcher != null) etPassword.removeTextChangedListener(passwordWatcher);
        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            //禁止输入逗号
            @Override
            public void onTextChanged(CharSequence sequence, int start, int count, int after) {
                if (sequence.toString().contains(",")) {
                    String text = sequence.toString().replace(",", "");
                    // Per TextWatcher, the fourth argument is the number of characters just
                    // inserted at start. The cursor goes after the inserted text, minus the commas
                    // removed: pasting "a,b" into an empty field gives 0 + 3 - 1 = 2, just after
                    // "ab". The clamp keeps it within 0..text.length().
                    int cursor = start + after - (sequence.length() - text.length());
                    // This fires the watcher again, but the new text has no comma, so the second
                    // pass changes nothing.
                    etPassword.setText(text);
                    etPassword.setSelection(Math.max(0, Math.min(cursor, text.length())));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        etPassword.addTextChangedListener(passwordWatcher);
        // Set again on every call so the listener captures the current path.
        passwordDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Trimmed before the check. A blank entry keeps the dialog open and shows a toast;
                // otherwise the dialog closes and the presenter retries the archive with this
                // password.
                String pwd = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                mPresenter.openArchiveWithPassword(path, pwd);
            }
        });
        passwordDialog.show();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialogs are not left showing over a destroyed
        // activity.
        if (fileInfoDialog != null) {
            fileInfoDialog.dismiss();
        }
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        super.onDestroy();
    }

    public void sortFiles(int sort_type) {
        // Only the list view sorts; in grid mode the call returns with nothing changed.
        if (listAdapter == null) return;
        // Sorts fileList in place. Case 1 sorts by suffix and case 2 by name, both ascending by
        // case-sensitive String.compareTo. Case 3 sorts by size and case 4 by modification time,
        // both largest first: sizes 5, 20, 10 become 20, 10, 5. Any other value keeps the order
        // but still resets the adapter.
        switch (sort_type) {
            case 1:
                Collections.sort(fileList, (fileBean, t1) ->
                        PathUtils.getSuffix(fileBean.getPath()).compareTo(PathUtils.getSuffix(t1.getPath()))
                );
                break;
            case 2:
                Collections.sort(fileList, (fileBean, t1) ->
                        fileBean.getName().compareTo(t1.getName())
                );
                break;
            case 3:
                Collections.sort(fileList, (fileBean, t1) -> {
                    if (fileBean.getSize() > t1.getSize()) {
                        return -1;
                    } else if (fileBean.getSize() < t1.getSize()) {
                        return 1;
                    } else return 0;
                });
                break;
            case 4:
                Collections.sort(fileList, (f1, f2) -> {
                    if (f1.getUpdataTime() > f2.getUpdataTime()) {
                        return -1; // 文件A的修改时间晚于文件B的修改时间
                    } else if (f1.getUpdataTime() < f2.getUpdataTime()) {
                        return 1; // 文件A的修改时间早于文件B的修改时间
                    } else {
                        return 0; // 文件A和文件B的修改时间相同
                    }
                });
                break;
        }
        // The full sorted list is set back, replacing any search filter that was showing.
        listAdapter.setList(fileList);
    }

    public void showFileInfo(FileBean fileBean) {
        // Created on first use and reused afterwards.
        if (fileInfoDialog == null) {
            fileInfoDialog = new FileInfoDialog(getActivity());
        }
        fileInfoDialog.show(fileBean.getName(), fileBean.getPath(), "");
    }

    @OnClick({R.id.tv_allselec, R.id.stickyHeadContainer, R.id.iv_file_selec})
    public void onViewClicked(View view) {
        // Each case waits 200 ms, then clicks the matching view inside the grid item at
        // currentPosition, and refreshes the header from that item's flags. getViewByPosition
        // gives null when the item is not laid out; then no click is forwarded, but the header is
        // still refreshed. All cases use gridAdapter and so assume grid mode.
        switch (view.getId()) {
            case R.id.tv_allselec:
                view.postDelayed(() -> {
                    View view1 = gridAdapter.getViewByPosition(currentPosition, R.id.tv_allselec);
                    if (view1 != null) {
                        view1.performClick();
                    }
                    FileBean itemByPosition = gridAdapter.getData().get(currentPosition);
                    if (itemByPosition.isSelect()) {
                        tvAllselec.setText("取消全选");
                        ivFileSelec.setImageResource(R.mipmap.check_s);
                    } else {
                        tvAllselec.setText("全选");
                        ivFileSelec.setImageResource(R.mipmap.check_un);
                    }
                    notifySelectionChanged();
                }, 200);
                break;
            case R.id.stickyHeadContainer:
                view.postDelayed(() -> {
                    View view1 = gridAdapter.getViewByPosition(currentPosition, R.id.ll_container_date);
                    if (view1 != null) {
                        view1.performClick();
                    }
                    // Type 101 treats a header tap as a selection change and notifies the host;
                    // other types only update the arrow from the item's show flag.
                    if (keyType == 101) {
                        FileBean itemByPosition = gridAdapter.getData().get(currentPosition);
                        if (itemByPosition.isSelect()) {
                            tvAllselec.setText("取消全选");
                            ivFileSelec.setImageResource(R.mipmap.check_s);
                        } else {
                            tvAllselec.setText("全选");
                            ivFileSelec.setImageResource(R.mipmap.check_un);
                        }
                        notifySelectionChanged();
                    } else {
                        FileBean itemByPosition = gridAdapter.getData().get(currentPosition);
                        if (itemByPosition.isShow()) ivShow.setRotation(90);
                        else ivShow.setRotation(0);
                    }
                }, 200);
                break;
            case R.id.iv_file_selec:
                view.postDelayed(() -> {
                    View view1 = gridAdapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
                    if (view1 != null) {
                        view1.performClick();
                    }
                    FileBean itemByPosition = gridAdapter.getData().get(currentPosition);
                    if (itemByPosition.isSelect()) ivFileSelec.setImageResource(R.mipmap.check_s);
                    else ivFileSelec.setImageResource(R.mipmap.check_un);
                    notifySelectionChanged();
                }, 200);
                break;
        }

    }

    public void setCheckMode(boolean enable) {
        // In grid mode the select-all label is shown only while select mode is on.
        if (listAdapter == null) {
            gridAdapter.setSelectMode(enable);
            tvAllselec.setVisibility(enable ? View.VISIBLE : View.GONE);
        } else
            listAdapter.setSelectMode(enable);
    }

    // 预览压缩文件
    @Override
    public void openZipPreview(String unzipPath, String tmpUnzipPath) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unzipPath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipPath);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    private void openImagePreview(FileBean item) {
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(
                "key_data", (Serializable) imageFiles
        );
        // indexOf relies on FileBean equality and gives -1 when the item is not among the type 2
        // items.
        bundle.putInt("key_current_postion",
                imageFiles.indexOf(item));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public static AllFileFrament newInstance(int keyType) {
        // Stores the type under KEY_TYPE, where initEventAndData expects it.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, keyType);
        AllFileFrament frament = new AllFileFrament();
        frament.setArguments(bundle);
        return frament;
    }

    private void toggleItemSelect(FileBean item, int position) {
        // List mode only, since it uses listAdapter; reports just this item to the host instead of
        // calling collectSelected.
        item.setSelect(!item.isSelect());
        listAdapter.replaceItem(position, item);
        tabActivity.onFileSelectChanged(item);
    }
}
