/*
 * Runs a search overlay on top of the host activity's file list. It binds existing views by id,
 * keeps Gson copies of the caller's file entries, and filters them by name as the user types,
 * showing matches in a RecyclerView. Selection flags live on those copied beans. The footer
 * buttons, the count and the select-all text are redrawn by updateSelectCount from a count passed
 * in. The constructor must run first because it binds every view; loadSearchData then fills the
 * list and attaches the text listeners once, and showSearchLayout and hideSearchLayout toggle the
 * overlay. Move, copy, delete and rename from the per-file popup close the overlay and then hand
 * the paths to the presenter.
 */
package app.recover.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.files.ListUtils;
import app.files.ToastUtils;
import app.files2.FileManagePresenter;
import listener.SearchListener;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;
import app.unzip.FileActionHelper;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.xw.repo.XEditText;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import presenter.BasePresenter;

public class FileSearchController2 implements View.OnClickListener, SearchListener {
    // 类型常量
    public static final int TYPE_AUDIO = 1;  // 音频
    public static final int TYPE_DOC = 2;    // 文档
    public static final int TYPE_ZIP = 3;    // 压缩包
    // 点击间隔常量
    public static final int CLICK_INTERVAL_MS = 300;  // 快速点击间隔阈值（毫秒）
    // 键常量
    public static final String KEY_FILE_TYPE = "key_file_type";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ALL_LIST = "key_all_list";
    /**
     * Stays null, like every view field, when the constructor returns early. loadSearchData,
     * isSearchVisible, showSearchLayout and hideSearchLayout check for that case.
     */
    private BaseActivity activity;

    // UI组件
    private RelativeLayout searchLayout;        // 搜索布局
    private RecyclerView searchList;            // 搜索结果列表
    private LinearLayout emptyLayout;           // 空布局
    private XEditText searchEdit;               // 搜索输入框
    private ImageView searchIcon;               // 搜索图标
    private LinearLayout searchInputLayout;     // 搜索输入框布局
    private LinearLayout bottomLayout;          // 底部布局
    private ImageView shareIcon;                // 分享图标
    private ImageView deleteIcon;               // 删除图标
    private TextView shareText;                 // 分享文本
    private TextView deleteText;                // 删除文本
    private LinearLayout recoverLayout;         // 恢复布局
    private TextView recoverText;               // 恢复文本
    private TextView rightText;                 // 右侧文本
    private TextView leftText;                  // 左侧文本
    private TextView selectCountText;           // 选中数量文本
    private Disposable disposable;
    // 数据
    private FileManagePresenter presenter;           // 文件管理presenter
    private FileManagerAdapter adapter;               // 适配器
    private FileManagerPop fileManagerPop;      // 文件管理弹窗
    private FileActionHelper fileHelper;        // 文件操作工具类
    private String recoverTag;                  // 恢复标签
    private String typeName = "音频";            // 文件类型
    /**
     * The constructor switches this to the restore word when type is 0. It is shown on the bottom
     * button after the prefix 立即.
     */
    private String actionText = "导出";          // 操作文本
    private int actionType = 1;
    // 状态
    private int selectedNum;                    // 选中数量
    /**
     * Set by updateSelectCount once a positive count arrives, and cleared by resetSearch and the
     * left-hand button. It decides whether the right-hand text closes the overlay or toggles
     * select-all.
     */
    private boolean selectMode = false;          // 是否处于选择模式
    /**
     * Recomputed from the count in updateSelectCount and flipped by the right-hand button. It
     * picks between the 全选 and 全不选 labels.
     */
    private boolean allSelected = false;        // 是否全选
    /**
     * Gson copies of the caller's entries. searchResults holds references into this list, so
     * flagging a result also flags the bean here.
     */
    private List<FileBean> allFiles = new ArrayList<>(); // 所有文件
    /**
     * The caller's list, kept by reference and not copied, so every add, remove or clear here is
     * visible to whoever passed it in.
     */
    private List<FileBean> selectedFiles;   // 选中文件
    /**
     * This same list object is given to the adapter through setNewInstance, so clearing or
     * refilling it changes what the adapter holds.
     */
    private List<FileBean> searchResults = new ArrayList<>();        // 搜索结果
    /**
     * Chooses typeName and recoverTag in initViews and the open path in openFile. A value outside
     * the three constants keeps the audio label.
     */
    private int fileType = TYPE_AUDIO;     // 文件类型
    // 点击防抖相关
    private long lastClickTime = 0;        // 上次点击时间
    /**
     * Guards setupListeners so repeated loadSearchData calls do not stack TextWatchers, each of
     * which would rerun the filter on every keystroke.
     */
    private boolean listenersAttached = false;

    /**
     * A presenter that is not a FileManagePresenter leaves presenter null. Type 0 sets the action
     * word to restore, and any other type keeps export.
     */
    public FileSearchController2(int mFileType, int type, BaseActivity mActivity, BasePresenter basePresenter, List<FileBean> tmplist) {
        // Returning here leaves every view unbound, so later calls must not rely on the views
        // existing.
        if (mActivity == null || basePresenter == null) return;
        this.activity = mActivity;
        this.fileType = mFileType;
        this.actionType = type;
        this.selectedFiles=tmplist;
        if(basePresenter instanceof FileManagePresenter){
            presenter = (FileManagePresenter) basePresenter;
        }
        if(type==0){
            actionText="恢复";
        }
        // Runs after actionText and fileType are set, because it writes the action word into the
        // button and picks the type label from them.
        initViews();
    }

    /**
     * Each non-null bean is deep-copied through a Gson round trip, so toggling select flags here
     * never touches the caller's beans; null entries are skipped. The TextWatcher and clear
     * listener are attached on the first call only.
     */
    public void loadSearchData(BaseActivity activity, List<FileBean> mAllList) {
        // Covers the case where the constructor returned before binding views.
        if(searchEdit==null){
            return;
        }
        // Clearing first makes each call replace the searchable entries rather than append to
        // them.
        allFiles.clear();
        for(FileBean audioBean:mAllList){
            if(audioBean==null){
                continue;
            }
            FileBean copyBean = new FileBean();
            copyBean=new Gson().fromJson(new Gson().toJson(audioBean),FileBean.class);
            allFiles.add( copyBean);
        }
        if (!listenersAttached) {
            setupListeners();
            listenersAttached = true;
        }
        // Focus is forced so the keyboard has a target. The keyboard request and the cursor move
        // to the end of any leftover text run 200 ms later, after this call has returned.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.showSoftInput(searchEdit);
                searchEdit.setSelection(searchEdit.getText().length());
            }
        }, 200);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Every view is looked up by id on the host activity, so its current layout must contain all
     * of these ids; a missing id gives null and the next call on that view throws.
     */
    private void initViews() {
        // 初始化搜索布局
        searchLayout = activity.findViewById(R.id.rel_search_file);
        // The overlay stays hidden until showSearchLayout is called.
        searchLayout.setVisibility(View.GONE);

        // 初始化搜索列表
        searchList = activity.findViewById(R.id.recycler_search_view);
        emptyLayout = activity.findViewById(R.id.ll_empty);

        // 初始化搜索编辑框
        searchEdit = activity.findViewById(R.id.searchstock_edit);
        // Single-line plain text input, so the TextWatcher sees one line of filter text.
        searchEdit.setMaxLines(1);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        // 初始化搜索图标和布局
        searchIcon = activity.findViewById(R.id.iv_search_two);
        searchInputLayout = activity.findViewById(R.id.ll_searchstock_inlayout);

        // 初始化底部操作区域
        shareIcon = activity.findViewById(R.id.iv_search_bottom_share);
        deleteIcon = activity.findViewById(R.id.iv_search_bottom_delete);
        shareText = activity.findViewById(R.id.tv_search_share);
        deleteText = activity.findViewById(R.id.tv_search_delete);

        // 初始化恢复按钮区域
        recoverLayout = activity.findViewById(R.id.ll_search_recover);
        bottomLayout = activity.findViewById(R.id.ll_search_bottom);
        bottomLayout.setVisibility(View.GONE);
        recoverText = activity.findViewById(R.id.tv_search_recover);
        // For example, type 0 gives 立即恢复 and any other type gives 立即导出.
        recoverText.setText("立即" + actionText);

        // 初始化顶部操作区域
        rightText = activity.findViewById(R.id.tv_search_right);
        leftText = activity.findViewById(R.id.tv_search_left);
        selectCountText = activity.findViewById(R.id.tv_search_selec_num);

        // 设置初始颜色
        shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));

        // 设置点击监听器
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        activity.findViewById(R.id.ll_search_share).setOnClickListener(this);
        activity.findViewById(R.id.ll_search_delete).setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);

        // 设置列表
        searchList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built on allFiles, but setNewInstance swaps in the empty searchResults at
        // once, so the list starts empty until text is typed.
        adapter = new FileManagerAdapter(allFiles);
        searchList.setAdapter(adapter);
        adapter.setNewInstance(searchResults);

        // 获取当前类型的标签
        if (fileType == TYPE_AUDIO) {
            typeName = "音频";
            recoverTag = "recover_audio";
        } else if (fileType == TYPE_DOC) {
            typeName = "文档";
            recoverTag = "recover_doc";
        } else if (fileType == TYPE_ZIP) {
            typeName = "压缩包";
            recoverTag = "RECOVER_zip";
        }

        // 设置列表项监听器
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The listener's own parameter shadows the field, so the outer adapter is named
                // explicitly; both refer to the same adapter.
                FileBean item = FileSearchController2.this.adapter.getItem(position);
                
                // 如果在选择模式下，点击item也触发选择
                if (FileSearchController2.this.adapter.isEditMode()) {
                    // 点击item，触发选择事件
                    toggleItem(item, position);
                } else {
                    // 非选择模式下，打开文件
                    openFile(item);
                }
            }
        });

        // The more icon opens the per-file popup and marks that row as the selected position until
        // the popup is dismissed. The checkbox icon flips the row's flag.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FileBean item = FileSearchController2.this.adapter.getItem(position);
                if (view.getId() == R.id.iv_item_more) {
                    // 显示更多操作
                    showFileMorePopup(FileSearchController2.this.adapter.getItem(position), view);
                    FileSearchController2.this.adapter.setSelectedPosition(position);
                } else if (view.getId() == R.id.iv_file_selec) {
                    // 切换选中状态
                    toggleItem(item, position);
                }
            }

        });
        // 设置搜索布局
        searchLayout.setOnClickListener(this);
    }

    /**
     * Hides the keyboard, then shows the single-file action sheet at the bottom, anchored to the
     * tapped icon. Each completed action first closes and resets the overlay, then passes the
     * chosen paths to the presenter.
     */
    private void showFileMorePopup(FileBean data, View view) {
        toggleKeyboard();
        fileManagerPop = new FileManagerPop(activity);
        fileManagerPop.showSingleFileActions(data,"搜索列表");

        fileManagerPop.setListener(new FileManagerPop.FileOperationListener() {
             @Override
            public void onMove(List<String> tmpSelecList,String folderPath) {
                closeSearchAndReset();
                presenter.moveFiles(tmpSelecList,folderPath);
            }

            @Override
            public void onCopy(List<String> tmpSelecList,String folderPath) {
                closeSearchAndReset();
                presenter.copyFiles(tmpSelecList,folderPath);
            }

            @Override
            public void onDelete(List<String> tmpSelecList) {
                closeSearchAndReset();
                presenter.deleteFiles(tmpSelecList);
            }
            @Override
            public void onRename(String filename) {
                closeSearchAndReset();
                // The reload is posted 200 ms later on a view's message queue, so it runs after
                // the overlay teardown above. The arguments 1 and true are passed through
                // unchanged.
                rightText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadFilesFromSource(1,true);
                    }
                },200);
            }

            @Override
            public void onDismiss() {
                // Clears the row highlight set when the popup was opened.
                adapter.setSelectedPosition(-1);
            }
        });
        fileManagerPop.setPopupGravity(Gravity.BOTTOM);
        fileManagerPop.showPopupWindow(view);
    }

    /**
     * Redraws the footer and title for a selection count. Zero greys out share, delete and the
     * action button; outside selection mode it restores the cancel text and the search bar, and
     * inside it shows 全选. A positive count enables delete and the action button, and enables share
     * only for exactly one item. It then enters selection mode and compares the count with the
     * number of results: for example, 3 of 3 shows 全不选 and 2 of 3 shows 全选.
     */
    public void updateSelectCount(int num, AppCompatActivity activity) {
        new StringBuilder().append("num:").append(num);
        // While the overlay is hidden nothing is redrawn, and selectedNum keeps its previous
        // value.
        if (searchLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (num <= 0) {
            selectCountText.setVisibility(View.GONE);
            recoverText.setTextColor(activity.getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
            shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
            deleteText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
            if(!selectMode){
                rightText.setText("取消");
                leftText.setVisibility(View.GONE);
                searchInputLayout.setVisibility(View.VISIBLE);
            }else{
                rightText.setText("全选");
            }
        } else {
            selectCountText.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.VISIBLE);
            recoverText.setTextColor(activity.getResources().getColor(R.color.text_rec_s));
            selectCountText.setText("("+num+")");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            deleteText.setTextColor(activity.getResources().getColor(R.color.text_gray_333333));

            // Share stays greyed for two or more items because only a single file can be shared.
            if(num>1){
                shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
            }else{
                shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                shareText.setTextColor(activity.getResources().getColor(R.color.text_gray_333333));
            }
            deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
            selectMode = true;
            // allSelected is true only when the count equals the current number of results.
            allSelected = num==searchResults.size();
            // Closes the keyboard if it is showing, so the footer is not covered while selecting.
            toggleKeyboard();
            if(!allSelected){
                rightText.setText("全选");
            }else{
                rightText.setText("全不选");
            }
        }
        selectedNum = num;
    }

    /**
     * Creates the helper lazily and reuses it until release drops it. The third argument is passed
     * as an empty string.
     */
    public void shareFile(File file) {
        if (fileHelper == null) {
            fileHelper = new FileActionHelper(activity);
        }
        fileHelper.shareFile(file.getName(), file.getAbsolutePath(), "");
    }

    /**
     * Clears flags only on rows the adapter currently holds and refreshes each changed row.
     * Entries filtered out of the results keep their flags, unlike deselectAllFiles, which walks
     * allFiles.
     */
    public void deselectAll() {
        if (searchLayout.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileBean item = adapter.getData().get(i);
            if (item != null && item.isSelect()) {
                item.setSelect(false);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Flips the bean's flag, then hands it back to the adapter at the same position so that row
     * rebinds.
     */
    private void toggleItem(FileBean item, int position) {
        item.setSelect(!item.isSelect());
        adapter.replaceItem(position, item);
    }

    /**
     * Every text change reruns the filter from onTextChanged. The clear button resets the whole
     * search state.
     */
    private void setupListeners() {
        // 设置搜索文本变化监听器
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchByText();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // 设置清除按钮监听器
        searchEdit.setOnClearListener(new XEditText.OnClearListener() {
            @Override
            public void onClear() {
                // 处理清除操作
                resetSearch();
            }
        });
    }

    /**
     * Teardown order: the keyboard is hidden first, then the search is cleared, then the overlay
     * is hidden.
     */
    private void closeSearchAndReset() {
        // 关闭键盘并重置搜索
        toggleKeyboard();
        resetSearch();
        hideSearchLayout();
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }
  @Override
    public AppCompatActivity getHostActivity() {
        return activity;
    }

    /**
     * Setting the text to empty fires the TextWatcher once it is attached, which runs filterSearch
     * with an empty filter and restores the dimmed background. The later setNewInstance rebinds
     * the adapter to the now-empty results.
     */
    public void resetSearch() {
        // 清空搜索结果
        searchResults.clear();

        // 取消所有选中
        deselectAllFiles();

        // 重置搜索栏
        searchEdit.setText("");
        rightText.setText("取消");
        leftText.setVisibility(View.GONE);
        searchInputLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);

        // 恢复列表
        searchList.setVisibility(View.GONE);
        adapter.setNewInstance(searchResults);
        // 重置搜索图标和状态
        searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext);
        // Leaving selection mode makes the right-hand text close the overlay again.
        selectMode = false;
    }

    /**
     * 清空当前列表中已选中的数据
     */
    public void removeSelectedItems() {
        // Does nothing while the overlay is hidden.
        if (searchLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        
        // 收集已选中的项
        List<FileBean> selectedItems = new ArrayList<>();
        // Selected rows are collected first and removed afterwards, so the adapter's list is not
        // changed while it is being iterated.
        for (FileBean item : adapter.getData()) {
            if (item.isSelect()) {
                selectedItems.add(item);
            }
        }
        
        // 从列表中移除已选中的项
        adapter.getData().removeAll(selectedItems);
        // A full refresh, because the removed rows may sit at scattered positions.
        adapter.notifyDataSetChanged();

        // 从所有文件列表中移除已选中的项
        allFiles.removeAll(selectedItems);
    }

    /**
     * 搜索布局是否可见
     */
    public boolean isSearchVisible() {
        // Safe to call before or without binding, and returns false then.
        return searchLayout != null && searchLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示搜索布局
     */
    public void showSearchLayout() {
        if (searchLayout != null) {
            // 将背景调整为半透明效果
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏搜索布局
     */
    public void hideSearchLayout() {
        if (searchLayout != null) {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the keyboard is showing, so the toggle closes it; when the keyboard is
     * hidden the call does nothing.
     */
    private void toggleKeyboard() {
        // 键盘显示时切换键盘状态
        if (KeyboardUtils.isSoftInputVisible(activity)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void searchByText() {
        // 根据文本进行搜索
        filterSearch(searchEdit.getText().toString());
    }

    /**
     * Rebuilds searchResults from allFiles with a case-sensitive substring match on the name. For
     * example, filter rec matches record.mp3 but not Record.mp3. Entries with a null name never
     * match.
     */
    private void filterSearch(String filter) {
        // Cleared first because the adapter shares this list, so stale matches never survive a new
        // filter.
        searchResults.clear();
        // 检查搜索文本是否为空
        if (TextUtils.isEmpty(filter)) {
            deselectAllFiles();
            searchLayout.setBackgroundResource(R.color.color_88000000);
            bottomLayout.setVisibility(View.GONE);
            searchList.setVisibility(View.GONE);
            adapter.setNewInstance(searchResults);
            searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext);
            return;
        }

        // 自动显示搜索列表和切换搜索图标
        if (searchList.getVisibility() == View.GONE) {
            searchList.setVisibility(View.VISIBLE);
            searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext_select);
        }
        searchLayout.setBackgroundResource(R.color.white);

        // 将当前列表转换为JSON字符串
        String json = new Gson().toJson(allFiles);

        // 过滤匹配的结果
        for (FileBean item : allFiles) {
            if (item.getName() != null && item.getName().contains(filter)) {
                item.getName();
                searchResults.add(item);
            }
        }
        // 更新UI
        if(adapter!=null){
            // The adapter update is posted 10 ms later on the list's queue, so it runs after the
            // current text callback. Fast typing can queue several updates, and each one installs
            // the same list object.
            searchList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setNewInstance(searchResults);
                    adapter.notifyDataSetChanged();
                }
            },10);
        }
    }

    /**
     * 判断点击是否过于频繁（防抖）
     *
     * @return true 如果是快速连续点击，否则 false
     */
    public boolean isClickTooFast() {
        long now = System.currentTimeMillis();

        // Example: a click 299 ms after the last accepted one is rejected and leaves lastClickTime
        // unchanged, while one at 300 ms is accepted and becomes the new reference point.
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
    @Override
    public void onFileBeanSelected(FileBean fileSelectBean, int pos) {
        if(fileSelectBean==null){
            return;
        }

        // 根据选中状态更新选中列表
        if(fileSelectBean.isSelect()){
            // 添加到选中列表
            selectedFiles.add(fileSelectBean);
        }else{
            // 从选中列表移除
            if(selectedFiles.contains(fileSelectBean)){
                // List.remove drops only the first equal entry.
                selectedFiles.remove(fileSelectBean);
            }
        }

        // 通过presenter更新选中数量
        if (presenter != null) {
            // Skipped when the constructor was given a presenter of another type.
            presenter.updateSelectedCount(adapter.getData());
        }
    }

    @Override
    public void onFileSelectBeanSelected(FileSelectBean fileSelectBean, int pos) {
    }
    /**
     * Clears flags on every copied entry without notifying the adapter. Each caller shown here
     * then either calls setNewInstance or has already refreshed the visible rows one by one.
     */
    public void deselectAllFiles() {
        // 取消所有选中状态
        for(int i=0;i<allFiles.size();i++){
            FileBean item = allFiles.get(i);
            if(item != null && item.isSelect()){
                item.setSelect(false);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        fileHelper = null; // 清理引用
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onImageSelected(ImageInfo mImage,int position) {

    }

    @Override
    public boolean isIntercepted() {
        return false;
    }

    @Override
    public void onImageClicked(ImageInfo mImage,int position) {

    }

    @Override
    public void onClick(View v) {
        if (isClickTooFast()) return;

        // 处理点击事件

        // 立即恢复按钮不在此处理
        if (v.getId() == R.id.ll_search_recover) {

        } else if (v.getId() == R.id.tv_search_right) {
            // 右侧文本按钮 - 关闭搜索界面或全选/全不选
            if(!selectMode){
                toggleKeyboard();
                resetSearch();
                hideSearchLayout();
                if (disposable != null && disposable.isDisposed()) {
                    disposable.dispose();
                }
            }else{
                // With no results there is nothing to select, so the label is left as it is.
                if (searchResults.size() <= 0) return;

                allSelected = !allSelected;

                if (allSelected) {
                    rightText.setText("全不选");
                    // Only unselected beans are flagged and added to selectedFiles, so after a
                    // partial selection just the missing ones are added. Positions line up with
                    // the rows because searchResults is the adapter's own list.
                    for (int i = 0; i < searchResults.size(); i++) {
                        FileBean fileBean = searchResults.get(i);
                        if(fileBean!=null&&!fileBean.isSelect()){
                            fileBean.setSelect(true);
                            selectedFiles.add(fileBean);
                            adapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    rightText.setText("全选");
                    for (int i = 0; i < searchResults.size(); i++) {
                        FileBean fileBean = searchResults.get(i);
                        if(fileBean!=null&&fileBean.isSelect()){
                            fileBean.setSelect(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                    // Clears the whole shared list, not only these results, and then every flag in
                    // allFiles.
                    selectedFiles.clear();
                    deselectAllFiles();
                }
            }
            onImageSelected(null,0);
        } else if (v.getId() == R.id.tv_search_left) {
            // 左侧文本按钮 - 退出选择模式
            selectMode = false;
            allSelected=!allSelected;
            // Clears the flags on the shown results and removes those beans from the shared list.
            // The count-0 redraw below then restores the cancel text and the search bar, because
            // selectMode is now false.
            for (int i = 0; i < searchResults.size(); i++) {
                FileBean fileBean = searchResults.get(i);
                if(fileBean!=null&&fileBean.isSelect()){
                    fileBean.setSelect(false);
                    selectedFiles.remove(fileBean);
                    adapter.notifyItemChanged(i);
                }
            }
            updateSelectCount(0,activity);
        } else if (v.getId() == R.id.ll_search_share) {
            // 分享按钮点击处理
            List<FileBean> data = adapter.getData();
            // Share counts the flagged beans among the rows the adapter holds. Zero and several
            // give a toast, and exactly one continues.
            if (ListUtils.isNullOrEmpty(data)) {
                ToastUtils.showToast("暂无" + typeName + "可分享");
                return;
            }

            List<FileBean> copyAudios = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) == null) {
                    continue;
                }
                if (data.get(i).isSelect()) {
                    copyAudios.add(data.get(i));
                }
            }

            if (copyAudios.size() == 0) {
                ToastUtils.showToast("请先选中需要分享的" + typeName + "（仅支持分享一个" + typeName + "）");
            } else if (copyAudios.size() == 1) {
                // For a logged-in user the branch ends here. Otherwise a preview URL is opened
                // with an ACTION_VIEW intent, and an empty URL stops without a message.
                if (AppConfig.isLoggedIn()) {
                    AppConfig.isVip();
                    return;
                }
                String url = MediaPreviewUtils.getPreviewUrl();
                if (TextUtils.isEmpty(url)) {
                    return; // 地址无效，直接返回
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (null != activity) {
                    activity.startActivity(intent);
                }
            } else {
                // Share handles only one file at a time.
                ToastUtils.showToast("仅支持分享一个" + typeName);
            }
        } else if (v.getId() == R.id.ll_search_delete) {
            // 删除按钮点击处理
            deleteSelected();
        } else if (v.getId() == R.id.rel_search_file) {
            // 搜索框容器点击处理
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                // With text typed, a tap on the background is ignored; only an empty search closes
                // the overlay this way.
                return;
            }

            // 关闭键盘并重置搜索
            toggleKeyboard();
            resetSearch();
            if (disposable != null && disposable.isDisposed()) {
                disposable.dispose();
            }

            // 隐藏搜索布局
            hideSearchLayout();
        }
    }

    /**
     * Passes every row the adapter holds, not just the flagged ones, to the presenter with the
     * argument 2. The empty check only catches an empty result list.
     */
    private void deleteSelected() {
        List<FileBean> data = adapter.getData();
        if (ListUtils.isNullOrEmpty(data)) {
            ToastUtils.showToast("暂无" +typeName + "可删除");
            return;
        }
        presenter.removeSelectedFiles(data,2);
    }

    // 工具方法
    private void showEmptyToast() {
        if (!ListUtils.isNullOrEmpty(adapter.getData())) {
            return;
        }
        ToastUtils.showToast("暂无" + typeName + "可" + actionText);
    }

    /**
     * An archive opened from the results goes to the unzip confirmation dialog with its path; an
     * audio or document file opens in the phone's app for it.
     */
    private void openFile(FileBean item) {
        // 打开搜索到的文件
        activity.hideSoftInput(searchEdit);
        // Any type other than archive, including values outside the three constants, goes to the
        // helper's play path with an empty third argument.
        if (fileType != TYPE_ZIP) {
            if (fileHelper == null) {
                fileHelper = new FileActionHelper(activity);
            }
            fileHelper.play(item.getName(), item.getPath(), "");
            return;
        }
        // Archives skip the helper and open a confirmation dialog that is given the file path and
        // a source label.
        ComfirUnzipDialog dialog = new ComfirUnzipDialog(activity);
        dialog.showDialog(item.getPath(), "压缩包列表");
        dialog.show();

    }
}
