package net.jalvovia;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The one TLS socket factory that ConnectionFactory gives every HTTPS connection: the
 * platform's TLS versions and trust store.
 */
final class SslSocketFactories {

  static final SSLSocketFactory socketFactory = create();

  private SslSocketFactories() {}

  private static SSLSocketFactory create() {
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, null, null);
      return context.getSocketFactory();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
