/*
 * Lists the files in the app's import directory and lets the user open them, select several, and
 * copy, move or delete them through the bottom operation view. setupData reads an optional path
 * from the launch intent and calls initViews, which binds the views, adapter and listeners.
 * refreshFileList then resets the selection and asks the presenter to load the directory, and the
 * presenter answers through the ImportView callbacks (showFiles, showCopyFiles, showNeedPsd and
 * the others). The views must be bound before refreshFileList runs, because resetSelection touches
 * them. selectedPaths is the selection state shared between the adapter callbacks, the PDF button
 * logic and the file-op controller.
 */
package cn.misatix.file.manager.ui.activity;

import cn.daltaro.zld.zipviewer.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.config2.ConfigManager;
import contract.ImportContract;
import app.config.MediaPreviewUtils;
import file.picker.AudioPlayUtils;
import file.picker.FileOpController;
import presenter.ImportPresenter;
import app.files.ActivityHelper;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.PermissionHelper;
import app.files.StoragePaths;
import app.files.ToastHelper;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.adapter.FileManagerImportAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ImportActivity extends BaseActivity<ImportPresenter> implements ImportContract.ImportView,
        View.OnClickListener {

    /**
     * Extras key for a file path to act on after the first load; buildImportArguments writes it
     * and readIntentPath reads it.
     */
    public static final String IMPORT_FILEPATH_KEY = "key_import_filepath";

    /**
     * Display names of the tutorial items; when an item's name equals one of these, the item tap
     * listener opens the matching help screen instead of opening a file.
     */
    private static final String TXT_HELP_WECHAT = "教程1：微信文件导入";

    private static final String TXT_HELP_QQ = "教程2：QQ文件导入";

    private static final String TXT_HELP_BAIDU = "教程3：百度网盘导入";

    private static final String TXT_HELP_KUAKE = "教程4：夸克网盘导入";

    public RelativeLayout navigationBar;

    public RelativeLayout editNavigationBar;

    public RecyclerView fileList;

    public LinearLayout emptyView;

    public FileManagerOpView opView;

    public FileManagerImportAdapter adapter;

    /**
     * Rows currently shown. The adapter is built over this list, showFiles replaces it with each
     * non-empty result, and the save receiver scans it for name matches.
     */
    public List<FileBean> fileBeans = new ArrayList<>();

    /**
     * Paths of the selected rows, in selection order. It is only changed in place (clear, add,
     * remove) and never reassigned, so the same object given to FileOpController in
     * initExternalImport stays the live selection.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public LinearLayout longClickHint;

    /**
     * Set by enterEditMode and cleared by resetSelection; the click listeners ask the adapter for
     * edit mode rather than reading this field.
     */
    public boolean editMode;

    /**
     * Current select-all state; the select-all button flips it and its label mirrors it.
     */
    public boolean allSelected;

    public TextView selectionText;

    public TextView selectAllText;

    /**
     * Path taken from the intent, to be opened once the first listing arrives; showFiles sets it
     * back to "" after that first listing.
     */
    public String pendingPath = "";

    /**
     * Created on first use in showPasswordDialog and reused after that.
     */
    public InputPasswordDialog passwordDialog;

    /**
     * Ensures the pendingPath handling in showFiles runs only for the first listing, not on later
     * refreshes.
     */
    public boolean initialized = false;

    /**
     * Builds the extras for starting this screen, e.g. "/x/a.zip" gives a bundle mapping
     * key_import_filepath to "/x/a.zip", which readIntentPath later reads back.
     */
    public static Bundle buildImportArguments(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(IMPORT_FILEPATH_KEY, str);
        return bundle;
    }

    /**
     * Handles taps on views inside a row. The select icon toggles that row. The more icon enters
     * edit mode and makes that row the only selection, so afterwards selectedPaths holds exactly
     * one path.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean pFile = this.adapter.getItem(position);

        if (view.getId() == R.id.iv_file_selec) {
            toggleItemSelect(pFile, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!this.adapter.isEditMode()) {
                enterEditMode();
            }
            this.adapter.setSelectedPosition(position);
            // Cleared first so that an earlier multi-selection is replaced rather than extended.
            selectedPaths.clear();
            selectedPaths.add(pFile.getPath());

            updatePdfButton();
        }
    }

    @Override
    public void setupViews() {
        refreshFileList();
    }


    /**
     * Selecting all copies the adapter's selected paths into selectedPaths, so both agree;
     * deselecting empties it. The counter then shows "已选N项", e.g. "已选5项" after selecting all of
     * five rows.
     */
    public void setAllSelected(boolean z) {
        this.allSelected = z;
        StringBuilder sb = new StringBuilder();
        sb.append("isAllSelect:");
        sb.append(z);

        if (z) {
            adapter.selectAll();
            selectedPaths.clear();
            selectedPaths.addAll(adapter.getSelectedPaths());

        } else {
            adapter.deselectAll();
            selectedPaths.clear();

        }
        selectionText.setText("已选" + selectedPaths.size() + "项");

        // 更新PDF按钮可见性
        updatePdfButton();
    }

    @Override
    public void onRefresh() {
        refreshFileList();
    }

    @Override
    public void setupData() {

        ActivityHelper.init(this);
        setImmersiveMode(true);

        readIntentPath();


        initViews();
    }

    /**
     * Leaves edit mode: restores the normal bar, hides the op view, clears the adapter and the
     * path selection, and resets the counter and select-all label. The adapter check covers calls
     * made before initViews has created it.
     */
    public void resetSelection() {

        this.editMode = false;

        navigationBar.setVisibility(View.VISIBLE);
        editNavigationBar.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);

        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.clearSelection();
        }


        selectAllText.setText("全选");
        selectedPaths.clear();

        // 隐藏PDF按钮
        updatePdfButton();

        selectionText.setText("已选0项");
        updateLongClickHint();
    }

    /**
     * Switches the bars and shows the op view. selectedPaths is left as it is, and the counter
     * shows a prompt instead of a count until the first toggle.
     */
    public final void enterEditMode() {
        this.editMode = true;

        navigationBar.setVisibility(View.GONE);
        editNavigationBar.setVisibility(View.VISIBLE);
        this.adapter.setEditMode(true);

        opView.setVisibility(View.VISIBLE);

        selectionText.setText(getString(R.string.please_select_file));
        longClickHint.setVisibility(View.GONE);
    }

    /**
     * Bundle.getString returns null when the key is absent, so pendingPath can become null here;
     * showFiles tests for that.
     */
    public final void readIntentPath() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pendingPath = extras.getString(IMPORT_FILEPATH_KEY);
        }
    }

    /**
     * Resets the selection before loading so that paths from the old listing cannot outlive it.
     * The result arrives asynchronously through showFiles.
     */
    public final void refreshFileList() {
        resetSelection();

        StoragePaths.getImportDir();

        presenter.loadFiles(new File(StoragePaths.getImportDir()), true);
    }


    public List<String> getAdapterSelection() {
        return adapter.getSelectedPaths();
    }

    /**
     * Connects the op view to a FileOpController. Copy, move and delete requests go to the
     * presenter, whose results return through showCopyFiles, showMoveFiles and showDelFile;
     * onComplete resets the screen and schedules a reload.
     */
    public final void initExternalImport() {
        try {
            FileOpController.create().attach(this, this.opView,
                    this.selectedPaths, new FileOpController.OpCallback() {
                        @Override
                        public void onCopy(List<String> list, String str) {
                            presenter.copyFiles(list, str);
                        }

                        @Override
                        public void onMove(List<String> list, String str) {
                            presenter.moveFiles(list, str);
                        }


                        @Override
                        public void onDelete(List<String> list) {
                            presenter.deleteFiles(list);
                        }

                        @Override
                        public void onComplete(String str) {
                            ImportActivity.this.resetSelection();
                            ImportActivity.this.onRefreshDone();

                            // Posting to the bar's view queue with a 200 ms delay runs the reload
                            // on the UI thread after the reset has been applied.
                            ImportActivity.this.editNavigationBar.postDelayed(() -> this.reloadList(), 200L);
                        }

                        private void reloadList() {
                            ImportActivity.this.refreshFileList();
                        }
                    }, "外部导入");

            this.opView.setScheme(1);

            // 设置PDF压缩监听器
            this.opView.setPDFCompressListener(new FileManagerOpView.PdfCompressListener() {
                @Override
                public void onCompress() {
                    // updatePdfButton shows the PDF button only when selectedPaths holds exactly
                    // one path ending in ".pdf", so get(0) is that file.
                    startActivityWithBundle(PdfCompressActivity.class,
                            PdfCompressActivity.buildArguments(selectedPaths.get(0)));
                }
            });
        } catch (Exception e) {
            // Any failure while wiring the controller is shown as a toast carrying the exception
            // message, and the screen keeps running without the op wiring.
            ToastHelper.show(AppContext.get(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Listens for an external editor's save broadcast. The OpenFile extra is matched by file name
     * only, so OpenFile "/tmp/doc.docx" matches a listed "/import/doc.docx". The loop does not
     * stop at the first hit, so every listed file with that name is overwritten with the bytes at
     * SavePath. The close action is registered but has no branch.
     */
    public final void registerSaveReceiver() {
        BroadcastReceiver pBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String strAction = intent.getAction();
                StringBuilder sb = new StringBuilder();
                sb.append("onReceive");
                sb.append(strAction);


                if (strAction.equals("cn.wps.moffice.file.save")) {

                    String str2 = intent.getStringExtra("OpenFile");
                    String str3 = intent.getStringExtra("SavePath");
                    for (FileBean fileBean : fileBeans) {
                        if (FileFormatUtils.getFileName(str2)
                                .equals(FileFormatUtils.getFileName(fileBean.getPath()))) {
                            String path = fileBean.getPath();

                            try {
                                FileIOUtils.writeFileFromIS(path, new FileInputStream(new File(str3)));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Refreshes the timestamp and redraws only that row, found by its
                            // index in the adapter data.
                            fileBean.setUpdataTime(System.currentTimeMillis());
                            adapter.notifyItemChanged(adapter.getData().indexOf(fileBean));
                        }
                    }
                }
            }
        };
        IntentFilter pIntentFilter = new IntentFilter();
        pIntentFilter.addAction("cn.wps.moffice.file.save");
        pIntentFilter.addAction("cn.wps.moffice.file.close");
        registerReceiver(pBroadcastReceiver, pIntentFilter);
    }

    /**
     * Binds views, then builds the adapter over fileBeans, then the item listeners.
     * initExternalImport comes after the findViewById calls because it needs opView bound.
     */
    public void initViews() {
        this.navigationBar = (RelativeLayout) findViewById(
                R.id.rl_navigation_bar);
        this.editNavigationBar = (RelativeLayout) findViewById(
                R.id.rl_nav_edit);
        this.fileList = (RecyclerView) findViewById(
                R.id.rv_file);
        this.emptyView = (LinearLayout) findViewById(
                R.id.ll_empty);
        this.opView = (FileManagerOpView) findViewById(
                R.id.fileManagerOpView1);
        this.longClickHint = (LinearLayout) findViewById(
                R.id.ll_hit_longclick);
        this.selectionText = (TextView) findViewById(
                R.id.tv_nav_selec_text);
        this.selectAllText = (TextView) findViewById(
                R.id.tv_nav_allselec);
        findViewById(R.id.iv_help).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        this.fileList.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new FileManagerImportAdapter(this.fileBeans);
        fileList.setAdapter(adapter);
        adapter.setShowNewestTag(true);

        // A long press enters edit mode if it is not already active. It returns false, so the long
        // click is reported as not consumed.
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if(!ImportActivity.this.adapter.isEditMode()){
                    enterEditMode();
                }
                return false;
            }
        });
        // In edit mode a tap toggles the row. Otherwise the file type picks the action: archive,
        // audio, image (request code 111) or video. Only after those does the name decide between
        // a tutorial screen and a generic file open, so a tutorial item typed as media opens as
        // media.
        adapter.setOnItemClickListener(new OnItemClickListener(){

                                           @Override
                                           public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                                               FileBean rGetItem = ImportActivity.this.adapter.getData().get(position);
                                               if (ImportActivity.this.adapter.isEditMode()) {
                                                   StringBuilder sb = new StringBuilder();
                                                   sb.append("position:");
                                                   sb.append(position);
                                                   toggleItemSelect(rGetItem, position);

                                               } else {
                                                   if ("archive".equals(rGetItem.getFileType())) {
                                                       // Archives go to the presenter together with the
                                                       // unzip-confirm screen's class name; the presenter
                                                       // may answer with showNeedPsd or showTmpUnZipSuc.
                                                       presenter.openArchive(rGetItem.getPath(),
                                                               ComfirUnzipActivity.class.getName());
                                                       return;
                                                   } 
                                                   else if ("audio".equals(rGetItem.getFileType())) {

                                                       AudioPlayUtils.play(ImportActivity.this, rGetItem);
                                                   } else if ("image".equals(rGetItem.getFileType())) {

                                                       FileOpenUtils.openImage(ImportActivity.this, rGetItem, 111);
                                                   } else if ("video".equals(rGetItem.getFileType())) {
                                                       MediaPreviewUtils.playVideo(ImportActivity.this,
                                                               rGetItem.getPath(),
                                                               1);
                                                   } else if (rGetItem.getName().equals(TXT_HELP_WECHAT)){
                                                    startActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.createArguments(
                                                            new HelpDataBean(R.drawable.item_help_4,
                                                                    R.drawable.help_detail_4,
                                                                    "教程1：微信文件导入","微信文件导入")));
                                                }
                                                   else if (rGetItem.getName().equals(TXT_HELP_QQ)){
                                                       startActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.createArguments(
                                                               new HelpDataBean(R.drawable.item_help_5,
                                                                       R.drawable.help_detail_5,
                                                                       "教程2：QQ文件导入","QQ文件导入")));
                                                   }
                                                   else if (rGetItem.getName().equals(TXT_HELP_BAIDU)){
                                                       startActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.createArguments(
                                                               new HelpDataBean(R.drawable.item_help_6,
                                                                       R.drawable.help_detail_6,
                                                                       "教程3：百度网盘导入","百度网盘导入")));
                                                   }
                                                   else if (rGetItem.getName().equals(TXT_HELP_KUAKE)){
                                                       startActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.createArguments(
                                                               new HelpDataBean(R.drawable.item_help_7,
                                                                       R.drawable.help_detail_7,
                                                                       "教程4：夸克网盘导入","夸克网盘导入")));
                                                   }
                                                   else {
                                                       FileOpenUtils.openFile(ImportActivity.this, new File(rGetItem.getPath()));
                                                   }
                                               }
                                           }
                                       }
        );

        adapter.setOnItemChildClickListener((childAdapter, view, position) ->
                onItemChildClick(childAdapter, view, position));

        initExternalImport();
        registerSaveReceiver();
    }

    @Override
    public void showFiles(List<FileBean> list) {
        // An empty result shows the empty view and hides the list and hint; fileBeans and the
        // adapter are only replaced for a non-empty result.
        if (ListUtils.isEmpty(list)) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.longClickHint.setVisibility(View.GONE);
            this.fileList.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.fileBeans = list;
            adapter.setNewInstance(list);
            updateLongClickHint();
            this.fileList.setVisibility(View.VISIBLE);
        }
        // Only on the first listing, pendingPath is compared with each listed path exactly. An
        // archive match is opened for unzipping. Any other match opens the zip-confirm screen with
        // key_zip_path set to a JSON array of that one path, e.g. ["/import/a.txt"]. pendingPath
        // is cleared whether or not a row matched.
        if (!initialized) {
            initialized = true;
            if (pendingPath != null && !TextUtils.isEmpty(pendingPath)) {
                if (!ListUtils.isEmpty(list)) {
                    for (FileBean pFileBean : list) {
                        if (pFileBean.getPath().equals(pendingPath)) {
                            pendingPath = "";

                            if (pFileBean.getFileType().equals("archive")){
                                this.presenter.openArchive(pFileBean.getPath(),
                                        ComfirUnzipActivity.class.getName());
                            } else {
                                Bundle bundle = new Bundle();
                                List<String> strings = new ArrayList();
                                strings.add(pFileBean.getPath());
                                bundle.putString("key_zip_path", GsonUtils.toJson(strings));
                                startActivityWithBundle(ComfirZipActivity.class, bundle);
                            }

                            break;
                        }
                    }
                }
                pendingPath = "";
            }
        }
    }

    @Override
    public void inject() {
        // Creates the presenter only if none is set yet, so a repeated call keeps the existing
        // one.
        if (this.presenter == null) {
            this.presenter = new ImportPresenter();
        }


    }


    /**
     * Switches the adapter and the two bars. The op view is hidden only when leaving edit mode.
     * The editMode field and selectedPaths are not touched, so the cancel handler calls
     * setAllSelected(false) after this.
     */
    public void setEditMode(boolean z) {

        this.adapter.setEditMode(z);
        if (!z) {
            this.opView.setVisibility(View.GONE);
        }
        this.editNavigationBar.setVisibility(z ? View.VISIBLE : View.GONE);
        this.navigationBar.setVisibility(z ? View.GONE : View.VISIBLE);
    }



    /**
     * 根据选择的文件更新PDF按钮状态
     */
    public final void updatePdfButton() {
        // ["/a/b.pdf"] shows the button. ["/a/b.PDF"] hides it because endsWith is case-sensitive,
        // and two PDFs hide it because the size must be exactly 1.
        if (selectedPaths.size() == 1 && selectedPaths.get(0).endsWith(".pdf")) {
            opView.setPdfVisible(true);
        } else {
            opView.setPdfVisible(false);
        }
    }
    
    /**
     * Reuses one dialog and clears its input on each call. Confirm reads the trimmed text from the
     * field itself. Empty text gives a toast and leaves the dialog open; otherwise the dialog
     * closes and the presenter retries with archive path str and that password.
     */
    public final void showPasswordDialog(final String str) {
        if (this.passwordDialog == null) {
            this.passwordDialog = new InputPasswordDialog(this);
        }
        final MyXeditText editText = passwordDialog.getPasswordInput();
        editText.setText("");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String text) {
                String strTrim = editText.getText().toString().trim();
                if (TextUtils.isEmpty(strTrim)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                presenter.unzipWithPassword(str, strTrim);
            }
        });
        passwordDialog.show();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.iv_nav_search) {
            startActivityWithBundle(FileManagerActivity.class, FileManagerActivity.getAddZipSearchBundle(false, true));
        } else if (id == R.id.iv_help || id == R.id.tv_help) {
            // Both branches show the same help entry, so the package name does not change what is
            // shown.
            switch (getPackageName()) {
                case "cn.daltaro.zld.compression.unzip":

                    PermissionHelper.showHelp(this,"外部导入-顶部");
                    break;
                default:
                    PermissionHelper.showHelp(this,"外部导入-顶部");
                    break;
            }

        } else if (id == R.id.tv_nav_cansel) {
            // Cancel leaves edit mode and clears the selection and the select-all label.
            setEditMode(false);
            setAllSelected(false);
            this.selectAllText.setText("全选");
        } else if (id == R.id.tv_nav_allselec) {
            // Flips select-all; the label then offers the opposite action, e.g. "全不选" right after
            // selecting everything.
            setAllSelected(!this.allSelected);

            selectAllText.setText(this.allSelected ? "全不选" : "全选");
        }
    }

    /**
     * Uses the row's flag from before the flip to decide the update. For an unselected row the
     * flag becomes true, its path is appended and the counter goes from "已选0项" to "已选1项".
     * replaceItem redraws that position.
     */
    public final void toggleItemSelect(FileBean pFileBean, int i) {
        boolean isSelect = pFileBean.isSelect();
        pFileBean.setSelect(!isSelect);
        adapter.replaceItem(i,pFileBean);
        if (isSelect) {
            selectedPaths.remove(pFileBean.getPath());
        } else {
            selectedPaths.add(pFileBean.getPath());
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tmpSelecList.size():");
        sb.append(selectedPaths.size());
        this.selectionText.setText("已选" + selectedPaths.size() + "项");

        // 更新PDF按钮可见性
        updatePdfButton();
    }


    public final void updateLongClickHint() {
        // Preference 0 means the hint has not been dismissed. The hint is shown only in that state
        // and when the adapter has rows. Tapping it hides it and stores 1, so later calls keep it
        // hidden.
        int hintState = (Integer) ConfigManager.getPref("long_click_hit_import", 0);
        ((TextView) this.longClickHint.findViewById(
                R.id.tv_hit_longclick)).setText(
                "长按可开启多选批量操作模式");
        if (hintState == 0 && !ListUtils.isEmpty(adapter.getData())) {
            this.longClickHint.setVisibility(View.VISIBLE);
        } else {
            this.longClickHint.setVisibility(View.GONE);
        }
        longClickHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickHint.setVisibility(View.GONE);
                ConfigManager.put("long_click_hit_import", 1);
            }
        });
    }



    @Override
    public int getLayoutResId() {
        return R.layout.activity_import;
    }





    @Override
    public void showCopyFiles(List<String> list) {
        // Each resulting path is sent in a media-scanner broadcast so the system media index picks
        // up the new copies before the list is reset and reloaded.
        for (String str : list) {
            Intent pIntent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(new File(str)));
            sendBroadcast(pIntent2);
        }
        resetSelection();

        refreshFileList();
        onRefreshDone();
    }

    @Override
    public void showDelFile() {
        // Deletion only resets and reloads; no scan broadcast is sent.
        resetSelection();
        refreshFileList();
        onRefreshDone();
    }

    @Override
    public void showMoveFiles(List<String> list) {
        // Moved files are announced to the media scanner at their new paths, the same way as
        // copies.
        for (String str : list) {
            Intent pIntent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(new File(str)));
            sendBroadcast(pIntent2);
        }
        resetSelection();
        refreshFileList();
        onRefreshDone();
    }

    @Override
    public void showNeedPsd(String str) {
        // Raised when the archive at str needs a password; the dialog feeds the entered password
        // back to the presenter.
        showPasswordDialog(str);
    }

    @Override
    public void showTmpUnZipSuc(String str, String str2, boolean z) {
        // Passes the archive path and the temporary extraction directory to the archive preview
        // screen under their bundle keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", str);
        bundle.putString("key_tmp_unzip_path", str2);
        FileOpenUtils.openArchivePreview(this, bundle);
    }
    
    /**
     * Has an empty body; the refresh paths call it after a reset and reload.
     */
    public final void onRefreshDone() {
    }
}
