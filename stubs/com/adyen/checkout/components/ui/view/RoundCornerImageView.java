// Stand-in for Adyen checkout 4.x's RoundCornerImageView (com.adyen.checkout, not served): the image
// view of a brand logo.
package com.adyen.checkout.components.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
