/*
 * Displays the activity_wind_7 layout when created; apart from the AppCompatActivity superclass
 * call, it adds no state or behaviour.
 */
package cn.daltaro.zld.zipviewer.windxxx;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zipviewer.R;

public class Wind7Activity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_7);
    }
}
