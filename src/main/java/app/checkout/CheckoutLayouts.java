/*
 * giftcard_view copies the layout field of the same name.
 */
package app.checkout;

/**
 * The R.layout values of the checkout layouts that the bindings inflate.
 */
public abstract class CheckoutLayouts {
    public static final int giftcard_view = R.layout.giftcard_view;
}
