// Stand-in for the directory-server errors of Adyen's 3-D Secure 2 SDK (not served).
package atd.errors;

public enum DirectoryError {
    UNKNOWN_DIRECTORY_SERVER;

    public IllegalStateException newException() {
        return new IllegalStateException(name());
    }

    public IllegalStateException newExceptionWithCause(Throwable cause) {
        return new IllegalStateException(name(), cause);
    }
}
