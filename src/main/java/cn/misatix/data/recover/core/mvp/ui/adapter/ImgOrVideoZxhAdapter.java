/*
 * Shows a grid of recovered media in which date header rows sit between groups of picture cells.
 * The constructor registers the two row layouts, works out the cell size from the screen width and
 * sets up the cache-backed image loader. convert binds each row according to its item type.
 * insertDateGroups merges newly grouped items into the current data so that newer dates come
 * before older ones. The edit and select-all flags and the selected paths are held here for
 * callers, and resetSelection and setEditMode rebind every row after changing the flags.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import annotations.NonNull;
import annotations.Nullable;
import app.files.TimeFormatter;
import app.fileops.ImageGroupUtils;

import helper.RecyclerViewHelper;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageLoader;
import cn.misatix.data.recover.core.recover.util.image.ImageWorker;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import res.R;

import java.util.List;
import java.util.Map;

public class ImgOrVideoZxhAdapter extends BaseMultiItemQuickAdapter<ImageInfo, BaseViewHolder> {

    public List<String> selectedPaths;

    public final ImageLoader imageLoader;
    public OnActionListener actionListener;
    public boolean editMode = false;
    public boolean selectAll = false;
    public String labelText = "打印";
    // 每个格子的大小
    public final int cellSize;
    public final int imageSize;
    public final int itemWidth;
    public AppCompatActivity activity;

    public ImgOrVideoZxhAdapter(AppCompatActivity activity, @Nullable List<ImageInfo> data) {
        super(data);
        this.activity = activity;
        // An item's getItemType value picks the layout: 1 is a media cell and 2 is a date header
        // row showing the item's name.
        addItemType(1, R.layout.item_images_video_list);
        addItemType(2, R.layout.item_date);
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
        this.cellSize = activity.getResources().getDisplayMetrics().widthPixels / 4;
        imageSize = cellSize;
        ImageCache.Builder imageCacheBuilder =
                new ImageCache.Builder(activity, activity.getCacheDir().getAbsolutePath());
        // The loader decodes at half the cell size, so a 270 px cell is requested at 135 x 135.
        imageLoader = new ImageLoader(activity, imageSize / 2, imageSize / 2);
        // The disk cache lives under the activity's cache directory and is attached through the
        // activity's fragment manager.
        imageLoader.addImageCache(activity.getSupportFragmentManager(), imageCacheBuilder);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ImageInfo item) {
        switch (item.getItemType()) {
            case 1:
                ImageView imageView = helper.getView(R.id.my_image_view);
                // Plain images are loaded by Glide straight from their file path, while IMAGECACHE
                // items go through the custom loader, which falls back to the ic_def drawable when
                // it reports that the picture does not exist.
                if (item.getImageType() == ImageType.IMAGE) {
                    String path = item.getImgPath();
                    Glide.with(imageView).load(Uri.parse("file://" + path)).into(imageView);
                } else if (item.getImageType() == ImageType.IMAGECACHE) {
                    imageLoader.loadImage(item, imageView, new ImageWorker.OnLoadListener() {
                        @Override
                        public void onLoaded(boolean isPicExists) {
                    if (!isPicExists) {
                        imageView.setImageResource(R.drawable.ic_def);
                    }
                        }
                    });
                }
                break;
            case 2:
                helper.setText(R.id.tv_date, item.getName());
                break;
            default:
                break;
        }
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void updateList(List<ImageInfo> imageInfos) {
        setList(imageInfos);
    }

    /**
     * Each map entry is a date key in yyyy-MM-dd form plus its items. The current list is scanned
     * for header rows only. On an equal date, the items go right after that header and before its
     * older entries, with no second header. On the first header older than the key, a new header
     * and the items go in front of it. With headers for day 5 and day 3, a key for day 4 passes
     * day 5 and is inserted at day 3's header. This keeps headers ordered newest first.
     */
    public void insertDateGroups(Map<String, List<ImageInfo>> groupedData) {
        for (Map.Entry<String, List<ImageInfo>> entry : groupedData.entrySet()) {
            String dateKey = entry.getKey(); // 日期字符串
            List<ImageInfo> groupList = entry.getValue(); // 对应日期的子列表数据

            boolean inserted = false;

            // 遍历现有数据源，寻找插入位置
            for (int i = 0; i < getData().size(); i++) {
                ImageInfo item = getData().get(i);

                // 检查是否是日期项
                if (item.getItemType() == 2) {
                    // 如果当前日期项的日期等同于新组的日期，则直接插入这个组的数据
                    if (item.getName().equals(dateKey)) {
                        // When the header is the last row, appending and inserting at i + 1 put
                        // the items at the same place, and the notified start index is i + 1
                        // either way.
                        if (i >= getData().size() - 1) {
                            getData().addAll(groupList);
                            notifyItemRangeInserted(i + 1, groupList.size());
                        } else {
                            getData().addAll(i + 1, groupList);
                            notifyItemRangeInserted(i + 1, groupList.size());
                        }
                        inserted = true;
                        break;
                    }
                    // 如果新组的日期晚于当前日期项的日期，则在此位置插入新组数据
                    else if (TimeFormatter.toMillis(dateKey, "yyyy-MM-dd") >
                            TimeFormatter.toMillis(item.getName(), "yyyy-MM-dd")) {
                        // The header is prepended to the caller's own group list, so that list
                        // comes back one element longer.
                        groupList.add(0, ImageGroupUtils.createDateHeader(dateKey));
                        getData().addAll(i, groupList);
                        notifyItemRangeInserted(i, groupList.size());
                        inserted = true;
                        break;
                    }
                }
            }
            // 如果未插入，则将数据追加到列表末尾
            if (!inserted) {
                groupList.add(0, ImageGroupUtils.createDateHeader(dateKey));
                getData().addAll(groupList);
                notifyItemRangeInserted(getData().size() - groupList.size(),
                        groupList.size());
            }
        }
    }

    public void resetSelection() {
        editMode = false;
        selectAll = false;
        // Rebinds every row, because flag changes are not tied to particular positions.
        notifyDataSetChanged();
    }

    public void setEditMode(boolean _isEdit) {
        this.editMode = _isEdit;
        notifyDataSetChanged();
    }


    /**
     * Hiding sets both dimensions to 0 as well as GONE, and showing restores MATCH_PARENT width
     * and WRAP_CONTENT height. A null layout is ignored.
     */
    public final void setLayoutVisible(FrameLayout mFrameLayout, boolean isshow) {
        if (mFrameLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mFrameLayout.getLayoutParams();
        if (isshow) {
            mFrameLayout.setVisibility(View.VISIBLE);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            mFrameLayout.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        mFrameLayout.setLayoutParams(layoutParams);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public interface OnActionListener {
        void onAction();
    }

    public void setSelectedPaths(List<String> tmpSelectList) {
        this.selectedPaths = tmpSelectList;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Passes the date-header type 2 to the helper so that header rows are given full span in
        // the grid.
        RecyclerViewHelper.setFullSpanType(recyclerView, this, 2 );

    }
}
