// Stand-in for the input categories of Adyen's 3-D Secure 2 SDK (not served): what an invalid
// argument was.
package atd.errors;

public enum ErrorCategory {
    CONFIG_PARAMETERS,
    DIRECTORY_SERVER_ID;

    public IllegalArgumentException invalidException() {
        return new IllegalArgumentException("Invalid " + name());
    }
}
