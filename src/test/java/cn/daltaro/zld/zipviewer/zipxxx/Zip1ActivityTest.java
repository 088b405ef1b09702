/*
 * Robolectric test that Zip1Activity, after setup and a second of looper time, adds a ShowcaseView
 * to its window centred on the action bar's Home view.
 */
package cn.daltaro.zld.zipviewer.zipxxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Zip1ActivityTest {

    /** Once the screen has started, the showcase is shown over the action bar's Home button. */
    @Test
    public void showsTheShowcaseOverTheHomeButton() {
        Zip1Activity activity = Robolectric.buildActivity(Zip1Activity.class).setup().get();
        // One second of main-looper time lets the delayed showcase appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The showcase is the last child added to the decor view.
        ShowcaseView showcase = (ShowcaseView) decor.getChildAt(decor.getChildCount() - 1);
        View home = activity.findViewById(android.R.id.home);
        int[] at = new int[2];
        home.getLocationInWindow(at);
        assertTrue(showcase.isShowing() && showcase.isShown());
        // The showcase centre should equal Home's window position plus half its width and half its
        // height.
        assertEquals(at[0] + home.getWidth() / 2, showcase.getShowcaseX());
        assertEquals(at[1] + home.getHeight() / 2, showcase.getShowcaseY());
    }
}
