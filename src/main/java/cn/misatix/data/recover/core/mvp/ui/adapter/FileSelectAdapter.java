/*
 * Displays a file list of FileSelectBean rows with two modes: in edit mode each row shows a
 * checkbox for multi-select, otherwise it shows a "more" icon registered as a child click view.
 * Separately, setSelectedPosition highlights a single row by recoloring its three text views and
 * marking its bean selected, while clearing the row highlighted before. convert reproduces the
 * same colors when rows are rebound. The height of a bound row is captured after layout and
 * exposed through getItemHeight. setFileItems keeps the last known count in an AtomicInteger to
 * choose between a full refresh and a range notification.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.view.View;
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
import java.util.concurrent.atomic.AtomicInteger;

import listener.SearchListener;


import app.files.FileFormatUtils;
import app.util.DateUtils;
import app.util.FileIconHelper;

public class FileSelectAdapter extends BaseQuickAdapter<FileSelectBean, BaseViewHolder> {
    public SearchListener selectListener;
    public List<FileSelectBean> fileItems = new ArrayList<>();
    /**
     * Count remembered by setFileItems, or forced by setItemCount, and compared against the next
     * list's size; this adapter does not use it for getItemCount.
     */
    public AtomicInteger itemCount = new AtomicInteger(0);
    /**
     * True shows the checkboxes and hides the more icons; false does the reverse.
     */
    public boolean editMode = false;
    /**
     * The highlighted row index, where -1 means none; setFileItems resets it.
     */
    public int selectedPosition = -1;
    /**
     * Stays 0 until a bound row has been measured.
     */
    public int itemHeight = 0;

    public FileSelectAdapter() {
        super(R.layout.item_file_select);
        addChildClickViewIds(R.id.iv_item_more);
    }


    private void updateItemHeight(BaseViewHolder holder) {
            // Runs from a posted runnable, after the view has been laid out, so getHeight can
            // return the real height instead of 0.
            this.itemHeight = holder.itemView.getHeight();
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, final FileSelectBean item) {
        // The position is looked up from the item and compared with selectedPosition below to
        // choose the highlight colors.
        int currenIndex = this.getItemPosition(item);
        if (item == null) {
            return;
        }
        // Every bind posts another measurement while the height is still 0; once one records a
        // nonzero height, later binds skip this.
        if (this.itemHeight == 0) {
            // 通过itemView获取其高度
            helper.itemView.post(() -> {
                updateItemHeight(helper); // 绑定后的默认高度
            });
        }

        ImageView fileIconImageView = helper.getView(R.id.iv_fileIcon);
        FileIconHelper.setFileIcon(fileIconImageView, item.getFile().getPath());

        TextView fileSizeTextView = helper.getView(R.id.tv_file_info1);
        fileSizeTextView.setText(ConvertUtils.byte2FitMemorySize(item.getFile().length(), 1));


        helper.setText(R.id.tv_file_time, DateUtils.format(item.getFile().lastModified()));
        TextView tv_file_name = helper.getView(R.id.tv_file_name);
        // The name goes through FileFormatUtils.ellipsize with a 0.5f factor instead of being set
        // directly.
        FileFormatUtils.ellipsize(item.getFile().getName(),tv_file_name,0.5f);

        // The highlighted row uses text_main_selec for all three texts; other rows use the normal
        // name color and gray for size and time, the same colors setSelectedPosition applies.
        helper.setTextColor(R.id.tv_file_name, currenIndex == selectedPosition ? this.getContext().getResources().getColor(R.color.text_main_selec): this.getContext().getResources().getColor(R.color.text_main_343434));
        helper.setTextColor(R.id.tv_file_info1, currenIndex == selectedPosition ? this.getContext().getResources().getColor(R.color.text_main_selec): this.getContext().getResources().getColor(R.color.text_gray_999999));
        helper.setTextColor(R.id.tv_file_time, currenIndex == selectedPosition ? this.getContext().getResources().getColor(R.color.text_main_selec): this.getContext().getResources().getColor(R.color.text_gray_999999));

        CheckBox checkBox = helper.getView(R.id.ck_select);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        ImageView traIv =helper.getView(R.id.iv_item_more);
        traIv.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        // Detach before setChecked so a recycled row does not report the previous item's
        // selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This callback writes to the captured item and looks up its position when it
                // fires.
                item.setSelected(isChecked);
                if (selectListener != null) {
                    selectListener.onItemSelected(item,getItemPosition(item));
                }
            }
        });
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public List<File> getSelectedFiles() {
        List<File> items = new ArrayList<File>();
        for (FileSelectBean item : getData()) {
            // Null entries in the data are skipped.
            if (item != null && item.isSelected()) {
                items.add(item.getFile());
            }
        }
        return items;
    }

    public List<FileSelectBean> getSelectedBeans() {
        List<FileSelectBean> items = new ArrayList<FileSelectBean>();
        for (FileSelectBean item : getData()) {
            if (item != null && item.isSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    public void setFileItems(List<FileSelectBean> items) {
        this.fileItems = items;
        // The highlight is cleared because an index in the old list has no meaning in the new one.
        selectedPosition = -1;
        setNewData(items);

        if (fileItems != null) {
            // Example: remembered 0 and a list of 6 refreshes all and stores 6; 6 then 10 notifies
            // start 6 with count 4; 10 then 4 refreshes all; equal sizes or a null list leave
            // itemCount unchanged.
            int currentCount = itemCount.get();
            int newCount = fileItems.size();

            if (currentCount == 0) {
                itemCount.set(newCount);
                notifyDataSetChanged();
            } else if (currentCount < newCount) {
                itemCount.set(newCount);
                // This branch needs newCount greater than currentCount, so the conditional always
                // yields the positive difference.
                notifyItemRangeChanged(currentCount, newCount - currentCount > 0 ? newCount - currentCount : 0);
            } else if (currentCount > newCount) {
                itemCount.set(newCount);
                notifyDataSetChanged();
            }
        }
    }

    public void setItemCount(int size) {
        // The next setFileItems compares against this size instead of the last list's size.
        itemCount.set(size);
    }

    /**
     * Recolors only rows that have views on screen, through getViewByPosition, which returns null
     * for the others; for rows bound later, convert restores the look from selectedPosition and
     * the bean's flag. Both positions must be valid indices into the current data, because
     * getData().get is called on each.
     */
    public void setSelectedPosition(int currenIndex) {
        int previousPosition = selectedPosition;
        selectedPosition = currenIndex;

        // 更新之前选中项的外观
        if (previousPosition != -1) {
            TextView tv_file_name = (TextView) getViewByPosition(previousPosition, R.id.tv_file_name);
            if (tv_file_name != null) {
                tv_file_name.setTextColor(this.getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView tv_file_info = (TextView) getViewByPosition(previousPosition, R.id.tv_file_info1);
            if (tv_file_info != null) {
                tv_file_info.setTextColor(this.getContext().getResources().getColor(R.color.text_gray_999999));
            }

            TextView tv_file_time = (TextView) getViewByPosition(previousPosition, R.id.tv_file_time);
            if (tv_file_time != null) {
                tv_file_time.setTextColor(this.getContext().getResources().getColor(R.color.text_gray_999999));
            }
            getData().get(previousPosition).setSelected(false);

            CheckBox checkBox = (CheckBox) getViewByPosition(previousPosition, R.id.ck_select);
            if (checkBox != null) {
                // Changing a visible checkbox fires the listener attached in convert, which also
                // reports the change to selectListener.
                checkBox.setChecked(false);
            }
        }

        // 更新选中项的外观
        if (selectedPosition != -1) {
            TextView tv_file_name = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_name);
            if (tv_file_name != null) {
                tv_file_name.setTextColor(this.getContext().getResources().getColor(R.color.text_main_selec));
            }

            TextView tv_file_info = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_info1);
            if (tv_file_info != null) {
               tv_file_info.setTextColor(this.getContext().getResources().getColor(R.color.text_main_selec));
            }

            TextView tv_file_time = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_time);
            if (tv_file_time != null) {
                tv_file_time.setTextColor(this.getContext().getResources().getColor(R.color.text_main_selec));
            }
            getData().get(selectedPosition).setSelected(true);
            CheckBox checkBox = (CheckBox) getViewByPosition(selectedPosition, R.id.ck_select);
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
        }
    }
    public void setSelectListener(SearchListener listener) {
        this.selectListener = listener;
    }
    public void setEditMode(boolean status) {
        this.editMode = status;
        // Every row is rebound because checkbox and icon visibility are set only in convert.
        notifyDataSetChanged();
    }
}
