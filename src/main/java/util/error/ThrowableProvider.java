/*
 * Base type whose subclasses supply a throwable through a protected getter.
 */
package util.error;

public abstract class ThrowableProvider {
    protected ThrowableProvider(){}

    protected abstract Throwable getThrowable();
}
