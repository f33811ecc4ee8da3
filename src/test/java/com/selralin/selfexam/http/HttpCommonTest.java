package com.selralin.selfexam.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selralin.selfexam.http.callback.StringResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;
import com.selralin.selfexam.http.parser.StringParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpCommonTest {
    private HttpServer server;
    private String base;
    private String result;
    private long[] progress;

    @Before
    public void startServer() throws Exception {
        // Echoes the query, or the request body, back as text
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] out = query != null ? query.getBytes(StandardCharsets.UTF_8) : exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private StringResponseCallBack callBack() {
        result = null;
        return new StringResponseCallBack(new StringParser(false)) {
            @Override
            public void onSuccessCallBack(Call call, Response response, int code, String obj) {
                result = obj;
            }

            @Override
            public void onUploadProgressCallBack(long current, long length, boolean done) {
                progress = new long[]{current, length, done ? 1 : 0};
            }
        };
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 250 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getSendsParamsAndUploadReportsProgress() throws Exception {
        HttpRequestParams params = new HttpRequestParams();
        params.put("name", "自考");
        params.put("page", 2);
        params.put("page", 3);
        params.put("keyWord", (String) null);
        HttpCommon.getInstance().get(base + "list", params, callBack());
        await();
        assertEquals("name=%E8%87%AA%E8%80%83&page=3&keyWord=", result);

        File file = File.createTempFile("header", ".png");
        Files.write(file.toPath(), new byte[2048]);
        HttpRequestParams upload = new HttpRequestParams();
        upload.put("nickName", "小明");
        upload.put("header", file);
        HttpCommon.getInstance().upload(base + "upload", upload, false, callBack());
        await();
        assertTrue(result.contains("filename=\"" + file.getName() + "\""));
        assertTrue(result.contains("Content-Type: image/png"));
        assertTrue(result.contains("小明"));
        assertEquals(progress[1], progress[0]);
        assertEquals(1, progress[2]);
    }
}
