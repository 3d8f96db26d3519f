/*
 * Empty abstract class that declares no members and has no behavior.
 */
package app.wifi;

public abstract class WifiReservedOne {
}
