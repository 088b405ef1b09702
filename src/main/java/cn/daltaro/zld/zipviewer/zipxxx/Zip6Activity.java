/*
 * Inflates activity_zip_6, enables SetupConfig and attaches SetupHelper to this activity. It then
 * builds a focusable Popup whose content is the same activity_zip_6 layout and keeps it in the
 * public popup field.
 */
package cn.daltaro.zld.zipviewer.zipxxx;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zipviewer.R;

import popup.Popup;

import setup.SetupConfig;
import setup.SetupHelper;

public class Zip6Activity extends AppCompatActivity {
    public Popup popup;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zip_6);
        SetupConfig.setEnabled(true);
        SetupHelper.attach(this);
        popup = Popup.create()
                .setContentView(this, R.layout.activity_zip_6)
                .setFocusable(true)
                .apply();
    }
}
