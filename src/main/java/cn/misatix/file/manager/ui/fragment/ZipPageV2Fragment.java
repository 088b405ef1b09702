package cn.misatix.file.manager.ui.fragment;

/**
 * The parent page that the compressed-file, picture and video lists (ZipListFragment,
 * PicCompressFragment, VideoCompressFragment) tell when their list enters or leaves edit mode, so
 * that its own bar follows. In this build those lists are hosted by activities, which they tell
 * directly; a parent fragment implements this to host them.
 */
public interface ZipPageV2Fragment {

    void setEditState(boolean edit);

    default void setEditMode(boolean edit) {
        setEditState(edit);
    }

    void cancelEditState();

    default void exitEditMode() {
        cancelEditState();
    }

    default void resetEditState() {
        cancelEditState();
    }

    void updateLongClickHit();
}
