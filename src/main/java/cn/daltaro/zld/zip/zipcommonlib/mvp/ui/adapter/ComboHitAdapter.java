/*
 * Binds one string per row with the layout the caller supplies, coloring each row red or gray
 * according to specialConfig.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.daltaro.zld.zipviewer.R;

/**
 * The purchase notices of the VIP page, one a row; a row that holds the special text is drawn in red.
 */
public class ComboHitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String specialConfig;

    public ComboHitAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Does not redraw: rows already bound keep their color until rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSpecialConfig(String specialConfig) {
        this.specialConfig = specialConfig;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        TextView text = holder.getView(R.id.tv_hit);
        text.setText(item);
        // Example: with specialConfig "50%", a row "Save 50% today" turns red and the rest stay
        // gray; a null or empty config makes every row gray.
        boolean special = !TextUtils.isEmpty(specialConfig) && item != null && item.contains(specialConfig);
        text.setTextColor(getContext().getResources().getColor(special ? R.color.text_red_FA2222 : R.color.text_gray_666));
    }
}
