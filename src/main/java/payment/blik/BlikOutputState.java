/*
 * Validates a BLIK code once, in the constructor, and keeps the code and its result together.
 */
package payment.blik;

import logging.Logger;
import logging.TagProvider;

import base.ComponentOutput;

import validation.ValidatedField;
import validation.ValidationResult;

class BlikOutputState implements ComponentOutput {

    private static final String logTag = TagProvider.getTag();
    private final ValidatedField result;

    BlikOutputState(String code) {
        result = new ValidatedField(code, validateCode(code));
    }

    /**
     * A code passes only if Integer.parseInt accepts it and it is six characters long. For
     * example, 123456 is valid and 12345 fails on length. 12a456, an empty string and null all
     * fail parsing, which is logged before the not-valid message id is returned.
     */
    private ValidationResult validateCode(String code) {
        try {
            Integer.parseInt(code);
        } catch (NumberFormatException exception) {
            Logger.logException(logTag, "Failed to parse blik code to Integer", exception);
            return new ValidationResult.Invalid(StringIds.checkout_blik_code_not_valid);
        }

        return code.length() == 6 ?
                ValidationResult.Valid.INSTANCE :
                new ValidationResult.Invalid(StringIds.checkout_blik_code_not_valid);
    }

    public ValidatedField getResult() {
        return result;
    }

    @Override
    public boolean isValid() {
        return result.getValidation().isValid();
    }
}
