/*
 * Shows the same checkable search-result list as FileSearchAdapter, but over FileBean records that
 * store their own path, size, update time and name rather than wrapping a File. Checkbox changes
 * set the bean's select flag and go to SearchListener.onFileBeanSelected. getSelectedFiles builds
 * File objects from the stored paths. setSearchResults replaces the data and picks a refresh from
 * the old and new counts.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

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

public class FileSearchAdapterV1 extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    public SearchListener selectListener;
    public List<FileBean> searchResults = new ArrayList<>();

    public FileSearchAdapterV1() {
        super(R.layout.item_file_search);
    }

    private void onItemCheckChanged(BaseViewHolder baseViewHolder, FileBean item, CompoundButton buttonView, boolean isChecked) {
        // The holder's current adapter position picks which bean in the data gets the new flag.
        int adapterPosition = baseViewHolder.getAdapterPosition();
        this.getData().get(adapterPosition).setSelect(isChecked);
        if (selectListener != null) {
            selectListener.onFileBeanSelected(item,adapterPosition);
        }
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, final FileBean item) {
        if (item == null) {
            return;
        }
        ImageView fileIconImageView = helper.getView(R.id.iv_fileIcon);
        FileIconHelper.setFileIcon(fileIconImageView, item.getPath());

        TextView fileSizeTextView = helper.getView(R.id.tv_file_info1);
        // Size and time come from the stored bean fields, so the row shows the values recorded in
        // the bean, not a fresh read of the file.
        fileSizeTextView.setText(ConvertUtils.byte2FitMemorySize(item.getSize(), 1));

        helper.setText(R.id.tv_file_time, DateUtils.format(item.getUpdataTime()));
        helper.setText(R.id.tv_file_name, item.getName());

        CheckBox checkBox = helper.getView(R.id.ck_select);
        // Detach before setChecked so rebinding a recycled row does not report a change for the
        // item it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelect());

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckChanged(helper, item, buttonView, isChecked));

    }

    public List<File> getSelectedFiles() {
        List<File> items = new ArrayList<>();
        for (FileBean item : getData()) {
            if (item.isSelect()) {
                // A new File is built from each selected path; whether the file exists is not
                // checked.
                items.add(new File(item.getPath()));
            }
        }
        return items;
    }

    public List<FileBean> getSelectedBeans() {
        List<FileBean> items = new ArrayList<>();
        for (FileBean item : getData()) {
            if (item.isSelect()) {
                items.add(item);
            }
        }
        return items;
    }

    public void setSearchResults(List<FileBean> beans) {
        this.searchResults = beans;
        // The previous size is captured before setNewData replaces the data.
        int currentCount = getData().size();
        setNewData(beans);

        if (searchResults != null) {
            int newCount = searchResults.size();

            // Example: 0 to 6 refreshes all; 6 to 9 notifies start 6 with count 3; 9 to 4
            // refreshes all; equal sizes add nothing here.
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
