package helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid lists whose group-header rows take the whole width.
 */
public class RecyclerViewHelper {

    /**
     * Rows of the given view type (and the footer) span every column of the grid; other rows keep
     * the span the lookup gave them before. Calls for several types stack.
     */
    public static void setFullSpanType(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int viewType) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) return;
        GridLayoutManager grid = (GridLayoutManager) manager;
        GridLayoutManager.SpanSizeLookup previous = grid.getSpanSizeLookup();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == viewType || type == com.chad.library.adapter.base.BaseQuickAdapter.FOOTER_VIEW) {
                    return grid.getSpanCount();
                }
                return previous.getSpanSize(position);
            }
        });
    }

    public static void bindSpanSizeLookup(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int viewType) {
        setFullSpanType(recyclerView, adapter, viewType);
    }
}
