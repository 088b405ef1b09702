/*
 * Lists format names with one of them marked as selected. convert compares each row's position
 * with selectedPosition and sets the selected state and text colour to match. Changing the
 * selection redraws every row.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import cn.daltaro.zld.zipviewer.R;

/**
 * The grid of archive formats; one is selected (the first at the start).
 */
public class ZipFormatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedPosition = 0;

    public ZipFormatAdapter() {
        super(R.layout.item_format);
    }

    @Override
    protected void convert(BaseViewHolder holder, String format) {
        TextView view = holder.getView(R.id.tv_format);
        view.setText(format);
        // The row's position is looked up from its item rather than taken from the holder. A
        // selectedPosition outside the list marks no row.
        boolean selected = getItemPosition(format) == selectedPosition;
        view.setSelected(selected);
        view.setTextColor(view.getContext().getResources().getColor(selected ? R.color.text_main_selec : R.color.text_gray_222222));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        setSelectedPosition(position);
    }
}
