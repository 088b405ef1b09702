/*
 * Shows recovered images as a grid of cells, each with a format suffix, a size text and a
 * thumbnail that ImageLoader loads either from a file path or from the ImageInfo itself, depending
 * on the item's type. A tap and a long press on a cell both report onItemClick. An optional
 * checkbox, visible when showSelect is set, reports onImageSelected. The cell count comes from an
 * AtomicInteger instead of the data list, so no cells appear until setImageList records a size.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

import cn.daltaro.zld.zipviewer.R;

import listener.SearchListener;

import listener.ClickListener;

public class ImageRecoverAnim1Adapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {


    public ImageLoader imageLoader;
    public List<ImageInfo> imageList = new ArrayList<>();
    public SearchListener selectListener;
    /**
     * The number of cells getItemCount reports; it stays 0 until setImageList runs.
     */
    public AtomicInteger itemCount = new AtomicInteger(0);
    /**
     * Read only while binding; setShowSelect does not refresh, so a change shows only on cells
     * bound afterwards.
     */
    public boolean showSelect;
    public int itemWidth;
    public int itemHeight;
    public int cellSize;

    public ImageRecoverAnim1Adapter(FragmentActivity context) {
        super(R.layout.cell_image_recover_anim);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // A quarter of the screen width; for example, 1080 px gives 270 px.
        itemWidth = displayMetrics.widthPixels / 4;

        itemHeight = displayMetrics.widthPixels / 4;
        cellSize = displayMetrics.widthPixels / 4;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryCacheSize = activityManager.getMemoryClass() * 1024 * 1024 / 8;

        ImageCache.Builder builder = new ImageCache.Builder(context, context.getCacheDir().getAbsolutePath());
        // The cache builder gets a memory-cache percent of 0.05f with the disk cache turned off.
        // The loader receives half the cell size for both size arguments, for example 135 and 135
        // when cells are 270 px.
        builder.setMemoryCachePercent(0.05f);
        builder.diskCacheEnabled = false;
        imageLoader = new ImageLoader(context, itemHeight / 2, cellSize / 2);
        imageLoader.setPlaceholder(R.drawable.ic_def);
        imageLoader.setup(context.getSupportFragmentManager(), builder);
    }
    @Override
    public void convert(@NotNull BaseViewHolder helper, final ImageInfo item) {
        // The layout position at bind time is stored on the item and captured by the click,
        // long-click and checkbox callbacks, so they report the position from the last bind.
        int position = helper.getLayoutPosition();
        new StringBuilder().append("p:").append(position);
        if (item != null) {
            item.setPosition(position);
            TextView tv_cs_name = helper.getView(R.id.imgChicunTextView);
            // An UNKNOWN suffix shows as empty text.
            tv_cs_name.setText(item.getImageSuffix() != ImageSuffix.UNKNOWN ? item.getImageSuffix().getSuffix() : "");
            TextView tv_size_name = helper.getView(R.id.imgDaxiaoTextView);
            tv_size_name.setText(item.getImgSizeStr());
            ImageView imageView = helper.getView(R.id.my_image_view);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An item of any other type starts no load, so the view keeps whatever image the
            // recycled cell last had.
            if (item.getImageType() == ImageType.IMAGE) {
                imageLoader.load(new File(item.getImgPath()), imageView, (callback) -> showDefaultImageForFile(imageView, callback));
            } else if (item.getImageType() == ImageType.IMAGECACHE) {
                imageLoader.load(item, imageView, (callback) -> showDefaultImageForCache(imageView, callback));
            }

            CheckBox checkBox = helper.getView(R.id.cb_select);
            checkBox.setVisibility(showSelect ? View.VISIBLE : View.GONE);
            // Detach before setChecked so a recycled cell does not report the previous item's
            // selection.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isSelect());
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckChanged(item, position, buttonView, isChecked));
            View ll_root = helper.getView(R.id.ll_root);
            ll_root.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (selectListener != null) {
                        selectListener.onItemClick(item,position);
                    }
                }
            });
            // A long press reports the same onItemClick as a tap. Returning true consumes the
            // event.
            ll_root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (selectListener != null) {
                        selectListener.onItemClick(item,position);
                    }
                    return true;
                }
            });

        }
    }


    /**
     * The loader's callback passes a boolean; when it is false, the placeholder drawable is set.
     * showDefaultImageForCache does the same for cache loads.
     */
    public static void showDefaultImageForFile(ImageView imageView, boolean isDefImage) {
        if (!isDefImage) {
            imageView.setImageResource(R.drawable.ic_def);
        }
    }

    public static void showDefaultImageForCache(ImageView imageView, boolean isDefImage) {
        if (!isDefImage) {
            imageView.setImageResource(R.drawable.ic_def);
        }
    }

    private void onItemCheckChanged(ImageInfo item, int position, CompoundButton buttonView, boolean isChecked) {
        // The item's flag is set before the listener is told, so the listener sees the new state
        // along with the bound position.
        item.setSelect(isChecked);
        selectListener.onImageSelected(item, position);
    }

    public int getCellSize() {
        return cellSize;
    }

    @Override
    public int getItemCount() {
        // Overriding this makes itemCount, not the data size, decide how many cells are shown, so
        // itemCount must match the data; setImageList keeps them in step.
        return itemCount.get();
    }


    public void setImageList(List<ImageInfo> items) {
        this.imageList = items;
        this.setNewData(items);

        // Example: 0 to 12 refreshes all; 12 to 20 notifies start 12 with count 8; 20 to 5
        // refreshes all; a null list or equal sizes leave itemCount unchanged.
        if (imageList != null) {
            int currentCount = itemCount.get();
            int newCount = imageList.size();

            if (currentCount == 0) {
                itemCount.set(newCount);
                notifyDataSetChanged();
            } else if (currentCount < newCount) {
                itemCount.set(newCount);
                notifyItemRangeChanged(currentCount, newCount - currentCount);
            } else if (currentCount > newCount) {
                itemCount.set(newCount);
                notifyDataSetChanged();
            }
        }
    }
    public void setSelectListener(SearchListener listener) {
        this.selectListener = listener;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }
}
