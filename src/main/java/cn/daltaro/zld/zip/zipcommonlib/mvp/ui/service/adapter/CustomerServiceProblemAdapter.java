/*
 * Fills each help-list row with the entry's title as plain text and its content parsed from HTML
 * into the message view.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter;

import cn.daltaro.zld.zipviewer.R;

import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;


import java.util.List;

public class CustomerServiceProblemAdapter extends BaseQuickAdapter<HelpListPageBean, BaseViewHolder> {

    public CustomerServiceProblemAdapter(int layoutResId, @Nullable List<HelpListPageBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HelpListPageBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tv_msg = helper.getView(R.id.tv_msg);
        // The content is parsed as HTML, so tags become styled spans rather than literal text; the
        // SPANNABLE buffer type keeps those spans in a form that can be changed later.
        tv_msg.setText(Html.fromHtml(item.getContent()), TextView.BufferType.SPANNABLE);
    }
}
