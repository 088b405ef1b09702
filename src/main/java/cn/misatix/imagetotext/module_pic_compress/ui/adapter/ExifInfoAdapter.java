/*
 * Binds ExifInfo name/value pairs to two text views per row. The caller supplies the row layout
 * and the initial list, so that layout must contain mExifNameTv and mExifValueTv.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import exif.ExifInfo;

import java.util.List;

import res.R;

public class ExifInfoAdapter extends BaseQuickAdapter<ExifInfo, BaseViewHolder> {

    public ExifInfoAdapter(int layoutResId, @Nullable List<ExifInfo> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, ExifInfo exifInfo) {
        baseViewHolder.setText(R.id.mExifNameTv, exifInfo.getName());
        baseViewHolder.setText(R.id.mExifValueTv, exifInfo.getValue());
    }
}
