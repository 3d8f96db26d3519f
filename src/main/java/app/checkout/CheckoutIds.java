/*
 * Each constant copies the id field of the same name, covering the gift card number and PIN edit
 * texts and their text input layouts.
 */
package app.checkout;

/**
 * The R.id values of the checkout views that the bindings look up.
 */
public abstract class CheckoutIds {
    public static final int editText_giftcardNumber = R.id.editText_giftcardNumber;
    public static final int editText_giftcardPin = R.id.editText_giftcardPin;
    public static final int textInputLayout_giftcardNumber = R.id.textInputLayout_giftcardNumber;
    public static final int textInputLayout_giftcardPin = R.id.textInputLayout_giftcardPin;
}
