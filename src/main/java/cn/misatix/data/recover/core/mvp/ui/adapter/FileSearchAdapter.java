/*
 * Shows a checkable list of FileSelectBean search results, each row giving the wrapped file's
 * icon, size, time and name with a checkbox that mirrors the bean's selected flag. Checkbox
 * changes are written back into the adapter's data and reported to an optional SearchListener.
 * getSelectedFiles and getSelectedBeans then scan the current data for selected entries.
 * setSearchResults replaces the data and picks a refresh from the old and new counts.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import cn.daltaro.zld.zipviewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listener.SearchListener;

import app.util.DateUtils;
import app.util.FileIconHelper;

public class FileSearchAdapter extends BaseQuickAdapter<FileSelectBean, BaseViewHolder> {
    public SearchListener selectListener;
    /**
     * Holds the last list passed to setSearchResults; it starts empty and becomes null if null is
     * passed.
     */
    public List<FileSelectBean> searchResults = new ArrayList<>();

    public FileSearchAdapter() {
        super(R.layout.item_file_search);
    }

    private void onItemCheckChanged(BaseViewHolder baseViewHolder, FileSelectBean item, CompoundButton buttonView, boolean isChecked) {
        // Uses the holder's current adapter position rather than an index captured at bind time,
        // so the flag lands on the bean now shown in that row.
        int adapterPosition = baseViewHolder.getAdapterPosition();
        this.getData().get(adapterPosition).setSelected(isChecked);
        if (selectListener != null) {
            selectListener.onItemSelected(item,adapterPosition);
        }
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, final FileSelectBean item) {
        // A null entry binds nothing and leaves the recycled row's previous content in place.
        if (item == null) {
            return;
        }
        ImageView fileIconImageView = helper.getView(R.id.iv_fileIcon);
        FileIconHelper.setFileIcon(fileIconImageView, item.getFile().getPath());

        TextView fileSizeTextView = helper.getView(R.id.tv_file_info1);
        fileSizeTextView.setText(ConvertUtils.byte2FitMemorySize(item.getFile().length(), 1));

        helper.setText(R.id.tv_file_time, DateUtils.format(item.getFile().lastModified()));
        helper.setText(R.id.tv_file_name, item.getFile().getName());

        CheckBox checkBox = helper.getView(R.id.ck_select);
        // Detaching the listener first stops setChecked on a recycled row from firing the callback
        // of the item it showed before and flipping that item's selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckChanged(helper, item, buttonView, isChecked));

    }

    /**
     * Results follow data order; the list is empty when nothing is selected.
     */
    public List<File> getSelectedFiles() {
        List<File> items = new ArrayList<>();
        for (FileSelectBean item : getData()) {
            if (item.isSelected()) {
                items.add(item.getFile());
            }
        }
        return items;
    }

    public List<FileSelectBean> getSelectedBeans() {
        List<FileSelectBean> items = new ArrayList<>();
        for (FileSelectBean item : getData()) {
            if (item.isSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    public void setSearchResults(List<FileSelectBean> beans) {
        this.searchResults = beans;
        // The count is read before setNewData so the comparison below sees the previous size.
        int currentCount = getData().size();
        setNewData(beans);

        if (searchResults != null) {
            int newCount = searchResults.size();

            // Example: 0 rows to 8 refreshes everything; 5 to 8 notifies the range starting at 5
            // with length 3; 8 to 5 refreshes everything; equal counts add no notification here.
            if (currentCount == 0) {
                notifyDataSetChanged();
            } else if (currentCount < newCount) {
                notifyItemRangeChanged(currentCount, newCount - currentCount);
            } else if (currentCount > newCount) {
                notifyDataSetChanged();
            }
        }
    }
    public void setSelectListener(SearchListener listener) {
        this.selectListener = listener;
    }
}
