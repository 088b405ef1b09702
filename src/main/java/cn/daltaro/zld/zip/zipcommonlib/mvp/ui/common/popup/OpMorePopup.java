/*
 * Bottom-anchored action menu with copy, move, rename, suffix change, view path, export and
 * save-to-gallery rows, inflated from popup_op_more. A row click records an EventTracker event
 * with a row-specific label, calls the matching MoreListener method if one is set, and then
 * dismisses. setMode, setEditItemsEnabled, setSaveGalleryVisible and updateSaveGalleryVisible all
 * write visibility or opacity onto the same row views, so the last call for a row decides how it
 * looks. MoreListener supplies defaults for all but three methods, so a screen needs to implement
 * only the rows it uses.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

import app.config.AppConfig;
import app.files.EventTracker;
import app.files.FileUtils;

import razerdp.basepopup.BasePopupWindow;

import ui.AnimUtils;
import listener.ClickListener;

public class OpMorePopup extends BasePopupWindow {
    public View popupView;

    /**
     * May be null; taps then only log and dismiss.
     */
    public MoreListener listener;
    /**
     * Stores the last setMode argument; this class does not read it back.
     */
    public int mode;

    public final LinearLayout copyMenu;

    public LinearLayout moveMenu;

    public LinearLayout renameMenu;

    public LinearLayout renameSuffixMenu;

    /**
     * Bound to the ll_menu_detail id but dispatched to onPathView, which by default falls through
     * to onDetail.
     */
    public LinearLayout pathMenu;
    public LinearLayout exportMenu;
    public LinearLayout saveGalleryMenu;
    public ImageView vipIcon;
    public TextView exportText;

    public OpMorePopup(Context context) {
        super(context);
        copyMenu = (LinearLayout) findViewById(R.id.ll_menu_copy);
        moveMenu = (LinearLayout) findViewById(R.id.ll_menu_move);
        renameMenu = (LinearLayout) findViewById(R.id.ll_menu_rename);
        renameSuffixMenu = (LinearLayout) findViewById(R.id.ll_menu_rename1);
        pathMenu = (LinearLayout) findViewById(R.id.ll_menu_detail);
        exportMenu = (LinearLayout) findViewById(R.id.ll_menu_export);
        saveGalleryMenu = (LinearLayout) findViewById(R.id.ll_menu_save_gallery);
        vipIcon = (ImageView) findViewById(R.id.iv_vip1);
        // Only vipIcon is null-checked later. Every row view must exist in the layout, since a
        // missing id would make its setOnClickListener call throw a NullPointerException.
        exportText = (TextView) findViewById(R.id.tv_export);

        copyMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "复制");
                if (listener != null) {
                    listener.onCopy();
                }
                OpMorePopup.this.dismiss();
            }
        });
        moveMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "移动");
                if (listener != null) {
                    listener.onMove();
                }
                OpMorePopup.this.dismiss();
            }
        });
        renameMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "重命名");
                if (listener != null) {
                    listener.onRename();
                }
                OpMorePopup.this.dismiss();
            }
        });
        renameSuffixMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "修改后缀");
                if (listener != null) {
                    listener.onRenameSuffix();
                }
                OpMorePopup.this.dismiss();
            }
        });
        pathMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                // The event is logged before the listener runs, so it is recorded even when no
                // listener is set.
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "查看路径");
                if (listener != null) {
                    listener.onPathView();
                }
                OpMorePopup.this.dismiss();
            }
        });
        exportMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "导出");
                if (listener != null) {
                    listener.onExport();
                }
                OpMorePopup.this.dismiss();
            }
        });
        saveGalleryMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "保存相册");
                if (listener != null) {
                    listener.onSaveGallery();
                }
                OpMorePopup.this.dismiss();
            }
        });
        // Visible only for a non-VIP user while AppConfig.isFilePathVip() holds. It is evaluated
        // once at construction, so later changes to either flag do not update it.
        if (vipIcon!=null){
            vipIcon.setVisibility(!AppConfig.isVip()&&AppConfig.isFilePathVip()?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public View onCreateContentView() {
        popupView = createPopupById(R.layout.popup_op_more);
        return popupView;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Slides on the same axis as NavSortPopup but from the +1 side, in at show and back out at
        // dismiss.
        return AnimUtils.translateY(1, 0);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimUtils.translateY(0, 1);
    }


    @Override
    public void showPopupWindow() {
        // super.showPopupWindow() runs before the empty final onDismissed(), which subclasses cannot override.
        super.showPopupWindow();
        onDismissed();
    }

    public final void onDismissed() {

    }

    public void setListener(MoreListener listener) {
        this.listener = listener;
    }

    /**
     * Rows a case doesn't name keep their earlier visibility, so the effects of modes combine
     * across calls: setMode(6) hides copy and move, and a later setMode(2) still leaves move
     * hidden. Only mode 7 makes copy, move and export all visible, and only modes 6 and 7 reset
     * the export label. Values outside 2 to 7 change nothing but the stored mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 6:
                copyMenu.setVisibility(View.GONE);
                moveMenu.setVisibility(View.GONE);
                exportMenu.setVisibility(View.VISIBLE);
                exportText.setText("导出");
                break;
            case 5:
                copyMenu.setVisibility(View.GONE);
                exportMenu.setVisibility(View.VISIBLE);
                break;
            case 7:
                copyMenu.setVisibility(View.VISIBLE);
                moveMenu.setVisibility(View.VISIBLE);
                exportMenu.setVisibility(View.VISIBLE);
                exportText.setText("导出");
                break;
            case 2:
                copyMenu.setVisibility(View.GONE);
                break;
            case 4:
                copyMenu.setVisibility(View.GONE);
                moveMenu.setVisibility(View.GONE);
                break;
            case 3:
                copyMenu.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A later setEditItemsEnabled or updateSaveGalleryVisible call overwrites this, because both
     * also set the gallery row.
     */
    public void setSaveGalleryVisible(boolean visible) {
        saveGalleryMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows stay visible either way; enabled picks opacity 1 over 0.6, and the gallery row is
     * hidden in both branches. Dimming leaves the click listeners in place, so the rows still
     * dispatch when tapped.
     */
    public void setEditItemsEnabled(boolean enabled) {
        if (enabled) {
            renameMenu.setVisibility(View.VISIBLE);
            renameSuffixMenu.setVisibility(View.VISIBLE);
            pathMenu.setVisibility(View.VISIBLE);
            renameMenu.setAlpha(1);
            renameSuffixMenu.setAlpha(1);
            pathMenu.setAlpha(1);
            saveGalleryMenu.setVisibility(View.GONE);
        } else {
            renameMenu.setVisibility(View.VISIBLE);
            renameSuffixMenu.setVisibility(View.VISIBLE);
            pathMenu.setVisibility(View.VISIBLE);
            renameMenu.setAlpha((float) 0.6);
            renameSuffixMenu.setAlpha((float) 0.6);
            pathMenu.setAlpha((float) 0.6);
            saveGalleryMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 更新保存相册菜单的可见性
     */
    public void updateSaveGalleryVisible(boolean isSingleSelection, String fullPath) {
        // With a single selection, the edit rows are fully opaque and the gallery row shows only
        // if FileUtils reports fullPath as an image path or an archive name. Otherwise the rows
        // are dimmed to 0.6 and the gallery row is hidden, and fullPath is not read at all.
        if (isSingleSelection) {
            // 编辑项始终可见
            renameMenu.setVisibility(View.VISIBLE);
            renameSuffixMenu.setVisibility(View.VISIBLE);
            pathMenu.setVisibility(View.VISIBLE);
            renameMenu.setAlpha(1);
            renameSuffixMenu.setAlpha(1);
            pathMenu.setAlpha(1);
            if (FileUtils.isImageFilePath(fullPath) || FileUtils.isArchiveFileName(fullPath)) {
                saveGalleryMenu.setVisibility(View.VISIBLE);
            } else {
                saveGalleryMenu.setVisibility(View.GONE);
            }
        } else {
            renameMenu.setVisibility(View.VISIBLE);
            renameSuffixMenu.setVisibility(View.VISIBLE);
            pathMenu.setVisibility(View.VISIBLE);
            renameMenu.setAlpha((float) 0.6);
            renameSuffixMenu.setAlpha((float) 0.6);
            pathMenu.setAlpha((float) 0.6);
            saveGalleryMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Only onCopy, onMove and onRename are abstract. onPathView defaults to onDetail and onExport
     * to onSaveAsEncoding, so a screen can implement either name. No row in this popup calls
     * onShare, onDecompress, onCompress or onUnzip.
     */
    public interface MoreListener {
        void onCopy();

        void onMove();

        void onRename();

        default void onRenameSuffix() {
        }

        default void onPathView() {
            onDetail();
        }

        default void onExport() {
            onSaveAsEncoding();
        }

        default void onSaveGallery() {
        }

        /** The rows under the names some screens give them. */
        default void onDetail() {
        }

        default void onSaveAsEncoding() {
        }

        default void onShare() {
        }

        default void onDecompress() {
        }

        default void onCompress() {
        }

        default void onUnzip() {
        }
    }
}
