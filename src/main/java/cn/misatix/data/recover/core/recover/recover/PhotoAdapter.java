/*
 * Binds each PhotoItem to an item_photo row. The item's own decoder produces a bitmap using the
 * shared ImageLoader's configuration, and the bitmap is placed in the row's image view.
 */
package cn.misatix.data.recover.core.recover.recover;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import photo.ImageLoader;
import photo.PhotoItem;

import resources.R;

public class PhotoAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {
    public PhotoAdapter() {
        super(R.layout.item_photo);
    }
    @Override
    public void convert(BaseViewHolder helper, PhotoItem item) {

        // Decoding happens inside convert, so it runs again every time a row is bound.
        Bitmap b = item.getDecoder().decode(getLoader().getConfig(), item);
        helper.setImageBitmap( R.id.iv_photo, b);
    }

    public ImageLoader getLoader() {
        return ImageLoader.getInstance();
    }
}
