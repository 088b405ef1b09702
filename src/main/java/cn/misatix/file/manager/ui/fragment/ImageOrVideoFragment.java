/*
 * Shows a three-column grid of files loaded by FileManagePresenter, grouped under header rows,
 * with the current header mirrored in a sticky header above the list. Setup runs in
 * initEventAndData: arguments are read first because loadFiles needs sourceOfJump and type, then
 * loading starts and the adapter is built. The presenter answers through showGetFiles, which fills
 * the adapter and turns select mode on. Item clicks either toggle selection or open and preview
 * the file. Taps on the sticky header are replayed on the real row at curPosition, and item and
 * header selection changes are reported to a hosting ImageOrVideoFileActivity.
 */
package cn.misatix.file.manager.ui.fragment;

import cn.daltaro.zld.zipviewer.R;

import sticky.StickyChangeListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.config.MediaPreviewUtils;
import app.files.AlertHelper;
import app.files.EventTracker;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files3.FileManagePresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import contract.FileManageContract.FileManageView;


public class ImageOrVideoFragment extends BaseFragment<FileManagePresenter> implements FileManageView, View.OnClickListener{
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    /**
     * Passed unchanged to loadFiles and to FileOpenUtils.openFile; read from the arguments bundle
     * in readArguments.
     */
    public int sourceOfJump;
    /**
     * Value 101 is what newInstance stores; it selects the text select-all control in
     * setSelectMode and the selection-mirroring branch in onDateClick.
     */
    public int type;
    public RelativeLayout mainLayout;
    public RecyclerView recyclerView;
    public FileManagerOpView fileManagerOpView;
    public LinearLayout emptyLayout;
    public ImageView emptyIcon;
    public TextView emptyHint;
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public TextView loadingHint;
    public LinearLayout dateContainer;
    public ImageView showIcon;
    public TextView dateView;
    public TextView allSelectView;
    public ImageView fileSelectIcon;
    public LinearLayout longClickHint;
    /**
     * Replaced by reference each time showGetFiles runs, so it always points at the latest
     * delivered list.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Rebuilt on every showGetFiles call with only the entries whose item type is 2.
     */
    public List<FileBean> fileItemList = new ArrayList<>();
    public ImgOrVideoAdapter adapter;
    /**
     * Overlay that mirrors the header row currently at the top; its child views are the ones bound
     * in initView.
     */
    public StickyHeadContainer stickyHeadContainer;

    /**
     * Always stores type 101, so callers get the default mode without naming a type.
     */
    public static ImageOrVideoFragment newInstance(int sourceOfJump) {
        final Bundle args = new Bundle();
        args.putInt(KEY_TYPE, 101);
        args.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);

        final ImageOrVideoFragment fragment = new ImageOrVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but with a caller-chosen type, which controls which header select
     * control is shown.
     */
    public static ImageOrVideoFragment newInstanceWithType(int sourceOfJump, int type) {
        final Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);

        final ImageOrVideoFragment fragment = new ImageOrVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imageorvideo;
    }

    public void initData() {
        mPresenter.loadFiles(sourceOfJump, type);
    }

    /**
     * Issues the same request as initData, so results again come back through showGetFiles.
     */
    public void reloadData(){
        mPresenter.loadFiles(sourceOfJump, type);
    }

    /**
     * readArguments must run before initData, because loadFiles reads sourceOfJump and type.
     */
    @Override
    public void initEventAndData() {
        readArguments();
        showLoadingDialog();
        initData();
        initRecycleView();
    }

    /**
     * Wires the sticky header, grid and adapter; showGetFiles and every click handler depend on
     * the adapter created here.
     */
    public final void initRecycleView() {
        // Looked up once and captured by the callback, which fires with the data position of the
        // header now at the top.
        TextView textView = stickyHeadContainer.findViewById(R.id.tv_date);
        stickyHeadContainer.setDataCallback(position -> {
            updateStickyHeader(textView, position);
        });

        // The span count of 3 is repeated in the decoration so sticky headers line up with the
        // grid columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);
        StickyItemDecoration decoration = new StickyItemDecoration(stickyHeadContainer, 3);

        decoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyHidden() {
                // Resetting clears any offset applied by onStickyShown before the container is
                // hidden.
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShown(int offset) {
                // The offset pushes the sticky header along as the next header scrolls in beneath
                // it.
                stickyHeadContainer.scrollChild(offset);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }
        });

        recyclerView.addItemDecoration(decoration);

        adapter = new ImgOrVideoAdapter(fileList);
        adapter.addFooterView(AlertHelper.createFooterView(getActivity()));
        // Starts in edit mode, so a plain tap toggles selection; showGetFiles sets it again
        // through setSelectMode.
        adapter.setEditMode(true);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this::onFileBeanUpdated);
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            onItemLongClick(adapter, view, position);
            return false;
        });
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setRecyclerView(recyclerView);

        // With change animations off, setItem after a selection toggle rebinds the cell in place
        // instead of cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Any per-item update from the adapter is only forwarded so the host can refresh its selection
     * state.
     */
    private void onFileBeanUpdated(FileBean updatedItem) {
        notifyActivityChanged();
    }

    /**
     * Looks up views by id on the whole fragment view, including those inside the sticky header.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        mainLayout = view.findViewById(R.id.rl_main);
        recyclerView = view.findViewById(R.id.recycler_view_file);
        fileManagerOpView = view.findViewById(R.id.fileManagerOpView);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyIcon = view.findViewById(R.id.iv_empty_icon);
        emptyHint = view.findViewById(R.id.tv_empty_hit);
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        loadingHint = view.findViewById(R.id.tv_loading_hit);
        stickyHeadContainer = view.findViewById(R.id.stickyHeadContainer);
        dateContainer = view.findViewById(R.id.ll_container_date);
        showIcon = view.findViewById(R.id.iv_show);
        dateView = view.findViewById(R.id.tv_date);
        allSelectView = view.findViewById(R.id.tv_allselec);
        fileSelectIcon = view.findViewById(R.id.iv_file_selec);
        longClickHint = view.findViewById(R.id.ll_hit_longclick);
        longClickHint.setVisibility(View.GONE);

        // These three targets route to onClick, which defers the actual handling.
        view.findViewById(R.id.tv_allselec).setOnClickListener(this);
        view.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        view.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    /**
     * Creates a presenter only when none has been supplied.
     */
    @Override
    public void inject() {
        if(mPresenter == null){
            mPresenter = new FileManagePresenter();
        }
    }

    public void onFileUpdated(FileBean fileBean) {


    }

    /**
     * Called by the presenter with loaded files; a null list still hides the loading view and
     * shows the empty view.
     */
    @Override
    public void showGetFiles(List<FileBean> fileBeanList) {
        fileList = fileBeanList;
        loadingLayout.setVisibility(View.GONE);
        // Forces select mode on every load, which also resets the header controls to the checked
        // look.
        setSelectMode(true);
        adapter.setList(fileList);

        fileItemList.clear();

        if (fileList != null) {
            for (FileBean fileBean : fileList) {
                if (fileBean.getItemType() == 2) {
                    fileItemList.add(fileBean);
                }
            }
        }

        // Both branches hide the long-click hint; only the empty view differs.
        if (ListUtils.isNullOrEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
            longClickHint.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            longClickHint.setVisibility(View.GONE);
        }
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!this.adapter.isEditMode() && getActivity() instanceof ImageOrVideoFileActivity) {
            ImageOrVideoFileActivity activity = (ImageOrVideoFileActivity) getActivity();
        }
        return false;
    }

    /**
     * In edit mode the tapped bean's flag is flipped; otherwise the file is tracked and then
     * opened or previewed by its row type.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        // Row view type from the adapter, which shadows the fragment's type field inside this
        // method.
        int type = adapter.getItemViewType(position);
        if (this.adapter.isEditMode()) {
            // Handle selection in edit mode.

            fileBean.setSelect(!fileBean.isSelect());
            // Writing the bean back makes the adapter rebind that cell so its checkbox matches the
            // new flag.
            this.adapter.setItem(position, fileBean);
            notifyActivityChanged();
        } else {
            // Handle click for opening file.
            EventTracker.trackEvent(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(fileBean.getPath()));

            // Type 2 rows go through the generic opener and type 5 rows through the media
            // previewer; other types are ignored here.
            if (type == 2) {
                FileOpenUtils.openFile(getActivity(), fileBean, sourceOfJump);
            } else if (type == 5){
                MediaPreviewUtils.preview((BaseActivity) getActivity(), fileBean.getPath(), 1);
            }
        }
    }

    /**
     * For each path, removes every adapter item with an equal path from both the adapter and
     * fileList; does nothing before the adapter exists.
     */
    public void onFilesRemoved(List<String> filePathList) {
        if (adapter != null) {
            for (String path : filePathList) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FileBean fileBean = adapter.getData().get(i);
                    if (fileBean != null && fileBean.getPath() != null && path.equals(fileBean.getPath())) {
                        adapter.remove(fileBean);
                        fileList.remove(fileBean);
                        // Removal shifts later items down by one, so the index is stepped back;
                        // with matches at 3 and 4, removing 3 moves the second to 3, which is then
                        // checked again.
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Relies on arguments set by one of the factory methods; a missing key reads as 0.
     */
    public final void readArguments() {
        Bundle args = getArguments();
        sourceOfJump = args.getInt(KEY_SOURCE_OF_JUMP);
        type = args.getInt(KEY_TYPE);
    }

    /**
     * Type 101 shows the text control and other types show the check icon; leaving select mode
     * hides both and resets them to unselected.
     */
    public void setSelectMode(boolean selectMode) {
        adapter.setEditMode(selectMode);
        if (selectMode) {
            if (type == 101) {
                allSelectView.setVisibility(View.VISIBLE);
            } else {
                fileSelectIcon.setVisibility(View.VISIBLE);
            }
            allSelectView.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
            longClickHint.setVisibility(View.GONE);
        } else {
            allSelectView.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
            allSelectView.setVisibility(View.GONE);
            fileSelectIcon.setVisibility(View.GONE);
            longClickHint.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the adapter; the host is not notified from here.
     */
    public void setAllSelected(boolean selectAll) {
        if (selectAll) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    /**
     * Hides the text control and tells the adapter to leave edit mode.
     */
    public void hideSelectAll(){
        allSelectView.setVisibility(View.GONE);
        adapter.exitEditMode();
    }

    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    /**
     * Each handler is posted to run 200 ms later on the view's thread, not at once.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_allselec) {
            v.postDelayed(this::onSelectAllClick, 200);
        } else if (id == R.id.iv_file_selec) {
            v.postDelayed(this::onFileSelectClick, 200);
        } else if (id == R.id.stickyHeadContainer) {
            v.postDelayed(this::onDateClick, 200);
        }
    }

    /**
     * Stores the position first, because the header click handlers act on curPosition.
     */
    private void updateStickyHeader(TextView textView, int position) {
        curPosition = position;
        FileBean fileBean = adapter.getData().get(position);
        textView.setText(fileBean.getName());
        //更新对应的全选按钮状态
        if (fileBean.getItemType() == 3) {
            if (fileBean.isSelect()) {
                allSelectView.setText(getString(R.string.all_select_cancel));
            } else {
                allSelectView.setText(getString(R.string.all_select));
            }
        } else {
            if (fileBean.isSelect()) {
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            if (fileBean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    /**
     * Data position of the row mirrored by the sticky header; starts at 0 until the first sticky
     * callback.
     */
    public int curPosition = 0;
    private void onSelectAllClick() {
        new StringBuilder().append("curpostion:").append(curPosition);
        // Clicks the matching control in the real row so the adapter's own row logic runs; the
        // view is null when that row is not bound.
        View header = adapter.getViewByPosition(curPosition, R.id.tv_allselec);
        if (header != null) {
            header.performClick();
        }

        // Reads the row's flag after the replayed click so both header controls match it.
        if (adapter.getData().get(curPosition).isSelect()) {
            allSelectView.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            allSelectView.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        notifyActivityChanged();
    }

    /**
     * Same replay as onSelectAllClick, but for the check icon only.
     */
    private void onFileSelectClick() {
        View header = adapter.getViewByPosition(curPosition, R.id.iv_file_selec);
        if (header != null) {
            header.performClick();
        }

        if (adapter.getData().get(curPosition).isSelect()) {
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        notifyActivityChanged();
    }

    /**
     * Replays a tap on the real row's date area, then mirrors selection for type 101 or expansion
     * otherwise.
     */
    private void onDateClick() {
        View header = adapter.getViewByPosition(curPosition, R.id.ll_container_date);
        if (header != null) {
            header.performClick();
        }
        if (type == 101) {
            if (adapter.getData().get(curPosition).isSelect()) {
                allSelectView.setText(getString(R.string.all_select_cancel));
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                allSelectView.setText(getString(R.string.all_select));
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            // Only the selection branch notifies the host; the expansion branch changes no
            // selection.
            notifyActivityChanged();
        } else {
            if (adapter.getData().get(curPosition).isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    /**
     * Does nothing when the fragment is hosted by any other activity.
     */
    public final void notifyActivityChanged() {
        if (getActivity() instanceof ImageOrVideoFileActivity) {
            ((ImageOrVideoFileActivity) getActivity()).updateSelectionState();
        }
    }

    /**
     * Removes only from the adapter; beans with isSelect false or null entries stay.
     */
    public void removeSelectedItems() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileBean fileBean = adapter.getData().get(i);
            if (fileBean != null && fileBean.isSelect()) {
                adapter.remove(fileBean);
                // Steps back after each removal so the item shifted into this index is checked;
                // selected items at 2 and 3 are both removed.
                i--;
            }
        }
    }
}
