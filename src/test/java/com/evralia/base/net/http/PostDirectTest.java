/*
 * Checks PostDirect against a JDK HttpServer on a free local port. Its echo handler answers with
 * the request method, the posted body and 10000 filler characters, so the whole answer must be
 * read, not only a first buffer. A second test posts to port 1, where nothing listens, and checks
 * the reported details.
 */
package com.evralia.base.net.http;

import static org.junit.Assert.*;

import com.evralia.base.exceptions.StandardException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

public class PostDirectTest {
    @Test
    public void theBodyIsPostedAndTheWholeAnswerReturned() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String answer = exchange.getRequestMethod() + ":" + new String(body) + "\n" + "x".repeat(10000);
            // A length of 0 makes the server send the body chunked, so the client has to read
            // until the stream ends.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
        try {
            String answer = new PostDirect().post("http://localhost:" + server.getAddress().getPort() + "/echo", "a=1&b=2");
            assertEquals("POST:a=1&b=2\n" + "x".repeat(10000), answer);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRefusedUrlIsReported() {
        StandardException e = assertThrows(StandardException.class, () -> new PostDirect().post("http://localhost:1/x", "a"));
        assertTrue(e.getDetails(), e.getDetails().startsWith("URL: http://localhost:1/x: Error:"));
    }
}
