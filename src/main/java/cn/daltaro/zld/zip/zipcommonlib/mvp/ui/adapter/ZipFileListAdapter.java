package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.files.FileFormatUtils;
import cn.daltaro.zld.zipviewer.R;

/**
 * Rows of the chosen-files list: the file's name and a remove icon (a child click).
 */
public class ZipFileListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ZipFileListAdapter() {
        super(R.layout.item_zip_filelist);
        addChildClickViewIds(R.id.iv_del);
    }

    @Override
    protected void convert(BaseViewHolder holder, String path) {
        holder.setText(R.id.tv_file_name, FileFormatUtils.getFileName(path));
    }
}
