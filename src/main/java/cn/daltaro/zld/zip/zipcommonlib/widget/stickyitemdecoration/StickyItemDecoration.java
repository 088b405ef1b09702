/*
 * Decides on each draw pass which group header to pin and how far to push it up. onDrawOver finds
 * the nearest header at or above the first visible row and has the container bind it. It then
 * measures how far the next visible header overlaps the container's height and reports that offset
 * to the StickyChangeListener.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import sticky.StickyChangeListener;

/**
 * Keeps the header of the first visible group pinned in a StickyHeadContainer over a grid whose
 * header rows (view types 3 and 4) span the whole width.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer container;
    private final int spanCount;
    private StickyChangeListener listener;

    public StickyItemDecoration(StickyHeadContainer container, int spanCount) {
        this.container = container;
        this.spanCount = spanCount;
    }

    public void setOnStickyChangeListener(StickyChangeListener listener) {
        this.listener = listener;
    }

    private static boolean isHeader(RecyclerView.Adapter<?> adapter, int position) {
        int type = adapter.getItemViewType(position);
        return type == 3 || type == 4;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without a listener the method stops here, so the header is not even bound.
        if (adapter == null || parent.getChildCount() == 0 || listener == null) return;
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) return;
        int header = -1;
        // Walks back from the first visible row until it meets a header view type; if the rows
        // above hold no header, header stays -1.
        for (int p = first; p >= 0; p--) {
            if (p < adapter.getItemCount() && isHeader(adapter, p)) {
                header = p;
                break;
            }
        }
        if (header < 0) {
            listener.onStickyHidden();
            return;
        }
        // bindHeader calls the container's data callback only when the position differs from the
        // one already bound.
        container.bindHeader(header);
        int offset = 0;
        int height = container.getHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p > header && p != RecyclerView.NO_POSITION && isHeader(adapter, p)) {
                // If the container is 120 px tall and the next header's top is at 80, offset is
                // -40 and the pinned copy shifts up by 40. If that header is lower down, offset
                // stays 0.
                if (child.getTop() < height) offset = child.getTop() - height;
                break;
            }
        }
        listener.onStickyOffset(offset);
        listener.onStickyScroll(offset);
        listener.onStickyShown(offset);
    }
}
