/*
 * Drives HttpCommon against a local JDK HttpServer that echoes each request back, so a callback's
 * string result shows exactly what was sent. Each test gets a fresh server on a free port from
 * startServer, and stopServer shuts it down. Requests complete on OkHttp threads and callbacks
 * arrive through the main looper. await polls while idling that looper, whereas finish waits only
 * on the dispatcher, which lets a test decide when the queued callbacks run.
 */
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
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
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
        // A GET answers with its raw query; a request without a query, such as a POST or multipart
        // upload, answers with its body bytes, and the exact byte count is declared as the
        // response length.
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] out = query != null ? query.getBytes(StandardCharsets.UTF_8) : exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Port 0 let the system choose any free port, and the actual port is read back here.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Clears result so await can tell when this callback answers; the failure branch also writes
     * result, so await ends on failure as well.
     */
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

            @Override
            public void onDownloadProgressCallBack(long current, long length, boolean done) {
                progress = new long[]{current, length, done ? 1 : 0};
            }

            @Override
            public void onFailureCallBack(Call call, int code, IOException e) {
                result = call.request().url().encodedPath() + " failed " + code;
            }
        };
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
     * posted callbacks run; on timeout it returns quietly and leaves result null for the assertion
     * to catch.
     */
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
        // Per the expected query, the second put for page replaces the first, the null keyWord is
        // sent as keyWord=, and the non-ASCII name is percent-encoded as UTF-8.
        params.put("page", 3);
        params.put("keyWord", (String) null);
        HttpCommon.getInstance().get(base + "list", params, callBack());
        await();
        assertEquals("name=%E8%87%AA%E8%80%83&page=3&keyWord=", result);

        // A .png temp file, so the multipart part is expected to carry image/png along with the
        // file name in the echoed body.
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

    @Test
    public void downloadReportsProgressByGetAndPost() throws Exception {
        // The app's first request has built the shared client before any download
        HttpCommon.getInstance().getOkHttpClient();
        HttpRequestParams params = new HttpRequestParams();
        params.put("file", "paper.pdf");
        for (String method : new String[]{HttpCommon.METHOD_GET, HttpCommon.METHOD_POST}) {
            progress = null;
            HttpCommon.getInstance().download(base + "download", method, null, params, callBack());
            await();
            assertEquals("file=paper.pdf", result);
            // The echoed body is ASCII, so its character length equals the byte count the download
            // progress reached.
            assertEquals(result.length(), progress[0]);
            assertEquals(1, progress[2]);
        }
    }

    /** Each callback sees its own request: the call it is handed, and no status code from another one on a failure. */
    @Test
    public void callbacksKeepTheirOwnCallAndCode() throws Exception {
        String dead;
        // Binds and at once closes a socket to get a port nothing listens on, so requests to dead
        // fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + closed.getLocalPort() + "/dead";
        }
        final String[] seen = new String[1];
        StringResponseCallBack first = new StringResponseCallBack(new StringParser(false)) {
            @Override
            public void onSuccessCallBack(Call call, Response response, int code, String obj) {
                seen[0] = call.request().url().encodedPath() + " " + code;
            }

            @Override
            public void onFailureCallBack(Call call, int code, IOException e) {
                seen[0] = call.request().url().encodedPath() + " failed " + code;
            }
        };
        // finish after each request lets both calls complete before the main looper runs, so await
        // delivers both callbacks together, and each must still report its own call and code.
        HttpCommon.getInstance().get(base + "first", first);
        finish();
        HttpCommon.getInstance().get(dead, callBack());
        finish();
        await();
        assertEquals("/first 200", seen[0]);
        // A connection failure has no HTTP response, so the code handed to onFailureCallBack is
        // expected to be 0.
        assertEquals("/dead failed 0", result);

        // The same callback used again, now for a request that fails
        HttpCommon.getInstance().get(dead, first);
        finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/dead failed 0", seen[0]);
    }

    /** Waits until OkHttp has answered every call, without running the main looper. */
    private void finish() throws InterruptedException {
        for (int i = 0; i < 250 && HttpCommon.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
    }
}
