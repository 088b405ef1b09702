/*
 * Scans storage directories for files in five extension groups and lists the matches for
 * selection, first as one flat list while scanning and then as six tabbed pages once the scan
 * ends. initView binds the views and adapter, then initViewModelAndScan sets up FileScanViewModel
 * with the file type, child type and combined suffix list, and startScan runs the scan off the
 * main thread. Progress comes back through the view model's LiveData to ScanStateObserver, which
 * updates fileList, the adapter and view visibility. On END_SCAN or STOP it calls setupViewPager
 * to build the tabs. Selection queries are answered by the first tab page, and item clicks are
 * forwarded to the host activity.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.AppContext;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.e_2;

import common.R;

import contract.ZipScanContract;

import file.picker.FileOpController;

import filetype.FileExtensions;

import helper.ApiObserver;
import helper.ViewPagerBinder;

import indicator.ViewPagerHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.SearchListener;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import app.files3.ZipTaskPresenter;

import rx.Emitter;
import rx.Observable;

import app.recover.tabs.ConfirmTabAdapter;

import app.files.ListUtils;
import app.files.RxTransformers;

/**
 * Implements SearchListener because initView registers this fragment as the adapter's select
 * listener, so row clicks arrive in onFileItemClick.
 */
public class ZipScanAllFileFragment extends BaseFragment<ZipTaskPresenter> implements ZipScanContract.View, SearchListener {

    /**
     * newInstance writes the arguments under these three keys and readArguments reads them back
     * under the same keys, so the pairs must stay matched.
     */
    public static final String PATHS_KEY = "key_for_paths";
    public static final String FILE_TYPE_KEY = "key_file_type";
    public static final String CHILD_TYPE_KEY = "key_child_type";
    public String fileType;
    public String childType;

    public RecyclerView recyclerView;
    public RelativeLayout mainLayout;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    public LinearLayout emptyLayout;
    public LinearLayout longClickLayout;
    public LinearLayout fileHeadLayout;
    public FrameLayout dataFrame;
    public FileManagerOpView opView;

    public boolean allSelectFlag;
    //需要扫描的SD卡目录
    public List<String> paths = new ArrayList<>();

    //目录标题数组
    public final List<String> titles = new ArrayList<>();
    //碎片集合
    public final List<Fragment> fragments = new ArrayList<>();

    public FileSelectAdapter adapter;
    public List<String> scanPaths = new ArrayList<>();

    /**
     * Registered with observeForever, which ignores the fragment lifecycle, so only the
     * removeObserver call in onDestroy stops its callbacks.
     */
    public Observer<ImageScan> scanObserver = new ScanStateObserver();

    public FileScanViewModel viewModel;
    public ViewModelProvider viewModelProvider;
    /**
     * Replaced on every CHANGE event by the view model's current list, and the adapter is rebound
     * to the new list each time.
     */
    public List<FileSelectBean> fileList = new ArrayList<>();
    /**
     * Starts true so isScanning reports a scan in progress even before the first START_SCAN event
     * arrives.
     */
    public boolean scanning = true;

    /**
     * The paths list is stored as a Serializable, so callers should pass a serializable
     * implementation such as ArrayList; readArguments casts it back to a List.
     */
    public static ZipScanAllFileFragment newInstance(List<String> paths, String type, String childType) {
        ZipScanAllFileFragment fragment = new ZipScanAllFileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PATHS_KEY, (Serializable) paths);
        bundle.putString(FILE_TYPE_KEY, type);
        bundle.putString(CHILD_TYPE_KEY, childType);
        fragment.setArguments(bundle);
        return fragment;
    }


    //这里要设置Viewpager的预加载
    public final void setupViewPager() {
        // Swaps the flat data frame out for the main layout that holds the tab indicator and
        // pager.
        dataFrame.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        //设置标题
        titles.clear();
        // Both lists are cleared because END_SCAN and STOP each call this method, and titles must
        // stay index-aligned with fragments.
        fragments.clear();
        titles.add(getString(R.string.all));
        titles.add(getString(R.string.home_zip));
        titles.add(getString(R.string.home_pic));
        titles.add(getString(R.string.home_video));
        titles.add(getString(R.string.home_audio));
        titles.add(getString(R.string.home_doc));


        // The "All" page gets the union of the five extension groups, added in the same order as
        // tabs 1 to 5.
        List<String> allList = new ArrayList<>();
        allList.addAll(e_2.M(FileExtensions.zip));
        allList.addAll(e_2.M(FileExtensions.pic));
        allList.addAll(e_2.M(FileExtensions.video));
        allList.addAll(e_2.M(FileExtensions.audio));
        allList.addAll(e_2.M(FileExtensions.doc));

        // Page order must match the title order, index 0 "All" through index 5 documents, and
        // isAllSelected, selectAll and getSelectedPaths all read index 0.
        fragments.add(AllFileNewFrament.newInstance(allList, 4));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.zip), 11));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.pic), 41));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.video), 42));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.audio), 31));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.doc), 43));
        ViewPagerBinder.bind(viewPager, fragments, getParentFragmentManager());

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new ConfirmTabAdapter(getActivity(), viewPager, titles));
        magicIndicator.setNavigator(commonNavigator);
        // Six pages mean at most five off-screen neighbours, so a limit of 6 keeps every page
        // alive, and the "All" page's selection state survives swiping between tabs.
        viewPager.setOffscreenPageLimit(6);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //单独设置false才是可滑动的
        viewPager.setNoScroll(false);
    }

    @Override
    public int getLayoutId() {
        return zipscan.R.layout.fragment_zip_scan_all_file;
    }

    @Override
    public void inject() {
        // Creates the presenter only on the first call, so a repeated inject keeps the existing
        // instance.
        if (mPresenter == null) {
            mPresenter = new ZipTaskPresenter();
        }
    }

    @Override
    public void initEventAndData() {
        // Fills paths, fileType and childType, which initViewModelAndScan later reads.
        readArguments();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(zipscan.R.id.rv_file);
        mainLayout = view.findViewById(zipscan.R.id.rl_main);
        magicIndicator = view.findViewById(zipscan.R.id.magic_indicator);
        viewPager = view.findViewById(zipscan.R.id.view_pager);
        emptyLayout = view.findViewById(zipscan.R.id.ll_empty);
        longClickLayout = view.findViewById(zipscan.R.id.ll_hit_longclick);
        fileHeadLayout = view.findViewById(zipscan.R.id.ll_file_head);
        dataFrame = view.findViewById(zipscan.R.id.frameLayout_data);
        adapter = new FileSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The adapter shares the fileList instance, and edit mode shows the selection state on
        // each row.
        adapter.setNewInstance(fileList);
        adapter.setEditMode(true);
        adapter.setSelectListener(this);

        opView = view.findViewById(R.id.fileManagerOpView);
        // Attaches the operation bar to the host activity with scanPaths; the rename, copy/move,
        // delete and create callbacks do nothing here. The host must be a BaseActivity for the
        // cast to succeed.
        FileOpController.create().attach((BaseActivity) getActivity(), opView, scanPaths,
                new FileOpController.OpCallback() {
                    @Override
                    public void onRename(List tmpSelecList, String folderPath) {
                    }

                    @Override
                    public void onCopyOrMove(List selectList, String folderPath) {
                    }

                    @Override
                    public void onDelete(List tmpSelecList) {
                    }

                    @Override
                    public void onCreateNew(String filename) {
                    }
                }, "压缩包列表");

        // The scan is started last, after every view and the adapter exist, because the observer
        // touches them when state events arrive.
        initViewModelAndScan();
    }

    @Override
    public void onFileItemClick(FileSelectBean fileItem, int position) {
        FragmentActivity activity = getActivity();
        // Selection changes are forwarded only when the host is SelectFileZipV2Activity; under any
        // other host the click has no effect beyond the adapter.
        if (activity instanceof SelectFileZipV2Activity) {
            SelectFileZipV2Activity zipV2Activity = (SelectFileZipV2Activity) activity;
            zipV2Activity.onFileSelectChanged(fileItem.getFile().getAbsolutePath(), fileItem.isSelected());
        }
    }

    @Override
    public void onFileBeanClick(FileBean fileItem, int position) {
    }

    @Override
    public void onImageInfoClick(ImageInfo imageInfo, int position) {
    }

    @Override
    public void onImageInfoLongClick(ImageInfo imageInfo, int position) {
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) getActivity();
    }

    public boolean isAllSelected() {
        // Before the first END_SCAN or STOP, fragments is empty, so this reports false instead of
        // reading page 0.
        if (ListUtils.isNullOrEmpty(fragments)) {
            return false;
        }
        return ((AllFileNewFrament) fragments.get(0)).isAllSelected();
    }

    public void selectAll(boolean selectAll) {
        if (ListUtils.isNullOrEmpty(fragments)) {
            return;
        }
        ((AllFileNewFrament) fragments.get(0)).selectAll(selectAll);
    }

    // 后台扫描
    public void scanInBackground() {
        // Runs scanAndEmit on the schedulers chosen by RxTransformers.applySchedulers. onNext does
        // nothing, because scan results reach the UI through the view model's LiveData and not
        // through this stream.
        new io.reactivex.disposables.a_2().b(Observable.<List<FileBean>>create(
                        emitter -> scanAndEmit(emitter)).compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(null) {
                    @Override
                    public void onNext(List<FileBean> result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Calls scanFiles synchronously on the subscribing thread, then completes the stream without
     * emitting a value.
     */
    private void scanAndEmit(Emitter<List<FileBean>> emitter) throws Exception {
        viewModel.scanFiles();
        emitter.onComplete();
    }


    public void startScan() {
        // A null or empty list falls back to the external storage root. For example, when the
        // bundle has no paths, the scan list becomes a single entry holding that root's absolute
        // path.
        if (ListUtils.isNullOrEmpty(paths)) {
            paths = new ArrayList<>();
            // 路径为空时，扫描全盘
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        prepareScan();
        // Paths are handed to the view model before scanInBackground, so scanFiles sees them.
        viewModel.setScanPaths(paths);
        scanInBackground();
    }

    public final void prepareScan() {
    }

    public List<String> getSelectedPaths() {
        // Before the tabs exist, this returns a new empty list, so callers never receive null.
        if (ListUtils.isNullOrEmpty(fragments)) {
            return new ArrayList<>();
        }
        return ((AllFileNewFrament) fragments.get(0)).getSelectedPaths();
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the key is absent this yields null, and startScan then falls back to the storage
            // root.
            paths = (List<String>) bundle.getSerializable(PATHS_KEY);
            fileType = bundle.getString(FILE_TYPE_KEY);
            childType = bundle.getString(CHILD_TYPE_KEY);
        }
    }

    public final void initViewModelAndScan() {
        // The factory receives the application context, not this fragment's context.
        viewModelProvider = ViewModelProviders.of(this, new FileScanViewModel.ImageInfoFactory(AppContext.get()));
        viewModel = viewModelProvider.get(FileScanViewModel.class);
        // Order matters here: the data is reset, the observer is registered, and init, file type
        // and suffixes are all set before startScan begins the scan.
        viewModel.resetData();
        viewModel.getScanLiveData().observeForever(scanObserver);
        viewModel.init();
        viewModel.setFileType(fileType, childType);

        List<String> list = new ArrayList<>();
        list.addAll(e_2.M(FileExtensions.zip));
        list.addAll(e_2.M(FileExtensions.pic));
        list.addAll(e_2.M(FileExtensions.video));
        list.addAll(e_2.M(FileExtensions.audio));
        list.addAll(e_2.M(FileExtensions.doc));
        // This is the same five-group union that setupViewPager gives the "All" tab.
        viewModel.setSuffixes(list);
        startScan();
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the forever-observer and releasing the view model ends callbacks into this
        // fragment's views after it is destroyed.
        viewModel.getScanLiveData().removeObserver(scanObserver);
        viewModel.release();
    }

    /**
     * Dispatches on the scan state carried by each ImageScan event. The ADD_DATA and CLICK states
     * need no UI work here.
     */
    public class ScanStateObserver implements Observer<ImageScan> {

        @Override
        public void onChanged(ImageScan imageScan) {
            // A new scan sets the flag again and clears the view model's data left from any
            // previous run.
            if (imageScan.getState() == ImageScan.ImageScanState.START_SCAN) {
                scanning = true;
                viewModel.resetData();
            } else if (imageScan.getState() == ImageScan.ImageScanState.CHANGE) {
                // The list is shown once it has entries, but an empty CHANGE leaves the current
                // visibility unchanged.
                List<FileSelectBean> fileSelectBeans = viewModel.getFileList();
                fileList = fileSelectBeans;
                adapter.setNewInstance(fileList);
                if (!ListUtils.isNullOrEmpty(fileList)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            } else if (imageScan.getState() == ImageScan.ImageScanState.ADD_DATA) {
            } else if (imageScan.getState() == ImageScan.ImageScanState.END_SCAN) {
                // Unlike STOP, a normal end also calls finishScan on the view model before the
                // tabs are built.
                viewModel.finishScan();
                magicIndicator.setVisibility(View.VISIBLE);
                // 刷新TAB
                setupViewPager();
                scanning = false;
                fileHeadLayout.setVisibility(View.VISIBLE);
                // With no results, the empty layout replaces the list and the long-click hint is
                // hidden; otherwise the list and hint are shown.
                if (ListUtils.isNullOrEmpty(viewModel.getFileList())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    longClickLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    longClickLayout.setVisibility(View.VISIBLE);
                }
            } else if (imageScan.getState() == ImageScan.ImageScanState.CHECK) {
                // CHECK only redraws the rows, so selection marks changed elsewhere in the view
                // model become visible.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (imageScan.getState() == ImageScan.ImageScanState.CLICK) {
            } else if (imageScan.getState() == ImageScan.ImageScanState.STOP) {
                // A stopped scan gets the same tab and visibility handling as END_SCAN, with the
                // flag cleared first.
                scanning = false;
                magicIndicator.setVisibility(View.VISIBLE);
                // 刷新TAB
                setupViewPager();
                fileHeadLayout.setVisibility(View.VISIBLE);
                if (ListUtils.isNullOrEmpty(viewModel.getFileList())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    longClickLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    longClickLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
