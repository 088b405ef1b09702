package cn.daltaro.zld.zipviewer;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameComesFromTheCompiledResources() {
        assertEquals("解压缩", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
