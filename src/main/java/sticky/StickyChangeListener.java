package sticky;

/**
 * Told by StickyItemDecoration whether a date header is pinned at the top of the grid, and by how
 * much the next header pushes it up (offset &lt;= 0).
 */
public interface StickyChangeListener {
    void onStickyHidden();

    default void onStickyOffset(int offset) {
    }

    default void onStickyScroll(int offset) {
    }

    default void onStickyShown(int offset) {
    }
}
