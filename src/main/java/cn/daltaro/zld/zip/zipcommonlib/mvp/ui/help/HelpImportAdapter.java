/*
 * Binds each HelpDataBean to an item_help row showing its icon resource and getTille text;
 * HelpActivity supplies the list via setNewInstance and handles taps.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import cn.daltaro.zld.zipviewer.R;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;


public class HelpImportAdapter extends BaseQuickAdapter<HelpDataBean, BaseViewHolder> {
    public HelpImportAdapter() {
        super(R.layout.item_help);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, HelpDataBean helpData) {
        // Icon comes from getIcon; the row label is the same title HelpActivity compares when
        // routing a tap.
        holder.setImageResource(R.id.iv_hlep_icon, helpData.getIcon());
        holder.setText(R.id.tv_help_name, helpData.getTille());
    }
}
