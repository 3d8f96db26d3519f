/*
 * Checks that GiftCardViewBinding inflates its layout into a given parent and connects the number
 * and PIN text fields to their input layouts, and that bind fails when those views are absent.
 */
package app.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftCardViewBindingTest {
    @Test
    public void bindsTheNumberAndPinFields() {
        // Views are built from this themed context, so the layout inflates under R.style.AppTheme
        // rather than the bare application theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout parent = new FrameLayout(context);

        // The two-argument inflate adds the views to parent, and the binding's root is that parent
        // rather than a view of its own.
        GiftCardViewBinding binding = GiftCardViewBinding.inflate(LayoutInflater.from(context), parent);

        assertSame(parent, binding.getRoot());
        assertSame(binding.giftCardNumberInput, binding.giftCardNumberLayout.getEditText());
        assertSame(binding.giftCardPinInput, binding.giftCardPinLayout.getEditText());
        assertEquals("PIN", binding.giftCardPinLayout.getHint().toString());
        // An empty FrameLayout holds none of the layout's views, so bind throws a
        // NullPointerException naming the first required ID it looks up.
        NullPointerException missing = assertThrows(NullPointerException.class, () -> GiftCardViewBinding.bind(new FrameLayout(context)));
        assertEquals("Missing required view with ID: cynelia.com.occasio:id/editText_giftcardNumber", missing.getMessage());
    }
}
