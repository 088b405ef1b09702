/*
 * Inflates activity_zip_4, then sets options on the object returned by PickerOptions.getInstance:
 * camera entry shown, cropping on with a rectangular style, a rectangle saved, at most 9
 * selections, 800 by 800 output and a 1000 by 1000 focus area.
 */
package cn.daltaro.zld.zipviewer.zipxxx;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zipviewer.R;

import com.lqr.imagepicker.view.CropImageView;

import picker.PickerOptions;

public class Zip4Activity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_4);
        PickerOptions imagePicker = PickerOptions.getInstance();
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(9);
        imagePicker.setCropStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setOutputWidth(800);
        imagePicker.setOutputHeight(800);
        imagePicker.setFocusWidth(1000);
        imagePicker.setFocusHeight(1000);
    }
}
