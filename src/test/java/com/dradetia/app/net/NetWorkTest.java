/*
 * Checks that a string GET request built by NetWork and added to its request queue reports back to
 * a Handler on the main looper. A local HTTP server answers one path with a JSON body and another
 * with status 500. Each test reads the Message that the handler copied. The server is started on a
 * fresh port before each test and stopped after it.
 */
package com.dradetia.app.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

    private HttpServer server;
    private Message got;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied with Message.obtain because the delivered one is recycled once
            // handleMessage returns, which would clear what, obj and the args before the test
            // reads them.
            got = Message.obtain(msg);
        }
    };

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which request reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> {
            byte[] b = "{\"result\":1,\"msg\":\"成功\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        });
        // A length of -1 sends the status with no body.
        server.createContext("/fail", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Message request(String path, int tag, int pos) throws Exception {
        NetWork netWork = NetWork.getInstance(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        netWork.getRequestQueue().add(netWork.VolleyGetStringRequset(url, handler, tag, pos));
        // Polls for up to 10 seconds, idling the main looper each round so a reply posted there
        // reaches handleMessage. If nothing arrives, got stays null, and the caller's first field
        // access fails.
        long end = System.currentTimeMillis() + 10000;
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got;
    }

    /** A reply reaches the handler as what=1 with the UTF-8 body, the tag and the position. */
    @Test
    public void replyGoesToHandler() throws Exception {
        Message m = request("/ok", 3, 7);
        assertEquals(1, m.what);
        assertEquals("{\"result\":1,\"msg\":\"成功\"}", m.obj);
        assertEquals(3, m.arg1);
        assertEquals(7, m.arg2);
    }

    /** A server error reaches the handler as what=-1. */
    @Test
    public void errorGoesToHandlerAsMinusOne() throws Exception {
        assertEquals(-1, request("/fail", 3, 0).what);
    }
}
