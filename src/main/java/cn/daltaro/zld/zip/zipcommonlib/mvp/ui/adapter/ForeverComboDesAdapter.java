/*
 * Binds each privilege bean's title to tv_title and its description to tv_des in the
 * item_combo_des row.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zipviewer.R;

/**
 * The privileges listed in the lifetime-VIP offer.
 */
public class ForeverComboDesAdapter extends BaseQuickAdapter<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean, BaseViewHolder> {

    /**
     * No data is passed here; the list is supplied later through the base adapter's setters.
     */
    public ForeverComboDesAdapter() {
        super(R.layout.item_combo_des);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_des, item.getDescribe());
    }
}
