package cn.daltaro.zld.zip.zipcommonlib.widget.picker;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.daltaro.zld.zipviewer.R;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilterOnlyOneSelectAdapter;
import filter.FilterItem;
import filter.OnFilterItemClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * A single-choice list of sort orders. Choosing a row tells the listener and closes the popup.
 */
public class FilteSortSelectDatepicker extends BasePopupWindow {

    /**
     * The screens name the choice callback differently (onItemSelected, onSelect,
     * onSortSelected); each implements one, and the popup reaches it through the chain.
     */
    public interface SortSelectListener {
        default void onItemSelected(FilterItem item, int position) {
            onSelect(item, position);
        }

        default void onSelect(FilterItem item, int position) {
            onSortSelected(item, position);
        }

        default void onSortSelected(FilterItem item, int position) {
        }

        default void dismiss() {
        }
    }

    private final FilterOnlyOneSelectAdapter adapter;

    public FilteSortSelectDatepicker(Context context, List<FilterItem> items, SortSelectListener listener) {
        super(context);
        RecyclerView recyclerView = findViewById(R.id.rv_filter_list);
        adapter = new FilterOnlyOneSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                adapter.setSelectedPosition(i);
            }
        }
        adapter.setDataList(items);
        adapter.setListener(new OnFilterItemClickListener() {
            @Override
            public void onItemClick(FilterItem item, int position) {
                for (FilterItem other : items) {
                    other.setSelected(other == item);
                }
                if (listener != null) {
                    listener.onItemSelected(item, position);
                }
                FilteSortSelectDatepicker.this.dismiss();
            }

            @Override
            public boolean onItemLongClick() {
                return false;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_filter_one_select);
    }
}
