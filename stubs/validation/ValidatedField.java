// Stand-in for Adyen checkout 4.x's FieldState (not served): a value with its validation.
package validation;

public class ValidatedField<T> {
    private final T value;
    private final ValidationResult validation;

    public ValidatedField(T value, ValidationResult validation) {
        this.value = value;
        this.validation = validation;
    }

    public T getValue() {
        return value;
    }

    public ValidationResult getValidation() {
        return validation;
    }
}
