/*
 * Hosts eight file-browsing fragments in one container, and a radio group picks which one is
 * visible: pictures, video, zip scan, documents, three tabbed lists and a local file manager.
 * Fragments report picks through onFileSelectChanged into selectedPaths, and the recover button
 * sends those paths to ComfirZipActivity. The compress buttons first go through
 * PermissionPresenter, whose success callback opens the media picker, and onActivityResult
 * forwards the picked paths to the image or video compress screen. initFragments uses
 * selectedCountText, which initViews assigns, so initViews must run before initFragments.
 */
package cn.misatix.file.manager.ui.activity;

import cn.daltaro.zld.zipviewer.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.picker.FilteSortSelectDatepicker;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipDocFileFragment;
import cn.misatix.file.manager.ui.fragment.ZipScanFileFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.luck.picture.lib.entity.LocalMedia;

import app.config.AppConfig;

import contract.PermissionContract;

import filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

import media.PickerResult;

import app.files3.PermissionPresenter;

import options.PickerOptions;

import picker.MediaPickerLauncher;

import razerdp.basepopup.BasePopupWindow;


import search.SearchController;

import app.files.ActivityHelper;
import app.files.EventTracker;
import app.files.HintAnimator;

/**
 * Keeps currentFragment, the shared selectAll flag and the two labels in step each time the radio
 * group changes the visible fragment.
 */
public class SelectFileUnzipActivity extends BaseActivity<PermissionPresenter>
        implements PermissionContract.PermissionView, View.OnClickListener {

    /**
     * The two request codes tell the picker results apart in onActivityResult and pick which
     * compress activity receives them.
     */
    public static final int PICK_PHOTO_REQUEST_CODE = 9527;
    public static final int PICK_VIDEO_REQUEST_CODE = 9528;

    /**
     * Distinct paths from every fragment. onFileSelectChanged never adds a path twice, so its size
     * is the number of distinct selected files.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public ImageView leftNavImage;
    public TextView navTitleText;
    public TextView selectAllText;
    public LinearLayout baiduMenuLayout;
    public LinearLayout compressPicLayout;
    public LinearLayout compressVideoLayout;
    public RadioButton picRadio;
    public RadioButton videoRadio;
    public RadioButton audioRadio;
    public RadioButton docRadio;
    public FrameLayout framelayout;
    public TextView selectNumText;
    public LinearLayout recoverLayout;
    public TextView recoverText;
    public TextView selectedCountText;
    public HorizontalScrollView typesScrollView;
    public RadioGroup fileTypeGroup;
    public LinearLayout loadingLayout;

    /**
     * Mirrors the visible fragment's all-selected state. Each tab switch reloads it from that
     * fragment, and the select-all button toggles it.
     */
    public boolean selectAll = false;
    public FilteSortSelectDatepicker sortPopup;
    public List<FilterItem> sortItems = new ArrayList<>();
    public SearchController searchPopup;
    /**
     * Mode handed to the local file list. -1 matches the first sort entry, which starts out
     * checked, and the other entries map to 0 to 3.
     */
    public int sortMode = -1;

    public ImageOrVideoV2Fragment picFragment;
    public ImageOrVideoV2Fragment videoFragment;
    public ZipScanFileFragment zipScanFragment;
    public ZipDocFileFragment zipDocFragment;
    public FileTabListFragment wxFragment;
    public FileTabListFragment qqFragment;
    public FileTabListFragment baiduFragment;
    public FileManagerFragment localFragment;

    /**
     * The fragment now shown. Other methods compare it by reference against each fragment field to
     * send calls to the right one, so it must always hold one of those eight instances.
     */
    public BaseFragment currentFragment;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_file_unzip;
    }

    @Override
    public void setupViews() {
        initFragments();
        // The view event is recorded only when tracking is not disabled in AppConfig.
        if (!AppConfig.isTrackingDisabled()) {
            EventTracker.onEvent(this, "Zhtj_Compress_SelectFileView");
        }
    }

    @Override
    public void onFileSelectChanged(String path, boolean selected) {
        if (selected) {
            if (!selectedPaths.contains(path)) {
                selectedPaths.add(path);
            }
        } else {
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            }
        }
        // The per-fragment count is refreshed 500 ms later rather than at once. It reads the
        // fragment's own selection list, not selectedPaths.
        selectedCountText.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelectedCount();
            }
        }, 500);
        selectedCountText.setText("(" + selectedPaths.size() + ")");
    }

    @Override
    public void setupData() {
        // Sets up the window and immersive mode, then binds the views; every later view access
        // depends on that binding.
        ActivityHelper.setupWindow(this);
        setImmersiveMode(true);
        initViews();
    }

    @Override
    public void inject() {
        // Creates the presenter only if none exists, so calling it again keeps the same instance.
        if (presenter == null) {
            presenter = new PermissionPresenter();
        }
    }

    /**
     * Sends the selectAll flag to the visible fragment only. Picture and video lists take it
     * through setEditMode, the others through setAllSelected or setSelectAll. No branch exists for
     * localFragment, so nothing happens there; its select-all button is hidden anyway.
     */
    public final void applySelectAll() {
        if (currentFragment == picFragment) {
            picFragment.setEditMode(selectAll);
        }
        if (currentFragment == videoFragment) {
            videoFragment.setEditMode(selectAll);
        }
        if (currentFragment == zipScanFragment) {
            zipScanFragment.setAllSelected(selectAll);
        }
        if (currentFragment == zipDocFragment) {
            zipDocFragment.setAllSelected(selectAll);
        }
        if (currentFragment == wxFragment) {
            wxFragment.setSelectAll(selectAll);
        }
        if (currentFragment == qqFragment) {
            qqFragment.setSelectAll(selectAll);
        }
        if (currentFragment == baiduFragment) {
            baiduFragment.setSelectAll(selectAll);
        }
    }

    /**
     * Hides the old fragment and shows the target in one transaction. commitAllowingStateLoss lets
     * this run even after state was saved. currentFragment is updated next, so the following hide
     * targets the right fragment, and the count label is then refreshed for the new tab.
     */
    public final void switchFragment(BaseFragment target) {
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment)
                .show(target)
                .commitAllowingStateLoss();
        currentFragment = target;
        updateSelectedCount();
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Sorting applies only while the local file list is visible. Other tabs ignore sortMode until
     * it is chosen again while that list is shown.
     */
    public final void applySortOrder() {
        if (currentFragment == localFragment) {
            localFragment.filterByType(sortMode);
        }
    }

    /**
     * Adds all eight fragments to the same container in one transaction, with only picFragment
     * shown, which matches currentFragment below. Later tab changes only hide and show them, so
     * each fragment keeps its state and selection while hidden.
     */
    public final void initFragments() {
        picFragment = ImageOrVideoV2Fragment.newInstance(10, 101);

        videoFragment = ImageOrVideoV2Fragment.newInstance(9, 101);
        zipScanFragment = ZipScanFileFragment.newInstance(3, "");
        zipDocFragment = ZipDocFileFragment.newInstance();
        wxFragment = FileTabListFragment.newInstance(8);
        qqFragment = FileTabListFragment.newInstance(9);
        baiduFragment = FileTabListFragment.newInstance(10);
        localFragment = FileManagerFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.framelayout, videoFragment).hide(videoFragment)
                .add(R.id.framelayout, zipScanFragment).hide(zipScanFragment)
                .add(R.id.framelayout, zipDocFragment).hide(zipDocFragment)
                .add(R.id.framelayout, wxFragment).hide(wxFragment)
                .add(R.id.framelayout, qqFragment).hide(qqFragment)
                .add(R.id.framelayout, baiduFragment).hide(baiduFragment)
                .add(R.id.framelayout, localFragment).hide(localFragment)
                .add(R.id.framelayout, picFragment).show(picFragment)
                .commit();
        currentFragment = picFragment;
        // Turns on selection mode for the picture list 200 ms later, posted through a view so it
        // runs on the UI thread after the commit above.
        selectedCountText.postDelayed(new Runnable() {
            @Override
            public void run() {
                picFragment.setSelectMode(true);
            }
        }, 200);
    }

    /**
     * Binds the views and routes every button to onClick. The search and sort icons get listeners
     * without being kept in fields.
     */
    public final void initViews() {
        leftNavImage = findViewById((R.id.iv_navigation_bar_left));
        navTitleText = findViewById((R.id.tv_navigation_bar_center));
        selectAllText = findViewById((R.id.tv_allselec));
        baiduMenuLayout = findViewById((R.id.ll_bd_menu));

        compressPicLayout = findViewById((R.id.ll_compress_pic));
        compressVideoLayout = findViewById((R.id.ll_compress_video));
        picRadio = findViewById((R.id.rb_pic));
        videoRadio = findViewById((R.id.rb_video));
        audioRadio = findViewById((R.id.rb_audio));
        docRadio = findViewById((R.id.rb_doc));
        framelayout = findViewById((R.id.framelayout));
        selectNumText = findViewById((R.id.tv_select_num));
        recoverLayout = findViewById((R.id.ll_recover));
        recoverText = findViewById((R.id.tv_recover));
        selectedCountText = findViewById((R.id.tv_selec_num));
        typesScrollView = findViewById((R.id.hs_types));
        fileTypeGroup = findViewById((R.id.rg_file_type));
        loadingLayout = findViewById((R.id.ll_loading));

        leftNavImage.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        compressPicLayout.setOnClickListener(this);
        compressVideoLayout.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
        findViewById((R.id.iv_search)).setOnClickListener(this);
        findViewById((R.id.iv_sort)).setOnClickListener(this);
        // Each branch runs the same steps for its fragment: show the matching compress button,
        // switch fragments, set the select-all label and selectAll from that fragment's own state,
        // then show or hide the loading overlay from the fragment's loading flag. Labels "全选" and
        // "全不选" flip together with that state.
        fileTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scrolls the horizontal strip so the newly checked button comes into view.
                HintAnimator.scrollToView(typesScrollView, findViewById(checkedId));
                if (checkedId == (R.id.rb_pic)) {
                    compressPicLayout.setVisibility(View.VISIBLE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(picFragment);
                    // Selection mode is set again on every return to this tab, not only at
                    // startup.
                    picFragment.setSelectMode(true);
                    selectAllText.setText(picFragment.isEditing() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    baiduMenuLayout.setVisibility(View.GONE);
                    selectAll = picFragment.isEditing();
                    // The overlay follows the fragment's initializing flag, so a list still
                    // loading shows the spinner again when its tab is reopened.
                    if (picFragment.initializing){
                        showLoading();
                    } else {
                        hideLoading();
                    }

                } else if (checkedId == (R.id.rb_video)) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.VISIBLE);
                    switchFragment(videoFragment);
                    videoFragment.setSelectMode(true);
                    selectAllText.setText(videoFragment.isEditing() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    baiduMenuLayout.setVisibility(View.GONE);
                    selectAll = videoFragment.isEditing();
                    if (videoFragment.initializing){
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == (R.id.rb_audio)) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(zipScanFragment);
                    selectAllText.setText(zipScanFragment.isAllSelected() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    baiduMenuLayout.setVisibility(View.GONE);
                    selectAll = zipScanFragment.isAllSelected();
                    if (zipScanFragment.loading){
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == (R.id.rb_doc)) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(zipDocFragment);
                    selectAllText.setText(zipDocFragment.isAllSelected() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    baiduMenuLayout.setVisibility(View.GONE);
                    selectAll = zipDocFragment.isAllSelected();
                    if (zipDocFragment.isLoading()){
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == (R.id.rb_wx)) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(wxFragment);
                    selectAllText.setText(wxFragment.isSelectAll() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    baiduMenuLayout.setVisibility(View.GONE);
                    selectAll = wxFragment.isSelectAll();
                    // For the three tabbed lists, isAnyTabChecked decides whether the loading
                    // overlay is shown.
                    if (wxFragment.isAnyTabChecked()){
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == (R.id.rb_qq)) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(qqFragment);
                    selectAllText.setText(qqFragment.isSelectAll() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    baiduMenuLayout.setVisibility(View.GONE);
                    selectAll = qqFragment.isSelectAll();
                    if (qqFragment.isAnyTabChecked()){
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == (R.id.rb_baidu)) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(baiduFragment);
                    selectAllText.setText(baiduFragment.isSelectAll() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    baiduMenuLayout.setVisibility(View.GONE);
                    selectAll = baiduFragment.isSelectAll();
                    if (baiduFragment.isAnyTabChecked()){
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == (R.id.rb_bendi)) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(localFragment);
                    // The local file list has no select-all button. Instead baiduMenuLayout is
                    // shown, which also anchors the sort popup.
                    selectAllText.setVisibility(View.GONE);
                    baiduMenuLayout.setVisibility(View.VISIBLE);
                    // Reset because applySelectAll has no branch for this fragment, so a stale
                    // true flag would have nothing behind it.
                    selectAll = false;
                    hideLoading();
                }
            }
        });

    }



    public boolean isSelectAll() {
        return selectAll;
    }

    /**
     * Writes the visible fragment's selection count into selectNumText. The three tabbed lists
     * report through getCheckedPaths, the rest through getSelectedPaths. Example: three checked
     * files in the qq list show "3". If currentFragment matched none of these, the label would
     * stay unchanged.
     */
    public final void updateSelectedCount() {
        if (currentFragment == picFragment) {
            selectNumText.setText("" + picFragment.getSelectedPaths().size());
        }
        if (currentFragment == videoFragment) {
            selectNumText.setText("" + videoFragment.getSelectedPaths().size());
        }
        if (currentFragment == zipScanFragment) {
            selectNumText.setText("" + zipScanFragment.getSelectedPaths().size());
        }
        if (currentFragment == zipDocFragment) {
            selectNumText.setText("" + zipDocFragment.getSelectedPaths().size());
        }
        if (currentFragment == wxFragment) {
            selectNumText.setText("" + wxFragment.getCheckedPaths().size());
        }
        if (currentFragment == qqFragment) {
            selectNumText.setText("" + qqFragment.getCheckedPaths().size());
        }
        if (currentFragment == baiduFragment) {
            selectNumText.setText("" + baiduFragment.getCheckedPaths().size());
        }
        if (currentFragment == localFragment) {
            selectNumText.setText("" + localFragment.getSelectedPaths().size());
        }
    }

    /**
     * The popup is built once, with the presenter. Later calls rebind it to the local fragment's
     * current file list, so a search covers files loaded since the last use.
     */
    public final void showSearchPopup() {
        if (searchPopup == null) {
            searchPopup = new SearchController(this, localFragment, presenter, localFragment.getCurrentFiles());
        } else {
            searchPopup.resetWith(this, localFragment, localFragment.getCurrentFiles());
        }
        searchPopup.showSearch();
    }

    /**
     * Builds the sort entries and popup only on the first call, so sortItems never gains
     * duplicates. Later calls toggle the popup: dismiss it if it is showing, else show it below
     * baiduMenuLayout.
     */
    public final void showSortPopup() {
        if (sortPopup == null) {

            sortItems.add(new FilterItem("智能排序", true, 2023001));
            sortItems.add(new FilterItem("从大到小", false, 2023002));
            sortItems.add(new FilterItem("从小到大", false, 2023003));
            sortItems.add(new FilterItem("从新到旧", false, 2023004));
            sortItems.add(new FilterItem("从旧到新", false, 2023005));

            sortPopup = new FilteSortSelectDatepicker(SelectFileUnzipActivity.this, sortItems, new FilteSortSelectDatepicker.SortSelectListener() {
                @Override
                public void onItemSelected(FilterItem sortItem, int index) {
                    // Map the chosen sort entry to the mode passed to the local file list
                    switch (sortItem.getId()) {
                        // The ids follow list order, so the third entry, id 2023003, sets sortMode
                        // to 1. An unknown id leaves sortMode unchanged, but applySortOrder still
                        // runs.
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
                    }
                    applySortOrder();
                }

                @Override
                public void dismiss() {

                }
            });

            sortPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Gravity is set on every call. The remaining display settings are applied only on the
        // path that shows the popup.
        sortPopup.setPopupGravity(Gravity.BOTTOM);
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            sortPopup.setAlignBackground(true);
            sortPopup.setOutSideDismiss(false);
            sortPopup.setBackgroundColor(0);
            sortPopup.showPopupWindow(baiduMenuLayout);
        }
    }

    /**
     * Stops on a cancelled result, missing data or an empty pick. Only the two picker request
     * codes produce a media list, so any other code also returns early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null){
            return;
        }
        List<LocalMedia> selectList = null;
        if (requestCode == PICK_PHOTO_REQUEST_CODE || requestCode == PICK_VIDEO_REQUEST_CODE) {
            selectList = PickerResult.obtainMediaList(data);
        }
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        // Only the file paths of the picked media are passed on.
        ArrayList<String> selectPath = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            selectPath.add(localMedia.getPath());
        }
        Bundle bundle = new Bundle();
        switch (requestCode) {
            case PICK_PHOTO_REQUEST_CODE:
                // Every picked image path goes to the multi-image compress screen in one bundle.
                bundle.putStringArrayList("BITCH_PHOTO_INFO", selectPath);
                startActivityWithBundle(AiMultiCompressActivity.class, bundle);
                EventTracker.onEventWithValue(this, "Um_Event_PhotoZipClick",
                        "Um_Key_ClickPosition", "压缩列表-图片压缩");
                break;
            case PICK_VIDEO_REQUEST_CODE:
                // Only the first path is used. The picker is opened with a limit of one video, and
                // the empty check above ensures get(0) has an element.
                startActivityWithBundle(VideoCompressActivity.class, VideoCompressActivity.buildArguments(selectPath.get(0)));
                EventTracker.onEventWithValue(this, "Um_Event_VideoZipClick",
                        "Um_Key_ClickPosition", "压缩列表-视频压缩");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Both compress buttons pass the clicked view to the presenter
        // for the read/write permission request.
        int viewId = v.getId();
        if (viewId == (R.id.iv_navigation_bar_left)) {
            finish();
        } else if (viewId == (R.id.tv_allselec)) {
            // Flips the flag, shows the opposite action on the label, then pushes the new state to
            // the visible fragment.
            selectAll = !selectAll;
            if (selectAll) {
                selectAllText.setText("全不选");
            } else {
                selectAllText.setText("全选");
            }
            applySelectAll();
        } else if (viewId == (R.id.ll_compress_pic)) {
            presenter.onReadWritePermissionClick(v);
            EventTracker.onEventWithValue(this, "Um_Event_PhotoZipClick",
                    "Um_Key_ClickPosition", "选择文件-图片压缩");
        } else if (viewId == (R.id.ll_compress_video)) {
            presenter.onReadWritePermissionClick(v);
            EventTracker.onEventWithValue(this, "Um_Event_VideoZipClick",
                    "Um_Key_ClickPosition", "选择文件-视频压缩");
        } else if (viewId == (R.id.ll_recover)) {
            // Without any selected path, a toast is shown and ComfirZipActivity is not opened.
            if (selectedPaths.size() == 0) {
                showToast("请先选择文件");
                return;
            }
            startActivityWithBundle(ComfirZipActivity.class, ComfirZipActivity.createArgs(selectedPaths));

        } else if (viewId == (R.id.iv_sort)) {
            showSortPopup();
        } else if (viewId == (R.id.iv_search)) {
            showSearchPopup();
        }
    }


    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View clickView) {
        int viewId = clickView.getId();
        if (viewId == (R.id.ll_compress_pic)) {
            MediaPickerLauncher.pickImages(this, PICK_PHOTO_REQUEST_CODE, 20,
                    PickerOptions.primaryImageOption(), PickerOptions.secondaryImageOption());
        } else if (viewId == (R.id.ll_compress_video)) {
            MediaPickerLauncher.pickVideo(this, PICK_VIDEO_REQUEST_CODE, 1);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View clickView) {

    }

}
