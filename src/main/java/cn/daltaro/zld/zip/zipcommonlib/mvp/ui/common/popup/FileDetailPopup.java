/*
 * Shows a file's name, display path, icon and last-modified time in a popup that fades in and out
 * with its own alpha animations. bindFile fills the views found in the constructor, so it works on
 * any constructed popup, before or while it is shown. The cancel view only dismisses.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import app.files.DateFormatter;


import java.io.File;

import razerdp.basepopup.BasePopupWindow;

import uikit.AnimationHelper;
import listener.ClickListener;

public class FileDetailPopup extends BasePopupWindow {

    public View rootView;
    public ImageView iconView;
    public TextView nameView;
    public TextView pathView;
    public TextView timeView;


    public FileDetailPopup(Context context) {
        super(context);
        // The library fade is off; the alpha animations defined below provide the fade instead.
        setPopupFadeEnable(false);
        // bindFile writes to these four views, so it must not be called before the constructor has
        // finished.
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        pathView = (TextView) findViewById(R.id.tv_path);
        timeView = (TextView) findViewById(R.id.tv_time);
        ((TextView) findViewById(R.id.tv_cansel)).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                FileDetailPopup.this.dismiss();
            }
        });
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimationHelper.createAlphaAnimation(0f, 1f);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimationHelper.createAlphaAnimation(1f, 0f);
    }

    @Override
    public View onCreateContentView() {
        return rootView = createPopupById(R.layout.popup_file_detail);
    }

    public void bindFile(String filePath, int resOfFolder, int resOfFile) {
        // Every occurrence of the external storage root is swapped for a phone storage label. With
        // root /storage/emulated/0, "/storage/emulated/0/Download/a.zip" shows as
        // "手机存储/Download/a.zip".
        String path = filePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "手机存储");
        pathView.setText(path);
        File f = new File(filePath);
        nameView.setText(f.getName());
        // A path that does not exist is not a directory, so it gets the file icon.
        if (f.isDirectory()) {
            iconView.setImageResource(resOfFolder);
        } else {
            iconView.setImageResource(resOfFile);
        }
        String time = DateFormatter.format(f.lastModified());
        timeView.setText(time);
    }

}
