/*
 * Fills one item_combo_vip row for each priced goods entry. The paid price and the original price
 * each get the unit prefix from FileFormatUtils. The entry's own isSelec flag drives the selected
 * state of the row's container, so choosing a plan means flipping that flag on the beans and
 * refreshing the list.
 */
package cn.daltaro.zld.zipviewer.ui.my.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.files.FileFormatUtils;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zipviewer.R;

/**
 * The VIP goods: name, price paid, the struck original price and the remark; the selected one is framed.
 */
public class ComboVIPAdapter extends BaseQuickAdapter<GoodListBean.GoodsPriceArrayBean, BaseViewHolder> {

    public ComboVIPAdapter(List<GoodListBean.GoodsPriceArrayBean> data) {
        super(R.layout.item_combo_vip, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GoodListBean.GoodsPriceArrayBean item) {
        holder.setText(R.id.tv_name, item.getGoods_name());
        holder.setText(R.id.tv_price, FileFormatUtils.getPriceUnit() + item.getGoods_true_price());
        TextView original = holder.getView(R.id.tv_original_price);
        original.setText(FileFormatUtils.getPriceUnit() + item.getGoods_price());
        // setFlags replaces every paint flag, so anti-aliasing is set again next to the
        // strike-through; doing this on each bind also covers recycled rows.
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.setText(R.id.tv_remark, item.getRemark());
        // A null or empty remark hides the view, so no blank gap is left in the row.
        holder.getView(R.id.tv_remark).setVisibility(TextUtils.isEmpty(item.getRemark()) ? View.GONE : View.VISIBLE);
        holder.getView(R.id.ll_container).setSelected(item.isSelec());
    }
}
