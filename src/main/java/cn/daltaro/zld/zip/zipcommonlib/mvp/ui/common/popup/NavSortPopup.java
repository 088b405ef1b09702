/*
 * Shows a four-row sort menu (type, name, size, time) and tracks which row is active. Each row's
 * click listener closes the popup and then calls the matching SortListener method, so the caller
 * re-sorts after the menu is asked to close. The owner calls updateSortIndicator separately to
 * mark the current choice with a selected or unselected drawable. The listener is a public field
 * set through setListener and may be null, in which case a tap only closes the menu.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import res.R;

import razerdp.basepopup.BasePopupWindow;

import ui.AnimUtils;
import listener.ClickListener;

public class NavSortPopup extends BasePopupWindow {
    public View popupView;

    /**
     * Checked on every tap; when null, the rows still dismiss the popup.
     */
    public SortListener listener;

    public ImageView sizeIcon;

    public ImageView timeIcon;

    public ImageView nameIcon;

    public ImageView typeIcon;

    public NavSortPopup(Context context) {
        super(context);
        // These lookups assume the content view from onCreateContentView is already in place when
        // super returns. The four icons below come from the same view.
        LinearLayout typeMenu = (LinearLayout) findViewById(R.id.ll_menu_type);
        LinearLayout nameMenu = (LinearLayout) findViewById(R.id.ll_menu_name);
        LinearLayout sizeMenu = (LinearLayout) findViewById(R.id.ll_menu_new_size);
        LinearLayout timeMenu = (LinearLayout) findViewById(R.id.ll_menu_time);

        typeIcon = (ImageView) findViewById(R.id.iv_type);
        nameIcon = (ImageView) findViewById(R.id.iv_name);
        sizeIcon = (ImageView) findViewById(R.id.iv_size);
        timeIcon = (ImageView) findViewById(R.id.iv_time);

        typeMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                // Dismissal is requested before the callback here, the reverse of the OpMore
                // popups, which call the listener first and dismiss afterwards.
                NavSortPopup.this.dismiss();
                if (listener != null) {
                    listener.sortByType();
                }
            }
        });
        nameMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                NavSortPopup.this.dismiss();
                if (listener != null) {
                    listener.sortByName();
                }
            }
        });
        sizeMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                NavSortPopup.this.dismiss();
                if (listener != null) {
                    listener.sortBySize();
                }
            }
        });
        timeMenu.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                NavSortPopup.this.dismiss();
                if (listener != null) {
                    listener.sortByTime();
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        popupView = createPopupById(R.layout.popup_nav_more_sort);
        return popupView;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Mirrors onCreateDismissAnimation on the same axis (-1 to 0 here, 0 to -1 there). The
        // OpMore popups use +1, so this popup moves the opposite way.
        return AnimUtils.translateY(-1, 0);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimUtils.translateY(0, -1);
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    /**
     * Maps 1 to type, 2 to name, 3 to size and 4 to time, giving that row the selected drawable
     * and the other three the unselected one; for example, sortType 3 marks only sizeIcon. Any
     * other value leaves all four icons as they were, so an unknown type keeps the previous mark
     * rather than clearing it.
     */
    public void updateSortIndicator(int sortType) {
        switch (sortType){
            case 1:
                //排序按钮选中标记
                typeIcon.setImageResource(R.drawable.more_selec_s);
                nameIcon.setImageResource(R.drawable.more_selec_un);
                sizeIcon.setImageResource(R.drawable.more_selec_un);
                timeIcon.setImageResource(R.drawable.more_selec_un);
                break;
            case 2:
                //排序按钮选中标记
                typeIcon.setImageResource(R.drawable.more_selec_un);
                nameIcon.setImageResource(R.drawable.more_selec_s);
                sizeIcon.setImageResource(R.drawable.more_selec_un);
                timeIcon.setImageResource(R.drawable.more_selec_un);
                break;
            case 3:
                //排序按钮选中标记
                typeIcon.setImageResource(R.drawable.more_selec_un);
                nameIcon.setImageResource(R.drawable.more_selec_un);
                sizeIcon.setImageResource(R.drawable.more_selec_s);
                timeIcon.setImageResource(R.drawable.more_selec_un);
                break;
            case 4:
                //排序按钮选中标记
                typeIcon.setImageResource(R.drawable.more_selec_un);
                nameIcon.setImageResource(R.drawable.more_selec_un);
                sizeIcon.setImageResource(R.drawable.more_selec_un);
                timeIcon.setImageResource(R.drawable.more_selec_s);
                break;
            default:
                break;
        }
    }

    /**
     * Each sortByX default forwards to the matching onSortByX, which does nothing by default, so a
     * screen can override either name. If a screen overrides sortByX itself, onSortByX is no
     * longer reached from the popup unless that override calls it.
     */
    public interface SortListener {
        default void sortByType() {
            onSortByType();
        }

        default void sortByName() {
            onSortByName();
        }

        default void sortBySize() {
            onSortBySize();
        }

        default void sortByTime() {
            onSortByTime();
        }

        /** The same four rows under the names some screens give them. */
        default void onSortByType() {
        }

        default void onSortByName() {
        }

        default void onSortBySize() {
        }

        default void onSortByTime() {
        }
    }
}
