/*
 * One test opens WifiImportActivity, reads the address it shows, and acts as a browser by sending
 * a raw HTTP PUT over a socket to the shown port on the loopback address. It then checks that the
 * reply starts with status 201 and that the body was stored under the decoded name in
 * StoragePaths.getImportDir(). Finally it checks that, after main-looper work has run, the status
 * view reports that name. The activity is then taken through pause, stop and destroy.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import app.files.StoragePaths;
import cn.daltaro.zld.zipviewer.R;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** WiFi transfer: a file sent from a browser while the screen is open lands in the import folder. */
@RunWith(RobolectricTestRunner.class)
public class WifiImportActivityTest {

    @Test
    public void fileSentFromABrowserLandsInTheImportFolder() throws Exception {
        ActivityController<WifiImportActivity> controller = Robolectric.buildActivity(WifiImportActivity.class).setup();
        WifiImportActivity activity = controller.get();
        String address = ((TextView) activity.findViewById(R.id.tv_wifi_address)).getText().toString();
        // The shown address must end in ":" followed by PORT, the same port the socket below
        // connects to. The address is passed as the assertion message, so a failure shows it.
        assertTrue(address, address.endsWith(":" + WifiImportActivity.PORT));

        byte[] body = "文件内容".getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket("127.0.0.1", WifiImportActivity.PORT)) {
            OutputStream out = socket.getOutputStream();
            // The request path is percent-encoded, and the checks below expect the stored file to
            // carry the decoded name. Content-Length counts bytes, not characters: the
            // four-character body is 12 bytes in UTF-8.
            out.write(("PUT /%E7%AC%94%E8%AE%B0.txt HTTP/1.1\r\nHost: phone\r\nContent-Length: " + body.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
            InputStream in = socket.getInputStream();
            // readAllBytes blocks until the other side closes the connection, so this line only
            // returns once the server has closed the socket after its reply.
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.startsWith("HTTP/1.1 201"));
        }

        File received = new File(StoragePaths.getImportDir(), "笔记.txt");
        assertEquals("文件内容", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        // The status text is set through the main looper, so the looper is idled before the view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已接收：笔记.txt", ((TextView) activity.findViewById(R.id.tv_wifi_status)).getText().toString());
        // Runs the activity's remaining lifecycle callbacks, so its teardown runs before the next
        // test.
        controller.pause().stop().destroy();
    }
}
