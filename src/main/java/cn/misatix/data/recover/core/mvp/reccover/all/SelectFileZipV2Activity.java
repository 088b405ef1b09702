/*
 * Runs a tabbed file picker: a radio group swaps among eight fragments that share one container,
 * and the paths they report are sent to a zip confirmation screen. The photo and video compress
 * buttons instead pass through a permission check and a media picker, then open a compression
 * screen. All fragments are created and attached once in initFragments with only one shown;
 * switchFragment hides and shows them and records which is current. currentFragment and
 * allSelected are shared state read and updated by the tab listener, the select-all toggle and the
 * count display. initViews must bind the views before initFragments runs, since it posts through
 * selectedCountText.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;


import cache.ScanResultCache;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipDocFileFragment;
import cn.misatix.file.manager.ui.fragment.ZipScanFileFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.luck.picture.lib.entity.LocalMedia;

import config.SelectConfig;

import java.util.ArrayList;
import java.util.List;

import listener.FileSelectListener;

import media.MediaResults;

import picker.MediaPicker;

import app.files3.PermissionPresenter;

import resources.R;

import app.files.ActivityHelper;
import app.files.EventTracker;

/**
 * Receives per-file selection events through FileSelectListener.Callback and handles every
 * clickable control through onClick.
 */
public class SelectFileZipV2Activity extends BaseActivity<PermissionPresenter> implements FileSelectListener.Callback, View.OnClickListener {

    public ImageView backImage;
    public TextView titleText;
    public TextView selectAllText;
    public LinearLayout compressPicLayout;
    public LinearLayout compressVideoLayout;
    public RadioGroup fileTypeGroup;
    public RadioButton picRadio, videoRadio, audioRadio, docRadio;
    public FrameLayout fragmentContainer;

    public TextView selectNumText;
    public LinearLayout recoverLayout;
    public TextView recoverText;
    public TextView selectedCountText;
    /**
     * The fragment now shown. updateSelectedCount and applySelectAllToFragments compare it by
     * identity to pick their branch, and the next switchFragment hides it.
     */
    public BaseFragment currentFragment;
    /**
     * Paths reported through onFileSelected, each held at most once; this list, not the fragments'
     * own lists, is what the recover button sends on.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Select-all state for the current tab; it is resynced from the fragment on each tab change
     * and flipped by the select-all control.
     */
    public boolean allSelected = false;

    public LinearLayout loadingLayout;

    /**
     * Request codes that route picker results in onActivityResult; a result with any other code is
     * ignored there.
     */
    public static final int REQUEST_CODE_PHOTO = 9527;
    public static final int REQUEST_CODE_VIDEO = 9528;

    public ImageOrVideoV2Fragment picFragment;
    public ImageOrVideoV2Fragment videoFragment;
    public ZipScanFileFragment audioFragment;
    public ZipDocFileFragment docFragment;

    public ZipScanAllFileFragment wxFragment;
    public ZipScanAllFileFragment qqFragment;
    public ZipScanAllFileFragment baiduFragment;
    public FileManagerFragment fileManagerFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_file_unzip_v2;
    }

    @Override
    public void setupViews() {
        initFragments();
    }

    @Override
    public void onFileSelected(String path, boolean iselect) {
        if (iselect) {
            if (!selectedPaths.contains(path)) {
                selectedPaths.add(path);
            }
        } else {
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            }
        }

        // Refreshes selectNumText from the current fragment's own list after 500 ms, while the
        // line below updates the bracketed total at once. The two counts come from different
        // lists: selectedPaths keeps paths picked on earlier tabs after a tab switch.
        selectedCountText.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelectedCount();
            }
        }, 500);

        // E.g. three stored paths show as "(3)".
        selectedCountText.setText("(" + selectedPaths.size() + ")");
    }

    /**
     * Binds views and wires listeners; the posts in onFileSelected and initFragments, and every
     * later access, rely on these fields being set.
     */
    public final void initViews() {

        backImage = findViewById(R.id.iv_navigation_bar_left);
        titleText = findViewById(R.id.tv_navigation_bar_center);
        selectAllText = findViewById(R.id.tv_allselec);

        compressPicLayout = findViewById(R.id.ll_compress_pic);
        compressVideoLayout = findViewById(R.id.ll_compress_video);
        picRadio = findViewById(R.id.rb_pic);
        videoRadio = findViewById(R.id.rb_video);
        audioRadio = findViewById(R.id.rb_audio);
        docRadio = findViewById(R.id.rb_doc);
        fragmentContainer = findViewById(R.id.framelayout);

        selectNumText = findViewById(R.id.tv_select_num);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        selectedCountText = findViewById(R.id.tv_selec_num);
        fileTypeGroup = findViewById(R.id.rg_file_type);
        loadingLayout = findViewById(R.id.ll_loading);

        backImage.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        compressPicLayout.setOnClickListener(this);
        compressVideoLayout.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);

        // Each branch shows the compress row that fits the tab and switches fragments. It then
        // copies that fragment's selection state into allSelected and the label, so the next
        // select-all tap flips from what the tab actually shows.
        fileTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pic) {
                    compressPicLayout.setVisibility(View.VISIBLE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(picFragment);
                    // Image and video tabs track select-all through edit mode (isEditing /
                    // setEditMode) rather than isAllSelected, and are put into select mode on
                    // every visit.
                    picFragment.setSelectMode(true);
                    selectAllText.setText(!picFragment.isEditing() ? "全选" : "全不选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = picFragment.isEditing();
                } else if (checkedId == R.id.rb_video) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.VISIBLE);
                    switchFragment(videoFragment);
                    videoFragment.setSelectMode(true);
                    selectAllText.setText(!videoFragment.isEditing() ? "全选" : "全不选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = videoFragment.isEditing();
                } else if (checkedId == R.id.rb_audio) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(audioFragment);
                    selectAllText.setText(!audioFragment.isAllSelected() ? "全选" : "全不选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = audioFragment.isAllSelected();
                } else if (checkedId == R.id.rb_doc) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(docFragment);
                    selectAllText.setText(!docFragment.isAllSelected() ? "全选" : "全不选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = docFragment.isAllSelected();
                } else if (checkedId == R.id.rb_wx) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(wxFragment);
                    selectAllText.setText(!wxFragment.isAllSelected() ? "全选" : "全不选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = wxFragment.isAllSelected();
                } else if (checkedId == R.id.rb_qq) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(qqFragment);
                    selectAllText.setText(!qqFragment.isAllSelected() ? "全选" : "全不选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = qqFragment.isAllSelected();
                } else if (checkedId == R.id.rb_baidu) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(baiduFragment);
                    selectAllText.setText(!baiduFragment.isAllSelected() ? "全选" : "全不选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = baiduFragment.isAllSelected();
                } else if (checkedId == R.id.rb_bendi) {
                    // The local file manager tab offers no select-all: the control is hidden and
                    // allSelected is cleared.
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(fileManagerFragment);
                    selectAllText.setVisibility(View.GONE);
                    allSelected = false;
                }
            }
        });
    }

    @Override
    public void setupData() {
        ActivityHelper.initActivity(this);
        setImmersiveMode(true);
        initViews();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Only the branch whose fragment is current writes the text; if none matches, selectNumText is
     * left as it was.
     */
    public final void updateSelectedCount() {
        if (currentFragment == picFragment) {
            selectNumText.setText("" + picFragment.getSelectedPaths().size());
        }

        if (currentFragment == videoFragment) {
            selectNumText.setText("" + videoFragment.getSelectedPaths().size());
        }

        if (currentFragment == audioFragment) {
            selectNumText.setText("" + audioFragment.getSelectedPaths().size());
        }

        if (currentFragment == docFragment) {
            selectNumText.setText("" + docFragment.getSelectedPaths().size());
        }

        if (currentFragment == wxFragment) {
            selectNumText.setText("" + wxFragment.getSelectedPaths().size());
        }

        if (currentFragment == qqFragment) {
            selectNumText.setText("" + qqFragment.getSelectedPaths().size());
        }

        if (currentFragment == baiduFragment) {
            selectNumText.setText("" + baiduFragment.getSelectedPaths().size());
        }

        if (currentFragment == fileManagerFragment) {
            selectNumText.setText("" + fileManagerFragment.getSelectedPaths().size());
        }
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so repeated calls keep the same instance.
        if (presenter == null) {
            presenter = new PermissionPresenter();
        }
    }

    /**
     * Pushes allSelected into the current fragment through that fragment type's own method; when
     * the file manager tab is current no branch applies and nothing changes.
     */
    public final void applySelectAllToFragments() {
        if (currentFragment == picFragment) {
            picFragment.setEditMode(allSelected);
        }

        if (currentFragment == videoFragment) {
            videoFragment.setEditMode(allSelected);
        }

        if (currentFragment == audioFragment) {
            audioFragment.selectAll(allSelected);
        }

        if (currentFragment == docFragment) {
            docFragment.setAllSelected(allSelected);
        }

        if (currentFragment == wxFragment) {
            wxFragment.selectAll(allSelected);
        }
        if (currentFragment == qqFragment) {
            qqFragment.selectAll(allSelected);
        }
        if (currentFragment == baiduFragment) {
            baiduFragment.selectAll(allSelected);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data end here with no navigation.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        List<LocalMedia> result = null;
        // Only the two picker request codes are parsed; for any other code result stays null and
        // the method returns just below.
        if (requestCode == REQUEST_CODE_PHOTO || requestCode == REQUEST_CODE_VIDEO) {
            result = MediaResults.getResult(data);
        }

        if (result == null || result.isEmpty()) {
            return;
        }

        List<String> pathList = new ArrayList<>();
        // Collects one path per picked item via D(), in the order the picker returned them.
        for (LocalMedia media : result) {
            pathList.add(media.D());
        }

        Bundle bundle = new Bundle();
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                // The cast holds because pathList was created as an ArrayList.
                bundle.putStringArrayList("BITCH_PHOTO_INFO", (ArrayList<String>) pathList);
                startActivityWithBundle(AiMultiCompressActivity.class, bundle);
                break;
            case REQUEST_CODE_VIDEO:
                // Only the first path is passed on; the video picker is opened with a limit of 1.
                startActivityWithBundle(VideoCompressActivity.class, VideoCompressActivity.buildArguments(pathList.get(0)));
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            // 返回按钮
            finish();
        } else if (id == R.id.tv_allselec) {
            // 全选按钮
            allSelected = !allSelected;
            // Keeps the label in step with the new state before the fragment is updated.
            if (allSelected) {
                selectAllText.setText("全不选");
            } else {
                selectAllText.setText("全选");
            }

            applySelectAllToFragments();
        } else if (id == R.id.ll_compress_pic) {
            // Compression first goes through the presenter's read/write permission check; on
            // success showRegisteReadWritePermissionSucc receives this same view and opens the
            // matching picker.
            presenter.onReadWritePermissionClick(v);

            EventTracker.logEvent(this, "Um_Event_SelectFile_PhotoZip");
        } else if (id == R.id.ll_compress_video) {
            presenter.onReadWritePermissionClick(v);

            EventTracker.logEvent(this, "Um_Event_SelectFile_VideoZip");
        } else if (id == R.id.ll_recover) {
            // With nothing selected a toast is shown and no screen opens.
            if (selectedPaths.size() == 0) {
                showToast("请先选择文件");
                return;
            }
            startActivityWithBundle(ComfirZipActivity.class, ComfirZipActivity.createArgs(selectedPaths));
        }
    }

    /**
     * Requires currentFragment to be non-null, which initFragments ensures by setting it to
     * picFragment. commitAllowingStateLoss lets the switch go through even after state is saved,
     * at the risk of that change not being restored. currentFragment is updated at once even
     * though the transaction runs later.
     */
    public final void switchFragment(BaseFragment targetFragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment)
                .show(targetFragment)
                .commitAllowingStateLoss();
        currentFragment = targetFragment;
        // Refreshes the count for the newly current tab.
        updateSelectedCount();
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        int id = view.getId();
        if (id == R.id.ll_compress_pic) {
            MediaPicker.pickImages(
                    this,
                    REQUEST_CODE_PHOTO,
                    20,
                    SelectConfig.getFirst(),
                    SelectConfig.getSecond()
            );
        } else if (id == R.id.ll_compress_video) {
            MediaPicker.pickVideo(this, REQUEST_CODE_VIDEO, 1);
        }
    }

    /**
     * A denied permission leaves the screen unchanged.
     */
    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

    public final void initFragments() {
        picFragment = ImageOrVideoV2Fragment.newInstance(10, 101);
        videoFragment = ImageOrVideoV2Fragment.newInstance(9, 101);
        audioFragment = ZipScanFileFragment.newInstance(3, "");
        docFragment = ZipDocFileFragment.newInstance();
        wxFragment = ZipScanAllFileFragment.newInstance(ScanResultCache.getScanPaths("wx_file", "scan_all"), "wx_file", "clear_all");
        qqFragment = ZipScanAllFileFragment.newInstance(ScanResultCache.getScanPaths("qq_file", "scan_all"), "qq_file", "clear_all");
        baiduFragment = ZipScanAllFileFragment.newInstance(ScanResultCache.getScanPaths("baidu_file", "scan_all"), "baidu_file", "clear_all");
        fileManagerFragment = FileManagerFragment.newInstance();

        // Every fragment goes into the same container in one transaction, and all but picFragment
        // are hidden. Later tab switches then only hide and show them instead of recreating them.
        // picFragment is added last and shown as the first tab.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.framelayout, videoFragment).hide(videoFragment);
        transaction.add(R.id.framelayout, audioFragment).hide(audioFragment);
        transaction.add(R.id.framelayout, docFragment).hide(docFragment);
        transaction.add(R.id.framelayout, wxFragment).hide(wxFragment);
        transaction.add(R.id.framelayout, qqFragment).hide(qqFragment);
        transaction.add(R.id.framelayout, baiduFragment).hide(baiduFragment);
        transaction.add(R.id.framelayout, fileManagerFragment).hide(fileManagerFragment);
        transaction.add(R.id.framelayout, picFragment).show(picFragment);
        transaction.commit();

        // Must be set before any switchFragment call, since that method hides whatever is current.
        currentFragment = picFragment;

        // Deferred by 200 ms because commit() only schedules the transaction; calling into
        // picFragment immediately could run before it is attached.
        selectedCountText.postDelayed(new Runnable() {
            @Override
            public void run() {
                picFragment.setSelectMode(true);
            }
        }, 200);
    }

}
