package cn.daltaro.zld.zip.zipcommonlib.widget.picker;

import android.content.Context;

import java.util.List;

import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import filter.FilterItem;
import filter.OnFilterItemClickListener;

/**
 * A single-choice list of sort orders: the single-choice filter list, with the sort listener
 * told of the choice and of the popup closing.
 */
public class FilteSortSelectDatepicker extends FilteOnlyOneSelectDatepicker {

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

    public FilteSortSelectDatepicker(Context context, List<FilterItem> items, SortSelectListener listener) {
        super(context, items, new OnFilterItemClickListener() {
            @Override
            public void onItemClick(FilterItem item, int position) {
                if (listener != null) {
                    listener.onItemSelected(item, position);
                }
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
}
