package filter;

/**
 * Taps on the rows of a filter list.
 */
public interface OnFilterItemClickListener {
    void onItemClick(FilterItem item, int position);

    boolean onItemLongClick();
}
