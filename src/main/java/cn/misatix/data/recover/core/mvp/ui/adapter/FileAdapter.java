/*
 * Binds each File to a row showing its icon, human-readable size, modification time and name, plus
 * one action button whose label comes from the public mode field. The button is registered as a
 * child click view, so the hosting screen receives its taps through the base adapter's child-click
 * callback. setMode changes the label on every row at once.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import cn.daltaro.zld.zipviewer.R;

import java.io.File;

import app.util.DateUtils;
import app.util.FileIconHelper;

public class FileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    /**
     * Selects the action label: 0, 1 and 2 map to the three labels set in convert.
     */
    public int mode = 0;

    public FileAdapter() {
        super(R.layout.item_file);
        addChildClickViewIds(R.id.tv_recover);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final File item) {
        ImageView fileIconImageView = helper.getView(R.id.iv_fileIcon);
        FileIconHelper.setFileIcon(fileIconImageView, item.getPath());

        TextView fileSizeTextView = helper.getView(R.id.tv_file_info1);
        // Precision 1 asks ConvertUtils for one decimal place in the scaled size.
        fileSizeTextView.setText(ConvertUtils.byte2FitMemorySize(item.length(),1));

        helper.setText(R.id.tv_file_time, DateUtils.format(item.lastModified()));
        helper.setText(R.id.tv_file_name, item.getName());

        // A mode outside 0 to 2 matches no case, so the button keeps whatever text the recycled
        // row last showed.
        switch (mode) {
            case 0:
                helper.setText(R.id.tv_recover, "恢复");
                break;
            case 1:
                helper.setText(R.id.tv_recover, "导出");
                break;
            case 2:
                helper.setText(R.id.tv_recover, "删除");
                break;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Every row must be rebound because convert reads mode only while binding.
        notifyDataSetChanged();
    }
}
