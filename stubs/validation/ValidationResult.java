// Stand-in for Adyen checkout 4.x's Validation (not served): a field is valid, or invalid with the
// string resource that says why.
package validation;

public abstract class ValidationResult {
    public abstract boolean isValid();

    public static final class Valid extends ValidationResult {
        public static final Valid INSTANCE = new Valid();

        private Valid() {
        }

        @Override
        public boolean isValid() {
            return true;
        }
    }

    public static final class Invalid extends ValidationResult {
        private final int reason;

        public Invalid(int reason) {
            this.reason = reason;
        }

        public int getReason() {
            return reason;
        }

        @Override
        public boolean isValid() {
            return false;
        }
    }
}
