/*
 * Drives HttpUtils.openUrl2 against LocalServer on the loopback address. On success it checks the
 * request line, the parsed body and both byte counts. It then checks each failure path in turn: a
 * non-200 status, a refused connection and no active network.
 */
package com.tencent.open.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.open.utils.BundleBuilder;
import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void answerBodyAndSizesComeBack() throws Exception {
        try (LocalServer server = new LocalServer(200, "{\"ret\":0}")) {
            // The one-value Bundle encodes to 0=x, which is appended to the path as its query.
            BundleBuilder.HttpResult result = HttpUtils.openUrl2(context, server.url("/r"), "GET", BundleBuilder.buildBundle("x"));
            assertEquals("GET /r?0=x HTTP/1.1", server.requestLine());
            assertEquals(0, BundleBuilder.toJsonObject(result.body).getInt("ret"));
            // requestSize is the 3 bytes of 0=x, and responseSize is the 9 bytes of {"ret":0}.
            assertEquals(3, result.requestSize);
            assertEquals(9, result.responseSize);
        }
    }

    @Test
    public void sendingFailsByKind() throws Exception {
        try (LocalServer server = new LocalServer(500, "")) {
            // An empty Bundle gives an empty query, so the URL is sent unchanged.
            HttpUtils.openUrl2(context, server.url("/r"), "GET", BundleBuilder.buildBundle());
            fail();
        } catch (HttpUtils.HttpStatusException e) {
            assertEquals("500", e.getMessage());
        }

        int closedPort;
        // Binding to port 0 and closing again yields a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            HttpUtils.openUrl2(context, "http://127.0.0.1:" + closedPort + "/r", "GET", BundleBuilder.buildBundle());
            fail();
        } catch (IOException e) {
            // The refused connection surfaces as ConnectException, which maps to -3.
            assertEquals(-3, HttpUtils.getErrorCodeFromException(e));
        }

        // With no active network the check fails before any socket is opened, so the closed port
        // is never tried.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            HttpUtils.openUrl2(context, "http://127.0.0.1:" + closedPort + "/r", "GET", BundleBuilder.buildBundle());
            fail();
        } catch (HttpUtils.NetworkUnavailableException expected) {
        }
    }
}
