/*
 * Inflates the pay button layout and finds its PayButton. inflate builds the view tree and hands
 * it to bind, which checks the required child and casts the root, so both paths yield the same
 * kind of binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.wallet.button.PayButton;

import cynelia.com.occasio.R;

/**
 * Holds the views of the Google Pay button layout, whose root is a FrameLayout.
 */
public final class GooglePayButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PayButton payButton;

  private GooglePayButtonBinding(@NonNull FrameLayout rootView, @NonNull PayButton payButton) {
    this.rootView = rootView;
    this.payButton = payButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GooglePayButtonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand when asked; a non-null parent is then required.
    View root = inflater.inflate(R.layout.google_pay_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GooglePayButtonBinding bind(@NonNull View rootView) {
    PayButton payButton = ViewBindings.findChildViewById(rootView, R.id.pay_button);
    if (payButton == null) {
      // The pay button is required; the message names its resource id.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pay_button));
    }
    // The root must be a FrameLayout, or the cast throws.
    return new GooglePayButtonBinding((FrameLayout) rootView, payButton);
  }
}
