/*
 * Binds each privilege entry of a goods list to one item_combo_des row, putting its title into
 * tv_title and its description into tv_des.
 */
package cn.daltaro.zld.zipviewer.ui.my.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zipviewer.R;

/**
 * The VIP privileges: title and description of each.
 */
public class ComboDesAdapter extends BaseQuickAdapter<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean, BaseViewHolder> {

    public ComboDesAdapter(List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> data) {
        // The row layout is fixed here, and the list passed in becomes the adapter's data, shown
        // in its own order.
        super(R.layout.item_combo_des, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_des, item.getDescribe());
    }
}
