/*
 * Empty checked exception, logged as a marker when no scanner client is found.
 */
package io.attractions.bluetooth.base.client;

public class ClientNotFound extends Exception {
    public ClientNotFound() {
    }
}
