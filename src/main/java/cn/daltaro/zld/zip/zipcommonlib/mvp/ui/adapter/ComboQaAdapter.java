/*
 * Binds each question-and-answer bean into the item_combo_qa row, putting the title in tv_title
 * and the content in tv_content.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zipviewer.R;

/**
 * Questions and answers of the VIP page.
 */
public class ComboQaAdapter extends BaseQuickAdapter<GoodListBean.GoodsQaArrayBean.QaBean, BaseViewHolder> {

    public ComboQaAdapter() {
        // The layout is fixed here; this constructor takes no data, so the list is supplied later
        // through the base adapter's setters.
        super(R.layout.item_combo_qa);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GoodListBean.GoodsQaArrayBean.QaBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_content, item.getContent());
    }
}
