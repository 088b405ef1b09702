/*
 * Lists size units as Integer multipliers and highlights one selected row. convert maps 1 to KB,
 * 1024 to MB(M) and any other value to KB. A row gets the selected colour and its check icon when
 * its position equals selectedIndex, and setSelectedIndex stores a new index and rebinds every
 * row.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import res.R;

public class CompressUnitAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Holds a list position, not a unit value; convert compares each row's position against it.
     */
    public int selectedIndex = 0; // 默认选中第一个


    public CompressUnitAdapter() {
        super(R.layout.item_compress_unit);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Integer integer) {
        String name = "";
        if (integer == 1) {
            name = "KB";
        } else if (integer == 1024) {
            name = "MB(M)";

        } else {
            name = "KB";

        }

        baseViewHolder.setText(R.id.tv_sfx_size, name);

        // The row's position is looked up from its item value, not taken from the holder.
        if (getItemPosition(integer) == selectedIndex) {
            baseViewHolder.setTextColor(R.id.tv_sfx_size, getContext().getColor(R.color.sfx_size_s));
            baseViewHolder.setVisible(R.id.iv_sfx, true);

        } else {
            baseViewHolder.setTextColor(R.id.tv_sfx_size, getContext().getColor(R.color.sfx_size_n));
            baseViewHolder.setVisible(R.id.iv_sfx, false);

        }


    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinding every row removes the old highlight and draws the new one.
        notifyDataSetChanged();
    }
}
