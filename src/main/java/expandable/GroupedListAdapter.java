/*
 * Flattens groups into one RecyclerView row list. Each group takes one header row, followed by its
 * children when isExpand is true. getItemCount, locate and getPositionForChild all walk the groups
 * from the start using the same header-plus-shown-children count, so each call costs time in
 * proportion to the group count. Clicks and long clicks translate the row back into group and
 * child indexes before reaching the listeners.
 */
package expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of groups, each a header row followed by its child rows (children of a collapsed group are
 * not shown). Subclasses say how many groups and children there are and bind each row.
 */
public abstract class GroupedListAdapter extends RecyclerView.Adapter<GroupedListAdapter.Holder> {

    /**
     * The view type returned by getItemViewType, which onCreateViewHolder uses to pick
     * getHeaderLayout or getChildLayout.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CHILD = 2;

    public interface GroupClickListener {
        void onChildClick(int position, int groupPosition, int childPosition, View view);

        void onGroupClick(int position, int groupPosition, View view);
    }

    public interface GroupLongClickListener {
        void onChildLongClick(int position, int groupPosition, int childPosition, View view);

        void onGroupLongClick(int position, int groupPosition, View view);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up a view inside the row on every call, without caching.
         */
        public <T extends View> T get(int id) {
            return itemView.findViewById(id);
        }
    }

    protected final Context context;
    private GroupClickListener clickListener;
    private GroupLongClickListener longClickListener;

    public GroupedListAdapter(Context context) {
        this.context = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    /**
     * By default every group is expanded. Subclasses override this to hide a group's children.
     */
    public boolean isExpand(int groupPosition) {
        return true;
    }

    public abstract int getHeaderLayout();

    public abstract int getChildLayout();

    public abstract void onBindHeader(Holder holder, int groupPosition);

    public abstract void onBindChild(Holder holder, int groupPosition, int childPosition);

    public void setOnItemClickListener(GroupClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(GroupLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * A collapsed group contributes no child rows, only its header.
     */
    private int shownChildren(int group) {
        return isExpand(group) ? getChildrenCount(group) : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // For example, two expanded groups with 2 and 3 children give (1+2) + (1+3) = 7 rows.
        for (int g = 0; g < getGroupCount(); g++) count += 1 + shownChildren(g);
        return count;
    }

    /** {groupPosition, childPosition} of a row; childPosition -1 for the header. */
    public int[] locate(int position) {
        // With groups of 2 and 3 children, locate(4) works like this. In group 0, p is 0, n is 2,
        // and 4 > 2, so p becomes 3. In group 1, 4 ≠ 3 and 4 ≤ 3+3, so it returns {1, 4−3−1} = {1,
        // 0}, the first child of group 1.
        int p = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == p) return new int[]{g, -1};
            int n = shownChildren(g);
            if (position <= p + n) return new int[]{g, position - p - 1};
            p += 1 + n;
        }
        // A position past the last row gives {-1, -1}, and getItemViewType would then treat it as
        // a child.
        return new int[]{-1, -1};
    }

    /** Row position of a child. */
    public int getPositionForChild(int groupPosition, int childPosition) {
        int p = 0;
        // Adds the header and shown children of each earlier group. The target group's own
        // expansion state and childPosition are not checked.
        for (int g = 0; g < groupPosition; g++) p += 1 + shownChildren(g);
        return p + 1 + childPosition;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout() : getChildLayout();
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindHeader(holder, at[0]);
        } else {
            onBindChild(holder, at[0], at[1]);
        }
        // The position is read at tap time through getAdapterPosition, so rows moved since binding
        // still report their current place. NO_POSITION, which means the row is being removed, is
        // ignored.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || clickListener == null) return;
            int[] where = locate(pos);
            if (where[1] < 0) {
                clickListener.onGroupClick(pos, where[0], v);
            } else {
                clickListener.onChildClick(pos, where[0], where[1], v);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || longClickListener == null) return false;
            int[] where = locate(pos);
            if (where[1] < 0) {
                longClickListener.onGroupLongClick(pos, where[0], v);
            } else {
                longClickListener.onChildLongClick(pos, where[0], where[1], v);
            }
            // Returning true consumes the long press, so no ordinary click follows it. With no
            // listener set it returns false, and the click can still fire.
            return true;
        });
    }
}
