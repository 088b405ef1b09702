package cn.daltaro.zld.zipviewer.windxxx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Wind9ActivityTest {

    @Test
    public void opensTheImagePickerForResult1001() {
        Wind9Activity activity = Robolectric.buildActivity(Wind9Activity.class).setup().get();
        // The request is made during setup, so the first started-for-result intent is the one
        // checked.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();

        assertEquals(1001, asked.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("image/*", asked.intent.getType());
    }
}
