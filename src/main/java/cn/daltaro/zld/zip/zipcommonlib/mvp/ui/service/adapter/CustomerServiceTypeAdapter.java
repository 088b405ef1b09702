/*
 * Binds each service way to one row of the layout passed in, with its text as the title and its
 * realize value as the message.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zipviewer.R;

/**
 * Rows of the service ways (item_customerservice): name and how it is reached.
 */
public class CustomerServiceTypeAdapter extends BaseQuickAdapter<CustomerServiceBean.ServiceConfigBean, BaseViewHolder> {

    /**
     * The layout id comes from the caller and must contain tv_title and tv_msg for convert to
     * fill.
     */
    public CustomerServiceTypeAdapter(int layoutResId, @Nullable List<CustomerServiceBean.ServiceConfigBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CustomerServiceBean.ServiceConfigBean item) {
        helper.setText(R.id.tv_title, item.getText());
        helper.setText(R.id.tv_msg, item.getRealize());
    }
}
