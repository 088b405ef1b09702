/*
 * Binds FilterItem rows for a multiple-choice list: each row shows its text, a check mark and a
 * text color that follow the item's selected flag. A tap on the row flips that flag on the item
 * itself, reports the item to the listener and redraws only that row, so several rows may be
 * chosen at once. reset clears every flag in the current data and redraws the whole list.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import filter.FilterItem;
import filter.OnFilterItemClickListener;

import java.util.List;

import listener.ClickListener;

import resources.R;

/**
 * Multiple-choice list of FilterMultipleChoiceDatepicker: a tap turns a row's choice on or off;
 * reset turns every choice off.
 */
public class FilterMultipleChoiceAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
    public OnFilterItemClickListener listener;

    public FilterMultipleChoiceAdapter() {
        // Reuses the single-choice row layout. The check image is hidden with INVISIBLE rather
        // than GONE, so the row keeps the same width either way.
        super(R.layout.item_filer_only_one_select);
    }

    @Override
    public void convert(@NonNull final BaseViewHolder helper, final FilterItem item) {
        TextView tv_file_info = helper.getView(R.id.tv_file_info);
        ImageView iv_filter_chose = helper.getView(R.id.iv_filter_chose);
        tv_file_info.setText(item.getText());
        iv_filter_chose.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        tv_file_info.setTextColor(getContext().getResources().getColor(item.isSelected() ? R.color.text_piceker_select : R.color.text_piceker_unselect));
        helper.getView(R.id.fl_pic).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The flag is flipped before the listener runs, so the listener sees the new
                // state.
                item.setSelected(!item.isSelected());
                if (null != listener) {
                    listener.onItemClick(item, helper.getAdapterPosition());
                }
                // Redraws just this row from the changed flag. The listener is not relied on to
                // redraw.
                notifyItemChanged(helper.getAdapterPosition());
            }
        });
    }

    public void setList(List<FilterItem> list) {
        setNewInstance(list);
    }

    public void setListener(OnFilterItemClickListener listener) {
        this.listener = listener;
    }

    public void reset() {
        // Changes the FilterItem objects themselves, so anyone holding the same items sees them
        // deselected too.
        for (FilterItem item : getData()) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }
}
