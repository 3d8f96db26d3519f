// Stand-in for Adyen checkout 4.x's IssuerListSpinnerView (not served): the view of an issuer-list
// payment method.
package component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PaymentMethodView extends LinearLayout {
    public PaymentMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
