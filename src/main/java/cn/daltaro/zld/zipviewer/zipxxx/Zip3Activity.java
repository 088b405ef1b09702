/*
 * Inflates activity_zip_3, then creates an LrcView in code and adds it with addContentView,
 * matching the parent in both directions so that it covers the inflated layout.
 */
package cn.daltaro.zld.zipviewer.zipxxx;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zipviewer.R;

import me.wcy.lrcview.LrcView;

public class Zip3Activity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_3);
        LrcView mLrcView = new LrcView(this);
        addContentView(mLrcView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
