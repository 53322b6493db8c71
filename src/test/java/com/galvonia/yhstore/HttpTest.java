/*
 * Tests YMDownloader and YMUtil.sendHttpImpl against a one-shot HTTP server on the loopback
 * address. serve() answers a single connection on its own thread: it reads the request up to the
 * blank line, writes the canned response bytes as given and closes. The request line comes back
 * through the FutureTask. Port 0 picks a free port.
 */
package com.galvonia.yhstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvonia.lib.YMDownloader;
import com.galvonia.lib.YMUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /** A server on this machine: it answers one request with the response and gives its request line. */
    private static FutureTask<String> serve(ServerSocket server, String response) {
        FutureTask<String> requestLine = new FutureTask<>(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String first = in.readLine();
                // Reads and drops header lines up to the blank one that ends them, so the response
                // goes out only after the whole request has arrived.
                for (String line = first; line != null && !line.isEmpty(); line = in.readLine()) {
                }
                // Closing the socket at the end of the try block is what ends the body.
                socket.getOutputStream().write(response.getBytes());
                return first;
            }
        });
        new Thread(requestLine).start();
        return requestLine;
    }

    private static String url(ServerSocket server, String path) {
        return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + path;
    }

    @Test
    public void aDownloadCutShortGivesNoData() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The header promises 10 bytes but only 5 are sent before the close, and download() is
            // expected to give null.
            serve(server, "HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n12345");
            assertNull(new YMDownloader(url(server, "/js/main.js")).download());
        }
    }

    @Test
    public void theGetHelperSendsAGet() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FutureTask<String> requestLine = serve(server, "HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n");
            // With false as its last argument, the helper is expected to append the parameters to
            // the path after "?".
            YMUtil.sendHttpImpl(url(server, "/ping"), "q=3", false);
            // The timeout makes a missing request fail the test instead of hanging it.
            assertEquals("GET /ping?q=3 HTTP/1.1", requestLine.get(10, TimeUnit.SECONDS));
        }
    }
}
