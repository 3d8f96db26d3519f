/*
 * Checks CardBrandAdapter. Binding a holder asks the logo loader for that brand's tx variant, and
 * brands missing from the enabled list are drawn at reduced alpha.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adyen.checkout.card.data.CardBrand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardBrandAdapterTest {
    @Test
    public void loadsEachLogoAndDimsTheBrandsNotAccepted() {
        List<String> loaded = new ArrayList<>();
        // The loader records each tx variant it is asked for, in bind order.
        CardBrandAdapter adapter = new CardBrandAdapter((txVariant, view) -> loaded.add(txVariant),
                Arrays.asList(new CardBrand("visa"), new CardBrand("mc")));
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        CardBrandAdapter.BrandViewHolder visa = adapter.onCreateViewHolder(parent, 0);
        CardBrandAdapter.BrandViewHolder mc = adapter.onCreateViewHolder(parent, 0);
        // Only mc is enabled. The list is set after the holders are created but before binding,
        // and binding is when each holder's alpha is set.
        adapter.setEnabledBrands(Collections.singletonList(new CardBrand("mc")));

        adapter.onBindViewHolder(visa, 0);
        adapter.onBindViewHolder(mc, 1);

        assertEquals(Arrays.asList("visa", "mc"), loaded);
        // visa is not enabled, so it is dimmed to 0.2; mc keeps full alpha 1.
        assertEquals(0.2f, ((ImageView) visa.itemView).getAlpha(), 0f);
        assertEquals(1f, ((ImageView) mc.itemView).getAlpha(), 0f);
    }
}
