/*
 * Binds a list of file path strings to rows that show a Glide thumbnail and the file name. When
 * the file has content, the row also shows its size and last-modified time.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import res.R;

import app.files.FileFormatUtils;
import app.files.TimeFormatter;

/**
 * Each item is a path string and rows use item_bitch_compress_photo.
 */
public class BitchCompressPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BitchCompressPhotoAdapter() {
        super(R.layout.item_bitch_compress_photo);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, String string) {
        new StringBuilder().append(string).append(":").append(FileUtils.isFileExists(string));
        ImageView imageView = baseViewHolder.getView(R.id.mPhotoIv);
        Glide.with(getContext())
                .load(string)
                .into(imageView);

        TextView tv_name = baseViewHolder.getView(R.id.tv_name);
        // Both text views are null-checked, so the row layout may leave out either one.
        if (tv_name != null){
            tv_name.setText(FileFormatUtils.getFileName(string));
        }
        TextView tv_info = baseViewHolder.getView(R.id.tv_info);
        if (tv_info != null ){
            // The info line is only written when this value is positive. Otherwise the row's
            // info text is cleared.
            if (FileUtils.getLength(string) > 0){
                // Shows the length scaled to a fitting memory unit, then the modification time
                // formatted as yyyy-MM-dd HH:mm:ss.
                tv_info.setText(ConvertUtils.byte2FitMemorySize(FileUtils.getLength(string)) + "  " + TimeFormatter.format(FileUtils.getFileLastModified(string), "yyyy-MM-dd HH:mm:ss"));
            } else {
                // Clearing matters because recycled rows would otherwise keep text from a file
                // shown earlier.
                tv_info.setText("");
            }
        }
    }
}
