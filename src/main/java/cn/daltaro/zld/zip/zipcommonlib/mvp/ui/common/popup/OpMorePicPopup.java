/*
 * Bottom-anchored action menu for a selected file, with rows for copy, move, rename, suffix
 * change, details, export, save to gallery and delete. Every row click first records an
 * EventTracker event tagged with a row-specific label, then calls the matching PicMoreListener
 * method if a listener is set, then dismisses. Callers shape the menu through setMode, which hides
 * or shows copy, move and export by mode number. setMenuEnabled and updateSaveGalleryVisible dim
 * the edit rows and decide the gallery row. All of these write visibility onto the same view
 * fields, so the order of the calls decides the final state.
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

public class OpMorePicPopup extends BasePopupWindow {
    public View popupView;

    /**
     * Null is allowed; each row then only logs and dismisses.
     */
    public PicMoreListener listener;
    /**
     * Holds the last value passed to setMode; nothing else in this class reads it.
     */
    public int mode;

    /**
     * Final, so it is bound once in the constructor; the other menu fields are public and
     * non-final.
     */
    public final LinearLayout copyMenu ;

    public LinearLayout moveMenu;

    public LinearLayout renameMenu;

    public LinearLayout renameSuffixMenu;

    public LinearLayout detailMenu;

    public LinearLayout exportMenu;

    public LinearLayout saveGalleryMenu;

    public LinearLayout deleteMenu;

    public TextView exportText;

    public ImageView vipIcon;

    public OpMorePicPopup(Context context) {
        super(context);
        copyMenu = (LinearLayout) findViewById(R.id.ll_menu_copy);
        moveMenu = (LinearLayout) findViewById(R.id.ll_menu_move);
        renameMenu = (LinearLayout) findViewById(R.id.ll_menu_rename);
        renameSuffixMenu = (LinearLayout) findViewById(R.id.ll_menu_rename1);
        detailMenu = (LinearLayout) findViewById(R.id.ll_menu_detail);
        exportMenu = (LinearLayout) findViewById(R.id.ll_menu_export);
        saveGalleryMenu = (LinearLayout) findViewById(R.id.ll_menu_save_gallery);
        deleteMenu = (LinearLayout) findViewById(R.id.ll_menu_del);
        exportText = (TextView) findViewById(R.id.tv_export);
        // vipIcon is null-checked below but the rows are not, so the layout must provide every row
        // id or the setOnClickListener calls throw a NullPointerException.
        vipIcon = (ImageView) findViewById(R.id.iv_vip1);

        copyMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                // Tracking happens before the callback and the dismiss, so the event is recorded
                // even if the listener throws or is null.
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "复制");
                if (listener != null) {
                    listener.onCopy();
                }
                OpMorePicPopup.this.dismiss();
            }
        });
        moveMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "移动");
                if (listener != null) {
                    listener.onMove();
                }
                OpMorePicPopup.this.dismiss();
            }
        });
        renameMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "重命名");
                if (listener != null) {
                    listener.onRename();
                }
                OpMorePicPopup.this.dismiss();
            }
        });
        renameSuffixMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "修改后缀");
                if (listener != null) {
                    listener.onRenameSuffix();
                }
                OpMorePicPopup.this.dismiss();
            }
        });
        detailMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "详情");
                if (listener != null) {
                    listener.onDetail();
                }
                OpMorePicPopup.this.dismiss();
            }
        });
        exportMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "导出");
                if (listener != null) {
                    listener.onExport();
                }
                OpMorePicPopup.this.dismiss();
            }
        });
        saveGalleryMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "保存相册");
                if (listener != null) {
                    listener.onSaveGallery();
                }
                OpMorePicPopup.this.dismiss();
            }
        });
        deleteMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                EventTracker.track(context, "Um_Event_EditButton_Click", "Um_Key_type", "删除");
                if (listener != null) {
                    listener.onDelete();
                }
                OpMorePicPopup.this.dismiss();
            }
        });
        // Shown only when the user is not VIP and AppConfig.isFilePathVip() is true; a VIP user
        // gets GONE. The flags are read once here, so later changes are not reflected until a new
        // popup is built.
        if (vipIcon!=null){
            vipIcon.setVisibility(!AppConfig.isVip()&&AppConfig.isFilePathVip()?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public View onCreateContentView() {
        popupView = createPopupById(R.layout.popup_pic_op_more);
        return popupView;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Enters from 1 to 0 and leaves from 0 to 1 through AnimUtils.translateY, on the side
        // opposite to the sort popup.
        return AnimUtils.translateY(1, 0);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimUtils.translateY(0, 1);
    }


    /**
     * super.showPopupWindow() runs first, then onDismissed(). That method is empty and final, so
     * subclasses cannot hook the dismissal here.
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        onDismissed();
    }

    public final void onDismissed() {

    }

    public void setListener(PicMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Each case touches only the rows it names, and rows it omits keep whatever visibility an
     * earlier call left. For example, setMode(4) hides copy and move; a later setMode(5) hides
     * copy and shows export but leaves move hidden. Only mode 7 shows copy, move and export
     * together, and only modes 6 and 7 reset the export label. Any value outside 2 to 7 only
     * stores the number.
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
     * Sets the gallery row directly. setMenuEnabled and updateSaveGalleryVisible also write this
     * row, so whichever of them runs last wins.
     */
    public void setSaveGalleryVisible(boolean visible) {
        saveGalleryMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both branches keep rename, suffix and detail visible and hide the gallery row; enabled only
     * switches their opacity between 1 and 0.6. The click listeners stay attached in both cases,
     * so dimmed rows still respond to taps.
     */
    public void setMenuEnabled(boolean enabled) {
        if (enabled) {
            renameMenu.setVisibility(View.VISIBLE);
            renameSuffixMenu.setVisibility(View.VISIBLE);
            detailMenu.setVisibility(View.VISIBLE);
            renameMenu.setAlpha(1);
            renameSuffixMenu.setAlpha(1);
            detailMenu.setAlpha(1);
            saveGalleryMenu.setVisibility(View.GONE);
        } else {
            renameMenu.setVisibility(View.VISIBLE);
            renameSuffixMenu.setVisibility(View.VISIBLE);
            detailMenu.setVisibility(View.VISIBLE);
            renameMenu.setAlpha((float) 0.6);
            renameSuffixMenu.setAlpha((float) 0.6);
            detailMenu.setAlpha((float) 0.6);
            saveGalleryMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 更新保存相册菜单的可见性
     */
    public void updateSaveGalleryVisible(boolean isSingleSelection, String fullPath) {
        // For a single selection, the edit rows get full opacity and the gallery row appears only
        // when FileUtils treats fullPath as an image path or an archive name. When
        // isSingleSelection is false, the edit rows are dimmed to 0.6 and the gallery row is
        // hidden; fullPath is not read in that branch.
        if (isSingleSelection) {
            // 编辑项始终可见
            renameMenu.setVisibility(View.VISIBLE);
            renameSuffixMenu.setVisibility(View.VISIBLE);
            detailMenu.setVisibility(View.VISIBLE);
            renameMenu.setAlpha(1);
            renameSuffixMenu.setAlpha(1);
            detailMenu.setAlpha(1);
            if (FileUtils.isImageFilePath(fullPath) || FileUtils.isArchiveFileName(fullPath)) {
                saveGalleryMenu.setVisibility(View.VISIBLE);
            } else {
                saveGalleryMenu.setVisibility(View.GONE);
            }
        } else {
            renameMenu.setVisibility(View.VISIBLE);
            renameSuffixMenu.setVisibility(View.VISIBLE);
            detailMenu.setVisibility(View.VISIBLE);
            renameMenu.setAlpha((float) 0.6);
            renameSuffixMenu.setAlpha((float) 0.6);
            detailMenu.setAlpha((float) 0.6);
            saveGalleryMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Every method is abstract, so an implementer must handle all eight rows, unlike MoreListener,
     * which gives defaults for most of its methods.
     */
    public interface PicMoreListener {
        void onCopy();

        void onMove();

        void onRename();

        void onRenameSuffix();

        void onDetail();

        void onExport();

        void onSaveGallery();

        void onDelete();
    }
}
