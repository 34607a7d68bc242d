package com.melnoto.utils.net.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@Timeout(60)
class HttpUtilsTest {

    @TempDir
    File tmp;

    private HttpServer server;
    private String base;

    /** What the server received last. */
    private volatile String method;
    private volatile String query;
    private volatile byte[] body;
    private volatile String contentType;
    private volatile Map<String, String> headers;

    @BeforeEach
    void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                query = exchange.getRequestURI().getRawQuery();
                body = IOUtils.toByteArray(exchange.getRequestBody());
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> received = new HashMap<String, String>();
                for (String name : exchange.getRequestHeaders().keySet()) {
                    received.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
                }
                headers = received;
                if (exchange.getRequestURI().getPath().startsWith("/moved")) {
                    // the same server under another host name
                    exchange.getResponseHeaders().add("Location", "http://localhost:" + server.getAddress().getPort() + "/landing");
                    exchange.sendResponseHeaders(302, -1);
                    exchange.close();
                    return;
                }
                int status = exchange.getRequestURI().getPath().startsWith("/missing") ? 404
                        : exchange.getRequestURI().getPath().startsWith("/broken") ? 500 : 200;
                byte[] reply = ("reply to " + method).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("X-Reply", "yes");
                exchange.sendResponseHeaders(status, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private File upload() throws IOException {
        File file = new File(tmp, "upload.bin");
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), data);
        return file;
    }

    /** The parts of the multipart body the server received, by name. */
    private Map<String, byte[]> parts() {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        for (String part : text.split("--" + boundary)) {
            int nameAt = part.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    @Test
    void uploadAFileAsAMultipartPost() throws Exception {
        File file = upload();
        assertTrue(HttpUtils.postFile(new URI(base + "/upload"), file));
        assertEquals("POST", method);
        assertTrue(contentType.startsWith("multipart/form-data"), contentType);
        Map<String, byte[]> parts = parts();
        assertEquals(Collections.singleton("upload.bin"), parts.keySet());
        assertArrayEquals(Files.readAllBytes(file.toPath()), parts.get("upload.bin"));
    }

    @Test
    void uploadWithProgress() throws Exception {
        final List<Long> counts = Collections.synchronizedList(new ArrayList<Long>());
        assertTrue(HttpUtils.postFile(new URI(base + "/upload"), upload(), new HttpProgressListener() {
            public void transferred(long num) {
                counts.add(num);
            }
        }));
        assertTrue(counts.size() > 1, counts.toString());
        for (int i = 1; i < counts.size(); i++) {
            assertTrue(counts.get(i) > counts.get(i - 1), counts.toString());
        }
        assertEquals(body.length, counts.get(counts.size() - 1).longValue());
    }

    @Test
    void checkAServiceIsAlive() throws Exception {
        assertTrue(HttpUtils.isAlive(new URI(base + "/status")));
        assertEquals("GET", method);
        HttpException missing = assertThrows(HttpException.class, () -> HttpUtils.isAlive(new URI(base + "/missing")));
        assertEquals("GET method failed: 404", missing.getMessage());
    }

    @Test
    void ownResponseHandlerAndHeaders() throws Exception {
        final String[] read = new String[1];
        HttpResponseHandler handler = new HttpResponseHandler() {
            public void handle(HttpResponse response) throws HttpException {
                try {
                    read[0] = IOUtils.toString(response.getResponseStream(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new HttpException("could not read", e);
                }
            }
        };
        HttpGetMethod get = new HttpGetMethod(new URI("http://user:secret@127.0.0.1:" + server.getAddress().getPort() + "/missing"));
        get.setRequestHeader("X-Test", "one");
        assertEquals("one", get.getRequestHeader("X-Test"));
        get.setHttpResponseHandler(handler);
        HttpResponse response = HttpUtils.executeMethod(get);
        assertEquals(404, response.getStatus());
        assertEquals("GET", response.getMethodName());
        assertEquals("yes", response.getResponseHeader("X-Reply"));
        assertEquals("reply to GET", read[0]);
        assertEquals("one", headers.get("x-test"));
        assertEquals("Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes()), headers.get("authorization"));

        HttpPostMethod post = new HttpPostMethod(new URI(base + "/form"));
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("comment", "hello there");
        post.setPartMap(form);
        post.setHttpResponseHandler(handler);
        post.setSocketTimeout(5000);
        post.setConnectionTimeout(5000);
        assertEquals(200, HttpUtils.executeMethod(post).getStatus());
        assertEquals("reply to POST", read[0]);
        assertEquals("hello there", new String(parts().get("comment"), StandardCharsets.US_ASCII));
    }

    @Test
    void credentialsAreNotSentToTheHostARedirectLeadsTo() throws Exception {
        int port = server.getAddress().getPort();
        HttpUtils.executeMethod(new HttpGetMethod(new URI("http://user:secret@127.0.0.1:" + port + "/moved")));
        assertEquals("localhost:" + port, headers.get("host"));
        assertNull(headers.get("authorization"));
    }

    @Test
    void escapedCharactersInTheQueryStayEscaped() throws Exception {
        HttpUtils.executeMethod(new HttpGetMethod(new URI(base + "/search?q=a%26b&expr=1%2B1&eq=x%3Dy")));
        assertEquals("q=a%26b&expr=1%2B1&eq=x%3Dy", query);
    }

    @Test
    void connectionTimeoutEndsAConnectNobodyAnswers() throws Exception {
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        List<Socket> queued = new ArrayList<Socket>();
        try {
            // fill the accept queue until a connect gets no answer
            for (boolean answered = true; answered; ) {
                Socket socket = new Socket();
                queued.add(socket);
                try {
                    socket.connect(listener.getLocalSocketAddress(), 500);
                } catch (SocketTimeoutException e) {
                    answered = false;
                }
            }
            HttpGetMethod get = new HttpGetMethod(new URI("http://127.0.0.1:" + listener.getLocalPort() + "/status"));
            get.setConnectionTimeout(1000);
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(HttpException.class, () -> HttpUtils.executeMethod(get)));
        } finally {
            listener.close();
            for (Socket socket : queued) {
                socket.close();
            }
        }
    }

    @Test
    void refusedPartsAndStatuses() throws Exception {
        HttpPostMethod post = new HttpPostMethod(new URI(base + "/form"));
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("count", Integer.valueOf(3));
        post.setPartMap(form);
        HttpException refused = assertThrows(HttpException.class, () -> post.execute());
        assertEquals("Http error encountered: Unrecognized MIME part provided with identifier: count", refused.getMessage());

        HttpPostMethod broken = new HttpPostMethod(new URI(base + "/broken"));
        HttpException failed = assertThrows(HttpException.class, () -> HttpUtils.executeMethod(broken));
        assertEquals("POST method failed: 500", failed.getMessage());

        server.stop(0);
        HttpGetMethod closed = new HttpGetMethod(new URI(base + "/status"));
        closed.setRetryHandlerEnabled(false);
        HttpException down = assertThrows(HttpException.class, () -> closed.execute());
        assertTrue(down.getMessage().startsWith("Http error encountered: "), down.getMessage());
    }
}
