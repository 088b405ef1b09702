/*
 * A fragment that shows a three-column grid of FileBean items loaded by an ImageOrVideoPresenter
 * for the sourceOfJump and type read from its arguments. Its sticky header copies the state of the
 * item it covers. initEventAndData reads the arguments, asks the presenter to load, and builds the
 * RecyclerView. Results come back through showFiles, which replaces the list, rebuilds previewList
 * and switches between the loading, empty and grid views. Selection changes are reported to a
 * hosting ImageOrVideoFileActivity. Taps on the header's controls are forwarded, 200 ms later, to
 * the matching view inside the real item at currentPosition.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.ImageOrVideoFileActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.ImgOrVideoAdapter;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import shared.zip.lib.core.app.mvp.contract.file.ImageOrVideoContract;
import shared.zip.lib.core.app.mvp.presenter.file.ImageOrVideoPresenter;
import shared.zip.lib.core.app.util.FileIntentUtils;
import shared.zip.lib.core.app.util.ListUtils;
import shared.zip.lib.core.app.widget.sticky.StickyChangeListener;
import shared.zip.lib.ui.footer.FooterViewFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageOrVideoFragment extends BaseFragment<ImageOrVideoPresenter> implements ImageOrVideoContract.View {

    /**
     * Bundle keys written by newInstance and read back by initArguments.
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    public static final String KEY_TYPE = "key_type";

    /**
     * Both values go unchanged to loadFiles; type 101 also decides whether the header shows
     * tvAllselec or ivFileSelec in setEditMode and when the header is tapped.
     */
    public int sourceOfJump;
    public int type;

    public ImgOrVideoAdapter adapter;
    /**
     * Replaced by reference in showFiles; the adapter is first built on this initially empty list.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Items of fileList whose item type is 2, in list order, rebuilt on every showFiles;
     * openImagePreview passes the whole list to the preview screen.
     */
    public List<FileBean> previewList = new ArrayList<>();
    /**
     * Adapter position of the item the sticky header currently mirrors, set by the header data
     * callback and used by onViewClicked to find the real item view.
     */
    public int currentPosition = 0;

    // ================= 视图绑定 ================= //
    @BindView(R.id.recycler_view_file)
    public RecyclerView recyclerViewFile;
    @BindView(R.id.fileManagerOpView)
    public FileManagerOpView fileManagerOpView;
    @BindView(R.id.iv_empty_icon)
    public ImageView ivEmptyIcon;
    @BindView(R.id.tv_empty_hit)
    public TextView tvEmptyHit;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    @BindView(R.id.iv_loading_icon)
    public ImageView ivLoadingIcon;
    @BindView(R.id.tv_loading_hit)
    public TextView tvLoadingHit;
    @BindView(R.id.ll_loading)
    public LinearLayout llLoading;
    @BindView(R.id.rl_main)
    public RelativeLayout rlMain;
    @BindView(R.id.iv_show)
    public ImageView ivShow;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.tv_allselec)
    public TextView tvAllselec;
    @BindView(R.id.iv_file_selec)
    public ImageView ivFileSelec;
    @BindView(R.id.ll_container_date)
    public LinearLayout llContainerDate;
    @BindView(R.id.stickyHeadContainer)
    public StickyHeadContainer stickyHeadContainer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imageorvideo;
    }

    /**
     * Arguments must be read before loadData, because loadFiles sends sourceOfJump and type.
     */
    @Override
    public void initEventAndData() {
        initArguments();
        loadData();
        initRecyclerView();
    }

    private void initArguments() {
        // getArguments returns null when no arguments were set, and getInt would then throw, so
        // the fragment must come from newInstance; a missing key reads as 0.
        Bundle arguments = getArguments();
        sourceOfJump = arguments.getInt(KEY_SOURCE_OF_JUMP);
        type = arguments.getInt(KEY_TYPE);
    }

    /**
     * Creates the presenter only if none exists, so repeated calls keep the same one.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ImageOrVideoPresenter();
        }
    }

    @SuppressWarnings("unchecked")
    private void initRecyclerView() {
        // Looked up inside the sticky container, so the text written below is the header's own
        // copy rather than the row's.
        TextView tvDate = stickyHeadContainer.findViewById(R.id.tv_date);
        // Called with the position the header now covers; it copies that item's name and its
        // select or isShow state into the header views so they look like the row underneath.
        stickyHeadContainer.setDataCallback(pos -> {

            currentPosition = pos;
            FileBean fileBean = (FileBean) adapter.getData().get(pos);

            tvDate.setText(fileBean.getName());

            // item type 3 is a header with a select-all toggle
            if (fileBean.getItemType() == 3) {
                if (fileBean.isSelect()) {
                    tvAllselec.setText("取消全选");
                } else {
                    tvAllselec.setText("全选");
                }
            } else {
                if (fileBean.isSelect()) {
                    ivFileSelec.setImageResource(R.mipmap.check_s);
                } else {
                    ivFileSelec.setImageResource(R.mipmap.check_un);
                }

                // ivShow is turned 90 degrees while the item's isShow is true and set back to 0
                // otherwise; the header click handler uses the same rule.
                if (fileBean.isShow()) {
                    ivShow.setRotation(90);
                } else {
                    ivShow.setRotation(0);
                }
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerViewFile.setLayoutManager(gridLayoutManager);
        StickyItemDecoration decoration = new StickyItemDecoration(stickyHeadContainer, 3);
        // When a sticky item is on screen, the container is shifted by the given offset and shown.
        // Otherwise it is reset and made INVISIBLE, which keeps its layout space.
        decoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyShown(int offset) {
                stickyHeadContainer.scrollChild(offset);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStickyHidden() {
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }
        });

        recyclerViewFile.addItemDecoration(decoration);
        adapter = new ImgOrVideoAdapter(fileList);
        // The footer view sits after all list items.
        adapter.addFooterView(FooterViewFactory.create((Context) getActivity()));
        recyclerViewFile.setAdapter(adapter);
        adapter.setOnSelectChangeListener(() -> refreshActivityState());
        // Outside select mode, a long press asks the host activity to enter edit mode; nothing
        // happens if the host is another activity, and the listener always returns false.
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!this.adapter.isSelectMode()) {
                if (getActivity() instanceof ImageOrVideoFileActivity) {
                    ((ImageOrVideoFileActivity) getActivity()).enterEditMode();
                }
            }
            return false;
        });
        // In select mode, a tap flips the item's isSelect, rebinds only that position and updates
        // the activity. Otherwise view type 2 opens the preview, type 5 hands the file at its path
        // to FileIntentUtils.openFile, and other types do nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean fileBean = (FileBean) adapter.getItem(position);
            int itemViewType = adapter.getItemViewType(position);
            if (this.adapter.isSelectMode()) {
                fileBean.setSelect(!fileBean.isSelect());
                this.adapter.refreshItem(position, fileBean);
                refreshActivityState();
            } else {
                if (itemViewType == 2) {
                    openImagePreview(fileBean);
                } else if (itemViewType == 5) {
                    FileIntentUtils.openFile(getActivity(), new File(fileBean.getPath()));
                }
            }
        });
        adapter.setRecyclerView(recyclerViewFile);
        // Change animations are turned off so that refreshItem rebinds a toggled cell in place
        // without a cross-fade.
        recyclerViewFile.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator) recyclerViewFile.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    /**
     * Only tells the host to update its selection when it is an ImageOrVideoFileActivity.
     */
    private void refreshActivityState() {
        if (getActivity() instanceof ImageOrVideoFileActivity) {
            ((ImageOrVideoFileActivity) getActivity()).updateSelection();
        }
    }

    /**
     * The intended way to create the fragment: both ints are stored in its arguments for
     * initArguments.
     */
    public static ImageOrVideoFragment newInstance(int sourceOfJump, int type) {

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);
        ImageOrVideoFragment fragment = new ImageOrVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides tvAllselec and takes the adapter out of select mode; ivFileSelec keeps its current
     * visibility.
     */
    public void resetSelection() {
        tvAllselec.setVisibility(View.GONE);
        adapter.exitSelectMode();
    }

    /**
     * Same request as loadData; the result comes back through showFiles.
     */
    public void refreshData() {
        mPresenter.loadFiles(sourceOfJump, type);
    }

    /**
     * Enabling makes the header's selected look visible: for type 101 tvAllselec appears showing
     * "取消全选", otherwise ivFileSelec appears with check_s. Disabling resets both to the unselected
     * text and icon and hides them.
     */
    public void setEditMode(boolean enable) {
        adapter.setSelectMode(enable);

        if (enable) {
            if (type == 101) {
                tvAllselec.setVisibility(View.VISIBLE);
            } else {
                ivFileSelec.setVisibility(View.VISIBLE);
            }
            tvAllselec.setText("取消全选");
            ivFileSelec.setImageResource(R.mipmap.check_s);
        } else {
            tvAllselec.setText("全选");
            ivFileSelec.setImageResource(R.mipmap.check_un);
            tvAllselec.setVisibility(View.GONE);
            ivFileSelec.setVisibility(View.GONE);
        }

    }

    /**
     * 设置数据
     */
    @Override
    public void showFiles(List<FileBean> data) {
        // The presenter's list becomes fileList itself and is given to the adapter as is, without
        // a copy.
        this.fileList = data;
        llLoading.setVisibility(View.GONE);
        adapter.setList(fileList);

        // Cleared first so stale entries never remain; for item types [3, 2, 2, 5], previewList
        // holds the two type-2 beans at indexes 0 and 1.
        previewList.clear();
        for (FileBean bean : fileList) {
            if (bean.getItemType() == 2) {
                previewList.add(bean);
            }
        }

        // The empty view shows only when ListUtils.isEmpty reports the new list empty; the loading
        // view is already hidden above.
        if (ListUtils.isEmpty(fileList)) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    /**
     * The header controls are copies. Each tap is forwarded 200 ms later to the view with the same
     * id inside the adapter item at currentPosition. The header is then refreshed from that item's
     * new state. If the item view is not laid out, getViewByPosition returns null and the forward
     * is skipped, but the state is still read back.
     */
    @OnClick({R.id.tv_allselec, R.id.iv_file_selec, R.id.stickyHeadContainer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_allselec:
                view.postDelayed(() -> {
                    View click = adapter.getViewByPosition(currentPosition, R.id.tv_allselec);
                    if (click != null) {
                        click.performClick();
                    }
                    FileBean fileBean = (FileBean) adapter.getData().get(currentPosition);
                    if (fileBean.isSelect()) {
                        tvAllselec.setText("取消全选");
                        ivFileSelec.setImageResource(R.mipmap.check_s);
                    } else {
                        tvAllselec.setText("全选");
                        ivFileSelec.setImageResource(R.mipmap.check_un);
                    }

                    refreshActivityState();

                }, 200L);
                break;
            case R.id.iv_file_selec:
                view.postDelayed(() -> {
                    View click = adapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
                    if (click != null) {
                        click.performClick();
                    }

                    FileBean fileBean = (FileBean) adapter.getData().get(currentPosition);
                    if (fileBean.isSelect()) {
                        ivFileSelec.setImageResource(R.mipmap.check_s);
                    } else {
                        ivFileSelec.setImageResource(R.mipmap.check_un);
                    }

                    refreshActivityState();
                }, 200L);
                break;
            // Tapping the header body forwards to the row's ll_container_date. For type 101 the
            // selection label and icon are re-read; for other types only the isShow rotation is.
            case R.id.stickyHeadContainer:
                view.postDelayed(() -> {
                    View click = adapter.getViewByPosition(currentPosition, R.id.ll_container_date);
                    if (click != null) {
                        click.performClick();
                    }
                    if (type == 101) {
                        FileBean fileBeans = (FileBean) adapter.getData().get(currentPosition);
                        if (fileBeans.isSelect()) {
                            tvAllselec.setText("取消全选");
                            ivFileSelec.setImageResource(R.mipmap.check_s);
                        } else {
                            tvAllselec.setText("全选");
                            ivFileSelec.setImageResource(R.mipmap.check_un);
                        }

                        refreshActivityState();
                    } else {
                        FileBean fileBean = (FileBean) adapter.getData().get(currentPosition);
                        if (fileBean.isShow()) {
                            ivShow.setRotation(90);
                        } else {
                            ivShow.setRotation(0);
                        }
                    }

                }, 200L);
                break;

            default:
                break;
        }
    }

    /**
     * sourceOfJump and type must already be set, as initEventAndData does by calling initArguments
     * first.
     */
    public void loadData() {
        mPresenter.loadFiles(sourceOfJump, type);
    }

    public void setAllSelected(boolean isSelec) {
        if (isSelec) {
            adapter.selectAll();
        } else {
            adapter.unselectAll();
        }
    }

    /**
     * The preview gets every type-2 item plus the index of the tapped one; indexOf returns -1 if
     * the bean is not in previewList. previewList is always an ArrayList, so the Serializable cast
     * holds.
     */
    private void openImagePreview(FileBean imgFile) {
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", (Serializable) previewList);
        bundle.putInt("key_current_postion", previewList.indexOf(imgFile));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
