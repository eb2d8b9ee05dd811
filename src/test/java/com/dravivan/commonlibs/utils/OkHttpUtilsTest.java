/*
 * Tests OkHttpUtils.get against a one-shot HTTP server on a local socket: a background thread
 * answers one request with a given status and body, while the test polls and idles the main looper
 * until a callback has run. It checks both what the callback got and that it ran on the main
 * looper's thread.
 */
package com.dravivan.commonlibs.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * For the customer service number and the banners: get fetches the body over HTTP and hands it to the
 * callback on the main thread; an error status goes to onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    /**
     * Port 0 takes any free port; the thread reads once, up to 2048 bytes, and writes a raw
     * response.
     */
    private static String fetch(final int status, final String body) throws Exception {
        final ServerSocket server = new ServerSocket(0);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[2048];
                    in.read(buf);
                    OutputStream out = s.getOutputStream();
                    // Content-Length is body.length(), which matches the byte count only for ASCII
                    // bodies such as the two used; "X" is an arbitrary reason phrase.
                    out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + body.length()
                            + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        t.start();
        final String[] got = new String[1];
        final Thread[] thread = new Thread[1];
        OkHttpUtils.get("http://127.0.0.1:" + server.getLocalPort() + "/api/phoneNumber",
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        got[0] = response;
                        thread[0] = Thread.currentThread();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        got[0] = "failure";
                        thread[0] = Thread.currentThread();
                    }
                });
        // Up to 500 rounds of 10 ms, about five seconds; each idle lets a callback posted to the
        // main looper run, and the loop ends once one has.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.close();
        // If no callback came, thread[0] is still null and this fails.
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        return got[0];
    }

    @Test
    public void bodyComesBackOnTheMainThread() throws Exception {
        // A 200 body must come back verbatim through onSuccess.
        assertEquals("{\"a\":\"4000000000\"}", fetch(200, "{\"a\":\"4000000000\"}"));
    }

    @Test
    public void errorStatusIsAFailure() throws Exception {
        // Status 500 must go to onFailure; the body is not read.
        assertEquals("failure", fetch(500, "oops"));
    }
}
