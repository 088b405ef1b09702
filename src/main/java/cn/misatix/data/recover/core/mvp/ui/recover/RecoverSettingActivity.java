/*
 * Scanner settings screen with two switches, a minimum picture size field and four format rows.
 * Each control is loaded from SettingsReader and written through SettingsWriter as soon as it
 * changes. initViews attaches the listeners before it puts the stored values into the views, so
 * loading a value runs the same write path; for the size field this also pushes the value into
 * ImageScanDataDao. Each format row opens a menu dialog, and the chosen entry is both shown and
 * stored under the key given for that row.
 */
package cn.misatix.data.recover.core.mvp.ui.recover;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.AppContext;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import constants.ExcludedPaths;

import resources.R;

import app.fileops.SettingsReader;
import app.fileops.SettingsWriter;

import theme.ThemeRes;

import app.files.ToastHelper;

public class RecoverSettingActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public RelativeLayout navigationBar;
    public Switch picSwitch;
    public TextView picSizeView;
    public TextView picFormatView;
    public Switch videoSwitch;
    public TextView videoFormatView;
    public TextView audioFormatView;
    public TextView docFormatView;
    public EditText picSizeEdit;




    /**
     * Stores the switch state as an int, 1 for on and 0 for off, and the screen later compares
     * getPicGallery against 0 to restore it.
     */
    public static void onPicGalleryChecked(CompoundButton buttonView, boolean b){
        SettingsWriter.put("scanner_pic_gallery",b?1:0);
    }

    public static void onVideoGalleryChecked(CompoundButton buttonView, boolean b){
        SettingsWriter.put("scanner_video_gallery",b?1:0);
    }

    /**
     * Closes the menu, then shows and saves the chosen entry. which indexes items, so the dialog
     * must be built from this same array.
     */
    public static void onFormatChosen(TextView view,String[] items , String filedName, DialogInterface dialog, int which){
        dialog.dismiss();
        view.setText(items[which]);
        SettingsWriter.put(filedName,items[which]);
    }

    @Override
    public void setupData() {
        setImmersiveMode(true);
        initViews();
        // This depends on initViews having run on the line above, since that is where titleView is
        // assigned.
        titleView.setText("扫描设置");
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_navigation_bar_center);
        navigationBar = findViewById(R.id.rl_navigation_bar);
        picSwitch = findViewById(R.id.sw_pic);
        picSizeView  = findViewById(R.id.tv_pic_size);
        picFormatView = findViewById(R.id.tv_pic_format);
        videoSwitch = findViewById(R.id.sw_video);
        videoFormatView = findViewById(R.id.tv_video_format);
        audioFormatView = findViewById(R.id.tv_audio_format);
        docFormatView = findViewById(R.id.tv_doc_format);
        picSizeEdit = findViewById(R.id.et_pic_size);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.ll_pic_size).setOnClickListener(this);
        findViewById(R.id.ll_pic_format).setOnClickListener(this);
        findViewById(R.id.ll_video_format).setOnClickListener(this);
        findViewById(R.id.ll_audio_format).setOnClickListener(this);
        findViewById(R.id.ll_doc_format).setOnClickListener(this);

        // The listener is attached before the setChecked call below, so it fires and writes the
        // value back only when the stored state differs from the switch's current state.
        picSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPicGalleryChecked(buttonView,isChecked);
        });
        picSwitch.setChecked(SettingsReader.getPicGallery()!=0);
        picSizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // For example, text 5 stores 5 and gives the dao 5120. Any parse failure,
                    // including an empty field or a number too large for a long, goes to the catch
                    // block.
                    long v = Long.valueOf(s.toString());
                    // the field is in KB, the dao expects bytes
                    ImageScanDataDao.getInstance(getApplication()).setPicMinSize(v*1024);
                    SettingsWriter.put("scanner_pic_min_size",v);
                } catch (Exception e) {
                    // On bad input the dao and the stored setting both fall back to 0, and the
                    // exception message appears as a toast.
                    ImageScanDataDao.getInstance(getApplication()).setPicMinSize(0L);
                    SettingsWriter.put("scanner_pic_min_size",0L);
                    ToastHelper.show(AppContext.getContext(), e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Setting the text runs onTextChanged, so the dao's minimum size is set from the stored
        // value each time the screen is built.
        picSizeEdit.setText(""+SettingsReader.getPicMinSize());
        videoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onVideoGalleryChecked(buttonView,isChecked);
        });
        videoSwitch.setChecked(SettingsReader.getVideoGallery()!=0);
        picFormatView.setText(SettingsReader.getPicFormat());
        videoFormatView.setText(SettingsReader.getVideoFormat());
        audioFormatView.setText(SettingsReader.getAudioFormat());
        docFormatView.setText(SettingsReader.getDocFormat());
    }

    @Override
    public void inject() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recover_setting;
    }

    @Override
    public void setupViews() {

    }

    /**
     * items supplies both the menu labels and the values that get saved. filedName is the settings
     * key the choice is stored under.
     */
    public final void showFormatDialog(final String[] items , final TextView view, final String filedName){
        QMUIDialog.MenuDialogBuilder cDialog = new QMUIDialog.MenuDialogBuilder(RecoverSettingActivity.this);
        cDialog.addItems(items, (dialog, which) -> {
            onFormatChosen(view,items , filedName,dialog,which);
        }).create(ThemeRes.DialogStyles.QMUI_Dialog).show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.ll_pic_size) {
            // the minimum size is edited directly in its text field
        } else if (id == R.id.ll_pic_format) {
            // Each format row pairs an ExcludedPaths array with the TextView that displays the
            // choice and the key it is saved under.
            showFormatDialog(ExcludedPaths.PIC_FORMATS,picFormatView,"scanner_pic_format");
        } else if (id == R.id.ll_video_format) {
            showFormatDialog(ExcludedPaths.VIDEO_FORMATS,videoFormatView,"scanner_video_format");
        } else if (id == R.id.ll_audio_format) {
            showFormatDialog(ExcludedPaths.AUDIO_FORMATS,audioFormatView,"scanner_audio_format");
        } else if (id == R.id.ll_doc_format) {
            showFormatDialog(ExcludedPaths.DOC_FORMATS,docFormatView,"scanner_doc_format");
        }
    }
}
