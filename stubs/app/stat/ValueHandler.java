// Stand-in for a metrics snapshot type of Bugsnag Performance (not served), in the package the code
// names it.
package app.stat;

public interface ValueHandler {
}
