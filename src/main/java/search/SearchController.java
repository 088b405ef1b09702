/*
 * Runs a search overlay over a list of FileBean items inside an activity. The constructor finds
 * the views and builds the results adapter. showSearch reveals the overlay and, on first use only,
 * binds the text and clear listeners. Each text change runs filterFiles, which keeps names
 * containing the typed text and hands them to the adapter. Selection toggles in the results are
 * forwarded to a FileManagerFragment through syncSelection. The cancel text, or a tap on the dim
 * background while the field is empty, clears the search and hides the overlay.
 */
package search;

import android.content.Context;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.MediaPreviewUtils;
import app.files.AlertHelper;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import filemanager.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import presenter.BasePresenter;

public class SearchController implements View.OnClickListener {

    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ALL_LIST = "key_all_list";
    public static final String KEY_FILE_TYPE = "key_file_type";

    public RelativeLayout rl_search;
    public RecyclerView recyclerView;
    public FileManagerAdapter fileManagerAdapter;

    public BaseActivity activity;
    public BaseFragment baseFragment;

    public TextView tvRight;
    public XEditText edit;
    public ImageView iv_search_two;
    public LinearLayout ll_searchstock_inlayout;
    public Disposable disposable;

    /**
     * The list that is searched. The constructor and resetWith assign the caller's list reference
     * directly.
     */
    public List<FileBean> list = new ArrayList<>();

    /**
     * filterFiles replaces this with a new list on each call, while the adapter was built around
     * the first instance.
     */
    public List<FileBean> searchList = new ArrayList<>();

    /**
     * Time in milliseconds of the last click accepted by isThrottled.
     */
    public long lastClickTime = 0L;
    /**
     * Ensures bindSearchListeners runs once. Without it, each showSearch would add another
     * TextWatcher, and filterFiles would run once per watcher on every keystroke.
     */
    private boolean searchListenersBound = false;
    public static final int MIN_CLICK_DELAY_TIME = 300;


    /**
     * Static accessors used from the anonymous listener and timer classes below.
     */
    public static void notifyFileSelected(SearchController controller, FileBean bean) {
        controller.dispatchFileSelected(bean);
    }

    public static XEditText getSearchEdit(SearchController controller) {
        return controller.edit;
    }

    public static BaseActivity getActivity(SearchController controller) {
        return controller.activity;
    }

    public static void applyFilter(SearchController controller) {
        controller.filterFiles();
    }

    public static FileManagerAdapter getAdapter(SearchController controller) {
        return controller.fileManagerAdapter;
    }

    /**
     * Always returns false, reporting a long press as not handled.
     */
    public static boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * With a null activity or presenter, no views are found and no adapter is built, so the view
     * fields stay null; hideSearch, showSearch, isSearchShowing and focusAndShowKeyboard check for
     * that. The presenter is checked but not stored.
     */
    public SearchController(BaseActivity activity, BaseFragment baseFragment, BasePresenter presenter, List<FileBean> list) {
        if (activity == null || presenter == null) {
            return;
        }

        this.activity = activity;
        this.baseFragment = baseFragment;
        this.list = list;

        initViews();
    }

    /**
     * 点击事件：处理搜索列表中 item 的点击状态
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows of view type 2 toggle selection, and rows of type 5 open a preview of the file
        // path. Other types do nothing.
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (itemType == 2) {
            if (fileBean.getFileType() == "directory") {
                toggleSelect(fileBean, position);
            } else {
                toggleSelect(fileBean, position);
            }
        } else if (itemType == 5) {
            MediaPreviewUtils.preview(activity, fileBean.getPath(), 1);
        }
    }

    /**
     * 切换选中状态的通用方法
     */
    public final void toggleSelect(FileBean fileBean, int position) {
        // Flips the flag, replaces the item at the same position so its row redraws, then forwards
        // the bean to the fragment.
        fileBean.setSelect(!fileBean.isSelect());
        fileManagerAdapter.replaceItem(position, fileBean);
        dispatchFileSelected(fileBean);
    }

    /**
     * 子 View 点击事件：处理复选框的点击状态切换
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = fileManagerAdapter.getItem(position);

        // Only the checkbox icon toggles; other child views are ignored.
        if (view.getId() == R.id.iv_file_selec) {
            toggleSelect(fileBean, position);
        }
    }

    /**
     * Each call adds a new watcher, which is why focusAndShowKeyboard calls this only once.
     */
    public final void bindSearchListeners() {
        edit.addTextChangedListener(new TextWatcher() {

            /**
             * 当文本改变时触发（包括插入、删除和覆盖操作）
             *
             * @param s      改变后的字符序列
             * @param start  改变发生的起始位置
             * @param before 被替换掉的字符长度
             * @param count  新插入的字符长度
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Also fires for the setText("") in clearSearch, which runs the empty-text branch
                // of filterFiles.
                filterFiles();
            }

            /**
             * 当文本改变前触发
             *
             * @param s     改变前的字符序列
             * @param start 改变发生的起始位置
             * @param count 改变的字符总长度
             * @param after 新字符序列的长度
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 此处不处理
            }

            /**
             * 当文本改变后触发
             *
             * @param s 改变后的字符序列
             */
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edit.setOnClearListener(new XEditText.OnClearListener() {
            @Override
            public void onClear() {
                clearSearch();
            }
        });
    }

    /**
     * Once the listeners are bound, setText("") runs filterFiles, which swaps in a new empty
     * searchList and dims the background. The setNewInstance below then gets that new list.
     */
    public void clearSearch() {
        searchList.clear();

        resetState();

        this.edit.setText("");

        tvRight.setText("取消");

        ll_searchstock_inlayout.setVisibility(View.VISIBLE);

        fileManagerAdapter.setNewInstance(searchList);

        iv_search_two.setImageResource(R.mipmap.ic_title_search_eidtext);
    }

    /**
     * Acts only while the keyboard is visible, so the toggle always hides it and never shows it.
     */
    public final void toggleKeyboard() {
        // 检查键盘是否显示
        if (KeyboardUtils.isSoftInputVisible(activity)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 第1个参数传0，第2个参数传 InputMethodManager.HIDE_NOT_ALWAYS 来隐藏键盘，达到切换效果
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only the activity, fragment and list change; the view fields still point to the views found
     * by the constructor. clearSearch can run filterFiles, but with empty text that returns before
     * reading list, so assigning list afterwards is safe.
     */
    public void resetWith(BaseActivity activity, BaseFragment baseFragment, List<FileBean> list) {
        this.activity = activity;
        this.baseFragment = baseFragment;

        // 重置输入框，列表
        clearSearch();
        this.list = list;
    }

    /**
     * Matching is a case-sensitive substring test, so with the text "port", "Report.pdf" matches
     * but with "report" it does not. Empty text resets the results and the background and returns
     * early.
     */
    public final void filterFiles() {
        String filterStr = edit.getText().toString();

        // A new list each call leaves the list handed to the adapter earlier untouched.
        searchList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            resetState();

            rl_search.setBackgroundResource(R.color.color_88000000);

            fileManagerAdapter.setNewInstance(searchList);

            iv_search_two.setImageResource(R.mipmap.ic_title_search_eidtext);
            return;
        }
        // 当输入第一个字符时，显示搜索结果列表
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);

            iv_search_two.setImageResource(R.mipmap.ic_title_search_eidtext_select);
        }

        if (!TextUtils.isEmpty(filterStr)){
            rl_search.setBackgroundResource(R.color.white);
        }

        List<FileBean> tempList = new ArrayList<>();

        // Each match goes into both searchList and tempList, and only tempList is handed to the
        // adapter.
        for (FileBean bean : list) {
            if (bean.getName().contains(filterStr)) {
                String serchPath = bean.getName();
                searchList.add(bean);
                tempList.add(bean);
            }
        }

        if (fileManagerAdapter != null) {
            // The adapter update runs 10 ms later on the UI thread, after the current text-change
            // callback returns.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fileManagerAdapter.setNewInstance(tempList);
                }
            }, 10);
        }
    }

    /**
     * The adapter starts with the searchList instance, in edit mode with a header and an empty
     * footer. Deselections reported by the adapter go to the fragment through notifyFileSelected.
     */
    public final void initAdapter() {
        fileManagerAdapter = new FileManagerAdapter(searchList);

        fileManagerAdapter.addFooterView(AlertHelper.createEmptyFooter(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(fileManagerAdapter);

        fileManagerAdapter.setEditMode(true);

        fileManagerAdapter.setShowHeader(true);

        fileManagerAdapter.setDeselectListener(new FileManagerAdapter.ItemDeselectListener() {
            @Override
            public void onItemDeselected(FileBean bean) {
                notifyFileSelected(SearchController.this, bean);
            }
        });

        fileManagerAdapter.setOnItemClickListener((adapter, view, position) -> SearchController.this.onItemClick(adapter, view, position));

        fileManagerAdapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));

        fileManagerAdapter.setOnItemChildClickListener((adapter, view, position) -> SearchController.this.onItemChildClick(adapter, view, position));


    }

    /**
     * The overlay starts hidden, and the field is limited to one line of plain text. The cancel
     * text, search icon and overlay background all route clicks to onClick.
     */
    public final void initViews() {

        rl_search = (RelativeLayout) activity.findViewById(R.id.select_file_rel_search);
        rl_search.setVisibility(View.GONE);

        recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_search_view);

        edit = activity.findViewById(R.id.searchstock_edit);
        edit.setMaxLines(1);
        edit.setInputType(InputType.TYPE_CLASS_TEXT);

        iv_search_two = activity.findViewById(R.id.iv_search_two);
        ll_searchstock_inlayout = activity.findViewById(R.id.ll_searchstock_inlayout);

        tvRight = activity.findViewById(R.id.tv_search_right);

        tvRight.setOnClickListener(this);
        iv_search_two.setOnClickListener(this);

        rl_search.setOnClickListener(this);

        initAdapter();
    }

    /**
     * Clicks within MIN_CLICK_DELAY_TIME of the last accepted one are dropped. The search icon
     * branch does nothing.
     */
    @Override
    public void onClick(View v) {
        // 防快速点击
        if (isThrottled()) return;

        if (v.getId() == R.id.tv_search_right) {
            toggleKeyboard();

            // 恢复搜索框到初始状态UI
            clearSearch();

            //隐藏搜索objectList
            hideSearch();

            if (disposable != null && disposable.isDisposed()) {
                disposable.dispose();
            }
        } else if (v.getId() == R.id.select_file_rel_search) {

            //无文字时才能用点击空白位置退出search模式
            if (TextUtils.isEmpty(edit.getText().toString())) {
                toggleKeyboard();

                // 恢复搜索框到初始状态UI
                clearSearch();

                if (disposable != null && disposable.isDisposed()) {
                    disposable.dispose();
                }

                //隐藏搜索objectList
                hideSearch();

            }
        } else if (v.getId() == R.id.iv_search_two) {

        }
    }

    /**
     * 防快速点击
     */
    public boolean isThrottled() {
        // Example: with the last accepted click at 1000, a click at 1200 is dropped (200 < 300)
        // and lastClickTime stays 1000. A click at 1350 is accepted and sets it to 1350. Dropped
        // clicks do not extend the window.
        long currentTimeMillis = System.currentTimeMillis();
        if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }

        lastClickTime = currentTimeMillis;
        return false;
    }

    public boolean isSearchShowing() {
        return rl_search != null && rl_search.getVisibility() == View.VISIBLE;
    }

    public void cancelDisposable() {
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void resetState() {
    }

    public final void dispatchFileSelected(FileBean bean) {
        // Only a FileManagerFragment receives selections, and items of type 3 are never forwarded.
        if (baseFragment instanceof FileManagerFragment) {
            FileManagerFragment fragment = (FileManagerFragment) baseFragment;

            if (bean.getItemType() != 3) {
                fragment.syncSelection(bean);
            }
        }
    }

    public void hideSearch() {
        if (rl_search != null) {
            rl_search.setVisibility(View.GONE);
        }
    }

    public void showSearch() {
        if (rl_search != null) {
            // The dim background is set on every show, because filterFiles turns it white once
            // text is entered.
            rl_search.setBackgroundResource(R.color.color_88000000);
            rl_search.setVisibility(View.VISIBLE);

            focusAndShowKeyboard();
        }

    }

    /**
     * 点击后弹出键盘
     */
    public void focusAndShowKeyboard() {
        // Without the search field there is nothing to focus, so listener binding is skipped too.
        if (edit == null) {
            return;
        }
        // Listeners are bound the first time the overlay opens, not at construction.
        if (!searchListenersBound) {
            bindSearchListeners();
            searchListenersBound = true;
        }

        edit.setFocusable(true);//获取焦点
        edit.setFocusableInTouchMode(true);//设置触摸聚焦
        edit.requestFocus();    //请求焦点
        // The keyboard is requested 200 ms later from a Timer thread, so the work is passed to
        // runOnUiThread to touch views. timer.cancel inside the task ends the timer after its
        // single run.
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                getActivity(SearchController.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity(SearchController.this).showSoftInput(getSearchEdit(SearchController.this));

                        //光标在最后
                        getSearchEdit(SearchController.this).setSelection(getSearchEdit(SearchController.this).getText().length());
                    }
                });

            }
        }, 200L);
    }
}
