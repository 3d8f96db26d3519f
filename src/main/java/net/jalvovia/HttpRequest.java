/*
 * Base for one-shot HTTP calls run as Callables. Subclasses call get, getWithHeaders or post,
 * which open a connection through the InsecureConnectionFactory singleton, send headers and any
 * body, and return the response bytes. When the server provides an error stream, its body becomes
 * the message of an IOException, decoded as UTF-8. The connection field is set by the first
 * request and never cleared, so each instance serves one request and a later call throws
 * RuntimeException. The connection is disconnected in a finally block whether the request succeeds
 * or fails.
 */
package net.jalvovia;

import logging.TagProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class HttpRequest implements Callable {

  private static final String TAG = TagProvider.getTag();

  /**
   * Shared immutable header map that callers can pass to post for JSON bodies.
   */
  public static final Map JSON_HEADERS = Collections.singletonMap("Content-Type", "application/json");

  private final String url;

  private HttpURLConnection connection;

  private static final Charset CHARSET = StandardCharsets.UTF_8;

  protected HttpRequest(String url) {
    this.url = url;
  }

  /**
   * Reads until read reports no bytes; a 2500-byte body arrives as chunks of 1024, 1024 and 452
   * before -1 ends the loop. Returns null only for a null stream.
   */
  private byte[] readStream(InputStream input) throws IOException {
    if (input == null) {
      return null;
    }

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int bytesRead = input.read(buffer);

    while (bytesRead > 0) {
      output.write(buffer, 0, bytesRead);
      bytesRead = input.read(buffer);
    }

    return output.toByteArray();
  }

  private HttpURLConnection createConnection(String url, Map headers, HttpMethod method) throws IOException {
    HttpURLConnection connection = InsecureConnectionFactory.getInstance().openConnection2(url);
    connection.setRequestMethod(method.getName());
    connection.setUseCaches(false);
    connection.setDoInput(true);
    // Only POST turns on output, so a GET never opens a request body.
    connection.setDoOutput(method.getHasBody());

    // The header map is raw and each entry is treated as a String pair, so a non-String key or
    // value fails with ClassCastException here; addRequestProperty adds to any existing value
    // rather than replacing it.
    for (Iterator<Map.Entry<String, String>> i=headers.entrySet().iterator(); i.hasNext();) {
      Map.Entry<String, String> entry = i.next();
      connection.addRequestProperty(entry.getKey(), entry.getValue());
    }

    return connection;
  }

  private byte[] readResponse(HttpURLConnection connection) throws IOException {
    // try-with-resources skips closing a null resource, so a null error stream is allowed here.
    try (InputStream errorStream = connection.getErrorStream()) {
      if (errorStream == null) {
        try (InputStream inputStream = connection.getInputStream()) {
          byte[] response = readStream(inputStream);

          if (response != null) {
            return response;
          }
        }
      }

      // Reached either when an error stream exists or when the input stream is null; in the second
      // case readStream(null) returns null and the IOException has no message.
      throw buildError(readStream(errorStream));
    }
  }

  private IOException buildError(byte[] errorData) {
    String message = null;

    if (errorData != null)
      message = new String(errorData, CHARSET);

    return new IOException(message);
  }

  protected byte[] get() throws IOException {
    return getWithHeaders(Collections.<String, String>emptyMap());
  }

  protected byte[] getWithHeaders(Map headers) throws IOException {
    if (connection != null)
      throw new RuntimeException("Connection already initiated");

    // If createConnection throws, the field stays null, so the instance has not yet used up its
    // single request.
    try {
      connection = createConnection(url, headers, HttpMethod.GET);
      connection.connect();
      return readResponse(connection);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  protected String getUrl() { return url; }

  protected byte[] post(Map headers, byte[] postData) throws IOException {
    if (connection != null)
      throw new RuntimeException("Connection already initiated");


    try {
      connection = createConnection(url, headers, HttpMethod.POST);
      connection.connect();

      // The body is written and the stream closed before readResponse, so the full request is sent
      // before the response is read.
      try (OutputStream os = connection.getOutputStream()) {
        os.write(postData);
        os.flush();
      }

      return readResponse(connection);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }


  private enum HttpMethod {
    GET ("GET",  false),
    POST("POST", true);

    private final String  name;
    private final boolean hasBody;

    HttpMethod(String name, boolean hasBody) {
      this.name    = name;
      this.hasBody = hasBody;
    }

    String getName() {
      return name;
    }

    boolean getHasBody() {
      return hasBody;
    }
  }
}
