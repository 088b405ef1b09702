package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import res.ResourceIds.Ids;
import res.ResourceIds.Layouts;

/**
 * List rows of the help screen, each showing an entry's icon and title. The detail image and
 * detail title are not used here.
 */
public class HelpImportAdapter extends BaseQuickAdapter<HelpDataBean, BaseViewHolder> {
    public HelpImportAdapter() {
        super(Layouts.item_help);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, HelpDataBean helpData) {
        holder.setImageResource(Ids.iv_hlep_icon, helpData.getIcon());
        holder.setText(Ids.tv_help_name, helpData.getTille());
    }
}
