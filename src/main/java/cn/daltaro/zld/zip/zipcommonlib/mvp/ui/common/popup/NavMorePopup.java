/*
 * A drop-down menu of four rows (sort, edit, new folder and an extra row) whose clicks close the
 * popup and then run one of four Runnables. Each setter adapts a different listener interface onto
 * those Runnables, so screens with differently named callbacks share one menu. The last setter
 * called overwrites all four slots. Row visibility and the edit row's enabled state are set
 * separately and do not depend on which listener is attached.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;

import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * 导航栏"更多"菜单：排序、多选（编辑）、新建文件夹、取消。点一项先关菜单再回调。
 */
public class NavMorePopup extends BasePopupWindow {

    /** 排序 / 编辑 / 新建文件夹。 */
    public interface NavMoreListener {
        void onSort();

        void onEdit();

        void onNewFolder();
    }

    /** 排序 / 多选 / 新建文件夹。 */
    public interface OnMoreActionListener {
        void onSort();

        void onSelect();

        void onNewFolder();
    }

    public interface OnNavMoreListener extends OnMoreActionListener {
    }

    public interface Listener {
        void onSortClick();

        void onEditClick();

        void onNewFolderClick();
    }

    /** 只接所需的几项：排序、编辑（多选）、第四项（取消/其他）。 */
    public interface OnMoreClickListener {
        default void onSort() {
        }

        default void onEdit() {
        }

        default void onMultiSelect() {
        }

        default void onOtherClick() {
        }

        default void onCancel() {
        }
    }

    /**
     * The four menu rows; the fourth, extra row carries cancel or another action.
     */
    private View sortRow, editRow, newFolderRow, extraRow;
    /**
     * The action for each row; a null action means a click only closes the menu.
     */
    private Runnable onSort, onEdit, onNewFolder, onExtra;

    public NavMorePopup(Context context) {
        super(context);
        sortRow = findViewById(R.id.ll_menu_sort);
        editRow = findViewById(R.id.ll_menu_edit);
        newFolderRow = findViewById(R.id.ll_menu_new_folder);
        extraRow = findViewById(R.id.ll_menu_extra);
        // Each row gets a Target that reads the field at click time, not the Runnable itself, so a
        // listener set after construction still takes effect.
        sortRow.setOnClickListener(click(() -> onSort));
        editRow.setOnClickListener(click(() -> onEdit));
        newFolderRow.setOnClickListener(click(() -> onNewFolder));
        extraRow.setOnClickListener(click(() -> onExtra));
    }

    private interface Target {
        Runnable get();
    }

    /**
     * Builds a row's click handler: the popup is dismissed before the action runs, and a null
     * action makes the row a plain close.
     */
    private ClickListener click(Target target) {
        return new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                Runnable r = target.get();
                if (r != null) r.run();
            }
        };
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_nav_more);
    }

    public void setListener(NavMoreListener l) {
        onSort = l::onSort;
        onEdit = l::onEdit;
        onNewFolder = l::onNewFolder;
        // NavMoreListener has no fourth callback, so this slot is null and the extra row only
        // closes the menu.
        onExtra = null;
    }

    public void setNavMoreListener(NavMoreListener l) {
        setListener(l);
    }

    public void setListener(OnMoreActionListener l) {
        onSort = l::onSort;
        // onSelect is mapped to the edit row, so multi-select and edit share that row.
        onEdit = l::onSelect;
        onNewFolder = l::onNewFolder;
        onExtra = null;
    }

    public void setNavListener(Listener l) {
        onSort = l::onSortClick;
        onEdit = l::onEditClick;
        onNewFolder = l::onNewFolderClick;
        onExtra = null;
    }

    /**
     * One click may fire two defaults here: the edit row calls onEdit then onMultiSelect, and the
     * extra row calls onOtherClick then onCancel. An implementor overrides whichever of each pair
     * it uses. New folder gets no action and only closes the menu.
     */
    public void setOnMoreClickListener(OnMoreClickListener l) {
        onSort = l::onSort;
        onEdit = () -> {
            l.onEdit();
            l.onMultiSelect();
        };
        onNewFolder = null;
        onExtra = () -> {
            l.onOtherClick();
            l.onCancel();
        };
    }

    public void setOnMoreListener(OnMoreClickListener l) {
        setOnMoreClickListener(l);
    }

    // ----- 哪些项显示 -----

    public void setShowNewFolder(boolean show) {
        newFolderRow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowSelect(boolean show) {
        editRow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEditEnabled(boolean enabled) {
        editRow.setEnabled(enabled);
        // A disabled row ignores clicks and is also dimmed to 40% opacity so it looks inactive.
        editRow.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setExtraVisible(boolean visible) {
        extraRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setExtraItemVisible(boolean visible) {
        setExtraVisible(visible);
    }

    public void setExtraOptionVisible(boolean visible) {
        setExtraVisible(visible);
    }

    public void setOptionVisible(boolean visible) {
        setExtraVisible(visible);
    }

    public void setCancelVisible(boolean visible) {
        setExtraVisible(visible);
    }

    /** 0：不要动画。 */
    public void setAnimStyle(int style) {
        // Any nonzero style turns the fade on; the value has no other effect.
        setPopupFadeEnable(style != 0);
    }

    /** 在 anchor 下方弹出。 */
    public void showAsDropDown(View anchor) {
        // Hands the anchor to the library's showPopupWindow, which places the popup relative to
        // that view.
        showPopupWindow(anchor);
    }
}
