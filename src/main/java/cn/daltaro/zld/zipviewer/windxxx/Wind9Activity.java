/*
 * Shows activity_wind_9, then runs the b_2.a() call chain with three true arguments. The chain
 * ends in i(this, 1001), which receives this activity and 1001.
 */
package cn.daltaro.zld.zipviewer.windxxx;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zipviewer.R;

import d8.b_2;

public class Wind9Activity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_9);


        b_2.a().l(true)
                .g(true)
                .a(true)
                .i(this, 1001);

    }
}
