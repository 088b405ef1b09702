/*
 * Scans chosen folders, or the external storage root when none are given, for archive, image,
 * video, audio and document files, then shows what it found in six tabbed lists with filtering,
 * search, sorting and file operations. setupViews runs bindViews and then init, which creates the
 * scan view model, subscribes ImageScanObserver to its live data and either starts the scan or
 * asks the presenter for permission; setupData reads the launch extras. During the scan the
 * observer's CHANGE state feeds the single progress list and counters, and END_SCAN or STOP builds
 * the tab fragments through setupTabs. After that, clicks, the filter bar and the operation bar
 * act on the fragments and on tmpSelecList, the shared list of selected paths, while presenter
 * callbacks such as showDelFile and onRecoverDone update the counts and leave edit mode.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import app.recover.search.FileSearchController;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zip.zipcommonlib.widget.picker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteTimeSelectPopNewWindow;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xw.repo.XEditText;

import app.dialog.FeedbackDialog;

import app.unzip.FileActionHelper;
import unzip.HintDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import app.files.ActivityHelper;
import app.files.ListUtils;
import app.files.EventTracker;

import app.util.FileViewer;
import app.util.StringUtils;
import app.util.ViewHeightHelper;

import razerdp.basepopup.BasePopupWindow;

import presenter.ConfirmDialog;
import presenter.FileOperationPresenter;


import pager.FragmentPagerHelper;

import app.AppContext;
import constant.FileTypes;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import recover.R;
import app.recover.tabs.ConfirmTabAdapter;
import app.config2.ConfigManager;
import app.fileops.FileOpController;
import app.config.AppConfig;
import app.config.MemberHintDialog;
import filter.FilterItem;
import filter.OnFilterItemClickListener;
import settings.ConfigHelper;

/**
 * Serves as the screen for FileOperationPresenter and as the click listener for every view bound
 * with setOnClickListener(this) in bindViews; many overrides below are presenter callbacks that
 * this screen leaves empty.
 */
public class AllRecoverListNewActivity extends BaseActivity<FileOperationPresenter>
        implements ConfirmDialog.InputPasswordDialog, View.OnClickListener {

    /**
     * Read from the launch extras and passed, together with childFileType, to
     * scanViewModel.setFilter in init; childFileType falls back to "clear_all" when the extra is
     * absent.
     */
    public String fileType;
    public String childFileType;

    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBarLayout;
    public RelativeLayout toolbarLayout;
    public ImageView navBackIcon;
    public TextView titleText;
    public TextView titleTwo;
    public TextView rightText;
    public TextView rightTwoText;
    public LinearLayout topBottomLayout;
    public ImageView scrollbar;
    public LottieAnimationView scanAnimView;
    public LottieAnimationView finishAnimView;
    public MagicIndicator magicIndicator;
    public RelativeLayout toolbarTwo;
    public LinearLayout rescanLayout;

    public LinearLayout emptyContainer;
    public TextView scanStatusText, progressText, picNumText, rescanText;
    public TextView progressText2, selectNum2Text;
    public TextView sourceFilterText, sizeFilterText, timeFilterText, typeFilterText, picNum1Text;
    public TextView filterText;
    public ImageView sourceFilterIcon, timeFilterIcon, sizeFilterIcon, typeFilterIcon, sortFilterIcon;
    public LinearLayout filterLayout, importLayout;
    public ImageView bottomShareIcon, bottomDeleteIcon;

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Raw screen Y of the previous scrollbar touch event; each ACTION_MOVE measures its delta from
     * it and then stores the new Y.
     */
    public float lastTouchY;

    public CanNoScollViewPager viewPager;
    public List<String> fragmentsTabs = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Index into both fragments and fragmentsTabs, set by onPageSelected; getCurrentFragmentAt and
     * postSelectedCount read it.
     */
    public int curPage;
    /**
     * Divisor for the CHANGE progress percentage; while it stays 0 the percentage views are left
     * as they are, which also keeps the division from running.
     */
    public int scanTotal = 0;
    public boolean scanIsFinish = false;
    /**
     * The single list shown while scanning; its data size supplies the counts in the title and the
     * result dialog, and its data is what the recover, delete and share clicks send to the
     * presenter.
     */
    public FileSelectAdapter fileAdapter;
    public XEditText searchEdit;
    public ImageView searchIcon;
    public RelativeLayout searchLayout;
    public HintDialog resultDialog, saveDialog;
    public BaseHitDialog exitDialog, confirmDialog, hitDialog, partitionDialog;
    public RelativeLayout editLayout;
    public TextView selectCountText;
    public TextView allSelectText;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Mirrors the current tab's all-selected state: the select-all texts toggle it, and
     * onPageSelected copies it back from the newly shown fragment.
     */
    public boolean allSelected = false;
    public FileActionHelper exportHelper;
    public FeedbackDialog feedbackDialog;
    public Dialog dialog;

    public ViewModelProvider viewModelProvider;
    public FileScanViewModel scanViewModel;
    /** The S+ base's names: the presenter (the same object as presenter) and the screen. */
    public FileOperationPresenter mvpPresenter;
    public AppCompatActivity mActivity = this;

    public Observer<ImageScan> scanObserver = new ImageScanObserver();
    public FileSearchController extraHelper;
    /**
     * Starting data for fileAdapter; each CHANGE event replaces this reference with the view
     * model's file list.
     */
    public List<FileSelectBean> allFiles = new ArrayList<>();
    public boolean editMode = false;
    public FileManagerOpView opView;
    /**
     * Absolute paths of the current selection. The same list object is handed to
     * FileOpController.bind, and the code here only clears, adds, removes or sets elements, so
     * keep it as one object rather than assigning a new list.
     */
    public List<String> tmpSelecList = new ArrayList<>();
    /**
     * Option lists of the filter bar; matchesFilter reads their selected flags through chosen(),
     * and the meaning of each id is set by the builder method for that list.
     */
    public List<FilterItem> sourceDatas = new ArrayList<>();
    public List<FilterItem> sizeDatas = new ArrayList<>();
    public List<FilterItem> timeDatas = new ArrayList<>();
    public List<FilterItem> typeDatas = new ArrayList<>();
    public List<FilterItem> sortDatas = new ArrayList<>();

    /**
     * Pickers are built on first open and set back to null by resetScanState; the option lists
     * above are kept, so choices made before a rescan stay selected.
     */
    public FilteOnlyOneSelectDatepicker sourcePicker;
    public FilteOnlyOneSelectDatepicker sizePicker;
    public FilteOnlyOneSelectDatepicker timePicker;
    public FilteTimeSelectPopNewWindow timePopup;
    public FilteSortSelectDatepicker sortPicker;

    // Scan tracking
    public long scannedBytes = 0L;
    /**
     * Start time of the current scan; resetScanState sets it again, together with the other
     * counters in this group.
     */
    public long scanStartTime = System.currentTimeMillis();
    public long scanElapsed = 0L;
    public long lastScanId = -1L;
    public int scannedCount = 0;
    public int pendingCount;

    // Scan state
    public boolean useDefaultPath = true;
    /**
     * -1 for the smart order, 0 to 3 for the other sort choices, mapped in showSortPicker and
     * passed to the current tab's sortBy.
     */
    public int sortMode = -1;
    public boolean isFirstBoot = true;
    /**
     * Verb placed in the success message built by onRecoverDone; readIntentExtras swaps in a
     * different verb when the launch type is 0.
     */
    public String actionLabel = "导出";

    /**
     * Folders handed to the presenter and the scan view model; startScan puts the external storage
     * root here when the list is null or empty.
     */
    public List<String> recoverPaths = new ArrayList<>();
    public int type = 1;
    public String title = null;
    public RelativeLayout mainLayout;
    public boolean darkMode;
    public boolean showFrom;
    public int showDataType;
    /**
     * Number of scanned files shown in the title once tabs exist; set from the view model at scan
     * end and on restart, and reduced by showDelFile.
     */
    public int totalCount;
    public String allTitle = "全部";
    // Internal state
    public boolean toolbarCollapsed = false;
    public LinearLayout longClickHint;
    public LinearLayout fileHead;
    public String tip_scan_finish = "扫描完成，共扫描到";
    /**
     * Whether the long-press hint may be shown; bindViews loads it from a preference keyed by
     * title, and tapping the hint turns it off for that title for good.
     */
    public boolean showLongClickHint = true;

    public String search_tip = "如果您的文件较多，可点击右上角【筛选】按钮查找。";

    public FrameLayout dataFrame;

    /**
     * Packs the launch arguments under the same keys readIntentExtras reads. The path list is cast
     * to Serializable, so a List class that does not implement it, such as some wrapper lists,
     * throws ClassCastException here; an ArrayList passes.
     */
    public static Bundle createBundle(List<String> listPath, String title, int type, String filetype,
                                      String childFileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) listPath);
        bundle.putString("key_title", title);
        bundle.putInt("key_type", type);
        bundle.putString("key_file_type", filetype);
        bundle.putString("key_child_type", childFileType);
        return bundle;
    }

    /**
     * Dims the window to alpha 0.7 with FLAG_DIM_BEHIND, or restores alpha 1.0 and clears the
     * flag; a null activity is ignored. exitWithDialog calls it with false so that a dim left by a
     * popup is undone before the exit dialog opens.
     */
    public static void setWindowAlpha(AppCompatActivity activity, boolean showAlpha) {
        if (activity != null) {
            if (showAlpha) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 0.7f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(attributes);
            } else {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    /**
     * The presenter callbacks from here to onItemsUpdated do nothing on this screen, apart from
     * the tabFragmentAny helper placed among them.
     */
    @Override
    public void onFilesLoaded(List<FileSelectBean> files) {
    }

    @Override
    public void onImagesLoaded(List<ImageInfo> images) {
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onFilesSelected(List<FileSelectBean> selectList) {

    }

    @Override
    public void onFilesRemoved(List<FileSelectBean> selectList) {

    }

    @Override
    public void onFileOpened(String filepath) {

    }

    @Override
    public void onScanCancelled() {

    }

    @Override
    public void onFilesConfirmed(List<FileSelectBean> selectList) {

    }

    @Override
    public void onFreeExportCount(int watchAdFreeExportNum) {

    }

    @Override
    public void onAdHint(String hint, int adLocation) {
    }

    @Override
    public void onOperationResult(List<FileSelectBean> select, int opType) {
    }

    @Override
    public void onRecoverStart() {

    }

    @Override
    public void onRecoverFinished() {

    }

    /**
     * Pushes one file's selection state to every tab, so the same path shows the same check mark
     * in the all tab and in its type tab. The cast holds because setupTabs adds only
     * AllFileNewFrament instances; data must not be null.
     */
    public void tabFragmentAny(FileBean data) {
        // Sync the selection to every type fragment
        for (Fragment boo : fragments) {
            ((AllFileNewFrament) boo).updateSelect(data.getPath(), data.isSelect());
        }
    }

    @Override
    public void onTotalChanged(int total) {

    }

    @Override
    public void onCountChanged(int num) {
    }

    @Override
    public void onItemsAdded(List<FileSelectBean> select) {
    }

    @Override
    public void onItemsUpdated(List<FileSelectBean> select) {
    }

    /**
     * Returns the scan page to its starting look before a new scan: counters and progress views go
     * to zero, sort mode to smart, the filter pickers are dropped so they are rebuilt on next
     * open, and the filter bar, search and second toolbar are hidden while the collapsing header
     * is shown at its cached height. It writes to views, so it needs bindViews to have run first.
     */
    public final void resetScanState() {
        progressText.setText("0");
        progressText2.setText("已扫描到0%");
        progressBar.setProgress(0);
        scannedCount = 0;
        scannedBytes = 0L;
        scanStartTime = System.currentTimeMillis();
        scanElapsed = 0L;
        lastScanId = -1L;
        sortMode = -1;
        allTitle = "全部";
        sourcePicker = null;
        sizePicker = null;
        timePicker = null;
        timePopup = null;
        sortPicker = null;
        scanIsFinish = false;

        // The stop-scan text is set 200 ms later through a posted runnable rather than straight
        // away.
        rightText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showScanText();
            }
        }, 200L);
        scanStatusText.setText("正在扫描中");
        scanViewModel.reset();
        recyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        toolbarTwo.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ViewHeightHelper.applyHeight(collapsingToolbar);
        selectNum2Text.setVisibility(View.GONE);
        onCountChanged(0);
        scanViewModel.prepare();
        // An adapter count of 0 empties the visible list at once, before the first CHANGE event
        // brings new data.
        if (fileAdapter != null) fileAdapter.setItemCount(0);
        // A result dialog left open from an earlier scan is closed so it does not sit over the new
        // scan.
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }

    /**
     * Lets the user drag the scrollbar thumb: the list is disabled from touch down until up or
     * cancel, and each move scrolls the list and shifts the thumb by the same finger delta.
     * Returning true consumes every event, so the thumb keeps receiving the whole gesture.
     */
    private boolean onScrollbarTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = event.getRawY();
                // The list is disabled so it does not handle touches itself while the thumb is
                // being dragged; ACTION_UP and ACTION_CANCEL turn it back on.
                recyclerView.setEnabled(false);
                break;
            }

            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP: {
                recyclerView.setEnabled(true);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float deltaY = event.getRawY() - lastTouchY;
                // The list is scrolled before the thumb is clamped, so at the edges the list still
                // moves by the full delta while the thumb stops.
                scrollListBy(deltaY);
                lastTouchY = event.getRawY();

                // Bottom clamp: with a list 1000 px tall and a thumb 100 px tall, a thumb at Y 880
                // dragged down by 40 would end at 1020 > 1000, so it is pinned at 900.
                if (scrollbar.getY() + deltaY + scrollbar.getMeasuredHeight() >= recyclerView.getHeight()) {
                    scrollbar.setY(recyclerView.getHeight() - scrollbar.getMeasuredHeight());
                    return true;
                }

                // Top clamp: a thumb at Y 10 dragged up by 30 would go to -20, so it is pinned at
                // 0.
                if (scrollbar.getY() + deltaY <= 0) {
                    scrollbar.setY(0);
                    return true;
                }
                scrollbar.setY(scrollbar.getY() + deltaY);
                break;
            }
        }
        return true;
    }

    /**
     * Places the thumb in proportion to the list offset: the track is extent minus thumb height,
     * and the scrollable span is range minus extent. With range 5000, extent 1000, thumb 100 and
     * offset 2000, the thumb goes to 900 / 4000 * 2000 = 450.
     */
    public final void syncScrollbarToList() {
        int totalScroll = recyclerView.computeVerticalScrollRange();
        int viewportHeight = recyclerView.computeVerticalScrollExtent();
        int currentScroll = recyclerView.computeVerticalScrollOffset();
        int scrollableDistance = viewportHeight - scrollbar.getHeight();
        float progress = 1.0f * scrollableDistance / (totalScroll - viewportHeight) * currentScroll;
        scrollbar.setY(progress);
    }

    /**
     * Reverses the thumb mapping of syncScrollbarToList to turn a thumb drag into a list scroll.
     * With range 5000, extent 1000 and thumb 100, a 45 px drag becomes 4000 / 900 * 45 = 200 px of
     * list. The method returns straight away while the list is in a layout pass.
     */
    public final void scrollListBy(float deltaY) {
        if (recyclerView.isComputingLayout()) return;
        int totalScroll = recyclerView.computeVerticalScrollRange();
        int viewportHeight = recyclerView.computeVerticalScrollExtent();
        int scrollableDistance = viewportHeight - scrollbar.getHeight();
        int actualDelta = (int) (1.0f * (totalScroll - viewportHeight) / scrollableDistance * deltaY);

        try {
            // With items 50 px high, 200 px is 4 items, so the list scrolls by pixels; 40 items or
            // more jump by position from the first visible item instead. Any exception from this
            // block, such as a division by a zero item height or a failed manager cast, is printed
            // and that drag step is skipped.
            int itemsDelta = actualDelta / fileAdapter.getItemHeight();
            if (Math.abs(itemsDelta) < 40) {
                recyclerView.scrollBy(0, actualDelta);
            } else {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisible = manager.findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(firstVisible + itemsDelta);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the looping scan animation and hides the finish one; the status bar icons are set
     * light because they sit over the animation.
     */
    public final void showScanAnim() {
        setStatusBarDark(false);
        scanAnimView.setVisibility(View.VISIBLE);
        finishAnimView.setVisibility(View.GONE);
        scanAnimView.setImageAssetsFolder("images");
        scanAnimView.setAnimation("scan_anim.json");
        scanAnimView.setCacheComposition(true);
        scanAnimView.loop(true);
        scanAnimView.playAnimation();
        if (finishAnimView != null && finishAnimView.isAnimating()) finishAnimView.cancelAnimation();
    }

    /**
     * Switches to the finish animation, closes the loading dialog and sets dark status bar icons
     * for the result page; stopScanAndShowFinish cancels the looping scan animation before calling
     * this.
     */
    public final void showScanFinishAnim() {
        setStatusBarDark(true);
        dismissLoadingDialog();
        scanAnimView.setVisibility(View.GONE);
        finishAnimView.setVisibility(View.VISIBLE);
        finishAnimView.setImageAssetsFolder("images");
        finishAnimView.setAnimation("scan_finsh_anim.json");
        finishAnimView.playAnimation();
    }

    /**
     * Copies the launch extras into fields; without extras every field keeps its starting value.
     * type falls back to 0 and showFrom to true, and the dark, from and source-type keys are not
     * written by createBundle, so after a createBundle launch they take these fallbacks.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            recoverPaths = (List<String>) extras.getSerializable("key_for_paths");
            title = extras.getString("key_title");
            type = extras.getInt("key_type", 0);
            darkMode = extras.getBoolean("key_for_dark", false);
            showFrom = extras.getBoolean("key_show_from", true);
            showDataType = extras.getInt("key_source_type", 2);
            fileType = extras.getString("key_file_type");
            childFileType = extras.getString("key_child_type", "clear_all");
            // Type 0 switches the result verb used by onRecoverDone.
            if (type == 0) {
                actionLabel = "恢复";
            }
        }
    }

    private void showScanText() {
        rightText.setText("停止扫描");
    }

    /**
     * Applies the current value of editMode to the screen: the select-all text, every tab's edit
     * state, the operation bar, the two toolbars and the edit header. Unlike setEditMode it also
     * resets the adapter's selected position and the import entry, and it does not reset the
     * select-all label.
     */
    public void updateEditModeUi() {
        rightTwoText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        fileAdapter.setSelectedPosition(-1);
        for (Fragment item : fragments) {
            ((AllFileNewFrament) item).setEditMode(editMode);
        }
        opView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // title must not be null here. One source title keeps the import entry hidden in both
        // modes; for the others it is shown only outside edit mode.
        if (title.equals("迅雷")) {
            importLayout.setVisibility(View.GONE);
        } else {
            importLayout.setVisibility(!editMode ? View.VISIBLE : View.GONE);
        }
        recyclerView.setVisibility(View.GONE);
        toolbarTwo.setVisibility(editMode ? View.GONE : View.VISIBLE);
        toolbarLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // addRule replaces the earlier BELOW rule, so mainLayout moves under the edit header in
        // edit mode and under the second toolbar otherwise.
        RelativeLayout.LayoutParams mainLp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLp.addRule(RelativeLayout.BELOW, (editMode ? editLayout : toolbarTwo).getId());
        mainLayout.setLayoutParams(mainLp);

        // Leaving edit mode clears the current tab's selection and empties tmpSelecList so the
        // next edit session starts with nothing selected.
        if (!editMode) {
            getCurrentFragmentAt().clearSelected();
            selectCountText.setText(getString(R.string.please_select_file));
            allSelected = false;
            tmpSelecList.clear();
        }
        // The long-press hint is shown only outside edit mode and only if the user has not
        // dismissed it.
        longClickHint.setVisibility(editMode || !showLongClickHint ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets editMode from the argument and lays out the screen for that mode. Besides what
     * updateEditModeUi does, it resets the select-all label when leaving edit mode; showDelFile
     * uses it to leave edit mode after a delete or move.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        rightTwoText.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        for (Fragment item : fragments) {
            ((AllFileNewFrament) item).setEditMode(isEdit);
        }
        opView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(View.GONE);
        toolbarTwo.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        toolbarLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        editLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams mainLp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLp.addRule(RelativeLayout.BELOW, (isEdit ? editLayout : toolbarTwo).getId());
        mainLayout.setLayoutParams(mainLp);

        if (!isEdit) {
            getCurrentFragmentAt().clearSelected();
            selectCountText.setText(getString(R.string.please_select_file));
            allSelected = false;
            allSelectText.setText("全选");
            tmpSelecList.clear();
        }
        longClickHint.setVisibility(isEdit || !showLongClickHint ? View.GONE : View.VISIBLE);
    }

    // --- OnClickListener ---

    @Override
    public void onClick(View v) {
        // Repeated fast clicks are dropped, so a double tap cannot start an action twice.
        if (isFastRepeatClick()) return;
        int clickId = v.getId();
        new StringBuilder().append("clickId:").append(clickId);
        if (v.getId() == R.id.tv_sure) {

        } else if (v.getId() == R.id.iv_navback || v.getId() == R.id.tv_title) {
            exitWithDialog();
        } else if (v.getId() == R.id.iv_navback_two || v.getId() == R.id.tv_title_two) {
            exitWithDialog();
        } else if (v.getId() == R.id.tv_right) {

            // Stopping shows the finish animation and saves the results before the empty check, so
            // the save also runs when nothing was found.
            stopScanAndShowFinish();
            scanViewModel.saveResults();

            if (ListUtils.isNullOrEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }

        } else if (v.getId() == R.id.tv_right_two) {

            // Toggles select-all in the current tab and flips the label between select all and
            // select none.
            if (ListUtils.isNullOrEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            refreshSelection();

            if (allSelected) {
                rightTwoText.setText("全不选");
            } else {
                rightTwoText.setText("全选");
            }

        } else if (v.getId() == R.id.tv_rescan || v.getId() == R.id.ll_rescan) {
            // The scan page comes back in place of the tabs, and the folders are scanned as at
            // the start; END_SCAN builds the tabs again.
            dataFrame.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            startScan();

        } else if (v.getId() == R.id.ll_recover || v.getId() == R.id.ll_recover2) {
            // the same save-album member check as 更多 → 导出 and the previews
            if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) {
                MemberHintDialog.show(this, "该操作属于会员权限", "导出_免费个数不足");
                return;
            }
            // The operation code passed with the adapter data is 1 for the recover clicks, 2 for
            // delete and 3 for share.
            mvpPresenter.handleOperation(fileAdapter.getData(), 1);
        } else if (v.getId() == R.id.ll_delete) {
            mvpPresenter.handleOperation(fileAdapter.getData(), 2);

        } else if (v.getId() == R.id.ll_share) {
            mvpPresenter.handleOperation(fileAdapter.getData(), 3);

        } else if (v.getId() == R.id.tv_filter) {
            // The filter text shows or hides the filter bar.
            filterLayout.setVisibility(filterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.ll_source_filter) {
            // The source, time and size pickers are built on first open and reused after that,
            // until resetScanState drops them.
            if (sourcePicker == null) {
                sourcePicker = filterPicker(sourceItems(), sourceFilterText);
            }
            sourcePicker.showPopupWindow(v);
        } else if (v.getId() == R.id.ll_time_filter) {
            if (timePicker == null) {
                timePicker = filterPicker(timeItems(), timeFilterText);
            }
            timePicker.showPopupWindow(v);
        } else if (v.getId() == R.id.ll_size_filter) {
            if (sizePicker == null) {
                sizePicker = filterPicker(sizeItems(), sizeFilterText);
            }
            sizePicker.showPopupWindow(v);
        } else if (v.getId() == R.id.ll_type_filter) {
            // the types are the suffixes of the files found, so the list is made on every open
            filterPicker(typeItems(), typeFilterText).showPopupWindow(v);
        } else if (v.getId() == R.id.iv_sort_filter) {
            // Sorting needs scan results; with none, a toast is shown and no picker opens.
            if (ListUtils.isNullOrEmpty(scanViewModel.getFiles())) {
                showToast("暂无数据");
                return;
            }
            showSortPicker();

        } else if (v.getId() == R.id.tv_allselec) {
            if (ListUtils.isNullOrEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }

            // Same toggle as the second toolbar text, but it drives the label inside the edit
            // header.
            allSelected = !allSelected;

            refreshSelection();

            if (!allSelected) {
                allSelectText.setText(getString(R.string.all_select));
            } else {
                allSelectText.setText(getString(R.string.all_not_select));
            }

        } else if (v.getId() == R.id.tv_cancel_edit) {
            // Cancel leaves edit mode through updateEditModeUi and then clears select-all on every
            // tab, not only the current one.
            allSelectText.setText("全选");
            editMode = false;
            updateEditModeUi();

            allSelected = false;
            for (Fragment item : fragments) {
                ((AllFileNewFrament) item).setAllSelected(allSelected);
            }

        } else if (v.getId() == R.id.iv_search) {
            // Opening search reports an event, shows the dimmed search layer, focuses the field
            // and, 100 ms later, the keyboard.
            EventTracker.report(this, "Um_Event_SearchClick", "Um_Key_Frequency", title);
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setClickable(true);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSearchKeyboard();
                }
            }, 100L);
        } else if (v.getId() == R.id.tv_search_right) {
            // Closing search clears the field and the current tab's search, leaves edit mode,
            // clears that tab's selection and hides the keyboard.
            searchLayout.setVisibility(View.GONE);
            searchEdit.setText("");
            AllFileNewFrament fragment = getCurrentFragmentAt();
            fragment.clearSearch();
            editMode = false;
            updateEditModeUi();
            // Clear selection of current view
            fragment.setEditMode(false);
            fragment.setAllSelected(false);

            // Hide keyboard
            hideSoftInput(searchEdit);

        } else if (v.getId() == R.id.ll_import) {
            // Show the import guide that fits the source
            EventTracker.report(this, "Um_Event_NoFindFile", "Um_Key_PageFrom", title);

            // Each of four source titles opens its own help page; any other title does nothing.
            switch (title) {
                case "QQ/TIM":
                    startActivityWithBundle(HelpDetailActivity.class,
                            HelpDetailActivity.createArguments(new HelpDataBean(
                                    R.mipmap.item_help_5, R.mipmap.help_detail_5,
                                    "教程2：QQ文件导入",
                                    "QQ文件导入")));
                    break;

                case "夸克":
                    startActivityWithBundle(HelpDetailActivity.class,
                            HelpDetailActivity.createArguments(new HelpDataBean(
                                    R.mipmap.item_help_7, R.mipmap.help_detail_7,
                                    "教程4：夸克网盘导入",
                                    "夸克网盘导入")));
                    break;

                case "微信":
                    startActivityWithBundle(HelpDetailActivity.class,
                            HelpDetailActivity.createArguments(new HelpDataBean(
                                    R.mipmap.item_help_4, R.mipmap.help_detail_4,
                                    "教程1：微信文件导入",
                                    "微信文件导入")));
                    break;

                case "百度网盘":
                    startActivityWithBundle(HelpDetailActivity.class,
                            HelpDetailActivity.createArguments(new HelpDataBean(
                                    R.mipmap.item_help_6, R.mipmap.help_detail_6,
                                    "教程3：百度网盘导入",
                                    "百度网盘导入")));
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Only flips editMode; the screen is not relaid here. Returning false reports the long press
     * as not consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        editMode = !editMode;

        return false;
    }

    /**
     * The back key leaves edit mode first; outside edit mode it opens the exit confirmation.
     * super.onKeyDown is not called for back, so the activity's default back handling does not
     * start from this press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editMode) {
                editMode = false;
                updateEditModeUi();
                return false;
            }
            exitWithDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the fields read from the extras change; the scan and the views are not redone here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
    }

    /**
     * Restores the window alpha, closes any open source, time, size or sort popup, then asks for
     * confirmation before finish. The dialog is built once and reused.
     */
    public final void exitWithDialog() {

        setWindowAlpha(this, false);
        if (sourcePicker != null && sourcePicker.isShowing()) {
            sourcePicker.dismiss();
        }
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
        }
        if (sizePicker != null && sizePicker.isShowing()) {
            sizePicker.dismiss();
        }
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        }
        if (sortPicker != null && sortPicker.isShowing()) {
            sortPicker.dismiss();
        }
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(mActivity, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        // The listener is set again on each call; confirm closes the dialog and finishes the
        // activity, cancel only closes it.
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Stores the expanded header height so ViewHeightHelper can restore it later (applyHeight) or
     * collapse from it (collapseHeight).
     */
    private void adjustToolbarHeight() {
        ViewHeightHelper.setCachedHeight(collapsingToolbar.getHeight());
    }

    // --- Lifecycle ---

    @Override
    public int getLayoutResId() {
        // The layout all the ids in bindViews are looked up in.
        return R.layout.activity_scan_all_list;
    }

    @Override
    public void setupViews() {
        // bindViews must come before init, because init can start the scan at once and
        // resetScanState writes to the views found here.
        bindViews();
        init();
    }

    @Override
    public void setupData() {
        // Registers the activity with ActivityHelper, then reads the extras and sets the status
        // bar style from the dark flag.
        ActivityHelper.register(this);
        readIntentExtras();
        setStatusBarDark(darkMode);
    }

    // --- Scan flow ---

    @Override
    public void onRecoverDone(int total) {
        String count = "成功" + actionLabel + total + "个文件";
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        if (rightTwoText.getText().toString().equals("全不选")) {
            rightTwoText.setText("全选");
        }
        allSelected = false;
        onCountChanged(0);
        getCurrentFragmentAt().setAllSelected(false);
        tmpSelecList.clear();

        showSaveSuccess(this, count);
    }

    // --- Init and setup ---

    public final void bindViews() {
        // The height is read after layout through post, since a view has height 0 until it has
        // been laid out.
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbarLayout);
        collapsingToolbar.post(() -> adjustToolbarHeight());
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_toolbar);
        navBackIcon = (ImageView) findViewById(R.id.iv_navback);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleTwo = (TextView) findViewById(R.id.tv_title_two);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightTwoText = (TextView) findViewById(R.id.tv_right_two);
        topBottomLayout = (LinearLayout) findViewById(R.id.ll_top_bottom);
        scrollbar = (ImageView) findViewById(R.id.scrollbar);
        scanAnimView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        finishAnimView = (LottieAnimationView) findViewById(R.id.lottieAnimationView2);
        emptyContainer = (LinearLayout) findViewById(R.id.ll_container_empty);
        scanStatusText = (TextView) findViewById(R.id.tv_scan_status);
        progressText = (TextView) findViewById(R.id.tv_progress);
        picNumText = (TextView) findViewById(R.id.tv_picNum);
        rescanText = (TextView) findViewById(R.id.tv_rescan);
        picNum1Text = (TextView) findViewById(R.id.tv_picNum1);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        progressText2 = (TextView) findViewById(R.id.tv_progress2);
        selectNum2Text = (TextView) findViewById(R.id.tv_selec_num2);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        searchIcon.setOnClickListener(this);
        sourceFilterText = (TextView) findViewById(R.id.tv_sourse_filter);
        sizeFilterText = (TextView) findViewById(R.id.tv_size_filter);
        timeFilterText = (TextView) findViewById(R.id.tv_time_filter);
        typeFilterText = (TextView) findViewById(R.id.tv_type_filter);
        filterLayout = (LinearLayout) findViewById(R.id.ll_new_filter);
        toolbarTwo = (RelativeLayout) findViewById(R.id.rl_toolbar_two);
        dataFrame = (FrameLayout) findViewById(R.id.frameLayout_data);
        sourceFilterIcon = (ImageView) findViewById(R.id.iv_source_filter);
        rescanLayout = (LinearLayout) findViewById(R.id.ll_rescan);
        timeFilterIcon = (ImageView) findViewById(R.id.iv_time_filter);
        sizeFilterIcon = (ImageView) findViewById(R.id.iv_size_filter);
        typeFilterIcon = (ImageView) findViewById(R.id.iv_type_filter);
        sortFilterIcon = (ImageView) findViewById(R.id.iv_sort_filter);
        sortFilterIcon.setOnClickListener(this);
        bottomShareIcon = (ImageView) findViewById(R.id.iv_bottom_share);
        bottomDeleteIcon = (ImageView) findViewById(R.id.iv_bottom_delete);
        filterText = (TextView) findViewById(R.id.tv_filter);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (CanNoScollViewPager) findViewById(R.id.view_pager);
        longClickHint = (LinearLayout) findViewById(R.id.ll_hit_longclick1);
        fileHead = (LinearLayout) findViewById(R.id.ll_file_head1);
        // The preference holds 0 until the hint is tapped for this title, and 0 means the hint may
        // be shown; the tap handler below stores 1 under the same key.
        showLongClickHint = ((Integer) ConfigManager.getPref("long_click_hit_" + title, Integer.valueOf(0))).intValue() == 0;
        longClickHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickHint.setVisibility(View.GONE);
                ConfigManager.putPref("long_click_hit_" + title, 1);
                showLongClickHint = false;
            }
        });
        importLayout = (LinearLayout) findViewById(R.id.ll_import);
        titleText.setOnClickListener(this);
        titleTwo.setOnClickListener(this);
        rescanLayout.setOnClickListener(this);
        sortFilterIcon.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);
        findViewById(R.id.ll_time_filter).setOnClickListener(this);
        findViewById(R.id.ll_size_filter).setOnClickListener(this);
        findViewById(R.id.ll_type_filter).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_unit)).setText("个");
        ((TextView) findViewById(R.id.tv_unit1)).setText("个");
        progressBar.setMax(100);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Both toolbar titles show the launch title when it is set; the scan observer later adds
        // the file count in brackets.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTwo.setText(title);
        }
        // The adapter starts on allFiles; CHANGE events replace its items through setFileItems.
        fileAdapter = new FileSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setNewData(allFiles);
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A null item means the position is no longer in the data, and the click is
                // ignored.
                FileSelectBean item = fileAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The more button selects just this file: tmpSelecList is cleared and holds only
                // its path, so the operation bar acts on that one file.
                if (view.getId() == R.id.iv_item_more) {
                    editMode = !editMode;
                    fileAdapter.setSelectedPosition(position);
                    tmpSelecList.clear();
                    tmpSelecList.add(item.getFile().getAbsolutePath());
                }
            }
        });
        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        navBackIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightTwoText.setOnClickListener(this);
        rescanText.setOnClickListener(this);
        // Shows the second header once the app bar is within 10 px of fully collapsed and hides it
        // again once it opens past that line. With a scroll range of 300, it collapses at an
        // absolute offset above 290 and expands below 290; exactly 290 changes nothing. INVISIBLE
        // keeps the header's space in the layout.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float abs = Math.abs(verticalOffset * 1.0f);
                if (!toolbarCollapsed) {
                    if (abs > appBarLayout.getTotalScrollRange() - 10) {
                        toolbarCollapsed = true;
                        topBottomLayout.setVisibility(View.VISIBLE);
                    }
                } else if (abs < appBarLayout.getTotalScrollRange() - 10) {
                    toolbarCollapsed = false;
                    topBottomLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.tv_filter).setOnClickListener(this);
        findViewById(R.id.ll_recover).setOnClickListener(this);
        findViewById(R.id.ll_recover2).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        scrollbar.setOnTouchListener((view, event) -> onScrollbarTouch(view, event));
        opView = (FileManagerOpView) findViewById(R.id.fileManagerOpView);
        // Binds the operation bar to tmpSelecList; copy, move and delete go straight to the
        // presenter, while rename and export are handled below.
        FileOpController.createInstance().bind(this, opView, tmpSelecList, new FileOpController.FileOpListener() {
            @Override
            public void onCopy(List selectList, String folderPath) {
                mvpPresenter.copyFiles(selectList, folderPath);
            }

            @Override
            public void onMove(List selectList, String folderPath) {
                mvpPresenter.moveFiles(selectList, folderPath);
            }

            @Override
            public void onDelete(List selectList) {
                mvpPresenter.deleteFiles(selectList);
            }

            // Uses only the first selected path. The new name is parent + separator + filename +
            // "." + the old extension (the keep-extension dialog), or filename itself when that is
            // the file on disk (the whole-name dialog; the controller has renamed the file). The
            // bean and the selection take the new path, and every tab lists it again.
            @Override
            public void onRename(String filename) {
                if (tmpSelecList.size() < 1) {
                    return;
                }
                // Only the first selected path is renamed. With /a/old.txt and name new, the
                // keep-extension path /a/new.txt is tried first; if it is not on disk the whole
                // name /a/new is used.
                File file = new File(tmpSelecList.get(0));
                File renamed = new File(file.getParent() + File.separator + filename + "."
                        + StringUtils.getFileExtension(file.getPath()));
                if (!renamed.exists()) {
                    renamed = new File(file.getParent(), filename);
                }
                // Null beans are skipped; the bean whose path equals the old one takes the renamed
                // file, and the selection holds the new path from then on.
                for (FileSelectBean bean : scanViewModel.getFiles()) {
                    if (bean == null) {
                        continue;
                    }
                    if (bean.getFile().getPath().equals(tmpSelecList.get(0))) {
                        bean.setFile(renamed);
                    }
                }
                tmpSelecList.set(0, renamed.getPath());
                for (Fragment item : fragments) {
                    ((AllFileNewFrament) item).initData();
                }
            }

            @Override
            public void onExport(List selectList) {
                // Entries that are not String are skipped; each path becomes a bean marked
                // selected before the export call with code 1.
                List<FileSelectBean> list = new ArrayList<>();
                for (Object o : selectList) {
                    if (o instanceof String) {
                        String path = (String) o;
                        FileSelectBean bean = new FileSelectBean();
                        bean.setFile(new File(path));
                        bean.setSelected(true);
                        list.add(bean);
                    }
                }
                mvpPresenter.exportFiles(list, 1);
            }
        });
        // Sets the operation bar's scheme value to 1.
        opView.setScheme(1);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        selectCountText = (TextView) findViewById(R.id.tv_selec_num_3);
        allSelectText = (TextView) findViewById(R.id.tv_allselec);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        searchEdit = (XEditText) findViewById(R.id.searchstock_edit);
        searchLayout = (RelativeLayout) findViewById(R.id.rel_search_file);
        findViewById(R.id.tv_search_right).setOnClickListener(this);
        searchEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the tabs exist there is no current fragment to search, so typing is
                // ignored.
                if (ListUtils.isNullOrEmpty(fragments)) {
                    return;
                }
                applySearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // The scan animation starts when the views are bound, before init has begun the scan.
        showScanAnim();
        // The same source title whose import entry is kept hidden in updateEditModeUi and in the
        // scan observer.
        if (title.equals("迅雷")) {
            importLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the scan view model, sets its filter and type list, then starts the scan if
     * FileViewer reports ready, or asks the presenter to check permission; onPermissionGranted
     * starts the scan in that case.
     */
    public final void init() {
        viewModelProvider = new ViewModelProvider(this,
                new FileScanViewModel.ImageInfoFactory(AppContext.get()));
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);
        // A forever observer is not tied to the activity's lifecycle, so onDestroy must remove it
        // to stop the callbacks that touch these views.
        scanViewModel.getScanLiveData().observeForever(scanObserver);

        scanViewModel.initialize();
        scanViewModel.setFilter(fileType, childFileType);
        // The type list is the union of the five groups, the same union setupTabs gives the all
        // tab.
        List<String> types = new ArrayList<>();
        types.addAll(Arrays.asList(FileTypes.FILE_ARCHIVE_CON));
        types.addAll(Arrays.asList(FileTypes.FILE_IMAGE_CON));
        types.addAll(Arrays.asList(FileTypes.FILE_VIDEO_CON));
        types.addAll(Arrays.asList(FileTypes.FILE_AUDIO_CON));
        types.addAll(Arrays.asList(FileTypes.FILE_DOCUMENT_CON));
        scanViewModel.setTypes(types);

        if (FileViewer.isReady()) {
            startScan();
        } else {
            mvpPresenter.checkPermission();
        }
    }

    /**
     * Apply search filter to the current fragment and adjust UI accordingly.
     */
    public final void applySearch(String keyword) {
        // Only the current tab is filtered. A non-empty keyword makes the search layer transparent
        // and non-clickable, so the filtered list under it receives touches, and hides the tab
        // indicator; an empty keyword brings back the dimmed, clickable layer and the indicator.
        AllFileNewFrament fragment = getCurrentFragmentAt();
        fragment.search(keyword);

        if (!TextUtils.isEmpty(keyword)) {
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            magicIndicator.setVisibility(View.GONE);   // hide tab indicator during search
        } else {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fragments is empty until setupTabs runs, so calling this before the scan has ended or
     * stopped raises IndexOutOfBoundsException.
     */
    public final AllFileNewFrament getCurrentFragmentAt() {
        return (AllFileNewFrament) fragments.get(curPage);
    }

    public List<FileSelectBean> getAllFiles() {
        return scanViewModel.getFiles();
    }

    /**
     * Uses the external storage root when no folders were given, passes the paths to the
     * presenter, clears the scan state and starts the view model. The reset comes before
     * restartScan so the counters and views are clear before the first scan event arrives.
     */
    private void startScan() {
        if (ListUtils.isNullOrEmpty(recoverPaths)) {
            useDefaultPath = false;
            recoverPaths = new ArrayList<>();
            recoverPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            useDefaultPath = false;
        }

        mvpPresenter.loadPaths(recoverPaths);
        resetScanState();
        restartScan();
    }

    /**
     * Starts the animation, gives the paths to the view model and begins scanning; the results
     * arrive through ImageScanObserver.
     */
    public void restartScan() {
        showScanAnim();

        scanViewModel.scanPaths(recoverPaths);
        scanViewModel.startScanning();
    }

    public final void stopScanAndShowFinish() {
        if (scanAnimView != null && scanAnimView.isAnimating()) scanAnimView.cancelAnimation();
        showScanFinishAnim();
    }

    /**
     * Rebuilds the six tabs from scratch each time a scan ends or stops: it hides the scan page,
     * clears both lists and adds titles and fragments in the same order, so curPage indexes both.
     * Each fragment gets the extensions of its group and a code value for newInstance; the first
     * gets the union of all five groups.
     */
    public final void setupTabs() {
        dataFrame.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        fragmentsTabs.clear();
        fragments.clear();
        fragmentsTabs.add(getString(R.string.all));
        fragmentsTabs.add(getString(R.string.home_zip));
        fragmentsTabs.add(getString(R.string.home_pic));
        fragmentsTabs.add(getString(R.string.home_video));
        fragmentsTabs.add(getString(R.string.home_audio));
        fragmentsTabs.add(getString(R.string.home_doc));

        List<String> allList = new ArrayList<String>();
        String[] archives = FileTypes.FILE_ARCHIVE_CON;
        allList.addAll(Arrays.asList(archives));

        String[] images = FileTypes.FILE_IMAGE_CON;
        allList.addAll(Arrays.asList(images));

        String[] videos = FileTypes.FILE_VIDEO_CON;
        allList.addAll(Arrays.asList(videos));

        String[] audios = FileTypes.FILE_AUDIO_CON;
        allList.addAll(Arrays.asList(audios));

        String[] documents = FileTypes.FILE_DOCUMENT_CON;
        allList.addAll(Arrays.asList(documents));

        fragments.add(AllFileNewFrament.newInstance(allList, 4));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(archives), 11));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(images), 41));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(videos), 42));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(audios), 31));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(documents), 43));

        // The pager adapter is built over the fragments just made.
        FragmentPagerHelper.setup(viewPager, fragments, getSupportFragmentManager());

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.5f);
        navigator.setAdapter(new ConfirmTabAdapter(this, viewPager, fragmentsTabs));
        magicIndicator.setNavigator(navigator);
        // With six pages, a limit of 6 keeps every page's fragment alive while swiping, so loops
        // over fragments reach tabs that are not on screen.
        viewPager.setOffscreenPageLimit(6);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curPage = position;
                new StringBuilder().append("curPage:").append(curPage);

                AllFileNewFrament fragment = getCurrentFragmentAt();
                // The search icon is hidden on a tab without data and shown on the others.
                if (fragment.noData) {
                    searchIcon.setVisibility(View.GONE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                }

                // The select-all state follows the tab just shown, so the label matches that tab
                // and not the one left.
                allSelected = getCurrentFragmentAt().allSelected;
                if (allSelected) {
                    allSelectText.setText("全不选");
                } else {
                    allSelectText.setText("全选");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Turns swiping between tabs on.
        viewPager.setNoScroll(false);
    }

    private void showSearchKeyboard() {
        showSoftInput(searchEdit);
    }

    // --- Filter bar ---

    /** A single-choice list of the bar: the choice names the entry, and every tab lists again. */
    public final FilteOnlyOneSelectDatepicker filterPicker(List<FilterItem> items, TextView label) {
        return new FilteOnlyOneSelectDatepicker(this, items, new OnFilterItemClickListener() {
            @Override
            public void onItemClick(FilterItem item, int position) {
                // The label shows the chosen text, and every tab lists its data again after the
                // choice.
                label.setText(item.getText());
                for (Fragment fragment : fragments) {
                    ((AllFileNewFrament) fragment).initData();
                }
            }

            @Override
            public boolean onItemLongClick() {
                return false;
            }
        });
    }

    /** By the folders the app's tiles scan (ConfigHelper); the ids index SOURCE_KEYS, 4 is any other folder. */
    public final List<FilterItem> sourceItems() {
        // The list is filled once and then returned as it is, so the selected flag survives a
        // picker being built again after a rescan.
        if (sourceDatas.isEmpty()) {
            sourceDatas.add(new FilterItem("全部来源", true, 0));
            sourceDatas.add(new FilterItem("微信", false, 1));
            sourceDatas.add(new FilterItem("QQ/TIM", false, 2));
            sourceDatas.add(new FilterItem("百度网盘", false, 3));
            sourceDatas.add(new FilterItem("其他", false, 4));
        }
        return sourceDatas;
    }

    /** The ids are days. */
    public final List<FilterItem> timeItems() {
        // chosen() returns the days of the selected item, and matchesFilter turns them into
        // milliseconds.
        if (timeDatas.isEmpty()) {
            timeDatas.add(new FilterItem("全部时间", true, 0));
            timeDatas.add(new FilterItem("7天内", false, 7));
            timeDatas.add(new FilterItem("30天内", false, 30));
            timeDatas.add(new FilterItem("365天内", false, 365));
        }
        return timeDatas;
    }

    /** The ids index SIZE_BOUNDS. */
    public final List<FilterItem> sizeItems() {
        // Size ranges are lower-inclusive and upper-exclusive, as checked in matchesFilter.
        if (sizeDatas.isEmpty()) {
            sizeDatas.add(new FilterItem("全部大小", true, 0));
            sizeDatas.add(new FilterItem("1M以下", false, 1));
            sizeDatas.add(new FilterItem("1M-5M", false, 2));
            sizeDatas.add(new FilterItem("5M-10M", false, 3));
            sizeDatas.add(new FilterItem("10M以上", false, 4));
        }
        return sizeDatas;
    }

    /** 全部类型 and the suffixes of the files found; the choice is kept. The ids are the positions. */
    public final List<FilterItem> typeItems() {
        // Remembers the text of the current choice before the list is rebuilt; the all-types item
        // has id 0, so nothing chosen gives an empty text.
        String picked = chosen(typeDatas) > 0 ? typeDatas.get(chosen(typeDatas)).getText() : "";
        // A TreeSet drops repeats and sorts the lowercased suffixes: files a.JPG, b.jpg and c.zip
        // give jpg and zip.
        TreeSet<String> suffixes = new TreeSet<>();
        for (FileSelectBean bean : scanViewModel.getFiles()) {
            suffixes.add(StringUtils.getFileExtension(bean.getFile().getName()).toLowerCase());
        }
        typeDatas.clear();
        typeDatas.add(new FilterItem("全部类型", picked.isEmpty(), 0));
        for (String suffix : suffixes) {
            // typeDatas.size() is read before the add, so jpg gets id 1 and zip id 2, matching
            // their positions. If the kept choice is not among the new suffixes, no item is
            // selected and chosen() returns 0, which matches every type.
            typeDatas.add(new FilterItem(suffix, suffix.equals(picked), typeDatas.size()));
        }
        return typeDatas;
    }

    /**
     * Returns the id of the first selected item, or 0 when none is selected, which every list here
     * treats as no filter.
     */
    private static int chosen(List<FilterItem> items) {
        for (FilterItem item : items) {
            if (item.isSelected()) {
                return item.getId();
            }
        }
        return 0;
    }

    /**
     * Index 0 is never looked up, since the source loop starts at 1; a file under none of the
     * configured folders counts as source 4.
     */
    private static final String[] SOURCE_KEYS = {"", "wx_file", "qq_file", "baidu_file"};
    private static final long MB = 1024L * 1024L;
    /**
     * Rows are lower-inclusive and upper-exclusive bounds in bytes, indexed by the size id; row 0
     * lets every size pass.
     */
    private static final long[][] SIZE_BOUNDS = {{0, Long.MAX_VALUE}, {0, MB}, {MB, 5 * MB}, {5 * MB, 10 * MB}, {10 * MB, Long.MAX_VALUE}};

    /** Whether the file passes the bar's four choices; with nothing chosen every file does. */
    public boolean matchesFilter(File file) {
        // The source check runs only when a source is chosen. A file under a folder listed for
        // more than one key takes the last matching key, because the loop keeps overwriting from.
        int source = chosen(sourceDatas);
        if (source > 0) {
            int from = 4;
            for (int i = 1; i < SOURCE_KEYS.length; i++) {
                for (String dir : ConfigHelper.getConfig(SOURCE_KEYS[i], "scan_all")) {
                    // The separator is added so that a folder /a/b does not match a file under
                    // /a/bc.
                    if (file.getAbsolutePath().startsWith(dir + File.separator)) {
                        from = i;
                    }
                }
            }
            if (from != source) {
                return false;
            }
        }
        int days = chosen(timeDatas);
        // days * 24L keeps the product in long arithmetic: 7 days is 604,800,000 ms, so a file
        // modified 8 days ago fails the 7-day choice.
        if (days > 0 && System.currentTimeMillis() - file.lastModified() > days * 24L * 60 * 60 * 1000) {
            return false;
        }
        // A file of exactly 1,048,576 bytes fails id 1 (below 1 MB) and passes id 2 (1 MB to 5
        // MB).
        long[] bounds = SIZE_BOUNDS[chosen(sizeDatas)];
        if (file.length() < bounds[0] || file.length() >= bounds[1]) {
            return false;
        }
        int type = chosen(typeDatas);
        // The chosen type id is also its position in typeDatas, and its text is compared with the
        // file's extension ignoring case, so JPG passes a jpg choice.
        return type == 0 || typeDatas.get(type).getText().equalsIgnoreCase(StringUtils.getFileExtension(file.getName()));
    }

    // --- Sort picker ---

    public final void showSortPicker() {
        if (sortPicker == null) {
            sortDatas.clear();
            sortDatas.add(new FilterItem("智能排序", true, 2023001));
            sortDatas.add(new FilterItem("从大到小", false, 2023002));
            sortDatas.add(new FilterItem("从小到大", false, 2023003));
            sortDatas.add(new FilterItem("从新到旧", false, 2023004));
            sortDatas.add(new FilterItem("从旧到新", false, 2023005));
            sortPicker = new FilteSortSelectDatepicker(this, sortDatas,
                    new FilteSortSelectDatepicker.SortSelectListener() {
                        @Override
                        public void dismiss() {
                        }

                        @Override
                        public void onSelect(FilterItem selected, int position) {
                            // Maps the item ids to sortMode: the first id gives -1 and the next
                            // four give 0 to 3, in the order the items were added.
                            switch (selected.getId()) {
                                case 2023001:
                                    sortMode = -1;
                                    break;
                                case 2023002:
                                    sortMode = 0;
                                    break;
                                case 2023003:
                                    sortMode = 1;
                                    break;
                                case 2023004:
                                    sortMode = 2;
                                    break;
                                case 2023005:
                                    sortMode = 3;
                                    break;
                                default:
                                    break;
                            }
                            // Only the current tab is sorted; the other tabs keep their order.
                            getCurrentFragmentAt().sortBy(sortMode);
                        }
                    });
            sortPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        sortPicker.setPopupGravity(Gravity.BOTTOM);
        if (sortPicker.isShowing()) {
            sortPicker.dismiss();
        } else {
            // The popup is shown under the sort icon with a transparent background and closes on
            // an outside touch.
            sortPicker.setAlignBackground(true);
            sortPicker.setOutSideDismiss(true);
            sortPicker.setBackgroundColor(0);
            sortPicker.showPopupWindow(sortFilterIcon);
        }
    }

    /**
     * Explains the storage limit on where files can be exported; confirm exports the given files
     * with code 1. The dialog is reused, and its listener is set on every call so that confirm
     * exports the files of the latest call, not those of the first.
     */
    public final void showPartitionDialog(final List<FileSelectBean> selectedFiles) {
        if (partitionDialog == null) {
            partitionDialog = new BaseHitDialog(this,
                    "Android 11系统加了分区储存 只能导出到特定目录",
                    null, null);
        }

        partitionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                partitionDialog.dismiss();
                mvpPresenter.exportToPath(selectedFiles, 1);
            }

            @Override
            public void onCancel() {
                partitionDialog.dismiss();
            }
        });
        partitionDialog.show();
    }

    // --- Fragment callbacks ---

    public void refreshSelection() {
        getCurrentFragmentAt().setAllSelected(allSelected);
        postSelectedCount();
    }

    // --- Scan observer ---

    public class ImageScanObserver implements Observer<ImageScan> {
        /**
         * Hands the view model's list to the adapter; CHANGE calls it 200 ms after the event.
         */
        private void refreshAdapter(List list) {
            fileAdapter.setFileItems(list);
        }

        @Override
        public void onChanged(ImageScan imageScan) {
            // A new scan: hides the filter, search and second toolbar, shows the collapsing header
            // at its cached height, resets the view model and shows the adapter its current files.
            if (imageScan.getState() == ImageScan.ImageScanState.START_SCAN) {
                filterText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                toolbarTwo.setVisibility(View.GONE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                ViewHeightHelper.applyHeight(collapsingToolbar);
                scanViewModel.reset();

                scanStatusText.setText("正在扫描中");
                if (fileAdapter != null) {
                    fileAdapter.setFileItems(scanViewModel.getFiles());
                }

            } else if (imageScan.getState() == ImageScan.ImageScanState.CHANGE) {
                // allFiles is pointed at the view model's list and the list view is shown once
                // files exist; the adapter refresh is posted 200 ms later, while both counters
                // show the size at once.
                List<FileSelectBean> files = scanViewModel.getFiles();
                allFiles = files;
                if (!ListUtils.isNullOrEmpty(files)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                }
                if (fileAdapter != null) {
                    recyclerView.postDelayed(() -> refreshAdapter(files), 200L);
                    picNumText.setText("" + files.size());
                    picNum1Text.setText("" + files.size());
                    // Percentage of scanned items: 37 of 200 gives 3700 / 200 = 18. A result of 0
                    // is shown as 1 and 100 or more as 99, so 100 appears only at END_SCAN.
                    int scannedNum = imageScan.getScanCount();
                    if (scanTotal != 0) {
                        int percentage = scannedNum * 100 / scanTotal;
                        if (percentage == 0) {
                            percentage = 1;
                        }
                        if (percentage >= 100) {
                            percentage = 99;
                        }
                        progressText.setText(String.valueOf(percentage));
                        progressText2.setText("已扫描到" + percentage + "%");
                        progressBar.setProgress(percentage);
                    }
                }

            } else if (imageScan.getState() == ImageScan.ImageScanState.ADD_DATA) {

            } else if (imageScan.getState() == ImageScan.ImageScanState.END_SCAN) {
                // Scan finished: results are saved, the filter and search controls come back and
                // the tabs are built before the finish texts and the 100% progress are set.
                scanViewModel.saveResults();
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                magicIndicator.setVisibility(View.VISIBLE);
                setupTabs();
                toolbarTwo.setVisibility(View.VISIBLE);
                scanStatusText.setText("扫描完成");
                rightText.setText("全选");
                rightTwoText.setText("全选");
                scanIsFinish = true;
                progressText.setText(String.valueOf(100));
                progressText2.setText("已扫描到100%");
                progressBar.setProgress(100);
                // The title count comes from the single list's data, and totalCount from the view
                // model's list.
                int curSize = fileAdapter.getData().size();
                totalCount = scanViewModel.getFiles().size();
                if (!TextUtils.isEmpty(title)) {
                    titleTwo.setText(title + "(" + curSize + ")");
                }

                // The header collapses and the result dialog opens only when the view model
                // reports the scan finished.
                if (scanViewModel.isFinished()) {
                    ViewHeightHelper.collapseHeight(collapsingToolbar);
                    showScanResult();
                }

                fileHead.setVisibility(View.VISIBLE);
                longClickHint.setVisibility(showLongClickHint ? View.VISIBLE : View.GONE);
                if (!title.equals("迅雷")) {
                    importLayout.setVisibility(View.VISIBLE);
                }

                stopScanAndShowFinish();

                // With no files the empty view replaces the list and the long-press hint is
                // hidden.
                if (ListUtils.isNullOrEmpty(scanViewModel.getFiles())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                    longClickHint.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                    longClickHint.setVisibility(showLongClickHint ? View.VISIBLE : View.GONE);
                }

            } else if (imageScan.getState() == ImageScan.ImageScanState.CHECK) {
                // Only redraws the list rows from the adapter's current data.
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }

            } else if (imageScan.getState() == ImageScan.ImageScanState.CLICK) {

            } else if (imageScan.getState() == ImageScan.ImageScanState.STOP) {
                // A stopped scan builds the tabs and sets the counts like END_SCAN, but does not
                // save the results or change the status and select texts.
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                toolbarTwo.setVisibility(View.VISIBLE);
                magicIndicator.setVisibility(View.VISIBLE);
                setupTabs();

                fileHead.setVisibility(View.VISIBLE);
                longClickHint.setVisibility(showLongClickHint ? View.VISIBLE : View.GONE);
                if (!title.equals("迅雷")) {
                    importLayout.setVisibility(View.VISIBLE);
                }
                int curSize = fileAdapter.getData().size();
                if (!TextUtils.isEmpty(title)) {
                    titleTwo.setText(title + "(" + curSize + ")");
                }
                totalCount = scanViewModel.getFiles().size();

                stopScanAndShowFinish();

                if (scanViewModel.isFinished()) {
                    ViewHeightHelper.collapseHeight(collapsingToolbar);
                    showScanResult();
                }
                if (ListUtils.isNullOrEmpty(scanViewModel.getFiles())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                    longClickHint.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                    longClickHint.setVisibility(showLongClickHint ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Reuses one dialog, refreshes the title count and shows the number of files in the single
     * list plus the search tip. Back may cancel it, but a touch outside does not.
     */
    public final void showScanResult() {
        if (resultDialog == null) {
            resultDialog = new HintDialog(this);
            resultDialog.setCancelable(true);
        }
        int curSize = fileAdapter.getData().size();
        if (!TextUtils.isEmpty(title)) {
            titleTwo.setText(title + "(" + curSize + ")");
        }
        resultDialog.setMessage(tip_scan_finish + curSize + "个文件");

        resultDialog.setSubMessage(search_tip);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
    }

    @Override
    public void onPermissionGranted() {
        // Runs the scan that init held back until permission was granted.
        startScan();
    }

    @Override
    public void onLoginRequired() {
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void inject() {
        // presenter and mvpPresenter are set to one object, and only when none exists yet, so the
        // presenter is made only once.
        if (mvpPresenter == null) mvpPresenter = presenter = new FileOperationPresenter();
    }

    /** The moved files left the scanned folders (removeFilesByPath ran first): as after a delete. */
    @Override
    public void showMoveFiles(List<String> filePaths) {
        showDelFile();
    }

    @Override
    public void showCopyFiles(List<String> filePaths) {

    }

    @Override
    public void showDelFile() {
        // Reduces the count by the selection size: 120 files with 3 selected shows 117. Then the
        // selection is cleared, every tab is told files were deleted, and edit mode ends.
        totalCount -= tmpSelecList.size();
        titleTwo.setText(title + "(" + totalCount + ")");
        tmpSelecList.clear();
        for (Fragment item : fragments) {
            ((AllFileNewFrament) item).onFilesDeleted();
        }
        setEditMode(false);
    }

    /**
     * Runs 200 ms later, after the current tab has been given its new select-all state, then
     * copies that tab's selected paths into tmpSelecList and shows their count.
     */
    public void postSelectedCount() {
        allSelectText.postDelayed(new Runnable() {
            @Override
            public void run() {
                tmpSelecList.clear();
                AllFileNewFrament fragment = (AllFileNewFrament) fragments.get(curPage);
                tmpSelecList.addAll(fragment.getSelectedPaths());
                new StringBuilder().append("tmpSelecList.size():").append(tmpSelecList.size());
                selectCountText.setText(
                        getString(R.string.select_length, "" + tmpSelecList.size()));
            }
        }, 200L);
    }

    @Override
    public void showTmpUnZipSuc(String path, String unZipFilePath, boolean isNeedPsd) {

    }

    @Override
    public void showNeedPsd(String path) {

    }

    /**
     * Adds or removes one path so the list holds no duplicate, then shows either the please-select
     * text or the count of selected paths.
     */
    public void onFileSelectChanged(FileBean data) {
        new StringBuilder().append("data.isSelect():").append(data.isSelect());
        new StringBuilder().append("tmpSelecList.contains(data.getPath()):")
                .append(tmpSelecList.contains(data.getPath()));
        if (data.isSelect()) {
            if (!tmpSelecList.contains(data.getPath())) {
                tmpSelecList.add(data.getPath());
            }
        } else {
            if (tmpSelecList.contains(data.getPath())) {
                tmpSelecList.remove(data.getPath());
            }
        }
        new StringBuilder().append("tmpSelecList.size():").append(tmpSelecList.size());
        if (ListUtils.isNullOrEmpty(tmpSelecList)) {
            selectCountText.setText(getString(R.string.please_select_file));
        } else {
            selectCountText.setText(
                    getString(R.string.select_length, "" + tmpSelecList.size()));
        }
    }

    @Override
    public void removeFilesByPath(List<String> path) {
        // After a removal, i-- makes the loop check the same index again: removing index 2 shifts
        // index 3 down to 2, and without the step back that item would be skipped. A null path
        // list removes nothing.
        for (int i = 0; i < scanViewModel.getFiles().size(); i++) {
            FileSelectBean fileSelectBean = scanViewModel.getFiles().get(i);
            if (fileSelectBean != null && fileSelectBean.getFile() != null && path != null
                    && path.contains(fileSelectBean.getFile().getPath())) {
                scanViewModel.getFiles().remove(fileSelectBean);
                i--;
            }
        }
    }

    /**
     * Turns edit mode on and lays out the screen through updateEditModeUi.
     */
    public void enterEditMode() {
        editMode = true;
        updateEditModeUi();
    }

    /**
     * The share helper is made on first use and then reused.
     */
    public void showFileShare(File file) {
        if (exportHelper == null) {
            exportHelper = new FileActionHelper(this);
        }

        exportHelper.share(file.getName(), file.getAbsolutePath(), "");
    }

    public static void onSaveDialogConfirm() {

    }

    /**
     * A new dialog is made on every call, with the count message and the save location; its
     * confirm callback is onSaveDialogConfirm, which does nothing.
     */
    public final void showSaveSuccess(Context context, String message) {
        saveDialog = new HintDialog(context);
        saveDialog.setOnConfirm(() -> onSaveDialogConfirm());
        saveDialog.setMessage(message);
        saveDialog.setSubMessage("文件保存成功，您可在【手机存储/Documents/文件中心】目录中查看。");
        saveDialog.show();
    }

    /** Dark status-bar icons on the light result page, light ones over the scan animation. */
    public void setStatusBarDark(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; the other system UI flags are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A preview may have deleted its file: the list and every tab drop what is no longer on disk. */
    @Override
    public void onRestart() {
        super.onRestart();
        List<String> gone = new ArrayList<>();
        for (FileSelectBean bean : scanViewModel.getFiles()) {
            if (bean != null && bean.getFile() != null && !bean.getFile().exists()) {
                gone.add(bean.getFile().getPath());
            }
        }
        // Files are dropped only once the tabs exist; the title count is then taken again from the
        // view model and every tab is told files were deleted.
        if (!gone.isEmpty() && !fragments.isEmpty()) {
            removeFilesByPath(gone);
            totalCount = scanViewModel.getFiles().size();
            titleTwo.setText(title + "(" + totalCount + ")");
            for (Fragment item : fragments) {
                ((AllFileNewFrament) item).onFilesDeleted();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The forever observer from init is removed before super.onDestroy, so no later scan event
        // reaches this activity's views.
        if (scanViewModel != null) {
            scanViewModel.getScanLiveData().removeObserver(scanObserver);
        }
        super.onDestroy();
    }
}
