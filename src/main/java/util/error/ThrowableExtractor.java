/*
 * Lets code in this package read a provider's protected throwable through a static call.
 */
package util.error;

public abstract class ThrowableExtractor {
    public static Throwable extract(ThrowableProvider provider){
        return provider.getThrowable();
    }
}
