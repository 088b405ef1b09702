/*
 * Breadcrumb adapter that shows each PathCrumb's name in the title_Name view. pathItems keeps the
 * list given to the constructor, and the add and remove methods change that list directly before
 * notifying the list.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.adapter;

import cn.daltaro.zld.zipviewer.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import e.b.a.a.a.g.c.PathCrumb;

import java.util.List;

import p.c.a.d_2;
import p.c.a.e_2;

public class FileManagerPathAdapter extends BaseQuickAdapter<PathCrumb, BaseViewHolder> {
    public List<PathCrumb> pathItems; // 路径项列表

    public FileManagerPathAdapter(int layoutResId, @e_2 List<PathCrumb> data) {
        super(layoutResId, data);
        // The same list object is handed to the base adapter and kept here, so changes through
        // pathItems are what the list shows.
        this.pathItems = data;
    }

    @Override
    public void convert(@d_2 BaseViewHolder helper, PathCrumb item) {
        helper.setText(R.id.title_Name, item.getName());
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.setTextColorRes(R.id.title_Name, R.color.text_main);
        } else {
            helper.setTextColorRes(R.id.title_Name, R.color.text_main);
        }
    }


    public void addPathItem(PathCrumb item) {
        pathItems.add(item);
        notifyDataSetChanged();
    }

    public void removePathItem(int position) {
        // position must be a valid index, or List.remove throws; only the removed row is animated
        // out.
        pathItems.remove(position);
        notifyItemRemoved(position);
    }

    public void removeLastPathItem() {
        if (pathItems == null) {
            return;
        }
        // The last index comes from getItemCount, so with 3 crumbs index 2 is removed. With no
        // crumbs the index is -1 and remove throws.
        int lastPosition = getItemCount() - 1;
        pathItems.remove(lastPosition);
        notifyDataSetChanged();
    }

}
