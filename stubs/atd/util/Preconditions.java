// Stand-in for the argument checks of Adyen's 3-D Secure 2 SDK (not served): a failed check throws
// the category's invalid-input exception.
package atd.util;

import atd.errors.ErrorCategory;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNull(Object value, ErrorCategory category) {
        if (value == null) {
            throw category.invalidException();
        }
    }

    public static void checkNotEmpty(String value, ErrorCategory category) {
        if (value == null || value.isEmpty()) {
            throw category.invalidException();
        }
    }
}
