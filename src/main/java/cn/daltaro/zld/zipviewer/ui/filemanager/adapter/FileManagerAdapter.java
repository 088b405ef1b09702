/*
 * Adapter for the file browser list with two row types: type 1 uses a line layout and binds
 * nothing, while type 2 shows a file or folder's name, time, icon and either its child count or
 * its size. Selection is stored in each FileBean's select flag. selectMode decides whether the
 * check image or the folder arrow shows, and allSelected only records which of selectAll or
 * deselectAll ran last. A non-empty selectedPaths list overrides the flag of each type-2 row when
 * that row is bound, and getSelectedPaths reads the flags back from the data.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import e.b.a.a.a.i.FileIconLoader;
import e.b.a.a.a.i.FileUtils;
import e.b.a.a.a.i.ListUtils;
import e.b.a.a.a.i.TimeFormatter;

import f.b.a.d.t_2;

import java.util.ArrayList;
import java.util.List;

import p.c.a.d_2;
import p.c.a.e_2;

public class FileManagerAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    /**
     * When true, type-2 rows show the check image and hide the folder arrow.
     */
    public boolean selectMode = false;
    public boolean allSelected = false;
    /**
     * Null or empty means rows keep their own select flag; otherwise convert resets each bound
     * type-2 row's flag from this list.
     */
    public List<String> selectedPaths;

    public void setSelectedPaths(List<String> selectedPaths) {
        // The list is held by reference and read on every bind, so changes made to it later only
        // show on rows that are bound after the change.
        this.selectedPaths = selectedPaths;
    }

    // 取消所有选中项
    public void deselectAll() {
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    // 取消所有选中项，但不通知UI
    public void deselectAllWithoutNotify() {
        // Only the flags change, so rows already on screen keep their old check image until they
        // are rebound.
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
    }

    public FileManagerAdapter(@e_2 List<FileBean> data) {
        super(data);
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
        // Registering the check image id lets the base adapter's child click listener receive taps
        // on it.
        addChildClickViewIds(R.id.iv_file_selec);

    }

    @Override
    public void convert(@d_2 BaseViewHolder helper, FileBean item) {
        switch (item.getItemType()) {

            case 1:
                break;
            case 2:
                // 标记已选中的项
                if (!ListUtils.isEmpty(selectedPaths) && selectedPaths.contains(item.getPath())) {
                    item.setSelect(true);
                } else if (!ListUtils.isEmpty(selectedPaths)) {
                    item.setSelect(false);
                }
                if (selectMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    // In select mode the folder arrow is hidden for every row; the directory
                    // branch below shows it again only when selectMode is off.
                    helper.setVisible(R.id.iv_folder_right, false);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                }
                TextView viewById = helper.getView(R.id.tv_file_name);
                viewById.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                FileUtils.setFileName(item.getName(), viewById);
                helper.setText(R.id.tv_file_time, TimeFormatter.format(item.getUpdataTime()));
                // getFileType must be non-null here; a null value throws a NullPointerException
                // during binding.
                if (item.getFileType().equals("directory")) {
                    helper.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
                    // The child count is shown with a 项 suffix, so a folder with 3 children reads
                    // "3项".
                    helper.setText(R.id.tv_file_info1, item.getChildCount() + "项");
                    if (!selectMode) {
                        helper.setVisible(R.id.iv_folder_right, true);
                    }
                } else {
                    FileIconLoader.load((ImageView) helper.getView(R.id.iv_fileIcon), item.getPath());
                    helper.setVisible(R.id.iv_folder_right, false);
                    helper.setText(R.id.tv_file_info1, t_2.a(item.getSize(), 2));

                }
                break;


        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void replaceItem(int position, FileBean fileBean) {
        // This replaces the entry at position in the data list; position must be a valid index.
        setData(position, fileBean);
    }

    public void selectAll() {
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                // Every row gets the flag, including type-1 rows; getSelectedPaths filters by
                // type, so those flags never reach its result.
                data.get(i).setSelect(true);
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }

    // 获取已选中项的路径
    public List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<>();
        for (FileBean item : getData()) {
            // Only type 2 or 5 rows count, and this adapter registers types 1 and 2 only. An empty
            // data list gives an empty result.
            if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
                selectedPaths.add(item.getPath());
            }
        }
        return selectedPaths;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    // 退出选择模式（不刷新列表）
    public void exitSelectMode() {
        // Neither the row flags nor the list are touched, so the caller has to deselect or refresh
        // for the check images to change.
        this.selectMode = false;
        this.allSelected = false;
    }

}
