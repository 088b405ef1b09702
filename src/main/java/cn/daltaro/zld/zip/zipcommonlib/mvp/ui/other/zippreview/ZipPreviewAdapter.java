/*
 * Binds one archive entry per row of the preview list. Each row shows the name, modification time,
 * a folder icon or a type icon with formatted size, and a play badge for video extensions, while
 * selectMode and selectedNames drive the check icons.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rarlab.rar.ListItem;

import cn.daltaro.zld.zipviewer.R;

import java.util.Arrays;
import java.util.List;

import app.files.DateFormatter;
import app.files.FileIcons;
import app.files.FileFormatUtils;
import app.files.ListUtils;

import app.storage.FileExtensions;

import androidx.annotation.NonNull;

public class ZipPreviewAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {
    public ZipPreviewAdapter() {
        super(R.layout.item_filemanger_file);
    }

    /**
     * Entry names to mark as selected; when non-empty, each bound item's selected flag is
     * overwritten by whether its name is in this list.
     */
    public List<String> selectedNames;
    public boolean selectMode = false;
    public boolean selectAll = false;

    @Override
    public void convert(@NonNull BaseViewHolder helper, ListItem item) {
        // With a null or empty list, the item's own selected flag is kept as it is.
        if (!ListUtils.isNullOrEmpty(selectedNames)) {
            if (selectedNames.contains(item.name)) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        // In select mode the check icon replaces the folder arrow; outside it, only folders get
        // the arrow, which is set further down.
        if (selectMode) {
            helper.setVisible(R.id.iv_file_selec, true);
            helper.setVisible(R.id.iv_folder_right, false);

            if (item.selected) {
                helper.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
            } else {
                helper.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
            }
        } else {
            helper.setVisible(R.id.iv_file_selec, false);
        }

        FileFormatUtils.setFileNameText(item.name, (TextView) helper.getView(R.id.tv_file_name));
        // mtime is in milliseconds, and the presenter stores 0 when an entry has no write time.
        helper.setText(R.id.tv_file_time, DateFormatter.format(item.mtime));
        if (item.dir) {
            helper.setImageResource(R.id.iv_fileIcon, R.drawable.common_folder);
            // Folders hide the size line entirely.
            helper.setGone(R.id.tv_file_info1, true);
            if (!selectMode) {
                helper.setVisible(R.id.iv_folder_right, true);
            }
        } else {
            FileIcons.setFileIcon((ImageView) helper.getView(R.id.iv_fileIcon), item.name);
            helper.setVisible(R.id.iv_folder_right, false);
            helper.setGone(R.id.tv_file_info1, false);
            // Size is shown with two decimals, so 1536 bytes becomes 1.50KB.
            helper.setText(R.id.tv_file_info1, ConvertUtils.byte2FitMemorySize(item.size, 2));
        }
        // The play badge shows when the name's extension is listed in VIDEO_EXTENSIONS.
        boolean contains = Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileFormatUtils.getExtension(item.name));
        helper.setVisible(R.id.iv_play, contains);
    }
}
