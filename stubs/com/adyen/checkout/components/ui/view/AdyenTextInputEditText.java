// Stand-in for Adyen checkout 4.x's AdyenTextInputEditText (com.adyen.checkout, not served): the
// text field of the payment forms.
package com.adyen.checkout.components.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class AdyenTextInputEditText extends TextInputEditText {
    public AdyenTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
