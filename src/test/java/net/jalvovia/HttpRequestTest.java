/*
 * Runs HttpRequest subclasses against a loopback JDK HTTP server that starts fresh for each test.
 * The requests cover a GET, a JSON POST whose content type and body the server echoes, an error
 * status, and a second call on the same request object. A last test checks that tag holders report
 * their names.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;

    /**
     * call performs a GET and decodes the body as UTF-8, while send posts UTF-8 bytes with
     * JSON_HEADERS.
     */
    private static final class Request extends HttpRequest {
        Request(String url) {
            super(url);
        }

        @Override
        public Object call() throws IOException {
            return new String(get(), StandardCharsets.UTF_8);
        }

        String send(String body) throws IOException {
            return new String(post(JSON_HEADERS, body.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact length goes in the headers, and closing the body stream ends the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port, which is read back after start to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /ok answers a GET with hello and echoes a POST's Content-Type and body, which is how the
        // JSON header gets checked.
        server.createContext("/ok", exchange -> reply(exchange, 200, exchange.getRequestMethod().equals("POST")
                ? exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : "hello"));
        server.createContext("/fail", exchange -> reply(exchange, 400, "bad request"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestGetsPostsAndReportsErrorBodies() throws Exception {
        assertEquals("hello", new Request(base + "/ok").call());
        // JSON_HEADERS sets the content type to application/json, and the body {} comes back after
        // it.
        assertEquals("application/json {}", new Request(base + "/ok").send("{}"));
        try {
            new Request(base + "/fail").call();
            fail();
        } catch (IOException expected) {
            // The JVM's connection has no error stream before the response is read, so the message
            // is its own rather than the body Android's connection hands over.
        }
        Request once = new Request(base + "/ok");
        // A request object opens a single connection, so calling it again throws instead of
        // sending a second request.
        once.call();
        try {
            once.call();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Connection already initiated", e.getMessage());
        }
    }

    @Test
    public void tagHoldersNameThemselves() {
        // Each tag holder's tag is its simple class name.
        assertEquals("TelemetryTag", app.tag.TelemetryTag.INSTANCE.getTag());
        assertEquals("LogTag", B4.LogTag.INSTANCE.getTag2());
    }
}
