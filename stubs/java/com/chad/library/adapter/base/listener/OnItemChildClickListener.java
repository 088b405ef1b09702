// Stands in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad): a tap on a registered child view of a row.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
