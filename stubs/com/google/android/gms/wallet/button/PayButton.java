// Stand-in for Google Pay's PayButton (com.google.android.gms:play-services-wallet, not served): a
// plain button saying "Google Pay", dark on theme 1 and light on theme 2, that is clicked as a whole.
package com.google.android.gms.wallet.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PayButton extends FrameLayout {
    private final TextView label;

    public PayButton(Context context) {
        this(context, null);
    }

    public PayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setText("Google Pay");
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 24, 0, 24);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the theme is read here; the button type and allowed payment methods change nothing,
     * though Google Pay's button follows them.
     */
    public void initialize(ButtonOptions options) {
        boolean dark = options.buttonTheme == 1;
        label.setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        label.setTextColor(dark ? Color.WHITE : Color.BLACK);
    }
}
