// Stand-in for the device-data error of Adyen's 3-D Secure 2 SDK (not served): a value this device
// can't give.
package atd.deviceinfo;

public class UnsupportedException extends Exception {
    public UnsupportedException(ErrorType errorType, Throwable cause) {
        super(errorType.name(), cause);
    }

    public enum ErrorType {
        UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED
    }
}
