/*
 * Shows the files of one source category, chosen by an int passed in the launching Intent, and
 * lets the user search them by name and select some to copy, move, delete or zip. setupViews
 * relies on sourceType and isAddZip, which setupData reads, to pick the title, the operation bar
 * scheme and the list requested from FileOperationPresenter. The presenter answers through the
 * FileListView callbacks, which replace the adapter's data or reload it. fileList, selectedPaths
 * and the adapter's own selection are kept in step by the select-mode methods.
 */
package cn.misatix.file.manager.ui.activity;

import cn.daltaro.zld.zipviewer.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.MediaPreviewUtils;
import app.config2.ConfigManager;
import contract.ClipboardFiles;
import app.dialog.AudioPreviewDialog;
import app.files.AlertHelper;
import app.files.EventTracker;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files3.FileOperationPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import file.picker.AudioPlayUtils;
import file.picker.FileOpController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表页面
 */
public class FileListActivity extends BaseActivity<FileOperationPresenter> implements ClipboardFiles.FileListView, View.OnClickListener {

    /**
     * Extra keys written by getBundle and read back in readIntentArgs.
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";

    /**
     * Full list last delivered by showFileList; the adapter shows either this list or
     * searchResults.
     */
    public List<FileBean> fileList = new ArrayList<FileBean>();
    /**
     * Paths of the selected items. This field is never reassigned, only cleared and refilled, and
     * the same object is handed to FileOpController.bind in findViews.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public RecyclerView recyclerView;
    public FileManagerAdapter fileAdapter;

    public LinearLayout emptyLayout;
    public ImageView emptyIcon;
    public TextView emptyHintView;

    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public TextView loadingHintView;

    public RelativeLayout navLayout;
    public ImageView navBackIcon;
    public TextView titleView;

    public RelativeLayout navEditLayout;
    public TextView navCancelView;
    public TextView selectTextView;
    public TextView selectAllView;

    public RelativeLayout mainLayout;
    public LinearLayout longClickHintLayout;

    public FileManagerOpView opView;
    public Button zipButton;

    public LinearLayout searchLayout;
    public XEditText searchEditText;
    public TextView tipTextView;

    /**
     * The dialogs and popups below are created on first use and then reused.
     */
    public BaseHitDialog hitDialog;
    public InputPasswordDialog passwordDialog;
    public AudioPreviewDialog fileInfoDialog;

    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;

    /**
     * The values 4, 11 and 6 select a source in setupViews and loadFiles; any other value requests
     * no list.
     */
    public int sourceType = 0;
    /**
     * Stays true until the first showFileList; while it is true, the more and search buttons
     * ignore clicks.
     */
    public boolean isDataLoading = true;
    /**
     * Add-to-archive mode: the screen opens straight into select mode with the zip button instead
     * of the operation bar, and it asks before a selection is discarded.
     */
    public boolean isAddZip = false;

    /**
     * Buffer of filter matches, cleared at the start of each filter call.
     */
    public List<FileBean> searchResults = new ArrayList<>();

    public String sourceName = "";

    /**
     * Time of the last accepted click, which onClick uses to drop repeat clicks within 300 ms.
     */
    public long lastClickTime = 0L;

    /**
     * Packs the two extras that readIntentArgs expects.
     */
    public static Bundle getBundle(int sourceType, boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE_OF_JUMP, sourceType);
        bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
        return bundle;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_file_list;
    }

    @Override
    public void inject() {
        presenter = new FileOperationPresenter();
    }

    @Override
    public void setupData() {
        // The extras are read first, so setupViews can branch on sourceType and isAddZip.
        readIntentArgs();
        setImmersiveMode(true);
    }

    @Override
    public void setupViews() {
        findViews();
        // Each source sets the title, the name passed to the archive dialog and the operation bar
        // scheme; sources 11 and 6 share scheme 3.
        if (sourceType == 4) {
            titleView.setText(getString(R.string.home_download));
            sourceName = "下载";
            opView.setScheme(1);
        } else if (sourceType == 11) {
            titleView.setText(getString(R.string.xmly));
            opView.setScheme(3);
            sourceName = "喜马拉雅";
        } else if (sourceType == 6) {
            titleView.setText(getString(R.string.home_video));
            opView.setScheme(3);
            sourceName = "视频";
        }
        loadingLayout.setVisibility(View.VISIBLE);
        // The loading overlay stays visible until showFileList hides it.
        Glide.with(hostActivity).load("file:///android_asset/loading.gif").into(loadingIcon);
        loadFiles();
    }

    @Override
    public void onClick(View v) {

        // Debounce: a click 200 ms after the last accepted click is dropped, while one 350 ms
        // after is handled and becomes the new reference. Dropped clicks do not move
        // lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.iv_nav_more) {
            if (isDataLoading) {
                return;
            }
            enterSelectMode();
        } else if (id == R.id.iv_nav_search) {
            if (isDataLoading) {
                return;
            }
            // The overlay is dim and clickable until a query is typed; filterFilesByName makes it
            // transparent once a query exists.
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setClickable(true);
            searchEditText.setFocusable(true);
            searchEditText.requestFocus();
            // The keyboard is shown after a 100 ms delay, once the edit text has requested focus.
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(searchEditText);
                }
            }, 100);
        } else if (id == R.id.tv_nav_cansel) {
            exitSelectMode();
        } else if (id == R.id.tv_nav_allselec) {
            // Switches between all and none, then rebuilds selectedPaths from the adapter so both
            // agree, and relabels the button with the opposite action.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                selectAllView.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                selectAllView.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            selectTextView.setText(getString(R.string.select_length, "" + selectedPaths.size()));
            opView.updatePdfButton(selectedPaths);
        } else if (id == R.id.btn_zip) {
            // The selected paths go to the zip confirmation screen as a JSON array under
            // key_zip_path.
            if (ListUtils.isNullOrEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_zip_path", com.blankj.utilcode.util.GsonUtils.toJson(selectedPaths));
            startActivityWithBundle(ComfirZipActivity.class, bundle);
        } else if (id == R.id.tv_dismiss || id == R.id.ll_search) {
            // Tapping dismiss or the dimmed overlay closes search and clears the query, which
            // brings back the full list.
            EventTracker.onEvent(this, "Um_Event_SearchClick", "Um_Key_Frequency", "下载");
            searchLayout.setVisibility(View.GONE);
            searchEditText.setText("");
            filterFilesByName("");
            hideSoftInput(searchEditText);
        }
    }

    /**
     * Returns the bar to browse mode through the adapter's exitEditMode; unlike exitSelectMode, it
     * does not clear the search or the beans' flags and shows no dialog.
     */
    public final void resetSelectView() {
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectTextView.setText("");
        selectAllView.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);
    }

    /**
     * This is reached from long press, the more icon, a row's more button and, when isAddZip is
     * set, from findViews, so the views and the adapter must already exist. Search is closed on
     * entry.
     */
    public final void enterSelectMode() {
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        if (isAddZip) {
            opView.setVisibility(View.GONE);
            zipButton.setVisibility(View.VISIBLE);
        } else {
            opView.setVisibility(View.VISIBLE);
            zipButton.setVisibility(View.GONE);
        }

        selectTextView.setText(getString(R.string.please_select_file));
        opView.updatePdfButton(selectedPaths);
        searchLayout.setVisibility(View.GONE);
        hideSoftInput(searchEditText);
        longClickHintLayout.setVisibility(View.GONE);
    }

    public final void exitSelectMode() {
        // In add-zip mode a non-empty selection is not dropped without asking: the cancel dialog
        // comes up first and, on confirm, finishes the whole activity.
        if (isAddZip) {
            if (!ListUtils.isNullOrEmpty(selectedPaths)) {
                showCancelDialog();
                return;
            }
        }

        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectTextView.setText("");
        fileAdapter.setEditMode(false);
        selectAllView.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);

        searchEditText.setText("");
        searchLayout.setVisibility(View.GONE);
        hideSoftInput(searchEditText);

        // Resets every bean's flag in fileList and submits the list again, so a filtered view is
        // replaced by the full list.
        clearSelection();
        updateLongClickHint();
    }

    public final void clearSelection() {
        for (FileBean bean : fileList) {
            bean.setSelect(false);
        }
        fileAdapter.setList(fileList);
    }

    /**
     * getExtras is used without a null check, so the activity must be started with the bundle from
     * getBundle; a missing source key reads as 0.
     */
    public final void readIntentArgs() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        sourceType = extras.getInt(FileListActivity.KEY_SOURCE_OF_JUMP);
        isAddZip = extras.getBoolean(KEY_IS_ADD_ZIP, false);
    }

    /**
     * Maps each source to a presenter list id: 4 to 7, 11 to 8 and 6 to 9. The results arrive in
     * showFileList.
     */
    public final void loadFiles() {
        if (sourceType == 4) {
            presenter.loadFileList(7);
        } else if (sourceType == 11) {
            presenter.loadFileList(8);
        } else if (sourceType == 6) {
            presenter.loadFileList(9);
        }
    }

    public final void initAdapter() {
        fileAdapter = new FileManagerAdapter(fileList);
        // The footer is added once, here; the adapter starts with fileList, which setList replaces
        // later.
        fileAdapter.addFooterView(AlertHelper.getFooterView(hostActivity));

        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            onFileItemClick(adapter, view, position);
        });
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onFileItemLongClick(adapter, view, position);
        });

        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onFileChildClick(adapter, view, position);
        });
    }

    /**
     * View type 2 is a normal row and type 5 goes straight to video preview. For type 2, a
     * directory toggles selection only in edit mode and otherwise does nothing, while a file
     * toggles in edit mode and is otherwise opened according to its type.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean bean = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);
        switch (itemViewType) {
            case 2:
                if ("directory".equals(bean.getFileType())) {
                    if (fileAdapter.isEditMode()) {
                        toggleSelect(bean, position);
                    }
                } else {
                    if (fileAdapter.isEditMode()) {
                        toggleSelect(bean, position);
                        return;
                    }
                    EventTracker.onEvent(FileListActivity.this, "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(bean.getPath()));
                    if ("archive".equals(bean.getFileType())) {
                        presenter.openDownloadDialog(bean.getPath(), sourceName);
                    } else if ("image".equals(bean.getFileType())) {
                        MediaPreviewUtils.previewImage(FileListActivity.this, bean.getPath(), 1);
                    } else if ("video".equals(bean.getFileType())) {
                        MediaPreviewUtils.previewVideo(FileListActivity.this, bean.getPath(), 1);
                    } else if ("audio".equals(bean.getFileType())) {
                        AudioPlayUtils.playAudio(FileListActivity.this, bean);
                    } else if (sourceType == 11) {
                        AudioPlayUtils.playAudio(FileListActivity.this, bean);
                    } else {
                        FileOpenUtils.openFile(FileListActivity.this, new File(bean.getPath()));
                    }
                }
                break;
            case 5:
                MediaPreviewUtils.previewVideo(this, bean.getPath(), 1);
                break;
        }
    }

    /**
     * Only enters select mode; the pressed item itself is not selected.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            enterSelectMode();
        }
        return false;
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            toggleSelect(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                enterSelectMode();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
            opView.updatePdfButton(selectedPaths);
        }
    }

    /**
     * The old flag is read before it is flipped, so the path is removed when it was selected and
     * added otherwise; e.g. selecting two items and then deselecting one leaves a count of 1.
     */
    public final void toggleSelect(FileBean bean, int pos) {
        boolean select = bean.isSelect();
        bean.setSelect(!select);
        fileAdapter.replaceItem(pos, bean);
        if (select) {
            selectedPaths.remove(bean.getPath());
        } else {
            selectedPaths.add(bean.getPath());
        }
        selectTextView.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        opView.updatePdfButton(selectedPaths);
    }

    /**
     * Binds the views and click listeners, then builds the adapter, then wires the operation bar
     * and search. enterSelectMode near the end needs the adapter that initAdapter has just built.
     */
    public final void findViews() {
        navLayout = findViewById(R.id.rl_nav);
        navBackIcon = findViewById(R.id.iv_nav_back);

        titleView = findViewById(R.id.tv_navigation_bar_title);

        navEditLayout = findViewById(R.id.rl_nav_edit);
        navCancelView = findViewById(R.id.tv_nav_cansel);
        selectTextView = findViewById(R.id.tv_nav_selec_text);
        selectAllView = findViewById(R.id.tv_nav_allselec);

        mainLayout = findViewById(R.id.rl_main);
        recyclerView = findViewById(R.id.recycler_view_file);
        opView = findViewById(R.id.fileManagerOpView);

        emptyLayout = findViewById(R.id.ll_empty);
        emptyIcon = findViewById(R.id.iv_empty_icon);
        emptyHintView = findViewById(R.id.tv_empty_hit);

        loadingLayout = findViewById(R.id.ll_loading);
        loadingIcon = findViewById(R.id.iv_loading_icon);
        loadingHintView = findViewById(R.id.tv_loading_hit);

        zipButton = findViewById(R.id.btn_zip);

        searchEditText = findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.ll_search);
        longClickHintLayout = findViewById(R.id.ll_hit_longclick);

        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);

        initAdapter();

        // The operation bar callbacks forward to the presenter, whose results come back through
        // showCopyFiles, showMoveFiles and showDelFile.
        FileOpController.create().bind(this, opView, selectedPaths, new FileOpController.OpCallback() {
            @Override
            public void onCopy(List<String> paths, String source) {
                presenter.copyFiles(paths, source);
            }

            @Override
            public void onMove(List<String> paths, String source) {
                presenter.moveFiles(paths, source);
            }

            @Override
            public void onDelete(List<String> paths) {
                presenter.deleteFiles(paths);
            }

            @Override
            public void onRefresh(String source) {
                // A refresh reloads the list and then leaves select mode.
                loadFiles();
                exitSelectMode();
            }
        }, "下载");

        if (isAddZip) {
            enterSelectMode();
        }

        // The search key filters only on non-empty trimmed text and is consumed; other editor
        // actions are passed on.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchEditText.getTextTrimmed())) {
                    filterFilesByName(searchEditText.getTextTrimmed());
                    hideSoftInput(searchEditText);
                }
                return true;
            }
            return false;
        });

        searchEditText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, using the raw, untrimmed text.
                filterFilesByName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Case-insensitive substring match on names, among item types 2 and 5 only; e.g. the query AB
     * matches xab.zip. Matches are recomputed from fileList each time, not narrowed from the
     * previous results. An empty query restores fileList and the dim, clickable overlay.
     */
    public final void filterFilesByName(String query) {
        searchResults.clear();
        if (!TextUtils.isEmpty(query)) {
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            for (FileBean bean : fileList) {
                if (bean.getItemType() == 2 || bean.getItemType() == 5) {
                    if (bean.getName().toLowerCase().contains(query.toLowerCase())) {
                        searchResults.add(bean);
                    }
                }
            }
            fileAdapter.setList(searchResults);
        } else {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);
            fileAdapter.setList(fileList);
        }
    }

    /**
     * The dialog is built once, and its listener is set again on each show. Confirm closes the
     * activity; cancel closes only the dialog.
     */
    public final void showCancelDialog() {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(FileListActivity.this,
                    getString(R.string.dialog_hit_cancel), getString(
                    R.string.cancel),
                    getString(R.string.sure));
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    @Override
    public void showFileList(List<FileBean> files) {
        // A null result is stored as an empty list, so later loops over fileList don't meet null.
        isDataLoading = false;
        fileList = files == null ? new ArrayList<FileBean>() : files;
        loadingLayout.setVisibility(View.GONE);
        fileAdapter.setList(files);
        // The long-press hint is considered only when there are files.
        if (ListUtils.isNullOrEmpty(files)) {
            emptyLayout.setVisibility(View.VISIBLE);
            longClickHintLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            updateLongClickHint();
        }
    }

    @Override
    public void showCopyFiles(List<String> paths) {
        // Each path is announced to the media scanner; select mode is left at once, and the reload
        // runs 100 ms later.
        for (String path : paths) {
            hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        exitSelectMode();
        navLayout.postDelayed(this::reloadAfterCopy, 100);
    }

    @Override
    public void showMoveFiles(List<String> paths) {
        for (String path : paths) {
            hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        exitSelectMode();
        navLayout.postDelayed(this::reloadAfterMove, 100);
    }

    /**
     * A deletion reloads right away, without the delay used after copy and move.
     */
    @Override
    public void showDelFile() {
        exitSelectMode();
        loadFiles();
    }

    private void reloadAfterCopy() {
        loadFiles();
    }

    private void reloadAfterMove() {
        loadFiles();
    }

    @Override
    public void showNeedPsd(String filePath) {
        showPasswordDialog(filePath);
    }

    /**
     * Passes the temporary extraction output and the password flag to the archive preview screen.
     */
    @Override
    public void showTmpUnZipSuc(String outPath, String frontU8FileName, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", outPath);
        bundle.putString("key_tmp_unzip_path", frontU8FileName);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        FileOpenUtils.openArchivePreview(this, bundle);
    }

    /**
     * The popup is cached with its extra item hidden, and its multi-select entry enters select
     * mode.
     */
    public final void showMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(hostActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setExtraItemVisible(false);
        }
        navMorePopup.setOnMoreClickListener(new NavMorePopup.OnMoreClickListener() {
            @Override
            public void onSort() {
                openSortPopup();
            }

            @Override
            public void onMultiSelect() {
                enterSelectMode();
            }

            @Override
            public void onOtherClick() {

            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    public final void openSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(hostActivity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        // Each option only passes its indicator code to the popup: time 1, name 2, size 3, type 4.
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void sortByName() {
                navSortPopup.updateSortIndicator(2);
            }

            @Override
            public void sortByTime() {
                navSortPopup.updateSortIndicator(1);
            }

            @Override
            public void sortBySize() {
                navSortPopup.updateSortIndicator(3);
            }

            @Override
            public void sortByType() {
                navSortPopup.updateSortIndicator(4);
            }
        });
        navSortPopup.showPopupWindow(navLayout);
    }

    /**
     * The dialog is created on first use and plays the bean's file by name and path.
     */
    public void showFileInfo(FileBean bean) {
        if (fileInfoDialog == null) {
            fileInfoDialog = new AudioPreviewDialog(this);
        }
        fileInfoDialog.play(bean.getName(), bean.getPath(), "");
    }

    public final void showPasswordDialog(String filePath) {
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(this);
        }
        MyXeditText passwordInput = passwordDialog.getPasswordInput();
        passwordInput.setText("");
        // The input is cleared on each use and set to a password type, with the show-password
        // toggle on.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);

        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // The password is read from the input field, not from the callback argument; blank
                // input shows a toast and keeps the dialog open.
                String psd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                } else {
                    passwordDialog.dismissDialog();
                    presenter.previewZipWithPassword(filePath, psd);
                }
            }
        });
        passwordDialog.show();
    }

    public final void updateLongClickHint() {
        // A stored value of 0 means the hint has not been dismissed, and the hint shows only then
        // and when the adapter has data. Clicking the hint stores 1, so later calls keep it
        // hidden.
        int isClickHitDismiss = (Integer) ConfigManager.get("long_click_hit_download", 0);
        TextView textView = longClickHintLayout.findViewById(R.id.tv_hit_longclick);
        textView.setText("长按可开启多选批量压缩或解压模式");
        if (isClickHitDismiss == 0 && !ListUtils.isNullOrEmpty(fileAdapter.getData())) {
            longClickHintLayout.setVisibility(View.VISIBLE);
        } else {
            longClickHintLayout.setVisibility(View.GONE);
        }
        longClickHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileListActivity.this.longClickHintLayout.setVisibility(View.GONE);
                ConfigManager.put("long_click_hit_download", 1);
            }
        });
    }

    /**
     * Returns the same bundle as getBundle.
     */
    public static Bundle createArguments(int sourceType, boolean isAddZip) {
        return getBundle(sourceType, isAddZip);
    }
}
