// Stand-in for Adyen checkout 4.x's GiftCardNumberInput (com.adyen.checkout:giftcard, not served):
// the gift card number field.
package com.adyen.checkout.giftcard.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.adyen.checkout.components.ui.view.AdyenTextInputEditText;

public class GiftCardNumberInput extends AdyenTextInputEditText {
    public GiftCardNumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
