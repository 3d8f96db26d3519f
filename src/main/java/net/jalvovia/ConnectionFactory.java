/*
 * Opens URL connections wrapped for Firebase Performance monitoring and splits them by scheme.
 * HTTPS connections get the shared socket factory from SslSocketFactories, and all other
 * connections go through the subclass's configure hook.
 */
package net.jalvovia;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

abstract class ConnectionFactory {

  static {
    // Runs once when the class loads, before any connection is opened, and makes that factory the
    // JVM-wide default for HttpsURLConnection as well.
    HttpsURLConnection.setDefaultSSLSocketFactory(SslSocketFactories.socketFactory);
  }

  HttpURLConnection openConnection2(String url)
      throws IOException {
    HttpURLConnection connection =
        (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

    if (connection instanceof HttpsURLConnection) {
      ((HttpsURLConnection)connection).setSSLSocketFactory(SslSocketFactories.socketFactory);
      return connection;
    } else {
      return configure(connection);
    }
  }

  /**
   * Called only for non-HTTPS connections; whatever it returns is what openConnection2 hands back.
   */
  abstract HttpURLConnection configure(HttpURLConnection connection);
}
