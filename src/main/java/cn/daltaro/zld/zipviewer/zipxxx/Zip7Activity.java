/*
 * A plain screen whose onCreate only inflates the activity_zip_7 layout and adds no logic of its
 * own.
 */
package cn.daltaro.zld.zipviewer.zipxxx;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zipviewer.R;

public class Zip7Activity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zip_7);
    }
}
