/*
 * Shows each CompressResult as a single image, which Glide loads from the result's path into
 * mPhotoIv of item_bitch_compress_result. No other field of the result is displayed.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import res.R;

public class CompressResultAdapter extends BaseQuickAdapter<CompressResult, BaseViewHolder> {

    public CompressResultAdapter() {
        super(R.layout.item_bitch_compress_result);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, CompressResult compressResult) {
        ImageView imageView = baseViewHolder.getView(R.id.mPhotoIv);
        new StringBuilder().append("ptah:").append(compressResult.getPath());
        // Because Glide loads asynchronously and clears earlier requests on the same ImageView, a
        // recycled row does not show the previous result's image.
        Glide.with(getContext())
                .load(compressResult.getPath())
                .into(imageView);
    }
}
