/*
 * Runs a file search overlay inside the host activity, with a result list, a select mode and a
 * bottom bar for recover, share and delete. The constructor binds the activity's views, and open()
 * takes unselected copies of a file list into allList and focuses the input. Each text change then
 * runs filterList(), which refills searchResults by matching file names and hands that list to the
 * adapter. Adapter selection callbacks update the caller-owned selectedList and ask the presenter
 * to refresh. updateBottomBar(num, ...) moves the title and bottom bar between the plain search
 * state and select mode from a selected count, and resetSearch() returns views and lists to the
 * start state.
 */
package app.recover.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.files.ListUtils;
import app.files.ToastUtils;
import app.unzip.FileActionHelper;
import app.util.FileViewer;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSearchAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import cn.daltaro.zld.zipviewer.R;

import io.reactivex.disposables.Disposable;

import constants.ExcludedPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import listener.SearchListener;

import presenter.BasePresenter;

import presenter.FileOperationPresenter;

/**
 * FileSearchController：文件搜索相关逻辑封装，负责图标点击选择、搜索结果展示与底部操作。
 */
public class FileSearchController implements SearchListener, View.OnClickListener {

    /**
     * fileType values: TYPE_AUDIO and TYPE_DOC decide what an item click opens, while TYPE_ZIP
     * only picks the labels in initViews.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_DOC = 2;
    public interface CancelListener {
        void onCancel();
    }
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ALL_LIST = "key_all_list";
    public static final String KEY_FILE_TYPE = "key_file_type";
    public static final int TYPE_ZIP = 3;
    /**
     * Minimum gap in milliseconds between accepted clicks, checked by isClickTooFast(); with 300,
     * a tap 250 ms after the last accepted one is dropped.
     */
    public static final int CLICK_INTERVAL_MS = 300;

    /**
     * Verb used in the recover button text ("立即" + exportLabel) and in the empty-list toast; the
     * constructor replaces it when type is 0, before initViews writes it into recoverText.
     */
    public String exportLabel = "导出";
    public String typeLabel = "音频";
    public int type = TYPE_AUDIO;
    /**
     * Set to true by updateBottomBar when the count is above zero, and cleared by the left button
     * and resetSearch; it decides whether the right button cancels the search or toggles
     * select-all.
     */
    public boolean inSelectMode = false;
    public boolean allSelected = false;
    /**
     * Unselected copies of the list given to the first open(); filterList searches this list, and
     * removeSelectedItems drops entries from it so that removed files do not reappear in later
     * searches.
     */
    public List<FileSelectBean> allList = new ArrayList<>();
    /**
     * The same instance is handed to the adapter through setNewInstance, and it is cleared and
     * refilled in place, so adapter.getData() normally refers to this list.
     */
    public List<FileSelectBean> searchResults = new ArrayList<>();
    public int fileType = TYPE_AUDIO;
    public long lastClickTime = 0;
    public BaseActivity activity;

    public FileManagerOpView opView;

    /**
     * Owned by the caller and passed in through the constructor; this class adds to it and clears
     * it, so the caller sees the selection made in search.
     */
    public List<FileSelectBean> selectedList;

    public RelativeLayout searchLayout;
    public RecyclerView recyclerView;
    public FileSearchAdapter adapter;
    public XEditText searchEdit;
    public ImageView searchIcon;
    public LinearLayout searchInputLayout;
    public ImageView shareIcon;
    public ImageView deleteIcon;
    public TextView shareText;
    public TextView deleteText;
    public LinearLayout recoverLayout;
    public LinearLayout bottomLayout;
    public TextView recoverText;
    public TextView rightText;
    public TextView leftText;
    public TextView selectedCountText;
    public FileActionHelper fileOpenHelper;
    public String recoverTag;

    public Disposable disposable;
    /**
     * Guards bindListeners so that repeated open() calls do not attach another TextWatcher, which
     * would run filterList more than once per keystroke.
     */
    private boolean listenersBound = false;
    public FileOperationPresenter presenter;
    /**
     * Last count passed to updateBottomBar while the overlay was visible.
     */
    public int selectedCount;

    /**
     * If the activity or presenter is null the constructor returns before binding views; open()
     * then returns at once because searchEdit is still null. presenter is set only when
     * basePresenter is a FileOperationPresenter, and the refresh paths check it for null.
     */
    public FileSearchController(int mFileType, int type, BaseActivity mActivity, BasePresenter basePresenter, FileManagerOpView fileManagerOpView, List<FileSelectBean> tmplist) {
        if (mActivity == null || basePresenter == null) return;
        this.activity = mActivity;
        this.fileType = mFileType;
        this.type = type;
        this.opView = fileManagerOpView;
        this.selectedList = tmplist;
        if (basePresenter instanceof FileOperationPresenter) {
            this.presenter = (FileOperationPresenter) basePresenter;
        }
        if (type == 0) {
            exportLabel = "恢复";
        }
        initViews();
    }

    // 列表项点击：根据文件类型打开相应的查看功能
    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // Audio items open through FileActionHelper unless the file is an AMR file whose path
        // holds a listed keyword; doc items open with FileViewer; any other fileType, such as
        // TYPE_ZIP, does nothing. For example, an ".amr" path containing a keyword from the list
        // shows the toast, while the same path ending in ".mp3" is played.
        FileSelectBean selectBean = (FileSelectBean) adapter1.getItem(position);
        if (selectBean == null) return;
        if (fileType == TYPE_AUDIO) {
            boolean b = false;
            List<String> audioBlackList = new ArrayList<String>(Arrays.asList(ExcludedPaths.AUDIO_BLACK_LIST));
            // The loop does not break, and once any keyword matches, b stays true.
            for (String keyword : audioBlackList) {
                if (selectBean.getFile().getAbsolutePath().contains(keyword)) {
                    b = true;
                }
            }
            // toUpperCase makes the extension check case-insensitive, so "amr" and "Amr" also
            // match.
            if (FileUtils.getFileExtension(selectBean.getFile().getAbsolutePath()).toUpperCase().equals("AMR") && b) {
                ToastUtils.showToast("该音频已加密，不能播放");
                return;
            }
            openFile(selectBean.getFile());
        } else if (fileType == TYPE_DOC) {
            FileViewer.open(activity, selectBean.getFile());
        }
    }

    /**
     * Clears only the flags on allList beans; selectedList and the adapter's views are left alone,
     * so callers refresh through setNewInstance or clear selectedList themselves.
     */
    public void clearSelection() {
        for (int i = 0; i < allList.size(); i++) {
            FileSelectBean fileBean = allList.get(i);
            if (fileBean != null && fileBean.isSelected()) {
                fileBean.setSelected(false);
            }
        }
    }

    /**
     * searchResults is emptied before setNewInstance so that the adapter shows nothing. Once
     * listeners are bound, setText("") also fires the TextWatcher, and filterList then takes its
     * empty-input branch.
     */
    public void resetSearch() {
        searchResults.clear();
        clearSelection();
        searchEdit.setText("");
        rightText.setText("取消");
        leftText.setVisibility(View.GONE);
        searchInputLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        adapter.setNewInstance(searchResults);
        searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext);
        selectedList.clear();
        opView.setVisibility(View.GONE);
        this.inSelectMode = false;
    }

    @Override
    public void onItemSelected(FileSelectBean selectBean, int mFileType) {
        // Called by the adapter after it flips a bean's flag. A selected bean is appended and a
        // deselected one is removed if present. The presenter then gets the adapter's whole list
        // to recount.
        if (selectBean == null) return;
        if (selectBean.isSelected()) {
            selectedList.add(selectBean);
        } else if (selectedList.contains(selectBean)) {
            selectedList.remove(selectBean);
        }
        if (presenter != null) {
            presenter.refreshSelection(adapter.getData());
        }
    }

    /**
     * Toggles only while the keyboard is visible, because toggling while it is hidden would show
     * it.
     */
    public final void hideKeyboard() {
        if (KeyboardUtils.isSoftInputVisible(activity)) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows a toast when the adapter list is empty; otherwise the whole adapter list goes to the
     * presenter together with TYPE_DOC.
     */
    public final void deleteSelected() {
        List<FileSelectBean> allList = adapter.getData();
        if (ListUtils.isNullOrEmpty(allList)) {
            ToastUtils.showToast("暂无" + typeLabel + "可删除");
            return;
        }
        presenter.deleteFiles(allList, TYPE_DOC);
    }

    /**
     * Selected beans are gathered first and removed afterwards, because removing while iterating
     * adapter.getData() would throw ConcurrentModificationException. They are removed from both
     * the adapter list and allList.
     */
    public void removeSelectedItems() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            List<FileSelectBean> updateList = new ArrayList<>();
            for (FileSelectBean fileBean : adapter.getData()) {
                if (fileBean.isSelected()) updateList.add(fileBean);
            }
            adapter.getData().removeAll(updateList);
            adapter.notifyDataSetChanged();
            allList.removeAll(updateList);
        }
    }

    /**
     * Empty input dims the backdrop, hides the list and bar, and clears flags. Otherwise the list
     * is shown on white, and each allList name is tested with a case-sensitive contains, so "rep"
     * matches "report.doc" but not "Report.doc".
     */
    public final void filterList() {
        String input = searchEdit.getText().toString();
        searchResults.clear();
        if (TextUtils.isEmpty(input)) {
            clearSelection();
            searchLayout.setBackgroundResource(R.color.color_88000000);
            bottomLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            adapter.setNewInstance(searchResults);
            searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext);
            return;
        }
        // The icon switches to its selected variant only when the list goes from hidden to shown.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext_select);
        }
        if (!TextUtils.isEmpty(input)) {
            searchLayout.setBackgroundResource(R.color.white);
        }
        for (FileSelectBean fileBean : allList) {
            if (fileBean.getFile().getName().contains(input)) {
                fileBean.getFile().getName();
                searchResults.add(fileBean);
            }
        }
        if (adapter != null) {
            // The adapter update is posted 10 ms later on the main thread instead of running
            // inside the text-change callback.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setNewInstance(searchResults);
                    adapter.notifyDataSetChanged();
                }
            }, 10);
        }
    }

    @Override
    public AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * Every ID must exist in the host activity's layout, or the setter calls that follow fail.
     * searchLayout and bottomLayout start hidden, and the adapter gets the searchResults instance
     * so that filterList can refill it in place.
     */
    public final void initViews() {
        searchLayout = activity.findViewById(R.id.rel_search_file);
        searchLayout.setVisibility(View.GONE);
        recyclerView = activity.findViewById(R.id.recycler_search_view);
        searchEdit = activity.findViewById(R.id.searchstock_edit);
        searchEdit.setMaxLines(1);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchIcon = activity.findViewById(R.id.iv_search_two);
        searchInputLayout = activity.findViewById(R.id.ll_searchstock_inlayout);
        shareIcon = activity.findViewById(R.id.iv_search_bottom_share);
        deleteIcon = activity.findViewById(R.id.iv_search_bottom_delete);
        shareText = activity.findViewById(R.id.tv_search_share);
        deleteText = activity.findViewById(R.id.tv_search_delete);
        recoverLayout = activity.findViewById(R.id.ll_search_recover);
        bottomLayout = activity.findViewById(R.id.ll_search_bottom);
        bottomLayout.setVisibility(View.GONE);
        recoverText = activity.findViewById(R.id.tv_search_recover);
        recoverText.setText("立即" + exportLabel);
        rightText = activity.findViewById(R.id.tv_search_right);
        leftText = activity.findViewById(R.id.tv_search_left);
        selectedCountText = activity.findViewById(R.id.tv_search_selec_num);
        shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        activity.findViewById(R.id.ll_search_share).setOnClickListener(this);
        activity.findViewById(R.id.ll_search_delete).setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FileSearchAdapter();
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(searchResults);
        // Other fileType values keep the default label "音频" and leave recoverTag null.
        if (fileType == TYPE_AUDIO) {
            typeLabel = "音频";
            recoverTag = "recover_audio";
        } else if (fileType == TYPE_DOC) {
            typeLabel = "文档";
            recoverTag = "recover_doc";
        } else if (fileType == TYPE_ZIP) {
            typeLabel = "压缩包";
            recoverTag = "RECOVER_zip";
        }
        adapter.setOnItemClickListener((adapter1, view, position) -> this.onItemClick(adapter1, view, position));
        searchLayout.setOnClickListener(this);
    }

    /**
     * Ignores its arguments; onClick calls it with (null, 0) only to make the presenter recount
     * after a bulk select or deselect.
     */
    @Override
    public void onImageChanged(ImageInfo imageInfo, int position) {
        if (presenter != null) {
            presenter.refreshSelection(adapter.getData());
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onImageItemChanged(ImageInfo imageInfo, int position) {
    }

    @Override
    public void onFileItemChanged(FileBean fileItem, int position) {
    }

    /**
     * Only accepted clicks update lastClickTime. Taps at 0, 200 and 400 ms are accepted, dropped
     * and accepted, since 400 − 0 ≥ 300. The first click always passes because lastClickTime
     * starts at 0.
     */
    public boolean isClickTooFast() {
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public boolean isSearchShowing() {
        return searchLayout != null && searchLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        // Every button handled here goes through the throttle first.
        if (isClickTooFast()) {
            return;
        }
        if (view.getId() == R.id.ll_search_recover) {
            return;
        } else if (view.getId() == R.id.tv_search_right) {
            // Outside select mode the right button cancels: it hides the keyboard, resets and
            // hides the overlay, and disposes pending work. It then forwards a click to the host's
            // tv_cancel_edit view when that view exists.
            if (!inSelectMode) {
                hideKeyboard();
                resetSearch();
                hideSearchLayout();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                // 非选中模式
                View cancel = activity.findViewById(R.id.tv_cancel_edit);
                if (cancel != null) {
                    cancel.performClick();
                }
            } else {
                // In select mode the right button toggles select-all over searchResults and does
                // nothing when there are no results. Only beans not yet selected are added, so 3
                // results with 1 already selected add 2 entries; deselecting clears selectedList
                // as a whole.
                if (searchResults.size() <= 0) return;
                allSelected = !allSelected;
                if (allSelected) {
                    rightText.setText("全不选");
                    for (int i = 0; i < searchResults.size(); i++) {
                        FileSelectBean fileBean = searchResults.get(i);
                        if (fileBean != null && !fileBean.isSelected()) {
                            fileBean.setSelected(true);
                            selectedList.add(fileBean);
                            adapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    rightText.setText("全选");
                    for (int i = 0; i < searchResults.size(); i++) {
                        FileSelectBean fileBean = searchResults.get(i);
                        if (fileBean != null && fileBean.isSelected()) {
                            fileBean.setSelected(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                    selectedList.clear();
                }
            }
            onImageChanged(null, 0);
        } else if (view.getId() == R.id.tv_search_left) {
            // Leaving select mode first and then calling updateBottomBar(0) also restores the "取消"
            // text and the input row, because inSelectMode is already false.
            inSelectMode = false;
            allSelected = false;
            selectedList.clear();
            for (int i = 0; i < searchResults.size(); i++) {
                FileSelectBean fileBean = searchResults.get(i);
                if (fileBean != null && fileBean.isSelected()) {
                    fileBean.setSelected(false);
                    adapter.notifyItemChanged(i);
                }
            }
            updateBottomBar(0, activity);
        } else if (view.getId() == R.id.ll_search_share) {
            // Counts the selected beans in the adapter data. None gives a prompt and more than one
            // gives a one-only toast. For exactly one, logged-in users return after
            // AppConfig.isVip(), and others get the default URL from MediaPreviewUtils opened with
            // ACTION_VIEW when it is non-empty.
            List<FileSelectBean> allList = adapter.getData();
            if (ListUtils.isNullOrEmpty(allList)) {
                ToastUtils.showToast("暂无" + typeLabel + "可分享");
                return;
            }
            List<FileSelectBean> tmplist = new ArrayList<>();
            for (int i = 0; i < allList.size(); i++) {
                if (allList.get(i) != null && allList.get(i).isSelected()) {
                    tmplist.add(allList.get(i));
                }
            }
            if (tmplist.size() == 0) {
                ToastUtils.showToast("请先选中需要分享的" + typeLabel + "（仅支持分享一个" + typeLabel + "）");
            } else if (tmplist.size() == 1) {
                if (AppConfig.isLoggedIn()) {
                    AppConfig.isVip();
                    return;
                }

                // 获取默认网址
                String defaultUrl = MediaPreviewUtils.getDefaultUrl();
                if (TextUtils.isEmpty(defaultUrl)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultUrl));
                if (activity != null) {
                    activity.startActivity(intent);
                }
            } else {
                ToastUtils.showToast("仅支持分享一个" + typeLabel);
            }
        } else if (view.getId() == R.id.ll_search_delete) {
            deleteSelected();
        } else if (view.getId() == R.id.rel_search_file) {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                hideKeyboard();
                resetSearch();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                hideSearchLayout();
            }
        }
    }

    /**
     * Dropping the helper makes the next openFile create a new one.
     */
    public void release() {
        fileOpenHelper = null;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Same pattern as deleteSelected: a toast when the list is empty, otherwise the whole adapter
     * list goes to the presenter.
     */
    public final void recoverSelected() {
        List<FileSelectBean> allList = adapter.getData();
        if (ListUtils.isNullOrEmpty(allList)) {
            ToastUtils.showToast("暂无" + typeLabel + "可" + exportLabel);
            return;
        }
        presenter.recoverFiles(allList);
    }

    public void hideSearchLayout() {
        if (searchLayout != null) {
            searchLayout.setVisibility(View.GONE);
            // The bottom operation view is hidden together with the overlay.
            opView.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the dimmed overlay; focus and keyboard come from open().
     */
    public void showSearchLayout() {
        if (searchLayout != null) {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    public void open(BaseActivity activity, List<FileSelectBean> mAllList) {
        if (searchEdit == null) return;
        // allList is filled only while it is empty, so later calls reuse the first snapshot and
        // ignore mAllList; the copies share each File but start unselected and separate from the
        // caller's beans.
        if (allList.size() == 0) {
            for (FileSelectBean fileBean : mAllList) {
                if (fileBean != null) {
                    FileSelectBean copy = new FileSelectBean();
                    copy.setFile(fileBean.getFile());
                    copy.setSelected(false);
                    allList.add(copy);
                }
            }
        }
        // The TextWatcher and clear listener are attached on the first open only.
        if (!listenersBound) {
            bindListeners();
            listenersBound = true;
        }
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // The keyboard is shown 200 ms after focus is requested, then the cursor moves to the end
        // of any existing text.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.showSoftInput(searchEdit);
                searchEdit.setSelection(searchEdit.getText().length());
            }
        }, 200);
    }

    // 更新底部操作栏和取消文案
    public void updateBottomBar(int num, AppCompatActivity mActivity) {
        String log = "num:" + num;
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if (num <= 0) {
                selectedCountText.setVisibility(View.GONE);
                recoverText.setTextColor(mActivity.getResources().getColor(R.color.text_rec_n));
                recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
                shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
                shareText.setTextColor(mActivity.getResources().getColor(R.color.text_AEAEAE));
                deleteText.setTextColor(mActivity.getResources().getColor(R.color.text_AEAEAE));
                if (!inSelectMode) {
                    rightText.setText("取消");
                    leftText.setVisibility(View.GONE);
                    searchInputLayout.setVisibility(View.VISIBLE);
                } else {
                    rightText.setText("全选");
                }
            } else {
                opView.setVisibility(View.VISIBLE);
                selectedCountText.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.VISIBLE);
                recoverText.setTextColor(mActivity.getResources().getColor(R.color.text_rec_s));
                selectedCountText.setText("(" + num + ")");
                recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
                deleteText.setTextColor(mActivity.getResources().getColor(R.color.text_gray_333333));
                if (num > 1) {
                    shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                    shareText.setTextColor(mActivity.getResources().getColor(R.color.text_AEAEAE));
                } else {
                    shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                    shareText.setTextColor(mActivity.getResources().getColor(R.color.text_gray_333333));
                }
                deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
                inSelectMode = true;
                allSelected = num == searchResults.size();
                hideKeyboard();
                if (!allSelected) {
                    rightText.setText("全选");
                } else {
                    rightText.setText("全不选");
                }
            }
            selectedCount = num;
        }
    }

    /**
     * The helper is created lazily and reused until release() drops it.
     */
    public void openFile(File file) {
        if (fileOpenHelper == null) {
            fileOpenHelper = new FileActionHelper(activity);
        }
        fileOpenHelper.play(file.getName(), file.getAbsolutePath(), "");
    }

    /**
     * Clears the flags of the adapter's beans with one notify per item, but leaves selectedList
     * untouched.
     */
    public void clearCheckedItems() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                FileSelectBean fileBean = adapter.getData().get(i);
                if (fileBean != null && fileBean.isSelected()) {
                    fileBean.setSelected(false);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Every text change, including one made by setText, reruns filterList; the clear button of
     * XEditText runs resetSearch. open() calls this once, guarded by listenersBound.
     */
    public final void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnClearListener(new XEditText.OnClearListener() {
            @Override
            public void onClear() {
                resetSearch();
            }
        });
    }
}
