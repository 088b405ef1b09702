/*
 * Shows the activity_zip_1 layout, then builds a ShowcaseView overlay that highlights the action
 * bar's Home button with a title and text. The overlay is attached to the window's decor view and
 * is set to hide when the user touches outside it.
 */
package cn.daltaro.zld.zipviewer.zipxxx;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zipviewer.R;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ActionViewTarget;

public class Zip1Activity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zip_1);
        new ShowcaseView.Builder(this)
                .setTarget(new ActionViewTarget(this, ActionViewTarget.Type.HOME))
                .setContentTitle("ShowcaseView")
                .setContentText("This is highlighting the Home button").hideOnTouchOutside().useDecorViewAsParent().build();
    }
}
