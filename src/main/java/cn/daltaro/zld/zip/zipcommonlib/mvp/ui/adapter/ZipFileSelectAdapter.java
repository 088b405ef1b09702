package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;

/**
 * Rows of the files to compress: a tick for the selected ones and the name.
 */
public class ZipFileSelectAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public ZipFileSelectAdapter() {
        super(R.layout.item_zip_file_select);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileBean bean) {
        holder.setText(R.id.tv_file_name, bean.getName());
        holder.setImageResource(R.id.iv_file_selec, bean.isSelect() ? R.drawable.check_s : R.drawable.check_un);
    }
}
