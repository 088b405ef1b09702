/*
 * Provides a bottom bar of file actions: unzip, zip, share, copy, move, delete, more and a PDF
 * compress button. init() inflates the bar into this FrameLayout and gives each container a click
 * handler. Where a tracking event is coded, the handler logs it, then calls the matching
 * FileManagerOpClickListener method, or PdfCompressListener for the PDF button. setScheme()
 * chooses which action containers show for a given mode number, and updatePdfButton() shows the
 * PDF button only for a single selected PDF path. Every setVisibility() call also hides the VIP
 * badge.
 */
package cn.misatix.file.manager.widget;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.files.EventTracker;

import app.config.AppConfig;


import listener.ClickListener;

public class FileManagerOpView extends FrameLayout {
    public LinearLayout unzipContainer;
    public LinearLayout zipContainer;
    public LinearLayout shareContainer;
    public LinearLayout copyContainer;
    public LinearLayout moveContainer;
    public LinearLayout deleteContainer;
    public LinearLayout moreContainer;
    public LinearLayout pdfContainer;
    public ImageView vipBadge;
    public int scheme;
    public FileManagerOpClickListener bottomOpListener;
    public PdfCompressListener pdfCompressListener;


    /**
     * Unlike the attribute constructor, this one does not call init(), so the containers and the
     * badge stay null until init(context) is called.
     */
    public FileManagerOpView(@NonNull Context context) {
        super(context);
    }

    public FileManagerOpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(final Context context) {

        // Attaching the layout to this view makes it this view's child, which is why the
        // findViewById calls below can find the containers.
        LayoutInflater.from(context).inflate(R.layout.layout_filemanager_opview, this, true);
        unzipContainer = (LinearLayout) findViewById(R.id.ll_container_unzip);
        zipContainer = (LinearLayout) findViewById(R.id.ll_container_zip);
        shareContainer = (LinearLayout) findViewById(R.id.ll_container_share);
        copyContainer = (LinearLayout) findViewById(R.id.ll_container_copy);
        moveContainer = (LinearLayout) findViewById(R.id.ll_container_move);
        deleteContainer = (LinearLayout) findViewById(R.id.ll_container_del);
        moreContainer = (LinearLayout) findViewById(R.id.ll_container_more);
        pdfContainer = (LinearLayout) findViewById(R.id.ll_container_pdf);
        vipBadge=findViewById(R.id.iv_vip1);
        unzipContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The event is logged before the null check, so a click is tracked even when no
                // action listener is set.
                EventTracker.trackEvent(context,"Um_Event_EditButton_Click","Um_Key_type","解压");

                if (bottomOpListener != null) {
                    bottomOpListener.onUnzip();
                }
            }
        });


        zipContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context,"Um_Event_EditButton_Click","Um_Key_type","压缩");

                if (bottomOpListener != null) {
                    bottomOpListener.onZip();
                }
            }
        });
        shareContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context,"Um_Event_EditButton_Click","Um_Key_type","分享");
                if (bottomOpListener != null) {
                    bottomOpListener.onShare();
                }
            }
        });
        copyContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context,"Um_Event_EditButton_Click","Um_Key_type","复制");

                if (bottomOpListener != null) {
                    bottomOpListener.onCopy();
                }
            }
        });
        moveContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context,"Um_Event_EditButton_Click","Um_Key_type","移动");

                if (bottomOpListener != null) {
                    bottomOpListener.onMove();
                }
            }
        });
        deleteContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.trackEvent(context,"Um_Event_EditButton_Click","Um_Key_type","删除");

                if (bottomOpListener != null) {
                    bottomOpListener.onDelete();
                }
            }
        });
        moreContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The more button logs no tracking event, unlike the six action buttons above it.
                if (bottomOpListener != null) {
                    bottomOpListener.onMore();
                }
            }
        });
        // findViewById returns null when the inflated layout has no such id. That makes the PDF
        // button optional here, unlike the containers above.
        if (pdfContainer != null) {
            pdfContainer.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (pdfCompressListener != null) {
                        pdfCompressListener.onCompress();
                    }
                }
            });
        }
    }

    /**
     * Each case sets only some containers: share, delete and more are never touched, and move
     * keeps its old visibility in cases 1 to 3. Going from scheme 4 to scheme 2, for example,
     * leaves move visible. A value outside 1 to 7 is stored but changes nothing.
     */
    public void setScheme(int scheme) {
        this.scheme = scheme;
        switch (scheme) {
            case 1:
                // Copy is set GONE and then set again by the branch below. In check mode, copy
                // shows instead of zip; otherwise zip shows and copy stays hidden.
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

    public void setFileManagerBottomOpViewClickListener(FileManagerOpClickListener listener) {
        this.bottomOpListener = listener;
    }
    public void setPDFCompressListener(PdfCompressListener listener) {
        this.pdfCompressListener = listener;
    }

    public void setPdfVisible(boolean visible) {
        if (pdfContainer != null) {
            pdfContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 选中的恰是一个 PDF 时才显示压缩PDF按钮（同 ImportActivity.updatePdfButton） */
    public void updatePdfButton(List<String> selectedPaths) {
        // The size test short-circuits before get(0), so an empty selection hides the button. The
        // suffix test is case-sensitive, so a path ending in .PDF also hides it.
        setPdfVisible(selectedPaths.size() == 1 && selectedPaths.get(0).endsWith(".pdf"));
    }

    public void setShareVisible(boolean visible) {
        shareContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives only the PDF button's clicks. It is set through setPDFCompressListener(),
     * separately from the bar listener.
     */
    public interface PdfCompressListener {
        void onCompress();

    }

    public interface FileManagerOpClickListener {


        void onUnzip();



        void onZip();

        void onShare();

        void onCopy();

        void onMove();

        void onDelete();

        void onMore();

    }

    // The VIP state is still queried, but the badge is hidden either way
    public void hideVipBadge() {
        if (vipBadge != null) {
            if (AppConfig.isVip() || AppConfig.isShareVip()) {
                vipBadge.setVisibility(GONE);
            } else {
                vipBadge.setVisibility(GONE);
            }
        }
    }

    /**
     * Every visibility change, whether showing or hiding the bar, also runs hideVipBadge(), so the
     * badge stays gone when the bar reappears.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        hideVipBadge();

    }
}
