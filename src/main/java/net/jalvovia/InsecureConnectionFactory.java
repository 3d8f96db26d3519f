/*
 * Singleton ConnectionFactory whose hook for non-HTTPS connections only logs a warning and returns
 * the connection unchanged. getInstance creates the instance lazily under the class lock, so
 * concurrent first calls share one object.
 */
package net.jalvovia;

import logging.Log2;
import logging.TagProvider;

import java.net.HttpURLConnection;

final class InsecureConnectionFactory extends ConnectionFactory {

  private static final String TAG = TagProvider.getTag();
  private static InsecureConnectionFactory instance;

  private InsecureConnectionFactory() {}

  static InsecureConnectionFactory getInstance() {
    synchronized (InsecureConnectionFactory.class) {
      if (instance == null) {
        instance = new InsecureConnectionFactory();
      }

      return instance;
    }
  }

  @Override
  HttpURLConnection configure(HttpURLConnection connection) {
    Log2.warn(TAG, "Trying to connect to a URL that is not HTTPS.");
    return connection;
  }
}
