/*
 * Provides a bottom bar of file actions like FileManagerOpView, but built from its own layout,
 * with a save button and a second VIP badge in place of the PDF button. init() inflates the layout
 * into this FrameLayout and gives each container a click handler. For the six main actions, the
 * handler logs a tracking event and then calls the matching FileManagerPicOpClickListener method;
 * more and save only call the listener. setScheme() picks the visible action containers for a mode
 * number, and each setVisibility() call also hides both VIP badges.
 */
package cn.misatix.file.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.files.EventTracker;

import app.config.AppConfig;

import res.R;

import listener.ClickListener;

public class FileManagerPicOpView extends FrameLayout {
    public LinearLayout unzipContainer;
    public LinearLayout zipContainer;
    public LinearLayout shareContainer;
    public LinearLayout copyContainer;
    public LinearLayout moveContainer;
    public LinearLayout deleteContainer;
    public LinearLayout moreContainer;
    public LinearLayout saveContainer;
    public ImageView vipBadge;
    public ImageView vipBadge2;

    public int scheme;
    /**
     * Every handler set in init() reads this field at click time, so it may be set or replaced
     * after construction.
     */
    public FileManagerPicOpClickListener bottomOpListener;


    /**
     * Both constructors call init(), so every container is set whichever one builds the view.
     */
    public FileManagerPicOpView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FileManagerPicOpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(final Context context) {

        // The layout comes from res.R. Attaching it to this view lets the lookups below search it.
        LayoutInflater.from(context).inflate(R.layout.layout_filemanager_pic_opview, this, true);
        unzipContainer = (LinearLayout) findViewById(R.id.ll_container_unzip);
        zipContainer = (LinearLayout) findViewById(R.id.ll_container_zip);
        shareContainer = (LinearLayout) findViewById(R.id.ll_container_share);
        copyContainer = (LinearLayout) findViewById(R.id.ll_container_copy);
        moveContainer = (LinearLayout) findViewById(R.id.ll_container_move);
        deleteContainer = (LinearLayout) findViewById(R.id.ll_container_del);
        moreContainer = (LinearLayout) findViewById(R.id.ll_container_more);
        // None of these lookups is null-checked, so the layout must hold every id, including
        // ll_container_save, or the setOnClickListener calls below throw.
        saveContainer = (LinearLayout) findViewById(R.id.ll_container_save);
        vipBadge = findViewById(R.id.iv_vip1);
        vipBadge2 = findViewById(R.id.iv_vip2);
        unzipContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The event is logged before the null check, so the click is tracked even with no
                // listener set.
                EventTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "解压");

                if (bottomOpListener != null) {
                    bottomOpListener.onUnzip();
                }
            }
        });


        zipContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "压缩");

                if (bottomOpListener != null) {
                    bottomOpListener.onZip();
                }
            }
        });
        shareContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "分享");
                if (bottomOpListener != null) {
                    bottomOpListener.onShare();
                }
            }
        });
        copyContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "复制");

                if (bottomOpListener != null) {
                    bottomOpListener.onCopy();
                }
            }
        });
        moveContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "移动");

                if (bottomOpListener != null) {
                    bottomOpListener.onMove();
                }
            }
        });
        deleteContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "删除");

                if (bottomOpListener != null) {
                    bottomOpListener.onDelete();
                }
            }
        });
        moreContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (bottomOpListener != null) {
                    bottomOpListener.onMore();
                }
            }
        });

        // Save, like more, logs no tracking event and only forwards to onSave().
        saveContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (bottomOpListener != null) {
                    bottomOpListener.onSave();
                }
            }
        });

    }

    /**
     * Uses the same mapping as FileManagerOpView.setScheme(): share, delete, more and save are
     * never changed, and move keeps its old visibility in cases 1 to 3. Values outside 1 to 7
     * change nothing. Schemes 5 and 6 both show zip, copy and move and hide unzip.
     */
    public void setScheme(int scheme) {
        this.scheme = scheme;
        switch (scheme) {
            case 1:
                // Copy is first hidden and then set by the branch. In check mode, copy shows
                // instead of zip; otherwise zip shows and copy stays hidden.
                unzipContainer.setVisibility(View.VISIBLE);
                copyContainer.setVisibility(View.GONE);
                if (AppConfig.isCheckMode()) {
                    zipContainer.setVisibility(View.GONE);
                    copyContainer.setVisibility(View.VISIBLE);
                } else {
                    zipContainer.setVisibility(View.VISIBLE);
                    copyContainer.setVisibility(View.GONE);
                }
                break;
            case 2:
                unzipContainer.setVisibility(View.VISIBLE);
                zipContainer.setVisibility(View.GONE);
                copyContainer.setVisibility(View.VISIBLE);
                break;
            case 3:
                unzipContainer.setVisibility(View.GONE);
                zipContainer.setVisibility(View.VISIBLE);
                copyContainer.setVisibility(View.VISIBLE);
                break;
            case 4:
                unzipContainer.setVisibility(View.GONE);
                zipContainer.setVisibility(View.GONE);
                copyContainer.setVisibility(View.VISIBLE);
                moveContainer.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 6:
                unzipContainer.setVisibility(View.GONE);
                zipContainer.setVisibility(View.VISIBLE);
                copyContainer.setVisibility(View.VISIBLE);
                moveContainer.setVisibility(View.VISIBLE);
                break;
            case 7:
                unzipContainer.setVisibility(View.VISIBLE);
                zipContainer.setVisibility(View.VISIBLE);
                copyContainer.setVisibility(View.GONE);
                moveContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the last value passed to setScheme(), or 0 before any call.
     */
    public int getScheme() {
        return scheme;
    }

    public void setFileManagerBottomOpViewClickListener(FileManagerPicOpClickListener listener) {
        this.bottomOpListener = listener;
    }


    /**
     * setScheme() leaves share alone, so this call sets it independently of the mode.
     */
    public void setShareVisible(boolean visible) {
        shareContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public interface FileManagerPicOpClickListener {


        void onUnzip();

        void onZip();

        void onShare();

        void onCopy();

        void onMove();

        void onDelete();

        void onMore();

        /**
         * Called by the save container, which has no counterpart in FileManagerOpView's listener.
         */
        void onSave();
    }

    // The VIP states are still queried, but the badges are hidden either way
    public void hideVipBadges() {
        // Both badges are null whenever init() has not run.
        if (vipBadge != null) {
            if (AppConfig.isVip() || AppConfig.isShareVip()) {
                vipBadge.setVisibility(GONE);
            } else {
                vipBadge.setVisibility(GONE);
            }
        }
        if (vipBadge2 != null) {
            // The second badge checks the save-album VIP flag instead of the share flag, and
            // either result hides it.
            if (AppConfig.isVip() || AppConfig.isSaveAlbumVip()) {
                vipBadge2.setVisibility(GONE);
            } else {
                vipBadge2.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Each show or hide of the bar runs hideVipBadges(), keeping both badges gone when the bar
        // comes back.
        super.setVisibility(visibility);
        hideVipBadges();
    }
}
