/*
 * Hosts a serializable PageFragment in OneFragmentActivity through the extras built by buildArgs
 * from a title, the fragment and a color. It checks the title text and that the same fragment
 * instance sits in the frame. It also checks that a back key claimed by the busy fragment leaves
 * the activity running, and that the nav back button finishes it.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zipviewer.R;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OneFragmentActivityTest {

    /** The fragment that a caller hands over: it keeps the back key while it is busy. */
    public static class PageFragment extends BaseFragment implements Serializable {
        /**
         * Set by the test; while it is true the fragment claims key presses.
         */
        boolean busy;

        @Override
        public int getLayoutId() {
            return R.layout.activity_zip_2;
        }

        @Override
        public void initEventAndData() {
        }

        @Override
        public void inject() {
        }

        @Override
        public boolean onKeyDown(KeyEvent keyEvent) {
            return busy;
        }
    }

    @Test
    public void hostsTheFragmentUnderItsTitleAndLeavesByTheBackButton() {
        PageFragment page = new PageFragment();
        // The fragment travels in the extras, which is why PageFragment implements Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.buildArgs("压缩记录", page, R.color.white));
        OneFragmentActivity activity = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        // Runs the posted fragment transaction so the fragment is attached before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals("压缩记录", ((TextView) activity.findViewById(R.id.tv_fragment_title)).getText().toString());
        // assertSame shows that the instance placed in the intent is the one attached.
        assertSame(page, activity.getSupportFragmentManager().findFragmentById(R.id.framelayout));
        assertTrue(page.isAdded());

        page.busy = true;
        // With busy set, the activity reports the key as handled and does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_nav_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
