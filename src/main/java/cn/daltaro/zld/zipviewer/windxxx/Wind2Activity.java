/*
 * Shows activity_wind_2 and attaches a click listener to the CommonTitleBar with id titlebar.
 * findViewById must come after setContentView, or the bar is not found and setListener fails.
 */
package cn.daltaro.zld.zipviewer.windxxx;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zipviewer.R;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class Wind2Activity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_2);


        CommonTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
            }
        });


    }


}
