/*
 * Lets the user pick one folder from a list shown in a popup. The constructor fills a RecyclerView
 * with the given FolderBean list through a FilterFolderSelectAdapter, presets the adapter's
 * selected index from the folders' own selected flags, and installs a ConfirmDialog callback. A
 * tap on a row's picture reaches that callback, which calls dismiss() and then hands the folder
 * and its position to the FolderSelectListener, followed by that listener's dismiss(). The popup
 * slides down from above the parent when shown and back up when dismissed, taking 200 ms each way.
 */
package cn.misatix.file.manager.ui.popup;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;


import callback.ConfirmDialog;

public class FilteFolderSelectPicker extends BasePopupWindow {


    public View popupView;
    public Context context;
    public List<FolderBean> folders;
    public FolderSelectListener listener;
    public FilterFolderSelectAdapter adapter;

    public interface FolderSelectListener {

        void onFolderSelected(FolderBean folderBean, int position);

        void dismiss();
    }

    public FilteFolderSelectPicker(Context context, List<FolderBean> folders, FolderSelectListener listener) {
        super(context);
        this.context = context;
        this.folders = folders;
        this.listener = listener;
        // popupView is assigned only in onCreateContentView(), so this lookup needs that method to
        // have run before the constructor reaches this line.
        RecyclerView rvList = popupView.findViewById(R.id.lv_main);
        adapter = new FilterFolderSelectAdapter();
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(adapter);
        // If several folders are flagged, the last one wins: flags at indices 1 and 3 leave 3.
        // With none flagged, the adapter keeps its default of 0.
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).isSelected()) {
                adapter.setSelectedPosition(i);
            }
        }
        adapter.setNewData(folders);
        adapter.setListener(new ConfirmDialog() {
            @Override
            public boolean isEnabled() {
                return false;

            }

            @Override
            public void onSelected(FolderBean folderBean, int position) {
                dismiss();
                // The folder is passed on before the listener's own dismiss(), so the listener
                // sees the choice first. With no listener, only the dismiss() call above runs.
                if (listener != null) {
                    listener.onFolderSelected(folderBean, position);
                    listener.dismiss();

                }
            }
        });
    }

    /**
     * This is the content's measured width, which is 0 until the content has been measured.
     */
    public int getContentWidth() {
        return getContentView().getMeasuredWidth();
    }

    /**
     * Only stores the index. The check marks come from each FolderBean's selected flag, so this
     * call does not redraw any row.
     */
    public void selectPosition(int position) {
        adapter.setSelectedPosition(position);
    }


    @Override
    public View onCreateContentView() {

        popupView = createPopupById(R.layout.layout_filter_folder_popupwindow);

        return popupView;
    }

    @Override
    public Animation onCreateShowAnimation() {

        // Slides the content down by one full parent height into place over 200 ms, slowing toward
        // the end. In an 800 px parent, for example, it moves from -800 px to 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -1.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);


        return animation;
    }


    @Override
    public Animation onCreateDismissAnimation() {
        // The reverse of onCreateShowAnimation(): it starts in place and decelerates one parent
        // height up.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200L);

        return animation;
    }


}
