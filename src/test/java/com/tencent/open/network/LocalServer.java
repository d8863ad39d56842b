/*
 * Opens a loopback socket on a free port with a backlog of one and serves exactly one connection
 * on a daemon thread. It reads the request line, skips headers up to the blank line, and writes a
 * fixed response with Content-Length and Connection: close. It then completes a future with the
 * request line, or with the error if anything failed. Tests build the URL from the bound port and
 * read the line back through that future, waiting at most 10 s.
 */
package com.tencent.open.network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Answers one HTTP request on 127.0.0.1 with the given status and body, and keeps its request line. */
class LocalServer implements AutoCloseable {
    private final ServerSocket socket;
    private final CompletableFuture<String> requestLine = new CompletableFuture<>();

    LocalServer(int status, String body) throws Exception {
        socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                // Stops at the blank line that ends the headers, so a request body after it is
                // never read. If the stream ends first, readLine gives null and the call throws,
                // which completes the future with that error.
                while (!in.readLine().isEmpty()) {
                    // headers are not needed
                }
                byte[] content = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                // Content-Length and Connection: close let the client read exactly the body and
                // stop, instead of waiting for more.
                out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + content.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.flush();
                // The future is completed only after the flush, so a caller that gets the line
                // knows the response has already been sent.
                requestLine.complete(line);
            } catch (Exception e) {
                requestLine.completeExceptionally(e);
            }
        });
        // As a daemon, the thread does not keep the JVM alive if no request ever arrives.
        thread.setDaemon(true);
        thread.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    String requestLine() throws Exception {
        return requestLine.get(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws Exception {
        // Closing the socket also ends a pending accept, which throws and so completes the future
        // with an error.
        socket.close();
    }
}
