/*
 * Binds the four views of the gift card input layout: the number field, the PIN field and their
 * two text input layouts. inflate adds the layout under the given parent and then binds from that
 * parent. bind looks up each view by ID and either builds the binding or throws an error that
 * names the first view it could not find.
 */
package app.giftcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adyen.checkout.components.ui.view.AdyenTextInputEditText;
import com.adyen.checkout.giftcard.ui.GiftCardNumberInput;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.checkout.CheckoutIds;
import app.checkout.CheckoutLayouts;

public final class GiftCardViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GiftCardNumberInput giftCardNumberInput;

  @NonNull
  public final AdyenTextInputEditText giftCardPinInput;

  @NonNull
  public final TextInputLayout giftCardNumberLayout;

  @NonNull
  public final TextInputLayout giftCardPinLayout;

  private GiftCardViewBinding(@NonNull View rootView,
      @NonNull GiftCardNumberInput giftCardNumberInput,
      @NonNull AdyenTextInputEditText giftCardPinInput,
      @NonNull TextInputLayout giftCardNumberLayout, @NonNull TextInputLayout giftCardPinLayout) {
    this.rootView = rootView;
    this.giftCardNumberInput = giftCardNumberInput;
    this.giftCardPinInput = giftCardPinInput;
    this.giftCardNumberLayout = giftCardNumberLayout;
    this.giftCardPinLayout = giftCardPinLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is attached to parent instead of being returned as a separate tree, so parent
    // itself becomes the binding's root and the views are found beneath it.
    inflater.inflate(CheckoutLayouts.giftcard_view, parent);
    return bind(parent);
  }

  @NonNull
  public static GiftCardViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so a break out of this labeled block leaves it on
    // the first missing view. The checks run in a fixed order, so if both PIN views are absent the
    // error names the PIN field and not its layout.
    missingId: {
      id = CheckoutIds.editText_giftcardNumber;
      GiftCardNumberInput giftCardNumberInput = rootView.findViewById(id);
      if (giftCardNumberInput == null) {
        break missingId;
      }

      id = CheckoutIds.editText_giftcardPin;
      AdyenTextInputEditText giftCardPinInput = rootView.findViewById(id);
      if (giftCardPinInput == null) {
        break missingId;
      }

      id = CheckoutIds.textInputLayout_giftcardNumber;
      TextInputLayout giftCardNumberLayout = rootView.findViewById(id);
      if (giftCardNumberLayout == null) {
        break missingId;
      }

      id = CheckoutIds.textInputLayout_giftcardPin;
      TextInputLayout giftCardPinLayout = rootView.findViewById(id);
      if (giftCardPinLayout == null) {
        break missingId;
      }

      return new GiftCardViewBinding(rootView, giftCardNumberInput, giftCardPinInput,
          giftCardNumberLayout, giftCardPinLayout);
    }
    // getResourceName turns the numeric ID into its resource name, which makes the error message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
