package cn.misatix.file.manager.ui.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import app.files.StoragePaths;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zipviewer.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import presenter.BasePresenter;

/**
 * WiFi transfer: while this screen is open, a browser on the same WiFi opens the address shown
 * and sends files, which land in the import folder (the files that ImportActivity lists).
 */
public class WifiImportActivity extends BaseActivity<BasePresenter> {
    public static final int PORT = 8088;
    private static final String PAGE = "<html><head><meta charset=\"utf-8\"><title>WiFi传输</title></head><body>"
            + "<h3>选择文件发送到手机</h3><input type=\"file\" id=\"f\" multiple><button onclick=\"send()\">发送</button><p id=\"s\"></p>"
            + "<script>async function send(){for(const f of document.getElementById('f').files){"
            + "await fetch('/'+encodeURIComponent(f.name),{method:'PUT',body:f});}"
            + "document.getElementById('s').innerText='发送完成';}</script></body></html>";

    public TextView tvAddress;
    public TextView tvStatus;
    private ServerSocket serverSocket;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_wifi_import;
    }

    @Override
    public void inject() {
    }

    @Override
    public void setupViews() {
        findViewById(R.id.iv_nav_back).setOnClickListener(v -> finish());
    }

    @Override
    public void setupData() {
        tvAddress = findViewById(R.id.tv_wifi_address);
        tvStatus = findViewById(R.id.tv_wifi_status);
        try {
            serverSocket = new ServerSocket(PORT);
        } catch (IOException e) {
            tvAddress.setText("WiFi传输启动失败：" + e.getMessage());
            return;
        }
        tvAddress.setText("http://" + wifiAddress() + ":" + PORT);
        Thread thread = new Thread(this::serve, "wifi-import");
        thread.setDaemon(true);
        thread.start();
    }

    private String wifiAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                // the screen closed, or one request failed: the next one is taken
            }
        }
    }

    /** GET answers the upload page; PUT /name saves the body as that file in the import folder. */
    void handle(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) return;
        String[] parts = requestLine.split(" ");
        long length = 0;
        for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Long.parseLong(header.substring(15).trim());
            }
        }
        if (parts.length > 1 && "PUT".equals(parts[0])) {
            String name = new File(URLDecoder.decode(parts[1].substring(1), "UTF-8")).getName();
            File target = new File(StoragePaths.getImportDir(), name);
            target.getParentFile().mkdirs();
            try (OutputStream file = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (long left = length; left > 0; ) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) break;
                    file.write(buffer, 0, n);
                    left -= n;
                }
            }
            runOnUiThread(() -> tvStatus.setText("已接收：" + name));
            respond(out, "201 Created", "text/plain", "ok");
        } else {
            respond(out, "200 OK", "text/html; charset=utf-8", PAGE);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') return line.toString().trim();
            line.append((char) c);
        }
        return line.length() == 0 ? null : line.toString();
    }

    private static void respond(OutputStream out, String status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    @Override
    public void onDestroy() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        super.onDestroy();
    }
}
