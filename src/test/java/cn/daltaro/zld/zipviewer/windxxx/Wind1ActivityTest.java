/*
 * Robolectric test for Wind1Activity's guide banner: it reads the BGABanner's pager and tip views
 * and checks the page count and the tip text before and after moving to the last page.
 */
package cn.daltaro.zld.zipviewer.windxxx;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.daltaro.zld.zipviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Wind1ActivityTest {

    @Test
    public void bannerShowsThreePagesWithTheirTips() {
        Wind1Activity activity = Robolectric.buildActivity(Wind1Activity.class).setup().get();
        BGABanner banner = activity.findViewById(R.id.banner_guide_content);
        // The banner's first child is its ViewPager and its second is the tip TextView.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        TextView tip = (TextView) banner.getChildAt(1);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("提示文字1", tip.getText().toString());
        pager.setCurrentItem(2);
        // Idling the main looper delivers the page change, so the tip updates before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("提示文字3", tip.getText().toString());
    }
}
