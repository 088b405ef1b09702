// Stands in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad): a long press on a registered child view of a row.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildLongClickListener {
    boolean onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
