// Stand-in for Adyen checkout 4.x's ImageLoader (not served): loads a payment method's logo, named by
// its transaction variant, into a view. The logos come from Adyen's servers, which can't be
// reached; the card component hands its loader in.
package images;

import android.widget.ImageView;

public interface ImageLoader {
    void load(String txVariant, ImageView view);
}
