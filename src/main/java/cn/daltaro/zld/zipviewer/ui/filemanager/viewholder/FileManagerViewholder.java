/*
 * Holds a list item view and, when constructed, binds its annotated fields to child views through
 * ButterKnife.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import p.c.a.d_2;

public class FileManagerViewholder extends BaseViewHolder {

    public FileManagerViewholder(@d_2 View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
