/*
 * Covers the failure side of request encoding. Parameters encrypted by DefaultApiRepository decode
 * only with the matching key, and the server answers status -1 when it receives plain JSON instead
 * of encoded text.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import app.crypto.EncryptUtil;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;

/** The request encoding's error path: text the server cannot decode is refused. */
@RunWith(RobolectricTestRunner.class)
public class EncodingErrorTest {

    @Test
    public void otherKeyDoesNotDecode() throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", "1");
        String encoded = DefaultApiRepository.encryptParams(params);
        assertEquals("{\"page\":\"1\"}", EncryptUtil.decrypt(encoded, "", ""));
        // Decoding with a different key must throw rather than return unreadable text.
        assertThrows(Exception.class, () -> EncryptUtil.decrypt(encoded, "another key", ""));
    }

    @Test
    public void serverRefusesPlainParameters() {
        AppServer.start();
        // The plain JSON goes straight to the raw API interface and skips the repository's
        // encryption, so the server sees text it cannot decode.
        BaseResponse response = NetworkManager.getInstance().createApis().getCommonList("{\"page\":\"1\"}").blockingFirst();
        assertEquals(-1, response.getStatus());
        assertEquals("参数解析失败", response.getMsg());
    }
}
