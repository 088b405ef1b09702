/*
 * Builds a popup holding a single-choice list of FilterItem rows. The constructor finds the
 * RecyclerView in the popup's content view, gives it a FilterOnlyOneSelectAdapter, and marks the
 * index of the already chosen item before handing over the list. A tap rewrites the selected flag
 * of every item in the caller's list so only the tapped one stays chosen, then passes the item on
 * to the caller's listener and closes the popup.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.daltaro.zld.zipviewer.R;
import filter.FilterItem;
import filter.OnFilterItemClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * A single-choice filter list (source, size or time). Choosing a row marks it as the only chosen
 * item, tells the listener and closes the popup.
 */
public class FilteOnlyOneSelectDatepicker extends BasePopupWindow {

    public FilteOnlyOneSelectDatepicker(Context context, List<FilterItem> items, OnFilterItemClickListener listener) {
        super(context);
        RecyclerView recyclerView = findViewById(R.id.rv_filter_list);
        FilterOnlyOneSelectAdapter adapter = new FilterOnlyOneSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // When several items arrive selected, the last one wins, because each match overwrites the
        // adapter's selected position. When none is selected, setSelectedPosition is never called.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                adapter.setSelectedPosition(i);
            }
        }
        adapter.setDataList(items);
        adapter.setListener(new OnFilterItemClickListener() {
            @Override
            public void onItemClick(FilterItem item, int position) {
                // Compares by reference, so only the tapped object stays selected even if two
                // items are equal. The caller's own items are changed.
                for (FilterItem other : items) {
                    other.setSelected(other == item);
                }
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick() {
                // Without an outer listener a long press reports false, meaning not consumed.
                return listener != null && listener.onItemLongClick();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_filter_one_select);
    }
}
