/*
 * Binds FilterItem rows for a single-choice list. The row whose adapter position equals
 * selectedPosition shows the check icon and the selected text colour, and all other rows get the
 * unselected look. Tapping a row clears every item's selected flag, sets the flag on the tapped
 * item, informs the listener, moves selectedPosition and redraws the whole list so the old row
 * loses its highlight. selectedPosition and the items' flags are kept separately, so
 * setSelectedPosition changes only the visual mark.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import filter.FilterItem;
import filter.OnFilterItemClickListener;

import java.util.ArrayList;
import java.util.List;

import listener.ClickListener;

import resources.R;

public class FilterOnlyOneSelectAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
    public List<FilterItem> dataList = new ArrayList();
    public OnFilterItemClickListener listener;
    /**
     * Starts at 0, so the first row is drawn as chosen until a tap or setSelectedPosition picks
     * another one.
     */
    public int selectedPosition = 0;

    public FilterOnlyOneSelectAdapter() {
        super(R.layout.item_filer_only_one_select);
    }

    @Override
    public void convert(@NonNull final BaseViewHolder helper, final FilterItem item) {
        if (null == item) {
            return;
        }
        TextView tv_file_info = helper.getView(R.id.tv_file_info);
        final RelativeLayout fl_pic = helper.getView(R.id.fl_pic);
        ImageView iv_filter_chose = helper.getView(R.id.iv_filter_chose);
        tv_file_info.setText(item.getText());
        if(helper.getAdapterPosition() == selectedPosition){
            iv_filter_chose.setVisibility(View.VISIBLE);
            tv_file_info.setTextColor(getContext().getResources().getColor(R.color.text_piceker_select));
        }else {
            iv_filter_chose.setVisibility(View.INVISIBLE);
            tv_file_info.setTextColor(getContext().getResources().getColor(R.color.text_piceker_unselect));
        }

        fl_pic.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                for (FilterItem other : getData()) {
                    other.setSelected(false);
                }
                item.setSelected(true);
                //此处通知 并非单纯的刷新dataList
                if (null != listener) {
                    // The listener runs before selectedPosition changes and before the redraw.
                    listener.onItemClick(item, helper.getAdapterPosition());
                }
                selectedPosition = helper.getAdapterPosition();
                // A full refresh is used because two rows change at once: the newly chosen one and
                // the one marked before.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 描述：获取选中文件
     */
    public List<FilterItem> getSelectedItems() {
        // Reads the items' selected flags, not selectedPosition. After a tap this yields exactly
        // the tapped item.
        List<FilterItem> mSelectedItems = new ArrayList<FilterItem>();
        for (FilterItem img : getData()) {
            if (img.isSelected()) {
                mSelectedItems.add(img);
            }
        }
        return mSelectedItems;
    }

    public void setDataList(List<FilterItem> dataList) {
        this.dataList = dataList;
        // The size is read before setNewData swaps the data, so it is the old row count. For
        // example, 3 old rows and 5 new ones give notifyItemRangeChanged(3, 2), and equal lengths
        // add no further notification here.
        int dataLength = getData().size();
        setNewData(dataList);
        if (null == dataList) return;
        int dataListLength = dataList.size();
        if (dataLength == 0) {
            notifyDataSetChanged();
            return;
        }
        /**
         * 如果数据的长度变长了则局部刷新
         * 变短了则全部刷新
         */
        if (dataLength < dataListLength) {
            notifyItemRangeChanged(dataLength, dataListLength - dataLength);
        } else if (dataLength > dataListLength) {
            notifyDataSetChanged();
        }
    }

    public void setListener(OnFilterItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
