package cn.daltaro.zld.zipviewer.zipxxx;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import me.wcy.lrcview.LrcView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Zip3ActivityTest {

    /** The lyric view goes on top of the inflated layout (it was added with null layout params). */
    @Test
    public void addsItsLyricViewOverTheLayout() {
        Zip3Activity activity = Robolectric.buildActivity(Zip3Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LrcView);
    }
}
